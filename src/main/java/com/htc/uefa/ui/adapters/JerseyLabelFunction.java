package com.htc.uefa.ui.adapters;

import android.database.Cursor;

import com.google.common.base.Function;
import com.htc.uefa.R;
import com.htc.uefa.util.CursorUtils;

/**
 * Sets jersey label text.
 * Expects number and full name to be available via the cursor
 */
 class JerseyLabelFunction implements Function<Cursor, String> {
    final PlayerDetailAdapter owner;

    JerseyLabelFunction(PlayerDetailAdapter owner) {
        this.owner = owner;
    }

    /**
     * Fills R.string.player_number with number first, then name. The "diplay_name" column must
     * exist in the query under exactly this spelling.
     */
    @Override
    public String apply(Cursor cursor) {
        return owner.getContext().getString(
                R.string.player_number,
                CursorUtils.getStringValue(cursor, "number"),
                CursorUtils.getStringValue(cursor, "diplay_name"));
    }
}
