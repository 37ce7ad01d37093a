/*
 * Binds followed users to list rows using the same row layout and scene-tap behaviour as
 * AttentionAdapter, but with no avatar tap. getView inflates with LayoutInflater against the
 * parent, keeps the child views in an AttentionListViewHolder stored in the view tag, and rebinds
 * name, gender icon, scene, mood and avatar on each call. Each bind sets or clears every changing
 * field, so recycled rows carry no stale text or scene listener.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.pritalio.weizi.utils.ActivityFinisher;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.SafeClickListener;
import com.pritalio.weizi.view.CircleImageView;

import java.util.ArrayList;

/**
 * 我的页面 -> 我的关系 -> 关注列表 List适配器
 *
 */
public class AttentionListAdapter extends BaseAdapter {

    private Activity activity;

    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

    private ImageLoader imageLoader;

    /**
     * Kept by reference; getCount and getItem read the caller's current list.
     */
    private ArrayList<UserAttentionContentBean> attentions;

    public AttentionListAdapter(Activity activity, ArrayList<UserAttentionContentBean> attentions) {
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
        // Positions serve as ids, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AttentionListViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false applies the parent's layout
            // params to the row, while the list view still does the attaching itself.
            convertView = LayoutInflater.from(activity).inflate(R.layout.mine_fragment_attention_attention_item, parent, false);

            viewHolder = new AttentionListViewHolder();

            viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.iv_acatar);
            viewHolder.sexView = (ImageView) convertView.findViewById(R.id.iv_sex);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_userName);
            viewHolder.authView = (ImageView) convertView.findViewById(R.id.iv_isauth);
            viewHolder.moodView = (TextView) convertView.findViewById(R.id.tv_mood);

            viewHolder.sceneView = (TextView) convertView.findViewById(R.id.tv_scene_name);
            // Storing the holder lets the else branch reuse the same child views without further
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AttentionListViewHolder) convertView.getTag();
        }

        // The entry's user bean must be non-null, since it is used at once.
        final UserMessageBean mineMessage = attentions.get(position).getUserMessageBean();
        //用户姓名
        viewHolder.nameView.setText(mineMessage.getNickname());

        /*==========显示以及跳转=========*/
        if ("1".equals(mineMessage.getSex())) {
            // Shown only when sex equals "1"; null or any other value takes the else branch.
            viewHolder.sexView.setBackgroundResource(R.drawable.update_male);
        } else {
            viewHolder.sexView.setBackgroundResource(R.drawable.update_female);
        }
        // Scene data drives both the visible place name and the jump target.
        final UserMessageBean.SceneBean sceneBean = mineMessage.getSceneBean();

        // With no scene bean, the scene text and click listener from a recycled row are cleared.
        if (sceneBean != null) {
            final String place = sceneBean.getName();
            // A null or empty name falls to the clearing branch, the same as a missing scene.
            if (!TextUtils.isEmpty(place)) {
                viewHolder.sceneView.setText(place);
                // Captures sceneBean, so the tap uses the scene bound in this call even after the
                // row scrolls.
                viewHolder.sceneView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // Fields are read at tap time from the captured bean.
                        final String sceneType = sceneBean.getType();
                        final String sceneId = sceneBean.getId();
                        final String scenePlace = sceneBean.getName();
                        final String Lat = sceneBean.getLatitude();
                        final String Log = sceneBean.getLongitude();
                        ActivityFinisher.finishActivity(2);
                        Intent intent = new Intent(activity, ExploreLocationInfoActivity.class);
                        // Null coordinates are replaced with empty strings before being put in the
                        // extras.
                        String latitude = Lat != null ? Lat : "";
                        String longitude = Log != null ? Log : "";
                        intent.putExtra("place", scenePlace);
                        // Type "1" passes the scene id; every other type passes longitude and
                        // latitude. Place and type are sent in both cases.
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

        //用户个人说明
        String brief = mineMessage.getBrief();
        // A null or empty brief is replaced with a single space so a recycled row's old text is
        // cleared.
        if (!TextUtils.isEmpty(brief)) {
            viewHolder.moodView.setText(brief);
        } else {
            viewHolder.moodView.setText(" ");
        }

        /*用户头像*/
        imageLoader.displayImage(mineMessage.getHeadimg(), viewHolder.avatarView, displayOptions);

        // The avatar keeps loading asynchronously after the row is returned.
        return convertView;
    }

    /**
     * ViewHolder优化LsitView
     */
    class AttentionListViewHolder {
        CircleImageView avatarView;
        ImageView sexView;
        TextView nameView;
        ImageView authView;
        TextView moodView;
        TextView sceneView;
    }
}
