/*
 * Creates and handles the two cursor loaders of ClubDetailsActivity and writes their results back
 * into its package-private fields. Loader 1 queries the favorites entry for the club, sets the
 * activity's favorite flag, refreshes the menu and notifies other club-related URIs. Loader 2
 * queries the club row for the current competition and, on the first non-empty result, builds the
 * five club pages. The activity must set clubId and competitionId before calling initLoader, since
 * onCreateLoader reads them.
 */
package com.htc.uefa.activities.clubdetail;

import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.util.CursorUtils;

class ClubDetailsLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    final ClubDetailsActivity activity;

    ClubDetailsLoaderCallbacks(ClubDetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * Dispatches on the loader id, so the ids here must match those given to initLoader in the
     * activity.
     */
    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case 1:
                // The club counts as a favorite when the favorites query returns at least one row;
                // a null or empty cursor means it does not.
                activity.favorite = (cursor != null && cursor.moveToFirst());
                // The menu item's title follows the stored state.
                activity.invalidateOptionsMenu();

                // Let screens that show favorite state reload
                activity.getContentResolver().notifyChange(UefaContract.ClubStatsEntity.CONTENT_URI_BASE, null);
                activity.getContentResolver().notifyChange(UefaContract.PlayerEntity.CONTENT_CLUB_URI, null);
                activity.getContentResolver().notifyChange(UefaContract.MatchesEntity.CONTENT_CLUB_URI, null);
                activity.getContentResolver().notifyChange(UefaContract.SeasonClubsEntity.CONTENT_URI, null);
                activity.getContentResolver().notifyChange(UefaContract.MatchMbmInfoEntity.CONTENT_URI, null);
                activity.getContentResolver().notifyChange(UefaContract.MatchesEntity.CONTENT_SEARCH_URI, null);
                activity.getContentResolver().notifyChange(UefaContract.MbmEventEntity.CONTENT_URI_BY_MATCH, null);
                activity.getContentResolver().notifyChange(UefaContract.KOMatches.CONTENT_URI, null);
                activity.getContentResolver().notifyChange(UefaContract.MatchStatsEntity.CONTENT_URI, null);
                break;
            case 2:
                // A null or empty cursor, meaning no club row for this competition, leaves the
                // pager without pages.
                if (cursor != null && cursor.moveToFirst()) {
                    String competitionId = CursorUtils.getStringValue(cursor, "competition_id");
                    int clubId = CursorUtils.getIntValue(cursor, "_id");
                    // Pages are only added the first time the club row arrives
                    if (!activity.viewPager.hasAdapter()) {
                        activity.viewPager.initAdapter(activity.getApplicationContext(), activity.getFragmentManager());
                        // Each page gets a content URI with the club id appended as its last
                        // segment; for a club id of 52, the stats URI ends in "/52", and
                        // ClubFragment later reads "52" back from it.
                        activity.viewPager.addPage(ClubFragment.newInstance(ContentUris.withAppendedId(UefaContract.ClubStatsEntity.CONTENT_URI_BASE, clubId), competitionId));
                        activity.viewPager.addPage(ClubPlayersFragment.newInstance(competitionId, ContentUris.withAppendedId(UefaContract.PlayerEntity.CONTENT_CLUB_URI, clubId)));
                        activity.viewPager.addPage(ClubGalleryFragment.newInstance(competitionId, clubId));
                        // This page takes the club id as a string, so the int read from the cursor
                        // is turned back into text here.
                        activity.viewPager.addPage(ClubDetailFragment.newInstance(competitionId, Integer.toString(clubId), ContentUris.withAppendedId(UefaContract.Highlights.CONTENT_CLUB_URI, clubId)));
                        activity.viewPager.addPage(ClubMatchesFragment.newInstance(ContentUris.withAppendedId(UefaContract.MatchesEntity.CONTENT_CLUB_URI, clubId)));
                        // Keeps up to five pages on each side alive, so with five pages every
                        // created page stays in memory while the user swipes.
                        activity.viewPager.setOffscreenPageLimit(5);
                    }
                }
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader loader;
        switch (id) {
            case 1:
                // Appends the club id text from the intent data to the favorites URI, so the query
                // matches only that club's entry.
                loader = new CursorLoader(activity.getApplicationContext(), Uri.withAppendedPath(UefaContract.Favorites.CONTENT_URI, activity.clubId), null, null, null, null);
                break;
            case 2:
                // String.valueOf turns a null competitionId into the text "null" instead of
                // throwing, so such a query still runs.
                loader = new CursorLoader(activity.getApplicationContext(), Uri.withAppendedPath(UefaContract.Clubs.CONTENT_URI_BASE, activity.clubId), null, "competition_id = ?", new String[]{String.valueOf(activity.competitionId)}, null);
                break;
            default:
                // Any other id gets no loader.
                loader = null;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object itemCursor) {
        // The interface is used as a raw type, so the result arrives as an Object and is cast to a
        // Cursor here.
        onCursorLoaded(loader, (Cursor) itemCursor);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}
