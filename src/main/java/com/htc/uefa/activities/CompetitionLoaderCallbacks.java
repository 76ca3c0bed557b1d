/*
 * Finds the competition of a player's club for PlayerDetailsActivity and passes it to the
 * activity's competition listener. Loader 101 queries the clubs table for the row whose _id is the
 * club id from the activity's intent. When that load finishes, the first row's competition_id goes
 * through ClubCompetitionMapper.map with the activity's competitionMapping, and the result goes to
 * competitionListener.onCompetitionLoaded.
 */
package com.htc.uefa.activities;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import com.htc.uefa.activities.competition.ClubCompetitionMapper;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.util.CursorUtils;

class CompetitionLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    final PlayerDetailsActivity activity;

    CompetitionLoaderCallbacks(PlayerDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        Loader<Cursor> loader = null;
        switch (id) {
        // competition of the player's club
        case 101:
            // A missing extra gives club id 0, so the selection becomes "_id = 0".
            int clubId = activity.getIntent().getIntExtra(
                    "extra_club_id", 0);
            loader = new CursorLoader(
                    activity.getApplicationContext(),
                    UefaContract.Clubs.CONTENT_URI_BASE,
                    new String[] { "competition_id" },
                    "_id = " + clubId, null,
                    null);
            break;
        default:
            break;
        }
        // Any id other than 101 gets a null loader.
        return loader;

    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
        handleLoadFinished(loader, cursor);
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
    }

    public void handleLoadFinished(final Loader<Cursor> loader,
            Cursor cursor) {
        switch (loader.getId()) {
        case 101:
            // An empty or null result leaves the listener uncalled, so the activity gets no
            // competition at all.
            if (cursor != null && cursor.moveToFirst()) {
                String competitionId = CursorUtils.getStringValue(cursor,
                        "competition_id");
                activity.competitionListener.onCompetitionLoaded(ClubCompetitionMapper.map(competitionId,
                        activity.competitionMapping));
            }

            break;
        default:
            break;
        }
    }

}
