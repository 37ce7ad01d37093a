/*
 * Runs the sign-up screen. Three text watchers copy the trimmed phone, password and code into
 * fields as the user types, so click handling reads those fields instead of the views. The code
 * button requests an SMS code over HTTP and, on success, starts a 60-second countdown that
 * disables the button. Confirm validates the fields and then passes the phone, the code, a scene
 * number of 1 and the handler to WeiziApi.checkCaptcha. When the handler receives message 1, it
 * saves the code, encoded password, scene id and phone to preferences and opens
 * EditMessageActivity.
 */
package com.pritalio.weizi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.PasswordEncoder;
import com.pritalio.weizi.utils.StringUtils;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.utils.WeiziApi;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {

    private TextView agreementText;
    private FrameLayout backLayout;
    private EditText passwordEditText;
    private EditText phoneEditText;
    private EditText codeEditText;
    private TextView confirmText;
    private TextView getCodeText;
    /**
     * Created once in initViews and reused for every successful code request.
     */
    private CodeCountDownTimer countDownTimer;
    
    /**
     * Taken from the launching intent's "sceneid" extra and stored in preferences unchanged, so it
     * is null when the extra is absent.
     */
    private String sceneId;
    /**
     * These three stay null until their watcher first fires; validateInput and
     * sendVerificationCode check them before they are used.
     */
    private String phoneNumber;
    private String password;
    private String verificationCode;
    /**
     * Created during construction, so it is bound to the looper of the thread that builds the
     * activity, and handleMessage runs there. It acts only on message 1 and ignores any other what
     * value.
     */
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			// 验证码验证成功
			case 1:
				LogUtils2.log("验证码验证成功===");
				// The password is saved only in the form returned by PasswordEncoder.encode, never
				// as typed.
				Intent intent = new Intent(RegisterActivity.this, EditMessageActivity.class);
				//验证码
				PreferencesUtils.putValue(RegisterActivity.this, "code", verificationCode);
				//密码
				PreferencesUtils.putValue(RegisterActivity.this, "password", PasswordEncoder.encode(password));
				//场景ID
				PreferencesUtils.putValue(RegisterActivity.this, "sceneid", sceneId);
				//账号
				PreferencesUtils.putValue(RegisterActivity.this, "number", phoneNumber);
				
				startActivity(intent);
				break;

			}
		}
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);
        initViews();
    }

    private void initViews() {
        // Read before any click can happen, so the handler always sees the scene id from launch.
        sceneId = getIntent().getStringExtra("sceneid");
        agreementText = (TextView) findViewById(R.id.tv_user_agreement);
        agreementText.setOnClickListener(this);
        backLayout = (FrameLayout) findViewById(R.id.fl_back);
        backLayout.setOnClickListener(this);
        getCodeText = (TextView) findViewById(R.id.tv_getCode);
        getCodeText.setOnClickListener(this);
        passwordEditText = (EditText) findViewById(R.id.et_password);
        passwordEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed, so surrounding spaces do not count toward the 6–16 length check.
				password = passwordEditText.getText().toString().trim();
			}
		});
        phoneEditText = (EditText) findViewById(R.id.et_PhoneNumber);
        phoneEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				phoneNumber = phoneEditText.getText().toString().trim();
			}
		});
        codeEditText = (EditText) findViewById(R.id.et_securityCode);
        codeEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				verificationCode= codeEditText.getText().toString().trim();
			}
		});
        confirmText = (TextView) findViewById(R.id.tv_register_confirm);
        confirmText.setOnClickListener(this);
        
        // 60000 ms with 1000 ms ticks; onTick shows whole seconds left, for example 42500 ms
        // becomes "42秒".
        countDownTimer = new CodeCountDownTimer(60000, 1000);
    }

    @Override
    public void onClick(View v) {
    	switch(v.getId()) {
    	case R.id.fl_back:
    		finish();
    		break;
    	case R.id.tv_register_confirm:
			//确定注册
    		if (validateInput()) {
    			// Runs only when every check in validateInput passes; success is reported
    			// asynchronously through the handler, not returned here.
    			registerAccount(this, phoneNumber, verificationCode, 1, handler);
    		}
	        break;
    	case R.id.tv_getCode:
			//获取验证码
    		sendVerificationCode();
    		break;
    	case R.id.tv_user_agreement:
    		startActivity(new Intent(RegisterActivity.this,ProtocolActivity.class));
    		break;
    	}
    }

	private void registerAccount(Activity activity, String phoneNumber, String verificationCode, int sceneId, Handler handler) {
		WeiziApi.checkCaptcha(activity, phoneNumber, verificationCode, sceneId, handler);
	}

	/**
	 * The checks run in a fixed order and only the first failure shows a toast. For example, a
	 * valid phone with the password "abc12" (5 characters) stops at the length check, while a
	 * 16-character password passes it.
	 */
	private boolean validateInput() {
		boolean isValid = false;
		if (!StringUtils.isPhoneNumber(phoneNumber)) {
			ToastUtil.showShortToast(this, "请输入正确的手机号");
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.showShortToast(this, "请输入密码");
		} else if (password.length() < 6 || password.length() > 16) {
			ToastUtil.showShortToast(this, "密码长度只能6-16位");
		} else if (TextUtils.isEmpty(verificationCode)) {
			ToastUtil.showShortToast(this, "请输入验证码");
		} else {
			isValid = true;
		}
		return isValid;
	}

	private void sendVerificationCode() {
		if (!StringUtils.isPhoneNumber(phoneNumber)) {
			ToastUtil.showShortToast(this, "请输入正确的手机号码");
		} else if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(this,"当前网络不好");
		} else {
			// The query is built by string concatenation; the phone has already passed
			// StringUtils.isPhoneNumber on this branch.
			String url = ApiUrls.baseUrl + "sms/captcha?mobile=" +phoneNumber+ "&type=1" +"&ver="+ ApiUrls.platformTag;
			RequestParams params = new RequestParams(url);
			x.http().get(params, new Callback.CommonCallback<String>() {
				
				@Override
				public void onCancelled(Callback.CancelledException cancelledException) {
					
				}
				
				@Override
				public void onSuccess(String result) {
					// The countdown starts only after a successful response, so a failed request
					// leaves the button clickable for an immediate retry.
					countDownTimer.start();
					ToastUtil.showShortToast(RegisterActivity.this, "验证码发送成功");
				}
				
				@Override
				public void onFinished() {
					
				}
				
				@Override
				public void onError(Throwable th, boolean onCallback) {
					// Only an HttpException carries a server result; any other throwable gives
					// null, so only the network toast can appear. When the network is up and there
					// is no message, nothing is shown.
					String errorMsg = th instanceof HttpException ? ((HttpException) th).getResult() : null;
					if (!NetworkUtils.isNetworkAvailable(RegisterActivity.this)) {
						ToastUtil.showShortToast(RegisterActivity.this,"当前网络不好");
					} else if (!TextUtils.isEmpty(errorMsg)) {
						ToastUtil.showShortToast(RegisterActivity.this, errorMsg);
					}
				}
			});
		}
	}
    
    /**
     * 倒计时计算
     */
    class CodeCountDownTimer extends CountDownTimer{

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabling the button on every tick blocks repeated requests until onFinish
			// re-enables it.
			getCodeText.setClickable(false);
			getCodeText.setText(millisUntilFinished/1000 + "秒");
		}

		@Override
		public void onFinish() {
			getCodeText.setClickable(true);
			getCodeText.setText("获取验证码");
		}
    	
    }


    //点击空白处隐藏软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached for touches that no child view consumed, such as taps on blank space.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // Falls back to the decor view's token when nothing has focus, so the keyboard can still
        // be hidden; the return value is whatever hideSoftInputFromWindow reports.
        return imm.hideSoftInputFromWindow((focus != null ? focus : getWindow().getDecorView()).getWindowToken(), 0);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Drops any pending handler messages so that a late message 1 cannot save data or
			// start EditMessageActivity after this screen is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
	}
    
}
