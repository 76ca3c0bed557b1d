/*
 * Static accessors that read and write app settings in the default shared preferences store: the
 * chosen language, the competition, several favorite and confirmation flags, a stored UTC time,
 * and per-widget settings. Every setter writes with apply(), so the disk commit is asynchronous,
 * while readers in the same process see the new value at once. Each widget's settings are one
 * comma-separated string stored under a key built from the widget id, and getWidgetMatchId parses
 * the match id back out of it. Only getPrefs uses a separate, privately named store instead of the
 * default one.
 */
package com.htc.uefa.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.htc.uefa.entity.Language;

public class AppPreferences {

	/**
	 * Name of the separate store opened by getPrefs; no other method here uses it.
	 */
	private static String prefsName = "com.htc.uefa.api_timestamps";
	
	public static String getSelectedLanguage(Context context) {
		// Returns the code of Language.DEFAULT when no language has ever been stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_selected_language", Language.DEFAULT.getCode());
	}
	
	public static void removeWidgetSettings(Context context, int appWidgetId) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove("appWidgetId:" + appWidgetId).apply();
	}
	
	public static void saveWidgetSettings(Context context, int appWidgetId, String matchID, String competitionId, 
			String matchday, String session, String homeLogoUrl, String awayLogoUrl) {
		// Produces a value such as
		// "matchId:42,competitionId:1,matchDay:3,session:2,homeLogoUrl:...,awayLogoUrl:...".
		// getWidgetMatchId reads the text between the first colon and the first comma, so the
		// match id must stay first and must contain neither character.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("appWidgetId:" + appWidgetId, "matchId:" + matchID 
				+ ",competitionId:" + competitionId + ",matchDay:" + matchday + ",session:" + session + ",homeLogoUrl:" + homeLogoUrl
				+ ",awayLogoUrl:" + awayLogoUrl).apply();
	}
	
	public static void setInsidemanUtcTime(Context context, long time) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("pref_insideman_utctime", time).apply();
	}
	
	public static void setSelectedLanguage(Context context, String language) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_selected_language", language).apply();
	}
	
	public static void setFavoriteMode(Context context, boolean isFavorite) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_is_favorite_mode", isFavorite).apply();
	}
	
	public static String getValidLanguage(Context context) {
		String lang = getSelectedLanguage(context);
		// Only the Russian code passes through unchanged; any other stored code maps to the
		// default code, for example a stored "de" yields Language.DEFAULT's code.
		return TextUtils.equals(lang, Language.RUSSIAN.getCode()) ? lang : Language.DEFAULT.getCode();
	}
	public static void setCompetition(Context context, String competitionId) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_competition", competitionId).apply();
	}
	
	public static void setFavoriteModeInClubSelect(Context context, boolean isFavorite) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_is_favorite_mode_in_club_select", isFavorite).apply();
	}
	
	public static boolean hasWidgetSettings(Context context, int appWidgetId) {
		return PreferenceManager.getDefaultSharedPreferences(context).contains("appWidgetId:" + appWidgetId);
	}
	
	public static String getWidgetMatchId(Context context, int appWidgetId) {
		// When no entry exists for this widget, the sentinel default comes back unparsed.
		String matchId = PreferenceManager.getDefaultSharedPreferences(context).getString("appWidgetId:" + appWidgetId, "MBM_INVAILD_CURSOR");
		if (matchId != "MBM_INVAILD_CURSOR") {
			// For "matchId:42,competitionId:1,..." the colon is at index 7 and the first comma at
			// index 10, so this yields "42".
			matchId = matchId.substring(matchId.indexOf(":") + 1, matchId.indexOf(","));
		}
		return matchId;
	}
	
	public static boolean isFavoriteMode(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_is_favorite_mode", false);
	}
	
	public static String getWidgetSettings(Context context, int appWidgetId) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("appWidgetId:" + appWidgetId, "MBM_INVAILD_CURSOR");
	}
	
	public static boolean isFavoriteModeInClubSelect(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_is_favorite_mode_in_club_select", false);
	}

	public static long getInsidemanUtcTime(Context context) {
		// Returns 0 when no time has been stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getLong("pref_insideman_utctime", 0);
	}

	public static String getCompetition(Context context) {
		// Falls back to competition "1" when none has been chosen.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_competition", "1");
	}

	public static SharedPreferences getPrefs(Context context) {
		// Opens the store named by prefsName in private mode rather than the default store used by
		// every other method here.
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public static boolean isBeenFavoritePage(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_been_favorite_page", false);
	}

	public static void setBeenFavoritePage(Context context) {
		// A one-way flag: this class has no method that sets it back to false.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_been_favorite_page", true).apply();
	}

	public static void setNoMoreConfirm(Context context) {
		// Also one-way; once set, isNoMoreConfirm stays true.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_no_more_confirm", true).apply();
	}

	public static boolean isNoMoreConfirm(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_no_more_confirm", false);
	}
}
