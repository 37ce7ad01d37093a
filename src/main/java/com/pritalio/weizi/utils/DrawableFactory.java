/*
 * Builds drawables in code instead of XML: a filled rounded rectangle and a two-state
 * pressed/normal selector.
 */
package com.pritalio.weizi.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * shape drawable 工厂类
 */
public class DrawableFactory {
	/**
	 * 
	 * @param context 上下文
	 * @param color 背景填充颜色
	 * @return 生成一个构建到内存中的圆角的drawable，可以作为背景色
	 */
	public static GradientDrawable createRoundedBackground(Context context, int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		// 5 dp is converted to pixels for the screen density; the 1-pixel stroke is fully
		// transparent, so no border shows.
		drawable.setCornerRadius(DensityUtil.dpToPx(context, 5.0F));
		drawable.setStroke(1, 0x00000000);
		return drawable;
	}
	
	/**
	 * 
	 * @param pressedDrawable 按下时为这个背景，一般是个ColorDrawable,比如new ColorDrawable(0xFFFFFFFF)
	 * @param normalDrawable 抬起时为这个背景，一般是个图片背景
	 */
	public static StateListDrawable createStateDrawable(Drawable pressedDrawable, Drawable normalDrawable) {
		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
		// The empty state set matches every state, so it must come after the pressed entry, since
		// StateListDrawable uses the first match.
		stateDrawable.addState(new int[]{}, normalDrawable);
		return stateDrawable;
	}
}
