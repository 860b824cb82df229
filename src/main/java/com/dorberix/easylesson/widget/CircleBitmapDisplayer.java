package com.dorberix.easylesson.widget;

/**
 * 头像显示成圆形（用 Universal Image Loader 自带的圆形显示器）
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {
}
