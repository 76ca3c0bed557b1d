/*
 * Picks the favorite star for the player header cell: null or empty favorite text gives the gray
 * star, and any other text gives the orange one.
 */
package com.htc.uefa.ui.adapters;

import android.text.TextUtils;

import com.google.common.base.Function;
import com.htc.uefa.R;

 class PlayerFavoriteIconMapper implements Function<String, Integer> {
    final PlayerDetailAdapter owner;

    PlayerFavoriteIconMapper(PlayerDetailAdapter owner) {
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
