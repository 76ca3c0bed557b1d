/*
 * Passes a cell's minute TextView and the cursor's current row to
 * MatchEventsAdapter.bindMinuteText, which decides the text; unbind leaves the view untouched.
 */
package com.htc.uefa.ui.adapters;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.htc.uefa.R;

class MinuteTextBinder implements CursorCellAdapter.CellBinder {
    final MatchEventsAdapter owner;

    MinuteTextBinder(MatchEventsAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void unbind(View view) {
    }

    @Override
    public void bind(View view, Cursor cursor) {
        TextView textView = (TextView)view.findViewById(R.id.unused);
        owner.bindMinuteText(textView, cursor);
    }
}
