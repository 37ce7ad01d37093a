package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 代替 Luban 图片压缩库（无仓库提供）：在工作线程里把图片缩到长边不超过限度、
 * 再以 JPEG 重新压缩，写到缓存目录的 luban/ 下，然后把新文件交给 OnCompressListener。
 * 档次 THIRD_GEAR：长边 1280、质量 60；其他档次：长边 1920、质量 80。
 */
public class Luban {

	public static final int THIRD_GEAR = 3;

	private final Context context;
	private File file;
	private int gear = THIRD_GEAR;
	private OnCompressListener listener;

	private Luban(Context context) {
		this.context = context.getApplicationContext();
	}

	public static Luban get(Context context) {
		return new Luban(context);
	}

	public Luban load(File file) {
		this.file = file;
		return this;
	}

	public Luban putGear(int gear) {
		this.gear = gear;
		return this;
	}

	public Luban setCompressListener(OnCompressListener listener) {
		this.listener = listener;
		return this;
	}

	public void launch() {
		final Handler main = new Handler(Looper.getMainLooper());
		if (listener != null) {
			listener.onStart();
		}
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				Object result;
				try {
					result = compress();
				} catch (Throwable e) {
					result = e;
				}
				final Object done = result;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (listener == null) {
							return;
						}
						if (done instanceof File) {
							listener.onSuccess((File) done);
						} else {
							listener.onError((Throwable) done);
						}
					}
				});
			}
		}, "Luban");
		worker.setDaemon(true);
		worker.start();
	}

	private File compress() throws IOException {
		int maxSide = gear == THIRD_GEAR ? 1280 : 1920;
		int quality = gear == THIRD_GEAR ? 60 : 80;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(options);
		int longSide = Math.max(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (longSide / (options.inSampleSize * 2) >= maxSide) {
			options.inSampleSize *= 2;
		}
		// The EXIF orientation is not applied here, unlike Luban, which rotates the compressed
		// image by it.
		Bitmap bitmap = decode(options);
		if (bitmap == null) {
			throw new IOException("无法读取图片：" + file);
		}
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (side > maxSide) {
			float scale = maxSide / (float) side;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
			bitmap.recycle();
			bitmap = scaled;
		}
		File dir = new File(context.getCacheDir(), "luban");
		dir.mkdirs();
		File out = new File(dir, System.currentTimeMillis() + "_" + file.getName().replaceAll("\\.\\w+$", "") + ".jpg");
		FileOutputStream os = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
		} finally {
			os.close();
			bitmap.recycle();
		}
		return out;
	}

	private Bitmap decode(BitmapFactory.Options options) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
