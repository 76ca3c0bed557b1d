/*
 * Keeps the stats menu items and tab indicator in step with the selected page, using the same
 * dates-and-knockout rule as StatsActivity.onPrepareOptionsMenu.
 */
package com.htc.uefa.activities.stats;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

  final StatsActivity activity;

  TabPageChangeListener(StatsActivity activity) {
    this.activity = activity;
  }

  @Override public void onPageSelected(int position) {
    boolean visible = !TextUtils.equals(StatsActivity.TAB_TAG_DATES,
        activity.tabPager.getPageTag(activity.tabPager.getCurrentItem())) &&
        !TextUtils.equals(StatsActivity.TAB_TAG_KNOCKOUT,
            activity.tabPager.getPageTag(activity.tabPager.getCurrentItem()));

    // All three must be non-null before any is updated; if one is missing, none change. Unlike
    // onPrepareOptionsMenu, this also hides the tab indicator on those tabs.
    if (activity.searchMenuItem != null
        && activity.favoriteMenuItem != null
        && activity.tabIndicator != null) {
      activity.searchMenuItem.setVisible(visible);
      activity.favoriteMenuItem.setVisible(visible);
      activity.tabIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }
}
