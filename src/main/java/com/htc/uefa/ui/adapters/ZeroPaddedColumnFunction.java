/*
 * Formats an integer column with at least two digits for the player header counts, e.g. 3 becomes
 * 03 and 12 stays 12.
 */
package com.htc.uefa.ui.adapters;

import android.database.Cursor;

import com.google.common.base.Function;
import com.htc.uefa.util.CursorUtils;

import java.util.Locale;

class ZeroPaddedColumnFunction implements Function<Cursor, String> {
    final PlayerDetailAdapter owner;
    final String column;

    ZeroPaddedColumnFunction(PlayerDetailAdapter owner, String column) {
        this.owner = owner;
        this.column = column;
    }

    @Override
    public String apply(Cursor cursor) {
        // Locale.US keeps the digits ASCII whatever the device locale.
        return String.format(Locale.US, "%02d", CursorUtils.getIntValue(cursor, column));
    }
}
