/*
 * Shows a pull-to-refresh list of nearby scenes fetched page by page from the server, and falls
 * back to JSON files cached on disk when a request fails. initViews wires the list, the adapter
 * and a thread pool, then requests the first page; onRefresh and onLoadMore call loadData with
 * load types 1 and 2. loadData sends a GET whose callback posts a message to handler. The message
 * is keyed by the load type or by a status code, and handler parses the JSON, fills the adapter
 * and writes or reads cache files on the pool.
 */
package com.pritalio.weizi.pager;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.MainActivity;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.ExploreSchoolAdapter;
import com.pritalio.weizi.bean.ExploreFragmentCommunityBean;
import com.pritalio.weizi.bean.ExploreFragmentCommunityBeans;
import com.pritalio.weizi.file.FileReaderThread;
import com.pritalio.weizi.file.FileWriterThread;
import com.pritalio.weizi.fragment.BaseFragment;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.JsonCacheChecker;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.LocationHelper;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.view.XListView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

// 发现fragment页面的社区页。
public class ExploreCommmunityPager extends BaseFragment implements XListView.OnXListViewListener{

	private XListView listView;
	private ExploreFragmentCommunityBeans communityBeans;
	private ExploreSchoolAdapter adapter;
	private ExecutorService executor;
	/**
	 * Highest page number saved under "CommPage", read back on each failed request; cache files
	 * are only read while nextPage does not exceed it.
	 */
	private int maxPage;
	private ImageView placeholderView;
	private boolean lastPage = false;
	private String pageNumber = "1";
	/**
	 * Index of the next cache file to read: one past the parsed page number, reset to 0 by
	 * onRefresh and advanced after each cache read.
	 */
	private int nextPage = 0;
	/**
	 * Set by a pull-down refresh and cleared by a load-more; while set, failures read no cache
	 * files.
	 */
	private boolean refreshing = false;
	/**
	 * Set once any request succeeds, or fails while the network is up; nothing here clears it, so
	 * from then on failures read no cache files.
	 */
	private boolean loadedFromNetwork = false;
    
    @Override
    public View createContentView() {
    	View view = View.inflate(getAppContext(), R.layout.explore_fragment_community_page2, null);
    	initViews(view);
    	return view;
    }
    
    private void initViews(View view) {
    	listView = (XListView) view.findViewById(R.id.lv_community);
        placeholderView = (ImageView) view.findViewById(R.id.explore_zhuobiao_loaction);

    	// Pull-up loading stays off until a first-page response reports more pages.
    	listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		
		//不显示底部分割线
		listView.setFooterDividersEnabled(false);
		
		adapter = new ExploreSchoolAdapter(getActivity());
    	listView.setAdapter(adapter);
    	executor = Executors.newCachedThreadPool();
    	
    	//请求在线数据
    	loadData("1", 0);
    }
    
