/*
 * Builds the live dashboard as a list with a footer button. A matches loader reads today's
 * dashboard matches of the chosen competition. Each delivery restarts two event loaders per match,
 * one for each side, whose cursors are added to the MatchListAdapter. The matches cursor is also
 * handed to LiveUpdateTimer, which is attached on each delivery and on resume, detached on pause,
 * and enabled only while the page is visible. Pull to refresh forces new requests for the season's
 * clubs and matches and triggers the timer at once.
 */
package com.htc.uefa.activities.landingpage.pages;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.common.collect.Lists;
import com.htc.uefa.R;
import com.htc.uefa.activities.preferences.SettingsActivity;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.base.BaseFragment;
import com.htc.uefa.base.ListPageFragment;
import com.htc.uefa.ui.adapters.BaseListAdapter;
import com.htc.uefa.ui.adapters.EventListAdapter;
import com.htc.uefa.ui.adapters.MatchListAdapter;
import com.htc.uefa.util.AppPreferences;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.DateUtils;
import com.htc.uefa.util.LiveUpdateTimer;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The live dashboard: today's matches of the chosen competition that the user put on the
 * dashboard, with their goals and cards, kept up to date by the LiveUpdateTimer while shown. The
 * button under the list opens the match picker.
 */
public class HomePageFragment extends ListPageFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, LiveUpdateTimer.UpdateCallback {

    /** Loader of the matches; the events of the match at position i use 1 + 2i (home) and 2 + 2i (away). */
    private static final int MATCHES_LOADER = 0;
    /**
     * Bundle key carrying a match's id from onLoadFinished to the event loaders' onCreateLoader.
     */
    private static final String ARG_MATCH_ID = "match_id";

    private MatchListAdapter adapter;
    /**
     * Latest matches cursor, owned by the loader; it is null until the first delivery and after a
     * reset, which is how onResume tells whether a timer can be attached.
     */
    private Cursor matches;
    /**
     * Id returned by LiveUpdateTimer.attachTimer; enableTimer, detachTimer and refreshNow address
     * the timer through it.
     */
    private int timerId;

    @Override
    public String getTitle() {
        return "landing_home";
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.landing_home);
    }

    @Override
    protected BaseListAdapter createAdapter() {
        adapter = new MatchListAdapter();
        return adapter;
    }

    @Override
    protected boolean hasOverScroll() {
        return true;
    }

    @Override
    protected void onRefresh() {
        forceRequestData(createMatchesRequest());
        LiveUpdateTimer.refreshNow(timerId);
    }

    private List<Intent> createMatchesRequest() {
        List<Intent> intents = Lists.newArrayList();
        // The clubs give the matches their names and logos.
        intents.add(UefaService.createSeasonClubsIntent(getActivity(), AppPreferences.getCompetition(getActivity())));
        intents.add(UefaService.createAllMatchesIntent(getActivity(), AppPreferences.getCompetition(getActivity()), "2015"));
        return intents;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Button chooseButton = new Button(getActivity());
        chooseButton.setText(R.string.landing_home_choose);
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker of today's matches is a section of the settings screen.
                startActivity(new Intent(getActivity(), SettingsActivity.class)
                        .putExtra("setting_item", "live_matches"));
            }
        });
        // Assigned before the super call, so the footer is already set when the base class's
        // onViewCreated runs.
        footerView = chooseButton;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(MATCHES_LOADER, null, this);
        // Fetches only on first creation; after recreation, the loader alone reads the stored
        // rows.
        if (savedInstanceState == null) {
            requestData(createMatchesRequest());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first matches delivery there is nothing to watch; onLoadFinished attaches the
        // timer at that point.
        if (matches != null) {
            attachTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LiveUpdateTimer.detachTimer(timerId);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Live updates run only while the dashboard is the page shown.
        LiveUpdateTimer.enableTimer(timerId, isVisibleToUser);
    }

    private void attachTimer() {
        // Weak references let the timer reach the fragment, the cursor and the callback without
        // keeping them alive.
        timerId = LiveUpdateTimer.attachTimer(new WeakReference<BaseFragment>(this),
                new WeakReference<Cursor>(matches), new WeakReference<LiveUpdateTimer.UpdateCallback>(this));
        // Enabled only if the page is visible now; setUserVisibleHint changes this later.
        LiveUpdateTimer.enableTimer(timerId, getUserVisibleHint());
    }

    @Override
    public void onRequestFinished(boolean liveDetected) {
        // The screen stays on while a match on the dashboard is live.
        listView.setKeepScreenOn(liveDetected);
    }

    @Override
    public void onComplete() {
        // The competition changed: its matches are read and fetched again.
        getLoaderManager().restartLoader(MATCHES_LOADER, null, this);
        requestData(createMatchesRequest());
    }

    @Override
    public void onResult(String query) {
        // The provider applies the stored search query and the favourite mode.
        getLoaderManager().restartLoader(MATCHES_LOADER, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == MATCHES_LOADER) {
            // Today's date in the short format is compared with the date column, and only matches
            // with live_dashboard set are kept; the competition travels as a query parameter.
            return new CursorLoader(getActivity(), UefaContract.MatchesEntity.CONTENT_SEARCH_URI.buildUpon()
                    .appendQueryParameter("competition", AppPreferences.getCompetition(getActivity())).build(),
                    null, "date = ? AND live_dashboard = 1",
                    new String[] {DateUtils.formatShortDate(getActivity(), System.currentTimeMillis())}, "utc_time");
        }
        // Event loader. For id 1 + 2i, 2 - id % 2 gives homeaway 1, and for 2 + 2i it gives 2.
        // Example: the match at position 3 uses loaders 7 (homeaway 1) and 8 (homeaway 2).
        return new CursorLoader(getActivity(), UefaContract.MbmEventEntity.CONTENT_URI_BASE, null,
                "match = ? AND homeaway = ?", new String[] {args.getString(ARG_MATCH_ID), String.valueOf(2 - id % 2)},
                "phase DESC, min DESC, sec DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == MATCHES_LOADER) {
            matches = data;
            adapter.setData(getActivity(), listView, data);
            if (data != null && data.moveToFirst()) {
                do {
                    Bundle args = new Bundle();
                    args.putString(ARG_MATCH_ID, CursorUtils.getStringValue(data, "_id"));
                    // Restarting rather than initing makes each loader take the new match id,
                    // since the match at a given position can change between deliveries.
                    getLoaderManager().restartLoader(1 + 2 * data.getPosition(), args, this);
                    getLoaderManager().restartLoader(2 + 2 * data.getPosition(), args, this);
                } while (data.moveToNext());
            }
            // Attached on every delivery so the timer gets the current cursor.
            attachTimer();
        } else {
            // Odd loader ids carry home events and even ids carry away events, matching the
            // homeaway value chosen in onCreateLoader.
            adapter.addEvents(data, loader.getId() % 2 == 1 ? EventListAdapter.Side.HOME : EventListAdapter.Side.AWAY);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == MATCHES_LOADER) {
            // Cleared so that onResume skips attaching a timer to a cursor that is going away.
            matches = null;
            adapter.setData(getActivity(), listView, null);
        }
    }
}
