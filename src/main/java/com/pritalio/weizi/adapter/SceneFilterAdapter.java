/*
 * Shows scene filter labels, with one string per row in a single text view. The string list is
 * held by reference, and getItem returns the raw string at the given position.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritalio.weizi.R;

import java.util.List;

/**
 * <p>类描述：场景筛选标签的数据适配器</p>
 */
public class SceneFilterAdapter extends BaseAdapter{

	private Activity activity;
	private List<String> items;
	
	public SceneFilterAdapter(Activity activity,List<String> items) {
		this.activity = activity;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SceneFilterItemHolder itemHolder = null;
		// Inflated with the activity's layout inflater and no parent. The label view is then
		// cached in the tag so recycled rows skip the lookup.
		if (convertView == null) {
			itemHolder = new SceneFilterItemHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.fragment_scene_filter_item,null);
			itemHolder.label = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (SceneFilterItemHolder) convertView.getTag();
		}
			// Set on every bind so that a recycled row never keeps a previous label.
			itemHolder.label.setText(items.get(position));
		return convertView;
	}
	
	static class SceneFilterItemHolder {
		TextView label;
	}

}
