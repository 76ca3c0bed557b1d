/*
 * Builds and consumes the cursor loader behind ClubsFragment. onCreateLoader answers only id 101
 * with a query on the season-clubs URI for the owner's competition. onLoadFinished picks the
 * pager's empty state and then hands the cursor to the owner's adapter. Because the raw
 * LoaderCallbacks type is implemented, results arrive as Object and are cast to Cursor.
 */
package com.htc.uefa.activities.stats.tabs;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.htc.uefa.R;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.util.AppPreferences;

class ClubsLoaderCallbacks implements LoaderManager.LoaderCallbacks
{
    final ClubsFragment owner;

    ClubsLoaderCallbacks( final ClubsFragment owner )
    {
        this.owner = owner;
    }

    @Override
    public void onLoadFinished( final Loader loader, final Object data )
    {
        onClubsLoaded( loader, (Cursor) data );
    }

    @Override
    public Loader<Cursor> onCreateLoader( final int id, final Bundle args )
    {
        switch ( id )
        {
            case 101:
                // Any other id returns null, so the fragment must start its loader with 101.
                return onCreateClubsLoader();

            default:
                return null;
        }
    }

    @Override
    public void onLoaderReset( final Loader loader )
    {
    }

    public void onClubsLoaded( final Loader<Cursor> loader, final Cursor data )
    {
        switch ( loader.getId() )
        {
            case 101:
                // Favourite mode with no saved search query shows the owner's custom empty view.
                // Otherwise the service-failure text is set once no request is running. While a
                // request is still running, the owner's regular empty text is shown instead.
                if ( AppPreferences.isFavoriteMode( owner.getContext() ) && TextUtils.isEmpty( PreferenceManager.getDefaultSharedPreferences( owner.getContext() ).getString( "search_query", null ) ) )
                {
                    owner.getCellPager().setEmptyView( owner.createEmptyView() );
                }
                else if ( !owner.isRequesting() )
                {
                    owner.getCellPager().setEmptyText(owner.getString(R.string.alert_service_failure));
                }
                else
                {
                    owner.showEmptyText();
                }
                // The cursor is set after the empty state, so the refresh below draws both
                // together.
                owner.getClubsAdapter().setCursor( data );
                owner.getCellPager().refresh();
                break;
        }
    }

    Loader<Cursor> onCreateClubsLoader()
    {
        final Uri.Builder builder = UefaContract.SeasonClubsEntity.CONTENT_URI.buildUpon();
        // The competition is sent as a URI query parameter rather than as a selection argument.
        builder.appendQueryParameter( "competition", owner.competitionId );
        final Uri uri = builder.build();
        // Sorted by state ascending, then by current_round descending, then by webname ascending.
        return new CursorLoader( owner.getContext(), uri, null, null, null, "state ASC, current_round DESC, webname ASC " );
    }
}
