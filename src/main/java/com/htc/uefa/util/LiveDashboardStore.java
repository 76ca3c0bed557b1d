package com.htc.uefa.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.htc.uefa.api.provider.UefaDatabaseHelper;

/**
 * Utility class for managing entries of live dashboard match info.
 */
public class LiveDashboardStore {

  private static final String logTag = LiveDashboardStore.class.getSimpleName();

  private Context context;

  public LiveDashboardStore(Context context) {
    super();
    this.context = context;
  }

  /**
   * Mark the match as shown on the live dashboard, inserting a row if none exists.
   *
   * @param matchId the match ID
   */
  public void addLiveDashboard(String matchId) {
    SQLiteDatabase database;
    Cursor cursor;
    try {
      database =
          UefaDatabaseHelper.getInstance(context).getReadableDatabase();
      // The existence check uses the readable database. If it fails, the method returns without
      // writing.
      cursor = database
          .rawQuery("select _id From live_dashboard WHERE live_dashboard._id =?",
              new String[]{
                  matchId
              });
    } catch (Exception e) {
      Log.e(logTag, "[addLiveDashboard]getReadableDatabase exception:" + e.toString());
      return;
    }

    int size = cursor.getCount();
    cursor.close();
    String sql;
    if (size == 0) {
      // Assumes the table has exactly two columns: the ID, then the flag.
      sql = "Insert into live_dashboard values(?, 1)";
    } else {
      sql = "Update live_dashboard set live_dashboard = 1 WHERE live_dashboard._id =?";
    }

    try {
      database = UefaDatabaseHelper.getInstance(context).getWritableDatabase();
      // Write failures are logged and swallowed, so callers are not told about them.
      database.execSQL(sql, new Object[]{matchId});
    } catch (Exception e) {
      Log.e(logTag, "[addLiveDashboard]getWritableDatabase exception:" + e.toString());
    }
  }

  /**
   * Mark the match as no longer shown on the live dashboard.
   *
   * @param matchId the match ID
   */
  public void removeLiveDashboard(String matchId) {
    SQLiteDatabase database;
    try {
      database = UefaDatabaseHelper.getInstance(context).getWritableDatabase();
      // Changes no row when the match was never added.
      database.execSQL("Update live_dashboard set live_dashboard = 0 WHERE live_dashboard._id =?",
          new String[]{matchId});
    } catch (Exception e) {
      Log.e(logTag, "[removeLiveDashboard]getWritableDatabase exception:" + e.toString());
    }
  }
}
