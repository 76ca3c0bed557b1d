/*
 * Runs the service's forced update, runUpdate(true), each time StoppableRunnable.run lets execute
 * through, then logs the current time to the second.
 */
package com.htc.uefa.appwidget;

import android.util.Log;

import java.text.SimpleDateFormat;

class ForceRequestRunnable extends StoppableRunnable {
	final UefaLiveUpdateService service;

	ForceRequestRunnable(UefaLiveUpdateService service) {
		this.service = service;
	}

	@Override
	public void execute() {
		service.runUpdate(true);
		Log.i(TAG,"start time sRequestRunnableForce:"
				+ new SimpleDateFormat("yyyy:MM:dd HH:mm:ss")
				.format(Long.valueOf(System.currentTimeMillis())));
	}
}
