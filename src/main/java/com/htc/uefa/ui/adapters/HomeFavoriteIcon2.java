/*
 * Maps the home team's favorite column value to a star drawable. Null or empty text gives the
 * non-selected icon, and any other text the selected one.
 */
package com.htc.uefa.ui.adapters;

import android.text.TextUtils;

import com.google.common.base.Function;
import com.htc.uefa.R;

class HomeFavoriteIcon2 implements Function<String, Integer> {

    final MatchDetailPagerAdapter owner;

    HomeFavoriteIcon2(MatchDetailPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public Integer apply(String input) {
        return TextUtils.isEmpty(input) ?
                R.drawable.favorite_non_selected :
                R.drawable.favorite_selected;
    }
}
