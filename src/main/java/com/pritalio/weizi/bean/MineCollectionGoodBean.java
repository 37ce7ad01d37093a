package com.pritalio.weizi.bean;

/**
 * 我的收藏里的一条商品收藏。
 */
public class MineCollectionGoodBean {
	private CollectionGoodBean collectionGoodBean;

	/**
	 * Wraps the given good by reference; no copy is made.
	 */
	public MineCollectionGoodBean(CollectionGoodBean collectionGoodBean) {
		this.collectionGoodBean = collectionGoodBean;
	}

	public CollectionGoodBean getCollectionGoodBean() {
		return collectionGoodBean;
	}
}
