package com.htc.uefa.util;

import android.content.Context;
import android.text.format.Time;

import com.google.common.collect.Maps;
import com.htc.uefa.R;
import com.htc.uefa.UefaApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Basic utilities for parsing and formatting dates and times.
 */
public class DateUtils {

  private static final String logTag = DateUtils.class.getSimpleName();

  /**
   * Formatters are cached per pattern and never evicted. parseDate, parseUtcDate and formatPattern
   * each use their own copy of the cached instance, and each of them sets the time zone before use.
   */
  private static final Map<String, SimpleDateFormat> formatCache = Maps.newConcurrentMap();

  /**
   * Counts the calendar years between the given time and now, less one if the day of the year
   * of {@code past} has not been reached yet this year.
   *
   * @param past the past timestamp
   * @return the number of full years elapsed
   */
  public static int getYearsSince(long past) {
    Calendar pastCalendar = Calendar.getInstance();
    pastCalendar.setTimeInMillis(past);

    Calendar nowCalendar = Calendar.getInstance();
    nowCalendar.setTimeInMillis(System.currentTimeMillis());

    // Both calendars use the default time zone. Example: past on day 200 of a year and now on day
    // 150 four years later gives 4 - 1 = 3.
    int upperYearDifference = nowCalendar.get(Calendar.YEAR) - pastCalendar.get(Calendar.YEAR);
    return (nowCalendar.get(Calendar.DAY_OF_YEAR) < pastCalendar.get(Calendar.DAY_OF_YEAR)) ?
        upperYearDifference - 1 : upperYearDifference;
  }

  /**
   * Parse a yyyy-M-d'T'kk:mm:ss:SSS timestamp in the current time zone.
   *
   * @param ts the timestamp string.
   * @return the timestamp, or 0 if it can't be parsed.
   */
  public static long parseTimestamp(String ts) {
    // Replacing 'T' lets one pattern read both the T-separated and the space-separated form.
    // Milliseconds follow a colon, not a dot.
    Date date = parseDate("yyyy-M-d kk:mm:ss:SSS", ts.replace('T', ' '));
    return (date == null) ? 0 : date.getTime();
  }

  /**
   * Convert a CET date (d MMMM yyyy kk:mm) into a UTC timestamp.
   *
   * @param day   the day of the month.
   * @param month the month name.
   * @param year  the year.
   * @param time  the time.
   * @return the UTC millis, or 0 if the date can't be parsed.
   */
  public static long parseLocalizedDate(String day, String month, String year,
                                        String time) {
    // Tagging the string as UTC makes the wall-clock time parse unshifted, and the CET offset is
    // subtracted afterwards. Example: 20:45 with a one-hour offset parses as 20:45 UTC and returns
    // 19:45 UTC.
    String dateString = String.format("%s %s %s %s %s", day, month, year, time, "UTC");

    // The month is parsed with the US locale, so it must be an English month name.
    Date cest = parseDate("d MMMM yyyy kk:mm z", dateString);
    if (cest == null) {
      return 0;
    }

    // The "CET" zone observes summer time, so in summer the offset is two hours.
    TimeZone cet = TimeZone.getTimeZone("CET");

    return cest.getTime() - cet.getOffset(cest.getTime());
  }


  /**
   * Format the provided timestamp into a (short) localized date,
   * like {@link java.text.DateFormat#getDateInstance()}.
   *
   * @param context The context
   * @param time    the timestamp to format.
   * @return the date timestamp.
   */
  public static String formatLocalDate(Context context, long time) {
    java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
    return dateFormat.format(new Date(time));
  }


  /**
   * Get a string formatted for the given time using the provided format pattern.
   *
   * @param format the format to use, see {@link SimpleDateFormat} patterns.
   * @param time   the timestamp.
   * @return the formatted string.
   */
  public static String formatPattern(String format, long time) {
    return formatPattern(format, new Date(time));
  }


  /**
   * Format a date with the given format string.
   *
   * @param format the format string.
   * @param date   the date to format.
   * @return the date string in the current time zone.
   */
  public static String formatPattern(String format, Date date) {
    SimpleDateFormat fmt = getFormat(format);
    // Set on every call, so the date is always formatted in the current time zone.
    fmt.setTimeZone(TimeZone.getTimeZone(Time.getCurrentTimezone()));
    return fmt.format(date);
  }


  /**
   * Parse the given date string in the current time zone.
   *
   * @param format the {@link SimpleDateFormat} pattern.
   * @param date   Date string
   * @return the date, or null if it can't be parsed
   */
  public static Date parseDate(String format, String date) {
    SimpleDateFormat formatter = getFormat(format);
    formatter.setTimeZone(TimeZone.getTimeZone(Time.getCurrentTimezone()));
    try {
      return formatter.parse(date);
    } catch (ParseException e) {
      Logger.logError(logTag, "can't format string: " + date, e);
      return null;
    }
  }

  /**
   * Return a copy of the cached formatter for the pattern, creating it if needed.
   */
  private static SimpleDateFormat getFormat(String format) {
    SimpleDateFormat toReturn = formatCache.get(format);
    if (toReturn == null) {
      // The US locale keeps month names and digits independent of the device language.
      toReturn = new SimpleDateFormat(format, java.util.Locale.US);
      formatCache.put(format, toReturn);
    }
    return (SimpleDateFormat) toReturn.clone();
  }

