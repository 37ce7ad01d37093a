package com.pritalio.weizi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 红色圆形底的 TextView，文字画在圆上
 */
public class RedCircleViewq extends TextView {
	private Paint circlePaint = new Paint();

	public RedCircleViewq(Context context) {
		super(context, null);
	}

	public RedCircleViewq(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The paint is set up on every draw, so the colour here always overrides anything set
		// earlier.
		circlePaint.setColor(Color.RED);
		circlePaint.setAntiAlias(true);
		// 半径为短边的一半
		int radius = Math.min(getWidth(), getHeight()) / 2;
		// Example: a 40×30 view gets radius 15 at (20, 15). The circle is drawn before
		// super.onDraw so the text lands on top.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
		super.onDraw(canvas);
	}
}
