/*
 * Lists the posts that one user has published in channels, 20 per page, with pull-to-refresh,
 * load-more and like toggling. onCreate chooses the user the same way as the joined-channels list,
 * sends the page-1 request under code 731 through fetchUrlCached, and registers a receiver for
 * "userinfochat" broadcasts. The handler parses each reply, records the last-page flag, and
 * appends the items to both allItems and the adapter. The like listener relies on allItems staying
 * aligned with the adapter's positions. The receiver passes updated comments straight into the
 * adapter.
 */
package com.pritalio.weizi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.LoginActivity;
import com.pritalio.weizi.adapter.UserMessageAdapter2;
import com.pritalio.weizi.bean.MinePublicCollectionItem;
import com.pritalio.weizi.bean.MinePublishCollection;
import com.pritalio.weizi.usermessage.UserTieZiAdapter;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.WeiziApi;

import java.util.ArrayList;
import java.util.List;

public class ChannelMineTalkFragment extends BaseFragment {
    private UserTieZiAdapter adapter;
    public XRecyclerView listView;
    /**
     * allItems mirrors everything appended to the adapter, in the same order, so an adapter
     * position indexes into it. latestItems holds only the last page received.
     */
    private ArrayList<MinePublicCollectionItem> latestItems, allItems;//全部数据
    private int currentPage = 1;
    private boolean firstPage = true;
    /**
     * Set from each reply and consulted by onLoadMore.
     */
    private boolean lastPage = false;
    private String userId2;//用户id
    private CommentReceiver commentReceiver;
    private String otherUserId;
    private boolean isOtherUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        isOtherUser = argument.getBoolean("otheruser", false);
        otherUserId = argument.getString("userid");
        if (isOtherUser) {
            userId2 = otherUserId;
            requestPosts(otherUserId, 1, 731);// 获取动态消息
        } else {
            userId2 = (String) PreferencesUtils.getValue(getAppContext(), "userid", "-1");
            if (userId2 != null) {
                requestPosts(userId2, 1, 731);// 获取动态消息
            }
        }
        allItems = new ArrayList<>();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("userinfochat");
        commentReceiver = new CommentReceiver();
        // The receiver is registered on the host activity and unregistered in onDestroy.
        getActivity().registerReceiver(commentReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(commentReceiver);
        // Pending replies are dropped so that none is handled after destruction.
        handler.removeCallbacksAndMessages(null);
        listView.removeAllViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_mine_talk, container, false);
    }

    @Override
    protected View createContentView() {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (XRecyclerView) view.findViewById(R.id.channel_mine_talk_listview);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setPullRefreshEnabled(true);
        if (adapter == null) {
            adapter = new UserTieZiAdapter();
        }
        adapter.clearItems();
        adapter.setLikeListener(new UserMessageAdapter2.OnLikeClickListener() {
            @Override
            public void onLikeClick(int position, String islike, String likenumStr) {
                // Only logintype "1" may like a post. Any other value opens LoginActivity instead.
                if ("1".equals(PreferencesUtils.getValue(getActivity(), "logintype", "-1"))) {
                    // "1" means the post is currently liked. The local state flips to "0",
                    // toggleLike is sent the prior state "1", and the count goes down, for example
                    // "5" to "4". The else branch sends "0", sets "1" and raises "5" to "6".
                    if (islike.equals("1")) {
                        allItems.get(position).setIslike("0");
                        toggleLike(position, "1");
                        if (!TextUtils.isEmpty(likenumStr))
                            allItems.get(position).getMinePublisCollectionBean().setLikenum(Integer.parseInt(likenumStr) - 1 + "");
                    } else {
                        toggleLike(position, "0");
                        allItems.get(position).setIslike("1");
                        if (!TextUtils.isEmpty(likenumStr))
                            allItems.get(position).getMinePublisCollectionBean().setLikenum(Integer.parseInt(likenumStr) + 1 + "");
                    }
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                // The list is redrawn in both branches, including when the login screen is opened.
                adapter.notifyDataSetChanged();
            }
        });
        listView.setAdapter(adapter);
        listView.setLoadingMoreProgressStyle(4);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // allItems and the adapter are both cleared so their positions stay aligned, and
                // requestPosts resets currentPage to 1.
                allItems.clear();
                requestPosts(userId2, 1, 731);
                adapter.clearItems();

            }

            @Override
            public void onLoadMore() {

                // When the last reply was the final page, only the spinner is stopped and no
                // request is made.
                if (lastPage) {
                    listView.loadMoreComplete();
                } else {
                    currentPage++;
                    requestPosts(userId2, currentPage, 731);
                }

            }
        });

    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 731: //圈子--动态消息

                    listView.refreshComplete();
                    listView.loadMoreComplete();
                    String result = (String) msg.obj;
                    // The parsed reply supplies the page flags and the item list.
                    MinePublishCollection latestPublishCollection = JsonParser.parseMinePublishCollection(result);
                    firstPage = latestPublishCollection.getFirstPage();
                    lastPage = latestPublishCollection.isLastPage();
                    latestItems = latestPublishCollection.getList();
                    // Items are appended to allItems even when the page is empty, but they reach
                    // the adapter only when there are any.
                    allItems.addAll(latestItems);
                    if (latestItems.size() != 0) {
                        adapter.addItems(getActivity(), latestItems);
                    }
                    break;
            }

        }
    };

    private void requestPosts(String userid, int page, int what) {
        currentPage = page;
        // For example, page 2 for user id u produces a path of
        // users/u/channels/posts?page=2&page.size=20 followed by the platform tag.
        String url = ApiUrls.apiV1Url + "users/" + userid + "/channels/posts?page=" + currentPage + "&page.size=20&ver=" + ApiUrls.platformTag;
        WeiziApi.fetchUrlCached(getActivity(), handler, what, url);

    }

    private void toggleLike(int position, String islike2) {
        // The position indexes allItems, which must match the adapter's order.
        String postid = allItems.get(position).getMinePublisCollectionBean().getId();
        WeiziApi.likePost(getActivity(), islike2, postid);

    }

    class CommentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries the comment list under "listcomment" and the row under
            // "index", which defaults to -1 when absent.
            List comments = (List) intent.getSerializableExtra("listcomment");
            int index = intent.getIntExtra("index", -1);
            adapter.updateComments((ArrayList) comments, 1, index);
        }
    }
}
