/*
 * Defines the contract of a content provider: its authority and content URIs, the SQLite table and
 * column names, the CREATE TABLE statements, and read-only views built as SQL that stands where a
 * table name goes. Column names live in nested interfaces, and each table class implements the
 * ones it needs so its SQL and its callers can use the names unqualified. Every content URI is
 * CONTENT_URI_BASE with a path postfix appended. The views join on shared keys: club ids across
 * season_clubs, club, club_stats and favorites, and match ids across match, alerts, live_dashboard
 * and matchinfo. Nearly everything is a static constant; getSqlQuery, getSqlClubStatsEntity and
 * getSort build their SQL anew on each call.
 */
package com.htc.uefa.api.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class UefaContract {

    /**
     * A plain key string for callers; none of the SQL or URIs built in this contract use it.
     */
    public static final String PARAM_COMPETITION = "competition";
    /**
     * Authority shared by every content URI here, since each one is derived from CONTENT_URI_BASE;
     * changing this string moves all of them at once.
     */
    public static final String AUTHORITY = "com.htc.uefa.UEFAContract";
    /**
     * Root URI with the content scheme, this authority and an empty path. Each table class appends
     * its POSTFIX with Uri.withAppendedPath; for example, the postfix countries gives the
     * authority followed by the path /countries, and players/club gives /players/club.
     */
    public static final Uri CONTENT_URI_BASE = new Uri.Builder().scheme("content").authority(AUTHORITY).build();

    /**
     * Names of the cumulative per-club counters stored in club_stats. ClubStats builds its table
     * from them, and ClubStatsEntity inherits them so the joined view exposes the same names. The
     * string values, not the constant names, are what SQL and cursors see, so BALL_POSSESION_TIME
     * is read as ball_possetion_time.
     */
    protected interface ClubStatsColumns {
        /**
         * The cumulative shots off target to the goal of the club in the Competition and season
         * It is an INTEGER
         */
        String SHOTS_WIDE = "shots_wide";

        /**
         * The cumulative shots on goal done by the club in the Competition and season
         * It is an INTEGER
         */
        String SHOTS_ON_GOALS = "shots_on_goal";

        /**
         * The cumulative fouls commited of the club in the Competition and season
         * It is an INTEGER
         */
        String FOULS_COMMITED = "fouls_commited";

        /**
         * The cumulative corners of the club in the Competition and season
         * It is an INTEGER
         */
        String CORNERS = "corners";

        /**
         * The cumulative offside of the club in the Competition and season
         * It is an INTEGER
         */
        String OFFSIDE = "offside";

        /**
         * The cumulative ball possession time of the club in the Competition and season
         * It is an INTEGER
         */
        String BALL_POSSESION_TIME = "ball_possetion_time";

        /**
         * The percent of the ball possession of the club for the Competition and season, based on the time
         * It is an INTEGER
         */
        String BALL_POSSESION_PERCENT = "ball_possesion_percent";

        /**
         * The cumulative goals scored of the club in the Competition and season
         * It is an INTEGER
         */
        String GOALS_SCORED = "goals_scored";
        /**
         * The cumulative goals conceded of the club in the Competition and season
         * It is an INTEGER
         */
        String GOALS_CONCEDED = "goals_conceded";

        /**
         * The cumulative yellowcards of the club in the Competition and season
         * It is an INTEGER
         */
        String YELLOW_CARDS = "yellow_cards";
        /**
         * The cumulative red cards of the club in the Competition and season
         * It is an INTEGER
         */
        String RED_CARDS = "red_cards";

    }

    /**
     * Column names of the country table. Players also implements this interface, so the same
     * COUNTRY_CODE string becomes a column of the player table.
     */
    protected interface CountryColumns {
        /**
         * The code of the country, the primary key of this table.
         * It is a TEXT
         */
        String COUNTRY_CODE = "country_code";

        /**
         * The name of the country.
         * It is a TEXT
         */
        String COUNTRY_NAME = "country_name";

        /**
         * The url for the flag of the country.
         * It is a Text
         */
        String FLAG = "flag";
    }

    /**
     * Integer codes for the player role column; they cover the 0 to 3 range stated on
     * PlayerColumns.ROLE, one value each.
     */
    protected interface PlayerRoles {
        int ROLE_GOALKEEPER = 0;
        int ROLE_DEFENDER = 1;
        int ROLE_MIDFIELDER = 2;
        int ROLE_FORWARD = 3;
    }

    /**
     * Column names of the player table, also inherited by PlayerEntity. OFFICIAL_NAME has the same
     * value as SeasonClubsColumns.OFFICIAL_NAME, so a class implementing both interfaces must
     * qualify it, because the unqualified name is ambiguous and does not compile.
     */
    protected interface PlayerColumns {
        /**
         * The word name
         */
        String NAME = "name";
        /**
         * The surname
         */
        String SURNAME = "surname";
        /**
         * The name to be displayed
         */
        String DISPLAY_NAME = "diplay_name";
        /**
         * The foreign key for the club
         */
        String CLUB_ID = "club_id";
        /**
         * the role code ranges from 0 to 3
         */
        String ROLE = "role";
        /**
         * The name official
         */
        String OFFICIAL_NAME = "officialname";
        /**
         * The surname official
         */
        String OFFICIAL_SURNAME = "officialsurname";
        /**
         * Date of birth
         */
        String BIRTHDATE = "datebirth";
        /**
         * Photo
         */
        String PHOTO = "photo";
        /**
         * Height
         */
        String HEIGHT = "height";
        /**
         * Weight
         */
        String WEIGHT = "weight";
        /**
         * Typelist
         */
        String TYPELIST = "typelist";
        /**
         * Number
         */
        String NUMBER = "number";

    }

    /**
     * Column names of player_stats. PlayerStats declares the _AVG columns REAL and the counts
     * INTEGER. SEASON and COMPETITION_ID, together with PlayerStats.PLAYER_ID, form that table's
     * key, so one row holds one player's figures for one competition and season.
     */
    protected interface PlayerStatsColumns {
        String SEASON = "season";
        String APPEARANCES = "appearances";
        String APPEARANCES_AVG = "appearances_avg";
        String MINSPLAYED = "minsplayed";
        String MINSPLAYED_AVG = "minsplayed_avg";
        String GOALSCORED = "goalscored";
        String GOALSCORED_AVG = "goalscored_avg";
        String ASSISTS = "assists";
        String ASSISTS_AVG = "assists_avg";
        String YELLOWCARDS = "yellowcards";
        String YELLOWCARDS_AVG = "yellowcards_avg";
        String REDCARDS = "redcards";
        String REDCARDS_AVG = "redcards_avg";
        String COMPETITION_ID = "competition_id";

        String SHOTS_ON_TARGET = "shots_on_target";
        String SHOTS_OFF_TARGET = "shots_off_target";

    }

    /**
     * Column names of the club table. CURRENT_ROUND holds a round _id, which ClubStatsEntity and
     * SeasonClubsEntity join to the round table to read the current round's name and code.
     */
    protected interface ClubColumns {
        String COMPETITION_ID = "competition_id";
        String SEASON = "season";
        String CURRENT_ROUND = "current_round";
        String OFFICIAL_NAME_TEMP = "officialname";
        /**
         *        active, eliminated
         */
        String STATE = "state";
        String TEAM_CODE = "teamcode";
    }

    /**
     * Codes stored in the round table's strcode column. KOMatches and KORounds keep only rounds
     * coded FK, R32, R16, QF, SF or FF, so rounds with the other codes never appear in those two
     * views.
     */
    protected interface RoundCodes {
        String CODE_PO = "PO";
        String CODE_GU = "GU";
        String CODE_SF = "SF";
        String CODE_QF = "QF";
        String CODE_FF = "FF";
        String CODE_R16 = "R16";
        String CODE_FK = "FK";
        String CODE_3Q = "3Q";
        String CODE_2Q = "2Q";
        String CODE_1Q = "1Q";
        String CODE_R32 = "R32";

    }

    /**
     * Column names of the round table. The name and code of a club's current round are returned by
     * ClubStatsEntity and SeasonClubsEntity under their own alias strings, not under name and
     * strcode. Rounds declares day and day2 INTEGER and month and month2 TEXT.
     */
    protected interface RoundColumns {
        /**
         * The code of the round, one of RoundCodes
         * It is a TEXT
         */
        String CODE = "strcode";
        String NAME = "name";

        String COMPETITION_ID = "competition_id";
        String SEASON = "season";
        String START_TIME = "start_time";
        String FINISH_TIME = "finish_time";

        String ROUNDNUM = "roundnum";
        String YEAR = "year";


        String DAY = "day";
        String MONTH = "month";
        String DAY2 = "day2";
        String MONTH2 = "month2";
    }

    /**
     * Column names of season_clubs, whose _id is the club id the other tables refer to. The match,
     * event, group and player views read web name, short name and logo from it by that id.
     */
    protected interface SeasonClubsColumns {
        /**
         * the logo drawable code
         * It is a Text
         */
        String LOGO = "logo";
        String WEB_NAME = "webname";
        String OFFICIAL_NAME = "officialname";
        String COUNTRY_CODE = "country_code";
        String ID_ASSOCIATION = "idassociation";
        String SHORT_NAME = "shortname";
        String VENUE = "venue";
        String COUNTRY_NAME = "country_name";
        String FLAG = "flag";
        String MEMBER_ASSOCIATION = "memberassociation";
    }

    /**
     * Column names of the match table. TEAM_HOME, TEAM_AWAY and WINNER all hold season_clubs _id
     * values. That is what lets getStatQuery compare WINNER with a club id, and lets the entity
     * views join each side to its club's name, logo and favorite flag.
     */
    protected interface MatchesColumns {
        String SEASON = "season";
        String COMPETION_ID = "competition_id";
        /**
         * Foreign Key to the teams table
         */
        String TEAM_AWAY = "team_away";
        /**
         * Foreign Key to the teams table
         */
        String TEAM_HOME = "team_home";
        /**
         * The score of the match
         * It is a Text
         */
        String SCORE = "score";
        /**
         * Returns the penalty shoot out score if it happened
         */
        String PENALTY = "penalty";
        /**
         * Returns the reason code of the match if it happened
         */
        String REASON_CODE = "reason_code";
        /**
         * Returns the winner team id
         */
        String WINNER = "winner";
        /**
         * The match day number
         */
        String MATCHDAY = "matchday";
        /**
         * The date of the match
         */
        String DATE = "date";
        /**
         * The UTC time of the match
         */
        String UTC_TIME = "utc_time";
        /**
         * Foreign Key to the round table
         */
        String ROUND_ID = "round";
        String SESSION = "session";

        /**
         * 0 for finished, 1 for not started, 3 for live
         */
        String STATUS = "status";
    }

    /**
     * Values of the match status column. They are not consecutive (there is no 2), so compare them
     * by constant rather than as a range. getSort folds every match into one of these three when
     * ordering.
     */
    protected interface MatchStatuses {
        int STATUS_FINISHED = 0;
        int STATUS_NOT_STARTED = 1;
        int STATUS_LIVE = 3;
    }

    /**
     * Alias names of the three counts that the two getStatQuery methods compute. They are not
     * stored columns of any table created here.
     */
    protected interface MatchesSeriesColumns {
        String WIN = "win";
        String DRAW = "draw";
        String LOSE = "lose";
    }

    /**
     * Column names of highlights. Highlights stores all of them as TEXT except UTC_TIME, which is
     * INTEGER; _id comes from BaseColumns.
     */
    protected interface HighlightColumns {
        String COMPETITION_ID = "competition_id";
        String SEASON = "season";
        String CLUB_ID = "club_id";
        String NEWS_URL = "news_url";
        String FULL_TEXT = "full_text";
        String COPYRIGHT = "copyright";
        String UTC_TIME = "utc_time";
        String TITLE = "title";
        String COMMENT = "comment";
        String MATCH_ID = "match_id";
        String PHOTO_URL = "photo_url";
    }

    /**
     * Column names of photo_gallery. PhotoGalleryEntity reuses them, so its join with
     * photo_gallery_entity returns the photo columns under these same names.
     */
    protected interface PhotoGalleryColumns {
        String AREA_ID = "area_id";
        String COMPETITION = "competition";
        String UTC_TIME = "utc_time";
        String PHOTO_CREDITS = "photo_credits";
        String PHOTO_TITLE = "photo_title";
        String PHOTO_SIZE = "photo_size";
        String PHOTO_COMMENT = "photo_comment";
        String PHOTO_URL = "photo_url";
    }

    /**
     * The single column of the favorites table, holding a club id. The views that left-join
     * favorites on a club id expose it, directly or under an alias. A non-null value means the
     * club is a favorite; null means it is not.
     */
    public interface FavoriteColumns {
        String FAVORITE = "favorite";
    }

    /**
     * Column names of the minute-by-minute event table mbmevent; _ID comes from BaseColumns. Short
     * strings such as fz, img, min and sec are the real SQL column names, so cursors must be read
     * by these constants, not by the longer constant names.
     */
    protected interface MbmEventsColumns extends BaseColumns {
        String MATCH_CODE = "match";
        String TYPE = "type";
        String CODE = "code";
        String FIELD_ZONE = "fz";
        String IMAGE = "img";
        String MINUTE = "min";
        String PERIOD = "period";
        String PHASE = "phase";
        String PHASEMIN = "phasemin";
        String PLAYER_ID = "pl_id";
        String PLAYER_IDTO = "pl_idTo";
        String SECOND = "sec";
        String SUB_TYPE = "subType";
        String TEAM_ID = "t_id";
        String TEAM_ID_TO = "t_idTo";
        String TIME = "time";
        String TIME_OFFSET = "timeOffset";
        String COMMENT = "comment";
        String HOMEAWAY = "homeaway";
        String XPOS = "x";
        String YPOS = "y";
        String HOME_SCORE = "hscore";
        String AWAY_SCORE = "ascore";
        String PENALTIES = "penalties";
    }

    /**
     * Event type codes, running from 1 to 28 with no gaps. The mbmevent key is (_id, type), so one
     * event id can be stored once for each of these types.
     */
    protected interface MbmEventType {
        int TYPE_POSESSION = 1;
        int TYPE_CORNER = 2;
        int TYPE_FREEKICK = 3;
        int TYPE_FOUL = 4;
        int TYPE_START_FIRST_HALF = 5;
        int TYPE_START_SECOND_HALF = 6;
        int TYPE_START_FIRST_EXTRA = 7;
        int TYPE_START_SECOND_EXTRA = 8;
        int TYPE_START_PENALTIES = 9;
        int TYPE_END_FIRST_HALF = 10;
        int TYPE_END_SECOND_HALF = 11;
        int TYPE_END_FIRST_EXTRA = 12;
        int TYPE_END_SECOND_EXTRA = 13;
        int TYPE_END_PENALTIES = 14;
        int TYPE_GOAL = 15;
        int TYPE_GOAL_OWN = 16;
        int TYPE_SAVE = 17;
        int TYPE_OFFSIDE = 18;
        int TYPE_SHOT_WIDE = 19;
        int TYPE_RED_CARD = 20;
        int TYPE_SHOT_ON_GOAL = 21;
        int TYPE_YELLOW_CARD = 22;
        int TYPE_SUBSTITUTION = 23;
        int TYPE_COMMENT = 24;
        int TYPE_PENALTY = 25;
        int TYPE_AFTERMATCH_PENALTIES = 26;
        int TYPE_LINEUP = 27;
        int TYPE_INSIDE_MAN = 28;
    }

    /**
     * Codes 1 to 3 for a penalty shot outcome. MbmEventEntity inherits them together with the
     * event types, whose values overlap, so a number means something only together with the column
     * it came from.
     */
    protected interface MbmPenaltyShot {
        int PENALTY_GOAL = 1;
        int PENALTY_SAVE = 2;
        int PENALTY_HAVE_NOT_SHOT = 3;
    }

    /**
     * Side codes 1 and 2, inherited by both MbmEventEntity and PlayerMbmEntity.
     */
    protected interface MbmHomeAway {
        int HOME = 1;
        int AWAY = 2;
    }

    /**
     * Phase codes. The lineup phase is -1, so it is the smallest value and comes first when phases
     * are ordered ascending. The other phases run 1 to 5.
     */
    protected interface Phases {
        int PHASE_LINEUP = -1;
        int PHASE_FIRST_HALF = 1;
        int PHASE_SECOND_HALF = 2;
        int PHASE_FIRST_EXTRA = 3;
        int PHASE_SECOND_EXTRA = 4;
        int PHASE_PENALTIES = 5;
    }

    /**
     * Column names of mbmplayer. MbmEventEntity joins this table twice, matching an event's match
     * and player ids against MATCH and _id, and reads SHORT_NAME and NUMBER.
     */
    protected interface PlayerMbmColumns {
        String MATCH = "match";
        String CLUB = "club";
        String HOME_AWAY = "home_away";
        String IS_FIELDED = "isfielded";
        String FIELD_TYPE = "field_type";
        String NAME = "name";
        String SHORT_NAME = "short_name";
        String NUMBER = "number";
        String XPOS = "xpos";
        String YPOS = "ypos";
    }

    /**
     * Codes for the field_type column of mbmplayer.
     */
    protected interface PlayerMbmFieldType {
        int BENCH = 1;
        int PITCH = 2;
    }

    /**
     * Column names of mbmreferee, whose rows are keyed by referee id and match.
     */
    protected interface RefereeMbmColumns {
        String MATCH = "match";
        String TYPE = "type";
        String COUNTRY = "country";
        String NAME = "name";
        String WORDTAG = "wordtag";
    }

    /**
     * Referee type codes 1 to 4, inherited by RefereeMbmEntity.
     */
    protected interface RefereeMbmTypes {
        int MAIN_REFEREE = 1;
        int ASSISTANT_REFEREE_1 = 2;
        int ASSISTANT_REFEREE_2 = 3;
        int FOURTH_REFEREE = 4;
    }

    /**
     * Column names of mbmcoach, whose rows are keyed by coach id and match.
     */
    protected interface CoachMbmColumns {
        String MATCH = "match";
        String CLUB = "club";
        String TYPE = "type";
        String COUNTRY = "country";
        String NAME = "name";
        String HOME_AWAY = "home_away";
    }

    /**
     * The single coach type code, inherited by CoachMbmEntity.
     */
    protected interface CoachMbmTypes {
        int TYPE_CO = 1;
    }

    /**
     * Physical table names used by the CREATE statements and the views. RoundDays and MatchDays
     * also spell match and round literally in parts of their SQL, so renaming MATCH or ROUND here
     * would leave those parts pointing at the old names.
     */
    public interface Tables {
        String COUNTRY = "country";
        String SEASON_CLUBS = "season_clubs";
        String PLAYER = "player";
        String PLAYER_STATS = "player_stats";
        String CLUB = "club";
        String FAVORITES = "favorites";
        String ALERTS = "alerts";
        String LIVE_DASHBOARD = "live_dashboard";
        String MATCH = "match";
        String ROUND = "round";
        String HIGHLIGHTS = "highlights";
        String PHOTOGALLERY = "photo_gallery";
        String PHOTOGALLERY_ENTITY = "photo_gallery_entity";
        String GROUPS = "groups";
        String STADIUM = "stadium";
        String STUFF = "stuff";
        String MATCH_INFO = "matchinfo";
        String MATCH_STATS = "matchstats";
        String CLUB_MATCH_STATS = "clubmatchstats";
        String PLAYER_MATCH_STATS = "player_match_stat";
        String CLUB_STATS = "club_stats";
        String MBM_EVENT = "mbmevent";
        String MBM_PLAYER = "mbmplayer";
        String MBM_REFEREE = "mbmreferee";
        String MBM_COACH = "mbmcoach";
        String COACHES = "coaches";
    }

    /**
     * columns name for country table
     */
    public static final class Countries implements CountryColumns {
        /**
         * country_code is the TEXT primary key, so inserting a code that already exists conflicts
         * unless the insert names a conflict policy. The URI appends countries to the root.
         */
        public static final String POSTFIX_BASE = "countries";
        public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.COUNTRY +
                " (" + COUNTRY_CODE + " TEXT PRIMARY KEY," + COUNTRY_NAME + " TEXT," + FLAG + " TEXT)";
        public static final Uri CONTENT_URI_BASE = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);

    }

    /**
     * Contract of the player table. It implements CountryColumns so a player row can carry
     * COUNTRY_CODE, and PlayerRoles so callers can write Players.ROLE_GOALKEEPER and the like.
     */
    public static final class Players implements BaseColumns, CountryColumns, PlayerColumns, PlayerRoles {

        public static final String POSTFIX_BASE = "players";
        public static final String POSTFIX_BY_CLUB = POSTFIX_BASE + "/club";

        /**
         * Package-private, so only code in this package can create the table. _id is an INTEGER
         * PRIMARY KEY and therefore the SQLite rowid. club_id is what PlayerEntity matches against
         * season_clubs._id and against favorites.
         */
        static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.PLAYER +
                " (" +
                _ID + " INTEGER PRIMARY KEY," +
                CLUB_ID + " INTEGER," +
                ROLE + " INTEGER," +
                COUNTRY_CODE + " TEXT," +
                BIRTHDATE + " INTEGER," +
                NAME + " TEXT," +
                DISPLAY_NAME + " TEXT," +
                NUMBER + " INTEGER," +
                OFFICIAL_NAME + " TEXT," +
                OFFICIAL_SURNAME + " TEXT," +
                SURNAME + " TEXT," +
                PHOTO + " TEXT," +
                HEIGHT + " INTEGER," +
                WEIGHT + " INTEGER," +
                TYPELIST + " TEXT" +
                ")";

        /**
         * Both URIs are built from the outer root, so they share its authority; the second adds
         * the club segment after players.
         */
        public static final Uri CONTENT_URI_BASE = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);
        public static final Uri CONTENT_URI_BY_CLUB = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BY_CLUB);
    }

    /**
     * Contract of the coaches table. It declares its own column names instead of implementing a
     * column interface; BaseColumns supplies _ID, which becomes the INTEGER PRIMARY KEY.
     */
    public static final class Coaches implements BaseColumns {
        public static final String POSTFIX_BASE = "coaches";

        public static final String BIRTHDATE = "bitrhdate";
        public static final String CLUB_ID = "club_id";
        public static final String NAME = "name";
        public static final String SURNAME = "surname";
        public static final String COUNTRYCODE = "countrycode";

        /*package*/
        static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.COACHES +
                " (" + _ID + " INTEGER PRIMARY KEY," +
                BIRTHDATE + " INTEGER," +
                CLUB_ID + " INTEGER," +
                NAME + " TEXT," +
                SURNAME + " TEXT," +
                COUNTRYCODE + " TEXT" +
                ")";

        public static final Uri CONTENT_URI_BASE = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);
    }

    /**
     * Contract of club_stats, one row per club keyed by _id. ClubStatsEntity matches that _id
     * against season_clubs._id.
     */
    public static final class ClubStats implements BaseColumns, ClubStatsColumns {

        public static final String POSTFIX_BASE = "club_stats";
        /**
         * Each counter is INTEGER, including the possession percentage. A club with no row here
         * gets nulls for every counter in ClubStatsEntity, because that join is a left outer join.
         */
        public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.CLUB_STATS +
                " (" + _ID + " INTEGER PRIMARY KEY, " +
                SHOTS_WIDE + " INTEGER, " +
                SHOTS_ON_GOALS + " INTEGER, " +
                FOULS_COMMITED + " INTEGER, " +
                CORNERS + " INTEGER, " +
                OFFSIDE + " INTEGER, " +
                BALL_POSSESION_TIME + " INTEGER, " +
                BALL_POSSESION_PERCENT + " INTEGER, " +
                GOALS_SCORED + " INTEGER, " +
                GOALS_CONCEDED + " INTEGER, " +
                YELLOW_CARDS + " INTEGER, " +
                RED_CARDS + " INTEGER " +
                ")";
        public static final Uri CONTENT_URI_BASE = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);
    }

    /**
     * Read-only view of each club with its cumulative stats, club row, favorite flag, current
     * round, and finished-match record and next match. The SQL is a template: getSqlQuery fills
     * its placeholder with the subqueries from getStatQuery, so callers must use getSqlQuery and
     * not the raw template.
     */
    public static final class ClubStatsEntity implements BaseColumns, ClubStatsColumns, ClubColumns, SeasonClubsColumns, MatchesSeriesColumns, FavoriteColumns {
        public static final String POSTFIX_BASE = "club_stats_entity";
        /**
         * Alias for the current round's name. SeasonClubsEntity gives the same value a different
         * alias string, so each view's cursor must be read with its own class's constant.
         */
        public static final String CURRENT_ROUND_NAME = "current_round_name";
        public static final String NEXT_MATCH = "next_match";
        public static final String ROUND_CODE = "round_code";
        /**
         * The %s is the only format specifier and receives the four computed columns; any further
         * percent sign in this text would be read by String.format as a specifier. season_clubs is
         * left-joined to club_stats but inner-joined to club, so a season club with no club row is
         * dropped, and a club with rows for two competitions appears twice.
         */
        private static final String SQL_QUERY = "(" + "SELECT " +
                "*," +
                "r." + RoundColumns.NAME + " as " + CURRENT_ROUND_NAME + ", " +
                "r." + RoundColumns.CODE + " as " + ROUND_CODE + ", " +

                "%s" +
                " FROM (" + Tables.SEASON_CLUBS + " LEFT OUTER JOIN " + Tables.CLUB_STATS + " ON " + Tables.SEASON_CLUBS + "." + BaseColumns._ID + " = " + Tables.CLUB_STATS + "." + BaseColumns._ID +
                " JOIN " + Tables.CLUB + " ON " + Tables.SEASON_CLUBS + "." + BaseColumns._ID + " = " + Tables.CLUB + "." + BaseColumns._ID +
                " LEFT OUTER JOIN " + Tables.FAVORITES + " ON " + Tables.SEASON_CLUBS + "." + BaseColumns._ID + " = " + Tables.FAVORITES + "." + FavoriteColumns.FAVORITE +
                " LEFT OUTER JOIN " + Tables.ROUND + " r ON " + Tables.CLUB + "." + ClubColumns.CURRENT_ROUND + " = r." + BaseColumns._ID + ")" +
                ")";
        /**
         * URI of the view; it appends club_stats_entity to the root.
         */
        public static final Uri CONTENT_URI_BASE = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);

        /**
         * Builds four scalar subqueries over match for the club given by idName, an SQL expression
         * inserted verbatim (here season_clubs._id), so each subquery is tied to the outer row.
         * Only finished matches count. WIN counts matches whose winner equals the club; DRAW
         * counts matches with a null winner that the club played home or away; LOSE counts matches
         * with a non-null winner other than the club.
         */
        private static String getStatQuery(String idName) {
            // each subquery uses its own alias of the match table
            final String CONDITION_STATUS = ".status=" + MatchStatuses.STATUS_FINISHED + " AND ";
            // COUNT returns 0, not null, when nothing matches, so a club with no finished matches
            // reads 0, 0, 0. Example: club 7 has three finished matches, won by 7, won by 9
            // against 7, and one with a null winner involving 7; the columns read 1, 1 and 1.
            String statQuery = "(select count(m1." + BaseColumns._ID + ") from " + Tables.MATCH + " m1 where m1" + CONDITION_STATUS +
                    "m1." + MatchesColumns.WINNER + "=" + idName + " ) " + WIN + ", " +

                    "(select count(m2." + BaseColumns._ID + ") from " + Tables.MATCH + " m2 where m2" + CONDITION_STATUS +
                    "m2." + MatchesColumns.WINNER + " is null and (m2." + MatchesColumns.TEAM_AWAY + "=" + idName + " or m2." + MatchesColumns.TEAM_HOME + "= " + idName + ") ) " + DRAW + ", " +

                    "(select count(m3." + BaseColumns._ID + ") from " + Tables.MATCH + " m3 where m3" + CONDITION_STATUS +
                    "(m3." + MatchesColumns.WINNER + " not null and m3." + MatchesColumns.WINNER + " != " + idName + ") and (m3." + MatchesColumns.TEAM_AWAY + "=" + idName + " or m3." + MatchesColumns.TEAM_HOME + "=" + idName + ") ) " + LOSE + ", " +

                    "(select m4." + MatchesColumns.DATE + " from " + Tables.MATCH + " m4 where (m4." + MatchesColumns.TEAM_HOME + " = " + idName + " or m4." + MatchesColumns.TEAM_AWAY + " = " + idName + ")  " +
                    "and " + MatchesColumns.STATUS + " = " + MatchStatuses.STATUS_NOT_STARTED +
                    " order by m4." + MatchesColumns.MATCHDAY + " asc) " + NEXT_MATCH;
            // next_match is the date of the not-started match involving the club that has the
            // lowest matchday. A scalar subquery yields only its first row, and null when no such
            // match exists.
            return statQuery;
        }


        /**
         * Fills the template with stat subqueries bound to season_clubs._id, the key of the outer
         * table, and returns the parenthesized SELECT. A new string is built on every call;
         * nothing is cached.
         */
        public static String getSqlQuery() {

            return  String.format(SQL_QUERY, getStatQuery((Tables.SEASON_CLUBS + "." + BaseColumns._ID)));
        }

    }



    /**
     * Per-match counters for one club. MatchMbmInfoEntity joins this table on match and club
     * together. _id is AUTOINCREMENT and the schema does not make the (match, club) pair unique,
     * so two rows for one pair would duplicate the joined info row.
     */
    public static final class ClubMatchStats implements BaseColumns {
        public static final String POSTFIX_BASE = "club_match_stats";

        public static final Uri CONTENT_URI_BASE = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);

        /**
         * Holds a match id; together with CLUB it is the pair the info view matches on.
         */
        public static final String MATCH = "match";
        public static final String CLUB = "club";
        public static final String GOALS = "goals";
        public static final String SAVES = "saves";
        public static final String YELLOW_CARD = "yellowcard";
        public static final String RED_CARD = "redcard";
        public static final String SHOTS_ON_GOAL = "shotsongoal";
        public static final String SHOTS_WIDE = "shotswide";
        public static final String SHOTS_TOTAL = "totalshots";
        public static final String SHOTS_BLOCKED = "blocked";
        public static final String CORNERS = "corners";
        public static final String FOULS = "fouls";
        public static final String OFFSIDE = "offside";
        public static final String BALL_POSS_TIME = "ballpossession";

        /**
         * _id  INTEGER
         * match  INTEGER
         * club  INTEGER
         * goals  INTEGER
         * saves INTEGER
         * yellowcard INTEGER
         * redcard INTEGER
         * shotsongoal INTEGER
         * shotswide INTEGER
         * totalshots INTEGER
         * blocked INTEGER
         * corners INTEGER,
         * fouls INTEGER,
         * offside INTEGER
         * ballpossession INTEGER,
         */

        public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.CLUB_MATCH_STATS + " (" +
                BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                MATCH + " INTEGER," +
                CLUB + " INTEGER," +
                GOALS + " INTEGER," +
                SAVES + " INTEGER," +
                YELLOW_CARD + " INTEGER," +
                RED_CARD + " INTEGER," +
                SHOTS_ON_GOAL + " INTEGER," +
                SHOTS_WIDE + " INTEGER," +
                SHOTS_TOTAL + " INTEGER," +
                SHOTS_BLOCKED + " INTEGER," +
                CORNERS + " INTEGER," +
                FOULS + " INTEGER," +
                OFFSIDE + " INTEGER," +
                BALL_POSS_TIME + " INTEGER" +
                ")";

    }

    /**
     * Per-player, per-match counters. The table has no _id column, so BaseColumns._ID must not be
     * used in queries against it. Its key is the composite (player_code, match_code), so a player
     * has at most one row per match.
     */
    public static final class PlayerMatchStats implements BaseColumns {

        public static final String POSTFIX_BASE = "player_match_stats";

        /**
         * Two further URIs append /match and /player to the player_match_stats root.
         */
        public static final String POSTFIX_ALL_PLAYERS_BY_MATCH = POSTFIX_BASE + "/match";
        public static final String POSTFIX_ALL_MATCHES_BY_PLAYER = POSTFIX_BASE + "/player";

        public static final Uri CONTENT_URI_BASE = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);
        public static final Uri CONTENT_URI_BY_MATCH = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_ALL_PLAYERS_BY_MATCH);
        public static final Uri CONTENT_URI_BY_PLAYER = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_ALL_MATCHES_BY_PLAYER);

        public static final String PLAYER_CODE = "player_code";
        public static final String MATCH_CODE = "match_code";
        public static final String MINUTE = "minute";
        public static final String GOAL = "goal";
        public static final String ASSIST = "assist";
        public static final String OFFSIDE = "offside";
        public static final String SHOTS_HITTING_POST = "shotshittingpost";
        public static final String SHOTS_HITTING_BAR = "shotshittingsbar";
        public static final String SHOTS_ON_TARGET = "shotsontarget";
        public static final String SHOTS_WIDE = "shotswide";
        public static final String FAULS_COMMITED = "foulscommitted";
        public static final String FAULS_SUFFERED = "foulssuffered";
        public static final String YELLOW_CARD = "yellowcard";
        public static final String RED_CARD = "redcard";

        /**
         * player_code INTEGER
         * match_code INTEGER
         * minute INTEGER
         * goal INTEGER
         * shotshittingpost INTEGER
         * shotshittingsbar INTEGER
         * shotsontarget INTEGER
         * shotswide INTEGER
         * foulscommitted INTEGER
         * foulssuffered INTEGER
         * offside INTEGER
         * assist INTEGER
         * yellowcard INTEGER
         * redcard INTEGER
         */

        public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.PLAYER_MATCH_STATS + " (" +
                PLAYER_CODE + " INTEGER," +
                MATCH_CODE + " INTEGER," +
                MINUTE + " INTEGER," +
                GOAL + " INTEGER," +
                SHOTS_HITTING_POST + " INTEGER," +
                SHOTS_HITTING_BAR + " INTEGER," +
                SHOTS_ON_TARGET + " INTEGER," +
                SHOTS_WIDE + " INTEGER," +
                FAULS_COMMITED + " INTEGER," +
                FAULS_SUFFERED + " INTEGER," +
                OFFSIDE + " INTEGER," +
                ASSIST + " INTEGER," +
                YELLOW_CARD + " INTEGER," +
                RED_CARD + " INTEGER," +
                " PRIMARY KEY (" + PLAYER_CODE + ", " + MATCH_CODE + ")" +
                ")";
    }

    /**
     * Alert rows keyed by match id: MatchesEntity and MatchMbmInfoEntity join alerts._id to the
     * match id, so the presence of a row marks that match. Each row also stores a
     * calendar_event_id.
     */
    public static final class Alerts implements BaseColumns {
        public static final String POSTFIX_BASE = "alerts";
        public static final String CALENDAR_EVENT_ID = "calendar_event_id";

        /**
         * Created without IF NOT EXISTS, so running this when alerts already exists fails; it may
         * run only where the table is known to be absent.
         */
        public static final String SQL_CREATE = "CREATE TABLE " + Tables.ALERTS + " (" +
                BaseColumns._ID + " INTEGER PRIMARY KEY, " +
                CALENDAR_EVENT_ID + " INTEGER " +
                ")";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);
    }


    /**
     * Per-season club directory. Its _id is the club id that team_home, team_away, winner,
     * club_id, favorite and t_id point at across the other tables.
     */
    public static final class SeasonClubs implements BaseColumns, FavoriteColumns, SeasonClubsColumns {
        public static final String POSTFIX_BASE = "season_clubs";

        public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.SEASON_CLUBS +
                " (" +
                _ID + " INTEGER PRIMARY KEY," +
                WEB_NAME + " TEXT, " +
                OFFICIAL_NAME + " TEXT, " +
                COUNTRY_CODE + " TEXT, " +
                ID_ASSOCIATION + " TEXT, " +
                SHORT_NAME + " TEXT, " +
                VENUE + " TEXT, " +
                COUNTRY_NAME + " TEXT, " +
                FLAG + " TEXT, " +
                MEMBER_ASSOCIATION + " TEXT, " +
                LOGO + " TEXT " +
                ")";

        public static final Uri CONTENT_URI_BASE = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);

        /**
         * Join expression that attaches the favorite column to each season club, null for clubs
         * not in favorites. favorites.favorite is the primary key, so the join never duplicates a
         * club.
         */
        public static String SQL_QUERY = Tables.SEASON_CLUBS + " LEFT OUTER JOIN " + Tables.FAVORITES +
                " ON " + Tables.FAVORITES + "." + FAVORITE + " = " + Tables.SEASON_CLUBS + "." + _ID;
    }

    /**
     * Contains entity of SeasonClubs with favorite members
     */
    public static final class SeasonClubsEntity implements BaseColumns, SeasonClubsColumns, FavoriteColumns, ClubColumns, MatchesSeriesColumns {
        /**
         * The same view as ClubStatsEntity without club_stats, and with season_clubs left-joined
         * to club, so every season club appears, with null club and round columns when it has no
         * club row. Its getStatQuery is a copy of ClubStatsEntity's, so a change to the record
         * rules must be made in both.
         */
        public static final String POSTFIX_BASE = "season_clubs_entity";

        public static final String NEXT_MATCH = "next_match";
        public static final String CURRENT_ROUND_NAME = "current_round_mame";
        public static final String ROUND_CODE = "round_code";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);
        /**
         * Template with one %s for the computed columns; read it through getSqlClubStatsEntity,
         * never directly. The round is aliased r and reached through club.current_round.
         */
        private static final String SQL_CLUB_STATS_ENTITY = "(" + "SELECT " +
                "*," +
                "r." + RoundColumns.NAME + " as " + UefaContract.SeasonClubsEntity.CURRENT_ROUND_NAME + ", " +
                "r." + RoundColumns.CODE + " as " + UefaContract.SeasonClubsEntity.ROUND_CODE + ", " +

                "%s " +
                " FROM (" + Tables.SEASON_CLUBS + " LEFT OUTER JOIN " + Tables.CLUB + " ON " + Tables.SEASON_CLUBS + "." + BaseColumns._ID + " = " + Tables.CLUB + "." + BaseColumns._ID +
                " LEFT OUTER JOIN " + Tables.FAVORITES + " ON " + Tables.SEASON_CLUBS + "." + BaseColumns._ID + " = " + Tables.FAVORITES + "." + FavoriteColumns.FAVORITE +
                " LEFT OUTER JOIN " + Tables.ROUND + " r ON " + Tables.CLUB + "." + ClubColumns.CURRENT_ROUND + " = r." + BaseColumns._ID + ")" +
                ")";

        /**
         * Formats the template with the stat columns tied to season_clubs._id and returns a new
         * string on each call.
         */
        public static String getSqlClubStatsEntity() {
            return String.format(SQL_CLUB_STATS_ENTITY, getStatQuery((Tables.SEASON_CLUBS + "." + BaseColumns._ID)));
        }

        /**
         * Produces the same four subqueries as ClubStatsEntity.getStatQuery, with the next match
         * aliased by this class's NEXT_MATCH, and tied to the outer row through idName.
         */
        private static String getStatQuery(String idName) {
            // each subquery uses its own alias of the match table
            final String CONDITION_STATUS = ".status=" + MatchStatuses.STATUS_FINISHED + " AND ";
            // Example: club 5 with two finished matches, one with winner 5 and one with a null
            // winner in which 5 played, gets win 1, draw 1, lose 0.
            String statQuery = "(select count(m1." + BaseColumns._ID + ") from " + Tables.MATCH + " m1 where m1" + CONDITION_STATUS +
                    "m1." + MatchesColumns.WINNER + "=" + idName + " ) " + WIN + ", " +

                    "(select count(m2." + BaseColumns._ID + ") from " + Tables.MATCH + " m2 where m2" + CONDITION_STATUS +
                    "m2." + MatchesColumns.WINNER + " is null and (m2." + MatchesColumns.TEAM_AWAY + "=" + idName + " or m2." + MatchesColumns.TEAM_HOME + "= " + idName + ") ) " + DRAW + ", " +

                    "(select count(m3." + BaseColumns._ID + ") from " + Tables.MATCH + " m3 where m3" + CONDITION_STATUS +
                    "(m3." + MatchesColumns.WINNER + " not null and m3." + MatchesColumns.WINNER + " != " + idName + ") and (m3." + MatchesColumns.TEAM_AWAY + "=" + idName + " or m3." + MatchesColumns.TEAM_HOME + "=" + idName + ") ) " + LOSE + ", " +

                    "(select m4." + MatchesColumns.DATE + " from " + Tables.MATCH + " m4 where (m4." + MatchesColumns.TEAM_HOME + " = " + idName + " or m4." + MatchesColumns.TEAM_AWAY + " = " + idName + ")  " +
                    "and " + MatchesColumns.STATUS + " = " + MatchStatuses.STATUS_NOT_STARTED +
                    " order by m4." + MatchesColumns.MATCHDAY + " asc) " + UefaContract.SeasonClubsEntity.NEXT_MATCH;
            return statQuery;
        }

    }

    /**
     * favorite is an INTEGER PRIMARY KEY, that is the rowid, so each club id is stored at most
     * once. Every left join on it therefore matches zero or one row and never multiplies the
     * joined club or match.
     */
    public static final class Favorites implements FavoriteColumns {
        public static final String POSTFIX_BASE = "favorites";

        public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.FAVORITES + " (" +
                FAVORITE + " INTEGER PRIMARY KEY " +
                ")";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);
    }

    /**
     * Per-match flag table. MatchesEntity joins its _id to match._id and returns the column under
     * the name live_dashboard. The column and the table share that string: LIVE_DASHBOARD here is
     * the column, Tables.LIVE_DASHBOARD the table.
     */
    public static final class LiveDashboard implements BaseColumns {
        public static final String LIVE_DASHBOARD = "live_dashboard";
        public static final String POSTFIX_BASE = "live_dashboard";

        public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.LIVE_DASHBOARD + " (" +
                _ID + " INTEGER PRIMARY KEY, " +
                LIVE_DASHBOARD + " INTEGER" + " )";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);

    }

    /**
     * columns name for matches table.
     */

    public static final class Matches implements BaseColumns, MatchesColumns, MatchStatuses {
        /**
         * POSTFIX_BY_ROUND appends /round to the matches postfix to give the round-scoped URI.
         */
        public static final String POSTFIX_BASE = "matches";
        public static final String POSTFIX_BY_ROUND = POSTFIX_BASE + "/round";
        /**
         * date is declared DATE, which SQLite gives numeric affinity; text that does not look like
         * a number is kept as text. winner and both team columns are INTEGER, so they compare
         * directly with season_clubs._id. Only rows with status 0 count toward the club records.
         */
        public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.MATCH +
                " (" +
                _ID + " INTEGER PRIMARY KEY," +
                COMPETION_ID + " TEXT," +
                SEASON + " TEXT," +
                ROUND_ID + " INTEGER," +
                TEAM_AWAY + " INTEGER," +
                TEAM_HOME + " INTEGER," +
                SCORE + " TEXT," +
                PENALTY + " TEXT, " +
                REASON_CODE + " TEXT, " +
                WINNER + " INTEGER, " +
                MATCHDAY + " INTEGER," +
                DATE + " DATE," +
                UTC_TIME + " INTEGER, " +
                SESSION + " INTEGER," +
                STATUS + " INTEGER" +
                ")";

        public static final Uri CONTENT_URI_BASE = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);
        /**
         * Uri to query all matches with a given round id
         */
        public static final Uri CONTENT_URI_BY_ROUND = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BY_ROUND);
    }




    /**
     * Read-only list of knock-out matches: each match with both clubs' web names, logos and
     * favorite flags and its round code, kept only when the round code is FK, R32, R16, QF, SF or
     * FF. MatchesColumns and RoundColumns both declare SEASON, so the query must name
     * MatchesColumns.SEASON explicitly.
     */
    public static final class KOMatches implements BaseColumns, MatchesColumns, RoundColumns, SeasonClubsColumns, FavoriteColumns {
        public static final String POSTFIX_BASE = "ko_matches";

        /**
         * The round join is an inner join that carries the code filter in its ON clause, so
         * matches in other rounds, or with no round row, are dropped rather than kept with nulls.
         * The alias constants are declared further down, but they are compile-time constants, so
         * their text is inlined here and never read as null.
         */
        static final String SQL_QUERY = "(select " +
                Tables.MATCH + "." + MatchesColumns.STATUS + ", " +
                Tables.MATCH + "." + MatchesColumns.COMPETION_ID + "," +
                Tables.MATCH + "." + MatchesColumns.SEASON + ", " +
                Tables.MATCH + "." + BaseColumns._ID + ", " +
                Tables.MATCH + "." + MatchesColumns.SCORE + ", " +
                "s1." + SeasonClubsColumns.WEB_NAME + " as " + KOMatches.TEAM_HOME_NAME + ", " +
                "s2." + SeasonClubsColumns.WEB_NAME + " as " + KOMatches.TEAM_AWAY_NAME + ", " +
                "s1." + SeasonClubsColumns.LOGO + " as " + KOMatches.TEAM_HOME_LOGO + ", " +
                "s2." + SeasonClubsColumns.LOGO + " as " + KOMatches.TEAM_AWAY_LOGO + ", " +
                "f1." + FAVORITE + " as " + KOMatches.TEAM_HOME_FAVORITE + ", " +
                "f2." + FAVORITE + " as " + KOMatches.TEAM_AWAY_FAVORITE + ", " +
                Tables.ROUND + "." + RoundColumns.CODE +
                " from " + Tables.MATCH + " " + Tables.MATCH +
                " left join " + UefaContract.Tables.SEASON_CLUBS + " s1" +
                " on " + Tables.MATCH + "." + TEAM_HOME + " = s1." + BaseColumns._ID +
                " left join " + UefaContract.Tables.SEASON_CLUBS + " s2" +
                " on " + Tables.MATCH + "." + TEAM_AWAY + " = s2." + BaseColumns._ID +
                " left outer join " + UefaContract.Tables.FAVORITES + " f1" +
                " on " + Tables.MATCH + "." + TEAM_HOME + " = f1." + FAVORITE +
                " left outer join " + UefaContract.Tables.FAVORITES + " f2" +
                " on " + Tables.MATCH + "." + TEAM_AWAY + " = f2." + FAVORITE +
                " join " + Tables.ROUND + " " + Tables.ROUND +
                " on " + Tables.MATCH + "." + MatchesColumns.ROUND_ID + " = " + Tables.ROUND + "." + BaseColumns._ID + " " +
                " and " + Tables.ROUND + "." + RoundColumns.CODE + " " +
                " in ('" + RoundCodes.CODE_FK + "','" + RoundCodes.CODE_R32 + "','" + RoundCodes.CODE_R16 + "','" + RoundCodes.CODE_SF + "','" + RoundCodes.CODE_QF + "','" + RoundCodes.CODE_FF + "')" +
                " order by " + Tables.MATCH + "." + MatchesColumns.COMPETION_ID + ", " + Tables.MATCH + "." + MatchesColumns.UTC_TIME + ")";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);
        /**
         * Aliases for the two sides' club fields. MatchesEntity uses the same strings, so both
         * views return these values under one set of names.
         */
        public static final String TEAM_HOME_NAME = "team_home_name";
        public static final String TEAM_AWAY_NAME = "team_away_name";
        public static final String TEAM_HOME_LOGO = "team_home_logo";
        public static final String TEAM_AWAY_LOGO = "team_away_logo";
        public static final String TEAM_HOME_FAVORITE = "team_home_favorite";
        public static final String TEAM_AWAY_FAVORITE = "team_away_favorite";



    }


    /**
     * Joined player view: each player with its stats rows, the display fields of its season club,
     * and that club's favorite flag. player_stats is left-joined on player_id, so a player with
     * stats for two season and competition pairs yields two rows, and a player without stats
     * yields one row with null stats.
     */
    public static final class PlayerEntity implements BaseColumns, PlayerColumns, PlayerRoles, SeasonClubsColumns, PlayerStatsColumns, FavoriteColumns {
        public static final String POSTFIX_BASE = "players_entity";
        public static final String POSTFIX_BY_CLUB = POSTFIX_BASE + "/club";

        /**
         * Only player.* is taken whole; the stats and club columns are listed one by one, so
         * season_clubs._id, country_code, country name and flag are left out.
         * season_clubs.officialname is included and has the same name as the player's officialname
         * column. The favorite join uses player.club_id, so FAVORITE is non-null when the player's
         * club is a favorite.
         */
        static final String SQL_TABLE = "( " +
                "SELECT " +

                Tables.PLAYER + ".*, " +
                Tables.PLAYER_STATS + "." + SEASON + ", " +
                Tables.PLAYER_STATS + "." + COMPETITION_ID + ", " +
                Tables.PLAYER_STATS + "." + APPEARANCES + ", " +
                Tables.PLAYER_STATS + "." + APPEARANCES_AVG + ", " +
                Tables.PLAYER_STATS + "." + MINSPLAYED + ", " +
                Tables.PLAYER_STATS + "." + MINSPLAYED_AVG + ", " +
                Tables.PLAYER_STATS + "." + GOALSCORED + ", " +
                Tables.PLAYER_STATS + "." + GOALSCORED_AVG + ", " +
                Tables.PLAYER_STATS + "." + ASSISTS + ", " +
                Tables.PLAYER_STATS + "." + ASSISTS_AVG + ", " +
                Tables.PLAYER_STATS + "." + YELLOWCARDS + ", " +
                Tables.PLAYER_STATS + "." + YELLOWCARDS_AVG + ", " +
                Tables.PLAYER_STATS + "." + REDCARDS + ", " +
                Tables.PLAYER_STATS + "." + REDCARDS_AVG + ", " +
                Tables.PLAYER_STATS + "." + SHOTS_ON_TARGET + ", " +
                Tables.PLAYER_STATS + "." + SHOTS_OFF_TARGET + ", " +

                Tables.SEASON_CLUBS + "." + WEB_NAME + ", " +
                Tables.SEASON_CLUBS + "." + SeasonClubsColumns.OFFICIAL_NAME + ", " +
                Tables.SEASON_CLUBS + "." + ID_ASSOCIATION + ", " +
                Tables.SEASON_CLUBS + "." + SHORT_NAME + ", " +
                Tables.SEASON_CLUBS + "." + VENUE + ", " +
                Tables.SEASON_CLUBS + "." + MEMBER_ASSOCIATION + ", " +
                Tables.SEASON_CLUBS + "." + LOGO + ", " +

                Tables.FAVORITES + "." + FAVORITE +

                " FROM " + Tables.PLAYER +
                " LEFT JOIN " + Tables.PLAYER_STATS +
                " ON " + Tables.PLAYER + "." + BaseColumns._ID + " = " + Tables.PLAYER_STATS + "." + PlayerStats.PLAYER_ID +
                " LEFT JOIN " + Tables.SEASON_CLUBS +
                " ON " + Tables.PLAYER + "." + CLUB_ID + " = " + Tables.SEASON_CLUBS + "." + BaseColumns._ID +
                " LEFT OUTER JOIN " + Tables.FAVORITES + " ON " + Tables.PLAYER + "." + CLUB_ID + " = " + Tables.FAVORITES + "." + FAVORITE +

                ")";

        /**
         * The club-scoped URI appends /club to the players_entity postfix.
         */
        public static final Uri CONTENT_URI_BASE = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);
        public static final Uri CONTENT_CLUB_URI = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BY_CLUB);


    }

    /**
     * Stats per player, season and competition. The composite primary key makes a second row for
     * the same triple conflict. There is no _id column; PlayerEntity joins on player_id.
     */
    public static final class PlayerStats implements PlayerStatsColumns {

        public static final String POSTFIX_BASE = "player_stats";
        public static final String PLAYER_ID = "player_id";
        static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.PLAYER_STATS +
                " (" +
                PLAYER_ID + " INTEGER, " +
                SEASON + " INTEGER, " +
                COMPETITION_ID + " INTEGER, " +
                APPEARANCES + " INTEGER, " +
                APPEARANCES_AVG + " REAL, " +
                MINSPLAYED + " INTEGER, " +
                MINSPLAYED_AVG + " REAL, " +
                GOALSCORED + " INTEGER, " +
                GOALSCORED_AVG + " REAL, " +
                ASSISTS + " INTEGER, " +
                ASSISTS_AVG + " REAL, " +
                YELLOWCARDS + " INTEGER, " +
                YELLOWCARDS_AVG + " REAL, " +
                REDCARDS + " INTEGER, " +
                REDCARDS_AVG + " REAL, " +
                SHOTS_ON_TARGET + " INTEGER, " +
                SHOTS_OFF_TARGET + " INTEGER, " +
                " PRIMARY KEY (" + PLAYER_ID + ", " + SEASON + ", " + COMPETITION_ID + ")" +
                ")";
        public static final Uri CONTENT_URI_BASE = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);

    }

    /**
     * A club's entry in one competition. The composite key (_id, competition_id) lets one club id
     * appear once per competition, so a join on club._id alone can return one row per competition.
     * STATE_ACTIVE and STATE_ELIMINATED are the text values for the state column.
     */
    public static final class Clubs implements BaseColumns, ClubColumns {
        public static final String POSTFIX_BASE = "clubs";
        public static final String POSTFIX_BY_COUNTRY = POSTFIX_BASE + "/country";

        public static final String STATE_ACTIVE = "active";
        public static final String STATE_ELIMINATED = "eliminated";

        /**
         * _id is a plain INTEGER rather than a rowid alias because the key is composite;
         * current_round holds a round _id.
         */
        public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.CLUB +
                " (" +
                BaseColumns._ID + " INTEGER, " +
                COMPETITION_ID + " INTEGER," +
                SEASON + " INTEGER," +
                CURRENT_ROUND + " INTEGER," +

                OFFICIAL_NAME_TEMP + " TEXT," +
                STATE + " TEXT," +
                TEAM_CODE + " TEXT, " +
                " PRIMARY KEY (" + BaseColumns._ID + ", " + COMPETITION_ID + ")" +
                ")";

        public static final Uri CONTENT_URI_BASE = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);
        public static final Uri CONTENT_URI_BY_COUNTRY = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BY_COUNTRY);
    }

    /**
     * Round table contract. It implements RoundCodes, so Rounds.CODE_R16 and the like are
     * reachable from the table class. start_time and finish_time are INTEGER, and KORounds groups
     * rounds by start_time.
     */
    public static final class Rounds implements BaseColumns, RoundColumns, RoundCodes {
        public static final String POSTFIX_BASE = "rounds";
        static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.ROUND +
                " (" +
                BaseColumns._ID + " INTEGER PRIMARY KEY," +
                COMPETITION_ID + " INTEGER, " +
                ROUNDNUM + " INTEGER, " +
                CODE + " TEXT, " +
                RoundColumns.NAME + " TEXT," +
                SEASON + " INTEGER," +
                DAY + " INTEGER," +
                DAY2 + " INTEGER," +
                MONTH + " TEXT," +
                MONTH2 + " TEXT," +
                YEAR + " INTEGER, " +
                START_TIME + " INTEGER, " +
                FINISH_TIME + " INTEGER" +
                ")";

        public static final Uri CONTENT_URI_BASE = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);
    }


    /**
     * Highlight items. The club-scoped postfix is written out literally as highlights/club rather
     * than built from POSTFIX_BASE, so the two must be kept in step by hand.
     */
    public static final class Highlights implements BaseColumns, HighlightColumns {

        public static final String POSTFIX_BASE = "highlights";
        public static final String POSTFIX_BY_CLUB = "highlights/club";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);
        public static final Uri CONTENT_CLUB_URI = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BY_CLUB);

        /**
         * Only _id and utc_time are numeric; the season, competition, club and match ids are
         * stored as TEXT.
         */
        public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.HIGHLIGHTS +
                " (" +
                _ID + " INTEGER PRIMARY KEY," +
                SEASON + " TEXT, " +
                COMPETITION_ID + " TEXT, " +
                CLUB_ID + " TEXT, " +
                NEWS_URL + " TEXT, " +
                FULL_TEXT + " TEXT, " +
                COPYRIGHT + " TEXT, " +
                UTC_TIME + " INTEGER, " +
                TITLE + " TEXT, " +
                COMMENT + " TEXT, " +
                MATCH_ID + " TEXT, " +
                PHOTO_URL + " TEXT " +
                ")";
    }

    /**
     * Photo rows keyed by _id; which entities a photo belongs to is stored separately in
     * photo_gallery_entity. The CREATE has no IF NOT EXISTS, so it fails if the table exists.
     */
    public static final class PhotoGallery implements BaseColumns, PhotoGalleryColumns {
        public static final String POSTFIX_BASE = "photogallery";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);

        public static final String SQL_CREATE = "CREATE TABLE " + Tables.PHOTOGALLERY +
                " (" +
                _ID + " INTEGER PRIMARY KEY," +
                COMPETITION + " TEXT, " +
                AREA_ID + " INTEGER, " +
                UTC_TIME + " INTEGER, " +
                PHOTO_CREDITS + " TEXT, " +
                PHOTO_TITLE + " TEXT, " +
                PHOTO_SIZE + " TEXT, " +
                PHOTO_COMMENT + " TEXT, " +
                PHOTO_URL + " TEXT " +
                ")";

    }

    /**
     * Link table between photos and entities. Each row pairs a photo _id with an entity_id, and
     * the composite key lets one photo be linked to many entities, but each pair only once. Three
     * scoped URIs append /clubs, /player and /match.
     */
    public static final class PhotoGalleryEntity implements BaseColumns, PhotoGalleryColumns {

        public static final String POSTFIX_BASE = "photogallery_entity";
        public static final String POSTFIX_BY_CLUB = POSTFIX_BASE + "/clubs";
        public static final String POSTFIX_BY_PLAYER = POSTFIX_BASE + "/player";
        public static final String POSTFIX_BY_MATCH = POSTFIX_BASE + "/match";

        public static final String ENTITY_ID = "entity_id";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);
        public static final Uri CONTENT_CLUB_URI = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BY_CLUB);
        public static final Uri CONTENT_MATCH_URI = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BY_MATCH);
        public static final Uri CONTENT_PLAYER_URI = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BY_PLAYER);


        public static final String SQL_CREATE = "CREATE TABLE " + Tables.PHOTOGALLERY_ENTITY +
                " (" +
                _ID + " INTEGER, " +
                ENTITY_ID + " INTEGER, " +
                " PRIMARY KEY (" + _ID + ", " + ENTITY_ID + ")" +
                ")";


        /**
         * Inner join that returns one row per link whose photo exists, carrying the photo's
         * columns; links to missing photos and photos without links are both left out. Both tables
         * have _id, so a select of _id from this join must name the table.
         */
        public static final String SQL_PHOTOGALLERY_ENTITY = Tables.PHOTOGALLERY_ENTITY +
                " INNER JOIN " + Tables.PHOTOGALLERY + " ON " + Tables.PHOTOGALLERY_ENTITY +
                "." + PhotoGalleryEntity._ID + " = " + Tables.PHOTOGALLERY + "." + PhotoGallery._ID;


    }

    /**
     * Group standings keyed by (_id, team_id). One _id can hold many teams, each once, and team_id
     * is a season_clubs _id. The CREATE has no IF NOT EXISTS.
     */
    public static final class Groups implements BaseColumns, FavoriteColumns {
        public static final String POSTFIX_BASE = "groups";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);
        public static final String NAME = "name";
        public static final String COMPETITION_ID = "competition_id";
        public static final String POINTS = "points";
        public static final String DRAWN = "drawn";
        public static final String WON = "won";
        public static final String PLAYED = "played";
        public static final String SEASON = "season";
        public static final String COUNTRY_CODE = "country_code";
        public static final String TEAM_ID = "team_id";
        public static final String TEAM_NAME = "team_name";
        public static final String TEAM_LOGO = "team_logo";
        public static final String SCORED = "scored";
        public static final String CONCEDED = "conceded";
        public static final String LOST = "lost";
        public static final String RANK = "rank";
        static final String SQL_CREATE = "CREATE TABLE " + Tables.GROUPS +
                " (" +
                BaseColumns._ID + " INTEGER, " +
                TEAM_ID + " INTEGER, " +
                COMPETITION_ID + " INTEGER, " +
                SEASON + " INTEGER, " +
                COUNTRY_CODE + " TEXT, " +
                NAME + " TEXT, " +
                PLAYED + " INTEGER, " +
                WON + " INTEGER, " +
                DRAWN + " INTEGER, " +
                LOST + " INTEGER, " +
                SCORED + " INTEGER, " +
                CONCEDED + " INTEGER, " +
                POINTS + " INTEGER, " +
                RANK + " INTEGER, " +

                " PRIMARY KEY (" +
                BaseColumns._ID + ", " +
                TEAM_ID + ")" +
                ")";
        /**
         * Attaches each standing row to its season club and to that club's favorites row. Both are
         * left joins, so a team missing from season_clubs still appears, with null name and logo.
         */
        private static final String SQL_TABLE = Tables.GROUPS +
                " LEFT JOIN " + Tables.SEASON_CLUBS +
                " ON " + Tables.GROUPS + "." + Groups.TEAM_ID + " = " + Tables.SEASON_CLUBS + "." + BaseColumns._ID +

                " LEFT JOIN " + Tables.FAVORITES +
                " ON " + Tables.SEASON_CLUBS + "." + BaseColumns._ID + " = " + Tables.FAVORITES + "." + FavoriteColumns.FAVORITE;
        /**
         * Selects the standing columns, favorites.* (the favorite column, null when the team is
         * not a favorite), and the club's web name and logo under team_name and team_logo.
         */
        public static final String SQL_QUERY = "(" + "SELECT " + Tables.GROUPS + ".*, " +
                        Tables.FAVORITES + ".*, " +
                        Tables.SEASON_CLUBS + "." + SeasonClubsColumns.WEB_NAME + " AS " + TEAM_NAME + ", " +
                        Tables.SEASON_CLUBS + "." + SeasonClubsColumns.LOGO + " AS " + TEAM_LOGO +
                        " FROM " + SQL_TABLE +
                        ")";
    }


    /**
     * columns name for stadiums table.
     */

    //stadiums table
    public static final class Stadiums {

        /**
         * Stadium table keyed by its own id column rather than BaseColumns._ID. The class
         * implements no interface, so callers read its names as Stadiums.NAME and so on.
         */
        public static final String POSTFIX_BASE = "stadiums";
        /**
         * The id of the stadium.
         * It is an INTEGER
         * it is the primary key of this table
         */
        public static final String ID = "id";
        /**
         * The Name of the stadium
         * It is a TEXT
         */
        public static final String NAME = "name";
        /**
         * The country code of the stadium
         * It is a TEXT
         */
        public static final String COUNTRY_CODE = "country_code";

        /**
         * The external venue id
         */
        public static final String VENUE_ID = "venue_id";


        /**
         * The venue name
         */
        public static final String VENUE_NAME = "venue_name";


        /**
         * The SQL representation of the stadium table.
         */
        public static final String SQL_CREATE = "CREATE TABLE " + Tables.STADIUM +
                " (" + ID + " INTEGER PRIMARY KEY," +
                NAME + " TEXT," +
                COUNTRY_CODE + " TEXT," +
                VENUE_ID + " INTEGER," +
                VENUE_NAME + " TEXT" +
                ")";
        /**
         * URI of the stadium table; it appends stadiums to the root.
         */
        public static final Uri CONTENT_URI_BASE = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);
    }

    /**
     * columns name for stuff table.
     */
    public static final class Stuff {

        /**
         * The table is keyed by code rather than _id. The club-scoped URI appends /club to the
         * stuff postfix. The CREATE has no IF NOT EXISTS.
         */
        public static final String POSTFIX_BASE = "stuff";
        public static final String POSTFIX_BY_CLUB = POSTFIX_BASE + "/club";
        /**
         * The code of the stuff record, the primary key of this table.
         * It is an INTEGER
         */
        public static final String CODE = "code";
        /**
         * string for the code of the country of the member
         */
        public static final String COUNTRY_CODE = "coutry_code";

        /**
         * the club code from the club that the member is working
         */
        public static final String CLUB_CODE = "club_code";
        /**
         * club member role
         */
        public static final String STUFF_ROLE = "role";

        /**
         * name of the member
         */
        public static final String NAME = "name";
        /**
         * surname of the member
         */
        public static final String SURNAME = "surname";
        /**
         * club member bithdate
         */
        public static final String BIRTHDATE = "birthdate";
        /**
         * The image of the member
         * It is a TEXT
         */
        public static final String IMAGE = "image";

        /**
         * The SQL representation of the stuff table.
         */
        public static final String SQL_CREATE = "CREATE TABLE " + Tables.STUFF + " (" +
                CODE + " INTEGER PRIMARY KEY," +
                COUNTRY_CODE + " TEXT," +
                CLUB_CODE + " INTEGER," +
                STUFF_ROLE + " INTEGER," +
                NAME + " TEXT," +
                SURNAME + " TEXT," +
                BIRTHDATE + " DATE," +
                IMAGE + " TEXT)";

        public static final Uri CONTENT_URI_BASE = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);
        public static final Uri CONTENT_URI_BY_CLUB = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BY_CLUB);
    }

    /**
     * Central match view: each match with both clubs' names, logos and favorite flags, its alert,
     * its live_dashboard flag, its round name and code, and the score, status, time and
     * description from matchinfo. Every joined table is matched on its own primary key and every
     * join is a left join, so each match appears exactly once, with nulls where a joined row is
     * missing.
     */
    public static final class MatchesEntity implements BaseColumns, MatchesColumns, MatchStatuses {
        public static final String POSTFIX_BASE = "match_entity";
        public static final String POSTFIX_BY_CLUB = POSTFIX_BASE + "/club";
        public static final String POSTFIX_SEARCH = POSTFIX_BASE + "/search";
        public static final String TEAM_HOME_NAME = "team_home_name";
        public static final String TEAM_AWAY_NAME = "team_away_name";
        public static final String TEAM_HOME_LOGO = "team_home_logo";
        public static final String TEAM_AWAY_LOGO = "team_away_logo";
        public static final String TEAM_HOME_FAVORITE = "team_home_favorite";
        public static final String TEAM_AWAY_FAVORITE = "team_away_favorite";
        public static final String ROUND_NAME = "round_name";
        public static final String ROUND_CODE = "round_code";
        /**
         * Holds the live_dashboard value from the flag table, null when the match has no row
         * there.
         */
        public static final String LIVE_DASHBOARD = "live_dashboard";
        /**
         * The mbm_ aliases carry matchinfo fields and are null when the match has no matchinfo
         * row.
         */
        public static final String MBM_SCORE = "mbm_score";
        public static final String MBM_MATCH_STATUS = "mbm_match_status";
        public static final String TEAM_ALERT = "team_alert";
        public static final String MBM_TIME = "mbm_time";
        public static final String MBM_DESCR = "mbm_descr";


        /**
         * match.* keeps the stored status, while matchinfo's status is renamed mbm_match_status;
         * getSort combines the two. The round table is aliased round and the match table is
         * aliased with its own name, match.
         */
        public static final String SQL_MATCH_ENTITY = "(" + "select " + Tables.MATCH + ".*, " +

                "s1" + "." + SeasonClubsColumns.WEB_NAME + " as " + TEAM_HOME_NAME + ", " +
                "s2" + "." + SeasonClubsColumns.WEB_NAME + " as " + TEAM_AWAY_NAME + ", " +
                "s1" + "." + SeasonClubsColumns.LOGO + " as " + TEAM_HOME_LOGO + ", " +
                "s2" + "." + SeasonClubsColumns.LOGO + " as " + TEAM_AWAY_LOGO + ", " +
                "f1." + FavoriteColumns.FAVORITE + " as " + TEAM_HOME_FAVORITE + ", " +
                "f2." + FavoriteColumns.FAVORITE + " as " + TEAM_AWAY_FAVORITE + ", " +

                Tables.ALERTS + "." + UefaContract.Alerts._ID + " as " + UefaContract.MatchesEntity.TEAM_ALERT + ", " +

                "mi." + MatchMbmInfo.SCORE + " as " + UefaContract.MatchesEntity.MBM_SCORE + ", " +
                "mi." + MatchMbmInfo.STATUS + " as " + UefaContract.MatchesEntity.MBM_MATCH_STATUS + ", " +
                "mi." + MatchMbmInfo.TIME + " as " + UefaContract.MatchesEntity.MBM_TIME + ", " +
                "mi." + MatchMbmInfo.DESCR + " as " + UefaContract.MatchesEntity.MBM_DESCR + ", " +

                "ld." + LiveDashboard.LIVE_DASHBOARD + " as " + UefaContract.MatchesEntity.LIVE_DASHBOARD + ", " +
                "round." + RoundColumns.NAME + " as " + UefaContract.MatchesEntity.ROUND_NAME + ", " +
                "round." + RoundColumns.CODE + " as " + UefaContract.MatchesEntity.ROUND_CODE +

                " from " + Tables.MATCH + " " + Tables.MATCH +
                " left join " + Tables.SEASON_CLUBS + " s1" +
                " on " + Tables.MATCH + "." + TEAM_HOME + " = s1" + "." + BaseColumns._ID +
                " left join " + Tables.SEASON_CLUBS + " s2" +
                " on " + Tables.MATCH + "." + TEAM_AWAY + " = s2" + "." + BaseColumns._ID +
                " left outer join " + Tables.ALERTS + " " + Tables.ALERTS + " " +
                " on " + Tables.MATCH + "." + BaseColumns._ID + " = " + Tables.ALERTS + "." + UefaContract.Alerts._ID +
                " left outer join " + Tables.FAVORITES + " f1 " +
                " on " + Tables.MATCH + "." + TEAM_HOME + " = f1." + FavoriteColumns.FAVORITE +
                " left outer join " + Tables.FAVORITES + " f2 " +
                " on " + Tables.MATCH + "." + TEAM_AWAY + " = f2." + FavoriteColumns.FAVORITE +
                " left outer join " + Tables.LIVE_DASHBOARD + " ld " +
                " on " + Tables.MATCH + "." + BaseColumns._ID + " = " + "ld." + UefaContract.LiveDashboard._ID +
                " left outer join " + Tables.ROUND + " round " +
                " on " + Tables.MATCH + "." + ROUND_ID + " = round." + UefaContract.Rounds._ID +

                " left outer join " + Tables.MATCH_INFO + " mi" +
                " on " + Tables.MATCH + "." + UefaContract.Matches._ID + " = mi." + UefaContract.MatchMbmInfo.MATCH +
                ")";


        /**
         * _id                  INTEGER,
         * competition_id
         * season
         * round
         * team_away
         * team_home
         * score
         * penalty
         * reason_code
         * winner
         * matchday
         * date
         * utc_time
         * session
         * <p/>
         * team_home_name
         * team_away_name
         * team_home_logo
         * team_away_logo
         * team_home_favorite
         * team_away_favorite
         * <p/>
         * team_alert
         * <p/>
         * mbm_score
         * mbm_match_status
         * <p/>
         * live_dashboard
         * round_name
         * round_code
         * <p/>
         * mbm_time
         * mbm_descr
         */


        public static final Uri CONTENT_URI = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);
        /**
         * Further URIs append /club and /search to the match_entity postfix.
         */
        public static final Uri CONTENT_CLUB_URI = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BY_CLUB);
        public static final Uri CONTENT_SEARCH_URI = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_SEARCH);

        /**
         * Builds an ORDER BY expression for this view that ranks each match by status group,
         * descending, and then by distance from now. The group is finished (0) when coalesce(mbm
         * status, status) is 0 or status is 0; otherwise live (3) by the same test; otherwise not
         * started (1). DESC puts live first, then not started, then finished. Example: mbm status
         * null and status 3 gives 3; mbm status 3 with status 0 gives 0, because the first WHEN
         * wins.
         */
        public static String getSort() {
            // The current time is written into the string when getSort runs, so within a group
            // matches are ordered by absolute difference from that moment, nearest first. A cached
            // copy keeps ordering around the old time, so call getSort again for each query.
            return
                    "CASE " +
                            " WHEN coalesce(" + UefaContract.MatchesEntity.MBM_MATCH_STATUS + ", " + UefaContract.Matches.STATUS + ") = " + MatchStatuses.STATUS_FINISHED + " OR " + Matches.STATUS + " = " + MatchStatuses.STATUS_FINISHED + " THEN " + MatchStatuses.STATUS_FINISHED +
                            " WHEN coalesce(" + UefaContract.MatchesEntity.MBM_MATCH_STATUS + ", " + UefaContract.Matches.STATUS + ") = " + MatchStatuses.STATUS_LIVE + " OR " + Matches.STATUS + " = " + MatchStatuses.STATUS_LIVE + " THEN " + MatchStatuses.STATUS_LIVE +
                            " ELSE " + MatchStatuses.STATUS_NOT_STARTED + " " +
                            "END DESC, abs(" + System.currentTimeMillis() + " - " + Matches.UTC_TIME + ")";
        }


    }


    /**
     * Live match-info view: each matchinfo row with both clubs' short names and logos, each side's
     * per-match counters from clubmatchstats, both favorite flags and the match alert. Because the
     * class implements MatchMbmInfo, MATCH, TEAM_HOME and TEAM_AWAY resolve here to matchinfo
     * columns.
     */
    public static class MatchMbmInfoEntity implements MatchMbmInfo {
        public static final String POSTFIX_ENTITY_BASE = "match_info_entity";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_ENTITY_BASE);

        /**
         * Non-null when an alerts row exists whose _id equals this matchinfo row's match.
         */
        public static final String MATCH_ALERT = "match_alert";

        public static final String TEAM_HOME_NAME = "team_home_name";
        public static final String TEAM_AWAY_NAME = "team_away_name";
        public static final String TEAM_HOME_LOGO = "team_home_logo";
        public static final String TEAM_AWAY_LOGO = "team_away_logo";
        public static final String TEAM_HOME_FAVORITE = "team_home_favorite";
        public static final String TEAM_AWAY_FAVORITE = "team_away_favorite";

        /**
         * Aliases that prefix team_home_ to the clubmatchstats counters, so the home side's
         * figures can sit in the same row as the away side's.
         */
        public static final String TEAM_HOME_CORNERS = "team_home_corners";
        public static final String TEAM_HOME_OFFSIDE = "team_home_offside";
        public static final String TEAM_HOME_SHOTS_WIDE = "team_home_shots_wide";
        public static final String TEAM_HOME_SHOTS_ON_GOAL = "team_home_shots_on_goal";
        public static final String TEAM_HOME_FOULS_COMMITED = "team_home_fouls_commited";
        public static final String TEAM_HOME_BALL_POSSESION_TIME = "team_home_ball_possetion_time";
        public static final String TEAM_HOME_YELLOW_CARDS = "team_home_yellow_cards";
        public static final String TEAM_HOME_RED_CARDS = "team_home_red_cards";
        public static final String TEAM_HOME_GOALS_SCORED = "team_home_goals_scored";
        public static final String TEAM_HOME_GOALS_CONCEDED = "team_home_goals_conceded";

        /**
         * The away side's counterparts, prefixed team_away_.
         */
        public static final String TEAM_AWAY_CORNERS = "team_away_corners";
        public static final String TEAM_AWAY_OFFSIDE = "team_away_offside";
        public static final String TEAM_AWAY_SHOTS_WIDE = "team_away_shots_wide";
        public static final String TEAM_AWAY_SHOTS_ON_GOAL = "team_away_shots_on_goal";
        public static final String TEAM_AWAY_FOULS_COMMITED = "team_away_fouls_commited";
        public static final String TEAM_AWAY_BALL_POSSESION_TIME = "team_away_ball_possetion_time";
        public static final String TEAM_AWAY_YELLOW_CARDS = "team_away_yellow_cards";
        public static final String TEAM_AWAY_RED_CARDS = "team_away_red_cards";
        public static final String TEAM_AWAY_GOALS_SCORED = "team_away_goals_scored";
        public static final String TEAM_AWAY_GOALS_CONCEDED = "team_away_goals_conceded";


        /**
         * Each side needs two joins: season_clubs for name and logo, and clubmatchstats for
         * counters. The counter join matches match and club together, so a side without its own
         * clubmatchstats row gets null counters rather than the other side's figures.
         */
        public static final String SQL_MATCH_MBM_INFO_ENTITY = "(" +
                "SELECT " + Tables.MATCH_INFO + ".* , " +
                "t_h." + SeasonClubsColumns.SHORT_NAME + " AS " + TEAM_HOME_NAME + ", " +
                "t_h." + SeasonClubsColumns.LOGO + " AS " + TEAM_HOME_LOGO + ", " +
                "c_h." + ClubMatchStats.SHOTS_WIDE + " AS " + TEAM_HOME_SHOTS_WIDE + ", " +
                "c_h." + ClubMatchStats.SHOTS_ON_GOAL + " AS " + TEAM_HOME_SHOTS_ON_GOAL + ", " +
                "c_h." + ClubMatchStats.FOULS + " AS " + TEAM_HOME_FOULS_COMMITED + ", " +
                "c_h." + ClubMatchStats.CORNERS + " AS " + TEAM_HOME_CORNERS + ", " +
                "c_h." + ClubMatchStats.OFFSIDE + " AS " + TEAM_HOME_OFFSIDE + ", " +
                "c_h." + ClubMatchStats.BALL_POSS_TIME + " AS " + TEAM_HOME_BALL_POSSESION_TIME + ", " +
                "c_h." + ClubMatchStats.GOALS + " AS " + TEAM_HOME_GOALS_SCORED + ", " +
                "c_h." + ClubMatchStats.YELLOW_CARD + " AS " + TEAM_HOME_YELLOW_CARDS + ", " +
                "c_h." + ClubMatchStats.RED_CARD + " AS " + TEAM_HOME_RED_CARDS + ", " +

                "t_a." + SeasonClubsColumns.SHORT_NAME + " AS " + TEAM_AWAY_NAME + ", " +
                "t_a." + SeasonClubsColumns.LOGO + " AS " + TEAM_AWAY_LOGO + ", " +
                "c_a." + ClubMatchStats.SHOTS_WIDE + " AS " + TEAM_AWAY_SHOTS_WIDE + ", " +
                "c_a." + ClubMatchStats.SHOTS_ON_GOAL + " AS " + TEAM_AWAY_SHOTS_ON_GOAL + ", " +
                "c_a." + ClubMatchStats.FOULS + " AS " + TEAM_AWAY_FOULS_COMMITED + ", " +
                "c_a." + ClubMatchStats.CORNERS + " AS " + TEAM_AWAY_CORNERS + ", " +
                "c_a." + ClubMatchStats.OFFSIDE + " AS " + TEAM_AWAY_OFFSIDE + ", " +
                "c_a." + ClubMatchStats.BALL_POSS_TIME + " AS " + TEAM_AWAY_BALL_POSSESION_TIME + ", " +
                "c_a." + ClubMatchStats.GOALS + " AS " + TEAM_AWAY_GOALS_SCORED + ", " +
                "c_a." + ClubMatchStats.YELLOW_CARD + " AS " + TEAM_AWAY_YELLOW_CARDS + ", " +
                "c_a." + ClubMatchStats.RED_CARD + " AS " + TEAM_AWAY_RED_CARDS + ", " +

                "f1." + FavoriteColumns.FAVORITE + " as " + TEAM_HOME_FAVORITE + ", " +
                "f2." + FavoriteColumns.FAVORITE + " as " + TEAM_AWAY_FAVORITE + ", " +

                Tables.ALERTS + "." + UefaContract.Alerts._ID + " AS " + MATCH_ALERT +

                " from " + Tables.MATCH_INFO +
                " LEFT OUTER JOIN " + Tables.SEASON_CLUBS + " t_h" +
                " ON " + Tables.MATCH_INFO + "." + MatchMbmInfo.TEAM_HOME + " = " + "t_h" + "." + BaseColumns._ID +
                " LEFT OUTER JOIN " + Tables.CLUB_MATCH_STATS + " c_h" +
                " ON (" + Tables.MATCH_INFO + "." + MATCH + " = c_h." + ClubMatchStats.MATCH +
                " AND " + Tables.MATCH_INFO + "." + MatchMbmInfo.TEAM_HOME + " = c_h." + ClubMatchStats.CLUB + ")" +

                " LEFT OUTER JOIN " + Tables.SEASON_CLUBS + " t_a" +
                " ON " + Tables.MATCH_INFO + "." + MatchMbmInfo.TEAM_AWAY + " = " + "t_a" + "." + BaseColumns._ID +
                " LEFT OUTER JOIN " + Tables.CLUB_MATCH_STATS + " c_a" +
                " ON (" + Tables.MATCH_INFO + "." + MATCH + " = c_a." + ClubMatchStats.MATCH +
                " AND " + Tables.MATCH_INFO + "." + MatchMbmInfo.TEAM_AWAY + " = c_a." + ClubMatchStats.CLUB + ")" +

                " LEFT OUTER JOIN " + Tables.ALERTS + " " + Tables.ALERTS +
                " ON " + Tables.MATCH_INFO + "." + MATCH + " = " + Tables.ALERTS + "." + UefaContract.Alerts._ID +

                " LEFT OUTER JOIN " + Tables.FAVORITES + " f1" +
                " ON " + Tables.MATCH_INFO + "." + MatchMbmInfo.TEAM_HOME + " = f1." + FavoriteColumns.FAVORITE +
                " LEFT OUTER JOIN " + Tables.FAVORITES + " f2" +
                " ON " + Tables.MATCH_INFO + "." + MatchMbmInfo.TEAM_AWAY + " = f2." + FavoriteColumns.FAVORITE +

                ")";

    }

    /**
     * View of match_stats rows with both clubs' ids, short names, logos and favorite flags and the
     * match alert. It implements MatchStats, so MATCH here is the match_stats match column.
     */
    public static class MatchStatsEntity implements MatchStats {
        public static final String POSTFIX_ENTITY_BASE = "match_stats_entity";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_ENTITY_BASE);

        /**
         * Non-null when alerts has a row whose _id equals the match_stats match.
         */
        public static final String MATCH_ALERT = "match_alert";

        public static final String TEAM_HOME_NAME = "team_home_name";
        public static final String TEAM_AWAY_NAME = "team_away_name";
        public static final String TEAM_HOME_LOGO = "team_home_logo";
        public static final String TEAM_AWAY_LOGO = "team_away_logo";
        public static final String TEAM_HOME_FAVORITE = "team_home_favorite";
        public static final String TEAM_AWAY_FAVORITE = "team_away_favorite";

        /**
         * Output aliases for the club ids. MatchMbmInfo.TEAM_HOME and TEAM_AWAY have the same
         * values, so both info views return team ids under one name.
         */
        public static final String TEAM_HOME = "team_home_id";
        public static final String TEAM_AWAY = "team_away_id";

        /**
         * The club ids are read from the match table, joined through the match_stats match column.
         * The later club and favorite joins are written against the names team_home_id and
         * team_away_id.
         */
        public static final String SQL_MATCH_STATS_ENTITY = "(" +
                "SELECT " + Tables.MATCH_STATS + ".* , " +
                "m_h." + Matches.TEAM_HOME + " AS " + TEAM_HOME + ", " +
                "m_a." + Matches.TEAM_AWAY + " AS " + TEAM_AWAY + ", " +

                "t_h." + SeasonClubsColumns.SHORT_NAME + " AS " + TEAM_HOME_NAME + ", " +
                "t_h." + SeasonClubsColumns.LOGO + " AS " + TEAM_HOME_LOGO + ", " +
                "t_a." + SeasonClubsColumns.SHORT_NAME + " AS " + TEAM_AWAY_NAME + ", " +
                "t_a." + SeasonClubsColumns.LOGO + " AS " + TEAM_AWAY_LOGO + ", " +

                "f1." + FavoriteColumns.FAVORITE + " as " + TEAM_HOME_FAVORITE + ", " +
                "f2." + FavoriteColumns.FAVORITE + " as " + TEAM_AWAY_FAVORITE + ", " +

                Tables.ALERTS + "." + UefaContract.Alerts._ID + " AS " + MATCH_ALERT +

                " from " + Tables.MATCH_STATS +
                " LEFT OUTER JOIN " + Tables.MATCH + " m_h" +
                " ON " + Tables.MATCH_STATS + "." + MATCH + " = " + "m_h" + "." + UefaContract.Matches._ID +
                " LEFT OUTER JOIN " + Tables.MATCH + " m_a" +
                " ON " + Tables.MATCH_STATS + "." + MATCH + " = " + "m_a" + "." + UefaContract.Matches._ID +

                " LEFT OUTER JOIN " + Tables.SEASON_CLUBS + " t_h" +
                " ON " + TEAM_HOME + " = " + "t_h" + "." + BaseColumns._ID +
                " LEFT OUTER JOIN " + Tables.SEASON_CLUBS + " t_a" +
                " ON " + TEAM_AWAY + " = " + "t_a" + "." + BaseColumns._ID +

                " LEFT OUTER JOIN " + Tables.ALERTS + " " + Tables.ALERTS +
                " ON " + Tables.MATCH_STATS + "." + MATCH + " = " + Tables.ALERTS + "." + UefaContract.Alerts._ID +

                " LEFT OUTER JOIN " + Tables.FAVORITES + " f1" +
                " ON " + TEAM_HOME + " = f1." + FavoriteColumns.FAVORITE +
                " LEFT OUTER JOIN " + Tables.FAVORITES + " f2" +
                " ON " + TEAM_AWAY + " = f2." + FavoriteColumns.FAVORITE +

                ")";

    }

    /**
     * Minute-by-minute event contract: the mbmevent schema, plus a view that resolves each event's
     * home and away clubs, acting and receiving teams, and players into names, logos, numbers and
     * favorite flags. It inherits the event type, side, penalty and phase codes, so callers can
     * write MbmEventEntity.TYPE_GOAL and the like.
     */
    public static final class MbmEventEntity implements MbmEventsColumns, MbmEventType, MbmHomeAway, MbmPenaltyShot, Phases {
        public static final String POSTFIX_BASE = "mbm_events";
        public static final String POSTFIX_BY_MATCH = POSTFIX_BASE + "/match";
        public static final Uri CONTENT_URI_BASE = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);
        public static final Uri CONTENT_URI_BY_MATCH = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BY_MATCH);

        public static final String TEAM_HOME_NAME = "team_home_name";
        public static final String TEAM_AWAY_NAME = "team_away_name";

        public static final String PARAM_FILTER_TYPE = "filter_type";
        /**
         * Aliases for the acting and receiving player. The number aliases have the strings
         * player_logo and player_to_logo, and cursors must ask for those strings.
         */
        public static final String PLAYER_NAME = "player_name";
        public static final String PLAYER_NUMBER = "player_logo";
        public static final String PLAYER_TO_NAME = "player_to_name";
        public static final String PLAYER_TO_NUMBER = "player_to_logo";
        public static final String TEAM_HOME_LOGO = "team_home_logo";
        public static final String TEAM_AWAY_LOGO = "team_away_logo";
        public static final String TEAM_NAME = "team_name";
        public static final String TEAM_LOGO = "team_logo";
        /**
         * Favorite flags of the acting and receiving team, non-null when that team's id is in
         * favorites.
         */
        public static final String TEAM_FAVORITE = "team_fav";
        public static final String TEAM_TO_NAME = "team_to_name";
        public static final String TEAM_TO_LOGO = "team_to_logo";
        public static final String TEAM_TO_FAVORITE = "team_to_fav";

        /**
         * The CREATE has no IF NOT EXISTS, so it fails if mbmevent exists. The key (_id, type)
         * lets one _id carry several event types. period, time and the score and penalties columns
         * are TEXT; positions, codes and ids are INTEGER.
         */
        public static final String SQL_CREATE = "CREATE TABLE " + Tables.MBM_EVENT + " (" +
                _ID + " INTEGER," +
                MATCH_CODE + " INTEGER," +
                CODE + " INTEGER," +
                FIELD_ZONE + " INTEGER," +
                IMAGE + " TEXT," +
                MINUTE + " INTEGER," +
                PERIOD + " TEXT," +
                PHASE + " INTEGER," +
                PHASEMIN + " INTEGER," +
                PLAYER_ID + " INTEGER," +
                PLAYER_IDTO + " INTEGER," +
                SECOND + " INTEGER," +
                SUB_TYPE + " INTEGER," +
                TEAM_ID + " INTEGER," +
                TEAM_ID_TO + " INTEGER," +
                TIME + " TEXT," +
                TIME_OFFSET + " INTEGER," +
                TYPE + " INTEGER," +

                COMMENT + " TEXT," +
                HOMEAWAY + " INTEGER," +
                XPOS + " INTEGER," +
                YPOS + " INTEGER," +
                HOME_SCORE + " TEXT," +
                AWAY_SCORE + " TEXT," +
                PENALTIES + " TEXT," +
                " PRIMARY KEY (" + BaseColumns._ID + ", " + MbmEventsColumns.TYPE + ")" +
                ")";


        /**
         * The home and away clubs come from a subquery that reads the match row whose _id equals
         * the event's match column, so an event for an unknown match gets null home and away
         * fields. Players are matched on both match and id because mbmplayer is keyed per match;
         * matching on id alone could pick up the same id from another match.
         */
        static final String SQL_MBMEVENT_ENTITY = "(" + "SELECT " + Tables.MBM_EVENT + ".* , " +
                "t_h." + SeasonClubsColumns.WEB_NAME + " AS " + TEAM_HOME_NAME + ", " +
                "t_h." + SeasonClubsColumns.LOGO + " AS " + TEAM_HOME_LOGO + ", " +
                "t_a." + SeasonClubsColumns.WEB_NAME + " AS " + TEAM_AWAY_NAME + ", " +
                "t_a." + SeasonClubsColumns.LOGO + " AS " + TEAM_AWAY_LOGO + ", " +

                "t." + SeasonClubsColumns.WEB_NAME + " AS " + TEAM_NAME + ", " +
                "t." + SeasonClubsColumns.LOGO + " AS " + TEAM_LOGO + ", " +
                "f." + FavoriteColumns.FAVORITE + " AS " + TEAM_FAVORITE + ", " +

                "t_to." + SeasonClubsColumns.WEB_NAME + " AS " + TEAM_TO_NAME + ", " +
                "t_to." + SeasonClubsColumns.LOGO + " AS " + TEAM_TO_LOGO + ", " +
                "f_to." + FavoriteColumns.FAVORITE + " AS " + TEAM_TO_FAVORITE + ", " +

                "p." + PlayerMbmColumns.SHORT_NAME + " AS " + PLAYER_NAME + ", " +
                "p." + PlayerMbmColumns.NUMBER + " AS " + PLAYER_NUMBER + ", " +

                "p_to." + PlayerMbmColumns.SHORT_NAME + " AS " + PLAYER_TO_NAME + ", " +
                "p_to." + PlayerMbmColumns.NUMBER + " AS " + PLAYER_TO_NUMBER +
                " from " + Tables.MBM_EVENT +
                " LEFT OUTER JOIN " + Tables.SEASON_CLUBS + " t_h" +
                " ON (SELECT " + Tables.MATCH + "." + Matches.TEAM_HOME + " FROM " + Tables.MATCH + " WHERE " + BaseColumns._ID + " = " + Tables.MBM_EVENT + "." + MbmEventsColumns.MATCH_CODE + ")" +
                " = t_h." + BaseColumns._ID +
                " LEFT OUTER JOIN " + Tables.SEASON_CLUBS + " t_a" +
                " ON (SELECT " + Tables.MATCH + "." + Matches.TEAM_AWAY + " FROM " + Tables.MATCH + " WHERE " + BaseColumns._ID + " = " + Tables.MBM_EVENT + "." + MbmEventsColumns.MATCH_CODE + ")" +
                " = t_a." + BaseColumns._ID +
                " LEFT OUTER JOIN " + Tables.SEASON_CLUBS + " t" +
                " ON " + Tables.MBM_EVENT + "." + MbmEventsColumns.TEAM_ID + " = t." + BaseColumns._ID +
                " LEFT OUTER JOIN " + Tables.SEASON_CLUBS + " t_to" +
                " ON " + Tables.MBM_EVENT + "." + MbmEventsColumns.TEAM_ID_TO + " = t_to." + BaseColumns._ID +
                " LEFT OUTER JOIN " + Tables.MBM_PLAYER + " p" +
                " ON " + Tables.MBM_EVENT + "." + MbmEventsColumns.MATCH_CODE + " = p." + PlayerMbmColumns.MATCH + " AND " + Tables.MBM_EVENT + "." + MbmEventsColumns.PLAYER_ID + " = p." + BaseColumns._ID +
                " LEFT OUTER JOIN " + Tables.MBM_PLAYER + " p_to" +
                " ON " + Tables.MBM_EVENT + "." + MbmEventsColumns.MATCH_CODE + " = p_to." + PlayerMbmColumns.MATCH + " AND " + Tables.MBM_EVENT + "." + MbmEventsColumns.PLAYER_IDTO + " = p_to." + BaseColumns._ID +
                " LEFT OUTER JOIN " + Tables.FAVORITES + " f" +
                " ON " + Tables.MBM_EVENT + "." + TEAM_ID + " = f." + FavoriteColumns.FAVORITE +
                " LEFT OUTER JOIN " + Tables.FAVORITES + " f_to" +
                " ON " + Tables.MBM_EVENT + "." + TEAM_ID_TO + " = f_to." + FavoriteColumns.FAVORITE +

                ")";

    }

    /**
     * Match squad rows keyed by (_id, match), so one player id appears once per match. The count
     * URI appends /count to mbm_players.
     */
    public static final class PlayerMbmEntity implements BaseColumns, PlayerMbmColumns, PlayerMbmFieldType, MbmHomeAway {
        public static final String POSTFIX_BASE = "mbm_players";
        public static final String POSTFIX_COUNT_BY_MATCH = POSTFIX_BASE + "/count";


        public static final Uri CONTENT_URI_BASE = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);
        public static final Uri CONTENT_URI_COUNT_BY_MATCH = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_COUNT_BY_MATCH);

        /**
         * home_away is stored as TEXT even though MbmHomeAway, which this class inherits, defines
         * integer codes; comparisons should account for that column type.
         */
        public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.MBM_PLAYER + " (" +
                BaseColumns._ID + " INTEGER," +
                MATCH + " INTEGER," +
                CLUB + " INTEGER," +
                HOME_AWAY + " TEXT," +
                IS_FIELDED + " INTEGER," +
                FIELD_TYPE + " INTEGER," +
                NAME + " TEXT," +
                SHORT_NAME + " TEXT," +
                NUMBER + " INTEGER, " +
                XPOS + " INTEGER, " +
                YPOS + " INTEGER, " +
                " PRIMARY KEY (" + BaseColumns._ID + ", " + PlayerMbmColumns.MATCH + ")" +
                ")";


    }

    /**
     * Match officials keyed by (_id, match). The class inherits the referee type codes 1 to 4, and
     * the match-scoped URI appends /match.
     */
    public static final class RefereeMbmEntity implements BaseColumns, RefereeMbmColumns, RefereeMbmTypes {
        public static final String POSTFIX_BASE = "mbm_referee";
        public static final String POSTFIX_BY_MATCH = POSTFIX_BASE + "/match";
        public static final Uri CONTENT_URI_BASE = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);
        public static final Uri CONTENT_URI_BY_MATCH = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BY_MATCH);

        public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.MBM_REFEREE + " (" +
                BaseColumns._ID + " INTEGER," +
                MATCH + " INTEGER," +
                COUNTRY + " TEXT," +
                TYPE + " INTEGER," +
                NAME + " TEXT," +
                WORDTAG + " TEXT, " +
                " PRIMARY KEY (" + BaseColumns._ID + ", " + RefereeMbmColumns.MATCH + ")" +
                ")";
    }

    /**
     * Coaches per match, keyed by (_id, match); the class inherits the single coach type code.
     */
    public static final class CoachMbmEntity implements BaseColumns, CoachMbmColumns, CoachMbmTypes {
        public static final String POSTFIX_BASE = "mbm_coach";
        public static final Uri CONTENT_URI_BASE = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);

        public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.MBM_COACH + " (" +
                BaseColumns._ID + " INTEGER," +
                MATCH + " INTEGER," +
                CLUB + " INTEGER," +
                COUNTRY + " TEXT," +
                TYPE + " INTEGER," +
                NAME + " TEXT," +
                HOME_AWAY + " TEXT, " +
                " PRIMARY KEY (" + BaseColumns._ID + ", " + CoachMbmColumns.MATCH + ")" +
                ")";
    }

    /**
     * Knock-out round start times: rounds coded R32, FK, R16, SF, QF or FF, grouped by start_time
     * and ordered by competition_id, then start_time. Grouping by start_time alone merges rounds
     * of different competitions or codes that start at the same time into one row, and SQLite
     * takes that row's other columns from one of the merged rounds.
     */
    public static final class KORounds implements BaseColumns, RoundCodes, RoundColumns {
        public static final String POSTFIX_BASE = "ko_rounds";

        static final String SQL_QUERY = "( select " +
                START_TIME + ", " +
                FINISH_TIME + ", " +
                CODE + ", " +
                COMPETITION_ID + ", " +
                SEASON + ", " +
                _ID +

                " from " + Tables.ROUND +
                " where " + CODE +
                " in ('" + CODE_R32 + "','" + CODE_FK + "','" + CODE_R16 + "','" + CODE_SF + "','" + CODE_QF + "','" + CODE_FF + "')" +
                "  group by " + START_TIME +
                " order by " + COMPETITION_ID + ", " + START_TIME + " )";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);
    }

    /**
     * One row per matchday, competition and season, with the latest kickoff of that matchday as
     * utc_time plus the round's columns. Because MAX is the only aggregate, SQLite takes the bare
     * round columns from the row holding the maximum. Example: matchday 3 with kickoffs 100 and
     * 200 gives utc_time 200 and the round of the match at 200.
     */
    public static final class RoundDays implements BaseColumns, RoundCodes, RoundColumns {
        public static final String POSTFIX_BASE = "round_days";

        public static final String UTC_TIME = "utc_time";
        public static final String MATCH_DAY = "match_day";


        /**
         * The round table is left-joined, so the round's competition_id and season decide the
         * grouping. All matches without a round row fall into one group per matchday, with null
         * competition and season.
         */
        static final String SQL_QUERY = "( " +
                "SELECT " +
                "MAX(" + Tables.MATCH + "." + Matches.UTC_TIME + ") AS " + UTC_TIME + ", " +
                "match.matchday AS " + MATCH_DAY + ", " +

                Tables.ROUND + ".*" +

                " FROM " + Tables.MATCH +
                " LEFT JOIN " + Tables.ROUND +
                " ON match.round = round._id" +
                " GROUP BY match.matchday, round.competition_id, round.season" +
                ")";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);
    }

    /**
     * One row per match date, competition and season, with the earliest kickoff as utc_time.
     * Because MIN is the only aggregate, bare columns such as matchday and the round's columns
     * come from that earliest match. Example: two matches on one date at 300 and 100 give utc_time
     * 100 and the matchday of the match at 100.
     */
    public static final class MatchDays implements BaseColumns, RoundCodes, RoundColumns {
        public static final String POSTFIX_BASE = "match_days";

        public static final String UTC_TIME = "utc_time";
        public static final String MATCH_DAY = "match_day";
        public static final String DATE = "date";


        static final String SQL_QUERY = "( " +
                "SELECT " +
                "MIN(" + Tables.MATCH + "." + Matches.UTC_TIME + ") AS " + UTC_TIME + ", " +
                "match.matchday AS " + MATCH_DAY + ", " +
                "match.date AS " + DATE + ", " +

                Tables.ROUND + ".*" +

                " FROM " + Tables.MATCH +
                " LEFT JOIN " + Tables.ROUND +
                " ON " + Tables.MATCH + "." + Matches.ROUND_ID + " = " + Tables.ROUND + "." + Rounds._ID +
                " GROUP BY match.date, round.competition_id, round.season" +
                ")";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);
    }

    /**
     * An interface that holds the column names, the table's URI and its CREATE statement; its
     * fields are implicitly public static final. match is the INTEGER PRIMARY KEY, so each match
     * has at most one row. MatchStatsEntity implements it to reuse the names.
     */
    public interface MatchStats {
        String COMPETITION_ID = "competition_id";
        String ROUND = "round";
        String UTC_TIME = "utc_time";
        String STADIUM_CODE = "stadium_code";
        String STADIUM = "stadium";
        String CITY = "city";
        String MATCH = "match";


        String POSTFIX_BASE = "match_stats";
        Uri CONTENT_URI_BASE = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);

        String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.MATCH_STATS + " (" +
                MATCH + " INTEGER PRIMARY KEY," +
                COMPETITION_ID + " TEXT," +
                ROUND + " TEXT," +
                STADIUM_CODE + " INTEGER," +
                STADIUM + " TEXT," +
                CITY + " TEXT," +
                UTC_TIME + " INTEGER " +
                ")";


    }

    /**
     * The same pattern for matchinfo, one row per match keyed by match. MatchesEntity left-joins
     * it to every match, so a match without a row here gets null mbm columns. team_home_id and
     * team_away_id are season_clubs ids that MatchMbmInfoEntity joins to club data.
     */
    public interface MatchMbmInfo {

        String POSTFIX_BASE = "match_info";
        Uri CONTENT_URI_BASE = Uri.withAppendedPath(UefaContract.CONTENT_URI_BASE, POSTFIX_BASE);


        String COMPETITION_ID = "competition_id";
        String TIMESTAMP = "timestamp";
        String TIME = "time";
        String DESCR = "descr";
        String TEAM_AWAY = "team_away_id";
        String TEAM_HOME = "team_home_id";
        String SCORE = "score";
        String ROUND = "round";
        String STADIUM_CODE = "stadium_code";
        String STADIUM = "stadium";
        String CITY = "city";
        /**
         * Holds a match status code, which getSort compares with MatchStatuses through the
         * mbm_match_status alias.
         */
        String STATUS = "status";
        String WINTEAM = "winteam";
        String UTC_TIME = "utc_time";
        String ATTENDANCE = "attendance";
        String MATCH = "match";


        String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.MATCH_INFO + " (" +
                MATCH + " INTEGER PRIMARY KEY," +
                COMPETITION_ID + " TEXT," +
                TIMESTAMP + " TEXT," +
                TIME + " TEXT," +
                DESCR + " TEXT," +
                ROUND + " TEXT," +
                TEAM_AWAY + " INTEGER," +
                TEAM_HOME + " INTEGER," +
                SCORE + " TEXT," +
                STADIUM_CODE + " INTEGER," +
                STADIUM + " TEXT," +
                CITY + " TEXT," +
                STATUS + " INTEGER, " +
                WINTEAM + " INTEGER," +
                UTC_TIME + " INTEGER," +
                ATTENDANCE + " TEXT" +
                ")";
    }
}
