/*
 * Builds the info line of the match cell: the location column, a space, then the local date of a
 * millisecond timestamp column. The owner adapter supplies the Context that
 * DateUtils.formatLocalDate needs.
 */
package com.htc.uefa.ui.adapters;

import android.database.Cursor;

import com.google.common.base.Function;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.DateUtils;

class MatchTimeFormatter implements Function<Cursor, String> {

    final MatchDetailPagerAdapter owner;
    final String idColumn;
    final String labelColumn;

    MatchTimeFormatter(MatchDetailPagerAdapter owner, String idColumn, String labelColumn) {
        this.owner = owner;
        this.idColumn = idColumn;
        this.labelColumn = labelColumn;
    }

    @Override
    public String apply(Cursor cursor) {
        StringBuilder builder = new StringBuilder();
        String time = CursorUtils.getStringValue(cursor, idColumn);
        // The time column is read as text and parsed, so a non-numeric or null value throws
        // NumberFormatException.
        long timeMs = Long.parseLong(time);
        String localTime;
        // A 0 timestamp means no kickoff time and gives an empty date part.
        if (0 != timeMs) {
            localTime = DateUtils.formatLocalDate(owner.getContext(), timeMs);
        } else {
            localTime = "";
        }

        String location = CursorUtils.getStringOrDefault(cursor, labelColumn, "");
        // A missing location becomes "", so with no location and time 0 the result is a single
        // space; with a city and time 0 it is the city plus a trailing space.
        builder.append(location)
               .append(" ")
               .append(localTime);

        return builder.toString();
    }
}