    public void loadData(String pageNum, int loadType) {
        if(loadType == 0||loadType == 1){
			// 第一次加载或下拉刷新时从第一页开始
			pageNum = "1";
		}
		String Longitude = "";
		String latitude = "";

    	String url = null;
    	if(NetworkUtils.isNetworkAvailable(getAppContext())){
    		LocationHelper locationHelper = new LocationHelper(getActivity());
            locationHelper.start();
            String location = (String) PreferencesUtils.getValue(getActivity(), "location", "");
    		// The stored location is split as "latitude:longitude", e.g. "30.5:114.3" gives
    		// latitude "30.5"; a value without a colon, or no network, sends both empty.
    		if(location.contains(":")){
    			latitude = location.split(":")[0];
    	        Longitude = location.split(":")[1];
    		}
    		locationHelper.stop();
    	}

    	url = ApiUrls.apiV1Url +"scenes/nearby?longitude=" + Longitude + "&latitude=" + latitude
					+ "&page=" + pageNum + "&page.size=20&ver="+ApiUrls.platformTag;
    	HttpUtils httpUtils = new HttpUtils();
    	httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
    		@Override
    		public void onSuccess(ResponseInfo<String> responseInfo) {
    			// Both indicators are stopped because this callback serves first load, refresh and
    			// load-more alike.
    			listView.stopLoadMore();
    			listView.stopRefresh();
    			loadedFromNetwork = true;
    			// Status 0 counts as success; the message's what is the load type, choosing the
    			// replace or append branch in handler.
    			if(200 == responseInfo.statusCode||0 == responseInfo.statusCode) {
    				Message msg = new Message();
    				msg.obj = responseInfo.result;
    				msg.what = loadType;
    				handler.sendMessage(msg);
    			}else if(204 == responseInfo.statusCode){
                    ToastUtil.showShortToast(getAppContext(), "当前位置没有场景");
    				handler.sendEmptyMessage(204);
    			}
    		}
    		
    		@Override
    		public void onFailure(HttpException exception, String errorMsg) {
    			listView.stopLoadMore();
    			listView.stopRefresh();
                // The default "0" makes maxPage 0, so only cache file 0 can then qualify.
                String CommPage = (String) PreferencesUtils.getValue(getActivity(),"CommPage","0");//读取缓存的页码

                maxPage = Integer.parseInt(CommPage);
    			handler.sendEmptyMessage(501);
    			if(NetworkUtils.isNetworkAvailable(getActivity())) {
    				loadedFromNetwork = true;
    			}else if(401 == exception.getExceptionCode()) {
    				MainActivity mainActivity = (MainActivity) getActivity();
    				MainActivity.handleAuthError(getActivity(), handler, 401);
    			}else if(!NetworkUtils.isNetworkAvailable(getActivity())&&refreshing){
                    ToastUtil.showShortToast(getActivity(), "请检查网络");
                }
    		}
    	});
	}
    
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
    	public void handleMessage(android.os.Message msg) {
    		switch (msg.what) {
    		case 0://第一次加载
    		case 1: {//下拉刷新
    			String jsonStr = (String) msg.obj;
                if(jsonStr != null){
                    communityBeans = JsonParser.parseCommunityBeans(jsonStr);
                    lastPage = communityBeans.isLastPage();
                    pageNumber = communityBeans.getNumber();
                    int parseInt = Integer.parseInt(pageNumber);
                    // For example, a parsed number "1" sets nextPage to 2; parseInt throws if the
                    // number is null or not numeric.
                    nextPage = parseInt+1;
                    if (!lastPage) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                    ArrayList<ExploreFragmentCommunityBean> exploreFragmentCommunityBeanArrayList = communityBeans.getCommunityBeanArrayList();
                    if(exploreFragmentCommunityBeanArrayList==null||exploreFragmentCommunityBeanArrayList.size()==0){
                        placeholderView.setVisibility(View.VISIBLE);

                    }else {
                        placeholderView.setVisibility(View.GONE);
                        // A non-empty first page replaces the whole list; an empty one keeps
                        // current items and only shows the placeholder.
                        adapter.clearItems();
                        adapter.addItems(exploreFragmentCommunityBeanArrayList);

                        byte[] data = jsonStr.getBytes();
                        // The first page is always saved as Commjson0.json, whatever its reported
                        // number, matching the nextPage 0 that onRefresh sets.
                        String name ="Commjson0.json";
                        FileWriterThread fileWriterThread = new FileWriterThread(data, name);
                        executor.execute(fileWriterThread);
                        if (pageNumber != null) {
                            PreferencesUtils.putValue(getActivity(), "CommPage", pageNumber);// 缓存最后一次存入的页码
                        }
                    }
                }
    			break;
    		}
    		case 2:{
    			String jsonStr = (String) msg.obj;
    			if (jsonStr != null) {
    				communityBeans = JsonParser.parseCommunityBeans(jsonStr);
    		    	lastPage = communityBeans.isLastPage();
    		    	pageNumber = communityBeans.getNumber();
    		    	int parseInt = Integer.parseInt(pageNumber);
    		    	nextPage = parseInt+1;
    		    	ArrayList<ExploreFragmentCommunityBean> exploreFragmentCommunityBeanArrayList = communityBeans.getCommunityBeanArrayList();
    		    	if(exploreFragmentCommunityBeanArrayList==null||exploreFragmentCommunityBeanArrayList.size()==0){
    		    		ToastUtil.showShortToast(getAppContext(), "没有更多场景");//已经是最后一页了
    		    	}else {
                        if (pageNumber != null) {
                            PreferencesUtils.putValue(getActivity(), "CommPage", pageNumber);// 缓存最后一次存入的页码
                        }

                        adapter.addItems(exploreFragmentCommunityBeanArrayList);
    					byte[] data = jsonStr.getBytes();
    					// Appended pages are saved under their reported number, e.g. page "3" as
    					// Commjson3.json, the names the 501 branch reads by nextPage.
    					String name ="Commjson"+pageNumber+".json";
    					FileWriterThread fileWriterThread = new FileWriterThread(data, name);
    					executor.execute(fileWriterThread);
    				}
    			} else {
    				ToastUtil.showShortToast(getAppContext(), "没有更多场景");
    			}
    			break;
    		}
    		case 501:{//从缓存中去数据
    			// Example: after onRefresh sets nextPage 0 and "CommPage" holds "2", a failure
    			// reads Commjson0.json; each 502 reply raises nextPage, so later failures read
    			// files 1 and 2 before the limit stops them.
    			if ((nextPage<=maxPage)&&!refreshing&&!loadedFromNetwork){
					//缓存数据可用，页码小于最大页码，刷新状态不是正在 刷新
    				if (JsonCacheChecker.hasJsonCache()) {
						// The reader posts the file content back to this handler as message 502.
						FileReaderThread read = new FileReaderThread("Commjson"+ nextPage +".json", handler, 502);
						executor.execute(read);
					}
    			}
    			break;
    		}
    		case 502:{
    			String cacheJson = (String) msg.obj;
    			communityBeans = JsonParser.parseCommunityBeans(cacheJson);
    			lastPage = communityBeans.isLastPage();
				if (!lastPage) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
    			
    			ArrayList<ExploreFragmentCommunityBean> exploreFragmentCommunityBeanArrayList = communityBeans.getCommunityBeanArrayList();
    			// Cached items are appended rather than replacing the list.
    			adapter.addItems(exploreFragmentCommunityBeanArrayList);
    			nextPage++;
    			break;
    		}
    		case 204:{//当前位置没有场景
    			adapter.clearItems();
                placeholderView.setVisibility(View.VISIBLE);

    			break;
    		}
    		case 401: {//找不到token时处理返回的错误信息
    			String jsonStr = (String) msg.obj;
    			try {
    				// Expects JSON with an accessToken field; any parse or cast failure is
    				// swallowed and nothing is reloaded.
    				JSONObject jsonObject = new JSONObject(jsonStr);
    				String accessToken = jsonObject.getString("accessToken");
    				PreferencesUtils.putValue(getActivity(), "accessToken", accessToken);
    				loadData("1", 0);//授权成功时执行请求
    			}catch (Exception e) {
				}
    			break;
    		}
    		}
    	};
    };
    
    @Override
    public void onRefresh() {//下拉刷新方法
    	refreshing = true;
    	nextPage = 0;
        loadData("1", 1);//执行下拉刷新
    }
    
    @Override
    public void onLoadMore() {//上拉加载方法
    	if (lastPage) {
            listView.setPullLoadEnable(false);
            listView.stopLoadMore();//当前为最后一页
    	}else {
			refreshing = false;
    	    // The request page is the last reported number plus two, e.g. "1" requests "3".
    	    String valueOf = String.valueOf(Integer.parseInt(pageNumber)+2);//执行上拉加载
			loadData(valueOf, 2);
    	}
    }
    
}
