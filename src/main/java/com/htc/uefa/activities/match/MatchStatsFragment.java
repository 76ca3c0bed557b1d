/*
 * Shows the statistics of one match in a cell pager, reading them from the content provider and
 * asking the service for fresh data. newInstance stores the competition, match and round ids as
 * arguments, and onViewCreated reads them back before doing anything else. onViewCreated then
 * builds the adapter, starts the cursor loader and fires the network request. The loader watches
 * the match's stats URI, and each cursor it delivers goes to onCursorLoaded, which hands it to the
 * adapter and redraws the pager.
 */
package com.htc.uefa.activities.match;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.common.collect.Lists;
import com.htc.uefa.R;
import com.htc.uefa.activities.stats.BaseStatsFragment;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.ui.adapters.MatchDetailPagerAdapter;
import com.htc.uefa.view.cellpager.CellPager;

import java.util.List;

/**
 * Implements the raw LoaderCallbacks type, so onLoadFinished receives an Object and casts it to
 * Cursor.
 */
public class MatchStatsFragment extends BaseStatsFragment implements LoaderManager.LoaderCallbacks {
    private String competitionId;
    private String matchId;
    private String roundId;

    private MatchDetailPagerAdapter adapter;

    /**
     * The argument keys here must match the keys that onViewCreated reads.
     */
    public static MatchStatsFragment newInstance(String competitionId, String matchId, String roundId) {
        Bundle args = new Bundle();
        args.putString("competition_id", competitionId);
        args.putString("match_id", matchId);
        args.putString("round_id", roundId);
        MatchStatsFragment fragment = new MatchStatsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends a single service intent for this match through the base class's requestData. The
     * results reach the screen through the loader, not through a return value.
     */
    private void fetchMatchStats() {
        List<Intent> intents = Lists.newArrayList();
        intents.add(UefaService.createMatchStatsIntent(getActivity(), competitionId, "2015", roundId, matchId));
        requestData(intents);
    }

    @Override
    protected void loadData() {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Both id and args are ignored. The query is the match stats URI with matchId appended,
        // and it passes no projection, selection or sort order.
        return new CursorLoader(getHostContext(), Uri.withAppendedPath(UefaContract.MatchStatsEntity.CONTENT_URI, matchId), null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * This plain title is the class's simple name, unlike the localized title produced by the
     * Context overload.
     */
    @Override
    public String getTitle() {
        return MatchStatsFragment.class.getSimpleName();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.action_match_stats);
    }

    /**
     * A cursor with at least one row replaces the adapter's data and refreshes the pager. A null
     * or empty cursor shows the loading text, but only while no request is in flight.
     */
    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        if (data != null && data.moveToFirst()) {
            adapter.setCursor(data);
            cellPager.refresh();
        } else if (!isRequesting()) {
            showLoadingText();
        }
    }

    @Override
    protected boolean supportsOverScroll() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        competitionId = getArguments().getString("competition_id");
        matchId = getArguments().getString("match_id");
        roundId = getArguments().getString("round_id");
        // The adapter is built before the superclass call, so createProvider returns it and not
        // null if the base class asks for a provider during that call.
        adapter = new MatchDetailPagerAdapter(getActivity(), competitionId);
        // The loader is started before fetchMatchStats. Any rows already stored are shown while
        // the request is still running.
        getLoaderManager().initLoader(200, null, this);
        super.onViewCreated(view, savedInstanceState);
        fetchMatchStats();
    }

    @Override
    protected CellPager.CellProvider createProvider() {
        return adapter;
    }
}
