/*
 * Loads today's matches for the chosen competition into the match preference fragment and seeds
 * its selection from them. Loader id 0 queries the matches provider for rows whose date equals
 * today's short-formatted date and whose competition matches the stored preference, ordered by UTC
 * time. When the cursor arrives, each row flagged for the live dashboard goes into both savedIds
 * and selectedIds. The content or empty view is then shown, and the cursor is handed to the list
 * adapter.
 */
package com.htc.uefa.activities.preferences.fragments;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.util.AppPreferences;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.DateUtils;

class MatchLoaderCallbacks implements LoaderManager.LoaderCallbacks {

  final MatchPreferenceFragment fragment;

  MatchLoaderCallbacks(MatchPreferenceFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    switch (id) {
      case 0:
        String competition = AppPreferences.getCompetition(fragment.getHostContext());
        // The selection compares the date column by string equality, so this formatted value must
        // match the stored date text exactly.
        String date =
            DateUtils.formatShortDate(fragment.getHostContext(), System.currentTimeMillis());
        return new CursorLoader(fragment.getHostContext(), UefaContract.MatchesEntity.CONTENT_URI,
            new String[] {
                "_id",
                "live_dashboard",
                "utc_time",

                "team_away_name",
                "team_home_name",

                "team_away_logo",
                "team_home_logo",

                "team_away_favorite",
                "team_home_favorite",
            }, "date = ? AND competition_id = ?",
            new String[] {
                date, competition
            }, "utc_time");
    }

    // Any loader id other than 0 gets no loader.
    return null;
  }

  @Override
  public void onLoadFinished(Loader loader, Object data) {
    onCursorLoaded(loader, (Cursor) data);
  }

  @Override
  public void onLoaderReset(Loader loader) {
  }

  public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
    // A null or empty cursor takes the else branch and shows the empty view. The adapter still
    // receives the cursor afterwards, even when it is null.
    if (data != null && data.moveToFirst()) {
      do {
        int live = CursorUtils.getIntValue(data, "live_dashboard");
        String id = CursorUtils.getStringValue(data, "_id");
        // Only a live_dashboard value of exactly 1 counts as selected. savedIds keeps this
        // starting state so the save task can compare it with selectedIds.
        if (1 == live) {
          fragment.savedIds.add(id);
          fragment.selectedIds.add(id);
        }
      } while (data.moveToNext());

      fragment.contentView.setVisibility(View.VISIBLE);
      fragment.emptyView.setVisibility(View.GONE);

    } else {
      fragment.contentView.setVisibility(View.GONE);
      fragment.emptyView.setVisibility(View.VISIBLE);
    }
    fragment.adapter.swapCursor(data);
  }

}
