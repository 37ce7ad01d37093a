/*
 * Full-screen prompt shown when the chat session ends. The notice text depends on whether the
 * "hxdx" extra is present. The screen logs the Hyphenate client out as soon as it opens, with
 * empty callbacks. Confirm opens LoginActivity; cancel stores "logined" as false. Either way,
 * onDestroy clears the stored login type and access token.
 */
package com.pritalio.weizi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.pritalio.weizi.R;
import com.pritalio.weizi.utils.PreferencesUtils;

/**
 * 被强制下线对话框
 */
public class DialogActivity extends Activity implements View.OnClickListener {

	private TextView cancelView;
	private TextView confirmView;
	private TextView noticeView;
	private String hxdxFlag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appexitdailog);
		// Stretches the dialog-styled window to fill the screen.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		initViews();
	}

	private void initViews() {
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		cancelView.setOnClickListener(this);
		confirmView = (TextView) findViewById(R.id.tv_confirm);
		confirmView.setOnClickListener(this);
		noticeView = (TextView) findViewById(R.id.tv_notice);
		hxdxFlag = getIntent().getStringExtra("hxdx");
		// A missing or empty "hxdx" extra means another device signed in; any other value means
		// the session dropped.
		if(TextUtils.isEmpty(hxdxFlag)){
			noticeView.setText("您的账号在另一台设备登录，是否重新登录?");
		}else{
			noticeView.setText("您的账号已经掉线,是否重新登录?");
		}
		// Logout is started without waiting for its result; success, progress and errors are all
		// ignored.
		EMClient.getInstance().logout(false, new EMCallBack() {
			@Override
			public void onSuccess() {
			}
			@Override
			public void onProgress(int arg0, String arg1) {
			}
			@Override
			public void onError(int arg0, String arg1) {
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing here covers confirm, cancel and the back key alike.
		PreferencesUtils.putValue(this, "logintype","");
		PreferencesUtils.putValue(this, "accessToken","");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_cancel:
			PreferencesUtils.putValue(this, "logined", false);
			finish();
			break;

		default:
			break;
		}
	}

}
