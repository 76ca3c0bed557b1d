/*
 * On click, stops the fragment's match loader, saves the selection on a background thread, and
 * closes the activity.
 */
package com.htc.uefa.activities.preferences.fragments;

import android.view.View;

class DoneClickListener implements View.OnClickListener {

  final MatchPreferenceFragment fragment;

  DoneClickListener(MatchPreferenceFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View view) {

    fragment.getLoaderManager().destroyLoader(0);
    // The thread runs after the click returns, so the activity's finish does not wait for the
    // save.
    new Thread(new SaveSelectionTask(this)).start();

    fragment.getActivity().finish();
  }


}
