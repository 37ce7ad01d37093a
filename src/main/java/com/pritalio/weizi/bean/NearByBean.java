package com.pritalio.weizi.bean;

/**
 * 可选的场景（学校、地点）：id、名称和类型。
 */
public class NearByBean {
	private String id;
	private String name;
	/**
	 * Type is text; compare it as a string.
	 */
	private String type;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
