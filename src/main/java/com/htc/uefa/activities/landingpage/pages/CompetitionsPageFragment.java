/*
 * Shows the chosen competition's rounds in a paged stats view, ordered by start time. A cursor
 * loader reads the rounds from the provider into the StatsPagerAdapter, which is built on first
 * use. When a delivered cursor is empty and no request is running, loadData asks UefaService for
 * the competition calendar. onComplete restarts the loader and fetches again, so both pick up the
 * competition now stored in AppPreferences.
 */
package com.htc.uefa.activities.landingpage.pages;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import com.google.common.collect.Lists;
import com.htc.uefa.R;
import com.htc.uefa.activities.stats.BaseStatsFragment;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.ui.adapters.StatsPagerAdapter;
import com.htc.uefa.util.AppPreferences;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.view.cellpager.CellPager;

import java.util.List;

/**
 * The competition page: the next stage's matches and the stats tabs, over the rounds of the
 * competition chosen in the action bar.
 */
public class CompetitionsPageFragment extends BaseStatsFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Fixed id of this fragment's only loader; initLoader and restartLoader must use the same
     * value to reach the same loader.
     */
    private static final int LOADER_ID = 600;

    private StatsPagerAdapter adapter;

    public static CompetitionsPageFragment newInstance() {
        return new CompetitionsPageFragment();
    }

    @Override
    public String getTitle() {
        return "landing_competitions";
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.landing_competitions);
    }

    @Override
    protected CellPager.CellProvider createProvider() {
        // Built once and reused, so every call hands the pager the same adapter that
        // onLoadFinished fills.
        if (adapter == null) {
            adapter = new StatsPagerAdapter(getActivity());
        }
        return adapter;
    }

    @Override
    protected boolean supportsOverScroll() {
        return true;
    }

    @Override
    protected void loadData() {
        List<Intent> intents = Lists.newArrayList();
        // The season is fixed; the competition is read from AppPreferences at call time, so it
        // follows the action bar's choice.
        intents.add(UefaService.createCalendarIntent(getActivity(), AppPreferences.getCompetition(getActivity()), "2015"));
        requestData(intents);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader with this id, and its last cursor, instead of
        // creating a new one.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public void onComplete() {
        // The competition changed: its rounds are read and fetched again.
        getLoaderManager().restartLoader(LOADER_ID, null, this);
        loadData();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Reads the preference again on every create, which is why onComplete restarts the loader
        // rather than calling initLoader.
        return new CursorLoader(getActivity(), UefaContract.Rounds.CONTENT_URI_BASE, null,
                "competition_id = ?", new String[] {AppPreferences.getCompetition(getActivity())}, "start_time");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.setCursor(data);
        getCellPager().refresh();
        // No rounds stored yet: they are fetched once no request is running.
        if (CursorUtils.getCountSafe(data) == 0 && !isRequesting()) {
            loadData();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.setCursor(null);
    }
}
