/*
 * Drives a crop screen around a CropImageView. Slow work runs on a new background thread, and each
 * change to the view is posted to the given Handler while the worker waits on a CountDownLatch
 * until that step has run. Setting a bitmap places and centres it, then runs a detection task that
 * adds a centred square highlight and selects the first highlight; rotation swaps in a rotated
 * copy the same way. The crop methods copy the selected highlight's rectangle into a new bitmap,
 * once only.
 */
package com.pritalio.weizi.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;
import android.os.Handler;

import com.pritalio.weizi.view.CropHighlight;
import com.pritalio.weizi.view.CropImageView;

import java.util.concurrent.CountDownLatch;

public class CropHelper {
	private CropImageView cropView;
	private Bitmap sourceBitmap;
	private Handler handler;
	private Context context;
	public CropHighlight selectedHighlight;
	public boolean isCropped;
	public boolean isFaceFound;

	/**
	 * The context is later cast to Activity, so any other Context makes rotateImage and
	 * setSourceBitmap throw ClassCastException. The view is given this helper before the handler
	 * is stored.
	 */
	public CropHelper(Context paramContext, CropImageView paramCropImageView,
			Handler paramHandler) {
		this.context = paramContext;
		this.cropView = paramCropImageView;
		this.cropView.setCropImage(this);
		this.handler = paramHandler;
	}

	/**
	 * Returns at once; the set-up runs on a background thread, so the view is not ready when this
	 * call returns.
	 */
	public void setSourceBitmap(Bitmap paramBitmap) {
		this.sourceBitmap = paramBitmap;
		applyCrop();
	}

	public void rotateImage(float paramFloat) {
		// Skipped once the activity is finishing, so no thread is started for a screen that is
		// going away.
		if (((Activity) this.context).isFinishing()) {
			return;
		}

		runWithProgress("请稍等...", new Runnable() {
			public void run() {
				final CountDownLatch localCountDownLatch = new CountDownLatch(1);
				Handler localHandler = CropHelper.this.handler;
				final float degrees = paramFloat;
				// The rotation runs on the handler's thread while the worker waits on the latch,
				// so the worker, and its message 1, cannot finish before the new bitmap is in the
				// view.
				localHandler.post(new Runnable() {
					public void run() {
						try {
							Matrix localMatrix = new Matrix();
							localMatrix.setRotate(degrees);
							// With a rotation matrix, createBitmap sizes the result to the rotated
							// bounds, so a 400x300 bitmap turned 90 degrees comes back 300x400.
							Bitmap localBitmap1 = Bitmap.createBitmap(
									CropHelper.this.sourceBitmap, 0, 0,
									CropHelper.this.sourceBitmap.getWidth(),
									CropHelper.this.sourceBitmap.getHeight(),
									localMatrix, false);
							CropHelper.this.sourceBitmap = localBitmap1;
							CropHelper.this.cropView
									.updateBitmap(localBitmap1);
							// The first highlight, if any, becomes the selected one and gets
							// focus, so the crop methods use it.
							if (CropHelper.this.cropView.highlightViews.size() > 0) {
								CropHelper.this.selectedHighlight = CropHelper.this.cropView.highlightViews
										.get(0);
								CropHelper.this.selectedHighlight
										.setFocus(true);
							}
						} catch (Exception localException) {
						}
						// The count-down sits after the try/catch so the waiting worker is
						// released even when the rotation throws.
						localCountDownLatch.countDown();
					}
				});
				try {
					localCountDownLatch.await();
					return;
				} catch (InterruptedException localInterruptedException) {
					throw new RuntimeException(localInterruptedException);
				}
			}
		}, this.handler);
	}

