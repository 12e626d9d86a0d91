/*
 * Formats the current date, in the default time zone, as eight digits: year, month, day.
 */
package com.briviza.ccestatemanagement.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * Today as yyyyMMdd.
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }
}
