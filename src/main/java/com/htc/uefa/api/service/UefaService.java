/*
 * Runs the app's data requests on the single background thread of an IntentService. Static create
 * methods build action intents that carry their arguments as extras. Request methods stamp such an
 * intent with a fresh id and start the service, and onHandleIntent routes the action to a sync
 * method. Each sync method fetches a response through ApiClient, has a parser turn it into
 * content-provider operations, and applies them as one batch. The content URIs an action touches
 * are gathered per intent and notified only after it finishes. Outcomes go into a shared static
 * map and are posted to the main thread, where checkResult passes them to the registered
 * listeners.
 */
package com.htc.uefa.api.service;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.htc.uefa.api.content.ApiClient;
import com.htc.uefa.api.content.ApiResponse;
import com.htc.uefa.api.content.ContentDownloader;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.api.service.result.Failure;
import com.htc.uefa.api.service.result.Success;
import com.htc.uefa.api.service.result.TimedResult;
import com.htc.uefa.api.sync.ClubStatsSync;
import com.htc.uefa.api.sync.ClubsParser;
import com.htc.uefa.api.sync.CountriesParser;
import com.htc.uefa.api.sync.GroupsParser;
import com.htc.uefa.api.sync.HighlightsParser;
import com.htc.uefa.api.sync.MbmEventParser;
import com.htc.uefa.api.sync.MatchDetailsParser;
import com.htc.uefa.api.sync.MatchPeopleSync;
import com.htc.uefa.api.sync.MatchesSync;
import com.htc.uefa.api.sync.NewsDetailParser;
import com.htc.uefa.api.sync.PhotoGallerySync;
import com.htc.uefa.api.sync.PlayerHeightWeightSync;
import com.htc.uefa.api.sync.PlayerStatsSync;
import com.htc.uefa.api.sync.RoundsSync;
import com.htc.uefa.api.sync.SeasonClubsSync;
import com.htc.uefa.api.sync.SeasonClubsSync2;
import com.htc.uefa.util.AppPreferences;
import com.htc.uefa.util.Logger;
import com.htc.uefa.entity.Language;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

public class UefaService extends IntentService {
    private static final String logTag = UefaService.class.getSimpleName();
    
    /**
     * Fixed when the class is loaded. It is the floor of every request id and the bound that
     * isValidId checks against.
     */
    private static final long startTimeMillis = System.currentTimeMillis();
    /**
     * Counter behind nextRequestId. Starting it at the load time makes the first id the load time
     * plus one: loaded at millisecond 1000, the first id is 1001, then 1002, and so on.
     */
    private static long requestCounter = startTimeMillis;
    /**
     * Results waiting for checkResult, keyed by each result's getTimestamp value. The worker
     * thread puts entries and the main thread removes them, so the map has to be concurrent.
     */
    static Map<Long, TimedResult> pendingRequests = Maps.newConcurrentMap();
    /**
     * Copy-on-write, so checkResult can iterate on the main thread while addListener or
     * removeListener change the list. A listener added twice is held twice.
     */
    static List<ResultListener> listeners = Lists.newCopyOnWriteArrayList();
    
    private ApiClient apiClient;
    private ContentDownloader contentDownloader;
    /**
     * Built in onCreate, which runs on the main thread, so every task posted through it runs on
     * the main looper.
     */
    private Handler mainHandler;
    
    /**
     * Value holder for the four arguments that the Mbm events and Mbm people intents both take, so
     * a caller can keep one object and build either intent from it. The fields are set only by the
     * constructor.
     */
    public static class MbmRequest {
        String competitionId;
        String matchDay;
        String sessionId;
        String matchId;
        
        public MbmRequest(String competitionId, String matchDay, String sessionId, String matchId) {
            this.competitionId = competitionId;
            this.matchDay = matchDay;
            this.sessionId = sessionId;
            this.matchId = matchId;
        }
        
        public String getCompetitionId() {
            return competitionId;
        }
        
        public String getMatchDay() {
            return matchDay;
        }
        
        public String getSessionId() {
            return sessionId;
        }
        
        public String getMatchId() {
            return matchId;
        }
        
    }
    
    /**
     * Each request method tags its intent with a fresh id and returns it. The caller matches that
     * id against the results its listener receives.
     */
    public static long requestHtchangeContent(Context context) {
        long id = nextRequestId();
        Intent intent = createHtchangeContentIntent(context);
        intent.putExtra("id", id);
        
        // startService only queues the intent. The id is returned before any work runs, so the
        // matching result can arrive at any later point.
        context.startService(intent);
        
        return id;
    }
    
    public static long requestSeasonClubs(Context context, String competitionId) {
        long id = nextRequestId();
        Intent intent = createSeasonClubsIntent(context, competitionId);
        intent.putExtra("id", id);
        context.startService(intent);
        return id;
    }
    
    /**
     * Only the batch intent gets this id. dispatchIntent copies it into each step as detail_id,
     * and a step built by a create method has no id of its own, so that step's results carry -1.
     */
    public static long requestBatch(Context context, List<Intent> intents) {
        long id = nextRequestId();
        Intent batchIntent = createBatchIntent(context, intents);
        batchIntent.putExtra("id", id);
        context.startService(batchIntent);
        return id;
    }
    
    /**
     * Unpacks the request into createMbmEventsIntent. The request must not be null, because its
     * getters are called on it directly.
     */
    public static Intent createMbmEventsIntentFromParams(Context context,
            MbmRequest request) {
        return createMbmEventsIntent(
                context, request.getCompetitionId(), request.getMatchDay(), request.getSessionId(), request.getMatchId());
    }
    
    /**
     * The match id is stored as an int, and the gallery-match branch reads it back with
     * getIntExtra defaulting to 0. The round id stays a String.
     */
    public static Intent createGalleryMatchIntent(Context context,
                                       String competitionCode,
                                       String roundId,
                                       int matchId) {
        Intent intent = createActionIntent(context, "com.htc.uefa.api.ACTION_GALLERY_MATCH");
        intent.putExtra("com.htc.uefa.api.EXTRA_COMPETION_ID", competitionCode);
        intent.putExtra("com.htc.uefa.api.EXTRA_ROUND_ID", roundId);
        intent.putExtra("com.htc.uefa.api.EXTRA_MATCH_ID", matchId);
        return intent;
    }
    
