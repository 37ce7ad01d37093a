package com.zhy.base.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 代替 base-adapter 库的 ViewHolder（无仓库提供），方法名照调用方的写法：
 * a() 取整行 View，a(id, 文字) 设文字，a(id, 图片资源) 设图片，a(id, Bitmap) 设位图，
 * a(id, 点击监听) 设点击，a(id, true/false) 显示或隐藏。
 */
public class ViewHolder extends RecyclerView.ViewHolder {

	public ViewHolder(Context context, View itemView, ViewGroup parent, int layoutId) {
		super(itemView != null ? itemView : LayoutInflater.from(context).inflate(layoutId, parent, false));
	}

	public View a() {
		return itemView;
	}

	public ViewHolder a(int viewId, String text) {
		((TextView) itemView.findViewById(viewId)).setText(text);
		return this;
	}

	public ViewHolder a(int viewId, int imageResId) {
		((ImageView) itemView.findViewById(viewId)).setImageResource(imageResId);
		return this;
	}

	public ViewHolder a(int viewId, Bitmap bitmap) {
		((ImageView) itemView.findViewById(viewId)).setImageBitmap(bitmap);
		return this;
	}

	public ViewHolder a(int viewId, View.OnClickListener listener) {
		itemView.findViewById(viewId).setOnClickListener(listener);
		return this;
	}

	public ViewHolder a(int viewId, boolean visible) {
		itemView.findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}
}
