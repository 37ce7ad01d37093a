/*
 * Builds one tag view per FilterBean for an adapter-backed list, reusing inflated views through a
 * ViewHolder2 that keeps the tag's TextView and its inflated background. Names are wrapped in '#'
 * except for the last item, which is padded with spaces. Selected items get a checked background
 * and white text. With more than one item, the last item's background is always replaced after the
 * selection styling.
 */
package com.pritalio.weizi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.FilterBean;
import com.pritalio.weizi.utils.LogUtils2;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class TagAdapter extends BaseAdapter {
	private int selectedPosition = 0;
	private Context context;
	private List<FilterBean> filterBeans;

	@Override
	public Object getItem(int position) {
		return getFilterBean(position);
	}

	public TagAdapter(Context context, List<FilterBean> filterBeans) {

		this.context = context;
		this.filterBeans = filterBeans;
	}

	@Override
	public int getCount() {
		return filterBeans.size();
	}

	public FilterBean getFilterBean(int position) {
		return filterBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 viewHolder = null;
		LogUtils2.b("qqb", "\u6253\u5370\u6807\u7b7e\u7684\u5185\u5bb9" + filterBeans.toString());
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tagview,
					null);
			viewHolder = new ViewHolder2();
			viewHolder.tagBtn = (TextView) convertView.findViewById(R.id.tag_btn);
			// Captured once at inflation, so a recycled view that last showed a checked tag can be
			// restored to its original background.
			viewHolder.defaultBg = viewHolder.tagBtn.getBackground();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder2) convertView.getTag();
		}
		FilterBean filterBean = filterBeans.get(position);
		String tagName = filterBean.getName();
		// With three tags, position 2 shows "    name     " and positions 0 and 1 show "#name#". A
		// single tag is also last, so it gets the spaces.
		if (position == filterBeans.size() - 1) {
			viewHolder.tagBtn.setText("    " + (tagName)+ "     ");
		}else{

			viewHolder.tagBtn.setText("#" + (tagName)+ "#");
		}
		// Unselected tags get back the background the view had when it was inflated, and the text
		// color is reset.
		if (filterBean.isTagClick()) {
			LogUtils2.b("qqb","\u6253\u5370\u6807\u7b7e\u957f\u5ea6\u4e00\u4e2a\u65f6\u5019\u88ab\u9009\u4e2d");
			viewHolder.tagBtn.setBackgroundResource(R.drawable.checked_tagname);
			viewHolder.tagBtn.setTextColor(Color.parseColor("#ffffff"));
		}else{
			viewHolder.tagBtn.setBackgroundDrawable(viewHolder.defaultBg);
			viewHolder.tagBtn.setTextColor(Color.parseColor("#00c9c3"));
		}
		// A lone tag keeps its selection background. Otherwise the last tag's background is
		// overwritten here, but its text color still follows isTagClick.
		if(filterBeans.size()!=1){
			//标签长度不止一个
			if(position==filterBeans.size()-1){
				//当前是最后一个标签，需要设置背景
				viewHolder.tagBtn.setBackgroundResource(R.drawable.final_tag_kuang);
			}

		}



		AutoUtils.auto(viewHolder.tagBtn);
		return convertView;
	}

    static class ViewHolder2 {
       TextView tagBtn;
       Drawable defaultBg;
	}
}
