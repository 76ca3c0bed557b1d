package com.htc.uefa.ui.adapters;

import android.database.Cursor;

import com.google.a.a.d;
import com.htc.uefa.util.CursorUtils;

 class ColumnIntegerFunction implements d<Cursor, String>{
    final PlayerDetailAdapter owner;
    final String column;

    ColumnIntegerFunction(PlayerDetailAdapter owner, String column) {
        this.owner = owner;
        this.column = column;
    }

    /**
     * Plain decimal text with no padding. Unlike ZeroOrDefaultFunction, 0 is shown as "0".
     */
    @Override
    public String a(Cursor cursor) {
        return "" + CursorUtils.getIntValue(cursor, column);
    }
}
