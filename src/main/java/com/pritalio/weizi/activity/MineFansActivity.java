/*
 * Shows a paged list of the followers of the user given by the "id" extra and opens a follower's
 * profile on tap. loadFans requests one page of 20 and posts the raw body to MineFansHandler under
 * a what code: 0 for the first load, 1 for refresh, 2 for load more. Codes 0 and 1 replace
 * contentList and the adapter, while 2 appends to them. pageNumber and lastPage are updated from
 * each parsed page and steer the next load more. Taps on rows are throttled to one per 1500 ms.
 */
package com.pritalio.weizi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hyphenate.easeui.model.UserMessageBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.AttentionAdapter;
import com.pritalio.weizi.bean.UserAttentionBean;
import com.pritalio.weizi.bean.UserAttentionContentBean;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.utils.ActivityFinisher;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.AppState;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.view.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

/*
   我的粉丝
 */
public class MineFansActivity extends BaseActivity implements XListView.OnXListViewListener {
    private XListView listView;             //跳转粉丝列表
    private AttentionAdapter adapter;       //粉丝适配器
    private MineFansHandler handler;                //消息处理
    private  String userId;                        //用户ID
    /**
     * Handler what codes. Code 0, used for the first load, is handled by the same branch as
     * refreshWhat.
     */
    private final int refreshWhat = 1;              //下拉刷新
    private final int loadMoreWhat = 2;             //上拉加载
    /**
     * Page number reported by the latest reply; it starts at 1 for the first request.
     */
    private int pageNumber = 1;
    /**
     * Starts true, so a load-more pull before the first reply arrives sends nothing.
     */
    private boolean lastPage = true;
    private FrameLayout backLayout;                 //退出
    public final int clickIntervalMs = 1500;        //防止重复点击的间隔
    /**
     * Starting at 0 makes the first tap always pass the interval check.
     */
    private long lastClickTime = 0L;

