/*
 * Creates and handles loader 100 for ClubFragment, querying the club stats URI for the fragment's
 * competition. Results go to the fragment's adapter and cell pager through onCursorLoaded. The
 * fragment must set contentUri and competitionId before initLoader, since onCreateLoader reads
 * both.
 */
package com.htc.uefa.activities.clubdetail;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

class ClubLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    final ClubFragment fragment;

    ClubLoaderCallbacks(ClubFragment fragment) {
        this.fragment = fragment;
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor result) {
        // Only loader 100 is handled; results from any other id are ignored.
        switch (loader.getId()) {
            case 100:
                // A null or empty cursor keeps the current adapter contents, and the loading text
                // shows only while no request is running.
                if (result != null && result.moveToFirst()) {
                    fragment.getAdapter().setCursor(result);
                    fragment.getCellPager().refresh();
                } else {
                    if (!fragment.isRequesting()) fragment.showLoadingText();
                }
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        switch (id) {
            case 100:
                // Uses the activity as the context; a null competitionId becomes the text "null"
                // through String.valueOf, so the filter then matches only rows stored with that
                // text.
                loader = new CursorLoader(fragment.getActivity(), fragment.contentUri, null, "competition_id = ?", new String[]{String.valueOf(fragment.competitionId)}, null);
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object result) {
        // The raw result is cast to a Cursor before it is handled.
        onCursorLoaded(loader, (Cursor) result);

    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}
