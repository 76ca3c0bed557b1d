/*
 * Base for runnables that can be cancelled. run logs the flag and calls execute only until stop
 * has been called; after that, every later run returns at once.
 */
package com.htc.uefa.appwidget;

import android.util.Log;

import java.text.SimpleDateFormat;

public abstract class StoppableRunnable implements Runnable {
	/**
	 * volatile so that a stop on one thread is seen by run on another.
	 */
	private volatile boolean stopped = false;
	public  static final String TAG = StoppableRunnable.class.getSimpleName();
	@Override
	public void run() {
		Log.i(TAG,"mIsStopped:"+stopped);
        if (stopped) {
            return;
        }
        execute();
    }
    public void stop() {
        setStopped(true);
		Log.i(UefaLiveUpdateService.class.getSimpleName(),"end time :"
				+ new SimpleDateFormat("yyyy:MM:dd HH:mm:ss")
						.format(Long.valueOf(System.currentTimeMillis())));
    }
    private void setStopped(boolean stoppedParam) {
        if (stopped != stoppedParam) {
        	stopped = stoppedParam;
        }
    }
    public abstract void execute();
}
