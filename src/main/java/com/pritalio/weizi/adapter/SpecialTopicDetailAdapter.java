/*
 * Renders each SpecialTopicCommentBean of a list as one post row: avatar, name, gender, relative
 * time, location, text, one image or an image grid, like and comment counts, and up to three
 * comment previews. getView reuses rows through a ViewHolder2 stored in the row's tag, binds the
 * bean, then wires taps that open a profile, a location page or the post detail, or that like and
 * unlike the post over HTTP through the adapter's single HttpUtils. Like replies change the bean
 * held in dataList, so a later bind of that position shows the new state. bindFirstComment,
 * bindSecondComment and bindThirdComment turn one comment into styled, clickable text by computing
 * span ranges from string lengths. Every profile tap shares one lastClickTime gate.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.DateUtils;
import com.pritalio.weizi.activity.ExploreLocationInfoActivity;
import com.pritalio.weizi.activity.LoginActivity;
import com.pritalio.weizi.activity.PostsDetailActivity;
import com.pritalio.weizi.activity.SpecialTopicDetailActivity;
import com.pritalio.weizi.bean.SceneCommentBean;
import com.pritalio.weizi.bean.SpecialTopicCommentBean;
import com.pritalio.weizi.customview.ShopDetailPopup;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.SafeClickListener;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.view.SceneListViewGridView;
import com.pritalio.weizi.view.TextViewFixTouchConsume;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The adapter keeps the caller's list object itself, not a copy, so beans written back with
 * dataList.set are visible to whoever owns that list, and getCount reports its current size on
 * every call.
 */
public class SpecialTopicDetailAdapter extends BaseAdapter {

    private Activity activity;
    private ImageLoader imageLoader;
    /**
     * Read by position in getView; the like callbacks store the updated bean back at the position
     * captured when the row was bound.
     */
    private List<SpecialTopicCommentBean> dataList;
    private HttpUtils httpUtils;
    /**
     * Overwritten with the counts of whichever row getView bound last; the detail click listener
     * tests these two fields only for null and then sends the clicked row's own counts from its
     * bean.
     */
    private String commenNum = null;
    private String likeNum = null;
    /**
     * Overwritten on each bind and used there only to pick the thumbs-up icon; the like click
     * handler instead decides between like and unlike from the bean in dataList at click time.
     */
    int isLike;
    /**
     * Minimum gap in milliseconds between two accepted profile taps. The check is strictly
     * greater, so with 1500 a tap exactly 1500 ms after the last accepted one is still ignored.
     */
    public  int clickIntervalMs = 1500;
    /**
     * One timestamp shared by the avatar listener of every row and by every comment name span, so
     * an accepted tap on any of them blocks all of them for clickIntervalMs. It starts at 0, so
     * the first tap always passes because the current epoch time far exceeds 1500.
     */
    private long lastClickTime = 0;

    public SpecialTopicDetailAdapter(Activity activity, List<SpecialTopicCommentBean> dataList) {
        this.activity = activity;
        // Universal Image Loader's shared instance must be initialized before displayImage is
        // called, and getView relies on that for every row.
        imageLoader = ImageLoader.getInstance();
        this.dataList = dataList;


        // The field has no initializer and the constructor runs before anything else touches it,
        // so this branch runs on every construction and each adapter gets its own client.
        if (httpUtils == null) {
            // 1000 * 10 gives 10000, passed to the HttpUtils constructor as its timeout in
            // milliseconds; this one client serves every POST and DELETE sent by the like handler.
            httpUtils = new HttpUtils(1000 * 10);
            httpUtils.configCurrentHttpCacheExpiry(500);
        }
    }