  /**
   * Check whether two times occur on the same day.
   *
   * @param timeA one time
   * @param timeB another time
   * @return true if both occur on the same day, false otherwise.
   */
  public static boolean isSameDay(long timeA, long timeB) {
    // Compares UTC days, not local ones. 23:30 UTC and 00:30 UTC the next day count as different
    // days even when both fall on the same local date.
    return startOfDay(timeA) == startOfDay(timeB);
  }

  /**
   * Format a time, like {@link android.text.format.DateFormat#getTimeFormat(android.content.Context)} using the app
   * context.
   *
   * @param time the timestamp
   * @return the time
   */
  public static String formatTime(long time) {
    java.text.DateFormat timeFormat = android.text.format.DateFormat.
        getTimeFormat(UefaApplication.getAppContext());
    return timeFormat.format(new Date(time));
  }

  /**
   * Format a timestamp as dd/MM/yy in UTC.
   *
   * @param context application context.
   * @param date    the UNIX timestamp.
   * @return the formatted date.
   */
  public static String formatShortDate(Context context, long date) {
    // A new formatter per call, so the cached formatters' time zones are left alone.
    SimpleDateFormat format6 = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
    format6.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format6.format(new Date(date));
  }

  /**
   * Parse the given date string in UTC.
   *
   * @param format the {@link SimpleDateFormat} pattern.
   * @param date   the date string to parse.
   * @return the parsed date, or null if it can't be parsed.
   */
  public static Date parseUtcDate(String format, String date) {
    SimpleDateFormat formatter = getFormat(format);
    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    try {
      return formatter.parse(date);
    } catch (ParseException e) {
      Logger.logError(logTag, "can't format string: " + date, e);
      return null;
    }
  }

  /**
   * Get the start of the day.
   *
   * @param time a time.
   * @return the day on which it occurs (as a timestamp).
   */
  public static long startOfDay(long time) {
    Calendar date = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    date.setTimeInMillis(time);
    date.set(Calendar.HOUR_OF_DAY, 0);
    date.set(Calendar.MINUTE, 0);
    date.set(Calendar.SECOND, 0);
    date.set(Calendar.MILLISECOND, 0);
    return date.getTimeInMillis();
  }

  /**
   * Convert a CET date (dd/MM/yy kk:mm) into a UTC timestamp.
   *
   * @param date the date (dd/MM/yy).
   * @param time the time (kk:mm).
   * @return the parsed date as UTC or 0.
   */
  public static long parseShortCetDate(String date, String time) {

    String dateString = String.format("%s %s %s", date, time, "UTC");
    // Same offset handling as parseLocalizedDate. The explicit UTC tag overrides the formatter's
    // zone.
    Date cest = parseDate("dd/MM/yy kk:mm z", dateString);
    if(cest==null) {
      return 0;
    }

    TimeZone cet = TimeZone.getTimeZone("CET");
    return cest.getTime() - cet.getOffset(cest.getTime());
  }

  /**
   * Stylize and format the current time left until some event
   *
   * @param context Application context for res
   * @param timeToGo the time to go
   * @return The time left.
   */
  public static String formatTimeLeft(Context context, long timeToGo) {
    // A negative value means the event has already started, and it is shown as 0.
    if (timeToGo < 0) {
      return context.getString(R.string.dashboard_live_started, 0);
    } else if (timeToGo > android.text.format.DateUtils.DAY_IN_MILLIS) {
      // More than one full day shows whole days, rounded down, so 36 hours gives 1. Exactly one
      // day falls through to the hours branch and shows 24.
      return context.getString(R.string.dashboard_time_format_days,
          timeToGo / android.text.format.DateUtils.DAY_IN_MILLIS);
    } else if (timeToGo > android.text.format.DateUtils.HOUR_IN_MILLIS * 2) {
      // Between two hours and one day shows whole hours, rounded down, so 5h59m gives 5.
      return context.getString(R.string.dashboard_time_format_hours,
          timeToGo / android.text.format.DateUtils.HOUR_IN_MILLIS);
    } else {
      // Two hours or less shows minutes plus one, so 0 ms gives 1 and 90 seconds gives 2.
      return context.getString(R.string.dashboard_live_started,
          timeToGo / android.text.format.DateUtils.MINUTE_IN_MILLIS + 1);
    }
  }

  /**
   * Returns 22:59:59 UTC on the day of the given time.
   *
   * @param now  the time now
   * @return The cutoff as UTC milliseconds
   */
  public static long getLateCutoff(long now) {
    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    c.setTimeInMillis(now);
    // Always the same UTC day as now, even when now is already past the cutoff. Milliseconds are
    // 0, not 999.
    c.set(Calendar.HOUR_OF_DAY, 22);
    c.set(Calendar.MINUTE, 59);
    c.set(Calendar.SECOND, 59);
    c.set(Calendar.MILLISECOND, 0);

    return c.getTimeInMillis();
  }

  /**
   * Returns 20:00 UTC on the day of the given time.
   *
   * @param now  the time now
   * @return The period as UTC milliseconds
   */
  public static long getEveningStart(long now) {
    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    c.setTimeInMillis(now);
    // 20:00 on the UTC day of now, which may be earlier than now.
    c.set(Calendar.HOUR_OF_DAY, 20);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);

    return c.getTimeInMillis();
  }
}
