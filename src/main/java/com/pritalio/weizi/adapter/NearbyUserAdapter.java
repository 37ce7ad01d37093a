/*
 * Shows nearby users, with each row giving the avatar, nickname, sex icon, brief text and an
 * optional scene name. The adapter owns its list: addUsers appends a batch and clear empties it,
 * and each calls notifyDataSetChanged so the ListView rebinds. Tapping a scene name that has an id
 * calls ActivityFinisher and opens ExploreLocationInfoActivity with the scene's id, name and type,
 * and also its coordinates when the type is not "1".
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
import com.pritalio.weizi.utils.ActivityFinisher;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.SafeClickListener;

import java.util.ArrayList;

/**附近的人 -- 用户列表*/

public class NearbyUserAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<UserMessageBean> users;
    private ImageLoader imageLoader;

    public NearbyUserAdapter(Activity activity) {
        this.activity = activity;
        // Starts empty and changes only through addUsers and clear, so repeated addUsers calls
        // build up a longer list.
        users = new ArrayList<UserMessageBean>();
        imageLoader = ImageLoader.getInstance();
    }

    public void addUsers(ArrayList<UserMessageBean> users) {
        // addAll appends in order and keeps duplicates, and passing a null list throws a
        // NullPointerException.
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    public void clear() {
        this.users.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports zero rows when the list reference is null.
        return users != null ? users.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return users != null ? users.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NearbyViewHolder nearbyViewHolder;
        if (convertView == null) {
            nearbyViewHolder = new NearbyViewHolder();
            // Inflated with a null parent, so the row's root layout attributes are not resolved
            // against the ListView.
            convertView = View.inflate(activity, R.layout.nerby_item, null);
            nearbyViewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_acatar);
            nearbyViewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_userName);
            nearbyViewHolder.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
            nearbyViewHolder.ivAuth = (ImageView) convertView.findViewById(R.id.iv_isauth);
            nearbyViewHolder.tvSceneName = (TextView) convertView.findViewById(R.id.tv_scene_name);
            nearbyViewHolder.tvMood = (TextView) convertView.findViewById(R.id.tv_mood);
            nearbyViewHolder.ivIndicator = (ImageView) convertView.findViewById(R.id.imageView7);
            convertView.setTag(nearbyViewHolder);
        } else {
            nearbyViewHolder = (NearbyViewHolder) convertView.getTag();
        }
        // The indicator is set visible on every bind, whatever state the recycled row was in.
        nearbyViewHolder.ivIndicator.setVisibility(View.VISIBLE);
        UserMessageBean userMessageBean = users.get(position);
        final UserMessageBean.SceneBean sceneBean = userMessageBean.getSceneBean();
        if (sceneBean != null) {
            // Kept in final locals so the click listener below can capture the values of this row.
            final String sceneId = sceneBean.getId();
            final String sceneName = sceneBean.getName();
            if (!TextUtils.isEmpty(sceneName)) {
                nearbyViewHolder.tvSceneName.setVisibility(View.VISIBLE);
                nearbyViewHolder.tvSceneName.setText(sceneName);
            }else{
                nearbyViewHolder.tvSceneName.setVisibility(View.GONE);
            }
            // The listener is attached only when the scene has a non-empty id; the click is
            // handled in onSafeClick.
            if (!TextUtils.isEmpty(sceneId)) {
                nearbyViewHolder.tvSceneName.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // ActivityFinisher.finishActivity(2) runs before the new screen is built
                        // and started.
                        ActivityFinisher.finishActivity(2);
                        Intent intent = new Intent(activity, ExploreLocationInfoActivity.class);
                        String type = sceneBean.getType();
                        // For type "1" only the id and place are sent; any other type, including
                        // null, also sends longitude and latitude, and the type extra is added in
                        // both cases.
                        if ("1".equals(type)) {
                            intent.putExtra("id", sceneId);
                            intent.putExtra("place", sceneName);
                        } else {
                            intent.putExtra("id", sceneId);
                            intent.putExtra("place", sceneName);
                            intent.putExtra("longitude",sceneBean.getLongitude());
                            intent.putExtra("latitude",sceneBean.getLatitude());
                        }
                            intent.putExtra("type", type);
                            activity.startActivity(intent);
                    }
                });
            }
        }else{
            nearbyViewHolder.tvSceneName.setVisibility(View.GONE);
        }

        String brief = userMessageBean.getBrief();
        if (!TextUtils.isEmpty(brief)) {
            nearbyViewHolder.tvMood.setText(brief);
        } else {
            // An empty brief shows two spaces rather than empty text.
            nearbyViewHolder.tvMood.setText("  ");
        }
        if (!TextUtils.isEmpty(userMessageBean.getNickname())) {
            nearbyViewHolder.tvUserName.setText(userMessageBean.getNickname());
        } else {
            nearbyViewHolder.tvUserName.setText("");
        }
        String sex = userMessageBean.getSex();
        // A null sex uses the default image.
        switch (sex == null ? "" : sex) {
            case "1":
                //男
                nearbyViewHolder.ivSex.setImageResource(R.drawable.update_male);
                break;
            case "2":
                //女
                nearbyViewHolder.ivSex.setImageResource(R.drawable.update_female);
                break;
            default:
                // Any value other than "1" or "2" also shows the male icon.
                nearbyViewHolder.ivSex.setImageResource(R.drawable.update_male);
                break;
        }
        // A fixed query suffix is appended to the stored avatar URL, so the loader requests a
        // different URL from the raw headimg value.
        String headimg = userMessageBean.getHeadimg()+"?imageView2/1/w/100/h/100";
        imageLoader.displayImage(headimg, nearbyViewHolder.ivAvatar, ImageConfigs.createDisplayOptions(4));
        return convertView;
    }


    /**
     * Caches the child views of one inflated row so rebinding skips the lookups.
     */
    class NearbyViewHolder {
        ImageView ivAvatar;//头像
        TextView tvUserName;//用户昵称
        ImageView ivSex;//用户性别
        ImageView ivAuth;//认证
        TextView tvSceneName;//场景名称
        TextView tvMood;//心情签名
        ImageView ivIndicator;
    }
}
