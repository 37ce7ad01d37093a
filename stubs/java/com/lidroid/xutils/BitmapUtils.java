package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 代替 xUtils 2 的 BitmapUtils（无仓库提供）：把图片交给 Universal Image Loader 显示，
 * 网址或本地文件路径都可以；加载中/加载失败时显示设定的图片。
 */
public class BitmapUtils {

	private final Context context;
	private int loadingImage;
	private int failedImage;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		failedImage = resId;
	}

	public void display(ImageView view, String uri) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		// 本地文件路径转成 UIL 认得的 file:// 地址
		if (uri != null && uri.startsWith("/")) {
			uri = "file://" + uri;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingImage).showImageOnFail(failedImage)
				.showImageForEmptyUri(failedImage).cacheInMemory(true).cacheOnDisk(true).build();
		loader.displayImage(uri, view, options);
	}
}
