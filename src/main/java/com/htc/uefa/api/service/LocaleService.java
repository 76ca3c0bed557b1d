/*
 * Keeps the app's content language in step with a requested or detected one. start packs a force
 * flag and an optional language id into an intent. onHandleIntent runs on the IntentService worker
 * thread and falls back to detectLanguage when no id is given. Only when the result differs from
 * the stored selection does it call applyLanguage, which records the new language and clears
 * language dependent caches. A forced start then opens the landing page whether or not anything
 * changed.
 */
package com.htc.uefa.api.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.htc.uefa.activities.landingpage.LandingPageActivity;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.entity.Language;
import com.htc.uefa.gcm.GcmManager;
import com.htc.uefa.util.AppPreferences;

import java.util.Locale;

public class LocaleService extends IntentService {

    public LocaleService() {
        super(LocaleService.class.getName());
    }

    /**
     * Maps the default locale's language code to a Language, checking French, German, Italian,
     * Spanish, Portuguese and Russian in turn; any other code gives ENGLISH. For example, a device
     * set to es_MX reports "es" and gets SPANISH.
     */
    public static Language detectLanguage() {
        Language result;
        final String lang = Locale.getDefault().getLanguage();
        if(TextUtils.equals(lang, Locale.FRENCH.getLanguage())) {
            result = Language.FRENCH;
        } else if (TextUtils.equals(lang, Locale.GERMAN.getLanguage())) {
            result = Language.GERMAN;
        } else if (TextUtils.equals(lang, Locale.ITALIAN.getLanguage())) {
            result = Language.ITALIAN;
        } else if(TextUtils.equals(lang, "es")) {
            result = Language.SPANISH;
        } else if(TextUtils.equals(lang, "pt")) {
            result = Language.PORTUGUESE;
        } else if(TextUtils.equals(lang, "ru")) {
            result = Language.RUSSIAN;
        } else {
            result = Language.ENGLISH;
        }
        return result;
    }

    /**
     * id may be null, as LocaleReceiver passes it, and onHandleIntent then detects the language
     * itself.
     */
    public static void start(Context context, boolean forceLaunch, String id) {
        final Intent intent = new Intent(context, LocaleService.class);
        intent.putExtra("extra_force_launch", forceLaunch);
        intent.putExtra("extra_lang_id", id);
        context.startService(intent);
    }

    // Stores the new language and wipes all cached, language dependent content.
    private void applyLanguage(String id) {
        final SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // apply() writes the default preferences in the background, while the commit() below
        // writes AppPreferences synchronously.
        defaultPreferences.edit().putString("pref_selected_language", id).apply();

        AppPreferences.getPrefs(getApplicationContext()).edit().clear().commit();

        // Called only after the new language has been written to the default preferences.
        GcmManager.getInstance(getApplicationContext()).renewRegistration();

        final ContentResolver resolver = getContentResolver();

        // Each delete passes no selection, asking the provider to remove every row under that URI.
        // Only these nine URIs are cleared, and other tables keep their rows.
        resolver.delete(UefaContract.PhotoGalleryEntity.CONTENT_URI, null, null);
        resolver.delete(UefaContract.PhotoGallery.CONTENT_URI, null, null);
        resolver.delete(UefaContract.Highlights.CONTENT_URI, null, null);
        resolver.delete(UefaContract.SeasonClubs.CONTENT_URI_BASE, null, null);
        resolver.delete(UefaContract.Clubs.CONTENT_URI_BASE, null, null);
        resolver.delete(UefaContract.MatchMbmInfoEntity.CONTENT_URI_BASE, null, null);
        resolver.delete(UefaContract.MatchStatsEntity.CONTENT_URI_BASE, null, null);
        resolver.delete(UefaContract.MbmEventEntity.CONTENT_URI_BASE, null, null);
        resolver.delete(UefaContract.ClubMatchStats.CONTENT_URI_BASE, null, null);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final boolean forceLaunch = intent.getBooleanExtra("extra_force_launch", false);
        String lang = intent.getStringExtra("extra_lang_id");

        if(TextUtils.isEmpty(lang)) {
            lang = detectLanguage().getCode();
        }

        // Comparing with the stored selection means a repeated broadcast with an unchanged
        // language leaves the caches intact.
        if(!TextUtils.equals(lang, AppPreferences.getSelectedLanguage(getApplicationContext()))) {
            applyLanguage(lang);
        }

        // Checked apart from the language comparison, so a forced start opens the landing page
        // even when nothing was applied.
        if(forceLaunch) {
            LandingPageActivity.start(LocaleService.this);
        }
    }
}
