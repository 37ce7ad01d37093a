package com.pritalio.weizi.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标签云：由 TagAdapter 生成标签，从左到右排列、放不下就换行。
 * 标签左右间距为 spacing，行距为 padding；singleLine 时只排一行，否则最多 maxLines 行，
 * 排不下的标签不显示（均取自 TagCloudConfig）。
 */
public class TagCloudLayout extends ViewGroup {

	/**
	 * 点击第 position 个标签
	 */
	public interface OnTagClickListener {
		void itemClick(int position);
	}

	private TagCloudConfig config;
	private TagAdapter adapter;
	private OnTagClickListener listener;
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildTags();
		}

		@Override
		public void onInvalidated() {
			rebuildTags();
		}
	};

	public TagCloudLayout(Context context) {
		this(context, null);
	}

	public TagCloudLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TagCloudLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		config = new TagCloudConfig(context, attrs);
	}

	public void setAdapter(TagAdapter tagAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = tagAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		rebuildTags();
	}

	public void setItemClickListener(OnTagClickListener l) {
		listener = l;
	}

	private void rebuildTags() {
		// 旧的标签作为 convertView 交还给适配器
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		// Children are detached before reuse, so a returned convertView has no parent when it is
		// added again.
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// Old views are offered back by position. Any click listener on a reused view is
			// replaced just below.
			View tag = adapter.getView(i, i < old.length ? old[i] : null, this);
			final int position = i;
			tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.itemClick(position);
					}
				}
			});
			addView(tag);
		}
	}

	private int maxLines() {
		return config.isSingleLine() ? 1 : config.getMaxLines();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an unspecified width, tags never wrap.
		int maxRight = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lines = 1;
		int lineHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			// A tag wider than the row still gets a row of its own rather than leaving an empty
			// row.
			if (x > getPaddingLeft() && x + w > maxRight) {
				// Once full, the remaining tags are not measured and keep their old measured
				// sizes.
				if (lines >= maxLines()) {
					break;
				}
				lines++;
				x = getPaddingLeft();
				y += lineHeight + config.getPadding();
				lineHeight = 0;
			}
			x += w;
			usedWidth = Math.max(usedWidth, x);
			// Spacing is added after usedWidth, so trailing spacing never widens the layout.
			x += config.getSpacing();
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// Example: tags ending at x=230 plus right padding 10 give width 240; AT_MOST 200 caps it
		// at 200.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingRight();
		if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		setMeasuredDimension(width, resolveSize(y + lineHeight + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lines = 1;
		int lineHeight = 0;
		boolean full = false;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			// This must mirror the wrap rule in onMeasure exactly, or the rows here and there will
			// differ.
			if (!full && x > getPaddingLeft() && x + w > maxRight) {
				if (lines >= maxLines()) {
					full = true;
				} else {
					lines++;
					x = getPaddingLeft();
					y += lineHeight + config.getPadding();
					lineHeight = 0;
				}
			}
			// Zero-size layout hides the overflow tags while keeping child indices equal to
			// adapter positions.
			if (full) {
				// 超出行数的标签不显示
				child.layout(0, 0, 0, 0);
				continue;
			}
			child.layout(x, y, x + w, y + child.getMeasuredHeight());
			x += w + config.getSpacing();
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
	}
}
