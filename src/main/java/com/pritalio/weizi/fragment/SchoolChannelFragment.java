/*
 * Shows a school's channels in an XRecyclerView, one page per request, with pull-to-refresh and
 * load-more. requestData passes this fragment's handler and a message code to
 * WeiziApi.getSceneChannels. handleMessage treats a 790 or 791 message as a reply body: it parses
 * the body into channelBean and appends its content to the adapter, clearing the adapter first
 * only for 791, the refresh code. A 401 message winds the page counter back. channelBean is kept
 * between replies so that load-more can check isLastPage before asking for another page.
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
import com.pritalio.weizi.utils.WeiziApi;

import java.util.List;

import org.json.JSONException;

/**
 * 校园频道列表，支持下拉刷新和分页加载
 */
public class SchoolChannelFragment extends BaseFragment {
       private ChannelMineFragmentAdapter adapter;
       private String schoolId;
       /**
        * Static, so every instance of this fragment shares one counter. onViewCreated and refresh
        * reset it to 1, load-more raises it, and a 401 message lowers it again.
        */
       private static int page=1;
       private XRecyclerView recyclerView;
       /**
        * Holds the last parsed reply. It is null until a reply parses, and while it is null
        * load-more does nothing.
        */
       private MyChannelBean channelBean;

       @Override
       public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
               // Read here, before onViewCreated, because onViewCreated sends the first request
               // with it.
               schoolId = getUserId();
               View view = inflater.inflate(R.layout.fragment_school_channel, container, false);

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
              recyclerView = (XRecyclerView) view.findViewById(R.id.school_channel_rv);
              recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
              // The adapter is built only on the first pass and then kept across view recreation.
              // Clearing it below drops the previous view's rows, so the first page is not
              // appended to old data.
              if (adapter == null) {
                     adapter = new ChannelMineFragmentAdapter(getAppContext());
              }

              adapter.clear();
              recyclerView.setAdapter(adapter);
              page = 1;
              // The first load uses 790, the append path, which works only because the adapter was
              // just cleared.
              requestData(1, schoolId, 790);
              recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                     @Override
                     public void onRefresh() {
                            requestData(1, schoolId, 791);
                            page = 1;
                     }

                     @Override
                     public void onLoadMore() {
                            // If no reply has parsed yet, nothing is requested and the load-more
                            // indicator is left as it is.
                            if (channelBean != null) {
                                   // On the last page no request is made, and both indicators are
                                   // stopped so the loading state ends.
                                   if (channelBean.isLastPage()) {
                                          recyclerView.refreshComplete();
                                          recyclerView.loadMoreComplete();
                                   } else {
                                          // Example: after pages 1 and 2 are shown, page becomes 3
                                          // and that reply is appended under 790.
                                          page++;
                                          requestData(page, schoolId, 790);
                                   }
                            }
                     }
              });
       }

       private void requestData(int page1, String schoolId2, int what) {
              WeiziApi.getSceneChannels(getActivity(), handler, what, schoolId2, page1);
       }

       public Handler handler = new Handler() {
              @Override
              public void handleMessage(Message msg) {
                     super.handleMessage(msg);
                     switch (msg.what) {
                            case 790:
                                   // Both indicators are stopped because 790 serves both the first
                                   // load and load-more.
                                   recyclerView.refreshComplete();
                                   recyclerView.loadMoreComplete();
                                   String content = (String) msg.obj;
                                   if (content != null) {
                                          try {
                                                 channelBean = JsonParser.parseMyChannelBean(content);
                                                 if (channelBean != null) {
                                                        List<MyChannelBean.ContentBean> content2 = channelBean.getContent();
                                                        // Appends only, so rows from earlier pages stay
                                                        // above the new ones.
                                                        adapter.addChannels(content2, "");
                                                 }
                                          } catch (JSONException e) {
                                                 e.printStackTrace();
                                          }
                                   }
                                   break;

                            case 791:
                                   // Refresh replaces the list. Old rows are dropped before
                                   // anything is checked, so they are gone even when the body is
                                   // null or fails to parse.
                                   adapter.clear();
                                   recyclerView.refreshComplete();
                                   recyclerView.loadMoreComplete();
                                   String content2 = (String) msg.obj;
                                   if (content2 != null) {
                                          try {
                                                 channelBean = JsonParser.parseMyChannelBean(content2);
                                                 if (channelBean != null) {
                                                        List<MyChannelBean.ContentBean> content3 = channelBean.getContent();
                                                        adapter.addChannels(content3, "");
                                                 }
                                          } catch (JSONException e) {
                                                 e.printStackTrace();
                                          }
                                   }
                                   break;
                            case 401:
                                   // 上拉失败时退回页码；下拉刷新失败时页码已是1
                                   if (page > 1) {
                                          page--;
                                   }
                                   recyclerView.refreshComplete();
                                   recyclerView.loadMoreComplete();
                            // There is no break above, so 401 falls through into default, which
                            // only breaks.
                            default:
                                   break;
                     }
              }
       };

       @Override
       public void onDestroy() {
              super.onDestroy();
              recyclerView.removeAllViews();
       }

}
