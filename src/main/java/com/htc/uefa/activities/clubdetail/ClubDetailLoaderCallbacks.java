/*
 * Feeds a cursor of rows from the fragment's content URI, newest first by utc_time, into the
 * fragment's adapter and cell pager. The LoaderManager calls onCreateLoader for id 500 and later
 * onLoadFinished, which hands the cursor to deliverCursor. Any other id yields a null loader and
 * is ignored on delivery.
 */
package com.htc.uefa.activities.clubdetail;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

/**
 * Callback functions for loaders.
 */

class ClubDetailLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    final ClubDetailFragment fragment;

    ClubDetailLoaderCallbacks(ClubDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A cursor with at least one row replaces the adapter's data and refreshes the pager. For a
     * null or empty cursor, the loading text appears only when the fragment has no request
     * running.
     */
    public void deliverCursor(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case 500:
                if (cursor != null && cursor.moveToFirst()) {
                    fragment.getAdapter().setCursor(cursor);
                    fragment.getCellPager().refresh();
                    break;
                } else if (!fragment.isRequesting()) {
                    fragment.showLoadingText();
                }
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        switch (id) {
            case 500:
                loader = new CursorLoader(fragment.getContext(), fragment.contentUri, null, null,
                    null, "utc_time DESC");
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
