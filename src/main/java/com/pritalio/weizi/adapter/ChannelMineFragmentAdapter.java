/*
 * Lists channels in a RecyclerView and sends a tap on a row either to the channel's post list or
 * to its message screen. Rows build up through addChannels, which appends to an internal list and
 * stores the current user's id. clear empties that list, and both calls refresh the whole view.
 * Binding fills a row from one channel bean: name, post count, a public or private label, a
 * relative last-active time, and a 150 by 150 logo through the shared image loader. It also shows
 * an own tag when the channel's user id equals the stored one.
 */
package com.pritalio.weizi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.ChannelListActivity;
import com.pritalio.weizi.activity.ChannelMessageActivity;
import com.pritalio.weizi.bean.MyChannelBean;
import com.pritalio.weizi.utils.ActivityFinisher;
import com.pritalio.weizi.utils.DateUtils;
import com.pritalio.weizi.utils.ImageConfigs;

import java.util.ArrayList;
import java.util.List;

public class ChannelMineFragmentAdapter extends RecyclerView.Adapter<ChannelMineFragmentAdapter.ChannelViewHolder> {

    private Context context;
    private List<MyChannelBean.ContentBean> channels;
    private final ImageLoader imageLoader;
    /**
     * Replaced on every addChannels call and compared with each channel's user id during binding;
     * the list starts empty, so rows exist only after this has been set.
     */
    private String currentUserId;

    public ChannelMineFragmentAdapter(Context context) {
        this.context = context;
        channels = new ArrayList<>();
        imageLoader = ImageLoader.getInstance();
    }

    public void clear() {
        channels.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so later batches extend the list; call clear first to start
     * over. The given user id then applies to every row, including those added earlier.
     */
    public void addChannels(List<MyChannelBean.ContentBean> channelBeans, String currentUserId) {
        channels.addAll(channelBeans);
        this.currentUserId = currentUserId;
        notifyDataSetChanged();
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_channel_list_item, parent, false);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        // Reset on every bind because holders are recycled between rows.
        holder.divider.setVisibility(View.VISIBLE);
        MyChannelBean.ContentBean channel = channels.get(position);
        holder.title.setText(channel.getName());
        holder.postsNum.setText("已发布" + channel.getPostNum() + "条帖子");
        // Type 1 is shown as public in green and type 2 as private in pink; the same value later
        // decides where a tap on the row goes.
        final int type = channel.getType();
        if (type == 1) {
            holder.isOpen.setText("公开");
            holder.isOpen.setTextColor(Color.rgb(89, 238, 194));
        } else if (type == 2) {
            holder.isOpen.setText("私密");
            holder.isOpen.setTextColor(Color.rgb(246, 146, 150));
        }
        String lastactivetime = channel.getLastActiveTime();
        // The server may send the literal text "null", which is treated like a real null;
        // in both cases the time text is cleared on the holder.
        if (lastactivetime != null && !lastactivetime.equals("null")) {
            String updatetTime = DateUtils.formatRelativeTime(lastactivetime);
            holder.refreshTime.setText(updatetTime + "更新");
        } else {
            holder.refreshTime.setText("");
        }

        // The suffix is added as a query string to ask for a 150 by 150 version of the logo.
        String imageUrl = channel.getLogo() + "?imageView2/1/w/150/h/150";
        if (imageUrl != null) {
            imageLoader.displayImage(imageUrl, holder.icon, ImageConfigs.createDisplayOptions(3));
        }
        final String userId = channel.getUserid();
        // The own tag appears only on channels whose user id matches the id stored by addChannels.
        if (currentUserId.equals(userId)) {
            holder.ownTag.setVisibility(View.VISIBLE);
        } else {
            holder.ownTag.setVisibility(View.GONE);
        }

        // Copied into finals so the click listener uses this channel's values; rebinding a
        // recycled holder replaces the listener.
        final String id = channel.getId();
        final int isJoined = channel.getIsjoined();

        // Type 1, or type 2 with isJoined 1, opens the channel list. Type 2 with isJoined 0 or 2
        // first calls ActivityFinisher.finishActivity(3) and then opens the message screen. For
        // example, type 2 with isJoined 2 goes to ChannelMessageActivity. Any other combination
        // ignores the tap.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    Intent intent = new Intent(context, ChannelListActivity.class);
                    intent.putExtra("channelid", id);
                    context.startActivity(intent);

                } else if (isJoined == 0 && type == 2) {
                    ActivityFinisher.finishActivity(3);
                    Intent intent = new Intent(context, ChannelMessageActivity.class);
                    intent.putExtra("channelid", id);
                    context.startActivity(intent);

                } else if (isJoined == 1 && type == 2) {
                    Intent intent = new Intent(context, ChannelListActivity.class);
                    intent.putExtra("channelid", id);
                    context.startActivity(intent);

                } else if (isJoined == 2 && type == 2) {
                    ActivityFinisher.finishActivity(3);
                    Intent intent = new Intent(context, ChannelMessageActivity.class);
                    intent.putExtra("channelid", id);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels != null ? channels.size() : 0;
    }

    /**
     * Looks up every row view once when the row is inflated, so binding only sets values.
     */
    class ChannelViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView postsNum;
        private TextView isOpen;
        private TextView refreshTime;
        private ImageView divider;
        private final RelativeLayout mainLayout;
        private final TextView ownTag;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_channel_icon);
            title = (TextView) itemView.findViewById(R.id.tv_channel_title);
            postsNum = (TextView) itemView.findViewById(R.id.tv_posts_num);
            isOpen = (TextView) itemView.findViewById(R.id.tv_isopen);
            refreshTime = (TextView) itemView.findViewById(R.id.tv_refresh_time);
            divider = (ImageView) itemView.findViewById(R.id.channel_list_div);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.main);
            ownTag = (TextView) itemView.findViewById(R.id.channel_own);


        }
    }

}
