/*
 * Toggles the current club's favorite entry in the content provider and then renews push
 * registration. It runs on a background thread started by toggleFavorite, and it reads the
 * activity's favorite flag once at the start to choose whether to delete or insert.
 */
package com.htc.uefa.activities.clubdetail;

import android.content.ContentValues;
import android.net.Uri;

import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.gcm.GcmManager;

class FavoriteToggleTask implements Runnable {

    final ClubDetailsActivity activity;

    FavoriteToggleTask(ClubDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ContentValues values;
        // The flag is the last value delivered by the favorite loader, so two quick taps can both
        // see the same value.
        if (activity.favorite) {
            Uri uri = Uri.withAppendedPath(UefaContract.Favorites.CONTENT_URI, activity.clubId);
            activity.getContentResolver().delete(uri, null, null);
        } else {
            values = new ContentValues();
            values.put("favorite", activity.clubId);
            activity.getContentResolver().insert(UefaContract.Favorites.CONTENT_URI, values);
        }

        // Runs after both the delete and the insert branch.
        GcmManager.getInstance(activity.getApplicationContext()).renewRegistration();
    }
}
