package com.pritalio.weizi.utils;

/**
 * 帖子操作的监听（ChannelListPostsAdapter.setPostListener）
 */
public interface PostActionListener {
}
