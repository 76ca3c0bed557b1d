/*
 * Forwards each DownloadManager broadcast it receives to UefaService.requestUnpackHtchange, along
 * with the id of the download that triggered it.
 */
package com.htc.uefa.api.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.htc.uefa.api.service.UefaService;

public class DownloadsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields 0, which is passed on unchanged to requestUnpackHtchange.
        final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0l);
        UefaService.requestUnpackHtchange(context, downloadId);
    }
}
