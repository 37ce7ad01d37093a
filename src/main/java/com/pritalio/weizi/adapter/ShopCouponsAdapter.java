/*
 * Binds each ShopCouponsBean to an explore_fragment_favourable_item row without using a holder.
 * Views are looked up by id on every call, and the text and logo are overwritten each time, so
 * recycled rows show the current coupon.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.ShopCouponsBean;

import java.util.List;

/**
 * Coupon list adapter: logo, title, subtitle and validity period of each coupon.
 */
public class ShopCouponsAdapter extends BaseAdapter{

	private Activity context;
	private List<ShopCouponsBean> coupons;
	private ImageLoader imageLoader;
	
	public ShopCouponsAdapter(Activity context, List<ShopCouponsBean> coupons){
		this.context = context;
		this.coupons = coupons;
		// The shared ImageLoader instance is used; logos load with its default display options,
		// since none are passed.
		this.imageLoader = ImageLoader.getInstance();
		
	}
	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 第一次没有可复用的行，做一行优惠券
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.explore_fragment_favourable_item, null);
		}
		// The coupon is re-read by position on every call, so position must lie within
		// coupons.size().
		ShopCouponsBean coupon = coupons.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(coupon.getTitle());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(coupon.getSubtitle());
		((TextView) convertView.findViewById(R.id.tv_useTime)).setText(coupon.getBegintime() + "-" + coupon.getEndtime());
		imageLoader.displayImage(coupon.getLogo(), (ImageView) convertView.findViewById(R.id.iv_content));
		return convertView;
	}
	
	class ViewHolder2{
		TextView titleText;
		TextView priceText;
		TextView originalPriceText;
		TextView salesText;
		ImageView image;
	}
}
