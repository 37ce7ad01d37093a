/*
 * Shows nearby stores in an XListView, two per row, fetching 20 per page from the nearby-stores
 * API with the last stored location. loadPage sends the request, and its callback posts the raw
 * JSON to messageHandler tagged 0 for the first load, 1 for a refresh or 2 for load-more. Cases 0
 * and 1 parse the page, rebuild the row list through groupIntoPairs and attach a new StoreAdapter.
 * Case 2 appends rows to the same list and notifies the adapter. The XListView listener methods
 * onRefresh and onLoadMore start the mode 1 and mode 2 loads.
 */
package com.pritalio.weizi.pager;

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
import com.pritalio.weizi.adapter.StoreAdapter;
import com.pritalio.weizi.bean.ExploreFragmentStoreBean;
import com.pritalio.weizi.bean.ExploreFragmentStoreBeanTwo;
import com.pritalio.weizi.bean.ExploreFragmentStoreBeans;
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

public class ExploreStorePager extends BaseFragment implements XListView.OnXListViewListener{

    private ExploreFragmentStoreBeans storeBeans;
    /**
     * Stores of the latest first page, replaced on each successful mode 0 or 1 load that has
     * stores.
     */
    private ArrayList<ExploreFragmentStoreBean> storeList = new ArrayList<ExploreFragmentStoreBean>();
    /**
     * Rows shown by the adapter, each holding one or two stores. Case 2 appends to this same list
     * before calling notifyDataSetChanged.
     */
    private ArrayList<ExploreFragmentStoreBeanTwo> storePairs = new ArrayList<ExploreFragmentStoreBeanTwo>();
    private XListView listView;
    private StoreAdapter adapter;
    private boolean firstPage = true;
    /**
     * Set from each parsed response; when true, onLoadMore shows a toast and stops instead of
     * sending a request.
     */
    private boolean lastPage = false;
    /**
     * Page number string from the latest parsed response; onLoadMore requests this value plus two.
     */
    private String pageNumber = "1";
    @Override
    public View createContentView() {
        View view = View.inflate(getActivity(), R.layout.explore_fragment_store_page2,null);
        initViews(view);
        return view;
    }
    private void initViews(View view) {
        listView = (XListView) view.findViewById(R.id.lv_store);
        // Enables the pull-up load-more footer, which calls onLoadMore on this listener.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        loadPage("1",0);
    }
    //网络请求页码数据
    public void loadPage(String page,final int what){
        // Modes 0 and 1 fetch the first page, so the page number is reset before the response
        // arrives; mode 2 keeps it.
        if (what==0||what==1){
            pageNumber="1";
        }
        // Location is read from the location preference as "latitude:longitude". Without a colon,
        // both parameters are sent empty.
        LocationHelper locationHelper = new LocationHelper(getActivity());
        locationHelper.startLocating();
        String location = (String) PreferencesUtils.getValue(getActivity(), "location", "");
        String latitude = "";
        String longitude = "";
        if (location.contains(":")){
            latitude = location.split(":")[0];
            longitude = location.split(":")[1];
        }
        locationHelper.stopLocating();
        RequestParams params = NetworkUtils.createRequestParams(getActivity());
        String url = ApiUrls.apiV1Url+"stores/nearby?page="+page+"&page.size=20&longitude="+longitude+"&latitude="+latitude+"&ver="+ApiUrls.platformTag;
        LogUtils2.log("url=="+url);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,url,params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils2.log("-----"+responseInfo.statusCode);
                // Status 200 or 0 is treated as success. Any other status stops only a load-more
                // footer and shows a bad-network toast.
                if (200 == responseInfo.statusCode||responseInfo.statusCode==0){//请求正确返回
                    Message message = new Message();
                    message.obj = responseInfo.result;
                    message.what = what;
                    messageHandler.sendMessage(message);
                }else {
                    if (what==2){
                        listView.stopLoadMore();
                    }
                    ToastUtil.showShortToast(getActivity(),"当前网络不好");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The refresh header was already stopped in onRefresh, so only a load-more footer
                // needs stopping here. The toast appears only when offline.
                if (what==2){
                    listView.stopLoadMore();
                }
                if (!NetworkUtils.isNetworkAvailable(getActivity())){
                    ToastUtil.showShortToast(getActivity(),"当前网络不好");
                }
            }
        });
    }
    //消息机制
    private Handler messageHandler = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){
                case 0:
                case 1:
                    String p0 = (String) msg.obj;
                    if (p0!=null){
                        storeBeans = JsonParser.parseStoreBeans(p0);
                        firstPage = storeBeans.getFirstPage();
                        lastPage = storeBeans.isLastPage();
                        pageNumber = storeBeans.getNumber();
                        ArrayList<ExploreFragmentStoreBean> list = storeBeans.getList();
                        if (list != null && list.size() != 0) {
                            // Only a refresh stops the header here, and only when the page has
                            // stores. An empty first page leaves the list and adapter as they
                            // were.
                            if (msg.what==1){
                                listView.stopRefresh();
                            }
                            storeList.clear();
                            storeList.addAll(list);
                            storePairs.clear();
                            // Rows are rebuilt from the whole first page, then a new adapter is
                            // attached over storePairs.
                            ArrayList<ExploreFragmentStoreBeanTwo> p = groupIntoPairs(storeList);
                            storePairs.clear();
                            storePairs.addAll(p);
                            setupAdapter(storePairs);
                        }
                    }
                    break;
                case 2:
                    String p = (String) msg.obj;
                    if (p!=null) {
                        storeBeans = JsonParser.parseStoreBeans(p);
                        firstPage = storeBeans.getFirstPage();
                        lastPage = storeBeans.isLastPage();
                        pageNumber = storeBeans.getNumber();
                        ArrayList<ExploreFragmentStoreBean> list = storeBeans.getList();
                        if (list != null && list.size() != 0) {
                            // Requires adapter from an earlier successful mode 0 or 1 load, since
                            // this path only notifies it.
                            listView.stopLoadMore();
                            ArrayList<ExploreFragmentStoreBeanTwo> p2 = groupIntoPairs(list);
                            storePairs.addAll(p2);
                            adapter.notifyDataSetChanged();

                        } else {
                            listView.stopLoadMore();
                            ToastUtil.showShortToast(getActivity(), "没有更多数据");
                        }
                    }else {
                        listView.stopLoadMore();
                        ToastUtil.showShortToast(getActivity(),"没有更多数据");
                    }
                    break;
            }
        }
    };
    //商家成对
    private ArrayList<ExploreFragmentStoreBeanTwo> groupIntoPairs(ArrayList<ExploreFragmentStoreBean> list){
        // Groups stores two per row in order, and an odd count ends with a one-store row. Example:
        // 5 stores give rows (0,1), (2,3) and (4); 4 stores give (0,1) and (2,3); an empty list
        // takes the even branch and gives no rows.
        ArrayList<ExploreFragmentStoreBeanTwo> p = new ArrayList<ExploreFragmentStoreBeanTwo>();
        if (list.size()%2==0){
            for (int i = 0; i < list.size() / 2; i++) {
                ExploreFragmentStoreBeanTwo pair = new ExploreFragmentStoreBeanTwo();
                ArrayList<ExploreFragmentStoreBean> two = new ArrayList<ExploreFragmentStoreBean>();
                two.add(list.get(i*2));
                two.add(list.get(i*2+1));
                pair.setList(two);
                p.add(pair);
            }
        }else {
            for (int i = 0; i < list.size() / 2; i++) {
                ExploreFragmentStoreBeanTwo pair = new ExploreFragmentStoreBeanTwo();
                ArrayList<ExploreFragmentStoreBean> two = new ArrayList<ExploreFragmentStoreBean>();
                two.add(list.get(i*2));
                two.add(list.get(i*2+1));
                pair.setList(two);
                p.add(pair);
            }
            ExploreFragmentStoreBeanTwo beantwo = new ExploreFragmentStoreBeanTwo();
            ArrayList<ExploreFragmentStoreBean> lastList = new ArrayList<ExploreFragmentStoreBean>();
            lastList.add(list.get(list.size()-1));
            beantwo.setList(lastList);
            p.add(beantwo);
        }
        return p;
    }
    //适配器适配
    private void setupAdapter(ArrayList<ExploreFragmentStoreBeanTwo> p){
        // A new adapter is created on each call, replacing any previous one on the list view.
        adapter = new StoreAdapter(getActivity(),p);
        listView.setAdapter(adapter);
    }
    @Override
    public void onRefresh() {
        // The header shows the refresh moment formatted as yyyy-MM-dd HH:mm:ss. It is stopped at
        // once, before the request returns.
        Date date = new Date(System.currentTimeMillis());
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        listView.setRefreshTime(time);
        listView.stopRefresh();
        loadPage("1",1);
    }

    @Override
    public void onLoadMore() {
        if (lastPage){
            ToastUtil.showShortToast(getActivity(),"没有更多数据");
            listView.stopLoadMore();
        }else {
            // Example: pageNumber "1" requests page "3". parseInt throws if the stored number is
            // not numeric.
            int page = Integer.parseInt(pageNumber);
            int next = page+2;
            String np = ""+next;
            loadPage(np,2);
        }
    }
}
