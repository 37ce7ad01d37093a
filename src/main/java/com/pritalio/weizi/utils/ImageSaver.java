/*
 * Saves Bitmaps as uniquely named JPEGs in a fixed external folder and decodes image files with a
 * sample factor chosen from a target size.
 */
package com.pritalio.weizi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class ImageSaver {
 /**
  * Returns the new file path, or null when external storage is not mounted or creating, writing or
  * closing the file throws.
  */
 public static String saveBitmapToSdcard(Bitmap headImg) {
	 String headAdress = null;
	 	if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dir = new File("/sdcard/WeiZi/Images/");
			if (!dir.exists())
				dir.mkdirs();
			String filename = "/sdcard/WeiZi/Images/" + UUID.randomUUID().toString()
					+ ".jpg";
			
			File file = new File(filename);
			// The UUID name makes an existing file unlikely; if one exists, nothing is written but
			// its path is still returned.
			if (!file.exists()) {
				FileOutputStream out = null;
				try {
					file.createNewFile();
					out = new FileOutputStream(filename);
					headImg.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} catch (IOException e) {
					// The finally block still runs after this return, flushing and closing the
					// stream when it was opened.
					return headAdress;
				} finally {
					try {
						if (out != null) {
							out.flush();
							out.close();
						}
					} catch (IOException e) {
						return headAdress;
					}
				}
			}
			headAdress = filename;
		}
	return headAdress;
}

 /**
  * 方法功能:根据自定的 宽 高 按照宽/高 的比例 对本地图片进行压缩,并读入内存
  *
  * 返回值 : 图片在内存里(Bitmap);<br>
  */
 public static Bitmap decodeBitmapSized(String path, int width, int hight) {
     // Samples only when both sides reach the targets; the longer side sets ratio and inSampleSize
     // is floor(ratio)+1, so 3000x2000 to 600x400 gives ratio 5.0 and sample 6.
     Bitmap bitmap = null;
     try {
         BitmapFactory.Options options = new BitmapFactory.Options();
         options.inJustDecodeBounds = true;
         BitmapFactory.decodeFile(path, options);

         int inSampleSize = 1;
         double outHeight = options.outHeight;
         double outWidth = options.outWidth;
         if (options.outWidth >= width && options.outHeight >= hight) {
             if (outWidth > outHeight) {
                 double ratio = outWidth / (width * 1.0);
                 inSampleSize = (int) (ratio) + 1;
                 outWidth = width;
                 outHeight = outHeight / ratio;
             }else {
                 double ratio = outHeight / (hight * 1.0);
                 inSampleSize = (int) (ratio) + 1;
                 outHeight = hight;
                 outWidth = outWidth / ratio;
             }
         }
         BitmapFactory.Options options1 = new BitmapFactory.Options();
         options1.inSampleSize = inSampleSize;
         options1.inJustDecodeBounds = false;
         // decodeFile fills outWidth and outHeight with the decoded size, so inSampleSize alone
         // sets the result's dimensions.
         options1.outHeight = (int) outHeight;
         options1.outWidth = (int) outWidth;
         // Any exception during bounds reading or decoding leaves bitmap null, which is returned.
         bitmap=BitmapFactory.decodeFile(path,options1);
     } catch (Exception e) {
     }

     return bitmap;
 }

}
