/*
 * Lists schools by name for selection and marks one row with a back mark. That row is fixed when
 * the adapter is built. The school list and the activity can be swapped through setters, but
 * neither setter calls notifyDataSetChanged, so callers refresh the view themselves. Rows reuse
 * views through a holder stored in the tag.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.NearByBean;

import java.util.ArrayList;

/**
 * 类说明：高校数据适配器类
 *
 */
public class SchoolAdapter extends BaseAdapter {
	private ArrayList<NearByBean> schools;
	private Activity activity;
	/**
	 * Position of the row that shows the back mark, set once in the constructor. A value outside 0
	 * to count minus 1 marks no row.
	 */
	private int selectedIndex;

	public SchoolAdapter(ArrayList<NearByBean> schools, Activity activity,int selectedIndex) {
		this.schools = schools;
		this.activity = activity;
		this.selectedIndex = selectedIndex;
	}

	public ArrayList<NearByBean> getSchools() {
		return schools;
	}

	/**
	 * Only replaces the reference, so the list view shows the new data after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setSchools(ArrayList<NearByBean> schools) {
		this.schools = schools;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return schools.size();
	}

	@Override
	public Object getItem(int position) {
		return schools.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SchoolItemHolder itemHolder = null;
		if (convertView == null) {
			itemHolder = new SchoolItemHolder();
			convertView = View.inflate(activity, R.layout.item_select_school,
					null);
			itemHolder.schoolName = (TextView) convertView
					.findViewById(R.id.tv_school);
			itemHolder.backMark = (TextView) convertView
					.findViewById(R.id.tv_back);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (SchoolItemHolder) convertView.getTag();
		}
		String s = schools.get(position).getName();
		// An empty or null name leaves the text untouched, so a recycled row keeps the name it
		// last showed.
		if (!TextUtils.isEmpty(s)) {
			itemHolder.schoolName.setText(s);
		}
		// On unselected rows, INVISIBLE rather than GONE keeps the mark's space in the row.
		if (position == selectedIndex) {
			itemHolder.backMark.setVisibility(View.VISIBLE);
		}else {
			itemHolder.backMark.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	// 吧要显示的控件抽象成对象
	static class SchoolItemHolder {
		TextView schoolName;
		TextView backMark;

	}
}
