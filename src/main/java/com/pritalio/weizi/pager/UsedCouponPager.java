/*
 * Shows a paged list of the user's coupons fetched with type=2, with pull to refresh, loading of
 * further pages and opening a coupon's detail in "used" mode. createView wires the list to this
 * listener. loadPage sends a GET request and posts the body to the handler under the caller's
 * message code. The handler merges the reply into coupons and updates pageNumber and lastPage,
 * which onLoadMore reads. The refresh indicator is stopped in onRefresh and in the handler, not in
 * the HTTP callbacks.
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
import com.pritalio.weizi.adapter.ExploreCouponAdapter;
import com.pritalio.weizi.bean.ExploreFragmentFavourableCouponBean;
import com.pritalio.weizi.bean.MineFragmentFavourableBean;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class UsedCouponPager extends ActivityPager implements XListView.OnXListViewListener {

	private XListView listView;

	/**
	 * Backing list for the adapter. MSG_LOAD replaces this reference, while refresh and load-more
	 * change it in place.
	 */
	private ArrayList<ExploreFragmentFavourableCouponBean> coupons = new ArrayList<>();

	/**
	 * Public, so code outside the pager can reach it. It is built with third argument 1 on first
	 * load and 2 on refresh.
	 */
	public ExploreCouponAdapter adapter;

	// 图片加载工具
	private BitmapUtils bitmapUtils;

	private final int MSG_LOAD = 0x00;

	private final int MSG_REFRESH = 0x01;

	private final int MSG_MORE = 0x02;

	/**
	 * Set only by refresh and load-more replies and read by onLoadMore to decide whether to
	 * request again.
	 */
	private boolean lastPage;
	/**
	 * Last page number handled, as text. onLoadMore parses it, so it must be numeric.
	 */
	private String pageNumber = "1";

	/**
	 * Bound to the thread that constructs the pager, so list changes run there and not in the HTTP
	 * callbacks.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_LOAD:
				String load = (String) msg.obj;
				MineFragmentFavourableBean bean = JsonParser.parseMineFavourable(load);
				// The adapter is created only when this first page has entries, so refreshAdapter
				// does nothing before then.
				coupons = bean.getList();
				if (null != coupons && coupons.size() != 0) {
					// 设置数据前记录页码
					pageNumber = bean.getNumber();
					adapter = new ExploreCouponAdapter(activity, coupons, 1);
					listView.setAdapter(adapter);
				}
				break;
			case MSG_REFRESH:
				String loadMore = (String) msg.obj;
				MineFragmentFavourableBean bean1 = JsonParser.parseMineFavourable(loadMore);
				ArrayList<ExploreFragmentFavourableCouponBean> dd = bean1
						.getList();

				// 设置数据前记录页码
				pageNumber = bean1.getNumber();
				lastPage = bean1.isLastPage();
				coupons.clear();
				coupons.addAll(dd);
				adapter = new ExploreCouponAdapter(activity, coupons, 2);
				listView.setAdapter(adapter);
				// Stops the pull-down indicator once the reply is applied.
				listView.stopRefresh();

				break;
			case MSG_MORE:
				String mResult = (String) msg.obj;
				MineFragmentFavourableBean mBean = JsonParser.parseMineFavourable(mResult);
				ArrayList<ExploreFragmentFavourableCouponBean> mList = mBean
						.getList();

				// 设置数据前记录页码
				pageNumber = mBean.getNumber();
				lastPage = mBean.isLastPage();
				coupons.addAll(mList);
				adapter.notifyDataSetChanged();
				listView.stopLoadMore();
				break;
			// Token reply from refreshAccessToken. The new accessToken is stored and page one is
			// reloaded as a first load. A parse failure is swallowed and nothing reloads.
			case 401:
				String s = (String) msg.obj;
				JSONObject json;
				try {
					json = new JSONObject(s);
					String a = json.getString("accessToken");
					PreferencesUtils.putValue(activity, "accessToken", a);
					loadPage(0, "1");
				} catch (Exception e) {
				}
			}
		}
	};

	public UsedCouponPager(Activity activity) {
		super(activity);
		bitmapUtils = new BitmapUtils(activity);
		// Images that fail to load show the placeholder drawable.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.placeholder);
	}

	/** 刷新 */
	@Override
	public void onRefresh() {
		// Shows the current time, requests page one with MSG_REFRESH and stops the indicator at
		// once, before the reply arrives.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String tim = formatter.format(date);
		listView.setRefreshTime(tim);
		loadPage(1, "1");
		listView.stopRefresh();
	}

	/** 更多加载 */
	@Override
	public void onLoadMore() {

		// 已经到最后一页的并调用onLoadMore
		if (lastPage) {
			ToastUtil.showShortToast(activity, "没有更多数据");
			listView.stopLoadMore();
		} else {
			// Asks for pageNumber plus two. For example, page 3 follows a reply numbered "1".
			loadPage(2, (Integer.parseInt(pageNumber) + 1) + 1 + "");
		}
	}

	/**
	 * 
	 * 加载网络请求
	 */
	public void loadPage(final int what, String pager) {

		RequestParams params = NetworkUtils.getRequestParams(activity);
		// Twenty coupons per page. type=2 selects this pager's set.
		String urls = ApiUrls.apiV1Url + "users/me/coupons?page=" + pager
				+ "&page.size=20&type=2&ver=" + ApiUrls.platformTag;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, urls,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Only status 200 or 0 reaches the handler. Any other status shows the
						// body as a toast.
						if (responseInfo.statusCode == 200
								|| responseInfo.statusCode == 0) {
							Message message = new Message();
							message.what = what;
							message.obj = responseInfo.result;
							UsedCouponPager.this.handler.sendMessage(message);
						} else {
							ToastUtil.showShortToast(activity,
									responseInfo.result);

						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Only the load-more footer is reset here. onRefresh has already stopped
						// the refresh indicator.
						listView.stopLoadMore();
						if (NetworkUtils.isNetworkAvailable(activity)) {
							// Requires the host to be a MineCouponActivity, or the cast throws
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
		listView = (XListView) views.findViewById(R.id.lv_listview);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(activity,
						CouponDetailActivity.class);
				// Position n maps to coupons index n-1. The mode extra is "used" here.
				i.putExtra("id",coupons.get(position-1).getId());
				i.putExtra("mode", "used");
				activity.startActivity(i);
			}
		});
		return views;
	}

	public void refreshAdapter() {
		// Stays null until a first load with entries has built the adapter.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

}
