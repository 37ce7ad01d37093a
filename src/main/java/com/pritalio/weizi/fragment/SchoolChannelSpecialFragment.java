/*
 * Lists a scene's special topics in an XListView, twenty per page, and opens SpecialBannerActivity
 * for a tapped topic. loadSpecials fetches a page with xUtils and passes the body to the handler
 * as 800, or sends 801 on failure. For 800, the handler clears the saved topics if the reply
 * answers a refresh. parseSpecials then appends the page to specialBeans and reloads the adapter
 * from that whole list. loadState records whether the last pull was a refresh or a load-more, and
 * lastPage from each reply decides whether load-more stays enabled.
 */
package com.pritalio.weizi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.SpecialBannerActivity;
import com.pritalio.weizi.adapter.SpecialListAdapter;
import com.pritalio.weizi.bean.SpecialBean;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.LogUtils3;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolChannelSpecialFragment extends BaseFragment implements
        View.OnClickListener {
    private HttpUtils httpUtils;
    public XListView listView;
    private FrameLayout emptyView;
    private SpecialListAdapter adapter;
    /**
     * Stays 0 until the user first pulls; the list listener then sets 1 for refresh and 2 for
     * load-more. The handler reads it when a reply arrives, to decide whether to clear first.
     */
    private int loadState = 0;
    /**
     * Holds every topic parsed since the last refresh, across all pages; clicked positions index
     * into it.
     */
    private List<SpecialBean> specialBeans;
    private int page = 1;
    private boolean lastPage = false;
    private String sceneId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_school_channel_special, container, false);

        return view;
    }

    @Nullable
    @Override
    protected View createContentView() {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The adapter survives view recreation, so on a later pass its old topics are cleared
        // instead of a new adapter being built.
        if (adapter == null) {
            adapter = new SpecialListAdapter(getActivity());
        } else {
            adapter.clearSpecials();
        }
        listView.setAdapter(adapter);
        page = 1;
        loadSpecials(page);
        initListeners();
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 800:
                    String json = (String) msg.obj;
                    listView.stopRefresh();
                    listView.stopRefresh();
                    // specialBeans already exists here, because initViews creates it before the
                    // first request. A null body with nothing shown sets the empty background and
                    // returns without touching the list.
                    if (json == null && specialBeans.size() < 1) {
                        if (specialBeans != null && specialBeans.size() < 1) {
                            emptyView.setBackgroundResource(R.drawable.scene_special_lis_background);
                        }
                        return;
                    } else if (json == null) {
                        listView.showNoMore();
                        listView.setPullLoadEnable(false);
                    }
                    // Only a refresh reply clears; the first load (0) and load-more (2) append.
                    // Example: with loadState 2, 20 topics shown and 20 more returned, 40 are
                    // shown.
                    if (loadState == 1) {
                        specialBeans.clear();
                        adapter.clearSpecials();
                    }
                    if (json != null) {
                        parseSpecials(json);
                    }
                    break;
                case 801:
                    listView.stopRefresh();
                    listView.stopRefresh();
                    // page is not wound back on failure; only a refresh, which sets page to 1,
                    // resets it.
                    listView.setPullLoadEnable(false);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 初始化各控件
     *
     * @param view
     */
    private void initViews(View view) {
        sceneId = getUserId();
        // 10000 is passed as the HttpUtils timeout, and GET replies are cached for only 500 ms, so
        // a repeated pull fetches again.
        httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(500L);
        emptyView = (FrameLayout) view.findViewById(R.id.school_channel_fl);
        listView = (XListView) view.findViewById(R.id.school_channel_special);
        // Load-more stays off until a parsed reply reports that it is not the last page.
        listView.setPullLoadEnable(false);
        specialBeans = new ArrayList<SpecialBean>();
    }

    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position is shifted by one, so the row at position 1 reads specialBeans index 0.
                // The same topic id goes into both the postid extra and the end of the banner URL.
                String url = "http://api.channel.example/subjects/" + specialBeans.get(position - 1).getId();
                Intent intent = new Intent(getActivity(),
                        SpecialBannerActivity.class);
                intent.putExtra("postid", specialBeans.get(position - 1).getId());
                // The coordinates are SceneFragment's static fields, passed on as strings.
                intent.putExtra("latitude", "" + SceneFragment.latitude);
                intent.putExtra("longitude", "" + SceneFragment.longitude);
                intent.putExtra("bannerurl", url);
                startActivity(intent);
            }
        });
        // 设置下拉刷新
        listView.setXListViewListener(new XListView.OnXListViewListener() {
            @Override
            public void onRefresh() {
                loadState = 1;
                page = 1;
                loadSpecials(page);
            }

            @Override
            public void onLoadMore() {
                loadState = 2;
                // page is raised before the reply arrives, and a failed request leaves it raised.
                page++;
                loadSpecials(page);
            }
        });
    }

    /**
     * 获取校园频道专题图片数据
     */
    private void loadSpecials(int page) {
        RequestParams params = NetworkUtils.getRequestParams(getActivity());
        // Each request asks for 20 topics of the given page for sceneId and carries the platform
        // ver value.
        String SCHOOL_URL = ApiUrls.apiV1Url + "scenes/" + sceneId + "/subjects?page=" + page
                + "&page.size=20&ver=" + ApiUrls.platformTag;
        httpUtils.send(HttpRequest.HttpMethod.GET, SCHOOL_URL, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> res) {
                        Message msg = Message.obtain();
                        msg.obj = res.result;
                        msg.what = 800;
                        // The body goes through the handler rather than being used in the
                        // callback, so list changes happen in handleMessage.
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        handler.sendEmptyMessage(801);
                    }
                });
    }

    /**
     * 数据解析
     *
     * @param json
     */
    private void parseSpecials(String json) {
        try {
            try {
                // Logging has its own try, so a failure to write the log does not stop the parse.
                LogUtils3.writeLogToFile("专题数据" + json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONObject jsonObject = new JSONObject(json);
            // A missing key throws JSONException and ends the parse. Topics already added to
            // specialBeans in that call stay there, but the adapter and load-more state are not
            // updated.
            lastPage = jsonObject.getBoolean("lastPage");
            JSONArray jsonArray = jsonObject.getJSONArray("content");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = (JSONObject) jsonArray.get(i);
                JSONObject object2 = object.getJSONObject("post");
                String maxpic = object2.getString("maxpic");
                String minpic = object2.getString("minpic");
                String id = object2.getString("id");
                String title = object2.getString("title");
                String accessnum = object2.getString("accessnum");
                String content = object2.getString("content");
                // The createtime field is passed into SpecialBean in the accesstime position.
                String accesstime = object2.getString("createtime");
                SpecialBean specialBean = new SpecialBean(content, accesstime,
                        id, maxpic, minpic, accessnum, title);
                specialBeans.add(specialBean);
            }
            // specialBeans 存着所有已读的页，先清掉适配器里的，免得前几页重复
            adapter.clearSpecials();
            adapter.addSpecials(specialBeans);
            // lastPage from this reply alone decides: true turns load-more off, false turns it
            // back on.
            if (lastPage) {
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }
            listView.stopRefresh();
            listView.stopRefresh();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 以下方法无需实现

    @Override
    public void onClick(View v) {

    }

}
