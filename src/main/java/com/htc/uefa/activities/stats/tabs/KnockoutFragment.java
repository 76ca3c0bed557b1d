/*
 * Lists the knockout rounds of the competition saved in AppPreferences, along with their matches.
 * onViewCreated builds the adapter, sets the static competitionId, starts loader 100 for the
 * rounds and sends the service requests. Once the rounds load with at least one row, loader 200 is
 * started for the matches. Its result is added to the adapter that the rounds cursor set up.
 * onRefresh sends the same service requests again.
 */
package com.htc.uefa.activities.stats.tabs;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.common.collect.Lists;
import com.htc.uefa.R;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.base.ListPageFragment;
import com.htc.uefa.ui.adapters.BaseListAdapter;
import com.htc.uefa.ui.adapters.KnockoutStageAdapter;
import com.htc.uefa.util.AppPreferences;

import java.util.List;

public class KnockoutFragment extends ListPageFragment implements LoaderManager.LoaderCallbacks {

    private KnockoutStageAdapter adapter;
    /**
     * Static, so every instance shares it; it is overwritten in each onViewCreated and read by
     * both loader queries.
     */
    private static String competitionId;

    public static final String TAG = KnockoutFragment.class.getSimpleName();

    /**
     * The competitionId parameter is not put into the bundle; the competition is taken from
     * AppPreferences in onViewCreated.
     */
    public static KnockoutFragment newInstance( final String competitionId )
    {
        final Bundle args = new Bundle();

        final KnockoutFragment fragment = new KnockoutFragment();
        fragment.setArguments( args );
        return fragment;
    }

    private void loadServiceData()
    {
        final List<Intent> requests = Lists.newArrayList();
        String currentCompetitionID = AppPreferences.getCompetition(getContext());
        requests.add( UefaService.createAllMatchesIntent(getContext(), currentCompetitionID, "2015") );
        requests.add( UefaService.createClubsListIntent(getContext(), currentCompetitionID, "2015") );
        requests.add( UefaService.createSeasonClubsIntent(getContext(), currentCompetitionID) );
        requestData( requests );
    }

    @Override
    public String getTitle()
    {
        return TAG;
    }

    @Override
    public String getTitle( final Context context )
    {
        return context.getString( R.string.title_knockout );
    }

    /**
     * Null or empty cursors are ignored in both cases, so the adapter keeps whatever it showed
     * before.
     */
    public void onKnockoutLoaded(final Loader<Cursor> loader, final Cursor data) {
        switch ( loader.getId() )
        {
            case 100:
                if ( data != null && data.moveToFirst() )
                {
                    // initLoader reuses an existing loader with the same id, so a reload of the
                    // rounds does not start a second match loader.
                    getLoaderManager().initLoader( 200, null, this );
                    // The rounds cursor is given to the adapter together with the list view,
                    // before any match cursor arrives.
                    adapter.setup( listView, data );
                    adapter.notifyDataSetChanged();
                }
                break;

            case 200:
                if ( data != null && data.moveToFirst() )
                {
                    adapter.setMatchCursor( data );
                    adapter.notifyDataSetChanged();
                }
        }
    }

    @Override
    protected BaseListAdapter createAdapter()
    {
        // Returns the field that onViewCreated assigns; before that it is null.
        return adapter;
    }

    @Override
    protected boolean hasOverScroll()
    {
        return true;
    }

    @Override
    protected void onRefresh()
    {
        loadServiceData();
    }


    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        switch ( id )
        {
            case 100:
                return new CursorLoader(
                        getContext(), UefaContract.KORounds.CONTENT_URI, null,
                        "competition_id = ? AND season = ? ",
                        new String[] { competitionId, "2015" },
                        null );


            case 200:
                return new CursorLoader(
                        getContext(), UefaContract.KOMatches.CONTENT_URI, null,
                        "competition_id = ? AND season = ? ",
                        new String[] { competitionId, "2015" },
                        null );
        }
        // Any id other than 100 or 200 returns null.
        return null;
    }

    @Override
    public void onLoadFinished( final Loader loader, final Object dataO )
    {
        onKnockoutLoaded( loader,   (Cursor) dataO );
    }

    @Override
    public void onLoaderReset(Loader loader) {
        Log.i(TAG,"onLoaderReset ");
    }


    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // create the adapter based on current competition
        adapter = new KnockoutStageAdapter(AppPreferences.getCompetition(getContext()));

        // The adapter is assigned before super.onViewCreated, so a createAdapter call from the
        // base class during view setup gets a non-null adapter.
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated");
        competitionId = AppPreferences.getCompetition(getContext());

        // Must follow the assignment above, because onCreateLoader puts competitionId into its
        // selection.
        getLoaderManager().initLoader(100, null, this);

        loadServiceData();
    }


}
