/*
 * Formats and parses times with SimpleDateFormat in the device's default time zone and locale.
 * Timestamps arrive as decimal millisecond strings read with Long.parseLong. Every method builds
 * its own formatter, so no formatter state is shared between calls. Parse and number errors are
 * printed, and a fallback is returned: 0, "", or false.
 */
package com.torderix.metro.tools;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间格式相关工具类
 */
public class TimeUtil {
    /**
     * 获取当前时间
     *
     * @return
     */
    public static String getCurrDate() {
        // Uses the "yyyy-MM-dd HH:mm:ss" pattern in the default zone.
        SimpleDateFormat sdf = new SimpleDateFormat(DateFormat.COMMON_SECOND);
        Calendar calendar = Calendar.getInstance();
        return sdf.format(calendar.getTime());
    }

    public static String getCurrDate(String dateFormate) {
        // The caller supplies the pattern. An invalid one throws IllegalArgumentException here,
        // which is not caught.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormate);
        Calendar calendar = Calendar.getInstance();
        return sdf.format(calendar.getTime());
    }
    /**
     * 按格式： yyyy-MM-dd HH:mm:ss传入时间字符串，返回时间戳
     *
     * @param s
     * @return
     */
    public static long dateToStamp(String s) {
        // Returns 0 when s does not match the seconds pattern; for example, text lacking the
        // seconds part fails to parse. Extra text after a full match is ignored by parse.
        long res = 0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateFormat.COMMON_SECOND);
            Date date = simpleDateFormat.parse(s);
            res = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * Pattern constants shared by the methods above and by callers.
     */
    public static final class DateFormat {
        /**
         * yyyy-MM-dd
         */
        public static final String COMMON_DAY = "yyyy-MM-dd";
        /**
         * yyyy-MM-dd HH:mm:ss
         */
        public static final String COMMON_SECOND = "yyyy-MM-dd HH:mm:ss";
    }

    /**
     * 获取当前时间字符串
     *
     * @param needSS
     * @return
     */
    public static String getTimeStemp(boolean needSS) {
        SimpleDateFormat formatter;
        // needSS chooses between seconds and minutes precision.
        if (needSS)
            formatter = new SimpleDateFormat(DateFormat.COMMON_SECOND);
        else
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    /**
     * compare time
     *
     * @param date1
     * @param date2
     * @return the absolute difference between the two timestamps in milliseconds
     */
    public static long compareTime(String date1, String date2) {
        // Both inputs are millisecond strings. For example, "5000" and "2000" give 3000, and so
        // does the reverse order. A non-numeric input gives 0.
        long result = 0;
        try {
            Date d1 = new Date(Long.parseLong(date1));
            Date d2 = new Date(Long.parseLong(date2));
            long diff = d1.getTime() - d2.getTime();
            result = Math.abs(diff);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getWeek(String date1) {
        String week = "";
        try {
            Date d1 = new Date(Long.parseLong(date1));
            // "EEEE" yields the full weekday name in the default locale; a non-numeric input
            // returns "".
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
            week = sdf.format(d1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return week;
    }

    /**
     * check is today
     *
     * @param date timestamp in milliseconds
     * @return true if it's today
     */
    public static boolean checkIsToday(String date) {
        boolean result = false;
        try {
            long inputdate = Long.parseLong(date);
            Date d = new Date(inputdate);
            // Compares calendar-day strings in the default zone rather than a 24-hour distance. A
            // timestamp one minute after local midnight counts as today.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date currDate = new Date(System.currentTimeMillis());
            result = sdf.format(d).equals(sdf.format(currDate));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * check is yesterday
     *
     * @param date timestamp in milliseconds
     * @return
     */
    public static boolean checkIsYesterday(String date) {
        boolean result = false;
        try {
            long inputdate = Long.parseLong(date);
            Date d = new Date(inputdate);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            // 1*24*3600*1000 is 86,400,000, which fits in an int. The current time is moved back
            // that much and then compared as a day string.
            Date currDate = new Date(System.currentTimeMillis() - 1 * 24 * 3600 * 1000);
            result = sdf.format(d).equals(sdf.format(currDate));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * check date is this week by timestamp
     *
     * @param day
     * @return
     */
    public static boolean checkIsTswk(String day) {
        boolean isTswk = false;
        try {
            Calendar calendar = Calendar.getInstance();
            // The current week number is read first, then the same Calendar is reused for the
            // input. Only the WEEK_OF_YEAR numbers are compared, under the default locale's week
            // rules.
            int curr = calendar.get(Calendar.WEEK_OF_YEAR);
            Date date = new Date(Long.parseLong(day));
            calendar.setTime(date);
            int para = calendar.get(Calendar.WEEK_OF_YEAR);
            if (para == curr)
                isTswk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTswk;
    }

    /**
     * check date is this month by timestamp
     *
     * @param date
     * @return
     */
    public static boolean checkIsMonth(String date) {
        boolean result = false;
        try {
            long inputdate = Long.parseLong(date);
            Date d = new Date(inputdate);
            // Matches on year-and-month strings in the default zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
            Date currDate = new Date(System.currentTimeMillis());
            result = sdf.format(d).equals(sdf.format(currDate));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * get date format (with hour:mins)
     *
     * @param createDate
     * @param needHour
     * @return
     */
    public static String getDateFormatForMessage(Object createDate, boolean needHour) {
        // Accepts a date-time string with "/" or "-", a millisecond string (also in scientific
        // notation), or a Long. Any other type leaves ts at 0 and formats the epoch start in the
        // local zone. Any error returns "".
        try {
            long ts = 0;
            if (createDate instanceof String) {
                String time = String.valueOf(createDate);
                // For example, "1.5E12" becomes "1500000000000" through removeE before the
                // separator checks.
                if (time.contains("E"))
                    time = removeE(time);
                if (time.contains("/")) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    Date date = sdf.parse(time);
                    ts = date.getTime();
                } else if (time.contains("-")) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = sdf.parse(time);
                    ts = date.getTime();
                } else {
                    ts = Long.parseLong(time);
                }
            } else if (createDate instanceof Long) {
                ts = Long.parseLong(String.valueOf(createDate));
            }
            Date d = new Date(ts);
            SimpleDateFormat sdf;
            if (needHour)
                sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            else
                sdf = new SimpleDateFormat("yyyy/MM/dd");
            return sdf.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A Date is formatted directly. A String containing "-" is parsed as yyyy-MM-dd HH:mm:ss, and
     * any other String is read as milliseconds. Other types format ts 0. The pattern is built
     * inside the try, so an invalid format also yields "".
     */
    public static String getDateFormat(Object createDate, String format) {
        String date = "";
        try {
            long ts = 0;
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            if (createDate instanceof String) {
                String time = String.valueOf(createDate);
                if (time.contains("-")) {
                    SimpleDateFormat sdfTemp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date dateTemp = sdfTemp.parse(time);
                    ts = sdfTemp.parse(time).getTime();
                } else {
                    ts = Long.parseLong(time);
                }
            } else if (createDate instanceof Long) {
                ts = Long.parseLong(String.valueOf(createDate));
            } else if (createDate instanceof Date) {
                return sdf.format((Date) createDate);
            }
            Date d = new Date(ts);
            date = sdf.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * BigDecimal.toPlainString expands an exponent into plain digits. Non-numeric text throws
     * NumberFormatException to the caller.
     */
    public static String removeE(String time) {
        BigDecimal bigDecimal = new BigDecimal(time);
        return bigDecimal.toPlainString();
    }

}
