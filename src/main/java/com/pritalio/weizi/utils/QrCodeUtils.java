/*
 * Encodes a string as a square QR code with ZXing, using UTF-8 for the text, and draws it into an
 * ARGB_8888 bitmap with black modules.
 */
package com.pritalio.weizi.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * 二维码工具类
 */
public final class QrCodeUtils {

	private static final int BLACK_COLOR = 0xff000000;
	/**
	 * 生成二维码
	 * @param str 字符串信息
	 * @param size 二维码尺寸（规定二维码是正方形）
	 * @throws WriterException
	 */
	public static Bitmap createQrCode(String str, int size) throws WriterException {
		Hashtable<EncodeHintType, String> hash = new Hashtable<EncodeHintType, String>();
		hash.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, size, size, hash);
		int width = matrix.getWidth();
		int height = matrix.getHeight();

		// The array starts as zeros, which are fully transparent in ARGB_8888, so only dark
		// modules are written and light ones stay see-through. Index y*width+x is row-major,
		// matching setPixels with stride width.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y))
					pixels[y * width + x] = BLACK_COLOR;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

}
