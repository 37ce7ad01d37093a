/*
 * Writes a byte array to a named file under CacheDirs.jsonCacheDir on a background thread,
 * creating the directory first if it is absent; FileReaderThread reads these files back.
 */
package com.pritalio.weizi.file;

import com.pritalio.weizi.utils.CacheDirs;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileWriterThread extends Thread {
    /**
     * 文件名称
     */
    private String fileName;

    /**
     * 需要写入本地的数据
     */
    private byte[] data;


    public FileWriterThread(byte[] data, String fileName) {
        this.data = data;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        File localFile = new File(CacheDirs.jsonCacheDir);
        if (!localFile.exists()) {
            // mkdir creates only the last directory level, so its parent must already exist.
            localFile.mkdir();
        }
        try {
            // 创建输出流对象 并关联到缓存目录下的文件上
            File json = new File(CacheDirs.jsonCacheDir, fileName);
            // 创建一个输出流
            BufferedOutputStream localOut = new BufferedOutputStream(
                    new FileOutputStream(json));
            // 本地写入
            localOut.write(data);
            // 关闭输出流
            localOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
