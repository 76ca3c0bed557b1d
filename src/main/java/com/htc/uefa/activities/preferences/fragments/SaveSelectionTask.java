/*
 * Runs on a background thread and writes the difference between the fragment's starting and
 * current selections to the live dashboard store. Ids found only in selectedIds are added, ids
 * found only in savedIds are removed, and unchanged ids cause no writes. Observers of the matches
 * search URI are notified afterwards.
 */
package com.htc.uefa.activities.preferences.fragments;

import android.content.Context;

import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.util.LiveDashboardStore;

import java.util.HashSet;
import java.util.Set;

class SaveSelectionTask implements Runnable {

  Context context;
  final DoneClickListener parent;

  SaveSelectionTask(DoneClickListener parent) {
    this.parent = parent;
    context = parent.fragment.getHostContext();
  }

  @Override public void run() {
    LiveDashboardStore dashboardStore =
        new LiveDashboardStore(context.getApplicationContext());

    // Both sets are copied before the loops run. For example, saved {a,b} and selected {b,c} add c
    // and remove a.
    Set<String> oldIds = new HashSet<>(parent.fragment.savedIds);
    Set<String> newIds = new HashSet<>(parent.fragment.selectedIds);

    for (String matchId : newIds) {
      if (!oldIds.contains(matchId)) {
        dashboardStore.addLiveDashboard(matchId);
      }
    }
    for (String matchId : oldIds) {
      if (!newIds.contains(matchId)) {
        dashboardStore.removeLiveDashboard(matchId);
      }
    }
    if (context != null && context.getContentResolver() != null) {
      context.getContentResolver().notifyChange(UefaContract.MatchesEntity.CONTENT_SEARCH_URI,
          null);
    }
  }

}
