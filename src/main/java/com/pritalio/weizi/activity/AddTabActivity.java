/*
 * Lets the user view, add and delete the tags of one channel, whose id comes from the launching
 * intent's "id" extra. The tags start from MineFragment.userTabList. tagNames holds the display
 * names in the same order as the beans in tabBeans, so one flow-layout position indexes both
 * lists. Adding goes through a dialog and WeiziApi.addUserTag, and deleting goes through a tag tap
 * and WeiziApi.deleteUserTag; both pass the TagHandler, which updates the lists, redraws the tags
 * and sets changedFlag. The back area, the confirm button and the back key all return result code
 * 3 with an "isChange" extra.
 */
package com.pritalio.weizi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.UserTabBean;
import com.pritalio.weizi.fragment.MineFragment;
import com.pritalio.weizi.utils.DensityUtil;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.ClickGuard;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.utils.WeiziApi;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTabActivity extends BaseActivity {
	private TextView addTextView;
	private FrameLayout backLayout;
	private TextView confirmText;
	private TagFlowLayout tagLayout;// 标签布局控件
	private String newTagName;
	private String channelId;
	private ArrayList<UserTabBean> tabBeans;
	private ArrayList<String> tagNames;
	private TagHandler handler;
	
	
	private static final int ENABLED_FLAG = 1;  //删除标签请求所传的参数
	private final int defaultState = 0;  //添加标签请求所传的参数
	/**
	 * Set on each accepted tag tap, before the delete request is sent, so the delete reply knows
	 * which position to remove from both lists; it is -1 until the first tap.
	 */
	private int selectedIndex = -1;  //选中的标签的索引值
	/**
	 * Becomes "1" after any handled add or delete reply and never goes back to "0"; it is returned
	 * as the "isChange" extra.
	 */
	private String changedFlag = "0"; //是否有增删标签的改变

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_tab);
		initViews();
		LogUtils2.log("with===" + DensityUtil.getScreenWidth(this));
	}

	/**
	 * This is an inner class, so it reads and writes the activity's fields directly; the weak
	 * reference only serves as a check that the activity still exists before a message is handled.
	 */
	private class TagHandler extends Handler {
		private WeakReference<AddTabActivity> activityRef;

		private TagHandler(AddTabActivity activity) {
			activityRef = new WeakReference<AddTabActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef.get() != null) {
				switch (msg.what) {
				case 0:
					// The reply body is parsed as JSON and its "id" becomes the new tab's id,
					// while newTagName still holds the name typed in the dialog when the request
					// was sent.
					String responseBody = (String) msg.obj;
					if (tagNames == null) {
						tagNames = new ArrayList<String>();
					}
					tagNames.add(newTagName);
					LayoutInflater mInflater = LayoutInflater
							  .from(AddTabActivity.this);
					setupTags(tagNames, mInflater);
					if (tabBeans == null) {
						tabBeans = new ArrayList<UserTabBean>();
					}
					try {
						JSONObject jobj =new JSONObject(responseBody);
						String tabId = jobj.getString("id");
						UserTabBean bean = new UserTabBean();
						bean.setId(tabId);
						bean.setName(newTagName);
						tabBeans.add(bean);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					changedFlag = "1";
					break;
					
				case 1://删除标签
					LayoutInflater mInflater1 = LayoutInflater
							.from(AddTabActivity.this);
					String deleteResult = (String) msg.obj;
					LogUtils2.log("删除标签===" + deleteResult);
					// Removing at selectedIndex from both lists keeps names and beans aligned by
					// position.
					if (tagNames != null && tagNames.size() > 0) {
						tagNames.remove(selectedIndex);
						tabBeans.remove(selectedIndex);
						
					}

					setupTags(tagNames, mInflater1);
					changedFlag = "1";
					break;
				default:
					break;
				}
			}
		}
	}

	private void initViews() {
		handler = new TagHandler(this);
		channelId = getIntent().getStringExtra("id");
		backLayout = (FrameLayout) findViewById(R.id.fl_back);
		backLayout.setOnClickListener(this);
		confirmText = (TextView) findViewById(R.id.tv_confirm);
		confirmText.setOnClickListener(this);
		addTextView = (TextView) findViewById(R.id.tv_add);
		addTextView.setOnClickListener(this);
		tagLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
		// With no shared tab list, tabBeans and tagNames stay null until the first add reply
		// creates them.
		if (MineFragment.userTabList != null && MineFragment.userTabList.size() > 0) {
			// This shares the fragment's list rather than copying it, so adds and deletes here
			// also change MineFragment.userTabList.
			tabBeans = MineFragment.userTabList;
			tagNames = new ArrayList<String>();
			for (int i = 0; i < tabBeans.size(); i++) {
				tagNames.add(tabBeans.get(i).getName());
			}
			LayoutInflater mInflater = LayoutInflater.from(this);
			setupTags(tagNames, mInflater);
		}
	}

	private void setupTags(final ArrayList<String> tagList,
			final LayoutInflater inflater) {
		tagLayout.setAdapter(new TagAdapter<String>(tagList) {
			@Override
			public View getView(FlowLayout parent, int position, String s) {
				TextView tv = (TextView) inflater.inflate(R.layout.tab_text,
						parent, false);
				ViewGroup.LayoutParams params = tv.getLayoutParams();
				// Tag width scales with text length and screen width: on a 1000-wide screen, width
				// is 2.0, so a 4-character tag gets 4*20/2.0+120 = 160.
				double width = 2000.0 / DensityUtil.getScreenWidth(AddTabActivity.this);
				params.width = (int) (s.length() * 20 / width + 120);
				tv.setLayoutParams(params);
				tv.setText(s);
				tv.setGravity(Gravity.CENTER);
				return tv;
			}
		});

		tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				boolean flag = false;
				// Only a tap that ClickGuard does not flag as rapid sends a delete request and
				// returns true; the tapped position selects the bean whose id is deleted.
				if(!ClickGuard.isRapidClick()){
					selectedIndex = position;
					WeiziApi.deleteUserTag(AddTabActivity.this, handler, channelId, 
							tabBeans.get(position).getId(), ENABLED_FLAG);
					flag = true;
					
				}
				return flag;
			}
		});
	}

	private void showAddTagDialog() {
		final Dialog dialog = new Dialog(AddTabActivity.this, R.style.Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.tag_pop);
		final EditText text = (EditText) dialog.findViewById(R.id.et_tag_name);
		Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);// 取消按钮
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//取消添加标签
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);// 确认按钮
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//完成添加标签
				String tagName = text.getText().toString().trim();
				// The trimmed name must be 1 to 8 characters, so "  ab " passes as "ab"; otherwise
				// a toast appears and the dialog stays open.
				if (TextUtils.isEmpty(tagName)||tagName.length()<1||tagName.length()>8) {
					ToastUtil.show(AddTabActivity.this, "标签内容1-8字");
				} else {//标签内容正确
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					// The dialog is already dismissed at this point, and the name is kept in
					// newTagName for the handler to use when the reply arrives.
					newTagName = text.getText().toString().trim();
					WeiziApi.addUserTag(AddTabActivity.this, newTagName, channelId,
							defaultState, handler);
				}
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.fl_back:
			// The launching intent is reused as the result data, carrying changedFlag as
			// "isChange" under result code 3; the confirm button and the back key do the same.
			Intent backIntent = getIntent();
			backIntent.putExtra("isChange", changedFlag);
			setResult(3, backIntent);
			finish();
			break;

		case R.id.tv_add:
			// At 20 or more tags the dialog is refused; a null list counts as having room.
			if (tagNames != null && tagNames.size() >= 20) {
				ToastUtil.show(AddTabActivity.this, "标签最多可选20个");
				
			}else{
				showAddTagDialog();
			}
			
			break;

		case R.id.tv_confirm:
			Intent confirmIntent = getIntent();
			confirmIntent.putExtra("isChange", changedFlag);
			setResult(3, confirmIntent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent backIntent = getIntent();
		backIntent.putExtra("isChange", changedFlag);
		setResult(3, backIntent);
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(handler != null){
			// Clears messages already queued on the handler so they are not handled after the
			// activity is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
	}
}
