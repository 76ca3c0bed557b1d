/*
 * Counts how many seconds the app spends in the foreground and, once the total reaches 300
 * seconds, posts a notification that opens the club selection settings, but only while the
 * favorite page has not been recorded as seen. Nearly all state is static, so every instance, the
 * handler and the static calls share one counter, one tracking flag and one context; each instance
 * keeps only its own resume timestamp. onActivityResumed schedules a delayed message for the time
 * still missing, onActivityPaused adds the elapsed time and cancels that message, and onAppCreate
 * resets the counter.
 */
package com.htc.uefa;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.htc.uefa.activities.preferences.SettingsActivity;
import com.htc.uefa.util.AppPreferences;

/**
 * Posts a notification that opens the club selection settings once the app has
 * been in use for a set time, as long as the favorite page has not been seen.
 */
public class FavoriteNotifier {
    private static final String TAG = FavoriteNotifier.class.getSimpleName();

    private static final int WHAT_TRIGGER_FAVORITE_NOTIFICATION = 100011;
    /**
     * Seconds, not milliseconds: 5 * 60 = 300, compared against tracedTime, which is also kept in
     * seconds.
     */
    private static final long TIME_TRIGGER_FAVORITE_NOTIFICATION = (5 * 60);

    /**
     * Only ever changes from true to false; once false, isTracking no longer reads the preference.
     */
    private static boolean tracking = true;
    private static boolean notificationsEnabled = true;

    /**
     * Whole seconds added by addTracingTime; each session is truncated, so a 2999 ms session adds
     * 2 seconds.
     */
    private static long tracedTime = 0;
    private static long unusedTime = 0;
    private static int unusedCount = 0;
    /**
     * Built when the class is initialised, so it uses the looper of the thread that first loads
     * this class.
     */
    private static NotificationHandler handler = new NotificationHandler();
    private static long unusedTotal = 0;
    private static Context appContext;

    private long resumedAt = 0;

    /**
     * Keeps only the first context it is given; onAppCreate overwrites the shared context on every
     * call.
     */
    public FavoriteNotifier(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Cancels any pending trigger and persists the seen flag, so isTracking returns false from
     * then on, in later launches as well.
     */
    public static void stopTracking() {
        if (tracking) {
            tracking = false;
            handler.removeMessages(WHAT_TRIGGER_FAVORITE_NOTIFICATION);
            AppPreferences.setBeenFavoritePage(appContext);
        }
    }

    private static synchronized void addTracingTime(long time) {
        Log.i(TAG, "tracingTime " + time);
        if (isTracking()) {
            // Integer division turns the milliseconds from onActivityPaused into whole seconds.
            tracedTime += time / 1000;
        }
    }

    public static void onAppCreate(Context context) {
        Log.i(TAG, "onAppCreate");
        appContext = context.getApplicationContext();
        if (isTracking()) {
            // Restarts the count on each launch, so the 300 seconds must build up within one run.
            tracedTime = 0;
        }
    }

    private static boolean isTracking() {
        if (tracking) {
            // Re-reads the stored flag on every check while still tracking, so a flag set
            // elsewhere stops tracking at the next check.
            tracking = !AppPreferences.isBeenFavoritePage(appContext);
        }
        return tracking;
    }

    public void onActivityResumed() {
        Log.i(TAG, "onActivityResumed");
        resumedAt = System.currentTimeMillis();
        if (isTracking()) {
            // Time still missing: with tracedTime 120 the delay is 180 s, sent as 180000 ms; at
            // 300 or more the delay is 0 and the message fires at once.
            long delay = TIME_TRIGGER_FAVORITE_NOTIFICATION > tracedTime ? TIME_TRIGGER_FAVORITE_NOTIFICATION - tracedTime : 0;
            Log.i(TAG, "sendEmptyMessageDelayed " + "WHAT_TRIGGER_FAVORITE_NOTIFICATION" + " after " + delay + "sec");

            // Removing first leaves at most one pending trigger when several activities resume one
            // after another.
            handler.removeMessages(WHAT_TRIGGER_FAVORITE_NOTIFICATION);
            handler.sendEmptyMessageDelayed(WHAT_TRIGGER_FAVORITE_NOTIFICATION, delay * 1000);
        }
    }

    public void onActivityPaused() {
        Log.i(TAG, "onActivityPaused");
        long now = System.currentTimeMillis();
        // Time is added before the message is cancelled, so the next resume schedules a shorter
        // delay.
        addTracingTime(now - resumedAt);
        if (isTracking()) {
            Log.i(TAG, "removeMessages " + "WHAT_TRIGGER_FAVORITE_NOTIFICATION");
            handler.removeMessages(WHAT_TRIGGER_FAVORITE_NOTIFICATION);
        }
    }

    private static class NotificationHandler extends Handler {

        private Intent createSettingsIntent() {
            Intent intent = new Intent(appContext, SettingsActivity.class);
            intent.putExtra("setting_item", "select_clubs");
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        private void showNotification(String msg, int id, Intent intent) {
            PendingIntent contentIntent = PendingIntent.getActivity(appContext,
                    0, intent, PendingIntent.FLAG_ONE_SHOT);

            Notification.BigTextStyle notiStyle = new Notification.BigTextStyle();
            notiStyle.bigText(msg);

            Notification notification = new Notification.Builder(appContext)
                    .setContentTitle(appContext.getString(R.string.notification_title))
                    .setSmallIcon(R.drawable.notification_icon)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.notification_icon))
                    .setContentText(msg)
                    .setContentIntent(contentIntent)
                    .setStyle(notiStyle).build();

            NotificationManager notificationManager = (NotificationManager) appContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification id equals the message code, so posting again replaces the earlier
            // notification.
            notificationManager.notify(id, notification);
        }

        @Override
        public void handleMessage(Message msg) {
            if (appContext == null) {
                return;
            }
            switch (msg.what) {
            case WHAT_TRIGGER_FAVORITE_NOTIFICATION:
                Log.i(TAG, "TRIGGER_FAVORITE_NOTIFICATION");
                // Checked again when the message fires, so nothing is shown if the favorite page
                // was seen during the delay.
                if (isTracking()) {
                    String content = appContext.getString(R.string.notification_message);
                    showNotification(content, WHAT_TRIGGER_FAVORITE_NOTIFICATION, createSettingsIntent());
                }
                break;
            }
        }
    }

}
