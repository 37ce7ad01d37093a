package com.pritalio.weizi.view.swipepulltorefresh.pulltorefresh.interfaces;

import com.pritalio.weizi.view.XListView;

/**
 * 下拉刷新、上拉加载更多的回调（onRefresh / onLoadMore），与 XListView 的监听同为一物
 */
public interface PullRefreshListener extends XListView.OnXListViewListener {
}
