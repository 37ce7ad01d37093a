package com.pritalio.weizi.bean;

/**
 * 专题列表里的一个专题，readNum 是访问人数。
 */
public class SpecialBean {
	private String content;
	private String createTime;
	private String id;
	private String maxpic;
	private String minpic;
	/**
	 * Text, not a number, so parse it before doing arithmetic.
	 */
	private String readNum;
	private String title;

	/**
	 * Every parameter is a String in alphabetical order, so the compiler won't catch two swapped
	 * arguments.
	 */
	public SpecialBean(String content, String createTime, String id, String maxpic, String minpic, String readNum, String title) {
		this.content = content;
		this.createTime = createTime;
		this.id = id;
		this.maxpic = maxpic;
		this.minpic = minpic;
		this.readNum = readNum;
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getId() {
		return id;
	}

	public String getMaxpic() {
		return maxpic;
	}

	public String getMinpic() {
		return minpic;
	}

	public String getReadNum() {
		return readNum;
	}

	public String getTitle() {
		return title;
	}
}
