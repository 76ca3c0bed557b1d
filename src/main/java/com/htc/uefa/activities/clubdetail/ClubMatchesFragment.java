/*
 * Fragment that shows matches in a cell pager and is fed from two sides: a cursor loader over the
 * content URI passed to newInstance, and a service request for all matches of the stored
 * competition. onActivityCreated must read the URI from the arguments before initLoader, since
 * ClubMatchesLoaderCallbacks builds its CursorLoader from contentUri. The lazily created adapter
 * is both the pager's cell provider and the target of delivered cursors.
 */
package com.htc.uefa.activities.clubdetail;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.google.common.collect.Lists;
import com.htc.uefa.activities.stats.BaseStatsFragment;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.ui.adapters.MatchPagerAdapter;
import com.htc.uefa.util.AppPreferences;
import com.htc.uefa.view.cellpager.CellPager;

import java.util.List;

/**
 * Shows the list of matches.
 */

public class ClubMatchesFragment extends BaseStatsFragment {

    private MatchPagerAdapter adapter;
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new ClubMatchesLoaderCallbacks(
        this);
    /**
     * Null until onActivityCreated reads it from the arguments, and read by the loader callbacks
     * when they create loader 700.
     */
    Uri contentUri;

    public static ClubMatchesFragment newInstance(Uri contentUri) {

        Bundle args = new Bundle();
        args.putParcelable("param_content_uri", contentUri);
        ClubMatchesFragment fragment = new ClubMatchesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return "matches";
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(2131296341);
    }

    /**
     * Created on first use, so createProvider and the loader callbacks share the same instance.
     */
    protected MatchPagerAdapter getAdapter() {
        if (adapter == null) {
            adapter = new MatchPagerAdapter(getActivity());
        }
        return adapter;
    }

    @Override
    protected boolean supportsOverScroll() {
        return false;
    }

    @Override
    protected void loadData() {
        loadMatches();
    }

    @Override
    protected CellPager.CellProvider createProvider() {
        return getAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        contentUri = getArguments()
            .getParcelable(
                "param_content_uri");
        getLoaderManager().initLoader(700, null, loaderCallbacks);
        loadMatches();
    }

    /**
     * Builds a single all-matches service intent for the competition stored in AppPreferences and
     * the fixed season string, then hands it to requestData.
     */
    private void loadMatches() {
        List<Intent> intents = Lists.newArrayList();
        String mCompetitionID = AppPreferences.getCompetition(getActivity());
        String mSeason = "2015";
        Intent intent = UefaService
            .createAllMatchesIntent(getActivity(), mCompetitionID, mSeason);
        intents.add(intent);
        requestData(intents);
    }

}
