/*
 * Shows the avatars of users who liked a post, one CircleImageView per entry, and opens the tapped
 * user's profile. avatarUrls and userIds are parallel lists: getCount follows avatarUrls while a
 * tap reads userIds at the same position, so userIds must be at least as long and in the same
 * order. Taps share one lastClickTime per adapter, which lets through at most one launch per
 * clickInterval ms.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.R;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.utils.ActivityFinisher;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.view.CircleImageView;

import java.util.Calendar;
import java.util.List;

public class PostsDetailThumbsUpAdapter extends BaseAdapter {

	private Activity context;
	private List<String> avatarUrls;
	private List<String> userIds;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	public int clickInterval = 1500;
	private long lastClickTime = 0;
	
	public PostsDetailThumbsUpAdapter(Activity context, List<String> avatarUrls, List<String> userIds) {
		this.context = context;
		this.avatarUrls = avatarUrls;
		this.userIds = userIds;
		imageLoader = ImageLoader.getInstance();
		displayOptions = ImageConfigs.createDisplayOptions(2);
	}

	@Override
	public int getCount() {
		return avatarUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return avatarUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder2 viewHolder2 = null;
		if(convertView == null){
			viewHolder2 = new ViewHolder2();
			// A new row gets a holder stored as its tag; recycled rows reuse it.
			convertView = View.inflate(context, R.layout.posts_detail_thumbsup_user, null);
			viewHolder2.avatar = (CircleImageView) convertView.findViewById(R.id.civ);
			convertView.setTag(viewHolder2);
		}
		viewHolder2 = (ViewHolder2) convertView.getTag();
		imageLoader.displayImage(avatarUrls.get(position), viewHolder2.avatar, displayOptions);
		// The listener is replaced on every bind so that it captures the current position; a
		// recycled avatar view therefore opens the user it now shows, not the one it was created
		// for.
		viewHolder2.avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				long currentTime = Calendar.getInstance().getTimeInMillis();
		          // Taps within clickInterval ms of the last accepted one are ignored;
		          // lastClickTime is set before the activity starts.
		          if (currentTime - lastClickTime > clickInterval) {
		          lastClickTime = currentTime;
		          ActivityFinisher.finishActivity(0);
		          Intent intent = new Intent(context, UserMessageActivityInfo.class);
		          intent.putExtra("userId", userIds.get(position));
		          context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	class ViewHolder2{
		CircleImageView avatar;
	}

}
