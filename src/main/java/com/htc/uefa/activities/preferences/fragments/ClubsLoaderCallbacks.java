/*
 * Builds and feeds the club list's cursor loader, handing each finished cursor to the fragment's
 * adapter.
 */
package com.htc.uefa.activities.preferences.fragments;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import com.htc.uefa.api.provider.UefaContract;

class ClubsLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final ClubsFragment owner;
    ClubsLoaderCallbacks(ClubsFragment _owner) {
        owner = _owner;
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        // swapCursor puts the new cursor in place of the adapter's current one.
        owner.clubAdapter.swapCursor(data);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Id 0 queries the season clubs URI for id, web name, logo and favorite flag, sorted by
        // web name ascending. Any other id gets null.
        switch (id) {
            case 0:
                return new CursorLoader(owner.getHostContext(),
                        UefaContract.SeasonClubs.CONTENT_URI_BASE,
                        new String[]{"_id", "webname", "logo", "favorite"},
                        null, null, "webname ASC");
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor)data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }


}
