/*
 * Supplies a tabbed pager built on the observable scroll view library's caching state pager
 * adapter. The page count and the page titles both come from a three-entry static titles array.
 */
package com.pritalio.weizi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;

public class NavigationAdapter extends CacheFragmentStatePagerAdapter {

    /**
     * These three entries fix the page count at 3, and getPageTitle indexes straight into the
     * array, so positions must be 0 to 2.
     */
    private static final String[] titles = {"帖子","相册","常去的地方"};

    private int currentIndex;

    public NavigationAdapter(FragmentManager fm) {
        super(fm);
    }
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    protected Fragment createItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
