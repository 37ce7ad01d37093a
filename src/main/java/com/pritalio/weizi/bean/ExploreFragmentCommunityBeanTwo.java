/*
 * Wraps a list of ExploreFragmentCommunityBean; the getter returns the stored list itself, so
 * changes made through it reach this object.
 */
package com.pritalio.weizi.bean;

import java.util.ArrayList;

public class ExploreFragmentCommunityBeanTwo {
	ArrayList<ExploreFragmentCommunityBean> list;

	public ArrayList<ExploreFragmentCommunityBean> getList() {
		return list;
	}

	public void setList(ArrayList<ExploreFragmentCommunityBean> list) {
		this.list = list;
	}
}
