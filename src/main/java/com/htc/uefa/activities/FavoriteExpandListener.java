/*
 * Collapsing the search action view empties its query, and returning true from both callbacks lets
 * the item expand and collapse.
 */
package com.htc.uefa.activities;

import android.view.MenuItem;

class FavoriteExpandListener implements MenuItem.OnActionExpandListener {
  final BaseActivity activity;

  FavoriteExpandListener(final BaseActivity baseActivity) {
    this.activity = baseActivity;
  }

  @Override
  public boolean onMenuItemActionCollapse(final MenuItem menuItem) {
    activity.searchView.setQuery("", true);
    return true;
  }

  @Override
  public boolean onMenuItemActionExpand(final MenuItem menuItem) {
    return true;
  }
}
