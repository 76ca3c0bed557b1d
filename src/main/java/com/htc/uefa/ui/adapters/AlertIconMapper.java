/*
 * Maps a match's alert value to a star drawable id for MatchPagerAdapter's alert image: any
 * positive value gives the on star, zero or below gives the off star.
 */
package com.htc.uefa.ui.adapters;

import com.google.common.base.Function;
import com.htc.uefa.R;

/**
 * Maps the alert value to its icon
 */
 class AlertIconMapper implements Function<Integer, Integer> {
    final MatchPagerAdapter owner;

    AlertIconMapper(MatchPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public Integer apply(Integer alert) {
        return alert > 0 ?  R.drawable.matches_ico_star_on : R.drawable.matches_ico_star_off;
    }
}
