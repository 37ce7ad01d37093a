package com.pritalio.weizi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pritalio.weizi.R;

/**
 * 列表条目的确认对话框：显示提示文字，点确定时把 what 和条目位置（msg.obj）发给 handler，点取消只关闭
 */
public class ExitMessageDialog extends Dialog implements View.OnClickListener {

	private Handler handler;
	private int what;
	private int position;
	private String text;

	public ExitMessageDialog(Context context, int theme, Handler handler, int what, int position, String text) {
		super(context, theme);
		this.handler = handler;
		this.what = what;
		this.position = position;
		this.text = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.appexitdailog);
		((TextView) findViewById(R.id.tv_notice)).setText(text);
		findViewById(R.id.tv_confirm).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.tv_confirm) {
			Message msg = Message.obtain();
			msg.what = what;
			msg.obj = position;
			handler.sendMessage(msg);
		}
	}
}
