package com.pritalio.weizi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.pritalio.weizi.MainActivity;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.SpecialTopicDetailAdapter;
import com.pritalio.weizi.bean.SceneCommentBean;
import com.pritalio.weizi.bean.SpecialTopicCommentBean;
import com.pritalio.weizi.fragment.SceneFragment;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题详情：专题下大家的发言（带评论和点赞），下拉刷新、上拉加载；showpub 为 1 时可以参与专题
 */
public class SpecialTopicDetailActivity extends MyAutoLayoutActivity implements View.OnClickListener {
	/**
	 * 在专题里发表成功后置为 true，回到本页时刷新
	 */
	public static boolean refreshFlag = false;
	/**
	 * 打开帖子详情的那一行
	 */
	public static int currentPosition = -1;

	/**
	 * The what value 401 is used for the re-login result and must stay distinct from these codes.
	 */
	private static final int MSG_POSTS = 1;
	private static final int MSG_FAILED = 2;

	private PullToRefreshListView listView;
	private TextView titleText;
	private RelativeLayout pubLayout;
	private HttpUtils httpUtils;
	private List<SpecialTopicCommentBean> dataList;
	private SpecialTopicDetailAdapter adapter;
	/**
	 * 专题（帖子）id
	 */
	private String id;
	/**
	 * Pages are 1-based here; pull-down and new posts always restart at 1.
	 */
	private int page = 1;
	private boolean lastPage = false;

