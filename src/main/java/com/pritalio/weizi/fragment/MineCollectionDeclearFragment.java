package com.pritalio.weizi.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.PostCollectionAdapter;
import com.pritalio.weizi.bean.MineCollectionBean;
import com.pritalio.weizi.bean.MineCollectionDeclearBean;
import com.pritalio.weizi.bean.MinePublicCollectionItem;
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

/**
 * 我的收藏——帖子（type=1）：下拉刷新、加载更多、取消收藏，从帖子详情回来时刷新那一条
 */
@SuppressLint("ValidFragment")
public class MineCollectionDeclearFragment extends BaseFragment implements XListView.OnXListViewListener {

	/**
	 * -1 is also used as a what code for the first load and is handled like MSG_REFRESH.
	 */
	private final static int MSG_DELETE = 0;
	private final static int MSG_REFRESH = 1;
	private final static int MSG_LOAD_MORE = 2;
	private XListView listView;
	private PostCollectionAdapter adapter;
	/**
	 * Holds the requested page until a response arrives, then the server's 0-based "number". For
	 * example, request "1" returns number 0, and the next load asks for 0 + 2 = 2.
	 */
	private String page = "1";
	private boolean lastPage = false;
	private ArrayList<MineCollectionDeclearBean> declearBeans = new ArrayList<>();
	private Activity activity3;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// -1 为第一次加载，与刷新相同
			case -1:
			case MSG_REFRESH:
				listView.setRefreshTime(RefreshTimeHelper.getRefreshTime(activity3));
				MineCollectionBean data = JsonParser.parse((String) msg.obj, 2);
				// 没有收藏时应答 204、内容为空，也没有页码
				lastPage = data.isLastPage() || data.getNumber() == null;
				page = data.getNumber();
				declearBeans.clear();
				declearBeans.addAll(data.getDeclearBeanArrayList());
				LogUtils2.log("收藏==帖子 size===" + declearBeans.size());
				// Builds a fresh adapter on every refresh and binds its delete and like listeners
				// again.
				setupAdapter();
				listView.stopRefresh();
				listView.setPullLoadEnable(!lastPage);
				break;
			case MSG_LOAD_MORE:
				MineCollectionBean more = JsonParser.parse((String) msg.obj, 2);
				lastPage = more.isLastPage();
				page = more.getNumber();
				declearBeans.addAll(more.getDeclearBeanArrayList());
				adapter.notifyDataSetChanged();
				listView.stopLoadMore();
				listView.setPullLoadEnable(!lastPage);
				break;
			case MSG_DELETE:
				ToastUtil.showShortToast(activity3, "取消收藏成功");
				// Unboxing to int selects remove(int index) rather than remove(Object).
				declearBeans.remove((int) (Integer) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	public MineCollectionDeclearFragment(Activity activity) {
		this.activity3 = activity;
	}

	@Override
	protected View createContentView() {
		View view = View.inflate(activity3, R.layout.fragment_mine_collection_store2, null);
		listView = (XListView) view.findViewById(R.id.listView);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		// The data may arrive before the view is created; the existing adapter is attached again
		// here.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		return view;
	}

	private void setupAdapter() {
		adapter = new PostCollectionAdapter(activity3, declearBeans);
		adapter.setDeleteListener(new PostCollectionAdapter.OnDeleteClickListener() {
			@Override
			public void onDeleteClicked(int position) {
				deleteCollection(position);
			}
		});
		adapter.setLikeListener(new PostCollectionAdapter.OnLikeClickListener() {
			@Override
			public void onLikeChanged(int position, String isLike, String likeCount) {
				// Updates the bean in place so the next redraw shows the new like state and count.
				MinePublicCollectionItem item = declearBeans.get(position).getCollectionDeclearBean();
				item.setIslike(isLike);
				item.getMinePublisCollectionBean().setLikenum(likeCount);
				adapter.notifyDataSetChanged();
			}
		});
		listView.setAdapter(adapter);
	}

	/**
	 * 取数据：tag 作为 msg.what 带回，-1 与 MSG_REFRESH 替换列表，MSG_LOAD_MORE 追加
	 */
	public void loadCollections(String pageBlow, final int tag) {
		page = pageBlow;
		String url = ApiUrls.apiV1Url + "users/me/collections?page=" + page + "&page.size=20&type=1&ver=" + ApiUrls.platformTag;
		RequestParams params = NetworkUtils.createRequestParams(activity3);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(500);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Message msg = new Message();
				msg.what = tag;
				msg.obj = responseInfo.result;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtil.showShortToast(activity3, "当前网络不好");
				// A failed -1 (first load) stops the refresh indicator, like MSG_REFRESH.
				if (tag == MSG_LOAD_MORE) {
					listView.stopLoadMore();
				} else {
					listView.stopRefresh();
				}
			}
		});
	}

	/**
	 * 取消收藏（以帖子 id），成功（204）后移除这一条
	 */
	private void deleteCollection(final int position) {
		// The collection is deleted by post id, not by a collection id.
		String postId = declearBeans.get(position).getCollectionDeclearBean().getMinePublisCollectionBean().getId();
		String url = ApiUrls.apiV1Url + "users/me/collections/" + postId + "?ver=" + ApiUrls.platformTag;
		RequestParams params = NetworkUtils.createRequestParams(activity3);
		new HttpUtils().send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Only 204 counts as success; any other status shows the failure toast and keeps
				// the row.
				if (responseInfo.statusCode == 204) {
					Message msg = new Message();
					msg.what = MSG_DELETE;
					// The row removed is the position passed in at click time.
					msg.obj = position;
					handler.sendMessage(msg);
				} else {
					ToastUtil.showShortToast(activity3, "取消收藏失败");
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtil.showShortToast(activity3, "当前网络不好");
			}
		});
	}

	/**
	 * 帖子详情返回后：详情页改的是同一条（AppState.minePublicCollection），已取消收藏的移除，其余重画
	 */
	public void refreshItem(int position) {
		MinePublicCollectionItem item = AppState.minePublicCollection;
		// With no pending item or an out-of-range position, the list is left alone and
		// AppState.minePublicCollection stays set.
		if (item != null && position >= 0 && position < declearBeans.size()) {
			// "0" means the detail page removed it from the collection.
			if ("0".equals(item.getIscollection())) {
				declearBeans.remove(position);
			} else {
				declearBeans.set(position, new MineCollectionDeclearBean(item));
			}
			// Cleared so a later return from detail does not apply it again.
			AppState.minePublicCollection = null;
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		RefreshTimeHelper.saveRefreshTime(activity3, format.format(new Date()));
		loadCollections("1", MSG_REFRESH);
	}

	@Override
	public void onLoadMore() {
		if (lastPage) {
			listView.stopLoadMore();
			ToastUtil.showShortToast(activity3, "没有更多数据");
		} else {
			// number 从 0 开始，下一页为 number + 2
			loadCollections("" + (Integer.parseInt(page) + 2), MSG_LOAD_MORE);
		}
	}
}
