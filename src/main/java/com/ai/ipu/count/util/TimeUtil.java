/*
 * Formats dates as dash-separated strings and parses date strings in compact digit, dash or slash
 * form into SQL Timestamps. stringToTimestamp returns null for blank input and otherwise passes
 * the text to getTimestampByString. That method picks a parser by the shape of the text: all
 * digits, a dash at or after index 4, or a slash at or after index 4. Each parser then chooses a
 * date-only or date-time pattern by trimmed length. A new SimpleDateFormat is built on every call,
 * so no formatter is shared between threads.
 */
package com.ai.ipu.count.util;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public final class TimeUtil {

    // 标准格式
    private static final String NORMAL_DATE_FORMAT = "yyyyMMdd";
    private static final String NORMAL_DATETIME_FORMAT = "yyyyMMddHHmmss";

    // 带中划线的格式
    private static final String DASH_DATE_FORMAT = "yyyy-MM-dd";
    private static final String DASH_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    // 带斜线的格式
    private static final String SLASH_DATE_FORMAT = "yyyy/MM/dd";
    private static final String SLASH_DATETIME_FORMAT = "yyyy/MM/dd HH:mm:ss";

    private TimeUtil() {

    }

    /**
     * yyyy-MM-dd HH:mm:ss
     *
     * @param date
     * @return
     */
    public static String getYyyyMmDdHhMmSs(Date date) {
        // Returns an empty string, not null, for a null date; for example, noon on 1 March 2018
        // formats as 2018-03-01 12:00:00.
        DateFormat dateformat = new SimpleDateFormat(DASH_DATETIME_FORMAT);
        return date == null ? "" : dateformat.format(date);
    }

    /**
     * yyyy-MM-dd
     *
     * @param date
     * @return
     */
    public static String getYyyyMmDd(Date date) {
        DateFormat dateformat = new SimpleDateFormat(DASH_DATE_FORMAT);
        return date == null ? "" : dateformat.format(date);
    }

    /**
     * 字符串转换为timestamp
     *
     * @param dateStr 2018-01-01 00:00:00 或者 20180101 或者 2018-01-01 或者
     *                2018/01/01
     * @return
     * @throws Exception
     */
    public static Timestamp stringToTimestamp(String dateStr) throws Exception {
        if (StringUtils.isEmpty(dateStr) || StringUtils.isEmpty(dateStr.trim())) {
            return null;
        } else {
            return getTimestampByString(dateStr);
        }
    }

    private static Timestamp getTimestampByString(String dateStr) throws Exception {
        Timestamp ct = null;
        // isDigit tests the untrimmed string, so "20180101 " with a trailing space fails here and,
        // having no dash or slash, is rejected with an exception.
        if (isDigit(dateStr)) {
            ct = numberToTimestamp(dateStr);
        } else if (dateStr.trim().indexOf("-", 4) > -1) {
            ct = stringWithDashToTimestamp(dateStr);
        } else if (dateStr.trim().indexOf("/", 4) > -1) {
            ct = stringWithSlashToTimestamp(dateStr);
        } else {
            throw new Exception("无法识别时间格式");
        }
        return ct;
    }

    private static boolean isDigit(String dateStr) {
        boolean flag = true;
        char[] list;

        if (StringUtils.isEmpty(dateStr) || StringUtils.isEmpty(dateStr.trim())) {
            return false;
        } else {
            list = dateStr.toCharArray();

            for (int i = 0; i < list.length; i++) {

                if (Character.isDigit(list[i])) {
                    // 字符是数字
                    continue;
                } else {
                    // 字符不是数字
                    flag = false;
                    break;
                }
            }

            return flag;
        }
    }

    public static Timestamp getTimestamp(SimpleDateFormat df, String dateStr) throws Exception {
        // Parsing starts at the beginning of the trimmed text, and a text that does not match
        // throws ParseException.
        return new Timestamp(df.parse(dateStr.trim()).getTime());
    }

    public static Timestamp numberToTimestamp(String dateStr) throws Exception {
        // Only trimmed lengths 14 (yyyyMMddHHmmss) and 8 (yyyyMMdd) are parsed; any other digit
        // count, such as 6, returns null instead of throwing.
        Timestamp ct = null;

        // 如果输入的字符串长度为14且不包含":",则格式就是yyyyMMddHHmmss
        if (dateStr.trim().length() == 14 && dateStr.indexOf(":") == -1) {
            ct = getTimestamp(new SimpleDateFormat(NORMAL_DATETIME_FORMAT), dateStr);
        } else if (dateStr.trim().length() == 8) {
            ct = getTimestamp(new SimpleDateFormat(NORMAL_DATE_FORMAT), dateStr);
        }

        return ct;
    }

    public static Timestamp stringWithDashToTimestamp(String dateStr) throws Exception {
        Timestamp ct = null;

        if (StringUtils.isEmpty(dateStr) || StringUtils.isEmpty(dateStr.trim())) {
            ct = null;
        } else if (dateStr.trim().length() == DASH_DATE_FORMAT.length()) {
            // A trimmed length of 10 means yyyy-MM-dd; every other length goes to the full
            // date-time pattern, so 2018-01-01 12:00 fails to parse and throws.
            ct = getTimestamp(new SimpleDateFormat(DASH_DATE_FORMAT), dateStr);
        } else {
            ct = getTimestamp(new SimpleDateFormat(DASH_DATETIME_FORMAT), dateStr);
        }

        return ct;
    }

    public static Timestamp stringWithSlashToTimestamp(String dateStr) throws Exception {
        Timestamp ct = null;

        if (StringUtils.isEmpty(dateStr) || StringUtils.isEmpty(dateStr.trim())) {
            ct = null;
        } else if (dateStr.trim().length() == SLASH_DATE_FORMAT.length()) {
            // Same length rule as the dash form: 10 characters, such as 2018/01/01, is date only.
            ct = getTimestamp(new SimpleDateFormat(SLASH_DATE_FORMAT), dateStr);
        } else {
            ct = getTimestamp(new SimpleDateFormat(SLASH_DATETIME_FORMAT), dateStr);
        }

        return ct;
    }

}
