package com.pritalio.weizi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.ChannelNoticeActvity;
import com.pritalio.weizi.activity.SystemNotificationActivity;
import com.pritalio.weizi.activity.ThumbsUpCommentActivity;

/**
 * 消息：赞和评论、系统消息、频道通知三个入口及其未读数
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * 未读的赞和评论数（推送4-6累加）
	 */
	public static int postNumber = 0;
	/**
	 * 未读的频道通知数（推送7累加）
	 */
	public static int channelNumber = 0;
	private TextView postNumberText, channelNumberText;

	/**
	 * 推送到达或通知页已读后刷新未读数
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The other three actions change no count here. They only redraw using the static
			// counts, which are updated before the broadcast is sent.
			String action = intent.getAction();
			if ("updateunreadnum".equals(action)) {
				postNumber = 0;
			} else if ("updateunreadnumchannel".equals(action)) {
				channelNumber = 0;
			}
			showNumbers();
		}
	};

	@Override
	protected View createContentView() {
		// Returns null because onCreateView is overridden and builds the view itself.
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message, container, false);
		postNumberText = (TextView) view.findViewById(R.id.tv_message_thumbs_num);
		channelNumberText = (TextView) view.findViewById(R.id.tv_message_channel_num);
		view.findViewById(R.id.rl_message_thumbs).setOnClickListener(this);
		view.findViewById(R.id.rl_message_system).setOnClickListener(this);
		view.findViewById(R.id.rl_message_channel).setOnClickListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("updatethumbsup");
		filter.addAction("updatethumbs");
		filter.addAction("updatechannelnotification");
		filter.addAction("updateunreadnum");
		filter.addAction("updateunreadnumchannel");
		// Registered only after both TextViews are found, because onReceive calls showNumbers,
		// which uses them. It is paired with the unregister in onDestroyView.
		getActivity().registerReceiver(receiver, filter);
		showNumbers();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering here, matching onCreateView, means a recreated view registers exactly once
		// again.
		getActivity().unregisterReceiver(receiver);
	}

	/**
	 * 未读数为0时隐藏
	 */
	private void showNumbers() {
		postNumberText.setText(String.valueOf(postNumber));
		postNumberText.setVisibility(postNumber > 0 ? View.VISIBLE : View.GONE);
		channelNumberText.setText(String.valueOf(channelNumber));
		channelNumberText.setVisibility(channelNumber > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_message_thumbs:
			startActivity(new Intent(getActivity(), ThumbsUpCommentActivity.class));
			break;
		case R.id.rl_message_system:
			startActivity(new Intent(getActivity(), SystemNotificationActivity.class));
			break;
		case R.id.rl_message_channel:
			startActivity(new Intent(getActivity(), ChannelNoticeActvity.class));
			break;
		}
	}
}
