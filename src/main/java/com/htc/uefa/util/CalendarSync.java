/*
 * Links app alerts to events in a device calendar that belongs to the app's own account.
 * addEventAlert finds that calendar by account type, creating it if it is absent. It then inserts
 * an event at the alert time, attaches a reminder whose lead time comes from a preference, and
 * stores the alert-to-event link in the app's alerts provider. deleteEventAndAlert reads that link
 * back and deletes both rows. isTournamentOver compares the current time with a fixed end time
 * that is computed once and kept in a static field.
 */
package com.htc.uefa.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.CalendarContract;

import com.htc.uefa.R;
import com.htc.uefa.api.provider.UefaContract;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Calendar management class. Note that calendar access requires the WRITE_CALENDARS and
 * READ_CALENDARS permissions.
 */
public class CalendarSync {

  /**
   * Zero means not yet computed; getTournamentEndTime fills it on its first call and returns the
   * cached value afterwards.
   */
  private static long cachedEndTime = 0;

  /**
   * Find the calendar of the app's account.
   *
   * @param contentResolver the content resolver
   * @return the calendar ID, or 0 if not found.
   */
  private static int findCalendarId(ContentResolver contentResolver) {
    // Calendars are matched by account type only, so if several exist, the first row returned
    // wins.
    Cursor calendars = contentResolver.query(CalendarContract.Calendars.CONTENT_URI,
        new String[]{CalendarContract.Calendars._ID},
        CalendarContract.Calendars.ACCOUNT_TYPE + " = ? ",
        new String[]{"com.htc.uefa"},
        null);
    // Stays 0 when the cursor is null or empty, and addEventAlert treats 0 as the signal to create
    // a calendar.
    int id = 0;
    if (calendars != null) {
      if (calendars.moveToFirst()) {
        id = calendars.getInt(0);
      }
      calendars.close();
    }
    return id;
  }

  /**
   * Look up the calendar event linked to an alert.
   *
   * @param contentResolver the content resolver
   * @param alertId         the alert ID
   * @return the calendar event ID, or 0 if not found.
   */
  private static long findCalendarEventId(ContentResolver contentResolver, long alertId) {
    // Reads the app's alert row by ID; its calendar_event_id column holds the link written by
    // addEventAlert.
    Cursor events = contentResolver.query(
        ContentUris.withAppendedId(UefaContract.Alerts.CONTENT_URI, alertId),
        null, null, null, null);
    // Stays 0 when no row exists, which makes deleteEventAndAlert skip both deletes.
    long eventId = 0;
    if (events != null && events.moveToFirst()) {
      eventId = CursorUtils.getLongValue(events, "calendar_event_id");
    }
    CursorUtils.closeQuietly(events);
    return eventId;
  }

  /**
   * Only calendar ID, start time and title are set, and the returned URI carries the new event ID
   * that addEventAlert parses.
   */
  private static Uri insertEvent(ContentResolver contentResolver, int calendarId,
                                 String title,
                                 long alertTimestamp) {
    ContentValues eventValues = new ContentValues();
    eventValues.put(CalendarContract.Events.CALENDAR_ID, calendarId);
    eventValues
        .put(CalendarContract.Events.DTSTART, alertTimestamp);
    eventValues.put(CalendarContract.Events.TITLE, title);
    return contentResolver
        .insert(asSyncAdapterUri(CalendarContract.Events.CONTENT_URI), eventValues);
  }

