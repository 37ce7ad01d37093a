/*
 * Shows channel members from an internal list that callers fill with addItems, empty with clear
 * and change with updateStatus, each of which refreshes the list. Rows show a nickname, brief
 * text, round avatar and sex icon, with a grey background for status 2. When level mode is on,
 * three view types split rows by level and status, so a recycled row is only reused for a row of
 * the same kind.
 */
package com.pritalio.weizi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.ChannelMemberBean.ContentBean;
import com.pritalio.weizi.bean.ChannelMemberBean.ContentBean.UserBean;
import com.pritalio.weizi.utils.CircleCropTransformation;

import java.util.ArrayList;
import java.util.List;

public class ChannelMemberAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Owned by the adapter; addItems copies elements into it instead of keeping the caller's list.
	 */
	private List<ContentBean> items = new ArrayList<>();
	/**
	 * Set by the latest addItems call and applied to every item, including earlier ones, in
	 * getItemViewType.
	 */
	private boolean levelMode;

	public ChannelMemberAdapter(Context context) {
		this.context = context;
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * The position indexes the internal list, so an out-of-range position throws; the refresh also
	 * recomputes the row's background and view type.
	 */
	public void updateStatus(int position, int status) {
		items.get(position).setStatus(status);
		notifyDataSetChanged();
	}

	/**
	 * Appends instead of replacing, and duplicates are kept; call clear first to reload from
	 * scratch.
	 */
	public void addItems(List<ContentBean> items, boolean levelMode) {
		this.items.addAll(items);
		this.levelMode = levelMode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberViewHolder viewHolder;
		if (convertView == null) {
			convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.channelm_member_listviewitem, null);
			viewHolder = new MemberViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MemberViewHolder) convertView.getTag();
		}
		// Status 2 sets a grey background; other rows get the background the item was inflated with.
		if (items.get(position).getStatus() == 2) {
			convertView.setBackgroundColor(Color.rgb(204, 204, 204));
		} else {
			// Restores the background captured when the row was inflated, since a recycled view
			// may still carry the grey of a status-2 row.
			convertView.setBackgroundDrawable(viewHolder.defaultBackground);
		}
		UserBean user = items.get(position).getUser();
		if (user != null) {
			String name = user.getNickname();
			String content = user.getBrief(); // 用户个性标签
			viewHolder.nameView.setText(name);
			if (content != null) {
				viewHolder.briefView.setText(content);
			} else {
				viewHolder.briefView.setText("");
			}
			// The avatar URL gets a query asking for a 150 by 150 image; Glide then shows a
			// placeholder, center crops, and applies a circular crop.
			String url = user.getHeadimg() + "?imageView2/1/w/150/h/150";
			Glide.with(context).load(url)
			.placeholder(R.drawable.placeholder_usericonchat).centerCrop()
					.transform(new CircleCropTransformation(context))
					.into(viewHolder.logoView);
		}
		
		//展示频道成员性别
		switch (user != null ? user.getSex() : 0) {
		// A missing user counts as 0; sex 1 picks the male icon and 2 the female icon, while any
		// other value leaves the icon the view already showed.
		case 1:
			viewHolder.sexView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.update_male));
			break;
		case 2:
			viewHolder.sexView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.update_female));
			break;
		}
		return convertView;
	}

	class MemberViewHolder {
		private TextView nameView;
		private TextView briefView;
		private ImageView logoView;
		private ImageView sexView;
		private Drawable defaultBackground;

		public MemberViewHolder(View convertView) {
			// Captured before any status-based change, so it is the layout's own background.
			this.defaultBackground = convertView.getBackground();
			this.nameView = (TextView) convertView.findViewById(R.id.channel_member_item_name);
			this.briefView = (TextView) convertView.findViewById(R.id.channel_member_item_content);
			this.logoView = (ImageView) convertView.findViewById(R.id.channel_member_item_logo);
			this.sexView = (ImageView) convertView.findViewById(R.id.channel_member_sex);
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, which are 0, 1 and 2.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// In level mode, level 1 is type 2, level 2 with status 1 is type 0, level 2 with status 2
		// is type 1, and anything else falls back to BaseAdapter's default of 0; outside level
		// mode every row is type 2.
		if (levelMode) {
			if (items.get(position).getLevel() == 1)
				return 2;
			if (items.get(position).getStatus() == 1 && items.get(position).getLevel() == 2)
				return 0;

			if (items.get(position).getStatus() == 2 && items.get(position).getLevel() == 2)
				return 1;
			return super.getItemViewType(position);
		}
		return 2;
	}
}
