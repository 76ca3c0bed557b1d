/*
 * Turns a player's stored birth date into an age string for the stats cell of PlayerDetailAdapter.
 */
package com.htc.uefa.ui.adapters;

import android.database.Cursor;

import com.google.common.base.Function;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.DateUtils;

 class BirthDateFunction implements Function<Cursor, String> {

    final PlayerDetailAdapter owner;

    BirthDateFunction(PlayerDetailAdapter owner) {
        this.owner = owner;
    }

    /**
     * Shows the value DateUtils.getYearsSince returns for "datebirth" as plain decimal text.
     */
    @Override
    public String apply(Cursor cursor) {
        // The column is read as a long, the form DateUtils.getYearsSince takes, and the age it
        // returns is shown with no unit.
        long birthDate = CursorUtils.getLongValue(cursor, "datebirth");
        int age = DateUtils.getYearsSince(birthDate);
        return String.valueOf(age);
    }
}
