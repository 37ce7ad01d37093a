/*
 * Shows campus posts in an XListView, either for one scene or by location, with pull-to-refresh,
 * load-more, likes and a detail screen on tap. requestPosts builds the URL, sends it with xUtils
 * and forwards the body to the handler under the caller's code. The handler parses the body into a
 * MinePublishCollection and keeps the page metadata. It then replaces allItems (first load -1 and
 * refresh 1) or extends it (load-more 2); item clicks, likes and comment broadcasts all index into
 * allItems. currentPage is set before each request, restored on failure and overwritten with the
 * page number the reply reports. A CommentReceiver registered in onCreate pushes an updated
 * comment list for one row into the adapter.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.LoginActivity;
import com.pritalio.weizi.activity.PostsDetailActivity;
import com.pritalio.weizi.adapter.PostListAdapter2;
import com.pritalio.weizi.bean.MinePublicCollectionItem;
import com.pritalio.weizi.bean.MinePublisCollectionBean;
import com.pritalio.weizi.bean.MinePublishCollection;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园说说
 */
public class SchoolTalkFragment extends BaseFragment {
       private XListView listView;
       private String schoolId;
       /**
        * listType picks the URL in requestPosts: "1" asks for the posts of scene schoolId, and any
        * other value asks for posts near longitude and latitude.
        */
       private String listType = "", latitude, longitude;
       private static final int REFRESH_WHAT = 1;
       private static final int LOAD_MORE_WHAT = 2;
       /**
        * A final int with a constant initializer, so it can serve as a switch label. Only the
        * first request, sent from initListView, uses it.
        */
       private final int defaultWhat = -1;
       /**
        * Holds every post loaded since the last refresh, in list order; pageItems holds only the
        * most recent page.
        */
       private ArrayList<MinePublicCollectionItem> allItems;
       private ArrayList<MinePublicCollectionItem> pageItems;
       // 校园说说列表adapter
       private PostListAdapter2 talkAdapter;
       /**
        * currentPage is a string because it is put straight into the URL and is read back as a
        * string from the reply.
        */
       private String currentPage = "1", numberOfElements, totalElements, totalPages;
       boolean firstPage = true;
       boolean lastPage = false;

