/*
 * Parses and formats day/month/year dates and hour:minute times with two shared patterns, and
 * builds calendars that carry only an hour and a minute.
 */
package fr.lorvivik.homemotion.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public static int compareDates(String date1, String date2) {

        // Stays 0 when either string fails to parse, so unparseable input compares as equal;
        // compareTimes follows the same rule.
        int result = 0;
        try {
            result = dateFormat.parse(date1).compareTo(dateFormat.parse(date2));
        } catch (ParseException e) {
        }
        return result;
    }

    public static int compareTimes(String time1, String time2) {

        int result = 0;
        try {
            result = timeFormat.parse(time1).compareTo(timeFormat.parse(time2));
        } catch (ParseException e) {
        }
        return result;
    }

    public static Calendar buildCalendar(int hour, int minute) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Date fields are zeroed too, so two calendars built here differ only by hour and minute:
        // 7:05 and 7:30 compare by time of day alone.
        calendar.set(Calendar.DAY_OF_YEAR, 0);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.YEAR, 0);
        return calendar;
    }

    public static String formatTime(long time) {
        // -1 means no time and yields an empty string; any other value is formatted as HH:mm.
        return time != -1 ? timeFormat.format(new Date(time)) : "";
    }
}
