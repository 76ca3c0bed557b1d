/*
 * Shows a player's details and statistics as a pager page. newInstance stores a player id and a
 * competition id; onViewCreated reads them, starts loader 0 over the stored player row and sends
 * two requests to the service, one for player data and one for stats. The adapter is created by
 * createProvider and is read directly by PlayerInfoLoaderCallbacks, together with the two ids.
 */
package com.htc.uefa.activities.player;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.google.common.collect.Lists;
import com.htc.uefa.R;
import com.htc.uefa.activities.stats.BaseStatsFragment;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.ui.adapters.PlayerDetailAdapter;
import com.htc.uefa.view.cellpager.CellPager;

import java.util.List;

public class PlayerInfoFragment extends BaseStatsFragment {

    private static final String PARAM_COMPETITION_ID = "param_competition_id";
    private static final String PARAM_PLAYER_ID = "param_player_id";

    /**
     * PlayerInfoLoaderCallbacks uses this field directly, not through createProvider, so it is
     * null until createProvider has run.
     */
    PlayerDetailAdapter adapter;
    /**
     * Filled only in onViewCreated; until then both ids keep their defaults, 0 and null.
     */
    long playerId;
    String competitionId;

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new PlayerInfoLoaderCallbacks(this);

    public PlayerInfoFragment() {
    }

    public static PlayerInfoFragment newInstance(long playerId, String competitionId) {
        Bundle args = new Bundle();
        args.putLong(PARAM_PLAYER_ID, playerId);
        args.putString(PARAM_COMPETITION_ID, competitionId);
        PlayerInfoFragment fragment = new PlayerInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both intents go in one list, so the data and the stats are requested together; playerId + ""
     * gives its decimal text, such as 1234 becoming "1234".
     */
    private void loadPlayerInfo() {
        List<Intent> intents = Lists.newArrayList();
        intents.add(UefaService.createPlayerDataIntent(getActivity(), competitionId, playerId + ""));
        intents.add(UefaService.createPlayerStatsIntent(getActivity(), competitionId, playerId + ""));
        requestData(intents);
    }

    @Override
    public String getTitle() {
        return "player_info";
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.menu_info);
    }

    @Override
    protected boolean supportsOverScroll() {
        return true;
    }

    @Override
    protected void loadData() {
        loadPlayerInfo();
    }

    @Override
    protected CellPager.CellProvider createProvider() {
        // Created once and then reused across calls.
        if (adapter == null) {
            adapter = new PlayerDetailAdapter(getActivity());
        }

        return adapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The ids must be read before initLoader, because the loader's query uses them.
        playerId = getArguments().getLong(PARAM_PLAYER_ID);
        competitionId = getArguments().getString(PARAM_COMPETITION_ID);
        // Loader id 0; PlayerInfoLoaderCallbacks builds the same query whatever id it is given.
        getLoaderManager().initLoader(0, null, loaderCallbacks);
        // Asks the service for fresh data each time the view is created.
        loadPlayerInfo();
    }
}
