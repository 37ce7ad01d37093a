/*
 * Crops an image to a circle for Glide. The source is cut to its centred square and then painted
 * as an anti-aliased circle onto a bitmap taken from Glide's pool, or a new one if the pool has
 * none. The requested output width and height are not used, so each side of the result equals the
 * source's shorter edge.
 */
package com.pritalio.weizi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleCropTransformation extends BitmapTransformation {

	public CircleCropTransformation(Context context) {
		super(context);
	}

	@Override
	protected Bitmap transform(BitmapPool bitmapPool, Bitmap toTransform, int outWidth,
			int outHeight) {
		return circleCrop(bitmapPool, toTransform);
	}

	private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
		if (source == null)
			return null;

		// For a 400x300 source, size is 300, x is 50 and y is 0, so 50 columns are dropped from
		// each side.
		int size = Math.min(source.getWidth(), source.getHeight());
		int x = (source.getWidth() - size) / 2;
		int y = (source.getHeight() - size) / 2;

		Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

		Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		// CLAMP tiling stretches edge pixels outward, but the square is exactly as large as the
		// circle's box, so only the image itself is sampled.
		paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);
		return result;
	}

	@Override
	public String getId() {
		// The class name is the id, so every instance counts as the same transformation.
		return getClass().getName();
	}
}
