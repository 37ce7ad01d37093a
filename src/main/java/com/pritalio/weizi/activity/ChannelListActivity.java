/*
 * Shows one channel and lets the user post, comment and manage membership in it. Creation fetches
 * the channel detail, and either way the response then triggers a reload of page one of the
 * channel's posts, which parsePosts turns into PostsBean objects in the shared posts list behind
 * the recycler adapter. Sending a new post runs in stages. With images queued in
 * ImageCompressor.queue it fetches an upload token, uploads the images one after another on worker
 * threads and collects their URLs. Without images it goes straight to a location fix. Either way
 * the stages meet in uploadHandler, which calls publishPost once both an address and every image
 * URL are ready. Per-screen state lives in instance fields, while joinStatus, refreshFlag,
 * needNewAdapter, tempImagePaths and the static image queue are shared with other screens, and 401
 * failures go through tokenHandler, which retries the failed request by its code.
 */
package com.pritalio.weizi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.AppBarLayout.OnOffsetChangedListener;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.pritalio.weizi.MainActivity;
import com.pritalio.weizi.MyApplication;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.ChannelListAdapter;
import com.pritalio.weizi.adapter.ChannelListPostsAdapter;
import com.pritalio.weizi.bean.ChannelDetailMessageBean;
import com.pritalio.weizi.bean.PostsBean;
import com.pritalio.weizi.bean.PubPostsBean;
import com.pritalio.weizi.bean.SceneCommentBean;
import com.pritalio.weizi.customview.ShopDetailPopup;
import com.pritalio.weizi.fragment.SceneFragment;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.utils.ActivityFinisher;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.AppState;
import com.pritalio.weizi.utils.ImageCompressor;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.ImageSaver;
import com.pritalio.weizi.utils.LocationHelper2;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.LogUtils3;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ScreenUtils;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.view.HorizontalListView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as three listeners: the click handler for header and compose widgets, the app
 * bar offset listener that allows pull-to-refresh only when the bar is fully expanded, and the
 * layout listener that guesses keyboard visibility from how far the root view's bottom edge moves.
 */
