/*
 * Adds or removes the calendar alert of the match on the owner's cursor, off the UI thread. The
 * caller decides the direction from the "match_alert" column before starting the task. The add
 * path builds a message from the competition name and both team names. It reads owner.cursor when
 * run, so the cursor has to stay open and on the match row until then.
 */
package com.htc.uefa.ui.adapters;

import com.htc.uefa.R;
import com.htc.uefa.entity.CompetitionLookup;
import com.htc.uefa.util.CalendarSync;
import com.htc.uefa.util.CursorUtils;

/**
 * Runs on a worker thread. hasAlert true means an alert already exists and is deleted. False adds
 * a calendar event at the match's utc_time.
 */
class MatchAlertTask implements Runnable {

    /**
     * Source of both the Context for resources and the cursor whose current row is the match.
     */
    final MatchDetailPagerAdapter owner;
    final boolean hasAlert;

    MatchAlertTask(MatchDetailPagerAdapter owner, boolean hasAlert) {
        this.owner = owner;
        this.hasAlert = hasAlert;
    }

    @Override
    public void run() {
        if (hasAlert) {
            // The "match" column is the key that CalendarSync uses to find the event to remove.
            CalendarSync.deleteEventAndAlert(owner.getContext(),
                    CursorUtils.getLongValue(owner.cursor, "match"));
        } else {
            String homeName = CursorUtils.getStringValue(owner.cursor, "team_home_name");
            String awayName = CursorUtils.getStringValue(owner.cursor, "team_away_name");
            String competition = CursorUtils.getStringValue(owner.cursor, "competition_id");
            // The competition id is replaced with its localized name through CompetitionLookup
            // before it goes into the message.
            competition = owner.getContext().getString(
                    CompetitionLookup.fromId(competition).getNameResId());
            String message = owner.getContext().getString(R.string.format_calendar_alert_message,
                    competition, homeName, awayName);
            // The match id is passed along with the kickoff time, so the delete path can later
            // find this event by the same key.
            CalendarSync.addEventAlert(
                    owner.getContext(), message,
                    CursorUtils.getLongValue(owner.cursor, "utc_time"),
                    CursorUtils.getLongValue(owner.cursor, "match"));
        }
    }
}