	/**
	 * For MSG_POSTS and MSG_FAILED, arg1 carries the page number that request was made for.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_POSTS:
				listView.onRefreshComplete();
				// Page 1 replaces the list and other pages append, even when the page comes back
				// empty.
				if (msg.arg1 == 1) {
					dataList.clear();
				}
				String json = (String) msg.obj;
				if (json == null) {
					// 204：没有发言
					ToastUtil.showShortToast(SpecialTopicDetailActivity.this, "没有更多了");
				} else {
					parsePosts(json);
				}
				adapter.notifyDataSetChanged();
				break;
			case MSG_FAILED:
				listView.onRefreshComplete();
				// Rolls back only if no later page was requested meanwhile. For example, if page 3
				// fails while page is still 3, page drops to 2 so the next pull-up asks for 3
				// again. A failed page 1 is never decremented.
				if (msg.arg1 > 1 && msg.arg1 == page) {
					// 加载更多失败，下次仍请求这一页
					page--;
				}
				break;
			// obj is the re-login JSON; the new token is stored and the list reloads from page 1.
			// If parsing fails, nothing changes.
			case 401:
				try {
					String token = new JSONObject((String) msg.obj).getString("accessToken");
					PreferencesUtils.putValue(SpecialTopicDetailActivity.this, "accessToken", token);
					page = 1;
					loadPosts(page);
				} catch (Exception e) {
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_topic_detail);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		// Falls back to "0" when no topic was ever stored.
		if (id == null) {
			// 发表后以 CLEAR_TOP 回到这里时不带参数：用上次打开的专题
			id = (String) PreferencesUtils.getValue(this, "parentid", "0");
		} else {
			PreferencesUtils.putValue(this, "parentid", id);
		}
		// 10 s timeout. GET responses for the same URL may be reused for 500 ms.
		httpUtils = new HttpUtils(10 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(500);
		titleText = (TextView) findViewById(R.id.tv_title);
		String title = intent.getStringExtra("title");
		if (title != null) {
			titleText.setText(title);
		}
		findViewById(R.id.rl_back).setOnClickListener(this);
		pubLayout = (RelativeLayout) findViewById(R.id.rl_pub);
		// Shown only when the extra is exactly 1; without the extra the entry is hidden.
		pubLayout.setVisibility(intent.getIntExtra("showpub", 0) == 1 ? View.VISIBLE : View.GONE);
		pubLayout.setOnClickListener(this);

		dataList = new ArrayList<SpecialTopicCommentBean>();
		adapter = new SpecialTopicDetailAdapter(this, dataList);
		listView = (PullToRefreshListView) findViewById(R.id.special_topic_listview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				loadPosts(page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// onRefreshComplete must be called here, or the pull-up footer keeps spinning.
				if (lastPage) {
					listView.onRefreshComplete();
					ToastUtil.showShortToast(SpecialTopicDetailActivity.this, "没有更多了");
				} else {
					page++;
					loadPosts(page);
				}
			}
		});
		// Cleared because onCreate loads page 1 itself; a stale true would make onResume load it a
		// second time.
		refreshFlag = false;
		loadPosts(page);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在专题里发表之后回来，重新读第一页
		if (refreshFlag) {
			refreshFlag = false;
			page = 1;
			loadPosts(page);
		}
	}

	/**
	 * 请求专题下的发言，每页20条
	 */
	private void loadPosts(final int pageNo) {
		// pageNo is captured by the callbacks and echoed back in arg1; page size is fixed at 20.
		RequestParams params = NetworkUtils.getRequestParams(this);
		String url = ApiUrls.apiV1Url + "subjects/" + id + "/posts?page=" + pageNo + "&page.size=20&ver="
				+ ApiUrls.platformTag;
		LogUtils2.log("qqb", "专题详情" + url);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Message msg = handler.obtainMessage(MSG_POSTS, responseInfo.result);
				msg.arg1 = pageNo;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// MSG_FAILED is queued before the re-login starts, so the page rollback runs
				// before the 401 reload from page 1.
				handler.sendMessage(handler.obtainMessage(MSG_FAILED, pageNo, 0));
				if (!NetworkUtils.isNetworkAvailable(SpecialTopicDetailActivity.this)) {
					ToastUtil.showShortToast(SpecialTopicDetailActivity.this, "当前网络不好");
				} else if (error.getExceptionCode() == 401) {
					MainActivity.handleAuthError(SpecialTopicDetailActivity.this, handler, 401);
				}
				LogUtils2.log("qqb", "专题详情失败" + error.getExceptionCode());
			}
		});
	}

	/**
	 * 解析一页发言：{content:[{hasmore, islike, comments, post}], lastPage}
	 */
	private void parsePosts(String json) {
		try {
			JSONObject object = new JSONObject(json);
			// A missing lastPage counts as the last page, which stops further pull-ups.
			lastPage = object.optBoolean("lastPage", true);
			// "content", each "post" and the post id are required. Any of them missing throws and
			// ends the parse, but items added before the error stay in the list.
			JSONArray content = object.getJSONArray("content");
			for (int i = 0; i < content.length(); i++) {
				JSONObject item = content.getJSONObject(i);
				JSONObject post = item.getJSONObject("post");
				SpecialTopicCommentBean bean = new SpecialTopicCommentBean();
				bean.setSpecialId(post.getString("id"));
				bean.setContent(post.optString("content"));
				bean.setTime(post.optString("createtime"));
				bean.setLikeNum(post.optString("likenum", "0"));
				bean.setCommenNum(post.optString("commentnum", "0"));
				bean.setLocation(post.optString("location"));
				bean.setLatitude(post.optString("latitude"));
				bean.setLongitude(post.optString("longitude"));
				bean.setSceneId(post.optString("sceneid"));
				JSONObject scene = post.optJSONObject("scene");
				if (scene != null) {
					bean.setSceneType(scene.optString("type"));
					bean.setSceneTypeId(scene.optString("id"));
				}
				JSONObject user = post.optJSONObject("user");
				if (user != null) {
					bean.setId(user.optString("id"));
					bean.setNickname(user.optString("nickname"));
					bean.setHeadimg(user.optString("headimg"));
					bean.setSex(user.optString("sex"));
				}
				List<String> images = new ArrayList<String>();
				JSONArray imageArray = post.optJSONArray("images");
				// A missing "images" array gives an empty list; each entry must have "image".
				for (int j = 0; imageArray != null && j < imageArray.length(); j++) {
					images.add(imageArray.getJSONObject(j).getString("image"));
				}
				bean.setImagelist(images);
				bean.setIsLike(item.optInt("islike"));
				bean.setHasmore(item.optInt("hasmore"));
				List<SceneCommentBean> comments = new ArrayList<SceneCommentBean>();
				JSONArray commentArray = item.optJSONArray("comments");
				for (int j = 0; commentArray != null && j < commentArray.length(); j++) {
					JSONObject c = commentArray.getJSONObject(j);
					JSONObject commentUser = c.optJSONObject("user");
					// The nickname is null when the comment has no user object.
					SceneCommentBean comment = new SceneCommentBean(c.optString("content"),
							commentUser == null ? null : commentUser.optString("nickname"));
					comment.setCommentId(c.optString("id"));
					if (commentUser != null) {
						comment.setUserId(commentUser.optString("id"));
					}
					JSONObject replyUser = c.optJSONObject("replyUser");
					if (replyUser != null) {
						comment.setReplyUserId(replyUser.optString("id"));
						comment.setReplyUserName(replyUser.optString("nickname"));
					}
					comments.add(comment);
				}
				bean.setListComment(comments);
				dataList.add(bean);
			}
		} catch (JSONException e) {
			LogUtils2.log("qqb", "专题详情解析失败" + e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.rl_pub:
			// 参与专题：打开专题页，在那里跟帖
			Intent intent = new Intent(this, SpecialBannerActivity.class);
			intent.putExtra("postid", id);
			// Coordinates are passed as strings built from SceneFragment's static fields.
			intent.putExtra("latitude", "" + SceneFragment.latitude);
			intent.putExtra("longitude", "" + SceneFragment.longitude);
			intent.putExtra("bannerurl", "http://api.service.example/subjects/" + id);
			startActivity(intent);
			break;
		}
	}
}
