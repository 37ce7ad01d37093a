/*
 * Collects a short application text for joining one channel and posts it to the server. The
 * channel id, user id, logo URL and name arrive as intent extras, and the name and logo are shown
 * at the top. The apply button sends the request only when the stored "logintype" is "1";
 * otherwise it opens LoginActivity. A successful post shows a popup and marks the join state as 2
 * in ChannelMessageActivity and ChannelListActivity; after three seconds the handler dismisses the
 * popup and closes the screen. A 401 failure goes through MainActivity.handleAuthError, and the
 * handler then retries with a new token.
 */
package com.pritalio.weizi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.MainActivity;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.ChannelListAdapter;
import com.pritalio.weizi.customview.ReplyChannelPopup;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 申请加入频道的文本输入界面
 */
public class ApplyForJoinChannelActivity extends MyAutoLayoutActivity implements View.OnClickListener {

	RelativeLayout rootLayout;
	private RelativeLayout backLayout;
	private Button applyButton;
	private EditText contentEdit;
	private ImageLoader imageLoader;
	private TextView countText;
	private ImageView logoView;
	private TextView titleText;
	private ChannelListAdapter listAdapter;
	private List<String> items;
	public PullToRefreshListView listView;
	ReplyChannelPopup successPopup;

	// 日志输出开关
	private boolean logEnabled = true;

