package com.pritalio.weizi.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 相册缩略图的加载与内存缓存：在子线程解码，回到主线程回调
 */
public class QBitmapCache {

	// 缩略图的最大边长（像素）
	private static final int THUMB_SIZE = 256;

	private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Object[] result = (Object[]) msg.obj;
			String sourcePath = (String) result[3];
			cache.put(sourcePath, new SoftReference<Bitmap>((Bitmap) result[1]));
			((ImageLoadCallback) result[2]).onImageLoaded((ImageView) result[0], (Bitmap) result[1], sourcePath);
		}
	};

	/**
	 * 有缩略图路径时用缩略图，否则用原图；回调的第三个参数是原图路径
	 */
	public void loadBitmap(final ImageView imageView, final String thumbPath,
			final String sourcePath, final ImageLoadCallback callback) {
		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			return;
		}
		SoftReference<Bitmap> ref = cache.get(sourcePath);
		if (ref != null && ref.get() != null) {
			callback.onImageLoaded(imageView, ref.get(), sourcePath);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
				Bitmap bitmap = ImageSaver.decodeBitmapSized(path, THUMB_SIZE, THUMB_SIZE);
				if (bitmap == null) {
					return;
				}
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = new Object[]{imageView, bitmap, callback, sourcePath};
				handler.sendMessage(msg);
			}
		}).start();
	}

	public interface ImageLoadCallback {
		void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... objects);
	}

	public interface BitmapCallback {
		void onBitmapLoaded(ImageView imageView, Bitmap bitmap, Object... obj);
	}
}
