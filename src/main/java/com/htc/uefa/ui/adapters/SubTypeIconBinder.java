/*
 * Shows the icon for a row's "subType" code, taken from the adapter's subTypeIcons map, in the
 * row's image view. Codes without an icon hide the view with GONE, so a reused view never shows an
 * earlier row's icon and takes no space.
 */
package com.htc.uefa.ui.adapters;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import com.htc.uefa.util.CursorUtils;

class SubTypeIconBinder implements CursorCellAdapter.CellBinder {
    private final MatchEventsAdapter owner;

    public SubTypeIconBinder(MatchEventsAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void unbind(View v) {
    }

    @Override
    public void bind(View v, Cursor c) {
        int subType = CursorUtils.getIntValue(c, "subType");
        ImageView imageView = (ImageView) v.findViewById(2131230884);
        if (owner.subTypeIcons.containsKey(subType)) {
            imageView.setImageResource(owner.subTypeIcons.get(subType));
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }
}
