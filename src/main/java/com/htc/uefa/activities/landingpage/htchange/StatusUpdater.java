/*
 * UI-thread half of ContentStatusChecker. For CONTENT_DOWNLOADED it reloads the local main.html
 * through a file URL; in every state it then applies the matching view visibility.
 */
package com.htc.uefa.activities.landingpage.htchange;

import java.io.File;

class StatusUpdater implements Runnable {

	final ContentStatusChecker checker;
    final HtchangeFragment.ContentState state;
    final File file;

    StatusUpdater(ContentStatusChecker checker, HtchangeFragment.ContentState state, File file) {
    	this.checker = checker;
        this.state = state;
        this.file = file;
    }

    public void run() {
        if (HtchangeFragment.ContentState.CONTENT_DOWNLOADED.equals(state)) {
            // Passing false clears only the in-memory cache, so a replaced main.html is not served
            // from memory.
            checker.fragment.webView.clearCache(false);
            checker.fragment.webView.loadUrl("file:///" + file.getAbsolutePath());
        }
        // Runs for every state, including after the load call, so the views always match the state
        // that was checked.
        checker.fragment.updateViewState(state);
    }
}
