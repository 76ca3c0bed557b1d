/*
 * Chooses the alert cell's icon from the "match_alert" column value. Null or empty text shows the
 * add-alert icon, and any other text the clear-alert icon.
 */
package com.htc.uefa.ui.adapters;

import android.text.TextUtils;

import com.google.common.base.Function;
import com.htc.uefa.R;

class MatchAlertIcon implements Function<String, Integer> {

    final MatchDetailPagerAdapter owner;

    MatchAlertIcon(MatchDetailPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public Integer apply(String input) {
        return TextUtils.isEmpty(input) ?
                R.drawable.ic_alert_new :
                R.drawable.ic_alert_clear;
    }
}
