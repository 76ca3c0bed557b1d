/*
 * Settings screen that swaps section fragments into the content area and keeps track of which
 * section is showing. showSection sets the title, replaces the fragment and records
 * currentSection. onBackPressed uses that record to return from a sub-section to the general page,
 * or to close the screen. Dialog results with request code 4 come from the language picker. A
 * positive result starts LocaleService with the chosen code, and a negative one resets the
 * picker's radio buttons. A "setting_item" extra can open the club picker or a live-match fragment
 * straight away.
 */
package com.htc.uefa.activities.preferences;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;

import com.htc.uefa.R;
import com.htc.uefa.activities.BaseActivity;
import com.htc.uefa.activities.preferences.fragments.LanguageFragment;
import com.htc.uefa.activities.preferences.fragments.MatchPreferenceFragment;
import com.htc.uefa.activities.preferences.fragments.NotificationSettingsFragment;
import com.htc.uefa.activities.preferences.fragments.SettingsMainFragment;
import com.htc.uefa.activities.preferences.fragments.TermsFragment;
import com.htc.uefa.api.service.LocaleService;
import com.htc.uefa.api.session.FacebookSessionManager;
import com.htc.uefa.entity.Language;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SettingsActivity extends BaseActivity {
    /**
     * SELECT_CLUBS has no case in showSection, so passing it shows the general fragment.
     */
    public enum SettingsSection {
        GENERAL,
        SELECT_CLUBS,
        NOTIFICATIONS,
        SELECT_LANGUAGE,
        TERMS_AND_CONDITIONS
    }

    private static final String TAG = SettingsActivity.class.getSimpleName();

    /**
     * The one general fragment is reused each time the screen returns to GENERAL, so that page is
     * not rebuilt.
     */
    private SettingsMainFragment generalFragment;
    private SettingsSection currentSection = SettingsSection.GENERAL;

    public static final void start(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.action_settings);
    }

    @Override
    public void onAction(int requestCode, Bundle data) {
        switch (requestCode) {
            case 4:
                // The Language parcelable under "extra_entity" is the one LanguageClickListener
                // put in the dialog bundle.
                Language l = data.getParcelable("extra_entity");
                LocaleService.start(getApplicationContext(), true, l.getCode());
                break;
            default:
                super.onAction(requestCode, data);
        }
    }

    public void showSection(SettingsSection section) {
        Fragment sectionFragment;
        // GENERAL and SELECT_CLUBS take the default branch, keeping this title and showing
        // generalFragment.
        int title = R.string.settings_general;
        switch (section) {
            case NOTIFICATIONS:
                sectionFragment = new NotificationSettingsFragment();
                title = R.string.settings_notifications;
                break;
            case SELECT_LANGUAGE:
                sectionFragment = new LanguageFragment();
                title = R.string.settings_language;
                break;
            case TERMS_AND_CONDITIONS:
                sectionFragment = new TermsFragment();
                title = R.string.settings_terms_and_conditions;
                break;
            default:
                sectionFragment = generalFragment;
                break;
        }

        getLoadingView().setTitle(title);
        getFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, sectionFragment)
                .commit();
        // currentSection is recorded only after the fragment swap, and onBackPressed reads it.
        currentSection = section;
    }

    @Override
    public void onNegative(int requestCode) {
        switch (requestCode) {
            case 4:
                // The language list is refreshed only if it is still the fragment shown, because
                // the user may have left it while the dialog was open.
                Fragment fragment = getFragmentManager().findFragmentById(android.R.id.content);
                if (fragment != null && fragment instanceof LanguageFragment) {
                    ((LanguageFragment)fragment).refreshSelection();
                }
                break;
            default:
                super.onNegative(requestCode);
        }
    }

    /**
     * Takes a SHA digest of each signing certificate of the package and logs it in Base64 at debug
     * level. A missing package or digest algorithm ends the loop silently.
     */
    public void logSigningHashes(){
        try{
            PackageInfo info = getPackageManager().getPackageInfo("com.htc.uefa", PackageManager.GET_SIGNATURES);
            for (Signature signature: info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d(TAG, hash);
            }
        }catch(PackageManager.NameNotFoundException |NoSuchAlgorithmException e){

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded only when a Facebook session manager instance exists.
        if (FacebookSessionManager.getInstance() != null){
            FacebookSessionManager.getInstance().onActivityResult(this,requestCode,resultCode,data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back from notifications, language or terms returns to the general page. From GENERAL or
        // SELECT_CLUBS, back closes the activity.
        switch (currentSection) {
            case NOTIFICATIONS:
            case SELECT_LANGUAGE:
            case TERMS_AND_CONDITIONS:
                showSection(SettingsSection.GENERAL);
                break;
            default:
                finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be created before showSection, whose default branch puts this field into the
        // transaction.
        generalFragment = new SettingsMainFragment();

        showSection(currentSection);
        logSigningHashes();

        // Open the club selection directly when the launching intent asks for it.
        String settings = getIntent().getStringExtra("setting_item");
        // Club selection opens as a separate activity on top of this one, with the general page
        // still beneath it.
        if (settings != null && settings.equals("select_clubs")) {
            SelectClubsActivity.start(this);
        } else if (settings != null && settings.equals("live_matches")) {
            // The live dashboard's match picker; its Done and Cancel close this screen.
            getLoadingView().setTitle(R.string.live_matches);
            // This replacement leaves currentSection at GENERAL, so Back closes the screen and
            // does not return to the general page.
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, MatchPreferenceFragment.newInstance()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The settings entry is hidden because this screen is already settings. Returning true
        // keeps the menu shown.
        menu.findItem(R.id.menu_settings).setVisible(false);

        return true;
    }
}
