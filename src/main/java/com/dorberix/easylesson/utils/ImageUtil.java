/*
 * Both displayImage overloads build options and pass them to display. display sets up the shared
 * ImageLoader on first use and turns on memory and disk caching for every request.
 */
package com.dorberix.easylesson.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 网络图片加载(Universal Image Loader)
 */
public class ImageUtil {

	/**
	 * 异步加载图片
	 */
	public static void displayImage(Context context, ImageView imageView, String url) {
		display(context, imageView, url, new DisplayImageOptions.Builder());
	}

	/**
	 * 异步加载图片，加载中、地址为空或失败时显示默认图
	 */
	public static void displayImage(Context context, ImageView imageView, String url, int defaultRes) {
		// The same resource covers three cases: loading, an empty or null address, and a failed
		// download.
		display(context, imageView, url, new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes));
	}

	private static void display(Context context, ImageView imageView, String url, DisplayImageOptions.Builder builder) {
		ImageLoader loader = ImageLoader.getInstance();
		// 未初始化时用默认配置初始化一次
		if (!loader.isInited()) {
			// Uses the application context, so the loader's configuration does not hold on to the
			// calling activity.
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		loader.displayImage(url, imageView, builder.cacheInMemory(true).cacheOnDisk(true).build());
	}
}
