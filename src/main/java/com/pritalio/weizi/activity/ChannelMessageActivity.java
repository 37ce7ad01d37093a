/*
 * Shows one channel's detail page and lets the user join, quit or apply to join it. On creation it
 * reads the channel id from the intent and fetches the channel detail by GET. When that request
 * finishes, whether it succeeds or fails, it posts message 1 to the handler, which fetches the
 * member list and adds one avatar image per member. The join button's label and background follow
 * the static joinState, which is set from the server's isjoined flag and changed by the join
 * (POST) and quit (DELETE) requests to the same users endpoint. Static fields let other screens
 * ask this one, in onResume, to reload or to replace the description, and on back the join state
 * is copied to ChannelListActivity.joinStatus when it differs from the one passed in.
 */
package com.pritalio.weizi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.MainActivity;
import com.pritalio.weizi.MyApplication;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.ChannelListAdapter;
import com.pritalio.weizi.bean.ChannelDetailMessageBean;
import com.pritalio.weizi.bean.NearbyPersonBean;
import com.pritalio.weizi.customview.ReplyChannelPopup;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.utils.DensityUtil;
import com.pritalio.weizi.utils.ActivityFinisher;
import com.pritalio.weizi.utils.CircleCropTransformation;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道详情页：显示频道信息和成员头像，处理加入、退出和申请加入频道。
 */
public class ChannelMessageActivity extends MyAutoLayoutActivity implements View.OnClickListener {

    private RelativeLayout backLayout; //返回

    private TextView joinButton;    //加入按钮

    private TextView titleText; //标题
    private ImageView channelLogo;  //频道头像
    /**
     * Shown only when the stored logintype is "1" and the stored userid equals the channel
     * founder's id; a tap opens ChangeChannelInforActivity for this channel.
     */
    private ImageView updateIcon;
    private TextView postsNumText;  //已发布多少条帖子

    private TextView founderNameText;   //创建人名称

    private TextView channelIdText; //频道ID

    private TextView createTimeText;    //创建时间

    private TextView memberNumText; //频道成员人数

    private TextView descriptionText;   //描述，内容

    private ImageView avatarView;
    private TextView nickNameText;

    /**
     * Holds one avatar ImageView per member; parseMembers empties it before each rebuild so a
     * refetch does not append duplicates.
     */
    private LinearLayout memberContainer;
    /**
     * Created empty in initViews, cleared by loadMembers when a response arrives, and refilled by
     * parseMembers.
     */
    private List<NearbyPersonBean> memberList; //群成员
    private ChannelListAdapter memberAdapter;
    private RelativeLayout memberIntoLayout;
    public PullToRefreshListView membersListView;
    ReplyChannelPopup loadingDialog;
    /**
     * Rebuilt on every showMemberAvatars call; index i matches position i of the member list
     * passed in.
     */
    ImageView[] memberImageViews;
    ScrollView mainScroll;


    /**
     * Created in initViews, so initViews must run before any request method.
     */
    private HttpUtils httpUtils;
    private ImageLoader imageLoader;

    /**
     * Replaced by the "channelid" intent extra in initViews and put into every request URL, so all
     * four requests address the same channel.
     */
    private String channelId = ""; //频道ID

    /**
     * Stays null until a detail response parses; the member, edit and join click paths do nothing
     * while it is null.
     */
    private ChannelDetailMessageBean channelDetail = null;

    /**
     * Taps on the founder name and on member avatars share lastClickTime, so a tap on either is
     * ignored within 1500 ms of the last accepted one.
     */
    public int clickIntervalMs = 1500;
    private long lastClickTime = 0;



