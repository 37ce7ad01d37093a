/*
 * Hosts the user's collections in a NoScrollViewPager holding one MineCollectionDeclearFragment,
 * and starts that fragment's first load with page "1" and flag -1. Results from screens started
 * for a result are forwarded to the fragment: result code 0 with data makes it refresh the item at
 * the returned "position".
 */
package com.pritalio.weizi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.MyFragmentPagerAdapter;
import com.pritalio.weizi.fragment.BaseFragment;
import com.pritalio.weizi.fragment.MineCollectionDeclearFragment;
import com.pritalio.weizi.view.NoScrollViewPager;

import java.util.ArrayList;

/**
 * 用户收藏
 */
public class MineCollectionActivity extends MyAutoLayoutActivity implements
        View.OnClickListener {
    /**
     * Kept as a field because onActivityResult calls refreshItem on this same instance.
     */
    private MineCollectionDeclearFragment declearFragment;
    private FrameLayout backLayout;
    private FrameLayout frameLayout;


    private NoScrollViewPager viewPager;

    private ArrayList<BaseFragment> fragments;

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_mine_collection);

        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 0:
                if (data != null) {
                    // A missing "position" extra falls back to 0.
                    int position = data.getIntExtra("position", 0);
                    declearFragment.refreshItem(position);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        backLayout = (FrameLayout) findViewById(R.id.fl_back);
        backLayout.setOnClickListener(this);


        fragments = new ArrayList<BaseFragment>();

        // The null check keeps a single fragment instance for this activity.
        if (declearFragment == null) {
            declearFragment = new MineCollectionDeclearFragment(this);

        }
        fragments.add(declearFragment);


        viewPager = (NoScrollViewPager) findViewById(R.id.vp_viewpager);
        FragmentManager fragmentManager = getSupportFragmentManager();
        TextView whole_shop_title= (TextView) findViewById(R.id.my_colloction_title);
        whole_shop_title.getPaint().setFakeBoldText(true);

        viewPager.setAdapter(new MyFragmentPagerAdapter(fragmentManager,
                fragments));

        // Loading starts only after the pager adapter is set, with page "1" and flag -1.
        declearFragment.loadCollections("1", -1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:

                // Back closes the screen without setting a result.
                finish();

                break;


            default:
                break;
        }
    }



}
