/*
 * Keeps the adapter's checked and unchecked id sets in step with a row's check box, reading the
 * match id that bindView stored as the box's tag. Each change adds the id to one set and removes
 * it from the other.
 */
package com.htc.uefa.ui.adapter;

import android.widget.CompoundButton;

class MatchCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MatchCursorAdapter adapter;

    MatchCheckListener(MatchCursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        String matchId = (String) buttonView.getTag();
        if (isChecked) {
            this.adapter.checkedIds.add(matchId);
            this.adapter.uncheckedIds.remove(matchId);
        } else {
            this.adapter.checkedIds.remove(matchId);
            this.adapter.uncheckedIds.add(matchId);
        }
    }
}
