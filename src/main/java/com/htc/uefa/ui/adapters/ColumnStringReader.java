/*
 * Returns the raw string value of one column of the current cursor row, through CursorUtils,
 * without any formatting.
 */
package com.htc.uefa.ui.adapters;

import android.database.Cursor;

import com.google.common.base.Function;
import com.htc.uefa.util.CursorUtils;

class ColumnStringReader implements Function<Cursor, String> {
    final TeamDetailPagerAdapter owner;
    final String column;

    ColumnStringReader(TeamDetailPagerAdapter owner, String column) {
        this.owner = owner;
        this.column = column;
    }

    @Override
    public String apply(Cursor cursor) {
        return CursorUtils.getStringValue(cursor, column);
    }
}
