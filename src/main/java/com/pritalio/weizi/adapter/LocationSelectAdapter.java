/*
 * Shows one location name per row for an address picker. Each row is inflated once and its
 * TextView is cached in a LocationViewHolder in the view tag; every call rebinds the name.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.LocationSelectBean;
import com.pritalio.weizi.utils.LogUtils2;

import java.util.List;

/**
 * 发布地址
 * 	选择地址适配器
 *
 */
public class LocationSelectAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * The caller's list is used directly; its size and order define the rows.
	 */
	private List<LocationSelectBean> locations;
	
	public LocationSelectAdapter(Activity activity, List<LocationSelectBean> locations) {
		this.activity = activity;
		this.locations = locations;
	}
	
	

	@Override
	public int getCount() {
		return locations.size();
	}

	@Override
	public Object getItem(int position) {
		return locations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is created only on first inflation; both new and recycled rows then read it
		// back from the tag below.
		if(convertView == null){
			LocationViewHolder locationViewHolder = new LocationViewHolder();
			convertView = View.inflate(activity, R.layout.activity_location_select_item, null);
			locationViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_location);
			convertView.setTag(locationViewHolder);
		}
		LocationViewHolder viewHolder = (LocationViewHolder) convertView.getTag();
		
		// The name is expected to be non-null, since the log line calls toString on it.
		String name = locations.get(position).getName();
		
		LogUtils2.logWithTag("qqb","系统通知适配器"+name.toString());
		
		// Set on every bind, so a recycled row never keeps an earlier name.
		viewHolder.nameView.setText(name);
		
		return convertView;
	}
	
	/**
	 * 定义一个内部类ViewHolder，用来优化Listview效率
	 */
	class LocationViewHolder{
		TextView labelView;
		TextView nameView;
	}

}
