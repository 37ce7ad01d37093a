/*
 * Resets a forgotten password by phone number using an SMS code. Tapping get-code checks the
 * network and the phone format, requests a code with a GET and, on success, starts a 60-second
 * countdown that keeps the button unclickable and shows the seconds left. Tapping reset checks
 * password length, phone, password and code in that order, then posts the phone, encoded password
 * and code as query parameters and closes the screen on success. Both requests report errors the
 * same way, preferring a network warning over the server's message.
 */
package com.pritalio.weizi.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.PasswordEncoder;
import com.pritalio.weizi.utils.StringUtils;
import com.pritalio.weizi.utils.ToastUtil;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ResetPasswordActivity extends BaseActivity {
    private FrameLayout backLayout;
    private EditText phoneEditText;
    private EditText passwordEditText;
    private EditText codeEditText;
    private TextView getCodeTextView;
    private TextView resetTextView;
    /**
     * Built once in initViews and reused for every code request. Its ticks and its finish both
     * change getCodeTextView.
     */
    private CodeCountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏actionbar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_resert_passwprd);
        initViews();
    }
    private void initViews(){
        backLayout = (FrameLayout) findViewById(R.id.fl_back);
        backLayout.setOnClickListener(this);
        phoneEditText = (EditText) findViewById(R.id.et_PhoneNumber);
        passwordEditText = (EditText) findViewById(R.id.et_password);
        codeEditText = (EditText) findViewById(R.id.et_securityCode);
        getCodeTextView = (TextView) findViewById(R.id.tv_getCode);
        getCodeTextView.setOnClickListener(this);
        resetTextView = (TextView) findViewById(R.id.tv_reset_password);
        resetTextView.setOnClickListener(this);
        // 60000 ms in 1000 ms steps gives a 60-second lockout with one label update per second.
        countDownTimer = new CodeCountDownTimer(60000, 1000);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_back:
                finish();
                break;
            case R.id.tv_getCode:
                requestCode();
                break;
            case R.id.tv_reset_password:
                resetPassword();
                break;
        }
    }

    private void resetPassword() {
        String mobile = phoneEditText.getText().toString().trim();
        String passoword = passwordEditText.getText().toString().trim();
        // Counts the untrimmed text, spaces included, while the trimmed value is what gets
        // encoded. For example, "12345" (5 characters) stops here. This check runs before
        // validateInput, so a short password is reported even when the phone number is also wrong.
        if (passwordEditText.getText().length() < 6 || passwordEditText.getText().length() > 16) {
            ToastUtil.showShortToast(ResetPasswordActivity.this, "密码长度只能6-16位");
            return;
        }
        String captcha = codeEditText.getText().toString().trim();
        if (!validateInput()) {
            return;
        }
        // Checked last, so an empty code is reported only once the phone and password pass.
        if (TextUtils.isEmpty(captcha)) {
            ToastUtil.showShortToast(ResetPasswordActivity.this, "请输入验证码");
            return;
        }
        String requestUrl = ApiUrls.apiV1Url + "findpwd?" + "mobile=" + mobile + "&password=" + PasswordEncoder.encode(passoword) + "&captcha=" + captcha + "&ver=" + ApiUrls.platformTag;
        RequestParams request = new RequestParams(requestUrl);
        // Reset uses x.http().post and the code request uses x.http().get; the two request paths differ on
        // purpose and must not be swapped.
        x.http().post(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.showShortToast(ResetPasswordActivity.this, "修改密码成功");
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                String msg = null;
                // For HTTP errors, getResult holds the server's response body, which is then used
                // as the toast text.
                if (ex instanceof HttpException) {
                    msg = ((HttpException) ex).getResult();
                }
                // No network takes priority over the server's text. With the network up and no
                // message, for example on a non-HTTP failure, nothing is shown.
                if (!NetworkUtils.isNetworkAvailable(ResetPasswordActivity.this)) {
                    ToastUtil.showShortToast(ResetPasswordActivity.this, "当前网络不好");
                } else if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShortToast(ResetPasswordActivity.this, msg);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });

    }

    /**
     * Returns true only when the trimmed phone passes StringUtils.isPhoneNumber and the trimmed
     * password is non-empty. Each failure shows exactly one toast and returns false.
     */
    private boolean validateInput() {
        if (!StringUtils.isPhoneNumber(phoneEditText.getText().toString().trim())) {
            ToastUtil.showShortToast(ResetPasswordActivity.this, "请输入正确的手机号");
        } else if (TextUtils.isEmpty(passwordEditText.getText().toString().trim())) {
            ToastUtil.showShortToast(ResetPasswordActivity.this, "请输入密码");
        } else {
            return true;
        }
        return false;
    }

    private void requestCode() {
        String mobile = phoneEditText.getText().toString().trim();
        // The network is checked before the phone format, so an offline user sees the network
        // toast even with a bad number.
        if (!NetworkUtils.isNetworkAvailable(ResetPasswordActivity.this)) {
            ToastUtil.showShortToast(ResetPasswordActivity.this, "当前网络不好");
            return;
        } else if (!StringUtils.isPhoneNumber(phoneEditText.getText().toString().trim())) {
            ToastUtil.showShortToast(ResetPasswordActivity.this, "请输入正确的手机号");
            return;
        }
        String requestUrl = ApiUrls.apiV1Url + "sms/captcha?" + "mobile=" +
                mobile + "&type=2" + "&ver=" + ApiUrls.platformTag;
        RequestParams request = new RequestParams(requestUrl);
        x.http().get(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.showShortToast(ResetPasswordActivity.this, "验证码发送成功");
                // The countdown starts only after the server accepts the request. On error the
                // button stays clickable for a retry.
                countDownTimer.start();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                String msg = null;
                if (ex instanceof HttpException) {
                    msg = ((HttpException) ex).getResult();
                }
                if (!NetworkUtils.isNetworkAvailable(ResetPasswordActivity.this)) {
                    ToastUtil.showShortToast(ResetPasswordActivity.this, "当前网络不好");
                } else if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShortToast(ResetPasswordActivity.this, msg);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });



    }

    /**
     * Drives the get-code button's label and clickability during the lockout that starts after a
     * successful code request.
     */
    class CodeCountDownTimer extends CountDownTimer {
        //millisInFuture The number of millis in the future from the call
        // to {@link #start()} until the countdown is done and {@link #onFinish()}
        // is called.
        //countDownInterval The interval along the way to receive
        // {@link #onTick(long)} callbacks.

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        /**
         * Callback fired on regular interval. 
         * @param millisUntilFinished The amount of time until finished.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // Set on every tick, so the button stays disabled from the first tick until onFinish
            // re-enables it.
            getCodeTextView.setClickable(false);
            // Integer division floors the remaining time, so 45200 ms shows "45秒".
            getCodeTextView.setText(millisUntilFinished / 1000 + "秒");
        }
        /**
         * Callback fired when the time is up.
         */
        @Override
        public void onFinish() {
            getCodeTextView.setText("获取验证码");
            getCodeTextView.setClickable(
                    true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // hide the keyboard
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Same keyboard handling as elsewhere: consumes the touch only if a focused view existed
        // and the keyboard was actually hidden.
        return getCurrentFocus() != null
                && inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

}
