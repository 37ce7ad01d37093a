/*
 * Supplies the pages of a tabbed profile pager: one fragment per title, each built by position
 * from a factory and handed the same user id and flag as arguments.
 */
package com.pritalio.weizi.usermessage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pritalio.weizi.utils.FragmentFactory;

import java.util.List;

public class UserMessageAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    private String userId;
    private boolean isMyself;

    public UserMessageAdapter(FragmentManager fm, List<String> titles, String userId, boolean isMyself) {
        super(fm);// 必须先掉用父类的构造
        this.titles = titles;
        this.userId = userId;
        this.isMyself = isMyself;
    }


    @Override
    public Fragment getItem(int position) {
        // A new fragment is made on each call, and the key "ismyslef" is spelled exactly as
        // UserPhotoFragment reads it.
        Fragment fragment = FragmentFactory.getFragment(position);
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putBoolean("ismyslef", isMyself);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {

        // The page count comes straight from titles, so titles must be non-null here even though
        // getPageTitle tolerates null.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null) {
            return titles.get(position);
        }
        return super.getPageTitle(position);// 获取标题的
    }
}
