package com.pritalio.weizi.bean;

/**
 * 帖子列表里的一个帖子，与 MinePublisCollectionBean 相同。
 */
public class PostListBean extends MinePublisCollectionBean {
}