       private Handler handler = new Handler() {
              @Override
              public void handleMessage(Message msg) {
                     switch (msg.what) {
                            // The first load and a refresh share this path. Both start from an
                            // empty list, so old rows go before the body is even checked.
                            case defaultWhat:
                            case REFRESH_WHAT:
                                   allItems.clear();
                                   talkAdapter.clear();
                                   listView.stopRefresh();
                                   String content = (String) msg.obj;
                                   // A null body leaves the list empty and turns off load-more.
                                   if (content == null) {
                                          listView.setPullLoadEnable(false);
                                   } else {
                                          MinePublishCollection minePublishCollection = JsonParser.parseMinePublishCollection(content);
                                          numberOfElements = minePublishCollection.getNumberOfElements();
                                          totalElements = minePublishCollection.getTotalElements();
                                          totalPages = minePublishCollection.getTotalPages();
                                          firstPage = minePublishCollection.getFirstPage();
                                          lastPage = minePublishCollection.isLastPage();
                                          if (lastPage) {
                                                 listView.setPullLoadEnable(false);
                                          }
                                          // currentPage now holds the number the reply reports,
                                          // not the one that was requested; onLoadMore builds the
                                          // next page from it.
                                          currentPage = minePublishCollection.getNumber();
                                          // 由于这里的allItems是集合，需要存储所有页的数据，所以每次返回的数据都要先保存当前页的数据
                                          pageItems = minePublishCollection.getList();
                                          if (pageItems != null && pageItems.size() != 0) {
                                                 allItems.addAll(pageItems);
                                          } else {// 如果返回的数据为空，关闭上拉加载
                                                 // Breaking here skips setData, so the adapter stays
                                                 // cleared.
                                                 listView.setPullLoadEnable(false);
                                                 break;
                                          }
                                          // Only this page is handed to the adapter; allItems
                                          // keeps the running list that clicks and likes use.
                                          talkAdapter.setData(getActivity(), pageItems, false, schoolId, true);
                                          // Checked again after setData so that load-more is
                                          // turned back on when more pages exist; the earlier
                                          // check can only turn it off.
                                          if (lastPage) {
                                                 listView.setPullLoadEnable(false);
                                          } else {
                                                 listView.setPullLoadEnable(true);
                                          }
                                   }
                                   break;
                            case LOAD_MORE_WHAT:
                                   listView.stopLoadMore();
                                   MinePublishCollection minePublishCollection = JsonParser.parseMinePublishCollection((String) msg.obj);
                                   firstPage = minePublishCollection.getFirstPage();
                                   lastPage = minePublishCollection.isLastPage();
                                   numberOfElements = minePublishCollection.getNumberOfElements();
                                   totalElements = minePublishCollection.getTotalElements();
                                   totalPages = minePublishCollection.getTotalPages();
                                   // The metadata and currentPage are taken from the reply even
                                   // when its list turns out to be empty.
                                   currentPage = minePublishCollection.getNumber();
                                   ArrayList<MinePublicCollectionItem> arrayList = minePublishCollection.getList();
                                   // 不为空的话，添加到数据集合中，更新数据源
                                   if (arrayList != null && arrayList.size() != 0) {
                                          // New rows reach the adapter through setData with just
                                          // this page, and allItems is then extended to match.
                                          talkAdapter.setData(getActivity(), arrayList, false, schoolId, true);
                                          allItems.addAll(arrayList);
                                          talkAdapter.notifyDataSetChanged();
                                   } else {
                                          // 为空的话，表示这一页没有数据，不需要执行刷新的操作，关闭显示刷新的按钮，停止刷新就行
                                          listView.stopLoadMore();
                                          // An empty page ends paging: the no-more state shows and
                                          // load-more is turned off.
                                          listView.showNoMore();
                                          listView.setPullLoadEnable(false);
                                          break;
                                   }
                                   listView.stopLoadMore();
                                   break;

                            default:
                                   break;
                     }
              }
       };

