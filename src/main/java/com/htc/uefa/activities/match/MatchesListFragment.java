/*
 * Lists the matches of one competition, season and matchday in a cell pager with a text filter,
 * and asks the service to refresh matches that appear live. A single loader (id 0) queries the
 * matches search URI; each result is stored, given to MatchPagerAdapter, and the pager is
 * refreshed. The first non-empty result, tracked by the saved loaded flag, triggers
 * loadLiveMatches, and loadData repeats that scan on the stored cursor. compId is read in
 * onViewCreated, before onActivityCreated starts the loader that uses it.
 */
package com.htc.uefa.activities.match;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.google.common.collect.Lists;
import com.htc.uefa.activities.BaseActivity;
import com.htc.uefa.activities.stats.BaseStatsFragment;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.ui.adapters.MatchPagerAdapter;
import com.htc.uefa.util.AppPreferences;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.view.cellpager.CellPager;

import java.util.List;

public class MatchesListFragment extends BaseStatsFragment implements LoaderManager.LoaderCallbacks {
    private MatchPagerAdapter adapter;
    /**
     * Latest loader result, kept so loadData can scan it again.
     */
    private Cursor cursor;
    private String compId;
    /**
     * True once live updates were requested for a result; saved as was_loaded and restored in
     * onActivityCreated, so recreation does not repeat the request.
     */
    private boolean loaded;

    public MatchesListFragment() {
        super();
    }

    public static MatchesListFragment newInstance(String compId, String seasonId, String matchDay, String title) {
        Bundle args = new Bundle();
        args.putString("extra_comp_id", compId);
        args.putString("extra_season_id", seasonId);
        args.putString("extra_match_day", matchDay);
        args.putString("extra_title", title);
        MatchesListFragment fragment = new MatchesListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CellPager.CellProvider createProvider() {
        return this.getAdapter();
    }

    // requests updates for the leading matches that are not in status 0 and whose kick-off time has passed
    private void loadLiveMatches(Cursor cursor) {
        // Only a prefix of rows is checked: the loop stops at the first row with status 0 or a
        // kick-off still ahead. For example, rows (status 2, past), (status 1, past), (status 0,
        // past) give two intents.
        if (cursor.moveToFirst()) {
            List<Intent> intents = Lists.newArrayList();
            while (CursorUtils.getIntValue(cursor, "status") != 0 && System.currentTimeMillis() >= CursorUtils.getLongValue(cursor, "utc_time")) {
                intents.add(UefaService.createMbmEventsIntent(this.getActivity(), CursorUtils.getStringValue(cursor, "competition_id"), CursorUtils.getStringValue(cursor, "matchday"), CursorUtils.getStringValue(cursor, "session"), CursorUtils.getStringValue(cursor, "_id")));
                if (!cursor.moveToNext()) {
                    break;
                }
            }

            // requestData is skipped when no row qualified.
            if (!intents.isEmpty()) {
                this.requestData(intents);
            }
        }
    }

    @Override
    protected void loadData() {
        if (cursor != null) {
            this.loadLiveMatches(cursor);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String seasonId = this.getArguments().getString("extra_season_id");
        String matchDay = this.getArguments().getString("extra_match_day");
        // Filters by the competition query parameter plus season and matchday from the arguments,
        // ordered by MatchesEntity.getSort().
        return new CursorLoader(this.getActivity(), UefaContract.MatchesEntity.CONTENT_SEARCH_URI.buildUpon().appendQueryParameter("competition", compId).build(), null, "season = ? AND matchday = ?", new String[]{seasonId, matchDay}, UefaContract.MatchesEntity.getSort());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity's current search query is applied as the filter before the first load
        // result arrives.
        this.getAdapter().setFilter(BaseActivity.class.cast(this.getActivity()).getSearchQuery());
        this.getLoaderManager().initLoader(0, null, this);
        if (savedInstanceState != null) {
            loaded = savedInstanceState.getBoolean("was_loaded");
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        this.onMatchesLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        return;
    }

    public void onMatchesLoaded(Loader<Cursor> loader, Cursor cursor) {
        this.cursor = cursor;
        // In favorite mode with no stored search query, a custom empty view is used; otherwise the
        // empty text depends on whether a request is running.
        if (AppPreferences.isFavoriteMode(this.getHostContext()) && TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(this.getHostContext()).getString("search_query", null))) {
            this.getCellPager().setEmptyView(this.createEmptyView());
        } else if (!this.isRequesting()) {
            this.getCellPager().setEmptyText(this.getString(2131296337));
        } else {
            this.showEmptyText();
        }

        // Runs only for the first non-empty result, so later reloads of the same list do not
        // request live updates again.
        if ((!loaded) && (cursor != null) && cursor.moveToFirst()) {
            loaded = true;
            this.loadLiveMatches(cursor);
        }

        this.getAdapter().setCursor(cursor);
        this.getCellPager().refresh();
    }

    @Override
    public void onResult(String query) {
        this.getAdapter().setFilter(query);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("was_loaded", loaded);
    }

    @Override
    protected boolean supportsOverScroll() {
        return true;
    }

    @Override
    public String getTitle() {
        return MatchesListFragment.class.getSimpleName();
    }

    @Override
    public String getTitle(Context context) {
        return this.getArguments().getString("extra_title");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.getCellPager().setFastScrollEnabled(true);
        // Set here because onViewCreated runs before onActivityCreated, where the loader that
        // reads compId is started.
        compId = this.getArguments().getString("extra_comp_id");
    }

    protected MatchPagerAdapter getAdapter() {
        // Created on first use, since createProvider, onActivityCreated or onResult may be the
        // first caller.
        if (adapter == null) {
            adapter = new MatchPagerAdapter(this.getActivity());
        }

        return adapter;
    }
}
