/*
 * Toggles a match row's checkbox when the row is tapped and mirrors the change in the fragment's
 * selectedIds, using the adapter to map the row position to a match id.
 */
package com.htc.uefa.activities.preferences.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.htc.uefa.R;

class ToggleItemListener implements AdapterView.OnItemClickListener {


  final MatchPreferenceFragment fragment;

  ToggleItemListener(MatchPreferenceFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);

    // The checkbox's current state picks the branch, and the set is then changed to match the new
    // state.
    if (checkBox.isChecked()) {
      checkBox.setChecked(false);
      fragment.selectedIds.remove(fragment.adapter.getMatchId(position));
    } else {
      checkBox.setChecked(true);
      fragment.selectedIds.add(fragment.adapter.getMatchId(position));
    }
  }
}