	// 申请加入所需的参数
	private String channelId = "";
	private String userId = "";
	private String channelName = "";
	private String logoUrl = "";
	private HttpUtils httpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_applyfor_joinchannel);
		initViews();
		bindListeners();
	}

	private void emptyInit() {
	}

	private void initViews() {
		imageLoader = ImageLoader.getInstance();
		Intent intent = getIntent();
		channelId = intent.getStringExtra("channelid");
		userId = intent.getStringExtra("userid");
		logoUrl = intent.getStringExtra("logo");
		channelName = intent.getStringExtra("name");

		rootLayout = (RelativeLayout) findViewById(R.id.main);
		// The xUtils client gets a 10000 ms connection timeout, and its cached responses expire
		// after 500 ms.
		httpUtils = new HttpUtils(10000);
		httpUtils.configCurrentHttpCacheExpiry(500);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		applyButton = (Button) findViewById(R.id.btn_applyfor_channel);
		contentEdit = (EditText) findViewById(R.id.et_applyfor_channel_content);
		countText = (TextView) findViewById(R.id.tv_write);
		logoView = (ImageView) findViewById(R.id.iv_applyfor_joinchannel_logo);
		titleText = (TextView) findViewById(R.id.tv_applyfor_joinchannel_title);
		titleText.setText(channelName);
		imageLoader.displayImage(logoUrl, logoView,
				ImageConfigs.createDisplayOptions(3));
	}

	// Bind listeners
	private void bindListeners() {
		backLayout.setOnClickListener(this);
		applyButton.setOnClickListener(this);
		InputLimitWatcher limitWatcher = new InputLimitWatcher();
		contentEdit.addTextChangedListener(limitWatcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.rl_back:
			finish();
			break;

		case R.id.btn_applyfor_channel:
			// PreferencesUtils falls back to "-1" when no login type is stored, and that value
			// counts as not logged in.
			String logintype = (String) PreferencesUtils.getValue(this, "logintype", "-1");
			if ("1".equals(logintype)) {
				// 提交申请加入频道请求
				submitJoinRequest();
			} else {
				// 跳转登录界面
				goToLogin();
			}
			break;
		default:
			break;
		}
	}

	public void goToLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		// This screen is not finished here, so it stays under the login screen.
		startActivity(intent);
	}

	/**
	 * 提交申请加入频道请求
	 */
	private void submitJoinRequest() {
		// The body is a JSON object with the typed "content" and "userid", sent as a UTF-8 string
		// entity on the params from NetworkUtils; JSON or encoding errors are only printed, which
		// leaves the body unset.
		JSONObject requestobj = new JSONObject();
		RequestParams params = NetworkUtils.getRequestParams(this);
		try {

			requestobj.put("content", contentEdit.getText().toString());
			requestobj.put("userid", userId);

			try {
				params.setBodyEntity(new StringEntity(requestobj.toString(),
						"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With channelId "12", the URL is apiV1Url + "channels/12/users?ver=" + platformTag.
		final String url = ApiUrls.apiV1Url + "channels/" + channelId
				+ "/users?ver=" + ApiUrls.platformTag;
		LogUtils2.logTag("qqb", "打印加入频道请求接口" + url);
		LogUtils2.logTag("qqb", "打印加入频道请求接口用户id" + userId);
		LogUtils2.logTag("qqb", "打印加入频道请求接口用户channelid" + channelId);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils2.logTag("qqb", "打印加入频道成功****" + url
								+ responseInfo.result + "======="
								+ responseInfo.statusCode);
						successPopup = new ReplyChannelPopup(ApplyForJoinChannelActivity.this);
						successPopup.showAtLocation(rootLayout,
								Gravity.BOTTOM, 0, 0);
						ChannelMessageActivity.joinState = 2;
						ChannelListActivity.joinStatus = 2;
						// The Timer runs on its own thread, so it only sends message 1; the
						// handler, created on the main thread along with this activity, then
						// dismisses the popup and finishes on that thread.
						new Timer().schedule(new TimerTask() {
							@Override
							public void run() {
								handler.sendEmptyMessage(1);
							}
						}, 3000);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Without a network, a toast is shown. With a network, only exception code
						// 401 is acted on: MainActivity.handleAuthError receives this handler and
						// the code 401, which matches the message the handler treats as a new
						// token.
						if (!NetworkUtils
								.isNetworkAvailable((Context) ApplyForJoinChannelActivity.this)) {
							ToastUtil
									.show(ApplyForJoinChannelActivity.this, "当前网络不好");
						} else {
							if (401 == error.getExceptionCode()) {
								MainActivity.handleAuthError(
										ApplyForJoinChannelActivity.this,
										handler, 401);
							}
						}
						LogUtils2.logTag("qqb", "打印加入频道失败" + error.getExceptionCode() + "====="
								+ error.toString());
					}
				});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 401 carries a JSON string whose "accessToken" is saved to preferences before
			// the join request is sent again; any parse or save error is swallowed, and then no
			// retry happens.
			if (msg.what == 401) {
				JSONObject jobj;
				String json = (String) msg.obj;
				try {
					jobj = new JSONObject(json);
					String access_token = jobj.getString("accessToken");
					PreferencesUtils.putValue(ApplyForJoinChannelActivity.this, "accessToken" , access_token) ;
					submitJoinRequest();
				} catch (Exception e) {
				}
			}
			// Message 1 comes from the three-second timer after a successful join.
			if (msg.what == 1) {
				successPopup.dismiss();
				finish();
			}
		}
	};

	// 限制输入的字数，同时更新剩余字数的提示
	class InputLimitWatcher implements TextWatcher {
		private CharSequence beforeText;
		private int selectionStart;
		private int selectionEnd;
		private final int maxLength = 200;

		// 输入文字之前的状态
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {// s是输入之前输入框内的原内容
			if (logEnabled) {
				LogUtils2.logTag("qqb", "输入文本之前的状态");
			}
			beforeText = s;
		}

		// 输入文字中的状态，count是一次性输入字符数
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (logEnabled) {
				LogUtils2.logTag("qqb", "输入文字中的状态，count是一次性输入字符数");
			}
			// Shows 200 minus the current length, so 150 characters read "还能输入50个字".
			countText.setText("还能输入" + (maxLength - s.length()) + "个字");
		}

		// 输入文字后的状态
		@Override
		public void afterTextChanged(Editable s) {
			if (logEnabled) {
				LogUtils2.logTag("qqb", "输入文字后的状态");
			}
			/** 得到光标开始和结束位置 */
			selectionStart = contentEdit.getSelectionStart();
			selectionEnd = contentEdit.getSelectionEnd();
			// When beforeText is longer than 200, s is cut to its first 200 characters (from 210,
			// characters 200 to 209 go), set back into the field, and the cursor is put at the
			// end.
			if (beforeText.length() > maxLength) {
				Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制！",
						Toast.LENGTH_LONG).show();
				s.delete(maxLength, s.length());
				contentEdit.setText(s);
				contentEdit.setSelection(s.length());// 设置光标在最后
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is reported as handled by returning true; only the back key finishes the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}
}
