package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 代替 FlowLayout 库的 TagFlowLayout（无仓库提供）：按 TagAdapter 排出标签，点标签回调
 * OnTagClickListener（标签 View、位置、本布局）。
 */
public class TagFlowLayout extends FlowLayout {

	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, FlowLayout parent);
	}

	private OnTagClickListener onTagClickListener;

	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(TagAdapter<?> adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addTag(adapter, i);
		}
	}

	private <T> void addTag(TagAdapter<T> adapter, final int position) {
		final View tag = adapter.getView(this, position, adapter.getItem(position));
		// Clicks only notify here; the library's TagFlowLayout also toggles tag selection.
		tag.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onTagClickListener != null) {
					onTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
				}
			}
		});
		addView(tag);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		onTagClickListener = listener;
	}
}
