package com.pritalio.weizi.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * 查看大图用的 ImageView：enable() 之后可以双指缩放、双击放大/还原、放大后拖动；
 * 单击时关闭 setDialog 给的对话框或 setPop 给的弹窗，都没有时回调 setClick 给的监听。
 */
public class PhotoView extends ImageView {

	/**
	 * 单击图片
	 */
	public interface OnTapListener {
		void onTap();
	}

	/**
	 * Upper limit on the user's zoom, applied in onScale.
	 */
	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private boolean zoomEnabled;
	private OnTapListener tapListener;
	private Dialog dialog;
	private PopupWindow pop;

	// 图片适应控件的矩阵 × 用户的缩放、平移
	private Matrix baseMatrix = new Matrix();
	private Matrix suppMatrix = new Matrix();
	private Matrix drawMatrix = new Matrix();
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down is what lets the detector deliver the later scroll, tap
				// and double-tap events.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Confirmed taps wait until a double tap is ruled out, so a double tap never also
				// closes the dialog.
				onSingleTap();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (!zoomEnabled) {
					return false;
				}
				// Zoomed in: back to fit; otherwise zoom to 2x around the tapped point.
				if (getScale() > 1f) {
					suppMatrix.reset();
				} else {
					suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!zoomEnabled || getScale() <= 1f) {
					return false;
				}
				// The distances are old position minus new, so they are negated to follow the
				// finger.
				suppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = getScale();
				// 缩放限制在 1 到 MAX_SCALE 倍之间
				factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, factor));
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	/**
	 * 打开缩放
	 */
	public void enable() {
		zoomEnabled = true;
		setScaleType(ScaleType.MATRIX);
		updateBaseMatrix();
	}

	public void setClick(OnTapListener listener) {
		tapListener = listener;
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	public void setPop(PopupWindow pop) {
		this.pop = pop;
	}

	private void onSingleTap() {
		// Only one target is used: the dialog first, then the popup, then the listener.
		if (dialog != null) {
			dialog.dismiss();
		} else if (pop != null) {
			pop.dismiss();
		} else if (tapListener != null) {
			tapListener.onTap();
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (zoomEnabled) {
			updateBaseMatrix();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (zoomEnabled) {
			updateBaseMatrix();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (zoomEnabled) {
			scaleDetector.onTouchEvent(event);
			// 放大后由自己拖动图片，不让外面的 ViewPager 翻页
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
			}
		}
		gestureDetector.onTouchEvent(event);
		// Always true, so the view keeps getting the rest of each gesture even when zoom is off.
		return true;
	}

	/**
	 * Only the X scale is read; both axes are always scaled by the same factor.
	 */
	private float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * 图片按 fitCenter 放进控件，用户的缩放清零
	 */
	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		suppMatrix.reset();
		baseMatrix.reset();
		// Before layout, or with no intrinsic size, the base matrix stays identity; onSizeChanged
		// builds it again.
		if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, getWidth(), getHeight());
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d != null && getScale() > 1f) {
			// 放大后图片的边不离开控件的边；比控件小的方向居中
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.mapRect(rect);
			float dx = 0;
			float dy = 0;
			if (rect.width() <= getWidth()) {
				// Example: control 1080 wide, image 800 wide at left 100 gives dx = 140 - 100 =
				// 40.
				dx = (getWidth() - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < getWidth()) {
				dx = getWidth() - rect.right;
			}
			if (rect.height() <= getHeight()) {
				dy = (getHeight() - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < getHeight()) {
				dy = getHeight() - rect.bottom;
			}
			suppMatrix.postTranslate(dx, dy);
		} else if (getScale() <= 1f) {
			// At fit size any leftover translation is dropped.
			suppMatrix.reset();
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}
}
