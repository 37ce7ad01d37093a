/*
 * Sets up the Universal Image Loader singleton for the app. initImageLoader builds one
 * configuration and installs it on ImageLoader.getInstance(). The configuration uses three
 * decoding threads below normal priority, newest-first task order, a frequency-limited memory
 * cache and an MD5-named disk cache under external storage. It also sets download timeouts, and
 * createDisplayOptions supplies the default display options.
 */
package com.pritalio.weizi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.pritalio.weizi.R;

import java.io.File;

public class ImageLoaderHelper {

	/**
	 * Builds and installs the global loader configuration with a 2 MB memory cache, a 50 MB disk
	 * cache under external storage, and 5 s / 30 s network timeouts; the return value is always
	 * null, so callers must use ImageLoader.getInstance().
	 */
	public ImageLoader initImageLoader(
			Context context) {
		// Bitmaps kept in memory are decoded to at most 480x800, and the same bound is passed for
		// disk caching with no extra processor.
		ImageLoaderConfiguration config =
				new ImageLoaderConfiguration.Builder(context)
						.memoryCacheExtraOptions(480, 800)
						.diskCacheExtraOptions(480, 800, null)
						.threadPoolSize(3)
						.threadPriority(3)
						.denyCacheImageMultipleSizesInMemory().memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
						// 2*1024*1024（2M）
						.memoryCacheSize(2 * 1024 * 1024)
						.diskCacheSize(50 * 1024 * 1024)
						.diskCacheFileNameGenerator(new Md5FileNameGenerator())
						.tasksProcessingOrder(QueueProcessingType.LIFO)
						.diskCacheFileCount(100)
						.diskCache(
								new UnlimitedDiskCache(new File(Environment.getExternalStorageDirectory()
										+ "/myApp/imgCache")))
						.defaultDisplayImageOptions(createDisplayOptions()).imageDownloader(
								new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
						.writeDebugLogs().build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
		return null;
	}

	/**
	 * 设置显示图片属性型
	 */
	private DisplayImageOptions createDisplayOptions() {
		// The same square placeholder shows while loading, for an empty URI and on failure. Images
		// are decoded as RGB_565, two bytes per pixel with no alpha, and stretched to fill the
		// target size. EXIF orientation is applied, and the view is cleared before each load so a
		// recycled view does not show its old image.
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.placeholder_square). // default picture
				showImageForEmptyUri(R.drawable.placeholder_square).showImageOnFail(
						R.drawable.placeholder_square)
				.cacheInMemory(true).
				cacheOnDisk(true).
				considerExifParams(true).imageScaleType(
						ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).
				resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(90)).displayer(new FadeInBitmapDisplayer(100)).build();
	}

}
