/*
 * Adapts a list of PostsDetailCommentBean objects into comment rows showing avatar, nickname, time
 * and content, plus a second text line that puts clickable user names in front of the content.
 * getView fills each row through a ViewHolder2 kept as the view's tag, then builds a
 * SpannableString whose name spans open UserMessageActivityInfo for the tapped user. All name
 * spans in every row share one lastClickTime, so the adapter as a whole accepts at most one
 * profile launch per clickInterval milliseconds. getCount and getItem read the caller's list
 * directly, so changes to it show only after the list view is refreshed.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.PostsDetailCommentBean;
import com.pritalio.weizi.customview.ShopDetailPopup;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.utils.ActivityFinisher;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.view.TextViewFixTouchConsume;

import java.util.Calendar;
import java.util.List;

public class PostsDetailCommentAdapter extends BaseAdapter implements OnClickListener{
	private Activity context;
	private List<PostsDetailCommentBean> comments;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private ShopDetailPopup shopDetailPopup;
	
	/**
	 * The Activity is kept both to inflate rows and to start the profile screen from span clicks;
	 * the list is stored by reference, not copied.
	 */
	public PostsDetailCommentAdapter(Activity context, List<PostsDetailCommentBean> comments){
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
		this.comments = comments;
		// The avatar display options are built once here and reused for every row.
		displayOptions = ImageConfigs.createDisplayOptions(2);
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
		ViewHolder2 viewHolder2 = null;
		SpannableString ss = null;
		
		// Only a fresh inflation creates a holder; a recycled convertView already carries its
		// holder as its tag, which the next step reads back in both cases.
		if(convertView == null){
			viewHolder2 = new ViewHolder2();
			convertView = inflater.inflate(R.layout.activity_posts_detail_item, null);
			viewHolder2.userIcon = (ImageView)convertView.findViewById(R.id.shop_detail_item_usericon);
			viewHolder2.usernameText = (TextView)convertView.findViewById(R.id.shop_detail_item_username);
			viewHolder2.timeText = (TextView)convertView.findViewById(R.id.shop_detail_item_time);
			viewHolder2.contentText = (TextView)convertView.findViewById(R.id.shop_detail_item_content);
			viewHolder2.contentView = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_content);
			convertView.setTag(viewHolder2);
		}
		
		viewHolder2 = (ViewHolder2)convertView.getTag();
		final PostsDetailCommentBean detailComment = comments.get(position);
		// Every bound field is overwritten on each call, so a recycled row never keeps the text or
		// image of the item it showed before.
		imageLoader.displayImage(detailComment.getHeadimg(), viewHolder2.userIcon, displayOptions);
		viewHolder2.usernameText.setText(detailComment.getNickname());
		viewHolder2.timeText.setText(detailComment.getTime());
		viewHolder2.contentText.setText(detailComment.getContent());
		String str2 = detailComment.getReplyUserName();
		
		// Plain comment: the text is "nickname : content", and the span end subtracts the content
		// and two of the three separator characters. For nickname "Ann" and content "hi" the
		// length is 8 and the end is 8 - 2 - 2 = 4, so the span covers "Ann ".
		if (str2 == null) {
			StringBuffer sb = new StringBuffer();
			final String s = detailComment.getContent();
			sb.append(detailComment.getNickname()).append(" : ").append(detailComment.getContent());
			String text = sb.toString();
			ss = new SpannableString(text);
			ss.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					// 去掉下划线
					ds.setColor(Color.parseColor("#000000"));
					ds.setUnderlineText(false);
				}
				@Override
				public void onClick(View widget) {
					 // Throttle: the click is handled only if more than clickInterval ms have
					 // passed since the last accepted click on any span of this adapter, and
					 // lastClickTime is updated before the launch, so rapid repeat taps are
					 // dropped.
					 long currentTime = Calendar.getInstance().getTimeInMillis();
			          if (currentTime - lastClickTime > clickInterval) {
			          lastClickTime = currentTime;
					ActivityFinisher.finishActivity(0);
					Intent intent = new Intent(context, UserMessageActivityInfo.class);
			        // The nickname span opens the comment author's profile, passing getFirstUserId
			        // under the "userId" extra.
			        intent.putExtra("userId", detailComment.getFirstUserId());
			        context.startActivity(intent);
			          }
				}
			}, 0, text.length() - s.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} 
		// Reply comment: the text is "nickname 回复 replyName : content", where " 回复 " is 4
		// characters and " : " is 3; three spans cover the author, the separator and the reply
		// target.
		if (str2 != null) {
			StringBuffer sb = new StringBuffer();
			final String s = detailComment.getContent();
			sb.append(detailComment.getNickname()).append(" 回复 ").append(str2).append(" : ").append(detailComment.getContent());
			String text = sb.toString();
			LogUtils2.v("qqb", "详情评论的长度大小" + text);
			ss = new SpannableString(text);
			// The author span ends at the total length minus the content, minus 6 (4 for " 回复 "
			// plus 2 of " : "), minus the reply name. For "Ann", "Bob" and "hi" the length is 15
			// and the end is 15 - 2 - 6 - 3 = 4, so the span covers "Ann ".
			ss.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					// 去掉下划线
					ds.setColor(Color.parseColor("#000000"));
					ds.setUnderlineText(false);
				}
				@Override
				public void onClick(View widget) {
					 long currentTime = Calendar.getInstance().getTimeInMillis();
			          if (currentTime - lastClickTime > clickInterval) {
			          lastClickTime = currentTime;
					ActivityFinisher.finishActivity(0);
					Intent intent = new Intent(context, UserMessageActivityInfo.class);
			        intent.putExtra("userId", detailComment.getFirstUserId());
			        context.startActivity(intent);
			          }
				}
			}, 0, sb.length() - s.length() - 6 -str2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			LogUtils2.v("qqb", "详情评论的长度大小" + "str.length" + detailComment.getNickname().length() + "----------------" + (detailComment.getNickname().length() + 4));
			// The separator span runs from the nickname length to that length plus 4, which is "
			// 回复 " (3 to 7 in the example); it is drawn grey and does nothing on tap.
			ss.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					// 去掉下划线
					ds.setColor(Color.parseColor("#979797"));
					ds.setUnderlineText(false);
				}
				@Override
				public void onClick(View widget) {
				}
			}, detailComment.getNickname().length(), detailComment.getNickname().length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The reply-target span starts right after the separator and covers the reply name (7
			// to 10 in the example). It opens that user's profile via getReplyUserId, under the
			// same shared throttle.
			ss.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					// 去掉下划线
					ds.setColor(Color.parseColor("#000000"));
					ds.setUnderlineText(false);
				}
				@Override
				public void onClick(View widget) {
					 long currentTime = Calendar.getInstance().getTimeInMillis();
			          if (currentTime - lastClickTime > clickInterval) {
					          lastClickTime = currentTime;
							ActivityFinisher.finishActivity(0);
							Intent intent = new Intent(context, UserMessageActivityInfo.class);
					        intent.putExtra("userId", detailComment.getReplyUserId());
					        context.startActivity(intent);
					          }
				}
			}, detailComment.getNickname().length() + 4, detailComment.getNickname().length() + 4+str2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (ss != null) {
			// The TextView passes touches to the ClickableSpans only once a movement method is
			// set; TextViewFixTouchConsume.LinkTouchMovement supplies it.
			viewHolder2.contentView.setText(ss);
			viewHolder2.contentView.setMovementMethod(TextViewFixTouchConsume.LinkTouchMovement.getInstance());
		}
		return convertView;
	}
	
	class ViewHolder2{
		ImageView userIcon;
		TextView usernameText;
		TextView timeText;
		TextView contentText;
		LinearLayout layout;
		TextViewFixTouchConsume contentView;
	}

	private OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			shopDetailPopup.dismiss();
			switch (v.getId()) {
			default:
				break;
			}
		}
	};
	
	/**
	 * Minimum gap in ms between accepted profile launches; it is public, so callers may change it.
	 * lastClickTime starts at 0, so the first click passes.
	 */
	public int clickInterval = 1500;
	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
