package com.pritalio.weizi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pritalio.weizi.R;
import com.pritalio.weizi.view.PopupItem;

import java.util.ArrayList;

/**
 * PopupListView 的列表适配器：每行显示一项的主 View；getPageView 生成展开时的图片页（含 ViewPager vp）
 */
public class PopupListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so getCount returns 0 before setItems is called.
	 */
	private ArrayList<? extends PopupItem> items = new ArrayList<PopupItem>();

	public PopupListAdapter(Context context) {
		this.context = context;
	}

	public void setItems(ArrayList<? extends PopupItem> items) {
		// Keeps the caller's list as is; passing null makes getCount throw.
		this.items = items;
		notifyDataSetChanged();
	}

	public View getPageView() {
		// Inflated without a parent, so the layout_ attributes on the page's root view are not
		// applied.
		return LayoutInflater.from(context).inflate(R.layout.popuplist_page, null);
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
		// Ignores convertView; each item hands back its own main view every time.
		return items.get(position).getMainView();
	}
}
