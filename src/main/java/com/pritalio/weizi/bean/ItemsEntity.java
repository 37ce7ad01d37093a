package com.pritalio.weizi.bean;

/**
 * 轮播控件数据里的一项，Gson 按字段名生成 {"imgUrl":...}。
 */
public class ItemsEntity {
	/**
	 * The field name becomes the JSON key; renaming it changes the output.
	 */
	private String imgUrl;

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
