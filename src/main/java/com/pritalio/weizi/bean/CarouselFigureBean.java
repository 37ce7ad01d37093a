package com.pritalio.weizi.bean;

import android.widget.ImageView;

/**
 * 轮播图的一页：显示用的 ImageView 和本地图片资源 id（-1 表示没有）。
 */
public class CarouselFigureBean {
	private ImageView mImageView;
	/**
	 * Holds a drawable resource id, not a path; -1 means there is no image.
	 */
	private int imgPath;

	public ImageView getmImageView() {
		return mImageView;
	}

	public int getImgPath() {
		return imgPath;
	}
}
