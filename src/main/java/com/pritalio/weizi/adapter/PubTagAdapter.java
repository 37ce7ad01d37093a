/*
 * Renders tag indicators from FilterBean items, colouring each row's ImageView background red or
 * gray. A row is red when its FilterBean reports isTagClick, or when its position equals
 * selectedPosition, which is set from outside through setSelectedPosition; -1 means no position is
 * forced. holder and currentFilter are fields overwritten on every getView call, so they hold only
 * the last bound row.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.FilterBean;
import com.pritalio.weizi.utils.LogUtils2;

import java.util.List;

public class PubTagAdapter extends BaseAdapter {
	private Activity context;
	private List<FilterBean> filters;

	public PubTagAdapter(Activity context, List<FilterBean> filters) {
		this.context = context;
		this.filters = filters;
	}

	private boolean enabled = true;

	/**
	 * This changes only the stored index; rows show the new highlight only when they are rebound,
	 * for example after notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	private int selectedPosition = -1;

	@Override
	public int getCount() {
		return filters.size();
	}

	@Override
	public Object getItem(int position) {
		return filters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	ViewHolder2 holder;
	FilterBean currentFilter;
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
	   LogUtils2.v("qqb", "设置getview");
	   if (convertView == null) {
		holder = new ViewHolder2();
		convertView = View.inflate(context, R.layout.pub_tag_item, null);
		holder.tagIcon = (ImageView) convertView.findViewById(R.id.rb_tag);
		convertView.setTag(holder);
		
	}
	
   holder = (ViewHolder2) convertView.getTag();
   
		currentFilter = filters.get(position);
		LogUtils2.v("qqb", "设置"+selectedPosition +"  "+position);
		
		LogUtils2.v("qqb", "设置"+selectedPosition +"  "+position);
		   // The FilterBean's own flag chooses the base colour of the row.
		   if (currentFilter.isTagClick()) {
		   	LogUtils2.v("qqb", "设置1111111111"+selectedPosition +"  "+position);
		       holder.tagIcon.setBackgroundResource(R.drawable.roundred);
		   } else {
		       holder.tagIcon.setBackgroundResource(R.drawable.roundgray);
		       LogUtils2.v("qqb", "设置22222222222222222"+selectedPosition +"  "+position);
		   }
		
		// This runs after the flag check, so the selected position is red even when its filter is
		// not flagged; it never turns a row gray.
		if (selectedPosition == position) {
		holder.tagIcon.setBackgroundResource(R.drawable.roundred);
		}
		return convertView;
	}
	
	
  class ViewHolder2 {
	  ImageView tagIcon;
  }

  
}
