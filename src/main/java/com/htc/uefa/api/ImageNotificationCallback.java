/*
 * Carries the arguments of one notification while its image loads, then posts that notification
 * through NotificationHelper with the loaded bitmap, or with no icon if the load fails.
 */
package com.htc.uefa.api;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class ImageNotificationCallback implements ImageLoader.ImageListener {
	
	final NotificationHelper notifier;
	
	final int id;
	final PendingIntent contentIntent;
	final PendingIntent deleteIntent;
	final String contentText;
	final String bigText;
	
	ImageNotificationCallback(NotificationHelper notifier, int id, PendingIntent contentIntent,
			PendingIntent deleteIntent, String contentText, String bigText) {
		super();
		this.notifier = notifier;
		this.id = id;
		this.contentIntent = contentIntent;
		this.deleteIntent = deleteIntent;
		this.contentText = contentText;
		this.bigText = bigText;
	}
	
	private void showNotification(Bitmap icon) {
		notifier.showUefaNotification(id, contentIntent, deleteIntent, contentText, icon, bigText);
	}
	
	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean complete) {
		// A completed response without a bitmap posts nothing. An incomplete response posts at
		// once with whatever bitmap it holds. Each post also prepends the message to that id's
		// stack again.
		if (complete && response.getBitmap() == null) {
			return;
		} else {
			showNotification(response.getBitmap());
		}
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		// Passing null makes showUefaNotification fall back to the app's notification icon.
		showNotification(null);
	}
}
