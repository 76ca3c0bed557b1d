/*
 * Supplies and consumes the cursor loader behind a match photo gallery. Loader id 300 queries the
 * owner's galleryUri newest first by utc_time. A result with at least one row goes to the owner's
 * gallery adapter and its cell pager is refreshed; a null or empty result shows loading text
 * unless the owner is still requesting.
 */
package com.htc.uefa.activities.match;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

class GalleryLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    final MatchGalleryFragment owner;

    GalleryLoaderCallbacks(MatchGalleryFragment owner) {
        this.owner = owner;
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        // Any id other than 300 leaves the loader null.
        switch (id) {
            case 300:
                cursorLoader = new CursorLoader(owner.getContext(), owner.galleryUri, null, null, null, "utc_time DESC");
                break;
        }

        return cursorLoader;
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor newCursor) {
        onGalleryLoaded(loader, newCursor);
    }

    public void onLoaderReset(Loader<Cursor> loader) {
    }

    public void onGalleryLoaded(Loader<Cursor> loader, Cursor cursor) {
        if (null != cursor && cursor.moveToFirst()) {
            owner.getGalleryAdapter().setCursor(cursor);
            owner.getCellPager().refresh();
        } else {
            if (!owner.isRequesting()) {
                owner.showLoadingText();
            }
        }
    }
}
