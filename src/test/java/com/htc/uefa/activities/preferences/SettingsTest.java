/*
 * Drives the settings screens on a test host against a stub server and checks what each entry
 * stores, starts or sends. Each test opens a screen in one of two ways: through the landing page's
 * menu, or by a direct intent after accepting the terms. Helpers read list rows by the text in a
 * given view id, tap them, then inspect preferences, started intents and the bodies the server
 * received. Every helper reads views from the screen field, so openSettings or open must run
 * first. Favourite clubs live in a database that survives between tests, so that test clears them
 * before and after.
 */
package com.htc.uefa.activities.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.htc.uefa.R;
import com.htc.uefa.activities.AppTest;
import com.htc.uefa.activities.landingpage.LandingPageActivity;
import com.htc.uefa.activities.preferences.fragments.SettingsMainFragment;
import com.htc.uefa.api.provider.UefaContract;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** The settings screen and its sections, and the favourite club selection. */
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class SettingsTest extends AppTest {

    private Activity screen;

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** The settings as the landing page's menu opens them (the landing page registers the device for push). */
    private void openSettings() {
        // fromLauncher starts the landing page; clicking its menu item starts settings, which
        // host.next() returns as the next started activity.
        shadowOf(this.<Activity>fromLauncher()).clickMenuItem(R.id.menu_settings);
        screen = host.next();
    }

    /** A screen started with the intent its caller builds. */
    private void open(Class<? extends Activity> type) {
        termsAccepted();
        screen = host.start(new Intent(app, type));
    }

    private ListView list(int id) {
        return (ListView) screen.findViewById(id);
    }

    /** The text of the rows a list shows (the titles, for a preference list). */
    private List<String> rows(ListView list, int textId) {
        List<String> rows = new ArrayList<String>();
        // getChildCount counts only the row views the list has laid out, not every adapter item,
        // so rows off screen are not read.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return rows;
    }

    private View row(ListView list, int textId, String text) {
        // With no matching row, indexOf gives -1 and getChildAt returns null for it, so the
        // caller's tap or findViewById fails at that point.
        return list.getChildAt(rows(list, textId).indexOf(text));
    }

    /** Taps a preference of the settings section shown. */
    private void tapEntry(String title) {
        tap(row(list(android.R.id.list), android.R.id.title, title));
    }

    private String summary(String title) {
        return ((TextView) row(list(android.R.id.list), android.R.id.title, title).findViewById(android.R.id.summary)).getText().toString();
    }

    private Intent chosen() {
        // Share and feedback start a chooser; the intent behind it is its EXTRA_INTENT, read from
        // the next activity the app started.
        return shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void settingsFromTheMenuListTheirEntriesAndActOnEach() {
        openSettings();

        assertEquals(Arrays.asList("Favourite clubs", "Sign in with Facebook", "Language", "Notifications", "Terms and conditions",
                "Share the app", "Send feedback", "Version"), rows(list(android.R.id.list), android.R.id.title));
        assertEquals("1.0", summary("Version"));
        tapEntry("Sign in with Facebook");
        // The row is still listed after the tap; only the state change in the next test hides it.
        assertTrue(rows(list(android.R.id.list), android.R.id.title).contains("Sign in with Facebook"));
        tapEntry("Share the app");
        assertEquals("Follow the competition with this app: https://play.google.com/store/apps/details?id=com.htc.uefa",
                chosen().getStringExtra(Intent.EXTRA_TEXT));
        tapEntry("Send feedback");
        Intent mail = chosen();
        // The recipient is the data URI's scheme-specific part, the text after the scheme and its
        // colon.
        assertEquals("feedback@app.example", mail.getData().getSchemeSpecificPart());
        assertEquals("App version 1.0\n\n", mail.getStringExtra(Intent.EXTRA_TEXT));
        tapEntry("Favourite clubs");
        assertTrue(host.next() instanceof SelectClubsActivity);
    }

    @Test
    public void theSignInEntryHiddenOnSignInShowsAgainOnSignOut() {
        open(SettingsActivity.class);
        SettingsMainFragment main = (SettingsMainFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        // The fragment's state callback is called directly: as asserted, 0 hides the sign-in row
        // and 1 puts it back at index 1. settle lets the list rebuild before rows are read.
        main.onStateChanged(0);
        host.settle();
        assertFalse(rows(list(android.R.id.list), android.R.id.title).contains("Sign in with Facebook"));
        main.onStateChanged(1);
        host.settle();
        assertEquals("Sign in with Facebook", rows(list(android.R.id.list), android.R.id.title).get(1));
    }

    @Test
    public void aConfirmedLanguageRestartsTheAppWhichFetchesItsFeedsInIt() {
        open(SettingsActivity.class);
        tapEntry("Language");
        tap(row(list(android.R.id.list), R.id.clubs_text, "Français"));
        // Cleared after choosing but before confirming, so every request logged from here on comes
        // from the confirmation and the restart.
        server.clear();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();

        // The preference holds the language code, not the label shown in the list.
        assertEquals("F", prefs().getString("pref_selected_language", null));
        assertTrue(host.next() instanceof LandingPageActivity);
        host.advance(1000);
        // Both the feed path and the first body the server received carry the new language code,
        // showing the restarted app uses it.
        assertTrue(server.requests().toString(), server.requests().contains("GET /F/Competitions/1/News/index_legacy.xml"));
        assertTrue(server.received().toString(), server.received().get(0).contains("lang=F"));
    }

    @Test
    public void cancellingTheLanguageDialogPutsTheCheckMarkBack() {
        open(SettingsActivity.class);
        tapEntry("Language");
        ListView languages = list(android.R.id.list);
        tap(row(languages, R.id.clubs_text, "Français"));
        // The radio button is checked on tap, before the dialog is answered.
        assertTrue(((RadioButton) row(languages, R.id.clubs_text, "Français").findViewById(R.id.clubs_check)).isChecked());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.settle();

        assertTrue(((RadioButton) row(languages, R.id.clubs_text, "English").findViewById(R.id.clubs_check)).isChecked());
        assertFalse(((RadioButton) row(languages, R.id.clubs_text, "Français").findViewById(R.id.clubs_check)).isChecked());
        // No service started shows that the cancelled choice set nothing further in motion.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void notificationSettingsStoreWhatRemindersAndSoundReadAndTheSwitchUnregistersOnClose() {
        openSettings();
        tapEntry("Notifications");
        assertEquals("15 minutes before", summary("Match reminder"));

        tapEntry("Match reminder");
        // Position 3 is the fourth entry of the dialog's list; it stores 1440, the minutes in one
        // day (24 × 60), and its summary reads one day before.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3);
        host.settle();
        assertEquals("1 days before", summary("Match reminder"));
        assertEquals("1440", prefs().getString(app.getString(R.string.pref_notifications_time), null));

        tapEntry("Notification sound");
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // RESULT_OK with an empty intent carries no picked ringtone URI; as asserted, the screen
        // stores an empty string and shows the sound as silent.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent());
        host.settle();
        assertEquals("Silent", summary("Notification sound"));
        assertEquals("", prefs().getString(app.getString(R.string.pref_notification_ringtone), null));

        CheckBox push = (CheckBox) row(list(android.R.id.list), android.R.id.title, "Push notifications").findViewById(android.R.id.checkbox);
        assertTrue(push.isChecked());
        // The change only takes effect when the screen closes: the log is cleared just before
        // host.back(), so get(0) is the unregistering request.
        tapEntry("Push notifications");
        server.clear();
        host.back();
        assertTrue(server.received().toString(), server.received().get(0).startsWith("unreg"));
    }

    @Test
    public void closingTheNotificationSettingsUntouchedKeepsTheRegistration() {
        openSettings();
        tapEntry("Notifications");
        server.clear();
        host.back();

        // Closing without any change sends nothing, and the notification-settings flag read next
        // stays true.
        assertTrue(server.received().toString(), server.received().isEmpty());
        assertTrue(prefs().getBoolean(app.getString(R.string.key_p_notification_settings), false));
    }

    @Test
    public void favouriteClubsToggleBySearchAndFilterAndRenewThePushRegistration() {
        forgetFavorites();
        open(SelectClubsActivity.class);
        ListView clubs = list(R.id.clubs_list);
        // 12 is the whole club list from the stub data, before any query.
        assertEquals(12, clubs.getAdapter().getCount());

        ((SelectClubsActivity) screen).searchView.setQuery("castell", false);
        // Time is advanced so the query's filtering completes before the rows are read.
        host.advance(500);
        assertEquals(Arrays.asList("Real Castell"), rows(clubs, R.id.name));
        tap(clubs.getChildAt(0));
        host.settle();
        // The favourites column holds the club id as text; tapping the only match stores 85 and
        // loads that club's logo.
        assertEquals("85", value(UefaContract.Favorites.CONTENT_URI, "favorite", null));
        assertEquals(R.drawable.ic_favorite_on, shadowOf(((ImageView) clubs.getChildAt(0).findViewById(R.id.favorite_button)).getDrawable()).getCreatedFromResId());
        assertTrue(server.requests().contains("GET /img/logo/85.png"));

        ((SelectClubsActivity) screen).searchView.setQuery("", false);
        host.advance(500);
        assertEquals(12, clubs.getAdapter().getCount());
        // The favourites menu item narrows the list to starred clubs, leaving the single club
        // starred above.
        shadowOf(screen).clickMenuItem(R.id.menu_favorite);
        host.settle();
        assertEquals(Arrays.asList("Real Castell"), rows(clubs, R.id.name));

        server.clear();
        host.back();
        // Leaving the screen sends the favourites to the server; with one favourite, the body ends
        // with its id alone.
        assertTrue(server.received().toString(), server.received().get(0).endsWith("body=85"));
        forgetFavorites();
    }

    /** No favourite club, before and after the test: the database outlives a test. */
    private void forgetFavorites() {
        // Each stored id is parsed to a long and appended to the content URI, so each delete
        // targets one row; an id that is not a number would throw NumberFormatException.
        for (String club : column(UefaContract.Favorites.CONTENT_URI, "favorite", null, null)) {
            app.getContentResolver().delete(ContentUris.withAppendedId(UefaContract.Favorites.CONTENT_URI, Long.parseLong(club)), null, null);
        }
    }

    @Test
    public void termsPageShowsTheBundledTerms() throws Exception {
        open(SettingsActivity.class);
        tapEntry("Terms and conditions");

        WebView page = (WebView) screen.findViewById(R.id.webview);
        // The web view is only checked for the URL it loaded; the bundled file's content is then
        // checked by reading the raw resource directly.
        assertEquals("file:///android_res/raw/uefa_terms_and_conditions.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream terms = app.getResources().openRawResource(R.raw.uefa_terms_and_conditions)) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token.
            assertTrue(new Scanner(terms, "UTF-8").useDelimiter("\\A").next().contains("Terms of use"));
        }
    }
}
