/*
 * Feeds a list of AAABean rows to an AdapterView. Each row shows its zero-based position and hands
 * the bean's string list to a MultiImageView. Rows are recycled through a MultiImageHolder kept in
 * the view tag, so every bind resets both the position text and the image list.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.AAABean;
import com.pritalio.weizi.view.MultiImageView;

import java.util.ArrayList;

public class MultiImageAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<AAABean> list;

	public MultiImageAdapter(Activity activity, ArrayList<AAABean> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MultiImageHolder holder;
		if (convertView == null) {
			// Passing parent with attachToRoot false lets the inflated root take layout params
			// from the parent without being added to it yet.
			convertView = LayoutInflater.from(activity).inflate(R.layout.aaa_item, parent, false);
			holder = new MultiImageHolder();
			holder.positionText = (TextView) convertView.findViewById(R.id.tv_position);
			holder.images = (MultiImageView) convertView.findViewById(R.id.multiImagView);
			convertView.setTag(holder);
		} else {
			holder = (MultiImageHolder) convertView.getTag();
		}
		// Zero-based, so the first row shows "0".
		holder.positionText.setText(position + "");
		final ArrayList<String> publicImageBeans = list.get(position).getList();
		holder.images.setList(publicImageBeans);
		// A new listener replaces the old one on each bind, so a recycled row never keeps another
		// row's listener.
		holder.images.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
			}
		});

		return convertView;
	}

	class MultiImageHolder {
		TextView positionText;
		MultiImageView images;
	}

}
