package com.pritalio.weizi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pritalio.weizi.MyApplication;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.ExploreLoactionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景（地点）页：标题、返回，下面是帖子、频道、专题等标签页
 * 启动参数（均为字符串）：id 场景id，place 名称，type 类型（"1" 场景，其他为地标），longitude、latitude；
 * isself 为 1 时表示由场景页里的帖子列表再次打开，先关掉原来的场景页
 */
public class ExploreLocationInfoActivity extends MyAutoLayoutActivity {
	private String id;
	private String place;
	private String type;
	private String longitude;
	private String latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explore_location_info);

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		place = intent.getStringExtra("place");
		type = intent.getStringExtra("type");
		longitude = intent.getStringExtra("longitude");
		latitude = intent.getStringExtra("latitude");
		// Read as an int extra, default 0; any value other than 1 keeps the older page open.
		int isself = intent.getIntExtra("isself", 0);

		// 注册表第2格只放一个场景页
		if (isself == 1) {
			ExploreLocationInfoActivity old = (ExploreLocationInfoActivity) MyApplication.getActivity(2);
			// The old != this check keeps the page from finishing itself.
			if (old != null && old != this) {
				old.finish();
			}
		}
		// Registered every time, so without isself the older page stays open but loses slot 2.
		MyApplication.putActivity(this, 2);

		TextView title = (TextView) findViewById(R.id.explore_location_title);
		title.setText(TextUtils.isEmpty(place) ? "未知" : place);
		findViewById(R.id.explore_location_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Any type other than "1", null included, is treated as a landmark and gets only two tabs.
		int placeType = "1".equals(type) ? 1 : 0;
		List<String> titles = new ArrayList<String>();
		titles.add("帖子");
		titles.add("频道");
		if (placeType == 1) {
			titles.add("专题");
		}
		// 适配器把 sourceName 交给 setUserId（场景id），sourceId 交给 setToken（列表类型），
		// sourceTag 交给 setAvatarUrl（纬度），sourceType 交给 setSessionId（经度）
		ExploreLoactionAdapter adapter = new ExploreLoactionAdapter(getSupportFragmentManager(), titles,
				type == null ? "" : type, id, latitude, longitude, placeType);
		ViewPager viewPager = (ViewPager) findViewById(R.id.explore_location_vp);
		// Keeps all two or three pages alive so switching tabs does not rebuild them.
		viewPager.setOffscreenPageLimit(titles.size());
		viewPager.setAdapter(adapter);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.explore_location_tablayout);
		tabLayout.setupWithViewPager(viewPager);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Slot 2 is cleared only if it still holds this page; a newer page may have taken it.
		if (MyApplication.getActivity(2) == this) {
			MyApplication.removeActivity(2);
		}
	}
}
