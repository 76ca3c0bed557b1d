/*
 * Turns the "round_code" column of the current row into a display name through the owner's
 * round-name map. It returns null when the map has no entry for the code.
 */
package com.htc.uefa.ui.adapters;

import android.database.Cursor;

import com.google.common.base.Function;
import com.htc.uefa.util.CursorUtils;

class ClubRoundNameResolver implements Function<Cursor, String> {
    final ClubPagerAdapter owner;

    ClubRoundNameResolver(ClubPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public String apply(Cursor cursor) {
        String roundCode = CursorUtils.getStringValue(cursor, "round_code");
        return owner.roundNames.get(roundCode);
    }
}
