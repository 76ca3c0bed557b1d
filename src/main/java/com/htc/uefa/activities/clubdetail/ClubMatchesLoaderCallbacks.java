/*
 * Loader callbacks for ClubMatchesFragment. Loader id 700 queries the fragment's contentUri sorted
 * by MatchesEntity.getSort(), and each finished load passes its cursor to deliverCursor. Delivery
 * does not check the loader id.
 */
package com.htc.uefa.activities.clubdetail;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import com.htc.uefa.api.provider.UefaContract;

/**
 * Callback functions for loaders.
 */

class ClubMatchesLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    final ClubMatchesFragment owner;

    ClubMatchesLoaderCallbacks(ClubMatchesFragment owner) {
        this.owner = owner;
    }

    /**
     * A non-empty cursor is bound to the adapter and the pager is refreshed. For a null or empty
     * cursor, the loading text appears only if the fragment has no request in flight.
     */
    public void deliverCursor(Loader<Cursor> loader, Cursor data) {
        if (data != null && data.moveToFirst()) {
            owner.getAdapter().setCursor(data);
            owner.getCellPager().refresh();
        } else if (!owner.isRequesting()) {
            owner.showLoadingText();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        switch (id) {
            case 700:
                loader = new CursorLoader(owner.getContext(), owner.contentUri, null, null, null,
                    UefaContract.MatchesEntity.getSort());
                break;
            default:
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
