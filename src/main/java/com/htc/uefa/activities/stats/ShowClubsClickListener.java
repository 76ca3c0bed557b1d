/*
 * Opens the club selection screen from the stats fragment's empty-view button, starting it from
 * the fragment's activity.
 */
package com.htc.uefa.activities.stats;

import android.view.View;

import com.htc.uefa.activities.preferences.SelectClubsActivity;

class ShowClubsClickListener implements View.OnClickListener {

  final BaseStatsFragment fragment;

  ShowClubsClickListener(BaseStatsFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View view) {
    SelectClubsActivity.start(fragment.getActivity());
  }
}
