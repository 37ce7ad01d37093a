/*
 * Feeds a RecyclerView with nearby-user rows. Each row shows a distance, a nickname, a sex icon, a
 * brief and a cropped head image, and tapping the row opens that user's profile activity. The list
 * starts empty in the constructor. addItems appends to it and clearItems empties it, and both then
 * call notifyDataSetChanged so the view redraws from the shared friends list. RecyclerView's
 * onCreateViewHolder and onBindViewHolder hand off to createHolder and bindHolder. bindHolder
 * casts the holder, so only FriendViewHolder instances may reach it.
 */
package com.pritalio.weizi.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.model.UserMessageBean;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.ExploreFragmentFriendBean;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.utils.SafeClickListener;
import com.pritalio.weizi.utils.StringUtils;

import java.util.ArrayList;

public class ExplorFragmentFriendAdapter extends RecyclerView.Adapter {

    /**
     * Backing list owned by the adapter. addItems copies the caller's elements in with addAll, so
     * later changes to the caller's list do not show up here.
     */
    private ArrayList<ExploreFragmentFriendBean> friends;

    /**
     * Context used to fetch drawables, to start Glide loads and to launch the profile activity.
     */
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FriendViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public ExplorFragmentFriendAdapter(Context context) {
        this.context = context;
        friends = new ArrayList<>();
    }

    /**
     * Appends rather than replaces, so a caller reloading from scratch must call clearItems first.
     */
    public void addItems(ArrayList<ExploreFragmentFriendBean> friends) {
        this.friends.addAll(friends);
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.friends.clear();
        notifyDataSetChanged();
    }
    /**
     * Inflates with attachToRoot false so that RecyclerView can attach the row itself. arg1 (the
     * view type) is ignored because every row uses the same layout.
     */
    public FriendViewHolder createHolder(ViewGroup viewGroup, int arg1) {
        return new FriendViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.explore_fragment_friend_item, viewGroup, false));
    }

    /**
     * Reads the bean at position, so position must be below the current size of friends.
     */
    public void bindHolder(FriendViewHolder holder, final int position) {
        final ExploreFragmentFriendBean bean = friends.get(position);
        //距离
        String distanceStr = bean.getDistance();
        // The distance string is passed through StringUtils.metersToKilometers, and a kilometre
        // unit label is appended to the result.
        holder.distanceView.setText(StringUtils.
                metersToKilometers(distanceStr) + "公里");

        final UserMessageBean userMessage = bean.getUserMessageBean();
        String name = userMessage.getNickname();
        holder.nameView.setText(name);

        String sex = userMessage.getSex();
        // Sex codes "1" and "2" select the male and female icons. Any other value sets no icon
        // here, so a recycled row keeps whatever drawable it showed before.
        if (sex.equals("1")) {
            holder.sexView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.update_male));
        } else if (sex.equals("2")) {
            holder.sexView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.update_female));
        }
        String brief = userMessage.getBrief();
        holder.briefView.setText(brief);

        // A fixed image-processing query suffix is appended to the head image URL before it is
        // loaded.
        String logoUrl = userMessage.getHeadimg() +
                "?imageView2/1/w/700/h/700";
        // Glide shows the square placeholder while loading, then center-crops the result into the
        // logo view.
        com.bumptech.glide.Glide.with(context)
                .load(logoUrl)
                .placeholder(R.drawable.placeholder_square)
                .centerCrop()
                .into(holder.logoView);

        // A new listener is set on every bind, so a recycled row always opens the user it
        // currently shows.
        holder.itemLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Intent intent = new Intent(context, UserMessageActivityInfo.class);
                // The profile screen receives the user id, a "friend" marker and the relation
                // value as extras.
                intent.putExtra("userId", userMessage.getId());
                intent.putExtra("friend", "friend");
                intent.putExtra("relation",userMessage.getRelation());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, even though the constructor always creates one.
        return friends != null ? friends.size() :0 ;
    }

    /**
     * Looks up a row's child views once when the row is inflated, so binding does not repeat
     * findViewById.
     */
    class FriendViewHolder extends RecyclerView.ViewHolder {

        private final ImageView logoView;

        private final TextView nameView;

        private final ImageView sexView;

        private final TextView briefView;

        private final TextView distanceView;

        private final LinearLayout itemLayout;

        public FriendViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.explore_people_item_name);
            sexView = (ImageView) itemView.findViewById(R.id.explore_people_item_sex);
            briefView = (TextView) itemView.findViewById(R.id.explore_people_item_brief);
            logoView = (ImageView) itemView.findViewById(R.id.explore_people_item_logo);
            distanceView = (TextView) itemView.findViewById(R.id.explore_people_item_distance);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.explore_people_item);
        }
    }
}
