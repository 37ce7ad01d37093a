/*
 * Shows the current user's collected stores in a pull-to-refresh list, twenty per page, and opens
 * a store's detail screen when a row is tapped. onRefresh and onLoadMore call loadStores with a
 * page number and a message tag. The HTTP callback posts the response body to handler under that
 * tag, where it is parsed into storeBeans, lastPage and page, and the list's indicator is stopped.
 * handler overwrites page with the number the server reports, and onLoadMore adds two to it.
 * deleteStore asks the server to drop an entry, and on status 204 handler removes the item at
 * selectedPosition from the list.
 */
package com.pritalio.weizi.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.ShopDetailActivity;
import com.pritalio.weizi.adapter.StoreCollectionAdapter;
import com.pritalio.weizi.bean.MineCollectionBean;
import com.pritalio.weizi.bean.MineCollectionStoreBean;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.AppState;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.view.XListView;
import com.pritalio.weizi.view.swipepulltorefresh.util.RefreshTimeHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@SuppressLint("ValidFragment")
public class MineCollectionStoreFragment extends BaseFragment implements XListView.OnXListViewListener {
	/**
	 * Message codes for handler; loadStores takes MSG_REFRESH or MSG_LOAD_MORE as its tag and
	 * sends it back as the message code.
	 */
	private final static int MSG_DELETE = 0;
	private final static int MSG_REFRESH = 1;
	private final static int MSG_LOAD_MORE = 2;
	private XListView listView;
	private Activity activity5;
	private StoreCollectionAdapter adapter;
	private BitmapUtils bitmapUtils;
	private final int unsetPosition = -1;
	/**
	 * Holds the requested page until a reply arrives, then the page number that the reply reports.
	 */
	private String page = "1";
	private boolean lastPage = false;
	/**
	 * Index that the MSG_DELETE case removes from storeBeans; it starts as unsetPosition (-1).
	 */
	private int selectedPosition = unsetPosition;
	/**
	 * Shared with the adapter and read by the click listener, so list rows and storeBeans indexes
	 * must stay aligned.
	 */
	private ArrayList<MineCollectionStoreBean> storeBeans = new ArrayList<>();
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A tag of -1 shares the refresh path, but an empty result stops the refresh indicator
			// only when the code is MSG_REFRESH (1).
			case -1:
			case MSG_REFRESH:// 刷新
				listView.setRefreshTime(RefreshTimeHelper.getRefreshTime(activity5));
				String content = (String) msg.obj;
				MineCollectionBean data = JsonParser.parse(content, 0);
				lastPage = data.isLastPage();
				// page is taken from the reply before the empty check, so it changes even when no
				// stores come back.
				page = data.getNumber();
				//为空则不刷新
				ArrayList<MineCollectionStoreBean> storeBeanArrayList = data.getStoreBeanArrayList();
				
				// An empty or missing list keeps the stores already shown and builds no new
				// adapter.
				if (storeBeanArrayList == null||storeBeanArrayList.size() == 0){
					if (msg.what == 1)
					listView.stopRefresh();
					
				} else {
					storeBeans.clear();
					storeBeans.addAll(storeBeanArrayList);
					LogUtils2.log("刷新  size===" + storeBeans.size());
					MineCollectionStoreFragment.this.setupAdapter(msg.what);
				}
				break;
			case MSG_DELETE:
				// AppState.isNotified is true only while the removal and redraw run, and it is
				// reset to false before the case ends.
				AppState.isNotified = true;
				ToastUtil.showShortToast(activity5, "店铺删除成功");
				storeBeans.remove(selectedPosition);
				adapter.notifyDataSetChanged();
				AppState.isNotified = false;
				break;
			case MSG_LOAD_MORE://加载更多
				LogUtils2.log("进入加载更多===");
				String content2 = (String) msg.obj;
				LogUtils2.log("contnet2---===" + content2);
				MineCollectionBean data2 = JsonParser.parse(content2, 0);

				// In load-more, lastPage is read from isLastPage as in refresh.
				lastPage = data2.isLastPage();
				LogUtils2.log("numberOfElements:" + data2.getNumberOfElements());
				LogUtils2.log("lastPage===" + lastPage);
				page = data2.getNumber();
				LogUtils2.log("page=加载更多==" + page);
				
