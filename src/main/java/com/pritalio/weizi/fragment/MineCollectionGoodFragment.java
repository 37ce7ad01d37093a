/*
 * Shows the current user's collected goods in a pull-to-refresh list, loaded twenty per page.
 * onRefresh and onLoadMore call loadGoods with a page number and a message tag. The HTTP callback
 * posts the response body to handler under that tag. handler parses the body, updates the shared
 * goodBeans list, lastPage and the adapter, and stops the list's indicator. deleteGood asks the
 * server to drop one entry, and on status 204 handler removes the item at selectedPosition;
 * handler relies on listView having been set by createContentView before any reply arrives.
 */
package com.pritalio.weizi.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.pritalio.weizi.adapter.GoodCollectionAdapter;
import com.pritalio.weizi.bean.MineCollectionBean;
import com.pritalio.weizi.bean.MineCollectionGoodBean;
import com.pritalio.weizi.utils.ApiUrls;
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
public class MineCollectionGoodFragment extends BaseFragment implements XListView.OnXListViewListener{

	/**
	 * Message codes that handler switches on; loadGoods also takes MSG_REFRESH or MSG_LOAD_MORE as
	 * its tag and uses it as the message code.
	 */
	private final static int MSG_DELETE = 0;
	private final static int MSG_REFRESH = 1;
	private final static int MSG_LOAD_MORE = 2;
	private XListView listView;
	private GoodCollectionAdapter adapter;
	private BitmapUtils bitmapUtils;
	private final int unsetPosition = -1;
	/**
	 * Page number kept as a decimal string, exactly as sent in the query; onLoadMore parses it and
	 * adds one.
	 */
	private String page = "1";
	private boolean lastPage = false;
	/**
	 * Index of the item that the MSG_DELETE case removes from goodBeans; it starts as
	 * unsetPosition (-1).
	 */
	private int selectedPosition = unsetPosition;
	/**
	 * Backing list shared with the adapter that setupAdapter builds, so any change here shows once
	 * notifyDataSetChanged runs.
	 */
	private ArrayList<MineCollectionGoodBean> goodBeans = new ArrayList<>();
	/**
	 * Receives the tagged results that loadGoods and deleteGood post as Messages and applies them
	 * to the list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A tag of -1 takes the refresh path too, but setupAdapter stops the refresh indicator
			// only for MSG_REFRESH.
			case -1:
			case MSG_REFRESH:// 刷新
				// Shows the time that onRefresh saved just before it sent the request.
				listView.setRefreshTime(RefreshTimeHelper.getRefreshTime(activity4));
				String content = (String) msg.obj;
				MineCollectionBean data = JsonParser.parse(content, 1);
				ArrayList<MineCollectionGoodBean> goodBeanArrayList = data.getGoodBeanArrayList();
				lastPage = data.isLastPage();
				// A null or empty list clears the current items, and the adapter is rebuilt over
				// the empty list.
				MineCollectionGoodFragment.this.goodBeans.clear();
				if (goodBeanArrayList!=null&&goodBeanArrayList.size()!=0){
					MineCollectionGoodFragment.this.goodBeans.addAll(goodBeanArrayList);
					LogUtils2.log("收藏==商品:" + content);
				}
				setupAdapter(msg.what);
				break;
			case MSG_DELETE:
				ToastUtil.showShortToast(activity4,"商品删除成功");
				// Reached only after the server answered 204; the message carries no body.
				MineCollectionGoodFragment.this.goodBeans.remove(selectedPosition);
				adapter.notifyDataSetChanged();
				break;
			case MSG_LOAD_MORE://加载更多
				LogUtils2.log("进入加载更多===");
				String content2 = (String) msg.obj;
				LogUtils2.log("contnet2---===" + content2);
				MineCollectionBean data2 = JsonParser.parse(content2, 1);
				
				// onLoadMore stops requesting further pages while lastPage is true.
				lastPage = data2.isLastPage();
				LogUtils2.log("numberOfElements:"+data2.getNumberOfElements());
				LogUtils2.log("lastPage===" + lastPage);
				// page keeps the page just requested (the server's number counts from 0), and
				// onLoadMore derives the next request from it.
				LogUtils2.log("page=加载更多==" + page);
				ArrayList<MineCollectionGoodBean> listMore = data2.getGoodBeanArrayList();
				// An empty or missing page leaves goodBeans unchanged and only ends the load
				// indicator.
				if (listMore==null||listMore.size()==0){
					ToastUtil.showShortToast(activity4, "没有更多数据");
					listView.stopLoadMore();
				}else {
				LogUtils2.log("listMore ===" + listMore);
				MineCollectionGoodFragment.this.goodBeans.addAll(listMore);
				MineCollectionGoodFragment.this.adapter.notifyDataSetChanged();
				listView.stopLoadMore();
				}
				break;
			}
		}
	};
	private Activity activity4;

	public MineCollectionGoodFragment(Activity activity){
		this.activity4 = activity;

	}


	/**
	 * Builds a fresh adapter over goodBeans on each refresh; load-more and delete reuse it and
	 * call notifyDataSetChanged instead.
	 */
	private void setupAdapter(int what) {
		adapter = new GoodCollectionAdapter(activity4,goodBeans);
			listView.setAdapter(adapter);
		if (what ==MSG_REFRESH){
			listView.stopRefresh();
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Image loader that shows the placeholder drawable while an image is loading.
		bitmapUtils = new BitmapUtils(activity4);
		bitmapUtils.configDefaultLoadingImage(R.drawable.placeholder);
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}


	@Override
	protected View createContentView() {
		// Inflates the list layout and sets listView, which handler and the failure callbacks
		// later use.
		View view = View.inflate(activity4, R.layout.fragment_mine_collection_store2, null);
		listView = (XListView) view.findViewById(R.id.listView);
		setupListView(listView);
		return view;
	}
	
	private void setupListView(XListView listView) {
		// Routes pull-down to onRefresh and pull-up to onLoadMore on this fragment.
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	/**
	 * Stores pageBlow in page before sending, so page holds the requested number even if the
	 * request fails; on failure, MSG_LOAD_MORE stops the load indicator and any other tag stops
	 * the refresh indicator.
	 */
	public void loadGoods(String pageBlow,int tag) {
		LogUtils2.log(" 商品 ===init data ====");
		page = pageBlow;
		//拼接url
		String url = ApiUrls.apiV1Url+"users/me/collections?page="+page+"&page.size=20&type=3&ver="+ApiUrls.platformTag;
		
		RequestParams params = NetworkUtils.createRequestParams(activity4);
		new HttpUtils().send(HttpRequest.HttpMethod.GET,url, params, new RequestCallBack <String>() {

			@Override
			public void onSuccess(ResponseInfo <String> responseInfo) {
				Message msg = new Message();
				msg.what = tag;
				msg.obj = responseInfo.result;
				handler.sendMessage(msg );
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtil.showShortToast(activity4, "当前网络不好");
				if (tag == MSG_LOAD_MORE) {
					listView.stopLoadMore();
				} else {
					listView.stopRefresh();
				}
			}
		});
	}
	
	/*
	 * 删除商品收藏
	 */
	private void deleteGood(String goodId){
		RequestParams params = NetworkUtils.createRequestParams(activity4);
		String url  = ApiUrls.apiV1Url +"users/me/collections/"+goodId+"?ver="+ApiUrls.platformTag;
		new HttpUtils().send(HttpRequest.HttpMethod.DELETE,url, params, new RequestCallBack <String>() {

			@Override
			public void onSuccess(ResponseInfo <String> responseInfo) {
				// Only status 204 counts as a successful delete and posts MSG_DELETE; any other
				// success status shows a failure toast.
				if (responseInfo.statusCode == 204){
					Message msg = new Message();
					msg.what =MSG_DELETE;
					handler.sendMessage(msg );
				}else {
					ToastUtil.showShortToast(activity4, "商品删除失败");
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtil.showShortToast(activity4, "当前网络不好");
			}
		});
	}

	@Override
	public void onRefresh() {
		LogUtils2.log("进入下拉刷新");
		// Saves the current time as month-day hour:minute, which handler shows when the reply
		// arrives.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		RefreshTimeHelper.saveRefreshTime(activity4,format.format(new Date()));
		
		// A refresh always requests page "1", and handler replaces goodBeans with that page.
		loadGoods("1",MSG_REFRESH);
		
	}

	@Override
	public void onLoadMore() {
		// Example: after a refresh (page "1"), load-more asks for "2", then "3", for as long as
		// lastPage stays false.
		if (lastPage){
			ToastUtil.showShortToast(activity4,"没有更多数据");
		}else {
			loadGoods(""+(Integer.parseInt(page)+1),MSG_LOAD_MORE);
			LogUtils2.log("===="+page+"1");
		}
	}
	
}
