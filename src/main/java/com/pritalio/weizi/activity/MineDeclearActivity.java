/*
 * Shows a paged list of the posts published by one user, with pull-to-refresh, load more, opening
 * a post, liking it and deleting it. Each network reply and each delete-dialog choice becomes a
 * Message for MineDeclearHandler, and its what code picks the step: -1 for the first load,
 * MSG_REFRESH, MSG_LOAD_MORE, MSG_DELETE_POST, MSG_REMOVE_ITEM, 401 for a renewed token, and
 * MSG_REFRESH+4 for an edited post. The handler is created on the main thread in onCreate, so list
 * contents, the adapter and the paging fields lastPage and currentPage are changed there from
 * replies. The user comes from the "userId" extra, or else from the stored "userid" preference.
 */
package com.pritalio.weizi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.PostCardAdapter;
import com.pritalio.weizi.bean.MinePublicCollectionItem;
import com.pritalio.weizi.bean.MinePublisCollectionBean;
import com.pritalio.weizi.bean.MinePublishCollection;
import com.pritalio.weizi.dialog.ExitMessageDialog;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.AppState;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.utils.WeiziApi;
import com.pritalio.weizi.view.XListView;
import com.pritalio.weizi.view.swipepulltorefresh.util.RefreshTimeHelper;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * 我的心情宣言
 */
