/*
 * Finishes one of five activities picked by an integer key. Each instance comes from the slot that
 * MyApplication.getActivity keeps under the same key and is cast to the type expected there. An
 * empty slot does nothing, and any key outside 0 to 4 is ignored.
 */
package com.pritalio.weizi.utils;

import com.pritalio.weizi.MyApplication;
import com.pritalio.weizi.activity.ChannelMemberListActivity;
import com.pritalio.weizi.activity.ChannelMessageActivity;
import com.pritalio.weizi.activity.ChannelMineActivity;
import com.pritalio.weizi.activity.ExploreLocationInfoActivity;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;

/**
 * 通过Key-Value来销毁Activity，方便管理
 * 
 */
public class ActivityFinisher {
	/**
	 * 通过Key值来销毁Activity
	 */
	public static void finishActivity(int key) {
		switch (key) {
		case 0:
			// The cast needs the object stored under key 0 to be a UserMessageActivityInfo, and
			// any other type throws ClassCastException. A null passes the cast and is caught by
			// the check below.
			UserMessageActivityInfo userMessageActivity = (UserMessageActivityInfo) MyApplication
					.getActivity(0);
			if (userMessageActivity != null) {
				userMessageActivity.finish();
			}
			break;

		case 1:
			ChannelMineActivity channelMineActivity = (ChannelMineActivity) MyApplication
					.getActivity(1);
			if (channelMineActivity != null) {
				channelMineActivity.finish();
			}
			break;
		case 2:
			ExploreLocationInfoActivity exploreLocationInfoActivity = (ExploreLocationInfoActivity) MyApplication
					.getActivity(2);
			if (exploreLocationInfoActivity != null) {
				exploreLocationInfoActivity.finish();
			}
			break;
		case 3:
			ChannelMessageActivity channelMessageActivity = (ChannelMessageActivity) MyApplication
					.getActivity(3);
			if (channelMessageActivity != null) {
				channelMessageActivity.finish();
			}
			break;
		case 4:
			ChannelMemberListActivity channelMemberListActivity = (ChannelMemberListActivity) MyApplication
					.getActivity(4);
			if (channelMemberListActivity != null) {
				channelMemberListActivity.finish();
			}
			break;
		default:
			break;
		}
	}
}
