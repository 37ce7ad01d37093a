package com.pritalio.weizi.bean;

import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * 发帖时可选的一个标签，isTagClick 表示是否选中。也作为本地表（DbUtils）的一行读出。
 */
public class FilterBean {
	/**
	 * The id is supplied, not generated, so every row must bring its own id.
	 */
	@NoAutoIncrement
	private String id;
	private String name;
	private boolean isTagClick;

	/**
	 * The no-argument constructor is what rows read back from the table are built with.
	 */
	public FilterBean() {
	}

	public FilterBean(String id, boolean isTagClick, String name) {
		this.id = id;
		this.isTagClick = isTagClick;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isTagClick() {
		return isTagClick;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIsTagClick(boolean isTagClick) {
		this.isTagClick = isTagClick;
	}
}
