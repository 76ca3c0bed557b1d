/*
 * Each Timer tick asks for a non-forced update using whichever timer id is current at that moment.
 */
package com.htc.uefa.util;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask{
	@Override
	public void run() {
		LiveUpdateTimer.doRequestUpdate(LiveUpdateTimer.currentTimerId, false);
	}
}