    /**
     * Built with no Looper argument, so it runs on the thread that creates the activity; the
     * request callbacks post to it rather than acting directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {


            super.handleMessage(message);

            switch (message.what) {
                // Carries a JSON string in obj; the accessToken read from it is stored and the
                // join is retried with the new token. A missing key or bad JSON is swallowed, so
                // no retry happens.
                case 401:
                    String jsonString = (String) message.obj;
                    try {
                        JSONObject jsonObj = new JSONObject(jsonString);
                        String accessToken = jsonObj.getString("accessToken");

                        PreferencesUtils.putValue(ChannelMessageActivity.this, "accessToken", accessToken);

                        joinChannel();
                    } catch (Exception e) {

                    }

                    break;
                // Posted by both callbacks of loadChannelDetail, so the member list is always
                // requested after the detail request ends.
                case 1:

                    loadMembers();

                    break;

                default:
                    break;
            }
        }
    };


    /**
     * "1" when opened from the channel list; together with joinListFlag it decides whether the
     * back path writes the join state back to that list.
     */
    private String fromChannelList = null; //是否来自频道列表

    private int joinListFlag = -1; //来自频道列表时传入的加入状态，-1 表示未传入

    //频道属性：1：公开 2：私密
    public static int joinState = 0; //0：未加入 1：已加入 2：已申请

    /**
     * When 1, onResume fetches the detail again. Because onCreate already fetches it, the first
     * resume then sends a second detail request.
     */
    public static int loginState = 0; //0：默认未登录 1：登录了

    /**
     * Checked together with pendingName in onResume; both are reset there once the description has
     * been replaced.
     */
    public static boolean hasPendingName; //为 true 时在 onResume 中用 pendingName 更新频道描述

    public static String pendingName = null;

