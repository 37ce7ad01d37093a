/*
 * Draws a white disc with a soft grey drop shadow behind the view's own text.
 */
package com.pritalio.weizi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class WhiteCircleView extends TextView {
	public WhiteCircleView(Context context) {
		super(context, null);
	}

	public WhiteCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	// 以下是重写onDraw画图方法
	@Override
	protected void onDraw(Canvas canvas) {
		Paint shadowPaint = new Paint();
		shadowPaint.setColor(Color.WHITE);
		// The shadow comes from a shadow layer on an oval inset 20 px at the sides and 40 at top
		// and bottom. The software layer lets that shadow layer render on a shape.
		shadowPaint.setShadowLayer(20, 0, 10, 0x66000000);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		canvas.drawOval(new RectF(20, 40, getWidth()-20, getHeight()-20-20), shadowPaint);
		Paint circlePaint = new Paint();
		circlePaint.setColor(Color.WHITE);// 设置颜色
		int width = getWidth();//获取宽度
		int height = getHeight();//获取高度
		int radius;//半径
		// The circle sits in the top-left square whose side is the shorter edge, with a radius 20
		// less than half that side; a 200×160 view gives center (80, 80) and radius 60.
		if(width <= height) {//得到最小值为半径
			radius = width / 2;
		} else {
			radius = height / 2;
		}
		canvas.drawCircle(radius, radius, radius-20, circlePaint);
		super.onDraw(canvas);
	}
	
}
