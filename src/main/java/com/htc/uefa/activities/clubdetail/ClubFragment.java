/*
 * Shows the club's team statistics as the first page of the club details pager. Its arguments hold
 * a content URI that ends in the club id and a competition id. onActivityCreated reads them,
 * derives the club id, starts loader 100 and requests fresh stats through the service. Favorite
 * clicks in the adapter are passed back through ClubFragmentCallback to the hosting activity.
 */
package com.htc.uefa.activities.clubdetail;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.google.common.collect.Lists;
import com.htc.uefa.R;
import com.htc.uefa.activities.stats.BaseStatsFragment;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.ui.adapters.TeamDetailPagerAdapter;
import com.htc.uefa.view.cellpager.CellPager;

import java.util.List;

public class ClubFragment extends BaseStatsFragment {

    private static final String PARAM_CONTENT_URI = "param_content_uri";
    private static final String PARAM_COMPETITION_ID = "param_competition_id";

    /**
     * Built lazily by getAdapter, which is also the cell provider handed to the pager.
     */
    private TeamDetailPagerAdapter adapter;
    private String clubId;
    /**
     * Package-private because ClubLoaderCallbacks reads competitionId and contentUri when it
     * builds its loader.
     */
    String competitionId;
    Uri contentUri;
    private TeamDetailPagerAdapter.OnFavoriteListener adapterListener = new ClubFragmentCallback(this);
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new ClubLoaderCallbacks(this);

    public ClubFragment() {
    }

    public static ClubFragment newInstance(Uri uri, String competitionId) {
        Bundle args = new Bundle();
        args.putParcelable(PARAM_CONTENT_URI, uri);
        args.putString(PARAM_COMPETITION_ID, competitionId);
        ClubFragment fragment = new ClubFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Depends on competitionId and clubId, which are set in onActivityCreated before the first
     * call.
     */
    private void loadClubData() {
        List<Intent> intents = Lists.newArrayList();
        intents.add(UefaService.createClubTeamStatsIntent(getActivity(), competitionId, clubId));
        requestData(intents);
    }

    @Override
    public String getTitle() {
        return "club";
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.menu_club);
    }

    protected TeamDetailPagerAdapter getAdapter() {
        if (adapter == null) {
            adapter = new TeamDetailPagerAdapter(getHostContext());
            // The listener is attached only once, when the adapter is first created.
            adapter.setListener(adapterListener);
        }
        return adapter;
    }

    @Override
    protected boolean supportsOverScroll() {
        return true;
    }

    @Override
    protected void loadData() {
        loadClubData();
    }

    @Override
    protected CellPager.CellProvider createProvider() {
        return getAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        contentUri = args.getParcelable(PARAM_CONTENT_URI);
        // The club id is the last segment of the URI; for a URI ending in "/52" it becomes the
        // string "52".
        clubId = contentUri.getLastPathSegment();
        competitionId = args.getString(PARAM_COMPETITION_ID);
        // The fields above must be set first, because this loader's query reads contentUri and
        // competitionId; id 100 must match the case in ClubLoaderCallbacks.
        getLoaderManager().initLoader(100, null, loaderCallbacks);
        loadClubData();
    }

}
