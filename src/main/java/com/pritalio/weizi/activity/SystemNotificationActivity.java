/*
 * Shows the user's system notices page by page and marks all of them read when the screen opens.
 * loadMessages and markAllRead each start a thread that only issues an xUtils request. The list
 * callback stores the body in responseBody and posts message 1 to handler, which calls
 * parseMessages. parseMessages appends beans to messages, and refreshView then switches between
 * the list and the empty layout. Listeners are bound in onResume: pull-down reloads page 1 and
 * pull-up asks for the next page, sharing pageNo and refreshState with the callbacks.
 */
package com.pritalio.weizi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.SystemMessageAdapter;
import com.pritalio.weizi.bean.SystemMessageBean;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//系统消息页面
public class SystemNotificationActivity extends MyAutoLayoutActivity implements View.OnClickListener {
	private List<SystemMessageBean> messages;//全局消息数组
	private SystemMessageAdapter adapter;//系统消息的适配器
	private boolean loaded = false;
	private PullToRefreshListView listView;//消息列表
	private RelativeLayout emptyLayout;//没消息设置背景
	private ImageView backIcon;//返回
	private HttpUtils httpUtils;//网络请求工具类
	private int refreshState = 0;// 刷新的状态，1为下拉获取更新，2为上拉加载更多
	private int pageNo = 1;// 页数
	/**
	 * Hands the response body from the request callback to handler; each success overwrites it, so
	 * the handler parses whatever was stored last.
	 */
	String responseBody;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				parseMessages(responseBody);
				break;

			}
		};
	};


	private void parseMessages(String jsonStr) {
		LogUtils2.log("qqb","打印李同志内容"+jsonStr);
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONArray jsonArray = jsonObject.getJSONArray("content");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
				String id = jsonObject2.getString("id");
				// Title is optional and stays empty when it is absent. The other fields are
				// required, and a missing one ends the loop through the outer catch without
				// calling refreshView.
				String title="";
				try{
					 title = jsonObject2.getString("title");
				}catch (Exception e){
				}
				String isread = jsonObject2.getString("isread");
				String createtime = jsonObject2.getString("createtime");
				String content = jsonObject2.getString("content");
				SystemMessageBean systemMessageBean = new SystemMessageBean(
						content, id, isread, createtime, title);
				messages.add(systemMessageBean);
			}
			refreshView();

		} catch (JSONException e) {
			LogUtils2.log("qqb","系统消息error"+e.toString());
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_notification);
		initViews();
		// The list load and the mark-read request start independently, so either one may finish
		// first.
		loadMessages(pageNo);
		markAllRead();
	}

	// 标记全部已读
	private void markAllRead() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				RequestParams params = NetworkUtils.getRequestParams(SystemNotificationActivity.this);
				final String url = ApiUrls.apiV1Url + "users/me/notices/read?ver=" + ApiUrls.platformTag;
				httpUtils.send(HttpRequest.HttpMethod.PUT, url, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								LogUtils2.log("qqb","全设已读成功"+responseInfo.statusCode);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								LogUtils2.log("qqb","全设已读失败"+error.getExceptionCode());
							}
						});

			};
		}.start();
	}

	private void loadMessages(final int pageCode) {
		// 按页码请求消息列表
		new Thread() {
			@Override
			public void run() {
				super.run();
				RequestParams params = NetworkUtils.getRequestParams(SystemNotificationActivity.this);
				// E.g. pageCode 3 requests "users/me/notices?page=3&page.size=20&ver=" +
				// platformTag, 20 notices per page.
				final String url = ApiUrls.apiV1Url + "users/me/notices?page=" + pageCode + "&page.size=20&ver=" + ApiUrls.platformTag;
				httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// A pull-down empties the list before the handler appends page 1,
								// so that page replaces the old rows instead of being added after
								// them.
								if (refreshState == 1) {
									messages.clear();
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								}

								listView.onRefreshComplete();

								LogUtils2.log("qqb","查询详情普通数据成功"+responseInfo.statusCode);
								loaded = true;
								responseBody = responseInfo.result;
								// Parsing is deferred to handler rather than run inside this
								// callback.
								handler.sendEmptyMessage(1);

								Intent intent=new Intent();
								// After every successful load, a broadcast with this action lets
								// listening components update the unread count.
								intent.setAction("updateunreadnum");
								sendBroadcast(intent);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// 关闭上拉下拉的状态
								listView.onRefreshComplete();
								// Same rollback as in loadSpecials: a failed load-more of the
								// latest page past page 1 restores the previous page number.
								if (refreshState == 2 && pageCode == pageNo && pageNo > 1) {
									pageNo--;
								}

								LogUtils2.log("qqb","查询详情普通数据失败"+error.getExceptionCode());
							}
						});

			};
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume; each call replaces the previous click and refresh listeners
		// instead of adding to them.
		bindListeners();
	}

	private void bindListeners() {
		backIcon.setOnClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				LogUtils2.log("qqb","向下");

				refreshState = 1;
				pageNo = 1;
				loadMessages(pageNo);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				LogUtils2.log("qqb","向上");
				refreshState = 2;
				pageNo++;
				// pageNo is incremented before the load and is stepped back if the load fails.
				loadMessages(pageNo);
			}
		});
	}

	private void refreshView() {
		LogUtils2.log("qqb","系统消息"+messages.size());
		// The empty layout is shown only when messages has no items after parsing, including
		// before any page has loaded.
		if (messages.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			if (adapter == null) {
				adapter = new SystemMessageAdapter(SystemNotificationActivity.this, messages);
				listView.setAdapter(adapter);
			} else {
				if (messages.size()>0){
					adapter.notifyDataSetChanged();
				}

			}
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		messages = new ArrayList<SystemMessageBean>();
		httpUtils = new HttpUtils();
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_no_noification);
		backIcon = (ImageView) findViewById(R.id.tv_back);
		listView = (PullToRefreshListView) findViewById(R.id.lv_system_notification);
		listView.setMode(PullToRefreshBase.Mode.BOTH);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}

	}

}
