/*
 * Builds the status line of a club cell in ClubPagerAdapter from the current cursor row. A "state"
 * of "eliminated" takes priority. Otherwise the "next_match" column decides between a
 * no-next-match label and a formatted label that embeds that column's text.
 */
package com.htc.uefa.ui.adapters;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.common.base.Function;
import com.htc.uefa.R;
import com.htc.uefa.util.CursorUtils;

class ClubEliminationStatusFormatter implements Function<Cursor, String> {
    final ClubPagerAdapter owner;

    ClubEliminationStatusFormatter(ClubPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public String apply(Cursor cursor) {
        String status;
        // TextUtils.equals tolerates a null state, so a missing state falls through to the
        // next-match branch instead of throwing.
        if (TextUtils.equals(
                CursorUtils.getStringValue(cursor, "state"), "eliminated")) {
            status = owner.getContext().getString(R.string.team_status_eliminated_label);
        } else {
            // A null next_match means there is nothing to format, so the plain label is used; any
            // non-null value, even an empty string, goes into the format string.
            if (CursorUtils.isNullValue(cursor, "next_match")) {
                status = owner.getContext().getResources().getString(R.string.team_status_no_next_match_label);
            } else {
                status = owner.getContext().getResources()
                        .getString(R.string.team_status_format_next_match_label,
                                CursorUtils.getStringValue(cursor, "next_match"));
            }
        }
        return status;
    }
}
