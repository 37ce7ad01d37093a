package com.pritalio.weizi.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把拍照得到的图片保存到本地
 */
public class BitmapFileSaver {
	/**
	 * 照片保存目录，以 "/" 结尾
	 */
	public static String dirPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/WeiZi/Photos/";
	/**
	 * Copied from dirPath once at class load; assigning dirPath later leaves this unchanged.
	 */
	public static String folderPath = dirPath;

	/**
	 * 保存为 dirPath + name + ".JPEG"
	 */
	public static void saveBitmap(Bitmap bitmap, String name) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// An existing file with the same name is overwritten. IO failures are printed, not
		// rethrown.
		File file = new File(dirPath, name + ".JPEG");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
