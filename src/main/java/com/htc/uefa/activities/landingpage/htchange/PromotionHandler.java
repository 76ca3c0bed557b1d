/*
 * Runs UrlCheckTask's result on the handler's thread. It either loads the built promotion URL into
 * the fragment's WebView, or marks the load as failed and shows the generic error text.
 */
package com.htc.uefa.activities.landingpage.htchange;

import android.os.Handler;
import android.os.Message;

import com.htc.uefa.R;

final class PromotionHandler extends Handler {
	
	public void handleMessage(Message msg) {
		PromotionFragment fragment = (PromotionFragment) msg.obj;
		// Any what other than -1, for example 0 after a 200 or 500 response, loads the page,
		// provided a URL was built.
		if ((msg.what != -1) && PromotionFragment.promotionUrl != null) {
			fragment.webView.loadUrl(PromotionFragment.promotionUrl);
		} else {
			PromotionFragment.loadFailed = true;
			fragment.statusText.setText(R.string.generic_error);
		}
	}
}
