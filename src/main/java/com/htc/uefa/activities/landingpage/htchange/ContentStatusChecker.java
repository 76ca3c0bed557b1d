/*
 * Works out, on a worker thread, which of three content states the HTChange tab is in, then passes
 * that state to the UI thread. It reads the stored DownloadManager id from the fragment's
 * preferences and queries that download's status. It then checks whether main.html exists in the
 * app's private "htchange" directory. A running or pending download takes priority over an
 * existing file. StatusUpdater then loads the page if needed and sets the views.
 */
package com.htc.uefa.activities.landingpage.htchange;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.htc.uefa.util.CursorUtils;

import java.io.File;

class ContentStatusChecker implements Runnable {
	
	final HtchangeFragment fragment;
	
	ContentStatusChecker(HtchangeFragment fragment){
		this.fragment = fragment;
	}

    public void run() {
        final long historyDownloadId = fragment.prefs.getLong("htchange_download_file_id", 0);
        // Starting at failed means that a stored id of 0 or below, a null cursor or an empty
        // result all fall through to the file check.
        int downloadStatus = DownloadManager.STATUS_FAILED;
        if (historyDownloadId > 0) {
            final DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(historyDownloadId);
            final Cursor cursor = fragment.downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                downloadStatus = CursorUtils.getIntValue(cursor, DownloadManager.COLUMN_STATUS);
            }
            // The cursor is closed whether or not a row was read.
            CursorUtils.closeQuietly(cursor);
        }
        // The fragment may be detached by the time this worker thread gets here, so a missing
        // context or activity ends the check without any view update.
        final Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        final File contentFile = new File(context.getDir("htchange", 0), "main.html");
        final HtchangeFragment.ContentState state;
        // Example: a RUNNING status with an older main.html still on disk yields
        // DOWNLOAD_IN_PROCESS, so the old page is hidden while the new download runs.
        if (DownloadManager.STATUS_RUNNING == downloadStatus || DownloadManager.STATUS_PENDING == downloadStatus) {
            state = HtchangeFragment.ContentState.DOWNLOAD_IN_PROCESS;
        } else if (contentFile.exists()) {
            state = HtchangeFragment.ContentState.CONTENT_DOWNLOADED;
        } else {
            state = HtchangeFragment.ContentState.NO_CONTENT;
        }
        final Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        // Views may only be touched on the UI thread, so the result is posted there instead of
        // applied here.
        activity.runOnUiThread(new StatusUpdater(this, state, contentFile));
    }
}
