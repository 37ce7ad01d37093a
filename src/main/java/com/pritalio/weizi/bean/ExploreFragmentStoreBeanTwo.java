/*
 * A plain holder for a list of ExploreFragmentStoreBean; unlike ExploreFragmentStoreBeans, it does
 * not extend OeElement.
 */
package com.pritalio.weizi.bean;

import java.util.ArrayList;

public class ExploreFragmentStoreBeanTwo {
	private ArrayList<ExploreFragmentStoreBean> list;

	public ArrayList<ExploreFragmentStoreBean> getList() {
		return list;
	}

	public void setList(ArrayList<ExploreFragmentStoreBean> list) {
		this.list = list;
	}
}
