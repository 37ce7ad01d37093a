/*
 * Holds a named group of image items and their count.
 */
package com.pritalio.weizi.utils;

import java.util.List;

public class ImageFolder {
	public String folderName;
	public int imageCount = 0;
	public List<ImageItem> images;
}
