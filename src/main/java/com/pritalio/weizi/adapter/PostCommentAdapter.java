/*
 * Supplies rows for a comment popup list from a list of posts that the adapter owns. That list is
 * created empty during construction, so the list view receives a count of zero. Each row is
 * inflated from a fixed layout and has a holder attached to its tag, and no item data is bound to
 * it.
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

public class PostCommentAdapter extends BaseAdapter{
	private Activity activity;
	private ArrayList<PostsBean> posts;
	
	public PostCommentAdapter(Activity activity) {
		this.activity = activity;
		initPosts();
	}

	private void initPosts(){
		posts = new ArrayList<>();
		for (int i = 0; i < 8; i++){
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

		PostCommentItemHolder itemHolder = null;
		// Rows are only inflated and tagged, so the returned view shows whatever its layout
		// defines.
		if (convertView == null) {
			itemHolder = new PostCommentItemHolder();
			convertView = View.inflate(activity, R.layout.activity_shop_detail_shopcommentcomment_item_pop, null);
			convertView.setTag(itemHolder);
		}else {
			itemHolder = (PostCommentItemHolder) convertView.getTag();
		}
		return convertView;
	}
	
	//吧要显示的控件抽象成对象
	static class PostCommentItemHolder{
		TextView firstText;
		TextView secondText;
		TextView thirdText;
	}
}
