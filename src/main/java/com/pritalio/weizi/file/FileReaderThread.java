/*
 * Reads a whole cache file on a background thread and posts its text to a Handler. The file is
 * found under CacheDirs.jsonCacheDir by the given name, where FileWriterThread writes. The message
 * carries the caller's what code, with the string as obj.
 */
package com.pritalio.weizi.file;

import android.os.Handler;
import android.os.Message;

import com.pritalio.weizi.utils.CacheDirs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 从本地缓存文件读取数据 并通过 Handler 发送出去
 */

public class FileReaderThread extends Thread {
    /**
     * 文件名称
     */
    private String filename;
    private Handler handler;
    private int what;

    public FileReaderThread(String filename, Handler handler, int what) {
        this.filename = filename;
        this.handler = handler;
        this.what = what;
    }


    @Override
    public void run() {
        // 读取已经保存的数据
        try {
            // 根据文件名 获取存储数据的文件对象
            File file = new File(CacheDirs.jsonCacheDir, filename);
            // 创建输送流对象
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Buffered 缓冲 缓冲输入流对象 根据文件流的输入流
            BufferedInputStream in = new BufferedInputStream(
                    new FileInputStream(file));
            // 设置缓冲数组的大小
            byte[] buf = new byte[1024];
            // 读取出来的数据的大小 如果本次读取数据位1024 如果读取完毕则为小于 1024
            int len = 0;

            // Copies in chunks of up to 1024 bytes until read returns -1, so the whole file ends
            // up in memory whatever its size.
            while (-1 != (len = in.read(buf))) {
                // 写入数据 buf:从in里面读取到的数据 0：从0开始 len：读取的数据的位数
                out.write(buf, 0, len);
                out.flush();
            }

            // 转换为二进制数据
            byte[] data = out.toByteArray();
            // 关闭内存中的输出流
            out.close();
            // 关闭本地输入流
            in.close();

            // 将读取到的字节数组转换为字符串
            if (null != data) {
                // Decoded with the platform default charset, so the stored bytes must use that
                // same encoding; an empty file yields an empty string.
                String jsons = new String(data);
                // 通知UI界面显示数据
                // 创建一个消息
                Message msg = Message.obtain();
                msg.what = what;
                msg.obj = jsons;
                handler.sendMessage(msg);
            }
        } catch (IOException e) {
            // A missing or unreadable file ends up here, and no message is sent, so the caller
            // receives nothing rather than an error.
            e.printStackTrace();
        }
    }
}
