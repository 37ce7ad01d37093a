package com.pritalio.weizi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 包住一个可滚动的子 View（如 RecyclerView）：在顶部下拉拉出头部、松手刷新，
 * 在底部上拉拉出底部、松手加载更多。头部、底部的 View 由调用方给出，
 * 拉动时回调拉动距离和“松手即可刷新/加载”的状态变化。
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

	public interface OnPullRefreshListener {
		void onRefresh();

		void onPullDistance(int distance);

		void onPullEnable(boolean enable);
	}

	public interface OnPushLoadMoreListener {
		void onLoadMore();

		void onPushDistance(int distance);

		void onPushEnable(boolean enable);
	}

	// 拉动距离与手指移动距离之比
	private static final float DRAG_RATE = 0.5f;

	/**
	 * Header and footer containers are always the first two children. The scrolling target is the
	 * first other child added after construction.
	 */
	private FrameLayout headContainer;
	private FrameLayout footContainer;
	private View target;
	private OnPullRefreshListener pullListener;
	private OnPushLoadMoreListener pushListener;
	private boolean targetScrollWithLayout = true;
	private boolean refreshing;
	private boolean loadingMore;
	// 头部拉出的高度、底部拉出的高度
	private int pullDistance;
	private int pushDistance;
	private boolean pullEnable;
	private boolean pushEnable;

	private int touchSlop;
	private float downY;
	// 0 未拖动，1 下拉，2 上拉
	private int dragMode;

	public SuperSwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headContainer = new FrameLayout(context);
		footContainer = new FrameLayout(context);
		addView(headContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(footContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setHeaderView(View view) {
		headContainer.removeAllViews();
		if (view != null) {
			headContainer.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void setFooterView(View view) {
		footContainer.removeAllViews();
		if (view != null) {
			footContainer.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void setHeaderViewBackgroundColor(int color) {
		headContainer.setBackgroundColor(color);
	}

	/**
	 * true：拉动时子 View 跟着头部、底部一起移动；false：子 View 不动，头部、底部盖在它上面
	 */
	public void setTargetScrollWithLayout(boolean scrollWithLayout) {
		targetScrollWithLayout = scrollWithLayout;
		requestLayout();
	}

	public void setOnPullRefreshListener(OnPullRefreshListener listener) {
		pullListener = listener;
	}

	public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
		pushListener = listener;
	}

	/**
	 * 显示或收起刷新中的头部（不回调 onRefresh）
	 */
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		// This uses the header's measured height, so before the first measure it resolves to 0 and
		// the header stays hidden.
		setPullDistance(refreshing ? headContainer.getMeasuredHeight() : 0);
	}

	/**
	 * 显示或收起加载中的底部（不回调 onLoadMore）
	 */
	public void setLoadMore(boolean loadMore) {
		loadingMore = loadMore;
		setPushDistance(loadMore ? footContainer.getMeasuredHeight() : 0);
	}

	private View getTarget() {
		// The target is cached on first lookup; a child swapped in later is not picked up.
		if (target == null) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child != headContainer && child != footContainer) {
					target = child;
					break;
				}
			}
		}
		return target;
	}

	private void setPullDistance(int distance) {
		// Distances never go below 0.
		pullDistance = Math.max(0, distance);
		requestLayout();
	}

	private void setPushDistance(int distance) {
		pushDistance = Math.max(0, distance);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Spec sizes are used regardless of mode, so wrap_content still fills all available space.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		View child = getTarget();
		if (child != null) {
			child.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
		}
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// Unspecified height lets the header and footer take their natural height.
		int childHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		headContainer.measure(childWidth, childHeight);
		footContainer.measure(childWidth, childHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		View child = getTarget();
		if (child != null) {
			// Pulling moves the target down by pullDistance; pushing moves it up by pushDistance.
			int offset = targetScrollWithLayout ? pullDistance - pushDistance : 0;
			int top = getPaddingTop() + offset;
			child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
		// The header hangs above the top edge with its bottom at pullDistance. Example: header
		// 120, pull 60 gives top -60, bottom 60.
		headContainer.layout(0, pullDistance - headContainer.getMeasuredHeight(), width, pullDistance);
		// The footer sits just below the bottom edge and rises by pushDistance.
		footContainer.layout(0, height - pushDistance, width, height - pushDistance + footContainer.getMeasuredHeight());
	}

	private boolean canScroll(int direction) {
		View child = getTarget();
		return child != null && child.canScrollVertically(direction);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				dragMode = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragMode == 0) {
					float dy = ev.getY() - downY;
					// A pull starts only with a listener set, nothing in progress, and the target
					// unable to scroll up. Shifting downY by the slop makes the distance start
					// near 0 instead of jumping.
					if (dy > touchSlop && pullListener != null && !refreshing && !loadingMore && !canScroll(-1)) {
						dragMode = 1;
						downY += touchSlop;
					} else if (dy < -touchSlop && pushListener != null && !refreshing && !loadingMore && !canScroll(1)) {
						dragMode = 2;
						downY -= touchSlop;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragMode = 0;
				break;
		}
		// Once a mode is chosen, the rest of the gesture is taken from the child.
		return dragMode != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				// Claiming the down keeps the gesture here when no child took it.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (dragMode == 0) {
					// A move arriving with no mode yet reuses the intercept test to pick one.
					return onInterceptTouchEvent(ev);
				}
				// Example: a finger 200px past the start gives a distance of 100.
				int distance = (int) (Math.abs(ev.getY() - downY) * DRAG_RATE);
				if (dragMode == 1) {
					// Moving back past the start collapses to 0 instead of switching direction.
					setPullDistance(ev.getY() > downY ? distance : 0);
					pullListener.onPullDistance(pullDistance);
					// Ready only when pulled beyond the full header height; the listener is told
					// only on change.
					boolean enable = pullDistance > headContainer.getMeasuredHeight();
					if (enable != pullEnable) {
						pullEnable = enable;
						pullListener.onPullEnable(enable);
					}
				} else {
					setPushDistance(ev.getY() < downY ? distance : 0);
					pushListener.onPushDistance(pushDistance);
					boolean enable = pushDistance > footContainer.getMeasuredHeight();
					if (enable != pushEnable) {
						pushEnable = enable;
						pushListener.onPushEnable(enable);
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The mode is kept before resetting, because setRefreshing and the callbacks below
				// can run again during this event.
				int mode = dragMode;
				dragMode = 0;
				if (mode == 1) {
					// The flag is reset without calling onPullEnable(false).
					pullEnable = false;
					if (pullDistance > headContainer.getMeasuredHeight()) {
						// 先进入刷新状态再回调，回调里可以直接 setRefreshing(false)
						setRefreshing(true);
						pullListener.onRefresh();
					} else {
						setPullDistance(0);
					}
				} else if (mode == 2) {
					pushEnable = false;
					if (pushDistance > footContainer.getMeasuredHeight()) {
						setLoadMore(true);
						pushListener.onLoadMore();
					} else {
						setPushDistance(0);
					}
				}
				return true;
		}
		return true;
	}
}
