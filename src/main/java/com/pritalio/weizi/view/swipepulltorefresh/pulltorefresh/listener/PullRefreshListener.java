package com.pritalio.weizi.view.swipepulltorefresh.pulltorefresh.listener;

/**
 * 下拉刷新、上拉加载更多的回调（onRefresh / onLoadMore）
 */
public interface PullRefreshListener extends com.pritalio.weizi.view.swipepulltorefresh.pulltorefresh.interfaces.PullRefreshListener {
}
