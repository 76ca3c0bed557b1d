/*
 * Lays out the detail page of one match as a single page of five cells. Cell 0 is the home team, 1
 * the away team, 2 stadium and time, 3 a countdown and 4 the alert toggle. createCell wires each
 * cell to cursor columns through binders and small Function helpers. Clicks open a club or start a
 * MatchAlertTask on a new thread. The adapter also listens to the Facebook session state and opens
 * a session the first time it sees the logged-out state.
 */
package com.htc.uefa.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.google.common.base.Function;
import com.htc.uefa.R;
import com.htc.uefa.activities.clubdetail.ClubDetailsActivity;
import com.htc.uefa.api.session.FacebookSessionManager;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.view.cellpager.CellPager;

public class MatchDetailPagerAdapter extends CursorCellAdapter implements
        FacebookSessionManager.LoginStateListener {

    /**
     * Passed to ClubDetailsActivity with a team id when a team cell is tapped.
     */
    private String source;

    private FacebookSessionManager sessionManager;
    private boolean wasPaused = false;
    /**
     * Makes openSession run at most once for this adapter, whatever number of logged-out events
     * arrive.
     */
    private boolean wasStarted = false;

    public MatchDetailPagerAdapter(Context context, String source) {
        super(context);
        this.source = source;
        // Registers this adapter as the session's login-state listener, which is how
        // onStateChanged is reached.
        this.sessionManager = FacebookSessionManager.create(this);
    }

    @Override
    public void onStateChanged(int newState) {
        switch (newState) {
        // Logged in calls login only when wasPaused is set, and clears the flag, so one pause leads
        // to at most one login. The context must be an Activity.
        case FacebookSessionManager.STATE_LOGGED_IN:
            if (wasPaused) {
                wasPaused = false;
                sessionManager.login((Activity) getContext());
            }
            break;
        // The session is opened once per adapter, and later logged-out events are ignored.
        case FacebookSessionManager.STATE_LOGGED_OUT:
            if (!wasStarted) {
                sessionManager.openSession((Activity) getContext());
                wasStarted = true;
            }
            break;
        }
    }

    /**
     * Five entries, in the same order as the member numbers 0 to 4 used by createCell, onCellClick
     * and isCellClickable.
     */
    private static CellPager.CellGrid grid = new CellPager.CellGrid(2, 4,
            new int[][] {
            { 0, 0, 1, 1 }, { 1, 0, 1, 1 }, { 0, 1, 2, 1 }, { 0, 2, 2, 1 }, { 0, 3, 2, 1 }
            });

    @Override
    public int getGroupCount() {
        // The page shows only the first row of the cursor, so any non-empty cursor gives exactly
        // one group and an empty or absent cursor gives none.
        return cursor == null || cursor.getCount() == 0 ? 0 : 1;
    }

    @Override
    public CellPager.CellGrid getGrid(int position) {
        return grid;
    }

    @Override
    public void onCellClick(int group, int member, View view) {
        // Both team cases reuse this variable for a team id read from the cursor, not for a cursor
        // position.
        int position = 0;
        switch (member) {
        case 0:
            String teamHomeId = "team_home_id";
            position = CursorUtils.getIntValue(cursor, teamHomeId);
            // The cast requires that the adapter's Context is an Activity; another Context type
            // throws ClassCastException here.
            ClubDetailsActivity.launch((Activity) getContext(), position, source);
            break;
        case 1:
            String teamAwayId = "team_away_id";
            position = CursorUtils.getIntValue(cursor, teamAwayId);
            ClubDetailsActivity.launch((Activity) getContext(), position, source);
            break;
        case 4:
            // Member 4 is the alert cell; members 2 and 3 do nothing here and are also reported as
            // not clickable.
            toggleMatchAlert();
        }
    }

    @Override
    public boolean isCellClickable(int group, int member) {
        // Members other than 0 to 4 stay clickable by default.
        boolean isClickable = true;
        switch (member) {
        case 0:
            isClickable = !isHomeNameEmpty();
            break;
        case 1:
            isClickable = !isAwayNameEmpty();
            break;
        case 2:
        case 3:
            isClickable = false;
            break;
        case 4:
            // An alert needs both teams and a kickoff time, e.g. a match whose opponent is not yet
            // known, or whose utc_time is 0, cannot be toggled.
            isClickable = !isHomeNameEmpty() && !isAwayNameEmpty() && hasKickoffTime();
            break;
        }
        return isClickable;
    }

    private boolean isHomeNameEmpty() {
        final String EMPTY = "";
        // Defaulting to an empty string makes a null name count as empty instead of throwing on
        // isEmpty.
        String name = CursorUtils.getStringOrDefault(cursor, "team_home_name", EMPTY);
        return name.isEmpty();
    }

    private boolean isAwayNameEmpty() {
        final String EMPTY = "";
        String name = CursorUtils.getStringOrDefault(cursor, "team_away_name", EMPTY);
        return name.isEmpty();
    }

    private boolean hasKickoffTime() {
        // A missing or 0 "utc_time" counts as no kickoff time.
        Long time = CursorUtils.getLongOrDefault(cursor, "utc_time", 0L);
        return 0 != time;
    }

    private void toggleMatchAlert() {
        // moveToFirst puts the cursor on the match row that MatchAlertTask will read; an empty
        // cursor does nothing.
        if (cursor != null && cursor.moveToFirst()) {
            boolean hasAlert = !CursorUtils.isNullValue(cursor, "match_alert");
            // The calendar work runs on its own new thread, so each tap starts a separate thread.
            Thread task = new Thread(new MatchAlertTask(this, hasAlert));
            task.start();
        }
    }

    private Function<String, Integer> matchAlertIcon() {
        return new MatchAlertIcon(this);
    }

    @Override
    protected CellHolder createCell(int group, int position, Cursor cursor) {
        // Positions other than 0 to 4 leave the holder null.
        CellHolder holder = null;
        switch (position) {
        case 0: {
                // The placeholder drawable is shown when the home logo cannot be loaded from
                // "team_home_logo".
                CellBinder[] binder = new CellBinder[] {
                        backgroundBinder(R.id.team_favorite_icon, "team_home_favorite", new HomeFavoriteIcon2(this)),
                        imageBinder(R.id.team_logo, "team_home_logo",
                                com.google.common.base.Optional.of(R.drawable.zz_match_list_portrait_team_placeholder)),
                        columnTextBinder(R.id.team_name, "team_home_name")
                    };
                holder = holderFor(R.layout.item_team_match_layout, compositeOf(binder));
            }
            break;
        case 1: {
                // Same layout as the home cell, bound to the away columns and a separate favorite
                // icon view.
                CellBinder[] binder = new CellBinder[] {
                        backgroundBinder(R.id.team_away_favorite_icon, "team_away_favorite", new AwayFavoriteIcon2(this)),
                        imageBinder(R.id.team_logo, "team_away_logo",
                                com.google.common.base.Optional.of(R.drawable.zz_match_list_portrait_team_placeholder)),
                        columnTextBinder(R.id.team_name, "team_away_name")
                    };
                holder = holderFor(R.layout.item_team_match_layout, compositeOf(binder));
            }
            break;
        case 2: {
                CellBinder[] binder = new CellBinder[] {
                        columnTextBinder(R.id.stadium, "stadium"),
                        stringTextBinder(R.id.location, timeLabelFor("city", "utc_time")),
                        contextTextBinder(getContext(), R.id.time, "utc_time")
                };
                holder = holderFor(R.layout.item_info_match_layout, compositeOf(binder));
            }
            break;
        case 3: {
                CellBinder[] binder = new CellBinder[] {
                        countdownBinder(R.id.timer, "utc_time")
                };
                holder = holderFor(R.layout.item_timer_match_layout, compositeOf(binder));
            }
            break;
        case 4: {
                // All three views are bound from the "match_alert" column, so the label and both
                // icons change together when the column changes.
                CellBinder[] binder = new CellBinder[] {
                        stringTextBinder(R.id.alert_label, labelFor("match_alert")),
                        backgroundBinder(R.id.icon_add_alert, "match_alert", matchAlertIcon()),
                        backgroundBinder(R.id.icon_clear_alert, "match_alert", matchAlertIcon())
                    };
                holder = holderFor(R.layout.item_match_alert_layout, compositeOf(binder));
            }
            break;
        }
        return holder;
    }

    private Function<Cursor, String> labelFor(String column) {
        // A new formatter is built for each call, bound to this adapter for its Context.
        return new AlertLabelFormatter(this, column);
    }

    private Function<Cursor, String> timeLabelFor(String location, String column) {
        // The arguments are given to MatchTimeFormatter in the order column, location, matching
        // its time column and label column parameters.
        return new MatchTimeFormatter(this, column, location);
    }
}
