/*
 * Serves a fixed list of prebuilt fragments to a ViewPager by index, and the page count is the
 * size of that list.
 */
package com.pritalio.weizi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pritalio.weizi.fragment.BaseFragment;

import java.util.ArrayList;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments;
    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int arg0) {
        return fragments.get(arg0);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Keeps the base class result, POSITION_UNCHANGED, so notifyDataSetChanged does not
        // recreate pages that already exist.
        return super.getItemPosition(object);
    }
}
