package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.bean.ShopCouponsBean;

import java.util.List;

/**
 * Coupon list adapter whose rows are not built here.
 */
public class ShopCouponsAdapter extends BaseAdapter{

	private Activity context;
	private List<ShopCouponsBean> coupons;
	private ImageLoader imageLoader;
	
	public ShopCouponsAdapter(Activity context, List<ShopCouponsBean> coupons){
		this.context = context;
		this.coupons = coupons;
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
		// Returns the recycled view as given, which is null when the list has no view to reuse.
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
