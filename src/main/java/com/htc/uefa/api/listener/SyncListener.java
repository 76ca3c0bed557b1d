/*
 * Notified when a sync starts, finishes or fails.
 */
package com.htc.uefa.api.listener;

public interface SyncListener {
    public void onSyncStarted();
    public void onSyncFinished();
    public void onSyncFailed();
}