  /**
   * Calendars are created through the sync-adapter URI, because CalendarContract lets only sync
   * adapters insert calendars. The account name and type must match asSyncAdapterUri and the
   * filter in findCalendarId, or a second calendar would be created on the next alert.
   */
  public static Uri insertCalendar(Context context) {
    ContentValues values = new ContentValues();
    values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
    values.put(CalendarContract.Calendars.ACCOUNT_NAME, "HTC FootballFeed");
    values.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.htc.uefa");
    values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "HTC FootballFeed");
    values.put(CalendarContract.Calendars.CALENDAR_COLOR,
        context.getResources().getColor(R.color.uefa_dark_gray));
    values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, 200);
    values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, "UTC");
    values.put(CalendarContract.Calendars.OWNER_ACCOUNT, "HTC FootballFeed");
    return context.getContentResolver()
        .insert(asSyncAdapterUri(CalendarContract.Calendars.CONTENT_URI), values);
  }

  /**
   * The caller_is_syncadapter flag needs the matching account name and type in the query, so these
   * literals must stay identical to the calendar's own values.
   */
  public static Uri asSyncAdapterUri(Uri uri) {
    return uri.buildUpon()
        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME,
            "HTC FootballFeed")
        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE,
            "com.htc.uefa")
        .build();
  }

  /**
   * MINUTES is how long before the event start the alert fires; for example, 15 gives a reminder
   * 15 minutes ahead.
   */
  private static void insertReminder(ContentResolver contentResolver, long eventId,
                                     int minutesAlertBefore) {
    ContentValues eventReminderValues = new ContentValues();
    eventReminderValues.put(CalendarContract.Reminders.EVENT_ID, eventId);
    eventReminderValues.put(CalendarContract.Reminders.MINUTES, minutesAlertBefore);
    eventReminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
    contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, eventReminderValues);
  }

  /**
   * Delete event and remove it from our event DB.
   *
   * @param context the context
   * @param alertId the ID of the alert.
   */
  public static void deleteEventAndAlert(Context context, long alertId) {
    ContentResolver contentResolver = context.getContentResolver();
    long calendarEventId = findCalendarEventId(contentResolver, alertId);
    // An alert with no linked event, or a link of 0, is left untouched, including its own row.
    if (calendarEventId > 0) {
      contentResolver
          .delete(
              ContentUris
                  .withAppendedId(CalendarContract.Events.CONTENT_URI, calendarEventId),
              null, null);
      // The alert row is deleted after the event, so the link stays readable until the event is
      // gone.
      contentResolver.delete(ContentUris.withAppendedId(UefaContract.Alerts.CONTENT_URI, alertId), null, null);
    }
  }

  /**
   * Add an event alert to the calendar.
   *
   * @param context        the context
   * @param alertName      the title of the alert to display
   * @param alertTimestamp the target alert timestamp
   * @param alertId        the alert ID
   */
  public static void addEventAlert(Context context, String alertName, long alertTimestamp,
                                   long alertId) {
    ContentResolver contentResolver = context.getContentResolver();
    int calendarId = findCalendarId(contentResolver);
    if (calendarId == 0) {
      // The new calendar's ID comes from the URI returned by the insert.
      calendarId = (int) ContentUris.parseId(insertCalendar(context));
    }
    long eventId =
        ContentUris.parseId(insertEvent(contentResolver, calendarId, alertName, alertTimestamp));
    // The reminder and the link are written only for a positive event ID.
    if (eventId > 0) {
      SharedPreferences preferences =
          PreferenceManager.getDefaultSharedPreferences(context);
      String notificationKey = context.getString(R.string.pref_notifications_time);
      // The preference is stored as a string and defaults to "15" minutes. A non-numeric value
      // makes Integer.parseInt throw NumberFormatException.
      insertReminder(contentResolver, eventId,
          Integer.parseInt(preferences.getString(notificationKey, "15")));

      ContentValues alertIdValues = new ContentValues();
      // The alert ID is used as the row's _ID, so findCalendarEventId can later fetch the link by
      // the same ID.
      alertIdValues.put(BaseColumns._ID, alertId);
      alertIdValues.put("calendar_event_id", eventId);
      contentResolver.insert(UefaContract.Alerts.CONTENT_URI, alertIdValues);
    }
  }

  public static boolean isTournamentOver() {
    // The comparison is strict, so at exactly the last stored millisecond the tournament still
    // counts as running.
    return (System.currentTimeMillis() > getTournamentEndTime());
  }

  private static long getTournamentEndTime() {
    if (cachedEndTime == 0) {
      // Calendar months are zero-based, so MONTH 5 is the sixth month. Setting every field down to
      // milliseconds fixes the result in UTC, whatever the current time was when getInstance ran.
      Calendar tournamentEnd = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      tournamentEnd.set(Calendar.YEAR, 2015);
      tournamentEnd.set(Calendar.MONTH, 5);
      tournamentEnd.set(Calendar.DAY_OF_MONTH, 30);
      tournamentEnd.set(Calendar.HOUR_OF_DAY, 23);
      tournamentEnd.set(Calendar.MINUTE, 59);
      tournamentEnd.set(Calendar.SECOND, 59);
      tournamentEnd.set(Calendar.MILLISECOND, 999);
      cachedEndTime = tournamentEnd.getTimeInMillis();
    }
    return cachedEndTime;
  }

}
