/*
 * Shows a paged list of subject posts for one scene, whose id comes from the "sceneid" intent
 * extra. onCreate sets up the views, requests page 1 and then attaches the listeners. Pulling down
 * resets to page 1 with refreshState 1, and pulling up advances pageNo with refreshState 2; both
 * paths call loadSpecials. Its success callback uses refreshState and the current list to decide
 * whether to clear the list, show the empty background or hand the body to parseSpecials.
 * parseSpecials appends beans to specialList and either creates the shared adapter or notifies it.
 * Tapping a row opens SpecialBannerActivity.
 */
package com.pritalio.weizi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.pritalio.weizi.adapter.SpecialListAdapter;
import com.pritalio.weizi.bean.SpecialBean;
import com.pritalio.weizi.fragment.SceneFragment;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.LogUtils3;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//专题列表
public class SpecialActivity extends MyAutoLayoutActivity implements
		View.OnClickListener {

	private RelativeLayout backLayout;
	private RelativeLayout addLayout;
	private RelativeLayout mainLayout;
	public PullToRefreshListView listView;
	private HttpUtils httpUtils;
	private List<SpecialBean> specialList;// 专题列表
	private List<String> stringList;
	private SpecialListAdapter adapter;// 适配器
	private String sceneId;
	private int refreshState = 0;// 刷新的状态，1为下拉获取更新，2为上拉加载更多
	/**
	 * Last page requested; shared by both pull handlers and the failure rollback in loadSpecials.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_special);
		initViews();
		loadSpecials(pageNo);
		bindListeners();
	}

	// 请求专题列表
	private void loadSpecials(final int page) {
		// Page size is fixed at 20, e.g. sceneId "7" and page 2 give apiV1Url +
		// "scenes/7/subjects?page=2&page.size=20&ver=" + platformTag.
		RequestParams params = NetworkUtils.getRequestParams(this);
		final String url = ApiUrls.apiV1Url + "scenes/" + sceneId + "/subjects?page="
				+ page + "&page.size=20&ver=" + ApiUrls.platformTag;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils2.log("qqb",
								"打印专题列表数据成功****" + url
										+ responseInfo.result + "======="
										+ responseInfo.statusCode);
						String susa = responseInfo.result;
						// 关闭上拉下拉的状态
						listView.onRefreshComplete();
						// 返回的json没数据且列表为空时,设置背景
						if (responseInfo.result == null
								&& specialList.size() < 1) {
							LogUtils2.log("qqb", "打印频道列表数据成功设置没有数据背景");
							if (specialList != null && specialList.size() < 1) {
								mainLayout
										.setBackgroundResource(R.drawable.scene_special_lis_background);
							}
							listView.setAdapter(null);
							listView.onRefreshComplete();
						} else {
							// 返回没数据,吐司提示
							if (responseInfo.result == null) {
								ToastUtil.show(SpecialActivity.this, "没有更多了");
							}
							// 下拉刷新时，返回没数据
							if (responseInfo.result == null
									&& specialList.size() > 1
									&& refreshState == 1) {
								if (adapter == null) {
									specialList.clear();
									adapter = new SpecialListAdapter(
											SpecialActivity.this, specialList);
									listView.setAdapter(adapter);
								}
								listView.onRefreshComplete();
							} else {
								// 有数据的解析
								if (refreshState == 1) {
									specialList.clear();
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								}
								if (susa != null) {
									parseSpecials(susa);
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 关闭上拉下拉的状态
						listView.onRefreshComplete();
						// Rolls back only if the failed page is still the latest one and is past
						// page 1, e.g. pulling up from 2 requests 3; if that fails, pageNo returns
						// to 2 and the next pull retries 3. The first load runs with refreshState
						// 0, so its failure leaves pageNo alone.
						if (refreshState == 2 && page == pageNo && pageNo > 1) {
							pageNo--;
						}
						// The background is shown on failure only when no items have been loaded.
						if (specialList != null && specialList.size() < 1) {
							mainLayout
									.setBackgroundResource(R.drawable.scene_special_lis_background);
						}
						LogUtils2.log("qqb", "打印专题列表数据失败"
								+ error.getExceptionCode() + "=====" + error.toString());
					}
				});
	}

	// 解析从网络上获取的json
	private void parseSpecials(String result) {
		try {
			// A failure to write the file log is caught here so that parsing still goes ahead.
			try {
				LogUtils3.writeLogToFile("专题数据" + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtils2.log("qqb", "打印专题列表数据成功!=nulla" + result);
			// Expects {"content":[{"post":{...}}]}; a missing key throws JSONException, which
			// stops the loop at that item, keeps earlier items in specialList and skips the
			// adapter update below.
			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonArray = jsonObject.getJSONArray("content");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjects = (JSONObject) jsonArray.get(i);
				JSONObject jsonObject2 = jsonObjects.getJSONObject("post");
				// 封面原图
				String maxpic = jsonObject2.getString("maxpic");
				// 封面缩略图
				String minpic = jsonObject2.getString("minpic");

				LogUtils2.log("qqb", "打印专题列表数据成功" + minpic);
				// 文章id
				String id = jsonObject2.getString("id");
				// 标题
				String title = jsonObject2.getString("title");
				// 访问人数
				String accessnum = jsonObject2.getString("accessnum");
				// 内容
				String content = jsonObject2.getString("content");
				// 创建时间
				String createtime = jsonObject2.getString("createtime");
				SpecialBean specialBean = new SpecialBean(content, createtime,
						id, maxpic, minpic, accessnum, title);
				specialList.add(specialBean);
			}

			// 更新
			if (adapter == null) {
				LogUtils2.log("qqb", "打印数据1a ");
				adapter = new SpecialListAdapter(SpecialActivity.this,
						specialList);
				listView.setAdapter(adapter);

			} else {
				LogUtils2.log("qqb", "打印数据1b ");
				adapter.notifyDataSetChanged();

			}

			listView.onRefreshComplete();

		} catch (JSONException e) {
			LogUtils2.log("qqb", "打印专题列表数据成功!=null" + e.toString());
			e.printStackTrace();
		}

	}

	private void initViews() {
		sceneId = getIntent().getStringExtra("sceneid");
		// Sets a 10 second timeout. The 500 ms cache expiry lets an identical GET repeated within
		// half a second be answered from the xUtils cache.
		httpUtils = new HttpUtils(10 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(500L);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		addLayout = (RelativeLayout) findViewById(R.id.rl_add);
		mainLayout = (RelativeLayout) findViewById(R.id.main);

		listView = (PullToRefreshListView) findViewById(R.id.special_listview);
		// BOTH enables pulling in both directions, which the refresh listener maps to reload and
		// load-more.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Created before the first request because every callback reads and appends to it.
		specialList = new ArrayList<SpecialBean>();
	}

	private void bindListeners() {
		backLayout.setOnClickListener(this);
		addLayout.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long rowId) {

				LogUtils2.log("qqb", "点击了专题的item");
				String baseUrl = "http://api.sample.example";
				// The position includes the pull-to-refresh list's header row, so position 1 maps
				// to specialList index 0.
				final String bannerurl = baseUrl + "/subjects/"
						+ specialList.get(position - 1).getId();
				LogUtils2.log("qqb", "点击了专题的item" + SceneFragment.latitude
						+ "aaaaa" + SceneFragment.longitude + "bbbbb"
						+ specialList.get(position - 1).getId() + "ccccc"
						+ bannerurl);
				Intent intent = new Intent(SpecialActivity.this,
						SpecialBannerActivity.class);
				LogUtils2.log("qqb", "轮播图的打印specialbanneractivity" + bannerurl
						+ "====" + SceneFragment.latitude);
				intent.putExtra("postid", specialList.get(position - 1).getId());
				// Coordinates are passed as strings built by concatenation with "".
				intent.putExtra("latitude", SceneFragment.latitude + "");
				intent.putExtra("longitude", SceneFragment.longitude + "");
				intent.putExtra("bannerurl", bannerurl);
				startActivity(intent);

			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshState = 1;
				pageNo = 1;
				loadSpecials(pageNo);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshState = 2;
				// pageNo advances before the request; a failed request steps it back, an empty page
				// does not.
				pageNo++;
				loadSpecials(pageNo);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// rl_add is routed here too, but it has no case, so clicking it does nothing.
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;

		}
	}

	public void goToLogin() {
		startActivity(new Intent(SpecialActivity.this, LoginActivity.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key event is consumed because true is returned; only Back does anything, finishing
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int value = msg.what;
		}

	};
}
