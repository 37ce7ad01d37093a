/*
 * Shows a user's places in a list whose rows have two view types, taken from each bean's getType:
 * type 1 is a header and any other type is a place row. The header is a UserMessageHeaderView
 * inflated anew on each bind, switched to tab 2 and then bound. Place rows are recycled through a
 * holder and filled with name, counts and image, and the image opens PostListActivity for that
 * place. The constructor pulls the bean from messageBeans and copies the static
 * UserMessageActivity.isSelf as it is at that moment.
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
import com.pritalio.weizi.activity.PostListActivity;
import com.pritalio.weizi.activity.UserMessageActivity;
import com.pritalio.weizi.bean.AlwayGoBean;
import com.pritalio.weizi.bean.UserMessageBeans;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.view.UserMessageHeaderView;

import java.util.ArrayList;

public class UserMessageAdapter3 extends BaseAdapter {
    private Activity activity;
    private ArrayList<AlwayGoBean> places;
    private ImageLoader imageLoader;
    private UserMessageBeans messageBeans;
    private final UserMessageBean bean;
    private boolean headerFlag;
    private OnTabSelectedListener listener;

    public interface OnTabSelectedListener {
        public void onTabSelected(int position);
    }

    /**
     * activity must be a UserMessageActivity or the cast throws ClassCastException. messageBeans
     * must be non-null, since getBean is called at once.
     */
    public UserMessageAdapter3(Activity activity, ArrayList<AlwayGoBean> places, UserMessageBeans messageBeans) {
        this.activity = activity;
        imageLoader = ImageLoader.getInstance();
        this.places = places;

        this.messageBeans = messageBeans;
        bean = messageBeans.getBean();
        UserMessageActivity messageActivity = (UserMessageActivity) activity;
        headerFlag = UserMessageActivity.isSelf;
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Object getItem(int position) {
        return places.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // AdapterView needs a value from 0 to getViewTypeCount() - 1, so each bean's type must be
        // 0 or 1 here.
        final AlwayGoBean place = places.get(position);
        int type = place.getType();
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        if (type == 1) {
            // 头部

            UserMessageHeaderView headerView = (UserMessageHeaderView) View.inflate(activity, R.layout.activity_user_message_header, null);
            // The layout root must be a UserMessageHeaderView for the cast to work. convertView is
            // replaced rather than reused, so a fresh header is built on each bind.
            convertView = headerView;
            // The tab is set before bindData is called.
            headerView.setCurrentTab(2);
            // 绑定数据
            headerView.bindData();
        } else {
            ViewHolder2 holder = null;
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = View.inflate(activity, R.layout.usermessage_place_pager_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_place);
                holder.logoView = (ImageView) convertView.findViewById(R.id.iv_back);
                holder.peopleNumView = (TextView) convertView.findViewById(R.id.tv_peopleNumber);
                holder.cardNumView = (TextView) convertView.findViewById(R.id.tv_cardNumber);
                holder.bottomView = (View) convertView.findViewById(R.id.view_bottom);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            // The divider is made visible on every bind, so a recycled row always shows it.
            holder.bottomView.setVisibility(View.VISIBLE);

            final AlwayGoBean place = places.get(position);
            final String name = place.getName();
            if (!TextUtils.isEmpty(name)) {
                holder.nameView.setText(name);
            }

            String usernum = place.getUsernum();
            if (!TextUtils.isEmpty(usernum)) {
                // Empty counts fall back to 0, and any other string is appended unchanged.
                holder.peopleNumView.setText(usernum + "人来过...");
            } else {
                holder.peopleNumView.setText("0人来过...");
            }

            String postnum = place.getPostnum();
            if (!TextUtils.isEmpty(postnum)) {
                holder.cardNumView.setText(postnum + "条帖子");
            } else {
                holder.cardNumView.setText("0条帖子");
            }

            String url = place.getImage();
            imageLoader.displayImage(url, holder.logoView, ImageConfigs.createDisplayOptions(
                    0));


            // The listener captures this bind's place and name, so a recycled row opens the place
            // it now shows.
            holder.logoView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View v) {
                    Intent intent = new Intent(activity, PostListActivity.class);
                    intent.putExtra("id", place.getId());
                    intent.putExtra("place", name);
                    intent.putExtra("longitude", place.getLongitude());
                    intent.putExtra("latitude", place.getLatitude());
                    activity.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    class ViewHolder2 {
        TextView nameView;
        ImageView logoView;
        TextView peopleNumView;
        TextView cardNumView;
        View bottomView;
    }
}
