/*
 * Holds a content view built once during construction by the subclass's createView. The
 * two-argument constructor stores the fragment first, so createView can already read both activity
 * and fragment.
 */
package com.pritalio.weizi.pager;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BasePager {
	public Activity activity;
	private View contentView;
	public Fragment fragment;
	

	public BasePager(Activity activity) {
		this.activity = activity;
		contentView = createView();// 布局内容有子类实现 ,实现特有的样式
	}

	public BasePager(Activity activity,Fragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
		contentView = createView();// 布局内容有子类实现 ,实现特有的样式
	}
	
	public View getContentView() {
		return contentView;
	}
	
	public abstract View createView();
}
