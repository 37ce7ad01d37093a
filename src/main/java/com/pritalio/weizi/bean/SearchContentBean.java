package com.pritalio.weizi.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果：用户和场景两个列表，服务器没有给的列表为 null。
 */
public class SearchContentBean {
	/**
	 * Either list may be null, so callers must check before iterating.
	 */
	private List<UserBean> userBeanList;
	/**
	 * A concrete ArrayList, unlike the user list.
	 */
	private ArrayList<ExploreFragmentCommunityBean> scenesBeanList;

	public List<UserBean> getUserBeanList() {
		return userBeanList;
	}

	public ArrayList<ExploreFragmentCommunityBean> getScenesBeanList() {
		return scenesBeanList;
	}

	public void setUserBeanList(List<UserBean> userBeanList) {
		this.userBeanList = userBeanList;
	}

	public void setScenesBeanList(ArrayList<ExploreFragmentCommunityBean> scenesBeanList) {
		this.scenesBeanList = scenesBeanList;
	}
}