    /**
     * The match id is a String here, unlike the int match id of the gallery match intent, because
     * the match-stats branch reads it with getStringExtra.
     */
    public static Intent createMatchStatsIntent(Context context,
            String competitionId,
            String seasonId,
            String roundId,
            String matchId) {
        // syncMatchStats reads the same keys back in the same order.
        Intent intent = createActionIntent(context, "com.htc.uefa.api.MATCT_STATS");
        intent.putExtra("com.htc.uefa.api.EXTRA_COMPETION_ID", competitionId);
        intent.putExtra("com.htc.uefa.api.EXTRA_SEASON_ID", seasonId);
        intent.putExtra("com.htc.uefa.api.EXTRA_ROUND_ID", roundId);
        intent.putExtra("com.htc.uefa.api.EXTRA_MATCH_ID", matchId);
        return intent;
    }
    
    public static long requestAllMatches(Context context, String competitionId, String seasonId) {
        long id = nextRequestId();
        Intent intent = createAllMatchesIntent(context, competitionId, seasonId);
        intent.putExtra("id", id);
        context.startService(intent);
        return id;
    }
    
    public static long requestMbmMatch(Context context, String competitionId, String matchDay, String sessionId, String matchId) {
        long id = nextRequestId();
        Intent intent = createMbmEventsIntent(context, competitionId, matchDay, sessionId, matchId);
        intent.putExtra("id", id);
        context.startService(intent);
        return id;
    }
    
    /**
     * Carries no extras, because the download branch reads none. It becomes a tracked request only
     * once requestHtchangeContent adds an id.
     */
    public static Intent createHtchangeContentIntent(Context context) {
        Intent intent = createActionIntent(context, "com.htc.uefa.api.ACTION_GET_HTCHANGE_CONTENT");
        return intent;
    }
    
    /**
     * Same unpacking as createMbmEventsIntentFromParams, but it builds the people intent. The
     * request must not be null.
     */
    public static Intent createMbmPeopleIntentFromParams(Context context,
            MbmRequest mbmRequest) {
         return createMbmPeopleIntent(context, mbmRequest.getCompetitionId(), mbmRequest.getMatchDay(), mbmRequest.getSessionId(), mbmRequest.getMatchId());
     }
    
    /**
     * Copies the list into a new ArrayList, because putParcelableArrayListExtra takes that type.
     * Later changes to the caller's list therefore do not reach the intent. The steps run in list
     * order.
     */
    public static Intent createBatchIntent(Context context, List<Intent> intents) {
        Intent intent = createActionIntent(context, "com.htc.uefa.api.ACTION_BATCH");
        intent.putParcelableArrayListExtra("com.htc.uefa.api.EXTRA_BATCH_INTENTS", new ArrayList<Intent>(intents));
        return intent;
    }
    
    /**
     * The season-clubs branch reads only the competition id, so that is the one argument this
     * intent needs.
     */
    public static Intent createSeasonClubsIntent(Context context, String competitionId) {
        Intent intent = createActionIntent(context, "com.htc.uefa.api.ACTION_SEASON_CLUBS");
        intent.putExtra("com.htc.uefa.api.EXTRA_COMPETION_ID", competitionId);
        intent.putExtra("com.htc.uefa.api.EXTRA_COMPETION_ID", competitionId);
        return intent;
    }
    
    /**
     * The player id is stored as an int and read back with getIntExtra defaulting to 0.
     * createPlayerDataIntent and createPlayerStatsIntent store a String under the same key, and
     * each branch uses the getter that matches its own create method.
     */
    public static Intent createGalleryPlayerIntent(Context context,
            String competitionId,
            int playerId) {
        Intent intent = createActionIntent(context, "com.htc.uefa.api.ACTION_GALLERY_PLAYER");
        intent.putExtra("com.htc.uefa.api.EXTRA_COMPETION_ID", competitionId);
        intent.putExtra("com.htc.uefa.api.EXTRA_PLAYER_ID", playerId);
        return intent;
    }

    /**
     * The club id is an int here, while createClubPlayerListIntent, createClubTeamStatsIntent and
     * createHighlightsClubIntent store a String under the same key. A value of the wrong type
     * makes getIntExtra return its default of 0.
     */
    public static Intent createGalleryClubIntent(Context context, String competitionId, int clubCode) {
        Intent intent = createActionIntent(context, "com.htc.uefa.api.ACTION_GALLERY_CLUB");
        intent.putExtra("com.htc.uefa.api.EXTRA_COMPETION_ID", competitionId);
        intent.putExtra("com.htc.uefa.api.EXTRA_CLUB_ID", clubCode);
        return intent;
    }

    /**
     * Both ids are read back as Strings by the calendar branch and passed unchanged to
     * syncCalendar.
     */
    public static Intent createCalendarIntent(Context context,
            String competitionId,
            String seasonId) {
        Intent intent = createActionIntent(context, "com.htc.uefa.api.CALENDAR");
        intent.putExtra("com.htc.uefa.api.EXTRA_COMPETION_ID", competitionId);
        intent.putExtra("com.htc.uefa.api.EXTRA_SEASON_ID", seasonId);
        return intent;
    }
    
    public static Intent createAllMatchesIntent(Context context,
            String competitionId, String seasonId) {
        Intent intent = createActionIntent(context, "com.htc.uefa.api.ALL_MATCHES");
        intent.putExtra("com.htc.uefa.api.EXTRA_COMPETION_ID", competitionId);
        intent.putExtra("com.htc.uefa.api.EXTRA_SEASON_ID", seasonId);
        return intent;
    }            
    
    /**
     * All four values are Strings, read back by the Mbm events branch in the same order and handed
     * to syncMbmEvents.
     */
    public static Intent createMbmEventsIntent(Context context, String competitionId, String matchDay, String sessionId, String matchId) {
        Intent intent = createActionIntent(context, "com.htc.uefa.api.MBM_EVENTS");
        intent.putExtra("com.htc.uefa.api.EXTRA_COMPETION_ID", competitionId);
        intent.putExtra("com.htc.uefa.api.EXTRA_MATCH_DAY", matchDay);
        intent.putExtra("com.htc.uefa.api.EXTRA_SESSION_ID", sessionId);
        intent.putExtra("com.htc.uefa.api.EXTRA_MATCH_ID", matchId);
        return intent;
    }

