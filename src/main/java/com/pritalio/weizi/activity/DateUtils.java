/*
 * Formats and parses dates with two shared patterns: "yyyy-MM-dd HH:mm:ss" for date-time and
 * "yyyy-MM-dd" for date, reached through one lazily created instance. parseDateTime feeds
 * formatRelativeTime, which turns a date-time string into one of three labels: minutes ago, a
 * clock time for today, or month-day and time for other days. The other methods reformat strings
 * between caller-given patterns, report current calendar fields as strings and compute month
 * lengths.
 */
package com.pritalio.weizi.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期格式工具类
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {
    private static DateUtils instance = null;
    public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The instance is made on the first call; the private constructor leaves this method as the
     * only way to get one.
     */
    public static DateUtils getInstance() {
        if (instance == null)
            instance = new DateUtils();
        return instance;
    }

    private DateUtils() {
    }

    /**
     * Returns the current time instead of null when the string is null, empty or does not match
     * dateTimeFormat, so callers always receive a Date.
     */
    public Date parseDateTime(String date) {
        Date tempDate = new Date();
        if (!TextUtils.isEmpty(date)) {
            try {
                tempDate = dateTimeFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return tempDate;
    }

    /**
     * A null date formats the current moment instead.
     */
    public String formatDateTime(Date date) {
        if (date == null)
            date = new Date();
        return dateTimeFormat.format(date);
    }

    public String formatDate(Date date) {
        if (date == null)
            date = new Date();
        return dateFormat.format(date);
    }

    /**
     * 格式化相对此时已经过去的时长
     */
    public String formatRelativeTime(String date) {
        Date presentDate = parseDateTime(date);
        String result;
        if (presentDate == null) {
            result = "一个月前";
        } else {
            Calendar currentTime = Calendar.getInstance();
            String date1 = dateFormat.format(currentTime.getTime());
            String date2 = dateFormat.format(presentDate);
            // Day numbers are epoch days shifted by the local zone offset, so "same day" means the
            // same local date.
            TimeZone zone = currentTime.getTimeZone();
            // Adding the zone offset before dividing by 86400000 makes the day number local; with
            // a +8 hour zone, 23:30 UTC gains 28800000 ms and lands on the next local day.
            long days1 = (presentDate.getTime() + zone.getOffset(presentDate.getTime())) / 86400000;
            long days2 = (currentTime.getTimeInMillis()
                    + zone.getOffset(currentTime.getTimeInMillis())) / 86400000;
            int days = (int) (days2 - days1);
            if (days == 0) {
                // Whole elapsed hours, truncated: within the same day, 59 minutes gives 0 and
                // falls to the minutes label, while 2.5 hours gives 2 and shows the input's HH:mm
                // taken from characters 11 to 16.
                int hours = (int) ((currentTime.getTimeInMillis() - presentDate
                        .getTime()) / (3600000));
                if (hours == 0) {
                    long minute = (currentTime.getTimeInMillis() - presentDate
                            .getTime()) / 60000;
                    // Under a minute, such as 30000 ms giving 0, still reads 1分钟前; an empty input
                    // parses as now and also ends here.
                    minute = Math.max(minute, 1);
                    result = minute + "分钟前";
                } else
                    result = date.substring(11, 13) + ":" + date.substring(14, 16);
            } else {
                // Any other day count, including a later day, shows MM-dd HH:mm cut from fixed
                // positions, so the input must follow the yyyy-MM-dd HH:mm:ss layout.
                result = date.substring(5, 7) + "-" + date.substring(8, 10) +
                        " " + date.substring(11, 13) + ":" + date.substring(14, 16);
            }
        }
        return result;
    }

    /**
     * 将自定义格式的日期字符串重新格式化
     */
    public String reformatDate(String inpattern, String outpattern, String date) {
        // If parsing with inpattern fails, the input string is returned unchanged.
        String tempDate = date;
        SimpleDateFormat informat = new SimpleDateFormat(inpattern);
        SimpleDateFormat outformat = new SimpleDateFormat(outpattern);
        try {
            Date tempD = informat.parse(date);
            tempDate = outformat.format(tempD);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tempDate;
    }

    /**
     * month is 1-based and 0 returns 0. Setting the day to 1 and rolling it back by one wraps to
     * the month's last day without changing the month: month 4 gives 30, and month 2 gives 29 in a
     * leap year.
     */
    public int getMaxDayOfMonth(int year, int month) {
        int result;
        if (month == 0) {
            result = 0;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DATE, 1);
            calendar.roll(Calendar.DATE, -1);
            result = calendar.get(Calendar.DATE);
        }
        return result;
    }

    public String getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        return year + "";
    }

    public String getCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so one is added to give 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        return month + "";
    }

    public String getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DATE);
        return day + "";
    }

    /**
     * Changes the caller's calendar in place, then formats it with the date-time pattern.
     */
    public String addAndFormat(Calendar calendar, int field, int addNum) {
        calendar.add(field, addNum);
        Date date = calendar.getTime();
        return dateTimeFormat.format(date);
    }
}
