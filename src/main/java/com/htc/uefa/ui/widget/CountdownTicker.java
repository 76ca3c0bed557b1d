/*
 * Runnable that rewrites a CountdownTimer's text with the time left until its stored target, then
 * reposts itself every minute.
 */
package com.htc.uefa.ui.widget;

import com.htc.uefa.util.DateUtils;

class CountdownTicker implements Runnable {
	final CountdownTimer timer;

	CountdownTicker(CountdownTimer timer) {
		this.timer = timer;
	}
	
	@Override
	public void run() {
		long now = System.currentTimeMillis();
		// remainingMillis is used as an absolute epoch time, so the difference is the time still
		// left. It becomes negative once that time has passed.
		long ms = -now + timer.remainingMillis;
		timer.setText(DateUtils.formatTimeLeft(timer.getContext(), ms));
		// Repeat in one minute
		timer.postDelayed(timer.ticker, 1000 * 60);
	}
}
