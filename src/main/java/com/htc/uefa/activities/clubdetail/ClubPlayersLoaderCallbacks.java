/*
 * Loader callbacks shared by ClubPlayersFragment's two loaders, both sorted by role and then by
 * number. Id 200 queries players by club by appending the fragment's clubId to
 * Players.CONTENT_URI_BY_CLUB. Id 300 queries the fragment's contentUri, restricted to its
 * competitionId.
 */
package com.htc.uefa.activities.clubdetail;

import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import com.htc.uefa.api.provider.UefaContract;

/**
 * Callback functions for loaders.
 */

class ClubPlayersLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    final ClubPlayersFragment owner;

    ClubPlayersLoaderCallbacks(ClubPlayersFragment owner) {
        this.owner = owner;
    }

    public void deliverCursor(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            // On the first non-empty delivery, sets the flag before calling addPlayerIntents with
            // force, so later reloads of the same list skip the forced request.
            case 200:
                if (cursor != null && cursor.moveToFirst()) {
                    if (!owner.wasLoaded) {
                        owner.wasLoaded = true;
                        owner.addPlayerIntents(cursor, true);
                    }
                }
                break;
            // Stores the cursor on the fragment, where loadData reads it, then binds it to the
            // adapter even when it is null or empty. The loading text is shown whenever no request
            // is running, whatever the row count.
            case 300:
                owner.cursor = cursor;
                if (!owner.isRequesting()) {
                    owner.showLoadingText();
                }
                owner.getAdapter().setCursor(cursor);
                owner.getCellPager().refresh();
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        switch (id) {
            case 200:
                loader = new CursorLoader(owner.getActivity(), ContentUris.withAppendedId(
                    UefaContract.Players.CONTENT_URI_BY_CLUB, Long.valueOf(owner.clubId)), null,
                    null, null,
                    "role ASC, number ASC");
                break;
            case 300:
                loader = new CursorLoader(owner.getActivity(), owner.contentUri, null,
                    "competition_id = " + owner.competitionId, null,
                    "role ASC, number ASC");
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        deliverCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }
}
