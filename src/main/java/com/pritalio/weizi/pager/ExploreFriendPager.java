/*
 * Shows nearby users in a two-column pull-to-refresh grid, fetching 20 per page from the
 * nearby-users API with the last stored location. loadPage sends the request, and its callbacks
 * post the raw JSON to messageHandler, tagged 0 or 1 to replace the list, 2 to append, or 499 on
 * failure. The handler parses each page, saves every non-empty page to a friendjson file and its
 * number to the friendPage preference, and on 499 replays those files through case 500 while no
 * load has finished. A 401 goes through MainActivity.handleAuthError and comes back as case 401,
 * which stores a new token and reloads.
 */
package com.pritalio.weizi.pager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.MainActivity;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.ExplorFragmentFriendAdapter;
import com.pritalio.weizi.bean.ExploreFragmentFriendBean;
import com.pritalio.weizi.bean.ExploreFramentFriendBeans;
import com.pritalio.weizi.file.FileReaderThread;
import com.pritalio.weizi.file.FileWriterThread;
import com.pritalio.weizi.fragment.BaseFragment;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.JsonCacheChecker;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.LocationHelper;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ToastUtil;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ExploreFriendPager extends BaseFragment{
    private XRecyclerView recyclerView;
    public ExplorFragmentFriendAdapter adapter ;
    private ArrayList<ExploreFragmentFriendBean> friendList ;
    private ExploreFramentFriendBeans friendBeans ;
    private ExecutorService executor;
    /**
     * Last-page flag from the latest parsed response; when true, load-more stops instead of
     * sending a request.
     */
    private boolean lastPage = false;
    /**
     * Page number string of the latest parsed response, reset to "1" by loadPage for modes 0 and
     * 1; load-more requests this value plus two.
     */
    private String pageNumber = "0";
    /**
     * Highest saved page number, read from the friendPage preference on a failed request; it caps
     * which cache files case 499 reads.
     */
    private int maxPage ;
    /**
     * Number of the next friendjsonN.json file to read offline: set to the response number plus
     * one, reset to 0 on refresh, advanced by case 500.
     */
    private int nextPage = 0 ;
    private ImageView placeHolder;
    /**
     * True after a pull-to-refresh and false after a load-more; case 499 reads the cache only
     * while it is false, and onFailure shows the network toast only while it is true.
     */
    private boolean refreshing = false;
    /**
     * Set on every successful response and on failures while the network is up; nothing sets it
     * back to false, so cache replay can only happen before any load has finished.
     */
    private boolean loadFinished = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.explore_fragment_favourable_page,null);
        initViews(view);
        return view;
    }

    /**
     * This page builds its view in onCreateView instead, so this returns null.
     */
    @Override
    protected View createContentView() {
        return null ;
    }


    private void initViews(View v) {
        placeHolder = (ImageView) v.findViewById(R.id.iv_place_holder);
        recyclerView = (XRecyclerView) v.findViewById(R.id.explore_people_recycleView);
        adapter = new ExplorFragmentFriendAdapter(getActivity()) ;
        // Span count 2 puts the users in two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(adapter);

        // Runs the file writer and reader threads off the main thread.
        executor = Executors.newCachedThreadPool();
        loadPage("1", 0);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                // Offline replay starts again from friendjson0.json, the name the first page is
                // saved under.
                nextPage = 0;
                loadPage("1", 0);

            }

            @Override
            public void onLoadMore() {
                if (lastPage) {
                    recyclerView.setLoadingMoreEnabled(false);
                    recyclerView.loadMoreComplete();
                } else {
                    refreshing = false;
                    // Example: after a response numbered "1", this requests page "3". parseInt
                    // throws if pageNumber is not numeric.
                    String page = String.valueOf(Integer.parseInt(pageNumber) + 2);
                    loadPage(page, 2);
                }
            }
        });
    }
    //获取网络数据
    public void loadPage(String page, final int what) {

        // Modes 0 and 1 load the first page, so the page number is reset before the response
        // arrives; mode 2 keeps it.
        if (what == 0||what==1) {
            pageNumber = "1";
        }
        LocationHelper locationHelper = new LocationHelper(getActivity());
        locationHelper.startLocating();
        // The preference is read as "latitude:longitude", e.g. "30.5:114.3" gives latitude "30.5"
        // and longitude "114.3". Without a colon, both are sent as empty parameters. The helper is
        // stopped right after, so this request uses the value already stored.
        String location = (String) PreferencesUtils.getValue(getActivity(), "location", "");
        String latitude = "";
        String longitude = "";
        if (location.contains(":")) {
            latitude = location.split(":")[0];
            longitude = location.split(":")[1];
        }
        locationHelper.stopLocating();
        RequestParams params = NetworkUtils.createRequestParams(getActivity());
        String url = ApiUrls.apiV1Url + "users/me/nearby?page=" + page + "&page.size=20&longitude=" + longitude + "&latitude=" + latitude + "&ver=" + ApiUrls.platformTag;
        HttpUtils http = new HttpUtils();
        http.configDefaultHttpCacheExpiry(50L);
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Both indicators are stopped before the status check, so neither spinner is left
                // running by this request.
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
                loadFinished = true;
                // Status 200 or 0 counts as success. Any other status posts nothing, leaving the
                // list as it was.
                if (200 == responseInfo.statusCode||responseInfo.statusCode==0) {//请求正确返回
                    Message message = new Message();
                    message.obj = responseInfo.result;
                    // The load mode travels in what, so the handler knows whether to replace or
                    // append.
                    message.what = what;
                    messageHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
                // friendPage holds the last page number saved by a successful load, defaulting to
                // "0", and becomes the upper bound for cache replay.
                String p = (String) PreferencesUtils.getValue(getActivity(), "friendPage", "0");
                maxPage = Integer.parseInt(p);
                // Asks the handler to try the cache. Case 499 acts only while loadFinished is
                // still false, so once any load has finished, a failure shows nothing from disk.
                messageHandler.sendEmptyMessage(499);
                if (NetworkUtils.isNetworkAvailable(getActivity())){
                    loadFinished = true;
                }
                // handleAuthError receives messageHandler and 401. Case 401 of the handler expects
                // msg.obj to be JSON carrying accessToken.
                if (401 == error.getExceptionCode()) {
                    LogUtils2.log("探索朋友重新掉登录======");
                    MainActivity activity = (MainActivity) getActivity();
                    MainActivity.handleAuthError(getActivity(), messageHandler, 401);
                } else if (!NetworkUtils.isNetworkAvailable(getActivity())&&refreshing){
                    ToastUtil.showShortToast(getActivity(), "请检查网络");

                }
            }
        });
    }

    //消息机制
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://请求下拉刷新数据
                case 1:
                    // The adapter is cleared before the null check, so a null result leaves the
                    // grid empty.
                    adapter.clearItems();
                    String p0 = (String) msg.obj;
                    if (p0 != null) {
                        friendBeans = JsonParser.parseFriendBeans(p0);
                        lastPage = friendBeans.isLastPage();
                        pageNumber = friendBeans.getNumber();
                        // Example: number "0" sets nextPage to 1, so offline replay would continue
                        // with friendjson1.json.
                        int page = Integer.parseInt(pageNumber);
                        nextPage = page+1;
                        friendList = friendBeans.getFriendBeanArrayList();
                        if (friendList != null && friendList.size() != 0) {
                            if (pageNumber!=null){
                                // This saved number is what onFailure reads back as maxPage.
                                PreferencesUtils.putValue(getActivity(),"friendPage",pageNumber);
                            }
                            byte[] data0 = p0.getBytes();
                            // The first page is always cached under index 0 whatever its number,
                            // matching the nextPage reset in onRefresh.
                            String filename = "friendjson0.json";
                            FileWriterThread fileWriterThread = new FileWriterThread(data0, filename);
                            executor.execute(fileWriterThread);
                            // The placeholder image shows only when the first page has no users.
                            placeHolder.setVisibility(View.GONE);
                            adapter.addItems(friendList);

                        }else {
                            placeHolder.setVisibility(View.VISIBLE);
                        }

                    }
                    break;
                case 2://请求加载更多数据
                    String p = (String) msg.obj;
                    if (p != null) {
                        friendBeans = JsonParser.parseFriendBeans(p);
                        lastPage = friendBeans.isLastPage();
                        pageNumber = friendBeans.getNumber();
                        int page = Integer.parseInt(pageNumber);
                        nextPage = page+1;
                        ArrayList<ExploreFragmentFriendBean> list = friendBeans.getFriendBeanArrayList();
                        if (list != null && list.size() != 0) {
                            if (pageNumber!=null){
                                PreferencesUtils.putValue(getActivity(),"friendPage",pageNumber);
                            }
                            byte[] data = p.getBytes();
                            // Appended pages are cached under their own number, e.g. number 2
                            // becomes friendjson2.json, the same name case 499 builds from
                            // nextPage.
                            String f = "friendjson" + pageNumber + ".json";
                            FileWriterThread fileWriterThread = new FileWriterThread(data, f);
                            executor.execute(fileWriterThread);
                            adapter.addItems(list);
                        } else {
                            // An empty appended page leaves the grid unchanged and only shows this
                            // toast.
                            ToastUtil.showShortToast(getActivity(), "没有更多用户");
                        }
                    }

                    break;
                case 401://401重新登录
                    String ssoToken = (String) msg.obj;
                    try {
                        // Any parse failure is swallowed, so no token is stored and no reload
                        // happens.
                        JSONObject json = new JSONObject(ssoToken);
                        String newAccessToken = json.getString("accessToken");
                        PreferencesUtils.putValue(getActivity(), "accessToken", newAccessToken);
                        // With the new token stored, the first page is requested again as a mode-0
                        // load.
                        loadPage("1",0);
                    } catch (Exception e) {
                    }
                    break;
                case 499://断网时下拉刷新
                    // Cache replay needs all of these: a file number within maxPage, no
                    // pull-to-refresh in progress, no finished load, and hasJsonCache true. The
                    // file read is posted back as case 500.
                    if (nextPage<=maxPage){
                        if (!refreshing){
                            if (!loadFinished){
                                if (JsonCacheChecker.hasJsonCache()){
                                    FileReaderThread fileReaderThread = new FileReaderThread("friendjson"+nextPage+".json",messageHandler,500);
                                    executor.execute(fileReaderThread);}
                            }
                        }

                    }
                    break;
                case 500://断网时下拉数据返回

                    String cache = (String) msg.obj;
                    // Cached pages are appended without a null check. nextPage then advances, so
                    // the next replay reads the following file, e.g. 0 then 1.
                    friendBeans = JsonParser.parseFriendBeans(cache);
                    lastPage = friendBeans.isLastPage();
                    ArrayList<ExploreFragmentFriendBean> la = friendBeans.getFriendBeanArrayList();
                    adapter.addItems(la);
                    nextPage =nextPage+1;
                    break;
            }
        }
    };

}
