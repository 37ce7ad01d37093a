/*
 * Decodes local image files into Bitmaps small enough for memory, recompresses them, and saves
 * rotated JPEG copies. Most decoding paths first read only the bounds with inJustDecodeBounds,
 * derive an inSampleSize from those dimensions, then decode again from a fresh stream or file. Two
 * sizing rules appear: halving until both sides are at most 1000 pixels, and an integer factor
 * fitting a 480x800 frame. compressBitmap, decodeSampledFile and decodeScaledFile end in
 * compressToSizeLimit, which lowers JPEG quality toward 100 KB, while scaleRotateAndSave chains
 * bounded decoding, EXIF rotation and JPEG file output.
 */
package com.pritalio.weizi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImageCompressor  {
	/*
	 * 压缩图片用
	 */
public static int sampleCount = 0;
public static ArrayList<ImageItem> queue = new ArrayList<ImageItem>();
public static ArrayList<ImageItem> history = new ArrayList<ImageItem>();

 /** 以最省内存的方式读取本地资源的图片 
 * @throws IOException */  
 public static Bitmap decodeDownsampled(String fileName) throws IOException {  
     // The bounds-only pass consumes this stream, so it is closed and the final decode opens a new
     // one on the same file.
     InputStream is =new BufferedInputStream(new FileInputStream(new File(fileName)));   
     BitmapFactory.Options opts = new BitmapFactory.Options();  
     opts.inJustDecodeBounds = true;  
     BitmapFactory.decodeStream(is,null,opts);  
     is.close();  
     int inSampleSize = 0; 
    
    // In the second test >> binds tighter than >, so both read (side >> n) > 1000; for 4000x3000
    // the loop stops at n=2, since 4000>>2 is 1000, giving a sample size of 4.
    while( (opts.outWidth>>inSampleSize)>1000 ||(opts.outHeight>>inSampleSize>1000) ) {  
    	 if(opts.outHeight>1000){
	    	 InputStream isw =new BufferedInputStream(new FileInputStream(new File(fileName)));   
	    	        opts.inSampleSize = 5;  
	    	        LogUtils2.log("qqb", "压缩图片的inSampleSize"+opts.inSampleSize);  
	    	        opts.inJustDecodeBounds = false;  
	    	        BitmapFactory.decodeStream(isw,null,null); 
    	         }
    	 inSampleSize++;
     }
    	    // The final decode uses the power-of-two sample size that the loop counted.
    	    InputStream isa =new BufferedInputStream(new FileInputStream(new File(fileName))); 
    	    opts.inSampleSize = 1 << inSampleSize;

    	        LogUtils2.log("qqb", "压缩图片的inSampleSize"+opts.inSampleSize);  
    	        opts.inJustDecodeBounds = false;  
    	       
    	        return BitmapFactory.decodeStream(isa,null,opts);  

 }  

 
 /**
  * Decodes the whole file at full size, logging only the bounds read first, and hands the Bitmap
  * to compressBitmap for JPEG and resolution reduction.
  */
 public static Bitmap compressLargeImage(String fileName) throws IOException {
	 InputStream is =new BufferedInputStream(new FileInputStream(new File(fileName)));   
     BitmapFactory.Options opts = new BitmapFactory.Options();  
      opts.inJustDecodeBounds = true;  
      BitmapFactory.decodeStream(is,null,opts);  
     is.close();  
     InputStream isb =new BufferedInputStream(new FileInputStream(new File(fileName)));   
     Bitmap bb = BitmapFactory.decodeStream(isb,null,null); 
     isb.close();
     LogUtils2.log("qqb", "压缩图片的inSampleSize>1000d"+opts.outWidth+"--------"+opts.outHeight);  
     LogUtils2.log("qqb", "压缩图片的inSampleSize>1000e");
     return compressBitmap(bb);
	 }
 /**
  * Encodes to JPEG, then decodes those bytes with a 480x800 sample factor and passes the result to
  * compressToSizeLimit.
  */
 public static Bitmap compressBitmap(Bitmap mBitmap) {
	 LogUtils2.log("qqb", "压缩图片的inSampleSize>1000ee");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		LogUtils2.log("qqb", "压缩图片的inSampleSize>1000ee1");
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		LogUtils2.log("qqb", "压缩图片的inSampleSize>1000ee2");
		LogUtils2.log("qqb", "压缩图片的inSampleSize>1000f");
		// Integer division means the quality-50 re-encode starts only once the JPEG reaches 1025
		// KB (1,049,600 bytes).
		if(baos.toByteArray().length/1024>1024){
			 LogUtils2.log("qqb", "压缩图片的inSampleSize>1000g");  
				baos.reset();//重置baos即清空baos   
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%，把压缩后的数据存放到baos中  
				}
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());
		BitmapFactory.Options options =new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This read uses up isBm for the bounds, which is why the final decode wraps the byte
        // array in a new stream.
        BitmapFactory.decodeStream(isBm, null, options);
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        float hh = 800f;
        float ww = 480f;
        int be = 1;
        // Landscape images divide width by 480 and portrait images divide height by 800,
        // truncating: 1920x1080 gives 1920/480 = 4; square images match neither branch and keep 1.
        if (w > h && w > ww) {
            be = (int) (options.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (options.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        options.inSampleSize = be;
        return compressToSizeLimit(BitmapFactory.decodeStream(
				new ByteArrayInputStream(baos
						.toByteArray()), null, options));
}
		/**
		 * Lowers JPEG quality by 10 per pass, down to 0 at most, until the encoded size is at most 100 KB, then
		 * decodes that JPEG back to a Bitmap.
		 */
		private static Bitmap compressToSizeLimit(Bitmap mBitmap) {
		//将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// The loop's first pass encodes at 100 again, so qualities tried are 100, 100, 90 and down
		// to 0; after the pass at 0 options becomes -10 and the loop ends even if the data is
		// still over 100 KB.
		int options = 100;
		//循环判断如果压缩后图片是否大于100kb,大于继续压缩		
		while ( baos.toByteArray().length / 1024>100 && options >= 0) {	
		//重置baos即清空baos
		baos.reset();
		//这里压缩options%，把压缩后的数据存放到baos中
		mBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		//每次都减少10
		options -= 10;
		}
		//把压缩后的数据baos存放到ByteArrayInputStream中
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		//把ByteArrayInputStream数据生成图片
		Bitmap newBitmap = BitmapFactory.decodeStream(isBm, null, null);
		return newBitmap;
	}

		/**
		 * Uses the same halving rule as decodeDownsampled, counting a scale until both shifted
		 * sides are at most 1000 and sampling by 2^scale.
		 */
		public static Bitmap decodeWithinLimit(String image) throws IOException {
			InputStream is =new BufferedInputStream(new FileInputStream(new File(image)));   
			BitmapFactory.Options optionsx = new BitmapFactory.Options();  
		        optionsx.inJustDecodeBounds = true;  
		        BitmapFactory.decodeStream(is,null,optionsx);  
			    is.close(); 
		 int scale = 0;
		 // Example: 2500x1200 passes at scale 0 and 1 (1250 > 1000) and stops at 2 (625 and 300),
		 // so inSampleSize is 4.
		 while(optionsx.outWidth>>scale>1000 || optionsx.outHeight>>scale>1000){
		 	    scale++;
		 	}
		 	InputStream iss =new BufferedInputStream(new FileInputStream(new File(image)));  
		 	 optionsx.inSampleSize =(int)Math.pow(2, scale);
			 LogUtils2.log("qqb", "压缩的比例"+(Integer)(int)Math.pow(2, scale));
		        optionsx.inJustDecodeBounds = false;   
			return BitmapFactory.decodeStream(iss,null,optionsx);
		 	}

	/**
	 * Reads bounds straight from the file, applies the 480x800 factor from compressBitmap, and
	 * shrinks the decoded Bitmap with compressToSizeLimit; for 1080x2400 the factor is 2400/800 =
	 * 3.
	 */
	public static Bitmap decodeSampledFile(String fileName) {
		// 分辨率压缩  
		            BitmapFactory.Options options = new BitmapFactory.Options();
		            options.inJustDecodeBounds = true;
		            BitmapFactory.decodeFile(fileName, options);
		            options.inJustDecodeBounds = false;
		            int w = options.outWidth;
		            int h = options.outHeight;
		            float hh = 800f;
		            float ww = 480f;
		            int be = 1;
		            if (w > h && w > ww) {
		                be = (int) (options.outWidth / ww);
		            } else if (w < h && h > hh) {
		                be = (int) (options.outHeight / hh);
		            }
		            if (be <= 0)
		                be = 1;
		            LogUtils2.log("qqb", "压缩的比例1228" + be);
		            options.inSampleSize = be;
		            return compressToSizeLimit(BitmapFactory
		                    .decodeFile(fileName, options));
		  
	}

	/**
	 * Same steps as decodeSampledFile without the log line.
	 */
	public static Bitmap decodeScaledFile(String fileName) {
		// 分辨率压缩  
		            BitmapFactory.Options options = new BitmapFactory.Options();
		            options.inJustDecodeBounds = true;
		            BitmapFactory.decodeFile(fileName, options);
		            options.inJustDecodeBounds = false;
		            int w = options.outWidth;
		            int h = options.outHeight;
		            float hh = 800f;
		            float ww = 480f;
		            int be = 1;
		            if (w > h && w > ww) {
		                be = (int) (options.outWidth / ww);
		            } else if (w < h && h > hh) {
		                be = (int) (options.outHeight / hh);
		            }
		            if (be <= 0)
		                be = 1;
		            options.inSampleSize = be;
		            return compressToSizeLimit(BitmapFactory
		                    .decodeFile(fileName, options));
		  
	}
	
		/*
		 * 压缩图片，
		 */
		 public static String scaleRotateAndSave(String path, String newPath, int limit){
			 // limit is passed to compress as JPEG quality, so it belongs in 0..100; the result is
			 // the saved path, or null if anything in the try block throws.
			 int size = limit;
			 Bitmap bitmap = decodeFileWithinBounds(path);
		 
			 int rotate = readExifRotation(path);
			 if (rotate != 0) {
				 // readExifRotation gives clockwise degrees, so the pixels are turned upright
				 // before saving.
				 bitmap = rotateBitmap(bitmap, rotate);
			 }
			 File file = new File(newPath);
			 FileOutputStream out;
			 try {
				 // Missing parent folders are created before opening the stream; an existing file
				 // at newPath is deleted first.
				 if (file.exists() == false) {
					 file.getParentFile().mkdirs();
				 } else {
					 file.delete();
				 }
				 out = new FileOutputStream(file);
				 // If decoding failed, bitmap is null and this call throws inside the try, so the
				 // method returns null.
				 bitmap.compress(Bitmap.CompressFormat.JPEG, size, out);//保存
			 } catch (Exception e) {
				 e.printStackTrace();
				 return null;
			 }
		
			 return file.getPath();
		 }

		 /**
		  * 压缩到480x800的区域
		  */
		 public static Bitmap decodeFileWithinBounds(String path) {
			 // Bounds come from a bounds-only read; the second decodeFile uses the sample size
			 // from calculateSampleSize for a 480x800 area.
			 BitmapFactory.Options options = new BitmapFactory.Options();
			 options.inJustDecodeBounds = true;
			 BitmapFactory.decodeFile(path, options);
		
			 int width = 480;
			 int height = 800;
			 options.inSampleSize = calculateSampleSize(options, width, height);
			 options.inJustDecodeBounds = false;
			 return BitmapFactory.decodeFile(path, options);
		 }
		
		 /**
		  * 根据限定区域采样率
		  *
		  * @param limitWidth 区域的宽度
		  * @param limitHeight 区域的高度
		  */
		 public static int calculateSampleSize(BitmapFactory.Options options, int limitWidth, int limitHeight) {
			 int height = options.outHeight;
			 int width = options.outWidth;
			 int inSampleSize = 1;
		
			 if (height > limitHeight || width > limitWidth) {
				 // Each ratio is rounded and the smaller is kept, so one side can stay over its
				 // limit: 3000x4000 against 480x800 gives min(5, 6) = 5, about 600x800, and the
				 // decoder may round 5 down to 4.
				 int heightRatio = Math.round((float) height / limitHeight);
				 int widthRatio = Math.round((float) width / limitWidth);
				 inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			 }
		
			 return inSampleSize;
		 }
		 public static int readExifRotation(String path) {
		 	// Errors reading the file are printed and give 0, the same as a normal orientation.
		 	int rotate=0;
		 	
		 	try {
		 	 ExifInterface exif;
		
		 		exif = new ExifInterface(path);
		
		 	int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
		 	 ExifInterface.ORIENTATION_NORMAL);
		
		 	// Only the three plain rotation tags map to degrees; mirrored, normal or absent
		 	// orientation values return 0.
		 	switch (orientation) {
			 	case ExifInterface.ORIENTATION_ROTATE_270:
			 		rotate = 270;
			 		break;
			 	case ExifInterface.ORIENTATION_ROTATE_180:
			 		rotate = 180;
			 		break;
			 	case ExifInterface.ORIENTATION_ROTATE_90:
		 		rotate = 90;
			 	break;
			 	default:
			 		break;
		 	}
			} catch (IOException e) {
		 		e.printStackTrace();
		 	}
		
			 return rotate;
		 }
		
		 /**
		  * 旋转bitmap
		  */
		 public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
			 // A null input, for example from a failed decode, passes through as null.
			 if (bitmap == null) {
			 	return null;
			 }
		
			 int width = bitmap.getWidth();
			 int height = bitmap.getHeight();
		
			 Matrix mtx = new Matrix();
			 mtx.postRotate(rotate);
		
			 // Rotates the whole bitmap with filtering; for 90 or 270 degrees the result's width
			 // and height swap.
			 return Bitmap.createBitmap(bitmap, 0, 0, width, height, mtx, true);
		 }


}
