/*
 * A ViewHolder that also keeps an ImageLoader from Universal Image Loader, so displayImage can
 * load a URL into an ImageView with display options chosen by imageType through ImageConfigs.
 */
package com.pritalio.weizi.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.utils.ImageConfigs;
import com.zhy.base.adapter.ViewHolder;

public class MyViewHolder extends ViewHolder {

	private ImageLoader imageLoader;

	public MyViewHolder(Context context, View itemView, ViewGroup parent,
			int layoutId) {
		super(context, itemView, parent, layoutId);
	}

	public MyViewHolder(Context context, View itemView, ViewGroup parent,
			int layoutId, ImageLoader imageLoader) {
		super(context, itemView, parent, layoutId);
		this.imageLoader = imageLoader;
	}

	/**
	 * Needs the five-argument constructor, because the four-argument one leaves imageLoader null
	 * and this call dereferences it. It returns this so calls can be chained.
	 */
	public ViewHolder displayImage(ImageView imageView, String url, int imageType) {
		imageLoader.displayImage(url, imageView, ImageConfigs.createDisplayOptions(imageType));
		return this;
	}
}