    /**
     * No extras. The version-check branch only asks the downloader for the version and then
     * reports Success.
     */
    public static Intent createContentVersionCheckIntent(Context context) {
        Intent intent = createActionIntent(context, "com.htc.uefa.api.ACTION_CHECK_CONTENT_VERSION_AVAILABLE");
        return intent;
    }
    
    public static long requestHtchangeContentVersion(Context context) {
        long id = nextRequestId();
        Intent intent = createContentVersionCheckIntent(context);
        intent.putExtra("id", id);
        context.startService(intent);
        return id;
    }
    
    public static Intent createHighlightsIntent(Context context, String competitionId) {
        Intent intent = createActionIntent(context, "com.htc.uefa.api.ACTION_HIGHLIGHTS");
        intent.putExtra("com.htc.uefa.api.EXTRA_COMPETION_ID", competitionId);
        return intent;
    }

    /**
     * Takes only the competition. syncPhotoGallery then passes 0 as the id argument of
     * PhotoGallerySync.
     */
    public static Intent createPhotoGalleryIntent(Context context,
            String competitionId) {
        Intent intent = createActionIntent(context, "com.htc.uefa.api.ACTION_PHOTOGALLERY");
        intent.putExtra("com.htc.uefa.api.EXTRA_COMPETION_ID", competitionId);
        return intent;
    }

    /**
     * The club id is a String here, and the club-player-list branch reads it with getStringExtra.
     */
    public static Intent createClubPlayerListIntent(Context context, String competitionId, String clubId) {
        Intent intent = createActionIntent(context, "com.htc.uefa.api.CLUB_PLAYER_LIST");
        intent.putExtra("com.htc.uefa.api.EXTRA_COMPETION_ID", competitionId);
        intent.putExtra("com.htc.uefa.api.EXTRA_CLUB_ID", clubId);
        return intent;
    }
    
    public static Intent createClubsListIntent(Context context,
            String competitionId,
            String seasonId) {
        Intent intent = createActionIntent(context, "com.htc.uefa.api.CLUBS_LIST");
        intent.putExtra("com.htc.uefa.api.EXTRA_COMPETION_ID", competitionId);
        intent.putExtra("com.htc.uefa.api.EXTRA_SEASON_ID", seasonId);
        return intent;
    }
    
    /**
     * Same four String extras as createMbmEventsIntent, under another action, so the two can be
     * batched for one match.
     */
    public static Intent createMbmPeopleIntent(Context context,
            String competitionId,
            String matchDay,
            String sessionId,
            String matchId) {
        Intent intent = createActionIntent(context, "com.htc.uefa.api.MBM_PEOPLE");
        intent.putExtra("com.htc.uefa.api.EXTRA_COMPETION_ID", competitionId);
        intent.putExtra("com.htc.uefa.api.EXTRA_MATCH_DAY", matchDay);
        intent.putExtra("com.htc.uefa.api.EXTRA_SESSION_ID", sessionId);
        intent.putExtra("com.htc.uefa.api.EXTRA_MATCH_ID", matchId);
        return intent;
    }
    
    public static long requestMbmPeople(Context context, String competitionId, String matchDay, String sessionId, String matchId) {
        long id = nextRequestId();
        Intent intent = createMbmPeopleIntent(context, competitionId, matchDay, sessionId, matchId);
        intent.putExtra("id", id);
        context.startService(intent);
        return id;
    }
    
    public static Intent createGroupsIntent(Context context, String competitionId) {
        Intent intent = createActionIntent(context, "com.htc.uefa.api.ACTION_GROUPS");
        intent.putExtra("com.htc.uefa.api.EXTRA_COMPETION_ID", competitionId);
        return intent;
    }
    
    /**
     * The team id goes under the club-id key as a String. The team-stats branch reads it back from
     * there.
     */
    public static Intent createClubTeamStatsIntent(Context context, String competitionId, String teamId) {
        Intent intent = createActionIntent(context, "com.htc.uefa.api.ACTION_CLUB_TEAM_STATS");
        intent.putExtra("com.htc.uefa.api.EXTRA_COMPETION_ID", competitionId);
        intent.putExtra("com.htc.uefa.api.EXTRA_CLUB_ID", teamId);
        return intent;
    }
    
    /**
     * The player id is a String. The player-data branch reads it with getStringExtra and passes it
     * to the API unchanged.
     */
    public static Intent createPlayerDataIntent(Context context, String competitionId, String playerId) {
        Intent intent = createActionIntent(context, "com.htc.uefa.api.PLAYER_DATA");
        intent.putExtra("com.htc.uefa.api.EXTRA_COMPETION_ID", competitionId);
        intent.putExtra("com.htc.uefa.api.EXTRA_PLAYER_ID", playerId);
        return intent;
    }
    
    public static Intent createHighlightsClubIntent(Context context,
            String competitionId,
            String clubId) {
        Intent intent = createActionIntent(context, "com.htc.uefa.api.ACTION_HIGHLIGHTS_CLUB");
        intent.putExtra("com.htc.uefa.api.EXTRA_COMPETION_ID", competitionId);
        intent.putExtra("com.htc.uefa.api.EXTRA_CLUB_ID", clubId);
        return intent;
    }
    
    public static Intent createPlayerStatsIntent(Context context,
            String competitionId,
            String playerId) {
        Intent intent = createActionIntent(context, "com.htc.uefa.api.PLAYER_STATS");
        intent.putExtra("com.htc.uefa.api.EXTRA_COMPETION_ID", competitionId);
        intent.putExtra("com.htc.uefa.api.EXTRA_PLAYER_ID", playerId);
        return intent;
    }
    