				// Appends to the same storeBeans the current adapter shows, so the notify below
				// adds the new rows.
				storeBeans.addAll(data2.getStoreBeanArrayList());
				adapter.notifyDataSetChanged();
				listView.stopLoadMore();
				break;
			
			}
		}
	};

	public MineCollectionStoreFragment(Activity activity) {
		this.activity5 = activity;
	}

	/**
	 * Rebuilds the adapter over storeBeans after each non-empty refresh and stops the refresh
	 * indicator only for MSG_REFRESH.
	 */
	private void setupAdapter(int what) {
		adapter = new StoreCollectionAdapter(activity5, storeBeans);
		listView.setAdapter(adapter);
		if (what == MSG_REFRESH) {
			listView.stopRefresh();
		}
		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		bitmapUtils = new BitmapUtils(activity5);
		bitmapUtils.configDefaultLoadingImage(R.drawable.placeholder);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected View createContentView() {
		View view = View.inflate(activity5, R.layout.fragment_mine_collection_store2, null);
		listView = (XListView) view.findViewById(R.id.listView);
		setupListView();
		return view;
	}

	private void setupListView() {
		// Draws a one-pixel red divider between rows.
		listView.setDivider(new ColorDrawable(Color.RED));
		listView.setDividerHeight(1);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity5, ShopDetailActivity.class);
				// The clicked position is lowered by one before indexing storeBeans, so position 1
				// opens the first store; that store's collection id is passed as the "id" extra.
				intent.putExtra("id", storeBeans.get(position - 1).getCollection().getId());
				startActivity(intent);
				
			}
		});
	}

	/*
	删除店铺收藏
	 */
	private void deleteStore(String storeId) {
		RequestParams params = NetworkUtils.createRequestParams(activity5);
		String url = ApiUrls.apiV1Url + "users/me/collections/" + storeId + "?ver=" + ApiUrls.platformTag;
		LogUtils2.log("url===collection store" + url);
		HttpUtils httpUtils = new HttpUtils();
		// Sets this client's HTTP cache expiry to 500 ms before the delete is sent.
		httpUtils.configCurrentHttpCacheExpiry(500);
		httpUtils.send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack <String>() {

			@Override
			public void onSuccess(ResponseInfo <String> responseInfo) {
				LogUtils2.log(" store statusCode: "+responseInfo.statusCode);
				// Only status 204 posts MSG_DELETE; any other success status shows a failure toast
				// and leaves the list unchanged.
				if (responseInfo.statusCode == 204) {
					Message msg = new Message();
					msg.what = MSG_DELETE;
					handler.sendMessage(msg);
				} else {
					ToastUtil.showShortToast(activity5, "店铺删除失败");
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failure shows a toast only when the device reports no network; any other
				// failure is silent.
				if (!NetworkUtils.isNetworkAvailable(activity5)) {
					
					ToastUtil.showShortToast(activity5, "当前网络不好");
					
				}
			}
		});
	}

	/**
	 * Sets page to pageBlow before sending; on failure, MSG_REFRESH stops the refresh indicator,
	 * MSG_LOAD_MORE stops the load indicator, and any other tag stops neither.
	 */
	public void loadStores(String pageBlow, int tag) {
		LogUtils2.log("店铺===init data ====");
		page = pageBlow;
		//拼接url
		String url = ApiUrls.apiV1Url + "users/me/collections?page=" + page + "&page.size=20&type=2&ver=" + ApiUrls.platformTag;
		LogUtils2.log("店铺===init data ====url:" + url);

		//取得http实体
		RequestParams params = NetworkUtils.createRequestParams(activity5);
		new HttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack <String>() {

			@Override
			public void onSuccess(ResponseInfo <String> responseInfo) {
				Message msg = new Message();
				msg.what = tag;
				msg.obj = responseInfo.result;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtil.showShortToast(activity5, "当前网络不好");
				if (tag == MSG_REFRESH) {
					listView.stopRefresh();
				} else if (tag == MSG_LOAD_MORE) {
					listView.stopLoadMore();
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		LogUtils2.log("进入下拉刷新");
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		RefreshTimeHelper.saveRefreshTime(activity5, format.format(new Date()));
		// A refresh always requests page "1", and a non-empty reply replaces storeBeans.
		loadStores("1", MSG_REFRESH);
	}

	@Override
	public void onLoadMore() {
		// No request is sent on the last page, so the load indicator is stopped here.
		if (lastPage){
			ToastUtil.showShortToast(activity5, "没有更多数据");
			listView.stopLoadMore();
		}else {
		// Example: if the last reply reported page "0", this asks for page "2", and the next
		// reply's number replaces page again.
		loadStores("" + (Integer.parseInt(page) + 2), MSG_LOAD_MORE);
		LogUtils2.log("====" + page + "1");
		}
	}
	
}
