package com.htc.uefa.activities.landingpage.htchange;

import android.os.Handler;
import android.os.Message;

import com.htc.uefa.R;

final class PromotionHandler extends Handler {
	
	public void handleMessage(Message msg) {
		if ((msg.what != -1) && PromotionFragment.promotionUrl != null) {
			PromotionFragment.webView.loadUrl(PromotionFragment.promotionUrl);
		} else {
			PromotionFragment.loadFailed = true;
			PromotionFragment.statusText.setText(R.string.generic_error);
		}
	}
}
