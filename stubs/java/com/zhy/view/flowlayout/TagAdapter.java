package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * 代替 FlowLayout 库的 TagAdapter（无仓库提供）：为 TagFlowLayout 的每个标签造 View。
 */
public abstract class TagAdapter<T> {

	private final List<T> datas;

	public TagAdapter(List<T> datas) {
		this.datas = datas;
	}

	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	public T getItem(int position) {
		return datas.get(position);
	}

	public abstract View getView(FlowLayout parent, int position, T t);
}
