/*
 * Binds a list of MinePublicCollectionItem entries to card rows, where each item carries a like
 * flag and may carry a MinePublisCollectionBean with the post text, counts, images and author
 * data. getView inflates a row once and caches its child views in a CardViewHolder stored as the
 * view tag. On every call it rebinds the row from the item at that position. The delete label
 * checks the stored login type: when it is not "1" the login screen opens, otherwise the row
 * position goes to the OnDeleteClickListener registered through setOnDeleteListener, if one is
 * set.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.hyphenate.easeui.model.UserMessageBean;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.LoginActivity;
import com.pritalio.weizi.bean.MinePublicCollectionItem;
import com.pritalio.weizi.bean.MinePublisCollectionBean;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.view.CircleImageView;

import java.util.ArrayList;

/**
 * 我的发布的Card列表适配器
 */

public class MinePublicCollectionAdapter extends BaseAdapter {
    /**
     * Kept by reference from the constructor, so getCount and getItem read the caller's list
     * directly and see its changes after notifyDataSetChanged.
     */
    private ArrayList<MinePublicCollectionItem> items;
    private Activity activity;
    /**
     * Options for the card background image are built once here and reused for every row, while
     * the avatar options are created anew on each bind.
     */
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    private boolean enabled;

    public MinePublicCollectionAdapter(Activity context, ArrayList<MinePublicCollectionItem> infos) {
        this.activity = context;
        this.items = infos;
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
        // The id is just the position, so ids are not stable when the list is reordered or shrunk.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder filled below is only used for a newly inflated row; for a recycled row it is
        // replaced by the holder already stored in the view's tag.
        CardViewHolder cardViewHolder = new CardViewHolder();
        if (convertView == null) {
            // Inflating with a null parent means layout attributes on the XML root are not
            // resolved against the ListView.
            convertView = View.inflate(activity, R.layout.usermessage_card_pager_item_three, null);
            cardViewHolder.tvUsername = (TextView) convertView.findViewById(R.id.tv_username);
            cardViewHolder.tvLikeNumber = (TextView) convertView.findViewById(R.id.tv_likeNumber);
            cardViewHolder.tvCommentNum = (TextView) convertView.findViewById(R.id.tv_commentnum);
            cardViewHolder.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
            cardViewHolder.ivAvatar = (CircleImageView) convertView.findViewById(R.id.ic_icon);
            cardViewHolder.ivBack = (ImageView) convertView.findViewById(R.id.iv_back);
            cardViewHolder.ivAuth = (ImageView) convertView.findViewById(R.id.iv_isauth);
            cardViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            cardViewHolder.tvTagName = (TextView) convertView.findViewById(R.id.tv_tagName);
            cardViewHolder.tvPlace = (TextView) convertView.findViewById(R.id.tv_place);
            cardViewHolder.tvPhotoNumber = (TextView) convertView.findViewById(R.id.tv_photoNumber);
            cardViewHolder.ivLike = (ImageView) convertView.findViewById(R.id.iv_islike);
            cardViewHolder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
            // Storing the holder in the tag lets later binds of this recycled view skip the
            // findViewById lookups.
            convertView.setTag(cardViewHolder);
        } else {
            cardViewHolder = (CardViewHolder) convertView.getTag();
        }
        MinePublicCollectionItem item = items.get(position);
        MinePublisCollectionBean minePublisCollectionBean = item.getMinePublisCollectionBean();
        String islike = item.getIslike();
        // Comparing from the literal side keeps a null flag from throwing; only the exact string
        // "1" shows the raised finger, and null, "0" or any other value shows the lowered one.
        if ("1".equals(islike)) {
            cardViewHolder.ivLike.setImageResource(R.drawable.finger_up);
        } else {
            cardViewHolder.ivLike.setImageResource(R.drawable.finger_down);
        }
        // With a null bean, the like icon is updated and the other fields are cleared.
        if (minePublisCollectionBean != null) {
            MinePublisCollectionBean.Tag tag = minePublisCollectionBean.getTag();
            if (tag != null && !TextUtils.isEmpty(tag.getName())) {
                String tagName = tag.getName();
                cardViewHolder.tvTagName.setText(tagName);
            }
            cardViewHolder.tvContent.setText(minePublisCollectionBean.getContent());

            cardViewHolder.tvLikeNumber.setText(minePublisCollectionBean.getLikenum());
            cardViewHolder.tvCommentNum.setText(minePublisCollectionBean.getCommentnum());
            UserMessageBean userMessageBean = minePublisCollectionBean.getUserMessageBean();
            // The user fields are only bound when user data is present; a null sex matches no
            // case.
            if (userMessageBean != null) {
                String sex = userMessageBean.getSex();
                switch (sex == null ? "" : sex) {
                    case "1":
                        cardViewHolder.ivSex.setImageResource(R.drawable.male);
                        break;
                    case "2":
                        cardViewHolder.ivSex.setImageResource(R.drawable.female);
                        break;
                }
                // An empty or null nickname is shown as a single space, the same value the
                // null-bean branch uses.
                String nickname = userMessageBean.getNickname();
                if (!TextUtils.isEmpty(nickname)) {
                    cardViewHolder.tvUsername.setText(nickname);
                } else {
                    cardViewHolder.tvUsername.setText(" ");
                }
                String isauth = userMessageBean.getIsauth();
                String authtype = userMessageBean.getAuthtype();
                // isauth "1" with authtype "1" gives the student badge and with authtype "2" the
                // normal badge; any other combination, including isauth "1" with a null authtype,
                // falls back to the disabled badge.
                if ("1".equals(isauth)) {
                    if ("1".equals(authtype)) {
                        cardViewHolder.ivAuth.setImageResource(R.drawable.vip_enabled_student);
                    } else if ("2".equals(authtype)) {
                        cardViewHolder.ivAuth.setImageResource(R.drawable.vip_enabled_normal);
                    } else {
                        cardViewHolder.ivAuth.setImageResource(R.drawable.vip_disabled);
                    }
                } else {
                    cardViewHolder.ivAuth.setImageResource(R.drawable.vip_disabled);
                }

                String headimg = userMessageBean.getHeadimg();
                imageLoader.displayImage(headimg, cardViewHolder.ivAvatar, ImageConfigs.createDisplayOptions(2));
            }
            ArrayList<String> imageList = minePublisCollectionBean.getImageList();
            // Only the first URL is shown, while the count label shows the whole list size: a list
            // of 4 URLs displays its first entry and the text "4".
            if (imageList != null && imageList.size() > 0) {
                String s = imageList.get(0);
                imageLoader.displayImage(s, cardViewHolder.ivBack, displayOptions);
                cardViewHolder.tvPhotoNumber.setText(imageList.size() + "");
            } else {
                // Passing a null URI still goes through the loader with the same options, so the
                // recycled view drops the previous card's picture.
                imageLoader.displayImage(null, cardViewHolder.ivBack, displayOptions);
                cardViewHolder.tvPhotoNumber.setText("0");
            }
        } else {
            cardViewHolder.tvTagName.setText("");
            cardViewHolder.tvContent.setText("");
            cardViewHolder.tvLikeNumber.setText("");
            cardViewHolder.tvCommentNum.setText("");
            cardViewHolder.tvUsername.setText(" ");
            cardViewHolder.ivSex.setImageDrawable(null);
            cardViewHolder.ivAuth.setImageResource(R.drawable.vip_disabled);
            imageLoader.displayImage(null, cardViewHolder.ivAvatar, ImageConfigs.createDisplayOptions(2));
            imageLoader.displayImage(null, cardViewHolder.ivBack, displayOptions);
            cardViewHolder.tvPhotoNumber.setText("0");
        }
        // A new listener is set on every bind so the captured position always belongs to the card
        // this recycled row now shows.
        cardViewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored "logintype" value with "-1" as its default; only "1" counts as
                // logged in, so a missing value also leads to LoginActivity.
                if (!PreferencesUtils.getValue(MinePublicCollectionAdapter.this.activity, "logintype", "-1").equals("1")) {
                    Intent intent = new Intent(MinePublicCollectionAdapter.this.activity, LoginActivity.class);
                    activity.startActivity(intent);
                } else {
                    // With no listener registered, a click from a logged-in user does nothing.
                    if (listener != null) {
                        listener.onDeleteClick(position);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the child views found once per inflated row, so rebinding only changes their content.
     */
    class CardViewHolder {
        TextView tvUsername;//用户昵称
        TextView tvLikeNumber;//喜欢数量
        TextView tvCommentNum;//评论数量
        ImageView ivSex;//用户性别
        CircleImageView ivAvatar;//用户头像
        ImageView ivBack;//要显示的图片
        ImageView ivAuth;//认证金标
        TextView tvContent;//内容
        TextView tvTagName;//标签名称
        TextView tvPlace;//地点
        TextView tvPhotoNumber;//照片数量
        ImageView ivLike;//手指
        TextView tvDelete;//删除

    }

    /**
     * Assigned through setOnDeleteListener and may remain null.
     */
    private OnDeleteClickListener listener;

    public void setOnDeleteListener(OnDeleteClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the adapter position of the card whose delete label was pressed; the caller
     * resolves it against the same list it gave the adapter.
     */
    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }
}
