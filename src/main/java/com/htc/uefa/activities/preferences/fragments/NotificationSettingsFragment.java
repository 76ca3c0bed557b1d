/*
 * Notification preference screen covering reminder interval, ringtone and a GCM sync toggle.
 * onStart formats interval labels and summaries and attaches one shared change listener to the
 * three preferences. The GCM listener is added in onResume and removed in onPause, so the sync
 * toggle only reacts while the screen is in front. onStop renews or drops the GCM registration
 * depending on the stored toggle.
 */
package com.htc.uefa.activities.preferences.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.htc.uefa.R;
import com.htc.uefa.gcm.GcmManager;

public class NotificationSettingsFragment extends PreferenceFragment {

    /**
     * The application context is kept, so it can still be used in onStop.
     */
    private Context context;

    private SharedPreferences preferences;
    private GcmManager gcmManager;
    /**
     * Package-private so NotificationSyncListener can enable or disable it. It stays null until
     * onStart finds it.
     */
    Preference syncPreference;

    private GcmManager.Listener syncListener = new NotificationSyncListener(this);

    private Preference.OnPreferenceChangeListener changeListener = new ReminderChangeListener(this);

    /**
     * Values are minutes. Below 1440 they show as minutes, so "90" becomes 90 minutes. From 1440
     * up they show as whole days by integer division, so "2880" becomes 2 days and "2000" becomes
     * 1. A non-numeric value throws NumberFormatException.
     */
    String formatInterval(String valueStr){
        int minutes = Integer.parseInt(valueStr);
        return (minutes < 24 * 60L) ?
                getString(R.string.notifications_remind_before_interval_minutes, minutes) :
                getString(R.string.notifications_remind_before_interval_days, minutes / (24 * 60L));
    }

    final void setRingtoneSummary(Preference preference, String value) {
        // An empty or null value shows the silent label. Otherwise the ringtone's title is used,
        // or a null summary when no ringtone is found for the URI.
        if (TextUtils.isEmpty(value)) {
            preference.setSummary(R.string.notifications_ringtone_silent);
        } else {
            Uri ringtoneUri = Uri.parse(value);
            Ringtone r = RingtoneManager.getRingtone(getActivity(), ringtoneUri);
            preference.setSummary(r != null ? r.getTitle(getActivity()) : null);
        }
    }

    /**
     * The labels keep the order of the values, so each entry lines up with its stored value.
     */
    private CharSequence[] formatIntervals(CharSequence[] values){
        int len = values.length;
        CharSequence[] result = new CharSequence[len];

        for (int i = 0; i < len; i++){
            result[i] = formatInterval(values[i].toString());
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        addPreferencesFromResource(R.xml.settings_notifications);
        gcmManager = GcmManager.getInstance(context);
    }

    @Override
    public void onPause(){
        super.onPause();
        gcmManager.removeListener(syncListener);
    }

    @Override
    public void onResume(){
        super.onResume();
        gcmManager.addListener(syncListener);
    }

    @Override
    public void onStart(){
        super.onStart();

        ListPreference reminderInterval = (ListPreference)findPreference(getString(R.string.pref_notifications_time));
        reminderInterval.setEntries(formatIntervals(reminderInterval.getEntryValues()));
        // With nothing stored, the summary is formatted from "15" minutes.
        reminderInterval.setSummary(formatInterval(preferences.getString(getString(R.string.pref_notifications_time), "15")));
        reminderInterval.setOnPreferenceChangeListener(changeListener);

        Preference ringtonePreference = findPreference(getString(R.string.pref_notification_ringtone));
        ringtonePreference.setOnPreferenceChangeListener(changeListener);
        // With nothing stored, the summary uses the system's default notification ringtone URI.
        setRingtoneSummary(ringtonePreference, preferences.getString(getString(R.string.pref_notification_ringtone), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString()));

        syncPreference = findPreference(getString(R.string.key_p_notification_settings));
        // This preference may be absent from the XML, so it is null-checked. The listener also
        // checks before using it.
        if (syncPreference != null) {
            syncPreference.setOnPreferenceChangeListener(changeListener);
        }
    }

    @Override
    public void onStop(){
        // The stored flag defaults to true, as GcmManager reads it, so an unset preference keeps the
        // registration.
        if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.key_p_notification_settings), true)) {
            gcmManager.renewRegistration();
        } else {
            gcmManager.unregister();
        }
        super.onStop();
    }
}
