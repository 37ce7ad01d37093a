/*
 * Hands out one fragment per position from 0 to 10. Each is created on first request and cached in
 * a static SparseArray, so every later call for that position returns the same instance for as
 * long as the process lives.
 */
package com.pritalio.weizi.utils;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.pritalio.weizi.fragment.BaseFragment;
import com.pritalio.weizi.fragment.ChannelMineJoinFragment;
import com.pritalio.weizi.fragment.ChannelMineTalkFragment;
import com.pritalio.weizi.fragment.SchoolChannelFragment;
import com.pritalio.weizi.fragment.SchoolChannelSpecialFragment;
import com.pritalio.weizi.fragment.SchoolTalkFragment;
import com.pritalio.weizi.pager.ExploreCommmunityPager;
import com.pritalio.weizi.pager.ExploreFavourablePager;
import com.pritalio.weizi.pager.ExploreFriendPager;
import com.pritalio.weizi.usermessage.UserAwayGoFragment;
import com.pritalio.weizi.usermessage.UserPhotoFragment;
import com.pritalio.weizi.usermessage.UserTieZiFragment;

public class FragmentFactory {
	private static SparseArray<BaseFragment> map = new SparseArray<>();
	public static Fragment getFragment(int position){
		BaseFragment fragment = map.get(position);
		// A position outside 0 to 10 leaves fragment null and stores null, so the lookup never
		// finds it and each such call returns null.
		if(fragment==null){
			switch (position) {
			case 0:
				fragment = new UserTieZiFragment();
				break;
			case 1:
				fragment = new UserPhotoFragment();
				break;
			case 2:
				fragment = new UserAwayGoFragment();
				break;
			case 3:
				fragment = new ChannelMineTalkFragment();
				break;
			case 4:
				fragment = new ChannelMineJoinFragment();
				break;
			case 5:
				fragment = new ExploreFriendPager();
				break;
			case 6:
				fragment = new ExploreCommmunityPager();
				break;
			case 7:
				fragment = new ExploreFavourablePager();
				break;
			case 8:
				fragment = new SchoolTalkFragment();
				break;
			case 9:
				fragment = new SchoolChannelFragment();
				break;
			case 10:
				fragment = new SchoolChannelSpecialFragment();
				break;
			default:
				break;
			}
			// Only a new instance is stored here, so a fragment requested from several places is
			// the same object each time.
			map.put(position, fragment);
		}
		return fragment;
	}
}
