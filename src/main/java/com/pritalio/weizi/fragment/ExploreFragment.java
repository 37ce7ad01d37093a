/*
 * Builds the explore screen. It has a search button that opens SearchActivity and a three-page
 * ViewPager linked to a TabLayout. The tab titles are handed to ExploreFragmentViewpageAdapter
 * together with the child fragment manager, so each page's fragment is nested inside this
 * fragment.
 */
package com.pritalio.weizi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.SearchActivity;
import com.pritalio.weizi.adapter.ExploreFragmentViewpageAdapter;

import java.util.ArrayList;

public class ExploreFragment extends BaseFragment {

    @Override
    protected View createContentView() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root's layout parameters from XML are
        // not applied.
        return inflater.inflate(R.layout.fragment_explore, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.explore_tab);
        ViewPager vp = (ViewPager) view.findViewById(R.id.explore_vp);
        ImageButton ib = (ImageButton) view.findViewById(R.id.explore_search);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        ArrayList<String> list = new ArrayList<>();
        list.add("人");
        list.add("坐标");
        list.add("优惠");
        // Using the child fragment manager ties the pages' fragments to this fragment's lifecycle.
        ExploreFragmentViewpageAdapter pageAdapter = new ExploreFragmentViewpageAdapter(getChildFragmentManager(), list);
        vp.setAdapter(pageAdapter);
        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs never rebuilds a page.
        vp.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(vp);
        tabLayout.setTabsFromPagerAdapter(pageAdapter);
    }
}
