package com.pritalio.weizi.bean;

/**
 * 一个话题：标签、帖子数和类型（1 热门，2 场景）。
 */
public class TopicBean {
	/**
	 * There is no constructor or setter, so the fields keep their defaults (null, 0) unless set by
	 * reflection.
	 */
	private TagBean tag;
	private int num;
	private int type;

	public TagBean getTag() {
		return tag;
	}

	public int getNum() {
		return num;
	}

	public int getType() {
		return type;
	}

	/**
	 * 话题的标签。
	 */
	public static class TagBean {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
