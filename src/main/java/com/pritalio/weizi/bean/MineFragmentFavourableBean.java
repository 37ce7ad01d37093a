/*
 * Extends OeElement with a list of ExploreFragmentFavourableCouponBean, holding coupons directly
 * without the distance that ExploreFramentFavourableBean pairs with each one.
 */
package com.pritalio.weizi.bean;

import java.util.ArrayList;

public class MineFragmentFavourableBean extends OeElement{
	private ArrayList<ExploreFragmentFavourableCouponBean> list;

	public ArrayList<ExploreFragmentFavourableCouponBean> getList() {
		return list;
	}

	public void setList(ArrayList<ExploreFragmentFavourableCouponBean> list) {
		this.list = list;
	}
}
