/*
 * Lists the users at one scene, whose id comes in the "id" extra, in a pull-to-refresh list that
 * pages 20 at a time and opens a user's profile on tap. loadFriends sends a GET request, and its
 * mode (0 first load, 1 refresh, 2 more) becomes the message code on FriendsHandler. The handler
 * parses the page, updates lastPage and pageNumber, and keeps friends and the adapter filled with
 * the same users. A 401 failure goes to MainActivity.handleAuthError, and the handler's 401 case
 * stores a new access token and reloads the first page.
 */
package com.pritalio.weizi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.model.UserMessageBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.MainActivity;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.NearbyUserAdapter;
import com.pritalio.weizi.bean.MoreNearByFriendBeans;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.LeaveTimeUtils;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.view.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description 附近地点的好友列表
 */
public class MoreNearbyFriendsActivity extends BaseActivity implements XListView.IXListViewListener {

    private ImageView backButton;
    /**
     * 好友列表
     */
    private XListView listView;
    /**
     * Kept in step with the adapter rows, since taps read users from this list by position.
     */
    private List<UserMessageBean> friends;

    private MoreNearByFriendBeans page;
    public NearbyUserAdapter friendsAdapter;
    private FriendsHandler handler;
    private String sceneId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_friends);
        handler = new FriendsHandler(this);
        friends = new ArrayList<>();
        initViews();
    }

    /**
     * @Description 初始化布局
     */
    private void initViews() {
        sceneId = getIntent().getStringExtra("id");
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        listView = (XListView) findViewById(R.id.lv_friend);
        TextView title = (TextView)findViewById(R.id.textView9);
        TextPaint tp = title.getPaint();
        tp.setFakeBoldText(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        if (friendsAdapter == null) {
            friendsAdapter = new NearbyUserAdapter(this);
        }
        listView.setAdapter(friendsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // Taps closer together than clickInterval (1500 ms) are ignored; for example, a
                // second tap 800 ms after the first opens nothing.
                if (currentTime - lastClickTime > clickInterval) {
                    lastClickTime = currentTime;
                    LeaveTimeUtils.setLeaveType(0);
                    Intent intent = new Intent(MoreNearbyFriendsActivity.this, UserMessageActivityInfo.class);
                    // Row positions are offset by one from friends, so position 1 reads
                    // friends.get(0).
                    intent.putExtra("userId", friends.get(position - 1).getId());//字符串型的长整数，用户的唯一ID
                    intent.putExtra("friend", "friend");
                    intent.putExtra("relation", friends.get(position - 1).getRelation());
                    startActivity(intent);
                }
            }
        });
        loadFriends("1", 0);//获取好友列表
    }

    /**
     * @Description 获取好友列表
     */
    public void loadFriends(String number, final int mode) {
        // First load and refresh reset pageNumber to "1" before the new page arrives.
        if (mode == 0 || mode == 1) {
            pageNumber = "1";
        }
        RequestParams requestParams = NetworkUtils.getRequestParams(this);
        // Example: sceneId "7" and number "3" ask for scenes/7/users?page=3&page.size=20 after the
        // apiV1Url prefix, with the platform tag as ver.
        String requestUrl = ApiUrls.apiV1Url + "scenes/" + sceneId + "/users?" + "page=" + number + "&page.size=20&ver=" + ApiUrls.platformTag;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configDefaultHttpCacheExpiry(50);
        httpUtils.send(HttpRequest.HttpMethod.GET, requestUrl, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                listView.stopRefresh();
                listView.stopLoadMore();
                // Only status 200 or 0 is forwarded; any other status ends after the indicators
                // are stopped.
                if ((200 == responseInfo.statusCode) || (responseInfo.statusCode == 0)) {
                    Message message = new Message();
                    message.obj = responseInfo.result;
                    // The mode becomes the message code, which picks the handler case.
                    message.what = mode;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                listView.stopRefresh();
                listView.stopLoadMore();
                // Without a network only a toast is shown; with a network, only a 401 is acted on.
                if (!NetworkUtils.isNetworkAvailable((Context) MoreNearbyFriendsActivity.this)) {
                    ToastUtil.showShortToast(MoreNearbyFriendsActivity.this, "请检查网络");
                } else {
                    if ((401 == e.getExceptionCode())) {
                        // handleAuthError is given this handler and 401, the code of the case that
                        // reads a new accessToken.
                        MainActivity.handleAuthError(MoreNearbyFriendsActivity.this, handler, 401);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        loadFriends("1", 1);
    }

    @Override
    public void onLoadMore() {
        if (lastPage) {
            listView.setNoMoreData();
            listView.setPullLoadEnable(false);
            listView.stopLoadMore();
        } else {
            // Example: with pageNumber "1", page "3" is asked for in mode 2.
            loadFriends("" + (Integer.parseInt(pageNumber) + 2), 2);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * @Description 处理网络返回信息
     */
    private class FriendsHandler extends Handler {

        private WeakReference<MoreNearbyFriendsActivity> activityRef;

        public FriendsHandler(MoreNearbyFriendsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                switch (msg.what) {
                    case 0:
                    case 1:
                        String first = (String) msg.obj;
                        // A null body ends paging through stopLoading.
                        if (first == null) {
                            stopLoading();
                        } else {
                            page = JsonParser.parseNearbyFriends(first);
                            lastPage = page.isLastPage();
                            if (lastPage) {
                                stopLoading();
                            }
                            pageNumber = page.getNumber();
                            ArrayList<UserMessageBean> list = page.getList();
                            // A non-empty page replaces both friends and the adapter's users; an
                            // empty one keeps the current rows.
                            if (list != null && list.size() != 0) {
                                if (msg.what == 1) {
                                    listView.stopRefresh();
                                }
                                friends.clear();
                                friendsAdapter.clear();
                                friends.addAll(list);
                                friendsAdapter.addUsers(list);

                            } else {
                                listView.stopRefresh();
                            }
                        }
                        break;
                    case 2:
                        String more = (String) msg.obj;
                        if (more == null) {
                            stopLoading();
                        } else {
                            page = JsonParser.parseNearbyFriends(more);
                            lastPage = page.isLastPage();
                            pageNumber = page.getNumber();
                            ArrayList<UserMessageBean> list = page.getList();
                            // Rows are appended to both friends and the adapter so positions keep
                            // matching; an empty page ends paging.
                            if (list != null && list.size() != 0) {
                                listView.stopLoadMore();
                                friends.addAll(list);
                                friendsAdapter.addUsers(list);
                                friendsAdapter.notifyDataSetChanged();
                            } else {
                                stopLoading();
                            }
                        }
                        break;
                    case 401:
                        String result = (String) msg.obj;
                        // Reads accessToken from a JSON body, saves it under "accessToken" and
                        // reloads page 1 in mode 0; any error is swallowed and nothing reloads.
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String jwt = jsonObject.getString("accessToken");
                            PreferencesUtils.putValue(MoreNearbyFriendsActivity.this, "accessToken", jwt);
                            loadFriends("1", 0);
                        } catch (Exception e) {

                        }
                        break;
                }
            }
        }

    }

    /**
     * Minimum milliseconds between taps that open a profile.
     */
    public int clickInterval = 1500;
    private long lastClickTime = 0;
    /**
     * True until a page says otherwise, so a load-more before any response just stops.
     */
    private boolean lastPage = true;
    private String pageNumber = "1";

    /**
     * @Description 停止刷新或加载更多
     */
    private void stopLoading() {
        // Marks the list as having no more data and turns load-more off.
        listView.setNoMoreData();
        listView.setPullLoadEnable(false);
        listView.stopLoadMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so no response is handled after the activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
