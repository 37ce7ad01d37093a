/*
 * Lists channel notices for the stored user, loaded 20 per page, with pull-to-refresh and
 * load-more. Every request answers through NoticeHandler by message code. Code 730 brings a page
 * of notices: the handler appends them to both the adapter and the parallel contents list, then
 * asks the server to mark the notices read (733). Codes 731 and 732 answer accept and refuse
 * actions raised by the adapter's listener. Code 401 ends the loading indicators and undoes the
 * page step of a failed load-more. The fields page, refreshing, contents and noticeBean are shared
 * between the listeners and the handler, and they decide whether a reply replaces the list or
 * extends it.
 */
package com.pritalio.weizi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.ChannelNoticeAdapter;
import com.pritalio.weizi.bean.ChannelNoticeBean;
import com.pritalio.weizi.fragment.MessageFragment;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.WeiziApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

//频道通告
public class ChannelNoticeActvity extends BaseActivity {

    @BindView(R.id.channel_notice_toolbar)
    Toolbar channelNoticeToolbar;
    @BindView(R.id.channel_notice_list)
    XRecyclerView channelNoticeList;
    @BindView(R.id.notice_placeload)
    ImageView noticePlaceload;
    private String userId;
    private ChannelNoticeBean noticeBean;
    private NoticeHandler noticeHandler;
    private ChannelNoticeAdapter noticeAdapter;
    /**
     * One-based page counter: load-more raises it before sending a request, and 401 lowers it
     * again.
     */
    private int page = 1;
    /**
     * Starts true so that the first page arrives as a refresh: the adapter is cleared and contents
     * is rebuilt from empty.
     */
    private boolean refreshing = true; // Flag Whether refresh
    private List<ChannelNoticeBean.ContentBean> contents;
    /**
     * The row views from the most recent accept or refuse action, kept so the 731 or 732 reply can
     * update that row.
     */
    private RadioGroup radioGroup;
    private Button firstButton;
    private Button secondButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_notice);
        ButterKnife.bind(this);

        noticeHandler = new NoticeHandler(this);
        noticeAdapter = new ChannelNoticeAdapter(this, new ChannelNoticeAdapter.OnNoticeActionListener() {
            @Override
            public void onNoticeProcessed(int action, int position, RadioGroup radio, Button firstbtn,
                    Button secondbtn) {
                radioGroup = radio;
                firstButton = firstbtn;
                secondButton = secondbtn;
                // contents holds every notice shown, in list order, so a position from any page
                // matches it.
                if (contents != null) {
                    ChannelNoticeBean.ContentBean contentBean = contents.get(position);
                    String channelid = contentBean.getChannelid();
                    String memberid = contentBean.getMemberid();
                    // Action 1 sends a join request (reply 731) and action 2 sends a refusal
                    // (reply 732); any other action sends nothing.
                    if (action == 1) {
                        WeiziApi.joinChannel(ChannelNoticeActvity.this, channelid, memberid, "", noticeHandler, 731);
                    } else if (action == 2) {
                        WeiziApi.refuseChannelUser(ChannelNoticeActvity.this, channelid, memberid, "", noticeHandler, 732);
                    }
                }
            }
        });
        channelNoticeList.setLayoutManager(new LinearLayoutManager(this));
        channelNoticeList.setAdapter(noticeAdapter);
        // The user id stored under "userid" is read with "-1" as the default; the first page is
        // requested unless the stored value is null.
        userId = (String) PreferencesUtils.getValue(ChannelNoticeActvity.this, "userid", "-1");
        if (userId != null) {
            loadPage(page);
        }

        channelNoticeToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Set up refresh, load more
        channelNoticeList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() { // Refresh
                // The handler sees refreshing=true, clears the list and resets the page counter to
                // 1 when page 1 arrives; a failed refresh keeps the pages already shown.
                loadPage(1);
                refreshing = true;
            }

            @Override
            public void onLoadMore() { // Load more
                // noticeBean stays null until a page has been parsed, so load-more before then
                // sends nothing and leaves the footer as it is.
                if (noticeBean != null) {
                    if (noticeBean.isLastPage()) {// It's the last page
                        channelNoticeList.loadMoreComplete();
                    } else {
                        // refreshing false makes the handler append instead of clear; for example,
                        // page 2 becomes 3 and page 3 is requested, and a 401 reply sets it back
                        // to 2.
                        refreshing = false;
                        loadPage(++page);
                    }
                }
            }
        });

        // The title view is looked up directly instead of through a binding, and is drawn
        // fake-bold through its paint.
        TextView notice_title = (TextView)findViewById(R.id.channel_notice_title);
        TextPaint tp = notice_title.getPaint();
        tp.setFakeBoldText(true);
    }

    private void loadPage(int pageNum) {
        // The request asks for 20 notices per page and routes its reply to noticeHandler as
        // message 730.
        WeiziApi.getChannelNotices(this, userId, 20, pageNum, noticeHandler, 730);
    }

    private class NoticeHandler extends Handler {
        private WeakReference<ChannelNoticeActvity> activityRef;

        private NoticeHandler(ChannelNoticeActvity channelNoticeActvity) {
            activityRef = new WeakReference<>(channelNoticeActvity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are handled only while the weakly referenced activity is still reachable.
            if (activityRef.get() != null) {
                switch (msg.what) {
                    case 730:
                        // The adapter is cleared and page is reset only for a refresh reply, so a
                        // load-more reply adds to what is already shown.
                        if (refreshing) {
                            noticeAdapter.clear();
                            page = 1;
                        }
                        // 刷新列表
                        channelNoticeList.refreshComplete();
                        // Both indicators are stopped on every 730 reply, whether it came from a
                        // refresh or a load-more.
                        channelNoticeList.loadMoreComplete();
                        String body = (String)msg.obj;
                        if (body!=null){
                            //将所有未读的数量设为0
                            WeiziApi.markNoticesRead(ChannelNoticeActvity.this, noticeHandler, 733);
                            if (body != null) {
                                try {
                                    noticeBean = JsonParser.parseChannelNotices(body);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (noticeBean != null) {
                                // A new list is started on refresh or when none exists yet, so
                                // contents stays index-aligned with the adapter from position 0.
                                if (refreshing || contents == null) {
                                    contents = new ArrayList<>();
                                }
                                if (noticeBean.getContent() != null) {
                                    // The same items go to contents and to the adapter in the same
                                    // order, which keeps adapter positions valid indexes into
                                    // contents.
                                    contents.addAll(noticeBean.getContent());
                                    noticeAdapter.addNotices(noticeBean.getContent());
                                }
                            }
                        }else {

                            // A null reply body shows the placeholder image instead of a list.
                            noticePlaceload.setVisibility(View.VISIBLE);

                        }


                        break;
                    case 731:
                        // After a successful join, the row's choice buttons are hidden and
                        // firstButton is shown in their place.
                        radioGroup.setVisibility(View.GONE);
                        firstButton.setVisibility(View.VISIBLE);

                        break;
                    case 732:
                        radioGroup.setVisibility(View.GONE);
                        // After a successful refusal, secondButton is shown in place of the choice
                        // buttons.
                        secondButton.setVisibility(View.VISIBLE);
                        break;
                    case 733:
                        // The broadcast is sent only while MessageFragment.channelNumber is above
                        // 0, so other screens are told to update their unread count only when
                        // there was one.
                        if(MessageFragment.channelNumber > 0){
                            Intent intent = new Intent();
                            intent.setAction("updateunreadnumchannel");
                            sendBroadcast(intent);
                        }
                        break;
                    case 401:
                        // 上拉出错未加载上拉之前数据时，恢复页码
                        if (!refreshing) {
                            --page;
                        }
                        // Both loading indicators are stopped so that the list accepts new pull
                        // and load gestures after the failure.
                        channelNoticeList.refreshComplete();
                        channelNoticeList.loadMoreComplete();
                        break;
                }
            }
        }
    }


}
