/*
 * Lists user messages under a header, choosing the row kind from each bean's type: 0 builds the
 * header with three links that report indexes 0, 1 and 2 to a HeaderClickListener, and 1 shows the
 * message text. The listener is set through setListener and may be absent, in which case header
 * taps do nothing.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.UserMessageReplaceBean;

import java.util.ArrayList;

public class UserMessageAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<UserMessageReplaceBean> messages;
	private HeaderClickListener listener;
	public UserMessageAdapter(Activity activity,
			ArrayList<UserMessageReplaceBean> messages) {
		this.activity = activity;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Two kinds, so getType must return 0 or 1; the list view expects each view type to be
		// below this count.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The list hands getView only recycled views made for the same type, which lets the type-1
		// branch cast the tag to MessageItemHolder.
		return messages.get(position).getType();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case 0://头部
           // The header is inflated anew on every call, ignoring convertView.
           convertView = View.inflate(activity, R.layout.activity_user_message_header, null);
           TextView card = (TextView) convertView.findViewById(R.id.tv_card);
           TextView photo = (TextView) convertView.findViewById(R.id.tv_photo);
           TextView always = (TextView) convertView.findViewById(R.id.tv_always_go);           
           card.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
				   if (listener!=null) {
					   listener.onHeaderClick(0);
					}
				}
			});
           photo.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					if (listener!=null) {
						   listener.onHeaderClick(1);
						}
				}
			});
           always.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
				   if (listener!=null) {
					   listener.onHeaderClick(2);
					}
				}
			});
			break;
		case 1:
			MessageItemHolder messageItemHolder = new MessageItemHolder();
			// A recycled view brings its holder in its tag; a new one is inflated and tagged.
			if (convertView==null) {
				convertView = View.inflate(activity, R.layout.activity_user_message_header_item, null);
				messageItemHolder.messageText = (TextView) convertView
						.findViewById(R.id.tv_content);
				convertView.setTag(messageItemHolder);
			} else {
				messageItemHolder = (MessageItemHolder) convertView.getTag();
			}
			UserMessageReplaceBean userMessageReplaceBean = messages.get(position);
			messageItemHolder.messageText.setText(userMessageReplaceBean.getMessage());
			break;
		}
		
		// A type other than 0 or 1 falls through the switch and returns convertView unchanged,
		// which may be null.
		return convertView;
	}

	class MessageItemHolder {
		TextView messageText;
	}
	
	public interface HeaderClickListener {
		void onHeaderClick(int position);
    }
	
	
	
	public void setListener(HeaderClickListener listener) {
		this.listener = listener;
	}


	
}
