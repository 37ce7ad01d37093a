/*
 * Builds the pages of a tabbed screen. When type is 1, it creates three fixed school fragments;
 * for any other type, it takes fragments from FragmentFactory. Every fragment it builds receives
 * the same four source values through its setters before being returned. The page count and titles
 * follow the titles list, and a null list means zero pages.
 */
package com.pritalio.weizi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pritalio.weizi.fragment.BaseFragment;
import com.pritalio.weizi.fragment.SchoolChannelFragment;
import com.pritalio.weizi.fragment.SchoolChannelSpecialFragment;
import com.pritalio.weizi.fragment.SchoolTalkFragment;
import com.pritalio.weizi.utils.FragmentFactory;

import java.util.List;

public class ExploreLoactionAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    /**
     * Holds the fragment built by the latest getItem call; every call overwrites it.
     */
    private BaseFragment currentFragment;
    private String sourceId;
    private String sourceName;
    private String sourceTag;
    private String sourceType;
    private int type;

    public ExploreLoactionAdapter(FragmentManager fm, List<String> titles, String sourceId, String sourceName, String sourceTag, String sourceType, int type) {
        super(fm);
        this.titles = titles;
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.sourceTag = sourceTag;
        this.sourceType = sourceType;
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {
        // For any type other than 1, position 0 maps to factory key 8, position 1 to key 9, and so
        // on. The factory result is cast to BaseFragment.
        if (this.type != 1) {
            currentFragment = (BaseFragment) FragmentFactory.getFragment(7 + position + 1);
        } else {
            // For type 1, positions 0, 1 and 2 map to the talk, channel and special-channel
            // fragments.
            if (position == 0) {
                currentFragment = new SchoolTalkFragment();
            } else if (position == 1) {
                currentFragment = new SchoolChannelFragment();
            } else if (position == 2) {
                currentFragment = new SchoolChannelSpecialFragment();
            }
        }
        // The setters do not match the field names: sourceName goes to setUserId, sourceId to
        // setToken, sourceType to setSessionId and sourceTag to setAvatarUrl.
        currentFragment.setUserId(this.sourceName);
        currentFragment.setToken(this.sourceId);
        currentFragment.setSessionId(this.sourceType);
        currentFragment.setAvatarUrl(this.sourceTag);
        return currentFragment;

    }

    @Override
    public int getCount() {
        return titles != null ? titles.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Falls back to the base class title when there is no titles list.
        return titles != null ? titles.get(position) : super.getPageTitle(position);
    }

}
