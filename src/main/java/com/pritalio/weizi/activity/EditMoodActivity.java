package com.pritalio.weizi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.utils.WeiziApi;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 写心情：发布一条新心情（users/{id}/briefs），成功后以结果码 0 把 brief、id、userid、createtime 带回心情记录页；
 * 点返回时结果码为 1
 */
public class EditMoodActivity extends BaseActivity {
	private static final int MSG_POSTED = 0;
	private FrameLayout backLayout;
	private TextView sendView;
	private EditText moodEdit;
	private String userId;
	private EditMoodHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_mood);
		handler = new EditMoodHandler(this);
		userId = getIntent().getStringExtra("id");
		backLayout = (FrameLayout) findViewById(R.id.fl_back);
		backLayout.setOnClickListener(this);
		sendView = (TextView) findViewById(R.id.tv_send);
		sendView.setOnClickListener(this);
		moodEdit = (EditText) findViewById(R.id.et_content);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.fl_back:
			// Result 1 means nothing was posted; both this button and the system back key report
			// it.
			setResult(1, new Intent());
			finish();
			break;
		case R.id.tv_send:
			String brief = moodEdit.getText().toString().trim();
			// Input is trimmed first, so whitespace-only text counts as empty and is never sent.
			if (TextUtils.isEmpty(brief)) {
				ToastUtil.showShortToast(this, "心情不能为空");
				return;
			}
			WeiziApi.postBrief(this, userId, brief, MSG_POSTED, handler);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(1, new Intent());
		finish();
	}

	/**
	 * 发布成功（201）后带回新心情
	 */
	private class EditMoodHandler extends Handler {
		private WeakReference<EditMoodActivity> activityRef;

		private EditMoodHandler(EditMoodActivity activity) {
			activityRef = new WeakReference<EditMoodActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Drops messages that arrive after the activity is gone, and any what other than
			// MSG_POSTED.
			if (activityRef.get() == null || msg.what != MSG_POSTED) {
				return;
			}
			Intent intent = new Intent();
			// The typed text is the fallback brief when the body is null or cannot be parsed;
			// parsed fields overwrite it.
			intent.putExtra("brief", moodEdit.getText().toString().trim());
			if (msg.obj != null) {
				try {
					JSONObject mood = new JSONObject((String) msg.obj);
					intent.putExtra("brief", mood.optString("brief"));
					intent.putExtra("id", mood.optString("id"));
					intent.putExtra("userid", mood.optString("userid"));
					intent.putExtra("createtime", mood.optString("createtime"));
				} catch (Exception e) {
					LogUtils2.log("新心情解析失败：" + e.toString());
				}
			}
			ToastUtil.showShortToast(EditMoodActivity.this, "心情发布成功");
			// Result 0 is sent even when no fields could be parsed.
			setResult(0, intent);
			finish();
		}
	}
}
