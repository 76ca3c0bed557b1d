/*
 * Shows a player's photo gallery as a pager page, whatever its class name suggests. newInstance
 * stores a competition id and a long player id; onAttach reads them back and builds the gallery
 * content URI from the player id. onActivityCreated recreates loader 300, handled by
 * PlayerGalleryLoaderCallbacks, which reads that URI and fills the adapter. onViewCreated and
 * loadData request fresh gallery data through the service.
 */
package com.htc.uefa.activities.player;

import android.app.Activity;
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

public class ClubCompetitionMapper extends BaseStatsFragment {

    /**
     * The key text is "param_competition_id"; newInstance and onAttach both go through this
     * constant.
     */
    private static final String PARAM_COMPETITION_IP = "param_competition_id";
    private static final String PARAM_PLAYER_ID = "param_player_id";
    /**
     * Must match the case in PlayerGalleryLoaderCallbacks, which returns no loader for any other
     * id.
     */
    private static final int LOADER_ID = 300;
    private GalleryAdapter adapter;
    private long playerId;

    private String competitionId;

    /**
     * Package-private because PlayerGalleryLoaderCallbacks passes it to its CursorLoader; it is
     * set in onAttach.
     */
    Uri contentUri;

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new PlayerGalleryLoaderCallbacks(this);

    public ClubCompetitionMapper() {
    }

    public static ClubCompetitionMapper newInstance(String competitionId, long playerId) {
        Bundle args = new Bundle();
        args.putString(PARAM_COMPETITION_IP, competitionId);
        args.putLong(PARAM_PLAYER_ID, playerId);
        ClubCompetitionMapper fragment = new ClubCompetitionMapper();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadGallery() {
        List<Intent> intents = Lists.newArrayList();
        // The int cast keeps the low 32 bits, so ids up to 2147483647 pass unchanged and larger
        // ids do not.
        intents.add(UefaService.createGalleryPlayerIntent(getActivity(), competitionId, ((int) playerId)));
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

    @Override
    protected boolean supportsOverScroll() {
        return true;
    }

    @Override
    protected void loadData() {
        loadGallery();
    }

    @Override
    protected CellPager.CellProvider createProvider() {
        return getAdapter();
    }

    /**
     * Created once; later calls return the same adapter with the contentUri from the first call.
     */
    protected GalleryAdapter getAdapter() {
        if (adapter == null) {
            adapter = new GalleryAdapter(getActivity(), contentUri);
        }
        return adapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Destroying first means the new loader reports to this fragment's callbacks instead of
        // reusing one left under id 300.
        getLoaderManager().destroyLoader(LOADER_ID);
        getLoaderManager().initLoader(LOADER_ID, null, loaderCallbacks);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        playerId = args.getLong(PARAM_PLAYER_ID);
        competitionId = args.getString(PARAM_COMPETITION_IP);
        // Bundle.getLong returns 0 when the key is missing, which would give a URI ending in "/0".
        contentUri = ContentUris.withAppendedId(UefaContract.PhotoGalleryEntity.CONTENT_PLAYER_URI, playerId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getCellPager().setFastScrollEnabled(true);
        // Requests again each time the view is created.
        loadGallery();
    }
}
