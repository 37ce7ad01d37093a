/*
 * Shows nearby coupons for a logged-in user, fetched in pages of 20, and opens a detail screen
 * when one is tapped. initViews sets up the list with both pull gestures off and requests the
 * first page. loadData posts the response to handler with the load type as what, and handler
 * replaces or extends beanList, the list that item clicks index into. When "logintype" is not "1",
 * no request is made and only the placeholder image is shown. onRefresh only stamps the refresh
 * time, and onLoadMore requests a further page unless the last one was reached.
 */
package com.pritalio.weizi.pager;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.CouponDetailActivity;
import com.pritalio.weizi.adapter.FavourableAdapter;
import com.pritalio.weizi.bean.ExploreFragmentFavouraleBeans;
import com.pritalio.weizi.bean.ExploreFramentFavourableBean;
import com.pritalio.weizi.fragment.BaseFragment;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.LocationHelper;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ExploreFavourablePager extends BaseFragment implements XListView.OnXListViewListener {

    private XListView listView;
    private String refreshTime;
    private FavourableAdapter adapter;
    private ImageView placeholderView;
    /**
     * The adapter is created over this list; case 0/1 assigns a new list here and case 2 appends
     * to it.
     */
    private ArrayList<ExploreFramentFavourableBean> beanList = new ArrayList<>();
    private boolean lastPage = false;
    /**
     * Set from each parsed response together with lastPage; onLoadMore reads both to decide
     * whether to request and which page.
     */
    private String pageNumber = "1";

    @Override
    public View createContentView() {
        View view = View.inflate(getActivity(), R.layout.explore_buy, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        placeholderView = (ImageView) view.findViewById(R.id.iv_place_holder);
        listView = (XListView) view.findViewById(R.id.lv_explore_favourable);
        listView.setPullLoadEnable(false);;
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        // 点击优惠券进入详情（领取）；列表有下拉头，位置减一
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CouponDetailActivity.class);
                intent.putExtra("id", beanList.get(position - 1).getFavourableCouponBean().getId());
                intent.putExtra("mode", "receive");
                startActivity(intent);
            }
        });
        loadData("1", 0);
    }

    public void loadData(String pageNum, final int loadType) {

        // The value is compared with "1" via equals, so only a stored string "1" lets the request
        // proceed; the default "-1" or any other value shows the placeholder and hides the list.
        Object loginType = PreferencesUtils.getValue(getActivity(), "logintype", "-1");
        if (!"1".equals(loginType)) {
            placeholderView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            return;
        }

        LocationHelper locationHelper = new LocationHelper(getActivity());
        locationHelper.start();
        String location = (String) PreferencesUtils.getValue(getActivity(), "location", "");
        String latitude = "";
        String Longitude = "";
        if (location != null) {
            // The stored value is split as "latitude:longitude"; without a colon both coordinates
            // are sent empty.
            if (location.contains(":")) {
                latitude = location.split(":")[0];
                Longitude = location.split(":")[1];
                // The location helper is stopped only when a location was parsed.
                locationHelper.stop();
            }
        }

        String url = ApiUrls.apiV1Url + "coupons/nearby?page="
                + pageNum + "&page.size=20&longitude=" + Longitude + "&latitude=" + latitude+"&ver="+ApiUrls.platformTag;
        LogUtils2.log("url=优惠券="+url);
        RequestParams params = NetworkUtils.getRequestParams(getActivity());
        HttpUtils utils = new HttpUtils();
        utils.configCurrentHttpCacheExpiry(5*1);//设置缓存有效时间

        utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Only status 0 or 200 reach handler; any other code posts nothing.
                if (responseInfo.statusCode == 0 || responseInfo.statusCode == 200) {
                    Message msg = Message.obtain();
                    msg.what = loadType;
                    msg.obj = responseInfo.result;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException exception, String errorMsg) {
                // Only a load-more has a footer to stop, since refresh is disabled in initViews.
                if (loadType == 2) {
                    listView.stopLoadMore();
                }

                // 没有网络的情况
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtil.showShortToast(getActivity(), "当前网络不好");

                }
            }
        });

    }

    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                case 1:

                    String jsonString = (String) msg.obj;
                    ExploreFragmentFavouraleBeans exploreFragmentFavouraleBeans = JsonParser.parseFavourableBeans(jsonString);
                    // The parsed number and list replace pageNumber and beanList for later
                    // load-more requests and item clicks.
                    pageNumber = exploreFragmentFavouraleBeans.getNumber();
                    beanList = exploreFragmentFavouraleBeans.getList();
                    // An empty first page hides the list and leaves lastPage unchanged.
                    if (beanList == null || beanList.size() == 0) {
                        placeholderView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        placeholderView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        lastPage = exploreFragmentFavouraleBeans.isLastPage();
                        updateAdapter();
                    }
                    break;
                case 2:
                    String jsonString2 = (String) msg.obj;
                    ExploreFragmentFavouraleBeans exploreFragmentFavouraleBeans2 = JsonParser.parseFavourableBeans(jsonString2);
                    pageNumber = exploreFragmentFavouraleBeans2.getNumber();
                    ArrayList<ExploreFramentFavourableBean> list = exploreFragmentFavouraleBeans2.getList();
                    // New coupons are appended to the same beanList the clicks index into; a null
                    // list from the parser would throw here.
                    beanList.addAll(list);
                    lastPage = exploreFragmentFavouraleBeans2.isLastPage();
                    adapter.notifyDataSetChanged();
                    // Stopping the footer here ends the load-more started in onLoadMore.
                    listView.stopLoadMore();
                    break;
                default:
                    break;
            }
        }
    };


    private void updateAdapter() {
        // The adapter is created on the first non-empty page, bound to beanList as it is at that
        // moment; later calls only notify it.
        if (adapter == null) {
            adapter = new FavourableAdapter(getActivity(), beanList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onRefresh() {
        // Refresh fetches nothing: it shows the current time as "yyyy-MM-dd HH:mm:ss" in the
        // header and closes the header at once.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        refreshTime = sdf.format(date);
        listView.setRefreshTime(refreshTime);
        listView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // 上拉加载
        if (lastPage) {
            // 当前为最后一页
            ToastUtil.showShortToast(getActivity(), "没有更多数据");
            listView.stopLoadMore();
        } else {

            // 有更多页面
            String valueOf = String.valueOf(Integer.parseInt(pageNumber) + 2);
            loadData(valueOf, 2);
        }
    }
}
