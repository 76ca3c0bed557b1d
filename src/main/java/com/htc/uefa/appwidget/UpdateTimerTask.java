/*
 * Timer task that asks the service for a non-forced widget update on each tick.
 */
package com.htc.uefa.appwidget;

import java.util.TimerTask;

class UpdateTimerTask extends TimerTask {
	final UefaLiveUpdateService service;

	UpdateTimerTask(UefaLiveUpdateService service) {
		this.service  = service;
	}

	@Override
	public void run() {
		service.updateWidget(false);
	}
}
