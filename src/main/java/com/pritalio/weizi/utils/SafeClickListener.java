package com.pritalio.weizi.utils;

import android.view.View;

/**
 * 防止快速重复点击的点击监听，500 毫秒内的重复点击被忽略（规则见 ClickGuard）
 */
public abstract class SafeClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		// Subclasses override onSafeClick; overriding onClick skips the guard.
		if (!ClickGuard.isRapidClick()) {
			onSafeClick(v);
		}
	}

	public abstract void onSafeClick(View v);
}
