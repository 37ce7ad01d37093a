/*
 * Holds a single private url string and nothing else.
 */
package com.pritalio.weizi.bean;

public class ImageViewBean {
	private String url;
}
