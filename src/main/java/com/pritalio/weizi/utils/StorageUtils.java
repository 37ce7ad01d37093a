/*
 * Static queries on external storage state, path and free space, plus the system root path; the
 * private constructor throws so the class is never instantiated.
 */
package com.pritalio.weizi.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

	private StorageUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}
	
	public static boolean isExternalStorageMounted(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	public static String getExternalStoragePath(){
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}
	
	@SuppressWarnings("deprecation")
	public static long getExternalAvailableBytes(){
		long availableBytes = 0;
		// Reports 0 when external storage is not mounted.
		if(isExternalStorageMounted()){
			StatFs statFs = new StatFs(getExternalStoragePath());
			// Four blocks are held back from the free count; with 4096-byte blocks that is 16384
			// bytes.
			long availableBlocks = statFs.getAvailableBlocks() - 4;
            // availableBlocks is a long, so the product is computed in long arithmetic.
            availableBytes = statFs.getBlockSize() * availableBlocks;
		}
		return availableBytes;
	}
	
	@SuppressWarnings("deprecation")
	public static long getAvailableSpace(String path){
		long availableBytes = 0;
		// Paths under the external root are measured there; every other path is measured on the
		// data directory.
		String filePath = path.startsWith(getExternalStoragePath()) ? getExternalStoragePath() : Environment.getDataDirectory().getAbsolutePath();
		StatFs statFs = new StatFs(filePath);
		long availableBlocks = statFs.getAvailableBlocks()-4;
		availableBytes = statFs.getBlockSize() * availableBlocks;
		return availableBytes;
	}
	
	public static String getRootDirectoryPath() {
        return Environment.getRootDirectory().getAbsolutePath();
    }
}
