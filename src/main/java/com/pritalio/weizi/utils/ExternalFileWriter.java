/*
 * Writes a string to a named file at the external storage root. Existing content is replaced, the
 * bytes use the platform default charset, and failures propagate to the caller.
 */
package com.pritalio.weizi.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class ExternalFileWriter {

	public static void writeToExternalFile(String fileName,String content) throws Exception{
		File file = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath(), fileName);
		FileOutputStream fileOutputStream = new FileOutputStream(file);
		fileOutputStream.write(content.getBytes());
		fileOutputStream.close();
		
	}
}
