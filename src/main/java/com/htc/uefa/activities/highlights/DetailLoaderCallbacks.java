/*
 * Loads the single highlight row for a detail fragment and hands it to that fragment for display.
 * The fragment must set its newsId before it starts the loader, because onCreateLoader appends
 * that id to the highlights content URI. A null or empty result leaves the views untouched.
 */
package com.htc.uefa.activities.highlights;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.htc.uefa.api.provider.UefaContract;

class DetailLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    final HighlightsDetailFragment fragment;


    DetailLoaderCallbacks(HighlightsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Null projection, selection and sort order return every column of the one row at
        // CONTENT_URI/newsId.
        return new CursorLoader(
                fragment.getActivity(),
                Uri.withAppendedPath(
                        UefaContract.Highlights.CONTENT_URI, fragment.newsId),
                null,
                null,
                null,
                null
        );
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onLoadFinished(Loader loader, Object d) {
        onCursorLoaded(loader, (Cursor) d);
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            return;
        }

        fragment.bindCursor(cursor);
    }

}
