/*
 * Shows a school's place name and distance passed in the intent, with a back button that closes
 * the screen. The views are injected by ButterKnife.
 */
package com.pritalio.weizi.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritalio.weizi.R;
import com.pritalio.weizi.utils.StringUtils;

public class SchoolInfoActivity extends MyAutoLayoutActivity {
    @BindView(R.id.fl_back)
    FrameLayout flBack;
    @BindView(R.id.tv_scene)
    TextView tvScene;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.activity_school_info_tabLayout)
    TabLayout activitySchoolInfoTabLayout;
    @BindView(R.id.activity_school_info_vp)
    ViewPager activitySchoolInfoVp;
    @BindView(R.id.activity_school_info)
    LinearLayout activitySchoolInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_info);
        // Must follow setContentView, since binding looks the annotated views up in the inflated
        // layout.
        ButterKnife.bind(this);

        String distance = getIntent().getStringExtra("distance");
        String place = getIntent().getStringExtra("place");
        // An empty or missing distance shows blank spaces instead. Otherwise the string goes
        // through StringUtils.metersToKilometers and gets a kilometre suffix.
        if (!TextUtils.isEmpty(distance)) {
            tvDistance.setText(StringUtils.metersToKilometers(distance) + "公里   ");
        } else {
            tvDistance.setText("      ");
        }

        // The padding spaces frame the text, and a missing or empty place shows "未知".
        if (!TextUtils.isEmpty(place)) {
            tvScene.setText("   " + place + "   ");
        } else {
            tvScene.setText("   未知   ");
        }

    }

    @OnClick(R.id.fl_back)
    public void onClick() {
        finish();
    }
}
