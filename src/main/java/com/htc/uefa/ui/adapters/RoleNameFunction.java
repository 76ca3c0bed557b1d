package com.htc.uefa.ui.adapters;

import android.database.Cursor;

import com.google.a.a.d;
import com.htc.uefa.util.CursorUtils;

 class RoleNameFunction implements d<Cursor, String> {

    final PlayerDetailAdapter owner;

    RoleNameFunction(PlayerDetailAdapter owner) {
        this.owner = owner;
    }

    @Override
    public String a(Cursor cursor) {
        int type = CursorUtils.getIntValue(cursor, "role");
        // An unmapped role gives null from the map, and unboxing it for getString throws.
        return owner.getContext().getString( PlayerDetailAdapter.roleStringIds.get(type));
    }
}
