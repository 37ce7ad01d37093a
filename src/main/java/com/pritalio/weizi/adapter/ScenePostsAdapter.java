/*
 * Binds a list of posts to list rows: type "1" posts get the full layout and type "2" posts a
 * compact title-and-thumbnail layout. getView inflates each row once, keeps its child views in a
 * ViewHolder2 tag, then rebinds them per post. It builds clickable SpannableStrings for tags, body
 * and up to three comments through applyTagSpan and the three comment binders. Taps open profile,
 * location, tag-list and detail screens, reading static SceneFragment fields and writing
 * SceneFragment.clickPosition before a detail screen opens. The like button sends POST or DELETE
 * to one URL and updates the shared bean; a 401 reply goes to MainActivity.handleAuthError with
 * tokenHandler, which stores a returned accessToken.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.MainActivity;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.DateUtils;
import com.pritalio.weizi.activity.ExploreLocationInfoActivity;
import com.pritalio.weizi.activity.LoginActivity;
import com.pritalio.weizi.activity.PostListActivity;
import com.pritalio.weizi.activity.PostsDetailActivity;
import com.pritalio.weizi.bean.PostsBean;
import com.pritalio.weizi.bean.PubPostsBean;
import com.pritalio.weizi.bean.SceneCommentBean;
import com.pritalio.weizi.customview.PostsReturnPopup;
import com.pritalio.weizi.customview.ShopDetailPopup;
import com.pritalio.weizi.fragment.SceneFragment;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.utils.ActivityFinisher;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.SafeClickListener;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.view.SceneListViewGridView;
import com.pritalio.weizi.view.TextViewFixTouchConsume;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 现场页面
 */
public class ScenePostsAdapter extends BaseAdapter {
    /**
     * Minimum gap in milliseconds between two accepted taps on comment name spans, checked against
     * lastClickTime. With 1500 and taps at 10000, 11000 and 11600 ms: the first is taken, the
     * second is dropped because 1000 is not above 1500, and the third is taken because 1600 is.
     * Public, so it can be changed after construction.
     */
    public int clickIntervalMs = 1500;
    /**
     * Holds the popup from the latest return-button tap; each tap builds a new one and shows it at
     * the bottom of that row's view.
     */
    PostsReturnPopup morePopup;
    /**
     * Like flag of the last normal row bound, shared by all rows. getView writes it and reads it
     * at once to pick the like drawable. The like click handler reads the bean instead, so this
     * field does not track any row after binding.
     */
    int isLike;
    /**
     * The caller's list, kept by reference, so changes the owner makes show up in getCount and
     * getView. The like callbacks write updated beans back into it with posts.set, and every click
     * handler reads it by row position when tapped.
     */
    private List<PostsBean> posts;
    /**
     * One client per adapter, created in the constructor; like and unlike requests both go through
     * it, each with its own callback.
     */
    private HttpUtils httpUtils;
    /**
     * Host activity: it inflates rows, reads preferences, shows toasts and popups, and starts
     * every screen opened from a row. Its layout must contain R.id.main, where the image popup is
     * anchored.
     */
    private Activity activity;
    /**
     * Replaced on each tap of a single post image; only the latest popup is referenced.
     */
    private  ShopDetailPopup imagePopup;
    /**
     * Shared ImageLoader; it loads avatars, the single post image and special-post thumbnails into
     * the views passed to displayImage.
     */
    private ImageLoader imageLoader;
    //最后一次点击相关设置
    private long lastClickTime = 0;

    /**
     * Nothing is copied here: the adapter works on the caller's activity and list object from this
     * point on.
     */
    public ScenePostsAdapter(Activity activity, List<PostsBean> posts) {
        this.activity = activity;
        // Universal Image Loader's shared instance; the library needs it initialised with a
        // configuration before the first displayImage call.
        imageLoader = ImageLoader.getInstance();
        this.posts = posts;
        // httpUtils has no initializer, so it is null here and this block runs on every
        // construction, giving each adapter its own client: 10000 goes to the HttpUtils
        // constructor and the current HTTP cache expiry is set to 500.
        if (httpUtils == null) {
            httpUtils = new HttpUtils(10000);
            httpUtils.configCurrentHttpCacheExpiry(500);
        }
    }

    /**
     * One row per post, whatever its type; rows whose type is neither "1" nor "2" still count but
     * get no binding in getView.
     */
    @Override
    public int getCount() {
        return posts.size();
    }

    /**
     * Returns null for every position, so code asking the adapter for an item gets no post;
     * getView and the click handlers read posts by index instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * The position itself is the id, so an id names a slot, not a post: after posts are inserted
     * or removed, the same id can refer to a different post.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Parsed like count of the last normal row bound. The unlike success callback only logs it, so
     * the logged number belongs to whichever row was bound last, not necessarily the tapped one.
     */
    private int likeCount;
    /**
     * Raw like count string of the last normal row bound, written near the end of the normal-row
     * branch of getView.
     */
    private String likeNum;

