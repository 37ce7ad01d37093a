/*
 * Lets the user type a problem report and send it. The text is trimmed, and an empty result is
 * stopped with a toast before WeiziApi.submitFeedback is called. The back control closes the
 * screen.
 */
package com.pritalio.weizi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.utils.WeiziApi;

/**
 * 问题回复界面
 * 
 *
 */
public class ProblemResponseActivity extends BaseActivity {
	private FrameLayout backLayout;
	private TextView sendView;
	private EditText contentEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_problem_response);
		
		initViews();
	}
	
	private void initViews() {
		backLayout = (FrameLayout) findViewById(R.id.fl_back);
		backLayout.setOnClickListener(this);
		
		sendView = (TextView) findViewById(R.id.tv_send);
		sendView.setOnClickListener(this);
		
		contentEdit = (EditText) findViewById(R.id.et_content);
	}
	
	@Override
	public void onClick(View v) {
		// The base class sees the click first, then this switch handles back and send.
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.fl_back:
			finish();
			break;
		case R.id.tv_send:
			submitContent();
			break;
		}
	}

	private void submitContent() {
		// Trimming means input made only of spaces counts as empty and is rejected.
		String content = contentEdit.getText().toString().trim();
		
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showShortToast(this, "内容不能为空");
			return;
		}
		
		// Sending and any response handling are left to WeiziApi; this screen stays open after the
		// call.
		WeiziApi.submitFeedback(this, content);
	}
}
