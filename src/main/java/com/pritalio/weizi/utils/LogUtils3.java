/*
 * Small helpers for logging and files: an image-extension test, a file logger that stays off while
 * DEBUG is false, a generator of increasing numeric ids, and a logcat writer that splits long text
 * into chunks.
 */
package com.pritalio.weizi.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * 增强得日志类
 */
public class LogUtils3 {

	//写日志文件的开关
	private static boolean DEBUG = false;

	
	/**
	 * 判断是否是图片类型
	 */
	public static boolean isImageFile(String fileName){
		// Takes the text after the last dot in lower case, so photo.JPG gives jpg. A name with no
		// dot is compared whole, so a plain png also passes.
		String type = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
		return type.equals("jpg") || type.equals("gif") || type.equals("png") || type.equals("jpeg") || type.equals("bmp");
	}
	
	
	/**
	 * 将日志输出到文件
	 * @throws Exception 
	 */
	public static void writeLogToFile(String string) throws Exception {
		if(DEBUG){
			if ((Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))){
				File crashDir = new File("/sdcard/com.dykj.app"
						+ "/crash/");
				if (!crashDir.exists()) {
					crashDir.mkdirs();
				}
				// FileOutputStream opens without append, so each call replaces log-output.txt with
				// just the new text.
				FileOutputStream fos = new FileOutputStream(
						("/sdcard/com.dykj.app" + "/crash/")
								+ "log-output.txt");
				fos.write(string.toString().getBytes());
				fos.close();
			}
			else if (Environment.getExternalStorageDirectory() != null) {
				String s = Environment.getExternalStorageDirectory()
						.getCanonicalPath()+"/com.dykj.app/outputlog/";
				File crashDir = new File(s);
				if (!crashDir.exists()) crashDir.mkdirs();
				FileOutputStream fos = new FileOutputStream(s + "log-output.txt");
				fos.write(string.toString().getBytes());
				fos.close();
			}
		}
	}
	/** 上一次给出的 id */
	private static long lastRandomId;

	/**
	 * 当前系统时间加上一个0到9的随机数
	 */
	public static synchronized String generateRandomId() {
		Random random = new Random();
		long time = System.currentTimeMillis();
		// One random digit is appended to the millisecond time; a call that would repeat or go
		// below the last id takes the next number after it, so every call gets a new id.
		long id = time * 10 + random.nextInt(10);
		// For example, at time 1000 ms the candidates are 10000 to 10009. If the last id was 10007
		// and the draw gives 10003, the id becomes 10008.
		if (id <= lastRandomId) {
			id = lastRandomId + 1;
		}
		lastRandomId = id;
		String randomId = id+"";
		return randomId;
	}
	
	/**
	 * 设置一个最大输出长度来输出长度较长的日志，调试的时候使用
	 */
	public static void logLong(String string,int length) {
		if(string.length()>length){
			// With length 10, a 25-character string gives forCount 2 and logs 0-10, 10-20 and
			// 20-25. When the length divides evenly, the final pass logs an empty string.
			int forCount = string.length()/length;
			
			for(int i = 0; i <= forCount; i ++){
				if((i+1)*length >= string.length()){
					Log.i("applog", string.substring(i*length));
				}else
					Log.i("applog", string.substring(i*length, (i+1)*length));
			}
		}else{
			Log.i("applog", string);
		}

	}
}
