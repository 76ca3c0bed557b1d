/*
 * Chooses the text for the match alert cell from one cursor column. A non-null value there means
 * an alert already exists, so the clear-alert string is returned; a null value gives the add-alert
 * string.
 */
package com.htc.uefa.ui.adapters;

import android.database.Cursor;

import com.google.common.base.Function;
import com.htc.uefa.R;
import com.htc.uefa.util.CursorUtils;

class AlertLabelFormatter implements Function<Cursor, String> {

    final MatchDetailPagerAdapter owner;
    final String column;

    AlertLabelFormatter(MatchDetailPagerAdapter owner, String column) {
        this.owner = owner;
        this.column = column;
    }

    @Override
    public String apply(Cursor cursor) {
        boolean hasAlert = !CursorUtils.isNullValue(cursor, column);
        int labelRes = hasAlert ? R.string.label_clear_alert_message : R.string.label_add_alert_message;
        // The owner adapter only supplies the Context used to resolve the string resource.
        return owner.getContext().getString(labelRes);
    }
}
