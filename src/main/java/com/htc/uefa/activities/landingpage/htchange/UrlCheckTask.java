/*
 * Worker-thread half of PromotionFragment's loading. It builds the promotion URL into the shared
 * static field, checks it with a HEAD request, and posts a message carrying the fragment to the
 * static handler.
 */
package com.htc.uefa.activities.landingpage.htchange;

import android.os.Message;
import android.util.Log;

	class UrlCheckTask implements Runnable {
		
		final PromotionFragment fragment;
		
		UrlCheckTask(PromotionFragment fragment){
			this.fragment = fragment;
		}

	    @Override
	    public void run()
	    {
	        int checkResult;
	        Message message = new Message();
	        message.obj = fragment;

	        // Building the URL involves geocoding and preference reads, so it is done here, off
	        // the UI thread.
	        PromotionFragment.promotionUrl = PromotionFragment.buildPromotionUrl(PromotionFragment.region);


	        Log.i(PromotionFragment.tag, "Promotion Url:" + PromotionFragment.promotionUrl);

	        if (PromotionFragment.promotionUrl != null) {
	            checkResult = fragment.checkUrlStatus(PromotionFragment.promotionUrl);
	        } else {
	            checkResult = 404;
	        }
	        // what == -1 tells the handler that the page is unreachable
	        if(checkResult == 404||checkResult==-1){
	            // Only 404 and -1 count as failures; any other code, such as 500 or 301, leaves
	            // what at 0 and lets the handler load the page.
	            message.what = -1;
	        }
	        // The message goes to the thread PromotionHandler was created on, where it can touch
	        // the fragment's views.
	        PromotionFragment.handler.sendMessage(message);
	    }
	}
