/*
 * Backs a list with PostsBean items created in initPosts. Rows inflate
 * fragment_message_listview_item and keep a PostsViewHolder in the view tag, but getView returns
 * the row without binding any post data to it.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.PostsBean;

import java.util.ArrayList;
import java.util.List;

public class PostsAdapter extends BaseAdapter {
	private Activity activity;
	//post实体类列表
	private List<PostsBean> posts;
	
	/**
	 * initPosts runs inside the constructor, so posts is non-null before getCount can be called.
	 */
	public PostsAdapter(Activity activity) {
		this.activity = activity;
		initPosts();
	}
	
	private void initPosts(){
		// A fresh list is created on every call, replacing any earlier one.
		posts = new ArrayList<PostsBean>();
		//循环体为空，列表保持为空
		for (int i = 0; i < 10; i++) {
		}
	}

	@Override
	public int getCount() {
		return posts.size();
	}

	@Override
	public Object getItem(int position) {
		return posts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PostsViewHolder viewHolder = null;
		// Only a new row gets a holder; recycled rows read theirs back from the tag.
		if(convertView == null){
			viewHolder = new PostsViewHolder();
			convertView = View.inflate(activity, R.layout.fragment_message_listview_item, null);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (PostsViewHolder) convertView.getTag();
		}
		return convertView;
	}
	
	/**
	 * 定义一个内部类ViewHolder，用来优化listview
	 */
	class PostsViewHolder{
		TextView titleView;
		TextView contentView;
		TextView timeView;
	}

}
