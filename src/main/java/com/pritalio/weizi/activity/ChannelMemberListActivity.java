/*
 * Shows a channel's members in a pull-to-refresh list, fetched 20 per page, and lets a swipe menu
 * block or unblock a member. onCreate reads the channel and founder ids from the launching intent,
 * wires the list listeners and asks for page 1. Each server reply comes back to ActivityHandler as
 * a message whose what code (740 first page, 743 next page, 741 block, 742 unblock, 401 failure)
 * decides how the list changes. The adapter and visibleMembers are filled in step so that a list
 * position can be mapped back to its member bean.
 */
package com.pritalio.weizi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritalio.weizi.MyApplication;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.ChannelMemberAdapter;
import com.pritalio.weizi.bean.ChannelMemberBean;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.utils.ActivityFinisher;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.WeiziApi;
import com.pritalio.weizi.view.swipepulltorefresh.PullToRefreshSwipeMenuListView;
import com.pritalio.weizi.view.swipepulltorefresh.pulltorefresh.interfaces.PullRefreshListener;
import com.pritalio.weizi.view.swipepulltorefresh.swipemenu.bean.SwipeMenu;
import com.pritalio.weizi.view.swipepulltorefresh.swipemenu.bean.SwipeMenuItem;
import com.pritalio.weizi.view.swipepulltorefresh.swipemenu.interfaces.OnMenuItemClickListener;
import com.pritalio.weizi.view.swipepulltorefresh.swipemenu.interfaces.SwipeMenuCreator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

public class ChannelMemberListActivity extends MyAppCompatActivity {

