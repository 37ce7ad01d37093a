/*
 * Binds each followed user to a list row showing gender icon, mood text, scene name, nickname and
 * avatar, and wires taps on the scene name and the avatar. getView inflates a row once and keeps
 * its views in an AttentionViewHolder stored in the view tag, so a recycled row skips the lookups.
 * A scene tap calls ActivityFinisher and then opens ExploreLocationInfoActivity with either a
 * scene id or coordinates. An avatar tap opens UserMessageActivityInfo with the user id and the
 * entry's relation. The caller's list is read directly on every call, so changes to it appear once
 * the list view redraws.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.hyphenate.easeui.model.UserMessageBean;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.ExploreLocationInfoActivity;
import com.pritalio.weizi.bean.UserAttentionContentBean;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.utils.ActivityFinisher;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.SafeClickListener;
import com.pritalio.weizi.view.CircleImageView;

import java.util.ArrayList;

/**
 * 我的关系 -> 关注列表适配器
 */
public class AttentionAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Held by reference, not copied: getCount, getItem and both click handlers read this same list
     * at the moment they run.
     */
    private ArrayList<UserAttentionContentBean> attentions;
    /**
     * Built once in the constructor and shared by every avatar load in this adapter.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    /**
     * Process-wide Universal Image Loader instance, fetched once and reused for all rows.
     */
    private ImageLoader imageLoader;

    public AttentionAdapter(Activity activity, ArrayList<UserAttentionContentBean> attentions) {
        this.activity = activity;
        this.attentions = attentions;
        /*创建用于设置显示图片的Options对象*/
        displayOptions = ImageConfigs.createDisplayOptions(2);
        //创建加载图片类
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return attentions.size();
    }

    @Override
    public Object getItem(int position) {
        return attentions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AttentionViewHolder viewHolder = null;
        // Only a brand-new row is inflated and looked up; View.inflate with a null root does not
        // apply the parent's layout params to the row root.
        if (convertView == null) {
            viewHolder = new AttentionViewHolder();
            convertView = View.inflate(activity, R.layout.mine_fragment_attention_attention_item, null);
            viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.iv_acatar);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_userName);
            viewHolder.moodView = (TextView) convertView.findViewById(R.id.tv_mood);
            viewHolder.sceneView = (TextView) convertView.findViewById(R.id.tv_scene_name);
            viewHolder.sexView = (ImageView) convertView.findViewById(R.id.iv_sex);
            viewHolder.authView = (ImageView) convertView.findViewById(R.id.iv_isauth);
            // The holder travels with the view, so later getView calls on this recycled view reach
            // the same children through getTag.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AttentionViewHolder) convertView.getTag();
        }

        // Each entry must carry a non-null user bean, because it is dereferenced immediately
        // below.
        final UserMessageBean userMessageBean = attentions.get(position).getUserMessageBean();

        // The constant-first equals is null-safe: a null sex, "2" or any value other than "1" all
        // show the female icon.
        if ("1".equals(userMessageBean.getSex())) {
            //男
            viewHolder.sexView.setBackgroundResource(R.drawable.update_male);
        } else {
            //女
            viewHolder.sexView.setBackgroundResource(R.drawable.update_female);
        }
        /*心情描述*/
        String brief = userMessageBean.getBrief();
        // Both branches set text so a recycled row never shows the previous user's mood; a null or
        // empty brief becomes two spaces.
        if (!TextUtils.isEmpty(brief)) {
            viewHolder.moodView.setText(brief);
        }else{
            viewHolder.moodView.setText("  ");
        }
        /*用户认证类型*/
        userMessageBean.getIsauth();
        userMessageBean.getAuthtype();
        /*尝试显示风景职位*/
        final UserMessageBean.SceneBean sceneBean = userMessageBean.getSceneBean();
        // With no scene bean, the scene text is blanked and its click listener removed.
        if (sceneBean != null) {
            /*place*/
            final String place = sceneBean.getName();
            // A scene with a null or empty name is handled the same as having no scene at all.
            if (!TextUtils.isEmpty(place)) {
                viewHolder.sceneView.setText(place);
                // A new listener replaces whatever a recycled row had and captures this row's
                // sceneBean, not the position.
                viewHolder.sceneView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // The scene fields are read when the tap happens, not when the row was
                        // bound.
                        final String sceneType = sceneBean.getType();
                        final String sceneId = sceneBean.getId();
                        final String scenePlace = sceneBean.getName();
                        final String Lat = sceneBean.getLatitude();
                        final String Log = sceneBean.getLongitude();
                        ActivityFinisher.finishActivity(2);
                        Intent intent = new Intent(activity, ExploreLocationInfoActivity.class);
                        // Null coordinates become empty strings, so the extras never hold null.
                        String latitude = Lat != null ? Lat : "";
                        String longitude = Log != null ? Log : "";
                        intent.putExtra("place", scenePlace);
                        // Type "1" sends only the id; any other type, e.g. "2" with latitude
                        // "39.9", sends longitude and latitude instead. Both paths also send place
                        // and type.
                        if (sceneType.equals("1")) {      //===场景
                            intent.putExtra("id", sceneId);
                        } else {//===街景
                            intent.putExtra("longitude", longitude);
                            intent.putExtra("latitude", latitude);
                        }
                        intent.putExtra("type", sceneType);
                        activity.startActivity(intent);
                    }
                });
            } else {
                viewHolder.sceneView.setText(" ");
                viewHolder.sceneView.setOnClickListener(null);
            }
        } else {
            viewHolder.sceneView.setText(" ");
            viewHolder.sceneView.setOnClickListener(null);
        }

        // Reassigned on every bind so a recycled row opens the user now shown, not the one it
        // showed before.
        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, UserMessageActivityInfo.class);
                intent.putExtra("userId", userMessageBean.getId());//userId
                // The relation is looked up by the captured position at tap time, so it reflects
                // whatever entry holds that index then.
                intent.putExtra("relation",attentions.get(position).getRelation());
                LogUtils2.log("MineAttentionAdapter relation===" + attentions.get(position).getRelation());
                activity.startActivity(intent);
            }
        });

        /*使用ImageLoader显示图片*/
        viewHolder.nameView.setText(userMessageBean.getNickname());
        // The load runs asynchronously; Universal Image Loader ties each request to its ImageView,
        // so a newer request for a recycled row takes over from the older one.
        imageLoader.displayImage(userMessageBean.getHeadimg(), viewHolder.avatarView, displayOptions);
        return convertView;
    }

    /**
     * 定义一个内部类ViewHolder，用来优化ListView
     */
    class AttentionViewHolder {
        /**
         * Filled once when the row is inflated, then reused for every later bind of that row.
         */
        CircleImageView avatarView;
        TextView nameView;
        ImageView sexView;
        ImageView authView;
        TextView moodView;
        TextView sceneView;
    }

}
