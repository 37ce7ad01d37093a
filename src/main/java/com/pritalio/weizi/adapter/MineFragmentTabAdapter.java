package com.pritalio.weizi.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 优惠券页的两个分页（可用、已失效）：直接加入和移除各页的视图
 */
public class MineFragmentTabAdapter extends PagerAdapter {

	private ArrayList<View> pages;

	public MineFragmentTabAdapter(ArrayList<View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the view itself, so comparing references is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Looks the page up by position again, so the list must keep its order while pages are
		// shown.
		container.removeView(pages.get(position));
	}
}
