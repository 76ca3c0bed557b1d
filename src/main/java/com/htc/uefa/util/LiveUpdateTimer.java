/*
 * Runs a single process-wide refresh loop that, while a visible fragment holds an open cursor of
 * matches, builds service intents for matches that are live or about to start and hands them to
 * that fragment. attachTimer stores weak references to the page, cursor and callback, advances
 * currentTimerId, fires one forced request, and schedules RefreshTimerTask every 60 s. Each tick
 * posts a runnable to the UI thread, and that runnable calls requestBatch. Callers must pass the
 * id returned by attachTimer to enableTimer, refreshNow and detachTimer; calls carrying any other
 * id are ignored. All state is static, so a new attach replaces the previous page.
 */
package com.htc.uefa.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.google.common.collect.Lists;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

public class LiveUpdateTimer {
	private final static String TAG = LiveUpdateTimer.class.getSimpleName();
	/**
	 * Weak references let the fragment, cursor and callback be collected; every read checks the
	 * result for null and, through isCursorActive, for visibility and closure.
	 */
	private static WeakReference<BaseFragment> pageRef;
	private static WeakReference<Cursor> cursorRef;
	private static WeakReference<UpdateCallback> callbackRef;
	
	/**
	 * Zero means no timer. Each fresh attach increments it, so ids handed out earlier stop
	 * matching isCurrentTimer.
	 */
	static int currentTimerId = 0;
	
	private static long lastRequestTime;
	/**
	 * Number of intents in the last sent batch, which scales the wait in shouldSkipRequest.
	 */
	private static long lastRequestCount;
	private static Timer timer;
	/**
	 * Created lazily, one per kind, and reused with the timer id they were built with until
	 * detachTimer sets them back to null.
	 */
	private static Runnable regularRunnable = null;
	private static Runnable forceRunnable = null;
	/**
	 * When false, requestBatch returns early while the Timer keeps ticking, so scheduling resumes
	 * as soon as this is set back to true.
	 */
	private static boolean enabled = true;
	
	/**
	 * Ids from the most recently attached cursor, compared on each attach to decide whether a
	 * running timer can be kept.
	 */
	private static Set<String> matchIds = new HashSet<>();
	
	public interface UpdateCallback {
		public abstract void onRequestFinished(boolean liveDetected);
	}
	
	public static int attachTimer(WeakReference<BaseFragment> pageRef, WeakReference<Cursor> cursorRef, WeakReference<UpdateCallback> callbackRef) {
		Log.i(TAG, "attechTimer");
		Cursor c = cursorRef.get();
		BaseFragment page = pageRef.get();
		// An inactive page or cursor also detaches the current timer inside isCursorActive, and
		// then 0 is returned.
		if (!isCursorActive(page, c)) {
			return 0;
		}

		BaseFragment previousPage = LiveUpdateTimer.pageRef != null ? LiveUpdateTimer.pageRef.get() : null;
		LiveUpdateTimer.pageRef = pageRef;
		LiveUpdateTimer.cursorRef = cursorRef;
		LiveUpdateTimer.callbackRef = callbackRef;

		// Called first on purpose, because it replaces matchIds whenever they differ. If the page
		// and the ids are unchanged, the references are swapped but the running timer and its id
		// are kept.
		if (checkMatchIdDataEqual(c)
				&& previousPage != null
				&& page == previousPage) {
			return currentTimerId;
		}
		
		currentTimerId++;
		Log.i(TAG, "attechTimer:" + currentTimerId);
		// cancelTimer also zeroes the throttle, so the forced request below is never skipped. A
		// cancelled Timer cannot be reused, which is why a new one is created.
		cancelTimer();
		timer = new Timer();
		final int timerId = currentTimerId;
		enabled = true;
		doRequestUpdate(timerId, true);
		// First periodic tick fires after 60 s and then every 60 s.
		timer.schedule(new RefreshTimerTask(), 60000, 60000);
		return timerId;
	}
	
	public static void detachTimer(int timerId) {
		Log.i(TAG, "detachTimer" + timerId);
		if (isCurrentTimer(timerId)) {
			
			Log.i(TAG, "timer cancel:" + timerId);
			
			cancelTimer();
			
			// The callback is told one last time that nothing is live before the references are
			// dropped.
			if (callbackRef != null && callbackRef.get() != null) {
				callbackRef.get().onRequestFinished(false);
				callbackRef = null;
			}
			
			pageRef = null;
			cursorRef = null;
			
			timer = null;
			// Clearing the cached runnables makes the next attach build new ones that carry its
			// new id.
			regularRunnable = null;
			forceRunnable = null;
			
			if (matchIds != null) {
				matchIds.clear();
			}
		}
	}
	
	public static void enableTimer(int timerId, boolean enable) {
		if (isCurrentTimer(timerId)) {
			Log.i(TAG, "enableTimer:" + timerId + " to " + enable);
			enabled = enable;
		}
	}
	
