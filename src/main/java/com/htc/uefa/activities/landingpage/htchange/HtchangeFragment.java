/*
 * Tab that shows downloaded HTML content in a WebView, or else a progress text or a retry button.
 * Each onStart and each content-unpacked broadcast runs ContentStatusChecker on a new thread, and
 * its StatusUpdater result goes through updateViewState. Content and version requests start from
 * the activity's sync callbacks, and their results come back through onOperationStarted and
 * onSuccess. The page reports opened items through the "Android" JavaScript bridge, so the back
 * key can step back inside the page before it closes the activity. onViewCreated must run first,
 * because it sets the prefs, downloadManager and view fields the other methods use.
 */
package com.htc.uefa.activities.landingpage.htchange;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.htc.uefa.R;
import com.htc.uefa.activities.landingpage.LandingPageActivity;
import com.htc.uefa.api.UefaApiManager.UefaOperation;
import com.htc.uefa.api.listener.SyncListener;
import com.htc.uefa.api.service.result.Success;
import com.htc.uefa.base.BaseFragment;
import com.htc.uefa.ui.dialog.MessageDialogFragment;

@SuppressLint("SetJavaScriptEnabled")
public class HtchangeFragment extends BaseFragment implements SyncListener {

    // Number of items opened inside the web page, used to route the back key
    private volatile int historyDepth = 0;

    /**
     * These fields are package-private so that ContentStatusChecker and StatusUpdater in this
     * package can read prefs and downloadManager and drive the WebView.
     */
    WebView webView;
    SharedPreferences prefs;
    DownloadManager downloadManager;
    private Button retryButton;
    private TextView emptyText;

    /**
     * Each state shows exactly one of the WebView, the progress text and the retry button.
     */
    enum ContentState {
        CONTENT_DOWNLOADED, DOWNLOAD_IN_PROCESS, NO_CONTENT
    }

    /**
     * Both are created with the fragment, before any view exists; they only reach views when they
     * are invoked.
     */
    private View.OnClickListener retryListener = new RetryClickListener(this);

    private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);

    @Override
    public String getTitle() {
        return "landing_htchange";
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.htchange);
    }    

    /**
     * Must run on the UI thread and after onViewCreated, since every branch touches the view
     * fields.
     */
    void updateViewState(final ContentState state) {
        switch (state) {
            case CONTENT_DOWNLOADED:
                // An alpha of 1 out of 255 leaves the WebView almost fully transparent, so the
                // layout behind it shows through pages that have no background of their own.
                webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
                webView.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                break;
            case DOWNLOAD_IN_PROCESS:
                webView.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                break;
            case NO_CONTENT:
                webView.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Each call starts a fresh thread. Overlapping calls each post their own StatusUpdater, and
     * the last one to run decides the state that is shown.
     */
    final void loadContent() {
        new Thread(new ContentStatusChecker(this)).start();
    }

    @Override
    public void onOperationStarted(UefaOperation operation) {
        switch (operation) {
            case REQUEST_HTCHANGE_CONTENT:
                // Shows the progress text as soon as a content request starts, before any status
                // check reports back.
                updateViewState(ContentState.DOWNLOAD_IN_PROCESS);
                break;

            default:
                super.onOperationStarted(operation);
                break;
        }
    }

    /**
     * Page scripts call these methods off the UI thread; historyDepth is volatile so that
     * handleBackPress reads their latest count.
     */
    class HtchangeJsBridge {

        @JavascriptInterface
        public void openItem() {
            ++historyDepth;
        }

        @JavascriptInterface
        public void onBackUseraction() {
            --historyDepth;
        }
    }

    /**
     * Example: after the page has called openItem twice, historyDepth is 2, so back runs the
     * page's onBackUseraction script instead of finishing. At 0 the host activity is finished.
     */
    public void handleBackPress() {
        if (historyDepth > 0) {
            webView.loadUrl("javascript:onBackUseraction();");
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        loadContent();
        // Registered after the first check starts, so a later unpacked broadcast triggers another
        // check. It is paired with the unregister in onStop.
        getContext().registerReceiver(downloadReceiver, new IntentFilter("com.htc.uefa.ACTION_CONTENT_UNPACKED"));
    }

    @Override
    public void onStop() {
        // Must mirror the registration in onStart, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getContext().unregisterReceiver(downloadReceiver);
        super.onStop();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        webView = (WebView) rootView.findViewById(R.id.webview);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach HtchangeJsBridge as the global object Android.
        webView.addJavascriptInterface(new HtchangeJsBridge(), "Android");
        retryButton = (Button) rootView.findViewById(R.id.retry);
        retryButton.setOnClickListener(retryListener);
        emptyText = (TextView) rootView.findViewById(R.id.empty);
        ((LandingPageActivity)getActivity()).setSyncListener(this);
        // The base onViewCreated runs last, after every field here is set.
        super.onViewCreated(rootView, savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.htchange;
    }

    @Override
    public void onSyncStarted() {
        getApiManager().requestHtchangeContentVersion(getContext());
    }

    @Override
    public void onSyncFinished() {
        getApiManager().requestHtchangeContentVersionAutomatically(getContext());
    }

    /**
     * A failed sync falls back to requesting the content itself. When that request succeeds,
     * onSuccess reruns the status check.
     */
    @Override
    public void onSyncFailed() {
        getApiManager().requestHtchangeContent(getContext());
    }

    @Override
    public void onSuccess(UefaOperation operation, Success result) {
        final boolean automaticUpdate;
        // Read before the switch; it is true only while the retry button is visible, that is, in
        // the NO_CONTENT state.
        final boolean dataLoaded = retryButton.getVisibility() == View.VISIBLE;
        switch (operation) {
            case REQUEST_HTCHANGE_CONTENT:
                loadContent();
                break;

            case REQUEST_HTCHANGE_CONTENT_VERSION_AUTOMATICALLY:
            case REQUEST_HTCHANGE_CONTENT_VERSION:
                super.onSuccess(operation, result);
                automaticUpdate = operation == UefaOperation.REQUEST_HTCHANGE_CONTENT_VERSION_AUTOMATICALLY;
                // An automatic version check shows no dialog at all while the retry button is
                // visible.
                if (automaticUpdate && dataLoaded) {
                    break;
                }
                // Compares the available and installed version floats, both defaulting to 0f.
                // Example: available 2.0 against installed 1.0 shows dialog 2; equal values show
                // dialog 3, but only for a check the user started.
                if (prefs.getFloat("htchange_content_version_available", 0f) != prefs.getFloat("htchange_content_version", 0f)) {
                    MessageDialogFragment.showDialog(getFragmentManager(), 2, null);
                } else if (!automaticUpdate) {
                    MessageDialogFragment.showDialog(getFragmentManager(), 3, null);
                }
                break;
            default:
                super.onSuccess(operation, result);
                break;
        }

    }
}
