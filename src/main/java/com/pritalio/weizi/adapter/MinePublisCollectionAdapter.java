/*
 * Binds MinePublisCollectionBean posts directly to card rows showing the content, like and comment
 * counts, an optional rotated tag ribbon, the first post image and the author's avatar, name, sex
 * and auth badge. getView inflates a row once, keeps its child views in a CollectionViewHolder
 * stored as the view tag, and on each call sets every bound field from the bean at that position.
 * Each image is loaded asynchronously through the shared ImageLoader instance.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.hyphenate.easeui.model.UserMessageBean;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.MinePublisCollectionBean;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.view.CircleImageView;
import com.pritalio.weizi.view.RotateTextView;
import com.pritalio.weizi.view.RotateTextView2;

import java.util.ArrayList;

/**我的发布--卡片列表适配器*/

public class MinePublisCollectionAdapter extends BaseAdapter {


    private Activity activity;
    /**
     * Kept by reference from the constructor, so getCount and getItem read the caller's list
     * directly.
     */
    private ArrayList<MinePublisCollectionBean> items;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;

    public MinePublisCollectionAdapter(Activity activity, ArrayList<MinePublisCollectionBean> items) {
        this.activity = activity;
        this.items = items;
        // Background image options are built once here, while the avatar options are created on
        // every bind.
        displayOptions = ImageConfigs.createDisplayOptions(0);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions and do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectionViewHolder viewHolder;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false keeps the root layout
            // parameters from the XML, while the ListView still does the attaching itself.
            convertView = LayoutInflater.from(activity).inflate(R.layout.mine_fragment_collection_declear_item, parent,false);
            viewHolder = new CollectionViewHolder();

            viewHolder.ivSex  = (ImageView) convertView.findViewById(R.id.iv_sex);
            viewHolder.tvUsername = (TextView) convertView.findViewById(R.id.scene_item_username);
            viewHolder.tvLikeNumber = (TextView) convertView.findViewById(R.id.tv_likeNumber);
            viewHolder.tvCommentNum = (TextView) convertView.findViewById(R.id.tv_commentnum);
            viewHolder.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
            viewHolder.ivAvatar = (CircleImageView) convertView.findViewById(R.id.ic_icon);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.ivBack = (ImageView) convertView.findViewById(R.id.iv_back);
            viewHolder.ivAuth = (ImageView) convertView.findViewById(R.id.iv_isauth);
            viewHolder.tvTagBg = (RotateTextView) convertView.findViewById(R.id.tv_tag_bg);
            viewHolder.tvTagName = (RotateTextView2) convertView.findViewById(R.id.tv_tag_name);


            // The holder in the tag lets a recycled view skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CollectionViewHolder) convertView.getTag();
        }
        MinePublisCollectionBean minePublisCollectionBean = items.get(position);
        // The tag and avatar are set for every row, so recycled rows do not keep old values.
        String tagid = minePublisCollectionBean.getTagid();
        // TextUtils.isEmpty treats null and "" alike, so either one hides the ribbon background
        // and blanks the name.
        if (!TextUtils.isEmpty(tagid)) {
            //设置标签
            MinePublisCollectionBean.Tag tag = minePublisCollectionBean.getTag();
            viewHolder.tvTagBg.setVisibility(View.VISIBLE);
            // The name is rotated by 315 through setDegrees, given size 10 and drawn in opaque
            // white (0xffffffff) so it sits on the rotated background view.
            viewHolder.tvTagName.setDegrees(315);
            viewHolder.tvTagName.setTextSize(10);
            viewHolder.tvTagName.setTextColor(0xffffffff);
            viewHolder.tvTagName.setText(tag.getName());

        } else {
            viewHolder.tvTagBg.setVisibility(View.GONE);
            viewHolder.tvTagName.setText("");
        }
        viewHolder.tvContent.setText(minePublisCollectionBean.getContent());
        viewHolder.tvCommentNum.setText(minePublisCollectionBean.getCommentnum());
        viewHolder.tvLikeNumber.setText(minePublisCollectionBean.getLikenum());


        UserMessageBean userMessageBean = minePublisCollectionBean.getUserMessageBean();
        // A null sex, like any value other than "2", shows the male icon.
        switch (userMessageBean.getSex() == null ? "" : userMessageBean.getSex()){
            case "1":
                viewHolder.ivSex.setImageResource(R.drawable.male);
                break;
            case "2":
                viewHolder.ivSex.setImageResource(R.drawable.female);
                break;
            default:
                viewHolder.ivSex.setImageResource(R.drawable.male);
                break;

        }
        String isauth = userMessageBean.getIsauth();
        String authtype = userMessageBean.getAuthtype();
        // isauth "1" with authtype "1" shows the student badge and with authtype "2" the normal
        // badge; every other combination shows the disabled badge.
        if("1".equals(isauth)){
            if("1".equals(authtype)){
                viewHolder.ivAuth.setImageResource(R.drawable.vip_enabled_student);
            }else if("2".equals(authtype)){
                viewHolder.ivAuth.setImageResource(R.drawable.vip_enabled_normal);
            }else{
                viewHolder.ivAuth.setImageResource(R.drawable.vip_disabled);
            }
        }else{
            viewHolder.ivAuth.setImageResource(R.drawable.vip_disabled);
        }

        ArrayList<String> arrayList = minePublisCollectionBean.getImageList();
        // Without images, ivBack is cleared and its alpha reset, so a recycled view does not keep
        // an earlier picture.
        if (arrayList != null && arrayList.size()>0){
            String picUrl = arrayList.get(0);
            imageLoader.displayImage(picUrl,viewHolder.ivBack,displayOptions);
            // The picture is drawn at 0.8 alpha; the else branch sets alpha back to 1 because this
            // view may be reused for a row without a picture.
            viewHolder.ivBack.setAlpha(0.8f);

        } else {
            // Cancelling first keeps a load still running for this view's earlier row from setting
            // its picture after the drawable is cleared.
            imageLoader.cancelDisplayTask(viewHolder.ivBack);
            viewHolder.ivBack.setImageDrawable(null);
            viewHolder.ivBack.setAlpha(1f);
        }
        // The nickname is set as it comes; a null value shows as empty text in the TextView.
        viewHolder.tvUsername.setText(userMessageBean.getNickname());
        String headimg = userMessageBean.getHeadimg();
        imageLoader.displayImage(headimg, viewHolder.ivAvatar, ImageConfigs.createDisplayOptions(2));
        return convertView;
    }

    /**
     * Caches the child views of one inflated row for reuse across binds.
     */
    class CollectionViewHolder{

        TextView tvUsername;//用户昵称
        ImageView ivBack;//背景
        TextView tvLikeNumber;//喜欢数量
        TextView tvCommentNum;//评论数量
        ImageView ivSex;//用户性别
        CircleImageView ivAvatar;//用户头像

        TextView tvTitle;//title
        TextView tvContent;//内容
        ImageView ivAuth;//金标-认证
        RotateTextView tvTagBg;
        RotateTextView2 tvTagName;
    }

}
