package com.pritalio.weizi.utils;

/**
 * 用户操作的监听（ChannelListPostsAdapter.setUserListener）
 */
public interface UserActionListener {
}
