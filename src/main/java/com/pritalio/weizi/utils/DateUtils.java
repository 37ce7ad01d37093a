/*
 * Reads and formats dates. formatRelativeTime turns a yyyy-MM-dd HH:mm:ss string into a short
 * Chinese relative label using parseDateTime, which falls back to the current time when the string
 * is empty or does not parse.
 */
package com.pritalio.weizi.utils;

import android.text.TextUtils;
import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 增强版的时间工具类
 */
public class DateUtils {
	public static SimpleDateFormat datetimeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static String getCurrentDate()
    {
        Calendar cd = Calendar.getInstance();
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH counts from 0, so the
        // middle number is one less than the calendar month.
        int year = cd.get(1);
        int month = cd.get(2);
        int date = cd.get(5);
        LogUtils2.log("year:" + year + "month:" + month + "date:" + date);
        return year + "," + month + "," + date;
    }
	  
    /**
     * 将字符串转为时间格式，返回格式化后的字符串时间
     */
    public static String formatRelativeTime(String timestamp) {
        Date pt = parseDateTime(timestamp);
        Calendar date = Calendar.getInstance();
        String md = dateFormat.format(date.getTime());
        String curYYMMDD = dateFormat.format(pt);
        StringBuilder result = new StringBuilder();
        // Both sides are formatted as yyyy-MM-dd in the default time zone, so "today" means the
        // same local calendar date.
        boolean isToday = md.equals(curYYMMDD);
        if (isToday) {
            int interval = (int) ((date.getTimeInMillis() - pt.getTime())
                    / (3600 * 1000L));
            if (interval == 0) {
                long interval1 = (date.getTimeInMillis() - pt.getTime())
                        / (60 * 1000L);
                // Clamped to 1, so a time less than a minute old, or in the future, reads 1分钟前
                // rather than 0 or a negative count.
                interval1 = Math.max(interval1, 1L);
                result.append(interval1 + "分钟前");
            } else {
                result.append(interval + "小时前");
            }
        }else{
        	 // These day numbers count whole 24-hour periods since the epoch in UTC, so they can
        	 // match even when the local dates above differ.
        	 long other = pt.getTime()/(24*3600*1000L);
        	 int ines = (int)(date.getTimeInMillis()/(24*3600*1000L) - other);
	        if(ines==0){
	        	int hours = (int) ((date.getTimeInMillis() - pt.getTime())/(3600 * 1000L));
	        	if(hours==0){
	        		int ninute = (int) Math.max((date.getTimeInMillis() - pt.getTime())/(60 * 1000L), 1L);
	        		if(ninute<30){
	        			result.append("刚刚");
	        		}else{
	        			result.append("30分钟前");
	        		}
	        	}else{
	        		int ninute = (int) Math.max((date.getTimeInMillis() - pt.getTime())/(60 * 1000L), 1L);
	        		if(ninute>60&&ninute<180){
	        			result.append("1小时前");
	        		}else{
	        			result.append(timestamp);
	        		}
	        	}
	        }else{
	        	// Needs at least four leading year digits. In the current year, judged in GMT+8,
	        	// the leading yyyy- is cut so the label reads MM-dd HH:mm:ss; for any other year
	        	// the whole string is kept.
	        	int feed_year = Integer.parseInt(timestamp.substring(0, 4));
	        	Time curr = new Time("GMT+8");
	        	curr.setToNow();
	        	int cur_year = curr.year;
	        	if(feed_year==cur_year){
	        		result.append(timestamp.substring(5,timestamp.length()));
	        	}else{
	        		result.append(timestamp);
	        	}
	        }
        	
        }

        return result.toString();
    }
    
	public static Date parseDateTime(String dateStr) {
		Date date = new Date();
		if (!TextUtils.isEmpty(dateStr)) {
			try {
				date = datetimeformat.parse(dateStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}
}
