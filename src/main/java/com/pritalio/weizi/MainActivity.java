package com.pritalio.weizi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.pritalio.weizi.activity.LoginActivity;
import com.pritalio.weizi.fragment.ExploreFragment;
import com.pritalio.weizi.fragment.MessageFragment;
import com.pritalio.weizi.fragment.MineFragment;
import com.pritalio.weizi.fragment.SceneFragment;
import com.pritalio.weizi.service.ScanBeaconService;
import com.pritalio.weizi.utils.UiUtils;

/**
 * 主页面：现场、发现、消息、我 四个tab
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Set to the latest instance in onCreate, so it always refers to the most recently created
	 * MainActivity.
	 */
	public static Activity activity;
	/**
	 * 切换场景后，定位点与切换的场景距离在此范围（米）内时仍用切换的场景
	 */
	public static double sceneSwitchRange = 1000;
	/**
	 * Index matches the tab index 0..3 and the views ll_tab1..ll_tab4.
	 */
	private Fragment[] fragments;
	/**
	 * -1 means no tab has been shown yet, so the first showTab has nothing to hide.
	 */
	private int currentTab = -1;
	/**
	 * 底部四个tab的文字和图标
	 */
	private TextView[] tabTexts, tabIcons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 四个tab每次都新建，不恢复旧的fragment：恢复的会与新的叠在一起，而MineFragment没有无参构造，恢复时会崩溃
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		activity = this;
		fragments = new Fragment[] { new SceneFragment(this), new ExploreFragment(),
				new MessageFragment(), new MineFragment(this) };
		tabTexts = new TextView[] { (TextView) findViewById(R.id.tv_tab1), (TextView) findViewById(R.id.tv_tab2),
				(TextView) findViewById(R.id.tv_tab3), (TextView) findViewById(R.id.tv_tab4) };
		tabIcons = new TextView[] { (TextView) findViewById(R.id.tv_deal_tab1), (TextView) findViewById(R.id.tv_deal_tab2),
				(TextView) findViewById(R.id.tv_deal_tab3), (TextView) findViewById(R.id.tv_deal_tab4) };
		findViewById(R.id.ll_tab1).setOnClickListener(this);
		findViewById(R.id.ll_tab2).setOnClickListener(this);
		findViewById(R.id.ll_tab3).setOnClickListener(this);
		findViewById(R.id.ll_tab4).setOnClickListener(this);
		showTab(0);
		// 开始扫描周围的beacon
		startService(new Intent(this, ScanBeaconService.class));
		// Runs after showTab(0), so a "register" extra replaces the default tab with "我".
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, a later getIntent would still return the intent the activity was
		// created with.
		setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * 注册完成后进入“我”
	 */
	private void handleIntent(Intent intent) {
		if (intent != null && intent.getStringExtra("register") != null) {
			showTab(3);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_tab1:
			showTab(0);
			break;
		case R.id.ll_tab2:
			showTab(1);
			break;
		case R.id.ll_tab3:
			showTab(2);
			break;
		case R.id.ll_tab4:
			showTab(3);
			break;
		}
	}

	/**
	 * Each fragment is added once and then only hidden or shown, so it keeps its state across
	 * switches. Asking for the tab already shown does nothing, so tapping "我" again does not
	 * reload user info.
	 */
	private void showTab(int index) {
		if (index == currentTab) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentTab >= 0) {
			transaction.hide(fragments[currentTab]);
		}
		if (!fragments[index].isAdded()) {
			transaction.add(R.id.fl_main_content, fragments[index]);
		}
		// Allows state loss so a switch made from onNewIntent after the state was saved does not
		// throw.
		transaction.show(fragments[index]).commitAllowingStateLoss();
		currentTab = index;
		// 切到“我”时加载用户信息（未登录时应答 401，打开登录页）
		if (fragments[index] instanceof MineFragment) {
			((MineFragment) fragments[index]).loadUserInfo();
		}
		// Arguments go as text/icon pairs in tab order 0..3.
		UiUtils.setTabTextStyles(index, tabTexts[0], tabIcons[0], tabTexts[1], tabIcons[1], tabTexts[2], tabIcons[2],
				tabTexts[3], tabIcons[3]);
	}

	public void openLoginPage() {
		startActivity(new Intent(this, LoginActivity.class));
	}

	/**
	 * token失效：用保存的账号重新登录，结果（含accessToken的JSON）以what发给handler
	 */
	public static void handleAuthError(Activity activity, Handler handler, int what) {
		UiUtils.reLoginWithToken(activity, handler, what);
	}
}
