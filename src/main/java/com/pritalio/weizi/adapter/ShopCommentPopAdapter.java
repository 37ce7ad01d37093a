/*
 * Supplies rows for a popup list, inflating activity_shop_detail_shopcomment_item_pop for each
 * entry of the posts list, which initPosts creates when the adapter is built. getCount and getItem
 * read that list, and getView attaches a ViewHolder2 to each new row.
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

public class ShopCommentPopAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<PostsBean> posts;

	public ShopCommentPopAdapter(Activity context) {
		this.context = context;
		initPosts();
	}

	private void initPosts() {
		posts = new ArrayList<PostsBean>();
		for (int i = 0; i < 8; i++) {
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
		ViewHolder2 holder = null;
		// A new row gets a ViewHolder2 as its tag and a recycled row reads it back; no PostsBean
		// field is bound here, so each row shows the layout as inflated.
		if (convertView == null) {
			holder = new ViewHolder2();
			convertView = View.inflate(context, R.layout.activity_shop_detail_shopcomment_item_pop, null);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		return convertView;
	}

	class ViewHolder2 {
		TextView firstText;
		TextView secondText;
		TextView thirdText;
	}
}
