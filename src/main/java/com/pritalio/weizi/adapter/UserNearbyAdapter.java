/*
 * Shows nearby users as rows with an avatar, nickname, sex icon, short brief and the name of their
 * base scene. The adapter starts with no users and a count of zero, and setUsers swaps in a list
 * and refreshes the view. Tapping the scene name calls ActivityFinisher.finishActivity(2) and then
 * opens ExploreLocationInfoActivity with the scene's id, name and type. Scenes whose type is not 1
 * also send their coordinates. A fixed query string is appended to the avatar URL before the
 * shared ImageLoader loads it.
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
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.ExploreLocationInfoActivity;
import com.pritalio.weizi.bean.UserBean;
import com.pritalio.weizi.utils.ActivityFinisher;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.SafeClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>类描述：用户附近页面的数据适配器</p>
 */
public class UserNearbyAdapter extends BaseAdapter {
    /**
     * Null until setUsers is called, which is why getCount and getItem check for null.
     */
    private ArrayList<UserBean> users;
    private Activity activity;
    private ImageLoader imageLoader;

    public UserNearbyAdapter(Activity activity) {
        this.activity = activity;
        imageLoader = ImageLoader.getInstance();
    }

    public void setUsers(List<UserBean> users) {
        // The list is cast, not copied, so it must be an ArrayList. Later changes by the caller
        // show up after the next refresh.
        this.users = (ArrayList<UserBean>) users;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users != null ? users.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UserItemHolder itemHolder = null;
        if (convertView == null) {
            itemHolder = new UserItemHolder();
            convertView = View.inflate(activity, R.layout.nerby_item, null);
            itemHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_acatar);
            itemHolder.userName = (TextView) convertView.findViewById(R.id.tv_userName);
            itemHolder.sexIcon = (ImageView) convertView.findViewById(R.id.iv_sex);
            itemHolder.authIcon = (ImageView) convertView.findViewById(R.id.iv_isauth);
            itemHolder.sceneName = (TextView) convertView.findViewById(R.id.tv_scene_name);
            itemHolder.mood = (TextView) convertView.findViewById(R.id.tv_mood);
            itemHolder.extraIcon = (ImageView) convertView.findViewById(R.id.imageView7);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (UserItemHolder) convertView.getTag();
        }
        UserBean user = users.get(position);

        // Made visible on every bind, whatever the user's data.
        itemHolder.extraIcon.setVisibility(View.VISIBLE);
        final UserBean.BasesceneBean scene = user.getBasescene();
        if (scene != null) {
            final String sceneId = scene.getId();
            final String sceneName = scene.getName();
            // Visibility is set in both branches so that a recycled row hides a scene name left
            // from an earlier user.
            if (!TextUtils.isEmpty(sceneName)) {
                itemHolder.sceneName.setVisibility(View.VISIBLE);
                itemHolder.sceneName.setText(sceneName);
            } else {
                itemHolder.sceneName.setVisibility(View.GONE);
            }

            // The click listener is attached only when the scene has a non-empty id.
            if (!TextUtils.isEmpty(sceneId)) {
                itemHolder.sceneName.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        ActivityFinisher.finishActivity(2);
                        Intent t = new Intent(activity, ExploreLocationInfoActivity.class);
                        // Type 1 sends only id and place, while any other type also sends
                        // longitude and latitude. The type is sent as a string in both cases, so
                        // type 3 arrives as "3".
                        int type = scene.getType();
                        if (1 == type) {
                            t.putExtra("id", sceneId);
                            t.putExtra("place", sceneName);
                        } else {
                            t.putExtra("id", sceneId);
                            t.putExtra("place", sceneName);
                            t.putExtra("longitude", scene.getLongitude());
                            t.putExtra("latitude", scene.getLatitude());
                        }
                        t.putExtra("type", String.valueOf(type));
                        activity.startActivity(t);


                    }
                });
            }
        } else {
            itemHolder.sceneName.setVisibility(View.GONE);
        }


        String brief = user.getBrief();
        if (!TextUtils.isEmpty(brief)) {
            itemHolder.mood.setText(brief);
        } else {
            // An empty brief shows two spaces rather than empty text.
            itemHolder.mood.setText("  ");
        }
        if (!TextUtils.isEmpty(user.getNickname())) {
            itemHolder.userName.setText(user.getNickname());
        } else {
            itemHolder.userName.setText("");
        }

        // Sex 1 shows the male icon and 2 shows the female icon. Any other value falls back to the
        // male icon.
        switch (user.getSex()) {
            case 1:
                itemHolder.sexIcon.setImageResource(R.drawable.update_male);
                break;
            case 2:
                itemHolder.sexIcon.setImageResource(R.drawable.update_female);
                break;
            default:
                itemHolder.sexIcon.setImageResource(R.drawable.update_male);
                break;
        }

        String headimg = user.getHeadimg();
        // The fixed query string is appended to the stored URL before loading.
        imageLoader.displayImage(headimg + "?imageView2/1/w/150/h/150", itemHolder.avatar, ImageConfigs.createDisplayOptions(4));

        return convertView;
    }

    class UserItemHolder {
        ImageView avatar;
        TextView userName;
        ImageView sexIcon;
        ImageView authIcon;
        TextView sceneName;
        TextView mood;
        ImageView extraIcon;
    }
}
