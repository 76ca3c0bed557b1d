/*
 * Checks the landing page's work beyond its pages: switching competition, the delayed search
 * filter, favourite mode, the offline and end-of-tournament dialogs, the usage reminder
 * notification, adding an account through the system's authenticator, and a locale change. Each
 * test starts from the base's open() or starts activities itself, then drives menus, dialogs or
 * broadcasts. It reads the results back from AppPreferences, the content provider, the stub
 * server's request log or Robolectric's shadows. Timed steps advance the host's clock or the main
 * looper by exact amounts, so each delay is checked on both sides of its limit.
 */
package com.htc.uefa.activities.landingpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.view.Window;
import android.widget.Spinner;

import com.htc.uefa.FavoriteNotifier;
import com.htc.uefa.R;
import com.htc.uefa.account.AccountService;
import com.htc.uefa.account.AccountUtils;
import com.htc.uefa.activities.match.MatchActivity;
import com.htc.uefa.activities.preferences.SelectClubsActivity;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.util.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LandingPageJobsTest extends LandingTestBase {

    @Test
    public void choosingACompetitionReloadsEveryPageForIt() {
        open();
        // The spinner is the first one found in the decor view; item 1 stores competition "14",
        // after which the highlights and gallery pages show that competition's items and its
        // calendar and all-matches feeds are requested.
        find(landing.getWindow().getDecorView(), Spinner.class).setSelection(1);
        host.settle();

        assertEquals("14", AppPreferences.getCompetition(app));
        assertEquals("Harbour City start with a win", texts(page("landing_hightlights")));
        assertEquals("Brnik and Fjordby share the points|Harbour City line up", texts(page("landing_galery")));
        assertTrue(server.requests().contains("GET /E/Competitions/14/2015/Matches/Calendar_legacy.xml"));
        assertTrue(server.requests().contains("GET /E/Competitions/14/2015/Matches/allMatches_legacy.xml"));
        // The off-screen limit equals the page count, so every page stays loaded.
        assertEquals(pager.getAdapter().getCount(), pager.getOffscreenPageLimit());
    }

    @Test
    public void searchFiltersTheDashboardAfterAPauseAndAnEmptySearchRestoresIt() {
        todaysMatches();
        onDashboard("2015901", "2015902");
        open();
        String both = texts(page("landing_home"));
        // Both dashboard matches show, each with its score and minute, followed by the
        // choose-matches entry.
        assertEquals("AC Lagunare|0-0|90'|Olympique Mistral|Northport FC|2-0|30'|Real Castell|Marsh|30'|20'|Mena|Choose matches", both);
        landing.searchMenuItem.expandActionView();
        // Passing false does not submit the query, so only the text-change path runs; the list is
        // unchanged after 200 ms and filtered after 300 ms in all, which puts the delay between
        // the two.
        landing.searchView.setQuery("Lagun", false);
        host.advance(200);
        assertEquals(both, texts(page("landing_home")));

        host.advance(100);
        assertEquals("AC Lagunare|0-0|90'|Olympique Mistral|Choose matches", texts(page("landing_home")));

        // A query of only spaces counts as empty and brings both matches back after the delay.
        landing.searchView.setQuery("  ", false);
        host.advance(300);
        assertEquals(both, texts(page("landing_home")));
    }

    @Test
    public void theStarShowsOnlyFavouriteClubsMatches() {
        todaysMatches();
        onDashboard("2015901", "2015902");
        ContentValues favourite = new ContentValues();
        // Club 260 plays in match 2015902, the one left once favourite mode is on.
        favourite.put("favorite", "260");
        app.getContentResolver().insert(UefaContract.Favorites.CONTENT_URI, favourite);
        open();
        // Count before the tap, so switching mode must show exactly one new toast.
        int toasts = ShadowToast.shownToastCount();

        // The star is in the overflow menu, beside the competition list.
        landing.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, landing.favoriteMenuItem);
        host.settle();

        assertTrue(AppPreferences.isFavoriteMode(app));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("AC Lagunare|0-0|90'|Olympique Mistral|Choose matches", texts(page("landing_home")));
    }

    /**
     * Finds the dialog fragment by tag and returns its AlertDialog; with no fragment under that
     * tag the getDialog call fails with a NullPointerException.
     */
    private AlertDialog dialog(String tag) {
        return (AlertDialog) ((DialogFragment) landing.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void withoutANetworkDialog0OffersTheWirelessSettings() {
        // No active network makes the landing page show the offline dialog under the tag "dialog".
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open();
        AlertDialog offline = dialog("dialog");
        assertEquals(app.getString(R.string.dialog_offline_title), shadowOf(offline).getTitle());

        // The positive button starts the wireless settings screen, read back as the next started
        // activity.
        offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void theEndOfTournamentDialogShowsAtEachStartUntilDontShowAgainIsTicked() {
        open();
        // The checkbox is ticked before the positive button so the no-more flag is stored; a
        // second open then adds no fragment under that tag.
        AlertDialog eol = dialog("confirmFragment");
        eol.findViewById(R.id.no_more_confirm).performClick();
        eol.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        assertTrue(AppPreferences.isNoMoreConfirm(app));

        open();
        assertNull(landing.getFragmentManager().findFragmentByTag("confirmFragment"));
    }

    @Test
    public void after300SecondsOfUseAReminderOpensClubSelection() throws Exception {
        // The static tracking flag is set by reflection, so the notifier starts timing as it would
        // in a new process.
        Field tracking = FavoriteNotifier.class.getDeclaredField("tracking");
        tracking.setAccessible(true);
        tracking.set(null, true); // as in a new process
        open();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // 290 s of idle main looper post no notification; 10 s more reach 300 s and the reminder
        // appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(290));
        assertEquals(0, notifications.size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Notification reminder = notifications.getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notification_title), shadowOf(reminder).getContentTitle());
        // Sending the content intent starts two activities; the first is skipped and the second
        // must be the club selection, with the visited flag stored.
        reminder.contentIntent.send();
        host.next();
        assertTrue(host.next() instanceof SelectClubsActivity);
        assertTrue(AppPreferences.isBeenFavoritePage(app));
    }

    @Test
    public void accountIsAddedFromTheSystemSettingsThroughTheTermsAndTheResponseAnswered() throws Exception {
        final List<Bundle> answers = new ArrayList<Bundle>();
        // Plays the system's side of the authenticator call: each result bundle is appended in
        // order, and an error appends null, so answers.get(1) fails to be a bundle if the second
        // call failed.
        IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
            public void onResult(Bundle value) { answers.add(value); }
            public void onRequestContinued() {}
            public void onError(int errorCode, String errorMessage) { answers.add(null); }
        };
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER); // the system's
        // The service is created and bound with the authenticator action, and addAccount is called
        // through the binder as the account manager would call it.
        IBinder binder = Robolectric.buildService(AccountService.class).create().get()
                .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT));
        IAccountAuthenticator.Stub.asInterface(binder).addAccount(response, AccountUtils.ACCOUNT_TYPE, null, null, new Bundle());

        // The first answer carries the intent to start; after 3000 ms the latest alert dialog is
        // the terms, and its positive button accepts them.
        Activity launcher = host.start((Intent) answers.get(0).getParcelable(AccountManager.KEY_INTENT));
        host.advance(3000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();

        // Accepting finishes the launcher, sends a second answer with the account name, creates
        // exactly one account of the type with a calendar for it, and starts no further activity.
        assertTrue(launcher.isFinishing());
        assertEquals("HTC FootballFeed", answers.get(1).getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals(1, AccountManager.get(app).getAccountsByType("com.htc.uefa").length);
        assertEquals("HTC FootballFeed", value(CalendarContract.Calendars.CONTENT_URI, CalendarContract.Calendars.ACCOUNT_NAME,
                CalendarContract.Calendars.ACCOUNT_TYPE + " = ?", "com.htc.uefa"));
        assertNull(host.next());
    }

    @Test
    public void aLanguageChangeClearsTheLanguageDataAndTheLandingPageFetchesItAgain() {
        open();
        assertEquals(3, query(UefaContract.Highlights.CONTENT_URI, null).getCount());
        // The default locale is process-wide, so it is restored in finally even when an assertion
        // fails, which keeps later tests in the original language.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMAN);
            // The broadcast stores D as the language, deletes all highlights and empties the
            // preferences.
            app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
            host.settle();
            assertEquals("D", AppPreferences.getSelectedLanguage(app));
            assertEquals(0, query(UefaContract.Highlights.CONTENT_URI, null).getCount());
            assertTrue(AppPreferences.getPrefs(app).getAll().isEmpty());

            host.start(landing.getIntent()); // the device recreates the screen in the new language
            assertTrue(host.next() instanceof LandingPageActivity);
            // 2000 ms let the new landing page fetch its data; the highlights are back, requested
            // from the D path.
            host.advance(2000);
        } finally {
            Locale.setDefault(before);
        }
        assertEquals(3, query(UefaContract.Highlights.CONTENT_URI, null).getCount());
        assertTrue(server.requests().contains("GET /D/Competitions/1/News/index_legacy.xml"));
    }

    @Test
    public void aLanguageChangeReopensAWidgetsMatch() {
        // A stored device language of en while the default is German makes the change; the
        // activity started next is again a match screen for the same match and keeps the widget's
        // match id.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_device_lang", "en").commit();
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMAN);
            host.start(MatchActivity.createIntent(2015001).putExtra("isWidget", true).putExtra("widget_matchid", "2015001"));
            Activity match = host.next();
            assertTrue(match instanceof MatchActivity);
            assertEquals("uefa://com.htc.uefa/match/2015001", match.getIntent().getDataString());
            assertEquals("2015001", match.getIntent().getStringExtra("widget_matchid"));
        } finally {
            Locale.setDefault(before);
        }
    }
}
