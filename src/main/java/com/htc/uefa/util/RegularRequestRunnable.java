/*
 * A task posted to the UI thread that runs a non-forced batch request, sending only live matches,
 * for the timer id it captured.
 */
package com.htc.uefa.util;

final class RegularRequestRunnable implements Runnable {
	final int timerId;
	RegularRequestRunnable(int timerId) {
		this.timerId = timerId;
	}
	@Override
	public void run() {
		LiveUpdateTimer.requestBatch(timerId, false);
	}
}
