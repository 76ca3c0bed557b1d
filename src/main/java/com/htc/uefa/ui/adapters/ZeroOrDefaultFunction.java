/*
 * Shows an integer column as text, or a fixed default when the value is 0; e.g. height 0 shows the
 * default, while 182 shows 182.
 */
package com.htc.uefa.ui.adapters;

import android.database.Cursor;

import com.google.common.base.Function;
import com.htc.uefa.util.CursorUtils;

class ZeroOrDefaultFunction implements Function<Cursor, String> {

    final PlayerDetailAdapter owner;
    final String column;
    final String defaultText;

    ZeroOrDefaultFunction(PlayerDetailAdapter owner, String column, String defaultText) {
        this.owner = owner;
        this.column = column;
        this.defaultText = defaultText;
    }

    @Override
    public String apply(Cursor cursor) {
        int value = CursorUtils.getIntValue(cursor, column);
        return value == 0 ? defaultText : String.valueOf(value);
    }
}
