/*
 * Opens the match screen for one row of MatchListAdapter when that row is tapped; one listener is
 * made per row and holds that row's id as a string.
 */
package com.htc.uefa.ui.adapters;

import android.app.Activity;
import android.util.Log;

import com.htc.uefa.activities.match.MatchActivity;
import com.htc.uefa.ui.widget.OverScrollExpandableListView;

class MatchClickListener implements OverScrollExpandableListView.GroupClickListener {
    final MatchListAdapter adapter;
    final Activity activity;
    final String matchId;

    MatchClickListener(MatchListAdapter adapter, Activity activity, String matchId) {
        this.adapter = adapter;
        this.activity = activity;
        this.matchId = matchId;
    }

    @Override
    public void onItemClick(final int groupPosition) {
        // No screen is started once the activity is gone or finishing.
        if (activity != null && !activity.isFinishing()) {
            // The id is kept as text, so a non-numeric id fails here and is only logged, with no
            // screen opened.
            try {
                MatchActivity.start(activity, Integer.valueOf(matchId));
            } catch (NumberFormatException e) {
                Log.e(MatchListAdapter.TAG, "MatchId could not be format:" + matchId + ", ex:" + e.toString());
            }
        }
    }
}