	Runnable faceDetectTask = new Runnable() {
		Matrix imageMatrix;
		float scale = 1.0F;
		int faceCount;
		FaceDetector.Face[] faces = new FaceDetector.Face[3];

		private void markFace(FaceDetector.Face paramFace) {
			PointF localPointF = new PointF();
			int i = 2 * (int) (paramFace.eyesDistance() * this.scale);
			paramFace.getMidPoint(localPointF);
			localPointF.x *= this.scale;
			localPointF.y *= this.scale;
			int j = (int) localPointF.x;
			int k = (int) localPointF.y;
			CropHighlight localCropHighlight = new CropHighlight(
					CropHelper.this.cropView);
			int m = CropHelper.this.sourceBitmap.getWidth();
			int n = CropHelper.this.sourceBitmap.getHeight();
			Rect localRect = new Rect(0, 0, m, n);
			RectF localRectF = new RectF(j, k, j, k);
			localRectF.inset(-i, -i);
			if (localRectF.left < 0.0F)
				localRectF.inset(-localRectF.left, -localRectF.left);
			if (localRectF.top < 0.0F)
				localRectF.inset(-localRectF.top, -localRectF.top);
			if (localRectF.right > localRect.right)
				localRectF.inset(localRectF.right - localRect.right,
						localRectF.right - localRect.right);
			if (localRectF.bottom > localRect.bottom)
				localRectF.inset(localRectF.bottom - localRect.bottom,
						localRectF.bottom - localRect.bottom);
			localCropHighlight.setup(this.imageMatrix,
					localRect, localRectF, false, true);
			CropHelper.this.cropView.addHighlight(localCropHighlight);
		}

		private void markCenter() {
			CropHighlight localCropHighlight = new CropHighlight(
					CropHelper.this.cropView);
			int i = CropHelper.this.sourceBitmap.getWidth();
			int j = CropHelper.this.sourceBitmap.getHeight();
			Rect localRect = new Rect(0, 0, i, j);
			// The box is a centred square four fifths of the shorter side: for 1000x600, k is 480,
			// m is 260 and n is 60, giving 260,60 to 740,540.
			int k = 4 * Math.min(i, j) / 5;
			int m = (i - k) / 2;
			int n = (j - k) / 2;
			RectF localRectF = new RectF(m, n, m + k, n + k);
			localCropHighlight.setup(this.imageMatrix,
					localRect, localRectF, false, true);
			CropHelper.this.cropView.addHighlight(localCropHighlight);
		}

		private Bitmap createScaledBitmap() {
			Bitmap localBitmap;
			if (CropHelper.this.sourceBitmap == null) {
				localBitmap = null;
			} else {
				// Detection runs on a copy at most 256 pixels wide. A 1024-wide source gives scale
				// 0.25, and run then inverts it to 4.0 so points found on the copy map back to
				// source pixels.
				if (CropHelper.this.sourceBitmap.getWidth() > 256)
					this.scale = (256.0F / CropHelper.this.sourceBitmap
							.getWidth());
				Matrix localMatrix = new Matrix();
				localMatrix.setScale(this.scale, this.scale);
				localBitmap = Bitmap.createBitmap(CropHelper.this.sourceBitmap,
						0, 0, CropHelper.this.sourceBitmap.getWidth(),
						CropHelper.this.sourceBitmap.getHeight(), localMatrix,
						true);
			}
			return localBitmap;
		}

		public void run() {
			this.imageMatrix = CropHelper.this.cropView
					.getImageMatrix();
			Bitmap localBitmap = createScaledBitmap();
			this.scale = (1.0F / this.scale);
			if (localBitmap != null)
				this.faceCount = new FaceDetector(localBitmap.getWidth(),
						localBitmap.getHeight(), this.faces.length).findFaces(
						localBitmap, this.faces);
			// createBitmap can hand back the source itself when no scaling is needed, so only a
			// separate copy is recycled.
			if ((localBitmap != null)
					&& (localBitmap != CropHelper.this.sourceBitmap))
				localBitmap.recycle();
			CropHelper.this.handler.post(new Runnable() {
				public void run() {
					// True only when two or more faces were found; a single face leaves it false.
					CropHelper.this.isFaceFound = (faceCount > 1);
					markCenter();
					CropHelper.this.cropView.invalidate();
					if (CropHelper.this.cropView.highlightViews.size() > 0) {
						CropHelper.this.selectedHighlight = CropHelper.this.cropView.highlightViews
								.get(0);
						CropHelper.this.selectedHighlight.setFocus(true);
					}
					if (faceCount > 1);
				}
			});
		}
	};

