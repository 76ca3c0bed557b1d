/*
 * WebView callbacks for PromotionFragment. They show the WebView once a page finishes cleanly,
 * hand PDF links to an external app, and record load errors in the shared failure flag.
 */
package com.htc.uefa.activities.landingpage.htchange;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.htc.uefa.R;

class PromotionWebViewClient extends WebViewClient {
	
	final PromotionFragment fragment;
	
	PromotionWebViewClient(PromotionFragment fragment){
		this.fragment = fragment;
	}

    @Override
    public void onPageFinished(WebView view, String url) {
        // Pages whose URL contains l.php stay hidden, and so does every page once a failure has
        // been recorded.
        if (PromotionFragment.loadFailed == false && !url.contains("l.php")) {
            view.setBackgroundColor(Color.argb(1, 0, 0, 0));
            view.setVisibility(View.VISIBLE);
            fragment.statusText.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // PDF links go to an external viewer through ACTION_VIEW. Returning true stops the WebView
        // from loading them; false lets it load all other links itself.
        if (url.endsWith(".pdf")) {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Setting the shared flag makes the onPageFinished that follows keep the WebView hidden
        // behind the error text.
        PromotionFragment.loadFailed = true;
        fragment.statusText.setText(R.string.generic_error);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
