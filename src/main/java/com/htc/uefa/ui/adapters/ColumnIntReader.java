/*
 * Reads one integer column of the current row and returns it as decimal text, e.g. 7 becomes "7".
 * TeamDetailPagerAdapter uses it for the statistic values.
 */
package com.htc.uefa.ui.adapters;

import android.database.Cursor;

import com.google.common.base.Function;
import com.htc.uefa.util.CursorUtils;

class ColumnIntReader implements Function<Cursor, String> {
    final TeamDetailPagerAdapter owner;
    final String column;

    ColumnIntReader(TeamDetailPagerAdapter owner, String column) {
        this.owner = owner;
        this.column = column;
    }

    @Override
    public String apply(Cursor cursor) {
        return CursorUtils.getIntValue(cursor, column) + "";
    }
}
