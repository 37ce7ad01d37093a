/*
 * Lists the current user's credit history from users/me/credits/history, under a header that shows
 * the total points passed in the "credits" extra. loadHistory requests one page of 20 and posts
 * the body to MinePayHandler under a what code: 0 for the first load, 1 for refresh, 2 for load
 * more. A 401 from the re-login path makes the handler save the new token and reload. The first
 * load and refresh replace payList and the adapter, load more appends to them, and currentPage and
 * lastPage change only when a reply has items.
 */
package com.pritalio.weizi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.MainActivity;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.PayRecordAdapter;
import com.pritalio.weizi.bean.UserPayBean;
import com.pritalio.weizi.bean.UserPayBeans;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.view.XListView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class MinePayActivity extends BaseActivity implements XListView.OnXListViewListener {
    private XListView listView;
    private PayRecordAdapter adapter;
    private MinePayHandler handler;
    private FrameLayout backLayout;
    private TextView totalPointsView;
    private ArrayList<UserPayBean> payList;
    /**
     * Also used as a case label in the handler, which is allowed because it is a compile-time
     * constant.
     */
    private final int loadMoreWhat = 2;
    private String currentPage = "1";
    /**
     * Starts true, so load more sends nothing until a reply reports further pages.
     */
    private boolean lastPage = true;
    @Override
    public void onRefresh() {
        // The refresh time is shown as year-month-day hours:minutes:seconds at the moment of the
        // pull, and the header is stopped before the request starts. The handler's refresh branch
        // stops it again.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = dateFormat.format(date);
        listView.setRefreshTime(time);
        listView.stopRefresh();
        // A refresh restarts at page "1" with what 1 and replaces the list.
        loadHistory("1", 1);
    }

    @Override
    public void onLoadMore() {
        if (lastPage) {
            ToastUtil.showShortToast(this, "没有更多数据");
            listView.stopLoadMore();
        } else {
            // The next page is derived from the number reported by the last reply that had items.
            int i = Integer.parseInt(currentPage) + 2;
            loadHistory("" + i, loadMoreWhat);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mine_fragment_pay_page);
        handler = new MinePayHandler(this);
        initViews();
    }

    private void initViews() {
        backLayout = (FrameLayout) findViewById(R.id.fl_back);
        backLayout.setOnClickListener(this);
        TextView pay_title = (TextView) findViewById(R.id.my_pay_title);
        pay_title.getPaint().setFakeBoldText(true);
        listView = (XListView) findViewById(R.id.lv_listview);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        // The header is inflated without a parent and added before any adapter is set, so it sits
        // at list position 0 above the records.
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pay_header, null);
        totalPointsView = (TextView) view.findViewById(R.id.tv_total_point);

        String stringExtra = getIntent().getStringExtra("credits");
        if (!TextUtils.isEmpty(stringExtra)) {
            // Shown as the extra followed by " 分". With a missing or empty extra, the header keeps
            // its layout text.
            totalPointsView.setText(stringExtra + " 分");
        }
        listView.addHeaderView(view);
        // First load with what code 0.
        loadHistory("1",0);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                // Returns result code 9 and the launching intent to the caller before closing.
                setResult(9,getIntent());
                finish();
                break;
        }
    }

    /**
     * The URL carries no user id; it always asks for the "me" endpoint. Example: page 2 gives
     * users/me/credits/history?page=2&page.size=20, followed by the platform tag.
     */
    private void loadHistory(String page, final int what) {
        final RequestParams params = NetworkUtils.getRequestParams(this);
        String url = ApiUrls.apiV1Url+"users/me/credits/history?page="+page+"&page.size=20&ver="+ApiUrls.platformTag;
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils2.log("responseInfo===" + responseInfo.statusCode);
                // Status 0 is accepted along with 200. Other statuses end a load-more with a message.
                if (responseInfo.statusCode == 200 || responseInfo.statusCode == 0) {
                    String response = responseInfo.result;
                    Message message = new Message();
                    message.what = what;
                    message.obj = response;
                    handler.sendMessage(message);
                } else {
                    onLoadFailed(what);
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // An expired session logs in again; the reply comes back to the handler as 401.
                if (e.getExceptionCode() == 401) {
                    MainActivity.handleAuthError(MinePayActivity.this, handler, 401);
                }
                onLoadFailed(what);
            }
        });
    }

    /**
     * Failures of the first load and of a refresh pass silently; only load more stops its footer
     * and shows a toast.
     */
    private void onLoadFailed(int what) {
        if (what == loadMoreWhat) {
            listView.stopLoadMore();
            ToastUtil.showShortToast(this, "加载失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    private class MinePayHandler extends Handler {
        private WeakReference<MinePayActivity> activityRef;
        private MinePayHandler(MinePayActivity activity) {
            this.activityRef = new WeakReference<>(activity);}
        @Override
        public void handleMessage(Message message) {
            // Messages are dropped once the weak reference no longer holds the activity.
            if (activityRef.get() != null) {
                UserPayBeans userPayBeans;
                String jsonObjectStr;
                JSONObject jsonObject;
                switch (message.what) {
                    case 0:
                    case 1:
                        jsonObjectStr = (String) message.obj;
                        try {
                            // The refresh indicator is stopped before parsing, so it ends even
                            // when the body cannot be parsed.
                            listView.stopRefresh();
                            jsonObject = new JSONObject(jsonObjectStr);
                            userPayBeans = JsonParser.parsePayHistory(jsonObject);
                            payList = userPayBeans.getList();
                            // An empty first page leaves the previous adapter, currentPage and
                            // lastPage in place.
                            if (payList.size() != 0) {
                                currentPage = userPayBeans.getNumber() + "";
                                lastPage = userPayBeans.isLastPage();
                                adapter = new PayRecordAdapter(MinePayActivity.this, payList);
                                listView.setAdapter(adapter);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case loadMoreWhat:
                        jsonObjectStr = (String) message.obj;
                        try {
                            jsonObject = new JSONObject(jsonObjectStr);
                            userPayBeans = JsonParser.parsePayHistory(jsonObject);
                            ArrayList<UserPayBean> list = userPayBeans.getList();
                            // An empty page only stops the footer. The paging fields stay as they
                            // were, so the next pull asks for the same page again.
                            if (list.size() == 0) {
                                listView.stopLoadMore();
                            } else {
                                listView.stopLoadMore();
                                currentPage = userPayBeans.getNumber() + "";
                                lastPage = userPayBeans.isLastPage();
                                // payList is the list the adapter was built with, so appending and
                                // then notifying shows the new rows.
                                payList.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 401:
                        String obj = (String) message.obj;
                        try {
                            JSONObject jsonObject1 = new JSONObject(obj);
                            // Only accessToken is read. A body without it is ignored silently and
                            // nothing is reloaded.
                            String token = jsonObject1.getString("accessToken");
                            PreferencesUtils.putValue(MinePayActivity.this, "accessToken", token);
                            // Reloads page 1 as a refresh (what code 1), replacing the list.
                            loadHistory("1", 1);
                        } catch (Exception e) {
                        }
                        break;
                }
            }
        }
    }
}
