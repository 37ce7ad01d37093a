package com.pritalio.weizi.bean;

/**
 * 我的收藏里的一条帖子（宣言）收藏。
 */
public class MineCollectionDeclearBean {
	private MinePublicCollectionItem collectionDeclearBean;

	/**
	 * Wraps the given item by reference; no copy is made.
	 */
	public MineCollectionDeclearBean(MinePublicCollectionItem collectionDeclearBean) {
		this.collectionDeclearBean = collectionDeclearBean;
	}

	public MinePublicCollectionItem getCollectionDeclearBean() {
		return collectionDeclearBean;
	}
}
