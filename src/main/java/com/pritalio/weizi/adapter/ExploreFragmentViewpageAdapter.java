/*
 * Supplies a ViewPager with one fragment per title, fetching each fragment from FragmentFactory by
 * a numeric key. The page count and the page titles both come straight from the titles list.
 */
package com.pritalio.weizi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pritalio.weizi.utils.FragmentFactory;

import java.util.List;

public class ExploreFragmentViewpageAdapter extends FragmentPagerAdapter {

    private List<String> titles;

    public ExploreFragmentViewpageAdapter(FragmentManager fm,List<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Keys are offset from the position: position 0 asks the factory for key 5, position 1 for
        // key 6, and so on.
        return FragmentFactory.getFragment(4 + position + 1);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
