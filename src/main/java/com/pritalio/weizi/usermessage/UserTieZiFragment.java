/*
 * Shows a user's posts in a paged XRecyclerView, with a header row that shows up to two of that
 * user's channels. onCreate reads the user id and a flag from the arguments, then starts the
 * channel request (message 717) and the first posts page (message 710). It also registers a
 * receiver that pushes updated comment lists into the adapter. Both network replies come back
 * through the shared handler, which touches views bound in onCreateView and onViewCreated, so
 * those must have run before a reply is handled. Posts build up in collectionItems, whose indices
 * the like listener and sendLikeAction share with the adapter.
 */
package com.pritalio.weizi.usermessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.pritalio.weizi.MyApplication;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.ChannelListActivity;
import com.pritalio.weizi.activity.ChannelMessageActivity;
import com.pritalio.weizi.activity.ChannelMineActivity;
import com.pritalio.weizi.activity.LoginActivity;
import com.pritalio.weizi.adapter.UserMessageAdapter2;
import com.pritalio.weizi.bean.MinePublicCollectionItem;
import com.pritalio.weizi.bean.MinePublishCollection;
import com.pritalio.weizi.bean.MyChannelBean;
import com.pritalio.weizi.fragment.BaseFragment;
import com.pritalio.weizi.utils.ActivityFinisher;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.DateUtils;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.WeiziApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class UserTieZiFragment extends BaseFragment {
    /**
     * Page number of the most recent posts request, starting at 1; loadPosts overwrites it and
     * onLoadMore increments it.
     */
    private int currentPage=1;
    /**
     * Parsed from the "number" field of the latest posts response.
     */
    private int pageCount;
    private boolean isFirstPage=true;
    /**
     * Set from each posts response; once true, onLoadMore turns off loading more instead of
     * requesting another page.
     */
    private boolean isLastPage=false;

    public XRecyclerView recyclerView;
    private UserTieZiAdapter adapter;
    private ArrayList<MinePublicCollectionItem> pageItems;
    /**
     * All posts loaded so far, across pages. The like listener uses adapter indices directly into
     * this list, so it must grow in the same order as the adapter's items.
     */
    private ArrayList<MinePublicCollectionItem> collectionItems;
    private FragmentActivity hostActivity;
    private String userId;
    private MyChannelBean channelInfo;
    private View headerView;
    private View channelView,channelView2;
    private TextView nameText,nameText2,typeText,typeText2,postCountText,postCountText2,refTimeText,refTimeText2;
    private ImageView logoImage;
    private ImageView logoImage2;
    private ImageLoader imageLoader;
    /**
     * Read from the arguments; the more button sends its inverse as the "otheruser" extra.
     */
    private boolean isMyself=false;
    private View channelNameLayout;
    private View tieZiNameLayout;
    private CommentReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        collectionItems=new ArrayList<>();
        userId=bundle.getString("userId");
        // The key "ismyslef" must match the key the caller writes.
        isMyself=bundle.getBoolean("ismyslef");
        if(userId!=null){
            loadUserChannels(1);
        }
        loadPosts(1,710);
        hostActivity = getActivity();
        imageLoader=ImageLoader.getInstance();
        IntentFilter filter=new IntentFilter();
        filter.addAction("userinfochat");

        receiver=new CommentReceiver();
        getActivity().registerReceiver(receiver,filter);

    }

    /**
     * Receives "userinfochat" broadcasts and forwards the serialized comment list and its item
     * index to the adapter.
     */
    class CommentReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            List comments= (List) intent.getSerializableExtra("listcomment");
            // A missing "index" extra arrives as -1 and is passed to the adapter unchanged.
            int position=intent.getIntExtra("index",-1);
            adapter.updateComments((ArrayList) comments,1,position);
        }
    }

    /**
     * Fills the two channel slots in the header. Size 2 falls through from case 2 into case 1 with
     * no break, so both slots are bound. Size 1 binds only the first slot. Any other size,
     * including zero or more than two, binds nothing and leaves the channel row hidden.
     */
    private void bindChannels(List<MyChannelBean.ContentBean> content) {
        if(content!=null){
            switch (content.size()){
                case 2:{
                    channelNameLayout.setVisibility(View.VISIBLE);
                    final MyChannelBean.ContentBean contentBean2 = content.get(1);
                    final String name=contentBean2.getName();
                    nameText2.setText(name);
                    // Integer.parseInt throws NumberFormatException when the post count is missing
                    // or not numeric.
                    int postnum=Integer.parseInt(contentBean2.getPostNum());
                    postCountText2.setText("已发布"+postnum+"条帖子");
                    final int type=contentBean2.getType();
                    // Type 1 gets the green "公开" label and type 2 the pink "私密" label; any other
                    // type leaves the label as the layout set it.
                    if(type==1){
                        typeText2.setText("公开");
                        typeText2.setTextColor(Color.rgb(89,238,194));
                    }else if(type==2){
                        typeText2.setText("私密");
                        typeText2.setTextColor(Color.rgb(246,146,150));
                    }
                    String time=contentBean2.getLastActiveTime();
                    // Skips the literal string "null" as well as a real null, so the time is
                    // formatted only when a value is present.
                    if(time!=null && !time.equals("null")){
                        String refTime= DateUtils.formatRelativeTime(time);
                        refTimeText2.setText(refTime+"更新");
                    }
                    // Appends the w/100/h/100 image parameters to the logo URL before it is passed
                    // to the image loader.
                    String logoUrl2=contentBean2.getLogo()+"?imageView2/1/w/100/h/100";
                    if(logoImage!=null){
                        imageLoader.displayImage(logoUrl2,
                                logoImage2, ImageConfigs.createDisplayOptions(3));
                    }
                    final String id=contentBean2.getId();
                    final int joined=contentBean2.getIsjoined();
                    channelView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Channels that are neither joined nor public open
                            // ChannelMessageActivity, after ActivityFinisher.finishActivity(3)
                            // runs; all others open ChannelListActivity. For example, type 2 with
                            // joined 0 opens the message screen, type 2 with joined 1 opens the
                            // list, and type 1 always opens the list.
                            if(joined!=1&&type!=1){
                                ActivityFinisher.finishActivity(3);

                                Intent intent=new Intent(hostActivity,ChannelMessageActivity.class);
                                intent.putExtra("channelid",id);
                                hostActivity.startActivity(intent);
                            }else{
                                Intent intent=new Intent(hostActivity,ChannelListActivity.class);
                                intent.putExtra("channelid",id);
                                hostActivity.startActivity(intent);
                            }

                        }
                    });
                    channelView2.setVisibility(View.VISIBLE);
                }
                // Reached directly for a single channel or by fall-through from case 2; binds the
                // first element into the primary slot.
                case 1:{
                    channelNameLayout.setVisibility(View.VISIBLE);
                    final MyChannelBean.ContentBean contentBean1 = content.get(0);
                    final String name=contentBean1.getName();
                    nameText.setText(name);
                    int postnum=Integer.parseInt(contentBean1.getPostNum());
                    postCountText.setText("已发布"+postnum+"条帖子");
                    final int type=contentBean1.getType();
                    if(type==1){
                        typeText.setText("公开");
                        typeText.setTextColor(Color.rgb(89,238,194));
                    }else if(type==2){
                        typeText.setText("私密");
                        typeText.setTextColor(Color.rgb(246,146,150));
                    }
                    String time=contentBean1.getLastActiveTime();
                    if(time!=null && !time.equals("null")){
                        String refTime= DateUtils.formatRelativeTime(time);
                        refTimeText.setText(refTime+"更新");
                    }
                    String logoUrl1=contentBean1.getLogo()+"?imageView2/1/w/100/h/100";
                    if(logoImage!=null){
                        imageLoader.displayImage(logoUrl1,
                                logoImage, ImageConfigs.createDisplayOptions(3));
                    }
                    final int joined=contentBean1.getIsjoined();
                    final String id=contentBean1.getId();
                    channelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(joined!=1&&type!=1){

                                ActivityFinisher.finishActivity(3);

                                Intent intent=new Intent(hostActivity,ChannelMessageActivity.class);
                                intent.putExtra("channelid",id);
                                hostActivity.startActivity(intent);
                            }else{
                                Intent intent=new Intent(hostActivity,ChannelListActivity.class);
                                intent.putExtra("channelid",id);
                                hostActivity.startActivity(intent);
                            }



                        }
                    });

                    channelView.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    /**
     * Created when the fragment is constructed, so it uses that thread's looper. Receives string
     * JSON in msg.obj, with msg.what set to the result code passed to the request.
     */
    public Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 710:
                    // Both completion calls run on every posts reply, whichever gesture started
                    // the load, so neither spinner is left running.
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    String obj = (String)msg.obj;
                    MinePublishCollection minePublishCollection = JsonParser.parseMinePublishCollection(obj);
                    // The first/last flags and the page count are replaced by each reply, so they
                    // always describe the most recent page.
                    isFirstPage = minePublishCollection.getFirstPage();
                    isLastPage = minePublishCollection.isLastPage();
                    String number = minePublishCollection.getNumber();
                    pageCount = Integer.parseInt(number);
                    pageItems = minePublishCollection.getList();
                    // Each page is appended to collectionItems even when empty, but only a
                    // non-empty page reveals the posts heading and reaches the adapter.
                    collectionItems.addAll(pageItems);
                    if(pageItems.size()!=0){
                        tieZiNameLayout.setVisibility(View.VISIBLE);
                        adapter.addItems(getActivity(),pageItems);
                    }

                    break;

                // Channel reply: only this branch catches JSONException; a null or unparsable
                // channel bean leaves the header untouched.
                case 717:
                    String object= (String) msg.obj;
                    try {
                        if(object!=null){
                            channelInfo = JsonParser.parseMyChannelBean(object);
                            if(channelInfo!=null){
                                List<MyChannelBean.ContentBean> content = channelInfo.getContent();
                                bindChannels(content);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing pending messages keeps the handler from touching this fragment's views after
        // destruction.
        getActivity().unregisterReceiver(receiver);
        handler.removeCallbacksAndMessages(null);
        recyclerView.removeAllViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The header is inflated with no parent because the XRecyclerView attaches it later in
        // onViewCreated. bindHeaderViews also hides the channel row until channel data arrives.
        headerView=inflater.inflate(R.layout.user_message_tiezi_header,null);
        bindHeaderViews(headerView);

        View view = inflater.inflate(R.layout.fragment_user_tie_zi, container, false);

        return view;
    }

    @Override
    protected View createContentView() {
        // Returns no view here; the layout is built in onCreateView.
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (XRecyclerView) view.findViewById(R.id.user_message_info_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setPullRefreshEnabled(false);

        recyclerView.addHeaderView(headerView);

        // The adapter survives view recreation, so it is cleared before being attached to the new
        // list.
        if(adapter==null){
            adapter = new UserTieZiAdapter();
        }
        adapter.clearItems();
        adapter.setLikeListener(new UserMessageAdapter2.OnLikeClickListener() {
            @Override
            public void onLikeClick(int index, String likeStatus,String likenum) {
                // Likes work only when the stored "logintype" is "1"; otherwise the login screen
                // opens. The list is refreshed in both cases.
                if("1".equals(PreferencesUtils.getValue(getActivity(), "logintype", "-1"))){
                    // sendLikeAction receives the status from before the toggle. For example, a
                    // liked post ("1") with likenum "5" is sent "1", becomes "0" and shows 4; an
                    // unliked post with "5" is sent "0", becomes "1" and shows 6. An empty likenum
                    // skips the count change.
                    if(likeStatus.equals("1")){
                        collectionItems.get(index).setIslike("0");
                        sendLikeAction(index, "1");
                        if(!TextUtils.isEmpty(likenum)){
                            collectionItems.get(index).getMinePublisCollectionBean().setLikenum(""+(Integer.parseInt(likenum)-1));
                        }
                    }else {
                        sendLikeAction(index, "0");
                        collectionItems.get(index).setIslike("1");
                        if(!TextUtils.isEmpty(likenum)){
                            collectionItems.get(index).getMinePublisCollectionBean().setLikenum(""+(Integer.parseInt(likenum)+1));
                        }
                    }
                }else{
                    Intent intent=new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }

                adapter.notifyDataSetChanged();
            }
        });

        recyclerView.setAdapter(adapter);

        //加载更多时Progress的样式
        recyclerView.setLoadingMoreProgressStyle(4);

        //设置加载更多监听
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh discards the accumulated posts and reloads page 1, which also resets
                // currentPage.
                collectionItems.clear();
                loadPosts(1,710);

                adapter.clearItems();
            }

            @Override
            public void onLoadMore() {
                // On the last page, loading more is switched off and the spinner stopped;
                // otherwise the next page is requested.
                if(isLastPage){
                    recyclerView.setLoadingMoreEnabled(false);
                    recyclerView.loadMoreComplete();
                }else{
                    currentPage++;
                    loadPosts(currentPage,710);
                }
            }
        });


    }



    private void loadPosts(int currentPage,int resultCode) {
        // Stores the requested page so onLoadMore continues from it. Page 3 builds
        // "users/<userId>/posts?page=3&page.size=20&ver=<tag>", and resultCode becomes msg.what in
        // the handler.
        this.currentPage=currentPage;
        String url=ApiUrls.apiV1Url+"users/"+userId+"/posts?page="+this.currentPage+"&page.size="+20+"&ver="+ApiUrls.platformTag;
        WeiziApi.fetchUrl(getActivity(),handler,resultCode,url);
    }

    private void sendLikeAction(int position,String likeStatus){
        // The position indexes collectionItems, so it must be within the posts loaded so far.
        String postId=collectionItems.get(position).getMinePublisCollectionBean().getId();
        WeiziApi.likePost(getActivity(),likeStatus,postId);
    }

    private void bindHeaderViews(View view) {
        Button moreBtn = (Button) view.findViewById(R.id.tiezi_more);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ChannelMineActivity.class);
                // Any ChannelMineActivity held in MyApplication slot 1 is finished before a new
                // one starts; the cast assumes that slot holds that type.
                ChannelMineActivity activity = (ChannelMineActivity) MyApplication.getActivity(1);
                if(activity!=null){
                    activity.finish();
                }
                intent.putExtra("otheruser",!isMyself);
                intent.putExtra("userid", userId);
                startActivity(intent);
            }
        });
        logoImage = (ImageView) view.findViewById(R.id.tiezi_item_logo);
        logoImage2 = (ImageView) view.findViewById(R.id.tiezi_item_logo2);

        nameText = (TextView) view.findViewById(R.id.tiezi_item_name);
        nameText2= (TextView) view.findViewById(R.id.tiezi_item_name2);

        typeText = (TextView) view.findViewById(R.id.tiezi_item_type);
        typeText2= (TextView) view.findViewById(R.id.tiezi_item_type2);

        postCountText= (TextView) view.findViewById(R.id.tiezi_item_tieziName);
        postCountText2= (TextView) view.findViewById(R.id.tiezi_item_tieziName2);

        refTimeText= (TextView) view.findViewById(R.id.tiezi_item_refTime);
        refTimeText2= (TextView) view.findViewById(R.id.tiezi_item_refTime2);

        channelView = view.findViewById(R.id.user_tiezi_channel);
        channelView2 = view.findViewById(R.id.user_tiezi_channel2);

        channelNameLayout=view.findViewById(R.id.user_message_channelName);
        channelNameLayout.setVisibility(View.GONE);

        tieZiNameLayout = view.findViewById(R.id.user_message_tieZiName);

    }

    private void loadUserChannels(int otherUserId){
        // Passes the user id, the integer argument, 2 and result code 717, so the reply reaches
        // the handler's channel branch.
        WeiziApi.getUserChannels(getActivity(),userId, otherUserId,2,handler,717);
    }

}
