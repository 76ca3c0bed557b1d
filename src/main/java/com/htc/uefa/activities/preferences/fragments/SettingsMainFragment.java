/*
 * Main settings page. Clicks are dispatched by preference key to other screens, a share chooser or
 * a feedback email. The Facebook sign-in entry is shown or hidden as FacebookSessionManager
 * reports login state through onStateChanged. The sign-in preference is captured in onCreate,
 * before anything can remove it. The app version is shown as a summary. Three entries call
 * showSection on the host, so the host must be a SettingsActivity.
 */
package com.htc.uefa.activities.preferences.fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import com.htc.uefa.R;
import com.htc.uefa.activities.preferences.SelectClubsActivity;
import com.htc.uefa.activities.preferences.SettingsActivity;
import com.htc.uefa.api.session.FacebookSessionManager;

public class SettingsMainFragment extends PreferenceFragment implements FacebookSessionManager.LoginStateListener {
    private FacebookSessionManager api;
    /**
     * Kept here because a preference removed from the screen can no longer be found by its key.
     */
    private Preference facebookSignIn;

    /**
     * Shares a plain-text message containing the store link through the system chooser.
     */
    private void shareApp(){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.settings_share_app_text, "https://play.google.com/store/apps/details?id=com.htc.uefa"));
        startActivity(Intent.createChooser(shareIntent, getString(R.string.settings_share_app)));
    }

    /**
     * A preference added back keeps its place in the list.
     */
    private void setPreferenceVisible(Preference pref, boolean show) {
        PreferenceScreen screen = getPreferenceScreen();
        // A null preference is ignored.
        if (pref != null){
            if (show) {
                screen.addPreference(pref);
            } else {
                screen.removePreference(pref);
            }
        }
    }

    /**
     * Builds a mailto intent with a subject and a body that includes the version name. If the
     * version lookup fails, the chooser is not opened at all.
     */
    private void emailFeedback() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO , Uri.fromParts("mailto", "feedback@app.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_feedback_subject));
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String appVersion = pInfo.versionName;
            String emailBody = getString(R.string.settings_feedback_body, appVersion);
            emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
            startActivity(Intent.createChooser(emailIntent, getString(R.string.settings_feedback_send_email)));
        } catch (PackageManager.NameNotFoundException ex) {}
    }

    @Override
    public void onStateChanged(int state) {
        // Logged in hides the sign-in entry and logged out shows it. Any other value leaves it as it is.
        switch (state) {
            case FacebookSessionManager.STATE_LOGGED_IN:
                setPreferenceVisible(facebookSignIn, false);
                break;
            case FacebookSessionManager.STATE_LOGGED_OUT:
                setPreferenceVisible(facebookSignIn, true);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_main);
        // Captured right after the XML is inflated, while the preference is still on the screen.
        facebookSignIn = findPreference(getString(R.string.facebook_sign_in));
        // This fragment is passed as the login state listener.
        api = FacebookSessionManager.create(this);
        findPreference(getString(R.string.terms_conditions)).setSummary(R.string.settings_terms_and_conditions_summary);
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String appVersion = pInfo.versionName;
            // If the version cannot be read, the version entry keeps its summary from the XML.
            findPreference(getString(R.string.app_version)).setSummary(appVersion);
        } catch (PackageManager.NameNotFoundException ex) {}
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        String key = preference.getKey();
        if (TextUtils.equals(key, getString(R.string.select_clubs))) {
            SelectClubsActivity.start(getActivity());
        } else if (TextUtils.equals(key, getString(R.string.facebook_sign_in))) {
            // Sign-in starts the session flow in the host activity, and SettingsActivity forwards
            // the activity result to the session manager.
            api.openSession(getActivity());
        } else if (TextUtils.equals(key, getString(R.string.app_language))) {
            ((SettingsActivity) getActivity()).showSection(SettingsActivity.SettingsSection.SELECT_LANGUAGE);
        } else if (TextUtils.equals(key, getString(R.string.terms_conditions))) {
            ((SettingsActivity) getActivity()).showSection(SettingsActivity.SettingsSection.TERMS_AND_CONDITIONS);
        } else if (TextUtils.equals(key, getString(R.string.share_app))) {
            shareApp();
        } else if (TextUtils.equals(key, getString(R.string.feedback))) {
            emailFeedback();
        } else if (TextUtils.equals(key, getString(R.string.notifications))) {
            ((SettingsActivity) getActivity()).showSection(SettingsActivity.SettingsSection.NOTIFICATIONS);
        }
        // The superclass is always called, whether or not a key matched here.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login state is checked on every resume, for example after returning from the sign-in
        // flow.
        api.checkState();
    }
}
