/*
 * Shows the places held in MineFragment.alwaysGoList without loading anything itself.
 * Pull-to-refresh only stamps the current time and stops, pull-up shows a no-more-data toast, and
 * the back frame finishes the activity.
 */
package com.pritalio.weizi.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.AlwaysGoAdapter2;
import com.pritalio.weizi.bean.AlwayGoBean;
import com.pritalio.weizi.fragment.MineFragment;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UserPlaceActivity extends BaseActivity implements XListView.OnXListViewListener {
    private FrameLayout backLayout;
    private XListView listView;
    private ArrayList<AlwayGoBean> places;
    private AlwaysGoAdapter2 adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_place);
        initViews();
    }

    private void initViews() {
        backLayout = (FrameLayout) findViewById(R.id.fl_back);
        backLayout.setOnClickListener(this);
        listView = (XListView) findViewById(R.id.lv_listview);
        listView.setXListViewListener(this);
        // Both branches below turn pull-up loading off again, so it ends disabled.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        places = MineFragment.alwaysGoList;
        // With a null or empty list no adapter is set, leaving the list blank.
        if (places != null && places.size() > 0) {
            adapter = new AlwaysGoAdapter2(this, places);
            listView.setAdapter(adapter);
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(false);
        }
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's handling runs first, then fl_back closes the screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        Date date = new Date(System.currentTimeMillis());
        // The refresh label shows the current time as yyyy-MM-dd HH:mm:ss; no data is reloaded.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(date);
        listView.setRefreshTime(time);
        listView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // Pull-up only shows this toast and stops, since every place is already shown from the
        // shared list.
        ToastUtil.showShortToast(this, "没有更多数据");
        listView.stopLoadMore();
    }
}