    /**
     * Shared by the adapter and the click listener. It is replaced on refresh and extended on load
     * more.
     */
    private  ArrayList<UserAttentionContentBean> contentList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fans);
        handler = new MineFansHandler(this);
        initViews();
    }
    private void initViews() {
        Intent intent = getIntent();
        // Read before the first loadFans, which puts it in the URL.
        userId =intent.getStringExtra("id");
        backLayout = (FrameLayout) findViewById(R.id.fl_back);
        backLayout.setOnClickListener(this);
        TextView fans_title = (TextView) findViewById(R.id.fans_title);
        fans_title.getPaint().setFakeBoldText(true);
        listView = (XListView) findViewById(R.id.lv_listview);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                // A tap counts only if more than clickIntervalMs has passed since the last
                // accepted tap. Example: after a tap accepted at t=10000, a tap at 11200 (1200 ms
                // later) is ignored and one at 11600 (1600 ms later) goes through.
                if (currentTimeMillis-lastClickTime>clickIntervalMs) {
                    lastClickTime = currentTimeMillis;
                    ActivityFinisher.finishActivity(0);

                    // The position is shifted down by one before indexing, so position 1 opens the
                    // first follower.
                    UserMessageBean bean=contentList.get(position-1).getUserMessageBean();
                    Intent intent=new Intent();
                    intent.setClass(MineFansActivity.this, UserMessageActivityInfo.class);
                    intent.putExtra("userId", bean.getId());
                    // The relation stored on the list item is passed on along with the user id.
                    intent.putExtra("relation",contentList.get(position - 1).getRelation());
                    startActivity(intent);
                }
            }
        });
        // First load with what code 0.
        loadFans(pageNumber, 0);
    }

    /**
     * Example URL: users/42/followers?page=2&page.size=20, followed by the platform tag. Every
     * successful reply goes to the handler with its body in obj, whatever its status.
     */
    public void loadFans(int pageNumber, final int what) {
        final RequestParams params = NetworkUtils.getRequestParams(this);
        String url = ApiUrls.apiV1Url+"users/"+userId+"/followers?page="+pageNumber+"&page.size=20&ver="+ApiUrls.platformTag;
        HttpUtils httpUtils=new HttpUtils();
        // The cache expiry is taken from AppState.clickInterval and set only on this call's own
        // HttpUtils.
        httpUtils.configCurrentHttpCacheExpiry(AppState.clickInterval);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Message message = new Message();
                        message.what = what;
                        message.obj = responseInfo.result;
                        handler.sendMessage(message);
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                            // A failure shows a toast only when there is no network, and stops
                            // both list indicators either way.
                            if (!NetworkUtils.isNetworkAvailable(MineFansActivity.this)) {
                                ToastUtil.showShortToast(MineFansActivity.this, "当前网络不好");
                            }
                            listView.stopRefresh();
                            listView.stopLoadMore();
                    }
                }
        );
    }

        @Override
        public void onClick (View v){
            // BaseActivity's click handling runs first; the fl_back case then returns result code
            // 1 with the launching intent and closes.
            super.onClick(v);
            switch (v.getId()) {
                case R.id.fl_back:
                    this.setResult(1, getIntent());
                    finish();
                    break;

            }
        }


        @Override
        public void onRefresh () {
            // A refresh always asks for page 1.
            loadFans(1, refreshWhat);
        }
        @Override
        public void onLoadMore () {
            // Once the last page has been loaded, the footer is disabled and no request is sent.
            if (lastPage) {
                listView.setPullLoadEnable(false);
                listView.setFooterDividersEnabled(false);
                listView.stopLoadMore();
            } else {
                listView.setPullLoadEnable(true);
                // The next page is derived from the page number the last reply reported.
                loadFans(pageNumber+2, loadMoreWhat);
            }
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Parses replies on the main thread and skips them once the weak reference to the activity is
     * cleared.
     */
    private class MineFansHandler extends Handler {
        private WeakReference<MineFansActivity> activityRef;
        private MineFansHandler(MineFansActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                switch (msg.what) {
                    case 0:
                    case 1:
                        try {
                            String json = (String) msg.obj;
                            UserAttentionBean myAttenionBean = JsonParser.parseAttention(json);
                            // A null parse result leaves the list, the adapter and the paging
                            // fields as they were.
                            if (myAttenionBean!=null) {
                                // A 204 (no fans) has no body: an empty last page.
                                lastPage = json == null || myAttenionBean.getUserAttentionPageBean().isLastPage();
                                contentList = myAttenionBean.getUserAttentionPageBean().getContentList();
                                if (json != null) {
                                    // Without a body, pageNumber keeps its old value.
                                    pageNumber =Integer.parseInt(myAttenionBean.getUserAttentionPageBean().getNumber());
                                }
                                // An empty list is shown too.
                                adapter = new AttentionAdapter(MineFansActivity.this, contentList);
                                listView.setAdapter(adapter);
                                // The refresh indicator is stopped after the first load too; the
                                // load-more indicator is not touched in this branch.
                                listView.stopRefresh();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        // The footer stops before parsing, so it also stops when the body is
                        // missing or cannot be read.
                        listView.stopLoadMore();
                        String jsonMore = (String) msg.obj;
                        if (jsonMore!=null) {
                            try {
                                UserAttentionBean attenionBean = JsonParser.parseAttention(jsonMore);
                                // lastPage and pageNumber are set first, then the new items are
                                // appended to the shared contentList that the adapter already
                                // holds.
                                lastPage = attenionBean.getUserAttentionPageBean().isLastPage();
                                pageNumber =Integer.parseInt(attenionBean.getUserAttentionPageBean().getNumber());
                                ArrayList<UserAttentionContentBean> contentList = attenionBean.getUserAttentionPageBean().getContentList();
                                MineFansActivity.this.contentList.addAll(contentList);
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        }
    }

}
