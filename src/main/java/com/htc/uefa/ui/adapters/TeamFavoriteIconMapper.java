/*
 * Picks the favorite star for a MatchPagerAdapter cell, gray or orange depending on both teams'
 * favorite columns.
 */
package com.htc.uefa.ui.adapters;

import android.text.TextUtils;

import com.google.common.base.Function;
import com.htc.uefa.R;
import com.htc.uefa.util.CursorUtils;

/**
 * Home Team binder for {@link MatchPagerAdapter}
 */
 class TeamFavoriteIconMapper implements Function<String, Integer> {
    final MatchPagerAdapter owner;

    TeamFavoriteIconMapper(MatchPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public Integer apply(String favorite) {
        // Gray only when the home favorite text is null or empty and team_away_favorite is null in
        // the owner's cursor at its current row; any other case gives orange.
        int result =  TextUtils.isEmpty(favorite)
                      && CursorUtils.isNullValue(owner.cursor, "team_away_favorite")
                ? R.drawable.matches_star_gray
                : R.drawable.matches_star_orange;
        return result;
    }
}
