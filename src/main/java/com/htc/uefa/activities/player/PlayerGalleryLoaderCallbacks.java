/*
 * Creates the cursor loader for the player gallery fragment and feeds its results to that
 * fragment's adapter and cell pager. The query reads the fragment's contentUri, which onAttach
 * must set before loader 300 is created. onLoadFinished casts the raw result and passes it to
 * onCursorLoaded.
 */
package com.htc.uefa.activities.player;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

class PlayerGalleryLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    final ClubCompetitionMapper fragment;

    PlayerGalleryLoaderCallbacks(ClubCompetitionMapper fragment) {
        this.fragment = fragment;
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor result) {
        // A null or empty cursor leaves the adapter untouched, and the loading text shows only
        // while no request is running.
        if (result != null && result.moveToFirst()) {
            fragment.getAdapter().setCursor(result);
            fragment.getCellPager().refresh();
        } else {
            if (!fragment.isRequesting()) fragment.showLoadingText();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        switch (id) {
            case 300:
                // Only id 300 gets a loader; photos come newest first by utc_time.
                loader = new CursorLoader(fragment.getHostContext(), fragment.contentUri, null, null, null, "utc_time DESC");
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object result) {
        // Raw interface types mean the result is cast to a Cursor here.
        onCursorLoaded(loader, (Cursor) result);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}
