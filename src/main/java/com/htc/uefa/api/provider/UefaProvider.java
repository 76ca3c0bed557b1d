/*
 * Exposes the app's SQLite tables through a ContentProvider under the authority
 * com.htc.uefa.UEFAContract. A static UriMatcher maps each path to an int code, and query, insert,
 * update and delete switch on that code to pick a table, a join subquery or a fixed key filter.
 * Many read paths add filters from shared state: the "search_query" preference, the competition
 * and favorite-mode values from AppPreferences, and the "competition" URI parameter, merged with
 * the caller's selection through DatabaseUtils.concatenateWhere. Writes mostly upsert with
 * CONFLICT_REPLACE, and some cases call notifyChange on related contract URIs; query sets each
 * cursor to watch its request URI, so those calls can make open cursors reload. bulkInsert and
 * applyBatch run their per-row calls inside one transaction, and onCreate must set the helper and
 * preferences before any of this runs.
 */
package com.htc.uefa.api.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.base.Joiner;
import com.google.common.io.Closeables;
import com.htc.uefa.util.AppPreferences;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.MatchTextHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UefaProvider extends ContentProvider {
	/**
	 * Set once in onCreate; each operation asks it for a readable or writable database at the
	 * moment of the call rather than keeping a database object.
	 */
	private UefaDatabaseHelper dbHelper;
	/**
	 * Default shared preferences, read only in query() for the "search_query" text that drives the
	 * LIKE filters of several cases.
	 */
	private SharedPreferences prefs;

	/**
	 * Match codes returned by uriMatcher, grouped roughly by hundreds per resource. A code only
	 * has meaning through the switch statements below, so a new one must be registered in the
	 * static block and handled in each method that should accept it; two paths given the same code
	 * would be routed to the same case.
	 */
	private static final int PLAYER = 100;
	private static final int PLAYER_WITH_KEY = 101;
	private static final int PLAYER_IN_CLUB = 102;
	
	private static final int MATCHES = 200;
	private static final int MATCHES_WITH_ID = 201;
	private static final int MATCHES_ON_ROUND = 202;

	private static final int CLUBS = 300;
	private static final int CLUBS_WITH_KEY = 301;
	
	private static final int MATCH_EVENTS = 400;
	private static final int MATCH_EVENTS_WITH_MATCH_ID = 401;
	private static final int MATCH_EVENTS_WITH_KEY = 402;
	
	/**
	 * Sits among the match-event codes but serves the match_info_entity/# path.
	 */
	private static final int MATCH_INFO_ENTITY_WITH_MATCH_ID = 403;

	private static final int MATCH_MBM_PLAYERS = 404;
	private static final int MATCH_MBM_REFEREES = 405;
	private static final int MATCH_MBM_COACHES = 406;
	private static final int MATCH_MBM_COUNT_PLAYERS_WITH_MATCH_ID = 409;
	private static final int MATCH_MBM_REFEREES_WITH_MATCH_ID = 408;
	
	private static final int COUNTRIES = 500;
	private static final int COUNTRIES_ALL = 501;
	
	private static final int ROUNDS = 600;
	private static final int ROUNDS_WITH_KEY = 601;
	
	private static final int ROUND_DAYS = 2500;
	
	private static final int STADIUM = 700;
	private static final int STADIUM_WITH_KEY = 701;
	
	private static final int PLAYER_MATCH_STAT = 800;
	private static final int PLAYER_MATCH_STAT_WITH_MATCH_ID = 801;
	private static final int PLAYER_MATCH_STAT_WITH_PLAYER_ID = 802;
	
	private static final int CLUB_MATCH_STATS = 900;
	private static final int CLUB_MATCH_STATS_WITH_ID = 901;
	
	private static final int STUFF = 1000;
	private static final int STUFF_WITH_KEY = 1001;	
	private static final int STUFF_FOR_CLUB = 1002;
	
	private static final int MATCHINFO = 1100;
	private static final int MATCHINFO_WITH_KEY = 1101;
	
	private static final int MATCH_STATS = 2800;
	private static final int MATCH_STATS_BY_ENTITY_KEY = 2801;

	/**
	 * CLUB_STATS_WITH_KEY + 1, which is 1202, is also used as an unnamed code for
	 * club_stats_entity/#, so no constant here may take that value.
	 */
	private static final int CLUB_STATS = 1200;
	private static final int CLUB_STATS_WITH_KEY = 1201;
	
	private static final int SEASON_CLUBS = 1300;
	private static final int SEASON_CLUBS_WITH_KEY = 1301;
	
	private static final int SEASON_CLUBS_ENTITY = 1400;
	
	private static final int COACHES = 1500;
	
	private static final int PLAYER_STATS = 1600;
	
	private static final int MATCH_ENTITY = 1700;
	private static final int MATCHES_CLUB_WITH_KEY = 1701;
	private static final int MATCHES_SEARCH_WITH_KEY = 1702;
	
	private static final int PHOTO_ENTITY = 1800;
	
	private static final int PHOTO_ENTITY_CLUB = 1801;
	private static final int PHOTO_ENTITY_MATCH = 1802;
	
	private static final int PLAYER_ENTITY = 1900;
	private static final int PLAYER_ENTITY_WITH_KEY = 1901;
	private static final int PLAYER_ENTITY_WITH_CLUB_KEY = 1902;
	
	private static final int PHOTOGALLERY = 2000;
	private static final int PHOTOGALLERY_WITH_KEY = 2001;
	
	private static final int HIGHLIGHTS = 2100;
	private static final int HIGHLIGHTS_WITH_KEY = 2101;
	private static final int HIGHLIGHTS_WITH_CLUB_KEY = 2102;
	
	private static final int ALERTS = 2200;
	private static final int ALERTS_WITH_KEY = 2201;
	
	private static final int GROUP = 2301;
	
	private static final int FAVORITES = 2400;
	private static final int FAVORITES_WITH_KEY = 2401;

	private static final int KO_ROUNDS = 2501;
	private static final int KO_MATCHES = 2502;

	private static final int LIVE_DASHBOARD = 2600;
	
	private static final int MATCH_DAYS = 2700;

	/**
	 * Filled once in the static block; an unregistered URI matches as NO_MATCH and falls to the
	 * default branch of each switch, which throws IllegalArgumentException.
	 */
	private static final UriMatcher uriMatcher;
	/**
	 * concatenateWhere returns the other clause when one side is empty and otherwise gives "(a)
	 * AND (b)", so an OR inside either side stays grouped; appendWhere("x = 1", "a OR b") yields
	 * "(x = 1) AND (a OR b)".
	 */
	private  static String appendWhere (String where, String parseWhere){
		return DatabaseUtils.concatenateWhere(where,parseWhere);
	} 
	/**
	 * Build LIKE string with all fields.
	 * A LIKE B or C Like B or D LIKE B
	 * 
	 * @param joinField
	 *            Array of joining fields
	 * @param phrase
	 *            Searching string
	 * @return the buildt String
	 */
	private static String buildLikeClause(
			final List<String> joinField, String phrase) {
		final StringBuilder sb = new StringBuilder();
		
		int len = joinField.size();
		for (int i = 0; i < len; i++) {			
			// sqlEscapeString wraps the pattern in single quotes and doubles any quote inside it,
			// so the phrase is inlined as a literal and adds no placeholder. For fields [webname]
			// and phrase o'k the clause is webname LIKE '%o''k%'; a % or _ typed by the user still
			// acts as a wildcard.
			final String something = DatabaseUtils.sqlEscapeString("%" + phrase + "%");
					
			sb.append(joinField.get(i) + " LIKE " + something);
			// OR is written only between fields, never after the last one; an empty field list
			// returns an empty string, which concatenateWhere then treats as no filter at all.
			if (i < len - 1)
				sb.append(" OR ");
		}
		
		return sb.toString();
	}
	
	/**
	 * Gathers the "name" column of every row into a set, so a group name that appears on several
	 * rows is kept once; a null or empty cursor gives an empty set.
	 */
	private Set<String> readNameSet(Cursor cursor) {
		Set<String> nameSet = Sets.newHashSet();
		String name;
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					name = CursorUtils.getStringValue(cursor, "name");
					nameSet.add(name);
				} while (cursor.moveToNext());
			}
		} finally {
			// The cursor is closed here whatever happens, so callers must not use it afterwards;
			// Closeables.close with true swallows the IOException and does nothing for a null
			// cursor, and the empty catch only satisfies the checked signature.
			try {
				Closeables.close(cursor, true);
			} catch (IOException e) {
			}
		}

		return nameSet;
	}

	/**
	 * Finds the distinct names of groups that hold at least one favorite team: the subquery joins
	 * each group row to its club and then to favorites, so the favorite column is non-null only
	 * where that club has a favorites row.
	 */
	private Set<String> queryFavoriteGroupNames(final SQLiteDatabase db, final String selection,final String[] selectionArgs) {
		Set<String> nameSet;
		// The caller's selection stays in front, so selectionArgs still bind to its placeholders;
		// the added clause inlines no values and needs no argument.
		String where= appendWhere(selection,"favorite NOT NULL ");
		final Cursor cursor = dbHelper
				.getReadableDatabase().query(
						true,
						"(SELECT groups.*, favorites.*, season_clubs.webname AS team_name, season_clubs.logo AS team_logo FROM groups LEFT JOIN season_clubs ON groups.team_id = season_clubs._id LEFT JOIN favorites ON season_clubs._id = favorites.favorite)",
						new String[] { "name" },
						where, selectionArgs, null, null, null,
						null);
		nameSet = readNameSet(cursor);
		return nameSet;
	}

	/**
	 * Finds the distinct names of groups that contain a team whose webname, exposed as team_name,
	 * holds searchQuery anywhere in it.
	 */
	private Set<String> queryTeamGroupNames(final SQLiteDatabase db, final String selection,final String[] selectionArgs, String searchQuery) {
		Set<String> nameSet;
		List<String> originSelectionArgsList;
		
		// A null selectionArgs starts an empty list so that the single LIKE argument can still be
		// bound.
		if (selectionArgs != null) {
			originSelectionArgsList = Lists.newArrayList(selectionArgs);
		} else {
			originSelectionArgsList = Lists.newArrayList();
		}
		// The pattern goes after the caller's arguments because the LIKE placeholder comes after
		// selection in the merged clause; args ["A"] with search "mil" become ["A", "%mil%"].
		originSelectionArgsList.add("%"+searchQuery+"%");
		String where= appendWhere(selection,"team_name LIKE ?");
		final Cursor cursor = dbHelper
				.getReadableDatabase().query(
						true,
						"(SELECT groups.*, favorites.*, season_clubs.webname AS team_name, season_clubs.logo AS team_logo FROM groups LEFT JOIN season_clubs ON groups.team_id = season_clubs._id LEFT JOIN favorites ON season_clubs._id = favorites.favorite)",
						new String[] { "name" },
						where, originSelectionArgsList.toArray(new String[]{}), null, null, null,
						null);
		
		nameSet = readNameSet(cursor);
		return nameSet;
	}
	/**
	 * Appends "property = competition" using the value from AppPreferences.getCompetition, inlined
	 * as text rather than bound, so the caller's selectionArgs keep matching only the placeholders
	 * already in pWhereClause. With property competition_id and a stored competition of 1 the
	 * added clause reads competition_id = 1.
	 */
	private String appendUserFilter(String pPropertyName, String pWhereClause){
		return DatabaseUtils.concatenateWhere(pWhereClause,pPropertyName +" = "+ AppPreferences.getCompetition(getContext()));
	}
	
	static {
		// A # segment matches digits only and * matches any text; matching goes segment by
		// segment, so players/club/7 reaches PLAYER_IN_CLUB because "club" is not numeric and
		// cannot match players/#.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		uriMatcher.addURI("com.htc.uefa.UEFAContract", "players",
				PLAYER);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "players/#",
				PLAYER_WITH_KEY);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "players/club/#",
				PLAYER_IN_CLUB);
		
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "matches",
				MATCHES);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "matches/#",
				MATCHES_WITH_ID);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "matches/round/#",
				MATCHES_ON_ROUND);

		uriMatcher.addURI("com.htc.uefa.UEFAContract", "clubs", CLUBS);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "clubs/#", CLUBS_WITH_KEY);

		uriMatcher.addURI("com.htc.uefa.UEFAContract", "match_info",
				MATCHINFO);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "match_info/#",
				MATCHINFO_WITH_KEY);

		uriMatcher.addURI("com.htc.uefa.UEFAContract", "match_stats",
				MATCH_STATS);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "match_stats_entity/#",
				MATCH_STATS_BY_ENTITY_KEY);

		uriMatcher.addURI("com.htc.uefa.UEFAContract", "mbm_events",
				MATCH_EVENTS);
		// mbm_events/match/5 and mbm_events/5 never collide: the second segment is either the
		// literal "match" or a number.
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "mbm_events/match/#",
				MATCH_EVENTS_WITH_MATCH_ID);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "mbm_events/#",
				MATCH_EVENTS_WITH_KEY);

		uriMatcher.addURI("com.htc.uefa.UEFAContract", "countries",
				COUNTRIES);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "countries/*",
				COUNTRIES_ALL);

		uriMatcher.addURI("com.htc.uefa.UEFAContract", "rounds",
				ROUNDS);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "rounds/#",
				ROUNDS_WITH_KEY);

		uriMatcher.addURI("com.htc.uefa.UEFAContract", "stadiums",
				STADIUM);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "stadiums/#",
				STADIUM_WITH_KEY);

		uriMatcher.addURI("com.htc.uefa.UEFAContract", "player_match_stats",
				PLAYER_MATCH_STAT);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "player_match_stats/match/#",
				PLAYER_MATCH_STAT_WITH_MATCH_ID);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "player_match_stats/player/#",
				PLAYER_MATCH_STAT_WITH_PLAYER_ID);

		uriMatcher.addURI("com.htc.uefa.UEFAContract", "club_match_stats/#",
				CLUB_MATCH_STATS_WITH_ID);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "club_match_stats",
				CLUB_MATCH_STATS);

		uriMatcher.addURI("com.htc.uefa.UEFAContract", "stuff", STUFF);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "stuff/#",
				STUFF_WITH_KEY);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "stuff/club/#", STUFF_FOR_CLUB);
		
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "club_stats", CLUB_STATS);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "club_stats/#", CLUB_STATS_WITH_KEY);
		// The code is the expression CLUB_STATS_WITH_KEY + 1; the query() case label must use the
		// same value.
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "club_stats_entity/#", CLUB_STATS_WITH_KEY+1);
		
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "season_clubs", SEASON_CLUBS);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "season_clubs/#", SEASON_CLUBS_WITH_KEY);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "season_clubs_entity", SEASON_CLUBS_ENTITY);
		
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "coaches", COACHES);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "player_stats", PLAYER_STATS);
		
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "match_entity", MATCH_ENTITY);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "match_entity/club/#", MATCHES_CLUB_WITH_KEY);
		// This path is literal; the search text and competition come from preferences and the
		// URI's competition parameter, not from the path.
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "match_entity/search", MATCHES_SEARCH_WITH_KEY);
		
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "players_entity", PLAYER_ENTITY);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "players_entity/#", PLAYER_ENTITY_WITH_KEY);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "players_entity/club/#", PLAYER_ENTITY_WITH_CLUB_KEY);
		
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "photogallery", PHOTOGALLERY);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "photogallery/#", PHOTOGALLERY_WITH_KEY);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "photogallery_entity", PHOTO_ENTITY);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "photogallery_entity/clubs/#", PHOTO_ENTITY_CLUB); 
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "photogallery_entity/match/#", PHOTO_ENTITY_MATCH);
		// The code is PHOTO_ENTITY_MATCH + 1, which is 1803. The same rule
		// applies: the query() case must use the same expression, and no other constant may equal
		// 1803.
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "photogallery_entity/player/#", PHOTO_ENTITY_MATCH+1);
		
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "mbm_players", MATCH_MBM_PLAYERS);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "mbm_referee", MATCH_MBM_REFEREES);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "mbm_referee/match/#", MATCH_MBM_REFEREES_WITH_MATCH_ID);
		// Sends a match id in the last segment; query() answers with a single count row rather
		// than player rows.
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "mbm_players/count/#", MATCH_MBM_COUNT_PLAYERS_WITH_MATCH_ID);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "mbm_coach", MATCH_MBM_COACHES);
		
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "highlights", HIGHLIGHTS);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "highlights/#", HIGHLIGHTS_WITH_KEY);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "highlights/club/#", HIGHLIGHTS_WITH_CLUB_KEY);
		
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "alerts", ALERTS);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "alerts/#", ALERTS_WITH_KEY);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "match_info_entity/#", MATCH_INFO_ENTITY_WITH_MATCH_ID);
		
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "favorites",FAVORITES);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "favorites/#",FAVORITES_WITH_KEY);

		uriMatcher.addURI("com.htc.uefa.UEFAContract", "groups", GROUP);
		
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "round_days", ROUND_DAYS);

		uriMatcher.addURI("com.htc.uefa.UEFAContract", "ko_rounds", KO_ROUNDS);
		uriMatcher.addURI("com.htc.uefa.UEFAContract", "ko_matches", KO_MATCHES);

		uriMatcher.addURI("com.htc.uefa.UEFAContract", "live_dashboard", LIVE_DASHBOARD);

		uriMatcher.addURI("com.htc.uefa.UEFAContract", "match_days", MATCH_DAYS);
}
	

	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The base applyBatch runs each operation through this provider's insert, update or
		// delete, which take their database from the same helper; SQLite transactions nest on one
		// thread, so the whole batch commits or rolls back together.
		db.beginTransaction();
		try {
			final ContentProviderResult[] retResult = super
					.applyBatch(operations);
			// Reached only when every operation returned without throwing; otherwise the finally
			// block ends the transaction unmarked, the batch is rolled back and the exception
			// propagates to the caller.
			db.setTransactionSuccessful();
			return retResult;
		} finally {
			db.endTransaction();
		}

	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		// An empty values array runs an empty transaction and returns 0.
		int added = 0;
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			for (ContentValues v : values) {
				// insert returns the URI with the new row id appended, so the last segment is
				// parsed back; SQLite's -1 failure id gives "-1" and is not counted. An unmatched
				// URI throws from insert on the first value, leaving the transaction unmarked so
				// nothing commits. Cases that notify inside insert, such as ROUNDS and ALERTS,
				// send their notifications once per value.
				final long rowId = Long.parseLong(insert(uri, v)
						.getLastPathSegment());
				if (rowId != -1) {
					added++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return added;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Each accepted code deletes from exactly one table with the caller's selection, except
		// the two keyed codes, which build their own filter from the path.
		int delRowsCount = 0;

		// Keyed paths other than alerts/# and favorites/#, such as players/5, are not listed and
		// reach the default branch, which throws.
		switch (uriMatcher.match(uri)) {
		case PLAYER:
			delRowsCount = dbHelper.getWritableDatabase().delete(
					"player", selection, selectionArgs);
			break;
		case MATCHES:
			delRowsCount = dbHelper.getWritableDatabase().delete(
					"match", selection, selectionArgs);
			break;
		case CLUBS:
			delRowsCount = dbHelper.getWritableDatabase().delete(
					"club", selection, selectionArgs);
			break;
		case MATCH_EVENTS:
			delRowsCount = dbHelper.getWritableDatabase().delete(
					"mbmevent", selection, selectionArgs);
			break;
		case COUNTRIES:
			delRowsCount = dbHelper.getWritableDatabase().delete(
					"country", selection, selectionArgs);
			break;
		case ROUNDS:
			delRowsCount = dbHelper.getWritableDatabase().delete(
					"round", selection, selectionArgs);
			break;
		case STADIUM:
			delRowsCount = dbHelper.getWritableDatabase().delete(
					"stadium", selection, selectionArgs);
			break;
		case PLAYER_MATCH_STAT:
			delRowsCount = dbHelper.getWritableDatabase().delete(
					"player_match_stat", selection, selectionArgs);
			break;
		case CLUB_MATCH_STATS:
			delRowsCount = dbHelper.getWritableDatabase().delete(
					"clubmatchstats", selection, selectionArgs);
			break;
		case MATCHINFO:
			delRowsCount = dbHelper.getWritableDatabase().delete(
					"matchinfo", selection, selectionArgs);
			break;
		case MATCH_STATS:
			delRowsCount = dbHelper.getWritableDatabase().delete(
					"matchstats", selection, selectionArgs);
			break;
		case PHOTOGALLERY:
			delRowsCount = dbHelper.getWritableDatabase().delete(
					"photo_gallery", selection, selectionArgs);
			break;			
		case PHOTO_ENTITY:
			delRowsCount = dbHelper.getWritableDatabase().delete(
					"photo_gallery_entity", selection, selectionArgs);
			break;
		case HIGHLIGHTS:
			delRowsCount = dbHelper.getWritableDatabase().delete(
					"highlights", selection, selectionArgs);
			break;
		case COACHES:
			delRowsCount = dbHelper.getWritableDatabase().delete(
					"coaches", selection, selectionArgs);
			break;
		case MATCH_MBM_COACHES:
			delRowsCount = dbHelper.getWritableDatabase().delete(
					"mbmcoach", selection, selectionArgs);
			break;
		case MATCH_MBM_REFEREES:
			delRowsCount = dbHelper.getWritableDatabase().delete(
					"mbmreferee", selection, selectionArgs);
			break;
		case MATCH_MBM_PLAYERS:
			delRowsCount = dbHelper.getWritableDatabase().delete(
					"mbmplayer", selection, selectionArgs);
			break;
		case STUFF:
			delRowsCount = dbHelper.getWritableDatabase().delete(
					"stuff", selection, selectionArgs);
			break;
		case SEASON_CLUBS:
			delRowsCount = dbHelper.getWritableDatabase().delete(
					"season_clubs", selection, selectionArgs);
			break;
		case PLAYER_STATS:
			delRowsCount = dbHelper.getWritableDatabase().delete(
					"player_stats", selection, selectionArgs);
			break;
		case ALERTS_WITH_KEY:
			// The row id from the path becomes the filter in place of any caller selection; only
			// when a row was actually removed are the three UefaContract entity URIs that also
			// change on alert insert notified.
			long idm = ContentUris.parseId(uri);
			delRowsCount = dbHelper.getWritableDatabase().delete(
					"alerts", "_id = " + idm, selectionArgs);
			if(delRowsCount>0){
				getContext().getContentResolver().notifyChange(UefaContract.MatchMbmInfoEntity.CONTENT_URI, null);
				getContext().getContentResolver().notifyChange(UefaContract.MatchesEntity.CONTENT_URI, null);
				getContext().getContentResolver().notifyChange(UefaContract.MatchStatsEntity.CONTENT_URI, null);
			}
			break;
		case FAVORITES_WITH_KEY:
			// The path id is compared with the favorite column, not _id: favorites/42 removes
			// every row whose favorite is 42, and the caller's selection and args are not used.
			long fav = ContentUris.parseId(uri);
			delRowsCount = dbHelper.getWritableDatabase().delete(
					"favorites", "favorite = " + fav, null);
			if (delRowsCount>0){
				getContext().getContentResolver().notifyChange(UefaContract.Favorites.CONTENT_URI, null);
			}
			break;
		case GROUP:
			delRowsCount = dbHelper.getWritableDatabase().delete(
					"groups", selection, selectionArgs);
			break;
		// Also reached for NO_MATCH, so callers see IllegalArgumentException for any unknown path.
		default:
			throw new IllegalArgumentException("Unknow uri to delete to provider: "
					+ uri);
		}

		return delRowsCount;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI, list paths included, reports the same generic item type constant.
		return ContentResolver.CURSOR_ITEM_BASE_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Set by every accepted case; the default branch throws before the return, so an unset id
		// never reaches withAppendedId.
		long rowId;

		switch (uriMatcher.match(uri)) {
		case PLAYER:
			// CONFLICT_REPLACE removes a row that clashes on a unique or primary key before
			// inserting, so re-importing a record with an existing key overwrites it instead of
			// failing.
			rowId = dbHelper.getWritableDatabase().insertWithOnConflict("player", null,
					values, SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case MATCHES:
			rowId = dbHelper.getWritableDatabase().insertWithOnConflict("match", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case CLUBS:
			rowId = dbHelper.getWritableDatabase().insertWithOnConflict("club", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case MATCH_EVENTS:
			rowId = dbHelper.getWritableDatabase().insertWithOnConflict("mbmevent", null,
					values, SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case MATCH_MBM_PLAYERS:
			rowId = dbHelper.getWritableDatabase().insertWithOnConflict("mbmplayer", null,
					values, SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case MATCH_MBM_REFEREES:
			rowId = dbHelper.getWritableDatabase().insertWithOnConflict("mbmreferee", null,
					values, SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case MATCH_MBM_COACHES:
			rowId = dbHelper.getWritableDatabase().insertWithOnConflict("mbmcoach", null,
					values, SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case COUNTRIES:
			rowId = dbHelper.getWritableDatabase().insertWithOnConflict("country", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case ROUNDS:
			rowId = dbHelper.getWritableDatabase().insertWithOnConflict("round", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			
			// These two notifications fire after each round insert whether or not it produced a
			// row.
			getContext().getContentResolver().notifyChange(UefaContract.SeasonClubsEntity.CONTENT_URI, null);
			getContext().getContentResolver().notifyChange(UefaContract.ClubStatsEntity.CONTENT_URI_BASE, null);
			break;
		case STADIUM:
			rowId = dbHelper.getWritableDatabase().insertWithOnConflict("stadium", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case PLAYER_MATCH_STAT:
			rowId = dbHelper.getWritableDatabase().insertWithOnConflict("player_match_stat", null,
					values, SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case CLUB_MATCH_STATS:
			rowId = dbHelper.getWritableDatabase().insertWithOnConflict("clubmatchstats", null,
					values, SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case COACHES:
			rowId = dbHelper.getWritableDatabase().insertWithOnConflict("coaches", null,
					values, SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case MATCHINFO:
			rowId = dbHelper.getWritableDatabase().insertWithOnConflict("matchinfo", null,
					values, SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case PLAYER_STATS:
			rowId = dbHelper.getWritableDatabase().insertWithOnConflict("player_stats", null,
					values, SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case PHOTOGALLERY:
			rowId = dbHelper.getWritableDatabase().insertWithOnConflict("photo_gallery", null,
					values, SQLiteDatabase.CONFLICT_REPLACE);
			break;
		// Writes the link table that the photogallery_entity paths in query() join against
		// photo_gallery.
		case PHOTO_ENTITY:
			rowId = dbHelper.getWritableDatabase().insertWithOnConflict(
					"photo_gallery_entity", null,
					values, SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case HIGHLIGHTS:
			rowId = dbHelper.getWritableDatabase().insertWithOnConflict("highlights", null,
					values, SQLiteDatabase.CONFLICT_REPLACE);
			break; 
		case ALERTS:
			rowId = dbHelper.getWritableDatabase().insertWithOnConflict("alerts", null,
					values, SQLiteDatabase.CONFLICT_REPLACE);
			
			// Fired after each alert insert regardless of the returned id, matching the three URIs
			// delete notifies for a removed alert.
			getContext().getContentResolver().notifyChange(UefaContract.MatchMbmInfoEntity.CONTENT_URI, null);
			getContext().getContentResolver().notifyChange(UefaContract.MatchesEntity.CONTENT_URI, null);
			getContext().getContentResolver().notifyChange(UefaContract.MatchStatsEntity.CONTENT_URI, null);
			break;
		case STUFF:
			rowId = dbHelper.getWritableDatabase().insertWithOnConflict(
					"stuff", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case GROUP:
			rowId = dbHelper.getWritableDatabase().insertWithOnConflict(
					"groups", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case CLUB_STATS:
			rowId = dbHelper.getWritableDatabase().insertWithOnConflict(
					"club_stats", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case SEASON_CLUBS:
			rowId = dbHelper.getWritableDatabase().insertWithOnConflict(
					"season_clubs", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case FAVORITES:
			// A plain insert rather than an upsert: a clash makes insert return -1 instead of
			// replacing, and only a positive row id triggers the Favorites notification.
			rowId = dbHelper.getWritableDatabase().insert(
					"favorites", null, values);
			if (rowId > 0){
				getContext().getContentResolver().notifyChange(UefaContract.Favorites.CONTENT_URI, null);
			}
			break;
		case LIVE_DASHBOARD:
			// Same rule as favorites: no replace on conflict, and the LiveDashboard URI is
			// notified only for a positive row id.
			rowId = dbHelper.getWritableDatabase().insert("live_dashboard", null, values);
			if (rowId > 0) {
				getContext().getContentResolver().notifyChange(UefaContract.LiveDashboard.CONTENT_URI, null);
			}
			break;
		case MATCH_STATS:
			rowId = dbHelper.getWritableDatabase().insertWithOnConflict("matchstats", null,
					values, SQLiteDatabase.CONFLICT_REPLACE);
			break;
		// Keyed paths and join views are read-only here, so inserting through them throws.
		default:
			throw new IllegalArgumentException(
					"Unknow uri to insert to provider: " + uri);
		}

		// A failed insert still returns a URI, ending in -1; inserting a new player that gets row
		// 17 returns the players URI with /17 appended.
		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public boolean onCreate() {
		// Every other method uses these two fields, so they must be ready before the first call;
		// returning true reports a successful start.
		dbHelper = UefaDatabaseHelper.getInstance(getContext());
		prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		String query;
		int code = uriMatcher.match(uri);
		// These four values are read on every call, even for codes that never use them; a missing
		// preference or a missing query parameter gives null.
		String searchQuery = prefs.getString("search_query", null);
		final String competition = uri.getQueryParameter("competition");
		final boolean isFavoriteModeInClubSelect = AppPreferences.isFavoriteModeInClubSelect(getContext());
		final boolean isFavoriteMode = AppPreferences.isFavoriteMode(getContext());
		switch (code) {
		case STUFF:
			cursor = dbHelper.getReadableDatabase().query(
					"stuff", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case STUFF_WITH_KEY:
			query = uri.getLastPathSegment();
			cursor = dbHelper.getReadableDatabase().query(
					"stuff", projection,
					"code=?", new String[] { query }, null, null,
					sortOrder);
			break;
		case STUFF_FOR_CLUB:
			query = uri.getLastPathSegment();
			cursor = dbHelper.getReadableDatabase().query(
					"stuff", projection,
					"club_code=?", new String[] { query }, null, null,
					sortOrder);
			break;
		case MATCHINFO:
			cursor = dbHelper.getReadableDatabase().query(
					"matchinfo", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case MATCHINFO_WITH_KEY:
			query = uri.getLastPathSegment();
			cursor = dbHelper.getReadableDatabase().query(
					"matchinfo", projection,
					"match=?", new String[] { query }, null, null,
					sortOrder);
			break;
		case MATCH_ENTITY:
			// Each match row gains its clubs' names and logos, favorite columns that are non-null
			// when the team has a favorites row, an alert id, live info, a dashboard value and the
			// round name; every join is a left join, so a match with no related rows still appears
			// with nulls in those columns.
			cursor = dbHelper.getReadableDatabase().query("(select match.*, s1.webname as team_home_name, s2.webname as team_away_name, s1.logo as team_home_logo, s2.logo as team_away_logo, f1.favorite as team_home_favorite, f2.favorite as team_away_favorite, alerts._id as team_alert, mi.score as mbm_score, mi.status as mbm_match_status, mi.time as mbm_time, mi.descr as mbm_descr, ld.live_dashboard as live_dashboard, round.name as round_name, round.strcode as round_code from match match left join season_clubs s1 on match.team_home = s1._id left join season_clubs s2 on match.team_away = s2._id left outer join alerts alerts  on match._id = alerts._id left outer join favorites f1  on match.team_home = f1.favorite left outer join favorites f2  on match.team_away = f2.favorite left outer join live_dashboard ld  on match._id = ld._id left outer join round round  on match.round = round._id left outer join matchinfo mi on match._id = mi.match)",
				projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case MATCHES_CLUB_WITH_KEY:
			query = uri.getLastPathSegment();
			// The club id from the path is bound twice, once per side, so a club's home and away
			// matches both come back; the caller's selection and args are not used.
			cursor = dbHelper.getReadableDatabase().query(
					"(select match.*, s1.webname as team_home_name, s2.webname as team_away_name, s1.logo as team_home_logo, s2.logo as team_away_logo, f1.favorite as team_home_favorite, f2.favorite as team_away_favorite, alerts._id as team_alert, mi.score as mbm_score, mi.status as mbm_match_status, mi.time as mbm_time, mi.descr as mbm_descr, ld.live_dashboard as live_dashboard, round.name as round_name, round.strcode as round_code from match match left join season_clubs s1 on match.team_home = s1._id left join season_clubs s2 on match.team_away = s2._id left outer join alerts alerts  on match._id = alerts._id left outer join favorites f1  on match.team_home = f1.favorite left outer join favorites f2  on match.team_away = f2.favorite left outer join live_dashboard ld  on match._id = ld._id left outer join round round  on match.round = round._id left outer join matchinfo mi on match._id = mi.match)",
					projection,
					"team_away = ? OR team_home = ?", 
					new String[] { query, query }, null, null,
					sortOrder);
			break;
		case MATCHES_SEARCH_WITH_KEY:
		{
			final String searchKey;
			List<String> searchFields;
			final String searchSelection;
			
			// The competition placeholder is the only bound value this case adds, and its argument
			// is appended after selectionArgs. That order holds because the caller's selection
			// comes first and the LIKE and favorite clauses inline their values. With no
			// selection, search "ars" and favorite mode on, the clause is ((competition_id = ?)
			// AND (team_home_name LIKE '%ars%' OR team_away_name LIKE '%ars%')) AND
			// (team_home_favorite NOT NULL OR team_away_favorite NOT NULL).
			searchKey = competition;
			
			searchSelection=appendWhere( selection, "competition_id = ?");
			
			String where = searchSelection;
			if (!TextUtils.isEmpty(searchQuery)) {
				searchFields = Lists.newArrayList(new String[] { "team_home_name", "team_away_name" });
				where = appendWhere(searchSelection, buildLikeClause(searchFields, searchQuery));
			}
			// Favorite mode keeps a match when either side is a favorite team; appendWhere's
			// parentheses stop the OR from widening the earlier filters.
			if (isFavoriteMode) {
				where = appendWhere(where, "team_home_favorite NOT NULL OR team_away_favorite NOT NULL");
			}

			cursor = dbHelper.getReadableDatabase().query("(select match.*, s1.webname as team_home_name, s2.webname as team_away_name, s1.logo as team_home_logo, s2.logo as team_away_logo, f1.favorite as team_home_favorite, f2.favorite as team_away_favorite, alerts._id as team_alert, mi.score as mbm_score, mi.status as mbm_match_status, mi.time as mbm_time, mi.descr as mbm_descr, ld.live_dashboard as live_dashboard, round.name as round_name, round.strcode as round_code from match match left join season_clubs s1 on match.team_home = s1._id left join season_clubs s2 on match.team_away = s2._id left outer join alerts alerts  on match._id = alerts._id left outer join favorites f1  on match.team_home = f1.favorite left outer join favorites f2  on match.team_away = f2.favorite left outer join live_dashboard ld  on match._id = ld._id left outer join round round  on match.round = round._id left outer join matchinfo mi on match._id = mi.match)",
					projection,
					where,
					DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { searchKey }), null, null,
					sortOrder);
		}
			break;
		case CLUBS:
			cursor = dbHelper.getReadableDatabase().query(
					"club", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case CLUBS_WITH_KEY: {
				// The numeric key is put first and the caller's selection after it, so
				// selectionArgs still bind only to the caller's own placeholders.
				final String filter = "_id = " + uri.getLastPathSegment();
				cursor = dbHelper.getReadableDatabase().query(
					"club", projection,
					TextUtils.isEmpty(selection) ? filter : appendWhere(filter, selection),
					selectionArgs, null, null, sortOrder);
			}
			break;
		case COUNTRIES:
			cursor = dbHelper.getReadableDatabase().query(
					"country", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case COUNTRIES_ALL:
			query = uri.getLastPathSegment();
			cursor = dbHelper.getReadableDatabase().query(
					"country", projection,
					"country_code=?", new String[] { query }, null,
					null, sortOrder);
			break;
		case ROUNDS: {
			// Rounds are always narrowed to the competition stored in preferences, on top of any
			// caller selection.
			String append = appendUserFilter("competition_id",selection);
				cursor = dbHelper.getReadableDatabase().query(
					"round", projection, append, selectionArgs,
					null, null, sortOrder);
			}
			break;
		case ROUNDS_WITH_KEY:
			query = uri.getLastPathSegment();
			cursor = dbHelper.getReadableDatabase().query(
					"round", projection, "_id=?",
					new String[] { query }, null, null, sortOrder);
			break;
		case MATCHES:
			cursor = dbHelper.getReadableDatabase().query(
					"match", projection, selection, selectionArgs,
					null, null, sortOrder);

			break;
		case MATCHES_WITH_ID:
			query = uri.getLastPathSegment();
			cursor = dbHelper.getReadableDatabase().query(
					"match", projection,
					"_id=?", new String[] { query }, null, null,
					sortOrder);
			break;
		case MATCHES_ON_ROUND:
			query = uri.getLastPathSegment();
			// Path value is bound as the round id; the caller's selection is not used here.
			cursor = dbHelper.getReadableDatabase().query(
					"match", projection,
					"round=?", new String[] { query }, null, null,
					sortOrder);

			break;
		case PLAYER:
			cursor = dbHelper.getReadableDatabase().query(
					"player", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case PLAYER_WITH_KEY:
			query = uri.getLastPathSegment();
			cursor = dbHelper.getReadableDatabase().query(
					"player", projection,
					"_id=?", new String[] { query }, null,
					null, sortOrder);
			break;
		case PLAYER_IN_CLUB:
			query = uri.getLastPathSegment();
			cursor = dbHelper.getReadableDatabase().query(
					"player", projection,
					"club_id=?", new String[] { query }, null, null,
					sortOrder);
			break;
		case MATCH_EVENTS:
			// Home and away clubs are found through the event's match with scalar subqueries,
			// while the event's own team and its target team come from t_id and t_idTo. Player
			// rows are joined on both match and id, so a player row from another match with the
			// same id is not picked.
			cursor = dbHelper.getReadableDatabase().query("(SELECT mbmevent.* , t_h.webname AS team_home_name, t_h.logo AS team_home_logo, t_a.webname AS team_away_name, t_a.logo AS team_away_logo, t.webname AS team_name, t.logo AS team_logo, f.favorite AS team_fav, t_to.webname AS team_to_name, t_to.logo AS team_to_logo, f_to.favorite AS team_to_fav, p.short_name AS player_name, p.number AS player_logo, p_to.short_name AS player_to_name, p_to.number AS player_to_logo from mbmevent LEFT OUTER JOIN season_clubs t_h ON (SELECT match.team_home FROM match WHERE _id = mbmevent.match) = t_h._id LEFT OUTER JOIN season_clubs t_a ON (SELECT match.team_away FROM match WHERE _id = mbmevent.match) = t_a._id LEFT OUTER JOIN season_clubs t ON mbmevent.t_id = t._id LEFT OUTER JOIN season_clubs t_to ON mbmevent.t_idTo = t_to._id LEFT OUTER JOIN mbmplayer p ON mbmevent.match = p.match AND mbmevent.pl_id = p._id LEFT OUTER JOIN mbmplayer p_to ON mbmevent.match = p_to.match AND mbmevent.pl_idTo = p_to._id LEFT OUTER JOIN favorites f ON mbmevent.t_id = f.favorite LEFT OUTER JOIN favorites f_to ON mbmevent.t_idTo = f_to.favorite)",
					projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case MATCH_EVENTS_WITH_KEY:
			query = uri.getLastPathSegment();
			cursor = dbHelper.getReadableDatabase().query("(SELECT mbmevent.* , t_h.webname AS team_home_name, t_h.logo AS team_home_logo, t_a.webname AS team_away_name, t_a.logo AS team_away_logo, t.webname AS team_name, t.logo AS team_logo, f.favorite AS team_fav, t_to.webname AS team_to_name, t_to.logo AS team_to_logo, f_to.favorite AS team_to_fav, p.short_name AS player_name, p.number AS player_logo, p_to.short_name AS player_to_name, p_to.number AS player_to_logo from mbmevent LEFT OUTER JOIN season_clubs t_h ON (SELECT match.team_home FROM match WHERE _id = mbmevent.match) = t_h._id LEFT OUTER JOIN season_clubs t_a ON (SELECT match.team_away FROM match WHERE _id = mbmevent.match) = t_a._id LEFT OUTER JOIN season_clubs t ON mbmevent.t_id = t._id LEFT OUTER JOIN season_clubs t_to ON mbmevent.t_idTo = t_to._id LEFT OUTER JOIN mbmplayer p ON mbmevent.match = p.match AND mbmevent.pl_id = p._id LEFT OUTER JOIN mbmplayer p_to ON mbmevent.match = p_to.match AND mbmevent.pl_idTo = p_to._id LEFT OUTER JOIN favorites f ON mbmevent.t_id = f.favorite LEFT OUTER JOIN favorites f_to ON mbmevent.t_idTo = f_to.favorite)",
					projection, "_id=?", new String[] { query },
					null, null, sortOrder);
			break;
		case MATCH_MBM_COUNT_PLAYERS_WITH_MATCH_ID:
			query = uri.getLastPathSegment();
			// Returns one row with a single COUNT(*) column holding the number of mbmplayer rows
			// for the match id in the path.
			cursor = dbHelper.getReadableDatabase().query("mbmplayer",
					new String[]{"COUNT(*)"}, "match = ?",
					new String[] { query }, null, null, sortOrder);
			break;
		case MATCH_EVENTS_WITH_MATCH_ID:
			query = uri.getLastPathSegment();
			// Each filter_type parameter becomes one condition through TypeLabelFormatter, and the
			// conditions are ORed inside parentheses so they only narrow the match filter; with
			// two parameters the selection reads match=? AND (first OR second). The caller's
			// selection and args are replaced, and the match id is the only bound value.
			List<String> filters = uri
					.getQueryParameters("filter_type");
			if (!filters.isEmpty()) {
				selection = "match=? "+" AND ("
						+ Joiner
								.on(" OR ")
								.join(Lists.transform(filters,
										new TypeLabelFormatter(this))) + ")";

			} else {
				selection = "match=? ";
			}
			cursor = dbHelper.getReadableDatabase().query(
					"(SELECT mbmevent.* , t_h.webname AS team_home_name, t_h.logo AS team_home_logo, t_a.webname AS team_away_name, t_a.logo AS team_away_logo, t.webname AS team_name, t.logo AS team_logo, f.favorite AS team_fav, t_to.webname AS team_to_name, t_to.logo AS team_to_logo, f_to.favorite AS team_to_fav, p.short_name AS player_name, p.number AS player_logo, p_to.short_name AS player_to_name, p_to.number AS player_to_logo from mbmevent LEFT OUTER JOIN season_clubs t_h ON (SELECT match.team_home FROM match WHERE _id = mbmevent.match) = t_h._id LEFT OUTER JOIN season_clubs t_a ON (SELECT match.team_away FROM match WHERE _id = mbmevent.match) = t_a._id LEFT OUTER JOIN season_clubs t ON mbmevent.t_id = t._id LEFT OUTER JOIN season_clubs t_to ON mbmevent.t_idTo = t_to._id LEFT OUTER JOIN mbmplayer p ON mbmevent.match = p.match AND mbmevent.pl_id = p._id LEFT OUTER JOIN mbmplayer p_to ON mbmevent.match = p_to.match AND mbmevent.pl_idTo = p_to._id LEFT OUTER JOIN favorites f ON mbmevent.t_id = f.favorite LEFT OUTER JOIN favorites f_to ON mbmevent.t_idTo = f_to.favorite)", projection,
					selection, new String[] { query }, null, null, sortOrder);
			break;
		case MATCH_MBM_PLAYERS:
			cursor = dbHelper.getReadableDatabase().query(
					"mbmplayer", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		case MATCH_MBM_COACHES:
			cursor = dbHelper.getReadableDatabase().query(
					"mbmcoach", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		case MATCH_MBM_REFEREES_WITH_MATCH_ID:
			query = uri.getLastPathSegment();
			cursor = dbHelper.getReadableDatabase().query(
					"mbmreferee", projection,
					"match=?", new String[] { query }, null,
					null, sortOrder);
			break;
		case MATCH_INFO_ENTITY_WITH_MATCH_ID:{
			query = uri.getLastPathSegment();
			// clubmatchstats is joined twice, keyed by match plus club, once for the home side and
			// once for the away side, so both teams' statistics sit in one row under team_home_
			// and team_away_ prefixes.
			final String sql = "(SELECT matchinfo.* , t_h.shortname AS team_home_name, t_h.logo AS team_home_logo, c_h.shotswide AS team_home_shots_wide, c_h.shotsongoal AS team_home_shots_on_goal, c_h.fouls AS team_home_fouls_commited, c_h.corners AS team_home_corners, c_h.offside AS team_home_offside, c_h.ballpossession AS team_home_ball_possetion_time, c_h.goals AS team_home_goals_scored, c_h.yellowcard AS team_home_yellow_cards, c_h.redcard AS team_home_red_cards, t_a.shortname AS team_away_name, t_a.logo AS team_away_logo, c_a.shotswide AS team_away_shots_wide, c_a.shotsongoal AS team_away_shots_on_goal, c_a.fouls AS team_away_fouls_commited, c_a.corners AS team_away_corners, c_a.offside AS team_away_offside, c_a.ballpossession AS team_away_ball_possetion_time, c_a.goals AS team_away_goals_scored, c_a.yellowcard AS team_away_yellow_cards, c_a.redcard AS team_away_red_cards, f1.favorite as team_home_favorite, f2.favorite as team_away_favorite, alerts._id AS match_alert from matchinfo LEFT OUTER JOIN season_clubs t_h ON matchinfo.team_home_id = t_h._id LEFT OUTER JOIN clubmatchstats c_h ON (matchinfo.match = c_h.match AND matchinfo.team_home_id = c_h.club) LEFT OUTER JOIN season_clubs t_a ON matchinfo.team_away_id = t_a._id LEFT OUTER JOIN clubmatchstats c_a ON (matchinfo.match = c_a.match AND matchinfo.team_away_id = c_a.club) LEFT OUTER JOIN alerts alerts ON matchinfo.match = alerts._id LEFT OUTER JOIN favorites f1 ON matchinfo.team_home_id = f1.favorite LEFT OUTER JOIN favorites f2 ON matchinfo.team_away_id = f2.favorite)";
			cursor = dbHelper.getReadableDatabase().query(sql,
					projection, "match=?",
					new String[] { query }, null, null,
					sortOrder);
			break;
		}	
		case PLAYER_MATCH_STAT_WITH_MATCH_ID:
			query = uri.getLastPathSegment();
			cursor = dbHelper.getReadableDatabase().query(
					"player_match_stat", projection,
					"match_code=?", new String[] { query },
					null, null, sortOrder);
			break;
		case STADIUM:
			cursor = dbHelper.getReadableDatabase().query(
					"stadium", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case STADIUM_WITH_KEY:
			query = uri.getLastPathSegment();
			cursor = dbHelper.getReadableDatabase().query(
					"stadium", projection, "id=?",
					new String[] { query }, null, null, sortOrder);
			break;
		case PLAYER_MATCH_STAT_WITH_PLAYER_ID:
			query = uri.getLastPathSegment();
			cursor = dbHelper.getReadableDatabase().query(
					"player_match_stat", projection,
					"player_code=?", new String[] { query },
					null, null, sortOrder);
			break;
		case CLUB_MATCH_STATS_WITH_ID:
			query = uri.getLastPathSegment();
			cursor = dbHelper.getReadableDatabase().query(
					"clubmatchstats", projection,
					"_id=?", new String[] { query }, null, null,
					sortOrder);
			break;
		case CLUB_MATCH_STATS:
			cursor = dbHelper.getReadableDatabase().query(
					"clubmatchstats", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		case CLUB_STATS_WITH_KEY:
			query = uri.getLastPathSegment();
			cursor = dbHelper.getReadableDatabase().query(
					"club_stats", projection, "_id =?",
					new String[] { query }, null, null, sortOrder);
			break;
		// Same expression as the club_stats_entity/# registration; the key is inlined ahead of the
		// caller's selection so selectionArgs still line up.
		case CLUB_STATS_WITH_KEY + 1: {
			final String keyFilter = "_id = " + uri.getLastPathSegment();
			cursor = dbHelper.getReadableDatabase().query(
					UefaContract.ClubStatsEntity.getSqlQuery(), projection,
					TextUtils.isEmpty(selection) ? keyFilter : appendWhere(keyFilter, selection),
					selectionArgs, null, null, sortOrder);
		}
			break;
		case CLUB_STATS:
			cursor = dbHelper.getReadableDatabase().query(
					"club_stats", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case SEASON_CLUBS:
		{
			// Without search text the caller's selection passes through unchanged; with it the
			// webname LIKE clause is added after the selection, so "a = ?" with search "ben"
			// becomes (a = ?) AND (webname LIKE '%ben%').
			String where1=selection;
			if (!TextUtils.isEmpty(searchQuery)) {			
				where1 = buildLikeClause(Lists.newArrayList(
					new String[] { "webname" }), searchQuery);
				if (!TextUtils.isEmpty(selection)){
					where1 = appendWhere(selection, where1);
				}
			}

			String where2 = where1;
			// This case uses the club-select favorite flag, not the general favorite mode used
			// elsewhere, and keeps only clubs with a favorites row.
			if(isFavoriteModeInClubSelect){
				final String favoriteTerm = "favorite NOT NULL";
				where2 =  TextUtils.isEmpty(where1) ?
						favoriteTerm :
						appendWhere(where1, favoriteTerm);
			}
			
			cursor = dbHelper.getReadableDatabase().query(
					UefaContract.SeasonClubs.SQL_QUERY, 
					projection,
					where2, selectionArgs, null, null, sortOrder);
		}
			break;
		case SEASON_CLUBS_ENTITY:
		{
			// The filter and its single argument are built from the competition URI parameter
			// alone; the caller's selection and selectionArgs are not used. Search text and
			// favorite mode add inlined clauses after it, so the lone placeholder stays first.
			final String competitionFilter="competition_id = ?";
			selectionArgs=new String[] { competition };
			String append = competitionFilter;
			if(!TextUtils.isEmpty(searchQuery)){
				append = buildLikeClause(Lists.newArrayList(
					new String[] { "webname" }), searchQuery);
				append = appendWhere(competitionFilter, append);
			}
			if(isFavoriteMode){
				append = appendWhere(append, "favorite NOT NULL");
			}
			
			cursor = dbHelper.getReadableDatabase().query(
					UefaContract.SeasonClubsEntity.getSqlClubStatsEntity(), 
					projection,
					append, selectionArgs, null, null, sortOrder);		
			
		}
			break;
		case COACHES:
			cursor = dbHelper.getReadableDatabase().query(
					"coaches", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case PLAYER_STATS:
			cursor = dbHelper.getReadableDatabase().query(
					"player_stats", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case PLAYER_ENTITY:
			// Each player row joins its stats, club details and favorite flag; because
			// player_stats is left joined, a player with several stats rows comes back once per
			// stats row, and one with none still appears.
			cursor = dbHelper
					.getReadableDatabase()
					.query("( SELECT player.*, player_stats.season, player_stats.competition_id, player_stats.appearances, player_stats.appearances_avg, player_stats.minsplayed, player_stats.minsplayed_avg, player_stats.goalscored, player_stats.goalscored_avg, player_stats.assists, player_stats.assists_avg, player_stats.yellowcards, player_stats.yellowcards_avg, player_stats.redcards, player_stats.redcards_avg, player_stats.shots_on_target, player_stats.shots_off_target, season_clubs.webname, season_clubs.officialname, season_clubs.idassociation, season_clubs.shortname, season_clubs.venue, season_clubs.memberassociation, season_clubs.logo, favorites.favorite FROM player LEFT JOIN player_stats ON player._id = player_stats.player_id LEFT JOIN season_clubs ON player.club_id = season_clubs._id LEFT OUTER JOIN favorites ON player.club_id = favorites.favorite)",
							projection, selection,
							selectionArgs, null, null, sortOrder);
			break;
		case PLAYER_ENTITY_WITH_KEY:
			query = uri.getLastPathSegment();
			// The key goes first so the caller's selectionArgs still match the placeholders in
			// selection.
			final String playerFilter = "_id = "+query;
			selection = TextUtils.isEmpty(selection) ? playerFilter : appendWhere(playerFilter, selection);
			cursor = dbHelper
					.getReadableDatabase()
					.query("( SELECT player.*, player_stats.season, player_stats.competition_id, player_stats.appearances, player_stats.appearances_avg, player_stats.minsplayed, player_stats.minsplayed_avg, player_stats.goalscored, player_stats.goalscored_avg, player_stats.assists, player_stats.assists_avg, player_stats.yellowcards, player_stats.yellowcards_avg, player_stats.redcards, player_stats.redcards_avg, player_stats.shots_on_target, player_stats.shots_off_target, season_clubs.webname, season_clubs.officialname, season_clubs.idassociation, season_clubs.shortname, season_clubs.venue, season_clubs.memberassociation, season_clubs.logo, favorites.favorite FROM player LEFT JOIN player_stats ON player._id = player_stats.player_id LEFT JOIN season_clubs ON player.club_id = season_clubs._id LEFT OUTER JOIN favorites ON player.club_id = favorites.favorite)",
							projection, selection,
							selectionArgs, null, null,
							sortOrder);
			break;
			case PLAYER_ENTITY_WITH_CLUB_KEY:
			{
				// parseId reads the club id from the last segment; no arguments are passed to the
				// query, so any caller selection here must carry its values inline.
				String clubCode = ContentUris.parseId(uri) + "";
			    
				final String append = appendWhere( "club_id = " + clubCode,selection);
		    		    
				String nullFilter = append;
				if(!TextUtils.isEmpty(searchQuery)){
					// Search text narrows players with a LIKE on the diplay_name column, added
					// after the club filter.
					nullFilter = appendWhere(append, buildLikeClause(Lists.newArrayList(new String[] { "diplay_name" }), searchQuery));
				}
				
				cursor = dbHelper
						.getReadableDatabase()
						.query("( SELECT player.*, player_stats.season, player_stats.competition_id, player_stats.appearances, player_stats.appearances_avg, player_stats.minsplayed, player_stats.minsplayed_avg, player_stats.goalscored, player_stats.goalscored_avg, player_stats.assists, player_stats.assists_avg, player_stats.yellowcards, player_stats.yellowcards_avg, player_stats.redcards, player_stats.redcards_avg, player_stats.shots_on_target, player_stats.shots_off_target, season_clubs.webname, season_clubs.officialname, season_clubs.idassociation, season_clubs.shortname, season_clubs.venue, season_clubs.memberassociation, season_clubs.logo, favorites.favorite FROM player LEFT JOIN player_stats ON player._id = player_stats.player_id LEFT JOIN season_clubs ON player.club_id = season_clubs._id LEFT OUTER JOIN favorites ON player.club_id = favorites.favorite)",
								projection, nullFilter,
								null, null, null,
								sortOrder);
			}
			break;
		case PHOTOGALLERY:
			// Photos are always narrowed to the competition stored in preferences.
			selection = appendUserFilter("competition", selection);
			cursor = dbHelper
					.getReadableDatabase()
					.query("photo_gallery", projection,
							selection, selectionArgs, null, null, sortOrder);
			
			break;
		case PHOTO_ENTITY_CLUB:
		case PHOTO_ENTITY_MATCH:
		case PHOTO_ENTITY_MATCH + 1:
		{
			// the last segment is the id of the club, match or player the photos belong to
			final String entityId = uri.getLastPathSegment();
			final String filter = "photo_gallery_entity.entity_id = ?";
			// The inner join keeps only link rows whose gallery row exists. The kind of path is
			// not part of the filter; rows are chosen by entity_id alone.
			final String galleryQuery = "photo_gallery_entity INNER JOIN photo_gallery ON photo_gallery_entity._id = photo_gallery._id";
			cursor = dbHelper.getReadableDatabase().query(galleryQuery, projection,
					filter, new String[]{entityId}, null, null, sortOrder);
		}
			break;
		case HIGHLIGHTS:
			// Highlights are always narrowed to the competition stored in preferences.
			selection = appendUserFilter("competition_id", selection);
			cursor = dbHelper.getReadableDatabase().query(
					"highlights", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case HIGHLIGHTS_WITH_KEY:
			// Caller selection, arguments and sort order are not used; the id from the path is the
			// only filter.
			final long id = ContentUris.parseId(uri);
			cursor = dbHelper
					.getReadableDatabase()
					.query("highlights",
							projection, "_id = "+id, null, null, null, null);
			break;
		case HIGHLIGHTS_WITH_CLUB_KEY:
			query = uri.getLastPathSegment();
			cursor = dbHelper
					.getReadableDatabase()
					.query("highlights",
							projection, "club_id = ?", new String[]{query}, null, null, sortOrder);
			break;
		
		case ALERTS:
			cursor = dbHelper
					.getReadableDatabase()
					.query("alerts",
							projection, selection, selectionArgs, null, null, sortOrder);	
			break;
		case ALERTS_WITH_KEY:
			final long idx_ = ContentUris.parseId(uri);
			cursor = dbHelper
					.getReadableDatabase()
					.query("alerts",
							projection, "_id = "+idx_, null, null, null, sortOrder);
			break;
		case GROUP:
		{
		    // With search text or favorite mode, group names are found first and the groups query
		    // then returns every row of those groups, so a whole group is listed when any one of
		    // its teams matches. Favorite mode alone uses the favorite groups, search alone uses
		    // team-name matches, and both together take the union of the two name sets.
		    if(!TextUtils.isEmpty(searchQuery) || isFavoriteMode){
		    	final String whereINClause;
		    	Set<String> mergedNameSet;
		    	String where;
		    	
		    	if(isFavoriteMode && TextUtils.isEmpty(searchQuery)){
		    		mergedNameSet = queryFavoriteGroupNames(dbHelper.getReadableDatabase(), selection, selectionArgs);
		    	} else if(!isFavoriteMode && !TextUtils.isEmpty(searchQuery)){
		    		mergedNameSet = queryTeamGroupNames(dbHelper.getReadableDatabase(), selection, selectionArgs, searchQuery);
		    	} else {
		    		final Set<String> mergedFavoriteGroupNames;
		    		final Set<String> mergedTeamGroupNames;
		    		
		    		mergedFavoriteGroupNames = queryFavoriteGroupNames(dbHelper.getReadableDatabase(), selection, selectionArgs);
		    		mergedTeamGroupNames = queryTeamGroupNames(dbHelper.getReadableDatabase(), selection, selectionArgs, searchQuery);
		    		
					// Sets.union gives an unmodifiable view over both sets; it is read only once,
					// below, to build the IN list.
					mergedNameSet = Sets.union(
							mergedFavoriteGroupNames,
							mergedTeamGroupNames);

		    	}
				
				// The IN clause follows the caller's selection, so selectionArgs bind to that
				// selection's placeholders in the same order as in the name lookups.
				whereINClause = MatchTextHelper.formatCollection(
						mergedNameSet, true);
				where=appendWhere(selection,"name IN "+ whereINClause);
		    	
		    	cursor = dbHelper
						.getReadableDatabase()
						.query("(SELECT groups.*, favorites.*, season_clubs.webname AS team_name, season_clubs.logo AS team_logo FROM groups LEFT JOIN season_clubs ON groups.team_id = season_clubs._id LEFT JOIN favorites ON season_clubs._id = favorites.favorite)",
								projection, where,
								selectionArgs, null, null, sortOrder);
		    } else {
		        // Without search text or favorite mode the groups view is queried with the
		        // caller's arguments unchanged.
		        cursor = dbHelper
                        .getReadableDatabase()
                        .query("(SELECT groups.*, favorites.*, season_clubs.webname AS team_name, season_clubs.logo AS team_logo FROM groups LEFT JOIN season_clubs ON groups.team_id = season_clubs._id LEFT JOIN favorites ON season_clubs._id = favorites.favorite)",
                                projection, selection,
                                selectionArgs, null, null, sortOrder);
		    }
		    					
			break;
		}
		case FAVORITES:	
				cursor = dbHelper
					.getReadableDatabase()
					.query("favorites",
								projection, selection, selectionArgs, null, null, sortOrder);	
			break;
		case FAVORITES_WITH_KEY:
			// Like delete, this matches the favorite column rather than _id, and it ignores the
			// caller's selection.
			final long idxF = ContentUris.parseId(uri);
			cursor = dbHelper
					.getReadableDatabase()
					.query("favorites",
							projection, "favorite = "+idxF, null, null, null, sortOrder);
			break;
		case ROUND_DAYS:
			// One row per matchday, competition and season, with that matchday's latest kickoff as
			// utc_time; matches without a round fall into groups whose round columns are null.
			cursor = dbHelper.getReadableDatabase().query("( SELECT MAX(match.utc_time) AS utc_time, match.matchday AS match_day, round.* FROM match LEFT JOIN round ON match.round = round._id GROUP BY match.matchday, round.competition_id, round.season)",
					projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case MATCH_DAYS:
			// One row per date, competition and season, with the earliest kickoff of that date as
			// utc_time and the matchday of the grouped rows.
			cursor = dbHelper.getReadableDatabase().query("( SELECT MIN(match.utc_time) AS utc_time, match.matchday AS match_day, match.date AS date, round.* FROM match LEFT JOIN round ON match.round = round._id GROUP BY match.date, round.competition_id, round.season)",
					projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case KO_ROUNDS:
			// Keeps rounds whose strcode is one of the six listed knockout codes and folds rounds
			// that share a start_time into one row, ordered by competition and then start time.
			cursor = dbHelper.getReadableDatabase().query("( select start_time, finish_time, strcode, competition_id, season, _id from round where strcode in ('R32','FK','R16','SF','QF','FF')  group by start_time order by competition_id, start_time )",
					projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case KO_MATCHES:
			// The round join is an inner join carrying the same knockout code list, so only
			// matches in those rounds remain; the subquery's own ORDER BY sorts by competition and
			// then kickoff.
			cursor = dbHelper.getReadableDatabase().query("(select match.status, match.competition_id,match.season, match._id, match.score, s1.webname as team_home_name, s2.webname as team_away_name, s1.logo as team_home_logo, s2.logo as team_away_logo, f1.favorite as team_home_favorite, f2.favorite as team_away_favorite, round.strcode from match match left join season_clubs s1 on match.team_home = s1._id left join season_clubs s2 on match.team_away = s2._id left outer join favorites f1 on match.team_home = f1.favorite left outer join favorites f2 on match.team_away = f2.favorite join round round on match.round = round._id  and round.strcode  in ('FK','R32','R16','SF','QF','FF') order by match.competition_id, match.utc_time)",
					projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case LIVE_DASHBOARD:
			cursor = dbHelper
					.getReadableDatabase()
					.query("live_dashboard",
							projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case MATCH_STATS:
			cursor = dbHelper
					.getReadableDatabase()
					.query("matchstats",
							projection,selection,selectionArgs,null,null,sortOrder);
			break;
		case MATCH_STATS_BY_ENTITY_KEY:
			query = uri.getLastPathSegment();
			// match is joined twice on the same id, once to take team_home and once for team_away;
			// the club and favorite joins then use those aliased ids.
			cursor = dbHelper
			.getReadableDatabase()
			.query("(SELECT matchstats.* , m_h.team_home AS team_home_id, m_a.team_away AS team_away_id, t_h.shortname AS team_home_name, t_h.logo AS team_home_logo, t_a.shortname AS team_away_name, t_a.logo AS team_away_logo, f1.favorite as team_home_favorite, f2.favorite as team_away_favorite, alerts._id AS match_alert from matchstats LEFT OUTER JOIN match m_h ON matchstats.match = m_h._id LEFT OUTER JOIN match m_a ON matchstats.match = m_a._id LEFT OUTER JOIN season_clubs t_h ON team_home_id = t_h._id LEFT OUTER JOIN season_clubs t_a ON team_away_id = t_a._id LEFT OUTER JOIN alerts alerts ON matchstats.match = alerts._id LEFT OUTER JOIN favorites f1 ON team_home_id = f1.favorite LEFT OUTER JOIN favorites f2 ON team_away_id = f2.favorite)",
					projection, "match=?",
					new String[] { query }, null, null, sortOrder);
			break;
		default:
			throw new IllegalArgumentException(
					"Unknow uri to query provider: " + uri);

		}

		// Each returned cursor watches the request URI, so notifyChange calls made by this
		// provider's writes can reach cursors opened on those contract URIs.
		if (cursor != null)
			cursor.setNotificationUri(getContext().getContentResolver(), uri);

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Each accepted base code updates one table with the caller's selection; the three keyed
		// codes build an _id filter from the path and ignore it.
		int updRowCount = 0;

		switch (uriMatcher.match(uri)) {
		case PLAYER:
			updRowCount = dbHelper.getWritableDatabase().update(
					"player", values, selection, selectionArgs);
			break;
		case MATCHES:
			updRowCount = dbHelper.getWritableDatabase().update(
					"match", values, selection, selectionArgs);
			break;
		case CLUBS:
			updRowCount = dbHelper.getWritableDatabase().update(
					"club", values, selection, selectionArgs);
			break;
		case MATCH_EVENTS:
			updRowCount = dbHelper.getWritableDatabase().update(
					"mbmevent", values, selection, selectionArgs);
			break;
		case MATCH_MBM_PLAYERS:
			updRowCount = dbHelper.getWritableDatabase().update(
					"mbmplayer", values, selection, selectionArgs);
			break;
		case MATCH_MBM_REFEREES:
			updRowCount = dbHelper.getWritableDatabase().update(
					"mbmreferee", values, selection, selectionArgs);
			break;
		case COUNTRIES:
			updRowCount = dbHelper.getWritableDatabase().update(
					"country", values, selection, selectionArgs);
			break;
		case ROUNDS:
			updRowCount = dbHelper.getWritableDatabase().update(
					"round", values, selection, selectionArgs);
			break;
		case STADIUM:
			updRowCount = dbHelper.getWritableDatabase().update(
					"stadium", values, selection, selectionArgs);
			break;
		case PLAYER_MATCH_STAT:
			updRowCount = dbHelper.getWritableDatabase().update(
					"player_match_stat", values, selection,
					selectionArgs);
			break;
		case CLUB_MATCH_STATS:
			updRowCount = dbHelper.getWritableDatabase().update(
					"clubmatchstats", values, selection,
					selectionArgs);
			break;
		case MATCH_MBM_COACHES:
			updRowCount = dbHelper.getWritableDatabase().update(
					"mbmcoach", values, selection,
					selectionArgs);
			break;
		case STUFF:
			updRowCount = dbHelper.getWritableDatabase().update(
					"stuff", values, selection,
					selectionArgs);
			break;
		case PLAYER_STATS:
			updRowCount = dbHelper.getWritableDatabase().update(
					"player_stats", values, selection,
					selectionArgs);
			break;
		case SEASON_CLUBS_WITH_KEY:
		{
			// The key is the row _id from the path, so season_clubs/12 updates the row whose _id
			// is 12; only this case notifies, on this exact URI and only when a row changed.
			long playerKey = ContentUris.parseId(uri);
			updRowCount = dbHelper.getWritableDatabase().update(
					"season_clubs",
					values, "_id = "+playerKey, null);
			if(updRowCount>0){
				getContext().getContentResolver().notifyChange(uri, null);
			}
		}
			break;
		case COACHES:
			updRowCount = dbHelper.getWritableDatabase().update(
					"coaches", values, selection, selectionArgs);
			break;
		case PHOTOGALLERY_WITH_KEY:
			// Path id becomes the only filter; no notification is sent for this update.
			final long idx = ContentUris.parseId(uri);
			updRowCount = dbHelper.getWritableDatabase().update(
					"photo_gallery", values, "_id = "+idx, null);
			
			break;
		case HIGHLIGHTS_WITH_KEY:
			final long idx_ = ContentUris.parseId(uri);
			updRowCount = dbHelper.getWritableDatabase().update(
					"highlights", values, "_id = "+idx_, null);
			break;
		case GROUP:
			updRowCount = dbHelper.getWritableDatabase().update(
					"groups", values, selection, selectionArgs);
			break;
		// Codes not listed, such as CLUB_STATS and MATCHINFO, throw here even though insert
		// accepts them.
		default:
			throw new IllegalArgumentException(
					"Unknow uri to update to provider: " + uri);
		}
		return updRowCount;
	}

}
