package com.pritalio.weizi.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 标签名用的旋转 TextView（同 RotateTextView，角度由 setDegrees 设置）
 */
public class RotateTextView2 extends RotateTextView {

	/**
	 * Inherits rotation unchanged; degrees stay 0 until setDegrees is called.
	 */
	public RotateTextView2(Context context) {
		super(context);
	}

	public RotateTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RotateTextView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