    /**
     * Created with the no-argument Handler constructor, so it uses the Looper of the thread that
     * constructs the adapter. It is passed to MainActivity.handleAuthError when a like or unlike
     * request fails with HTTP 401, and reacts only to messages whose what is 401.
     */
    Handler tokenHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //保存重新获取的accessToken
                case 401:
                    // obj must be a String holding a JSON object: a non-String obj makes this cast
                    // throw outside the try, while a null one reaches the JSONObject constructor
                    // and its failure is swallowed by the catch below.
                    String data = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A missing accessToken key or invalid JSON throws here and the empty
                        // catch swallows it, so the stored accessToken stays as it was and nothing
                        // is reported.
                        String accessToken = jsonObject.getString("accessToken");
                        PreferencesUtils.putValue(activity, "accessToken", accessToken);
                    } catch (Exception e) {
                    }
                    break;

                default:
                    break;
            }
        }
    };

    //当前绑定的帖子
    PostsBean currentPost = null;
    /**
     * Rebinds every part of the row on each call, because a recycled view still shows the last
     * post bound to it. Both row looks live in one inflated layout, so each type branch sets the
     * visibility of normalLayout and specialLayout. The listeners are recreated per bind and read
     * posts.get(position) when tapped, so after posts changes they see whatever bean sits at that
     * index until the row is bound again.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // final so the anonymous listeners and HTTP callbacks below can capture it.
        final ViewHolder2 holder;
        // First use of a row view: inflate it and look up each child once; later calls with a
        // recycled view take the cached holder from its tag instead.
        if (view == null) {
            holder = new ViewHolder2();
            // Inflated with a null parent, so the root element's layout attributes are not applied
            // and the list view supplies the row's layout params.
            view = activity.getLayoutInflater().inflate(R.layout.fragment_scene_listview_item_update, null);
            holder.normalLayout = (RelativeLayout) view.findViewById(R.id.rl_normal); //普通帖子显示的布局
            holder.specialLayout = (RelativeLayout) view.findViewById(R.id.rl_special); //精华帖显示的布局
            holder.userIcon = (ImageView) view.findViewById(R.id.iv_user_icon); //头像
            holder.userName = (TextView) view.findViewById(R.id.tv_user_name); //名称
            holder.genderIcon = (ImageView) view.findViewById(R.id.iv_user_gender);//性别
            holder.likeCountView = (TextView) view.findViewById(R.id.tv_posts_thumbsupnunm);
            holder.photoNum = (TextView) view.findViewById(R.id.tv_photo_num); //图片数量
            holder.commentCount = (TextView) view.findViewById(R.id.tv_posts_commentnum);
            holder.postImage = (ImageView) view.findViewById(R.id.iv_posts_url);
            holder.content = (TextView) view.findViewById(R.id.tv_content); //内容写处
            holder.underLine = (TextView) view.findViewById(R.id.tv_underLine);
            holder.locationLayout = (RelativeLayout) view.findViewById(R.id.rl_location);
            holder.photoNumLayout = (RelativeLayout) view.findViewById(R.id.rl_photo_num); //图片数量
            holder.likeButton = (ImageView) view.findViewById(R.id.iv_thumbsup);//点赞
            holder.underlineIcon = (ImageView) view.findViewById(R.id.iv_underline);
            holder.specialImage = (ImageView) view.findViewById(R.id.iv_special_img);
            holder.specialPostsNum = (TextView) view.findViewById(R.id.tv_special_posts_num);

            holder.postTime = (TextView) view.findViewById(R.id.tv_posts_time);
            holder.location = (TextView) view.findViewById(R.id.tv_location);
            holder.comment1User = (TextView) view.findViewById(R.id.tv_comment_one_username); //评论1中用户名称
            holder.comment1Divider = (TextView) view.findViewById(R.id.tv_comment_one_divider); //评论1中分割
            holder.comment2User = (TextView) view.findViewById(R.id.tv_comment_two_username); //评论2中用户名称
            holder.comment2Divider = (TextView) view.findViewById(R.id.tv_comment_two_divider); //评论2中分割
            holder.comment3User = (TextView) view.findViewById(R.id.tv_comment_three_username); //评论3中用户名称
            holder.comment3Divider = (TextView) view.findViewById(R.id.tv_comment_three_divider); //评论3中分割
            holder.comment1 = (TextView) view.findViewById(R.id.tv_comment_one); //评论1
            holder.comment2 = (TextView) view.findViewById(R.id.tv_comment_two); //评论2
            holder.comment3 = (TextView) view.findViewById(R.id.tv_comment_three); //评论3

            holder.comment1Content = (TextView) view.findViewById(R.id.tv_comment_one_content); //评论1内容
            holder.comment2Content = (TextView) view.findViewById(R.id.tv_comment_two_content); //评论2内容
            holder.comment3Content = (TextView) view.findViewById(R.id.tv_comment_three_content); //评论3内容

            holder.content1Layout = (RelativeLayout) view.findViewById(R.id.rl_content_one); //评论1
            holder.content2Layout = (RelativeLayout) view.findViewById(R.id.rl_content_two); //评论2
            holder.content3Layout = (RelativeLayout) view.findViewById(R.id.rl_content_three); //评论3
            holder.gridView = (SceneListViewGridView) view.findViewById(R.id.gv); //GridView显示
            holder.imageLayout = (RelativeLayout) view.findViewById(R.id.rl_iv); //iV显示布局
            //分割
            holder.commentDivider = view.findViewById(R.id.v_comment);

            holder.contentView1 = (TextViewFixTouchConsume) view.findViewById(R.id.tv_content1);
            holder.contentView2 = (TextViewFixTouchConsume) view.findViewById(R.id.tv_content2);
            holder.contentView3 = (TextViewFixTouchConsume) view.findViewById(R.id.tv_content3);
            holder.contentLayout1 = (RelativeLayout) view.findViewById(R.id.rl_content1);
            holder.contentLayout2 = (RelativeLayout) view.findViewById(R.id.rl_content2);
            holder.contentLayout3 = (RelativeLayout) view.findViewById(R.id.rl_content3);
            holder.returnButton = (ImageView)view.findViewById(R.id.iv_posts_return);
            holder.detailButton = (ImageView)view.findViewById(R.id.imageView4);
            // The holder rides on the view's tag, which the recycled-view branch below reads back,
            // so no other code may replace this view's tag.
            view.setTag(holder);
        } else {
            // Recycled view: its holder still points at views showing the previous post, which is
            // why everything below is set again.
            holder = (ViewHolder2) view.getTag();
        }
        //通过位置获取帖子
        final PostsBean currentPost = posts.get(position);
        LogUtils2.log("qqb","打印type");
        LogUtils2.log("qqb","打印type"+SceneFragment.sceneType);
        // Type "1" is a full post and "2" a special post; any other type leaves the recycled view
        // exactly as the last bind left it. getType must not return null, or equals throws.
        if (currentPost.getType().equals("1") ) {
            //正常帖子
            if ( SceneFragment.sceneType!=null  && SceneFragment.sceneType.equals("1")    ){
                // Only in a big-event scene, where the static sceneType is "1", is the return
                // button touched: hidden for posts of the current scene id, shown otherwise. In
                // any other scene type its visibility stays as the recycled view had it. A null
                // getSceneId throws here.
                if (currentPost.getSceneId().equals(SceneFragment.sceneId)) {
                     //判断场景type==1帖子大事件在同一个场景 隐藏
                   holder.returnButton.setVisibility(View.GONE);
                }else {
                    //大事件场景与帖子场景不同，显示
                    holder.returnButton.setVisibility(View.VISIBLE);
                }
            }


            holder.specialLayout.setVisibility(View.GONE);
            holder.normalLayout.setVisibility(View.VISIBLE);
            // Paint.setFlags replaces the whole flag set with the underline flag rather than
            // adding it; this runs again on every bind of a normal row.
            holder.underLine.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // getType() has already been called on currentPost, so it is non-null here and
            // likeCount is updated on every normal-row bind.
            if (currentPost != null) {
                // new Integer parses the like count string; a null or non-numeric value throws
                // NumberFormatException out of getView.
                likeCount = new Integer(currentPost.getLikenum());
            }
            // The post id, captured for the like and unlike URLs and the request body.
            final String postId = currentPost.getId();
            // The like button's tag names the post the row shows right now. The HTTP callbacks
            // compare it with their own currentPost before touching views, so a reply that arrives
            // after the row was recycled for another post updates only the bean, not the other
            // post's views.
            holder.likeButton.setTag(currentPost);

            // 0 means not liked and shows the outline drawable; any other value shows the filled
            // one.
            isLike = currentPost.getIsLike();
            holder.likeCountView.setText(currentPost.getLikenum());
            if (isLike == 0) {
                holder.likeButton.setBackgroundResource(R.drawable.thumbsup);
            } else {
                holder.likeButton.setBackgroundResource(R.drawable.thumbsuped);
            }
            //放大图片的处理
            final List images = new ArrayList();
            // The popup gets a one-item list, so only getImage is offered for zoom, even for posts
            // whose listImg holds several images.
            images.add(currentPost.getImage());

            /**点击 放大图片**/
            holder.postImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // currentPost is this row's post, so the zoomed image is this row's image.
                    imagePopup = new ShopDetailPopup(activity, emptyClickListener, "detail_big", images ,currentPost.getImage()  );
                    // The popup is anchored to the activity's R.id.main view at offset 0, 0, not
                    // to this row, after applyPagerPosition has run on it.
                    imagePopup.applyPagerPosition();
                    imagePopup.showAtLocation((View) activity.findViewById(R.id.main), Gravity.NO_GRAVITY, 0, 0);
                }
            });

            // The row's root view, captured so the return popup is shown against this row.
            final View rootView = view;
            // Each tap builds a fresh PostsReturnPopup and stores it in morePopup.
            holder.returnButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    morePopup = new PostsReturnPopup(activity);
                    morePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                }
            });
            // holder is already final; this second name is what the HTTP callbacks use to reach
            // the row's views.
            final ViewHolder2 holderCopy = holder;

            // On tap, a stored logintype other than "1" (default "-1") opens the login screen.
            // Otherwise the bean's current isLike picks the request: 0 sends POST to like, any
            // other value sends DELETE to unlike. Nothing changes on screen before the reply
            // arrives, and a successful POST sets the filled drawable even when the bean is
            // already marked liked.
            holder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 未登录时先去登录
                    if (!"1".equals((String) PreferencesUtils.getValue(activity, "logintype", "-1"))) {
                        // The tap ends here; no like request is sent until the user logs in and
                        // taps again.
                        openLogin();
                    } else {
                        // Only errors thrown while building or sending a request are caught and
                        // dropped; the callbacks run later, outside this try.
                        try {

                            //设置imagview点击以后图片的变化
                            if (posts.get(position).getIsLike() == 0) {
                                // Request params from NetworkUtils, with the post id added to the
                                // body as well as being in the URL.
                                RequestParams param = NetworkUtils.getRequestParams(activity);
                                param.addBodyParameter("id", postId);
                                // For post id 42 this is apiV1Url + "posts/42/like?ver=" +
                                // platformTag; the unlike branch builds the same URL and only the
                                // HTTP method differs.
                                String url = ApiUrls.apiV1Url + "posts/" + postId + "/like?ver=" + ApiUrls.platformTag;
                                httpUtils.send(HttpRequest.HttpMethod.POST, url, param, new RequestCallBack<String>() {
                                    // The row's views change only if the like button still belongs
                                    // to this post; the bean itself is updated whenever it is
                                    // still marked not liked.
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        // 点赞
                                        if (holderCopy.likeButton.getTag() == currentPost) holderCopy.likeButton.setBackgroundResource(R.drawable.thumbsuped);
                                        // The state is checked again when the POST returns, so a
                                        // post already marked liked is not counted twice.
                                        if (posts.get(position).getIsLike() == 0) {
                                            // The count is rebuilt from currentPost, this row's
                                            // post, and then written back at this row's position.
                                            if (holderCopy.likeButton.getTag() == currentPost) holderCopy.likeCountView.setText("" + (new Integer(currentPost.getLikenum()) + 1));
                                            // Example: likenum "7" becomes "8", and isLike becomes
                                            // 1 so the next tap takes the DELETE branch.
                                            currentPost.setLikenum("" + (new Integer(currentPost.getLikenum()) + 1));
                                            currentPost.setIsLike(1);
                                              // currentPost came from this slot at bind time, so
                                              // for an unchanged list this stores the same object
                                              // back in its place.
                                              posts.set(position,currentPost); //改变position数据
                                            LogUtils2.log("qqb", "看看执行了什么1-----点赞成功");
                                        }
                                    }

                                    // Sets the outline drawable if the row still shows this post
                                    // and shows the generic failure toast every time; then it adds
                                    // a network toast when offline, or hands a 401 to
                                    // MainActivity.handleAuthError with tokenHandler. The bean is
                                    // left unchanged.
                                    @Override
                                    public void onFailure(HttpException error, String msg) {
                                        LogUtils2.log("qqb", "看看执行了什么1-----点赞失败" + error.toString());
                                        // 数据处理失败
                                        if (holderCopy.likeButton.getTag() == currentPost) holderCopy.likeButton.setBackgroundResource(R.drawable.thumbsup);

                                        ToastUtil.showShortToast(activity, "点赞失败");

                                        // 网络错误
                                        if (!NetworkUtils.isNetworkAvailable(activity)) {
                                            // The offline check comes first, so while the network
                                            // is unavailable a 401 here does not start token
                                            // handling.
                                            ToastUtil.showShortToast(activity, "当前网络不好");
                                        } else if (HttpStatus.SC_UNAUTHORIZED == error.getExceptionCode()) {
                                            // token失效需重新获取
                                            MainActivity.handleAuthError(activity, tokenHandler, HttpStatus.SC_UNAUTHORIZED);

                                        }

                                    }
                                });
                            } else {
                                //取消点赞
                                if (!"1".equals((String) PreferencesUtils.getValue(activity, "logintype", "-1"))) {
                                    // Reached only after the outer check already saw logintype
                                    // "1", so this redirect runs only if the stored value changed
                                    // between the two reads.
                                    openLogin();
                                } else {
                                    // Same params and body id as the like request.
                                    RequestParams param = NetworkUtils.getRequestParams(activity);
                                    param.addBodyParameter("id", postId);

                                    String url = ApiUrls.apiV1Url + "posts/" + postId + "/like?ver=" + ApiUrls.platformTag;
                                    // DELETE on the like URL removes the like.
                                    httpUtils.send(HttpRequest.HttpMethod.DELETE, url, param, new RequestCallBack<String>() {

                                        // In contrast to the POST success path, the drawable and
                                        // count text change together inside the state check, and
                                        // only while the button still belongs to this post.
                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            // Mirrors the POST path: a post no longer marked liked
                                            // when the DELETE returns is not counted again.
                                            if (posts.get(position).getIsLike() == 1) {
                                                LogUtils2.log("qqb", "看看执行了什么2-----取消点赞成功" + likeCount);
                                                // 取消点赞
                                                if (holderCopy.likeButton.getTag() == currentPost) {
                                                    holderCopy.likeButton.setBackgroundResource(R.drawable.thumbsup);
                                                    holderCopy.likeCountView.setText("" + (new Integer(currentPost.getLikenum()) - 1));
                                                }
                                                // Example: likenum "8" becomes "7" and isLike
                                                // becomes 0, so the next tap sends POST again.
                                                currentPost.setLikenum("" + (new Integer(currentPost.getLikenum()) - 1));
                                                currentPost.setIsLike(0);
                                                posts.set(position,currentPost);
                                            }
                                        }

                                        // Sets the filled drawable back if the row still shows
                                        // this post. No generic failure toast is shown here,
                                        // unlike the like failure; only the offline toast or the
                                        // 401 handling runs.
                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            LogUtils2.log("qqb", "看看执行了什么2-----取消点赞失败" + error.toString());
                                            // 数据处理失败
                                            if (holderCopy.likeButton.getTag() == currentPost) holderCopy.likeButton.setBackgroundResource(R.drawable.thumbsuped);
                                            // 网络错误
                                            if (!NetworkUtils.isNetworkAvailable(activity)) {
                                                ToastUtil.showShortToast(activity, "当前网络不好");
                                            } else if (HttpStatus.SC_UNAUTHORIZED == error.getExceptionCode()) {
                                                // token失效需重新获取
                                                MainActivity.handleAuthError(activity, tokenHandler, HttpStatus.SC_UNAUTHORIZED);

                                            }

                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                }
            });

            //地点超过14个字时只显示前14个字并加省略号
            if (currentPost.getLcoation().length() >= 14) {
                // Places of 14 or more characters keep the first 14 and gain an ellipsis: a
                // 20-character place shows 14 characters plus "…", and a place of exactly 14 also
                // gets the ellipsis with nothing cut. Both branches append two trailing spaces.
                holder.location.setText(currentPost.getLcoation().substring(0, 14) + "…" + "  ");
            } else {
                holder.location.setText(currentPost.getLcoation() + "  ");
            }


            // Creation time rendered by the DateUtils singleton's relative formatter.
            holder.postTime.setText(DateUtils.getInstance().formatRelativeTime(currentPost.getCreatetime()));//格式化时间

            // hasmore 1 shows the underlined text, whose tap opens the detail screen; any other
            // value hides it.
            if (currentPost.getHasmore() == 1) {
                holder.underLine.setVisibility(View.VISIBLE);
            } else {
                holder.underLine.setVisibility(View.GONE);
            }

            //绑定评论

            List<SceneCommentBean> listComment = currentPost.getListComment();
            LogUtils2.log("qqb","集合评论长度0" + listComment);
            // A null or empty comment list hides the divider and all three comment rows; otherwise
            // the comment count picks how many rows are shown and filled.
            if (listComment != null) {
                LogUtils2.log("qqb","集合评论长度1");
                LogUtils2.log("qqb","集合评论长度a");
                if (listComment.size() > 0) {
                    holder.commentDivider.setVisibility(View.VISIBLE);
                    // The body does not use m, so the same bindings run once per comment. Sizes
                    // 1 and 2 match their own branch, and 3 or more show the first three.
                    for (int m = 0; m < listComment.size(); m++) {
                        LogUtils2.log("qqb","集合评论长度b");
                        LogUtils2.log("qqb","集合评论长度c");
                        LogUtils2.log("qqb","集合评论长度2");
                        // One comment: only the first row is shown and filled; rows two and three
                        // are hidden so a recycled row drops old comments.
                        if (listComment.size() == 1) {
                            holder.contentView1.setVisibility(View.VISIBLE);
                            holder.contentLayout1.setVisibility(View.VISIBLE);
                            holder.contentView2.setVisibility(View.GONE);
                            holder.contentLayout2.setVisibility(View.GONE);
                            holder.contentView3.setVisibility(View.GONE);
                            holder.contentLayout3.setVisibility(View.GONE);
                            //绑定第1条评论
                            bindFirstComment(holder, currentPost, listComment);
                        }
                        // Two comments: rows one and two are shown and filled, row three is
                        // hidden.
                        if (listComment.size() == 2) {
                            holder.contentView1.setVisibility(View.VISIBLE);
                            holder.contentLayout1.setVisibility(View.VISIBLE);
                            holder.contentView2.setVisibility(View.VISIBLE);
                            holder.contentLayout2.setVisibility(View.VISIBLE);
                            holder.contentView3.setVisibility(View.GONE);
                            holder.contentLayout3.setVisibility(View.GONE);
                            //绑定第1条评论
                            bindFirstComment(holder, currentPost, listComment);
                            //绑定第2条评论
                            bindSecondComment(holder, currentPost, listComment);
                        }
                        // Three or more comments: the first three fill the rows and any comment
                        // past the third is not shown.
                        if (listComment.size() >= 3) {
                            holder.contentView1.setVisibility(View.VISIBLE);
                            holder.contentLayout1.setVisibility(View.VISIBLE);
                            holder.contentView2.setVisibility(View.VISIBLE);
                            holder.contentLayout2.setVisibility(View.VISIBLE);
                            holder.contentView3.setVisibility(View.VISIBLE);
                            holder.contentLayout3.setVisibility(View.VISIBLE);
                            //绑定第1条评论
                            bindFirstComment(holder, currentPost, listComment);
                            //绑定第2条评论
                            bindSecondComment(holder, currentPost, listComment);
                            //绑定第3条评论
                            bindThirdComment(holder, currentPost, listComment);
                        }
                    }
                } else {
                    holder.commentDivider.setVisibility(View.GONE);
                    holder.contentView1.setVisibility(View.GONE);
                    holder.contentLayout1.setVisibility(View.GONE);
                    holder.contentView2.setVisibility(View.GONE);
                    holder.contentLayout2.setVisibility(View.GONE);
                    holder.contentView3.setVisibility(View.GONE);
                    holder.contentLayout3.setVisibility(View.GONE);
                }
            } else {
                // A null comment list is handled the same way as an empty one.
                holder.commentDivider.setVisibility(View.GONE);
                LogUtils2.log("qqb","集合评论长度4");
                holder.contentView1.setVisibility(View.GONE);
                holder.contentLayout1.setVisibility(View.GONE);
                holder.contentView2.setVisibility(View.GONE);
                holder.contentLayout2.setVisibility(View.GONE);
                holder.contentView3.setVisibility(View.GONE);
                holder.contentLayout3.setVisibility(View.GONE);
            }

            // The tag is refreshed only when headimg is non-null, and the check below compares it
            // with the value just stored, so any non-null headimg is loaded. With a null headimg
            // neither the tag nor the image is touched.
            if (currentPost.getHeadimg() != null) {
                holder.userIcon.setTag(currentPost.getHeadimg());
            }
            if (currentPost.getHeadimg() != null && holder.userIcon.getTag().equals(currentPost.getHeadimg())) {
                // Display options come from ImageConfigs.createDisplayOptions with argument 2; the
                // single post image uses 0 and the special thumbnail uses 1.
                imageLoader.displayImage(currentPost.getHeadimg(), holder.userIcon, ImageConfigs.createDisplayOptions(2));
            }

            //图片显示
            if (currentPost.getListImg().size() <= 0) {
                // No images: the single image, its container and the grid are hidden. getListImg
                // must not return null here, or size throws.
                holder.postImage.setVisibility(View.GONE);
                holder.imageLayout.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.GONE);
            } else if (currentPost.getListImg().size() == 1){
                // Exactly one image: shown in the single ImageView, scaled to fit and loaded from
                // getImage rather than the list entry. The tag check skips loading when getImage
                // is null or empty, leaving whatever picture the view had.
                holder.gridView.setVisibility(View.GONE);
                holder.imageLayout.setVisibility(View.VISIBLE);
                holder.postImage.setScaleType(ScaleType.FIT_CENTER);
                holder.postImage.setVisibility(View.VISIBLE);
                holder.postImage.setTag(currentPost.getImage());
                if (holder.postImage.getTag() != null && holder.postImage.getTag().toString().length() > 0) {
                    imageLoader.displayImage(currentPost.getImage(), holder.postImage, ImageConfigs.createDisplayOptions(0));
                }
            }else {
                // Two or more images use the grid; its adapter and column count are set further
                // down.
                holder.gridView.setVisibility(View.VISIBLE);
                holder.postImage.setVisibility(View.GONE);
                holder.imageLayout.setVisibility(View.GONE);
            }

            if (currentPost != null) {
                // Photo count label: three images give "3张".
                holder.photoNum.setText(currentPost.getListImg().size() + "张");
            }

            // Author name; the avatar, name and gender icon are the only author details bound in
            // this branch.
            holder.userName.setText(currentPost.getNickname());
            String oldStr = currentPost.getContent();
            // Runs of line breaks collapse to one, so "a\n\n\nb" becomes "a\nb". content is
            // measured after this, and the span offsets below rely on that length.
            String content = oldStr.replaceAll("\\n+", "\n");
            LogUtils2.log("qqb","标签截取长度oo");
            // tagName is used only when the post has no tag list: as the tap extras in the
            // long-body case, and as the shown "#tagName# " prefix in the short-body case.
            String tagName = currentPost.getTagName();
            LogUtils2.log("qqb","标签截取长度xx");
            LogUtils2.log("qqb","打印标签的集合"+currentPost.getListTag());
            LogUtils2.log("qqb","标签截取长度1");
            // Bodies of 90 or more characters after collapsing are cut to 90 and followed by a
            // grey "…全文" tail; shorter bodies are shown whole without it. The text is built as
            // tags, a space, the 90 characters and the 3-character tail, so preStr2.length() -
            // preStr.length() equals the tag text length plus 4.
            if (content.length() >= 90){
                // preStr is the first 90 UTF-16 units of the collapsed body; its length, 90, is
                // what every offset below subtracts from the total.
                String preStr = content.substring(0,90);
                StringBuffer sb = new StringBuffer();
                // A null tag list goes to the no-tag branch, while an empty list stays here and
                // ends with the plain text set below and no spans.
                List<PubPostsBean.Tag> listTag = currentPost.getListTag();
                // Every tag is written as "#name# ", which takes the name length + 3 characters,
                // and the tags come before the text. Only 1 to 5 tags get spans. An empty list or
                // more than 5 tags shows str without spans.
                if (listTag != null) {
                    for (int i = 0; i<listTag.size(); i++){
                        sb.append("#" + listTag.get(i).getName() + "# ");
                    }
                    // The cut body gets a leading space and the 3-character tail; content is
                    // already collapsed, so the replaceAll below changes nothing and this string
                    // is exactly 90 + 4 long.
                    String bFullText = " "+ preStr +"…全文";
                    bFullText = bFullText.replaceAll("\\n+", "\n");
                    String preStr2 = sb.append(bFullText).toString();
                    SpannableString str = new SpannableString(preStr2);
                    // Set before any span is added; with an empty list or more than five tags this
                    // is the final text, with no clickable parts.
                    holder.content.setText(str);
                    int size = listTag.size();
                    if (size > 0) {
                        //如果是一个标签
                        if (size == 1) {
                            int end = listTag.get(0).getName().length() + 3; //两个#和一个空格
                            LogUtils2.log("qqb", "打印截取標簽的長度为2 " + (preStr2.length() - preStr.length()) +  "----" + (preStr2.length() - preStr.length()));
                            // One tag, example "ab", taking 5 characters as "#ab# ": preStr2 is 5
                            // + 1 + 90 + 3 = 99 long and the offsets passed are 0, 9, 9, 99.
                            // returnSum 1 moves both 9s back to 6, so the tag span covers "#ab# "
                            // plus the space, the body span runs from 6 to 99, and the tail span
                            // from 96 to 99.
                            applyTagSpan(1,listTag.get(0).getName(),listTag.get(0).getId(),str,holder,0,preStr2.length() - preStr.length(),preStr2.length() - preStr.length(),preStr2.length(),position, currentPost);
                        }
                        //如果是2个标签
                        else if (size == 2) {
                            int end0 = listTag.get(0).getName().length()+3;
                            int end1 = listTag.get(1).getName().length() + 3;
                            // Two tags, example "ab" and "cde" (end0 5, end1 6, tag text 11, total
                            // 105): the first call gets the tag range 0 to 15 - 6 - 4 = 5 and an
                            // empty body range 0 to 0; the second gets 5 to 15, which returnSum 1
                            // trims to 5 to 12, with the body from 12 to 105 and the tail from 102
                            // to 105.
                            applyTagSpan(0,listTag.get(0).getName(),listTag.get(0).getId(),str,holder,0,preStr2.length() - preStr.length() - end1 -4,0,0,position,currentPost);
                            applyTagSpan(1,listTag.get(1).getName(),listTag.get(1).getId(),str,holder,preStr2.length() - preStr.length() -end1 -4,preStr2.length() - preStr.length() ,preStr2.length() - preStr.length(),preStr2.length(),position,currentPost);

                            LogUtils2.log("qqb", "打印截取的标签噢aaaa "+(preStr2.length() - preStr.length() -end1 -4) +  "----" + (preStr2.length() - content.length()));
                        }
                        //如果是3个标签
                        else if (size ==3) {
                            int end0 = listTag.get(0).getName().length()+3;
                            int end1 = listTag.get(1).getName().length() + 3;
                            int end2 = listTag.get(2).getName().length()+3;
                                // Three tags follow the same rule: an earlier tag starts at the
                                // prefix length minus the 4 fixed characters and the lengths of
                                // itself and all later tags, which lands on the sum of the lengths
                                // before it. Only the last call passes returnSum 1, trimming its
                                // tag span to end where the body begins and adding the tail span.
                                applyTagSpan(0,listTag.get(0).getName(),listTag.get(0).getId(),str,holder,0,preStr2.length() - preStr.length() - end1 -end2- 4,0,0,position,currentPost);
                                applyTagSpan(0,listTag.get(1).getName(),listTag.get(1).getId(),str,holder,preStr2.length() - preStr.length() - end1 -end2- 4,preStr2.length() - preStr.length() - end2 - 4,0,0,position,currentPost);
                                applyTagSpan(1,listTag.get(2).getName(),listTag.get(2).getId(),str,holder,preStr2.length() - preStr.length()- end2 - 4,preStr2.length() - preStr.length(),preStr2.length() - preStr.length(),preStr2.length(),position,currentPost);

                        } else if (size == 4) {
                            int end0 = listTag.get(0).getName().length()+3;
                            int end1 = listTag.get(1).getName().length() + 3;
                            int end2 = listTag.get(2).getName().length()+3;
                            int end3 = listTag.get(3).getName().length()+3;
                            // Four tags with lengths e0 to e3 give spans 0 to e0, e0 to e0+e1,
                            // e0+e1 to e0+e1+e2, and the last one from there up to the body,
                            // taking in the separating space.
                            applyTagSpan(0,listTag.get(0).getName(),listTag.get(0).getId(),str,holder,0,preStr2.length() - preStr.length() - end1 -end2- end3 - 4,0,0,position,currentPost);
                            applyTagSpan(0,listTag.get(1).getName(),listTag.get(1).getId(),str,holder,preStr2.length() - preStr.length() - end1 -end2- end3 - 4,preStr2.length() - preStr.length() - end2 - end3 - 4,0,0,position,currentPost);
                            applyTagSpan(0,listTag.get(2).getName(),listTag.get(2).getId(),str,holder,preStr2.length() - preStr.length() - end2- end3 - 4,preStr2.length() - preStr.length() - end3 - 4,0,0,position,currentPost);
                            applyTagSpan(1,listTag.get(3).getName(),listTag.get(3).getId(),str,holder,preStr2.length() - preStr.length()- end3 - 4,preStr2.length() - preStr.length(),preStr2.length() - preStr.length(),preStr2.length(),position,currentPost);
                        } else if (size == 5) {
                            int end0 = listTag.get(0).getName().length()+3;
                            int end1 = listTag.get(1).getName().length() + 3;
                            int end2 = listTag.get(2).getName().length()+3;
                            int end3 = listTag.get(3).getName().length()+3;
                            int end4 = listTag.get(4).getName().length()+3;
                            // Five tags extend the same pattern by one more length, e4; again only
                            // the last call adds the body and tail spans.
                            applyTagSpan(0,listTag.get(0).getName(),listTag.get(0).getId(),str,holder,0,preStr2.length() - preStr.length() - end1 -end2- end3 -end4- 4,0,0,position,currentPost);
                            applyTagSpan(0,listTag.get(1).getName(),listTag.get(1).getId(),str,holder,preStr2.length() - preStr.length() - end1 -end2- end3 -end4- 4,preStr2.length() - preStr.length() - end2 - end3 -end4- 4,0,0,position,currentPost);
                            applyTagSpan(0,listTag.get(2).getName(),listTag.get(2).getId(),str,holder,preStr2.length() - preStr.length() - end2- end3 -end4- 4,preStr2.length() - preStr.length() - end3 -end4- 4,0,0,position,currentPost);
                            applyTagSpan(0,listTag.get(3).getName(),listTag.get(3).getId(),str,holder,preStr2.length() - preStr.length() - end3-end4- 4,preStr2.length() - preStr.length() - end4- 4,0,0,position,currentPost);
                            applyTagSpan(1,listTag.get(4).getName(),listTag.get(4).getId(),str,holder,preStr2.length() - preStr.length() - end4- 4,preStr2.length() - preStr.length(),preStr2.length() - preStr.length(),preStr2.length(),position,currentPost);
                        }
                    }
                    //如果没有任何标签
                }else {
                    // No tag list: the text is only a space, the cut body and the tail. The
                    // offsets 0, 4, 4 and the total length become, after the returnSum 1 shift, a
                    // tag range over the single leading space (0 to 1) and a body range from 1;
                    // the post's tagName and tagId are used only as tap extras and are not shown.
                    String bFullText = " "+ preStr +"…全文";
                    String preStr2 = bFullText;
                    SpannableString str = new SpannableString(preStr2);
                    applyTagSpan(1,currentPost.getTagName(),currentPost.getTagId(),str,holder,0,preStr2.length() - preStr.length(),preStr2.length() - preStr.length(),preStr2.length(),position,currentPost);

                }

            }else{
                // Short body: tags then the whole collapsed body, with no leading space and no
                // tail, so preStr2.length() - content.length() is exactly the tag text length and
                // every call here passes returnSum 0.
                StringBuffer sb = new StringBuffer();
                // Same tag handling as the long case: null goes to the tagName branch, and an
                // empty list or more than five tags keeps the plain text set below.
                List<PubPostsBean.Tag> listTag = currentPost.getListTag();
                if (listTag != null) {
                    for (int i = 0; i<listTag.size(); i++){
                        sb.append("#" + listTag.get(i).getName() + "# ");
                    }
                    // Reads the body from posts again; at bind time this is currentPost's body, so
                    // its length equals content.length() and the offsets computed from content
                    // hold.
                    String bFullText = posts.get(position).getContent().replaceAll("\\n+", "\n");
                    String preStr2 = sb.append(bFullText).toString();
                   SpannableString str = new SpannableString(preStr2);
                    holder.content.setText(str);
                    int size = listTag.size();
                    if (size > 0) {
                        //如果是一个标签
                        if (size == 1) {
                            int end = listTag.get(0).getName().length() + 3; //两个#和一个空格
                            // One tag, example "ab" with body "hello": preStr2 is "#ab# hello", 10
                            // long, tag text 5, so the tag span is 0 to 5 and the body span 5 to
                            // 10.
                            applyTagSpan(0,listTag.get(0).getName(),listTag.get(0).getId(),str,holder,0,preStr2.length() - content.length() ,preStr2.length() - content.length(),preStr2.length(),position, currentPost);
                            LogUtils2.log("qqb", "打印截取標簽的長度为2 " + (preStr2.length() - content.length() - end) +  "----" + (preStr2.length() - content.length()));
                        }
                        //如果是2个标签
                        else if (size == 2) {
                            int end0 = listTag.get(0).getName().length()+3;
                            int end1 = listTag.get(1).getName().length() + 3;
                                // Two tags "ab" and "cde" with body "hi": preStr2 is 13 long with
                                // tag text 11; the first tag spans 0 to 11 - 6 = 5 with an empty
                                // body range, the second tag 5 to 11, and the body 11 to 13.
                                applyTagSpan(0,listTag.get(0).getName(),listTag.get(0).getId(),str,holder,0,preStr2.length() - content.length() - end1 ,0,0,position,currentPost);
                                applyTagSpan(0,listTag.get(1).getName(),listTag.get(1).getId(),str,holder,preStr2.length() - content.length() -end1 ,preStr2.length() - content.length(),preStr2.length() - content.length(),preStr2.length(),position,currentPost);
                                LogUtils2.log("qqb", "打印截取標簽的長度为2 "+(preStr2.length() - content.length() -end0) +  "----" + (preStr2.length() - content.length()));
                        }
                        //如果是3个标签
                        else if (size ==3) {
                            int end0 = listTag.get(0).getName().length()+3;
                            int end1 = listTag.get(1).getName().length() + 3;
                            int end2 = listTag.get(2).getName().length()+3;
                            // Three tags: the first two calls pass an empty body range, and the
                            // third call, after the log lines, sets the last tag and the body from
                            // the tag text length to the end.
                            applyTagSpan(0,listTag.get(0).getName(),listTag.get(0).getId(),str,holder,0,preStr2.length() - content.length() - end1 -end2,0,0,position,currentPost);
                            applyTagSpan(0,listTag.get(1).getName(),listTag.get(1).getId(),str,holder,preStr2.length() - content.length() - end1 -end2,preStr2.length() - content.length() - end2,0,0,position,currentPost);
                            LogUtils2.log("qqb", "打印截取標簽的長度" + (preStr2.length() - content.length() - end0) +  "----" + (preStr2.length() - content.length()));
                            LogUtils2.log("qqb", "打印截取標簽的長度" + (preStr2.length() - content.length()) +  "----" + (preStr2.length() - content.length() + end1) + "====" +(preStr2.length() - content.length() + end1));
                            applyTagSpan(0,listTag.get(2).getName(),listTag.get(2).getId(),str,holder,preStr2.length() - content.length() - end2,preStr2.length() - content.length(),preStr2.length() - content.length(),preStr2.length(),position,currentPost);

                        } else if (size == 4) {
                            int end0 = listTag.get(0).getName().length()+3;
                            int end1 = listTag.get(1).getName().length() + 3;
                            int end2 = listTag.get(2).getName().length()+3;
                            int end3 = listTag.get(3).getName().length()+3;
                            // Four tags: each tag starts at the tag text length minus its own
                            // length and those of all later tags, so the first starts at 0 and the
                            // last ends where the body begins.
                            applyTagSpan(0,listTag.get(0).getName(),listTag.get(0).getId(),str,holder,0,preStr2.length() - content.length() - end1 -end2- end3,0,0,position,currentPost);
                            applyTagSpan(0,listTag.get(1).getName(),listTag.get(1).getId(),str,holder,preStr2.length() - content.length() - end1 -end2- end3,preStr2.length() - content.length() - end2 - end3,0,0,position,currentPost);
                            applyTagSpan(0,listTag.get(2).getName(),listTag.get(2).getId(),str,holder,preStr2.length() - content.length() - end2- end3,preStr2.length() - content.length() - end3,0,0,position,currentPost);
                            applyTagSpan(0,listTag.get(3).getName(),listTag.get(3).getId(),str,holder,preStr2.length() - content.length() - end3,preStr2.length() - content.length(),preStr2.length() - content.length(),preStr2.length(),position,currentPost);
                        } else if (size == 5) {
                            int end0 = listTag.get(0).getName().length()+3;
                            int end1 = listTag.get(1).getName().length() + 3;
                            int end2 = listTag.get(2).getName().length()+3;
                            int end3 = listTag.get(3).getName().length()+3;
                            int end4 = listTag.get(4).getName().length()+3;
                            // Five tags: only the last call adds the body span; the earlier calls
                            // give it the empty range 0 to 0.
                            applyTagSpan(0,listTag.get(0).getName(),listTag.get(0).getId(),str,holder,0,preStr2.length() - content.length() - end1 -end2- end3 -end4,0,0,position,currentPost);
                            applyTagSpan(0,listTag.get(1).getName(),listTag.get(1).getId(),str,holder,preStr2.length() - content.length() - end1 -end2- end3 -end4,preStr2.length() - content.length() - end2 - end3 -end4,0,0,position,currentPost);
                            applyTagSpan(0,listTag.get(2).getName(),listTag.get(2).getId(),str,holder,preStr2.length() - content.length() - end2- end3 -end4,preStr2.length() - content.length() - end3 -end4,0,0,position,currentPost);
                            applyTagSpan(0,listTag.get(3).getName(),listTag.get(3).getId(),str,holder,preStr2.length() - content.length() - end3-end4,preStr2.length() - content.length() - end4,0,0,position,currentPost);
                            applyTagSpan(0,listTag.get(4).getName(),listTag.get(4).getId(),str,holder,preStr2.length() - content.length() - end4,preStr2.length() - content.length(),preStr2.length() - content.length(),preStr2.length(),position,currentPost);
                        }
                    }
                    //如果没有任何标签
                }else {
                    LogUtils2.log("qqb","是否执行单个标签1");
                    // With no tag list, tagName is shown as a prefix only when it is longer than
                    // one character, e.g. "#food# " plus the body; a null, empty or one-character
                    // name leaves just the body.
                    if (tagName != null) {
                        LogUtils2.log("qqb","是否执行单个标签2");
                        if (tagName.length() > 1) {
                            sb.append("#" + tagName + "#").append(" " + posts.get(position).getContent().replaceAll("\\n+", "\n"));
                        } else {
                            sb.append(posts.get(position).getContent().replaceAll("\\n+", "\n"));
                        }
                    } else {
                        sb.append(posts.get(position).getContent().replaceAll("\\n+", "\n"));
                    }
                    LogUtils2.log("qqb","是否执行单个标签3");
                    String preStr2 = sb.toString();
                    SpannableString str = new SpannableString(preStr2);
                    LogUtils2.log("qqb","是否执行单个标签4");
                    // With the prefix, the tag span covers it and the body span follows; without
                    // it the tag range is 0 to 0 and the body span covers the whole text.
                    applyTagSpan(0,currentPost.getTagName(),currentPost.getTagId(),str,holder,0,preStr2.length() - content.length(),preStr2.length() - content.length(),preStr2.length(),position,currentPost);
                }
            }

            //点击事件处理
            holder.userIcon.setOnClickListener(new SafeClickListener() {
                // Avatar tap opens the poster's profile, with ActivityFinisher called first; the
                // user id is read from posts at this position when tapped, not from the bean
                // captured at bind time.
                @Override
                public void onSafeClick(View v) {
                    //到用户信息页面
                    ActivityFinisher.finishActivity(2);
                    Intent intent = new Intent(activity, UserMessageActivityInfo.class);
                    if (currentPost != null) {
                        intent.putExtra("userId", posts.get(position).getUserId());
                    }

                    activity.startActivity(intent);
                }
            });


            //location点击
            holder.location.setOnClickListener(new SafeClickListener() {
                // Location text tap opens the location screen with an id, the coordinates, the
                // place name and the scene type, all read from posts at this position when tapped.
                @Override
                public void onSafeClick(View v) {
                    ActivityFinisher.finishActivity(2);
                    Intent intent = new Intent(activity, ExploreLocationInfoActivity.class);
                    //传入post位置信息
                    if (currentPost != null) {
                        // For a big-event post (scene type "1"), the location screen gets the
                        // event's scene type id, and for any other type it gets the scene id. A
                        // null scene type throws. The else branch reads currentPost, this row's
                        // post.
                        if (posts.get(position).getSceneType().equals("1")) {
                            intent.putExtra("id", posts.get(position).getSceneTypeId());//如果是大事件的帖子
                        } else {
                            intent.putExtra("id", currentPost.getSceneId());
                        }
                        intent.putExtra("longitude", posts.get(position).getLongitude());
                        intent.putExtra("latitude", posts.get(position).getLatitude());
                        intent.putExtra("place", posts.get(position).getLcoation());
                        intent.putExtra("type", posts.get(position).getSceneType());
                    }

                    activity.startActivity(intent);
                }

            });
            //location点击
            holder.locationLayout.setOnClickListener(new SafeClickListener() {
                // Same handler as the location text, so a tap on the text or on its surrounding
                // layout leads to the same screen with the same extras.
                @Override
                public void onSafeClick(View v) {
                    ActivityFinisher.finishActivity(2);
                    Intent intent = new Intent(activity, ExploreLocationInfoActivity.class);
                    //传入post位置信息
                    if (currentPost != null) {
                        if (posts.get(position).getSceneType().equals("1")) {
                            intent.putExtra("id", posts.get(position).getSceneTypeId());//如果是大事件的帖子
                        } else {
                            intent.putExtra("id", currentPost.getSceneId());
                        }
                        intent.putExtra("longitude", posts.get(position).getLongitude());
                        intent.putExtra("latitude", posts.get(position).getLatitude());
                        intent.putExtra("place", posts.get(position).getLcoation());
                        intent.putExtra("type", posts.get(position).getSceneType());
                    }

                    activity.startActivity(intent);
                }

            });




            // Comment count tap opens the detail screen with isshowkeybroad 1, the post id,
            // counts, tag name and id, and markid and goshow both "1". The detail button and the
            // underlined text below open the same screen with the same extras.
            holder.commentCount.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PostsDetailActivity.class);
                    // clickPosition is a static on SceneFragment, set before the detail screen
                    // opens, so the fragment can tell which row was opened. Unlike openPostDetail,
                    // no offset is applied here.
                    SceneFragment.clickPosition = position;
                    LogUtils2.log("qqb","打印点击item的position  adapter" +position);
                    LogUtils2.log("qqb","现场点击的position  set"+SceneFragment.clickPosition);
                    if (currentPost != null) {
                        intent.putExtra("isshowkeybroad", 1);
                        intent.putExtra("id", posts.get(position).getId());
                        intent.putExtra("commentnum", posts.get(position).getCommentnum());
                        intent.putExtra("thumbsupnum", posts.get(position).getLikenum());
                        intent.putExtra("tagname", posts.get(position).getTagName());
                        intent.putExtra("tagid", posts.get(position).getTagId());
                        intent.putExtra("markid", "1");
                        intent.putExtra("goshow", "1");
                        activity.startActivity(intent);
                    }

                }
            });

            // Same extras and clickPosition handling as the comment count tap.
            holder.detailButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PostsDetailActivity.class);
                    SceneFragment.clickPosition = position;
                    LogUtils2.log("qqb","打印点击item的position  adapter" +position);
                    LogUtils2.log("qqb","现场点击的position  set"+SceneFragment.clickPosition);
                    if (currentPost != null) {
                        intent.putExtra("isshowkeybroad", 1);
                        intent.putExtra("id", posts.get(position).getId());
                        intent.putExtra("commentnum", posts.get(position).getCommentnum());
                        intent.putExtra("thumbsupnum", posts.get(position).getLikenum());
                        intent.putExtra("tagname", posts.get(position).getTagName());
                        intent.putExtra("tagid", posts.get(position).getTagId());
                        intent.putExtra("markid", "1");
                        intent.putExtra("goshow", "1");
                        activity.startActivity(intent);
                    }

                }
            });

            // Same handler again, for the underlined text that shows only when hasmore is 1.
            holder.underLine.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PostsDetailActivity.class);
                    SceneFragment.clickPosition = position;
                    LogUtils2.log("qqb","打印点击item的position  adapter" +position);
                    LogUtils2.log("qqb","现场点击的position  set"+SceneFragment.clickPosition);
                    if (currentPost != null) {
                        intent.putExtra("isshowkeybroad", 1);
                        intent.putExtra("id", posts.get(position).getId());
                        intent.putExtra("commentnum", posts.get(position).getCommentnum());
                        intent.putExtra("thumbsupnum", posts.get(position).getLikenum());
                        intent.putExtra("tagname", posts.get(position).getTagName());
                        intent.putExtra("tagid", posts.get(position).getTagId());
                        intent.putExtra("markid", "1");
                        intent.putExtra("goshow", "1");
                        activity.startActivity(intent);
                    }

                }
            });

            // Records this row's like count string in the shared field; the next bind of a normal
            // row overwrites it.
            likeNum = currentPost.getLikenum();

            if (currentPost.getTagName() != null && currentPost.getTagName().length() > 0) {
            }

            holder.commentCount.setText(currentPost.getCommentnum());//显示评论个数
            LogUtils2.log("qqc", "iv_postsUrl" + currentPost.getImage());
            // Sex "2" shows the female icon and "1" the male one, set as the image here and as the
            // background just below. Any other value, null included, leaves the icon the recycled
            // view last had.
            String genderValue = currentPost.getSex();
            if (genderValue != null) {
                if (genderValue.equals("2")) {
                    holder.genderIcon.setImageResource(R.drawable.update_female);
                } else if (genderValue.equals("1")) {
                    holder.genderIcon.setImageResource(R.drawable.update_male);
                }
            }
            //更新性别
            if ("1".equals(currentPost.getSex())) {
                holder.genderIcon.setBackgroundResource(R.drawable.update_male);
            } else if ("2".equals(currentPost.getSex())) {
                holder.genderIcon.setBackgroundResource(R.drawable.update_female);
            }

            // Column count by image count: 1, 2 and 3 images use as many columns, 4 uses 2 for a
            // two-by-two grid, and 5, 6 or more use 3.
            if (holder.gridView != null) {
                List<String> strings = posts.get(position).getListImg();
                if (strings != null) {
                    if (strings.size() == 1) {
                        holder.gridView.setNumColumns(1);
                    } else if (strings.size() == 2) {
                        holder.gridView.setNumColumns(2);
                    } else if (strings.size() == 3) {
                        holder.gridView.setNumColumns(3);
                    } else if (strings.size() == 4) {
                        holder.gridView.setNumColumns(2); //两列显示
                    } else if (strings.size() == 6) {
                        holder.gridView.setNumColumns(3);
                    } else {
                        holder.gridView.setNumColumns(3); //三列显示
                    }
                }
                //数据添加
                SceneGridAdapter sceneGridAdapter = new SceneGridAdapter(activity, strings);
                // A new SceneGridAdapter is made on every bind, including rows whose grid is
                // hidden because they have zero images or one.
                holder.gridView.setAdapter(sceneGridAdapter);
            }
        } else if (currentPost.getType().equals("2")) { //精华帖子
            //显示精华帖
            holder.specialLayout.setVisibility(View.VISIBLE);
            // Special post: only the compact layout is shown, with title and thumbnail; none of
            // the normal row's listeners are set in this branch.
            holder.normalLayout.setVisibility(View.GONE);
            String title = "";
            String minpic = "";
            // getType was already called on currentPost, so it is non-null here and title and
            // minpic come from the bean.
            if (currentPost != null) {
                title = currentPost.getTitle();
                minpic = currentPost.getMinpic();
            }
            // String concatenation turns a null minpic into the text "null" before the fixed query
            // suffix is appended; the thumbnail uses display options 1.
            imageLoader.displayImage(minpic + "?imageView2/1/w/120/h/120", holder.specialImage, ImageConfigs.createDisplayOptions(1)); //精华帖子小图片
            // Concatenating with "" turns a null title into the text "null".
            holder.specialPostsNum.setText("" + title +"");
        }

        return view;
    }

    /**
     * Listener that does nothing, handed to ShopDetailPopup when the zoom popup is built.
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        }
    };




    /**
     * position is expected to be two greater than the index into posts. A position below 2 makes
     * posts.get throw. clickPosition is stored with the same -2 offset.
     */
    private void openPostDetail(PostsBean item, int position) { //打开帖子详情
        Intent intent = new Intent(activity, PostsDetailActivity.class);
        // Example: position 5 stores clickPosition 3 and reads posts.get(3). With a null item
        // nothing is opened, but clickPosition is still set first.
        SceneFragment.clickPosition = position - 2;
        LogUtils2.log("qqb","打印点击item的position  adapter" +position);
        LogUtils2.log("qqb","现场点击的position  set"+SceneFragment.clickPosition);
        // A null item skips the launch; the extras are read from posts, not from item.
        if (item != null) {
            intent.putExtra("isshowkeybroad", 1);
            intent.putExtra("id", posts.get(position - 2).getId());
            intent.putExtra("commentnum", posts.get(position - 2).getCommentnum());
            intent.putExtra("thumbsupnum", posts.get(position - 2).getLikenum());
            intent.putExtra("tagname", posts.get(position - 2).getTagName());
            intent.putExtra("tagid", posts.get(position - 2).getTagId());
            intent.putExtra("markid", "1");
            intent.putExtra("goshow", "1");
            activity.startActivity(intent);
        }
    }

    //为标签、内容和全文设置可点击的高亮
    //returnSum为1时末尾带有全文
    private void applyTagSpan(int returnSum ,final String name, final String id, SpannableString str, final ViewHolder2 holder, int start0, int end0,
                              int start1, int end1, final int position, final PostsBean post) {
        // Adds up to three ClickableSpans to str and puts it in the content view: a coloured tag
        // span over start0 to end0 that opens the tag's post list, a black body span over start1
        // to end1 that opens the post detail, and, when returnSum is 1, a grey span over the last
        // 3 characters. Callers that set a body span pass end0 and start1 equal to the text length
        // minus the body length.
        LogUtils2.log("qqb","点击一个标签的内容看看能能执行1");
        //当存在全文收起的时候
        if (returnSum ==1){
            // The caller's offset is total length minus body length, which also counts the
            // 3-character tail; subtracting 3 moves it back to the first body character. Example:
            // one tag "ab" with a 90-character body turns 9 into 6, the index right after "#ab# "
            // and the leading space.
            end0 = end0 -3;
            start1 = start1-3;
        }

        //标签高亮颜色设置
        str.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Tag colour; the underline is switched off so the span reads as coloured text.
                ds.setColor(Color.parseColor("#55E6BB"));
                ds.setUnderlineText(false);
            }

            // Tag tap opens the post list filtered to this tag, with the post's scene id,
            // SceneFragment's static sceneName as the place, and the coordinates of the post at
            // this position.
            public void onClick(View view) {
                if (post != null) {
                    LogUtils2.log("qqb","打印点击标签" + name +"======"+id);
                    Intent intent = new Intent(activity, PostListActivity.class);
                    intent.putExtra("istags", true);
                    intent.putExtra("id", post.getSceneId()); //现场id
                    intent.putExtra("place", SceneFragment.sceneName); // 地址名称
                    intent.putExtra("tagid", id);
                    intent.putExtra("tagname", name);
                    intent.putExtra("longitude", posts.get(position).getLongitude());
                    intent.putExtra("latitude", posts.get(position).getLatitude());
                    activity.startActivity(intent);
                }

            }
        }, start0, end0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        LogUtils2.log("qqb", "打印截取的标签噢a " +start0+"===" +end0);
        //内容高亮颜色设置
        try {
            str.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#000000"));
                    ds.setUnderlineText(false);
                }

                // Body tap stores the position in SceneFragment.clickPosition and opens the detail
                // screen for the post there, passing this call's tag name and id; no
                // isshowkeybroad extra is set here, unlike the comment count tap.
                public void onClick(View view) {
                    LogUtils2.log("qqb","点击content0");
                    if (post != null) {
                        LogUtils2.log("qqb","点击content1");
                        Intent intent = new Intent(activity, PostsDetailActivity.class);
                        SceneFragment.clickPosition = position;
                        LogUtils2.log("qqb","现场点击的position  set"+SceneFragment.clickPosition);
                            intent.putExtra("id", posts.get(position).getId());
                            LogUtils2.log("qqb", "点击现场的条目" +  posts.get(position).getId() + "................" + (position ));
                            intent.putExtra("commentnum", posts.get(position).getCommentnum());
                            intent.putExtra("thumbsupnum", posts.get(position).getLikenum());
                            intent.putExtra("tagname", name);
                            intent.putExtra("tagid",id);
                            intent.putExtra("markid", "1");
                            intent.putExtra("goshow", "1");
                            activity.startActivity(intent);

                    }

                }
            }, start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }catch (Exception e){
            LogUtils2.log("qqb","点击contenterror"+e.toString());
        }
        LogUtils2.log("qqb", "打印截取的标签噢b " +start1+"===" +end1);
        //当存在全文的时候，全文一个颜色
        if (returnSum ==1){
            // Tail span over the last 3 characters, a range the body span from start1 to end1 also
            // covers; it is grey and its tap opens the detail screen with the same extras as the
            // body tap.
            str.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#999999"));
                    ds.setUnderlineText(false);
                }

                public void onClick(View view) {
                    if (post != null) {
                        Intent intent = new Intent(activity, PostsDetailActivity.class);
                        SceneFragment.clickPosition = position;
                        LogUtils2.log("qqb","现场点击的position  set"+SceneFragment.clickPosition);
                        intent.putExtra("id", posts.get(position).getId());
                        intent.putExtra("commentnum", posts.get(position).getCommentnum());
                        intent.putExtra("thumbsupnum", posts.get(position).getLikenum());
                        intent.putExtra("tagname", name);
                        intent.putExtra("tagid",id);
                        intent.putExtra("markid", "1");
                        intent.putExtra("goshow", "1");
                        activity.startActivity(intent);

                    }

                }
            }, end1 - 3, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }


        // The text is set after the spans are added. With several tags each call sets it again,
        // and since str is the same object across calls, the last call's text carries every span
        // added so far.
        holder.content.setText(str);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        holder.content.setMovementMethod(LinkMovementMethod.getInstance());
    }




    //增加评论一条、二条、三条
    private void bindThirdComment(ViewHolder2 holder, final PostsBean post, List<SceneCommentBean> listComment) {
        // Builds the third comment line from listComment.get(2); callers pass at least three
        // comments. The plain form is nickname, " : ", content; the reply form is nickname, " 回复
        // ", reply name, " : ", content. Name spans open that user's profile, throttled through
        // lastClickTime and clickIntervalMs, which every comment span in every row shares.
        SpannableString str = null;
        final SceneCommentBean sceneCommentBean = listComment.get(2);
        LogUtils2.log("qqb","打印评论的对象3 "+sceneCommentBean.toString());
        //如果不存在回复
        String ReplyUserName = sceneCommentBean.getReplyUserName();
        // No reply. Example: nickname "Tom", content "hi" gives "Tom : hi", 8 long; the name span
        // ends at 8 - 2 - 2 = 4, covering "Tom" and the space after it.
        if (ReplyUserName ==null){
            //构造第一条
            StringBuffer sb = new StringBuffer();
            // commentContent is kept to measure the name span back from the end of the string.
            // StringBuffer appends a null content as the text "null", and length() on it then
            // throws NullPointerException.
            String commentContent = sceneCommentBean.getCommentContent();
            sb.append(sceneCommentBean.getContentNickName()).append(" : ").append(sceneCommentBean.getCommentContent());
            String preStr2 = sb.toString();
            str = new SpannableString(preStr2);
            str.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#000000"));
                    ds.setUnderlineText(false);
                }

                public void onClick(View view) {
                        // The tap goes through only when more than clickIntervalMs has passed
                        // since the last accepted comment-name tap anywhere in the adapter; an
                        // accepted tap resets lastClickTime.
                        long nowTime = Calendar.getInstance().getTimeInMillis();
                        if (nowTime - lastClickTime > clickIntervalMs) {
                            lastClickTime = nowTime;
                            ActivityFinisher.finishActivity(0);
                            Intent intent = new Intent(activity, UserMessageActivityInfo.class);
                            LogUtils2.log("qqb","打印评论的对象3的点击 "+sceneCommentBean.getUserId() + "=====");
                            intent.putExtra("userId", sceneCommentBean.getUserId());
                            activity.startActivity(intent);
                        }
                }
            }, 0, preStr2.length() - commentContent.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //如果存在回复
        if (ReplyUserName !=null){
            //构造第1条@
            StringBuffer sb = new StringBuffer();
            String commentContent = sceneCommentBean.getCommentContent();
            // Reply form. Example: "Tom" replying to "Ann" with content "hi" gives "Tom 回复 Ann :
            // hi", 15 long. The first span ends at 15 - 2 - 6 - 3 = 4, covering "Tom" and a space;
            // " 回复 " is 4 characters, so the grey span is 3 to 7 and the reply name span 7 to 10.
            sb.append(sceneCommentBean.getContentNickName()).append(" 回复 ").append(ReplyUserName).append(" : ").append(sceneCommentBean.getCommentContent());
            String preStr2 = sb.toString();
            LogUtils2.log("qqb","详情评论的长度大小"+preStr2);
            str = new SpannableString(preStr2);
            str.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#000000"));
                    ds.setUnderlineText(false);
                }

                public void onClick(View view) {
                    long nowTime = Calendar.getInstance().getTimeInMillis();
                    if (nowTime - lastClickTime > clickIntervalMs) {
                        lastClickTime = nowTime;
                        ActivityFinisher.finishActivity(0);
                        Intent intent = new Intent(activity, UserMessageActivityInfo.class);
                        LogUtils2.log("qqb","打印评论的对象33的点击 "  +sceneCommentBean.getUserId() + "=====");
                        intent.putExtra("userId", sceneCommentBean.getUserId());
                        activity.startActivity(intent);
                    }
                }
            }, 0, preStr2.length() - commentContent.length()- 6 - ReplyUserName.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            LogUtils2.log("qqb","详情评论的长度大小str.length"+post.getNickname().length() + "----------------" + (post.getNickname().length() +4) );
            // Grey span over " 回复 " with an empty onClick, so a tap there opens nothing.
            str.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#979797"));
                    ds.setUnderlineText(false);
                }

                public void onClick(View view) {
                }
            }, sceneCommentBean.getContentNickName().length() ,sceneCommentBean.getContentNickName().length() +4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //构造第2条@
            str.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#000000"));
                    ds.setUnderlineText(false);
                }

                // Reply name tap opens the replied-to user's profile, using getReplyUserId, under
                // the same shared throttle.
                public void onClick(View view) {
                    long nowTime = Calendar.getInstance().getTimeInMillis();
                    if (nowTime - lastClickTime > clickIntervalMs) {
                        lastClickTime = nowTime;
                        ActivityFinisher.finishActivity(0);
                        LogUtils2.log("qqb","打印评论的对象333的点击 "  +sceneCommentBean.getReplyUserId() + "=====" + sceneCommentBean.getReplyUserName());
                    Intent intent = new Intent(activity, UserMessageActivityInfo.class);
                    intent.putExtra("userId", sceneCommentBean.getReplyUserId());
                    activity.startActivity(intent);
                }
            }
            }, sceneCommentBean.getContentNickName().length() +4 , sceneCommentBean.getContentNickName().length() + 4 +ReplyUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }



        //绑定第3条评论
        if (str != null) {
            // The two branches above cover both a null and a non-null ReplyUserName, so str is
            // non-null whenever this point is reached.
            holder.contentView3.setText(str);
            holder.contentView3.setMovementMethod(TextViewFixTouchConsume.LinkTouchMovement.getInstance());
        }
    }


    //增加评论一条、二条、三条
    private void bindFirstComment(ViewHolder2 holder, final PostsBean post, List<SceneCommentBean> listComment) {
        // Same construction as the third comment, for listComment.get(0) written into
        // contentView1; callers pass at least one comment.
        SpannableString str = null;
        final SceneCommentBean sceneCommentBean = listComment.get(0);
        LogUtils2.log("qqb","打印评论的对象1 "+sceneCommentBean.toString());
        //如果不存在回复
        String ReplyUserName = sceneCommentBean.getReplyUserName();
        if (ReplyUserName ==null){
            //构造第一条
            StringBuffer sb = new StringBuffer();
            String commentContent = sceneCommentBean.getCommentContent();
            sb.append(sceneCommentBean.getContentNickName()).append(" : ").append(sceneCommentBean.getCommentContent());
            String preStr2 = sb.toString();
            str = new SpannableString(preStr2);
            str.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#000000"));
                    ds.setUnderlineText(false);
                }

                public void onClick(View view) {
                    // Logs the post's author, but the tap opens the commenter's profile from
                    // sceneCommentBean.
                    LogUtils2.log("qqb","打印评论的对象1的点击 "+post.getUserId() + "=====" +post.getNickname());
                    long nowTime = Calendar.getInstance().getTimeInMillis();
                    if (nowTime - lastClickTime > clickIntervalMs) {
                        lastClickTime = nowTime;
                        ActivityFinisher.finishActivity(0);
                        Intent intent = new Intent(activity, UserMessageActivityInfo.class);
                        intent.putExtra("userId", sceneCommentBean.getUserId());
                        activity.startActivity(intent);
                    }
                }
            }, 0, preStr2.length() - commentContent.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //如果存在回复
        if (ReplyUserName !=null){
            //构造第1条@
            StringBuffer sb = new StringBuffer();
            String commentContent = sceneCommentBean.getCommentContent();
            sb.append(sceneCommentBean.getContentNickName()).append(" 回复 ").append(ReplyUserName).append(" : ").append(sceneCommentBean.getCommentContent());
            String preStr2 = sb.toString();
            LogUtils2.log("qqb","详情评论的长度大小"+preStr2);
            str = new SpannableString(preStr2);
            str.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#000000"));
                    ds.setUnderlineText(false);
                }

                public void onClick(View view) {
                    LogUtils2.log("qqb","打印评论的对象11的点击 "  +sceneCommentBean.getUserId() + "=====");
                    long nowTime = Calendar.getInstance().getTimeInMillis();
                    if (nowTime - lastClickTime > clickIntervalMs) {
                        lastClickTime = nowTime;
                        ActivityFinisher.finishActivity(0);
                        Intent intent = new Intent(activity, UserMessageActivityInfo.class);
                        intent.putExtra("userId", sceneCommentBean.getUserId());
                        activity.startActivity(intent);
                    }
                }
            }, 0, preStr2.length() - commentContent.length()- 6 - ReplyUserName.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            LogUtils2.log("qqb","详情评论的长度大小str.length"+post.getNickname().length() + "----------------" + (post.getNickname().length() +4) );
            str.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#979797"));
                    ds.setUnderlineText(false);
                }

                public void onClick(View view) {
                }
            }, sceneCommentBean.getContentNickName().length() ,sceneCommentBean.getContentNickName().length() +4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //构造第2条@
            str.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#000000"));
                    ds.setUnderlineText(false);
                }

                public void onClick(View view) {
                    LogUtils2.log("qqb","打印评论的对象111的点击 "  +sceneCommentBean.getReplyUserId() + "======" +sceneCommentBean.getReplyUserName());
                    long nowTime = Calendar.getInstance().getTimeInMillis();
                    if (nowTime - lastClickTime > clickIntervalMs) {
                        lastClickTime = nowTime;
                        ActivityFinisher.finishActivity(0);
                        Intent intent = new Intent(activity, UserMessageActivityInfo.class);
                        intent.putExtra("userId", sceneCommentBean.getReplyUserId());
                        activity.startActivity(intent);
                    }
                }
            }, sceneCommentBean.getContentNickName().length() +4 , sceneCommentBean.getContentNickName().length() + 4 +ReplyUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        //绑定第1条评论
        if (str != null) {
            holder.contentView1.setText(str);
            holder.contentView1.setMovementMethod(TextViewFixTouchConsume.LinkTouchMovement.getInstance());
        }
    }

    //增加评论一条、二条、三条
    private void bindSecondComment(ViewHolder2 holder, final PostsBean post, List<SceneCommentBean> listComment) {
        // Same construction for listComment.get(1), written into contentView2; callers pass at
        // least two comments.
        SpannableString str = null;
        final SceneCommentBean sceneCommentBean = listComment.get(1);
        LogUtils2.log("qqb","打印评论的对象2 "+sceneCommentBean.toString());
        //如果不存在回复
        String ReplyUserName = sceneCommentBean.getReplyUserName();
        if (ReplyUserName == null) {
            //构造第一条
            StringBuffer sb = new StringBuffer();
            String commentContent = sceneCommentBean.getCommentContent();
            sb.append(sceneCommentBean.getContentNickName()).append(" : ").append(sceneCommentBean.getCommentContent());
            String preStr2 = sb.toString();
            str = new SpannableString(preStr2);
            str.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#000000"));
                    ds.setUnderlineText(false);
                }

                public void onClick(View view) {
                    LogUtils2.log("qqb","打印评论的对象2的点击 "+sceneCommentBean.getUserId() + "======");
                    long nowTime = Calendar.getInstance().getTimeInMillis();
                    if (nowTime - lastClickTime > clickIntervalMs) {
                        lastClickTime = nowTime;
                        ActivityFinisher.finishActivity(0);
                        Intent intent = new Intent(activity, UserMessageActivityInfo.class);
                        intent.putExtra("userId", sceneCommentBean.getUserId());
                        activity.startActivity(intent);
                    }
                }
            }, 0, preStr2.length() - commentContent.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //如果存在回复
        if (ReplyUserName != null) {
            //构造第1条@
            StringBuffer sb = new StringBuffer();
            String commentContent = sceneCommentBean.getCommentContent();
            sb.append(sceneCommentBean.getContentNickName()).append(" 回复 ").append(ReplyUserName).append(" : ").append(sceneCommentBean.getCommentContent());
            String preStr2 = sb.toString();
            LogUtils2.log("qqb","详情评论的长度大小"+preStr2);
            str = new SpannableString(preStr2);
            str.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#000000"));
                    ds.setUnderlineText(false);
                }

                public void onClick(View view) {
                    LogUtils2.log("qqb","打印评论的对象22的点击 "  +sceneCommentBean.getUserId() + "======");
                    long nowTime = Calendar.getInstance().getTimeInMillis();
                    if (nowTime - lastClickTime > clickIntervalMs) {
                        lastClickTime = nowTime;
                        ActivityFinisher.finishActivity(0);
                        Intent intent = new Intent(activity, UserMessageActivityInfo.class);
                        intent.putExtra("userId", sceneCommentBean.getUserId());
                        activity.startActivity(intent);
                    }
                }
            }, 0, preStr2.length() - commentContent.length() - 6 - ReplyUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            LogUtils2.log("qqb","详情评论的长度大小str.length"+post.getNickname().length() + "----------------" + (post.getNickname().length() + 4));
            str.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#979797"));
                    ds.setUnderlineText(false);
                }

                public void onClick(View view) {
                }
            }, sceneCommentBean.getContentNickName().length(), sceneCommentBean.getContentNickName().length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //构造第2条@
            str.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#000000"));
                    ds.setUnderlineText(false);
                }

                public void onClick(View view) {
                    LogUtils2.log("qqb","打印评论的对象222的点击 "  +sceneCommentBean.getReplyUserId() + "======" +sceneCommentBean.getReplyUserName());
                    long nowTime = Calendar.getInstance().getTimeInMillis();
                    if (nowTime - lastClickTime > clickIntervalMs) {
                        lastClickTime = nowTime;
                        ActivityFinisher.finishActivity(0);
                        Intent intent = new Intent(activity, UserMessageActivityInfo.class);
                        intent.putExtra("userId", sceneCommentBean.getReplyUserId());
                        activity.startActivity(intent);
                    }
                }
            }, sceneCommentBean.getContentNickName().length() + 4, sceneCommentBean.getContentNickName().length() + 4 + ReplyUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        //绑定第2条评论
        if (str != null) {
            holder.contentView2.setText(str);
            holder.contentView2.setMovementMethod(TextViewFixTouchConsume.LinkTouchMovement.getInstance());
        }
    }


    /**
     * Starts the login screen over the current one; the like tap that led here is not retried
     * afterwards.
     */
    private void openLogin() {
        //到登录页面
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Per-row cache of child views, stored as the row view's tag so recycled rows skip
     * findViewById. Being a non-static inner class, each holder also keeps a reference to its
     * adapter.
     */
    class ViewHolder2 {
        TextView timeLabel;
        ImageView underlineIcon;
        ImageView specialImage;
        TextView specialPostsNum;
        TextView comment1User;
        TextView comment1Divider;
        TextView comment2User;
        TextView comment2Divider;
        TextView comment3User;
        TextView comment3Divider;
        RelativeLayout content1Layout;
        RelativeLayout content2Layout;
        RelativeLayout content3Layout;
        RelativeLayout imageLayout;
        View commentDivider;
        SceneListViewGridView gridView;
        TextViewFixTouchConsume contentView1;
        TextViewFixTouchConsume contentView2;
        TextViewFixTouchConsume contentView3;
        RelativeLayout contentLayout1;
        RelativeLayout contentLayout2;
        RelativeLayout contentLayout3;
        ImageView returnButton;
        ImageView detailButton;
        TextView underLine;
        TextView photoNum;
        TextView content;
        ImageView userIcon;
        TextView userName;
        ImageView genderIcon;
        TextView likeCountView;
        TextView commentCount;
        ImageView postImage;
        ImageView avatarFrame;
        RelativeLayout commentLayout;
        TextView comment1;
        TextView comment2;
        TextView comment3;
        TextView comment1Content;
        TextView comment2Content;
        TextView comment3Content;
        TextView postTime;
        TextView location;
        RelativeLayout locationLayout;
        RelativeLayout photoNumLayout;
        ImageView likeButton;
        RelativeLayout normalLayout;
        RelativeLayout specialLayout;
        RelativeLayout specialContainer;
        TextView specialTime;
    }


}