    /**
     * Builds its intent inline instead of through a create method. The news id is the only
     * argument the full-highlight branch reads.
     */
    public static long requestFullHighlight(Context context, String newsId) {
        long id = nextRequestId();
        Intent intent = createActionIntent(context, "com.htc.uefa.api.ACTION_FULL_HIGHLIGHT");
        intent.putExtra("id", id);
        intent.putExtra("com.htc.uefa.api.EXTRA_NEWS_ID", newsId);
        context.startService(intent);
        return id;
    }
   
   /**
    * Unlike the request methods, this returns nothing and sets no id. The argument travels as
    * extra_download_id for the downloader, and the unpack branch posts no result, so listeners are
    * not told when it runs.
    */
   public static void requestUnpackHtchange(Context context, long id) {
       Intent intent = new Intent(context, UefaService.class);
       intent.setAction("com.htc.uefa.api.ACTION_UNPACK_HTCHANGE_CONTENT");
       intent.putExtra("extra_download_id", id);
       context.startService(intent);
   }
   
    /**
     * IntentService takes the name and uses it for its worker thread.
     */
    public UefaService() {
        super(UefaService.class.getSimpleName());
    }
    
    /**
     * Runs once per service instance before any intent is handled, so all three fields are ready
     * when onHandleIntent is called.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler();
        apiClient = new ApiClient();
        contentDownloader = new ContentDownloader(this.getApplicationContext());
    }
    
    /**
     * Called on the single worker thread, one intent at a time in arrival order, so a batch and
     * its steps never overlap with another request. Notifications go out only after dispatchIntent
     * returns. Because the set drops duplicates, a URI touched by several batch steps is notified
     * once.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Set<Uri> changedUris = Sets.newHashSet();
        dispatchIntent(intent, changedUris);
        
        for (Uri uri : changedUris) {
            getContentResolver().notifyChange(uri, null);
        }
    }
    
    /**
     * Routes by action. Every sync branch follows one rule: add the URIs it may change, run the
     * sync, clear the URIs when the parser yields nothing, then post Success either way. Only an
     * exception turns into a Failure. An action that matches no branch posts nothing.
     */
    private void dispatchIntent(Intent intent, Set<Uri> changedUris) {
        // Set only by the request methods and requestBatch. An intent built by a create method
        // alone reads as -1.
        long requestId = intent.getLongExtra("id", -1);
        // Present only on the steps of a batch, where it holds the batch's id. Everywhere else it
        // reads as -1.
        long detailRequestId = intent.getLongExtra("detail_id", -1);
        String action = intent.getAction();
        
        try {
            if (TextUtils.equals("com.htc.uefa.api.ACTION_BATCH", action)) {
                // Each batched intent is dispatched recursively with a URI set of its own, merged
                // into this one, so all its notifications go out together after the batch and an
                // unchanged step drops only its own URIs. Each inner dispatch catches its
                // own exceptions, so one failing step does not stop the rest. The batch's own
                // Success is posted after every step has run.
                for (Intent batchedIntent : intent.<Intent>getParcelableArrayListExtra("com.htc.uefa.api.EXTRA_BATCH_INTENTS")) {
                    // Overwrites any detail_id the step already had, which ties the step to this
                    // batch.
                    batchedIntent.putExtra("detail_id", requestId);
                    Set<Uri> stepUris = Sets.newHashSet();
                    dispatchIntent(batchedIntent, stepUris);
                    changedUris.addAll(stepUris);
                }
                postResult(new Success(requestId));
            }
            
            // This is a separate if rather than an else if, so a batch action is also tested
            // against this chain and matches none of its actions.
            if (TextUtils.equals("com.htc.uefa.api.CALENDAR", action)) {
                // URIs are added before the sync runs. A false return empties the set.
                changedUris.add(UefaContract.Rounds.CONTENT_URI_BASE);
                changedUris.add(UefaContract.RoundDays.CONTENT_URI);
                changedUris.add(UefaContract.MatchDays.CONTENT_URI);
                
                if (!syncCalendar(intent.getStringExtra("com.htc.uefa.api.EXTRA_COMPETION_ID"),
                        intent.getStringExtra("com.htc.uefa.api.EXTRA_SEASON_ID"))) {
                    changedUris.clear();
                }
                postResult(new Success(requestId));
            } else if (TextUtils.equals("com.htc.uefa.api.ALL_MATCHES", action)) {
                changedUris.add(UefaContract.Matches.CONTENT_URI_BASE);
                changedUris.add(UefaContract.MatchesEntity.CONTENT_URI);
                changedUris.add(UefaContract.SeasonClubsEntity.CONTENT_URI);
                changedUris.add(UefaContract.RoundDays.CONTENT_URI);
                changedUris.add(UefaContract.MatchDays.CONTENT_URI);
                changedUris.add(UefaContract.KORounds.CONTENT_URI);
                changedUris.add(UefaContract.KOMatches.CONTENT_URI);
                
                if (!syncAllMatches(intent.getStringExtra("com.htc.uefa.api.EXTRA_COMPETION_ID"),
                        intent.getStringExtra("com.htc.uefa.api.EXTRA_SEASON_ID"))) {
                    changedUris.clear();
                    
                    // If the parse returns nothing, this branch is the only one that also posts
                    // through postBatchResult. It passes the enclosing batch's id, or -1 outside a
                    // batch, before posting the usual Success.
                    postBatchResult(new Success(detailRequestId));
                }
                postResult(new Success(requestId));
            } else if (TextUtils.equals("com.htc.uefa.api.MATCT_STATS", action)) {
                changedUris.add(UefaContract.MatchStatsEntity.CONTENT_URI);
                
                if (!syncMatchStats(intent.getStringExtra("com.htc.uefa.api.EXTRA_COMPETION_ID"),
                        intent.getStringExtra("com.htc.uefa.api.EXTRA_SEASON_ID"),
                        intent.getStringExtra("com.htc.uefa.api.EXTRA_ROUND_ID"),
                        intent.getStringExtra("com.htc.uefa.api.EXTRA_MATCH_ID"))) {
                    changedUris.clear();
                }
                postResult(new Success(requestId));
            } else if (TextUtils.equals("com.htc.uefa.api.CLUB_PLAYER_LIST", action)) {
                // The club id is read as a String, matching createClubPlayerListIntent. It also
                // keys the SeasonClubsSync parser inside syncClubPlayers.
                changedUris.add(UefaContract.Players.CONTENT_URI_BASE);
                changedUris.add(UefaContract.Players.CONTENT_URI_BY_CLUB);
                changedUris.add(UefaContract.Coaches.CONTENT_URI_BASE);
                changedUris.add(UefaContract.PlayerEntity.CONTENT_URI_BASE);
                
                if (!syncClubPlayers(intent.getStringExtra("com.htc.uefa.api.EXTRA_COMPETION_ID"),
                        intent.getStringExtra("com.htc.uefa.api.EXTRA_CLUB_ID"))) {
                    changedUris.clear();
                }
                postResult(new Success(requestId));
            } else if (TextUtils.equals("com.htc.uefa.api.CLUBS_LIST", action)) {
                changedUris.add(UefaContract.SeasonClubsEntity.CONTENT_URI);
                changedUris.add(UefaContract.Clubs.CONTENT_URI_BASE);
                changedUris.add(UefaContract.KORounds.CONTENT_URI);
                changedUris.add(UefaContract.KOMatches.CONTENT_URI);
                changedUris.add(UefaContract.Groups.CONTENT_URI);
                
                if (!syncClubsList(intent.getStringExtra("com.htc.uefa.api.EXTRA_COMPETION_ID"),
                        intent.getStringExtra("com.htc.uefa.api.EXTRA_SEASON_ID"))) {
                    changedUris.clear();
                }
                postResult(new Success(requestId));
            } else if (TextUtils.equals("com.htc.uefa.api.MBM_EVENTS", action)) {
                // The match-level info and MatchesEntity URIs are listed along with the event
                // URIs, so all of them are notified after a successful events sync.
                changedUris.add(UefaContract.MbmEventEntity.CONTENT_URI_BASE);
                changedUris.add(UefaContract.MbmEventEntity.CONTENT_URI_BY_MATCH);
                changedUris.add(UefaContract.MatchMbmInfoEntity.CONTENT_URI);
                changedUris.add(UefaContract.MatchesEntity.CONTENT_URI);

                if (!syncMbmEvents(intent.getStringExtra("com.htc.uefa.api.EXTRA_COMPETION_ID"),
                        intent.getStringExtra("com.htc.uefa.api.EXTRA_MATCH_DAY"),
                        intent.getStringExtra("com.htc.uefa.api.EXTRA_SESSION_ID"),
                        intent.getStringExtra("com.htc.uefa.api.EXTRA_MATCH_ID"))) {
                    changedUris.clear();
                }
                postResult(new Success(requestId));
            } else if (TextUtils.equals("com.htc.uefa.api.MBM_PEOPLE", action)) {
                // The event URIs are listed here too, so a people sync also notifies views that
                // read events for the match.
                changedUris.add(UefaContract.PlayerMbmEntity.CONTENT_URI_BASE);
                changedUris.add(UefaContract.CoachMbmEntity.CONTENT_URI_BASE);
                changedUris.add(UefaContract.RefereeMbmEntity.CONTENT_URI_BY_MATCH);
                changedUris.add(UefaContract.MbmEventEntity.CONTENT_URI_BASE);
                changedUris.add(UefaContract.MbmEventEntity.CONTENT_URI_BY_MATCH);
                
                if (!syncMbmPeople(intent.getStringExtra("com.htc.uefa.api.EXTRA_COMPETION_ID"),
                        intent.getStringExtra("com.htc.uefa.api.EXTRA_MATCH_DAY"),
                        intent.getStringExtra("com.htc.uefa.api.EXTRA_SESSION_ID"),
                        intent.getStringExtra("com.htc.uefa.api.EXTRA_MATCH_ID"))) {
                    changedUris.clear();
                }
                postResult(new Success(requestId));
            } else if (TextUtils.equals(action, "com.htc.uefa.api.ACTION_CLUB_TEAM_STATS")) {
                changedUris.add(UefaContract.ClubStats.CONTENT_URI_BASE);
                changedUris.add(UefaContract.ClubStatsEntity.CONTENT_URI_BASE);
                
                if (!syncTeamStats(intent.getStringExtra("com.htc.uefa.api.EXTRA_COMPETION_ID"),
                        intent.getStringExtra("com.htc.uefa.api.EXTRA_CLUB_ID"))) {
                    changedUris.clear();
                }
                postResult(new Success(requestId));
            } else if (TextUtils.equals("com.htc.uefa.api.ACTION_SEASON_CLUBS", action)) {
                changedUris.add(UefaContract.SeasonClubs.CONTENT_URI_BASE);
                changedUris.add(UefaContract.SeasonClubsEntity.CONTENT_URI);
                changedUris.add(UefaContract.MatchesEntity.CONTENT_URI);
                changedUris.add(UefaContract.Groups.CONTENT_URI);
                changedUris.add(UefaContract.KORounds.CONTENT_URI);
                changedUris.add(UefaContract.KOMatches.CONTENT_URI);
                
                if (!syncSeasonClubs(intent.getStringExtra("com.htc.uefa.api.EXTRA_COMPETION_ID"))) {
                    changedUris.clear();
                }
                postResult(new Success(requestId));
            } else if (TextUtils.equals("com.htc.uefa.api.PLAYER_STATS", action)) {
                changedUris.add(UefaContract.PlayerStats.CONTENT_URI_BASE);
                changedUris.add(UefaContract.PlayerEntity.CONTENT_URI_BASE);                
                if (!syncPlayerStats(intent.getStringExtra("com.htc.uefa.api.EXTRA_COMPETION_ID"),
                        intent.getStringExtra("com.htc.uefa.api.EXTRA_PLAYER_ID"))) {
                    changedUris.clear();
                }
                postResult(new Success(requestId));
            } else if (TextUtils.equals("com.htc.uefa.api.PLAYER_DATA", action)) {
                changedUris.add(UefaContract.Players.CONTENT_URI_BASE);
                changedUris.add(UefaContract.PlayerEntity.CONTENT_URI_BASE);
                
                if (!syncPlayerData(intent.getStringExtra("com.htc.uefa.api.EXTRA_COMPETION_ID"),
                        intent.getStringExtra("com.htc.uefa.api.EXTRA_PLAYER_ID"))) {
                    changedUris.clear();  
                }
                postResult(new Success(requestId));
            } else if (TextUtils.equals("com.htc.uefa.api.COUNTRY_LIST", action)) {
                changedUris.add(UefaContract.Countries.CONTENT_URI_BASE);
                if (!syncCountries()) {
                    changedUris.clear();   
                }
                postResult(new Success(requestId));
            } else if (TextUtils.equals("com.htc.uefa.api.ACTION_GALLERY_CLUB", action)) {
                changedUris.add(UefaContract.PhotoGalleryEntity.CONTENT_CLUB_URI);
                if (!syncClubGallery(intent.getStringExtra("com.htc.uefa.api.EXTRA_COMPETION_ID"),
                        intent.getIntExtra("com.htc.uefa.api.EXTRA_CLUB_ID", 0))) {
                    changedUris.clear();   
                }
                postResult(new Success(requestId));
            } else if (TextUtils.equals("com.htc.uefa.api.ACTION_GALLERY_MATCH", action)) {
                changedUris.add(UefaContract.PhotoGalleryEntity.CONTENT_MATCH_URI);
                if (!syncMatchGallery(intent.getStringExtra("com.htc.uefa.api.EXTRA_COMPETION_ID"),
                        intent.getStringExtra("com.htc.uefa.api.EXTRA_ROUND_ID"),
                        intent.getIntExtra("com.htc.uefa.api.EXTRA_MATCH_ID", 0))) {
                    changedUris.clear();   
                }
                postResult(new Success(requestId));
            } else if (TextUtils.equals("com.htc.uefa.api.ACTION_GALLERY_PLAYER", action)) {
                changedUris.add(UefaContract.PhotoGalleryEntity.CONTENT_PLAYER_URI);
                if (!syncGalleryPlayer(intent.getStringExtra("com.htc.uefa.api.EXTRA_COMPETION_ID"),
                        intent.getIntExtra("com.htc.uefa.api.EXTRA_PLAYER_ID", 0))) {
                    changedUris.clear();   
                }
                postResult(new Success(requestId));
            } else if (TextUtils.equals("com.htc.uefa.api.ACTION_HIGHLIGHTS", action)) {
                changedUris.add(UefaContract.Highlights.CONTENT_URI);
                if (!syncHighlights(intent.getStringExtra("com.htc.uefa.api.EXTRA_COMPETION_ID"))) {
                    changedUris.clear();   
                }
                postResult(new Success(requestId));
            }  else if (TextUtils.equals("com.htc.uefa.api.ACTION_HIGHLIGHTS_CLUB", action)) {
                changedUris.add(UefaContract.Highlights.CONTENT_URI);
                if (!syncClubHighlights(intent.getStringExtra("com.htc.uefa.api.EXTRA_COMPETION_ID"),
                        intent.getStringExtra("com.htc.uefa.api.EXTRA_CLUB_ID"))) {
                    changedUris.clear();   
                }
                postResult(new Success(requestId));
            } else if (TextUtils.equals(action, "com.htc.uefa.api.ACTION_FULL_HIGHLIGHT")) {
                changedUris.add(UefaContract.Highlights.CONTENT_URI);
                changedUris.add(UefaContract.Highlights.CONTENT_CLUB_URI);
                if (!syncFullHighlight(intent.getStringExtra("com.htc.uefa.api.EXTRA_NEWS_ID"))) {
                    changedUris.clear();   
                }
                postResult(new Success(requestId));
            } else if (TextUtils.equals("com.htc.uefa.api.ACTION_GROUPS", action)) {
                changedUris.add(UefaContract.Groups.CONTENT_URI);
                if (!syncGroups(intent.getStringExtra("com.htc.uefa.api.EXTRA_COMPETION_ID"))) {
                    changedUris.clear();
                }
                postResult(new Success(requestId));
            } else if (TextUtils.equals("com.htc.uefa.api.ACTION_GET_HTCHANGE_CONTENT", action)) {
                contentDownloader.downloadContent();
                postResult(new Success(requestId));
            } else if (TextUtils.equals("com.htc.uefa.api.ACTION_CHECK_CONTENT_VERSION_AVAILABLE", action)) {
                contentDownloader.fetchVersion();
                postResult(new Success(requestId));
            } else if (TextUtils.equals("com.htc.uefa.api.ACTION_PHOTOGALLERY", action)) {
                changedUris.add(UefaContract.PhotoGallery.CONTENT_URI);
                if (!syncPhotoGallery(intent.getStringExtra("com.htc.uefa.api.EXTRA_COMPETION_ID"))) {
                    changedUris.clear();
                }
                postResult(new Success(requestId));
            } else if (TextUtils.equals("com.htc.uefa.api.ACTION_UNPACK_HTCHANGE_CONTENT", action)) {
                contentDownloader.onDownloadComplete(intent.getLongExtra("extra_download_id", 0));
            }
        } catch (Exception e) {
            Logger.logError(logTag, "Operation failed, intent: " + action, e);
            
            // Only this action drops its URIs on failure. In the other actions, the URIs added
            // before the exception stay in the set and onHandleIntent still notifies them.
            if (TextUtils.equals(action, "com.htc.uefa.api.ACTION_FULL_HIGHLIGHT")) {
                changedUris.clear();
            }
            // The Failure carries the same request id a Success would, so a caller matches both
            // outcomes the same way.
            postError(new Failure(requestId, e));
        }
    }
    
