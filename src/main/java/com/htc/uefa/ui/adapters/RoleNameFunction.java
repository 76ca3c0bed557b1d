/*
 * Looks up the text for a player's role column through PlayerDetailAdapter.roleStringIds and
 * resolves it with the owner's context, for the header title.
 */
package com.htc.uefa.ui.adapters;

import android.database.Cursor;

import com.google.common.base.Function;
import com.htc.uefa.util.CursorUtils;

 class RoleNameFunction implements Function<Cursor, String> {

    final PlayerDetailAdapter owner;

    RoleNameFunction(PlayerDetailAdapter owner) {
        this.owner = owner;
    }

    @Override
    public String apply(Cursor cursor) {
        int type = CursorUtils.getIntValue(cursor, "role");
        return owner.getContext().getString( PlayerDetailAdapter.roleStringIds.get(type));
    }
}
