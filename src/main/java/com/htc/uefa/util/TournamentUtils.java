package com.htc.uefa.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.google.common.collect.ImmutableMap;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.htc.uefa.R;

import java.util.Map;

/**
 * Helper class for formatting tournament stages.
 */
public class TournamentUtils {

  private static final String logTag = TournamentUtils.class.getSimpleName();

  /**
   * Format the stage title.
   *
   * @param context  the Android context, used for R.string lookup.
   * @param stageKey the stage key
   * @param order    the order
   * @return the tournament stage title.
   */
  public static String getStageTitle(Context context, String stageKey, int order) {
    // Looks up the stage name on every call. A key that is not in the map passes null to the
    // format string as the stage name.
    return context.getString(R.string.stage_title, getStageNames(context).get(stageKey), order);
  }

  /**
   * Pad strings shorter than two characters with a leading "0".
   *
   * @param s the string to pad
   * @return the padded string.
   */
  public static String padTwoDigits(String s) {
    // Only strings of length 0 or 1 are padded, so "7" becomes "07" and "123" comes back
    // unchanged.
    if (s.length() < 2) {
      s = "0" + s;
    }
    return s;
  }

  /**
   * Builds a new map from string resources on each call, so the names follow the current locale.
   * "R16" and "FK" both map to the same display string.
   */
  public static Map<String, String> getStageNames(Context context) {
    Resources res = context.getResources();
    return new ImmutableMap.Builder<String, String>()
        .put("1Q", res.getString(R.string.stage_1st_qualifying_round))
        .put("2Q", res.getString(R.string.stage_2nd_qualifying_round))
        .put("3Q", res.getString(R.string.stage_3rd_qualifying_round))
        .put("PO", res.getString(R.string.stage_play_offs))
        .put("GU", res.getString(R.string.stage_groups))
        .put("R32", res.getString(R.string.stage_r32))
        .put("R16", res.getString(R.string.stage_r16))
        .put("FK", res.getString(R.string.stage_r16))
        .put("QF", res.getString(R.string.stage_quarterfinals))
        .put("SF", res.getString(R.string.stage_semifinals))
        .put("FF", res.getString(R.string.stage_finals))
        .build();
  }

  /**
   * Check whether Google Play Services exists on device. If the error is recoverable, an error
   * dialog is shown; otherwise the activity is finished.
   *
   * @param activity parent activity
   * @return true if Google Play Services is available, false otherwise
   */
  public static boolean checkPlayServices(Activity activity) {
    // Check that Google Play services is available
    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
    // Any nonzero result returns false, whether or not a dialog was shown.
    if (resultCode != 0) {
      if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
        GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
            9000).show();
      } else {
        Logger.logInfo(logTag, "This device is not supported by Google Play Services.");
        // The activity is finished only when the problem cannot be resolved on the device.
        activity.finish();
      }
      return false;
    }
    return true;
  }
}