    /**
     * Nothing checks for duplicates, so a listener added twice is called twice per result.
     */
    public static synchronized void addListener(ResultListener listener) {
        listeners.add(listener);
    }
    
    /**
     * Removes every copy, looping until remove finds none, so one call undoes any number of
     * addListener calls for that listener.
     */
    public static synchronized void removeListener(ResultListener listener) {
        boolean removed;
        do {
            removed = listeners.remove(listener);
        } while (removed);
    }
    
    /**
     * Unlike postResult and postError, this stores nothing in pendingRequests. It only posts a
     * ListenerNotifyTask to the main thread.
     */
    private void postBatchResult(Success result) {
        mainHandler.post(new ListenerNotifyTask(this, result));
    }
    
    /**
     * The Failure goes into the map before the task is posted, so it is already there by the time
     * anything on the main thread runs.
     */
    private void postError(Failure result) {
        pendingRequests.put(result.getTimestamp(), result);
        mainHandler.post(new DownloadCompletionTask(this, result));
    }
    
    /**
     * Stored before posting, like postError. If two results shared a timestamp, the later put
     * would replace the earlier one.
     */
    private void postResult(Success result) {
        pendingRequests.put(result.getTimestamp(), result);
        mainHandler.post(new RequestCompletionTask(this, result));
    }
    
