/*
 * Returns the text of one column, chosen at construction, as CursorUtils.getStringValue gives it,
 * for PlayerDetailAdapter's text stats such as the country code.
 */
package com.htc.uefa.ui.adapters;

import android.database.Cursor;

import com.google.common.base.Function;
import com.htc.uefa.util.CursorUtils;

class ColumnStringFunction implements Function<Cursor, String> {
    final PlayerDetailAdapter owner;
    final String column;

    ColumnStringFunction(PlayerDetailAdapter owner, String column) {
        this.owner = owner;
        this.column = column;
    }

    @Override
    public String apply(Cursor cursor) {
        return CursorUtils.getStringValue(cursor, column);
    }
}
