/*
 * Fills the kickoff label of a MatchPagerAdapter cell from the row's utc_time column, formatted
 * with the owner's context, and clears it on unbind.
 */
package com.htc.uefa.ui.adapters;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.htc.uefa.R;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.DateUtils;

/**
 * Time View Binder for {@link com.htc.uefa.ui.adapters.MatchPagerAdapter}
 */
class KickoffTimeBinder implements CursorCellAdapter.CellBinder {
    final MatchPagerAdapter owner;

    KickoffTimeBinder(MatchPagerAdapter owner) {
        this.owner = owner;
    }

    /**
     * Clearing the text keeps a recycled cell from showing an old kickoff time before it is bound
     * again.
     */
    @Override
    public void unbind(View childView) {
        TextView kickoffTime = (TextView) childView.findViewById(R.id.match_kickoff_time);
        kickoffTime.setText(null);
    }

    @Override
    public void bind(View childView, Cursor itemData) {
        TextView kickoffTime = (TextView) childView.findViewById(R.id.match_kickoff_time);
        kickoffTime.setText(DateUtils.formatLocalDate(owner.getContext(), CursorUtils.getLongValue(itemData, "utc_time")));
    }
}
