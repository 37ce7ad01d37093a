/*
 * Fills recycled list rows with post data: each row shows a post's text, first image, tag, and its
 * author's avatar, name, badge, sex icon and counts. getView inflates a row only when no recycled
 * view is passed in, caches the row's child views in a holder stored as the view's tag, and then
 * rebinds every shown field from the post at that position. Images load asynchronously through the
 * shared ImageLoader singleton. Each field that is set in one branch is also reset in the other,
 * so a reused row never keeps the previous post's values.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.model.UserMessageBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.PostListActivity;
import com.pritalio.weizi.bean.PostListBean;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.view.CircleImageView;
import com.pritalio.weizi.view.RotateTextView;
import com.pritalio.weizi.view.RotateTextView2;

import java.util.ArrayList;

/**
 * 所有帖子列表数据适配器
 */
public class PostListAdapter extends BaseAdapter {
    /**
     * Used only as the context for inflating row layouts.
     */
    private Activity activity;
    /**
     * Holds the caller's list by reference, so later changes to that list are what getCount and
     * getView read.
     */
    private ArrayList<PostListBean> posts;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public PostListAdapter(PostListActivity postListActivity,
                           ArrayList<PostListBean> posts) {
        this.posts = posts;
        this.activity = postListActivity;
        // Display options for the post image, built once with argument 0; the avatar uses a
        // separate set built with argument 2 on each bind.
        options = ImageConfigs.createDisplayOptions(0);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int arg0) {
        return posts.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The id is just the position, so an id names a different post once the list is reordered.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder = null;
        if (convertView == null) {
            // Passing parent with false gives the row the parent's layout params without attaching
            // it; the list view adds the row itself.
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.mine_fragment_collection_declear_item, parent, false);
            viewHolder = new ViewHolder2();

            viewHolder.username = (TextView) convertView.findViewById(R.id.scene_item_username);
            viewHolder.likeCount = (TextView) convertView.findViewById(R.id.tv_likeNumber);
            viewHolder.commentCount = (TextView) convertView.findViewById(R.id.tv_commentnum);
            viewHolder.sexIcon = (ImageView) convertView.findViewById(R.id.iv_sex);
            viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.ic_icon);
            viewHolder.backImage = (ImageView) convertView.findViewById(R.id.iv_back);
            viewHolder.authIcon = (ImageView) convertView.findViewById(R.id.iv_isauth);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tagBg = (RotateTextView) convertView.findViewById(R.id.tv_tag_bg);
            viewHolder.tagName = (RotateTextView2) convertView.findViewById(R.id.tv_tag_name);
            viewHolder.subjectLayout = (RelativeLayout) convertView.findViewById(R.id.rl_subject);
            viewHolder.specialPostsNum = (TextView) convertView.findViewById(R.id.tv_special_posts_num);
            viewHolder.specialImage = (ImageView) convertView.findViewById(R.id.iv_special_img);

            // Storing the holder as the tag lets a recycled view skip all the findViewById lookups
            // above.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        PostListBean post = posts.get(position);

        viewHolder.content.setText(post.getContent());

        UserMessageBean userMessageBean = post.getUserMessageBean();

        ArrayList<String> images = post.getImageList();
        // When the post has no images, backImage is cleared, so a recycled row does not keep the
        // previous post's picture.
        if (images != null && images.size() > 0) {
            String imageUriPost = images.get(0);// 只取第一张图片
            imageLoader.displayImage(imageUriPost, viewHolder.backImage, options);
        } else {
            // Cancelling first stops a slower earlier request for this reused view from drawing an
            // old image after it is cleared.
            imageLoader.cancelDisplayTask(viewHolder.backImage);
            viewHolder.backImage.setImageDrawable(null);
        }
        // With a tag id, the tag name is drawn white, size 10, rotated 315 degrees over the
        // visible tag background; without one, the background is hidden and the text cleared.
        if (!TextUtils.isEmpty(post.getTagid())) {
            viewHolder.tagBg.setVisibility(View.VISIBLE);
            PostListBean.Tag tag = post.getTag();
            viewHolder.tagName.setDegrees(315);
            viewHolder.tagName.setTextSize(10);
            viewHolder.tagName.setTextColor(Color.WHITE);
            viewHolder.tagName.setText(tag.getName());
        } else {
            viewHolder.tagBg.setVisibility(View.GONE);
            viewHolder.tagName.setText("");
        }
        // Badge choice: isauth "1" with authtype "1" shows the student badge, with "2" the normal
        // badge; any other pair, including null values, shows the disabled badge, since equals on
        // a literal never throws on null.
        String isauth = userMessageBean.getIsauth();
        String authtype = userMessageBean.getAuthtype();
        if("1".equals(isauth)){
            if("1".equals(authtype)){
                viewHolder.authIcon.setImageResource(R.drawable.vip_enabled_student);
            }else if("2".equals(authtype)){
                viewHolder.authIcon.setImageResource(R.drawable.vip_enabled_normal);
            }else{
                viewHolder.authIcon.setImageResource(R.drawable.vip_disabled);
            }
        }else{
            viewHolder.authIcon.setImageResource(R.drawable.vip_disabled);
        }
        String headimg = userMessageBean.getHeadimg();
        // The avatar request is issued on every bind, so a reused row's avatar view is pointed at
        // the new author's image.
        imageLoader.displayImage(headimg, viewHolder.avatar,
                ImageConfigs.createDisplayOptions(2));
        viewHolder.username.setText(userMessageBean.getNickname());

        // TextUtils.isEmpty is true for both null and "", so a missing count shows as "0" rather
        // than blank or the previous row's number.
        if (!TextUtils.isEmpty(post.getLikenum())) {
            viewHolder.likeCount.setText(post.getLikenum());
        } else {
            viewHolder.likeCount.setText("0");
        }
        if (!TextUtils.isEmpty(post.getCommentnum())) {
            viewHolder.commentCount.setText(post.getCommentnum());
        } else {
            viewHolder.commentCount.setText("0");
        }
        // Only "1" selects the male icon; any other value, null included, falls to the female
        // icon, set as a background rather than an image.
        String sex=userMessageBean.getSex();
        if("1".equals(sex))
            viewHolder.sexIcon.setBackgroundResource(R.drawable.male);
            else
                viewHolder.sexIcon.setBackgroundResource(R.drawable.female);
        return convertView;
    }

    /**
     * One holder is created per inflated row and reused for every post that row later shows.
     */
    class ViewHolder2 {
        TextView username;
        TextView likeCount;
        TextView commentCount;
        ImageView sexIcon;
        CircleImageView avatar;
        ImageView backImage;
        ImageView authIcon;
        TextView title;
        TextView content;
        RotateTextView tagBg;
        RotateTextView2 tagName;
        RelativeLayout subjectLayout;
        TextView specialPostsNum;
        ImageView specialImage;
    }
}
