/*
 * Guava function giving a fallback drawable for an image URL: no_player_image when the URL is null
 * or empty, no_team_image for any other string.
 */
package com.htc.uefa.ui.adapters;

import android.text.TextUtils;

import com.google.common.base.Function;
import com.htc.uefa.R;

class ClubIconMapper implements Function<String, Integer> {
    final ClubPagerAdapter owner;

    ClubIconMapper(ClubPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public Integer apply(String url) {
        return TextUtils.isEmpty(url) ? Integer.valueOf(R.drawable.no_player_image) : Integer.valueOf(R.drawable.no_team_image);
    }
}
