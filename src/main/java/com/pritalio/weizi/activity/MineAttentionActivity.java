/*
 * Shows the followings of the user whose id arrives in the "id" extra as a pull-to-refresh list
 * whose rows swipe open an unfollow item. Each HttpUtils callback posts a Message to
 * ResultHandler, and the message code is the request flag: -1 for the first load, REFRESH_MSG,
 * LOAD_MORE_MSG or DELETE_MSG. The handler replaces or extends the shared contentList and rebuilds
 * or notifies the adapter over it. It also writes pageNumber, lastPage and totalElements, which
 * onLoadMore and the delete path read later. Tapping a row opens the user detail screen for a
 * result, and onActivityResult drops that row if the relation that comes back differs.
 */
package com.pritalio.weizi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hyphenate.easeui.model.UserMessageBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.AttentionListAdapter;
import com.pritalio.weizi.bean.UserAttentionContentBean;
import com.pritalio.weizi.bean.UserAttentionPageBean;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.utils.ActivityFinisher;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.AppState;
import com.pritalio.weizi.utils.DensityUtil;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.view.swipepulltorefresh.PullToRefreshSwipeMenuListView;
import com.pritalio.weizi.view.swipepulltorefresh.util.RefreshTimeHelper;
import com.pritalio.weizi.view.swipepulltorefresh.pulltorefresh.listener.PullRefreshListener;
import com.pritalio.weizi.view.swipepulltorefresh.swipemenu.bean.SwipeMenu;
import com.pritalio.weizi.view.swipepulltorefresh.swipemenu.bean.SwipeMenuItem;
import com.pritalio.weizi.view.swipepulltorefresh.swipemenu.listener.OnMenuItemClickListener;
import com.pritalio.weizi.view.swipepulltorefresh.swipemenu.listener.SwipeListener;
import com.pritalio.weizi.view.swipepulltorefresh.swipemenu.listener.SwipeMenuCreator;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 关注
 */
public class MineAttentionActivity extends BaseActivity implements PullRefreshListener {
	private FrameLayout backLayout;
	private AttentionListAdapter adapter;
	private PullToRefreshSwipeMenuListView listView;
	private ResultHandler handler;
	/**
	 * Message codes used by the handler; the first load also posts code -1, which is handled like
	 * REFRESH_MSG.
	 */
	private static final int DELETE_MSG = 0;
	private static final int REFRESH_MSG = 1;
	private static final int LOAD_MORE_MSG = 2;

	/**
	 * Id of the user whose followings are listed; it is put into the list URL, so it must be read
	 * before the first loadFollowings call.
	 */
	private String userId;
	/**
	 * Total count from the last refreshed page, kept as a string; DELETE_MSG parses it and stores
	 * it one lower, so "12" becomes "11".
	 */
	private String totalElements;
	/**
	 * Relation of the row last tapped, compared in onActivityResult with the relation the detail
	 * screen returns.
	 */
	private String relation;
	private final int noPosition = -1;
	/**
	 * Page number reported by the last parsed response; onLoadMore requests pageNumber + 2.
	 */
	private int pageNumber = 1;
	/**
	 * Taken from the parsed page; once true, onLoadMore turns off pull-up loading instead of
	 * sending a request.
	 */
	private boolean lastPage = false;
	/**
	 * Rows backing every adapter built here; changes to it need either notifyDataSetChanged or a
	 * new adapter before they show.
	 */
	private ArrayList<UserAttentionContentBean> contentList = new ArrayList<UserAttentionContentBean>();
	/**
	 * Index into contentList of the last tapped row, which is the list position minus one.
	 */
	private int clickedPosition = -1;
	/**
	 * A tap is accepted only if more than this many ms have passed since lastClickTime; a second
	 * tap 1000 ms after an accepted one is ignored.
	 */
	public int clickInterval = 1500;
	private long lastClickTime = 0;

