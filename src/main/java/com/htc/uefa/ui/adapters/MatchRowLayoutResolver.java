/*
 * Picks a row layout resource for each event from its "type" and "homeaway" columns, with separate
 * layout pairs for type 23, type 26 and every other type. Within each pair, homeaway 1 takes the
 * first resource.
 */
package com.htc.uefa.ui.adapters;

import android.database.Cursor;

import com.google.common.base.Function;
import com.htc.uefa.util.CursorUtils;

class MatchRowLayoutResolver implements Function<Cursor, Integer> {
    final MatchEventsAdapter owner;

    public MatchRowLayoutResolver(MatchEventsAdapter owner) {
        this.owner = owner;
    }

    @Override
    public Integer apply(Cursor c) {
        int type = CursorUtils.getIntValue(c, "type");
        int homeaway = CursorUtils.getIntValue(c, "homeaway");
        if (23 == type)
            return 1 == homeaway ? 2130903113 : 2130903112;
        if (26 == type)
            return 1 == homeaway ? 2130903109 : 2130903108;
        return 1 == homeaway ? 2130903111 : 2130903110;
    }
}
