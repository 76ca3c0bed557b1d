/*
 * Fills a row's two time views from its "time" column. Both views first get the adapter's
 * type-based colour and font, then the string and both views go to MatchTextHelper.bindTimeViews.
 * Nothing is reset in unbind.
 */
package com.htc.uefa.ui.adapters;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.MatchTextHelper;

class TimeViewBinder implements CursorCellAdapter.CellBinder {
    final MatchEventsAdapter owner;

    public TimeViewBinder(MatchEventsAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void unbind(View v) {

    }

    @Override
    public void bind(View v, Cursor c) {
        TextView timeTextView = (TextView) v.findViewById(2131230903);
        TextView timeExtraTextView = (TextView) v.findViewById(2131230904);
        String time = CursorUtils.getStringValue(c, "time");
        owner.styleTypeText(timeTextView, c);
        owner.styleTypeText(timeExtraTextView, c);
        MatchTextHelper.bindTimeViews(time, timeTextView, timeExtraTextView);
    }
}
