/*
 * Fragment that lists a club's players in a fast-scrolling cell pager with a text filter. Its
 * arguments carry a competition id and a content URI whose last path segment is taken as the club
 * id. Two loaders run through ClubPlayersLoaderCallbacks. Loader 200 reads the club's player list
 * and, the first time it has rows, triggers forced per-player stats requests. Loader 300 reads the
 * content URI for the competition, stores its cursor here and feeds the adapter. wasLoaded is kept
 * in instance state so a recreated fragment does not repeat the forced request.
 */
package com.htc.uefa.activities.clubdetail;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.common.collect.Lists;
import com.htc.uefa.activities.stats.BaseStatsFragment;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.ui.adapters.PlayerCellAdapter;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.view.cellpager.CellPager;

import java.util.List;

/**
 * Shows the players of a club.
 */
public class ClubPlayersFragment extends BaseStatsFragment {

    private PlayerCellAdapter adapter;
    String clubId;
    String competitionId;
    Uri contentUri;
    /**
     * Set by loader 200's first non-empty delivery and restored in onViewCreated, so the forced
     * stats request is sent once across recreation.
     */
    boolean wasLoaded;
    /**
     * Latest cursor from loader 300, which loadData uses to choose between per-player stats
     * requests and a player list request.
     */
    Cursor cursor;
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new ClubPlayersLoaderCallbacks(this);

    public static ClubPlayersFragment newInstance(String competitionId, Uri contentUri) {
        Bundle args = new Bundle();
        args.putString("param_competition_id", competitionId);
        args.putParcelable("param_content_uri", contentUri);
        ClubPlayersFragment fragment = new ClubPlayersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Walks the cursor from its first row and collects one stats intent per row, keyed by the
     * row's _id, so three rows send three intents. force selects forceRequestData over
     * requestData. An empty cursor sends nothing, and afterwards the cursor is left past its last
     * row.
     */
    void addPlayerIntents(Cursor cursor, boolean force) {
        if (cursor.moveToFirst()) {
            List<Intent> intents = Lists.newArrayList();
            do {
                intents.add(UefaService.createPlayerStatsIntent(getActivity(), competitionId,
                    CursorUtils.getStringValue(cursor, "_id")));
            } while (cursor.moveToNext());
            if (!intents.isEmpty()) {
                if (force) {
                    forceRequestData(intents);
                } else {
                    requestData(intents);
                }
            }
        }
    }

    private void loadPlayers() {
        List<Intent> intents = Lists.newArrayList();
        Intent intent = UefaService.createClubPlayerListIntent(getActivity(), competitionId, clubId);
        intents.add(intent);
        requestData(intents);
    }

    @Override
    public String getTitle() {
        return "players";
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(2131296340);
    }

    /**
     * Applies the search query to the adapter, then notifies observers of contentUri so that
     * loaders watching that URI can reload with the filter in place.
     */
    @Override
    public void onResult(String query) {
        getAdapter().setFilter(query);
        getContext().getContentResolver().notifyChange(contentUri, null);
    }

    protected PlayerCellAdapter getAdapter() {
        if (adapter == null) {
            adapter = new PlayerCellAdapter(getActivity());
        }
        return adapter;
    }

    @Override
    protected boolean supportsOverScroll() {
        return true;
    }

    /**
     * Once loader 300 has delivered rows, a refresh requests stats for each listed player without
     * forcing. Otherwise it asks for the club's player list first.
     */
    @Override
    protected void loadData() {
        if (cursor != null && cursor.moveToFirst()) {
            addPlayerIntents(cursor, false);
        } else {
            loadPlayers();
        }
    }

    @Override
    protected CellPager.CellProvider createProvider() {
        return getAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arg = getArguments();
        competitionId = arg.getString("param_competition_id");
        contentUri = arg.getParcelable("param_content_uri");
        clubId = contentUri.getLastPathSegment();
        getLoaderManager().initLoader(200, null, loaderCallbacks);
        getLoaderManager().initLoader(300, null, loaderCallbacks);
        loadPlayers();
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putBoolean("was_loaded", wasLoaded);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CellPager pager = getCellPager();
        pager.setFastScrollEnabled(true);
        // onViewCreated runs before onActivityCreated, so the flag is restored before the loaders
        // are started there.
        if (savedInstanceState != null) {
            wasLoaded = savedInstanceState.getBoolean("was_loaded");
        }
    }
}