public class ChannelListActivity extends MyAutoLayoutActivity implements OnOffsetChangedListener, OnClickListener, OnLayoutChangeListener {
    /**
     * Index into posts that CommentReceiveBroadCast updates when an updatechannel broadcast
     * arrives; this class only reads it, so it must point at the right post before the broadcast
     * is received.
     */
    public static int postPosition;
    /**
     * Membership state compared against NOT_JOIN (0), JOINED (1) and APPLIED_JOIN (2); it is set
     * from the detail response and after join or quit, and onResume repaints the button from it.
     * Being static, a value written by another screen shows up here on return.
     */
    public static int joinStatus;
    /**
     * When it is 1, onResume reloads the channel detail, and through refreshHandler that also
     * reloads page one of the posts; nothing in this class writes it.
     */
    public static int refreshFlag = 0;
    /**
     * When true, the next parsed page that finds an adapter already in place builds a fresh
     * ChannelListPostsAdapter instead of calling notifyDataSetChanged; parsePosts sets it back to
     * false after any non-empty response.
     */
    public static boolean needNewAdapter = false;
    /**
     * Paths of the rotated and compressed copies that uploadImage writes to storage, kept so that
     * a successful publish can delete them; initViews replaces the list each time the activity is
     * created.
     */
    public static List<String> tempImagePaths = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content, or the
        // window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_channel_list);
        // initViews has to run first: loadChannelDetail and every later callback use httpUtils,
        // channelId, posts and the views it assigns.
        initViews();
        LogUtils2.debug("qqb", "打印状态栏高度" + getStatusBarHeight(this));
        loadChannelDetail();
        setClickListeners();
    }


    //获取状态栏高度
    public static int getStatusBarHeight(Activity activity) {
        // Takes the top of the window's visible frame as the status bar height. That value can be
        // 0, for example before the decor view has been laid out, and then the reflection branch
        // below is used.
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        //上面的方法返回0时,通过反射拿到状态栏高度
        if (0 == statusBarHeight) {
            Class<?> c = null;
            Object obj = null;
            Field field = null;
            int x = 0;
            try {
                // The internal R$dimen class holds the resource id of status_bar_height as a
                // static field; the new instance only gives Field.get an object, and the id is
                // resolved to pixels through the activity's resources.
                c = Class.forName("com.android.internal.R$dimen");
                obj = c.newInstance();
                field = c.getField("status_bar_height");
                x = Integer.parseInt(field.get(obj).toString());
                return activity.getResources().getDimensionPixelSize(x);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        // Reached when the visible frame gave a non-zero top, or when any reflection step threw
        // one of the caught exceptions; in the second case the result is 0.
        return statusBarHeight;
    }


    //通过代码让应用状态栏透明
    private void setStatusBarTranslucent(boolean on) {
        // Sets or clears only the translucent-status bit and leaves every other window flag as it
        // was. The attributes are written back because changing the copied LayoutParams alone does
        // not update the window.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    // 获取频道详情信息数据
    private void loadChannelDetail() {
        // Requests channels/{channelId}; success and failure both send message 1 to
        // refreshHandler, so the post list reloads whether or not the detail arrives.
        RequestParams params = NetworkUtils.getRequestParams(this);
        final String url = ApiUrls.apiV1Url + "channels/" + channelId + "?" + "ver=" + ApiUrls.platformTag;
        httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
                LogUtils2.debug("qqb", "打印频道详情信息数据成功****" + url + responseInfo.result + "=======" + responseInfo.statusCode);
                String result = responseInfo.result;
                // The reload is queued rather than run inline, so parseChannelDetail below
                // finishes before refreshHandler starts loadPosts.
                refreshHandler.sendEmptyMessage(1);
                if (result != null) {
                    LogUtils2.debug("qqb", "打印频道详情数据成功!=null");
                    LogUtils2.debug("qqb", "打印频道详情数据成功1");
                    parseChannelDetail(result);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                refreshHandler.sendEmptyMessage(1);
                LogUtils2.debug("qqb", "打印频道详情信息数据失败" + e.getExceptionCode() + "=====" + e.toString());
            }


        });
    }

    //开启定位
    private void startLocation() {
        // Configures the location client for repeated fixes with an address. The scan span of 1000
        // ms keeps fixes arriving every second until LocationReceiver stops the client after the
        // first usable address.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(1000);//设置发起连续定位请求的间隔
        option.setIsNeedAddress(true);//设置需要地址信息
        option.setAddrType("all");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);//设置使用gps
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);//设置需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//设置需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        // Each call creates and registers another LocationReceiver on the same client. All of them
        // share the locationDone counter, so only the first receiver to see a usable address after
        // a reset sends the publish trigger.
        locationListener = new LocationReceiver();
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
    }

    // 解析频道详情数据
    private void parseChannelDetail(String result) {
        // Parses the detail JSON into a ChannelDetailMessageBean. Every key except isblack is read
        // with a throwing getter, so one missing field abandons the whole parse inside the catch,
        // and neither the header nor the button is updated.
        LogUtils2.debug("qqb", "打印频道详情数据成功2");
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Stays -1 when the response has no isblack key; only the value 1 blocks posting in
            // onClick.
            int isBlack = -1;
            if (jsonObject.has("isblack")) {
                isBlack = jsonObject.getInt("isblack");
            }
            int isjoined = jsonObject.getInt("isjoined");
            JSONObject channel = jsonObject.getJSONObject("channel");
            LogUtils2.debug("qqb", "打印频道详情数据成功3");
            String id = channel.getString("id");
            LogUtils2.debug("qqb", "打印频道详情数据成功4");
            String name = channel.getString("name");
            LogUtils2.debug("qqb", "打印频道详情数据成功5");
            String logo = channel.getString("logo");
            LogUtils2.debug("qqb", "打印频道详情数据成功6");
            String postnum = channel.getString("postnum");
            String number = channel.getString("number");
            LogUtils2.debug("qqb", "打印频道详情数据成功7");
            String usernum = channel.getString("usernum");
            String createtime = channel.getString("createtime");
            int type = channel.getInt("type");
            LogUtils2.debug("qqb", "打印频道详情数据成功8");
            String lastactivetime = channel.getString("lastactivetime");
            String content = channel.getString("content");
            JSONObject user = channel.getJSONObject("user");
            LogUtils2.debug("qqb", "打印频道详情数据成功9");
            String userid = user.getString("id");
            LogUtils2.debug("qqb", "打印频道详情数据成功10");
            String nickname = user.getString("nickname");
            // Arguments go to the bean constructor by position; isjoined, isBlack and number are
            // added afterwards through setters.
            channelDetail = new ChannelDetailMessageBean(content, createtime, id, lastactivetime, logo, name, postnum, type, userid, nickname, usernum);
            channelDetail.setIsjoined(isjoined);
            channelDetail.setIsBlack(isBlack);
            channelDetail.setNumber(number);
            if (channelDetail != null) {
                showChannelDetail(channelDetail);
            }

        } catch (JSONException e) {
            LogUtils2.debug("qqb", "打印频道详情数据成功error" + e.toString());
            e.printStackTrace();
        }


    }

    // 显示频道详情
    private void showChannelDetail(ChannelDetailMessageBean channelDetail) {
        // A secret channel (type 2) opened by anyone whose isjoined is not 1, which includes an
        // applied but unapproved user, is not shown. The user is sent to ChannelMessageActivity
        // with the channel id, and this screen finishes.
        if (channelDetail.getType() == CHANNEL_SECRET_TYPE && channelDetail.getIsjoined() != 1) {
            ActivityFinisher.finishActivity(3);
            Intent intent = new Intent(this, ChannelMessageActivity.class);
            intent.putExtra("channelid", channelDetail.getId());
            startActivity(intent);
            this.finish();
        } else {
            titleView.setText(channelDetail.getName());
            titleView2.setText(channelDetail.getName());
            LogUtils2.debug("qqb", "打印频道说明1");
            LogUtils2.debug("qqb", "打印频道说明" + channelDetail.getContent());
            descriptionView.setText(channelDetail.getContent());
            // The line count is only known after layout, so it is read in a global layout
            // callback. The listener removes itself on the first call, so the check runs once per
            // detail load.
            ViewTreeObserver vto = descriptionView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    LogUtils2.debug("qqb", "行数" + descriptionView.getLineCount());
                    ViewTreeObserver vto2 = descriptionView.getViewTreeObserver();

                    vto2.removeGlobalOnLayoutListener(this);
                    // Both branches cap the description at three lines; only a longer text makes
                    // the expand row visible, with its collapsed label.
                    if (descriptionView.getLineCount() > 3) {
                        descriptionView.setMaxLines(3);
                        expandLayout.setVisibility(View.VISIBLE);
                        expandTextView.setText("展开全文");
                    } else {
                        descriptionView.setMaxLines(3);
                        expandLayout.setVisibility(View.GONE);
                    }

                }
            });
            if (channelDetail != null) {
                applyButton.setVisibility(View.VISIBLE);
            } else {
                applyButton.setVisibility(View.GONE);
            }
            if (channelDetail != null) {
                // The owner of the channel gets no join or quit button. Anyone else sees it,
                // including a logged-out user, whose stored userid falls back to the empty string.
                String meId = (String) PreferencesUtils.getValue(this, "userid", "");
                String channelOwnerId = channelDetail.getUserId();
                if (channelOwnerId.equals(meId)) {
                    applyButton.setVisibility(View.GONE);
                } else {
                    applyButton.setVisibility(View.VISIBLE);
                }
            }
            // Mirrors the server's isjoined into the static joinStatus and paints the button for
            // it; any value other than 0, 1 or 2 leaves the button as it was.
            joinStatus = channelDetail.getIsjoined();
            if (joinStatus == NOT_JOIN) {
                applyButton.setBackgroundResource(R.drawable.channel_message_join);
                applyButton.setText("加入");
            } else if (joinStatus == JOINED) {
                applyButton.setBackgroundResource(R.drawable.channel_message_joined);
                applyButton.setText("退出");
            } else if (joinStatus == APPLIED_JOIN){
                applyButton.setBackgroundResource(R.drawable.channel_message_joined);
                applyButton.setText("已申请");
            }
            // Kept so that the Weibo share in authListener can attach the channel logo.
            logoUrl = channelDetail.getLogo();
            imageLoader.displayImage(channelDetail.getLogo(), logoView, ImageConfigs.createDisplayOptions(3));
            imageLoader.displayImage(channelDetail.getLogo(), backgroundLogoView, ImageConfigs.createDisplayOptions(2));
        }
    }

    private void cancelUpload() {
        // Read through the UpCancellationSignal that uploadImage passes to each upload; volatile,
        // so the upload threads see the write made on the main thread.
        uploadCancelled = true;
    }

    //发表帖子
    private void publishPost() {
        LogUtils2.debug("qqb", "专题宣言111");
        LogUtils2.debug("qqb", "执行发帖pubpost");
        DbUtils.create(MyApplication.appContext);
        LogUtils2.debug("qqb", "执行发帖pubpost---");
        try {
            LogUtils2.debug("qqb", "执行发帖pubpostry");
            LogUtils2.debug("qqb", "执行发帖pubpostryhou");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils2.debug("qqb", "执行发帖pubpost异常");
        }
        LogUtils2.debug("qqb", "专题宣言222");
        LogUtils2.debug("qqb", "执行发帖pubpostry11111111111");
        List<PubPostsBean.Tag> selectedTags = new ArrayList<PubPostsBean.Tag>();
        // AppStatus is an inner class of PubPostsBean, so it needs an enclosing instance;
        // draftPost supplies it here, as it does for Image in uploadHandler.
        PubPostsBean.AppStatus appStatus = draftPost.new AppStatus();
        LogUtils2.debug("qqb", "专题宣言333");
        LogUtils2.debug("qqb", "执行发帖pubpostry222222222222222");
        appStatus.setLatitude(SceneFragment.latitude + "");
        appStatus.setLongitude(SceneFragment.longitude + "");
        String content = contentEditText.getText().toString();
        LogUtils2.debug("qqb", "专题宣言4444");
        LogUtils2.debug("qqb", "专题宣言555");
        PubPostsBean pubPostsBean = new PubPostsBean();
        pubPostsBean.setAppStatus(appStatus);
        pubPostsBean.setImages(selectedImages);
        LogUtils2.debug("qqb", "打印图片吃那个都噢集合" + selectedImages.size());
        // When SceneFragment holds a scene name and the scene type is "1", that name replaces the
        // address from the last location fix as the post's location.
        if (SceneFragment.sceneName != null) {
            if (SceneFragment.sceneType.equals("1")) {
                location = SceneFragment.sceneName;
            }
        }
        pubPostsBean.setLocation(location);
        LogUtils2.debug("qqb", "pub 地址" + location);
        if (contentEditText.getText().toString() != null) {
            pubPostsBean.setContent(contentEditText.getText().toString());
        }
        LogUtils2.debug("qqb", "专题宣言666");
        String channelId = (String) PreferencesUtils.getValue(this, "parentid", "0");
        LogUtils2.debug("qqb", "打印parentid2" + this.channelId);
        // The request carries the channelId field, which came from the launching intent's
        // channelid extra.
        pubPostsBean.setChannelid(this.channelId);
        String data = new Gson().toJson(pubPostsBean);
        RequestParams params = NetworkUtils.getRequestParams(this);
        LogUtils2.debug("qqb", "专题宣言777");
        try {
            // Gson writes the bean's fields as JSON, and the body is sent as a UTF-8 string
            // entity.
            params.setBodyEntity(new StringEntity(data, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String url = ApiUrls.apiV1Url + "posts" + "?" + "ver=" + ApiUrls.platformTag;
        LogUtils2.debug("qqb", "专题宣言8888" + data.toString());
        httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
                LogUtils2.debug("qqb", "专题宣言9999");
                LogUtils2.debug("qqb", "用户发表宣言成功" + responseInfo.statusCode + "   " + responseInfo.toString() + responseInfo.result.toString());
                String responseResult = responseInfo.result.toString();
                // The server's id for the new post; it stays null if the response has no id field,
                // and the local post is then built without one.
                String postId = null;
                if (responseResult != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseResult);
                        postId = jsonObject.getString("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String content = contentEditText.getText().toString();
                String headImg = (String) PreferencesUtils.getValue(ChannelListActivity.this, "headimg", "");
                String nickname = (String) PreferencesUtils.getValue(ChannelListActivity.this, "nickname", "");
                String sex = (String) PreferencesUtils.getValue(ChannelListActivity.this, "sex", "");
                String sceneType = SceneFragment.sceneType;
                String latitude = SceneFragment.latitude + "";
                String longitude = SceneFragment.longitude + "";
                LogUtils2.debug("qqb", "打印发帖后假数据的对象type" + sceneType);
                PostsBean posts;
                // Arguments follow the constructor order used in parsePosts: authtype "1",
                // commentnum "0", content, headImg, id, the first image as cover, isauth "1",
                // likenum "0", nickname, sex "1", an empty tag name, the content again as title,
                // and type "1". The sex argument is replaced by setSex below.
                if (selectedImages != null && selectedImages.size() >= 1) {
                    posts = new PostsBean("1", "0", content, headImg, postId, selectedImages.get(0).getImage(), "1", "0", nickname, "1", "", content, "1");
                } else {
                    posts = new PostsBean("1", "0", content, headImg, postId, null, "1", "0", nickname, "1", "", content, "1");
                }
                LogUtils2.debug("qqb", "打印到哪了7");
                posts.setLatitude(latitude);
                posts.setLongitude(longitude);
                posts.setSex(sex);
                LogUtils2.debug("qqb", "打印到哪了8");
                posts.setSceneTypeId(SceneFragment.sceneId);
                posts.setSceneTypeName(location);
                posts.setSceneType(SceneFragment.sceneType);
                LogUtils2.debug("qqb", "打印到哪了9");
                posts.setIsLike(0);
                posts.setSceneId(SceneFragment.sceneId);
                posts.setLcoation(location);
                // Server posts keep the createtime string from the response, while this local one
                // holds the current time in milliseconds passed through
                // DateUtils.formatRelativeTime.
                String createTime = String.valueOf(System.currentTimeMillis());
                posts.setCreatetime(DateUtils.getInstance().formatRelativeTime(createTime));
                LogUtils2.debug("qqb", "打印发帖后假数据的时间" + DateUtils.getInstance().formatRelativeTime(createTime) + "----头像" + headImg);
                List<String> listImg = new ArrayList<String>();
                // The URLs are copied into listImg before selectedImages is cleared below;
                // clearing first would leave the local post without images.
                for (int j = 0; j < selectedImages.size(); j++) {
                    listImg.add(selectedImages.get(j).getImage());
                }
                LogUtils2.debug("qqb", "打印发帖后假数据的对象0" + selectedImages.size());
                posts.setListImg(listImg);
                posts.setUserId((String) PreferencesUtils.getValue(ChannelListActivity.this, "userid", ""));
                LogUtils2.debug("qqb", "打印到哪了11");
                posts.setListComment(new ArrayList<SceneCommentBean>());
                posts.setHasmore(0);
                // The new post goes in at index 0 and a fresh adapter is set over the same list,
                // so the newest post shows at the top.
                ChannelListActivity.this.posts.add(0, posts);
                postsAdapter = new ChannelListPostsAdapter(ChannelListActivity.this, ChannelListActivity.this.posts, postClickListener);
                recyclerView.setAdapter(postsAdapter);
                selectedImages.clear();
                ToastUtil.showShortToast(ChannelListActivity.this, "发表帖子成功");
                // Deletes the compressed copies written by uploadImage. The list is not emptied
                // here, so later publishes pass over the same paths again and the exists check
                // skips files already removed.
                if (tempImagePaths != null && tempImagePaths.size() > 0) {
                    for (int i = 0; i < tempImagePaths.size(); i++) {
                        File file = new File(tempImagePaths.get(i));
                        if (file.exists())
                            file.delete();
                    }
                }
                contentEditText.setText("");
                String result = responseInfo.result;
                SpecialTopicDetailActivity.refreshFlag = true;
                // The photo strip counts ImageCompressor.queue, so the queue is emptied before
                // notifyDataSetChanged to leave the strip empty.
                ImageCompressor.queue.clear();
                photoAdapter.notifyDataSetChanged();
                sendingDialog.cancel();
                sendingDialog.dismiss();
                photoLayout.setVisibility(View.GONE);
                LogUtils2.debug("qqb", "执行flgRefresh++++" + SpecialTopicDetailActivity.refreshFlag);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils2.debug("qqb", "用户发表宣言失败" + e.getExceptionCode() + "   " + e.toString());
                // On a 401 the sending dialog stays open, because tokenHandler code 401 calls
                // publishPost again after the token refresh. Every other failure closes it.
                if (401 != e.getExceptionCode()) {
                    sendingDialog.dismiss();
                }
                // When the network is down only a toast is shown, and no token refresh or retry
                // happens, even for a 401.
                if (!NetworkUtils.isNetworkAvailable(ChannelListActivity.this)) {
                    ToastUtil.showShortToast(ChannelListActivity.this, "当前网络不好");
                } else if (401 == e.getExceptionCode()) {
                    MainActivity.handleAuthError(ChannelListActivity.this, tokenHandler, 401);
                }
            }
        });

    }

    public void showCommentInput() {
        // toggleSoftInput would close a keyboard that is already open, so it runs only while
        // onLayoutChange reports the keyboard as hidden.
        if (keyboardShown == 0) {
            InputMethodManager imm = (InputMethodManager) contentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            contentEditText.requestFocus();
            contentEditText.setFocusable(true);
            contentEditText.setSelected(true);
        }
    }

    private void loadReplyTarget() {
        // Precondition: position indexes posts and commentIndex indexes that post's comment list;
        // otherwise the get calls throw IndexOutOfBoundsException.
        String replyCommentId = posts.get(position).getListComment().get(commentIndex).getCommentId();
        replyNickname = posts.get(position).getListComment().get(commentIndex).getContentNickName();
        LogUtils2.debug("qqb", "打印被评论的昵称....>" + "position " + position + "=====" + commentIndex + "....." + replyNickname);
        replyUserId = posts.get(position).getListComment().get(commentIndex).getUserId();
        // Replying to one's own comment clears replyNickname, so sendComment's local comment gets
        // no reply name and the hint goes back to the generic prompt.
        if (replyUserId.equals((String) PreferencesUtils.getValue(this, "userid", ""))) {
            replyNickname = null;
            contentEditText.setHint("请输入评论");
        } else {
            contentEditText.setHint(replyNickname);
        }
    }

    private void loadPosts(final int page) {
        LogUtils2.debug("qqb", "执行请求帖子打印");
        LogUtils2.debug("qqb", "帖子列表数据1--------" + page);
        RequestParams params = NetworkUtils.getRequestParams(this);
        // Pages are fixed at 20 posts and numbered from 1 by page.
        String url = ApiUrls.apiV1Url + "channels/" + channelId + "/posts?page=" + page + "&page.size=" + 20 + "&" + "ver=" + ApiUrls.platformTag;
        LogUtils2.debug("qqb", "打印两点距离请求帖子" + url);
        LogUtils2.debug("qqb", "上线环境帖子列表" + url);
        httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {

                // A null body counts as the end of the list: both loading indicators are stopped
                // and nothing is parsed.
                if (responseInfo.result == null) {
                    ToastUtil.showShortToast(ChannelListActivity.this, "没有更多了");
                    recyclerView.loadMoreComplete();
                    recyclerView.refreshComplete();
                } else {
                    LogUtils2.debug("qqb", "上线环境帖子列表成功2" + (String) responseInfo.result + "集合的长度" + posts.size());
                    // A reload empties the list before parsing so the fresh page replaces what was
                    // shown. If the parse then throws, the list stays empty.
                    if (loadMode == RELOAD) {
                        posts.clear();
                    }
                    String result = responseInfo.result;
                    try {
                        LogUtils3.writeLogToFile("频道列表数据" + result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtils2.debug("qqb", "打印现场帖子数据" + result);
                    parsePosts(result);

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils2.debug("qqb", "上线环境帖子列表失败" + e.getExceptionCode() + "aaa" + e.toString());
                LogUtils2.debug("qqb", "帖子列表数据sb");
                // The page is stepped back only for a load-more whose page is still the current
                // one and above 1. For example, when page 3 fails, page drops to 2 and the next
                // load-more asks for 3 again; a failure for an older page number leaves page
                // alone.
                if (loadMode == LOAD_MORE && page == ChannelListActivity.this.page && page > 1) {
                    ChannelListActivity.this.page--;
                }
            }
        });
    }

    /**
     * Turns one page of JSON into PostsBean objects with their comments and appends them to posts.
     * The page is built in a local list and appended only after every item has parsed, so a
     * required key missing from any item throws JSONException and drops the whole page.
     */
    private void parsePosts(String result) {
        try {
            LogUtils3.writeLogToFile("呃呃呃XcccXX" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null && !result.equals("")) {
            if (!result.equals("") && result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray content = jsonObject.getJSONArray("content");
                    List<PostsBean> posts = new ArrayList<PostsBean>(); //定义暂存帖子的集合
                    for (int i = 0; i < content.length(); i++) {
                        JSONObject object = content.getJSONObject(i);
                        //存储评论的集合
                        List<SceneCommentBean> contentComments = new ArrayList<SceneCommentBean>();
                        int hasmore = object.getInt("hasmore");
                        int islike = object.getInt("islike");
                        JSONArray comments = object.getJSONArray("comments");
                        for (int j = 0; j < comments.length(); j++) {
                            // Each comment needs content, id and a user with nickname and id.
                            // replyUser is optional, and when it is missing the reply id and name
                            // stay null.
                            JSONObject comment = (JSONObject) comments.get(j);
                            String old_content = comment.getString("content");
                            String commentId = comment.getString("id");
                            JSONObject user = comment.getJSONObject("user");
                            String oldName = user.getString("nickname");        //评论人的昵称
                            String userId = user.getString("id");
                            SceneCommentBean commentBean = null;
                            String replyUserName = null;
                            String replyUserId = null;
                            try {
                                //被评论的人
                                JSONObject replyUser = comment.getJSONObject("replyUser");
                                replyUserName = replyUser.getString("nickname");
                                replyUserId = replyUser.getString("id");
                            } catch (Exception e) {
                            }
                            commentBean = new SceneCommentBean(old_content, oldName);
                            commentBean.setReplyUserId(replyUserId);
                            commentBean.setUserId(userId);
                            commentBean.setCommentId(commentId);
                            if (replyUserName != null) {
                                commentBean.setReplyUserName(replyUserName);
                            }
                            contentComments.add(commentBean);
                        }

                        JSONObject postsJson = object.getJSONObject("post");
                        String postsid = postsJson.getString("id");
                        String commentnum = postsJson.getString("commentnum");
                        commentNum = new Integer(commentnum);
                        String content_old = postsJson.getString("content");
                        String likenum = postsJson.getString("likenum");
                        String createtime = postsJson.getString("createtime");
                        String location = postsJson.getString("location");
                        String maxpic = postsJson.getString("maxpic");
                        String minpic = postsJson.getString("minpic");
                        String sceneId = postsJson.getString("sceneid");
                        // Coordinates are read as doubles and stored as strings, only when both
                        // keys exist; otherwise, or if either value is not a number, both stay
                        // empty strings.
                        String longitude = "";
                        String latitude = "";
                        try {
                            if (postsJson.has("longitude") && postsJson.has("latitude")) {
                                longitude = String.valueOf(postsJson.getDouble("longitude"));
                                latitude = String.valueOf(postsJson.getDouble("latitude"));
                            }
                        } catch (Exception e) {
                        }
                        LogUtils2.debug("qqb", "场景的id---" + sceneId);
                        String title = postsJson.getString("title");
                        String type = postsJson.getString("type");
                        String tagName = "";
                        String taId = "";
                        List<PubPostsBean.Tag> listTag = null;
                        LogUtils2.debug("qqb", "打印到哪了1");
                        try {
                            // A single tag object wins over a tags array; with tags, each entry
                            // becomes a PubPostsBean.Tag, whose inner-class constructor needs a
                            // new PubPostsBean as its enclosing instance.
                            if (postsJson.has("tag")) {
                                JSONObject tagJson = postsJson.getJSONObject("tag");
                                tagName = tagJson.getString("name");
                                taId = tagJson.getString("id");
                            } else if (postsJson.has("tags")) {
                                JSONArray tagArray = postsJson.getJSONArray("tags");
                                listTag = new ArrayList<PubPostsBean.Tag>();
                                for (int j = 0; j < tagArray.length(); j++) {
                                    JSONObject tagJson_2 = (JSONObject) tagArray.get(j);
                                    PubPostsBean post_1 = new PubPostsBean();
                                    PubPostsBean.Tag tag_2 = post_1.new Tag(tagJson_2.getString("id"), tagJson_2.getString("name"));
                                    listTag.add(tag_2);
                                }
                                tagName = "";
                                taId = "";
                            }

                        } catch (Exception e) {

                        }
                        LogUtils2.debug("qqb", "打印到哪了2");
                        JSONArray images = postsJson.getJSONArray("images");
                        String image = null;
                        List<String> listImg = new ArrayList<String>();
                        LogUtils2.debug("qqb", "打印到哪了3");
                        // Every image URL goes into listImg and the first also becomes the cover
                        // image; with no images the cover stays null.
                        for (int j = 0; j < images.length(); j++) {
                            JSONObject imageJSONObject = images.getJSONObject(j);
                            listImg.add(imageJSONObject.getString("image"));
                            if (j == 0) {
                                image = imageJSONObject.getString("image");
                            }
                        }

                        LogUtils2.debug("qqb", "打印到哪了4");
                        JSONObject user = null;
                        String headImg = null;
                        String nickname = null;
                        String authtype = null;
                        String userId = null;
                        String sex = null;
                        String isauth = null;
                        // User fields are read in order, so one that is missing leaves itself and
                        // every later field null, while the earlier fields keep their values.
                        try {
                            user = postsJson.getJSONObject("user");
                            headImg = user.getString("headimg");
                            nickname = user.getString("nickname");
                            authtype = user.getString("authtype");
                            userId = user.getString("id");
                            isauth = user.getString("isauth");
                            sex = user.getString("sex");
                        } catch (Exception e) {
                            LogUtils2.debug("qqb", "打印到哪了6" + e.toString());
                        }
                        PostsBean bean = new PostsBean(authtype, commentnum, content_old, headImg, postsid, image, isauth, likenum, nickname, sex, tagName, title, type);
                        if (listTag != null) {
                            bean.setListTag(listTag);
                        }
                        LogUtils2.debug("qqb", "打印到哪了7");
                        bean.setLatitude(latitude);
                        bean.setLongitude(longitude);
                        LogUtils2.debug("qqb", "打印到哪了8");
                        bean.setMaxpic(maxpic);
                        bean.setMinpic(minpic);
                        // Server posts get empty scene fields; only the local post made in
                        // publishPost fills them from SceneFragment.
                        bean.setSceneTypeId("");
                        bean.setSceneTypeName("");
                        bean.setSceneType("");
                        LogUtils2.debug("qqb", "打印到哪了9");
                        bean.setTagId(taId);
                        LogUtils2.debug("qqb", "打印到哪了10");
                        bean.setIsLike(islike);
                        bean.setSceneId(sceneId);
                        bean.setLcoation(location);
                        bean.setCreatetime(createtime);
                        bean.setListImg(listImg);
                        bean.setUserId(userId);
                        LogUtils2.debug("qqb", "打印到哪了11");
                        bean.setListComment(contentComments);
                        bean.setHasmore(hasmore);
                        posts.add(bean);
                        LogUtils2.debug("qqb", "打印到哪了14");
                    }
                    LogUtils2.debug("qqb", "打印到哪了8");
                    // Appends the page. An empty page adds nothing and publishes nothing.
                    oldPostCount = this.posts.size();
                    this.posts.addAll(posts);
                    newPostCount = this.posts.size();
                    // The first page finds either no adapter or the empty one from initViews.
                    // Later pages are added to the same list and shown through
                    // notifyDataSetChanged, unless needNewAdapter asks for a fresh adapter.
                    if (postsAdapter == null) {
                        LogUtils2.debug("qqb", "打印数据1a ");
                        postsAdapter = new ChannelListPostsAdapter(this, this.posts, postClickListener);
                        recyclerView.setAdapter(postsAdapter);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                    } else {
                        LogUtils2.debug("qqb", "打印数据1b ");
                        if (this.posts.size() > 0) {
                            if (needNewAdapter) {
                                postsAdapter = new ChannelListPostsAdapter(this, this.posts, postClickListener);
                                recyclerView.setAdapter(postsAdapter);
                            } else {
                                postsAdapter.notifyDataSetChanged();
                            }
                        }
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                    }

                } catch (JSONException e) {
                    LogUtils2.debug("qqb", "打印到哪了15" + e.toString());
                    e.printStackTrace();
                }
            }
            // Reset after every non-empty response, including one whose JSON failed to parse.
            needNewAdapter = false;
        } else {
            // An empty body adds nothing, but it still makes sure an adapter exists and stops both
            // loading indicators.
            if (postsAdapter == null) {
                LogUtils2.debug("qqb", "打印数据1a ");
                postsAdapter = new ChannelListPostsAdapter(this, this.posts, postClickListener);
                recyclerView.setAdapter(postsAdapter);
            }
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
    }


    // 初始化界面控件
    private void initViews() {
        // The keyboard threshold is a third of the screen height. On a 1920 px screen it is 640,
        // so the root view has to shrink by more than 640 px before onLayoutChange counts the
        // keyboard as shown.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        keyboardThreshold = screenHeight / 3;
        // Every request URL in this class is built from this extra.
        channelId = getIntent().getStringExtra("channelid");
        // One client with a 10000 ms timeout serves every request here except the upload token.
        // Its 500 ms cache expiry means a GET repeated within half a second may be answered from
        // the cache.
        httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(500L);
        imageLoader = ImageLoader.getInstance();
        draftPost = new PubPostsBean();
        // Replaces the static list on each creation, so paths gathered by an earlier instance are
        // no longer tracked.
        tempImagePaths = new ArrayList<String>();
        locationClient = new LocationClient(this);
        selectedImages = new ArrayList<PubPostsBean.Image>();
        inputMethodManager = (InputMethodManager) (getSystemService(Context.INPUT_METHOD_SERVICE));
        posts = new ArrayList<PostsBean>();
        rootView = (RelativeLayout) findViewById(R.id.main);
        recyclerView = (XRecyclerView) findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        titleLayout = (RelativeLayout) findViewById(R.id.rl_scene_title);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout);
        titleLayout.bringToFront();
        popupView = getLayoutInflater().inflate(R.layout.pop_channel_list_add, null);
        popupWindow = new PopupWindow(this);
        popupLayout = (LinearLayout) popupView.findViewById(R.id.ll_popup);
        titleView = (TextView) findViewById(R.id.tv_channel_list_title);
        titleView2 = (TextView) findViewById(R.id.tv_channel_list_title2);
        descriptionView = (TextView) findViewById(R.id.tv_description_content);
        expandTextView = (TextView) findViewById(R.id.tv_show_allcontent);
        logoView = (ImageView) findViewById(R.id.iv_channel_list_logo);
        expandIcon = (ImageView) findViewById(R.id.iv_show_allcontent);
        applyButton = (Button) findViewById(R.id.btn_applyfor_channel);
        photoListView = (HorizontalListView) findViewById(R.id.hlv_select_photo);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        addLayout = (RelativeLayout) findViewById(R.id.rl_add);
        expandLayout = (RelativeLayout) findViewById(R.id.rl_show_allcontent);
        photoLayout = (RelativeLayout) findViewById(R.id.rl_photo);
        sendButton = (Button) findViewById(R.id.btn_channel_list_send);
        contentEditText = (EditText) findViewById(R.id.et_channel_list_content);
        selectPhotoView = (ImageView) findViewById(R.id.iv_select_photo);
        backgroundLogoView = (ImageView) findViewById(R.id.iv_logo_background);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        // The strip shows the static ImageCompressor.queue, so images picked in the album screen
        // appear here without being handed over.
        photoAdapter = new PhotoGridAdapter(this);
        photoListView.setAdapter(photoAdapter);
        initAppBarListener();
        //注册评论广播消息
        commentReceiver = new CommentReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("updatechannel");
        if (commentReceiver != null && filter != null) {
            registerReceiver(commentReceiver, filter);
        }
        // An adapter is attached at once over the empty list, so the first parsed page takes the
        // notify path in parsePosts.
        postsAdapter = new ChannelListPostsAdapter(this, posts, postClickListener);
        recyclerView.setAdapter(postsAdapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            //刷新时重新加载
            @Override
            public void onRefresh() {
                // A pull-to-refresh always starts again from page 1 in reload mode, so the
                // response replaces the list instead of adding to it.
                loadMode = RELOAD;
                page = 1;
                loadPosts(page);
            }

            //加载更多
            @Override
            public void onLoadMore() {
                loadMode = LOAD_MORE;
                // The page advances before the request; a failed load-more steps it back.
                page++;
                loadPosts(page);
                recyclerView.loadMoreComplete();
            }
        });
    }


    private void initAppBarListener() {
        // 监听AppBarLayout的滑动距离
        appBarLayout.addOnOffsetChangedListener(new OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                }
            }
        });
    }

    // 视图控件添加监听
    private void setClickListeners() {
        expandLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        logoView.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        selectPhotoView.setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    /**
     * After Weibo authorization succeeds, it shares shareTitle, which showShareDialog sets to the
     * share URL, as text, with the channel logo attached when logoUrl is not empty.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            ToastUtil.showShortToast(ChannelListActivity.this, "授权成功");
            UMImage logo = null;
            if (!TextUtils.isEmpty(logoUrl)) {
                logo = new UMImage(ChannelListActivity.this, logoUrl);
            }
            // 在新浪微博授权成功之后立即进行分享
            new ShareAction(ChannelListActivity.this).setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(shareListener).withText("-------------" + shareTitle)
                    .withMedia(logo).share();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LogUtils2.print("授权失败=====");
            Toast.makeText(ChannelListActivity.this.getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LogUtils2.print("授权取消=====");
        }
    };

    /**
     * 分享模拟弹框
     *
     * @param shareUrl
     */
    public void showShareDialog(final String shareUrl) {
        // Stores the URL for authListener, which shares after the asynchronous Weibo
        // authorization. The WeChat, Moments and QQ buttons share the channel's name and
        // description with the app logo, pointing at shareUrl. Their handlers use channelDetail
        // without a null check, and popupClickListener only calls this method once channelDetail
        // is set.
        shareTitle = shareUrl;
        UMImage image = new UMImage(this, shareUrl);
        final UMImage shareImage = new UMImage(this, R.drawable.login_fsyzm_logo);
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share_channel);
        dialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Stretches the dialog to the full screen width.
        attributes.width = ScreenUtils.getScreenWidth(ChannelListActivity.this);
        dialog.getWindow().setAttributes(attributes);
        dialog.findViewById(R.id.iv_wei_chat).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(ChannelListActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .withText(channelDetail.getContent())
                        .withTitle(channelDetail.getName())
                        .withMedia(shareImage).withTargetUrl(shareUrl)
                        .share();
            }
        });
        dialog.findViewById(R.id.iv_friend).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(ChannelListActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .withText(channelDetail.getContent())
                        .withTitle(channelDetail.getName())
                        .withMedia(shareImage).withTargetUrl(shareUrl)
                        .share();
            }
        });
        dialog.findViewById(R.id.iv_qq).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(ChannelListActivity.this).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .withText(channelDetail.getContent())
                        .withTitle(channelDetail.getName())
                        .withMedia(shareImage).withTargetUrl(shareUrl)
                        .share();
            }
        });
        dialog.findViewById(R.id.iv_weibo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils2.debug("qqb", "授权1");
                // Weibo shares only after authorization; the share itself is sent from
                // authListener.onComplete.
                UMShareAPI.get(ChannelListActivity.this).doOauthVerify(ChannelListActivity.this, SHARE_MEDIA.SINA, authListener);
                LogUtils2.debug("qqb", "授权2");
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 重写点击事件
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            // 返回按钮
            case R.id.rl_back:
                finish();
                break;

            //加号按钮
            case R.id.rl_add:
                if (moreMenu == null) {
                    WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    moreMenu = new ShopDetailPopup(this, popupClickListener,
                            windowManager, "channellistactivity");
                }
                moreMenu.showAsDropDown(addLayout, 0, 0);
                popupLayout.startAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.activity_translate_in));
                break;
            // 频道图标按钮
            case R.id.iv_channel_list_logo:
                // Debounces taps on the logo: the owner's profile opens only when more than
                // clickInterval ms (1500) have passed since the last accepted tap. For example,
                // with a tap accepted at 10000 ms, a tap at 11200 is ignored and a tap at 11600 is
                // accepted; ignored taps do not move lastClickTime.
                Calendar calendar = Calendar.getInstance();
                long currentTime = calendar.getTimeInMillis();
                if ((currentTime - lastClickTime) > clickInterval) {
                    lastClickTime = currentTime;
                    ActivityFinisher.finishActivity(0);
                    intent = new Intent(this, UserMessageActivityInfo.class);
                    if (channelDetail != null) {
                        intent.putExtra("userId", channelDetail.getUserId());
                    }
                    startActivity(intent);
                }
                break;
            //申请加入频道按钮
            case R.id.btn_applyfor_channel:
                // A logintype of "1" means logged in, and the default "-1" sends the user to
                // login. For a channel not yet joined, a public channel (type 1) is joined
                // directly and a secret one (type 2) opens the apply screen, but only when id,
                // owner, logo and name are all present. A joined user gets the quit dialog, and an
                // applied user a waiting toast.
                String isLogin = (String) PreferencesUtils.getValue(this, "logintype", "-1");
                if (!"1".equals(isLogin)) {
                    goToLogin();
                } else {
                    if (channelDetail != null) {
                        LogUtils2.debug("qqb", "打印是斯密还是公开channellistactivity" + channelDetail.getType());
                        if (joinStatus == NOT_JOIN) {
                            if (channelDetail.getType() == 1) {
                                joinChannel();
                            } else if (channelDetail.getType() == CHANNEL_SECRET_TYPE) {
                                if (channelDetail.getId() != null && channelDetail.getUserId() != null && channelDetail.getLogo() != null && channelDetail.getName() != null) {
                                    intent = new Intent(this, ApplyForJoinChannelActivity.class);
                                    intent.putExtra("channelid", channelDetail.getId());
                                    intent.putExtra("userid", channelDetail.getUserId());
                                    intent.putExtra("logo", channelDetail.getLogo());
                                    intent.putExtra("name", channelDetail.getName());
                                    startActivity(intent);
                                }
                            }
                        } else if (joinStatus == JOINED) {
                            showQuitDialog();
                        } else if (joinStatus == APPLIED_JOIN) {
                            ToastUtil.showShortToast(this, "你已经申请过了，请等待频道创建人审核");
                        }

                    }
                }
                break;
            case R.id.rl_show_allcontent:
                // expandState 0 is collapsed to three lines and 1 is expanded; 1000 lines serves
                // as no limit, and the text is set again after the line cap changes.
                if (expandState == 0) {

                    descriptionView.setMaxLines(1000);
                    descriptionView.setText(channelDetail.getContent());
                    expandIcon.setImageResource(R.drawable.show_content);
                    expandState = 1;
                    expandTextView.setText("收起");
                } else if (expandState == 1) {
                    descriptionView.setMaxLines(3);
                    descriptionView.setText(channelDetail.getContent());
                    expandIcon.setImageResource(R.drawable.zhankai_content);
                    expandState = 0;
                    expandTextView.setText("展开全文");
                }
                break;
            case R.id.iv_select_photo:
                //选择图片按钮
                if (channelDetail != null) {
                    // Users with isBlack 1 cannot post; without a detail loaded the check is
                    // skipped.
                    if (channelDetail.getIsBlack() == 1) {
                        ToastUtil.showShortToast(this, "你已经被拉黑，不能发帖");
                        break;
                    }
                }
                // Writes four preference values and opens the album picker with extra flg 1; this
                // class never reads those values back.
                PreferencesUtils.putValue(this, "topub", "2");
                PreferencesUtils.putValue(this, "declarationpop", "0");
                PreferencesUtils.putValue(this, "textorphoto", "1");
                PreferencesUtils.putValue(this, "norstopub", "4");
                intent = new Intent(this, QChannelListAlbumActivity.class);
                intent.putExtra("flg", 1);
                startActivity(intent);
                break;
            //评论按钮
            case R.id.btn_channel_list_send:
                String isLogin2 = (String) PreferencesUtils.getValue(this, "logintype", "-1");
                if (!"1".equals(isLogin2)) {
                    showLoginDialog();
                } else {
                    // replyMode 1 comments on posts.get(position): commentIndex -1 sends a
                    // top-level comment with the literal string "null" as the reply id, and 0 to 2
                    // replies to that comment in the post's list.
                    if (replyMode == 1) {
                        // first comment
                        if (commentIndex == -1) {
                            sendComment(posts.get(position).getId(), "null");
                        }
                        // reply another comment
                        else {
                            sendComment(posts.get(position).getId(), posts.get(position).getListComment().get(commentIndex).getCommentId());
                        }
                    } else if (replyMode == 0) {
                        if (channelDetail != null) {
                            if (channelDetail.getIsBlack() == 1) {
                                ToastUtil.showShortToast(this, "你已经被拉黑，不能发帖");
                                break;
                            }
                        }
                        // Posting needs the user to be blacklist-free and joined. A send with no
                        // queued images and no text does nothing.
                        if (joinStatus != JOINED){
                            ToastUtil.showShortToast(this, "加入频道后才能发帖");
                            break;
                        }
                        LogUtils2.debug("qqb", "执行点击发送按钮1");
                        if (ImageCompressor.queue.size() <= 0 && contentEditText.length() <= 0) {
                            LogUtils2.debug("qqb", "执行点击发送按钮3");
                            break;
                        } else {
                            LogUtils2.debug("qqb", "执行点击发送按钮2");
                            // With images queued, the flow goes token, then uploads, then
                            // location, then publish. Without images it goes straight to a
                            // location fix, and resetting locationDone lets the next usable
                            // address from LocationReceiver trigger publishPost through
                            // uploadHandler.
                            if (ImageCompressor.queue.size() > 0) {
                                showSendingDialog();
                                requestUploadToken();
                            } else {
                                showSendingDialog();
                                LogUtils2.debug("qqb", "打印当不选择图片时候执行1");
                                startLocation();
                                locationDone = 0;
                            }
                        }

                    }
                }
                break;
        }
    }


    /**
     * 评论发送
     *
     * @param postsId
     * @param replyId
     */
    public void sendComment(String postsId, String replyId) {
        // POSTs a comment to posts/{postsId}/comments and, on success, puts a matching local
        // SceneCommentBean at the head of that post's comment list. The callback reads position,
        // replyUserId, replyNickname and the text field as they are when the response arrives, not
        // as they were when it was sent.
        String isLogin = (String) PreferencesUtils.getValue(this, "logintype", "-1");
        if (!"1".equals(isLogin)) {
            showLoginDialog();
        } else {
            JSONObject commentJson = new JSONObject();
            try {
                if (contentEditText.getText().toString().length() > 0) {
                    // The body is {"content": text, "replycommentid": replyId}; an empty text
                    // field stops the request with a toast.
                    commentJson.put("content", contentEditText.getText().toString());
                    commentJson.put("replycommentid", replyId);
                    RequestParams params = NetworkUtils.getRequestParams(this);
                    try {
                        params.setBodyEntity(new StringEntity(commentJson.toString(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    LogUtils2.debug("qqb", "评论请求的json" + commentJson.toString());
                    final String url = ApiUrls.apiV1Url + "posts/" + postsId + "/comments?" + "ver=" + ApiUrls.platformTag;
                    httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
                            ToastUtil.showShortToast(ChannelListActivity.this, "评论成功");
                            LogUtils2.debug("qqb", "用户发表宣言成功评论打印专题banner评论之后的id");
                            String postId = null;
                            if (responseInfo.result.toString() != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                                    postId = jsonObject.getString("id");
                                } catch (JSONException e) {
                                    LogUtils2.debug("qqb", "用户发表宣言成功评论打印专题banner评论之后的id" + e.toString());
                                    e.printStackTrace();
                                }
                            }
                            SceneCommentBean commentBean = new SceneCommentBean(contentEditText.getText().toString(), (String) PreferencesUtils.getValue(ChannelListActivity.this, "nickname", ""));
                            commentBean.setReplyUserId(replyUserId);
                            commentBean.setUserId((String) PreferencesUtils.getValue(ChannelListActivity.this, "userid", ""));
                            commentBean.setCommentId(postId);
                            if (replyNickname != null)
                                commentBean.setReplyUserName(replyNickname);
                            LogUtils2.debug("qqb", "打印评论的假数据replyUserId---" + replyUserId + "replyUserName===" + replyNickname);
                            // The new comment goes first. Once the list holds more than three,
                            // hasmore becomes 1; for example, three existing comments plus this
                            // one makes four.
                            posts.get(position).getListComment().add(0, commentBean);
                            if (posts.get(position).getListComment().size() > 3) {
                                posts.get(position).setHasmore(1);
                            }
                            // Clears the reply state so the next send is a new post again, unless
                            // another comment tap switches back to reply mode.
                            replyNickname = null;
                            contentEditText.setText("");
                            contentEditText.setHint("跟帖");
                            replyMode = 0;
                            postsAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            if (!NetworkUtils.isNetworkAvailable(ChannelListActivity.this)) {
                                ToastUtil.showShortToast(ChannelListActivity.this, "当前网络不好");
                            } else if (401 == e.getExceptionCode()) {
                                // Code 402 makes tokenHandler click the send button again, which
                                // runs the whole send path with whatever reply state is current by
                                // then.
                                MainActivity.handleAuthError(ChannelListActivity.this, tokenHandler, 402);
                            }
                            LogUtils2.debug("qqb", "用户评论失败" + e.getExceptionCode());
                        }
                    });

                } else {
                    ToastUtil.showShortToast(this, "评论内容不能为空");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    // 加入频道
    private void joinChannel() {
        // Joins by POSTing {"userid": id} to channels/{channelId}/users. Success switches the
        // button to the quit state and sets joinStatus to JOINED, and a 401 retries through
        // tokenHandler code 403.
        JSONObject jsonObject = new JSONObject();
        RequestParams params = NetworkUtils.getRequestParams(this);
        try {
            jsonObject.put("userid", (String) PreferencesUtils.getValue(this, "userid", ""));
            try {
                params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String url = ApiUrls.apiV1Url + "channels/" + channelId + "/users?" + "ver=" + ApiUrls.platformTag;
        LogUtils2.debug("qqb", "打印加入频道请求接口" + url);
        LogUtils2.debug("qqb", "打印加入频道请求接口用户id" + (String) PreferencesUtils.getValue(this, "userid", ""));
        LogUtils2.debug("qqb", "打印加入频道请求接口用户channelid" + this.channelId);
        httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
                ToastUtil.showShortToast(ChannelListActivity.this, "加入公开频道成功");
                applyButton.setBackgroundResource(R.drawable.channel_message_joined);
                applyButton.setText("退出");
                joinStatus = JOINED;
                LogUtils2.debug("qqb", "打印加入频道成功****" + url + responseInfo.result + "=======" + responseInfo.statusCode);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (!NetworkUtils.isNetworkAvailable(ChannelListActivity.this)) {
                    ToastUtil.showShortToast(ChannelListActivity.this, "当前网络不好");
                } else if (401 == e.getExceptionCode()) {
                    MainActivity.handleAuthError(ChannelListActivity.this, tokenHandler, 403);
                }
                LogUtils2.debug("qqb", "打印加入频道失败" + e.getExceptionCode() + "=====" + e.toString());

            }
        });

    }

    // 退出频道
    private void quitChannel(final Dialog dialog) {
        // Leaves by sending DELETE with the same userid body and URL that joinChannel POSTs to.
        // The dialog closes only on success; a failure is just logged and leaves it open.
        JSONObject jsonObject = new JSONObject();
        RequestParams params = NetworkUtils.getRequestParams(this);
        try {
            jsonObject.put("userid", (String) PreferencesUtils.getValue(this, "userid", ""));
            try {
                params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String url = ApiUrls.apiV1Url + "channels/" + channelId + "/users?" + "ver=" + ApiUrls.platformTag;
        LogUtils2.debug("qqb", "打印加入频道请求接口" + url);
        LogUtils2.debug("qqb", "打印加入频道请求接口用户id" + (String) PreferencesUtils.getValue(this, "userid", ""));
        LogUtils2.debug("qqb", "打印加入频道请求接口用户channelid" + this.channelId);
        httpUtils.send(HttpMethod.DELETE, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
                applyButton.setBackgroundResource(R.drawable.channel_message_join);
                applyButton.setText("加入");
                joinStatus = NOT_JOIN;
                dialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils2.debug("qqb", "打印加入频道失败" + e.getExceptionCode() + "=====" + e.toString());

            }
        });

    }

    //获取七牛云上传凭证
    private void requestUploadToken() {
        // Fetches a Qiniu upload token with its own HttpUtils instance and stores it in
        // AppState.uploadToken before starting the uploads. lastRefreshTime is set to the current
        // time plus AppState.cacheDuration.
        RequestParams params = NetworkUtils.getRequestParams(this);
        final String url = ApiUrls.apiV1Url + "qiniu/uploadtoken" + "?" + "ver=" + ApiUrls.platformTag;
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(500L);
        httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
                LogUtils2.print("获取七牛云上传凭证 success");
                LogUtils2.debug("qqb", "专题宣言-8");
                try {
                    JSONObject jsonObject = new JSONObject(
                            responseInfo.result);
                    AppState.uploadToken = jsonObject.getString("uploadtoken");
                    LogUtils2.debug("qqb", "token getUpload");
                    AppState.lastRefreshTime = System.currentTimeMillis()
                            + AppState.cacheDuration;
                    if (AppState.uploadToken != null) {
                        startUpload();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // As in publishPost, a 401 keeps the sending dialog open for the retry through
                // tokenHandler code 404.
                if (401 != error.getExceptionCode()) {
                    sendingDialog.dismiss();
                }
                if (!NetworkUtils.isNetworkAvailable(ChannelListActivity.this)) {
                    ToastUtil.showShortToast(ChannelListActivity.this, "当前网络不好");
                } else if (401 == error.getExceptionCode()) {
                    MainActivity.handleAuthError(ChannelListActivity.this, tokenHandler, 404);
                }
                LogUtils2.print("获取七牛云上传凭证 failed==" + msg.toString());
            }
        });
    }

    //配置七牛上传
    private void startUpload() {
        LogUtils2.debug("qqb", "专题宣言-7");
        // imageCount takes a snapshot of the queue size before any upload starts, and
        // uploadHandler compares collected URLs against it. The location fix is started now so
        // that it runs alongside the uploads.
        uploadManager = ((MyApplication) getApplication()).uploadManager;
        imageCount = ImageCompressor.queue.size();
        startLocation();
        uploadIndex = 0;
        Message msg = new Message();
        msg.what = 3;
        uploadHandler.sendMessage(msg);
    }

    /**
     * Drives the image-upload loop and the final publish on the main thread. what 2 is an upload
     * result for image arg1; what 3 starts at image 0. An empty message from LocationReceiver only
     * publishes when no images are queued or all queued images are uploaded.
     */
    Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils2.debug("qqb", "当前位置" + location + "---" + imageCount + "---" + uploadIndex);
            try {
                String result = (String) msg.obj;
                // 如果已有位置信息且没有待上传的图片 则直接发表帖子
                if (location != null) {
                    if (location.length() > 0) {
                        LogUtils2.debug("qqb", "打印locationaddress" + location);
                        if (ImageCompressor.queue.size() <= 0 || (imageCount > 0 && selectedImages.size() >= imageCount)) {
                            publishPost();
                            return;
                        }
                    }
                }
                // 如果结果为空 则再次上传
                // 如果结果不为空 则开始上传下一张 暂存上传数据
                int index = msg.arg1;
                LogUtils2.debug("qqb", "当前上传进度a");
                if (!TextUtils.isEmpty(result) && result != null) {
                    LogUtils2.debug("qqb", "当前上传进度d");
                    // The Qiniu response's key is appended to AppState.cdnBaseUrl to form the
                    // image's public URL, and the Image keeps the queue index it came from.
                    uploadResult = new JSONObject(result);
                    String key = AppState.cdnBaseUrl + uploadResult.getString("key");
                    try {
                        LogUtils2.debug("qqb", "当前上传进度c1");
                        PubPostsBean.Image imageItem = draftPost.new Image(key, index);
                        LogUtils2.debug("qqb", "当前上传进度c2");
                        selectedImages.add(imageItem);
                        LogUtils2.debug("qqb", "当前上传进度c3");
                        int i = index + 1;
                        LogUtils2.debug("qqb", "当前上传进度c4");
                        // The next image starts only after this one's result comes back, so
                        // uploads run one at a time and the URLs are collected in queue order.
                        if (i < imageCount) {
                            LogUtils2.debug("qqb", "当前上传进度d1");
                            uploadImage(i);
                        } else {
                            LogUtils2.debug("qqb", "当前上传进度d2");
                            // After the last image, a known address publishes at once and a null
                            // address restarts location. A non-null but empty address matches
                            // neither branch.
                            if (location != null) {
                                if (location.length() > 0) {
                                    LogUtils2.debug("qqb", "当前上传进度e1");
                                    LogUtils2.debug("qqb", "有地址");
                                    publishPost();
                                }
                            } else {
                                LogUtils2.debug("qqb", "当前上传进度e2");
                                LogUtils2.debug("qqb", "无地址");
                                startLocation();
                            }
                        }
                    } catch (Exception e) {
                        LogUtils2.debug("qqb", "当前上传进度e" + e.toString());
                        e.printStackTrace();
                    }
                } else {
                    LogUtils2.debug("qqb", "当前上传进度b");
                    // An empty result on a what 2 message is a failed upload: it ends this send.
                    if (msg.what == 2) {
                        LogUtils2.debug("qqb", "当前上传进度c");
                        LogUtils2.print("当前上传进度--上传失败" + msg.obj + msg.arg1);
                        // Clearing the collected URLs means a new send starts from none; the image
                        // queue is kept, so the user can press send again.
                        selectedImages.clear();
                        sendingDialog.dismiss();
                        ToastUtil.showShortToast(ChannelListActivity.this, "图片上传失败");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Message 3, sent by startUpload, starts the chain at image 0. It reaches this point
            // because its null obj skips the result branch above.
            if (msg.what == 3) {
                LogUtils2.debug("qqb", "专题宣言-6");
                uploadImage(0);
            }
        }

    };

    /**
     * Runs on a new thread for each image. It rotates the queued bitmap by its EXIF orientation,
     * saves a copy, and uploads that copy, or the original path if the save returned null, under a
     * random key. The completion handler sends what 2 with the response JSON, or "" for a failed
     * upload, and the image index in arg1, which brings the result back to uploadHandler on the
     * main thread.
     */
    private void uploadImage(final int index) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fileKey = LogUtils3.generateRandomId();
                String imagePath = ImageCompressor.queue.get(index).getImagePath();  //原始未压缩的图片路径
                String compressImagePath = null;
                try {
                    imagePath = ImageCompressor.queue.get(index).imagePath;
                    LogUtils2.debug("qqb", "打印图片吃那个都噢" + ImageCompressor.queue.size());


                    int orientation2 = ImageCompressor.readExifRotation(imagePath); //判断图片是否要旋转
                    Bitmap bitmap1 = ImageCompressor.queue.get(index).getBitmap2();
                    LogUtils2.debug("qqb", "打印是否要旋转图片1---" + orientation2);
                    if (orientation2 != 0) {
                        LogUtils2.debug("qqb", "打印是否要旋转图片2---" + orientation2);
                        bitmap1 = ImageCompressor.rotateBitmap(bitmap1, orientation2);
                    }
                    compressImagePath = ImageSaver.saveBitmapToSdcard(bitmap1); //把保存的路径新增到集合中

                    // Only a saved copy is listed for cleanup; a failed save (null) is not.
                    if (compressImagePath != null)
                        tempImagePaths.add(compressImagePath);
                    if (compressImagePath == null) {
                        compressImagePath = ImageCompressor.queue.get(index).getImagePath();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Without a stored token an empty string is passed to the upload.
                String token = "";
                if (AppState.uploadToken != null)
                    token = AppState.uploadToken;
                if (compressImagePath != null)
                    uploadManager.put(compressImagePath, fileKey, token, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    Message msg = new Message();
                                    msg.what = 2;
                                    // 七牛的错误应答（如凭证过期）也算失败，交回空串
                                    if (info.isOK()) {
                                        msg.obj = response.toString();
                                    } else {
                                        msg.obj = "";
                                    }
                                    msg.arg1 = index;
                                    uploadHandler.sendMessage(msg);

                                }
                            }, new UploadOptions(null, null, false,
                                    new UpProgressHandler() {
                                        @Override
                                        public void progress(String key, double percent) {
                                            LogUtils2.debug("qqb", key + ": " + percent);
                                            // Progress arrives as a fraction from 0 to 1, so 0.375
                                            // becomes 37; it is only logged.
                                            int finalpercent = (int) (percent * 100);
                                            LogUtils2.debug("qqb", key + ": " + finalpercent + "%");
                                            LogUtils2.debug("qqb", "当前上传进度" + (index + 1) + "/" + imageCount + "----" + finalpercent + "%");
                                        }
                                    }, new UpCancellationSignal() {
                                        @Override
                                        public boolean isCancelled() {
                                            return uploadCancelled;
                                        }
                                    }
                            )
                    );
            }
        }

        ).start();
    }

    //账号未登录
    private void showLoginDialog() {
        // Confirming closes the dialog, opens login and writes logintype "-1"; cancelling only
        // closes it.
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.appexitdailog);
        TextView tv_notice = (TextView) dialog.findViewById(R.id.tv_notice);
        tv_notice.setText("需要先登录，是否立即登录？");
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                goToLogin();
                PreferencesUtils.putValue(ChannelListActivity.this, "logintype", "-1");
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // 退出频道模拟框
    private void showQuitDialog() {
        // Confirming calls quitChannel, which closes this dialog only after the server accepts the
        // leave.
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.appexitdailog);
        TextView tv_notice = (TextView) dialog.findViewById(R.id.tv_notice);
        tv_notice.setText("退出频道后就不能及时看到频道里的内容了，还要退出吗？");
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quitChannel(dialog);
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // The extra tells LoginActivity that the request came from this screen.
        intent.putExtra("channellistactivityislogin", 1);
        startActivity(intent);
    }

    /**
     * 发送中的提示
     */
    public void showSendingDialog() {
        // Each send creates a new dialog in sendingDialog. It cannot be cancelled, so it stays
        // until the publish success path or one of the failure paths closes it.
        sendingDialog = new SweetAlertDialog(this,
                SweetAlertDialog.PROGRESS_TYPE).setTitleText("正在发送");
        sendingDialog.show();
        sendingDialog.setCancelable(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so no key event reaches the default handling. Back in reply
        // mode returns to composing a new post, restoring the photo strip if images are queued;
        // otherwise it clears the static image queue and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (replyMode == 1) {
                LogUtils2.debug("qqb", "执行返回当前是评论状态1");
                if (ImageCompressor.queue.size() > 0)
                    photoLayout.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.GONE);
                contentEditText.setVisibility(View.VISIBLE);
                contentEditText.setHint("跟帖");
                replyMode = 0;
            } else {
                LogUtils2.debug("qqb", "执行返回当前是评论状态2");
                ImageCompressor.queue.clear();
                finish();
            }
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch-down outside the focused EditText the keyboard is hidden, and the event is
        // still dispatched as usual, so the tap also reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();

            if (isTouchOutsideEditText(v, ev)) {
                LogUtils2.debug("qqb", "执行点击页面12");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {

            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
     *
     * @param v
     * @param event
     * @return
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Compares the touch coordinates with the EditText's window rectangle, using strict
        // bounds. For example, for a field at left 0 and top 1700, 1080 wide and 120 high, y 1750
        // counts as inside, while y 1500, or exactly 1700, counts as outside.
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * Used by hideKeyboard; it is the same system service that initViews looks up.
     */
    protected InputMethodManager inputMethodManager;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        LogUtils2.debug("qqb", "判断数值" + verticalOffset);
        if (verticalOffset == 0) {
            recyclerView.setPullRefreshEnabled(true);
        } else {
            recyclerView.setPullRefreshEnabled(false);
        }

    }

    /**
     * 隐藏软键盘
     */
    protected void hideKeyboard() {
        // A soft input mode of state-hidden skips the call, and a focused view is needed for its
        // window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @SuppressLint("HandlerLeak")
    public class PhotoGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private boolean editMode;
        private int selectedPosition = -1;// 选中的位置

        public boolean isEditMode() {
            return editMode;
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
        }


        public PhotoGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);


        }

        public void refreshAdapter() {
            runUpdateLoop();
        }

        @Override
        public int getCount() {
            return ImageCompressor.queue.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        /**
         * 设置选中的position
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        /**
         * 获取选中position
         */
        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are reused through ViewHolder2, and every bind attaches new listeners that
            // capture this row's position.
            ViewHolder2 holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_special_grida, parent, false);
                holder = new ViewHolder2();
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_grida_image);
                holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            holder.imageView.setImageBitmap(ImageCompressor.queue.get(position).getBitmap2());
            holder.imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on an image opens the gallery at this image's position, with the extra
                    // "position" set to "1".
                    Intent intent = new Intent(ChannelListActivity.this, QGalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            });

            if (position == ImageCompressor.queue.size()) {
                holder.deleteView.setVisibility(View.GONE);
            }
            holder.deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The removal lowers sampleCount with the queue size so that runUpdateLoop's
                    // equality test still holds, then hides the strip when the queue becomes
                    // empty.
                    ImageCompressor.queue.remove(position);
                    ImageCompressor.sampleCount--;
                    if (ImageCompressor.queue.size() == 0) {
                        photoLayout.setVisibility(View.GONE);
                    } else if (ImageCompressor.queue.size() > 0) {
                        photoLayout.setVisibility(View.VISIBLE);
                    }

                    photoAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Created while the activity is being built on the main thread, so messages from
         * runUpdateLoop's worker are handled there. Only what 1 refreshes the strip.
         */
        Handler updateHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:


                        photoAdapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }

                super.handleMessage(msg);
            }
        };

        /**
         * A worker raises sampleCount one step at a time until it equals the queue size, posting a
         * refresh after each step and once more at the end. For example, with sampleCount 2 and
         * four queued images it posts refreshes at 3 and 4, then a final one, and exits.
         */
        public void runUpdateLoop() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        LogUtils2.debug("qqb", "生命周期执行adapter.update1");
                        if (ImageCompressor.sampleCount == ImageCompressor.queue.size()) {

                            LogUtils2.debug("qqb", "生命周期执行adapter.update2");
                            Message msg1 = new Message();
                            msg1.what = 1;
                            updateHandler.sendMessage(msg1);
                            return;
                        } else {
                            LogUtils2.debug("qqb", "生命周期执行adapter.update3");
                            ImageCompressor.sampleCount++;
                            Message msg1 = new Message();
                            msg1.what = 1;
                            updateHandler.sendMessage(msg1);
                        }

                    }
                }
            }).start();
        }

        public class ViewHolder2 {
            public ImageView imageView;
            public ImageView deleteView;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils2.debug("qqb", "生命周期执行onresume 执行请求数据1");
        // Reloads the detail when refreshFlag is 1, and the detail response also reloads page one.
        if (refreshFlag == 1) {
            LogUtils2.debug("qqb", "生命周期执行onresume 执行请求数据2");
            loadChannelDetail();
        }
        LogUtils2.debug("qqb", "生命周期执行onresume ");
        try {
            if (ImageCompressor.queue.size() > 0) {
                photoAdapter.refreshAdapter();
            }
        } catch (Exception e) {

        }
        // Repaints the button from the static joinStatus, so a join, quit or application made on
        // another screen shows on return.
        if (joinStatus == NOT_JOIN) {
            applyButton.setBackgroundResource(R.drawable.channel_message_join);
            applyButton.setText("加入");
        } else if (joinStatus == JOINED) {
            applyButton.setBackgroundResource(R.drawable.channel_message_joined);
            applyButton.setText("退出");
        } else if (joinStatus == APPLIED_JOIN) {
            applyButton.setBackgroundResource(R.drawable.channel_message_joined);
            applyButton.setText("已申请");
        }
        try {
            if (ImageCompressor.queue.size() == 0) {
                photoLayout.setVisibility(View.GONE);
            } else if (ImageCompressor.queue.size() > 0) {
                photoLayout.setVisibility(View.VISIBLE);
            }
            // The layout listener only writes keyboardShown. The offset listener added here is
            // removed in onPause, so it is active only while the screen is in front.
            rootView.addOnLayoutChangeListener(this);
            appBarLayout.addOnOffsetChangedListener(this);
        } catch (Exception e) {

        }
        LogUtils2.debug("qqb", "生命周期执行onresume finish");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils2.debug("qqb", "生命周期执行onrestart ");
        try {
            if (ImageCompressor.queue.size() > 0) {
                photoAdapter.refreshAdapter();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils2.debug("qqb", "生命周期执行onpause ");
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        // Ignores layouts where either bottom is 0, such as the first one. It counts the keyboard
        // as shown when the root shrinks by more than keyboardThreshold and hidden when it grows
        // by more. For example, with a threshold of 640, a bottom going from 1920 to 1100 means
        // shown, and smaller changes leave the flag alone.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardThreshold)) {
            keyboardShown = 1;
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardThreshold)) {
            keyboardShown = 0;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews.
        unregisterReceiver(commentReceiver);
    }

    /**
     * Applies changes made to a post on another screen: its comment list, hasmore, a like toggle
     * and a comment count delta. The post at postPosition is changed in place, so setters that ran
     * before an exception stay applied even though the catch swallows the error.
     */
    public class CommentReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            List<SceneCommentBean> commentBeans = (List<SceneCommentBean>) intent.getSerializableExtra("listcomment");
            int ishasmore = intent.getIntExtra("ishasmore", 0);
            LogUtils2.debug("qqb", "打印评论的集合" + commentBeans.toString());
            int singleCommentNum = intent.getIntExtra("singlecommentnum", -1);
            int islike = intent.getIntExtra("islike", -1);
            try {
                PostsBean bean = posts.get(postPosition);
                bean.setListComment(commentBeans);
                if (ishasmore == 1) {
                    LogUtils2.debug("qqb", "打印是否还有更多a");
                    bean.setHasmore(1);
                } else {
                    LogUtils2.debug("qqb", "打印是否还有更多b");
                    bean.setHasmore(0);
                }
                // islike 1 means the like state changed, so it is flipped. For example, a liked
                // post with likenum "10" becomes not liked with "9".
                if (islike == 1) {
                    if (bean.getIsLike() == 1) {
                        bean.setIsLike(0);
                        bean.setLikenum(("" + (new Integer(bean.getLikenum()).intValue() - 1)));
                    } else {
                        bean.setIsLike(1);
                        bean.setLikenum(("" + (new Integer(bean.getLikenum()).intValue() + 1)));
                    }

                }
                // Adds singlecommentnum to the count, so "5" plus 2 gives "7". A missing extra
                // defaults to -1 and lowers the count by one, and a non-numeric count throws into
                // the catch.
                bean.setCommentnum(("" + (new Integer(bean.getCommentnum()).intValue() + singleCommentNum)));
                posts.set(postPosition, bean);
                postsAdapter.notifyDataSetChanged();
                commentNum = 0;
            } catch (Exception e) {
            }

        }
    }

    LocationHelper2 uiHelper;
    //图片的地址
    List<PubPostsBean.Image> selectedImages;
    /**
     * Acts as the enclosing instance for the AppStatus and Image inner classes.
     */
    PubPostsBean draftPost;
    private View rootView;
    private LinearLayout popupLayout;
    private HttpUtils httpUtils;
    private RelativeLayout backLayout;
    private RelativeLayout addLayout;
    private RelativeLayout photoLayout;
    private Button sendButton;
    private Button applyButton;
    private HorizontalListView photoListView;
    private EditText contentEditText;
    private RelativeLayout expandLayout;
    private ImageView expandIcon;
    private TextView titleView;
    private TextView titleView2;
    private TextView descriptionView;
    private TextView expandTextView;
    private TextView cancelView;
    private ImageView logoView;
    private ImageView selectPhotoView;
    private ImageView backgroundLogoView;
    /**
     * The list behind postsAdapter. Parsing, publishing, commenting and the broadcast receiver all
     * change it in place, then notify or replace the adapter.
     */
    private List<PostsBean> posts;
    private int oldPostCount;
    private int newPostCount;
    private int commentNum = 0;
    private ChannelListAdapter imageAdapter;
    private ChannelListPostsAdapter postsAdapter;
    private PhotoGridAdapter photoAdapter;
    private List<String> pathList;
    private ImageLoader imageLoader;
    private String logoUrl;
    View popupView;
    private PopupWindow popupWindow = null;
    /**
     * LOAD_MORE and APPLIED_JOIN share the value 2, but the first is compared with loadMode and
     * the second with joinStatus.
     */
    private final int RELOAD = 1;
    private final int LOAD_MORE = 2;
    private final int APPLIED_JOIN = 2;
    private final int NOT_JOIN = 0;
    private final int JOINED = 1;
    private final int CHANNEL_SECRET_TYPE = 2;
    private String channelId = "";
    /**
     * The current page number, starting at 1. onLoadMore raises it before each request, and
     * onRefresh and refreshHandler reset it.
     */
    private int page = 1;
    private long lastClickTime = 0;
    public int clickInterval = 1500;
    private ChannelDetailMessageBean channelDetail = null;
    AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    CommentReceiveBroadCast commentReceiver;
    View rootView2;
    public PullToRefreshListView pullToRefreshListView;
    SweetAlertDialog sendingDialog;
    private volatile boolean uploadCancelled = false;
    UploadManager uploadManager;
    /**
     * The address from the latest fix, or the scene name picked in publishPost. Nothing here
     * clears it, so once it is set, a later send can publish as soon as its uploads finish.
     */
    private String location;
    private String shareTitle;
    /**
     * -1 until startUpload records the number of queued images.
     */
    int imageCount = -1;
    int uploadIndex = 0;

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showShortToast(ChannelListActivity.this, "分享成功");
            LogUtils2.print("platform" + platform);
            if (platform.name().equals("WEIXIN_FAVORITE")) {
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtils2.print("=失败===platform===" + platform);
            LogUtils2.print("==t===" + t.getMessage() + ":" + t.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Closes the menu first, then runs the item. The info item opens the channel screen with join
     * status; report and share need a login, and share also needs the detail. The share link is
     * built from the channel's number, not its id.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            moreMenu.dismiss();
            Intent intent;
            switch (v.getId()) {
                case R.id.ll_popup:
                    if (channelDetail == null) {
                        break;
                    }
                    ActivityFinisher.finishActivity(3);
                    intent = new Intent(ChannelListActivity.this, ChannelMessageActivity.class);
                    intent.putExtra("channelid", channelDetail.getId());
                    intent.putExtra("ischannellist", "1");
                    intent.putExtra("isjoinlist", joinStatus);
                    startActivity(intent);
                    break;
                case R.id.ll_complain:
                    String isLogin = (String) PreferencesUtils.getValue(ChannelListActivity.this, "logintype", "-1");
                    if (!"1".equals(isLogin))
                        goToLogin();
                    else {
                        intent = new Intent(ChannelListActivity.this, ReportActivity.class);
                        intent.putExtra("channelid", channelId);
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_share:
                    String isLogin2 = (String) PreferencesUtils.getValue(ChannelListActivity.this, "logintype", "-1");
                    if (!"1".equals(isLogin2))
                        goToLogin();
                    else {
                        if (channelDetail == null) {
                            break;
                        }
                        String shareUrl = ApiUrls.baseUrl + "channels/" + channelDetail.getNumber();
                        LogUtils2.debug("qqb", "打印分享的频道链接" + shareUrl);
                        showShareDialog(shareUrl);
                    }
                    break;
            }
        }
    };
    /**
     * The most recent upload response that uploadHandler parsed.
     */
    JSONObject uploadResult;
    /**
     * Receives the refreshed token after a 401, stores the new accessToken and sends the request
     * that failed again: 401 publishing, 402 a comment, 403 joining, 404 the upload token.
     */
    Handler tokenHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 401:
                case 402:
                case 403:
                case 404:
                    String result = (String) msg.obj;
                    // The refreshed token is stored under accessToken before the retry. If the
                    // JSON cannot be parsed, the error is swallowed and nothing is retried.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String accessToken = jsonObject.getString("accessToken");
                        PreferencesUtils.putValue(ChannelListActivity.this, "accessToken", accessToken);
                        if (msg.what == 401) {
                            publishPost();
                        } else if (msg.what == 402) {
                            sendButton.performClick();
                        } else if (msg.what == 403) {
                            joinChannel();
                        } else {
                            requestUploadToken();
                        }
                    } catch (Exception e) {

                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Created in initViews, started by startLocation and stopped by LocationReceiver after the
     * first usable address.
     */
    public LocationClient locationClient;
    public LocationReceiver locationListener;

    /**
     * Message 1 reloads the first page, used after every detail load, replacing the posts already
     * loaded.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    loadMode = RELOAD;
                    page = 1;
                    loadPosts(page);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores every fix's address in location, even a null one. Only an address longer than one
     * character seen while locationDone is 0 stops the client and sends uploadHandler an empty
     * message, which publishes once no images are left to upload.
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location2) {
            //接收到定位的返回结果
            location = location2.getAddrStr();
            LogUtils2.debug("qqb", "poi位置addredd" + location2.getAddress());
            if (location != null) {
                if (location.length() > 1) {
                    LogUtils2.debug("qqb", "打印当不选择图片时候执行2" + locationDone);
                    if (locationDone == 0) {
                        locationDone++;
                        locationClient.stop();
                        uploadHandler.sendMessage(new Message());
                        LogUtils2.debug("qqb", "打印当不选择图片时候执行3" + locationDone);
                        LogUtils2.debug("qqb", "poi位置1" + location);
                    }
                }
            }
        }
    }

    /**
     * 0 composes a new post; 1 comments on posts.get(position), as set by postClickListener.
     */
    private int replyMode = 0;
    private String pendingText = null;
    String tempText = "";
    private String replyNickname = null;
    private String replyUserId = null;
    /**
     * -1 for a top-level comment, and 0 to 2 for a reply to the first, second or third shown
     * comment.
     */
    public int commentIndex;
    /**
     * 1 while onLayoutChange thinks the keyboard is open, 0 otherwise; showCommentInput reads it.
     */
    private int keyboardShown = 0;
    private int keyboardThreshold = 0;
    private int screenHeight = 0;

    private int expandState = 0;
    /**
     * Counts accepted fixes since the last reset; only a value of 0 lets LocationReceiver trigger
     * the publish.
     */
    private int locationDone = 0;

    /**
     * 0 before any load, then RELOAD or LOAD_MORE. loadPosts' callbacks read it when the response
     * arrives, not when the request was sent.
     */
    private int loadMode = 0;
    ShopDetailPopup moreMenu = null;
    RelativeLayout titleLayout;
    public XRecyclerView recyclerView;

    //点击监听
    View.OnClickListener postClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            position = (Integer) v.getTag();
            switch (v.getId()) {
                case R.id.imageView4:
                    replyMode = 1;
                    commentIndex = -1;
                    showCommentInput();
                    contentEditText.setHint("请输入评论");
                    break;
                case R.id.tv_posts_commentnum:
                    replyMode = 1;
                    commentIndex = -1;
                    showCommentInput();
                    contentEditText.setHint("请输入评论");
                    break;
                case R.id.rl_content1:
                    replyMode = 1;
                    commentIndex = 0;
                    loadReplyTarget();
                    LogUtils2.debug("qqb", "打印被评论的昵称....>" + replyNickname + "=====" + replyUserId);
                    LogUtils2.debug("qqb", "点击评论回调过来的position" + position + "======" + commentIndex);
                    showCommentInput();
                    break;

                case R.id.rl_content2:
                    replyMode = 1;
                    commentIndex = 1;
                    loadReplyTarget();
                    LogUtils2.debug("qqb", "点击评论回调过来的position" + position + "======" + commentIndex);
                    showCommentInput();
                    contentEditText.setHint("请输入评论");
                    break;
                case R.id.rl_content3:
                    replyMode = 1;
                    commentIndex = 2;
                    loadReplyTarget();
                    LogUtils2.debug("qqb", "点击评论回调过来的position" + position + "======" + commentIndex);
                    showCommentInput();
                    contentEditText.setHint("请输入评论");
                    break;
            }
        }
    };

    /**
     * Index of the post last clicked; loadReplyTarget, the send button and sendComment's callback
     * all read it.
     */
    int position;

}
