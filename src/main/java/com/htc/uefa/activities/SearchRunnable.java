/*
 * Runs once the typing pause ends. It stores the latest query under "search_query", which
 * BaseActivity.onResume checks, and then passes it to every search listener.
 */
package com.htc.uefa.activities;

import com.htc.uefa.api.listener.StringCallback;

class SearchRunnable implements Runnable {
  final SearchQueryListener listener;

  SearchRunnable(final SearchQueryListener searchQueryListener) {
    this.listener = searchQueryListener;
  }

  @Override
  public void run() {
    listener.activity.preferences.edit().putString("search_query", listener.query).apply();
    for (final StringCallback callback : listener.activity.searchListeners) {
      callback.onResult(listener.query);
    }
  }
}
