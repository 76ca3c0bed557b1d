/*
 * A task posted to the UI thread that runs a forced batch request for the timer id it captured
 * when created.
 */
package com.htc.uefa.util;

final class ForceRequestRunnable implements Runnable {
	final int timerId;
	ForceRequestRunnable(int timerId) {
		this.timerId = timerId;
	}
	@Override
	public void run() {
		LiveUpdateTimer.requestBatch(timerId, true);
	}
}
