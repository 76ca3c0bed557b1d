/*
 * Enables the sync preference only while GcmManager reports IDLE, and disables it in any other
 * state.
 */
package com.htc.uefa.activities.preferences.fragments;

import com.htc.uefa.gcm.GcmManager;

class NotificationSyncListener implements GcmManager.Listener {
    final NotificationSettingsFragment owner;

    NotificationSyncListener(NotificationSettingsFragment _owner) {
        owner = _owner;
    }

    @Override
    public void onNetworkUnavailable() {

    }

    @Override
    public void onStateChanged(int state) {
        // The preference may still be null if state arrives before onStart has looked it up.
        if (owner.syncPreference != null) {
            owner.syncPreference.setEnabled(state == GcmManager.IDLE);
        }
    }

    @Override
    public void onError(String message) {

    }
}
