package com.pritalio.weizi.view.swipepulltorefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.pritalio.weizi.view.XListView;
import com.pritalio.weizi.view.swipepulltorefresh.swipemenu.bean.SwipeMenu;
import com.pritalio.weizi.view.swipepulltorefresh.swipemenu.bean.SwipeMenuItem;
import com.pritalio.weizi.view.swipepulltorefresh.swipemenu.interfaces.OnMenuItemClickListener;
import com.pritalio.weizi.view.swipepulltorefresh.swipemenu.interfaces.OnSwipeListener;
import com.pritalio.weizi.view.swipepulltorefresh.swipemenu.interfaces.SwipeMenuCreator;

/**
 * 可下拉刷新、加载更多，且每行可向左滑出菜单的列表。
 * 与 XListView 一样有列表头，条目点击的 position 比数据下标多 1；
 * 菜单项点击和侧滑回调给出的是适配器中的位置（不含列表头）。
 */
public class PullToRefreshSwipeMenuListView extends XListView {

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	private OnSwipeListener swipeListener;
	/**
	 * Minimum finger travel in pixels before a drag can count as a horizontal swipe.
	 */
	private int touchSlop;

	private float downX;
	private float downY;
	private int startOffset;
	private boolean swiping;
	/**
	 * True for a gesture whose down closes an open menu. The list then neither scrolls nor clicks
	 * until the finger lifts.
	 */
	private boolean closingTap;
	private SwipeMenuLayout touchRow;
	/**
	 * Row whose menu is open after a swipe, or null. There is at most one such row at a time.
	 */
	private SwipeMenuLayout openRow;

	public PullToRefreshSwipeMenuListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 默认可以加载更多
		setPullLoadEnable(true);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old open row belongs to the old adapter's views. Forget it so the next down doesn't
		// try to close it.
		openRow = null;
		super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		menuCreator = creator;
		// 已显示的行重新生成菜单
		if (getAdapter() != null) {
			// invalidateViews rebinds every visible row through getView, which asks the creator
			// for a new menu.
			invalidateViews();
		}
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		menuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		swipeListener = listener;
	}

	/**
	 * Returns the row under the point. Gives null for no row, or for header and footer views,
	 * which are not SwipeMenuLayout.
	 */
	private SwipeMenuLayout rowAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Down state is reset before super dispatch because onInterceptTouchEvent and onTouchEvent
		// read it for this gesture.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			closingTap = false;
			touchRow = rowAt(downX, downY);
			// A down on another row, or on a row that has meanwhile closed, ends the open state.
			if (openRow != null && (openRow != touchRow || !openRow.isOpen())) {
				// 按到别处：先收起已打开的菜单，这一下不作点击
				openRow.close();
				openRow = null;
				closingTap = true;
			} else if (openRow != null && downX < openRow.getWidth() + openRow.getOffset()) {
				// 按在打开的那一行的内容上：可拖回，抬手即收起
				closingTap = true;
			}
			// Offset at down. A drag on an open row continues from the open position instead of
			// jumping back to 0.
			startOffset = touchRow == null ? 0 : touchRow.getOffset();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taking the whole gesture keeps the row's own views from seeing a click.
		if (closingTap) {
			return true;
		}
		// Intercepting once the drag is horizontal sends a cancel to the child that got the down.
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalDrag(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean isHorizontalDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		// Only rows with a menu wider than 0 can swipe. The move must pass touch slop and be more
		// horizontal than vertical.
		return touchRow != null && touchRow.getMenuWidth() > 0
				&& Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (closingTap) {
					// 这一下只用来收起菜单，列表本身不处理
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!swiping && isHorizontalDrag(ev)) {
					swiping = true;
					// 让列表自己放弃这次按下（不滚动、不点击）
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					if (swipeListener != null) {
						// touchRow is not null here, because isHorizontalDrag checked it.
						swipeListener.onSwipeStart(touchRow.getPosition());
					}
				}
				if (swiping) {
					// Follows the finger from the start offset, and setOffset clamps it. Example:
					// menu 240, start -240, finger +100 gives -140.
					touchRow.setOffset((int) (startOffset + ev.getX() - downX));
					return true;
				}
				if (closingTap) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (swiping) {
					swiping = false;
					// 拉出超过菜单宽度的一半就打开，否则收起
					if (-touchRow.getOffset() > touchRow.getMenuWidth() / 2) {
						touchRow.open();
						openRow = touchRow;
					} else {
						touchRow.close();
						if (openRow == touchRow) {
							openRow = null;
						}
					}
					if (swipeListener != null) {
						swipeListener.onSwipeEnd(touchRow.getPosition());
					}
					return true;
				}
				// A closing tap ends here, even if the finger never moved, and the list sees no
				// click.
				if (closingTap) {
					closingTap = false;
					if (openRow != null) {
						openRow.close();
						openRow = null;
					}
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 一行：调用方的行视图在上，右侧是菜单；offset 为向左拉开的距离（负数）
	 */
	private class SwipeMenuLayout extends FrameLayout {
		private View contentView;
		private LinearLayout menuView;
		private SwipeMenu menu;
		private int position;
		private int offset;

		SwipeMenuLayout(Context context) {
			super(context);
			menuView = new LinearLayout(context);
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}

		void bind(View content, int position, SwipeMenu menu) {
			// The row's content is replaced only when the wrapped adapter returned a different
			// view.
			if (content != contentView) {
				if (contentView != null) {
					removeView(contentView);
				}
				contentView = content;
				ViewGroup.LayoutParams lp = content.getLayoutParams();
				// Keeps the caller's row height. The width always fills the row.
				int height = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
				// Content goes in at index 0, before the menu view.
				addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height));
			}
			this.position = position;
			this.menu = menu;
			buildMenu();
			// A rebound row always starts closed.
			offset = 0;
			requestLayout();
		}

		private void buildMenu() {
			menuView.removeAllViews();
			if (menu == null) {
				return;
			}
			// One TextView per item, left to right in list order. Widths are item.getWidth() in
			// pixels.
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				TextView itemView = new TextView(getContext());
				itemView.setGravity(Gravity.CENTER);
				itemView.setText(item.getTitle());
				// A size of 0 or less keeps the TextView's default text size.
				if (item.getTitleSize() > 0) {
					itemView.setTextSize(item.getTitleSize());
				}
				itemView.setTextColor(item.getTitleColor());
				itemView.setBackground(item.getBackground());
				final int index = i;
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (menuItemClickListener != null) {
							// Reads the row's current position and menu fields, so a rebound row
							// reports its new ones.
							menuItemClickListener.onMenuItemClick(position, menu, index);
						}
						close();
						if (openRow == SwipeMenuLayout.this) {
							openRow = null;
						}
					}
				});
				menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(),
						LinearLayout.LayoutParams.MATCH_PARENT));
			}
		}

		/**
		 * Sum of item widths. It is 0 with no menu or no items, and that disables swiping for the
		 * row.
		 */
		int getMenuWidth() {
			int width = 0;
			if (menu != null) {
				for (SwipeMenuItem item : menu.getMenuItems()) {
					width += item.getWidth();
				}
			}
			return width;
		}

		int getPosition() {
			return position;
		}

		int getOffset() {
			return offset;
		}

		boolean isOpen() {
			// A partly dragged row counts as open too.
			return offset != 0;
		}

		void setOffset(int value) {
			// Clamped to [-menuWidth, 0]. Example with menu 240: -300 becomes -240, and 50 becomes
			// 0.
			offset = Math.max(-getMenuWidth(), Math.min(0, value));
			requestLayout();
		}

		void open() {
			setOffset(-getMenuWidth());
		}

		void close() {
			setOffset(0);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			int width = right - left;
			int height = bottom - top;
			if (contentView != null) {
				// Content shifts left by offset, and the menu sits just past the right edge.
				// Example: width 1080, offset -240, menu 240 gives content -240..840 and menu
				// 840..1080.
				contentView.layout(offset, 0, offset + width, contentView.getMeasuredHeight());
			}
			menuView.layout(width + offset, 0, width + offset + menuView.getMeasuredWidth(), height);
		}
	}

	/**
	 * 包住调用方的适配器，把每一行放进 SwipeMenuLayout
	 */
	private class SwipeMenuAdapter implements WrapperListAdapter {
		private ListAdapter adapter;

		SwipeMenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout row;
			View content;
			// Only our own rows are reused. A convert view of any other class is dropped.
			if (convertView instanceof SwipeMenuLayout) {
				row = (SwipeMenuLayout) convertView;
				content = adapter.getView(position, row.contentView, parent);
			} else {
				row = new SwipeMenuLayout(parent.getContext());
				content = adapter.getView(position, null, parent);
			}
			SwipeMenu menu = null;
			if (menuCreator != null) {
				// A fresh menu on every bind. The view type lets the creator give different rows
				// different items.
				menu = new SwipeMenu(parent.getContext(), adapter.getItemViewType(position));
				menuCreator.create(menu);
			}
			// A recycled row may now show another item. bind resets it closed, so it can't stay
			// the open row.
			if (row == openRow) {
				openRow = null;
			}
			row.bind(content, position, menu);
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go to the wrapped adapter, so its change notices reach the list directly.
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
