package com.zhy.base.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zhy.base.adapter.ViewHolder;

import java.util.List;

/**
 * 代替 base-adapter 库的 RecyclerView 通用适配器（无仓库提供）：每项用同一布局，
 * 由子类的 a(holder, 数据) 填内容；字段 b 为上下文（子类按这个名字用它）。
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

	protected Context b;
	protected int layoutId;
	protected List<T> datas;

	public CommonAdapter(Context context, int layoutId, List<T> datas) {
		this.b = context;
		this.layoutId = layoutId;
		this.datas = datas;
	}

	public abstract void a(ViewHolder holder, T t);

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(b, LayoutInflater.from(b).inflate(layoutId, parent, false), parent, layoutId);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		a(holder, datas.get(position));
	}

	@Override
	public int getItemCount() {
		return datas == null ? 0 : datas.size();
	}
}