    /**
     * Sends GET channels/{channelId}/users. With channelId "42" the URL is apiV1Url +
     * "channels/42/users?ver=" + platformTag. A failure is only logged, so avatars from an earlier
     * load stay on screen.
     */
    private void loadMembers() {


        final  RequestParams params = NetworkUtils.getRequestParams(ChannelMessageActivity.this);

        final String url =ApiUrls.apiV1Url +
                "channels/" + channelId + "/users?ver=" + ApiUrls.platformTag;
        httpUtils.send(HttpRequest.HttpMethod.GET,
                url,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils2.log("qqb","打印频道成员数据成功****"+url+responseInfo.result+"======="+responseInfo.statusCode);
                        String jsonStr = responseInfo.result;
                        // A null body leaves memberList and the avatars untouched; any non-null
                        // body first clears the list.
                        if (jsonStr != null) {
                            LogUtils2.log("qqb","打印频道成员数据成功!=null");

                            if(memberList != null){
                                memberList.clear();
                            }

                            parseMembers(jsonStr);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                        LogUtils2.log("qqb","打印频道详成员数据失败"+e.getExceptionCode()+"====="+e.toString());
                    }
                });


    }

    @Override
    protected void onResume() {
        // onResume also runs after onCreate, so the loginState and joinState checks below apply on
        // first display as well as on return from other screens.
        super.onResume();

        if(loginState == 1){
            loadChannelDetail();
        }

        LogUtils2.log("qqb","打印执行channlemessageactiviyt哪个生命周期onresume");

        // Applies the pending description once and then resets both statics so the next resume
        // leaves the text alone.
        if (hasPendingName && !pendingName.equals("")  && pendingName != null) {
            descriptionText.setText(pendingName);
            hasPendingName = false;
            pendingName = null;
        }

        // Shows "已申请" from the static state without waiting for the server; the next bindChannel
        // overwrites it with the server's isjoined value.
        if(joinState == 2){
            joinButton.setBackgroundResource(R.drawable.channel_message_joined);
            joinButton.setText("已申请");

        }


    }

    @Override
    protected void onRestart() {
        super.onRestart();

        LogUtils2.log("qqb","打印执行channlemessageactiviyt哪个生命周期onrstart");

        // Repeats the applied-state display for returns that go through onRestart.
        if(joinState == 2){
            joinButton.setBackgroundResource(R.drawable.channel_message_joined);
            joinButton.setText("已申请");

        }
    }

    /**
     * Adds one bean (headimg, id) for each element of "content" that has a "user" object; elements
     * without one are skipped. A user missing "id" or "headimg" throws, stopping the loop. Beans
     * added before the throw stay in the list, but the avatars are not rebuilt.
     */
    private void parseMembers(String json) {


        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("content");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempObj = jsonArray.getJSONObject(i);

                if (tempObj.has("user")) {
                    JSONObject userObj = tempObj.getJSONObject("user");

                    String userid = userObj.getString("id");
                    String headImg = userObj.getString("headimg");

                    NearbyPersonBean personBean = new NearbyPersonBean(headImg, userid);

                    memberList.add(personBean);
                }
            }

            // An empty member list leaves the container as it was, so avatars from an earlier load
            // remain.
            if(memberList != null && memberList.size() > 0){
                LogUtils2.log("qqb","打印成员的数量a"+memberList.size());

                if(memberContainer != null){
                    memberContainer.removeAllViews();
                }

                showMemberAvatars(memberList);

                LogUtils2.log("qqb","打印成员的数量b"+memberList.size());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews sets channelId and httpUtils, which loadChannelDetail
        // needs, and the views that setListeners attaches to.
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_channel_message);

        initViews();

        loadChannelDetail();

        setListeners();

        MyApplication.putActivity(this,3);

    }

    /**
     * Sends GET channels/{channelId}; on success the body is parsed and bound to the views. Either
     * outcome posts message 1 so the member list loads next.
     */
    private void loadChannelDetail() {

        RequestParams params = NetworkUtils.getRequestParams(ChannelMessageActivity.this);

        final String url = ApiUrls.apiV1Url +
                "channels/" + channelId + "?ver=" + ApiUrls.platformTag;

        httpUtils.send(HttpRequest.HttpMethod.GET,
                url,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils2.log("qqb","打印频道详情信息数据成功****"+url+responseInfo.result+"======="+responseInfo.statusCode);
                        String jsonStr = responseInfo.result;
                        LogUtils2.log("qqb","打印频道详情数据成功打印是否登录"+loginState);

                        // Posted before parsing, so the member request starts even when the detail
                        // JSON later fails to parse.
                        handler.sendEmptyMessage(1);

                        if (jsonStr != null) {
                            LogUtils2.log("qqb","打印频道详情数据成功!=null");

                            parseChannelDetail(jsonStr);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                        handler.sendEmptyMessage(1);

                        LogUtils2.log("qqb","打印频道详情信息数据失败"+e.getExceptionCode()+"====="+e.toString());
                    }
                });
    }

    /**
     * Needs every key read below; any missing key or wrong type throws JSONException, which is
     * logged, and nothing is bound. channelDetail then keeps its earlier value, which is null on
     * the first load.
     */
    private void parseChannelDetail(String jsonStr) {

        String content = "";
        String createTime = "";
        String id = "";
        String lastActiveTime = "";
        String logo = "";
        String name = "";
        String postNum = "";
        int type = -1;
        String userId = "";
        String userName = "";
        String  number ="";
        String userNum ="";

        int joinedFlag = 0;
        try{

                JSONObject jsonObject = new JSONObject(jsonStr);

                // The value follows the joinState codes: 0 not joined, 1 joined, 2 applied.
                joinedFlag  = jsonObject.getInt("isjoined");

                JSONObject channelObj = jsonObject.getJSONObject("channel");

                id = channelObj.getString("id");
                name = channelObj.getString("name");
                logo = channelObj.getString("logo");
                postNum = channelObj.getString("postnum");

                number = channelObj.getString("number");
                userNum = channelObj.getString("usernum");
                createTime = channelObj.getString("createtime");
                type = channelObj.getInt("type"); //1：公开 2：私密
                lastActiveTime = channelObj.getString("lastactivetime");
                content = channelObj.getString("content");

                JSONObject userObj = channelObj.getJSONObject("user");
                userId = userObj.getString("id");
                userName = userObj.getString("nickname");

                // The constructor argument order must match ChannelDetailMessageBean; isjoined and
                // number are set afterwards through setters.
                channelDetail = new ChannelDetailMessageBean(content,
                        createTime, id, lastActiveTime, logo, name, postNum,
                        type, userId, userName,userNum);
                channelDetail.setIsjoined(joinedFlag);
                channelDetail.setNumber(number);

                if(channelDetail != null){

                    bindChannel(channelDetail);
                }

        }catch(JSONException e){
            LogUtils2.log("qqb","打印频道详情数据成功error"+e.toString());

            e.printStackTrace();
        }

    }

    private void bindChannel(final ChannelDetailMessageBean detail) {
        //加载频道logo
        imageLoader.displayImage(detail.getLogo(),
                channelLogo,
                com.pritalio.weizi.utils.ImageConfigs.createDisplayOptions(3));
        titleText.setText(detail.getName()); //频道名称
        postsNumText.setText("已发布"+detail.getPostNum()+"条帖子"); //发帖数量

        // The net effect of the two checks below is that the button is shown unless the stored
        // userid equals the founder's id.
        if(detail != null){
            joinButton.setVisibility(View.VISIBLE);
        }else{
            joinButton.setVisibility(View.GONE);
        }

        if(detail != null){

            /**频道创建人不显示加入按钮**/
            if(detail.getUserId().equals(PreferencesUtils.getValue(ChannelMessageActivity.this,
                    "userid", ""))){
                joinButton.setVisibility(View.GONE);
            }else{
                joinButton.setVisibility(View.VISIBLE);
            }
        }



        // With a founder name "Ann", tip is "创 建 人：Ann", 9 chars long; black covers [0,6) and the
        // clickable teal span covers [6,9). An empty name gives an empty clickable span.
        String tip = "创 建 人："+detail.getUserName();
        final SpannableString spannableString = new SpannableString(tip.toString());
        spannableString.setSpan(
                new ForegroundColorSpan(Color.BLACK),
                0,
                tip.length()-detail.getUserName().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Overrides the link colour and removes the underline that ClickableSpan draws by
                // default.
                ds.setColor(Color.parseColor("#00c9c3"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                if (detail != null) {
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    // Shares lastClickTime with the avatar taps, so one debounce covers both kinds
                    // of profile opening.
                    if (currentTime - lastClickTime > clickIntervalMs) {
                        lastClickTime = currentTime;

                        ActivityFinisher.finishActivity(0);
                        Intent toUserIntent = new Intent(ChannelMessageActivity.this,UserMessageActivityInfo.class);
                        toUserIntent.putExtra("userId",detail.getUserId());
                        startActivity(toUserIntent);
                    }
                }
            }
        }, tip.length()-detail.getUserName().length(), tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        founderNameText.setText(spannableString);
        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        founderNameText.setMovementMethod(LinkMovementMethod.getInstance());

        // logintype "1" is the logged-in state; any other value, including the "-1" default, hides
        // the edit icon.
        String loginType = (String)PreferencesUtils.getValue(ChannelMessageActivity.this, "logintype", "-1");
        if(!"1".equals(loginType)) {
            updateIcon.setVisibility(View.GONE);
        }else{

            if(detail.getUserId().equals(PreferencesUtils.getValue(ChannelMessageActivity.this,
                    "userid", ""))){
                updateIcon.setVisibility(View.VISIBLE);
            }else{
                updateIcon.setVisibility(View.GONE);
            }
        }

        channelIdText.setText("频 道 ID："+detail.getNumber()); //频道ID
        createTimeText.setText("创建时间："+detail.getCreateTime());
        memberNumText.setText(detail.getUserNum()); //频道成员人数
        descriptionText.setText(detail.getContent()); //频道描述

        // Replaced from the server's isjoined value on every bind, so states set locally by join,
        // quit or resume last only until the next detail load.
        joinState = detail.getIsjoined();

        // Any value other than 0, 1 or 2 leaves the button's label and background unchanged.
        if(joinState == 0){
            joinButton.setBackgroundResource(R.drawable.channel_message_join);
            joinButton.setText("加入");
        }else if(joinState == 1){
            joinButton.setBackgroundResource(R.drawable.channel_message_joined);
            joinButton.setText("退出");
        }else if(joinState == 2){
            joinButton.setBackgroundResource(R.drawable.channel_message_joined);
            joinButton.setText("已申请");
        }
    }

    private void initViews() {
        Intent intent = getIntent();
        channelId = intent.getStringExtra("channelid");
        fromChannelList = intent.getStringExtra("ischannellist");
        // -1 is the default when the "isjoinlist" extra is absent; the back path treats -1 as
        // nothing to write back.
        joinListFlag = intent.getIntExtra("isjoinlist",-1);

        imageLoader = ImageLoader.getInstance();
        mainScroll = (ScrollView)findViewById(R.id.main);
        // HttpUtils gets a 10000 ms timeout, and repeated requests use a 500 ms cache expiry.
        httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(500);

        backLayout = (RelativeLayout)findViewById(R.id.rl_back);
        joinButton = (TextView)findViewById(R.id.tv_join_channel);

        titleText = (TextView)findViewById(R.id.tv_channel_title);
        channelLogo = (ImageView)findViewById(R.id.iv_channel_logo);
        updateIcon = (ImageView)findViewById(R.id.iv_update);
        postsNumText = (TextView)findViewById(R.id.tv_channel_posts_num);
        founderNameText = (TextView)findViewById(R.id.tv_founder_nickname);
        channelIdText = (TextView)findViewById(R.id.tv_channel_id);
        createTimeText = (TextView)findViewById(R.id.tv_channel_createtime);

        memberNumText = (TextView)findViewById(R.id.tv_number_num);

        descriptionText = (TextView)findViewById(R.id.tv_description_content);

        memberContainer = (LinearLayout)findViewById(R.id.ll_mumbercontainer);

        memberIntoLayout = (RelativeLayout)findViewById(R.id.rl_member_into); //查看群成员

        memberList = new ArrayList<NearbyPersonBean>();



    }

    /**
     * All four views go to this activity's onClick, which switches on the view id.
     */
    private void setListeners() {

        updateIcon.setOnClickListener(this);
        memberIntoLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        joinButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.rl_back:
                // Writes back only when the page came from the channel list with a known flag and
                // the state changed. For example, if it was opened with isjoinlist 0 and the user
                // then joined, joinStatus becomes 1.
                if(fromChannelList != null && fromChannelList.equals("1") && joinListFlag != -1 && joinListFlag != joinState){
                    ChannelListActivity.joinStatus = joinState;
                }

                this.finish();
                break;
            case R.id.rl_member_into:
                // Waits for a parsed detail, since the member screen needs the channel id and the
                // founder id.
                if (channelDetail == null) break;

                ActivityFinisher.finishActivity(4);
                Intent memberListIntent = new Intent(ChannelMessageActivity.this, ChannelMemberListActivity.class);
                memberListIntent.putExtra("channelid", channelDetail.getId());
                memberListIntent.putExtra("founderid", channelDetail.getUserId());
                startActivity(memberListIntent);

                break;
            case R.id.iv_update:
                if (channelDetail == null) break;

                Intent intent = new Intent(ChannelMessageActivity.this, ChangeChannelInforActivity.class);

                intent.putExtra("channelid", channelDetail.getId());

                startActivity(intent);

                break;
            case R.id.tv_join_channel:

                /**说明未登录**/
                String loginType = (String)PreferencesUtils.getValue(ChannelMessageActivity.this, "logintype", "-1");
                // Anyone not logged in is sent to the login screen whatever the channel type or
                // join state.
                if(!"1".equals(loginType)) {

                    openLogin(); //打开登录页
                }else{
                    if (channelDetail == null) break;
                    LogUtils2.log("qqb","打印是私密还是公开"+channelDetail.getType());

                    //公开频道
                    if(channelDetail.getType() == 1){
                        if(joinState == 0){

                            joinChannel(); //加入频道
                        }else if(joinState == 1){

                            quitChannel(); //退出频道

                        }
                    }else if(channelDetail.getType() == 2){ //私密频道

                        // For a private channel (type 2) state 0 opens the application screen
                        // instead of joining directly, state 2 only shows a toast, and state 1
                        // quits.
                        if(joinState == 2){  //已经申请过了

                            ToastUtil.showShortToast(ChannelMessageActivity.this,
                                    "你已经申请过了，请等待频道创建人审核");

                        }else if(joinState == 0){

                            //私密频道，打开申请界面

                            Intent intent1 = new Intent(ChannelMessageActivity.this, ApplyForJoinChannelActivity.class);

                            // The application screen is opened only when all four values are
                            // non-null; otherwise the tap does nothing.
                            if(channelDetail.getId() != null &&
                                    channelDetail.getUserId() != null &&
                                    channelDetail.getLogo() != null &&
                                    channelDetail.getName() != null){

                                intent1.putExtra("channelid", channelDetail.getId());
                                intent1.putExtra("userid", channelDetail.getUserId());
                                intent1.putExtra("logo", channelDetail.getLogo());
                                intent1.putExtra("name", channelDetail.getName());
                                startActivity(intent1);

                            }

                        }else if(joinState == 1){
                            quitChannel();
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Opens LoginActivity with the extra channelmessageactivityislogin = 1.
     */
    public void openLogin(){
        Intent loginIntent = new Intent(ChannelMessageActivity.this,LoginActivity.class);
        loginIntent.putExtra("channelmessageactivityislogin",1);
        startActivity(loginIntent);
    }

    /**
     * Sends DELETE to the same users URL that join posts to, with body {"userid": stored userid}.
     * Success sets the button to "加入" and joinState to 0; failure is only logged and leaves the
     * state unchanged.
     */
    private void quitChannel() {
        JSONObject joinObj = new JSONObject();
        RequestParams params = NetworkUtils.getRequestParams(ChannelMessageActivity.this);

        try {
            joinObj.put("userid", PreferencesUtils.getValue(ChannelMessageActivity.this, "userid", ""));

            try {
                // The JSON body is sent as a UTF-8 string entity; if encoding or JSON building
                // fails, the request still goes out without that body.
                params.setBodyEntity(new StringEntity(joinObj.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String url = ApiUrls.apiV1Url +
                "channels/" + channelId + "/users?ver=" + ApiUrls.platformTag;

        LogUtils2.log("qqb","打印加入频道请求接口"+url);
        LogUtils2.log("qqb","打印加入频道请求接口用户id"+PreferencesUtils.getValue(ChannelMessageActivity.this, "userid", ""));
        LogUtils2.log("qqb","打印加入频道请求接口用户channelid"+channelId);

        httpUtils.send(HttpRequest.HttpMethod.DELETE,
                url,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        joinButton.setBackgroundResource(R.drawable.channel_message_join);
                        joinButton.setText("加入");

                        joinState = 0;




                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                        LogUtils2.log("qqb","打印加入频道失败"+e.getExceptionCode()+"====="+e.toString());
                    }
                });

    }

    /**
     * Sends POST to channels/{channelId}/users with body {"userid": stored userid}. Success sets
     * joinState to 1 and the button to "退出"; this path is reached only for public channels and for
     * retries from the handler.
     */
    private void joinChannel(){

        JSONObject joinObj = new JSONObject();
        RequestParams params = NetworkUtils.getRequestParams(ChannelMessageActivity.this);

        try {
            joinObj.put("userid", PreferencesUtils.getValue(ChannelMessageActivity.this, "userid", ""));

            try {
                params.setBodyEntity(new StringEntity(joinObj.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String url = ApiUrls.apiV1Url +
                "channels/" + channelId + "/users?ver=" + ApiUrls.platformTag;

        LogUtils2.log("qqb","打印加入频道请求接口"+url);
        LogUtils2.log("qqb","打印加入频道请求接口用户id"+PreferencesUtils.getValue(ChannelMessageActivity.this, "userid", ""));
        LogUtils2.log("qqb","打印加入频道请求接口用户channelid"+channelId);

        httpUtils.send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        joinButton.setBackgroundResource(R.drawable.channel_message_joined);
                        joinButton.setText("退出");

                        joinState = 1;

                        LogUtils2.log("qqb","打印加入频道成功****"+url+responseInfo.result+"======="+responseInfo.statusCode);

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                        // With no network only a toast is shown. With a network, only code 401
                        // goes to MainActivity.handleAuthError with this handler; other codes are
                        // just logged.
                        if(!NetworkUtils.isNetworkAvailable(ChannelMessageActivity.this)){
                            ToastUtil.showShortToast(ChannelMessageActivity.this, "当前网络不好");
                        }else {
                            if (e.getExceptionCode() == 401) {

                                MainActivity.handleAuthError(ChannelMessageActivity.this, handler, 401);
                            }
                        }

                        LogUtils2.log("qqb","打印加入频道失败"+e.getExceptionCode()+"====="+e.toString());
                    }
                });


    }


    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        // Back follows the same write-back rule as the back layout before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if(fromChannelList != null && fromChannelList.equals("1") && joinListFlag != -1 && joinListFlag != joinState){
                ChannelListActivity.joinStatus = joinState;
            }

            this.finish();
        }

        // Returns true for every key, so all key presses are reported as handled, not only back.
        return true;
    }

    /**
     * Creates one circular avatar per member in list order, adds each to memberContainer, then
     * attaches click handlers that open that member's profile.
     */
    private void showMemberAvatars(List<NearbyPersonBean> list) {

        DisplayMetrics metrics = new DisplayMetrics();
        try {
            // If reading the metrics fails, screenWidth stays 0 and leftMargin works out to 28 +
            // ((0 - 30) / 3 + 10) * (i % 3) = 28 + 0 = 28 for every avatar.
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
        } catch (Exception e) {

        }
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        memberImageViews = new ImageView[list.size()];

        // Starts at -1 so the increment at i = 0 makes the first row 0; i = 4 gives row 1 and
        // topMargin 140.
        int parentOffset = -1; //行号，每 4 个头像加 1

        for (int i = 0; i < list.size(); i++) {

            memberImageViews[i] = new ImageView(this);

            // Gives each avatar a distinct id, 2000 + i.
            memberImageViews[i].setId(2000 + i);

            // Appends a fixed resize query to each headimg URL, shows a placeholder while loading,
            // and crops the image to a circle.
            Glide.with(this).load(list.get(i).getHeadImg()+
                    "?imageView2/1/w/150/h/150").placeholder(R.drawable.placeholder_usericonchat).centerCrop().transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(this)}).into(memberImageViews[i]);

            memberImageViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);

            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(90,90);

            if(i % 4==0){
                parentOffset++;
            }
            // The column uses i % 3 while the row changes every 4 items. With a 1080 px width, the
            // step is (1050 / 3 + 10) = 360, so i % 3 == 2 gives 28 + 720 = 748.
            imageParams.leftMargin = 28+( (screenWidth-30) / 3 + 10) * (i%3);
            imageParams.topMargin = 140*parentOffset;



            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(this,57), DensityUtil.dp2px(this,57));
            layoutParams.setMargins(0,0,DensityUtil.dp2px(this,8),0);
            memberImageViews[i].setLayoutParams(imageParams);
            com.zhy.autolayout.utils.AutoUtils.auto(memberImageViews[i]);
            // The container uses the params given to addView, which are 57dp squares with an 8dp
            // right gap, so the avatars sit side by side in the LinearLayout.
            memberContainer.addView(memberImageViews[i], layoutParams);
            com.zhy.autolayout.utils.AutoUtils.auto(memberContainer);

        }

        for (int i = 0; i <= memberImageViews.length - 1; i++) {

            // Each listener captures its own member, so the profile opened comes from this
            // captured bean and not from the tag.
            final NearbyPersonBean person = list.get(i);

            memberImageViews[i].setTag(i);
            memberImageViews[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    int clickIndex = (Integer)view.getTag();

                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    // Shares the 1500 ms debounce with the founder-name link.
                    if (currentTime - lastClickTime > clickIntervalMs) {
                        lastClickTime = currentTime;

                        ActivityFinisher.finishActivity(0);
                        Intent toUserIntent = new Intent(ChannelMessageActivity.this,
                                UserMessageActivityInfo.class);
                        LogUtils2.log("qqb","附近的人   id"+person.getUserId());

                        toUserIntent.putExtra("userId",person.getUserId());

                        startActivity(toUserIntent);
                    }
                }
            });


        }

    }

    @Override
    protected void onDestroy() {
        // finish() after super is a no-op for an activity that is already being destroyed.
        super.onDestroy();

        finish();
    }
}
