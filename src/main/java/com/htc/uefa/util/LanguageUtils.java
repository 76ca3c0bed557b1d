package com.htc.uefa.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.htc.uefa.activities.landingpage.htchange.HtchangeEmptyFragment;
import com.htc.uefa.activities.landingpage.htchange.HtchangeFragment;
import com.htc.uefa.activities.landingpage.htchange.PromotionFragment;
import com.htc.uefa.activities.landingpage.htchange.PromotionFragment.MarketRegion;
import com.htc.uefa.base.BaseFragment;
import com.htc.uefa.entity.Language;

/**
 * Utility class for language-dependent landing content.
 */
public class LanguageUtils {

  /**
   * Retrieve correct landing fragment based on language setting
   *
   * @param context application context.
   * @return the landing fragment.
   */
  public static BaseFragment getLandingAdapter(Context context) {
    // Once the tournament is over, German counts as NONGERMAN, so German users then get
    // PromotionFragment. A null or empty language gets HtchangeEmptyFragment.
    MarketRegion category = LanguageUtils.getLanguageCategory(AppPreferences.getSelectedLanguage(context));
    if (category == MarketRegion.GERMAN) {
      return new HtchangeFragment();
    } else if (category == MarketRegion.NONGERMAN) {
      return PromotionFragment.newInstance(category);
    }
    return new HtchangeEmptyFragment();
  }

  /**
   * Determine if the given language is German while the tournament is not over.
   *
   * @param language the language code
   * @return true if German and the tournament is not over.
   */
  public static boolean isGermanLanguage(String language) {
    // The time check comes first, so German never matches after the end time.
    if(CalendarSync.isTournamentOver()) {
      return false;
    }
    return TextUtils.equals(Language.GERMAN.getCode(), language);
  }

  /**
   * Map a language to its market region.
   *
   * @param language the language code.
   * @return the category.
   */
  public static MarketRegion getLanguageCategory(String language) {
    if (LanguageUtils.isGermanLanguage(language)) {
      return MarketRegion.GERMAN;
    } else if (language != null && !language.equals("")) {
      return MarketRegion.NONGERMAN;
    }
    // A null or empty language falls through to NOTSUPPORT.
    return MarketRegion.NOTSUPPORT;
  }

  public static boolean shouldShowChangeDialog(Context context) {
    SharedPreferences preferences =
        PreferenceManager.getDefaultSharedPreferences(context);
    // True only for German before the end time, and only while the stored flag is unset or false.
    return isGermanLanguage(AppPreferences.getSelectedLanguage(context)) &&
        !preferences.getBoolean("htchange_dialog_was_shown", false);
  }
}
