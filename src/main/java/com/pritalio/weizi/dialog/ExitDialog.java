package com.pritalio.weizi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pritalio.weizi.R;

/**
 * 确认对话框：显示提示文字，点确定时把 what 发给 handler，点取消只关闭
 */
public class ExitDialog extends Dialog implements View.OnClickListener {

	protected Handler handler;
	protected int what;
	private String text;

	public ExitDialog(Context context, int theme, Handler handler, int what, String text) {
		super(context, theme);
		// confirm() calls handler without a null check, so a handler must be passed.
		this.handler = handler;
		this.what = what;
		this.text = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.appexitdailog);
		((TextView) findViewById(R.id.tv_notice)).setText(text);
		findViewById(R.id.tv_confirm).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons dismiss first, so the dialog is already closed when confirm() sends the
		// message.
		dismiss();
		if (v.getId() == R.id.tv_confirm) {
			confirm();
		}
	}

	/**
	 * 点了确定
	 */
	protected void confirm() {
		handler.sendEmptyMessage(what);
	}
}
