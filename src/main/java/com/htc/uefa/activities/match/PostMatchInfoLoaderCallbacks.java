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
 * Loads the match row (id 1) to build the four pages, then runs loader 100 once for each match
 * delivery.
 */
class PostMatchInfoLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final PostMatchInfoActivity activity;

    PostMatchInfoLoaderCallbacks(PostMatchInfoActivity activity) {
        this.activity = activity;
    }

    public void handleLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case 100:
                {
                    // Destroying the loader on delivery means the next initLoader(100) after a
                    // match reload creates and runs a fresh query instead of reusing this one.
                    activity.getLoaderManager().destroyLoader(100);
                    break;
                }
            case 1:
                {
                    // A null or empty match cursor leaves the pager unbuilt and does not start
                    // loader 100.
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            String competitionId = CursorUtils.getStringValue(cursor, "competition_id");
                            String round = CursorUtils.getStringValue(cursor, "round");
                            String matchDay = CursorUtils.getStringValue(cursor, "matchday");
                            String session = CursorUtils.getStringValue(cursor, "session");
                            // the pages are only built once
                            if (!activity.pager.isInitialized()) {
                                activity.pager.initialize(activity.getApplicationContext(), activity.getFragmentManager());
                                activity.pager.addFragment(MatchBreakdownFragment.newInstance(activity.matchId));
                                // Integer.parseInt throws NumberFormatException when matchId is
                                // not a plain integer; LineupFragment.newInstance parses it the
                                // same way.
                                activity.pager.addFragment(MatchPageFragment.newInstance(Integer.parseInt(activity.matchId), competitionId, matchDay, session, false, activity));
                                activity.pager.addFragment(LineupFragment.newInstance(activity.matchId));
                                activity.pager.addFragment(MatchGalleryFragment.newInstance(competitionId, activity.matchId, round));
                                activity.page = activity.getIntent().getStringExtra("page");
                                activity.pager.setCurrentPage(activity.page, false);
                            }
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
        // Ids other than 100 and 1 get a null loader.
        Loader<Cursor> loader = null;
        switch (id) {
            case 100:
                {
                    String[] selectionArgs = new String[1];
                    selectionArgs[0] = "" + activity.matchId;
                    loader = new CursorLoader(activity.getApplicationContext(), UefaContract.PlayerMbmEntity.CONTENT_URI_BASE, null, "match = ?", selectionArgs, null);
                    break;
                }
            case 1:
                {
                    // The match is addressed by appending matchId as a path segment, and only the
                    // four columns read in handleLoadFinished are projected.
                    loader = new CursorLoader(activity.getApplicationContext(), Uri.withAppendedPath(UefaContract.Matches.CONTENT_URI_BASE, activity.matchId), new String[]{"competition_id", "round", "matchday", "session"}, null, null, null);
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
