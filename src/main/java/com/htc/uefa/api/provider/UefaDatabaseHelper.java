/*
 * Holds the app's single SQLite database, uefa.db, and defines its whole schema as CREATE TABLE
 * strings. getInstance hands out one shared helper, and SQLiteOpenHelper calls onCreate when the
 * file is new and onUpgrade or onDowngrade when the stored schema version differs from
 * DATABASE_VERSION. Both version paths rebuild rather than migrate. They drop each table named in
 * UefaContract.Tables except favorites, clear AppPreferences and then run onCreate again, so
 * favorites is the only table whose rows outlive a version change.
 */
package com.htc.uefa.api.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.htc.uefa.util.AppPreferences;

import java.lang.reflect.Field;

public class UefaDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "uefa.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file when the database is
     * first opened: a file at 16 triggers onUpgrade(db, 16, 17), one at 18 triggers
     * onDowngrade(db, 18, 17). Existing installs only see a change to the CREATE strings once this
     * number changes, since onCreate runs only on a database that does not exist yet.
     */
    private static final int DATABASE_VERSION = 17;
    /**
     * Application context, used only to reach AppPreferences during a version change.
     */
    private Context context;

    /**
     * Shared helper, created lazily by getInstance and kept in this static field from then on.
     */
    private static UefaDatabaseHelper instance;

    private UefaDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an Activity or Service that was passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads calling at once cannot build two helpers over the same file.
     * Only the first call's context is used, and later arguments are ignored.
     */
    public static synchronized UefaDatabaseHelper getInstance(Context appContext) {
        if(instance == null) {
            instance = new UefaDatabaseHelper(appContext);
        }
        return instance;
    }

    /**
     * Runs on a database file that has no schema yet, and again from onUpgrade and onDowngrade
     * after the drops. No statement declares a foreign key, so the order of these calls carries no
     * dependency. Most statements use IF NOT EXISTS, which lets the kept favorites table pass
     * through the rebuild untouched.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(SQL_CREATE_PLAYER);
        sqLiteDatabase.execSQL(SQL_CREATE_PLAYER_STATS);
        sqLiteDatabase.execSQL(SQL_CREATE_MATCH);
        sqLiteDatabase.execSQL(SQL_CREATE_MBM_EVENT);
        sqLiteDatabase.execSQL(SQL_CREATE_COUNTRY);
        sqLiteDatabase.execSQL(SQL_CREATE_ROUND);
        sqLiteDatabase.execSQL(SQL_CREATE_STADIUM);
        sqLiteDatabase.execSQL(SQL_CREATE_PLAYER_MATCH_STAT);
        sqLiteDatabase.execSQL(SQL_CREATE_CLUB_MATCH_STATS);
        sqLiteDatabase.execSQL(SQL_CREATE_STUFF);
        sqLiteDatabase.execSQL(SQL_CREATE_MATCH_INFO);
        sqLiteDatabase.execSQL(SQL_CREATE_MATCH_STATS);
        sqLiteDatabase.execSQL(SQL_CREATE_MBM_PLAYER);
        sqLiteDatabase.execSQL(SQL_CREATE_MBM_COACH);
        sqLiteDatabase.execSQL(SQL_CREATE_MBM_REFEREE);
        sqLiteDatabase.execSQL(SQL_CREATE_CLUB);
        sqLiteDatabase.execSQL(SQL_CREATE_CLUB_STATS);
        sqLiteDatabase.execSQL(SQL_CREATE_SEASON_CLUBS);
        sqLiteDatabase.execSQL(SQL_CREATE_COACHES);
        sqLiteDatabase.execSQL(SQL_CREATE_PHOTO_GALLERY);
        sqLiteDatabase.execSQL(SQL_CREATE_HIGHLIGHTS);
        sqLiteDatabase.execSQL(SQL_CREATE_ALERTS);
        sqLiteDatabase.execSQL(SQL_CREATE_GROUPS);
        sqLiteDatabase.execSQL(SQL_CREATE_PHOTO_GALLERY_ENTITY);
        sqLiteDatabase.execSQL(SQL_CREATE_FAVORITES);
        sqLiteDatabase.execSQL(SQL_CREATE_LIVE_DASHBOARD);
    }

    // Drops every table except favorites, clears cached preferences and recreates the schema.
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // getDeclaredFields lists every field declared in UefaContract.Tables, in no
            // guaranteed order, and each one is read below as a table name.
            Field[] maybeTables = UefaContract.Tables.class.getDeclaredFields();
            for(Field maybe : maybeTables) {
                // get(null) reads a static field's value; the cast expects each field to hold a
                // String table name.
                String tableName = (String) maybe.get(null);
                // Skipping favorites keeps its rows, and onCreate's CREATE TABLE IF NOT EXISTS
                // then leaves that existing table alone.
                if (TextUtils.equals(tableName, "favorites")) continue;
                // IF EXISTS keeps this from failing on a name whose table is not present in this
                // file.
                db.execSQL("DROP TABLE IF EXISTS " + tableName);
            }
        } catch (Exception e) {
            // ignored, the schema is recreated below
        }
        // commit() writes synchronously, so the preferences are already empty when onCreate runs
        // and the database is handed back to the caller.
        AppPreferences.getPrefs(context).edit().clear().commit();
        // Runs inside the transaction that SQLiteOpenHelper opens for a version change, so the
        // drops and the recreated tables are committed together.
        onCreate(db);
    }

    // Drops every table except favorites, clears cached preferences and recreates the schema.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Same walk over UefaContract.Tables as in onDowngrade: every name except favorites is
            // dropped.
            Field[] maybeTables = UefaContract.Tables.class.getDeclaredFields();
            for(Field maybe : maybeTables) {
                String tableName = (String) maybe.get(null);
                if (TextUtils.equals(tableName, "favorites")) continue;
                db.execSQL("DROP TABLE IF EXISTS " + tableName);
            }
    } catch (Exception e) {
        // ignored, the schema is recreated below
    }
        // Cleared synchronously before the schema is rebuilt, as in onDowngrade.
        AppPreferences.getPrefs(context).edit().clear().commit();
        onCreate(db);
    }


    /**
     * In SQLite an INTEGER PRIMARY KEY column is the rowid itself, so an insert without _id gets
     * the next free id assigned.
     */
    private static final String SQL_CREATE_PLAYER = "CREATE TABLE IF NOT EXISTS player " +
                "(_id INTEGER PRIMARY KEY," +
                "club_id INTEGER," +
                "role INTEGER," +
                "country_code TEXT," +
                "datebirth INTEGER," +
                "name TEXT," +
                "diplay_name TEXT," +
                "number INTEGER," +
                "officialname TEXT," +
                "officialsurname TEXT," +
                "surname TEXT," +
                "photo TEXT," +
                "height INTEGER," +
                "weight INTEGER," +
                "typelist TEXT" +
                ")";

    /**
     * The composite key allows one row per player, season and competition. A second plain insert
     * with the same three values fails with a constraint error, so repeated data needs a replace
     * or an update.
     */
    private static final String SQL_CREATE_PLAYER_STATS =
            "CREATE TABLE IF NOT EXISTS player_stats " +
                "(player_id INTEGER," +
                " season INTEGER," +
                " competition_id INTEGER," +
                " appearances INTEGER," +
                " appearances_avg REAL," +
                " minsplayed INTEGER," +
                " minsplayed_avg REAL," +
                " goalscored INTEGER," +
                " goalscored_avg REAL," +
                " assists INTEGER," +
                " assists_avg REAL," +
                " yellowcards INTEGER," +
                " yellowcards_avg REAL," +
                " redcards INTEGER," +
                " redcards_avg REAL," +
                " shots_on_target INTEGER," +
                " shots_off_target INTEGER, " +
                " PRIMARY KEY (player_id, season, competition_id)" +
                ")";

    /**
     * DATE is not a SQLite storage type, so the date column takes NUMERIC affinity: values that
     * look like numbers are stored as numbers, and others as text.
     */
    private static final String SQL_CREATE_MATCH = "CREATE TABLE IF NOT EXISTS match " +
                "(_id INTEGER PRIMARY KEY," +
                "competition_id TEXT," +
                "season TEXT," +
                "round INTEGER," +
                "team_away INTEGER," +
                "team_home INTEGER," +
                "score TEXT," +
                "penalty TEXT, " +
                "reason_code TEXT, " +
                "winner INTEGER, " +
                "matchday INTEGER," +
                "date DATE," +
                "utc_time INTEGER, " +
                "session INTEGER," +
                "status INTEGER)";

    /**
     * Keyed on (_id, type), so the same _id may appear once for each distinct type. Created
     * without IF NOT EXISTS, so onCreate needs this table to be absent, as on a new file or once
     * it has been dropped.
     */
    private static final String SQL_CREATE_MBM_EVENT = "CREATE TABLE mbmevent " +
                "(_id INTEGER," +
                            "match INTEGER," +
                            "code INTEGER," +
                            "fz INTEGER," +
                            "img TEXT," +
                            "min INTEGER," +
                            "period TEXT," +
                            "phase INTEGER," +
                            "phasemin INTEGER," +
                            "pl_id INTEGER," +
                            "pl_idTo INTEGER," +
                            "sec INTEGER," +
                            "subType INTEGER," +
                            "t_id INTEGER," +
                            "t_idTo INTEGER," +
                            "time TEXT," +
                            "timeOffset INTEGER," +
                            "type INTEGER," +
                            "comment TEXT," +
                            "homeaway INTEGER," +
                            "x INTEGER," +
                            "y INTEGER," +
                            "hscore TEXT," +
                            "ascore TEXT," +
                            "penalties TEXT, " +
                            "PRIMARY KEY (_id, type)" +
                 ")";

    /**
     * Keyed by the country code text, so each code has exactly one name and flag row.
     */
    private static final String SQL_CREATE_COUNTRY = "CREATE TABLE IF NOT EXISTS country " +
                "(country_code TEXT PRIMARY KEY," +
                "country_name TEXT," +
                "flag TEXT)";

    private static final String SQL_CREATE_ROUND = "CREATE TABLE IF NOT EXISTS round " +
                "(_id INTEGER PRIMARY KEY," +
                            "competition_id INTEGER, " +
                            "roundnum INTEGER, " +
                            "strcode TEXT, " +
                            "name TEXT," +
                            "season INTEGER," +
                            "day INTEGER," +
                            "day2 INTEGER," +
                            "month TEXT," +
                            "month2 TEXT," +
                            "year INTEGER, " +
                            "start_time INTEGER, " +
                            "finish_time INTEGER" +
                 ")";

    /**
     * Keyed by id rather than _id, and also created without IF NOT EXISTS, so the same absence
     * rule as for mbmevent applies.
     */
    private static final String SQL_CREATE_STADIUM = "CREATE TABLE stadium " +
                                "(id INTEGER PRIMARY KEY," +
                            "name TEXT," +
                            "country_code TEXT," +
                            "venue_id INTEGER," +
                            "venue_name TEXT" +
                 ")";

    /**
     * The (player_code, match_code) key gives at most one stat row per player per match.
     */
    private static final String SQL_CREATE_PLAYER_MATCH_STAT = "CREATE TABLE IF NOT EXISTS player_match_stat " +
                "(player_code INTEGER," +
                "match_code INTEGER," +
                "minute INTEGER," +
                "goal INTEGER," +
                "shotshittingpost INTEGER," +
                "shotshittingsbar INTEGER," +
                "shotsontarget INTEGER," +
                "shotswide INTEGER," +
                "foulscommitted INTEGER," +
                "foulssuffered INTEGER," +
                "offside INTEGER," +
                "assist INTEGER," +
                "yellowcard INTEGER," +
                "redcard INTEGER, " +
                "PRIMARY KEY (player_code, match_code)" +
                ")";

    /**
     * AUTOINCREMENT makes SQLite draw _id from the sqlite_sequence table, so ids are never reused
     * even after rows are deleted. Nothing here makes a match and club pair unique.
     */
    private static final String SQL_CREATE_CLUB_MATCH_STATS = "CREATE TABLE IF NOT EXISTS clubmatchstats " +
               "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
               "match INTEGER," +
               "club INTEGER," +
               "goals INTEGER," +
               "saves INTEGER," +
               "yellowcard INTEGER," +
               "redcard INTEGER," +
               "shotsongoal INTEGER," +
               "shotswide INTEGER," +
               "totalshots INTEGER," +
               "blocked INTEGER," +
               "corners INTEGER," +
               "fouls INTEGER," +
               "offside INTEGER," +
               "ballpossession INTEGER" +
               ")";

    /**
     * Keyed on code and created without IF NOT EXISTS, so it also needs to be absent when onCreate
     * runs.
     */
    private static final String SQL_CREATE_STUFF = "CREATE TABLE stuff " +
                        "(code INTEGER PRIMARY KEY," +
                "coutry_code TEXT," +
                            "club_code INTEGER," +
                            "role INTEGER," +
                            "name TEXT," +
                            "surname TEXT," +
                            "birthdate DATE," +
                            "image TEXT" +
                 ")";

    /**
     * match is the primary key, so the table holds at most one info row per match.
     */
    private static final String SQL_CREATE_MATCH_INFO = "CREATE TABLE IF NOT EXISTS matchinfo " +
                 "(match INTEGER PRIMARY KEY," +
                            "competition_id TEXT," +
                            "timestamp TEXT," +
                            "time TEXT," +
                            "descr TEXT," +
                            "round TEXT," +
                            "team_away_id INTEGER," +
                            "team_home_id INTEGER," +
                            "score TEXT," +
                            "stadium_code INTEGER," +
                            "stadium TEXT," +
                            "city TEXT," +
                            "status INTEGER, " +
                            "winteam INTEGER," +
                "utc_time INTEGER," +
                            "attendance TEXT)";

    /**
     * Also keyed on match alone, so there is at most one row per match, as in matchinfo.
     */
    private final static String SQL_CREATE_MATCH_STATS = "CREATE TABLE IF NOT EXISTS matchstats " +
                 "(match INTEGER PRIMARY KEY," +
                            "competition_id TEXT," +
                            "round TEXT," +
                            "stadium_code INTEGER," +
                            "stadium TEXT," +
                            "city TEXT," +
                "utc_time INTEGER " +
                            ")";
    /**
     * Package-private, unlike most of these strings, so other classes in com.htc.uefa.api.provider
     * can read it. The (_id, match) key lets one _id appear once per match.
     */
    final static String SQL_CREATE_MBM_PLAYER = "CREATE TABLE IF NOT EXISTS mbmplayer " +
                "(_id INTEGER,"+
                "match INTEGER," +
                "club INTEGER," +
                "home_away TEXT," +
                "isfielded INTEGER," +
                "field_type INTEGER," +
                "name TEXT," +
                "short_name TEXT," +
                "number INTEGER, " +
                "xpos INTEGER, " +
                "ypos INTEGER, " +
                " PRIMARY KEY (_id, match)" +
        ")";

    /**
     * Same (_id, match) keying as mbmplayer: a person can appear once in each match.
     */
    private final static String SQL_CREATE_MBM_COACH = "CREATE TABLE IF NOT EXISTS mbmcoach " +
                "(_id INTEGER," +
                "match INTEGER," +
                "club INTEGER," +
                "country TEXT," +
                "type INTEGER," +
                "name TEXT," +
                "home_away TEXT, " +
                " PRIMARY KEY (_id, match)" +
        ")";

    /**
     * Keyed on (_id, match), like the other mbm tables.
     */
    private final static String SQL_CREATE_MBM_REFEREE = "CREATE TABLE IF NOT EXISTS mbmreferee "+
                "(_id INTEGER," +
                "match INTEGER," +
                "country TEXT," +
                "type INTEGER," +
                "name TEXT,"+
                "wordtag TEXT, " +
                " PRIMARY KEY (_id, match)"+
        ")";

    /**
     * Keyed on (_id, competition_id), so one club can have a separate row for each competition.
     */
    private final static String SQL_CREATE_CLUB = "CREATE TABLE IF NOT EXISTS club " +
                "(_id INTEGER, " +
                "competition_id INTEGER," +
                "season INTEGER," +
                "current_round INTEGER," +
                "officialname TEXT," +
                "state TEXT," +
                "teamcode TEXT, " +
                " PRIMARY KEY (_id, competition_id)" +
        ")";

    private final static String SQL_CREATE_CLUB_STATS = "CREATE TABLE IF NOT EXISTS club_stats " +
                "(_id INTEGER PRIMARY KEY, "+
                "shots_wide INTEGER, "+
                "shots_on_goal INTEGER, "+
                "fouls_commited INTEGER, "+
                "corners INTEGER, "+
                "offside INTEGER, "+
                "ball_possetion_time INTEGER, "+
                "ball_possesion_percent INTEGER, "+
                "goals_scored INTEGER, "+
                "goals_conceded INTEGER, "+
                "yellow_cards INTEGER, "+
                "red_cards INTEGER "+
        ")";



    private final static String SQL_CREATE_SEASON_CLUBS = "CREATE TABLE IF NOT EXISTS season_clubs " +
                "(_id INTEGER PRIMARY KEY,"+
                "webname TEXT, "+
                "officialname TEXT, "+
                "country_code TEXT, "+
                "idassociation TEXT, "+
                "shortname TEXT, "+
                "venue TEXT, "+
                "country_name TEXT, "+
                "flag TEXT, "+
                "memberassociation TEXT, "+
                "logo TEXT "+
        ")";


    private final static String SQL_CREATE_COACHES = "CREATE TABLE IF NOT EXISTS coaches " +
                "(_id INTEGER PRIMARY KEY,"+
                "bitrhdate INTEGER," +
                "club_id INTEGER," +
                "name TEXT,"+
                "surname TEXT,"+
                "countrycode TEXT" +
        ")";

    /**
     * No IF NOT EXISTS here. The leading space in " (_id" is what separates the table name from
     * the column list once the strings are joined.
     */
    private final static String SQL_CREATE_PHOTO_GALLERY = "CREATE TABLE photo_gallery" +
                " (_id INTEGER PRIMARY KEY," +
                "competition TEXT, " +
                "area_id INTEGER, " +
                "utc_time INTEGER, "+
                "photo_credits TEXT, " +
                "photo_title TEXT, "+
                "photo_size TEXT, "+
                "photo_comment TEXT, "+
                "photo_url TEXT "+
        ")";

    private final static String SQL_CREATE_HIGHLIGHTS = "CREATE TABLE IF NOT EXISTS highlights " +
                "(_id INTEGER PRIMARY KEY,"+
                "season TEXT, " +
                "competition_id TEXT, " +
                "club_id TEXT, "+
                "news_url TEXT, " +
                "full_text TEXT, "+
                "copyright TEXT, "+
                "utc_time INTEGER, "+
                "title TEXT, " +
                "comment TEXT, " +
                "match_id TEXT, " +
                "photo_url TEXT "+
        ")";

    /**
     * Package-private and created without IF NOT EXISTS; each _id maps to one calendar_event_id.
     */
    final static String SQL_CREATE_ALERTS = "CREATE TABLE alerts" +
                            " (_id INTEGER PRIMARY KEY, " +
                            "calendar_event_id INTEGER )";

    /**
     * Keyed on (_id, team_id), so each _id holds one row per team. Created without IF NOT EXISTS,
     * like mbmevent.
     */
    private final static String SQL_CREATE_GROUPS = "CREATE TABLE groups" +
                            " (_id INTEGER, " +
                            "team_id INTEGER, " +
                            "competition_id INTEGER, " +
                            "season INTEGER, "+
                            "country_code TEXT, " +
                            "name TEXT, "+
                            "played INTEGER, "+
                            "won INTEGER, "+
                            "drawn INTEGER, " +
                            "lost INTEGER, "+
                            "scored INTEGER, "+
                            "conceded INTEGER, "+
                            "points INTEGER, "+
                            "rank INTEGER, "+
                            " PRIMARY KEY (_id, team_id)" +
                            ")";

    /**
     * Links an _id to entity ids. The composite key allows many entity_id values per _id but
     * rejects a repeated pair.
     */
    final static String SQL_CREATE_PHOTO_GALLERY_ENTITY = "CREATE TABLE photo_gallery_entity " +
                                "(_id INTEGER, " +
                                        "entity_id INTEGER, " +
                                        " PRIMARY KEY (_id, entity_id)" +
                                        ")";

        /**
         * The single favorite column is the key, so each value is stored at most once. This is the
         * table the drop loops skip.
         */
        private static final String SQL_CREATE_FAVORITES = "CREATE TABLE IF NOT EXISTS favorites" +
                                " (favorite INTEGER PRIMARY KEY " +
                                ")";

        /**
         * One live_dashboard value per _id.
         */
        private static final String SQL_CREATE_LIVE_DASHBOARD = "CREATE TABLE IF NOT EXISTS live_dashboard" +
                                " (_id INTEGER PRIMARY KEY, " +
                                    "live_dashboard INTEGER "+
                                ")";
}
