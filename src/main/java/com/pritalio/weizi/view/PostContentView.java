/*
 * Binds one post item (author, tagged text, place, likes, first photo, time and up to three
 * comments) onto the child views of an inflated RelativeLayout, and sets click listeners that open
 * the post list or the user info screen. Child views are looked up once in onFinishInflate through
 * initViews, so bindData can only be called after inflation. Each bindData call rewrites the same
 * children, which lets one view be reused for many items. The click listeners hold on to the bound
 * item and to the hosting Activity, which every constructor takes from the Context. The
 * currentLocation field is shared between bindData and the tag click listener.
 */
package com.pritalio.weizi.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.hyphenate.easeui.model.UserMessageBean;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.PostListActivity;
import com.pritalio.weizi.bean.Collection;
import com.pritalio.weizi.bean.ElementComent;
import com.pritalio.weizi.bean.MinePublicCollectionItem;
import com.pritalio.weizi.bean.MinePublisCollectionBean;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.utils.DateUtils;
import com.pritalio.weizi.utils.ImageConfigs;

import java.util.ArrayList;

/**
 * Holds the child views of one post row; the fullscreen and compact flags decide whether the
 * content text and the place text react to clicks.
 */
public class PostContentView extends RelativeLayout {
    private Activity activity;
    private boolean fullscreen;
    private boolean compact;
    private CircleImageView avatar;
    private TextView username;
    private ImageView sexIcon;
    private ImageView authIcon;
    private TextView content;
    private ImageView firstPhoto;
    private TextView photoCount;
    private TextView place;
    private ImageView likeIcon;
    private TextView likeNumber;
    private TextView time;
    private TextView commentNumber;
    private TextView firstComment;
    private TextView secondComment;
    private TextView thirdComment;
    private TextView hasMore;
    /**
     * Written on every bind whose bean is non-null; the tag click listener reads this field at
     * click time instead of a local, so it sends the location of the most recently bound item.
     */
    private String currentLocation;

    public PostContentView(Context context) {
        super(context);
        // The cast requires an Activity context, not an application context, or the constructor
        // throws ClassCastException. The Activity is later the Intent origin and the caller of
        // startActivity.
        activity = (Activity) context;
    }

