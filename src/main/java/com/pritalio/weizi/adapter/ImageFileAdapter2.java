package com.pritalio.weizi.adapter;

import android.app.Activity;

import com.pritalio.weizi.activity.QChannelListAlbumActivity;

/**
 * 相册的文件夹列表（QChannelListImageFile）：就是 FolderAdapter，文件夹取自 QChannelListAlbumActivity.albumFolders，
 * 顺序与它相同
 */
public class ImageFileAdapter2 extends FolderAdapter {

	/**
	 * Keeps the list object albumFolders holds now; a later reassignment is not seen.
	 */
	public ImageFileAdapter2(Activity activity) {
		super(activity, QChannelListAlbumActivity.albumFolders);
	}
}