	/**
	 * Rebuilds the adapter over the shared contentList; only REFRESH_MSG stops the
	 * pull-to-refresh animation, since the initial load with flag -1 never started it.
	 */
	private void initAdapter(int flag) {
		this.adapter = new AttentionListAdapter(this, contentList);
		listView.setAdapter(adapter);
		if (flag == REFRESH_MSG) {
			listView.stopRefresh();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_attention_two);
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Created before any request, since every request started here posts its result to this
		// handler.
		handler = new ResultHandler(this);

		backLayout = (FrameLayout) findViewById(R.id.fl_back);
		backLayout.setOnClickListener(this);

		listView = (PullToRefreshSwipeMenuListView) findViewById(R.id.listView);
		TextView  myInfoMessage_title=(TextView)findViewById(R.id.attention_title);
		myInfoMessage_title.getPaint().setFakeBoldText(true); //设置字体是否加粗
		// 设置listview的分割线
		listView.setDividerHeight(1);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		// Pulling down calls onRefresh and pulling up calls onLoadMore on this activity.
		listView.setXListViewListener(this);

		userId = getIntent().getStringExtra("id");
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create the unfollow item
				SwipeMenuItem openItem = new SwipeMenuItem(
						MineAttentionActivity.this);
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				// set item width
				float width = 90.0F;
				// The item is 90 dp wide, converted to pixels for the screen density.
				openItem.setWidth(DensityUtil.dip2px(MineAttentionActivity.this, width));
				// set item title
				openItem.setTitle("取消关注");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);

			}
		};
		listView.setMenuCreator(creator);

		listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				// The creator adds a single item, so index 0 is the unfollow action.
				switch (index) {
				case 0:
					// Only a stored logintype of "1" may unfollow; the default "-1" or any other
					// value opens LoginActivity instead.
					String loginType=(String) PreferencesUtils.getValue(MineAttentionActivity.this,
							  "logintype", "-1");
					if(loginType.equals("1")){
						cancelFollow(position);
					}else {
						Intent intent = new Intent(MineAttentionActivity.this,LoginActivity.class);
						startActivity(intent);
					}

					break;
				default:
					break;
				}
			}
		});

		// set SwipeListener
		listView.setOnSwipeListener(new SwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				long currentTime = Calendar.getInstance().getTimeInMillis();
				if (currentTime - lastClickTime > clickInterval) {
					lastClickTime = currentTime;
					ActivityFinisher.finishActivity(0);
					// List positions run one ahead of contentList indexes, so position 1 reads
					// element 0.
					UserMessageBean messageBean = contentList
							.get(position - 1).getUserMessageBean();
					Intent intent = new Intent();
					intent.setClass(MineAttentionActivity.this,
							UserMessageActivityInfo.class);
					intent.putExtra("userId", messageBean.getId());
					relation = contentList.get(position - 1).getRelation();
					clickedPosition = position - 1;
					intent.putExtra("relation",
							contentList.get(position - 1).getRelation());
					intent.putExtra("flag", 1);
					// startActivityForResult主要用来接收自身返回数据
					startActivityForResult(intent, 1);
				}
			}
		});

		// First load of page 1 with flag -1; the handler treats it like a refresh but does not
		// stop a refresh animation, since none is running.
		loadFollowings(1, -1);
	}

	/**
	 * 取消关注用户
	 *
	 * @param position
	 */
	private void cancelFollow(final int position) {
		RequestParams params = NetworkUtils.buildParams(this);
		String followId = contentList.get(position).getUserMessageBean()
				.getId();
		// The URL ends in the followed user's id, for example followId 42 gives
		// users/me/followings/42 followed by the ver parameter.
		String url = ApiUrls.apiV1Url + "users/me/followings/" + followId
				+ "?ver=" + ApiUrls.platformTag;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(AppState.clickInterval);
		httpUtils.send(HttpRequest.HttpMethod.DELETE, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						// Only status 204 counts as success; any other code shows a failure toast
						// and leaves the list as it is.
						if (204 == responseInfo.statusCode) {
							Message msg = new Message();
							msg.what = DELETE_MSG;
							// The row is removed here in the callback, so the handler only has to
							// redraw and lower totalElements.
							contentList.remove(position);
							handler.sendMessage(msg);
							ToastUtil.showShortToast(
									MineAttentionActivity.this, "取消用户关注成功");
						} else {
							ToastUtil.showShortToast(
									MineAttentionActivity.this, "取消用户关注失败");
						}
					}

					@Override
					public void onFailure(HttpException error,
										  String msg) {
						// When offline, a network toast is shown; when online, a 401 shows a
						// login-expired toast, and any other failure shows nothing.
						if (!NetworkUtils
								.isNetworkAvailable((Context) MineAttentionActivity.this)) {
							ToastUtil.showShortToast(
									MineAttentionActivity.this, "当前网络不好");
						} else if (error.getExceptionCode() == 401) {
							ToastUtil.showShortToast(
									MineAttentionActivity.this, "登录过期");
						}

					}
				});
	}

	/**
	 * 获取关注好友
	 *
	 * @param pageCount
	 * @param flag
	 */
	private void loadFollowings(int pageCount, final int flag) {
		RequestParams params = NetworkUtils.buildParams(this);
		// Pages hold 20 items; pageCount 1 asks for the first 20 followings of userId.
		String url = ApiUrls.apiV1Url + "users/" + userId + "/followings?page="
				+ pageCount + "&page.size=20" + "&ver="
				+ ApiUrls.platformTag;

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(AppState.clickInterval);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						Message msg = new Message();
						// The flag becomes the message code, so the handler replaces the list for
						// -1 and REFRESH_MSG and appends for LOAD_MORE_MSG.
						msg.what = flag;
						msg.obj = responseInfo.result;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(HttpException error,
										  String msg) {
						// Only the animation that matches the flag is stopped; the first load (-1)
						// has none to stop.
						if (flag == REFRESH_MSG) {
							listView.stopRefresh();
						} else if (flag == LOAD_MORE_MSG) {
							listView.stopLoadMore();
						}
						ToastUtil.showShortToast(
								MineAttentionActivity.this, "当前网络不好");
					}
				});
	}

	// 单击事件
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.fl_back: {
				// Result code 10 is returned to the caller together with the intent that started
				// this screen.
				setResult(10, getIntent());
				finish();
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onRefresh() {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm",
				Locale.getDefault());
		String date = sdf.format(new Date());
		// Saved before the request is sent; the handler reads it back into the list header once a
		// reply arrives.
		RefreshTimeHelper.saveRefreshTime(this, date);
		loadFollowings(1, REFRESH_MSG);
	}

	@Override
	public void onLoadMore() {
		// Once the last page is known, pulling up only disables further loading and closes the
		// footer.
		if (lastPage) {
			listView.setPullLoadEnable(false);
			// 让listView的footerView不显示分割线
			listView.setFooterDividersEnabled(false);
			listView.stopLoadMore();
		} else {
			// 默认一页20个元素
			loadFollowings(pageNumber + 2, LOAD_MORE_MSG);
			LogUtils2.log("====" + pageNumber + "1");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping queued messages keeps handleMessage from touching the list after the activity
		// is destroyed.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Created in initViews on the main thread, so handleMessage and all its list and adapter
	 * updates run on the UI thread.
	 */
	private class ResultHandler extends Handler {
		private WeakReference<MineAttentionActivity> activityRef;

		private ResultHandler(MineAttentionActivity activityRef) {
			this.activityRef = new WeakReference<MineAttentionActivity>(
					activityRef);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages are ignored once the referenced activity has been collected.
			if (activityRef.get() != null) {
				switch (msg.what) {
					// The first load and a refresh both rebuild contentList from the reply and set
					// a new adapter; any exception along the way is caught and printed.
					case -1:
					case REFRESH_MSG:
						try {
							listView.setRefreshTime(RefreshTimeHelper
									.getRefreshTime(MineAttentionActivity.this));
							UserAttentionPageBean bean = JsonParser
									.parseAttention(
											(String) msg.obj)
									.getUserAttentionPageBean();
							// 204（没有关注的人）没有内容，也没有页码
							lastPage = msg.obj == null || bean.isLastPage();
							// pageNumber is overwritten only when a response body arrived.
							if (msg.obj != null) {
								pageNumber = Integer.parseInt(bean
										.getNumber());
							}
							totalElements = bean.getTotalElements();
							ArrayList<UserAttentionContentBean> contentBeans = bean
									.getContentList();
							// An empty or missing page leaves the list empty.
							contentList.clear();
							if (contentBeans != null
									&& contentBeans.size() != 0) {
								for (UserAttentionContentBean contentBean : contentBeans) {
									contentList.add(contentBean);
								}
							}
							initAdapter(msg.what);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						break;
					case DELETE_MSG:
						// The count is parsed as an int and stored back one lower after a
						// successful unfollow.
						int value = Integer.parseInt(totalElements);
						totalElements = ""
								+ (value - 1);
						adapter.notifyDataSetChanged();
						break;
					case LOAD_MORE_MSG:
						// Further pages keep the existing adapter and only notify it after the new
						// rows are appended.
						UserAttentionPageBean bean1 = JsonParser
								.parseAttention(
										(String) msg.obj)
								.getUserAttentionPageBean();
						lastPage = bean1.isLastPage();
						pageNumber = Integer.parseInt(bean1
								.getNumber());
						ArrayList<UserAttentionContentBean> contentBeans1 = bean1
								.getContentList();
						// An empty page shows a no-more-data toast; both branches close the
						// load-more footer.
						if (contentBeans1 != null
								&& contentBeans1.size() != 0) {
							for (UserAttentionContentBean contentBean : contentBeans1) {
								contentList.add(contentBean);
							}
							adapter.notifyDataSetChanged();
							listView.stopLoadMore();
						} else {
							ToastUtil.showShortToast(
									MineAttentionActivity.this, "没有更多数据");
							listView.stopLoadMore();
						}
						break;
					default:
						break;
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the user detail screen opened from a row tap; result code 1 carries
		// its relation back.
		if (requestCode == 1 && resultCode == 1) {
			String result = data.getStringExtra("relation");
			// A relation that differs from the one sent removes the row at clickedPosition.
			if (!relation.equals(result)) {
				contentList.remove(clickedPosition);
				adapter.notifyDataSetChanged();
			}
		}
	}

}