	/**
	 * As in rotateImage, the UI step is posted to the handler and the worker waits for it, so
	 * detection starts only after the bitmap is placed and centred.
	 */
	private void applyCrop() {
		if (((Activity) this.context).isFinishing())
			return;
		runWithProgress("请稍等...", new Runnable() {
			public void run() {
				final CountDownLatch localCountDownLatch = new CountDownLatch(1);
				final Bitmap tmpBitmap = CropHelper.this.sourceBitmap;
				CropHelper.this.handler.post(new Runnable() {
					public void run() {
						// tmpBitmap is read from sourceBitmap just before posting, so this swap
						// runs only if sourceBitmap was replaced in the meantime. The newer bitmap
						// is then recycled and the captured one is put back.
						if ((tmpBitmap != CropHelper.this.sourceBitmap)
								&& (tmpBitmap != null)) {
							CropHelper.this.cropView.setBitmap(tmpBitmap, true);
							CropHelper.this.sourceBitmap
									.recycle();
							CropHelper.this.sourceBitmap = tmpBitmap;
						}
						// Centring on both axes happens only while the view's scale is exactly 1.
						if (CropHelper.this.cropView.getScale() == 1.0F)
							CropHelper.this.cropView.center(true,
									true);
						localCountDownLatch.countDown();
					}
				});
				try {
					localCountDownLatch.await();
					CropHelper.this.faceDetectTask.run();
					return;
				} catch (InterruptedException localInterruptedException) {
					throw new RuntimeException(localInterruptedException);
				}
			}
		}, this.handler);
	}

	/**
	 * Both crop methods clear the view's highlights after cutting, so no box remains on screen.
	 * This one cuts from the helper's own bitmap and the next one from the bitmap passed in.
	 */
	public Bitmap getCroppedResult() {
		Bitmap localBitmap = cropToSelection(this.sourceBitmap);
		this.cropView.highlightViews.clear();
		return localBitmap;
	}

	public Bitmap getCroppedBitmap(Bitmap paramBitmap) {
		Bitmap localBitmap = cropToSelection(paramBitmap);
		this.cropView.highlightViews.clear();
		return localBitmap;
	}

	/**
	 * Clears the boxes and redraws, but leaves isCropped and selectedHighlight as they are.
	 */
	public void reset() {
		this.cropView.highlightViews.clear();
		this.cropView.invalidate();
	}

	private Bitmap cropToSelection(Bitmap paramBitmap) {
		Bitmap localBitmap = paramBitmap;
		// Works once: the first call with a selected highlight sets isCropped. Every later call
		// returns the input bitmap unchanged, as does a call with no selection.
		if ((!this.isCropped) && (this.selectedHighlight != null)) {
			this.isCropped = true;
			Rect localRect1 = this.selectedHighlight.getCropRect();
			int i = localRect1.width();
			int j = localRect1.height();
			localBitmap = Bitmap.createBitmap(i, j, Bitmap.Config.ARGB_8888);
			Canvas localCanvas = new Canvas(localBitmap);
			Rect localRect2 = new Rect(0, 0, i, j);
			// The source and target rectangles are the same size, so this is a one-to-one pixel
			// copy of the crop rectangle into a new ARGB_8888 bitmap.
			localCanvas.drawBitmap(paramBitmap, localRect1, localRect2, null);
		}
		return localBitmap;
	}

	/**
	 * Each call starts a new thread; the handler receives the worker's posted steps and messages.
	 */
	private void runWithProgress(String paramString, Runnable paramRunnable,
			Handler paramHandler) {
		new Thread(new CropWorker(paramString, paramRunnable, paramHandler))
				.start();
	}

	class CropWorker implements Runnable {
		private Handler callbackHandler;
		private String message;
		private Runnable task;

		public CropWorker(String message, Runnable task,
				Handler callbackHandler) {
			this.message = message;
			this.task = task;
			this.callbackHandler = callbackHandler;
		}

		public void run() {
			CountDownLatch localCountDownLatch = new CountDownLatch(1);
			// Message 0 is sent from the handler's own thread, and the worker waits for that
			// before starting the task, so message 0 is queued before the task's work begins.
			this.callbackHandler.post(new Runnable() {
				public void run() {
					try {
						CropHelper.CropWorker.this.callbackHandler
								.sendMessage(CropHelper.CropWorker.this.callbackHandler
										.obtainMessage(0));
					} catch (Exception localException) {
					}
					localCountDownLatch.countDown();
				}
			});
			try {
				localCountDownLatch.await();
				try {
					this.task.run();
					return;
				} finally {
					this.callbackHandler
							.sendMessage(this.callbackHandler.obtainMessage(1));
				}
			} catch (InterruptedException localInterruptedException) {
				throw new RuntimeException(localInterruptedException);
			}
		}
	}
}
