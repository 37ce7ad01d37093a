package com.pritalio.weizi.bean;

import com.hyphenate.easeui.model.UserMessageBean;

import java.util.ArrayList;

/**
 * 列表里的一个帖子。评论数、赞数、内容、时间、地点和经纬度沿用 PostsDatailBean，
 * 这里加上帖子 id、标题、类型、图片、标签、所在场景和作者。
 */
public class MinePublisCollectionBean extends PostsDatailBean {
	private String id;
	private String title;
	private String type;
	private String minpic;
	/**
	 * Set separately from scene; setScene does not update sceneid.
	 */
	private String sceneid;
	private Collection.Scene scene;
	/**
	 * Has no setter of its own, so setTag is the only way to change it here.
	 */
	private String tagid;
	private Tag tag;
	/**
	 * Holds several labels. tag and tagid describe a single label and are not kept in step with
	 * this list.
	 */
	private ArrayList<TagsBean> tags;
	private ArrayList<String> imageList;
	private UserMessageBean userMessageBean;
	private String deviceid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMinpic() {
		return minpic;
	}

	public void setMinpic(String minpic) {
		this.minpic = minpic;
	}

	public String getSceneid() {
		return sceneid;
	}

	public void setSceneid(String sceneid) {
		this.sceneid = sceneid;
	}

	public Collection.Scene getScene() {
		return scene;
	}

	public void setScene(Collection.Scene scene) {
		this.scene = scene;
	}

	public String getTagid() {
		return tagid;
	}

	public Tag getTag() {
		return tag;
	}

	/**
	 * 帖子只有一个标签时使用，同时记下标签 id。
	 */
	public void setTag(Tag tag) {
		this.tag = tag;
		// Keeps tagid in step with tag; a null tag clears tagid as well.
		this.tagid = tag == null ? null : tag.getId();
	}

	public ArrayList<TagsBean> getTags() {
		return tags;
	}

	public void setTags(ArrayList<TagsBean> tags) {
		this.tags = tags;
	}

	public ArrayList<String> getImageList() {
		return imageList;
	}

	public void setImageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}

	public UserMessageBean getUserMessageBean() {
		return userMessageBean;
	}

	public void setUserMessageBean(UserMessageBean userMessageBean) {
		this.userMessageBean = userMessageBean;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	/**
	 * 帖子的一个标签。
	 */
	public static class Tag {
		private String id;
		private String name;

		public Tag(String id, String name) {
			this.id = id;
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * 帖子标签列表里的一项，type 为标签类型（发帖时自选的标签为 0）。
	 */
	public static class TagsBean extends Tag {
		private int type;

		/**
		 * Type 0 marks a tag the poster picked when posting.
		 */
		public TagsBean(String id, String name, int type) {
			super(id, name);
			this.type = type;
		}
	}
}