       @Override
       public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
              View view = inflater.inflate(R.layout.fragment_school_talk, container, false);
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
              listView = (XListView) view.findViewById(R.id.school_talk);
              schoolId = getUserId();
              listType = getToken();
              latitude = getAvatarUrl();
              longitude = getSessionId();
              allItems = new ArrayList<MinePublicCollectionItem>();
              initAdapter();
              initListView();
       }

       private void initListView() {
              listView.setXListViewListener(new XListView.OnXListViewListener() {

                     @Override
                     public void onRefresh() {
                            requestPosts("1", REFRESH_WHAT);
                     }

                     @Override
                     public void onLoadMore() {
                            // When the last reply reported lastPage, no request is made and the
                            // user is told there is nothing more.
                            if (lastPage) {
                                   listView.setPullLoadEnable(false);
                                   ToastUtil.showShortToast(getActivity(), "没有更多数据");
                                   listView.stopLoadMore();
                            } else {
                                   // The next page is the reply's reported number plus 2. Example:
                                   // if the first reply reported "0", load-more requests page "2".
                                   // currentPage must parse as an integer, or parseInt throws.
                                   requestPosts((Integer.parseInt(currentPage) + 2) + "", LOAD_MORE_WHAT);
                            }
                     }
              });

              // Load-more is enabled while the listeners are set, then turned off again just
              // before the first request. The first reply turns it back on unless it is the last
              // page.
              listView.setPullLoadEnable(true);
              listView.setPullRefreshEnable(true);
              // 条目点击事件
              listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                     @Override
                     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Position is shifted by one, so position 1 reads allItems index 0.
                            MinePublisCollectionBean minePublisCollectionBean = allItems.get(position - 1).getMinePublisCollectionBean();
                            Intent intent = new Intent(getActivity(), PostsDetailActivity.class);
                            if (allItems.get(position - 1) != null) {
                                   // With no bean or id, the intent carries only the markid extra.
                                   // The tag extras are added only when the post has a tag.
                                   if (minePublisCollectionBean != null && !TextUtils.isEmpty(minePublisCollectionBean.getId())) {
                                          intent.putExtra("id", minePublisCollectionBean.getId());
                                          MinePublisCollectionBean.Tag tag = minePublisCollectionBean.getTag();
                                          if (tag != null) {
                                                 intent.putExtra("tagname", tag.getName());
                                                 intent.putExtra("tagid", tag.getId());
                                          }
                                          intent.putExtra("thumbsupnum", minePublisCollectionBean.getLikenum());
                                          intent.putExtra("commentnum", minePublisCollectionBean.getCommentnum());
                                   }
                            }


                            intent.putExtra("markid", "2");
                            startActivity(intent);
                     }
              });

              listView.setPullLoadEnable(false);
              // -1 equals defaultWhat, so the first reply goes through the same replacing path as
              // a refresh.
              requestPosts("1", -1);
       }

       @Override
       public void onCreate(Bundle savedInstanceState) {
              super.onCreate(savedInstanceState);
              // Registered on the host activity in onCreate, so a broadcast can arrive before
              // onViewCreated has built allItems and the list; onReceive checks for that.
              receiver = new CommentReceiver();
              IntentFilter filter = new IntentFilter();
              filter.addAction("locationtalk");
              getActivity().registerReceiver(receiver, filter);
       }

       /*
        * 请求帖子数据
        */
       public void requestPosts(String page, final int what) {
              // 每次请求数据，都要将返回的页数数据更新,用来继续请求
              final String previousPage = currentPage;
              // Set before sending. onFailure puts previousPage back, and a successful reply
              // overwrites it with the reported number.
              currentPage = page;
              String requestUrl;
              if (listType.equals("1")) {
                     requestUrl = ApiUrls.apiV1Url + "scenes/" + schoolId + "/posts?page.size=20&&page=" + page + "&ver=" + ApiUrls.platformTag;
              } else {
                     // The location URL sends longitude and latitude as they were read in
                     // onViewCreated.
                     requestUrl = ApiUrls.apiV1Url + "posts?" + "page.size=20&&page=" + page + "&longitude=" + longitude + "&latitude=" + latitude+"&ver="+ ApiUrls.platformTag;
              }
              RequestParams params = NetworkUtils.getRequestParams(getActivity());
              // A new HttpUtils is made for each request, and GET replies are cached for 50 ms, so
              // a quick repeat of the same URL can get the cached body.
              HttpUtils httpUtils = new HttpUtils();
              httpUtils.configCurrentHttpCacheExpiry(50);
              httpUtils.send(HttpRequest.HttpMethod.GET, requestUrl, params, new RequestCallBack<String>() {
                     @Override
                     public void onSuccess(ResponseInfo<String> response) {
                            // 封装请求成功，传结果到handler
                            Message msg = new Message();
                            // The caller's code decides whether the handler replaces the list or
                            // appends to it.
                            msg.what = what;
                            msg.obj = response.result;
                            handler.sendMessage(msg);
                     }

                     @Override
                     public void onFailure(HttpException arg0, String arg1) {
                            // Nothing reaches the handler on failure, so both indicators are
                            // stopped here and the page number is rolled back.
                            currentPage = previousPage;
                            listView.stopLoadMore();
                            listView.stopRefresh();
                            // 网络检查
                            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                                   // The toast appears only when the device reports no network;
                                   // other failures show nothing.
                                   ToastUtil.showShortToast(getActivity(), "请检查网络");
                            }
                     }
              });

       }

       /**
        * 设置列表适配器
        */
       private void initAdapter() {
              if (talkAdapter == null) {
                     talkAdapter = new PostListAdapter2(getActivity(), false);
              }
              // The adapter is reused across view recreation, so its rows and allItems are both
              // cleared to start empty.
              talkAdapter.clear();
              allItems.clear();
              // 给适配器设置点赞的监听，当用户在view上做了点赞行为以后，利用接口回调的方式，在适配器中处罚到这个类中，进而发出点赞的请求
              talkAdapter.setLikeListener(new PostListAdapter2.LikeClickListener() {
                     @Override
                     public void onLikeClick(int position, String isLikeNum, String likenum) {
                            // Only a stored logintype of "1" may like. Any other value, including
                            // the default "-1", opens LoginActivity instead.
                            if ("1".equals(PreferencesUtils.getValue(getActivity(), "logintype", "-1"))) {
                                   // For "1", the item's islike becomes "0", likePost sends a
                                   // DELETE, and likenum "5" becomes "4". Any other value sends a
                                   // POST, sets islike to "1" and raises "5" to "6".
                                   if (isLikeNum.equals("1")) {
                                          allItems.get(position).setIslike("0");
                                          likePost(position, "1");
                                          // An empty likenum leaves the shown count as it is, and
                                          // a non-numeric one throws from parseInt.
                                          if (!TextUtils.isEmpty(likenum)) {
                                                 allItems.get(position).getMinePublisCollectionBean()
                                                         .setLikenum((Integer.parseInt(likenum) - 1) + "");
                                          }
                                   } else {
                                          likePost(position, "0");
                                          allItems.get(position).setIslike("1");
                                          if (!TextUtils.isEmpty(likenum)) {
                                                 allItems.get(position).getMinePublisCollectionBean()
                                                         .setLikenum((Integer.parseInt(likenum) + 1) + "");
                                          }
                                   }
                                   // The list changes at once, before the server answers.
                                   // likePost's callbacks do nothing, so the change stays whatever
                                   // the outcome.
                                   talkAdapter.notifyDataSetChanged();
                            } else {
                                   // 提示登录
                                   Intent intent = new Intent(getActivity(), LoginActivity.class);
                                   startActivity(intent);
                            }
                     }
              });
              listView.setAdapter(talkAdapter);
       }

       // 点赞
       private void likePost(int position, String islike) {
              RequestParams params = NetworkUtils.getRequestParams(getActivity());
              // position indexes allItems directly, with no offset, unlike the item click.
              String url2 = allItems.get(position).getMinePublisCollectionBean()
                      .getId();
              params.addBodyParameter("id", url2);
              String url = ApiUrls.apiV1Url + "posts/" + url2 + "/like?ver=" + ApiUrls.platformTag;
              HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.POST;
              // "1" maps to DELETE and any other value keeps POST. The post id goes both into the
              // URL and into the id body parameter.
              if (islike.equals("1")) {
                     httpMethod = HttpRequest.HttpMethod.DELETE;
              }
              HttpUtils httpUtils = new HttpUtils();
              httpUtils.configCurrentHttpCacheExpiry(50);
              httpUtils.send(httpMethod, url, params,
                      new RequestCallBack<String>() {
                             @Override
                             public void onSuccess(ResponseInfo<String> info) {

                             }

                             @Override
                             public void onFailure(HttpException arg0, String arg1) {
                             }
                     });
       }

       /**
        * Created and registered in onCreate; onDestroy unregisters it from the same activity.
        */
       CommentReceiver receiver;

       @Override
       public void onDestroy() {
              super.onDestroy();
              getActivity().unregisterReceiver(receiver);
       }

       class CommentReceiver extends BroadcastReceiver {
              public void onReceive(Context context, Intent intent) {
                     Object extra;
                     try {
                            // A RuntimeException while reading the extra drops the broadcast
                            // instead of letting it propagate.
                            extra = intent.getSerializableExtra("listcomment");
                     } catch (RuntimeException e) {
                            return;
                     }
                     // Only an ArrayList extra is accepted; anything else, including a missing
                     // extra, is ignored.
                     if (!(extra instanceof ArrayList)) {
                            return;
                     }
                     List comments = (List) extra;
                     // A missing index gives -1, which the bounds check below rejects.
                     int index = intent.getIntExtra("index", -1);
                     // talkAdapter and allItems are still null if the broadcast arrives before
                     // onViewCreated. index must also fall inside allItems; with 20 loaded posts,
                     // index 20 is dropped.
                     if (talkAdapter == null || allItems == null || index < 0 || index >= allItems.size()) {
                            return;
                     }
                     // The new comment list goes to the adapter for row index, with the constant 1
                     // passed as it stands.
                     talkAdapter.updateComments((ArrayList) comments, 1, index);
              }

       }
}
