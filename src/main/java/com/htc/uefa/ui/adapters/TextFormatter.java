/*
 * Produces the highlighted text of a cell from one cursor column. It passes the column's string,
 * the pattern to match and the length limit to MatchTextHelper.highlightText and returns the
 * styled sequence it gives back. The fields are set once in the constructor and reused for every
 * row the binder formats.
 */
package com.htc.uefa.ui.adapters;

import android.database.Cursor;

import com.google.common.base.Function;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.MatchTextHelper;

class TextFormatter implements Function<Cursor, CharSequence> {

    final CursorCellAdapter.FormattedTextBinder parent;
    final String column;
    final String pattern;
    final int maxLength;

    TextFormatter(
            CursorCellAdapter.FormattedTextBinder parent,
            String column,
            String pattern,
            int maxLength) {
        this.parent = parent;
        this.column = column;
        this.pattern = pattern;
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence apply(Cursor cursor) {
        String original = CursorUtils.getStringValue(cursor, column);
        CharSequence seq = MatchTextHelper.highlightText(original, pattern, maxLength);
        return seq;
    }
}
