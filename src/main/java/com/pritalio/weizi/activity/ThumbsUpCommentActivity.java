/*
 * Shows the signed-in user's like and comment notices in a pull-to-refresh list and lets a reply
 * be typed in a bottom box. onCreate loads page 1 and separately sends a PUT that marks the
 * notices read. Each GET stores its body in responseJson and posts message 1 to handler, which
 * runs parseComments to append ThumbsCommentBean items to thumbsComments and refresh the adapter.
 * Pull-down sets refreshMode 1 and page 1, so the next success clears the list first; pull-up sets
 * refreshMode 2 and advances page. The reply box appears when the root layout shrinks, and cancel
 * or back hide it and reset replyMode to 0.
 */
package com.pritalio.weizi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.ThumbsCommentAdapter;
import com.pritalio.weizi.bean.ThumbsCommentBean;
import com.pritalio.weizi.fragment.MessageFragment;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.LogUtils3;
import com.pritalio.weizi.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThumbsUpCommentActivity extends MyAutoLayoutActivity implements View.OnClickListener,
		View.OnLayoutChangeListener {

	private ImageView backImage;
	private PullToRefreshListView listView;
	private HttpUtils httpUtils;
	private boolean dataLoaded;
	private int pageIndex = 0;
	private int keyboardThreshold = 0;
	protected InputMethodManager inputMethodManager;
	String responseJson;
	private View rootLayout;
	private ThumbsCommentAdapter adapter;
	private List<List<String>> commentLists;
	private List<ThumbsCommentBean> thumbsComments;
	/**
	 * 0 for the first load, 1 after a pull-down and 2 after a pull-up; onSuccess, onFailure and
	 * refreshAdapter branch on it.
	 */
	private int refreshMode = 0;
	public EditText replyInput;
	public RelativeLayout replyBox;
	/**
	 * onKeyDown treats 1 as the reply box being open and 0 as closed.
	 */
	public int replyMode = 0;
	RelativeLayout overlayLayout;
	public Button sendButton ;

	@Override
	protected void onResume() {
		super.onResume();
		// Listeners are attached on each resume, after initViews in onCreate has looked up the
		// views they use.
		bindListeners();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thumbsup_comment);
		initViews();
		// Starts at page 1 while refreshMode is still 0, so the first success appends without
		// clearing.
		loadComments(1);
		markCommentsRead();
	}
	
	/**
	 * 更新评论消息
	 */
	private void markCommentsRead() {
		new Thread() {
			public void run() {
				super.run();
				RequestParams params = NetworkUtils
						.createParams(ThumbsUpCommentActivity.this);
				// The server's answer is only logged; nothing on screen depends on it.
				String url = ApiUrls.apiV1Url + "users/me/postnotices/read?ver=" + ApiUrls.platformTag;
				httpUtils.send(HttpRequest.HttpMethod.PUT, url,
						params, new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								LogUtils2.log("qqb", "赞和评论是否已读成功"+responseInfo.statusCode);
		
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								LogUtils2.log("qqb", "赞和评论是否已读失败"+error.getExceptionCode());
							}
						});
			}
		}.start();
	}

	private void loadComments(final int i) {
		new Thread() {
			public void run() {
				super.run();
				RequestParams params = NetworkUtils
						.createParams(ThumbsUpCommentActivity.this);
				// Requests page i with ten notices per page.
				String url = ApiUrls.apiV1Url + "users/me/postnotices?page=" + i+"&page.size=10"+"&ver=" + ApiUrls.platformTag;
				httpUtils.send(HttpRequest.HttpMethod.GET, url,
						params, new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								/********* 下拉刷新 ********/
								if (refreshMode  == 1) {
									// Old rows are dropped only once the new page has arrived, so
									// a failed pull-down keeps them on screen.
									thumbsComments.clear();
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								}
								listView.onRefreshComplete();
								dataLoaded = true;
								// The body is kept in a field because parsing happens later in
								// handler, not in this callback.
								responseJson = responseInfo.result;
								try {
									LogUtils3.writeLogToFile("咱喝评论数据"+responseJson);
								} catch (Exception e) {
									e.printStackTrace();
								}
								LogUtils2.log("qqb", "赞和评论列表数据成功"
										+ responseJson+responseInfo.statusCode);
								handler.sendEmptyMessage(1);
								// The updateunreadnum broadcast is sent only while
								// MessageFragment.postNumber is above 0.
								if (MessageFragment.postNumber>0){
									Intent intent = new Intent();
									intent.setAction("updateunreadnum"); 
									sendBroadcast(intent);

								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								listView.onRefreshComplete();
								// Undoes the increment from onPullUpToRefresh only when this
								// failed request is still the latest page: page 3 failing puts
								// page back to 2, so the next pull-up asks for 3 again, and page
								// never drops below 1.
								if (refreshMode == 2 && i == page && page > 1) {
									page--;
								}
								LogUtils2.log("qqb", "赞和评论列表数据失败"
										+ error.getExceptionCode() );
							}
						});
			}
		}.start();

	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so parseComments
	 * and the adapter update run there rather than in the request thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				parseComments(responseJson);
				LogUtils2.log("qqb", "查询详情普通数据成功" + responseJson);
				LogUtils2.log("qqb", "查询详情普通数据成功" + responseJson);
				break;
			}
		};
	};
	/**
	 * Next page to request; it starts at 1 to match the first load.
	 */
	private int page = 1;
	private TextView cancelText;
	/**
	 * parseComments fills these with the post's likenum and commentnum strings and then copies
	 * them into each bean.
	 */
	private String  replyToId=null;
	private String replyToName = null;
	

	private void bindListeners() {
		rootLayout.addOnLayoutChangeListener(this);
		cancelText.setOnClickListener(this);
		backImage.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			/******* 下拉刷新 *********/
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				LogUtils2.log("qqb", "向下");
				// Pull-down restarts at page 1 and marks the next success to clear the list.
				refreshMode = 1;
				page = 1;
				loadComments(page);
			}

			/******* 上拉加载 ******/
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				LogUtils2.log("qqb", "向上");
				refreshMode = 2;
				// The page number goes up before the request; a failed load-more steps it back.
				page++;
				loadComments(page);
			}
		});

	}

	/**
	 * 解析赞和评论列表数据
	 */
	private void parseComments(String responseJson2) {
		try {
			LogUtils3.writeLogToFile("赞和评论写入文件"+responseJson2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			JSONObject jsonObject = new JSONObject(responseJson2);
			// Each element of content becomes one bean. A missing required field throws
			// JSONException, which ends the loop but keeps the beans already added, and the list
			// is still refreshed below.
			JSONArray jsonArray = jsonObject.getJSONArray("content");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonobject0 = (JSONObject) jsonArray.get(i);
				String commentContent = "";
				//parse reply comment content
				try {
				// A missing or malformed comment object leaves commentContent empty.
				JSONObject commentObj = jsonobject0.getJSONObject("comment");
				if (commentObj != null) {
					commentContent = commentObj.getString("content");
				}
				} catch (Exception e) {
				}
				//parse comment list
				JSONArray commentListArray = jsonobject0.getJSONArray("commentList");
				// A new outer list is made for each notice, and each reply's content is wrapped in
				// its own one-element list.
				commentLists = new ArrayList<List<String>>();
				for (int j = 0; j < commentListArray.length(); j ++) {
					List<String> commentList = new ArrayList<String>();
					JSONObject jsonobject3 = (JSONObject) commentListArray.get(j);
					String userContent = jsonobject3.getString("content");
					commentList.add(userContent);
					commentLists.add(commentList);
				}
				// These fields, and reply_user with id, headimg and nickname, are required; a
				// missing one leads to the outer catch.
				String commentId =  jsonobject0.getString("commentid");
				String isread=jsonobject0.getString("isread");
				String type=jsonobject0.getString("type");
				String createtime=jsonobject0.getString("createtime");
				JSONObject jsonobject1 = jsonobject0.getJSONObject("reply_user");
				String replyId=jsonobject1.getString("id");
				String headimg=jsonobject1.getString("headimg");
				String nickname=jsonobject1.getString("nickname");
				
				String content="";
				String images="";
				String postId = "";
				String postsOwnerName = "";
				boolean hasPost;
				try {
					// org.json's getJSONObject throws instead of returning null, so a post value
					// that is not an object lands in the catch, which labels the notice as a
					// deleted post.
					hasPost = jsonobject0.has("post") && jsonobject0.getJSONObject("post") != null;
				} catch (Exception e) {
					LogUtils2.log("qqb", "解析赞和评论error"+e.toString());
					content = "该贴子已被删除";
					hasPost = false;
				}
				if (hasPost) {
					try {
						JSONObject jsonobject2 = jsonobject0.getJSONObject("post");
						replyToId = jsonobject2.getString("likenum");
						replyToName = jsonobject2.getString("commentnum");
						postId=jsonobject2.getString("id");
						content=jsonobject2.getString("content");
						//parse image content
						JSONArray imgArray = jsonobject2.getJSONArray("images");
						for (int j = 0; j < imgArray.length(); j ++) {
							JSONObject jsonobject3 = (JSONObject) imgArray.get(j);
							// Each pass overwrites images, so only the last entry's image string
							// remains.
							images = jsonobject3.getString("image");
						}
						//parse user
						JSONObject jsonobject4 = jsonobject2.getJSONObject("user");
						postsOwnerName = jsonobject4.getString("nickname");
					} catch (Exception e) {
					}
				}
				ThumbsCommentBean thumbsCommentBean = new ThumbsCommentBean(content,commentContent,createtime,headimg,images,isread,
						nickname,postId,type,replyId);
				thumbsCommentBean.setCommentList(commentLists);
				thumbsCommentBean.setCommentId(commentId);
				thumbsCommentBean.setLikeNum(replyToId);
				thumbsCommentBean.setCommentNum(replyToName);
				thumbsCommentBean.setPostsOwnerNmae(postsOwnerName);
				LogUtils2.log("qqb", "赞和评论nickname"+nickname);
				thumbsComments.add(thumbsCommentBean);
			}
			LogUtils2.log("qqb", "解析赞和评论集合"+thumbsComments.size());
			refreshAdapter();
		} catch (JSONException e) {
			LogUtils2.log("qqb" , "解析赞和评论error" + e.toString());
			e.printStackTrace();
		}
		// Also reached after a parse error or an empty body, so the list shows whatever was
		// collected before the failure.
		if (thumbsComments != null) {
			refreshAdapter();
		}
	}

	private void refreshAdapter() {
		for (int i = 0; i < thumbsComments.size(); i ++) {
			LogUtils2.log("qqb", "解析赞和评论set1"+thumbsComments.get(i).getNickname());
		}
		// The first call hands thumbsComments to a new adapter; later calls only notify it.
		if (adapter == null) {
			adapter = new ThumbsCommentAdapter(this, thumbsComments);
			this.listView.setAdapter(adapter);
		} else {
			// A pull-down refresh notifies even when the list is now empty, so the old rows
			// are cleared from the screen.
			if (thumbsComments.size() > 0 || refreshMode == 1) {
			adapter.notifyDataSetChanged();
			}
		}
	}

	private void initViews() {

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		thumbsComments = new ArrayList<ThumbsCommentBean>();
		httpUtils = new HttpUtils();
		// Replaces the instance made on the line above; only this one is kept.
		httpUtils = new HttpUtils(10000);
		httpUtils.configCurrentHttpCacheExpiry(500);
		backImage = (ImageView) this.findViewById(R.id.tv_back);
		listView = (PullToRefreshListView) this
				.findViewById(R.id.lv_thumbsup_comment);
		overlayLayout = (RelativeLayout) findViewById(R.id.rl_over);
		replyInput = (EditText) this.findViewById(R.id.et_reply);
		sendButton = (Button) findViewById(R.id.btn_send);
		cancelText = (TextView) this.findViewById(R.id.tv_cancel);
		replyBox = (RelativeLayout) this.findViewById(R.id.rl_bottom);
		rootLayout = (RelativeLayout) this.findViewById(R.id.main);
		// BOTH enables pull-down refresh and pull-up loading, which bindListeners handles.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		replyInput.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back pressed while typing closes the reply box; returning false leaves the event
				// unconsumed.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					LogUtils2.log("qqb", "赞和评论返回监听111");
					replyMode = 0;
					replyInput.clearFocus();
					replyBox.setVisibility(View.GONE);
				}

				return false;
			}
		});

	}
	/**
	 * 隐藏软键盘
	 */
	protected void hideKeyboard() {
		// Skips the call when the soft input mode is SOFT_INPUT_STATE_HIDDEN or no view has focus,
		// since the window token comes from the focused view.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.tv_cancel:
				replyMode = 0;
				hideKeyboard();
				replyBox.setVisibility(View.GONE);
				replyInput.setText("");
				break;
			case R.id.btn_send:
				// The adapter is created only after a successful load has been parsed.
				adapter.submitReply(replyInput.getText().toString());
				LogUtils2.log("qqb", "点击按钮执行sssssssssss");
				break;

			}
		
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtils2.log("qqb", "打印键盘状态back" + replyMode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtils2.log("qqb", "打印键盘状态" + replyMode);
			// Back with the reply box open (replyMode 1) closes and clears it; otherwise the
			// screen finishes.
			if (replyMode == 1) {
				LogUtils2.log("qqb", "执行哪一个1");
				replyMode = 0;
				hideKeyboard();
				replyBox.setVisibility(View.GONE);
				replyInput.setText("");
			} else {
				LogUtils2.log("qqb", "执行哪一个2");
				finish();
			}
		}

		return false;

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN looks at the focused view; if the touch is judged outside, the keyboard
		// is hidden and dispatch then continues normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View
			View v = getCurrentFocus();
			if (isOutsideTouch(v, ev)) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// 隐藏软键盘
				if (inputMethodManager != null && v != null) {
					inputMethodManager.hideSoftInputFromWindow(
							v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other actions go to the window first and fall back to onTouchEvent when nothing consumes
		// them.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * 判断当前触摸是否是在本View外部
	 * 
	 * @param event
	 *            MotionEvent.ACTION_DOWN事件
	 */
	public boolean isOutsideTouch(View v, MotionEvent event) {
		if (v != null && v instanceof EditText && v instanceof ImageView) {
			int[] l = { 0, 0 };// 用于获取当前控件位置的int数组
			v.getLocationInWindow(l);// 获取控件在窗口的位置
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 判断得到的位置在EditText内则是点击EditText事件，否则是点击EditText之外的事件
				return false;
			} else {
				return true;
			}
		}
		// 否则视为点击在外部
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {

		// Both bottoms must be nonzero, which skips the first layout. With keyboardThreshold at 0,
		// any upward move of the bottom edge, such as 1920 to 1100, shows the reply box and
		// overlay, and any downward move hides only the overlay.
		if (oldBottom != 0 && bottom != 0
				&& oldBottom - bottom > keyboardThreshold) {
			// 键盘显示了
			replyBox.setVisibility(View.VISIBLE);
			overlayLayout.setVisibility(View.VISIBLE);
		} else if (oldBottom != 0 && bottom != 0
				&& bottom - oldBottom > keyboardThreshold) {
			// 键盘隐藏了
			overlayLayout.setVisibility(View.GONE);
		}
	}
}
