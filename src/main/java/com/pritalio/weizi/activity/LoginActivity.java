/*
 * Login screen: it checks the phone number and password, sends a token request, and saves the
 * session once the server accepts it. The request URL carries the encoded password and a push
 * client id, and WeiziApi sends it, with the response coming back to LoginHandler on the main
 * thread. On success the handler stores the user data in preferences and logs into the chat
 * server. It then sets a result for the caller, sends a "creditpop" broadcast and finishes. A
 * receiver registered in onCreate can repeat the chat login from the stored credentials, and
 * onDestroy releases both the receiver and the handler's pending messages.
 */
package com.pritalio.weizi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.easeui.model.UserMessageBean;
import com.igexin.sdk.PushManager;
import com.pritalio.weizi.MyApplication;
import com.pritalio.weizi.R;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.PasswordEncoder;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.StringUtils;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.utils.UiUtils;
import com.pritalio.weizi.utils.WeiziApi;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {

	private EditText phoneInput;
	private EditText passwordInput;
	private TextView loginButton;
	private FrameLayout backButton;
	private String phoneNumber;
	private String password;
	private LoginHandler loginHandler;
	private LoginChatBroadCast chatReceiver;
	private TextView registerText;
	private TextView forgetPasswordText;
	private final int requestCode = 1;
	/**
	 * Read from the "flag" extra (default -1); the value 1 means the caller wants result code 401
	 * with a "type" extra of "back" or "login".
	 */
	private int fromFlag = -1;
	/**
	 * Read from an extra, but the success path sets it to 1 before checking it, so any successful
	 * login sets ChannelMessageActivity.loginState.
	 */
	private int channelMessageLogin=-1;
	/**
	 * Read from an extra; when it is 1, a successful login sets ChannelListActivity.refreshFlag to
	 * 1.
	 */
	private int channelListLogin=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		setContentView(R.layout.activity_login);
		initViews();
		// The handler must exist before any login request, because doLogin passes it to WeiziApi
		// as the response target.
		loginHandler = new LoginHandler(this);
		chatReceiver = new LoginChatBroadCast();
		IntentFilter intentFiler = new IntentFilter();
		intentFiler.addAction("tologinhuanxin");
		// This registration is paired with unregisterReceiver in onDestroy.
		registerReceiver(chatReceiver, intentFiler);

	}

	private void initViews() {

		fromFlag = getIntent().getIntExtra("flag", -1);
		channelMessageLogin = getIntent().getIntExtra("channelmessageactivityislogin", -1);
		channelListLogin = getIntent().getIntExtra("channellistactivityislogin", -1);
		passwordInput = (EditText) findViewById(R.id.et_password);
		phoneInput = (EditText) findViewById(R.id.et_PhoneNumber);
		backButton = (FrameLayout) findViewById(R.id.fl_back);
		backButton.setOnClickListener(this);
		registerText = (TextView) findViewById(R.id.tv_register);
		registerText.setText("注册>>");
		registerText.setOnClickListener(this);
		loginButton = (TextView) findViewById(R.id.tv_login);
		loginButton.setOnClickListener(this);
		forgetPasswordText = (TextView) findViewById(R.id.tv_forget_password);
		forgetPasswordText.setOnClickListener(this);

		// 打开登录页面赋值手机号码
		String hxusername = (String) PreferencesUtils.getValue(this,
				"hxusername", "");
		// "hxusername" is written with the phone number after each successful login, so the last
		// account is prefilled.
		if (!TextUtils.isEmpty(hxusername)) {
			phoneInput.setText(hxusername);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_back:
			LogUtils2.logMessage("flag===" + fromFlag);
			// Only callers that passed flag 1 get result 401; otherwise the activity finishes with
			// the default result.
			if (fromFlag == 1) {
				Intent intent = getIntent();
				intent.putExtra("type", "back");
				setResult(401, intent);
			}
			finish();
			break;
		case R.id.tv_register:
			Intent intentRegister = new Intent();
			intentRegister.setClass(LoginActivity.this,
					SelectSchoolActivity.class);
			startActivity(intentRegister);
			break;
		case R.id.tv_login:
			doLogin();
			break;
		case R.id.tv_forget_password:
			Intent intent = new Intent();
			intent.setClass(this, ResetPasswordActivity.class);
			startActivity(intent);
			break;
		}
	}

	private void doLogin() {
		// validateInput shows a toast for the first failed check, and nothing is sent in that
		// case.
		if (validateInput()) {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				ToastUtil.showShortToast(this, "请检查当前网络");
				return;
			}
			// Kept in fields because LoginHandler reads phoneNumber and password later, when the
			// response arrives.
			phoneNumber = phoneInput.getText().toString().trim();
			password = passwordInput.getText().toString().trim();
			LogUtils2.logMessage("---login cid==-"
					+ ((MyApplication) getApplication()).clientId);
			String loginUrl = ApiUrls.apiV1Url + "token";
			if (TextUtils.isEmpty(phoneNumber)) {
				ToastUtil.showShortToast(LoginActivity.this, "请输入用户名");
				return;
			}
			if (TextUtils.isEmpty(password)) {
				ToastUtil.showShortToast(LoginActivity.this, "请输入用密码");
				return;
			}
			String clientid = ((MyApplication) getApplication()).clientId;
			// Falls back to asking the push SDK directly when the application has not stored a
			// client id.
			if (TextUtils.isEmpty(clientid)) {
				clientid = PushManager.getInstance().getClientid(LoginActivity.this);
			}
			// For example, phone 13800000000 gives
			// "token?username=13800000000&password=<encoded>&grant_type=password&cid=<cid>&ver=<platformTag>".
			loginUrl += "?username=" + phoneNumber + "&password="
					+ PasswordEncoder.encode(password) + "&grant_type=password"
					+ "&cid=" + clientid + "&ver=" + ApiUrls.platformTag;
			// Reset to "登录" only by message 2; the success path finishes the activity instead.
			loginButton.setText("登录中");
			LogUtils2.logWithTag("qqb", "打印cid"+clientid);
			// The handler treats what 1 as success and what 2 as a failed password.
			WeiziApi.fetchStringWithXUtils(this, 1, loginHandler, loginUrl);

		}
	}

	private boolean validateInput() {
		if (!StringUtils.isPhoneNumber(phoneInput.getText().toString().trim())) {
			ToastUtil.showShortToast(this, "请输入正确的手机号");
			return false;
		}
		if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
			ToastUtil.showShortToast(this, "请输入密码");
			return false;
		}
		return true;
	}

	/**
	 * Holds the activity weakly and ignores messages once it has been collected; onDestroy also
	 * drops queued messages.
	 */
	private class LoginHandler extends Handler {
		WeakReference<LoginActivity> activityRef;

		public LoginHandler(LoginActivity activity) {
			activityRef = new WeakReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (activityRef.get() != null) {
				switch (msg.what) {
				case 1:
					channelMessageLogin = 1;
					String result = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(result);
						// getString throws JSONException on a missing key, which skips all saving,
						// the chat login and finish().
						String accessToken = jsonObject
								.getString("accessToken");
						String expiresIn = jsonObject
								.getString("expiresIn");
						// Defaults to "1" when the response has no "sex" key.
						String sex = "1";
						try {
							sex = jsonObject.getString("sex");
						} catch (Exception e) {
						}
						JSONObject user = jsonObject.getJSONObject("user");
						// Stays empty when "user" has no "isauth" key, but a missing "user" object
						// still throws.
						String isauth = "";
						try {
							isauth = user.getString("isauth");
						} catch (Exception e) {
						}
						String userId = jsonObject.getString("userid");
						String hxpwd = jsonObject.getString("hxpwd");
						String headimg = jsonObject.getString("headimg");
						String iscomplete = jsonObject.getString("iscomplete");
						String nickname = jsonObject.getString("nickname");

						// 跳转到完善注册信息页面
						if (!"1".equals(iscomplete)) {
							Intent completeMessageIntent = new Intent(LoginActivity.this, EditMessageActivity.class);
							PreferencesUtils.putValue(LoginActivity.this, "isfromLogin", "1");
							startActivity(completeMessageIntent);
						}

						// 保存用户信息
						UserMessageBean data = new UserMessageBean();
						data.setMobile(phoneNumber);
						data.setId(userId);
						data.setHeadimg(headimg);
						data.setNickname(nickname);
						// Only the encoded form of the password is passed on and stored.
						UiUtils.saveUserMessage(LoginActivity.this, data,
								PasswordEncoder.encode(password));
						PreferencesUtils.putValue(LoginActivity.this,
								"headimg", headimg);
						PreferencesUtils.putValue(LoginActivity.this, "sex",
								sex);

						PreferencesUtils.putValue(LoginActivity.this,
								"myislogin", "1");
						PreferencesUtils.putValue(LoginActivity.this,
								"logintype", "1");
						PreferencesUtils.putValue(LoginActivity.this,
								"accessToken", accessToken);
						PreferencesUtils.putValue(LoginActivity.this,
								"expiresIn", expiresIn);
						PreferencesUtils.putValue(LoginActivity.this,
								"userid", userId);
						PreferencesUtils.putValue(LoginActivity.this,
								"hxpwd", hxpwd);
						// Stored as a boolean, unlike the string flags around it.
						PreferencesUtils.putValue(LoginActivity.this,
								"logined", true);
						PreferencesUtils.putValue(LoginActivity.this,
								"isauth", isauth);
						PreferencesUtils.putValue(LoginActivity.this,
								"nickname", nickname);
						PreferencesUtils.putValue(LoginActivity.this,
								"hxusername", phoneNumber);
						LogUtils2.logMessage("==login user name==="
								+ phoneNumber);
						PreferencesUtils.putValue(LoginActivity.this,
								"username", phoneNumber);
						// 只存加密后的密码，重新登录时原样发送
						PreferencesUtils.putValue(LoginActivity.this,
								"password", PasswordEncoder.encode(password));

						// 登录环信聊天服务器
						if (phoneNumber != null && !"0".equals(hxpwd)) {

							UiUtils.loginChatServer(LoginActivity.this, hxpwd,
									phoneNumber);
						}

						if (fromFlag == 1) {

							Intent intent = getIntent();
							intent.putExtra("type", "login");
							setResult(401, intent);
						}

						// Other parts of the app can react to this login through the "creditpop"
						// action.
						Intent broadcastIntent = new Intent("creditpop");
						sendBroadcast(broadcastIntent);

						// finish() only schedules the close, so the static flags below are still
						// set.
						LoginActivity.this.finish();
						if(channelMessageLogin == 1){
							ChannelMessageActivity.loginState = 1;
						}
						if(channelListLogin == 1){
							ChannelListActivity.refreshFlag = 1;
						}
					

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					// Restores the label that doLogin changed to "登录中".
					loginButton.setText("登录");
					Toast.makeText(LoginActivity.this, "密码错误",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}

		}
	}

	public class LoginChatBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils2.logWithTag("qqb", "连接到环信服务器6");
			// The default for a missing key is a single space, so the non-null check passes even
			// when nothing is stored.
			String hxpwd = (String) PreferencesUtils.getValue(LoginActivity.this, "hxpwd", " ");
			String hxusername = (String) PreferencesUtils.getValue(LoginActivity.this, "hxusername", " ");
			if (hxpwd != null && hxusername != null) {
				UiUtils.loginChatServer(LoginActivity.this, hxpwd, hxusername);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(chatReceiver);
		if (loginHandler != null) {
			// Passing null removes every pending message, so no response is handled after
			// destruction.
			loginHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Any touch that reaches the activity hides the keyboard; it returns true only when a view
		// has focus and the hide call succeeds.
		return getCurrentFocus() != null
				&& imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

}
