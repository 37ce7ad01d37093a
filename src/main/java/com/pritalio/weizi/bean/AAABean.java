package com.pritalio.weizi.bean;

import java.util.ArrayList;

/**
 * 多图列表的一行：一组图片地址。
 */
public class AAABean {
	/**
	 * Has no setter; the getter returns the stored list itself, so callers share it.
	 */
	private ArrayList<String> list;

	public ArrayList<String> getList() {
		return list;
	}
}
