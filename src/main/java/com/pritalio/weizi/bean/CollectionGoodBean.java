package com.pritalio.weizi.bean;

/**
 * 收藏的商品。
 */
public class CollectionGoodBean {
	/**
	 * No setters or constructor arguments, so both fields stay null unless assigned from outside
	 * this class.
	 */
	private String name;
	private String image;

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}
}
