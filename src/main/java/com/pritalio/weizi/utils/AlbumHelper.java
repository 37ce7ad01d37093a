package com.pritalio.weizi.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从系统相册（MediaStore）读取图片，按所在文件夹分组
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	private ContentResolver contentResolver;
	private List<ImageFolder> folders;

	/**
	 * Created on first call; every caller then shares this instance and its cached folder list.
	 */
	public static AlbumHelper getInstance() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	private AlbumHelper() {
	}

	/**
	 * Must run before the first read; later calls keep the first resolver.
	 */
	public void init(Context context) {
		if (contentResolver == null) {
			contentResolver = context.getContentResolver();
		}
	}

	/**
	 * refresh 为 false 时返回上次读到的结果（没有读过时才去读）
	 */
	public List<ImageFolder> getImageFolders(boolean refresh) {
		// The cached list itself is returned, so a caller's changes show up in later calls without
		// refresh.
		if (refresh || folders == null) {
			folders = readImageFolders();
		}
		return folders;
	}

	private List<ImageFolder> readImageFolders() {
		LinkedHashMap<String, ImageFolder> map = new LinkedHashMap<String, ImageFolder>();
		// The index reads below follow this order: 0 id, 1 path, 2 name, 3 bucket, 4 date.
		String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATE_ADDED};
		Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				item.imageName = cursor.getString(2);
				item.setTime(cursor.getInt(4));
				// A null bucket name is a legal LinkedHashMap key, so such images still form one
				// folder.
				String bucket = cursor.getString(3);
				ImageFolder folder = map.get(bucket);
				if (folder == null) {
					folder = new ImageFolder();
					folder.folderName = bucket;
					folder.images = new ArrayList<ImageItem>();
					map.put(bucket, folder);
				}
				folder.images.add(item);
				folder.imageCount++;
			}
			cursor.close();
		}
		// Folders keep the order in which their first image came from the cursor.
		return new ArrayList<ImageFolder>(map.values());
	}
}
