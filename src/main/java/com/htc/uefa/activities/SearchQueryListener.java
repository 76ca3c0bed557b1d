/*
 * Debounces typing. Each change stores the trimmed text, cancels any pending SearchRunnable and
 * posts it again 300 ms later, so listeners fire only after typing pauses. Submitting only hides
 * the keyboard.
 */
package com.htc.uefa.activities;

import android.os.Handler;
import android.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
  final BaseActivity activity;
  String query;
  private Handler handler;
  private Runnable searchRunnable;

  SearchQueryListener(final BaseActivity baseActivity) {
    this.activity = baseActivity;
    handler = new Handler();
    searchRunnable = new SearchRunnable(this);
  }

  @Override
  public boolean onQueryTextChange(final String newText) {
    query = newText.trim();
    handler.removeCallbacks(searchRunnable);
    // For example, typing "ab" quickly posts twice. Only the second post survives, and it runs 300
    // ms after "b" with the query "ab".
    handler.postDelayed(searchRunnable, 300);
    return true;
  }

  @Override
  public boolean onQueryTextSubmit(final String query) {
    activity.inputMethodManager.hideSoftInputFromWindow(activity.searchView.getWindowToken(), 0);
    return true;
  }
}
