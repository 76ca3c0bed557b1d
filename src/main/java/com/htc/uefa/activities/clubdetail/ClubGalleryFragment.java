/*
 * Shows a club's photo gallery as one page of the club details pager. newInstance stores a
 * competition id and an int club id; onAttach reads them back and builds the gallery content URI
 * from the club id. onActivityCreated recreates loader 300, whose callbacks read that URI and fill
 * the adapter. onViewCreated and loadData request fresh gallery data from the service.
 */
package com.htc.uefa.activities.clubdetail;

import android.app.LoaderManager;
import android.content.ContentUris;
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

public class ClubGalleryFragment extends BaseStatsFragment {
    /**
     * The key text is "param_competition_id" despite the constant's name; newInstance and onAttach
     * both use this constant.
     */
    private static final String PARAM_COMPETITION_IP = "param_competition_id";
    private static final String PARAM_CLUB_ID = "param_club_id";
    /**
     * Must match the case in ClubGalleryLoaderCallbacks, which returns no loader for any other id.
     */
    private static final int LOADER_ID = 300;
    private GalleryAdapter adapter;
    private int clubId;
    private String competitionId;

    /**
     * Package-private because ClubGalleryLoaderCallbacks passes it to its CursorLoader; it is set
     * in onAttach, before the loader is created.
     */
    Uri contentUri;

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new ClubGalleryLoaderCallbacks(this);

    public ClubGalleryFragment() {
    }

    public static ClubGalleryFragment newInstance(String competitionId, int clubId) {
        Bundle args = new Bundle();
        args.putString(PARAM_COMPETITION_IP, competitionId);
        args.putInt(PARAM_CLUB_ID, clubId);
        ClubGalleryFragment fragment = new ClubGalleryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Depends on competitionId and clubId from onAttach.
     */
    private void loadClubGallery() {
        List<Intent> intents = Lists.newArrayList();
        intents.add(UefaService.createGalleryClubIntent(getActivity(), competitionId, clubId));
        requestData(intents);
    }

    @Override
    public String getTitle() {
        return "landing_galery";
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.menu_gallery);
    }

    /**
     * Created once and then reused; it keeps the contentUri from the first call.
     */
    protected GalleryAdapter getAdapter() {
        if (adapter == null) {
            adapter = new GalleryAdapter(getActivity(), contentUri);
        }
        return adapter;
    }

    @Override
    protected boolean supportsOverScroll() {
        return true;
    }

    @Override
    protected void loadData() {
        loadClubGallery();
    }

    @Override
    protected CellPager.CellProvider createProvider() {
        return getAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Destroying first means initLoader creates a new loader bound to these callbacks instead
        // of reusing one left under id 300.
        getLoaderManager().destroyLoader(LOADER_ID);
        getLoaderManager().initLoader(LOADER_ID, null, loaderCallbacks);
    }

    @Override
    public void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        // Bundle.getInt returns 0 when the key is missing, which would give a gallery URI ending
        // in "/0".
        clubId = args.getInt(PARAM_CLUB_ID);
        competitionId = args.getString(PARAM_COMPETITION_IP);
        contentUri = ContentUris.withAppendedId(UefaContract.PhotoGalleryEntity.CONTENT_CLUB_URI, clubId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getCellPager().setFastScrollEnabled(true);
        // Asks for fresh data each time the view is created, while the loader keeps showing what
        // is already stored.
        loadClubGallery();
    }
}
