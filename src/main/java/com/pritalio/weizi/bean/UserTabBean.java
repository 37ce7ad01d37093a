package com.pritalio.weizi.bean;

/**
 * 用户的一个标签。
 */
public class UserTabBean {
	/**
	 * Same id and name shape as PubPostsBean.Tag, but a separate class.
	 */
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
