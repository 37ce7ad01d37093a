package com.pritalio.weizi.bean;

/**
 * 一个地点（常去的地方、场景）。type 为 1 时是场景，3 是地标；人数和帖子数是文本。
 */
public class AlwayGoBean {
	private String id;
	private String name;
	/**
	 * 1 is a scene and 3 a landmark; other values are not named here.
	 */
	private int type;
	private String image;
	/**
	 * Counts arrive as text; parse them before doing arithmetic.
	 */
	private String usernum;
	private String postnum;
	/**
	 * Coordinates are strings as well, and must be parsed before any map use.
	 */
	private String latitude;
	private String longitude;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String getImage() {
		return image;
	}

	public String getUsernum() {
		return usernum;
	}

	public String getPostnum() {
		return postnum;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}
}