public class MineDeclearActivity extends BaseActivity implements XListView.OnXListViewListener {
    /**
     * What codes for MineDeclearHandler. MSG_REMOVE_ITEM carries the list position of a post
     * already deleted on the server. MSG_DELETE_POST carries the position the user confirmed in
     * the delete dialog.
     */
    private static final int MSG_REMOVE_ITEM = 0;
    private static final int MSG_REFRESH = 1;
    private static final int MSG_LOAD_MORE = 2;
    private static final int MSG_DELETE_POST = 4;
    private XListView listView;
    private MineDeclearHandler handler;
    private FrameLayout backLayout;
    /**
     * Used as the what code of the first load and of the reload after a token renewal. The
     * handler's case -1 shares the refresh branch, so this value must stay -1.
     */
    private final int initialPosition = -1;
    private PostCardAdapter adapter;
    /**
     * Backing list handed to every PostCardAdapter. It is cleared and refilled in place so that
     * the adapter and the callbacks keep seeing the same instance.
     */
    private ArrayList<MinePublicCollectionItem> collectionItems;
    private boolean firstPage=true;
    private boolean lastPage=false;
    /**
     * Page number as text. loadPosts sets it to the requested page, and the handler then replaces
     * it with the number the server reports.
     */
    private String currentPage="1";
    /**
     * Filled in initViews, which runs before the first loadPosts, so the first URL already carries
     * the user id.
     */
    private String userId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mine_clear);
        // Must exist before loadPosts, whose callback posts every reply to it.
        handler=new MineDeclearHandler(this);
        collectionItems = new ArrayList<>();
        initViews();
        // First load of page "1" with what -1. It is handled like a refresh, except that
        // setupAdapter does not stop the refresh header.
        loadPosts(currentPage, initialPosition);
    }

    /**
     * Requests one page of 20 posts for userId and posts the raw body to the handler under the
     * given what code, so one request serves the first load, refresh and load more. Non-200
     * replies and failures only stop both list indicators, and the list keeps its contents.
     */
    private void loadPosts(final String page, final int what) {
        this.currentPage=page;
        final RequestParams params = NetworkUtils.getRequestParams(this);
        // Example: for user 42 and page 3 the path is users/42/posts?page=3&page.size=20, followed
        // by the platform tag.
        String url = ApiUrls.apiV1Url+"users/"+userId+"/posts?page="+this.currentPage+"&page.size=20&ver="+ApiUrls.platformTag;
        HttpUtils httpUtils=new HttpUtils();
        // A new HttpUtils is made for each call, so the 500 cache-expiry setting affects only this
        // request.
        httpUtils.configCurrentHttpCacheExpiry(500);
        httpUtils.send(HttpRequest.HttpMethod.GET,url,params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils2.log("==responseInfo.statusCode:" + responseInfo.statusCode);
                // Only a 200 reply is passed on; its body is the JSON the handler parses.
                if (HttpStatus.SC_OK==responseInfo.statusCode){
                    Message message = new Message();
                    message.what = what;
                    message.obj = responseInfo.result;
                    handler.sendMessage(message);
                } else {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                listView.stopRefresh();
                listView.stopLoadMore();
                if (!NetworkUtils.isNetworkAvailable(MineDeclearActivity.this)) {
                    ToastUtil.showShortToast(MineDeclearActivity.this, "当前网络不好");
                }
                // On 401 the handler and the code 401 go to refreshAccessToken. The handler's
                // SC_UNAUTHORIZED case expects a JSON body with accessToken, stores it and reloads
                // page 1.
                if (e.getExceptionCode() == HttpStatus.SC_UNAUTHORIZED) {
                    refreshAccessToken(MineDeclearActivity.this, handler, HttpStatus.SC_UNAUTHORIZED);
                }
            }
        });
    }

    private void initViews() {
        backLayout = (FrameLayout) findViewById(R.id.fl_back);
        // This activity is the click listener; onClick reacts only to fl_back.
        backLayout.setOnClickListener(this);
        listView = (XListView) findViewById(R.id.listView);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        TextView decbar_title= (TextView) findViewById(R.id.my_scene_title);
        decbar_title.getPaint().setFakeBoldText(true);
        Intent intent = getIntent();
        // A missing or empty extra falls back to the id stored under the "userid" preference.
        userId = intent.getStringExtra("userId");
        if (TextUtils.isEmpty(userId)){
            userId = (String) PreferencesUtils.getValue(this, "userid", "");
        }
        setItemClickListener();
    }

    /**
     * Opens PostsDetailActivity for the tapped post with its id, tag name, like count and comment
     * count.
     */
    private void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted down by one before indexing, so position 1 opens
                // collectionItems.get(0).
                MinePublisCollectionBean minePublisCollectionBean = collectionItems.get(position - 1).getMinePublisCollectionBean();
                MinePublisCollectionBean.Tag tag=minePublisCollectionBean.getTag();
                Intent intent = new Intent(MineDeclearActivity.this, PostsDetailActivity.class);
                if (collectionItems.get(position - 1).getMinePublisCollectionBean() != null) {
                    intent.putExtra("id", minePublisCollectionBean.getId());
                    // A post without a tag starts the detail screen with no tagname extra.
                    if (tag!=null){
                        intent.putExtra("tagname", tag.getName());
                    }
                    intent.putExtra("thumbsupnum", minePublisCollectionBean.getLikenum());
                    intent.putExtra("commentnum", minePublisCollectionBean.getCommentnum());
                    startActivity(intent);
                } else {
                    ToastUtil.showShortToast(MineDeclearActivity.this, "该帖子不存在");
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                // Returns result code 4 and the intent this screen was started with to the caller
                // before closing.
                this.setResult(4,getIntent());
                finish();
                break;
        }
    }



    @Override
    public void onRefresh() {
        // Stores the time of this pull as month-day hour:minute. The handler reads it back and
        // shows it on the list when the reply arrives.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        String timeNow = format.format(new Date());
        RefreshTimeHelper.saveRefreshTime(this,timeNow);

        // A refresh always restarts at page "1" and, in the handler, replaces the whole list.
        loadPosts("1", MSG_REFRESH);
    }

    @Override
    public void onLoadMore() {
        // lastPage comes from the most recent reply. Once it is true, a pull ends at once with a
        // "no more data" toast and no request is sent.
        if (lastPage){
            listView.stopLoadMore();
            ToastUtil.showShortToast(this, "没有更多数据");
        }else {
            // The next page is derived from the page number the server last reported, not from a
            // local counter.
            int currentPage = Integer.parseInt(this.currentPage)+2;
            loadPosts("" + currentPage, MSG_LOAD_MORE);
        }
    }
    /**
     * Builds a fresh adapter over collectionItems after each first load or refresh and wires its
     * delete and like callbacks back into this activity. Only a MSG_REFRESH reply stops the
     * refresh header here; the first load arrives as -1 and leaves the header alone.
     */
    private void setupAdapter(int msg) {
        adapter = new PostCardAdapter(this, collectionItems);
        adapter.setDeleteListener(new PostCardAdapter.OnDeleteClickListener() {
            @Override
            public void onDelete(int position) {
                showDeleteDialog(position);
            }
        });
        adapter.setLikeListener(new PostCardAdapter.OnLikeClickListener() {
            @Override
            public void onLike(int position, String isLike, String likeNumber) {
                collectionItems.get(position).getMinePublisCollectionBean().setLikenum(likeNumber);
                collectionItems.get(position).setIslike(isLike);
                adapter.notifyDataSetChanged();
            }
        });
        listView.setAdapter(adapter);
        if (msg == MSG_REFRESH) {
            listView.stopRefresh();
        }
    }
    private void showDeleteDialog(int position) {
        // The dialog receives the handler, MSG_DELETE_POST and the position. The handler's
        // MSG_DELETE_POST case reads the position from obj and calls deletePost.
        ExitMessageDialog dialog = new ExitMessageDialog(this, R.style.Dialog,handler, MSG_DELETE_POST,position,"是否删除这条帖子");
        dialog.show();
    }

    /**
     * Sends the delete for the post at this position, and the handler's MSG_REMOVE_ITEM case later
     * drops that item from the list. With no network, nothing is sent and only a toast appears.
     */
    private void deletePost(int position) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showShortToast(this, "当前网络不好");
            return;
        }
        // The URL is built from the item's id, so the position must still point to the same item
        // as when the dialog was shown.
        String url = ApiUrls.apiV1Url + "posts/" + collectionItems.get(position).getMinePublisCollectionBean().getId()+"?ver="+ApiUrls.platformTag;
        WeiziApi.deleteFromUrl(this, handler, url, MSG_REMOVE_ITEM, position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 carries an edited post. The item at the returned position (0 when the
        // extra is missing) is replaced by the object left in AppState.minePublicCollection.
        switch (resultCode) {
            case 0:
                if (data != null) {
                    int position=data.getIntExtra("position",0);
                    collectionItems.remove(position);
                    collectionItems.add(position,AppState.minePublicCollection);
                    // MSG_REFRESH+4 is what code 5. That case redraws the list and then clears
                    // AppState.minePublicCollection, so the shared object is cleared only after it
                    // has been placed in the list.
                    handler.sendEmptyMessage(MSG_REFRESH+4);
                }
                break;
        }
    }
    /**
     * Handles every reply and dialog action on the main thread. The weak reference check skips all
     * work once the activity is no longer reachable.
     */
    private class MineDeclearHandler extends Handler {
        private WeakReference<MineDeclearActivity> activityRef;
        private MineDeclearHandler(MineDeclearActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                switch (msg.what) {
                    case MSG_REMOVE_ITEM:
                        // The position arrives boxed in obj and is unboxed by the cast. Nothing is
                        // removed when the list is already empty.
                        int position = (int) msg.obj;
                        if (collectionItems != null && collectionItems.size() != 0) {
                            collectionItems.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case HttpStatus.SC_UNAUTHORIZED:
                        String obj = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(obj);
                            // Only the accessToken field is read. A body without it throws, the
                            // exception is ignored, and the stored token and the list stay as they
                            // were.
                            String token = jsonObject.getString("accessToken");
                            PreferencesUtils.putValue(MineDeclearActivity.this, "accessToken", token);
                            // Reloads page 1 with what -1, so the reply replaces the list as the
                            // first load does.
                            loadPosts("1", initialPosition);
                        } catch (Exception e) {
                        }
                        break;
                    // -1 is initialPosition, the first load; it shares this branch with
                    // MSG_REFRESH.
                    case -1:
                    case MSG_REFRESH:
                        listView.setRefreshTime(RefreshTimeHelper.getRefreshTime(MineDeclearActivity.this));
                        String response = (String) msg.obj;
                        if (!TextUtils.isEmpty(response)) {
                            MinePublishCollection minePublishCollection = JsonParser.parseMinePublishCollection(response);
                            firstPage=minePublishCollection.getFirstPage();
                            lastPage=minePublishCollection.isLastPage();
                            currentPage=minePublishCollection.getNumber();
                            ArrayList<MinePublicCollectionItem> items = minePublishCollection.getList();
                            // A reply without a list turns load more off but keeps the current
                            // items on screen.
                            if (items==null){
                                listView.stopLoadMore();
                                listView.setPullLoadEnable(false);
                            }else{
                                listView.stopLoadMore();
                                listView.setPullLoadEnable(true);
                                // On the last page, load more is turned off right after being
                                // turned on, so the footer stays active only while more pages
                                // exist.
                                if (lastPage){
                                    listView.stopLoadMore();
                                    listView.setPullLoadEnable(false);
                                }
                                // Cleared and refilled rather than replaced, because the click and
                                // like callbacks read this same list object.
                                collectionItems.clear();
                                collectionItems.addAll(items);
                                setupAdapter(msg.what);
                            }
                        }
                        break;
                    case MSG_LOAD_MORE:
                        // Load more appends the next page to the current list and keeps the
                        // existing adapter; only the paging fields are replaced.
                        MinePublishCollection items = JsonParser.parseMinePublishCollection((String) msg.obj);
                        firstPage=items.getFirstPage();
                        lastPage=items.isLastPage();
                        currentPage=items.getNumber();
                        ArrayList<MinePublicCollectionItem> list = items.getList();
                        collectionItems.addAll(list);
                        adapter.notifyDataSetChanged();
                        listView.stopLoadMore();
                        break;
                    case MSG_DELETE_POST:
                        int pos = (int) msg.obj;
                        deletePost(pos);
                        break;
                    // Redraws the rows after onActivityResult swapped in the edited post, then
                    // clears the shared copy so it is not picked up again.
                    case MSG_REFRESH+4:
                        adapter.notifyDataSetChanged();
                        AppState.minePublicCollection=null;
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any messages still queued for the handler when the screen is destroyed.
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }
}
