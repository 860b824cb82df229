/*
 * Converts between dp, sp and pixels using the display metrics of
 * BaseApplication.mBaseApplication, which must be set before any call. Each method rounds positive
 * results to the nearest whole pixel by adding 0.5 before truncating.
 */
package com.dorberix.easylesson.utils;

import com.dorberix.easylesson.ui.base.BaseApplication;

/**
 * 像素-密度 工具类
 *
 */
public class DensityUtil {
    /**
     * 将DIPS转化为像素值
     */
    public static int dipToPx(float dps) {
        final float scale = BaseApplication.mBaseApplication.getResources().getDisplayMetrics().density;
        // Example: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dps * scale + 0.5f);
    }
    
    /**
     * 将像素值转换为非缩放的DIP
     */
    public static int pxToDip(float px) {
        final float scale = BaseApplication.mBaseApplication.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }
    
    /**
     * 将SP转化为像素值
     */
    public static int spToPx(float dps) {
        // scaledDensity also follows the user's font size setting, so sp results can differ from
        // dp ones.
        final float scale = BaseApplication.mBaseApplication.getResources().getDisplayMetrics().scaledDensity;
        return (int) (dps * scale + 0.5f);
    }
    
    /**
     * 将像素值转换为SP
     */
    public static int pxToSp(float px) {
        final float scale = BaseApplication.mBaseApplication.getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / scale + 0.5f);
    }

}
