/*
 * Binds a caller-owned list of channel beans to list rows, one row per element, reusing row views
 * through a holder stored as each row's tag. Each row shows a shortened channel name, a post
 * count, a logo loaded asynchronously by the shared image loader, a public or private label chosen
 * by the channel type, and the last active time. The adapter keeps the list by reference and never
 * copies it, so getCount and getView always read its current contents.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.ChannelBean;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.LogUtils2;

import java.util.List;

public class ChannelListAdapter extends BaseAdapter {

	/**
	 * The caller's list, held by reference; positions index straight into it.
	 */
	private List<ChannelBean> channels;
	private Activity        activity;
	/**
	 * ImageLoader.getInstance returns the process-wide loader, which must already be configured
	 * before getView asks it to display anything.
	 */
	private ImageLoader imageLoader;
	
	public ChannelListAdapter(Activity activity, List<ChannelBean> channels) {
		this.activity                 = activity;
		this.channels                 = channels;
		this.imageLoader        =ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay tied to a channel when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelViewHolder viewHolder;
		// A null convertView means no recycled row is available: inflate the layout once, look up
		// its children and keep them in a holder tag so later reuse skips findViewById.
		if(convertView == null) {
			viewHolder = new ChannelViewHolder();
			convertView = View.inflate(activity, R.layout.activity_channel_list_item, null);
			viewHolder.titleView       = (TextView) convertView.findViewById(R.id.tv_channel_title);
			viewHolder.postsNumView = (TextView) convertView.findViewById(R.id.tv_posts_num);
			viewHolder.statusView      = (TextView) convertView.findViewById(R.id.tv_isopen);
			viewHolder.refreshTimeView = (TextView) convertView.findViewById(R.id.tv_refresh_time);
			viewHolder.iconView        = (ImageView) convertView.findViewById(R.id.iv_channel_icon);
			convertView.setTag(viewHolder);
	}else {
			viewHolder = (ChannelViewHolder) convertView.getTag();
		}
		
		LogUtils2.debug("qqb", "打印频道入口适配器数据0 ");
		LogUtils2.debug("qqb", "打印频道入口适配器数据1 "+channels.size());
		if(channels != null){
			if(channels.get(position)!=null){
				LogUtils2.debug("qqb", "打印频道入口适配器数据2 "+channels.size());
				ChannelBean channel = channels.get(position);
				if (channel != null) {
					LogUtils2.debug("qqb", "打印频道入口适配器数据3 "+channels.size());
					String title = channel.getName();
					// Names of 18 or more characters keep their first 18 plus "…"; a 20-character
					// name becomes 18 characters plus "…", a name of exactly 18 also gets the
					// ellipsis, and a 17-character name passes unchanged.
					if (title.length() >= 18) {
						title = channel.getName().substring(0, 18) + "…";
					}
					viewHolder.titleView.setText(title);
					viewHolder.postsNumView.setText("已发布"+channel.getPostNum()+"条帖子");	
					// The logo loads asynchronously into the icon view, with display options built
					// by ImageConfigs for argument 3.
					imageLoader.displayImage(channel.getLogo(),viewHolder.iconView, ImageConfigs.createDisplayOptions(3));
					
					// Type 1 gets a green public label and type 2 a red private one; any other
					// type leaves the text and color from whichever row last used this view.
					if(channel.getType() == 1){
						viewHolder.statusView.setText("公开");	
						viewHolder.statusView.setTextColor(Color.parseColor("#59eec2"));
					}else if(channel.getType() == 2){
						viewHolder.statusView.setText("私有");	
						viewHolder.statusView.setTextColor(Color.parseColor("#f69296"));
					}
					LogUtils2.debug("qqb","打印时间"+channel.getLastActiveTime());
					// The time arrives as text: the literal string "null" hides the view with GONE
					// so it takes no space, and any other value is made visible and shown as is.
					if(channel.getLastActiveTime().equals("null")){
						viewHolder.refreshTimeView.setVisibility(View.GONE);
					}else{
						viewHolder.refreshTimeView.setVisibility(View.VISIBLE);
						viewHolder.refreshTimeView.setText(channel.getLastActiveTime());
					}
					
				}
			}
		}
		
		return convertView;
	}
	
	/**
	 * Row children looked up once at inflation and attached to the row as its tag.
	 */
	class ChannelViewHolder {
		TextView titleView;
		TextView postsNumView;
		TextView statusView;
		TextView refreshTimeView;
        ImageView iconView;		
	}
}
