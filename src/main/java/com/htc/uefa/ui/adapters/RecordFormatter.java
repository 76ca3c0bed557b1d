/*
 * Formats a team's win, draw and loss counts into the record line of the team page. The "win",
 * "draw" and "lose" columns each pass through TournamentUtils.padTwoDigits and then fill the
 * record format resource in that order.
 */
package com.htc.uefa.ui.adapters;

import android.database.Cursor;

import com.google.common.base.Function;
import com.htc.uefa.R;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.TournamentUtils;

class RecordFormatter implements Function<Cursor, String> {
    final TeamDetailPagerAdapter owner;

    RecordFormatter(TeamDetailPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public String apply(Cursor cursor) {
        String win = TournamentUtils.padTwoDigits(CursorUtils.getStringValue(cursor, "win"));
        String draw = TournamentUtils.padTwoDigits(CursorUtils.getStringValue(cursor, "draw"));
        String defeat = TournamentUtils.padTwoDigits(CursorUtils.getStringValue(cursor, "lose"));
        return owner.getContext().getString(R.string.format_player_record_text,
                win, draw, defeat);
    }
}
