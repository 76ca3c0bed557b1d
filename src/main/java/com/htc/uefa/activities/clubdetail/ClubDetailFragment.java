/*
 * Shows a club's highlights as one page of the club details pager. newInstance packs a competition
 * id, a club id and a content URI into the fragment arguments, and onAttach unpacks them into
 * fields before any later lifecycle step runs. onActivityCreated starts a cursor loader, while
 * onViewCreated and loadData ask the service for fresh highlights through requestData. The adapter
 * is built from the content URI and becomes the pager's cell provider.
 */
package com.htc.uefa.activities.clubdetail;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.common.collect.Lists;
import com.htc.uefa.R;
import com.htc.uefa.activities.stats.BaseStatsFragment;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.ui.adapters.HighlightsAdapter;
import com.htc.uefa.view.cellpager.CellPager;

import java.util.List;

public class ClubDetailFragment extends BaseStatsFragment {

    /**
     * Argument keys shared by newInstance, which writes them, and onAttach, which reads them back,
     * so both sides must change together.
     */
    private static final String PARAM_COMPETITION_ID = "param_competition_id";
    private static final String PARAM_CLUB_ID = "param_club_id";
    private static final String PARAM_CONTENT_URI = "param_content_uri";
    /**
     * Loader id within this fragment's own loader manager, used both to destroy and to recreate
     * the loader.
     */
    private static final int LOADER_ID = 500;

    /**
     * Set in onAttach and passed to the adapter on the first getAdapter call, so it must be set
     * before that call.
     */
    Uri contentUri;
    private HighlightsAdapter adapter;
    private String competitionId;
    private String clubId;

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new ClubDetailLoaderCallbacks(this);

    public ClubDetailFragment() {
    }

    public static ClubDetailFragment newInstance(String competitionId, String clubId, Uri contentUri) {
        Bundle args = new Bundle();
        args.putString(PARAM_COMPETITION_ID, competitionId);
        args.putString(PARAM_CLUB_ID, clubId);
        args.putParcelable(PARAM_CONTENT_URI, contentUri);
        ClubDetailFragment fragment = new ClubDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends a one-intent list to requestData, so competitionId and clubId must already have been
     * filled in by onAttach.
     */
    private void loadHighlights() {
        List<Intent> intents = Lists.newArrayList();
        intents.add(UefaService.createHighlightsClubIntent(getActivity(), competitionId, clubId));
        requestData(intents);
    }

    @Override
    public String getTitle() {
        return "landing_hightlights";
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.menu_hightlights);
    }

    /**
     * Built once and then reused, so the adapter keeps the contentUri it saw on the first call.
     */
    protected HighlightsAdapter getAdapter() {
        if (adapter == null) {
            adapter = new HighlightsAdapter(getActivity(), contentUri);
        }
        return adapter;
    }

    @Override
    protected boolean supportsOverScroll() {
        return true;
    }

    @Override
    protected void loadData() {
        loadHighlights();
    }

    @Override
    protected CellPager.CellProvider createProvider() {
        return getAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader alone would reuse a loader still registered under this id; destroying it
        // first makes the new loader report to this fragment's callbacks.
        getLoaderManager().destroyLoader(LOADER_ID);
        getLoaderManager().initLoader(LOADER_ID, null, loaderCallbacks);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        // onAttach runs before onViewCreated and onActivityCreated, so these fields are ready for
        // the loader and the first request.
        competitionId = args.getString(PARAM_COMPETITION_ID);
        clubId = args.getString(PARAM_CLUB_ID);
        contentUri = (Uri) args.getParcelable(PARAM_CONTENT_URI);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getCellPager().setFastScrollEnabled(true);
        // Runs on every view creation, so the highlights are requested again each time the page's
        // view is rebuilt.
        loadHighlights();
    }
}
