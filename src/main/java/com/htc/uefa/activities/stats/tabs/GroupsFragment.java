/*
 * Shows group-stage standings in a paged cell grid for one competition. newInstance stores the
 * competition id in the arguments, and onViewCreated reads it back before starting loader 0. This
 * fragment is its own loader callback, and it queries groups filtered by that id. Service
 * refreshes are keyed to the competition saved in AppPreferences instead. GroupsPageListener shows
 * the placeholder view only while the pager sits idle on the last page.
 */
package com.htc.uefa.activities.stats.tabs;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.common.collect.Lists;
import com.htc.uefa.R;
import com.htc.uefa.activities.stats.BaseStatsFragment;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.ui.adapters.StandingsAdapter;
import com.htc.uefa.util.AppPreferences;
import com.htc.uefa.view.cellpager.CellPager;

import java.util.List;

public class GroupsFragment extends BaseStatsFragment implements LoaderManager.LoaderCallbacks {
    /**
     * Returned by getTitle() as this tab's key; the visible title comes from getTitle(Context).
     */
    public static final String TAG = GroupsFragment.class.getSimpleName();
    private StandingsAdapter adapter;
    /**
     * Package-visible so that GroupsPageListener can toggle its visibility.
     */
    View placeholderView;
    /**
     * Filled in onViewCreated and used as the only selection argument in onCreateLoader.
     */
    private String competitionId;

    /**
     * The competition id travels in the argument bundle under "competition_id"; onViewCreated reads
     * it back from there.
     */
    public static GroupsFragment newInstance( final String competitionId )
    {
        final Bundle args = new Bundle();
        args.putString( "competition_id", competitionId );

        final GroupsFragment fragment = new GroupsFragment();
        fragment.setArguments( args );
        return fragment;
    }

    private void loadServiceData()
    {
        final List<Intent> requests = Lists.newArrayList();
        // The service requests use the competition stored in preferences, not the competitionId
        // field.
        String currentCompetitionID = AppPreferences.getCompetition(getContext());

        requests.add( UefaService.createClubsListIntent(getContext(), currentCompetitionID, "2015") );
        requests.add( UefaService.createSeasonClubsIntent(getContext(), currentCompetitionID) );
        requests.add( UefaService.createGroupsIntent(getContext(), currentCompetitionID) );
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
        return context.getString( R.string.title_groups );
    }

    public void onGroupsLoaded( final Loader<Cursor> loader, final Cursor data )
    {
        // Same three-way empty-state choice as the clubs tab: favourite mode with an empty search
        // query, then no request running (service failure), otherwise the regular empty text.
        if ( AppPreferences.isFavoriteMode( getContext() ) && TextUtils.isEmpty( PreferenceManager.getDefaultSharedPreferences( getContext() ).getString( "search_query", null ) ) )
        {
            getCellPager().setEmptyView( createEmptyView() );
        }
        else if ( !isRequesting() )
        {
            getCellPager().setEmptyText(getString(R.string.alert_service_failure));
        }
        else
        {
            showEmptyText();
        }
        // The adapter is the cell provider, so the refresh below redraws with the new cursor.
        getAdapter().setCursor( data );
        getCellPager().refresh();
    }

    @Override
    public void onResult( final String text )
    {
        // The filter is set before the change notice, so the requery triggered on the groups URI
        // applies it.
        getAdapter().setFilter( text );
        getContext().getContentResolver().notifyChange( UefaContract.Groups.CONTENT_URI, null );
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
        return getAdapter();
    }

    /**
     * Created lazily and reused; createProvider, onGroupsLoaded and GroupsPageListener all see
     * this one instance.
     */
    protected StandingsAdapter getAdapter()
    {
        if ( adapter == null )
        {
            adapter = new StandingsAdapter( getActivity() );
        }
        return adapter;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // The loader id is ignored, because this fragment starts only one loader.
        final Uri uri = UefaContract.Groups.CONTENT_URI;
        return new CursorLoader(
                getActivity(),
                uri,
                null,
                /*selection*/ "competition_id = ?",
                /*selection args*/ new String[]{ competitionId },
                /*sort*/ "name, rank ASC" );
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw callback type delivers Object, so the result is cast to Cursor here.
        onGroupsLoaded( loader, (Cursor) data );
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onPrepareOptionsMenu( final Menu menu )
    {
        super.onPrepareOptionsMenu( menu );
        // Both the filter and refresh actions are made visible on this tab whenever they exist in
        // the menu.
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
        placeholderView = view.findViewById( R.id.group_placeholderView );
        getCellPager().setFastScrollEnabled( true );
        // The listener reads placeholderView, so the field is assigned just above.
        getCellPager().setOnPageChangeListener( new GroupsPageListener( this ) );
        // Must be set before initLoader, because onCreateLoader reads this field as its selection
        // argument.
        competitionId = getArguments().getString( "competition_id" );

        getLoaderManager().initLoader( 0, null, this );

        loadServiceData();
    }
}
