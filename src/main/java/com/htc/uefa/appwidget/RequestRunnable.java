/*
 * Runs the service's regular, non-forced update, runUpdate(false), each time StoppableRunnable.run
 * lets execute through, then logs the current time.
 */
package com.htc.uefa.appwidget;

import android.util.Log;

import java.text.SimpleDateFormat;

class RequestRunnable extends StoppableRunnable {

	final UefaLiveUpdateService service;

	RequestRunnable(UefaLiveUpdateService service) {
		this.service = service;
	}

	@Override
	public void execute() {
		service.runUpdate(false);
		Log.i(TAG,"start time sRequestRunnable:"
				+ new SimpleDateFormat("yyyy:MM:dd HH:mm:ss")
				.format(Long.valueOf(System.currentTimeMillis())));
	}
}