    /**
     * Receives every reply from the WeiziApi calls made here; it is created in onCreate before the
     * first request so replies always have a target.
     */
    private ActivityHandler handler;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @BindView(R.id.channel_memberlist_toolbar)
    Toolbar channelMemberlistToolbar;
    @BindView(R.id.channel_memberlist_menyListView)
    PullToRefreshSwipeMenuListView channelMemberlistMenyListView;
    private ChannelMemberAdapter adapter;
    /**
     * Holds only the content of the most recently parsed page; visibleMembers holds the
     * accumulated rows.
     */
    private List<ChannelMemberBean.ContentBean> members;
    private String channelId;
    /**
     * All members shown so far, in the same order as the adapter rows; cleared by a first-page
     * reply and extended by each next-page reply.
     */
    private List<ChannelMemberBean.ContentBean> visibleMembers;
    private String founderId;
    private String currentUserId;
    /**
     * Turns true once founderId equals currentUserId and is never reset; it is passed to the
     * adapter with each page.
     */
    private boolean isFounder = false;
    private int clickedPosition = 0;//点击的列表的位置,0,1,2,3,4，5,6
    /**
     * Last parsed page; onLoadMore reads its isLastPage flag and does nothing while this is still
     * null.
     */
    private ChannelMemberBean memberBean;
    /**
     * Number of the last page that arrived: set to 1 by a 740 reply and incremented by a 743
     * reply, so onLoadMore asks for page + 1.
     */
    private int page = 1;
    public int clickIntervalMs = 1500;
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_member_list);
        ButterKnife.bind(this);

        channelMemberlistToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        handler = new ActivityHandler(this);
        adapter = new ChannelMemberAdapter(this);
        channelMemberlistMenyListView.setAdapter(adapter);

        visibleMembers = new ArrayList<>();

        Intent intent = getIntent();
        channelId = intent.getStringExtra("channelid");
        founderId = intent.getStringExtra("founderid");

        // The stored user id defaults to "-1"; members are requested only when this id and
        // founderId are both non-null and a channel id was passed.
        currentUserId = (String) PreferencesUtils.getValue(this, "userid", "-1");
        if (currentUserId == null || founderId == null) {
            Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
        } else {
            // Without a channel id nothing is requested and the list stays empty.
            if (channelId != null)
                requestMembers(1, 740);
        }

        // The menu's view type picks the action: type 0 blocks, type 1 unblocks, and any other
        // type does nothing.
        channelMemberlistMenyListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Remembered so that the 741 or 742 reply updates the status of this same row.
                clickedPosition = position;
                switch (menu.getViewType()) {
                    case 0:
                        // Here position is used directly as an index into visibleMembers; a null
                        // user id sends no request.
                        String blockedMenberid = visibleMembers.get(position).getUserid();
                        if (blockedMenberid != null)
                            WeiziApi.blockChannelUser(ChannelMemberListActivity.this, channelId, blockedMenberid, " ", handler, 741);
                        break;
                    case 1:
                        String unblockedMemberid = visibleMembers.get(position).getUserid();
                        if (unblockedMemberid != null)
                            WeiziApi.unblockChannelUser(ChannelMemberListActivity.this, channelId, unblockedMemberid, " ", handler, 742);
                        break;
                }
            }
        });

        channelMemberlistMenyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Debounce: with clickIntervalMs at 1500 and a tap accepted at 10000 ms, a tap at
                // 11000 ms is dropped (difference 1000) and one at 11600 ms opens the profile
                // (difference 1600). lastClickTime starts at 0, so the first tap is accepted.
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime > clickIntervalMs) {
                    lastClickTime = currentTime;
                    Intent intent = new Intent(ChannelMemberListActivity.this, UserMessageActivityInfo.class);
                    ActivityFinisher.finishActivity(0);
                    // Item positions here are one ahead of visibleMembers indexes, so position 1
                    // opens the first member.
                    intent.putExtra("userId", visibleMembers.get(position - 1).getUser().getId());
                    startActivity(intent);
                }
            }
        });
        // Builds each row's menu from its view type: type 0 gets a block button, type 1 an unblock
        // button, type 3 a zero-width item, and any other type gets no items.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case 0:
                        createBlockMenuItem(menu);
                        break;
                    case 1:
                        createUnblockMenuItem(menu);
                        break;
                    case 3:
                        createEmptyMenuItem(menu);
                        break;
                }
            }
        };
        channelMemberlistMenyListView.setMenuCreator(creator);
        channelMemberlistMenyListView.setXListViewListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                // Requests page 1 with reply code 740, which replaces the list rather than
                // appending to it; page becomes 1 when it arrives.
                requestMembers(1, 740);
            }

            @Override
            public void onLoadMore() {
                if (memberBean != null) {
                    if (memberBean.isLastPage()) {
                        channelMemberlistMenyListView.stopLoadMore();
                        Toast.makeText(ChannelMemberListActivity.this, "没有更多成员", Toast.LENGTH_SHORT).show();
                    } else {
                        // Asks for the page after the last one that arrived; page changes only
                        // when the 743 reply comes, so with page 2 this requests page 3, and a
                        // repeated pull before then asks for page 3 again.
                        requestMembers(page + 1, 743);
                    }
                }
            }
        });
        MyApplication.putActivity(this, 4);

    }

    /**
     * A zero-width item gives type 3 rows a menu with nothing to reveal.
     */
    private void createEmptyMenuItem(SwipeMenu menu) {
        SwipeMenuItem emptyItem = new SwipeMenuItem(getApplicationContext());
        emptyItem.setWidth(0);
        menu.addMenuItem(emptyItem);
    }

    /**
     * Red 110 dp button with the block title, used for view type 0 rows.
     */
    private void createBlockMenuItem(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xE6, 0x00, 0x0e)));
        // set item width
        deleteItem.setWidth(dpToPx(110));
        //set a title
        deleteItem.setTitle("拉黑");
        //set title text size
        deleteItem.setTitleSize(16);
        //set title color
        deleteItem.setTitleColor(Color.WHITE);
        // add to menu
        menu.addMenuItem(deleteItem);
    }

    /**
     * Same look as the block button but with the unblock title, used for view type 1 rows.
     */
    private void createUnblockMenuItem(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
        // set item background
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xE6,
                0x00, 0x0e)));
        // set item width
        deleteItem.setWidth(dpToPx(110));
        //set title color
        deleteItem.setTitleColor(Color.WHITE);
        // set a title
        deleteItem.setTitle("取消拉黑");
        //set title text size
        deleteItem.setTitleSize(16);
        // add to menu
        menu.addMenuItem(deleteItem);
    }

    /**
     * Converts density-independent pixels to pixels using the screen's display metrics, truncating
     * toward zero; at a density of 2.0, 110 dp gives 220 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Fetches one page of 20 members of channelId; the reply reaches ActivityHandler under what,
     * so 740 replaces the list and 743 appends to it.
     */
    private void requestMembers(int page, int what) {
        WeiziApi.getChannelUsers(this, channelId, page, 20, handler, what);
    }

    /**
     * Built with the no-argument Handler constructor on the main thread in onCreate, so messages
     * run on that thread's Looper and may touch views; each message is handled only while
     * activityRef still resolves.
     */
    private class ActivityHandler extends Handler {
        private WeakReference<ChannelMemberListActivity> activityRef;

        private ActivityHandler(ChannelMemberListActivity rulesActivity) {
            activityRef = new WeakReference<>(rulesActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                switch (msg.what) {
                    // first page loaded: replace the list
                    case 740:
                        // Resetting page here makes the next load-more ask for page 2.
                        page = 1;
                        // Both indicators are stopped so that whichever gesture started the
                        // request ends.
                        channelMemberlistMenyListView.stopRefresh();
                        channelMemberlistMenyListView.stopLoadMore();
                        String response = (String) msg.obj;
                        try {
                            memberBean = JsonParser.parseChannelMembers(response);
                            if (memberBean != null) {
                                members = memberBean.getContent();
                                if (members != null) {
                                    if (founderId.equals(currentUserId)) {
                                        isFounder = true;
                                    }
                                    // Adapter and visibleMembers are cleared and refilled together
                                    // so that row indexes keep matching.
                                    adapter.clear();
                                    visibleMembers.clear();
                                    adapter.addItems(members, isFounder);
                                    visibleMembers.addAll(members);
                                }
                            }
                        } catch (JSONException e) {
                            // A reply that fails to parse leaves the shown rows unchanged, but
                            // page has already been reset to 1.
                            e.printStackTrace();
                        }
                        break;
                    // member blocked
                    case 741:
                        Toast.makeText(ChannelMemberListActivity.this, "拉黑成功", Toast.LENGTH_SHORT).show();
                        // Sets status value 2 on the row remembered in clickedPosition; the
                        // unblock reply below sets 1.
                        adapter.updateStatus(clickedPosition, 2);
                        break;
                    // member unblocked
                    case 742:
                        Toast.makeText(ChannelMemberListActivity.this, "取消拉黑", Toast.LENGTH_SHORT).show();
                        adapter.updateStatus(clickedPosition, 1);
                        break;
                    // next page loaded: append to the list
                    case 743:
                        // page is advanced before parsing, so a reply that fails to parse still
                        // counts as an arrived page.
                        page++;
                        channelMemberlistMenyListView.stopRefresh();
                        channelMemberlistMenyListView.stopLoadMore();
                        String response2 = (String) msg.obj;
                        try {
                            memberBean = JsonParser.parseChannelMembers(response2);
                            if (memberBean != null) {
                                members = memberBean.getContent();
                                if (members != null) {
                                    if (founderId.equals(currentUserId)) {
                                        isFounder = true;
                                    }
                                    // Appends without clearing, so the adapter and visibleMembers
                                    // grow by the same members in the same order.
                                    adapter.addItems(members, isFounder);
                                    visibleMembers.addAll(members);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // request failed
                    case 401:
                        // page counts only the pages that arrived, so the next attempt asks for
                        // the same page again.
                        channelMemberlistMenyListView.stopRefresh();
                        channelMemberlistMenyListView.stopLoadMore();
                        break;
                }
            }
        }
    }
}
