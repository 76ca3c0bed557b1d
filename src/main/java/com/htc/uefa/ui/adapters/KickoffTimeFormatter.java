/*
 * Formats a timestamp column as a time of day through DateUtils.formatTime. A missing value is
 * read as 0, and a 0 timestamp gives an empty string instead of the time of the epoch.
 */
package com.htc.uefa.ui.adapters;

import android.database.Cursor;

import com.google.common.base.Function;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.DateUtils;

final class KickoffTimeFormatter implements Function<Cursor, String> {

    final String column;

    KickoffTimeFormatter(String column) {
        this.column = column;
    }

    @Override
    public String apply(Cursor cursor1) {
        long timestamp = CursorUtils.getLongOrDefault(cursor1, column, 0L);
        String text = 0 != timestamp
            ? DateUtils.formatTime(timestamp)
            : "";
        return text;
    }
}