    public PostContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // XML inflation goes through this constructor, so the inflating context must also be an
        // Activity.
        activity = (Activity) context;
    }

    public PostContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (Activity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookups run after super.onFinishInflate, when the XML children exist; until then
        // every view field is null and bindData would fail.
        initViews();
    }

    /**
     * Rebinds every child on each call, so a reused view must reset any state a previous item set.
     * The sex icon is only set for known values, so an unknown value keeps the previous item's
     * icon. The position and requestCode parameters are not used.
     */
    public void bindData(final MinePublicCollectionItem item, int position, final int requestCode) {
        //是否已点赞
        if ("1".equals(item.getIslike())) {
            // Only the exact string "1" counts as liked; null or any other value shows the unliked
            // icon.
            likeIcon.setImageResource(R.drawable.thumbsuped);
        } else {
            likeIcon.setImageResource(R.drawable.thumbsup);
        }
        //内容
        final MinePublisCollectionBean bean = item.getMinePublisCollectionBean();
        if (bean != null) {
            final MinePublisCollectionBean.Tag tag = bean.getTag();
            String name = null;
            final String location = bean.getLocation();
            currentLocation = location;
            if (tag != null) {
                name = tag.getName();
            }
            if (!TextUtils.isEmpty(name)) {
                // The tag name is wrapped in # marks and colored apart from the body, so tag
                // "Food" with content "hi" renders as "#Food# hi".
                content.setText(Html.fromHtml("<font color='#3de9e4'>#" + name + "# </font>" +
                        "<font color='#000000'>" + bean.getContent() + "</font>"));
                // Content is clickable unless both compact and fullscreen are set; in that case no
                // new listener is attached.
                if (compact && fullscreen) {
                    content.setClickable(false);
                } else {
                    content.setClickable(true);
                    content.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the post list for this tag, passing the tag id, the tag name,
                            // the current location and the post's scene id as extras.
                            Intent intent = new Intent(activity, PostListActivity.class);
                            intent.putExtra("tagid", tag.getId());
                            intent.putExtra("place", currentLocation);
                            intent.putExtra("tagname", tag.getName());
                            intent.putExtra("id", item.getMinePublisCollectionBean().getSceneid());
                            activity.startActivity(intent);
                        }
                    });
                }
            } else {
                // Setting plain text here also replaces earlier styled text, and a click listener
                // set for a previous item is removed.
                content.setText(bean.getContent());
                content.setOnClickListener(null);
                content.setClickable(false);
            }
            if (!TextUtils.isEmpty(location)) {
                String placeStr;
                // Locations longer than ten characters are cut: a 14-character location shows its
                // first 10 characters followed by "...", while one of exactly 10 is shown whole.
                if (location.length() > 10) {
                    placeStr = location.substring(0, 10) + "...";
                } else {
                    placeStr = location;
                }
                place.setText(placeStr);
            } else {
                // A single space replaces the previous item's place when this item has none.
                place.setText(" ");
            }
            avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到用户信息页
                    Intent intent = new Intent(activity, UserMessageActivityInfo.class);
                    // The user id is read from the item when the avatar is clicked, not when the
                    // item is bound.
                    intent.putExtra("userId", item.getMinePublisCollectionBean().getUserMessageBean().getId());
                    activity.startActivity(intent);

                }
            });
            // The place opens the post list in every mode except compact without fullscreen.
            if (compact && !fullscreen) {
                place.setClickable(false);
            } else {
                place.setClickable(true);

                place.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, PostListActivity.class);
                        if (item != null) {
                            String id = item.getMinePublisCollectionBean().getSceneid();
                            Collection.Scene sceneBean = item.getMinePublisCollectionBean().getScene();
                            // A scene of type "1" sends the scene's own id and name; any other
                            // type sends the post's scene id and its free-text location.
                            if (sceneBean.getType().equals("1")) {
                                intent.putExtra("id", sceneBean.getId());
                                intent.putExtra("place", sceneBean.getName());
                            } else {
                                intent.putExtra("id", id);
                                intent.putExtra("place", item.getMinePublisCollectionBean().getLocation());
                            }
                        }
                        activity.startActivity(intent);

                    }
                });
            }
            // Null or empty counts show "0", so a reused view never keeps the previous item's
            // number.
            if (!TextUtils.isEmpty(bean.getLikenum())) {
                likeNumber.setText(bean.getLikenum());
            } else {
                likeNumber.setText("0");
            }
            if (!TextUtils.isEmpty(bean.getCommentnum())) {
                commentNumber.setText(bean.getCommentnum());
            } else {
                commentNumber.setText("0");
            }
            //用户信息
            UserMessageBean userBean = bean.getUserMessageBean();
            String sex = userBean.getSex();
            if (!TextUtils.isEmpty(sex)) {
                switch (sex) {
                    case "1":
                        sexIcon.setImageResource(R.drawable.male);
                        break;
                    case "2":
                        sexIcon.setImageResource(R.drawable.female);
                        break;
                }
            }
            if (!TextUtils.isEmpty(userBean.getNickname())) {
                username.setText(userBean.getNickname());
            } else {
                username.setText(" ");
            }
            String isauth = userBean.getIsauth();
            String authtype = userBean.getAuthtype();
            // Every path sets an auth icon: the student badge needs isauth "1" with authtype "1",
            // the normal badge needs isauth "1" with authtype "2", and all other combinations show
            // the disabled badge.
            if ("1".equals(isauth)) {
                if ("1".equals(authtype)) {
                    authIcon.setImageResource(R.drawable.vip_enabled_student);
                } else if ("2".equals(authtype)) {
                    authIcon.setImageResource(R.drawable.vip_enabled_normal);
                } else {
                    authIcon.setImageResource(R.drawable.vip_disabled);
                }
            } else {
                authIcon.setImageResource(R.drawable.vip_disabled);
            }
            // The avatar loads asynchronously through the shared ImageLoader instance, with
            // display options built by ImageConfigs.
            ImageLoader.getInstance().displayImage(userBean.getHeadimg(), avatar, ImageConfigs.createDisplayOptions(2));
            //图片
            ArrayList<String> listImag =bean.getImageList();
            // Only the first image is shown, and the count badge appears only when there are more.
            // For example, 4 images show the first photo with "4". One image hides the badge with
            // INVISIBLE, which keeps its space, while no images removes both views with GONE.
            if (listImag != null && listImag.size() > 0) {
                    firstPhoto.setVisibility(View.VISIBLE);
                    photoCount.setVisibility(View.VISIBLE);
                    String firstImagPath = listImag.get(0);
                    ImageLoader.getInstance().displayImage(firstImagPath, firstPhoto, ImageConfigs.createDisplayOptions(0));
                    if (listImag.size() > 1) {
                        photoCount.setVisibility(View.VISIBLE);
                        photoCount.setText(listImag.size() + "");
                    } else {
                        photoCount.setVisibility(View.INVISIBLE);
                    }
            } else {
                firstPhoto.setVisibility(View.GONE);
                photoCount.setVisibility(View.GONE);
            }
        }
        //创建时间
        MinePublisCollectionBean minePublisCollectionBean = item.getMinePublisCollectionBean();
        // The bean is fetched again here, so the time is set in its own null check, apart from the
        // block above; DateUtils turns the stored create time into relative text.
        if (minePublisCollectionBean != null) {
            String timeStr = minePublisCollectionBean.getCreatetime();
            if (!TextUtils.isEmpty(timeStr)) {
                time.setText(DateUtils.formatRelativeTime(timeStr));
            } else {
                time.setText(" ");
            }
        }
        //评论内容
        ArrayList<ElementComent> listComments = item.getListComments();
        // At most three comments are shown. Case 0 hides the whole comment block, cases 1 and 2
        // hide the unused rows so a reused view shows no stale text, and larger lists show only
        // the first three. For example, 5 comments fill all three rows and drop the last two.
        switch (listComments.size()) {
            case 0:
                commentLayout.setVisibility(View.GONE);
                break;
            case 1:
                commentLayout.setVisibility(View.VISIBLE);
                firstComment.setVisibility(View.VISIBLE);
                ElementComent elementComent = listComments.get(0);
                // Each row renders as a grey nickname, a colon, then the content; when the comment
                // has no user or no nickname, a blank placeholder takes the nickname's place,
                // giving "  :text".
                if (elementComent.getUserMessageBean() != null && !TextUtils.isEmpty(elementComent.getUserMessageBean().getNickname())) {
                    firstComment.setText(Html.fromHtml("<font color='#979797'>" + elementComent.getUserMessageBean().getNickname() + "</font><font color='#000000'>:</font>" + "<font color='#000000'>" + elementComent.getContent() + "</font>"));
                } else {
                    firstComment.setText(Html.fromHtml("<font color='#979797'>" + "  " + "</font>" + "<font color='#000000'>:</font>" + "<font color='#000000'>" + elementComent.getContent() + "</font>"));
                }
                secondComment.setVisibility(View.GONE);
                thirdComment.setVisibility(View.GONE);
                break;
            case 2: {
                commentLayout.setVisibility(View.VISIBLE);
                firstComment.setVisibility(View.VISIBLE);
                ElementComent elementComent1 = listComments.get(0);

                if (elementComent1.getUserMessageBean() != null && !TextUtils.isEmpty(elementComent1.getUserMessageBean().getNickname())) {
                    firstComment.setText(Html.fromHtml("<font color='#979797'>" + elementComent1.getUserMessageBean().getNickname() + "</font><font color='#000000'>:</font>" + "<font color='#000000'>" + elementComent1.getContent() + "</font>"));
                } else {
                    firstComment.setText(Html.fromHtml("<font color='#979797'>" + "  " + "</font>" + "<font color='#000000'>:</font>" + "<font color='#000000'>" + elementComent1.getContent() + "</font>"));
                }
                secondComment.setVisibility(View.VISIBLE);
                ElementComent elementComent2 = listComments.get(1);
                if (elementComent2.getUserMessageBean() != null && !TextUtils.isEmpty(elementComent2.getUserMessageBean().getNickname())) {
                    secondComment.setText(Html.fromHtml("<font color='#979797'>" + elementComent2.getUserMessageBean().getNickname() + "</font><font color='#000000'>:</font>" + "<font color='#000000'>" + elementComent2.getContent() + "</font>"));
                } else {
                    secondComment.setText(Html.fromHtml("<font color='#979797'>" + " " + "</font>" + "<font color='#000000'>:</font>" + "<font color='#000000'>" + elementComent2.getContent() + "</font>"));
                }
                thirdComment.setVisibility(View.GONE);
                break;
            }
            default:
                // Only sizes of three or more reach this branch, since 0, 1 and 2 have their own
                // cases.
                if (listComments.size() > 2) {
                    commentLayout.setVisibility(View.VISIBLE);
                    firstComment.setVisibility(View.VISIBLE);
                    ElementComent elementComent1 = listComments.get(0);

                    if (elementComent1.getUserMessageBean() != null && !TextUtils.isEmpty(elementComent1.getUserMessageBean().getNickname())) {
                        firstComment.setText(Html.fromHtml("<font color='#979797'>" + elementComent1.getUserMessageBean().getNickname() + "</font><font color='#000000'>:</font>" + "<font color='#000000'>" + elementComent1.getContent() + "</font>"));
                    } else {
                        firstComment.setText(Html.fromHtml("<font color='#979797'>" + "  " + "</font>" + "<font color='#000000'>:</font>" + "<font color='#000000'>" + elementComent1.getContent() + "</font>"));
                    }
                    secondComment.setVisibility(View.VISIBLE);
                    ElementComent elementComent2 = listComments.get(1);
                    if (elementComent2.getUserMessageBean() != null && !TextUtils.isEmpty(elementComent2.getUserMessageBean().getNickname())) {
                        secondComment.setText(Html.fromHtml("<font color='#979797'>" + elementComent2.getUserMessageBean().getNickname() + "</font><font color='#000000'>:</font>" + "<font color='#000000'>" + elementComent2.getContent() + "</font>"));
                    } else {
                        secondComment.setText(Html.fromHtml("<font color='#979797'>" + " " + "</font>" + "<font color='#000000'>:</font>" + "<font color='#000000'>" + elementComent2.getContent() + "</font>"));
                    }
                    //显示第三条评论
                    ElementComent elementComent3 = listComments.get(2);
                    thirdComment.setVisibility(View.VISIBLE);
                    if (elementComent3.getUserMessageBean() != null && !TextUtils.isEmpty(elementComent3.getUserMessageBean().getNickname())) {
                        thirdComment.setText(Html.fromHtml("<font color='#979797'>" + elementComent3.getUserMessageBean().getNickname() + "</font><font color='#000000'>:</font>" + "<font color='#000000'>" + elementComent3.getContent() + "</font>"));
                    } else {
                        thirdComment.setText(Html.fromHtml("<font color='#979797'>" + " " + "</font>" + "<font color='#000000'>:</font>" + "<font color='#000000'>" + elementComent3.getContent() + "</font>"));
                    }
                }
                break;
        }
        //显示评论查看更多
        if ("0".equals(item.getHasmore())) {
            hasMore.setVisibility(View.GONE);
        } else {
            hasMore.setVisibility(View.VISIBLE);
        }
        if (!compact) {
        }
    }

    private TextView extraText;
    /**
     * Container of the three comment rows, hidden as a whole when the item has no comments.
     */
    private RelativeLayout commentLayout;

    private void initViews() {
        // Each field is bound to a fixed id in the inflated layout; the layout must contain every
        // one of these ids with a matching view type, or a cast fails or the field stays null.
        username = (TextView) findViewById(R.id.tv_username);
        likeNumber = (TextView) findViewById(R.id.tv_likeNumber);
        commentNumber = (TextView) findViewById(R.id.tv_commentnum);
        sexIcon = (ImageView) findViewById(R.id.iv_sex);
        // The avatar must be declared as a CircleImageView in the layout for this cast to succeed.
        avatar = (CircleImageView) findViewById(R.id.ic_icon);
        firstPhoto = (ImageView) findViewById(R.id.iv_back);
        authIcon = (ImageView) findViewById(R.id.iv_isauth);
        content = (TextView) findViewById(R.id.tv_content);
        place = (TextView) findViewById(R.id.tv_place);
        likeIcon = (ImageView) findViewById(R.id.iv_islike);
        photoCount = (TextView) findViewById(R.id.tv_photoNumber);
        time = (TextView) findViewById(R.id.tv_time);
        commentLayout = (RelativeLayout) findViewById(R.id.rl_comment);
        firstComment = (TextView) findViewById(R.id.tv_coment_one);
        secondComment = (TextView) findViewById(R.id.tv_coment_two);
        thirdComment = (TextView) findViewById(R.id.tv_coment_three);
        hasMore = (TextView) findViewById(R.id.tv_hasmore);
    }
}
