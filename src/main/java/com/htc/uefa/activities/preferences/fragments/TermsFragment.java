/*
 * Shows the terms of use and privacy policy by loading an HTML file bundled with the app into a
 * WebView with zoom controls turned off.
 */
package com.htc.uefa.activities.preferences.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.htc.uefa.R;
import com.htc.uefa.base.BaseFragment;

public class TermsFragment extends BaseFragment {

  @Override
  public String getTitle(Context context) {
    return context.getString(R.string.term_of_use_and_privacy_policy);
  }

  @Override protected int getLayoutResId() {
    return R.layout.fragment_terms;
  }

  @Override public String getTitle() {
    return TermsFragment.class.getSimpleName();
  }


  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    WebView webView = (WebView) view.findViewById(R.id.webview);
    webView.getSettings().setBuiltInZoomControls(false);
    webView.loadUrl("file:///android_res/raw/uefa_terms_and_conditions.html");
  }
}
