/*
 * Profile form for avatar, sex, nickname and signature, used after registration or when coming
 * from login. Draft values are written to preferences as they change and restored in onResume, so
 * they survive a trip to the album screen. A newly picked image is previewed, compressed with
 * Luban and uploaded to Qiniu on a worker thread; the callback stores the CDN URL as
 * "qnImagePath". commitProfile validates the draft, asks the user to confirm the sex choice, then
 * sends either an edit-profile request or a registration request. The handler stores the returned
 * session data and opens MainActivity.
 */
package com.pritalio.weizi.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.hyphenate.easeui.model.UserMessageBean;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.pritalio.weizi.MainActivity;
import com.pritalio.weizi.MyApplication;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.UserRegisterBean;
import com.pritalio.weizi.utils.AppState;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.ImageSaver;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.LogUtils3;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.utils.UiUtils;
import com.pritalio.weizi.utils.WeiziApi;
import com.pritalio.weizi.view.CircleImageView;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class EditMessageActivity extends BaseActivity {
	private FrameLayout backLayout;
	private TextView addView;
	private TextView commitView;

	private FrameLayout boyLayout;
	private TextView boySelected;
	private TextView boyUnselected;

	private FrameLayout girlLayout;
	private TextView girlSelected;
	private TextView girlUnselected;
	private String sex = "";

	private EditText nicknameEdit;
	private EditText briefEdit;

	/**
	 * Holds the chosen avatar: a local file path after a pick, or the uploaded URL restored in
	 * onResume. commitProfile only checks that it is non-empty.
	 */
	private String imagePath;
	private CircleImageView avatarView;
	/**
	 * CDN URL of the uploaded avatar. It is written by the upload callback on a worker thread and
	 * reloaded from "qnImagePath" in onResume and commitProfile.
	 */
	private String remoteImagePath;
	private EditMessageHandler handler;

	/**
	 * 注册成功，进入主页面
	 */
	private void goToMainAfterRegister() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("register","register");
		startActivity(intent);
		PreferencesUtils.putValue(this, "et_nickname","");
		PreferencesUtils.putValue(this, "et_underWrite","");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activty_edit_message);
		handler = new EditMessageHandler(this);
		initViews();
		//获取七牛token;
		if(AppState.lastRefreshTime < System.currentTimeMillis()){
			WeiziApi.fetchUploadToken(this);
		}
	}

	private void initViews() {
		backLayout = (FrameLayout) findViewById(R.id.fl_back);
		backLayout.setOnClickListener(this);
		boyLayout = (FrameLayout) findViewById(R.id.fl_boy);
		boyLayout.setOnClickListener(this);
		boySelected = (TextView) findViewById(R.id.tv_boy_select);
		boyUnselected = (TextView) findViewById(R.id.tv_boy_unselect);
		girlLayout = (FrameLayout) findViewById(R.id.fl_girl);
		girlLayout.setOnClickListener(this);
		girlSelected = (TextView) findViewById(R.id.tv_girl_select);
		girlUnselected = (TextView) findViewById(R.id.tv_girl_unselect);

		nicknameEdit = (EditText) findViewById(R.id.et_nickName);
		nicknameEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit is saved at once. commitProfile reads the draft from preferences, not
				// from the field.
				PreferencesUtils.putValue(EditMessageActivity.this, "et_nickname",nicknameEdit.getText().toString().trim());
			}
		});
		briefEdit = (EditText) findViewById(R.id.et_underWrite);
		briefEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Stored under "et_brief", the key that onResume and commitProfile read back.
				PreferencesUtils.putValue(EditMessageActivity.this, "et_brief",briefEdit.getText().toString().trim());
			}
		});


		commitView = (TextView) findViewById(R.id.tv_commit);
		commitView.setOnClickListener(this);
		avatarView = (CircleImageView) findViewById(R.id.iv_acatar);
		addView = (TextView) findViewById(R.id.tv_add);
		addView.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The album screen hands its picked image over through the "path" preference, which is
		// then set to a single space so the same pick is not used twice. Because getValue defaults
		// to "", imagePath is never null here; the block below runs on every resume, and only a
		// new pick is decoded and uploaded.
		String previousPath = imagePath;
		imagePath = (String) PreferencesUtils.getValue(this,"path","");
		LogUtils2.log("path111==="+imagePath);
		PreferencesUtils.putValue(this,"path"," ");
		// Trimming makes the single-space marker count as no pick: " " becomes "", so newPick is
		// false.
		boolean newPick = !TextUtils.isEmpty(imagePath.trim());
		if(!newPick){
			// Returning from the album without a pick keeps the earlier choice instead of clearing
			// it.
			imagePath = previousPath == null ? "" : previousPath;
		}
		String nickname = (String) PreferencesUtils.getValue(this,"et_nickname","");
		String brief = (String) PreferencesUtils.getValue(this,"et_brief","");
		String sexValue = (String) PreferencesUtils.getValue(this, "sex","");
		// Only non-empty drafts overwrite the fields. setText fires the watchers, which write the
		// same value back.
		if(!TextUtils.isEmpty(nickname)){
			nicknameEdit.setText(nickname);
		}
		if(!TextUtils.isEmpty(brief)){
			briefEdit.setText(brief);
		}
		remoteImagePath = (String) PreferencesUtils.getValue(this,"qnImagePath","");
		if(!TextUtils.isEmpty(remoteImagePath)){
			// The restored remote avatar is shown whether or not a new local pick follows.
			ImageLoader.getInstance().displayImage(remoteImagePath, avatarView, ImageConfigs.createDisplayOptions(2));
		}
		// 之前已上传的头像也算已选头像
		if(TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(remoteImagePath)){
			imagePath = remoteImagePath;
		}
		
		if(imagePath != null){
			// Sex "1" shows boy selected and "2" shows girl selected; any other value shows
			// neither.
			if("1".equals(sexValue)){//男
				boySelected.setVisibility(View.VISIBLE);
				boyUnselected.setVisibility(View.INVISIBLE);
				girlSelected.setVisibility(View.INVISIBLE);
				girlUnselected.setVisibility(View.VISIBLE);
			}else if("2".equals(sexValue)) {
				boySelected.setVisibility(View.INVISIBLE);
				boyUnselected.setVisibility(View.VISIBLE);
				girlSelected.setVisibility(View.VISIBLE);
				girlUnselected.setVisibility(View.INVISIBLE);
			}else {
				boySelected.setVisibility(View.INVISIBLE);
				boyUnselected.setVisibility(View.VISIBLE);
				girlSelected.setVisibility(View.INVISIBLE);
				girlUnselected.setVisibility(View.VISIBLE);
			}
			if(newPick){
				// Shows a preview decoded at about 100x100 at once; the full image then goes
				// through compression and upload.
				Bitmap bitmap = ImageSaver.decodeBitmapSized(imagePath, 100, 100);
				avatarView.setImageBitmap(bitmap);
				//压缩
				compressImage(new File(imagePath));
			}
		}
	}

	/**
	 * THIRD_GEAR sets the compression level. Compression errors are ignored, so "qnImagePath"
	 * stays empty and commit answers with the "still uploading" toast.
	 */
	private void compressImage(File file) {
		Luban.get(this)
		.load(file)                     //传入要压缩的图片
	    .putGear(Luban.THIRD_GEAR)      //设定压缩档次
	    .setCompressListener(new OnCompressListener() { //设置回调
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(File file) {
            LogUtils2.log("after "+" size:"+file.length());
            //压缩成功后调用上传七牛的接口
            uploadImage(file);
        }

        @Override
        public void onError(Throwable e) {

        }
    }).launch();
	}


	private void uploadImage(File file) {
		// 上传头像
		UploadManager uploadManager = ((MyApplication)getApplication()).uploadManager;
		// The upload runs on its own thread. The callback sets remoteImagePath and the preference,
		// and commitProfile reads that preference again if the field is still empty.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A random id is the object key. The key echoed in the response is appended to
				// AppState.cdnBaseUrl: key "k" becomes cdnBaseUrl + "k".
				String imageName = LogUtils3.generateRandomId();
				// The trailing null passes no extra upload options. A null response skips storing
				// any URL.
				uploadManager.put(file, imageName, AppState.uploadToken, new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {
						// 图片上传后拿到的key：图片名称
						if (response != null) {
							String getKey;
							try {
								getKey = response.getString("key");
								remoteImagePath = AppState.cdnBaseUrl + getKey;
								//把七牛的图片地址存入到本地
								PreferencesUtils.putValue(EditMessageActivity.this, "qnImagePath",remoteImagePath);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, null);
			}
		}).start();	
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.fl_back:
			finish();
			break;
		case R.id.tv_commit://提交
			commitProfile();
			break;
		case R.id.fl_boy:
			boySelected.setVisibility(View.VISIBLE);
			boyUnselected.setVisibility(View.INVISIBLE);
			girlSelected.setVisibility(View.INVISIBLE);
			girlUnselected.setVisibility(View.VISIBLE);
			this.sex = "1";
			PreferencesUtils.putValue(this, "sex", "1");

			break;
		case R.id.fl_girl:
			boySelected.setVisibility(View.INVISIBLE);
			boyUnselected.setVisibility(View.VISIBLE);
			girlSelected.setVisibility(View.VISIBLE);
			girlUnselected.setVisibility(View.INVISIBLE);
			PreferencesUtils.putValue(this, "sex", "2");
			this.sex = "2";
			break;
		case R.id.tv_add:
			// Request code 5. The picked image comes back through the "path" preference, which
			// onResume reads.
			Intent intent = new Intent(this, QAlbumActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("photoNumber", 1);
			intent.putExtra("taggg", true);
			intent.putExtra("type","EditMessageActivity");
			startActivityForResult(intent, 5);
			break;
		default:
			break;
		}
	}

	private void commitProfile() {
		final String nickname = (String) PreferencesUtils.getValue(this, "et_nickname","");
		final String brief = (String) PreferencesUtils.getValue(this, "et_brief","");
		final String sexValue = (String) PreferencesUtils.getValue(this, "sex","");
		// Checks run in order (avatar, sex, nickname, nickname length over 10, signature), and
		// only the first failure is reported. An 11-character nickname, for example, gets the
		// length toast.
		if(TextUtils.isEmpty(imagePath)){
			ToastUtil.showShortToast(EditMessageActivity.this, "请上传您的头像");
		}else if(TextUtils.isEmpty(sexValue)){
			ToastUtil.showShortToast(EditMessageActivity.this, "请设置您的性别");
		}else if(TextUtils.isEmpty(nickname)){
			ToastUtil.showShortToast(EditMessageActivity.this, "请设置您的昵称");
		}else if(nickname.length()>10){
			ToastUtil.showShortToast(EditMessageActivity.this, "昵称长度不能超过10");
		}else if(TextUtils.isEmpty(brief)){
			ToastUtil.showShortToast(EditMessageActivity.this, "请设置您的签名");
		}else {
			// The upload callback may have finished after onResume, so the preference is read
			// again before giving up.
			if(TextUtils.isEmpty(remoteImagePath)){
				remoteImagePath = (String) PreferencesUtils.getValue(this,"qnImagePath","");
			}
			if(TextUtils.isEmpty(remoteImagePath)){
				// Reached when an image was picked but its upload has not stored a URL yet.
				ToastUtil.showShortToast(EditMessageActivity.this, "头像上传中,请稍后");
			}else {
				// "1" sends an edit-profile request answered as message 2; anything else sends a
				// registration request answered as message 1.
				final String isFromLogin = (String) PreferencesUtils.getValue(this,"isfromLogin","");
				final Dialog dialog = new Dialog(this,R.style.Dialog);
				dialog.setContentView(R.layout.appexitdailog);
				TextView noticeView = (TextView) dialog.findViewById(R.id.tv_notice);
				noticeView.setText("性别一旦选择,不可更改。你想好了吗?");
				((TextView)dialog.findViewById(R.id.tv_cancel)).setText("我再想想");
				((TextView)dialog.findViewById(R.id.tv_confirm)).setText("我想好了");
				// The confirm dialog is dismissed on confirm, before the request is sent.
				dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if("1".equals(isFromLogin)){
							WeiziApi.editProfile(EditMessageActivity.this,remoteImagePath, nickname, brief, sexValue, 2, handler);
						}else{
							WeiziApi.getAppPatchRegister(EditMessageActivity.this,1, handler, remoteImagePath, nickname, brief, sexValue);
						}
					}
				});
				dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}
	}

	private class EditMessageHandler extends Handler{
		private WeakReference<EditMessageActivity> activityRef;
		public EditMessageHandler(EditMessageActivity activity) {
			activityRef = new WeakReference<EditMessageActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			// Replies are handled only while the activity is still reachable through the weak
			// reference.
			if (activityRef.get() != null) {
				switch (msg.what) {
				case 1:
					String obj = (String) msg.obj;
					// Registration reply. It clears every draft key including "path", then stores
					// login type "1", the access token, the expiry, the chat user name (the mobile
					// number) and the user id.
					UserRegisterBean bean = JsonParser.parseRegisterResult(obj);
					//清空上次数据
					String accessToken = bean.getAccessToken();
					String expiresIn = bean.getExpiresIn();
					PreferencesUtils.putValue(EditMessageActivity.this,"qnImagePath","");
					PreferencesUtils.putValue(EditMessageActivity.this,"et_nickname","");
					PreferencesUtils.putValue(EditMessageActivity.this,"et_brief","");
					PreferencesUtils.putValue(EditMessageActivity.this, "sex","");
					PreferencesUtils.putValue(EditMessageActivity.this,"isfromLogin","");
					PreferencesUtils.putValue(EditMessageActivity.this,"path","");

					PreferencesUtils.putValue(EditMessageActivity.this, "logintype","1");
					PreferencesUtils.putValue(EditMessageActivity.this, "accessToken",accessToken);
					PreferencesUtils.putValue(EditMessageActivity.this, "expiresIn",expiresIn);
					UserMessageBean userMessageBean = bean.getUserMessageBean();
					String hxpwd = userMessageBean.getHxpwd();
					String mobile = userMessageBean.getMobile();
					String userId = userMessageBean.getId();
					String headimg = userMessageBean.getHeadimg();
					String nickname = userMessageBean.getNickname();
					String id = userMessageBean.getId();
					PreferencesUtils.putValue(EditMessageActivity.this, "hxusername", mobile);
					PreferencesUtils.putValue(EditMessageActivity.this, "userid", id);
					// The encoded password stored at registration goes to saveLoginUser's password
					// parameter; the login user's name is the mobile number.
					String userName = (String) PreferencesUtils.getValue(EditMessageActivity.this, "password", "");
					UiUtils.saveLoginUser(EditMessageActivity.this,hxpwd, mobile, userId, userName, headimg, nickname);
					goToMainAfterRegister();
					// Clearing the field means a later onResume on this instance does not treat
					// the old avatar as chosen.
					imagePath = "";
					ToastUtil.showShortToast(EditMessageActivity.this, "注册成功");
					finish();
					break;
				case 2:
					// Edit-profile reply. Only the login flag is cleared; drafts stay and this
					// activity stays open.
					PreferencesUtils.putValue(EditMessageActivity.this,"isfromLogin","");
					goToMainAfterRegister();
					break;

				default:
					break;
				}
			}

		}

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back always lands on MainActivity, after the normal back handling has run.
		startActivity(new Intent(this, MainActivity.class));
		finish();
	} 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch outside a focused field hides the keyboard, and whether it was hidden becomes
		// the touch's handled result. With no focus, default handling applies.
		InputMethodManager manager = ((InputMethodManager)this.getSystemService(Activity.INPUT_METHOD_SERVICE));
		View focus = this.getCurrentFocus();
		if(focus == null){
			return super.onTouchEvent(event);
		}
		return manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);  
	}
}
