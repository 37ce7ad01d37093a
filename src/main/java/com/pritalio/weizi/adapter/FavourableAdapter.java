/*
 * Lists favourable offers, filling each row from the coupon bean inside its list element. A row
 * shows the title, the content cut to 12 characters, a begin-to-end time range and a logo loaded
 * through an xUtils BitmapUtils instance the adapter creates for itself. An element without a
 * coupon bean leaves the row as it was last bound.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.ExploreFragmentFavourableCouponBean;
import com.pritalio.weizi.bean.ExploreFramentFavourableBean;
import com.pritalio.weizi.view.CircleImageView;

import java.util.ArrayList;

public class FavourableAdapter extends BaseAdapter{

	private Activity activity;
	private BitmapUtils imageLoader;
	private ArrayList<ExploreFramentFavourableBean> favourables;
	
	public FavourableAdapter(Activity activity, ArrayList<ExploreFramentFavourableBean> favourableBeans) {
		this.activity = activity;
		this.favourables = favourableBeans;
		// A BitmapUtils per adapter, showing the square placeholder when a load fails.
		this.imageLoader = new BitmapUtils(activity);
		this.imageLoader.configDefaultLoadFailedImage(R.drawable.placeholder_square);
	}
	
	@Override
	public int getCount() {
		return favourables.size();
	}

	@Override
	public Object getItem(int position) {
		return favourables.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavourableViewHolder viewHolder;
		if(convertView == null) {
			viewHolder = new FavourableViewHolder();
			convertView = View.inflate(activity, R.layout.explore_fragment_favourable_item, null);
			viewHolder.coverView = (CircleImageView) convertView.findViewById(R.id.iv_content);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_useTime);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_useTime);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (FavourableViewHolder) convertView.getTag();
		}
		
		ExploreFragmentFavourableCouponBean couponBean = favourables.get(position).getFavourableCouponBean();
		if(couponBean != null) {
			if(!TextUtils.isEmpty(couponBean.getTitle())) {
				viewHolder.titleView.setText(couponBean.getTitle());
			}else {
				// Empty titles become a single space, which also overwrites old text in a recycled
				// row.
				viewHolder.titleView.setText(" ");
			}
			String content = couponBean.getContent();
			if(!TextUtils.isEmpty(content)) {
				// Content over 12 characters keeps its first 12 plus "..."; a 15-character text
				// becomes 12 characters plus "...", while exactly 12 is shown whole.
				if(content.length() > 12) {
					viewHolder.contentView.setText(content.substring(0, 12) + "...");
				}else {
					viewHolder.contentView.setText(content);
				}
			}else {
				viewHolder.contentView.setText(" ");
			}
		
			// Joined as begin, hyphen, end; Java string concatenation prints a null value as
			// "null".
			viewHolder.timeView.setText(couponBean.getBegintime() + "-" + couponBean.getEndtime());
		
			String logoUrl = couponBean.getLogo();
			// Loads asynchronously into the circular image view, showing the placeholder set in
			// the constructor if the load fails.
			this.imageLoader.display(viewHolder.coverView, logoUrl);
		}
		return convertView;
	}
	
	
	class FavourableViewHolder{
		CircleImageView coverView;
		TextView timeView;
		TextView titleView;
		TextView contentView;
	}

}
