/*
 * Reads one integer column, chosen at construction, and returns it as decimal text for
 * PlayerDetailAdapter's numeric stats such as goals, assists or minutes.
 */
package com.htc.uefa.ui.adapters;

import android.database.Cursor;

import com.google.common.base.Function;
import com.htc.uefa.util.CursorUtils;

 class ColumnIntegerFunction implements Function<Cursor, String>{
    final PlayerDetailAdapter owner;
    final String column;

    ColumnIntegerFunction(PlayerDetailAdapter owner, String column) {
        this.owner = owner;
        this.column = column;
    }

    @Override
    public String apply(Cursor cursor) {
        return "" + CursorUtils.getIntValue(cursor, column);
    }
}
