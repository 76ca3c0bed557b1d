/*
 * Shows a match's info cells in a paged view backed by MatchInfoAdapter. On view creation it reads
 * the match, competition, matchday and session from its arguments, starts a loader on the
 * match-info URI for the match, and asks the service to fetch people and events for that match.
 * Each non-empty load result is handed to the adapter, and the cell pager is refreshed.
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
import com.htc.uefa.activities.stats.BaseStatsFragment;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.ui.adapters.MatchInfoAdapter;
import com.htc.uefa.view.cellpager.CellPager;

import java.util.List;

public class MatchInfoFragment extends BaseStatsFragment implements LoaderManager.LoaderCallbacks {
    private MatchInfoAdapter adapter;
    private String competitionId;
    private String matchDay;
    private String matchId;
    private String session;

    public MatchInfoFragment() {
        super();
    }

    /**
     * All four values are stored as strings and read back in onViewCreated.
     */
    public static MatchInfoFragment newInstance(String matchId, String competitionId, String matchDay, String session) {
        Bundle args = new Bundle();
        args.putString("match_id", matchId);
        args.putString("competition_id", competitionId);
        args.putString("match_day", matchDay);
        args.putString("session", session);
        MatchInfoFragment fragment = new MatchInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CellPager.CellProvider createProvider() {
        return adapter;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id argument is not checked; every loader id here loads the same match-info row,
        // addressed by matchId as a path segment.
        return new CursorLoader(this.getHostContext(), Uri.withAppendedPath(UefaContract.MatchMbmInfoEntity.CONTENT_URI, matchId), null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        this.onMatchInfoLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        return;
    }

    public void onMatchInfoLoaded(Loader<Cursor> loader, Cursor cursor) {
        // A row goes to the adapter; with no row, showLoadingText is called only when
        // isRequesting() returns false.
        if ((cursor != null) && cursor.moveToFirst()) {
            adapter.setCursor(cursor);
            cellPager.refresh();
        } else if (!this.isRequesting()) {
            this.showLoadingText();
        }
    }

    private void startServices() {
        List<Intent> intents = Lists.newArrayList();
        // Both service intents carry the same competition, matchday, session and match id and are
        // sent together through requestData.
        intents.add(UefaService.createMbmPeopleIntent(this.getActivity(), competitionId, matchDay, session, String.valueOf(matchId)));
        intents.add(UefaService.createMbmEventsIntent(this.getActivity(), competitionId, matchDay, session, String.valueOf(matchId)));
        requestData(intents);
    }

    @Override
    protected boolean supportsOverScroll() {
        return false;
    }

    @Override
    public String getTitle() {
        return MatchInfoFragment.class.getSimpleName();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(2131296364);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        matchId = this.getArguments().getString("match_id");
        competitionId = this.getArguments().getString("competition_id");
        matchDay = this.getArguments().getString("match_day");
        session = this.getArguments().getString("session");
        // The adapter is assigned before the superclass call, so createProvider returns a non-null
        // value if it is invoked from there.
        adapter = new MatchInfoAdapter(this.getActivity());
        this.getLoaderManager().initLoader(200, null, this);
        super.onViewCreated(view, savedInstanceState);
        // The service request starts only after the superclass has set up the view.
        startServices();
    }
}
