/*
 * Turns the "penalties" column into up to seven icons. Each character's numeric value is looked up
 * in the owning adapter's typeIcons, and the resulting drawable fills one image slot in order. The
 * first five slots are always filled; the last two show only when the string is long enough.
 */
package com.htc.uefa.ui.adapters;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import com.htc.uefa.R;
import com.htc.uefa.util.CursorUtils;

class PenaltyIconsBinder implements CursorCellAdapter.CellBinder {
    final MatchEventsAdapter owner;

    PenaltyIconsBinder(MatchEventsAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void unbind(View view) {
    }

    @Override
    public void bind(View view, Cursor cursor) {
        // The string needs at least five characters, because the first five are read without a
        // length check.
        String iconText = CursorUtils.getStringValue(cursor, "penalties");
        // Slots are filled in the order penalty5, penalty4, penalty3b, penalty3, penalty2,
        // penalty2b, penalty1, so character 0 goes to penalty5 and character 6 to penalty1.
        ImageView pen1 = (ImageView)view.findViewById(R.id.penalty5);
        ImageView pen2 = (ImageView)view.findViewById(R.id.penalty4);
        ImageView pen3 = (ImageView)view.findViewById(R.id.penalty3b);
        ImageView pen4 = (ImageView)view.findViewById(R.id.penalty3);
        ImageView pen5 = (ImageView)view.findViewById(R.id.penalty2);
        ImageView pen6 = (ImageView)view.findViewById(R.id.penalty2b);
        ImageView pen7 = (ImageView)view.findViewById(R.id.penalty1);
        // Character.getNumericValue turns '2' into 2, the key looked up in typeIcons; the value
        // found is used as a drawable resource id.
        pen1.setImageResource(owner.typeIcons.get(Character.getNumericValue(iconText.charAt(0))));
        pen2.setImageResource(owner.typeIcons.get(Character.getNumericValue(iconText.charAt(1))));
        pen3.setImageResource(owner.typeIcons.get(Character.getNumericValue(iconText.charAt(2))));
        pen4.setImageResource(owner.typeIcons.get(Character.getNumericValue(iconText.charAt(3))));
        pen5.setImageResource(owner.typeIcons.get(Character.getNumericValue(iconText.charAt(4))));
        // The sixth and seventh slots appear only for longer strings. "1020110" fills all seven,
        // while "10201" hides the last two.
        if (iconText.length() >= 6) {
            pen6.setVisibility(View.VISIBLE);
            pen6.setImageResource(owner.typeIcons.get(Character.getNumericValue(iconText.charAt(5))));
        } else {
            pen6.setVisibility(View.GONE);
        }
        if (iconText.length() >= 7) {
            pen7.setVisibility(View.VISIBLE);
            pen7.setImageResource(owner.typeIcons.get(Character.getNumericValue(iconText.charAt(6))));
        } else {
            pen7.setVisibility(View.GONE);
        }
    }
}
