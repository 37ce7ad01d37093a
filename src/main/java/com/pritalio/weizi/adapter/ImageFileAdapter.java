package com.pritalio.weizi.adapter;

import android.app.Activity;

import com.pritalio.weizi.activity.QSBannerAlbumActivity;

/**
 * 专题横幅相册的文件夹列表（QBannerImageFile）：就是 FolderAdapter，文件夹取自 QSBannerAlbumActivity.albums，
 * 顺序与它相同
 */
public class ImageFileAdapter extends FolderAdapter {

	/**
	 * Keeps the list object albums holds now; a later reassignment of albums is not seen.
	 */
	public ImageFileAdapter(Activity activity) {
		super(activity, QSBannerAlbumActivity.albums);
	}
}
