package com.pritalio.weizi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 绕中心旋转 degrees 度画出的 TextView（如帖子角上斜着的标签）
 */
public class RotateTextView extends TextView {
	private int degrees;

	public RotateTextView(Context context) {
		super(context);
	}

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RotateTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Rotation affects drawing only; measured size and touch bounds stay unrotated.
	 */
	public void setDegrees(int degrees) {
		this.degrees = degrees;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// save/restore keeps the rotation from leaking into whatever the canvas draws after this
		// view.
		canvas.save();
		canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
