/*
 * Binds shop comments to rows that show the commenter's avatar, nickname, time, text and a star
 * rating. Tapping an avatar opens the user message screen. The comment list is held by reference,
 * and getView reads it while binding and again at click time through the captured position. The
 * grade string is rounded to a whole number of stars before it reaches the RatingBar.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.ShopDetailCommentBean;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.LogUtils2;

import java.util.List;

/**
 * 类说明：门店评论数据适配器类
 *
 */
public class ShopCommentAdapter extends BaseAdapter {
	private Activity activity;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;


	private List<ShopDetailCommentBean> comments;

	public ShopCommentAdapter(Activity activity, List<ShopDetailCommentBean> comments) {
		this.activity = activity;
		// Created once here and reused for every newly inflated row.
		this.inflater = LayoutInflater.from(activity);
		this.imageLoader = ImageLoader.getInstance();
		this.comments = comments;
	}


	@Override
	public int getCount() {
		return comments.size();
	}


	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LogUtils2.debug("qqb","打印集合长度"+comments.size());
		ShopCommentItemHolder itemHolder = null;
		if (convertView == null) {
			itemHolder = new ShopCommentItemHolder();
			convertView = inflater.inflate(R.layout.activity_shop_detail_shopcomment_item, null);
			itemHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_user_icon);
			itemHolder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
			itemHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			itemHolder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
			itemHolder.gradeBar = (RatingBar) convertView.findViewById(R.id.rb_grade);

			convertView.setTag(itemHolder);
		}
		// Read from the tag on both paths, so freshly inflated and recycled rows are handled the
		// same way.
		itemHolder = (ShopCommentItemHolder) convertView.getTag();

		ShopDetailCommentBean comment = comments.get(position);

		imageLoader.displayImage(comment.getHeadimg(),itemHolder.avatar, ImageConfigs.createDisplayOptions(2));
		itemHolder.nameText.setText(comment.getNickname());
		itemHolder.timeText.setText(comment.getCreatetime());
		itemHolder.contentText.setText(comment.getContent());
        //用户的评论分数
		LogUtils2.debug("qqb","打分"+comment.toString());
		LogUtils2.debug("qqb","打分adapyer");

		// An empty or null grade shows zero stars.
		if(null!=comment.getGrade()&&comment.getGrade().length()>0)
        {
			LogUtils2.debug("qqb","打分"+comment.getGrade());
			// The grade string must parse as a number. It is then rounded half up, so "4.5"
			// becomes 5 stars and "3.4" becomes 3.
			double grate=new Double(comment.getGrade());
			long grades = Math.round(grate);
			itemHolder.gradeBar.setRating(grades);
		} else {
			itemHolder.gradeBar.setRating(0);
		}
		// A new listener replaces the old one on every bind, so a recycled avatar opens the user
		// of its current row. The id is read from the list at click time using the captured
		// position and is sent as the userId extra.
		itemHolder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, UserMessageActivityInfo.class);
				intent.putExtra("userId", comments.get(position).getId());
				activity.startActivity(intent);
			}
		});


		return convertView;
	}


	// 吧要显示的控件抽象成对象
	static class ShopCommentItemHolder {

		ImageView avatar;
		TextView nameText;
		TextView timeText;
		TextView contentText;
		RatingBar gradeBar;
	}
}
