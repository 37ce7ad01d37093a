/*
 * Shows the user agreement by loading a fixed web address into a WebView, with a back control that
 * closes the screen.
 */
package com.pritalio.weizi.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.pritalio.weizi.R;

/**
 * 用户协议页面
 * 
 *
 */
public class ProtocolActivity extends BaseActivity {
	private WebView webView;
	private FrameLayout backLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_protocol);
		
		initViews();
	}
	
	private void initViews() {
		webView = (WebView) findViewById(R.id.wv_user_protocol);
		
		// Pages without a declared charset are read as UTF-8, the WebView will not save passwords,
		// file access is turned off and JavaScript is allowed so the agreement page's scripts can
		// run.
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("http://api.agreement-host.example/agreement");
		
		backLayout = (FrameLayout) findViewById(R.id.fl_back);
		backLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles the click first, then this switch checks for the back control.
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.fl_back:
			finish();
			break;
		}
	}
}
