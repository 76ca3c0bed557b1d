/*
 * TextView that shows a countdown by posting a CountdownTicker to its own message queue. setTime
 * restarts the ticker and onDetachedFromWindow stops it.
 */
package com.htc.uefa.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CountdownTimer extends TextView { 
    long remainingMillis;
    
    Runnable ticker = new CountdownTicker(this);

	public CountdownTimer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }

	public void setTime(long time) {
		remainingMillis = time;
		// Any pending tick is removed before posting, so only one chain of ticks runs. A value of
		// zero or less clears the text instead.
		removeCallbacks(ticker);
		if ( remainingMillis > 0)
			post(ticker);
		else
			setText("");
	}
}
