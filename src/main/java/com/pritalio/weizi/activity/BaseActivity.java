package com.pritalio.weizi.activity;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.pritalio.weizi.utils.UiUtils;

/**
 * 页面父类：统一处理点击，并提供token失效后的重新登录
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * 子类在各自的onClick里处理自己的控件，再调用super.onClick(v)
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * 用保存的账号密码重新登录，结果（含accessToken的JSON）以what发给handler
	 */
	public void refreshAccessToken(Activity activity, Handler handler, int what) {
		// Does the same as MainActivity.handleAuthError; the activity passed in need not be this
		// one.
		UiUtils.reLoginWithToken(activity, handler, what);
	}
}
