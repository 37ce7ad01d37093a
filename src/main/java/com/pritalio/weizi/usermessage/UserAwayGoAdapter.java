/*
 * Feeds a RecyclerView with visited-place entries. Each row shows the scene name and thumbnail,
 * the number of visits, the relative time of the last visit and the post count. The list starts
 * empty and setAwayGoPlaces replaces it wholesale, which triggers a full rebind.
 * onCreateViewHolder and onBindViewHolder delegate to typed helpers that inflate
 * user_message_away_go_item and fill an AwayGoViewHolder. A tap on a row's layout is forwarded,
 * with the bound position, to the listener set through setOnRecycleItemListener.
 */
package com.pritalio.weizi.usermessage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.AwayGoPlace;
import com.pritalio.weizi.utils.CircleCropTransformation;
import com.pritalio.weizi.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class UserAwayGoAdapter extends RecyclerView.Adapter {

    /**
     * Replaced by reference in setAwayGoPlaces, so the adapter reads whatever list the caller last
     * passed in.
     */
    private List<AwayGoPlace.ContentBean> awayGoPlaces;
    /**
     * Used for the Glide loads and the transformation, while inflation uses the parent's context
     * instead.
     */
    private Context context;
    /**
     * The listener belongs to this adapter instance.
     */
    private OnRecycleItemListener recycleItemListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AwayGoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAwayGoViewHolder(parent, viewType);
    }

    public void setOnRecycleItemListener(OnRecycleItemListener listener) {

        this.recycleItemListener = listener;
    }

    public UserAwayGoAdapter(Context context) {
        this.context = context;
        awayGoPlaces = new ArrayList<>();
    }

    public AwayGoViewHolder createAwayGoViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_message_away_go_item, parent, false);
        return new AwayGoViewHolder(v);
    }

    /**
     * The click listener captures the position at bind time, so the index reported is the one this
     * holder was last bound with.
     */
    public void bindViewHolder(AwayGoViewHolder holder, final int position) {
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recycleItemListener.onItemClick(v, position);
            }
        });

        AwayGoPlace.ContentBean contentBean = awayGoPlaces.get(position);

        int arrivetimes = contentBean.getArrivetimes();
        String lasttime = contentBean.getLasttime();
        int mypostnum = contentBean.getMypostnum();

        // The text views are recycled, so a null lasttime or a zero post count clears whatever
        // text an earlier item left in that view.
        if (lasttime != null) {
            String time = DateUtils.formatRelativeTime(lasttime);
            holder.lastTimeView.setText("上一次在".concat(time));
        } else {
            holder.lastTimeView.setText("");
        }
        if (mypostnum != 0) {
            // For example, 3 posts gives 共发3条帖子.
            String postnum = "" + mypostnum;
            holder.postNumView.setText("共发".concat(postnum).concat("条帖子"));
        } else {
            holder.postNumView.setText("");
        }
        // The visit count is shown even when it is 0, which gives 去过0次.
        holder.goNumView.setText("去过".concat(String.valueOf(arrivetimes)).concat("次"));

        AwayGoPlace.ContentBean.SceneBean scene = contentBean.getScene();
        // The name and logo are set only when the entry has a scene.
        if (scene != null) {
            String name = scene.getName();
            holder.schoolNameView.setText(name);
            String imageUrl = scene.getImage();
            // Appends a fixed query suffix, with w and h of 150, to the scene image URL before
            // loading.
            imageUrl += "?imageView2/1/w/150/h/150";
            // Glide shows R.drawable.myself until the load finishes and applies
            // CircleCropTransformation to the result.
            Glide.with(context).load(imageUrl)
                    .placeholder(R.drawable.myself)
                    .transform(new BitmapTransformation[]{new CircleCropTransformation(context)})
                    .into(holder.schoolLogoView);
        }

    }

    @Override
    public int getItemCount() {
        // Reports zero items if setAwayGoPlaces was given null.
        return awayGoPlaces != null ? awayGoPlaces.size() : 0;
    }

    public void setAwayGoPlaces(List<AwayGoPlace.ContentBean> awayGoPlaces) {
        this.awayGoPlaces = awayGoPlaces;
        // notifyDataSetChanged rebinds every visible row because the whole list may have changed.
        notifyDataSetChanged();
    }

    /**
     * Holds the six views looked up once per inflated row, so binding does not repeat
     * findViewById.
     */
    class AwayGoViewHolder extends RecyclerView.ViewHolder {

        private final TextView goNumView;
        private final TextView lastTimeView;
        private final TextView postNumView;
        private final ImageView schoolLogoView;
        private final TextView schoolNameView;
        private final LinearLayout itemLayout;

        public AwayGoViewHolder(View v) {
            super(v);
            goNumView = ((TextView) v.findViewById(R.id.user_message_awaygo_goNum));
            lastTimeView = ((TextView) v.findViewById(R.id.user_message_awaygo_lastTime));
            postNumView = ((TextView) v.findViewById(R.id.user_message_awaygo_fatieNum));
            schoolLogoView = ((ImageView) v.findViewById(R.id.user_message_awaygo_schoolLogo));
            schoolNameView = ((TextView) v.findViewById(R.id.user_message_awaygo_schoolName));
            itemLayout = ((LinearLayout) v.findViewById(R.id.user_message_awaygo_item));
        }
    }

    /**
     * Callback for a tap on a row, where pos is the adapter position captured when the row was
     * bound.
     */
    public interface OnRecycleItemListener {
        void onItemClick(View v, int pos);
    }
}
