package com.pritalio.weizi.bean;

/**
 * 相册里的一张照片，selected 是多选时的选中状态。
 */
public class UserPhotoBean {
	private String id;
	private String url;
	private String createtime;
	private String scenename;
	/**
	 * There is no setter for this, so it starts false. url is the only field here with a setter.
	 */
	private boolean selected;

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getScenename() {
		return scenename;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
