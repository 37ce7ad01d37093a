/*
 * Supplies list rows for coupon beans. getView inflates the item layout only for a fresh row and
 * caches its child views in a holder stored as the row's tag. On every call it then rebinds the
 * title, the content (shortened when long), a begin-end time range and a logo loaded through
 * BitmapUtils. The adapter keeps the caller's list by reference, so changes to that list show only
 * after the usual BaseAdapter data-change notification. The constructor builds the BitmapUtils
 * instance with a square placeholder for logos that fail to load.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.ExploreFragmentFavourableCouponBean;
import com.pritalio.weizi.view.CircleImageView;

import java.util.ArrayList;

public class FavourableCouponAdapter extends BaseAdapter {
	private Activity activity;
	private BitmapUtils bitmapUtils;
	private ArrayList<ExploreFragmentFavourableCouponBean> couponList;
	private int mode =1;
	public FavourableCouponAdapter(
			Activity activity,
			ArrayList<ExploreFragmentFavourableCouponBean> couponList,
			int mode) {
		super();
		this.activity = activity;
		this.couponList = couponList;
		this.mode = mode;
		bitmapUtils = new BitmapUtils(activity);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.placeholder_square);
	}

	@Override
	public int getCount() {
		return couponList.size();
	}

	@Override
	public Object getItem(int position) {
		return couponList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavourableCouponViewHolder viewHolder;
		// Only a fresh row is inflated and searched for its children; a recycled convertView
		// already carries its holder as its tag, which is set at the end of this branch.
		if (convertView == null) {
			viewHolder = new FavourableCouponViewHolder();
			convertView = View.inflate(activity,
					R.layout.explore_fragment_favourable_item, null);
			viewHolder.logoView = (CircleImageView) convertView.findViewById(R.id.iv_content);
			viewHolder.timeText = (TextView) convertView
					.findViewById(R.id.tv_useTime);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.timeText = (TextView)convertView.findViewById(R.id.tv_useTime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FavourableCouponViewHolder) convertView.getTag();
		}
		
		ExploreFragmentFavourableCouponBean bean = couponList.get(position);
		if(bean != null){
			// Empty fields are written as a single space rather than skipped, so a recycled row
			// never keeps the text of the item it showed before.
			if(!TextUtils.isEmpty(bean.getTitle())){
				viewHolder.titleText.setText(bean.getTitle());
			}
			else{
				viewHolder.titleText.setText(" ");
			}
			String	content = bean.getContent();
			if(!TextUtils.isEmpty(content)){
				// Content longer than 12 characters is cut to its first 12 plus an ellipsis, so a
				// 20-character text shows as 15 characters; a text of exactly 12 is shown whole.
				if(content.length() > 12){
					viewHolder.contentText.setText(content.substring(0, 12) + "...");
				}
			else{
					viewHolder.contentText.setText(content);
				 }
			}
			else{
				viewHolder.contentText.setText(" ");
			}
		}
		// The two times are joined with a hyphen, e.g. begin "08:00" and end "20:00" show as
		// "08:00-20:00".
		viewHolder.timeText.setText(bean.getBegintime() + "-" +bean.getEndtime() );
		final String logo = bean.getLogo();
		
		 // The logo is loaded into the cached view, and the placeholder set in the constructor
		 // appears when loading fails.
		 bitmapUtils.display(viewHolder.logoView, logo);
		return convertView;
	}

	/**
	 * Holds the child views of one inflated row so that recycled rows skip findViewById.
	 */
	class FavourableCouponViewHolder {
		TextView	titleText;
		TextView	contentText;
		ImageView logoView;
		TextView timeText;

	}
	
}
