package com.pritalio.weizi.view.swipepulltorefresh.pulltorefresh.interfaces;

/**
 * 下拉刷新、上拉加载更多的回调（onRefresh / onLoadMore）
 */
public interface IXListViewListener extends PullRefreshListener {
}