    @Override
    public int getCount() {
        // The row count is the list's current size; the list must be non-null, since size() is
        // called without a check.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position yields null, so code that asks the adapter for an item gets nothing;
        // getView and the listeners read beans straight from dataList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted or removed ahead
        // of a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;

        // A null convertView means no recycled row is available: the layout is inflated and every
        // child view is looked up once into a new holder. Otherwise the holder saved in the tag is
        // reused, so every row must come from this same layout.
        if (convertView == null) {
            holder = new ViewHolder2();
            // Inflating with a null parent means the root's XML layout params are not resolved
            // against the list view.
            convertView = View.inflate(activity, R.layout.activity_special_topic_detail_item, null);
            holder.contentImage = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.userIcon = (ImageView) convertView.findViewById(R.id.iv_usericon);
            holder.genderIcon = (ImageView) convertView.findViewById(R.id.iv_gender);
            holder.username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            holder.thumbUpNum = (TextView) convertView.findViewById(R.id.tv_thumnbupnum);
            holder.commentNum = (TextView) convertView.findViewById(R.id.tv_commentnum);
            holder.thumbUpIcon = (ImageView) convertView.findViewById(R.id.iv_thumbsup);
            holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.main);
            holder.locationText = (TextView) convertView.findViewById(R.id.tv_location);
            holder.underlineImage = (ImageView) convertView.findViewById(R.id.iv_underline);


            holder.commentOneUsername = (TextView) convertView.findViewById(R.id.tv_comment_one_username);
            holder.commentOneDivider = (TextView) convertView.findViewById(R.id.tv_comment_one_divider);
            holder.commentTwoUsername = (TextView) convertView.findViewById(R.id.tv_comment_two_username);
            holder.commentTwoDivider = (TextView) convertView.findViewById(R.id.tv_comment_two_divider);
            holder.commentThreeUsername = (TextView) convertView.findViewById(R.id.tv_comment_three_username);
            holder.commentThreeDivider = (TextView) convertView.findViewById(R.id.tv_comment_three_divider);

            holder.commentOne = (TextView) convertView.findViewById(R.id.tv_comment_one);
            holder.commentTwo = (TextView) convertView.findViewById(R.id.tv_comment_two);
            holder.commentThree = (TextView) convertView.findViewById(R.id.tv_comment_three);

            holder.commentOneContent = (TextView) convertView.findViewById(R.id.tv_comment_one_content);
            holder.commentTwoContent = (TextView) convertView.findViewById(R.id.tv_comment_two_content);
            holder.commentThreeContent = (TextView) convertView.findViewById(R.id.tv_comment_three_content);

            holder.contentOneLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content_one);
            holder.contentTwoLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content_two);
            holder.contentThreeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content_three);

            holder.underLineText = (TextView) convertView.findViewById(R.id.tv_underLine);
            holder.imageGrid = (SceneListViewGridView) convertView.findViewById(R.id.gv);
            holder.imageContainer = (RelativeLayout) convertView.findViewById(R.id.rl_iv);
            holder.commentOneText=(TextViewFixTouchConsume) convertView.findViewById(R.id.tv_content1);
            holder.commentTwoText=(TextViewFixTouchConsume) convertView.findViewById(R.id.tv_content2);
            holder.commentThreeText=(TextViewFixTouchConsume) convertView.findViewById(R.id.tv_content3);
            // Storing the holder as the row's tag is what lets a recycled convertView skip the
            // findViewById lookups; the thumb icon's own tag is used separately to track the bound
            // bean.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();

        }
        // The callbacks below need a final reference. They may fire after the row has been
        // recycled for another position, which is why they compare the icon's tag with their own
        // item before touching views.
        final  ViewHolder2 finalHolder = holder;
        // Throws IndexOutOfBoundsException if position is not below dataList.size(), so the list
        // must not shrink without the list view being told.
        final SpecialTopicCommentBean item = dataList.get(position);
        // Only the first row hides the separator image. Both branches are needed because a
        // recycled row carries over its previous visibility.
        if (position==0){
            holder.underlineImage.setVisibility(View.GONE);
        }else {
            holder.underlineImage.setVisibility(View.VISIBLE);
        }
        final String specialId=item.getSpecialId();
        // 0 selects the outline icon and any other value the filled one; for example, a bean with
        // isLike 1 binds as liked.
        isLike = item.getIsLike();
        // The row's item, so a like reply updates the icon and count only while the row shows it.
        holder.thumbUpIcon.setTag(item);
        if (isLike==0){
            holder.thumbUpIcon.setBackgroundResource(R.drawable.thumbsup);
        }else {
            holder.thumbUpIcon.setBackgroundResource(R.drawable.thumbsuped);
        }
        // Only a hasmore value of exactly 1 shows underLineText; 0 or any other value hides it.
        if (item.getHasmore() == 1) {
            holder.underLineText.setVisibility(View.VISIBLE);
        } else {
            holder.underLineText.setVisibility(View.GONE);
        }

        holder.userIcon.setOnClickListener(new SafeClickListener() {

            @Override
            public void onSafeClick(View v) {
                // The tap passes only when more than clickIntervalMs has gone by. With
                // lastClickTime 9000, a tap at 10000 gives a gap of 1000 and nothing happens,
                // while a tap at 10600 gives 1600, opens the profile and moves lastClickTime to
                // 10600.
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime > clickIntervalMs) {
                    lastClickTime = currentTime;
                    //点击事件
                    com.pritalio.weizi.utils.ActivityFinisher.finishActivity(0);
                    Intent intent = new Intent(activity, UserMessageActivityInfo.class);
                    // The profile screen receives the post author's id from item.getId() under the
                    // "userId" key.
                    intent.putExtra("userId", item.getId());
                    activity.startActivity(intent);
                }
            }
        });

        if (item != null) {
            String location = item.getLocation();
            if (null != location) {
                // Locations of 14 or more characters keep their first 14 and gain an ellipsis. A
                // 20-character name shows as 15 characters, and a 14-character one still gets the
                // ellipsis; two trailing spaces are appended in every case.
                if (location.length() >= 14) {
                    location = location.substring(0, 14) + "…";
                }

                holder.locationText.setText(location + "  ");
            }

        }
        holder.locationText.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                com.pritalio.weizi.utils.ActivityFinisher.finishActivity(2);
                Intent intent = new Intent(activity, ExploreLocationInfoActivity.class);
                if (item != null) {
                    // Scenes whose type is "1" pass sceneTypeId as the "id" extra, and every other
                    // type passes sceneId. Coordinates, place name and type are sent the same way
                    // in both branches and are read from dataList at tap time rather than from
                    // item.
                    if (dataList.get(position).getSceneType().equals("1")) {
                        intent.putExtra("longitude", dataList.get(position).getLongitude());
                        intent.putExtra("latitude", dataList.get(position).getLatitude());
                        intent.putExtra("place", dataList.get(position).getLocation());
                        intent.putExtra("id",dataList.get(position).getSceneTypeId());
                        intent.putExtra("type",dataList.get(position).getSceneType());
                    }else {
                        intent.putExtra("longitude", dataList.get(position).getLongitude());
                        intent.putExtra("latitude", dataList.get(position).getLatitude());
                        intent.putExtra("place", dataList.get(position).getLocation());
                        intent.putExtra("id",dataList.get(position).getSceneId());
                        intent.putExtra("type",dataList.get(position).getSceneType());
                    }

                }
				// The activity starts in every case; when item is null the intent carries no
				// extras.
				activity.startActivity(intent);


            }
        });

        /**
         * 点赞
         */
        holder.thumbUpIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a stored logintype of "1" counts as logged in, and a missing value falls
                // back to "-1". Anything else sends the user to the login screen without a
                // request.
                String type = (String) PreferencesUtils.getValue(activity, "logintype", "-1");
                if (!"1".equals(type)) {
                    startLoginActivity();
                } else {
                    // The like/unlike choice reads isLike from the bean in dataList when the tap
                    // happens, not the value captured at bind, so a reply that already changed the
                    // bean steers the next tap.
                    if (dataList.get(position).getIsLike()==0){
                        RequestParams params = NetworkUtils.createRequestParams(activity);
                        params.addBodyParameter("id", specialId);
                        // POST and DELETE share one URL, built as apiV1Url + "posts/" + specialId
                        // + "/like?ver=" + platformTag; specialId "42", for example, gives
                        // ".../posts/42/like?ver=" followed by the platform tag. The id is also
                        // sent in the body.
                        String findThumsup = ApiUrls.apiV1Url + "posts/" + specialId + "/like?ver=" + ApiUrls.platformTag;

                        httpUtils.send(HttpRequest.HttpMethod.POST, findThumsup, params, new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                                LogUtils2.log("qqb", "看看执行了什么1-----点赞失败"+arg0.toString()+"--->"+arg0.getExceptionCode()+ "====>" + specialId);
                                // A failed like puts the outline icon back only if this row still
                                // shows the same bean, then shows a toast.
                                if (finalHolder.thumbUpIcon.getTag() == item) finalHolder.thumbUpIcon.setBackgroundResource(R.drawable.thumbsup);
                                ToastUtil.showShortToast(activity, "点赞失败");

                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> arg0) {
                                // After a successful POST the bean is checked again. If it is
                                // still unliked, the count goes up and isLike becomes 1; if
                                // another reply already set isLike to 1, a DELETE is sent for the
                                // same post instead.
                                if (finalHolder.thumbUpIcon.getTag() == item) finalHolder.thumbUpIcon.setBackgroundResource(R.drawable.thumbsuped);
                                if (dataList.get(position).getIsLike() == 0) {
                                    // likeNum is a string parsed with new Integer, so a
                                    // non-numeric value throws NumberFormatException. For "7" the
                                    // label becomes "8" and the bean stores "8"; the label changes
                                    // only while the row shows this bean.
                                    if (finalHolder.thumbUpIcon.getTag() == item) finalHolder.thumbUpNum.setText((new Integer(item.getLikeNum()) + 1) + "");
                                    item.setLikeNum((new Integer(item.getLikeNum()) + 1) + "");
                                    item.setIsLike(1);
                                    // item was read from this index at bind time, so this set
                                    // stores the same object again; the changes made to it above
                                    // are what later binds see.
                                    dataList.set(position,item);
                                }else {
                                    RequestParams params = NetworkUtils.createRequestParams(activity);
                                    params.addBodyParameter("id", specialId);
                                    String deleteLike = ApiUrls.apiV1Url + "posts/" + specialId + "/like?ver=" + ApiUrls.platformTag;
                                    // The nested DELETE builds its own RequestParams the same way
                                    // as the POST, with the id in the body.
                                    httpUtils.send(HttpRequest.HttpMethod.DELETE, deleteLike, params, new RequestCallBack<String>() {

                                        @Override
                                        public void onFailure(HttpException arg0, String arg1) {
                                            // An HTTP 401 on the DELETE opens the login screen;
                                            // the icon is then restored to liked if the row still
                                            // shows this bean.
                                            if (arg0.getExceptionCode() == 401) {
                                                Intent intent = new Intent(activity, LoginActivity.class);
                                                activity.startActivity(intent);
                                            }
                                            LogUtils2.log("qqb", "看看执行了什么2-----取消"+arg0.toString());
                                            if (finalHolder.thumbUpIcon.getTag() == item) finalHolder.thumbUpIcon.setBackgroundResource(R.drawable.thumbsuped);
                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<String> arg0) {
                                            // A successful DELETE moves the icon to outline and
                                            // lowers the count by one, for example "8" to "7",
                                            // then stores isLike 0 on the bean.
                                            if (finalHolder.thumbUpIcon.getTag() == item) finalHolder.thumbUpIcon.setBackgroundResource(R.drawable.thumbsup);
                                            if (finalHolder.thumbUpIcon.getTag() == item) finalHolder.thumbUpNum.setText((new Integer(item.getLikeNum()) - 1) + "");
                                            item.setLikeNum((new Integer(item.getLikeNum()) - 1) + "");
                                            item.setIsLike(0);
                                            dataList.set(position,item);

                                        }
                                    });

                                }
                            }
                        });



                    }else {
                        // The unlike path reads logintype again and opens login unless it is still
                        // "1".
                        type = (String) PreferencesUtils.getValue(activity, "logintype", "-1");
                        if (!"1".equals(type)) {
                            startLoginActivity();
                        } else {
                            RequestParams params = NetworkUtils.createRequestParams(activity);
                            params.addBodyParameter("id", specialId);
                            String deleteLike = ApiUrls.apiV1Url + "posts/" + specialId + "/like?ver=" + ApiUrls.platformTag;
                            // The DELETE goes to the same like URL; on failure the filled icon is
                            // put back if the row still shows this bean.
                            httpUtils.send(HttpRequest.HttpMethod.DELETE, deleteLike, params, new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    LogUtils2.log("qqb", "看看执行了什么2-----取消点赞失败"+arg0.toString());
                                    LogUtils2.log("qqb", "看看执行了什么mmm-----" + arg0.toString());
                                    if (finalHolder.thumbUpIcon.getTag() == item) finalHolder.thumbUpIcon.setBackgroundResource(R.drawable.thumbsuped);
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    // A successful DELETE lowers the count only if the bean is
                                    // still liked. If it was already reset to 0, a POST is sent
                                    // for the post, and that reply raises the count itself.
                                    if (dataList.get(position).getIsLike() == 1) {
                                        if (finalHolder.thumbUpIcon.getTag() == item) {
                                            finalHolder.thumbUpIcon.setBackgroundResource(R.drawable.thumbsup);
                                            // The icon and the count label change together inside
                                            // the tag check, while the bean itself is updated
                                            // whichever bean the row now shows.
                                            finalHolder.thumbUpNum.setText((new Integer(item.getLikeNum()) - 1) + "");
                                        }
                                        item.setLikeNum((new Integer(item.getLikeNum()) - 1) + "");
                                        item.setIsLike(0);

                                        dataList.set(position,item);
                                    } else {
                                        RequestParams params = NetworkUtils.createRequestParams(activity);
                                        params.addBodyParameter("id", specialId);
                                        String findThumsup = ApiUrls.apiV1Url + "posts/" + specialId + "/like?ver=" + ApiUrls.platformTag;

                                        // This POST uses a URL built the same way; a successful
                                        // reply sets the filled icon before checking the bean.
                                        httpUtils.send(HttpRequest.HttpMethod.POST, findThumsup, params, new RequestCallBack<String>() {


                                            @Override
                                            public void onFailure(HttpException arg0, String arg1) {
                                                // A 401 on this POST opens the login screen, then
                                                // the outline icon is restored and a failure toast
                                                // shown.
                                                if (arg0.getExceptionCode() == 401) {
                                                    Intent intent = new Intent(activity, LoginActivity.class);
                                                    activity.startActivity(intent);
                                                }
                                                LogUtils2.log("qqb", "看看执行了什么1-----点赞失败"+arg0.toString());
                                                if (finalHolder.thumbUpIcon.getTag() == item) finalHolder.thumbUpIcon.setBackgroundResource(R.drawable.thumbsup);
                                                ToastUtil.showShortToast(activity, "点赞失败");
                                            }
                                            @Override
                                            public void onSuccess(ResponseInfo<String> arg0) {
                                                if (finalHolder.thumbUpIcon.getTag() == item) finalHolder.thumbUpIcon.setBackgroundResource(R.drawable.thumbsuped);
                                                // The count rises only if the bean is still unliked,
                                                // so a reply arriving after isLike already became 1
                                                // changes the icon but not the number.
                                                if (dataList.get(position).getIsLike() == 0) {

                                                    if (finalHolder.thumbUpIcon.getTag() == item) finalHolder.thumbUpNum.setText((new Integer(item.getLikeNum()) + 1) + "");
                                                    item.setLikeNum((new Integer(item.getLikeNum()) + 1) + "");
                                                    item.setIsLike(1);

                                                    dataList.set(position,item);
                                                    LogUtils2.log("qqb", "看看执行了什么1-----点赞成功");

                                                }
                                            }

                                        });
                                    }
                                }
                            });

                        }
                    }

                }
            }
        });

        if (item != null) {

            // getImagelist must not return null, as size() is called unchecked; the first URL is
            // loaded here and again by the one-image branch below.
            if (item.getImagelist().size() > 0) {
                holder.contentImage.setVisibility(View.VISIBLE);
                imageLoader.displayImage((String) item.getImagelist().get(0), holder.contentImage, ImageConfigs.createDisplayOptions(0));
            } else {
                holder.contentImage.setVisibility(View.GONE);
            }

            // Column count by image count: 1 image gives 1 column, 2 and 4 give 2 (a 2x2 block for
            // four), and 3, 6 or any other count give 3, so five images lay out as 3 and 2. A new
            // SceneGridAdapter is set on every bind, even for rows that end up hiding the grid.
            if (holder.imageGrid != null) {
                List<String> list = item.getImagelist();
                if (list != null) {
                    if (list.size() == 1) {
                        holder.imageGrid.setNumColumns(1);
                    }else if (list.size() == 2) {
                        holder.imageGrid.setNumColumns(2);
                    }else if (list.size() == 3) {
                        holder.imageGrid.setNumColumns(3);
                    }else if (list.size() == 4) {
                        holder.imageGrid.setNumColumns(2);
                    }else if (list.size() == 6) {
                        holder.imageGrid.setNumColumns(3);
                    }else {
                        holder.imageGrid.setNumColumns(3);
                    }
                }
                SceneGridAdapter gridAdapter=new SceneGridAdapter(activity,list);
                holder.imageGrid.setAdapter(gridAdapter);
            }

            // Final visibility by image count: none hides the single image, its container and the
            // grid; one shows the container and single image and hides the grid; two or more show
            // only the grid. These settings come after the earlier ones, so they decide what is
            // shown.
            if (item.getImagelist().size()<=0){
                LogUtils2.log("qqb", "9999长度哦1111");
                holder.contentImage.setVisibility(View.GONE);
                holder.imageContainer.setVisibility(View.GONE);
                holder.imageGrid.setVisibility(View.GONE);
            }else if (item.getImagelist().size()==1){
                holder.imageGrid.setVisibility(View.GONE);
                holder.imageContainer.setVisibility(View.VISIBLE);
                WindowManager wm = (WindowManager) activity
                        .getSystemService(Context.WINDOW_SERVICE);

                holder.contentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.contentImage.setVisibility(View.VISIBLE);
                // The URL becomes the view's tag, so the non-empty check passes whenever the first
                // URL is a non-empty string.
                holder.contentImage.setTag(item.getImagelist().get(0));
                if (holder.contentImage.getTag() != null
                        && holder.contentImage.getTag().toString().length() > 0) {
                    // Two displayImage calls target the same view: first the URL with a resize
                    // suffix appended, then the plain URL, so the plain URL is requested last.
                    imageLoader.displayImage((String) item.getImagelist().get(0)+ "?imageView2/1/w/200/h/200",holder.contentImage,
                            ImageConfigs.createDisplayOptions(0));
                    imageLoader.displayImage((String) item.getImagelist().get(0),holder.contentImage,
                            ImageConfigs.createDisplayOptions(0));


                }
            }else {
                holder.imageGrid.setVisibility(View.VISIBLE);
                holder.contentImage.setVisibility(View.GONE);
                holder.imageContainer.setVisibility(View.GONE);
            }


            // The avatar uses display-option set 2, while post images use set 0.
            imageLoader.displayImage(item.getHeadimg(), holder.userIcon, ImageConfigs.createDisplayOptions(2));
            holder.username.setText(item.getNickname());
            // The time is formatted relative to the moment of binding, so the label does not
            // change until the row is bound again.
            holder.timeText.setText(DateUtils.getInstance().formatRelativeTime(item.getTime()));
            holder.contentText.setText(item.getContent());

            commenNum = item.getCommenNum();
            likeNum = item.getLikeNum();

            // Counts are shown as the strings the bean holds, without parsing.
            holder.thumbUpNum.setText(item.getLikeNum());
            holder.commentNum.setText(item.getCommenNum());

            // Only sex "1" picks the male icon; every other value, such as "0" or "2", picks the
            // female one.
            if (item.getSex().equals("1")) {
                holder.genderIcon.setImageResource(R.drawable.update_male);
            } else {
                holder.genderIcon.setImageResource(R.drawable.update_female);
            }

            // 绑定评论的数据
            List<SceneCommentBean> listComment = item.getListComment();
            LogUtils2.log("qqb","集合评论长度0"+listComment.toString());
            if (listComment != null) {
                LogUtils2.log("qqb","集合评论长度1");
                LogUtils2.log("qqb","集合评论长度a");
                // The loop body never uses i: each pass picks its branch from the list size alone,
                // so one, two or three comments are bound the same way on every pass.
                if (listComment.size() > 0) {

                    for (int i=0;i<listComment.size();i++){
                        LogUtils2.log("qqb","集合评论长度b");
                        LogUtils2.log("qqb","集合评论长度c");
                        LogUtils2.log("qqb","集合评论长度2");
                        if (listComment.size()==1){
                            holder.commentOneText.setVisibility(View.VISIBLE);
                            holder.commentTwoText.setVisibility(View.GONE);
                            holder.commentThreeText.setVisibility(View.GONE);
                            bindFirstComment(holder, item, listComment);
                        }
                        if (listComment.size()==2){
                            holder.commentOneText.setVisibility(View.VISIBLE);
                            holder.commentTwoText.setVisibility(View.VISIBLE);
                            holder.commentThreeText.setVisibility(View.GONE);
                            bindFirstComment(holder, item, listComment);
                            bindSecondComment(holder,item,listComment);
                        }
                        if (listComment.size()==3){
                            holder.commentOneText.setVisibility(View.VISIBLE);
                            holder.commentTwoText.setVisibility(View.VISIBLE);
                            holder.commentThreeText.setVisibility(View.VISIBLE);
                            bindFirstComment(holder, item, listComment);
                            bindSecondComment(holder,item,listComment);
                            bindThirdComment(holder,item,listComment);
                        }

                    }

                } else {
                    // An empty or null comment list hides all three span rows.
                    holder.commentOneText.setVisibility(View.GONE);
                    holder.commentTwoText.setVisibility(View.GONE);
                    holder.commentThreeText.setVisibility(View.GONE);
                }

            } else {
                LogUtils2.log("qqb","集合评论长度4");
                holder.commentOneText.setVisibility(View.GONE);
                holder.commentTwoText.setVisibility(View.GONE);
                holder.commentThreeText.setVisibility(View.GONE);
            }
            // A second pass over the same comments drives the plain TextView rows and their
            // layouts. All three layouts are shown whenever there is at least one comment, and
            // each length branch below narrows that.
            int length = listComment.size();
            LogUtils2.log("qqb","打印评论的个数---" + listComment.size());
            if (length < 1) {
                holder.contentOneLayout.setVisibility(View.GONE);
                holder.contentTwoLayout.setVisibility(View.GONE);
                holder.contentThreeLayout.setVisibility(View.GONE);
            }else {
                holder.contentOneLayout.setVisibility(View.VISIBLE);
                holder.contentTwoLayout.setVisibility(View.VISIBLE);
                holder.contentThreeLayout.setVisibility(View.VISIBLE);
            }
            // With one comment, the username slot shows replyUserName and is hidden along with its
            // divider when there is none. commentOne shows the commenter's contentNickName, and
            // the content gets a " : " prefix, so "nice" shows as " : nice".
            if (length == 1) {
                if (listComment.get(0).getReplyUserName() != null) {
                    holder.commentOneUsername.setVisibility(View.VISIBLE);
                    holder.commentOneDivider.setVisibility(View.VISIBLE);
                    holder.commentOneUsername.setText(listComment.get(0).getReplyUserName());
                } else {
                    holder.commentOneUsername.setVisibility(View.GONE);
                    holder.commentOneDivider.setVisibility(View.GONE);

                }
                holder.commentOne.setVisibility(View.VISIBLE);
                holder.commentOneContent.setVisibility(View.VISIBLE);
                holder.commentOne.setText(listComment.get(0).getContentNickName());
                holder.commentOneContent.setText(" : " + listComment.get(0).getCommentContent());

                LogUtils2.log("qqb","打印评论的个数2");
                holder.contentOneLayout.setVisibility(View.VISIBLE);
                holder.commentTwo.setVisibility(View.GONE);
                holder.commentTwoContent.setVisibility(View.GONE);
                holder.commentThree.setVisibility(View.GONE);
                holder.commentThreeContent.setVisibility(View.GONE);
                holder.contentTwoLayout.setVisibility(View.GONE);
                holder.contentThreeLayout.setVisibility(View.GONE);


            } else if (length == 2) {

                // With two or three comments, each username slot shows contentNickName. The
                // divider appears only when both contentNickName and replyUserName exist, only the
                // name shows when just contentNickName exists, and both hide when it is null.
                // commentOne, commentTwo and commentThree then take replyUserName.
                if (listComment.get(0).getContentNickName() != null && listComment.get(0).getReplyUserName() !=null ) {
                    holder.commentOneUsername.setVisibility(View.VISIBLE);
                    holder.commentOneDivider.setVisibility(View.VISIBLE);
                    holder.commentOneUsername.setText(listComment.get(0).getContentNickName());
                } else if (listComment.get(0).getContentNickName() !=null){
                    holder.commentOneUsername.setVisibility(View.VISIBLE);
                    holder.commentOneDivider.setVisibility(View.GONE);
                    holder.commentOneUsername.setText(listComment.get(0).getContentNickName());
                } else{
                    holder.commentOneUsername.setVisibility(View.GONE);
                    holder.commentOneDivider.setVisibility(View.GONE);
                    }

                if (listComment.get(1).getContentNickName() != null  && listComment.get(1).getReplyUserName() != null) {
                    holder.commentTwoUsername.setVisibility(View.VISIBLE);
                    holder.commentTwoDivider.setVisibility(View.VISIBLE);
                    holder.commentTwoUsername.setText(listComment.get(1).getContentNickName());
                } else if(listComment.get(1).getContentNickName() != null){
                    holder.commentTwoUsername.setVisibility(View.VISIBLE);
                    holder.commentTwoDivider.setVisibility(View.GONE);
                    holder.commentTwoUsername.setText(listComment.get(1).getContentNickName());
                }else {
                    holder.commentTwoUsername.setVisibility(View.GONE);
                    holder.commentTwoDivider.setVisibility(View.GONE);
                }

                holder.commentOne.setVisibility(View.VISIBLE);
                holder.commentTwo.setVisibility(View.VISIBLE);
                holder.commentOneContent.setVisibility(View.VISIBLE);
                holder.commentTwoContent.setVisibility(View.VISIBLE);
                holder.commentOne.setText(listComment.get(0).getReplyUserName());
                holder.commentTwo.setText(listComment.get(1).getReplyUserName());

                holder.commentOneContent.setText(" : " + listComment.get(0).getCommentContent());
                holder.commentTwoContent.setText(" : " + listComment.get(1).getCommentContent());
                // Two comments hide the third row's views and layout, so a recycled row that
                // showed three does not keep its last line.
                holder.commentThree.setVisibility(View.GONE);
                holder.commentThreeContent.setVisibility(View.GONE);
                holder.contentOneLayout.setVisibility(View.VISIBLE);
                holder.contentTwoLayout.setVisibility(View.VISIBLE);
                holder.contentThreeLayout.setVisibility(View.GONE);
                LogUtils2.log("qqb","打印评论的个数2");

            } else if (length == 3) {

                if (listComment.get(0).getContentNickName() != null  && listComment.get(0).getReplyUserName() != null) {
                    holder.commentOneUsername.setVisibility(View.VISIBLE);
                    holder.commentOneDivider.setVisibility(View.VISIBLE);
                    holder.commentOneUsername.setText(listComment.get(0).getContentNickName());
                } else if(listComment.get(0).getContentNickName() != null){
                    holder.commentOneUsername.setVisibility(View.VISIBLE);
                    holder.commentOneDivider.setVisibility(View.GONE);
                    holder.commentOneUsername.setText(listComment.get(0).getContentNickName());
                }else {
                    holder.commentOneUsername.setVisibility(View.GONE);
                    holder.commentOneDivider.setVisibility(View.GONE);
                }

                if (listComment.get(1).getContentNickName() != null  && listComment.get(1).getReplyUserName() != null) {
                    holder.commentTwoUsername.setVisibility(View.VISIBLE);
                    holder.commentTwoDivider.setVisibility(View.VISIBLE);
                    LogUtils2.log("qqb","返回的长度aaa");
                    holder.commentTwoUsername.setText(listComment.get(1).getContentNickName());
                } else if(listComment.get(1).getContentNickName() != null){
                    LogUtils2.log("qqb","返回的长度bbb");
                    holder.commentTwoUsername.setVisibility(View.VISIBLE);
                    holder.commentTwoDivider.setVisibility(View.GONE);
                    holder.commentTwoUsername.setText(listComment.get(1).getContentNickName());
                }else {
                    LogUtils2.log("qqb","返回的长度ccc");
                    holder.commentTwoUsername.setVisibility(View.GONE);
                    holder.commentTwoDivider.setVisibility(View.GONE);
                }


                if (listComment.get(2).getContentNickName() != null  && listComment.get(2).getReplyUserName() != null) {
                    holder.commentThreeUsername.setVisibility(View.VISIBLE);
                    holder.commentThreeDivider.setVisibility(View.VISIBLE);
                    holder.commentThreeUsername.setText(listComment.get(2).getContentNickName());
                } else if(listComment.get(2).getContentNickName() != null){
                    holder.commentThreeUsername.setVisibility(View.VISIBLE);
                    holder.commentThreeDivider.setVisibility(View.GONE);
                    holder.commentThreeUsername.setText(listComment.get(2).getContentNickName());
                }else {
                    holder.commentThreeUsername.setVisibility(View.GONE);
                    holder.commentThreeDivider.setVisibility(View.GONE);
                }

                holder.commentOne.setVisibility(View.VISIBLE);
                holder.commentTwo.setVisibility(View.VISIBLE);
                holder.commentThree.setVisibility(View.VISIBLE);
                holder.commentOneContent.setVisibility(View.VISIBLE);
                holder.commentTwoContent.setVisibility(View.VISIBLE);
                holder.commentThreeContent.setVisibility(View.VISIBLE);
                holder.commentOne.setText(listComment.get(0).getReplyUserName());
                holder.commentTwo.setText(listComment.get(1).getReplyUserName());
                holder.commentThree.setText(listComment.get(2).getReplyUserName());

                holder.commentOneContent.setText(" : " + listComment.get(0).getCommentContent());
                holder.commentTwoContent.setText(" : " + listComment.get(1).getCommentContent());
                holder.commentThreeContent.setText(" : " + listComment.get(2).getCommentContent());
                holder.contentOneLayout.setVisibility(View.VISIBLE);
                holder.contentTwoLayout.setVisibility(View.VISIBLE);
                holder.contentThreeLayout.setVisibility(View.VISIBLE);
            } else {
                // Any other length, zero or above three, hides the name and content views; the
                // three layouts keep the visibility set above.
                holder.commentOne.setVisibility(View.GONE);
                holder.commentTwo.setVisibility(View.GONE);
                holder.commentThree.setVisibility(View.GONE);
                holder.commentOneContent.setVisibility(View.GONE);
                holder.commentTwoContent.setVisibility(View.GONE);
                holder.commentThreeContent.setVisibility(View.GONE);

            }

        }

        // The image URLs are copied element by element into a new list before being handed to
        // ShopDetailPopup with "detail_big" as its third argument, so the popup does not share the
        // bean's list object.
        List<String> list = new ArrayList<String>();

        for (int i = 0; i < item.getImagelist().size(); i++) {
            list.add(item.getImagelist().get(i));
        }
        // 图片弹出框
        new ShopDetailPopup(activity, null, "detail_big", list, "");

        // The switch has only a default branch, so every view given this listener opens the post
        // detail; only contentText gets it below.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    default:
                        /**
                         * 跳转到详情
                         */
                        Intent intent = new Intent(activity, PostsDetailActivity.class);
                        // Stores the tapped position in the static field
                        // SpecialTopicDetailActivity.currentPosition, which holds only the most
                        // recent tap from any row.
                        SpecialTopicDetailActivity.currentPosition = position;
                        // The null checks read the fields left by the last bound row, while the
                        // values sent are this row's own counts from item.
                        if (likeNum != null) {
                            intent.putExtra("thumbsupnum", item.getLikeNum());
                        }
                        if (commenNum != null) {
                            intent.putExtra("commentnum", item.getCommenNum());
                        }

                        // Fixed extras, "markid" with "1" and "goshow" with "2", accompany the
                        // post id taken from getSpecialId.
                        intent.putExtra("markid", "1");
                        if (item != null) {
                            intent.putExtra("id",item.getSpecialId());

                        }
                        intent.putExtra("goshow", "2");

                        activity.startActivity(intent);
                        break;
                }
            }

        };
        holder.contentText.setOnClickListener(listener);
        return convertView;
    }

    /**
     * Holds the child views found once per inflated row, so rebinding a recycled row needs no
     * lookups. The three TextViewFixTouchConsume fields take the span text, and the plain TextView
     * trios take the length-based layout.
     */
    class ViewHolder2 {
        private RelativeLayout mainLayout;
        ImageView contentImage;
        ImageView userIcon;
        TextView username;
        ImageView genderIcon;
        TextView locationText;
        TextView timeText;
        TextView contentText;
        ImageView thumbUpIcon;
        TextView thumbUpNum;
        TextView commentNum;
        TextView underLineText;
        TextView commentOne, commentTwo, commentThree;

        TextView commentOneUsername, commentTwoUsername, commentThreeUsername;
        TextView commentOneDivider, commentTwoDivider, commentThreeDivider;

        RelativeLayout contentOneLayout, contentTwoLayout, contentThreeLayout;
        TextView commentOneContent, commentTwoContent, commentThreeContent;
        ImageView underlineImage;
        LinearLayout commentLayout;
        SceneListViewGridView imageGrid;
        RelativeLayout imageContainer;
        TextViewFixTouchConsume commentOneText,commentTwoText,commentThreeText;
    }

    /**
     * 绑定第一条评论
     */
    private void bindFirstComment(ViewHolder2 holder, final SpecialTopicCommentBean  bean, final List<SceneCommentBean> listComment) {
        // Builds one line for the first comment: "nick : content" when it has no reply target, or
        // "nick 回复 reply : content" when it has one. Black, non-underlined ClickableSpans over the
        // names open the matching profile through the shared lastClickTime gate, and a grey span
        // with an empty handler colours the " 回复 " separator.
        SpannableString spannableString=null;
        // replyName alone picks the format. Exactly one of the two branches below runs, so
        // spannableString is always set by the end.
        String replyName = listComment.get(0).getReplyUserName();
        if (replyName==null){
            StringBuffer sb=new StringBuffer();
            // sceneNickname holds the comment content, and its length is subtracted to find where
            // the name ends. The content must therefore be non-null, while a null nickname is
            // appended by StringBuffer as the text "null".
            String sceneNickname = listComment.get(0).getCommentContent();
            sb.append (listComment.get(0).getContentNickName()).append(" : ").append(listComment.get(0).getCommentContent());

            // Nickname "Ann" and content "hi" give "Ann : hi", length 8; the span end is 8 - 2 - 2
            // = 4, so the span covers indices 0 to 3, the name and the space after it.
            final String str = sb.toString();
            spannableString = new SpannableString(str);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#000000"));    //设置字体颜色
                    ds.setUnderlineText(false);      //去掉下划线
                }

                @Override
                public void onClick(View v) {
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    if (currentTime - lastClickTime > clickIntervalMs) {
                        lastClickTime = currentTime;
                        com.pritalio.weizi.utils.ActivityFinisher.finishActivity(0);
                        Intent intent = new Intent(activity, UserMessageActivityInfo.class);
                        intent.putExtra("userId", listComment.get(0).getUserId());
                        activity.startActivity(intent);
                    }
                }
            }, 0, str.length() - sceneNickname.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        if (replyName != null) {
            StringBuffer sb=new StringBuffer();
            String sceneNickname = listComment.get(0).getCommentContent();
            // The separator " 回复 " is four characters and " : " is three, so the total length is
            // nick + 4 + reply + 3 + content.
            sb.append(listComment.get(0).getContentNickName()).append(" 回复 ").append(replyName).append (" : ").append(listComment.get(0).getCommentContent());

            final String str = sb.toString();
            LogUtils2.log("qqb","详情评论的长度大小"+str);
            spannableString = new SpannableString(str);
            // For "Ann", reply "Bo" and content "hi", the text is "Ann 回复 Bo : hi", length 14. The
            // first span ends at 14 - 2 - 6 - 2 = 4, covering "Ann " as in the no-reply case,
            // since the end always works out to nick length + 1.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#000000"));    //设置字体颜色
                    ds.setUnderlineText(false);      //去掉下划线
                }

                @Override
                public void onClick(View v) {
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    if (currentTime - lastClickTime > clickIntervalMs) {
                        lastClickTime = currentTime;
                        com.pritalio.weizi.utils.ActivityFinisher.finishActivity(0);
                        Intent intent = new Intent(activity, UserMessageActivityInfo.class);
                        intent.putExtra("userId", listComment.get(0).getUserId());
                        activity.startActivity(intent);
                    }
                }
            }, 0, str.length() - sceneNickname.length() - 6 - replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            LogUtils2.log("qqb","详情评论的长度大小str.length" +bean.getNickname().length()+"----------------"+(bean.getNickname().length()+4));
            // The grey span runs from nick length to nick length + 4, indices 3 to 7 in the
            // example, which is the " 回复 " separator; its onClick does nothing.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#979797"));    //设置字体颜色
                    ds.setUnderlineText(false);   //去掉下划线
                }
                @Override
                public void onClick(View widget) {

                }
            },listComment.get(0).getContentNickName().length(), listComment.get(0).getContentNickName().length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            /**
             * 添加字体颜色
             */
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#000000"));    //设置字体颜色
                    ds.setUnderlineText(false);   //去掉下划线
                }

                @Override
                public void onClick(View v) {
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    if (currentTime - lastClickTime > clickIntervalMs) {
                        lastClickTime = currentTime;
                        com.pritalio.weizi.utils.ActivityFinisher.finishActivity(0);
                        Intent intent = new Intent(activity, UserMessageActivityInfo.class);
                        // The reply span runs from nick length + 4 for the reply name's length,
                        // indices 7 to 9 ("Bo") in the example, and opens the profile of
                        // getReplyUserId rather than getUserId.
                        intent.putExtra("userId", listComment.get(0).getReplyUserId());
                        activity.startActivity(intent);
                    }
                }
            }, listComment.get(0).getContentNickName().length()+4, listComment.get(0).getContentNickName().length()+4+replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        // The text is set only when a spannable was built. ClickableSpans react to taps only
        // through the movement method, which is set right after the text.
        if(spannableString!=null){
            holder.commentOneText.setText(spannableString);
            holder.commentOneText.setMovementMethod(TextViewFixTouchConsume.LinkTouchMovement.getInstance());
        }
    }
    /**
     * 绑定第二条评论
     */
    private void bindSecondComment(ViewHolder2 holder, final SpecialTopicCommentBean  bean, final List<SceneCommentBean> listComment) {
        // Same construction as for the first comment, for the element at index 1 and written into
        // commentTwoText, so listComment must hold at least two elements.
        SpannableString spannableString=null;
        String replyName = listComment.get(1).getReplyUserName();
        if (replyName==null){
            StringBuffer sb=new StringBuffer();
            String sceneNickname = listComment.get(1).getCommentContent();
            sb.append (listComment.get(1).getContentNickName()).append(" : ").append(listComment.get(1).getCommentContent());

            // Nickname "Li" and content "ok" give "Li : ok", length 7, so the span ends at 7 - 2 -
            // 2 = 3 and covers "Li ".
            final String str = sb.toString();
            spannableString = new SpannableString(str);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#000000"));    //设置字体颜色
                    ds.setUnderlineText(false);      //去掉下划线
                }

                @Override
                public void onClick(View v) {
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    if (currentTime - lastClickTime > clickIntervalMs) {
                        lastClickTime = currentTime;
                        com.pritalio.weizi.utils.ActivityFinisher.finishActivity(0);
                        Intent intent = new Intent(activity, UserMessageActivityInfo.class);
                        intent.putExtra("userId", listComment.get(1).getUserId());
                        activity.startActivity(intent);
                    }
                }
            }, 0, str.length() - sceneNickname.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        if (replyName != null) {
            StringBuffer sb=new StringBuffer();
            String sceneNickname = listComment.get(1).getCommentContent();
            sb.append(listComment.get(1).getContentNickName()).append(" 回复 ").append(replyName).append (" : ").append(listComment.get(1).getCommentContent());

            final String str = sb.toString();
            LogUtils2.log("qqb","详情评论的长度大小"+str);
            spannableString = new SpannableString(str);
            // For "Li", reply "Zoe" and content "ok", the text is "Li 回复 Zoe : ok", length 14, so
            // the name span ends at 14 - 2 - 6 - 3 = 3, again covering "Li ".
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#000000"));    //设置字体颜色
                    ds.setUnderlineText(false);   //去掉下划线
                }

                @Override
                public void onClick(View v) {
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    if (currentTime - lastClickTime > clickIntervalMs) {
                        lastClickTime = currentTime;
                        com.pritalio.weizi.utils.ActivityFinisher.finishActivity(0);
                        Intent intent = new Intent(activity, UserMessageActivityInfo.class);
                        intent.putExtra("userId", listComment.get(1).getUserId());
                        activity.startActivity(intent);
                    }
                }
            }, 0, str.length() - sceneNickname.length() - 6 - replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            LogUtils2.log("qqb","详情评论的长度大小str.length" +bean.getNickname().length()+"----------------"+(bean.getNickname().length()+4));
            // In that example the grey span covers indices 2 to 6, the separator, and the reply
            // span that follows covers indices 6 to 9, "Zoe".
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#979797"));    //设置字体颜色
                    ds.setUnderlineText(false);   //去掉下划线
                }
                @Override
                public void onClick(View widget) {

                }
            },listComment.get(1).getContentNickName().length(), listComment.get(1).getContentNickName().length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            /**
             * 添加字体颜色
             */
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#000000"));    //设置字体颜色
                    ds.setUnderlineText(false);   //去掉下划线
                }

                @Override
                public void onClick(View v) {
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    if (currentTime - lastClickTime > clickIntervalMs) {
                        lastClickTime = currentTime;
                        com.pritalio.weizi.utils.ActivityFinisher.finishActivity(0);
                        Intent intent = new Intent(activity, UserMessageActivityInfo.class);
                        // The reply span opens the profile of the reply target's id, not the
                        // commenter's.
                        intent.putExtra("userId", listComment.get(1).getReplyUserId());
                        activity.startActivity(intent);
                    }
                }
            }, listComment.get(1).getContentNickName().length()+4, listComment.get(1).getContentNickName().length()+4+replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        // commentTwoText receives the text only when a spannable exists, and its movement method
        // makes the spans clickable.
        if(spannableString!=null){
            holder.commentTwoText.setText(spannableString);
            holder.commentTwoText.setMovementMethod(TextViewFixTouchConsume.LinkTouchMovement.getInstance());
        }
    }
    /**
     * 绑定第三条评论
     */
    private void bindThirdComment(ViewHolder2 holder, final SpecialTopicCommentBean  bean, final List<SceneCommentBean> listComment) {
        // Same construction for the element at index 2, written into commentThreeText; getView
        // calls this only when the comment list has exactly three elements.
        SpannableString spannableString=null;
        String replyName = listComment.get(2).getReplyUserName();
        if (replyName==null){
            StringBuffer sb=new StringBuffer();
            String sceneNickname = listComment.get(2).getCommentContent();
            sb.append (listComment.get(2).getContentNickName()).append(" : ").append(listComment.get(2).getCommentContent());

            // Nickname "Mei" and content "good" give "Mei : good", length 10, so the span ends at
            // 10 - 4 - 2 = 4 and covers "Mei ".
            final String str = sb.toString();
            spannableString = new SpannableString(str);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#000000"));    //设置字体颜色
                    ds.setUnderlineText(false);      //去掉下划线
                }

                @Override
                public void onClick(View v) {
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    if (currentTime - lastClickTime > clickIntervalMs) {
                        lastClickTime = currentTime;
                        com.pritalio.weizi.utils.ActivityFinisher.finishActivity(0);
                        Intent intent = new Intent(activity, UserMessageActivityInfo.class);
                        intent.putExtra("userId", listComment.get(2).getUserId());
                        activity.startActivity(intent);
                    }
                }
            }, 0, str.length() - sceneNickname.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        if (replyName != null) {
            StringBuffer sb=new StringBuffer();
            String sceneNickname = listComment.get(2).getCommentContent();
            sb.append(listComment.get(2).getContentNickName()).append(" 回复 ").append(replyName).append (" : ").append(listComment.get(2).getCommentContent());

            final String str = sb.toString();
            LogUtils2.log("qqb","详情评论的长度大小"+str);
            spannableString = new SpannableString(str);
            // For "Mei", reply "Al" and content "good", the text is "Mei 回复 Al : good", length 16,
            // so the name span ends at 16 - 4 - 6 - 2 = 4.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#000000"));    //设置字体颜色
                    ds.setUnderlineText(false);   //去掉下划线
                }

                @Override
                public void onClick(View v) {
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    if (currentTime - lastClickTime > clickIntervalMs) {
                        lastClickTime = currentTime;
                        com.pritalio.weizi.utils.ActivityFinisher.finishActivity(0);
                        Intent intent = new Intent(activity, UserMessageActivityInfo.class);
                        intent.putExtra("userId", listComment.get(2).getUserId());
                        activity.startActivity(intent);
                    }
                }
            }, 0, str.length() - sceneNickname.length() - 6 - replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            LogUtils2.log("qqb","详情评论的长度大小str.length" +bean.getNickname().length()+"----------------"+(bean.getNickname().length()+4));
            // In that example the grey separator span covers indices 3 to 7, and the reply-name
            // span after it covers indices 7 to 9, "Al".
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#979797"));    //设置字体颜色
                    ds.setUnderlineText(false);   //去掉下划线
                }
                @Override
                public void onClick(View widget) {

                }
            },listComment.get(2).getContentNickName().length(), listComment.get(2).getContentNickName().length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            /**
             * 添加字体颜色
             */
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#000000"));    //设置字体颜色
                    ds.setUnderlineText(false);   //去掉下划线
                }

                @Override
                public void onClick(View v) {
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    if (currentTime - lastClickTime > clickIntervalMs) {
                        lastClickTime = currentTime;
                        com.pritalio.weizi.utils.ActivityFinisher.finishActivity(0);
                        Intent intent = new Intent(activity, UserMessageActivityInfo.class);
                        // This span opens the reply target's profile, so both names on the third
                        // line lead to different users.
                        intent.putExtra("userId", listComment.get(2).getReplyUserId());
                        activity.startActivity(intent);
                    }
                }
            }, listComment.get(2).getContentNickName().length()+4, listComment.get(2).getContentNickName().length()+4+replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        // commentThreeText receives the text only when a spannable exists, and its movement method
        // makes the spans clickable.
        if(spannableString!=null){
            holder.commentThreeText.setText(spannableString);
            holder.commentThreeText.setMovementMethod(TextViewFixTouchConsume.LinkTouchMovement.getInstance());
        }
    }

    /**
     * Fills the given array with one new ImageView per image URL of the bean. The array must have
     * at least as many slots as there are images, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private void addImageViews(ViewHolder2 holder, SpecialTopicCommentBean bean, ImageView[] imageViews) {
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width and height are read only to be logged; the sizes below are fixed values.
        int kuan = dm.widthPixels;
        int gao = dm.heightPixels;
        LogUtils2.log("qqb", "kuan  " + kuan);
        LogUtils2.log("qqb", "gao    " + gao);

        for (int i = 0; i < bean.getImagelist().size(); i++) {

            imageViews[i] = new ImageView(activity);
            // Ids are 2000 plus the index, so the third image gets 2002 and each view has a
            // distinct id.
            imageViews[i].setId(2000 + i);
            imageLoader.displayImage((String) bean.getImagelist().get(i), imageViews[i],
                    ImageConfigs.createDisplayOptions(1));
            imageViews[i].setPadding(0, 0, 10, 0);
            imageViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each view asks for 300 by 300 with weight 1, a 10-pixel right margin and 10-pixel
            // right padding. AutoUtils.auto runs after the params are set, so it works on these
            // values.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    300, 300);
            params.weight = 1;
            params.setMargins(0, 0, 10, 0);
            imageViews[i].setLayoutParams(params);
            AutoUtils.auto(imageViews[i]);
        }
    }
    /**
     * Opens the login screen without finishing the current activity; both like paths call it when
     * logintype is not "1".
     */
    private void startLoginActivity(){
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }
}
