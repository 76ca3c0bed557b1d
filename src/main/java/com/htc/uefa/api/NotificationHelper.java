/*
 * Builds and posts the app's notifications, stacking messages per notification id so that repeated
 * posts under one id show as an inbox list instead of replacing each other. showMatchNotification
 * builds dismiss and launch broadcasts for the id. It then either loads a remote image, handing
 * the result back through ImageNotificationCallback, or posts directly with the default icon; both
 * routes end in showUefaNotification. The message stacks are static and shared across instances,
 * and only clearNotificationStack empties them. Vibration and ringtone are read from the default
 * shared preferences on every post.
 */
package com.htc.uefa.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.htc.uefa.R;
import com.htc.uefa.api.image.ImageLoader;
import com.htc.uefa.util.Logger;

import java.util.ArrayList;

public class NotificationHelper {
	private static final String TAG = NotificationHelper.class.getSimpleName();
	
	private static NotificationHelper instance = null;
	/**
	 * Alternates delay and on durations in milliseconds: start at once, then 200 on, 200 off, 200
	 * on, 500 off, 500 on.
	 */
	private static final long[] vibratePattern = { 0, 200, 200, 200, 500, 500 };
	/**
	 * Keyed by notification id; each list holds that id's messages, newest first.
	 */
	private final static SparseArray<ArrayList<String>> notificationStacks = new SparseArray<ArrayList<String>>();
	
	private Context context;
	private NotificationManager notificationManager;
	
	private NotificationHelper(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * Lazily creates one shared instance bound to the first Context passed; later calls ignore
	 * their argument.
	 */
	public static NotificationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationHelper(context);
		}
		return instance;
	}
	
	/**
	 * After removal, the next post under this id starts again as a single big-text notification.
	 */
	public static void clearNotificationStack(int id) {
		Logger.logDebug(TAG, "clearNotificationStack: " + id);
		notificationStacks.remove(id);
	}
	
	public void showUefaNotification(int id, PendingIntent intent, PendingIntent deleteIntent, String message,
			Bitmap notificationLargeIcon, String bigTextMessage) {
		Logger.logInfo(TAG, "showUefaNotification, id = " + id);
		final Notification.Builder notification = new Notification.Builder(context);
		Notification.Style style = null;
		
		ArrayList<String> notificationStack = notificationStacks.get(id);
		if (notificationStack == null) {
			notificationStack = new ArrayList<String>();
			notificationStacks.put(id, notificationStack);
		}
		// Added even when null or empty, so such a message still counts toward the stack size
		// checked below.
		notificationStack.add(0, message); // Prepend current message to stack
		
		if (!TextUtils.isEmpty(message)) {
			notification.setContentText(message);
		}
		
		if (intent != null) {
			notification.setContentIntent(intent);
		}
		
		if (deleteIntent != null) {
			notification.setDeleteIntent(deleteIntent);
		}
		
		notification.setContentTitle(context.getString(R.string.app_name)).setSmallIcon(R.drawable.ico_notification)
				.setAutoCancel(true).setLargeIcon(notificationLargeIcon == null
						? BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_notification)
						: notificationLargeIcon);
		
		// Example: a second post under id 5 gives a stack of two, so the notification becomes an
		// inbox listing both messages newest first, with content info "2". A first post uses big
		// text, preferring bigTextMessage over message.
		if (notificationStack.size() > 1) {
			// Use INBOX style for multi notifications
			style = new Notification.InboxStyle();
			for (String notificationMessage : notificationStack) {
				((Notification.InboxStyle) style).addLine(notificationMessage);
			}
			((Notification.InboxStyle) style).setSummaryText("");
			
			notification.setContentInfo("" + notificationStack.size());
		} else {
			// Use BigTextStyle if it's single notification
			String messageToUse = !TextUtils.isEmpty(bigTextMessage) ? bigTextMessage : message;
			style = new Notification.BigTextStyle();
			((Notification.BigTextStyle) style).bigText(messageToUse);
		}
		
		notification.setStyle(style);
		
		final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Vibration defaults to on and the ringtone to the system default notification sound; a
		// stored empty ringtone string leaves the notification silent.
		final boolean vibrate = defaultSharedPreferences.getBoolean(context.getString(R.string.pref_notification_vibration), true);
		final String ringtone = defaultSharedPreferences.getString(
				context.getString(R.string.pref_notification_ringtone), RingtoneManager.getDefaultUri(
						RingtoneManager.TYPE_NOTIFICATION).toString());
				
		if (vibrate) {
			notification.setVibrate(vibratePattern);
		}
		
		if (!TextUtils.isEmpty(ringtone)) {
			notification.setSound(Uri.parse(ringtone));
		}
		
		// Posting under an existing id replaces the shown notification, which is why the full
		// stack is rebuilt on every call.
		notificationManager.notify(id, notification.build());
	}
	
	public void showMatchNotification(int id, String notificationImageUrl, String message, String bigTextMessage) {
		Logger.logInfo(TAG, "showMatchNotification");
		
		final Intent deleteIntent = new Intent("com.htc.uefa.intent.action.NOTIFICATION_DISMISS").putExtra(
				"notification_id", id);
		// The id is the request code, so each notification id gets its own pair of broadcasts.
		// With flags 0, an existing matching PendingIntent is returned unchanged.
		PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(context, id, deleteIntent, 0);
		
		final Intent readIntent = new Intent("com.htc.uefa.intent.action.NOTIFICATION_LAUNCH")
				.putExtra("notification_id", id).putExtra("extra_launch_type", 0);
		PendingIntent pendingReadIntent = PendingIntent.getBroadcast(context, id, readIntent, 0);
		
		// With a URL, posting waits for the image loader to call back; without one, the
		// notification is posted immediately with the app icon.
		if (notificationImageUrl != null) {
			ImageLoader.getInstance().loadImageWithListener(notificationImageUrl,
					new ImageNotificationCallback(this, id, pendingReadIntent, pendingDeleteIntent, message,
							bigTextMessage));
		} else {
			showUefaNotification(id, pendingReadIntent, pendingDeleteIntent, message, BitmapFactory.decodeResource(
					context.getResources(), R.drawable.ico_notification), bigTextMessage);
		}
	}
	
}
