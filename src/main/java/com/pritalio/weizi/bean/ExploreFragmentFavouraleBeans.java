/*
 * Extends OeElement with a list of ExploreFramentFavourableBean entries, which is null until
 * setList runs.
 */
package com.pritalio.weizi.bean;

import java.util.ArrayList;

public class ExploreFragmentFavouraleBeans  extends OeElement{
    private ArrayList<ExploreFramentFavourableBean> list;

	public ArrayList<ExploreFramentFavourableBean> getList() {
		return list;
	}

	public void setList(ArrayList<ExploreFramentFavourableBean> list) {
		this.list = list;
	}

}
