/*
 * Builds its page view once, in the constructor, by calling the subclass's createView, and returns
 * that same view from getView.
 */
package com.pritalio.weizi.pager;

import android.app.Activity;
import android.view.View;

public abstract class ActivityPager {
	public Activity activity;
	private View view;
	public ActivityPager(Activity activity) {
		this.activity = activity;
		view = createView();// 布局内容有子类实现 ,实现特有的样式
	}
	public View getView() {
		return view;
	}
	
	public abstract View createView();//抽象方法，用于各自初始化界面的接口
}
