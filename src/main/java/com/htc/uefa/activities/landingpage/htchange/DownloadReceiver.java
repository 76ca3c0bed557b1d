/*
 * Broadcast receiver that HtchangeFragment registers between onStart and onStop. Every broadcast
 * it receives re-runs the fragment's content status check.
 */
package com.htc.uefa.activities.landingpage.htchange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadReceiver extends BroadcastReceiver {
	
	final HtchangeFragment fragment;
	
	DownloadReceiver(HtchangeFragment fragment){
		this.fragment = fragment;
	}

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.loadContent();
    }
}