    /**
     * Must run on the main thread, otherwise it throws IllegalStateException. This keeps listener
     * calls on the same thread that mainHandler posts to.
     */
    public static void checkResult(Long timestamp) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("checkResult was called not in UI thread.");
        }
        // remove means each stored result is delivered at most once. A second call with the same
        // timestamp, or an unknown one, gets null, which matches neither instanceof branch and
        // does nothing.
        TimedResult result = pendingRequests.remove(timestamp);
        if (result instanceof Success) {
            Success right = (Success) result;
            // Listeners are called in registration order, and their boolean returns are ignored.
            for (ResultListener listener : listeners) {
                listener.onSuccess(right);
            }
        } else if (result instanceof Failure) {
            Failure error = (Failure) result;
            for (ResultListener listener : listeners) {
                listener.onError(error);
            }
        }
    }
    
    /**
     * Turns the int id back into a String for the API and hands the int to PhotoGallerySync. A
     * default of 0 flows through both.
     */
    private boolean syncGalleryPlayer(String competitionCode, int playerId) throws OperationApplicationException, RemoteException, IOException, XmlPullParserException {
        ApiResponse response = apiClient.getPlayerPhotoGallery(competitionCode, String.valueOf(playerId));
        return applyOperations(new PhotoGallerySync(getApplicationContext(), competitionCode, playerId).parse(new InputStreamReader(response.getContent())));
    }
    
    /**
     * Always asks for the English feed, while most syncs use the selected language.
     */
    private boolean syncPlayerStats(String competitionId,
            String playerId) throws OperationApplicationException, RemoteException, IOException,
            XmlPullParserException {
        ApiResponse response = apiClient.getPlayerStats(Language.ENGLISH.getCode(), competitionId, playerId);
        return applyOperations(new PlayerStatsSync(getApplicationContext(), competitionId).parse(new InputStreamReader(response.getContent())));
    }
    
    /**
     * Uses getValidLanguage rather than getSelectedLanguage, and parses with SeasonClubsSync keyed
     * by the club id, not the competition.
     */
    private boolean syncClubPlayers(String competitionId, String clubId) throws OperationApplicationException, RemoteException, IOException, XmlPullParserException {
        ApiResponse response = apiClient.getTeamPlayers(AppPreferences.getValidLanguage(getApplicationContext()), competitionId, clubId);
        return applyOperations(new SeasonClubsSync(getApplicationContext(), clubId).parse(new InputStreamReader(response.getContent())));
    }
    
    private boolean syncMbmEvents(String competitionCode, String matchDay, String sessionId, String matchId) throws OperationApplicationException, RemoteException, IOException, XmlPullParserException {
        ApiResponse response = apiClient.getMatchEvents(AppPreferences.getSelectedLanguage(getApplicationContext()), competitionCode, matchDay, sessionId, matchId);
        return applyOperations(new MbmEventParser(getApplicationContext(), matchId).parse(new InputStreamReader(response.getContent())));
    }
    
    /**
     * PlayerHeightWeightSync is given only the context, not the competition or player id.
     */
    private boolean syncPlayerData(String competitionId, String playerId) throws OperationApplicationException, RemoteException, IOException, XmlPullParserException {      
        ApiResponse response = apiClient.getPlayerData(AppPreferences.getSelectedLanguage(getApplicationContext()), competitionId, playerId);
        return applyOperations(new PlayerHeightWeightSync(getApplicationContext()).parse(new InputStreamReader(response.getContent())));
    }
    
    /**
     * The API call takes no language argument, only the competition and the club.
     */
    private boolean syncTeamStats(String competitionId,
            String clubId) throws OperationApplicationException, RemoteException, IOException,
            XmlPullParserException {
        ApiResponse response = apiClient.getTeamStats(competitionId, clubId);
        return applyOperations(new ClubStatsSync(getApplicationContext()).parse(new InputStreamReader(response.getContent())));
    }
    
    private boolean syncClubGallery(String competitionCode, int clubId) throws OperationApplicationException, RemoteException, IOException, XmlPullParserException {
        ApiResponse response = apiClient.getTeamPhotoGallery(competitionCode, String.valueOf(clubId));
        return applyOperations(new PhotoGallerySync(getApplicationContext(), competitionCode, clubId).parse(new InputStreamReader(response.getContent())));
    }
    
    /**
     * Only the match gallery request needs the round id. The parser still gets just the
     * competition and the match id.
     */
    private boolean syncMatchGallery(String competitionCode, String roundId, int matchId) throws OperationApplicationException, RemoteException, IOException, XmlPullParserException {        
        ApiResponse response = apiClient.getMatchPhotoGallery(competitionCode, roundId, String.valueOf(matchId));
        return applyOperations(new PhotoGallerySync(getApplicationContext(), competitionCode, matchId).parse(new InputStreamReader(response.getContent())));
    }
    
    private boolean syncCountries() throws OperationApplicationException, RemoteException,
            IOException, XmlPullParserException {        
        ApiResponse response = apiClient.getAllCountryList();
        return applyOperations(new CountriesParser(getApplicationContext()).parse(new InputStreamReader(response.getContent())));    
    }
    
    /**
     * Passes a null club id, where syncClubHighlights passes the club. Both feed HighlightsParser.
     */
    private boolean syncHighlights(String competitionId) throws OperationApplicationException, RemoteException, IOException, XmlPullParserException {
        ApiResponse response = apiClient.getNews(AppPreferences.getSelectedLanguage(getApplicationContext()), competitionId);
        return applyOperations(new HighlightsParser(getApplicationContext(), competitionId, null).parse(new InputStreamReader(response.getContent())));        
    }
    
    private boolean syncFullHighlight(String newsId) throws OperationApplicationException, RemoteException, IOException, XmlPullParserException {
        ApiResponse response = apiClient.getNewsArticle(AppPreferences.getSelectedLanguage(getApplicationContext()), newsId);
        return applyOperations(new NewsDetailParser(getApplicationContext(), newsId).parse(new InputStreamReader(response.getContent())));        
    }
    
    private boolean syncClubHighlights(String competitionId, String clubId) throws OperationApplicationException, RemoteException, IOException, XmlPullParserException {
        ApiResponse response = apiClient.getTeamNews(AppPreferences.getSelectedLanguage(getApplicationContext()), competitionId, clubId);
        return applyOperations(new HighlightsParser(getApplicationContext(), competitionId, clubId).parse(new InputStreamReader(response.getContent())));        
    }
    
    private boolean syncClubsList(String competitionId, String seasonId) throws OperationApplicationException, RemoteException, IOException, XmlPullParserException {
        ApiResponse response = apiClient.getTeams(AppPreferences.getSelectedLanguage(getApplicationContext()), competitionId, seasonId);
        return applyOperations(new ClubsParser(getApplicationContext(), competitionId).parse(new InputStreamReader(response.getContent())));        
    }
    
    private boolean syncAllMatches(String competitionCode, String seasonId) throws OperationApplicationException, RemoteException, IOException, XmlPullParserException {
        ApiResponse response = apiClient.getAllMatches(AppPreferences.getSelectedLanguage(getApplicationContext()), competitionCode, seasonId);
        return applyOperations(new MatchesSync(getApplicationContext(), competitionCode).parse(new InputStreamReader(response.getContent())));
    }
    
    /**
     * The calendar request takes no language. RoundsSync is keyed by the competition code.
     */
    private boolean syncCalendar(String competitionCode, String seasonId) throws OperationApplicationException, RemoteException, IOException, XmlPullParserException {
        ApiResponse response = apiClient.getCalendar(competitionCode, seasonId);
        return applyOperations(new RoundsSync(getApplicationContext(), competitionCode).parse(new InputStreamReader(response.getContent())));
    }
    
    /**
     * Gives the parser the service itself, where every other sync passes the application context.
     */
    private boolean syncGroups(String competitionCode) throws OperationApplicationException, RemoteException, IOException, XmlPullParserException {
        ApiResponse response = apiClient.getStandings(AppPreferences.getSelectedLanguage(getApplicationContext()), competitionCode);
        return applyOperations(new GroupsParser(this, competitionCode).parse(new InputStreamReader(response.getContent())));
    }
    
    private boolean syncMbmPeople(String competitionCode, String matchDay, String sessionId, String matchId) throws OperationApplicationException, RemoteException, IOException, XmlPullParserException {
        ApiResponse response = apiClient.getMatchPeople(AppPreferences.getSelectedLanguage(getApplicationContext()), competitionCode, matchDay, sessionId, matchId);
        return applyOperations(new MatchPeopleSync(getApplicationContext()).parse(new InputStreamReader(response.getContent())));
    }
    
    private boolean syncMatchStats(String competitionCode, String seasonId, String roundId, String matchId) throws OperationApplicationException, RemoteException, IOException, XmlPullParserException {
        ApiResponse response = apiClient.getMatchDetails(AppPreferences.getSelectedLanguage(getApplicationContext()), competitionCode, seasonId, roundId, matchId);
        return applyOperations(new MatchDetailsParser(getApplicationContext()).parse(new InputStreamReader(response.getContent())));
    }
    
    private boolean syncSeasonClubs(String competitionId) throws OperationApplicationException, RemoteException, IOException, XmlPullParserException {
        ApiResponse response = apiClient.getSeasonTeams(AppPreferences.getSelectedLanguage(getApplicationContext()), competitionId);
        return applyOperations(new SeasonClubsSync2(getApplicationContext(), competitionId).parse(new InputStreamReader(response.getContent())));       
    }
      
    /**
     * Passes 0 as the id argument of PhotoGallerySync, where the other gallery syncs pass a
     * player, club or match id.
     */
    private boolean syncPhotoGallery(String competitionId) throws OperationApplicationException,
            RemoteException, IOException, XmlPullParserException {        
        ApiResponse response = apiClient.getPhotoGallery(competitionId);
        return applyOperations(new PhotoGallerySync(getApplicationContext(), competitionId, 0).parse(new InputStreamReader(response.getContent())));
    }
    
    /**
     * A null list from the parser means no batch runs, and the false return makes the caller clear
     * its URIs. An empty non-null list still runs applyBatch and returns true. Provider errors
     * propagate as OperationApplicationException or RemoteException to the catch in
     * dispatchIntent.
     */
    private boolean applyOperations(ArrayList<ContentProviderOperation> ops) throws OperationApplicationException, RemoteException {
        if (ops != null) {
            getContentResolver().applyBatch("com.htc.uefa.UEFAContract", ops);
            return true;
        }
        return false;
    }

    /**
     * Synchronized on the class, so callers on any thread get distinct, strictly increasing ids.
     */
    private synchronized static long nextRequestId() {
        return ++requestCounter;
    }
    
    // Request ids are handed out above the time this class was loaded.
    public static synchronized boolean isValidId(long id) {
        // Loaded at millisecond 1000, ids start at 1001, so 1001 passes, while 1000 and the -1
        // default of an intent without an id fail.
        return id > startTimeMillis;
    }
    
    /**
     * An explicit intent naming this service, so startService targets it directly. Callers add the
     * extras afterwards.
     */
    private static Intent createActionIntent(Context context, String action) {
        Intent intent = new Intent(context, UefaService.class);
        intent.setAction(action);
        return intent;
    }
    
    /**
     * checkResult calls onSuccess and onError and ignores the boolean each one returns.
     */
    public interface ResultListener {
        boolean onError(Failure error);
        boolean onSuccess(Success result);
        boolean onBatchDone(Success result);
    }
        
}
