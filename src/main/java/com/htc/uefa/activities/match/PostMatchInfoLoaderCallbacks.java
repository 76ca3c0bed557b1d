/*
 * Builds the match screen's pages once the match row is known, then runs a follow-up player query.
 * Loader 1 loads competition, round, matchday, session, status and kick-off time for
 * activity.matchId, and the first such result fills activity.pager with pages that share these
 * values. Loader 100 queries the players of the match and is destroyed as soon as it delivers.
 */
package com.htc.uefa.activities.match;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.util.CursorUtils;

/**
 * Loads the match row (id 1) to build the pages, then runs loader 100 once for each match
 * delivery.
 */
class PostMatchInfoLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    /**
     * Activity whose pager, matchId, page and loaderCallbacks are read and set here.
     */
    final MatchActivity activity;

    PostMatchInfoLoaderCallbacks(MatchActivity activity) {
        this.activity = activity;
    }

    public void handleLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case 100:
                {
                    // The cursor is not read; destroying the loader makes the next initLoader(100)
                    // create a fresh loader and run the query again rather than reuse this one.
                    activity.getLoaderManager().destroyLoader(100);
                    break;
                }
            case 1:
                {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            String competitionId = CursorUtils.getStringValue(cursor, "competition_id");
                            String round = CursorUtils.getStringValue(cursor, "round");
                            String matchDay = CursorUtils.getStringValue(cursor, "matchday");
                            String session = CursorUtils.getStringValue(cursor, "session");
                            int status = CursorUtils.getIntValue(cursor, "status");
                            // the pages are only built once
                            if (!activity.pager.hasAdapter()) {
                                activity.pager.initAdapter(activity.getApplicationContext(), activity.getFragmentManager());
                                // before kick-off the pre-match pages come first
                                if (status == 1 && System.currentTimeMillis() < CursorUtils.getLongValue(cursor, "utc_time")) {
                                    activity.pager.addPage(MatchStatsFragment.newInstance(competitionId, activity.matchId, round));
                                    activity.pager.addPage(MatchInfoFragment.newInstance(activity.matchId, competitionId, matchDay, session));
                                }
                                // These four pages are added on every first build, after any
                                // pre-match pages; status 1 before kick-off gives six pages,
                                // otherwise four.
                                activity.pager.addPage(MatchBreakdownFragment.newInstance(activity.matchId));
                                // MatchPageFragment receives status == 3 as a flag and the id
                                // parsed to int; a non-numeric matchId throws
                                // NumberFormatException.
                                activity.pager.addPage(MatchPageFragment.newInstance(Integer.parseInt(activity.matchId), competitionId, matchDay, session, status == 3, activity));
                                activity.pager.addPage(LineupFragment.newInstance(activity.matchId));
                                activity.pager.addPage(MatchGalleryFragment.newInstance(competitionId, activity.matchId, round));
                                // The page named by the intent's "page" extra is stored on the
                                // activity and selected.
                                activity.page = activity.getIntent().getStringExtra("page");
                                activity.pager.setCurrentPage(activity.page, false);
                            }
                            // Runs after every non-empty match result, not only the one that built
                            // the pages.
                            activity.getLoaderManager().initLoader(100, null, activity.loaderCallbacks);
                        }
                    }
                    break;
                }
            default:
                {
                }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        switch (id) {
            case 100:
                {
                    String[] selectionArgs = new String[1];
                    selectionArgs[0] = "" + activity.matchId;
                    // Selects every player row of the match, with no club or field_type filter.
                    loader = new CursorLoader(activity.getApplicationContext(), UefaContract.PlayerMbmEntity.CONTENT_URI_BASE, null, "match = ?", selectionArgs, null);
                    break;
                }
            case 1:
                {
                    // The match is addressed by appending matchId as a path segment, and only the
                    // columns read in handleLoadFinished are projected.
                    loader = new CursorLoader(activity.getApplicationContext(), Uri.withAppendedPath(UefaContract.Matches.CONTENT_URI_BASE, activity.matchId), new String[]{"competition_id", "round", "matchday", "session", "status", "utc_time"}, null, null, null);
                    break;
                }
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        this.handleLoadFinished(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        return;
    }
}
