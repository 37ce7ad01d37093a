/*
 * Draws an anti-aliased red oval with a black shadow, puts a white disc over it, and then draws
 * the view's own text on top.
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

public class WhiteCircleViewq extends TextView {
	public WhiteCircleViewq(Context context) {
		super(context, null);
	}

	public WhiteCircleViewq(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	// 以下是重写onDraw画图方法
	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();//获取宽度
		int height = getHeight();//获取高度
		Paint circlePaint = new Paint();
		circlePaint.setColor(Color.RED);// 设置颜色
		circlePaint.setAntiAlias(true);// 抗锯齿(优化)
		// The oval is inset 20 px at the sides and 40 at top and bottom, so its rim and shadow
		// show around the disc. The software layer below lets this shadow layer render on the
		// shape.
		circlePaint.setShadowLayer(20, 0,10, Color.BLACK); // 阴影效果
		
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		canvas.drawOval(new RectF(20, 40, getWidth()-20, getHeight()-20-20), circlePaint);
		//设置圆形
		Paint circlePaint1 = new Paint();
		circlePaint1.setAntiAlias(true);// 抗锯齿(优化)
		circlePaint1.setColor(Color.WHITE);// 设置颜色
		int radius;//半径
		// The radius is half the shorter side, and the circle is centered in the top-left square;
		// a 120×150 view gives center (60, 60) and radius 40.
		if(width <= height) {//得到最小值为半径
			radius = width / 2;
		} else {
			radius = height / 2;
		}
		canvas.drawCircle(radius, radius, radius-20, circlePaint1);
		super.onDraw(canvas);
		super.onDraw(canvas);
	}
	
}
