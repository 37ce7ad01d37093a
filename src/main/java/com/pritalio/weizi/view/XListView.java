package com.pritalio.weizi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritalio.weizi.R;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 列表头（下拉刷新）是第一个 header，所以条目点击的 position 比数据下标多 1。
 * 列表底部在 setAdapter 时加入，拉起或点击它即加载更多。
 */
public class XListView extends ListView {

	/**
	 * 下拉刷新、上拉加载更多的回调
	 */
	public interface OnXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * 与 OnXListViewListener 相同
	 */
	public interface IXListViewListener extends OnXListViewListener {
	}

	// 拉动距离与手指移动距离之比
	private static final float OFFSET_RADIO = 1.8f;
	// 底部拉起超过这个距离（像素）松手即加载更多
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private OnXListViewListener listener;
	private AbsListView.OnScrollListener scrollListener;
	/**
	 * -1 means no gesture is being tracked; it is reset on every non-move action.
	 */
	private float lastY = -1;

	// 列表头
	private LinearLayout headerView;
	private View headerContainer;
	private View headerContent;
	private TextView headerHint;
	private TextView headerTime;
	private ImageView headerArrow;
	private ProgressBar headerProgress;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;

	// 列表底部
	private LinearLayout footerView;
	private View footerContent;
	private TextView footerHint;
	private ProgressBar footerProgress;
	private boolean footerAdded = false;
	private boolean enablePullLoad = false;
	private boolean pullLoading = false;
	private boolean noMore = false;

	public XListView(Context context) {
		super(context);
		initViews(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		headerContainer = headerView.findViewById(R.id.xlistview_header_container);
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		headerArrow = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		// Added in the constructor, so the header is always the first header and cannot be
		// selected.
		addHeaderView(headerView, null, false);

		footerView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		updateFooter();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，排在调用方自己加的 header 和数据之后
		if (!footerAdded) {
			footerAdded = true;
			// The footer is not selectable, so item clicks never report it.
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		scrollListener = l;
		// A copy is kept so onTouchEvent can forward moves to the library listener.
		super.setOnScrollListener(l);
	}

	public void setXListViewListener(OnXListViewListener l) {
		listener = l;
	}

	/**
	 * 是否可以下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		// INVISIBLE keeps the content's space; the height set on the container decides what shows.
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		if (!enable) {
			pullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	/**
	 * 是否可以加载更多；关掉时底部隐藏（已显示“没有更多了”的除外）
	 */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		pullLoading = false;
		if (enable) {
			noMore = false;
		}
		updateFooter();
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderHeight(0);
			showHeaderState();
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			updateFooter();
		}
	}

	/**
	 * 底部完全隐藏
	 */
	public void hideFooter() {
		enablePullLoad = false;
		pullLoading = false;
		noMore = false;
		updateFooter();
	}

	/**
	 * 底部显示“没有更多了”，不再加载
	 */
	public void showNoMore() {
		noMore = true;
		pullLoading = false;
		updateFooter();
	}

	public void setNoMoreData() {
		showNoMore();
	}

	private void startLoadMore() {
		// These guards stop a second load from starting while one is running or after no-more.
		if (!enablePullLoad || pullLoading || noMore) {
			return;
		}
		pullLoading = true;
		updateFooter();
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void updateFooter() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		// Any footer state change clears the pull-up margin.
		lp.bottomMargin = 0;
		footerContent.setLayoutParams(lp);
		if (noMore) {
			footerContent.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.INVISIBLE);
			footerHint.setVisibility(View.VISIBLE);
			footerHint.setText("没有更多了");
		} else if (!enablePullLoad) {
			footerContent.setVisibility(View.GONE);
		} else if (pullLoading) {
			footerContent.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.VISIBLE);
			footerHint.setVisibility(View.INVISIBLE);
		} else {
			footerContent.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.INVISIBLE);
			footerHint.setVisibility(View.VISIBLE);
			footerHint.setText("查看更多");
		}
	}

	/**
	 * Both heights come from layout params, not measured sizes; the content's height is the
	 * release threshold.
	 */
	private int headerContentHeight() {
		return headerContent.getLayoutParams().height;
	}

	private int headerHeight() {
		return headerContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
		lp.height = Math.max(0, height);
		headerContainer.setLayoutParams(lp);
		// While refreshing, the "refreshing" text is kept as it is.
		if (!pullRefreshing) {
			showHeaderState();
		}
	}

	/**
	 * 列表头的文字：下拉刷新 / 松开刷新数据 / 正在刷新
	 */
	private void showHeaderState() {
		if (pullRefreshing) {
			headerArrow.setVisibility(View.INVISIBLE);
			headerProgress.setVisibility(View.VISIBLE);
			headerHint.setText("正在刷新...");
		} else {
			boolean ready = headerHeight() > headerContentHeight();
			headerArrow.setVisibility(View.VISIBLE);
			headerArrow.setRotation(ready ? 180 : 0);
			headerProgress.setVisibility(View.INVISIBLE);
			headerHint.setText(ready ? "松开刷新数据" : "下拉刷新");
		}
	}

	private boolean atBottom() {
		// The footer is the last list row, so this is true once it is visible.
		return getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A move can arrive without a prior DOWN reaching here, so the start point is set on first
		// sight.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		// Unmasked action: secondary-pointer actions fall into default and are treated like a
		// release.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				if (scrollListener instanceof com.pritalio.weizi.view.swipepulltorefresh.pulltorefresh.listener.OnScrollListener) {
					((com.pritalio.weizi.view.swipepulltorefresh.pulltorefresh.listener.OnScrollListener) scrollListener)
							.onTouchView(this);
				}
				// The header grows only with the first row visible, and only while already open or
				// moving down. Example: 90px of finger travel adds 50px.
				if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
						&& (headerHeight() > 0 || deltaY > 0)) {
					// 第一行可见时下拉：拉出列表头
					setHeaderHeight((int) (headerHeight() + deltaY / OFFSET_RADIO));
					// Keeps the list pinned to the top while the header grows.
					setSelection(0);
				} else if (enablePullLoad && !pullLoading && !noMore && footerAdded && atBottom()) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
					// Upward movement (negative deltaY) raises the margin, which lifts the footer.
					int margin = (int) (lp.bottomMargin - deltaY / OFFSET_RADIO);
					if (margin > 0 || deltaY < 0) {
						// 最后一行可见时上拉：底部被拉高
						lp.bottomMargin = Math.max(0, margin);
						footerContent.setLayoutParams(lp);
						footerHint.setText(lp.bottomMargin > PULL_LOAD_MORE_DELTA ? "松开载入更多" : "查看更多");
					}
				}
				break;
			default:
				lastY = -1;
				if (getFirstVisiblePosition() == 0 && enablePullRefresh && !pullRefreshing) {
					// Released past the content height: start refreshing and snap the header to
					// exactly the content height.
					if (headerHeight() > headerContentHeight()) {
						pullRefreshing = true;
						showHeaderState();
						setHeaderHeight(headerContentHeight());
						if (listener != null) {
							listener.onRefresh();
						}
					} else {
						setHeaderHeight(0);
					}
				}
				// Released past PULL_LOAD_MORE_DELTA loads more; otherwise the footer drops back.
				if (enablePullLoad && !pullLoading && !noMore) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
					if (lp.bottomMargin > PULL_LOAD_MORE_DELTA) {
						startLoadMore();
					} else {
						updateFooter();
					}
				}
				break;
		}
		// Always passed on, so normal scrolling and item clicks keep working during pulls.
		return super.onTouchEvent(ev);
	}
}
