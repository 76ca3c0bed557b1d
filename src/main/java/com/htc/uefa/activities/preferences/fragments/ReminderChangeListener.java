/*
 * Updates the summary of the reminder interval or ringtone preference as the user changes it.
 */
package com.htc.uefa.activities.preferences.fragments;

import android.preference.Preference;
import android.text.TextUtils;

import com.htc.uefa.R;

class ReminderChangeListener implements Preference.OnPreferenceChangeListener {
    final NotificationSettingsFragment owner;

    ReminderChangeListener(NotificationSettingsFragment _owner) {
        owner = _owner;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        // Summaries are updated only while the fragment is attached, since getString needs its
        // resources.
        if (owner.isAdded()) {
            if (TextUtils.equals(key, owner.getString(R.string.pref_notifications_time))) {
                preference.setSummary(owner.formatInterval((String) newValue));
            } else if (TextUtils.equals(key, owner.getString(R.string.pref_notification_ringtone))) {
                owner.setRingtoneSummary(preference, (String) newValue);
            }
        }
        // Returning true for every key, the sync toggle included, lets the new value be saved.
        return true;
    }
}
