/*
 * Processes push messages one at a time. Each started intent is queued on IntentHandler, and the
 * head is parsed for match ids and turned into API requests on UefaApiManager according to its
 * type. When the matching success callback arrives, the service reads the refreshed match or event
 * rows from the content provider, posts a notification, and signals completion to move on to the
 * next intent. The head of the queue is the intent in progress, and currentMatchId belongs to it.
 * The API listener is registered while the queue is non-empty, and a one-minute timer forces
 * completion if no callback arrives.
 */
package com.htc.uefa.gcm;

import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.htc.uefa.R;
import com.htc.uefa.api.NotificationHelper;
import com.htc.uefa.api.UefaApiManager;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.api.service.result.Failure;
import com.htc.uefa.api.service.result.Success;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class GcmNotificationService extends Service implements UefaApiManager.OperationListener {

  /**
   * Serializes all queue changes onto the thread whose Looper it was created on, which is the main
   * thread since onStartCommand creates it. The weak reference lets pending messages outlive the
   * service without holding it.
   */
  private static class IntentHandler extends Handler {

    private static final int MSG_WHAT_HANDLE_NEW_INTENT = 0;
    private static final int MSG_WHAT_HANDLE_NEXT_INTENT = 1;
    private static final int MSG_WHAT_COMPLETE_INTENT_HANDLING = 2;
    private static final int MSG_WHAT_FORCE_REMOVE_INTENT = 3;

    private static final String MSG_DATA_INTENT = "msg_data_intent";

    /**
     * The head stays in the queue while it is being handled, and only
     * MSG_WHAT_COMPLETE_INTENT_HANDLING removes it.
     */
    LinkedBlockingQueue<Intent> intentQueue = new LinkedBlockingQueue<>();
    private WeakReference<GcmNotificationService> serviceRef;

    IntentHandler(GcmNotificationService service) {
      this.serviceRef = new WeakReference<>(service);
    }

    @Override
    public void handleMessage(Message msg) {
      GcmNotificationService service = serviceRef.get();
      if (service == null) {
        return;
      }
      switch (msg.what) {
        case MSG_WHAT_HANDLE_NEW_INTENT: {
          Logger.logInfo(TAG,
                  "MSG_WHAT_HANDLE_NEW_INTENT queue, size = " + this.intentQueue.size());
          Intent intent = msg.getData().getParcelable(MSG_DATA_INTENT);
          this.intentQueue.add(intent);
          // Size 1 after adding means the queue was idle, so processing starts here. Otherwise the
          // new intent waits until a completion advances the queue.
          if (this.intentQueue.size() == 1) {
            sendEmptyMessage(MSG_WHAT_HANDLE_NEXT_INTENT);
            Logger.logInfo(TAG, "registerServiceCallback");
            service.apiManager.registerListener();
          }
          break;
        }
        case MSG_WHAT_HANDLE_NEXT_INTENT: {
          Logger.logInfo(TAG,
                  "MSG_WHAT_HANDLE_NEXT_INTENT queue, size = " + this.intentQueue.size());
          // Cancels the previous intent's timer so it cannot drop this new head early.
          removeMessages(MSG_WHAT_FORCE_REMOVE_INTENT);
          // handleIntent may post a completion right away for bad input. That message runs after
          // this one, and its handling removes the timer posted below.
          service.handleIntent(intentQueue.peek());
          // drop the current intent if no result arrives within a minute
          sendEmptyMessageDelayed(MSG_WHAT_FORCE_REMOVE_INTENT, 60 * 1000);
          break;
        }
        case MSG_WHAT_COMPLETE_INTENT_HANDLING: {
          Logger.logInfo(TAG,
                  "MSG_WHAT_COMPLETE_INTENT_HANDLING queue, size = " + this.intentQueue.size());
          // Drops the finished head. poll returns null rather than throwing if the queue is
          // already empty.
          this.intentQueue.poll();
          if (this.intentQueue.size() > 0) {
            sendEmptyMessage(MSG_WHAT_HANDLE_NEXT_INTENT);
          } else {
            // With nothing left there is no intent for the timer to cover, so the listener is
            // released until the next intent arrives.
            removeMessages(MSG_WHAT_FORCE_REMOVE_INTENT);
            Logger.logInfo(TAG, "unregisterServiceCallback");
            service.apiManager.unregisterListener();
          }
          break;
        }
        case MSG_WHAT_FORCE_REMOVE_INTENT: {
          Logger.logInfo(TAG,
                  "MSG_WHAT_FORCE_REMOVE_INTENT queue, size = " + this.intentQueue.size());
          // Treats the stuck intent as finished, so the queue keeps moving.
          sendEmptyMessage(MSG_WHAT_COMPLETE_INTENT_HANDLING);
          break;
        }
      }
    }

  }

  private final static String TAG = GcmNotificationService.class.getSimpleName();
  /**
   * Written in handleIntent and read by onSuccess. One value is enough because only the head
   * intent is ever in progress.
   */
  private int currentMatchId;

  private UefaApiManager apiManager;
  private IntentHandler handler;

  /**
   * Reads the match row and branches on mbm_match_status. Status 3 posts a "participated in"
   * message. Status 0 posts a score line plus the text of the most recent event of type 11, 13 or
   * 14. Any other status posts nothing.
   */
  private void showMatchNotification(int matchId) {
    String comment = null;
    Cursor cursor = getContentResolver().query(
            UefaContract.MatchesEntity.CONTENT_URI,
            null, "_id = ?", new String[]{String.valueOf(matchId)}, null);
    if (cursor != null && cursor.moveToFirst()) {
      int statusId = CursorUtils.getIntValue(cursor, "mbm_match_status");
      // A team counts as favorite when its favorite column is not null.
      boolean isHomeTeamFav = !CursorUtils.isNullValue(cursor, "team_home_favorite");
      boolean isAwayTeamFav = !CursorUtils.isNullValue(cursor, "team_away_favorite");
      StringBuilder builder = new StringBuilder();
      if (statusId == 3) {
        // Handles the case where fewer than both sides are favorite. If home is favorite its logo
        // and name are used; otherwise the away side's are, including when neither side is
        // favorite.
        if (!isHomeTeamFav || !isAwayTeamFav) {
          String icon = isHomeTeamFav
                  ? CursorUtils.getStringValue(cursor, "team_home_logo")
                  : CursorUtils.getStringValue(cursor, "team_away_logo");
          String participantIn = isHomeTeamFav
                  ? CursorUtils.getStringValue(cursor, "team_home_name")
                  : CursorUtils.getStringValue(cursor, "team_away_name");
          participantIn = getString(R.string.gcm_message_participated_in_match, participantIn);
          NotificationHelper.getInstance(getApplicationContext()).
                  showMatchNotification(matchId, icon, participantIn, null);
        } else {
          // Both sides are favorite, so the text names both teams, as in "Home - Away", and no
          // icon is shown.
          builder.append(CursorUtils.getStringValue(cursor, "team_home_name"))
                  .append(" - ")
                  .append(CursorUtils.getStringValue(cursor, "team_away_name"));
          String participantIn = getString(R.string.gcm_message_participated_in_match, builder.toString());
          NotificationHelper.getInstance(getApplicationContext()).
                  showMatchNotification(matchId, null, participantIn, null);
        }
      } else if (statusId == 0) {
        // Builds "home score away" separated by single spaces, with the score text taken as
        // stored.
        builder.append(CursorUtils.getStringValue(cursor, "team_home_name")).
                append(" ").
                append(CursorUtils.getStringValue(cursor, "mbm_score")).
                append(" ").
                append(CursorUtils.getStringValue(cursor, "team_away_name"));
        String mbmNotification = builder.toString();
        String iconName = null;
        // Both favorite gives no icon. Only home favorite gives the home logo. Otherwise,
        // including when neither is favorite, the away logo is used.
        if (isHomeTeamFav && isAwayTeamFav) {
          iconName = null;
        } else if (isHomeTeamFav) {
          iconName = CursorUtils.getStringValue(cursor, "team_home_logo");
        } else {
          iconName = CursorUtils.getStringValue(cursor, "team_away_logo");
        }
        // Events are sorted newest first by phase, minute and second, so the first matching row is
        // the latest one.
        Cursor mbmCursor = getContentResolver().query(
                ContentUris.withAppendedId(UefaContract.MbmEventEntity.CONTENT_URI_BY_MATCH, matchId),
                null, null, null, "phase DESC , min DESC , sec DESC");
        try {
          if (mbmCursor != null && mbmCursor.moveToFirst()) {
            do {
              int type = CursorUtils.getIntValue(mbmCursor, "type");
              if (type == 11 ||
                      type == 13 ||
                      type == 14) {
                comment = CursorUtils.getStringValue(mbmCursor, "comment");
                // The score line is prefixed only to a non-empty comment. An empty or null comment
                // is passed on unchanged.
                if (!TextUtils.isEmpty(comment)) {
                  comment = mbmNotification + "\n" + comment;
                }
                break;
              }
            } while (mbmCursor.moveToNext());
          }
        } finally {
          // Closing in finally releases the event cursor even if a read throws.
          CursorUtils.closeQuietly(mbmCursor);
        }
        NotificationHelper.getInstance(getApplicationContext()).
                showMatchNotification(matchId, iconName, mbmNotification, comment);
      }
    }
    CursorUtils.closeQuietly(cursor);
  }

  /**
   * Every path either starts API requests, whose listener callback later completes the intent, or
   * posts the completion itself, so the queue always advances.
   */
  private void handleIntent(Intent intent) {
    if (intent == null || intent.getExtras() == null) {
      handler.sendEmptyMessage(IntentHandler.MSG_WHAT_COMPLETE_INTENT_HANDLING);
      return;
    }
    Bundle bundle = intent.getExtras();
    String type = bundle.getString("type");
    String msg = bundle.getString("Message");
    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(msg)) {
      try {
        GcmJsonHelper.Parameters params = GcmJsonHelper.getDataFromJson(msg);
        if (GcmJsonHelper.areParamsValid(params)) {
          // The id is stored before dispatching so that the success callback for these requests
          // reads the right match.
          currentMatchId = Integer.parseInt(params.idmatch);
          Logger.logInfo(TAG, "handleIntent " + currentMatchId);
          dispatchRequests(type, params);
        } else {
          Logger.logDebug(TAG, "Parameters passed in JSON are not valid , message : " + msg);
          handler.sendEmptyMessage(IntentHandler.MSG_WHAT_COMPLETE_INTENT_HANDLING);
        }
      } catch (JsonSyntaxException e) {
        Logger.logError(TAG, "Error while parsing JSON: " + e.getMessage());
        handler.sendEmptyMessage(IntentHandler.MSG_WHAT_COMPLETE_INTENT_HANDLING);
      }
    } else {
      handler.sendEmptyMessage(IntentHandler.MSG_WHAT_COMPLETE_INTENT_HANDLING);
    }
    // Releases the wake lock that startWakefulService took for this intent. It runs as soon as the
    // requests are sent, not when their results arrive.
    UefaGcmBroadcastReceiver.completeWakefulIntent(intent);
  }

  /**
   * Each known type sends a batch or preparatory request together with one request whose success
   * in onSuccess produces the notification. MatchStatus ends in the all-matches result, MbmMatch
   * in the MBM match result, and MbmPeople in the MBM people result. An unknown type completes the
   * intent at once.
   */
  private void dispatchRequests(String type, GcmJsonHelper.Parameters params) {
    if (TextUtils.equals(type, "MatchStatus")) {
      List<Intent> chainedOperations = new ArrayList<>();
      chainedOperations.add(UefaService.createSeasonClubsIntent(getApplicationContext(), params.idcompetition));
      chainedOperations.add(UefaService.createMbmEventsIntent(getApplicationContext(), params.idcompetition,
              params.matchday, params.idsession, params.idmatch));
      apiManager.requestBatch(getApplicationContext(), chainedOperations);
      apiManager.requestAllMatches(getApplicationContext(), params.idcompetition, "2015");
    } else if (TextUtils.equals(type, "MbmMatch")) {
      List<Intent> chainedOperations = new ArrayList<>();
      chainedOperations.add(UefaService.createSeasonClubsIntent(getApplicationContext(), params.idcompetition));
      chainedOperations.add(UefaService.createAllMatchesIntent(getApplicationContext(), params.idcompetition, "2015"));
      apiManager.requestBatch(getApplicationContext(), chainedOperations);
      apiManager.requestMbmMatch(getApplicationContext(), params.idcompetition, params.matchday, params.idsession, params.idmatch);
    } else if (TextUtils.equals(type, "MbmPeople")) {
      apiManager.requestSeasonClubs(getApplicationContext(), params.idcompetition);
      apiManager.requestMbmPeople(getApplicationContext(), params.idcompetition, params.matchday, params.idsession, params.idmatch);
    } else {
      handler.sendEmptyMessage(IntentHandler.MSG_WHAT_COMPLETE_INTENT_HANDLING);
    }
  }

  /**
   * Posts a separate "starting match" notification for each favorite side. A match with both teams
   * favorite yields two notifications with the same matchId.
   */
  private void showFavoriteTeamsNotification(final int matchId) {
    Cursor cursor = getContentResolver().query(
            UefaContract.MatchesEntity.CONTENT_URI,
            null, "_id = ?", new String[]{String.valueOf(matchId)}, null);
    if (cursor != null && cursor.moveToFirst()) {
      if (!CursorUtils.isNullValue(cursor, "team_home_favorite")) {
        String icon = CursorUtils.getStringValue(cursor, "team_home_logo");
        String text = getString(R.string.gcm_message_starting_match,
                CursorUtils.getStringValue(cursor, "team_home_name"));
        NotificationHelper.getInstance(getApplicationContext()).showMatchNotification(matchId, icon, text, null);
      }
      if (!CursorUtils.isNullValue(cursor, "team_away_favorite")) {
        String icon = CursorUtils.getStringValue(cursor, "team_away_logo");
        String text = getString(R.string.gcm_message_starting_match,
                CursorUtils.getStringValue(cursor, "team_away_name"));
        NotificationHelper.getInstance(getApplicationContext()).showMatchNotification(matchId, icon, text, null);
      }
    }
    CursorUtils.closeQuietly(cursor);
  }

  /**
   * Finds the most recent event of type 15 or 16. Type 15 is phrased with the scorer and the
   * opponent, and 16 with the own-goal form naming only the team. Only that one event is notified.
   */
  private void showGoalNotification(final int matchId) {
    Logger.logInfo(TAG, "showGoalNotification");
    Cursor mbmCursor = getContentResolver().query(
            ContentUris.withAppendedId(UefaContract.MbmEventEntity.CONTENT_URI_BY_MATCH, matchId),
            null, null, null, "phase DESC , min DESC , sec DESC");
    try {
      if (mbmCursor != null && mbmCursor.moveToFirst()) {
        do {
          int type = CursorUtils.getIntValue(mbmCursor, "type");
          if (type == 15 || type == 16) {
            Logger.logInfo(TAG, "goal found: minute = " +
                    CursorUtils.getStringValue(mbmCursor, "min"));
            String homeTeamName = CursorUtils.getStringValue(mbmCursor,
                    "team_home_name");
            String awayTeamName = CursorUtils.getStringValue(mbmCursor,
                    "team_away_name");
            String scoredTeamName = CursorUtils.getStringValue(mbmCursor,
                    "team_name");
            // awayTeamName now holds the opponent of the scoring team
            if (!TextUtils.equals(scoredTeamName, homeTeamName)) {
              // Example: home "A", away "B". If scorer is "B", awayTeamName becomes "A". If scorer
              // is "A", it stays "B".
              awayTeamName = homeTeamName;
            }
            String title;
            if (type == 15) {
              title = getString(R.string.gcm_message_goal_form, scoredTeamName, awayTeamName);
            } else {
              title = getString(R.string.gcm_message_og_form, scoredTeamName);
            }
            StringBuilder text = new StringBuilder();
            String playerName = CursorUtils.getStringValue(mbmCursor,
                    "player_name");
            String comment = CursorUtils.getStringValue(mbmCursor,
                    "comment");
            if (!TextUtils.isEmpty(playerName)) {
              // Example: player "X" with time "45" gives the prefix "(X 45') " ahead of the title.
              text.append("(").append(playerName).append(" ").append(CursorUtils.getStringValue(mbmCursor, "time")).append("') ");
            }
            text.append(title).append("\n");
            if (!TextUtils.isEmpty(comment)) {
              text.append(CursorUtils.getStringValue(mbmCursor, "comment"));
            }
            String mbmNotification = text.toString();
            // Uses the scoring team's logo when that team is favorite. Otherwise it uses the
            // opponent's logo: awayTeamName equal to homeTeamName means the home side is the
            // opponent.
            String iconName = !CursorUtils.isNullValue(mbmCursor, "team_fav")
                    ? CursorUtils.getStringValue(mbmCursor, "team_logo")
                    : TextUtils.equals(awayTeamName, homeTeamName)
                    ? CursorUtils.getStringValue(mbmCursor, "team_home_logo")
                    : CursorUtils.getStringValue(mbmCursor, "team_away_logo");
            NotificationHelper.getInstance(getApplicationContext()).showMatchNotification(matchId, iconName, title, mbmNotification);
            break;
          }
        } while (mbmCursor.moveToNext());
      }
    } finally {
      CursorUtils.closeQuietly(mbmCursor);
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Started only, never bound.
    return null;
  }

  @Override
  public void onCreate() {
    // The API manager exists before any intent arrives, while the handler is created lazily on the
    // first start.
    apiManager = new UefaApiManager(this);
    super.onCreate();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (this.handler == null) {
      this.handler = new IntentHandler(this);
    }
    // The intent is handed over by message so that queue changes happen only inside the handler.
    Message message = new Message();
    message.what = IntentHandler.MSG_WHAT_HANDLE_NEW_INTENT;
    Bundle bundle = new Bundle();
    bundle.putParcelable(IntentHandler.MSG_DATA_INTENT, intent);
    message.setData(bundle);
    handler.sendMessage(message);
    // The system will not recreate the service with a null intent after the process is killed.
    return START_NOT_STICKY;
  }

  @Override
  public void onOperationStarted(UefaApiManager.UefaOperation operation) {
  }

  @Override
  public void onFailure(UefaApiManager.UefaOperation operation, Failure result) {
    Logger.logInfo(TAG, "onFailure");
    // Any failed operation ends the current intent, even one from the preparatory batch.
    handler.sendEmptyMessage(IntentHandler.MSG_WHAT_COMPLETE_INTENT_HANDLING);
  }

  @Override
  public void onSuccess(UefaApiManager.UefaOperation operation, Success result) {
    Logger.logInfo(TAG, "onSuccess : " + operation.name());
    // Only these three operations finish an intent. Successes of other operations, such as the
    // batch members, are ignored.
    switch (operation) {
      case REQUEST_ALL_MATCHES:
        showMatchNotification(currentMatchId);
        handler.sendEmptyMessage(IntentHandler.MSG_WHAT_COMPLETE_INTENT_HANDLING);
        break;
      case REQUEST_MBM_MATCH:
        showGoalNotification(currentMatchId);
        handler.sendEmptyMessage(IntentHandler.MSG_WHAT_COMPLETE_INTENT_HANDLING);
        break;
      case REQUEST_MBM_PEOPLE:
        showFavoriteTeamsNotification(currentMatchId);
        handler.sendEmptyMessage(IntentHandler.MSG_WHAT_COMPLETE_INTENT_HANDLING);
        break;
    }
  }

  @Override
  public void onInvalidOperation(UefaApiManager.UefaOperation operation) {
    Logger.logInfo(TAG, "onInvalidCommand");
    // Invalid operations end the current intent so the queue does not stall.
    handler.sendEmptyMessage(IntentHandler.MSG_WHAT_COMPLETE_INTENT_HANDLING);
  }

  @Override
  public void onSameRequestData() {
  }

}
