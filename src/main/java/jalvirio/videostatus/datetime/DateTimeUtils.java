/*
 * Two helpers: one turns milliseconds into a Date, the other turns a Date into fixed UTC text.
 */
package jalvirio.videostatus.datetime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtils {

    public static Date formatDate(long milliseconds) {
        return new Date(milliseconds);
    }

    /**
     * The date as "yyyy-MM-dd HH:mm" in UTC.
     */
    public static String formatDate(Date date) {
        // A new formatter is built on each call, so none is shared; SimpleDateFormat is not
        // thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Without this the device's zone would be used, and the same instant would print
        // differently on different phones.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
