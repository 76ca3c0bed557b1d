/*
 * Sets a MatchPagerAdapter cell's status icon from status, mbm_match_status and kickoff time, and
 * clears the icon on unbind.
 */
package com.htc.uefa.ui.adapters;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import com.htc.uefa.R;
import com.htc.uefa.util.CursorUtils;

/**
 * Status View Binder for {@link com.htc.uefa.ui.adapters.MatchPagerAdapter}
 */
 class StatusIconBinder implements CursorCellAdapter.CellBinder {
    final MatchPagerAdapter owner;

    StatusIconBinder(MatchPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void unbind(View childView) {
        ImageView resultIcon = (ImageView) childView.findViewById(R.id.result_icon);
        resultIcon.setImageDrawable(null);
    }

    @Override
    public void bind(View childView, Cursor itemData) {
        ImageView resultIcon = (ImageView) childView.findViewById(R.id.result_icon);
        int status = CursorUtils.getIntValue(itemData,"status");
        int mbmStatus = CursorUtils.getIntOrDefault(itemData, "mbm_match_status", 1);
        long utcTime = CursorUtils.getLongValue(itemData, "utc_time");

        // The checks run in order: status 0 or mbm status 0 gives the off icon; otherwise status
        // 3, mbm status 3 or a kickoff already reached gives the on icon; otherwise the next-match
        // icon. Example: status 1, no mbm status (taken as 1) and kickoff tomorrow give the
        // next-match icon.
        int iconId = status == 0
                ||  mbmStatus == 0
                ? R.drawable.matches_ico_highlight_off
                : status == 3
                || mbmStatus == 3
                || System.currentTimeMillis() >= utcTime
                ? R.drawable.matches_ico_highlight_on
                : R.drawable.matches_ico_score_next;

        resultIcon.setImageResource(iconId);
    }
}
