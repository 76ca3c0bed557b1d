package com.htc.uefa.ui.adapters;

import android.app.Activity;

import com.htc.uefa.util.AppPreferences;

/**
 * The match cells of MatchDetailPagerAdapter (teams, venue and time, countdown, alert toggle) for a
 * match_info_entity row, which carries the same columns. A team tap opens the club in the selected
 * competition.
 */
public class MatchInfoAdapter extends MatchDetailPagerAdapter {

    public MatchInfoAdapter(Activity activity) {
        super(activity, AppPreferences.getCompetition(activity));
    }
}
