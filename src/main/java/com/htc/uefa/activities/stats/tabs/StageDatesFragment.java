/*
 * Shows a calendar of the four competition stages, each with the date span of its rounds.
 * onActivityCreated reads the competition and season ids and starts one loader per entry in
 * stages, using the list index as the loader id. Each finished loader turns its start and finish
 * times into a range for that stage on the adapter. The adapter's listener, StageSelectListener,
 * opens the matches of a selected round using stageCodes.
 */
package com.htc.uefa.activities.stats.tabs;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.htc.uefa.R;
import com.htc.uefa.activities.stats.BaseStatsFragment;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.entity.RoundCodes;
import com.htc.uefa.ui.adapters.StageCalendarAdapter;
import com.htc.uefa.ui.adapters.StageCalendarAdapter.Round;
import com.htc.uefa.ui.adapters.StageCalendarAdapter.Stage;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.MatchTextHelper;
import com.htc.uefa.view.cellpager.CellPager;

import java.util.List;
import java.util.Map;

public class StageDatesFragment extends BaseStatsFragment implements LoaderManager.LoaderCallbacks
{
    public static final String TAG = StageDatesFragment.class.getSimpleName();
    private StageCalendarAdapter adapter;

    /**
     * List order sets the loader ids: qualifying 0, groups 1, knockout 2, final 3. onCreateLoader
     * and onStageLoaded use the id to index back into this list.
     */
    private static List<Round> stages = Lists.newArrayList(
            new Round( Stage.QUALIFYING, R.string.tab_qualifying ),
            new Round( Stage.GROUPS, R.string.tab_group_stage ),
            new Round( Stage.KNOCKOUT, R.string.tab_knockout_stage ),
            new Round( Stage.FINAL, R.string.tab_final_stage ) );

    String competitionId;
    String seasonId;

    /**
     * Maps each stage to the round codes that make up its query filter; StageSelectListener also
     * passes these on when a round is opened.
     */
    Map<Stage, List<String>> stageCodes = new ImmutableMap.Builder<Stage, List<String>>()
            .put( Stage.QUALIFYING, RoundCodes.qualifyingRounds )
            .put( Stage.GROUPS, RoundCodes.groupRounds )
            .put( Stage.KNOCKOUT, RoundCodes.knockoutRounds )
            .put( Stage.FINAL, RoundCodes.finalRounds )
            .build();

    /**
     * Takes the earliest start_time and the latest finish_time over all rows. For example, rows
     * (100, 200) and (150, 300) give (100, 300). A null or empty cursor leaves the sentinels
     * unchanged, so the result is null.
     */
    private Pair<Long, Long> computeDateRange( final Cursor data )
    {
        long minTime = Long.MAX_VALUE;
        long maxTime = Long.MIN_VALUE;
        if ( data != null && data.moveToFirst() )
        {
            do
            {
                minTime = Math.min( minTime, CursorUtils.getLongValue( data, "start_time" ) );
                maxTime = Math.max( maxTime, CursorUtils.getLongValue( data, "finish_time" ) );
            }
            while ( data.moveToNext() );
        }
        return minTime != Long.MAX_VALUE && maxTime != Long.MIN_VALUE ? Pair.create( minTime, maxTime ) : null;
    }

    public static StageDatesFragment newInstance( final String competitionId, final String seasonId )
    {
        final Bundle args = new Bundle();
        args.putString( "extra_comp_id", competitionId );
        args.putString( "extra_season_id", seasonId );

        final StageDatesFragment fragment = new StageDatesFragment();
        fragment.setArguments( args );
        return fragment;
    }

    private void loadServiceData()
    {
        final List<Intent> requests = Lists.newArrayList();
        requests.add( UefaService.createCalendarIntent( getActivity(), competitionId, seasonId ) );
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
        return context.getString( R.string.title_dates );
    }

    public void onStageLoaded( final Loader<Cursor> loader, final Cursor data )
    {
        // The loader id is the stage's index in stages.
        Stage stage = stages.get( loader.getId() ).stage;
        getAdapter().setStageRange( stage, computeDateRange( data ) );
        getCellPager().refresh();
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

    protected StageCalendarAdapter getAdapter()
    {
        if ( adapter == null )
        {
            adapter = new StageCalendarAdapter( getActivity(), stages );
        }
        return adapter;
    }

    @Override
    public void onActivityCreated( final Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );
        // Read before the loaders start, because onCreateLoader binds both ids as selection
        // arguments.
        competitionId = getArguments().getString( "extra_comp_id" );
        seasonId = getArguments().getString( "extra_season_id" );
        getAdapter().setListener( new StageSelectListener( this ) );
        // setup loaders to get calendar info
        for ( int i = 0; i < stages.size(); i++ )
        {
            // Starts one loader per stage, so their ids run from 0 to stages.size() - 1.
            getLoaderManager().initLoader( i, null, this );
        }
        loadServiceData();
    }

    @Override
    public Loader<Cursor> onCreateLoader( final int id, final Bundle args )
    {
        Stage stage = stages.get( id ).stage;

        final StringBuilder selection = new StringBuilder();
        selection.append( "competition_id" ).append( " = ? AND " );
        selection.append( "season" ).append( " = ? AND " );
        // The stage's round codes are written into the selection text by
        // MatchTextHelper.formatCollection; only competitionId and seasonId are bound to the two
        // placeholders.
        selection.append( "strcode" + " IN " ).append( MatchTextHelper.formatCollection( stageCodes.get(stage), true ) );

        return new CursorLoader(
                getActivity(),
                UefaContract.Rounds.CONTENT_URI_BASE,
                new String[]{ "start_time", "finish_time" },
                /*selection*/ selection.toString(),
                /*selection args*/ new String[]{ competitionId, seasonId }, /*sort*/ null );
    }

    @Override
    public void onLoadFinished(final Loader loader, final Object dataO) {
        onStageLoaded(loader, (Cursor) dataO);
    }

    @Override
    public void onLoaderReset(final Loader loader)
    {
    }

    @Override
    public void onPrepareOptionsMenu( final Menu menu )
    {
        super.onPrepareOptionsMenu( menu );
        // The filter and refresh actions are hidden on this tab whenever they exist in the menu.
        final MenuItem filterItem = menu.findItem( R.id.action_menu_filter );

        if( filterItem != null )
            filterItem.setVisible(false);

        final MenuItem refreshItem = menu.findItem( R.id.action_menu_refresh );
        if ( refreshItem != null )
        {
            refreshItem.setVisible( false );
        }
    }
}
