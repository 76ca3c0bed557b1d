/*
 * Picks the favorite star for PlayerDetailAdapter's stats cell: null or empty favorite text gives
 * the gray star, and any other text gives the orange one.
 */
package com.htc.uefa.ui.adapters;

import android.text.TextUtils;

import com.google.common.base.Function;
import com.htc.uefa.R;

 class FavoriteIconMapper implements Function<String, Integer> {
    final PlayerDetailAdapter owner;

    FavoriteIconMapper(PlayerDetailAdapter owner) {
        this.owner = owner;
    }

    @Override
    public Integer apply(String favorite) {
        int result =  TextUtils.isEmpty(favorite)
                ? R.drawable.matches_star_gray
                : R.drawable.matches_star_orange;
        return result;
    }
}
