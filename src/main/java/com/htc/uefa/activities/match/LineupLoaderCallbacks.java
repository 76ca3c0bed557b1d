/*
 * Drives the loaders behind LineupFragment and stores each result in a field of the owning
 * fragment. The chain is ordered: loader 500 loads the match row, its result starts loader 700 for
 * player events, and that result starts the squad, coach and referee loaders, whose queries read
 * team_home and team_away from owner.matchInfo. Loader 401 runs alongside for the venue line. Each
 * starters, substitutes or coach result triggers a rebuild of the matching lineup list, while the
 * referee and venue results update single text views.
 */
package com.htc.uefa.activities.match;

import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.util.CursorUtils;

class LineupLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    /**
     * Fragment whose fields receive the cursors and whose LoaderManager runs every loader here.
     */
    final LineupFragment owner;

    LineupLoaderCallbacks(LineupFragment owner) {
        this.owner = owner;
    }

    public void handleLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Apart from 700, every case ignores a null cursor and keeps a non-empty one already moved
        // to its first row, so the owner's display methods can read that row directly.
        switch (loader.getId()) {
            case 201:
                {
                    if (cursor != null) {
                        // Empty results clear the field, since the loader closes the earlier
                        // cursor, and the list is not rebuilt.
                        if (!cursor.moveToFirst()) {
                            owner.awayStarters = null;
                            return;
                        }

                        owner.awayStarters = cursor;
                        owner.populateAwayLineup();
                        return;
                    }
                    return;
                }
            case 700:
                {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // The map is cleared only when events arrived and is then rebuilt from
                            // every row; a null or empty result leaves the previous entries in
                            // place.
                            owner.eventsByPlayer.clear();
                            do {
                                int type = CursorUtils.getIntValue(cursor, "type");
                                // One entry per event row, keyed by pl_id; duplicates are kept, so
                                // two goals by one player give two entries.
                                owner.eventsByPlayer.put(CursorUtils.getIntValue(cursor, "pl_id"), type);
                                if (type == 23) {
                                    // For type 23 the pl_idTo player gets the same entry, so both
                                    // players of a substitution are marked.
                                    owner.eventsByPlayer.put(CursorUtils.getIntValue(cursor, "pl_idTo"), type);
                                }
                            }
                            while (cursor.moveToNext());
                        }
                    }

                    // events are known, now load squads, coaches and referee
                    owner.getLoaderManager().initLoader(200, null, owner.loaderCallbacks);
                    // initLoader reuses a loader that already exists for an id, so a second
                    // delivery of 700 does not re-query these; the existing loaders hand back
                    // their last data instead.
                    owner.getLoaderManager().initLoader(202, null, owner.loaderCallbacks);
                    owner.getLoaderManager().initLoader(300, null, owner.loaderCallbacks);
                    owner.getLoaderManager().initLoader(201, null, owner.loaderCallbacks);
                    owner.getLoaderManager().initLoader(203, null, owner.loaderCallbacks);
                    owner.getLoaderManager().initLoader(301, null, owner.loaderCallbacks);
                    owner.getLoaderManager().initLoader(600, null, owner.loaderCallbacks);
                    return;
                }
            case 300:
                {
                    if (cursor != null) {
                        if (!cursor.moveToFirst()) {
                            owner.homeCoach = null;
                            return;
                        }

                        owner.homeCoach = cursor;
                        // A coach arriving after starters and subs rebuilds the home list, so the
                        // real coach replaces the placeholder row.
                        owner.populateHomeLineup();
                        return;
                    }
                    return;
                }
            case 200:
                {
                    if (cursor != null) {
                        if (!cursor.moveToFirst()) {
                            owner.homeStarters = null;
                            return;
                        }

                        owner.homeStarters = cursor;
                        owner.populateHomeLineup();
                        return;
                    }
                    return;
                }
            case 202:
                {
                    if (cursor == null) return;
                    if (!cursor.moveToFirst()) {
                        owner.homeSubs = null;
                        return;
                    }
                    owner.homeSubs = cursor;
                    owner.populateHomeLineup();
                    return;
                }
            case 203:
                {
                    if (cursor != null) {
                        if (!cursor.moveToFirst()) {
                            owner.awaySubs = null;
                            return;
                        }

                        owner.awaySubs = cursor;
                        owner.populateAwayLineup();
                        return;
                    }
                    return;
                }
            case 600:
                {
                    if (cursor != null) {
                        // With no referee rows, refereeInfo stays unset and showReferee is not
                        // called.
                        if (!cursor.moveToFirst()) {
                            return;
                        }

                        owner.refereeInfo = cursor;
                        owner.showReferee();
                        return;
                    }
                    return;
                }
            case 401:
                {
                    if (cursor != null) {
                        if (!cursor.moveToFirst()) {
                            return;
                        }

                        // Kept on its first row for showMatchInfo, which reads stadium, city and
                        // utc_time from it.
                        owner.matchDetails = cursor;
                        owner.showMatchInfo();
                        return;
                    }
                    return;
                }
            case 500:
                {
                    if (cursor != null) {
                        if (!cursor.moveToFirst()) {
                            return;
                        }

                        owner.matchInfo = cursor;
                        // Loader 700 starts only after the match row is stored, because the
                        // loaders it starts in turn read owner.matchInfo when they are created.
                        owner.getLoaderManager().initLoader(700, null, owner.loaderCallbacks);
                        return;
                    }
                    return;
                }
            case 301:
                {
                    if (cursor != null) {
                        if (!cursor.moveToFirst()) {
                            owner.awayCoach = null;
                            return;
                        }

                        owner.awayCoach = cursor;
                        owner.populateAwayLineup();
                        return;
                    }
                    return;
                }
            default:
                {
                }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any id not listed below returns null.
        Loader<Cursor> loader = null;
        switch (id) {
            case 201:
                {
                    // Player queries select by match id, club and field_type; starters use "2" and
                    // substitutes "1", as cases 200/202 and 201/203 do for home and away.
                    String[] selectionArgs = new String[3];
                    selectionArgs[0] = owner.matchId + "";
                    // owner.matchInfo must already sit on the match row here; loader 500 sets it
                    // before this loader can be created.
                    selectionArgs[1] = CursorUtils.getStringValue(owner.matchInfo, "team_away");
                    selectionArgs[2] = "2";
                    loader = new CursorLoader(owner.getActivity(), UefaContract.PlayerMbmEntity.CONTENT_URI_BASE, null, "match = ? AND club = ? AND field_type = ? ", selectionArgs, null);
                    break;
                }
            case 700:
                {
                    // The filter_type parameter is appended once per wanted event type, giving
                    // exactly the five types that bindView checks: 15, 16, 20, 22 and 23.
                    Uri eventsUri = ContentUris.withAppendedId(UefaContract.MbmEventEntity.CONTENT_URI_BY_MATCH, owner.matchId).buildUpon().appendQueryParameter("filter_type", String.valueOf(15)).appendQueryParameter("filter_type", String.valueOf(16)).appendQueryParameter("filter_type", String.valueOf(20)).appendQueryParameter("filter_type", String.valueOf(22)).appendQueryParameter("filter_type", String.valueOf(23)).build();
                    // Only the three columns read in handleLoadFinished are projected.
                    loader = new CursorLoader(owner.getActivity(), eventsUri, new String[]{"pl_id", "pl_idTo", "type"}, null, null, null);
                    break;
                }
            case 300:
                {
                    String[] selectionArgs = new String[2];
                    selectionArgs[0] = owner.matchId + "";
                    selectionArgs[1] = CursorUtils.getStringValue(owner.matchInfo, "team_home");
                    // Coaches are selected by match and club only, with no field_type.
                    loader = new CursorLoader(owner.getActivity(), UefaContract.CoachMbmEntity.CONTENT_URI_BASE, null, "match = ? AND club = ? ", selectionArgs, null);
                    break;
                }
            case 200:
                {
                    String[] selectionArgs = new String[3];
                    selectionArgs[0] = owner.matchId + "";
                    selectionArgs[1] = CursorUtils.getStringValue(owner.matchInfo, "team_home");
                    selectionArgs[2] = "2";
                    loader = new CursorLoader(owner.getActivity(), UefaContract.PlayerMbmEntity.CONTENT_URI_BASE, null, "match = ? AND club = ? AND field_type = ? ", selectionArgs, null);
                    break;
                }
            case 202:
                {
                    String[] selectionArgs = new String[3];
                    selectionArgs[0] = owner.matchId + "";
                    selectionArgs[1] = CursorUtils.getStringValue(owner.matchInfo, "team_home");
                    selectionArgs[2] = "1";
                    loader = new CursorLoader(owner.getActivity(), UefaContract.PlayerMbmEntity.CONTENT_URI_BASE, null, "match = ? AND club = ? AND field_type = ? ", selectionArgs, null);
                    break;
                }
            case 600:
                {
                    // The referee query addresses the match by appending matchId as a path
                    // segment, with no selection.
                    loader = new CursorLoader(owner.getActivity(), Uri.withAppendedPath(UefaContract.RefereeMbmEntity.CONTENT_URI_BY_MATCH, owner.matchId + ""), null, null, null, null);
                    break;
                }
            case 203:
                {
                    String[] selectionArgs = new String[3];
                    selectionArgs[0] = owner.matchId + "";
                    selectionArgs[1] = CursorUtils.getStringValue(owner.matchInfo, "team_away");
                    selectionArgs[2] = "1";
                    loader = new CursorLoader(owner.getActivity(), UefaContract.PlayerMbmEntity.CONTENT_URI_BASE, null, "match = ? AND club = ? AND field_type = ? ", selectionArgs, null);
                    break;
                }
            case 301:
                {
                    String[] selectionArgs = new String[2];
                    selectionArgs[0] = owner.matchId + "";
                    selectionArgs[1] = CursorUtils.getStringValue(owner.matchInfo, "team_away");
                    loader = new CursorLoader(owner.getActivity(), UefaContract.CoachMbmEntity.CONTENT_URI_BASE, null, "match = ? AND club = ? ", selectionArgs, null);
                    break;
                }
            case 500:
                {
                    String[] selectionArgs = new String[1];
                    selectionArgs[0] = String.valueOf(owner.matchId);
                    // Selects the single match row by _id; its team_home and team_away values feed
                    // the squad and coach queries.
                    loader = new CursorLoader(owner.getActivity(), UefaContract.MatchesEntity.CONTENT_URI, null, "_id = ?", selectionArgs, null);
                    break;
                }
            case 401:
                {
                    loader = new CursorLoader(owner.getActivity(), Uri.withAppendedPath(UefaContract.MatchMbmInfoEntity.CONTENT_URI, owner.matchId + ""), null, null, null, null);
                    break;
                }
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // LoaderCallbacks is implemented as a raw type, so the data arrives as Object and is cast
        // to Cursor before dispatch.
        this.handleLoadFinished(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        return;
    }
}
