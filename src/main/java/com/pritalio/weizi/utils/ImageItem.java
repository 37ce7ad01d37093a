/*
 * Describes one image by id, name, thumbnail path and full path, with a selected flag and an int
 * time. The bitmap is decoded from imagePath through ImageCompressor only when it is asked for.
 * getBitmap keeps the first successful decode. getBitmap2 decodes again on each call and writes
 * into the same field, so it replaces what getBitmap returns. Decode errors are caught and
 * printed, and the field keeps its earlier value.
 */
package com.pritalio.weizi.utils;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ImageItem implements Serializable {
	// 图片的id
	public String imageId;
	public String imageName;
	// 缩略图路径
	public String thumbnailPath;
	// 原正常图片地址
	public String imagePath;
	private Bitmap bitmap;
	private Bitmap bitmap2;
	private int time;
	/**
	 * Public, and also set through both setSelected and setIsSelected, which do the same thing.
	 */
	public boolean isSelected=false;
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	@Override
	public String toString() {
		return "ImageItem{" +
				"bitmap2=" + bitmap2 +
				", imageId='" + imageId + '\'' +
				", imageName='" + imageName + '\'' +
				", thumbnailPath='" + thumbnailPath + '\'' +
				", imagePath='" + imagePath + '\'' +
				", bitmap=" + bitmap +
				", isSelected=" + isSelected +
				'}';
	}
	public String getImageId() {
		return imageId;
	}
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	public String getThumbnailPath() {
		return thumbnailPath;
	}
	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public Bitmap getBitmap() {
		LogUtils2.debug("qqb", "压缩图片的inSampleSize>1000aa");
		// Decodes only while no bitmap is held, so after a successful decode or a setBitmap call,
		// later calls return the same object without reading the file.
		if (this.bitmap == null) {
			LogUtils2.debug("qqb", "压缩图片的inSampleSize>1000bb");
			try {
				this.bitmap = ImageCompressor.decodeWithinLimit(this.imagePath);
			} catch (Exception e) {
				LogUtils2.debug("qqb", "压缩图片的inSampleSize>1000cc");
				e.printStackTrace();
			}
		}
		return this.bitmap;
	}

	public Bitmap getBitmap2() {
		LogUtils2.debug("qqb", "压缩图片的inSampleSize>1000a");
		try {
			LogUtils2.debug("qqb", "压缩图片的inSampleSize>1000b");
			// Reads the file every time, even when a bitmap is already held, and overwrites the
			// field that getBitmap returns.
			this.bitmap = ImageCompressor.decodeFileWithinBounds(this.imagePath);
		} catch (Exception e) {
			LogUtils2.debug("qqb", "压缩图片的inSampleSize>1000c");
			e.printStackTrace();
		}
		return this.bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	public void setBitmap2(Bitmap bitmap2) {
		this.bitmap2 = bitmap2;
	}

}
