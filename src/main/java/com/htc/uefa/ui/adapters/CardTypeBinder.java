/*
 * Shows or hides a card label in a cell according to the row's "type" column, as one CellBinder
 * inside a composite binder; unbind stays empty because every bind either sets the text or hides
 * the view.
 */
package com.htc.uefa.ui.adapters;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.htc.uefa.R;
import com.htc.uefa.util.CursorUtils;

class CardTypeBinder implements CursorCellAdapter.CellBinder {
    final MatchEventsAdapter owner;

    CardTypeBinder(MatchEventsAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void unbind(View view) {
    }

    @Override
    public void bind(View view, Cursor cursor) {
        TextView textView = (TextView)view.findViewById(R.id.team_name_cell);
        // Only types 7, 8, 12 and 13 make the label visible with their card string; any other type
        // hides it with GONE, so the label takes no space and old text never shows.
        switch (CursorUtils.getIntValue(cursor, "type")) {
            case 7:
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.card_yellow);
                break;
            case 8:
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.card_red);
                break;
            case 12:
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.card_yellow_transfer);
                break;
            case 13:
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.card_red_transfer);
                break;
            default:
                textView.setVisibility(View.GONE);
        }
    }
}
