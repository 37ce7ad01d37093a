package com.pritalio.weizi.bean;

/**
 * 店铺的热门商品：图片、名称、原价 price1 和现价 price2。
 */
public class PopularGoodsBean {
	private String image;
	private String name;
	private String price1;
	private String price2;

	/**
	 * The order is image, name, original price, then current price; all are strings, so a swap
	 * compiles.
	 */
	public PopularGoodsBean(String image, String name, String price1, String price2) {
		this.image = image;
		this.name = name;
		this.price1 = price1;
		this.price2 = price2;
	}

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public String getPrice1() {
		return price1;
	}

	public String getPrice2() {
		return price2;
	}
}
