/*
 * Shows the photo gallery of one match in a cell pager and asks the data service to fetch it.
 * onAttach reads the competition, match and round ids from the arguments and derives galleryUri.
 * Both the lazily created GalleryAdapter and the loader in GalleryLoaderCallbacks use that URI, so
 * attachment must come first. onActivityCreated restarts loader 300, whose results reach the
 * adapter through GalleryLoaderCallbacks. loadData and onViewCreated each send a gallery request
 * intent through requestData.
 */
package com.htc.uefa.activities.match;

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
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.ui.adapters.GalleryAdapter;
import com.htc.uefa.view.cellpager.CellPager;

import java.util.List;

public class MatchGalleryFragment extends BaseStatsFragment {
    /**
     * Created at construction with this fragment as owner; it reads galleryUri and the adapter
     * only when a loader runs.
     */
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new GalleryLoaderCallbacks(this);

    private String matchId;
    private String competitionId;
    private String roundId;

    /**
     * Package-visible so GalleryLoaderCallbacks can query it; it is set in onAttach.
     */
    Uri galleryUri;

    private GalleryAdapter galleryAdapter;

    public static MatchGalleryFragment newInstance(String competitionId, String matchId, String roundId) {
        Bundle args = new Bundle();
        args.putString("param_competition_id", competitionId);
        args.putString("param_match_id", matchId);
        args.putString("param_round_id", roundId);

        MatchGalleryFragment fragment = new MatchGalleryFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Builds a single gallery request for this match. matchId is parsed with Integer.parseInt, so
     * a non-numeric id throws NumberFormatException.
     */
    private void loadGalleryIntents() {
        List<Intent> intents = Lists.newArrayList();

        intents.add(UefaService.createGalleryMatchIntent(getActivity(), competitionId, roundId,  Integer.parseInt(matchId)));

        requestData(intents);
    }

    @Override
    public String getTitle() {
        return "landing_galery";
    }

    @Override
    protected boolean supportsOverScroll() {
        return true;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.gallery);
    }

    @Override
    protected void loadData() {
        loadGalleryIntents();
    }

    @Override
    protected CellPager.CellProvider createProvider() {
        return getGalleryAdapter();
    }

    /**
     * Created on the first call with galleryUri as set by onAttach; later calls return the same
     * instance.
     */
    protected GalleryAdapter getGalleryAdapter() {
        if(null == galleryAdapter) {
            galleryAdapter = new GalleryAdapter(getActivity(), galleryUri);
        }
        return galleryAdapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Destroying first forces onCreateLoader to run again with the current galleryUri, rather
        // than reusing a loader and cursor kept from earlier.
        getLoaderManager().destroyLoader(300);
        getLoaderManager().initLoader(300, null, loaderCallbacks);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle args = getArguments();

        matchId = args.getString("param_match_id");
        competitionId = args.getString("param_competition_id");
        roundId = args.getString("param_round_id");

        galleryUri = Uri.withAppendedPath(UefaContract.PhotoGalleryEntity.CONTENT_MATCH_URI, matchId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getCellPager().setFastScrollEnabled(true);

        // A request is sent every time the view is created, in addition to any made through
        // loadData.
        loadGalleryIntents();
    }
}
