package utils;

import java.util.Date;

import okhttp3.internal.http.DatesKt;

/**
 * HTTP dates (RFC 7231), read and written with OkHttp's date functions.
 */
public final class DateUtils
{
    private DateUtils()
    {
    }

    /**
     * Null when the text is no HTTP date.
     */
    public static Date parse(String value)
    {
        return DatesKt.toHttpDateOrNull(value);
    }

    public static String format(Date date)
    {
        // The result is always in GMT, as HTTP dates require, whatever the device's time zone.
        return DatesKt.toHttpDateString(date);
    }
}
