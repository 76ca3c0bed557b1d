package com.htc.uefa.ui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the packaged end-of-life page in the dialog and opens the links it holds in the browser.
 */
class EolWebViewClient extends WebViewClient {
    final EolDialogFragment fragment;

    EolWebViewClient(EolDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("file:")) {
            return false;
        }
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }
}
