package com.braletro.vidoctopus.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateHelper {

    /**
     * Formats with the given pattern, e.g. "yyyy-MM-dd". English digits, since the text goes to
     * the server.
     */
    public static String getFormattedDateFromMillis(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
    }

    /**
     * True when the date lies before now.
     */
    public static boolean isBeforeDatetime(Date date) {
        return date.before(new Date());
    }
}
