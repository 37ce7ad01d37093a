package com.pritalio.weizi.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * CropImageView 上的一个裁剪框。框的位置按原图的像素记录，画的时候按 View 当前的图片矩阵换算到屏幕；
 * 选中（setFocus）时框外变暗。
 */
public class CropHighlight {
	/**
	 * Values are bits so edges can be combined; a corner is, for example, GROW_LEFT | GROW_TOP =
	 * 10.
	 */
	static final int GROW_NONE = 1;
	static final int GROW_LEFT = 2;
	static final int GROW_RIGHT = 4;
	static final int GROW_TOP = 8;
	static final int GROW_BOTTOM = 16;
	static final int MOVE = 32;
	// 手指离框边这么近（像素）算按在边上
	private static final float HYSTERESIS = 20f;
	// 框的最小边长（原图像素）
	private static final float MIN_SIZE = 25f;

	private CropImageView view;
	private Rect imageRect;
	private RectF cropRect;
	private boolean circle;
	private boolean maintainAspectRatio;
	private boolean focused;
	private Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint shadePaint = new Paint();

	public CropHighlight(CropImageView view) {
		this.view = view;
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(3f);
		outlinePaint.setColor(Color.WHITE);
		shadePaint.setColor(0x88000000);
	}

	/**
	 * @param matrix    当时的图片矩阵（画时改用 View 当前的矩阵，图片移动后框跟着走）
	 * @param imageRect 原图范围
	 * @param cropRect  裁剪框（原图像素）
	 * @param circle    画成圆形框
	 * @param maintainAspectRatio 改变大小时保持宽高比
	 */
	public void setup(Matrix matrix, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspectRatio) {
		// Copies, so the caller's rectangles are never changed.
		this.imageRect = new Rect(imageRect);
		this.cropRect = new RectF(cropRect);
		this.circle = circle;
		this.maintainAspectRatio = maintainAspectRatio;
	}

	public void setFocus(boolean focus) {
		focused = focus;
		view.invalidate();
	}

	/**
	 * 裁剪框在原图中的范围
	 */
	public Rect getCropRect() {
		return new Rect(Math.round(cropRect.left), Math.round(cropRect.top),
				Math.round(cropRect.right), Math.round(cropRect.bottom));
	}

	private RectF screenRect() {
		RectF r = new RectF(cropRect);
		view.getImageMatrix().mapRect(r);
		return r;
	}

	private float viewScale() {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		// A zero scale falls back to 1 so handleMotion never divides by zero.
		return values[Matrix.MSCALE_X] == 0 ? 1f : values[Matrix.MSCALE_X];
	}

	void draw(Canvas canvas) {
		RectF r = screenRect();
		Path path = new Path();
		if (circle) {
			path.addCircle(r.centerX(), r.centerY(), r.width() / 2, Path.Direction.CW);
		} else {
			path.addRect(r, Path.Direction.CW);
		}
		if (focused) {
			// 框外变暗
			canvas.save();
			canvas.clipOutPath(path);
			canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), shadePaint);
			canvas.restore();
		}
		canvas.drawPath(path, outlinePaint);
	}

	/**
	 * 屏幕坐标 (x, y) 按在框的哪条边上、框内（MOVE）或框外（GROW_NONE）
	 */
	int getHit(float x, float y) {
		RectF r = screenRect();
		// An edge only counts when the finger is within the span of that side plus the margin.
		boolean vertical = y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS;
		boolean horizontal = x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS;
		int edge = 0;
		if (Math.abs(r.left - x) < HYSTERESIS && vertical) {
			edge |= GROW_LEFT;
		}
		if (Math.abs(r.right - x) < HYSTERESIS && vertical) {
			edge |= GROW_RIGHT;
		}
		if (Math.abs(r.top - y) < HYSTERESIS && horizontal) {
			edge |= GROW_TOP;
		}
		if (Math.abs(r.bottom - y) < HYSTERESIS && horizontal) {
			edge |= GROW_BOTTOM;
		}
		if (edge == 0) {
			edge = r.contains(x, y) ? MOVE : GROW_NONE;
		}
		return edge;
	}

	/**
	 * 手指在屏幕上移动了 (dx, dy)：移动框或从中心向外改变大小，框始终在原图内
	 */
	void handleMotion(int edge, float dx, float dy) {
		float scale = viewScale();
		// Screen distance to image pixels: at view scale 0.5, 10 screen pixels move the frame 20
		// image pixels.
		dx /= scale;
		dy /= scale;
		if (edge == MOVE) {
			cropRect.offset(dx, dy);
			keepInside(cropRect);
			return;
		}
		if ((edge & (GROW_LEFT | GROW_RIGHT)) == 0) {
			dx = 0;
		}
		if ((edge & (GROW_TOP | GROW_BOTTOM)) == 0) {
			dy = 0;
		}
		if ((edge & GROW_LEFT) != 0) {
			// Left and top are flipped so that dragging outward always grows the frame.
			dx = -dx;
		}
		if ((edge & GROW_TOP) != 0) {
			dy = -dy;
		}
		if (maintainAspectRatio) {
			float ratio = cropRect.width() / cropRect.height();
			if (dx != 0) {
				// Example: a 200×100 frame with dx 10 gets dy 5, and grows to 220×110, keeping
				// 2:1.
				dy = dx / ratio;
			} else {
				dx = dy * ratio;
			}
		}
		RectF r = new RectF(cropRect);
		// inset grows both sides, so the frame grows around its center by twice dx and dy.
		r.inset(-dx, -dy);
		// A step that would break the size limits is dropped entirely instead of clamped.
		if (r.width() < MIN_SIZE || r.height() < MIN_SIZE
				|| r.width() > imageRect.width() || r.height() > imageRect.height()) {
			return;
		}
		keepInside(r);
		cropRect.set(r);
	}

	/**
	 * Only shifts the frame; it must already fit in the image.
	 */
	private void keepInside(RectF r) {
		if (r.left < imageRect.left) {
			r.offset(imageRect.left - r.left, 0);
		}
		if (r.right > imageRect.right) {
			r.offset(imageRect.right - r.right, 0);
		}
		if (r.top < imageRect.top) {
			r.offset(0, imageRect.top - r.top);
		}
		if (r.bottom > imageRect.bottom) {
			r.offset(0, imageRect.bottom - r.bottom);
		}
	}

	/**
	 * 图换成 width × height（如旋转后）：框收进新图的范围
	 */
	void fitInto(int width, int height) {
		imageRect = new Rect(0, 0, width, height);
		if (cropRect.width() > width || cropRect.height() > height) {
			// Example: a 300×200 frame in a new 200×300 image, aspect kept: side 200, w 200, h
			// about 133, then centered.
			float side = Math.min(cropRect.width(), Math.min(width, height));
			float ratio = cropRect.width() / cropRect.height();
			float w = maintainAspectRatio ? Math.min(side, height * ratio) : Math.min(cropRect.width(), width);
			float h = maintainAspectRatio ? w / ratio : Math.min(cropRect.height(), height);
			cropRect.set(0, 0, w, h);
			cropRect.offset((width - w) / 2, (height - h) / 2);
		}
		keepInside(cropRect);
	}
}
