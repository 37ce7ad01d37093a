package com.pritalio.weizi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.pritalio.weizi.utils.CropHelper;

import java.util.ArrayList;

/**
 * 裁剪图片的 View：图片按比例居中显示，上面画出裁剪框（CropHighlight），
 * 手指在框内拖动移动它，在框边上拖动改变大小。被按住的框成为 CropHelper 的选中框。
 */
public class CropImageView extends ImageView {
	/**
	 * Drawn and hit-tested in list order; the first one hit on down wins.
	 */
	public ArrayList<CropHighlight> highlightViews = new ArrayList<CropHighlight>();
	private CropHelper cropHelper;
	private Bitmap bitmap;
	// 图片适应控件的矩阵 × 居中平移
	private Matrix baseMatrix = new Matrix();
	private Matrix suppMatrix = new Matrix();
	private Matrix displayMatrix = new Matrix();
	private CropHighlight motionHighlight;
	private int motionEdge;
	private float lastX;
	private float lastY;

	public CropImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setCropImage(CropHelper helper) {
		cropHelper = helper;
	}

	/**
	 * 显示新图；resetSupp 为 true 时去掉原来的平移
	 */
	public void setBitmap(Bitmap newBitmap, boolean resetSupp) {
		bitmap = newBitmap;
		setImageBitmap(newBitmap);
		if (resetSupp) {
			suppMatrix.reset();
		}
		// Before layout the base matrix stays identity; onSizeChanged recomputes it.
		updateBaseMatrix();
	}

	/**
	 * 换成旋转后的图，裁剪框收进新图的范围
	 */
	public void updateBitmap(Bitmap newBitmap) {
		// The image is replaced first so fitInto works with the new size.
		setBitmap(newBitmap, true);
		for (CropHighlight highlight : highlightViews) {
			highlight.fitInto(newBitmap.getWidth(), newBitmap.getHeight());
		}
		invalidate();
	}

	public void addHighlight(CropHighlight highlight) {
		highlightViews.add(highlight);
		invalidate();
	}

	/**
	 * 用户缩放的倍数（这里不缩放，总是 1）
	 */
	public float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * 让图片在控件中横向和/或纵向居中
	 */
	public void center(boolean horizontal, boolean vertical) {
		if (bitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		currentMatrix().mapRect(rect);
		float dx = horizontal ? (getWidth() - rect.width()) / 2 - rect.left : 0;
		float dy = vertical ? (getHeight() - rect.height()) / 2 - rect.top : 0;
		suppMatrix.postTranslate(dx, dy);
		applyMatrix();
	}

	private Matrix currentMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	private void updateBaseMatrix() {
		baseMatrix.reset();
		if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		// A new Matrix is passed because currentMatrix reuses displayMatrix; CropHighlight reads
		// the image matrix, so the frames follow the image.
		setImageMatrix(new Matrix(currentMatrix()));
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (CropHighlight highlight : highlightViews) {
			highlight.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getAction is not masked, so the extra pointer down and up events of multi-touch match no
		// case.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				motionHighlight = null;
				for (CropHighlight highlight : highlightViews) {
					int edge = highlight.getHit(event.getX(), event.getY());
					if (edge != CropHighlight.GROW_NONE) {
						motionHighlight = highlight;
						motionEdge = edge;
						lastX = event.getX();
						lastY = event.getY();
						// Only the pressed frame is focused; a press outside every frame leaves
						// focus as it was.
						for (CropHighlight other : highlightViews) {
							other.setFocus(other == highlight);
						}
						if (cropHelper != null) {
							cropHelper.selectedHighlight = highlight;
						}
						invalidate();
						// Leaves only the loop over frames.
						break;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (motionHighlight != null) {
					motionHighlight.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
					// Updated on every move so handleMotion gets per-event deltas.
					lastX = event.getX();
					lastY = event.getY();
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				motionHighlight = null;
				break;
		}
		// Always true, so the view receives the whole gesture.
		return true;
	}
}
