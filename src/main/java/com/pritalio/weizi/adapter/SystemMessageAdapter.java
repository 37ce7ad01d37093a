/*
 * Shows system notices as rows holding a shortened message text and a time cut to its first ten
 * characters. The message list is held by reference. getView shortens both strings on every bind
 * and uses empty text where a field is null.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.SystemMessageBean;
import com.pritalio.weizi.utils.LogUtils2;

import java.util.List;

/**
 * 类说明：系统消息Adapter
 *
 */
public class SystemMessageAdapter extends BaseAdapter {
	
	private Activity activity;


	private List<SystemMessageBean> messages;
	
	public SystemMessageAdapter(Activity activity, List<SystemMessageBean> messages) {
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
	public View getView(int position, View convertView, ViewGroup parent) {

		SystemMessageItemHolder itemHolder = null;
		if (convertView == null) {
			itemHolder = new SystemMessageItemHolder();
			convertView = View.inflate(activity, R.layout.activity_sysem_notification_item, null);
			itemHolder.timeText = (TextView) convertView.findViewById(R.id.tv_createtime);
			itemHolder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(itemHolder);
		}
		// Taken from the tag whether the row was just inflated or recycled.
		itemHolder = (SystemMessageItemHolder) convertView.getTag();
		String content="";
		SystemMessageBean message = messages.get(position);
		if(message!=null&&message.getContent()!=null)
		{
			// Content of 27 or more characters is cut to 27 and gets a one-character ellipsis, so
			// 40 characters become 28. Shorter content is shown whole.
			if (message.getContent().length()>=27) {

				content=message.getContent().substring(0,27)+"…";
			} else {

				content = message.getContent();
			}

		}


		LogUtils2.debug("qqb","系统通知适配器"+message.toString());
		itemHolder.contentText.setText(content);

		String time="";
		if(message!=null&&message.getTime()!=null)
		{
             // A time of 10 or more characters keeps its first 10, so a 19-character string shows
             // 10. Shorter times are shown whole.
             if (message.getTime().length()>=10) {

   				time=message.getTime().substring(0,10);        //要截取一个日期，年月日
   			} else {

   				time = message.getTime();
   			}

		}

		itemHolder.timeText.setText(time);

		return convertView;
	}

	//吧要显示的控件抽象成对象
	static class SystemMessageItemHolder{
		TextView contentText;
		TextView timeText;
	}
}
