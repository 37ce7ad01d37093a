package com.pritalio.weizi.bean;

import java.util.List;

/**
 * 附近的场景：地点信息加上距离（米）和几张图片。
 */
public class ExploreFragmentCommunityBean extends AlwayGoBean {
	/**
	 * Distance in metres, as text; type and coordinates come from AlwayGoBean.
	 */
	private String distance;
	private List<String> images;

	public String getDistance() {
		return distance;
	}

	public List<String> getImages() {
		return images;
	}
}
