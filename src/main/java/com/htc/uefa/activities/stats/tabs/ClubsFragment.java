/*
 * Shows the clubs of one competition in a paged cell grid and keeps the list current. newInstance
 * puts the competition id into the argument bundle, and onViewCreated reads it back and starts the
 * service requests. onActivityCreated then starts the clubs cursor loader, whose
 * ClubsLoaderCallbacks reads competitionId from this fragment. This works because the framework
 * calls onViewCreated before onActivityCreated. Filter text from onResult goes to the shared
 * adapter, which the loader callbacks also fill with the loaded cursor.
 */
package com.htc.uefa.activities.stats.tabs;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.common.collect.Lists;
import com.htc.uefa.R;
import com.htc.uefa.activities.stats.BaseStatsFragment;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.ui.adapters.ClubPagerAdapter;
import com.htc.uefa.util.AppPreferences;
import com.htc.uefa.view.cellpager.CellPager;

import java.util.List;

public class ClubsFragment extends BaseStatsFragment
{
    private ClubPagerAdapter adapter;
    /**
     * The callbacks keep a reference back to this fragment, so they can reach its pager, adapter
     * and competitionId.
     */
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new ClubsLoaderCallbacks(this);
    /**
     * Package-visible so that ClubsLoaderCallbacks can build its query URI from it; stays null
     * until onViewCreated runs.
     */
    String competitionId;

    public static ClubsFragment newInstance( final String competitionId )
    {
        final Bundle args = new Bundle();
        args.putString( "competition_id", competitionId );

        final ClubsFragment fragment = new ClubsFragment();
        fragment.setArguments( args );
        return fragment;
    }

    private void loadServiceData()
    {
        final List<Intent> requests = Lists.newArrayList();
        // The same two requests are sent on first view creation and on every loadData call.
        requests.add( UefaService.createClubsListIntent( getActivity(), competitionId, "2015") );
        requests.add( UefaService.createSeasonClubsIntent(getActivity(), competitionId) );
        requestData( requests );
    }

    @Override
    public String getTitle()
    {
        return "stats_clubs";
    }

    @Override
    public String getTitle( final Context context )
    {
        return context.getString( R.string.title_clubs );
    }

    @Override
    public void onResult( final String text )
    {
        // The filter code is stored on the adapter first, so any requery caused by the change
        // notice below sees the new filter.
        getClubsAdapter().setFilterCode( text );
        // The clubs loader's URI is built from this same content URI, so observers registered on
        // it are told to requery.
        getContext().getContentResolver().notifyChange( UefaContract.SeasonClubsEntity.CONTENT_URI, null );
    }

    @Override
    protected boolean supportsOverScroll()
    {
        return true;
    }

    @Override
    protected void loadData()
    {
        loadServiceData();
    }

    @Override
    protected CellPager.CellProvider createProvider()
    {
        return getClubsAdapter();
    }

    protected ClubPagerAdapter getClubsAdapter()
    {
        // The adapter is created lazily and then reused, so createProvider and the loader
        // callbacks share one instance.
        if ( adapter == null )
        {
            adapter = new ClubPagerAdapter( getActivity() );
        }
        return adapter;
    }

    @Override
    public void showEmptyText()
    {
        // In favourite mode nothing is set here; ClubsLoaderCallbacks gives that mode its own
        // empty view.
        if ( !AppPreferences.isFavoriteMode( getContext() ) )
        {
            getCellPager().setEmptyText(getString(R.string.alert_no_clubs_match_found));
        }
    }

    @Override
    public void onActivityCreated( final Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );
        // Loader id 101 must match the case that ClubsLoaderCallbacks handles, or onCreateLoader
        // returns null.
        getLoaderManager().initLoader( 101, null, loaderCallbacks );
    }

    @Override
    public void onPrepareOptionsMenu( final Menu menu )
    {
        super.onPrepareOptionsMenu( menu );
        final MenuItem filterItem = menu.findItem( R.id.action_menu_filter );

        if( filterItem != null )
            filterItem.setVisible(true);

        final MenuItem refreshItem = menu.findItem( R.id.action_menu_refresh );
        if ( refreshItem != null )
        {
            refreshItem.setVisible( true );
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getCellPager().setFastScrollEnabled( true );
        // Read here, before onActivityCreated starts the loader that puts this id into its query.
        competitionId = getArguments().getString( "competition_id" );

        loadServiceData();
    }



}
