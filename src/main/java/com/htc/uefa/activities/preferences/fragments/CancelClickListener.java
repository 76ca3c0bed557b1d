/*
 * Closes the host activity when clicked, so the match selection is left unsaved and nothing is
 * written.
 */
package com.htc.uefa.activities.preferences.fragments;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
  final MatchPreferenceFragment fragment;

  CancelClickListener(MatchPreferenceFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View view) {
    fragment.getActivity().finish();
  }

}
