package com.htc.uefa.ui.adapters;

import android.text.TextUtils;

import com.google.common.base.Function;
import com.htc.uefa.R;

class ClubFavoriteIcon implements Function<String, Integer> {
    final CursorCellAdapter owner;

    ClubFavoriteIcon(CursorCellAdapter owner) {
        this.owner = owner;
    }

    @Override
    public Integer apply(String input) {
        // A null or empty favorite value shows the non-selected icon, and any other value shows
        // the selected icon.
        return TextUtils.isEmpty(input)
                ? R.drawable.favorite_non_selected
                : R.drawable.favorite_selected;
    }
}