	/**
	 * Walks every cursor row and keeps only rows with competition, matchday, session, id and
	 * utc_time all present. Before kickoff it reads "status"; from kickoff on it prefers
	 * "mbm_match_status" and falls back to "status" when that is -1. Each qualifying row adds a
	 * people intent and an events intent. For example, with kickoff at 20:00, a time of 19:55 and
	 * status 1, the check 19:55 > 19:50 holds, so the row counts as live. Returns whether any row
	 * was live.
	 */
	private static boolean collectMatchIntents(Activity activity, Cursor c, List<Intent> mbmIntents, boolean enforce) {
		String competitionId;
		String matchDay;
		String session;
		String matchId;
		boolean shouldUpdate = false;
		long startTime;
		long currentTime;
		
		// moveToFirst and moveToNext move the position of the shared cursor, so afterwards it is
		// left past its last row.
		if (c != null && c.moveToFirst() && mbmIntents != null) {
			do {
				competitionId = CursorUtils.getStringOrDefault(c, "competition_id", "MBM_INVAILD_CURSOR");
				matchDay = CursorUtils.getStringOrDefault(c, "matchday", "MBM_INVAILD_CURSOR");
				session = CursorUtils.getStringOrDefault(c, "session", "MBM_INVAILD_CURSOR");
				matchId = CursorUtils.getStringOrDefault(c, "_id", "MBM_INVAILD_CURSOR");
				startTime = CursorUtils.getLongOrDefault(c, "utc_time", -1L);
				currentTime = System.currentTimeMillis();
				
				if (!competitionId.equals("MBM_INVAILD_CURSOR") && !matchDay.equals("MBM_INVAILD_CURSOR")
						&& !session.equals("MBM_INVAILD_CURSOR") && !matchId.equals("MBM_INVAILD_CURSOR") && (startTime != -1)) {
					
					boolean needRequest = false;
					int status;
					
					Log.i(TAG, "Match Id = " + matchId);
					Log.i(TAG, "Match Status = " + CursorUtils.getIntOrDefault(c, "status", -1));
					Log.i(TAG, "MatchInfo Status = " + CursorUtils.getIntOrDefault(c, "mbm_match_status", -1));
					
					if (currentTime < startTime) {
						status = CursorUtils.getIntOrDefault(c, "status", -1);
					} else {
						status = CursorUtils.getIntOrDefault(c, "mbm_match_status", -1);
						if (status == -1) {
							status = CursorUtils.getIntOrDefault(c, "status", -1);
						}
					}
					
					// status 3 counts as live; status 1 counts from 10 minutes before the start time
					if (status == 3 || (status == 1 && currentTime > startTime - 600000)) {
						needRequest = true;
						shouldUpdate = true;
					}
					Log.i(TAG, "insert mbmIntent status:" + status + ",force update:" + enforce + ", isLive:" + needRequest);
					Log.i(TAG, "insert mbmIntent current time:" + currentTime + ", start time:" + startTime);
					
					// A forced pass adds intents for every valid row, live or not.
					if (enforce || needRequest) {
						UefaService.MbmRequest para = new UefaService.MbmRequest(competitionId, matchDay, session, matchId);
						mbmIntents.add(UefaService.createMbmPeopleIntentFromParams(activity, para));
						mbmIntents.add(UefaService.createMbmEventsIntentFromParams(activity, para));
					}
				} else {
					Log.w(TAG, "Invaild cursor data(" + competitionId + "/" + matchDay
							+ "/" + session + "/" + matchId + "/" + startTime + ")");
				}
			} while(c.moveToNext());
		} else {
			Log.w(TAG, "Invaild cursor");
		}
		
		return shouldUpdate;
	}
	
	/**
	 * Returns true only when the set and the cursor have the same count and every cursor id is
	 * already in the set; otherwise it replaces the set with the cursor's ids. For an empty cursor
	 * it returns false and leaves the set unchanged.
	 */
	private static boolean checkMatchIdDataEqual(Cursor c) {
		boolean isEqual = false;
		if (c != null && c.moveToFirst()) {
			boolean isCountEqual = matchIds.size() == c.getCount();
			Log.d(TAG, "checkMatchIdDataEqual isCountEqual:" + isCountEqual + ", "  + matchIds.size() + "/" + c.getCount());
			String matchId;
			isEqual = isCountEqual;
			Set<String> newMatchIds = new HashSet<String>();
			do {
				matchId = CursorUtils.getStringValue(c, "_id");
				newMatchIds.add(matchId);
				if (isCountEqual && isEqual) {
					isEqual = matchIds.contains(matchId);
					Log.d(TAG, "checkMatchIdDataEqual contains:" + matchId + " isEqual:" + isEqual);
				}
			} while (c.moveToNext());
			if (!isEqual) {
				matchIds.clear();
				matchIds.addAll(newMatchIds);
			}
		}
		
		return isEqual;
	}
	
