package com.htc.uefa.util;

import android.database.Cursor;
import android.util.Log;

public class CursorUtils {

  private static final String logTag = CursorUtils.class.getSimpleName();

  /**
   * Returns 0 if {@code cursor} is null, or {@code cursor#getCount()} if the cursor is non-null.
   *
   * @param cursor the cursor.
   * @return the cursor size, or 0.
   */
  public static int getCountSafe(Cursor cursor) {
    // Lets callers treat a null cursor from a failed query as empty.
    return (cursor != null) ? cursor.getCount() : 0;
  }

  /**
   * Get the integer value for a column, or a default value if the entry is empty.
   *
   * @param cursor       the cursor
   * @param columnName   the column name
   * @param defaultValue the default value to return if no item exists
   * @return the int value, or the default value
   */
  public static int getIntOrDefault(Cursor cursor, String columnName, int defaultValue) {
    // The column must be present in the cursor. Only a SQL NULL value yields the default.
    if (!CursorUtils.isNullValue(cursor, columnName)) {
      defaultValue = CursorUtils.getIntValue(cursor, columnName);
    }
    return defaultValue;
  }

  /**
   * Get the long value for a column, or a default value if the entry is empty.
   *
   * @param cursor       the cursor
   * @param columnName   the column name
   * @param defaultValue the default value
   * @return the long value, or the default value
   */
  public static long getLongOrDefault(Cursor cursor, String columnName, long defaultValue) {
    if (!CursorUtils.isNullValue(cursor, columnName)) {
      defaultValue = CursorUtils.getLongValue(cursor, columnName);
    }
    return defaultValue;
  }

  /**
   * Retrieve the string value of the named column.
   *
   * @param cursor     Source of query.
   * @param columnName Name of the column to retrieve data from.
   * @return column value retrieved as a String.
   */
  public static String getStringValue(Cursor cursor, String columnName) {
    return cursor.getString(cursor.getColumnIndex(columnName));
  }

  /**
   * Retrieve the string value based on the {@code cursor} at column {@code columnName}.
   *
   * @param cursor the cursor
   * @param columnName the name of the column to obtain
   * @param defaultValue the default value if the column is missing, empty or unreadable
   * @return the string value
   */
  public static String getStringOrDefault(Cursor cursor, String columnName, String defaultValue) {
    // The default covers three cases: a column missing from the cursor (index -1), a read that
    // throws, and a null value.
    String result = defaultValue;
    int columnIndex = cursor.getColumnIndex(columnName);
    if(columnIndex>=0) {
      try {
        result = cursor.getString(columnIndex);
      } catch (Exception e) {
        // A failed read is logged, and the default is kept.
        Log.e(logTag, e.getMessage());
      }
      if (result==null) {
        result = defaultValue;
      }
    }
    return result;
  }

  /**
   * Retrieve the integer value based on the integer column name.
   *
   * @param cursor     Source of query.
   * @param columnName Name of the column to retrieve data from.
   * @return column value retrieved as a int {@link android.database.Cursor#getInt(int)}.
   */
  public static int getIntValue(Cursor cursor, String columnName) {
    return cursor.getInt(cursor.getColumnIndex(columnName));
  }

  /**
   * Close the cursor. Exceptions are logged, not thrown.
   *
   * @param cursor the cursor
   */
  public static void closeQuietly(Cursor cursor) {
    // A null cursor is ignored. Catching Throwable means nothing thrown by close escapes.
    if (cursor != null) {
      try {
        cursor.close();
      } catch (Throwable t) {
        Log.w(logTag, "Can't close cursor", t);
      }
    }
  }

  /**
   * Retrieve the long value of the named column.
   *
   * @param cursor The cursor
   * @param columnName The column name
   * @return the column value as a long
   */
  public static long getLongValue(Cursor cursor, String columnName) {
    // getColumnIndex returns -1 for an unknown name, so callers must pass a column that is in the
    // projection.
    return cursor.getLong(cursor.getColumnIndex(columnName));
  }

  public static boolean isNullValue(Cursor cursor, String columnName) {
    return cursor.isNull(cursor.getColumnIndex(columnName));
  }
}
