package com.pritalio.weizi.bean;

/**
 * 我的收藏里的一条店铺收藏。
 */
public class MineCollectionStoreBean {
	private Collection collection;

	/**
	 * Wraps the given store by reference; no copy is made.
	 */
	public MineCollectionStoreBean(Collection collection) {
		this.collection = collection;
	}

	public Collection getCollection() {
		return collection;
	}
}