	private static boolean isCursorActive(BaseFragment page, Cursor c) {
		if (page == null || !page.isVisible() || c == null || c.isClosed()) {
			// Side effect: an inactive page or cursor stops the current timer.
			detachTimer(currentTimerId);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Zeroing lastRequestTime and lastRequestCount gives a zero threshold, so the next request is
	 * not throttled.
	 */
	private static void cancelTimer() {
		// cancel stops any further ticks, and purge removes the cancelled task from the timer's
		// queue.
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		
		lastRequestTime = 0;
		lastRequestCount = 0;
	}
	
	public static void refreshNow(int timerId) {
		if (isCurrentTimer(timerId)) {
			doRequestUpdate(timerId, true);
		}
	}
	
	private static boolean shouldSkipRequest() {
		// For example, after 4 intents the wait is 10 s, and from 12 intents on it is capped at 30
		// s. With both fields zeroed after cancelTimer, the threshold is 0 and no request is
		// skipped.
		final long timeThreshold = Math.min(2500 * lastRequestCount, 30 * 1000);  //wait 2500ms * request numbers, max to 30 seconds
		boolean isSkipRequest = System.currentTimeMillis() - lastRequestTime < timeThreshold;
		
		if (isSkipRequest) {
			Log.i(TAG, "isSkipRequest:" + isSkipRequest + ", last:" + lastRequestTime + ",current:" + System.currentTimeMillis() + ",interval:" + timeThreshold);
		}
		
		return isSkipRequest;
	}
	
	private static boolean isCurrentTimer(int timerId) {
		// Zero is excluded because attachTimer returns 0 when it fails.
		return timer != null && timerId == currentTimerId && timerId != 0;
	}
	
	/**
	 * Reached from the Timer thread through RefreshTimerTask and from the caller's thread through
	 * attach and refresh; runOnUiThread moves the actual request onto the main thread.
	 */
	static void doRequestUpdate(int timerId, boolean force) {
		Log.i(TAG, "++doRequestUpdate, first:" + force);
		if (pageRef != null && cursorRef != null) {
			BaseFragment page = pageRef.get();
			Cursor c = cursorRef.get();
			
			if (!isCursorActive(page, c)) {
				Log.i(TAG, "sMbmTimer cursor close cancel timer (" + timerId + ")");
			} else {
				Runnable run = getUpdateRunnable(timerId, force);
				if (run != null) {
					// page is known to be non-null here because isCursorActive just checked it.
					page.getActivity().runOnUiThread(run);
				}
				Log.i(TAG, "--doRequestUpdate, first:" + force);
			}
		}
	}
	
	private static Runnable getUpdateRunnable(int timerId, boolean forceUpdate) {
		if (forceUpdate) {
			if (forceRunnable == null) {
				forceRunnable = new ForceRequestRunnable(timerId);
			}
			return forceRunnable;
		} else {
			if (regularRunnable == null) {
				regularRunnable = new RegularRequestRunnable(timerId);
			}
			return regularRunnable;
		}
	}

	static void requestBatch(int timerId, boolean forceUpdate) {
		// Forced requests are throttled as well, so a refreshNow shortly after a large batch can
		// be skipped.
		if (!enabled || pageRef == null || cursorRef == null || shouldSkipRequest()) {
			Log.i(TAG, "requestBatch pause(" + timerId + ")");
			return;
		}
		
		BaseFragment page = pageRef.get();
		Cursor c = cursorRef.get();
		if (!isCursorActive(page, c)) {
			Log.i(TAG, "sMbmTimer cursor close cancel timer (" + timerId + ")");
		} else {
			List<Intent> mbmIntents = Lists.newArrayList();
			
			// The callback below receives liveDetected even when no intents were built.
			boolean liveDetected = collectMatchIntents(page.getActivity(), c, mbmIntents, forceUpdate);
			// The list is never null here, so this reduces to checking that at least one intent
			// was collected.
			boolean requested = mbmIntents != null && (mbmIntents.size() != 0);
			
			if (requested) {
				lastRequestTime = System.currentTimeMillis();
				// shouldSkipRequest scales its wait by the intent count.
				lastRequestCount = mbmIntents.size();
				
				Log.i(TAG, "requestBatch(" + timerId + "), size=" + lastRequestCount);
				// A forced update is not dropped while the page's own request is still running.
				if (forceUpdate) {
					page.forceRequestData(mbmIntents);
				} else {
					page.requestData(mbmIntents);
				}
			} else {
				Log.i(TAG, "skip requestBatch(" + timerId + ") for no live match");
			}
			
			if (callbackRef != null && callbackRef.get() != null) {
				callbackRef.get().onRequestFinished(liveDetected);
			}
		}
	}
}
