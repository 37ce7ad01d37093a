/*
 * Shows the app's about page: a version label built from "微籽" and the version name reported by
 * AppInfoUtils, plus a back area that closes the screen.
 */
package com.pritalio.weizi.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.utils.AppInfoUtils;

/**
 * @Description 关于页面，显示当前版本号
 */
public class AboutAppMessageActivity extends BaseActivity {

	private TextView versionText;
	private FrameLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine_fragment_about_page);
		String versionName = AppInfoUtils.getVersionName(this);
		versionText = (TextView) findViewById(R.id.tv_version);
		versionText.setText("微籽" +" "+ versionName);
		backLayout = (FrameLayout) findViewById(R.id.fl_back);
		// The activity itself is the listener, so taps on fl_back reach onClick below.
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.fl_back:
			finish();
			break;

		default:
			break;
		}
	}
}
