package com.prilaren.lazyslide.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * format and parse share one pattern, so a formatted value parses back to the same second.
 * SimpleDateFormat is not thread safe, so each call makes its own.
 */
public class DateUtil {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String format(Date date) {
        return new SimpleDateFormat(PATTERN, Locale.US).format(date);
    }

    public static Date parse(String dateStr) throws ParseException {
        return new SimpleDateFormat(PATTERN, Locale.US).parse(dateStr);
    }
}
