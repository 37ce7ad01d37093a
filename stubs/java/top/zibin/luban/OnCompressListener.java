package top.zibin.luban;

import java.io.File;

/**
 * 代替 Luban 图片压缩库的回调（无仓库提供）：都在主线程回调。
 */
public interface OnCompressListener {

	void onStart();

	void onSuccess(File file);

	void onError(Throwable e);
}
