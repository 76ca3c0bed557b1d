/*
 * Runnable that adds or removes one club from the favorites table, then notifies the season clubs
 * URI so the club list reloads with the new flag.
 */
package com.htc.uefa.activities.preferences.fragments;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;

import com.htc.uefa.api.provider.UefaContract;

class FavoriteUpdateTask implements Runnable {
    final ClubClickListener clickListener;
    final boolean favorite;
    final long clubId;
    final ContentResolver resolver;

    FavoriteUpdateTask(ClubClickListener _clickListener, boolean _favorite, long _clubId, ContentResolver _resolver) {
        clickListener = _clickListener;
        favorite = _favorite;
        clubId = _clubId;
        resolver = _resolver;
    }

    @Override
    public void run() {
        // Adding inserts a row whose "favorite" column holds the club id. Removing deletes the row
        // at the favorites URI with that id appended.
        if (favorite) {
            ContentValues values = new ContentValues();
            values.put("favorite", clubId);
            resolver.insert(UefaContract.Favorites.CONTENT_URI, values);
        } else {
            resolver.delete(ContentUris.withAppendedId(UefaContract.Favorites.CONTENT_URI, clubId), null, null);
        }
        // The notify runs after either branch. Without it the list would keep showing the old
        // flag.
        resolver.notifyChange(UefaContract.SeasonClubs.CONTENT_URI_BASE, null);
    }
}
