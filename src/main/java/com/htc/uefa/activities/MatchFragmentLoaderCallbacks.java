/*
 * Creates and handles the cursor loaders for MatchDetailsFragment, keyed by loader id.
 * onCreateLoader builds a CursorLoader for each known id, covering squads, coaches, referees,
 * events, the match row and the match info. Unknown ids get a null loader. handleLoadFinished acts
 * only on ids 401 and 500: each stores the first row's cursor in the fragment, and 401 also calls
 * bindViews. The squad and coach cases read team_home or team_away from the fragment's
 * matchCursor, so they can only work after loader 500 has set it. MatchDetailsFragment's
 * onCreateView starts only 401 and 500.
 */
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

class MatchFragmentLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

	final MatchDetailsFragment fragment;

	MatchFragmentLoaderCallbacks(MatchDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
		Loader<Cursor> loader = null;
		switch (id) {
		// home starters
		case 200:
			// Selection arguments bind in order: the match id as a string, the home club id read
			// from matchCursor, and field_type "2". Loader 202 differs only in using "1".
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
			// Same shape as loader 200, but the club id comes from team_away.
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
			// Coach rows are filtered by match and club only, with no field_type.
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
			// Reads the single matches row whose _id equals matchId. Its handler keeps the cursor
			// as matchCursor.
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
			// The match id goes into the URI as a path segment rather than a selection, so all
			// filtering happens in the provider for that URI.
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
			// The match id is appended to the event URI, and then five repeated filter_type
			// parameters are added. For example, match 42 gives
			// .../42?filter_type=15&filter_type=16&filter_type=20&filter_type=22&filter_type=23.
			Uri mbmEventUri = ContentUris.withAppendedId(
					UefaContract.MbmEventEntity.CONTENT_URI_BY_MATCH,
					fragment.matchId);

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
			// Only the pl_id, pl_idTo and type columns are projected.
			loader = new CursorLoader(fragment.getActivity(), mbmEventUri,
					new String[] { "pl_id",
							"pl_idTo",
							"type" }, null,
					null, null);
			break;
		default:
			break;
		}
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
			final Cursor cursor) {
		switch (loader.getId()) {
		case 401:
			// A null or empty cursor is ignored, so the previous cursor and views stay as they
			// were.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// The cursor is stored before bindViews because bindViews reads
					// matchInfoCursor, which moveToFirst has already placed on its first row.
					fragment.matchInfoCursor = cursor;
					fragment.bindViews();
				}
			}
			break;
		case 500:
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// No view is bound here. matchCursor is only read later, by the team click
					// listeners.
					fragment.matchCursor = cursor;
				}
			}
			break;
		default:
			break;
		}
	}
}
