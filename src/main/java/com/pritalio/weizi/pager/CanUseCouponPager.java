/*
 * Shows a paged list of the user's coupons fetched with type=1, with pull to refresh, loading of
 * further pages and opening a coupon's detail screen. createView inflates the list and makes this
 * object its refresh and load-more listener. loadPage sends a GET request and posts the body to
 * the handler under the caller's message code, and the handler parses it and merges it into
 * coupons. pageNumber and lastPage are shared between the handler and onLoadMore, so the next page
 * asked for depends on the last reply handled. createView must run before any callback, since
 * listView is set there.
 */
package com.pritalio.weizi.pager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.CouponDetailActivity;
import com.pritalio.weizi.activity.MineCouponActivity;
import com.pritalio.weizi.adapter.FavourableCouponAdapter;
import com.pritalio.weizi.bean.ExploreFragmentFavourableCouponBean;
import com.pritalio.weizi.bean.MineFragmentFavourableBean;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class CanUseCouponPager extends ActivityPager implements XListView.OnXListViewListener {

	private XListView listView;

	/**
	 * Backing list that the adapter is built on. MSG_LOAD replaces this reference, while refresh
	 * and load-more change the list in place.
	 */
	private ArrayList<ExploreFragmentFavourableCouponBean> coupons = new ArrayList<>();

	private FavourableCouponAdapter adapter;

	// 图片加载工具
	private BitmapUtils bitmapUtils;

	/**
	 * These three codes are also passed to loadPage as its what argument, so the caller picks how
	 * the reply will be merged.
	 */
	private final int MSG_LOAD = 0x00;

	private final int MSG_REFRESH = 0x01;

	private final int MSG_MORE = 0x02;

	/**
	 * Only refresh and load-more replies set this, so it stays false after the first load.
	 * onLoadMore checks it before sending a request.
	 */
	private boolean lastPage;
	/**
	 * Page number from the last reply handled, kept as the server's text. onLoadMore parses it, so
	 * it must be numeric.
	 */
	private String pageNumber = "1";

	/**
	 * Created without a Looper, so it runs messages on the thread that builds the pager. All list
	 * changes happen here rather than in the HTTP callbacks.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_LOAD:
				String load = (String) msg.obj;
				MineFragmentFavourableBean bean = JsonParser.parseMineFavourable(load);
				// The adapter is built only when the parsed list has entries, so an empty first
				// page leaves adapter null and refreshAdapter does nothing.
				coupons = bean.getList();
				if (null != coupons && coupons.size() != 0) {
					// 设置数据前记录页码
					pageNumber = bean.getNumber();
					adapter = new FavourableCouponAdapter(activity, coupons, 1);
					listView.setAdapter(adapter);
				}
				break;
			case MSG_REFRESH:
				String loadMore = (String) msg.obj;
				MineFragmentFavourableBean bean1 = JsonParser.parseMineFavourable(loadMore);
				ArrayList<ExploreFragmentFavourableCouponBean> dd = bean1
						.getList();

				// An empty or null refresh result leaves the old list, page number and lastPage
				// unchanged. loadPage's callbacks have stopped the refresh for every reply already.
				if (null != dd && dd.size() != 0) {
					// 设置数据前记录页码
					pageNumber = bean1.getNumber();
					lastPage = bean1.isLastPage();
					coupons.clear();
					coupons.addAll(dd);
					adapter = new FavourableCouponAdapter(activity, coupons, 1);
					listView.setAdapter(adapter);
				}

				break;
			case MSG_MORE:
				String mResult = (String) msg.obj;
				MineFragmentFavourableBean mBean = JsonParser.parseMineFavourable(mResult);
				ArrayList<ExploreFragmentFavourableCouponBean> mList = mBean
						.getList();

				// 设置数据前记录页码
				pageNumber = mBean.getNumber();
				lastPage = mBean.isLastPage();
				// stopLoadMore runs on both branches, so the footer leaves its loading state
				// whether or not rows were added.
				if (mList != null && mList.size() > 0) {
					coupons.addAll(mList);
					adapter.notifyDataSetChanged();
					listView.stopLoadMore();
				} else {
					listView.stopLoadMore();
				}
				break;
			// Reached through refreshAccessToken, which is given this handler and code 401. The
			// reply's accessToken is stored and page one is reloaded as a first load. If parsing
			// fails, the exception is swallowed and nothing reloads.
			case 401:
				String ss = (String) msg.obj;
				JSONObject json;
				try {
					json = new JSONObject(ss);
					String a = json.getString("accessToken");
					PreferencesUtils.putValue(activity, "accessToken", a);
					loadPage(0, "1");
				} catch (Exception e) {
				}
			}
		}
	};

	public CanUseCouponPager(Activity activity) {
		super(activity);
		bitmapUtils = new BitmapUtils(activity);
	}

	/** 刷新 */
	@Override
	public void onRefresh() {
		// Shows the current time as the refresh time, then restarts from page one with
		// MSG_REFRESH.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String tim = formatter.format(date);
		LogUtils2.log("tim==" + tim);
		listView.setRefreshTime(tim);
		loadPage(1, "1");
		listView.stopLoadMore();
	}

	/** 更多加载 */
	@Override
	public void onLoadMore() {

		// 已经到最后一页的并调用onLoadMore
		if (lastPage) {
			ToastUtil.showShortToast(activity, "没有更多数据");
			listView.stopLoadMore();
		} else {
			// Asks for pageNumber plus two. For example, after a reply numbered "1" the request is
			// for page 3.
			loadPage(2, (Integer.parseInt(pageNumber) + 1) + 1 + "");
		}

	}

	/**
	 * 
	 * 加载网络请求
	 */
	public void loadPage(final int what, String number) {

		RequestParams params = NetworkUtils.getRequestParams(activity);
		// Page size is fixed at 20. The type parameter is what selects this pager's coupons.
		String urlss = ApiUrls.apiV1Url + "users/me/coupons?page=" + number
				+ "&page.size=20&type=1&ver=" + ApiUrls.platformTag;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, urlss,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Any reply, an empty one (204) included, ends a pull-down refresh.
						listView.stopRefresh();
						// A status of 0 is accepted as well as 200. Any other status only shows
						// the body as a toast, and no message reaches the handler.
						if (responseInfo.statusCode == 200
								|| responseInfo.statusCode == 0) {
							Message message = new Message();
							message.what = what;
							message.obj = responseInfo.result;
							CanUseCouponPager.this.handler.sendMessage(message);
						} else {
							ToastUtil.showShortToast(activity,
									responseInfo.result);

						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						listView.stopRefresh();
						listView.stopLoadMore();
						// A 401 is told apart from other failures only while the network is
						// available. Offline, every failure shows the same toast.
						if (NetworkUtils.isNetworkAvailable(activity)) {
							// The host must be a MineCouponActivity, or this cast throws
							// ClassCastException.
							if (error.getExceptionCode() == 401) {
								((MineCouponActivity) activity).refreshAccessToken(activity,
										handler, 401);
							} else {
								ToastUtil.showShortToast(activity, msg);
							}
						} else {
							ToastUtil.showShortToast(activity, "当前网络不好");
						}

					}
				});

	}

	@Override
	public View createView() {
		View views = View.inflate(activity, R.layout.activity_coupon_canuse_pager, null);
		listView =(XListView) views.findViewById(R.id.lv_listview);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(activity,
						CouponDetailActivity.class);
				// Position n reads coupons index n-1. The mode extra "use" is passed to the detail
				// screen.
				i.putExtra("id",coupons.get(position-1).getId());
				i.putExtra("mode", "use");
				activity.startActivity(i);
			}
		});

		return views;
	}

	public void refreshAdapter() {
		// Null until a first load or refresh with entries has built the adapter.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

}
