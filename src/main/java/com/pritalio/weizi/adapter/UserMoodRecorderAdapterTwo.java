/*
 * Adapter that draws the mood list held by MoodRecordActivityTwo, using one row layout for every
 * position. It keeps the list reference it is given, so the activity's in-place edits followed by
 * notifyDataSetChanged are what refresh it. Row 0 also shows a header with the heading image and
 * today's date, and swaps the two marker icons so the first entry stands apart from the rest.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.UserMoodBean;
import com.pritalio.weizi.utils.DateUtil;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.view.BaseViewHolder;
import com.pritalio.weizi.view.CircleImageView;

import java.util.ArrayList;

public class UserMoodRecorderAdapterTwo extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Activity activity;
	private ArrayList<UserMoodBean> moods;
	/**
	 * Image URI for row 0's header icon.
	 */
	private String heading;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		// The casts hold because createChildViewHolder only ever produces ChildViewHolder.
		BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
		bindViewHolder(baseViewHolder, i);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int viewType) {
		return createChildViewHolder(viewGroup, viewType);
	}

	public UserMoodRecorderAdapterTwo(Activity activity,
			ArrayList<UserMoodBean> moods, String heading) {
		this.activity = activity;
		// The list is stored as given, not copied, so it is the activity's own list.
		this.moods = moods;
		this.heading = heading;
	}

	/**
	 * Provide a reference to the views for each data item Complex data items
	 * may need more than one view per item, and you provide access to all the
	 * views for a data item in a view holder
	 */
	public class ChildViewHolder extends BaseViewHolder {

		public RelativeLayout topLayout;
		TextView contentText;
		TextView timeText;
		ImageView selectIcon;
		ImageView unselectIcon;

		public ChildViewHolder(View view) {
			super(view);
			topLayout = (RelativeLayout) view.findViewById(R.id.rl_top);
			contentText = (TextView) view.findViewById(R.id.tv_content);
			timeText = (TextView) view.findViewById(R.id.tv_time);
			selectIcon = (ImageView) view.findViewById(R.id.iv_select);
			unselectIcon = (ImageView) view.findViewById(R.id.iv_unselect);
		}

		public void bind(UserMoodBean item, int position) {
			// Each branch sets all three visibilities, because a recycled holder keeps whatever
			// state its previous position left behind.
			if (position == 0) {
				selectIcon.setVisibility(View.INVISIBLE);
				unselectIcon.setVisibility(View.VISIBLE);
				topLayout.setVisibility(View.VISIBLE);
				CircleImageView iconView = (CircleImageView) topLayout
						.findViewById(R.id.iv_icon);
				ImageLoader.getInstance().displayImage(heading, iconView, ImageConfigs.createDisplayOptions(2));
				TextView dayText = (TextView) topLayout.findViewById(R.id.tv_day);
				TextView weekText = (TextView) topLayout
						.findViewById(R.id.tv_week);
				TextView yearMonthText = (TextView) topLayout
						.findViewById(R.id.tv_year_month);
				// The header shows the current date, not the entry's creation date.
				dayText.setText(DateUtil.getDay());
				weekText.setText(DateUtil.getWeek());
				yearMonthText.setText(DateUtil.getYear() + ", " + DateUtil.getMonth() + "月");
			} else {
				topLayout.setVisibility(View.GONE);
				selectIcon.setVisibility(View.VISIBLE);
				unselectIcon.setVisibility(View.INVISIBLE);
			}
			contentText.setText(item.getBrief());
			// The row time comes from the entry's createtime string, passed through
			// DateUtil.formatTime.
			String moodDate = DateUtil.formatTime(item.getCreatetime());
			timeText.setText(moodDate);
		}
	}

	@Override
	public int getItemViewType(int i) {
		// A single view type, so every holder can be reused for any position.
		return 0;
	}

	@Override
	public int getItemCount() {
		return moods.size();
	}

	public BaseViewHolder createChildViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.mood_child_item_two, parent, false);
		BaseViewHolder viewHolder = new ChildViewHolder(view);
		return viewHolder;
	}

	public void bindViewHolder(BaseViewHolder holder, int position) {
		// position indexes straight into the shared list, so it is valid only while the activity's
		// list matches getItemCount.
		UserMoodBean item = this.moods.get(position);
		((ChildViewHolder) holder).bind(item, position);
	}
}
