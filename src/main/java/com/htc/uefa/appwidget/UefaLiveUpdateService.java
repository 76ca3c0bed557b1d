/*
 * Background service that keeps each placed widget's match score, clock and team logos current.
 * Tracked matches sit in a static map keyed by widget id. It is filled from intent extras for a
 * single widget, or parsed from saved widget settings for all widgets. After each start command,
 * initTimer runs a live update at once and then every minute while the screen is on. An update
 * starts logo loading and a runnable on a new thread. runUpdate gathers request intents, sends
 * them as one batch and redraws widgets from the matches table, and onSuccess redraws them again.
 * Finished matches whose logos are loaded leave the map, and the service stops itself when no
 * match is live and the map is empty.
 */
package com.htc.uefa.appwidget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.Log;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.google.common.collect.Lists;
import com.htc.uefa.R;
import com.htc.uefa.activities.match.MatchActivity;
import com.htc.uefa.api.UefaApiManager;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.api.service.result.Failure;
import com.htc.uefa.api.service.result.Success;
import com.htc.uefa.util.AppPreferences;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.DateUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Timer;

public class UefaLiveUpdateService extends Service implements
		UefaApiManager.OperationListener {
	public static final String TAG = UefaLiveUpdateService.class
			.getSimpleName();

	/**
	 * Created and registered as listener in onCreate, unregistered in onDestroy; requestBatch
	 * reports back through the OperationListener methods below.
	 */
	private UefaApiManager apiManager;
	private ScreenReceiver screenReceiver;
	/**
	 * Cached runnables, one per mode, reused by pickTask and stopped and cleared by stopThreads.
	 */
	private StoppableRunnable idleTask = null;
	private StoppableRunnable liveTask = null;

	/**
	 * Exists only while the screen is on; cancelTimer nulls it so initTimer can build a new one.
	 */
	private Timer timer;

	/**
	 * Set by onStartCommand; until then updateTeamLogos does nothing.
	 */
	boolean started;

	/**
	 * Static so the widget provider can remove an entry through deleteMatch without a service
	 * instance. It is reset to empty in onCreate and nulled in onDestroy.
	 */
	private static SparseArray<UefaService.MbmRequest> matchesByWidget;

	/**
	 * URLs come from saved settings or extras, and the bitmaps stay null until loaded.
	 * updateWidgets treats a widget as finished only when both bitmaps are present.
	 */
	public static class WidgetLogos {
		Bitmap homeLogo;
		Bitmap awayLogo;
		String homeLogoUrl;
		String awayLogoUrl;
	}

	/**
	 * Keyed by widget id like matchesByWidget, and cleared, reset and nulled at the same points.
	 */
	static SparseArray<WidgetLogos> teamLogos;

	/**
	 * Returns the response body stream only on HTTP 200, leaving that connection open for the
	 * caller to read. Any other status, a malformed URL or an I/O error yields null. Only the
	 * connect timeout is set, at five seconds.
	 */
	InputStream downloadStream(String url) {
		HttpURLConnection conn = null;
		try {
			URL stream = new URL(url);
			conn = (HttpURLConnection) stream
					.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream responseStream = conn.getInputStream();
				return responseStream;
			}
			conn.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			if (conn != null)
				conn.disconnect();
		}
		return null;
	}

	/**
	 * Static synchronized takes the class lock, the same one collectMatchIntents and updateWidgets
	 * hold while walking the map, so a removal cannot land in the middle of those loops.
	 */
	public static synchronized void deleteMatch(int appWidgetId) {
		Log.i(TAG, "deleteMatch: appWidgetId = " + appWidgetId);
		if (matchesByWidget != null)
			matchesByWidget.remove(appWidgetId);
	}

	/**
	 * Ignores id -1 and marker URLs, and callers pass only non-null URLs. Each call replaces the
	 * widget's entry with fresh URLs and null bitmaps, so its logos load again afterwards.
	 */
	private void setTeamLogoUrls(int appWidgetId, String homeUrl,
			String awayUrl) {
		if (appWidgetId != -1 && !homeUrl.equals("MBM_INVAILD_CURSOR")
				&& !awayUrl.equals("MBM_INVAILD_CURSOR")) {

			if (teamLogos == null)
				teamLogos = new SparseArray<UefaLiveUpdateService.WidgetLogos>();

			WidgetLogos wl = new WidgetLogos();
			wl.homeLogoUrl = homeUrl;
			wl.awayLogoUrl = awayUrl;

			if (teamLogos != null)
				teamLogos.put(appWidgetId, wl);
		}
	}

	/**
	 * Draws only widgets that still have saved settings. When the saved match id differs from
	 * matchId, the widget is pushed a layout with nothing bound: no score, logos or click action.
	 */
	private void updateWidget(int appWidgetId, String matchId, String Time,
			String score, Bitmap homeLogo, Bitmap awayLogo) {
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(UefaLiveUpdateService.this);
		RemoteViews remoteViews = new RemoteViews(getPackageName(),
				R.layout.widget_layout);

		// confirm if matchId is correct in the widget.
		if (AppPreferences.hasWidgetSettings(UefaLiveUpdateService.this,
				appWidgetId)) {
			String widgetMatchId = AppPreferences.getWidgetMatchId(
					UefaLiveUpdateService.this, appWidgetId);

			if (widgetMatchId.equals(matchId)) {
				Log.i(TAG, "onReceive updateWidget: " + "time:" + Time
						+ "---score:" + score);
				MatchSelectionFragment.bindScoreViews(Time, score,
						getResources().getString(R.string.kick_off),
						getResources().getString(R.string.half_time),
						remoteViews);
				if (homeLogo != null)
					remoteViews.setBitmap(R.id.iv_team_logo1, "setImageBitmap",
							homeLogo);
				if (awayLogo != null)
					remoteViews.setBitmap(R.id.iv_team_logo2, "setImageBitmap",
							awayLogo);

				// parseInt needs a numeric match id. Tapping the widget opens that match, with
				// NEW_TASK because the launch does not come from an activity.
				Intent intent = MatchActivity.createIntent(Integer.parseInt(matchId));
				intent.putExtra("isWidget", true);
				intent.putExtra("widget_matchid", matchId);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				remoteViews.setOnClickPendingIntent(R.id.ll_widgetClass,
						PendingIntent.getActivity(
								UefaLiveUpdateService.this, 0, intent, 0));

			}
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		}
	}

	/**
	 * Ignores id -1 and any field equal to the marker, and callers pass only non-null values. An
	 * id already present is overwritten, so each widget tracks one match.
	 */
	private void addMatch(int appWidgetId, String matchId,String competitionId,
			String matchDay, String session) {
		if (appWidgetId != -1 && !matchId.equals("MBM_INVAILD_CURSOR")
				&& !competitionId.equals("MBM_INVAILD_CURSOR")
				&& !matchDay.equals("MBM_INVAILD_CURSOR")
				&& !session.equals("MBM_INVAILD_CURSOR")
				) {

			Log.i(TAG, "appWidgetId:" + appWidgetId + "--"
					+ "addToMbmList: " + "--matchId:" + matchId + "--competitionId:"
					+ competitionId + "--matchDay:" + matchDay
					+ "--session:" + session);

			if (matchesByWidget == null)
				matchesByWidget = new SparseArray<UefaService.MbmRequest>();

			if (matchesByWidget != null)
				matchesByWidget.put(appWidgetId, new UefaService.MbmRequest(competitionId, matchDay, session, matchId));
		}
	}

	/**
	 * One batch for all widgets; results come back through onSuccess, onFailure and the other
	 * listener callbacks.
	 */
	private void requestData(List<Intent> intentList) {
		Log.i(TAG, "requestData: " + System.currentTimeMillis());
		apiManager.requestBatch(this, intentList);
	}

	/**
	 * Logos are started first. The chosen runnable is cached, so every call starts another thread
	 * over the same instance.
	 */
	synchronized void updateWidget(boolean isLive) {

		updateTeamLogos();

		Runnable task = pickTask(isLive);
		if (task != null) {
			Thread thread = new Thread(task);
			thread.start();
			Log.i(TAG, "Thread id:" + thread.getId());
		}
	}

	/**
	 * Adds a people request and an events request for each tracked match that is live, or for
	 * every match with a usable row when isLive is set. Returns whether any match is live. It also
	 * returns true when no map can be built at all, which keeps runUpdate from stopping the
	 * service.
	 */
	private synchronized boolean collectMatchIntents(boolean isLive,
			List<Intent> intentList) {
		boolean bIsLive = false;
		synchronized (UefaLiveUpdateService.class) {

		if (matchesByWidget == null) {
			// The map is null after onDestroy, so it is rebuilt from saved widget settings.
			reloadWidgetMatches();
			Log.i(TAG, "getMbmIntents  sMbmMap is null");
		}
		if (matchesByWidget == null) {
			bIsLive = true;
			Log.i(TAG, "getMbmIntents  bHasLiveGame return true");
		} else {
			for (int i = 0; i < matchesByWidget.size(); i++) {
				UefaService.MbmRequest item = matchesByWidget.valueAt(i);

				boolean isLiveMatch = false;

				String matchId = item.getMatchId();
				// Looks the match up by row id; a match with no row adds no intents.
				Cursor cursor = getContentResolver().query(
						UefaContract.MatchesEntity.CONTENT_URI, null, "_id = ? ",
						new String[] { matchId }, null);
				if (cursor.moveToFirst()) {

					long utcTime;
					long NowTime = System.currentTimeMillis();
					// Without a kick-off time, neither the status choice nor the live window can
					// be computed, so the match is skipped.
					if ((utcTime = CursorUtils.getLongOrDefault(cursor,
							"utc_time", -1L)) == -1L) {
						Log.w(TAG, "Invaild cursor data("
								+ item.getCompetitionId() + "/"
								+ item.getMatchDay() + "/"
								+ item.getSessionId() + "/"
								+ item.getMatchId() + "/" + utcTime + ")");
						cursor.close();
						continue;
					}

					int mbmStatus;
					// Before kick-off the status column decides, and from kick-off on the
					// mbm_match_status column decides. Either way, a missing value falls back to
					// status below.
					if (NowTime < utcTime) {
						mbmStatus = CursorUtils.getIntOrDefault(cursor,
								"status", -1);
					} else {
						mbmStatus = CursorUtils.getIntOrDefault(cursor,
								"mbm_match_status", -1);
					}

					if (mbmStatus == -1)
						mbmStatus = CursorUtils.getIntOrDefault(cursor,
								"status", -1);

					// live: status 3, status 1 within ten minutes of kick-off, or status 0
					if (mbmStatus == 3
							|| ((mbmStatus == 1) && (NowTime > (utcTime - 10 * 60 * 1000)))
							|| mbmStatus == 0) {
						isLiveMatch = true;
					}

					// With isLive set, even matches that are not live are requested, but only live
					// ones set the return value.
					if (isLive || isLiveMatch) {
						intentList.add(UefaService.createMbmPeopleIntentFromParams(
								UefaLiveUpdateService.this, item));
						intentList.add(UefaService.createMbmEventsIntentFromParams(
								UefaLiveUpdateService.this, item));
						if (isLiveMatch)
							bIsLive = true;
					}
				}

				if (cursor != null) {
					cursor.close();
				}

			}
		}

		}
		return bIsLive;
	}

	/**
	 * Builds each runnable lazily: ForceRequestRunnable for live and RequestRunnable otherwise.
	 * After stopThreads nulls them, the next call builds new ones.
	 */
	private Runnable pickTask(boolean isLive) {
		if (isLive) {
			if (liveTask == null) {
				liveTask = new ForceRequestRunnable(this);
			}
			return liveTask;
		} else {
			if (idleTask == null) {
				idleTask = new RequestRunnable(this);
			}
			return idleTask;
		}
	}

	/**
	 * Rebuilds both maps from the widget manager's ids, keeping only widgets whose saved settings
	 * name all six keys. The maps are cleared first, so widgets without usable settings drop out.
	 * A null map is created again by addMatch or setTeamLogoUrls.
	 */
	private void reloadWidgetMatches() {

		if (matchesByWidget != null)
			matchesByWidget.clear();
		if(teamLogos != null)
			teamLogos.clear();

		AppWidgetManager gm = AppWidgetManager
				.getInstance(UefaLiveUpdateService.this);
		int[] ids = gm.getAppWidgetIds(new ComponentName(
				UefaLiveUpdateService.this, UefaAppLiveWidget.class));
		for (int i = 0; i < ids.length; i++) {
			if (AppPreferences
					.hasWidgetSettings(UefaLiveUpdateService.this, ids[i])) {
				
				String settings = AppPreferences.getWidgetSettings(
						UefaLiveUpdateService.this, ids[i]);

				String strMatchId = "";
				String strCompetitionId = "";
				String strMatchDay = "";
				String strSession = "";
				String strHomeLogoUrl = "";
				String strAwayLogoUrl = "";
				
				if(settings != "MBM_INVAILD_CURSOR")
				{
					// A missing key is skipped here because the substring calls below depend on
					// every key being found.
					if(settings.indexOf("matchId") == -1 ||
							settings.indexOf("competitionId") == -1||
							settings.indexOf("matchDay") == -1||
							settings.indexOf("session") == -1||
							settings.indexOf("homeLogoUrl") == -1||
							settings.indexOf("awayLogoUrl") == -1){
						
						continue;
					}
					// Each value is the text between the first colon after its key and the next
					// comma. For example, matchId:123,competitionId:4,... yields matchId 123.
					// awayLogoUrl takes everything after its colon, so it must come last, and
					// every other field must be followed by a comma.
					String subMatchId = settings.substring(settings.indexOf("matchId"));
					strMatchId =  subMatchId.substring(subMatchId.indexOf(":") + 1, subMatchId.indexOf(","));
					String subCompetitionId = settings.substring(settings.indexOf("competitionId"));
					strCompetitionId =  subCompetitionId.substring(subCompetitionId.indexOf(":") + 1, subCompetitionId.indexOf(","));

					String subMatchDay = settings.substring(settings.indexOf("matchDay"));
					strMatchDay =  subMatchDay.substring(subMatchDay.indexOf(":") + 1, subMatchDay.indexOf(","));
					String subSession = settings.substring(settings.indexOf("session"));
					strSession =  subSession.substring(subSession.indexOf(":") + 1, subSession.indexOf(","));
					
					String substrHomeLogoUrl = settings.substring(settings.indexOf("homeLogoUrl"));
					strHomeLogoUrl =  substrHomeLogoUrl.substring(substrHomeLogoUrl.indexOf(":") + 1, substrHomeLogoUrl.indexOf(","));
					String substrAwayLogoUrl = settings.substring(settings.indexOf("awayLogoUrl"));
					strAwayLogoUrl =  substrAwayLogoUrl.substring(substrAwayLogoUrl.indexOf(":") + 1);
					
					if(strMatchId !=null && strCompetitionId != null && strMatchDay != null && strSession != null && strHomeLogoUrl != null && strAwayLogoUrl != null)
					{
						addMatch(ids[i],strMatchId,
								strCompetitionId, strMatchDay, strSession);
						setTeamLogoUrls(ids[i], strHomeLogoUrl, strAwayLogoUrl);
					}
				}
			}
		}
	}

	/**
	 * With no live match, it stops the service when no widgets are tracked, or the map is missing;
	 * otherwise it redraws all widgets at once from stored rows. With a live match it does not
	 * redraw here and leaves that to onSuccess after the batch.
	 */
	final void runUpdate(boolean isLive) {
		List<Intent> intentList = Lists.newArrayList();
		boolean bIsLiveMatch = collectMatchIntents(isLive, intentList);
		boolean bNeedUpdate = false;
		// An empty list means no match needs data, so no request is sent.
		if (intentList != null && intentList.size() > 0)
			bNeedUpdate = true;

		Log.i(TAG, "runUpdate: " + System.currentTimeMillis());

		if (bNeedUpdate) {
			Log.i(TAG, "bNeedUpdate: " + System.currentTimeMillis());
			requestData(intentList);
		}

		if (!bIsLiveMatch) {
			if (matchesByWidget != null) {
				if (matchesByWidget.size() == 0) {
					Log.i(TAG, "stopSelf");
					stopSelf();
				} else {
					updateWidgets();
				}

			} else {
				Log.i(TAG, "sMbmMap is null and bIsLive is false");

				stopSelf();
			}
		}
	}
	
	/**
	 * Runs a live update at once, then schedules UpdateTimerTask every 60 s after a 60 s delay. An
	 * existing timer is kept, so repeated screen-on events or start commands do not stack timers.
	 */
	private void initTimer() {
		Log.i(TAG, "initTimer");
		updateWidget(true);

		if (timer == null) {
			timer = new Timer();
			timer.schedule(new UpdateTimerTask(this), 60 * 1000, 60 * 1000);
		}
	}
	
	/**
	 * Does nothing before the first start command. With no logo map it rebuilds from settings
	 * first. If the map is still missing, it tries once more and loads nothing; otherwise it
	 * starts LogoLoadRunnable on a new thread.
	 */
	final synchronized void updateTeamLogos() {

		if (started) {
			Log.i(TAG, "update team logo");
			if (teamLogos == null) {
				reloadWidgetMatches();
				Log.i(TAG, "getMbmIntents  sTeamLogoMap is null");
			}

			if (teamLogos == null) {
				reloadWidgetMatches();
				Log.i(TAG, "sTeamLogoMap is null");
			}else{
				synchronized (teamLogos) {
					new Thread(new LogoLoadRunnable(this)).start();
				}
			}
		}
	}
	

	/**
	 * With the timer already null, a second call only logs.
	 */
	private void cancelTimer() {
		Log.i(TAG, "cancelTimer");
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}
	
	/**
	 * Redraws every tracked widget from its match row, choosing the view by status and time. It
	 * then drops widgets whose match is over and whose two logos are loaded, so they stop being
	 * polled. The class lock is held throughout, as in deleteMatch.
	 */
	private synchronized void updateWidgets() {
		synchronized (UefaLiveUpdateService.class) {
		if (matchesByWidget != null && teamLogos != null) {
			Log.i(TAG, "updateWidget" + DateUtils.formatTime(System.currentTimeMillis()));
			// Ids are removed after the loop, because removing from the SparseArray while indexing
			// it would shift the later entries.
			List<Integer> removeIterms = Lists.newArrayList();
			for (int i = 0; i < matchesByWidget.size(); i++) {

				int appWidgetId = matchesByWidget.keyAt(i);
				Log.i(TAG, "updateWidget, appWidgetID: " + appWidgetId);
				
				UefaService.MbmRequest item = matchesByWidget.get(appWidgetId);
				// With no logo entry, a new empty WidgetLogos is used, so null bitmaps are passed
				// and the widget never counts as finished.
				WidgetLogos widgetLogos = teamLogos.get(appWidgetId);
				if (widgetLogos == null)
					widgetLogos = new WidgetLogos();

				String matchId = item.getMatchId();

				Cursor cursor = getContentResolver().query(
						UefaContract.MatchesEntity.CONTENT_URI, null, "_id = ? ",
						new String[] { matchId }, null);
				if (cursor.moveToFirst()) {
					long utcTime;
					long NowTime = System.currentTimeMillis();
					if ((utcTime = CursorUtils.getLongOrDefault(cursor, "utc_time", -1L)) == -1L) {
						Log.e(TAG, "Invaild cursor data: (" 
											+ item.getCompetitionId() + "/"
											+ item.getMatchDay() + "/"
											+ item.getSessionId() + "/"
											+ item.getMatchId() + "/"
											+ utcTime + ")");
						cursor.close();
						continue;
					}

					// Unlike collectMatchIntents, this reads mbm_match_status first whatever the
					// time, with status as the fallback.
					int mbmStatus = CursorUtils.getIntOrDefault(cursor,
							"mbm_match_status", -1);
					if (mbmStatus == -1)
						mbmStatus = CursorUtils.getIntOrDefault(cursor,
								"status", -1);

					// Status 0 shows End with mbm_score, or with the score column when mbm_score
					// is missing.
					if (mbmStatus == 0) {
						String score = CursorUtils.getStringOrDefault(cursor,
								"mbm_score", "MBM_INVAILD_CURSOR");
						if (score.equals("MBM_INVAILD_CURSOR"))
							score = CursorUtils.getStringOrDefault(cursor,
									"score", "MBM_INVAILD_CURSOR");
						String Time = "End";
						Log.i(TAG, "NowTime:" + Time);
						if (widgetLogos.homeLogo != null
								&& widgetLogos.awayLogo != null)
							removeIterms.add(appWidgetId);

						updateWidget(appWidgetId, matchId, Time, score,
								widgetLogos.homeLogo, widgetLogos.awayLogo);

					} else {
						boolean isBeforePreMatch = (NowTime < utcTime);

						boolean isLiveMatch = false;
						if (mbmStatus == 3
								|| ((mbmStatus == 1) && (NowTime > (utcTime - 10 * 60 * 1000)))
								|| mbmStatus == 0) {
							isLiveMatch = true;
						}

						String liveStr = getResources().getString(
								R.string.kick_off);
						if (isLiveMatch) {
							Log.i(TAG, "isLive sendBroadcast");
							// Still live more than a day (86,400,000 ms) after kick-off: the
							// kick-off label is shown with the kick-off time in ms as the score
							// text, and the widget is dropped once its logos are loaded.
							if (NowTime > utcTime + 1000 * 60 * 60 * 24) {
								String score = "" + utcTime;
								String time = liveStr;
								Log.i(TAG, "NowTime:" + time);
								if (widgetLogos.homeLogo != null
										&& widgetLogos.awayLogo != null)
									removeIterms.add(appWidgetId);
								
								updateWidget(appWidgetId, matchId, time, score,
										widgetLogos.homeLogo,
										widgetLogos.awayLogo);

							} else if ((NowTime > utcTime - 10 * 60 * 1000)
									&& (NowTime <= utcTime)) {
								String score = "" + utcTime;
								String time = liveStr;
								Log.i(TAG, "NowTime:" + time);
								updateWidget(appWidgetId, matchId, time, score,
										widgetLogos.homeLogo,
										widgetLogos.awayLogo);
							} else {
								// During play the live score, clock and description columns are
								// used.
								String score = CursorUtils.getStringValue(
										cursor, "mbm_score");

								String time = CursorUtils.getStringValue(
										cursor, "mbm_time");

								String descr = CursorUtils.getStringValue(
										cursor, "mbm_descr");
								Log.i(TAG, "Time:" + time + "-----Descr:"
										+ descr);

								// An empty clock with a Full-time or Half-time description becomes
								// End or Half.
								if ((time == null || time.trim().equals(""))
										&& (descr != null && !descr.equals(""))) {
									if (descr.equals("Full-time")) {
										time = "End";
									} else if (descr.equals("Half-time")) {
										time = "Half";
									}
								}
								Log.i(TAG, "NowTime:" + time);
								updateWidget(appWidgetId, matchId, time, score,
										widgetLogos.homeLogo,
										widgetLogos.awayLogo);
							}
						} else if (isBeforePreMatch && mbmStatus != 0) {
							String score = "" + utcTime;
							String time = liveStr;
							Log.i(TAG, "NowTime:" + time);
							updateWidget(appWidgetId, matchId, time, score,
									widgetLogos.homeLogo, widgetLogos.awayLogo);
						} else {
							String score = CursorUtils.getStringValue(cursor,
									"mbm_score");
							if (score.equals("MBM_INVAILD_CURSOR")) {
								score = CursorUtils.getStringValue(cursor,
										"score");
							}
							String Time = "End";
							Log.i(TAG, "NowTime:" + Time);
							if (widgetLogos.homeLogo != null
									&& widgetLogos.awayLogo != null)
								removeIterms.add(appWidgetId);
							updateWidget(appWidgetId, matchId, Time, score,
									widgetLogos.homeLogo, widgetLogos.awayLogo);
						}
					}
				}
				if (cursor != null) {
					cursor.close();
				}
			}

			for (int i = 0; i < removeIterms.size(); i++) {
				Log.i(TAG, "remove sMbmList");
				if(matchesByWidget != null)
				{
					matchesByWidget.remove(removeIterms.get(i));
					
					Log.i(TAG, "updateWidget sMbmMap.size:" + matchesByWidget.size());
				}else{
					Log.i(TAG, "Remove finished match And sMbmMap is null");
				}
			}
		}else{
			Log.i(TAG, "updateWidget null");
		}
		}
	}

	/**
	 * Screen on and off broadcasts reach only receivers registered in code, so registration
	 * happens here, from onCreate, and is undone in onDestroy.
	 */
	private void registerScreenReceiver() {
		screenReceiver = new ScreenReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, filter);
	}

	private void unregisterScreenReceiver() {
		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
		}
	}

	/**
	 * Polls only while the screen is on: screen on runs an update and restarts the timer, and
	 * screen off cancels the timer.
	 */
	private class ScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				Log.i(TAG, "ACTION_SCREEN_ON");
				initTimer();
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				Log.i(TAG, "ACTION_SCREEN_OFF");
				cancelTimer();
			}
		}
	}

	/**
	 * Stops and clears both cached runnables, so pickTask builds new ones next time.
	 */
	public void stopThreads() {
		Log.i(TAG, "Stop Thread");
		if (idleTask != null) {
			idleTask.stop();
			idleTask = null;
		}
		if (liveTask != null) {
			liveTask.stop();
			liveTask = null;
		}
	}

	// Implement interface UefaApiManager.OperationListener
	@Override
	public void onOperationStarted(UefaApiManager.UefaOperation op) {
		Log.i(TAG, "onOperationStarted");
	}

	/**
	 * Failures are only logged; widgets keep their last drawn state until the next update.
	 */
	@Override
	public void onFailure(UefaApiManager.UefaOperation op, Failure failure) {
		Log.i(TAG, "onFailure");

	}

	@Override
	public void onSuccess(UefaApiManager.UefaOperation op, Success success) {
		Log.i(TAG, "onSuccess");
		// Each successful operation redraws all widgets from the matches table.
		updateWidgets();
	}

	@Override
	public void onInvalidOperation(UefaApiManager.UefaOperation op) {
		Log.i(TAG, "onInvalidCommand");
	}

	@Override
	public void onSameRequestData() {
		Log.i(TAG, "onSameRequestData");
	}

	/**
	 * Started but never bound; returning null refuses binding.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "OnCreate");

		// Both static maps start empty for each new instance, and onStartCommand fills them.
		matchesByWidget = new SparseArray<UefaService.MbmRequest>();
		teamLogos = new SparseArray<UefaLiveUpdateService.WidgetLogos>();
		apiManager = new UefaApiManager(this);
		apiManager.pruneOperations();
		apiManager.registerListener();

		registerScreenReceiver();

	}

	/**
	 * The timer and runnables stop before the maps are nulled. The maps are nulled under the class
	 * lock shared with deleteMatch, collectMatchIntents and updateWidgets.
	 */
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
		cancelTimer();
		stopThreads();

		synchronized (UefaLiveUpdateService.class) {
		if (matchesByWidget != null) {
			matchesByWidget.clear();
			matchesByWidget = null;
		}

		if (teamLogos != null) {
			teamLogos.clear();
			teamLogos = null;
		}
		}
		apiManager.unregisterListener();
		unregisterScreenReceiver();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// From now on updateTeamLogos loads logos.
		started = true;

		if (intent == null) {
			// restarted by the system (START_STICKY)
			Log.i(TAG, "onStartCommand, intent is null");
			reloadWidgetMatches();
		} else if (intent.getBooleanExtra("configurationchanged", false)) {
			// reload all saved widgets, e.g. after reboot or a manual time change
			reloadWidgetMatches();
		} else {
			// a single widget's match passed in the extras
			int appWidgetId = intent.getIntExtra("appwidgetid", -1);
			String competitionId = intent.getStringExtra("competitionId");
			String matchDay = intent.getStringExtra("matchDay");
			String session = intent.getStringExtra("session");
			String matchId = intent.getStringExtra("matchId");
			String homeLogoUrl = intent.getStringExtra("homeLogoUrl");
			String awayLogoUrl = intent.getStringExtra("awayLogoUrl");

			// Match data and logo URLs are stored independently, so an intent carrying only logo
			// URLs updates just the logos.
			if (competitionId != null && matchDay != null && session != null
					&& matchId != null) {
				addMatch(appWidgetId, matchId, competitionId, matchDay, session);
			}
			if (homeLogoUrl != null && awayLogoUrl != null) {
				setTeamLogoUrls(appWidgetId, homeLogoUrl, awayLogoUrl);
			}
		}

		// get data
		initTimer();

		// After a kill, the system restarts the service and calls this again with a null intent,
		// which takes the reload branch.
		return Service.START_STICKY;
	}
}
