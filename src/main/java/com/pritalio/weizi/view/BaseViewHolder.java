package com.pritalio.weizi.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 各种行的 ViewHolder 的基类
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Adds nothing; it only passes the row view up.
	 */
	public BaseViewHolder(View itemView) {
		super(itemView);
	}
}
