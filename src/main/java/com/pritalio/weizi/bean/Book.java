/*
 * A sortable book record whose toString builds one tab-separated line and whose compareTo orders
 * books by id, e.g. ids 3 and 7 give -4, so 3 comes first; an argument that is not a Book fails
 * the cast.
 */
package com.pritalio.weizi.bean;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * 排序接口comparable
 */
public class Book implements Comparable{
	public int id;
	public String name;
	public double price;
	//日历类
	public GregorianCalendar calendar;
	private String author;//作者
	public Book(){
		// The no-arg form uses id 0, name X and the current date from a fresh GregorianCalendar.
		this(0,"X",0.00,new GregorianCalendar(),"");
	}
	public Book(int id, String name, double price,
			GregorianCalendar calendar, String author) {
		super();
		this.id = id;
		this.name = name;
		this.price = price;
		this.calendar = calendar;
		this.author = author;
	}
	@Override
	public String toString(){
		//把书相关的内容格式化
		String str = "";
		str += id + "\t" + name;
		// A price of 12.5 prints as "12.50", since the pattern always shows two decimals.
		str += "\t" + new DecimalFormat("0.00").format(price);
		str += "\t" + author;
		str += "\t" + new SimpleDateFormat("yyyy年MM月dd日").format(calendar.getTime());
		return str;
	}
	/**
	 * compareTo传入一个对象，和一个book对比，需要自己实现compareTo
	 */
	@Override
	public int compareTo(Object o) {
		//返回id的差值，按照id从小到大排序
		return this.id-((Book)o).id;
	}
}
