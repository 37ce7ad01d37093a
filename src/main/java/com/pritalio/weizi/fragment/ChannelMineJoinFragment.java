/*
 * Shows the channels one user has joined, 20 per page, in a pull-to-refresh XRecyclerView. The
 * "otheruser" argument picks between the user id passed in the arguments and the logged-in id
 * stored in preferences. onCreate sends the first request before any view exists, so the arguments
 * bundle must be set. Every reply arrives on the handler as code 732; it is parsed into
 * channelBean and appended to the adapter. onLoadMore later reads channelBean's last-page flag to
 * decide whether to ask for the next page.
 */
package com.pritalio.weizi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.ChannelMineFragmentAdapter;
import com.pritalio.weizi.bean.MyChannelBean;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.WeiziApi;

import java.util.List;

import org.json.JSONException;

public class ChannelMineJoinFragment extends BaseFragment {
    /**
     * requestUserId is the id whose channels are listed, and it is passed to the adapter with each
     * batch.
     */
    private String currentUserId, otherUserId, requestUserId;
    /**
     * Holds the most recently parsed page. It stays null until the first reply, and while it is
     * null, load-more does nothing.
     */
    private MyChannelBean channelBean;
    private XRecyclerView listView;
    private ChannelMineFragmentAdapter adapter;
    private int currentPage = 1;
    private boolean isOtherUser;
    private int pageSize = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FragmentFactory reuses this instance, so each creation starts again at page 1.
        currentPage = 1;
        Bundle argument = getArguments();
        isOtherUser = argument.getBoolean("otheruser", false);
        otherUserId = argument.getString("userid");
        if (isOtherUser) {
            requestUserId = otherUserId;
            requestChannels(1, otherUserId);
        } else {
            // Falls back to "-1" when no id is stored, so the request is skipped only when the
            // stored value itself is null.
            currentUserId = (String) PreferencesUtils.getValue(getAppContext(), "userid", "-1");
            if (currentUserId != null) {
                requestUserId = currentUserId;
                requestChannels(1, currentUserId);
            }
        }
    }

    private void requestChannels(int page, String userId) {
        // 732 is the message code that the handler matches for this reply.
        WeiziApi.getUserChannels(getActivity(), userId, page, pageSize, handler, 732);// 关注的圈子
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here, so createContentView is never called and can return null.
        return inflater.inflate(R.layout.fragment_channel_mine_join, container, false);
    }

    @Override
    protected View createContentView() {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (XRecyclerView) view.findViewById(R.id.channel_mine_join_listview);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter survives view recreation, and it is emptied each time the view is rebuilt.
        if (adapter == null) {
            adapter = new ChannelMineFragmentAdapter(getAppContext());
        }
        listView.setAdapter(adapter);
        adapter.clear();
        listView.setLoadingMoreProgressStyle(4);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The adapter is emptied first so that the page-1 reply replaces the list instead
                // of appending to it.
                adapter.clear();
                if (isOtherUser) {
                    requestChannels(1, otherUserId);
                    currentPage = 1;
                } else {
                    requestChannels(1, currentUserId);
                    currentPage = 1;
                }
            }

            @Override
            public void onLoadMore() {
                if (channelBean != null) {
                    if (channelBean.isLastPage()) {
                        // Both indicators are stopped because either the refresh or the load-more
                        // spinner may be showing.
                        listView.refreshComplete();
                        listView.loadMoreComplete();
                    } else {
                        // For example, after page 2 with more pages left, the counter becomes 3
                        // and page 3 is requested.
                        currentPage++;
                        if (isOtherUser) {
                            requestChannels(currentPage, otherUserId);
                        } else {
                            requestChannels(currentPage, currentUserId);
                        }

                    }
                }
            }
        });
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 732://圈子--关注的圈子
                    // Both spinners are stopped whatever the outcome of parsing.
                    listView.refreshComplete();
                    listView.loadMoreComplete();
                    String result = (String) msg.obj;
                    if (result != null) {
                        try {
                            // Assigning channelBean here keeps isLastPage current. If parsing
                            // throws, the bean from the previous page is kept.
                            channelBean = JsonParser.parseMyChannelBean(result);//关注的圈子
                            if (channelBean != null) {
                                List<MyChannelBean.ContentBean> myChannel = channelBean.getContent();
                                adapter.addChannels(myChannel, requestUserId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 401:
                    // Rolls the page counter back so the next load-more asks for the same page
                    // again. For example, a failure on page 3 leaves the counter at 2, and the
                    // next load-more requests 3.
                    currentPage--;
                    listView.refreshComplete();
                    listView.loadMoreComplete();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        listView.removeAllViews();
    }
}
