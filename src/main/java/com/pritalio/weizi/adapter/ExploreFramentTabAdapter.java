/*
 * Pages a ViewPager through prebuilt BasePager objects. Each pager's content view is added when
 * its page is created and removed when the page is destroyed. That content view doubles as the
 * page key, so isViewFromObject compares by identity.
 */
package com.pritalio.weizi.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pritalio.weizi.pager.BasePager;

import java.util.ArrayList;

public class ExploreFramentTabAdapter extends PagerAdapter {

    private ArrayList<BasePager> pages;

    public ExploreFramentTabAdapter(ArrayList<BasePager> basePagers) {
        this.pages = basePagers;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BasePager basePager = pages.get(position);
        // The same view is added and then returned as the key. It must have no parent at this
        // point, or addView throws.
        container.addView(basePager.getContentView());
        return basePager.getContentView();
    }

    /**
     * 销毁条目的方法
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes by position rather than by the passed object; both refer to the same content
        // view.
        container.removeView(pages.get(position).getContentView());
    }
}
