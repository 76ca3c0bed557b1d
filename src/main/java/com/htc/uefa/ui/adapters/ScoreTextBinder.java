/*
 * Fills a MatchPagerAdapter cell's result text with either the kickoff time or a score, by the
 * same status rules as MatchListAdapter's group rows, and clears it on unbind.
 */
package com.htc.uefa.ui.adapters;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.htc.uefa.R;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.DateUtils;

/**
 * Score View Binder for {@link MatchPagerAdapter}
 */
 class ScoreTextBinder implements CursorCellAdapter.CellBinder {
    final MatchPagerAdapter holder;

    ScoreTextBinder(MatchPagerAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void unbind(View childView) {
        TextView resultText = (TextView) childView.findViewById(R.id.result_text);
        resultText.setText(null);
    }

    @Override
    public void bind(View childView, Cursor itemData) {
        TextView resultText = (TextView) childView.findViewById(R.id.result_text);
        int status = CursorUtils.getIntValue(itemData, "status");

        // Status 1 with utc_time still ahead shows the kickoff time; e.g. a status 1 match one
        // hour away shows its start time, not a score.
        if (CursorUtils.getIntValue(itemData, "status") == 1 && System.currentTimeMillis() < CursorUtils.getLongValue(itemData, "utc_time")) {
                resultText.setText(DateUtils.formatTime(CursorUtils.getLongValue(itemData, "utc_time")));
        } else {
            // A missing mbm_match_status counts as 1, so such rows show score; mbm_score is shown
            // only when status is not 0 and the mbm status is not 1.
            int mbmStatus =  CursorUtils.getIntOrDefault(itemData, "mbm_match_status", 1);
            if (status == 0 || mbmStatus == 1) {
                resultText.setText(CursorUtils.getStringValue(itemData, "score"));
            } else {
                resultText.setText(CursorUtils.getStringValue(itemData, "mbm_score"));
            }
        }
    }
}
