package com.htc.uefa.activities;

import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.util.CursorUtils;

/**
 * Loader callbacks for the lineup screen. The match row (loader 500) must load first, because the
 * lineup and coach queries read their club ids from fragment.matchCursor.
 */
class MatchLineupLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Receives every loaded cursor and the matching refresh call.
	 */
	final DialogFactory fragment;

	MatchLineupLoaderCallbacks(DialogFactory matchLineupfragment) {
		this.fragment = matchLineupfragment;
	}

	@Override
	public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
		Loader<Cursor> loader = null;
		switch (id) {
		// home starters
		case 200:
			// The club argument comes from fragment.matchCursor, which only loader 500 sets, so
			// this query is created only after that row has loaded.
			loader = new CursorLoader(
					fragment.getActivity(),
					UefaContract.PlayerMbmEntity.CONTENT_URI_BASE,
					null,
					"match = ? AND club = ? AND field_type = ? ",
					new String[] {
							fragment.matchId + "",
							CursorUtils.getStringValue(fragment.matchCursor,
									"team_home"),
							"2" }, null);
			break;
		// home substitutes
		case 202:
			loader = new CursorLoader(
					fragment.getActivity(),
					UefaContract.PlayerMbmEntity.CONTENT_URI_BASE,
					null,
					"match = ? AND club = ? AND field_type = ? ",
					new String[] {
							fragment.matchId + "",
							CursorUtils.getStringValue(fragment.matchCursor,
									"team_home"),
							"1" }, null);
			break;
		// away starters
		case 201:
			loader = new CursorLoader(
					fragment.getActivity(),
					UefaContract.PlayerMbmEntity.CONTENT_URI_BASE,
					null,
					"match = ? AND club = ? AND field_type = ? ",
					new String[] {
							fragment.matchId + "",
							CursorUtils.getStringValue(fragment.matchCursor,
									"team_away"),
							"2" }, null);
			break;
		// away substitutes
		case 203:
			loader = new CursorLoader(
					fragment.getActivity(),
					UefaContract.PlayerMbmEntity.CONTENT_URI_BASE,
					null,
					"match = ? AND club = ? AND field_type = ? ",
					new String[] {
							fragment.matchId + "",
							CursorUtils.getStringValue(fragment.matchCursor,
									"team_away"),
							"1" }, null);
			break;
		// home coaches
		case 300:
			loader = new CursorLoader(fragment.getActivity(),
					UefaContract.CoachMbmEntity.CONTENT_URI_BASE, null,
					"match = ? AND club = ? ",
					new String[] { fragment.matchId + "",
							CursorUtils.getStringValue(fragment.matchCursor,
									"team_home") },
					null);
			break;
		// away coaches
		case 301:
			loader = new CursorLoader(fragment.getActivity(),
					UefaContract.CoachMbmEntity.CONTENT_URI_BASE, null,
					"match = ? AND club = ? ",
					new String[] { fragment.matchId + "",
							CursorUtils.getStringValue(fragment.matchCursor,
									"team_away") },
					null);
			break;
		// match row
		case 500:
			loader = new CursorLoader(
					fragment.getActivity(),
					UefaContract.MatchesEntity.CONTENT_URI,
					null,
					"_id = ?",
					new String[] { String.valueOf(fragment.matchId) },
					null);
			break;
		// match info
		case 401:
			loader = new CursorLoader(
					fragment.getActivity(),
					Uri.withAppendedPath(
							UefaContract.MatchMbmInfoEntity.CONTENT_URI,
							fragment.matchId + ""), null, null, null, null);
			break;
		// referees
		case 600:
			loader = new CursorLoader(
					fragment.getActivity(),
					Uri.withAppendedPath(
							UefaContract.RefereeMbmEntity.CONTENT_URI_BY_MATCH,
							fragment.matchId + ""), null, null, null, null);
			break;
		// lineup events
		case 700:
			Uri mbmEventUri = ContentUris.withAppendedId(
					UefaContract.MbmEventEntity.CONTENT_URI_BY_MATCH,
					fragment.matchId);

			// Repeats one parameter name, giving a URI such as
			// ".../15?filter_type=15&filter_type=16&filter_type=20&..." with five values.
			mbmEventUri = mbmEventUri
					.buildUpon()
					.appendQueryParameter("filter_type",
							String.valueOf(15))
					.appendQueryParameter("filter_type",
							String.valueOf(16))
					.appendQueryParameter(
							"filter_type",
							String.valueOf(20))
					.appendQueryParameter("filter_type",
							String.valueOf(22))
					.appendQueryParameter("filter_type",
							String.valueOf(23)).build();
			// The projection holds only the three columns read in handleLoadFinished.
			loader = new CursorLoader(fragment.getActivity(), mbmEventUri,
					new String[] { "pl_id",
							"pl_idTo",
							"type" }, null,
					null, null);
			break;
		default:
			break;
		}
		// Null for any id not listed above.
		return loader;
	}

	@Override
	public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
		handleLoadFinished(loader, cursor);
	}

	/**
	 * The cursors stored on the fragment are not cleared here.
	 */
	@Override
	public void onLoaderReset(final Loader<Cursor> loader) {
	}

	/**
	 * A null or empty result is ignored, so the fragment keeps its previous cursor and views.
	 * Stored cursors stay positioned on their first row.
	 */
	public void handleLoadFinished(final Loader<Cursor> loader,
			final Cursor cursor) {
		switch (loader.getId()) {
		case 700:
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// Cleared only when the new result has rows. An empty result leaves the
					// earlier events in place.
					fragment.lineupEvents.clear();
					do {
						int eventType = CursorUtils.getIntValue(cursor,
								"type");
						fragment.lineupEvents.put(CursorUtils.getIntValue(cursor,
								"pl_id"),
								eventType);
						// events of type 23 also involve a second player
						if (eventType == 23) {
							fragment.lineupEvents
									.put(CursorUtils
											.getIntValue(
													cursor,
													"pl_idTo"),
											eventType);
						}
					} while (cursor.moveToNext());
				}
			}
			break;
		case 200:
			if (cursor != null) {

				if (cursor.moveToFirst()) {
					// The home lineup refresh runs on each of loaders 200, 202 and 300, in
					// whatever order they finish.
					fragment.homeStarters = cursor;
					fragment.refreshHomeLineup();
				}

			}
			break;
		case 201:
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					fragment.awayStarters = cursor;
					fragment.refreshAwayLineup();
				}

			}
			break;
		case 202:
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					fragment.homeSubs = cursor;
					fragment.refreshHomeLineup();
				}

			}
			break;
		case 203:
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					fragment.awaySubs = cursor;
					fragment.refreshAwayLineup();
				}

			}
			break;
		case 300:
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					fragment.homeCoaches = cursor;
					fragment.refreshHomeLineup();
				}

			}
			break;
		case 301:
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					fragment.awayCoaches = cursor;
					fragment.refreshAwayLineup();
				}

			}
			break;
		case 600:
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					fragment.refereeCursor = cursor;
					fragment.refreshReferee();
				}
			}
			break;
		case 401:
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					fragment.matchInfoCursor = cursor;
					fragment.refreshMatchInfo();
				}
			}
			break;
		case 500:
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// Assigned before the initLoader calls, because each onCreateLoader they
					// trigger reads this cursor. initLoader reuses a loader that already has its
					// id, so a reloaded match row does not re-query with new club ids.
					fragment.matchCursor = cursor;
					// the lineup queries need the club ids of the match row
					fragment.getLoaderManager().initLoader(
							200, null,
							fragment.loaderCallbacks);
					fragment.getLoaderManager().initLoader(
							202, null,
							fragment.loaderCallbacks);
					fragment.getLoaderManager().initLoader(
							300, null,
							fragment.loaderCallbacks);
					fragment.getLoaderManager().initLoader(
							201, null,
							fragment.loaderCallbacks);
					fragment.getLoaderManager().initLoader(
							203, null,
							fragment.loaderCallbacks);
					fragment.getLoaderManager().initLoader(
							301, null,
							fragment.loaderCallbacks);
					fragment.getLoaderManager().initLoader(
							600, null,
							fragment.loaderCallbacks);
					fragment.getLoaderManager().initLoader(
							700, null,
							fragment.loaderCallbacks);
				}
			}
			break;
		default:
			break;
		}
	}
}
