/*
 * Creates the cursor loader for PlayerInfoFragment and passes its rows to the fragment's adapter
 * and cell pager. It reads the fragment's playerId, competitionId, adapter and cellPager fields
 * directly, so the fragment must set the ids before initLoader and build its adapter before
 * results arrive.
 */
package com.htc.uefa.activities.player;

import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import com.htc.uefa.api.provider.UefaContract;

class PlayerInfoLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    final PlayerInfoFragment fragment;

    PlayerInfoLoaderCallbacks(PlayerInfoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A null or empty cursor keeps the current adapter contents, and the loading text shows only
     * while no request is running.
     */
    public void onCursorLoaded(Loader<Cursor> loader, Cursor result) {
        if (result != null && result.moveToFirst()) {
            fragment.adapter.setCursor(result);
            fragment.cellPager.refresh();
        } else {
            if (!fragment.isRequesting()) fragment.showLoadingText();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Ignores the id; the player id is appended to the base URI, so 1234 gives a URI ending in
        // "/1234", filtered by competition.
        return new CursorLoader(fragment.getHostContext(),
                ContentUris.withAppendedId(UefaContract.PlayerEntity.CONTENT_URI_BASE, fragment.playerId), null, "competition_id = ?", new String[]{String.valueOf(fragment.competitionId)}, null);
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
