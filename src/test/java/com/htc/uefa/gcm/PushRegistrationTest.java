/*
 * Checks when GcmManager sends a registration or unregistration line to the stub server's backend,
 * and what that line holds. Each test starts with no favourites and an empty server log, and
 * received() drains that log with the generated id masked. Registration is started by the landing
 * page in one test and by renewRegistration() plus host.settle() in the others. A renewal sends a
 * line only after the favourites, the language or the app version has changed. Switching
 * notifications off sends one unregistration and silences later renewals.
 */
package com.htc.uefa.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.htc.uefa.StubServerTest;
import com.htc.uefa.activities.landingpage.LandingPageActivity;
import com.htc.uefa.activities.preferences.SettingsActivity;
import com.htc.uefa.activities.preferences.SettingsActivity.SettingsSection;
import com.htc.uefa.api.provider.UefaContract;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Push registration: GcmManager registers with the push stand-in and posts to the push backend on the stub server. */
public class PushRegistrationTest extends StubServerTest {

    @Before
    public void noFavourites() {
        // Deletes every stored favourite through its own URI, the favourite value appended, so
        // each test's body lists only the clubs it adds.
        for (String club : column(UefaContract.Favorites.CONTENT_URI, "favorite", null, null)) {
            app.getContentResolver().delete(Uri.withAppendedPath(UefaContract.Favorites.CONTENT_URI, club), null, null);
        }
        // Drops whatever the server logged before the test, so the first received() holds only the
        // test's own traffic.
        server.clear();
    }

    private void favourite(String club) {
        ContentValues values = new ContentValues();
        values.put("favorite", club);
        app.getContentResolver().insert(UefaContract.Favorites.CONTENT_URI, values);
    }

    /** What the backend received since the last call, with the registration id replaced by "ID". */
    private List<String> received() {
        // Generated ids begin with "local-"; replacing them with ID keeps the expected lines
        // fixed, and \S+ stops at the next space, so lang and body survive.
        List<String> lines = server.received().stream().map(line -> line.replaceAll("=local-\\S+", "=ID")).toList();
        // Clearing makes each call return only the lines since the previous call, so an empty list
        // means nothing was sent in between.
        server.clear();
        return lines;
    }

    private String registrationId() {
        // Null until a registration id has been stored.
        return GcmManager.getInstance(app).getPreferences().getString("gcm_registration_id", null);
    }

    @Test
    public void theLandingPageRegistersTheDeviceWithItsLanguageAndFavourites() {
        favourite("52");
        favourite("260");
        host.start(LandingPageActivity.createIntent(app, null));

        // The body joins the favourites in the order they were added (52, then 260) and carries
        // language E.
        assertEquals(List.of("reg gcmRegistrationId=ID lang=E body=52,260"), received());
        assertTrue(registrationId().startsWith("local-"));
    }

    @Test
    public void registrationIsSentAgainOnlyWhenFavouritesLanguageOrAppVersionChange() {
        GcmManager manager = GcmManager.getInstance(app);
        manager.renewRegistration();
        host.settle();
        String id = registrationId();
        // With no favourites the body is empty.
        assertEquals(List.of("reg gcmRegistrationId=ID lang=E body="), received());

        // A second renewal with nothing changed must send no line.
        manager.renewRegistration();
        host.settle();
        assertEquals(List.of(), received());

        favourite("85");
        // commit() writes synchronously, so the renewal right after reads language D.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_selected_language", "D").commit();
        manager.renewRegistration();
        host.settle();
        assertEquals(List.of("reg gcmRegistrationId=ID lang=D body=85"), received());
        // Changing favourites and language resends the line but keeps the same registration id.
        assertEquals(id, registrationId());

        // Raising versionCode to 2 makes the next renewal take a new id while the line itself
        // stays the same.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        manager.renewRegistration();
        host.settle();
        assertEquals(List.of("reg gcmRegistrationId=ID lang=D body=85"), received());
        assertNotEquals(id, registrationId());
    }

    @Test
    public void switchingNotificationsOffUnregistersAndKeepsTheDeviceUnregistered() {
        GcmManager.getInstance(app).renewRegistration();
        host.settle();
        received();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings.get().showSection(SettingsSection.NOTIFICATIONS);
        host.settle();
        // Settling after showSection lets the fragment be attached before it is looked up in
        // android.R.id.content.
        PreferenceFragment page = (PreferenceFragment) settings.get().getFragmentManager().findFragmentById(android.R.id.content);
        ((CheckBoxPreference) page.findPreference("key_p_notification_settings")).setChecked(false);
        // The unregistration is asserted only after the activity is paused, stopped and the host
        // has settled.
        settings.pause().stop();
        host.settle();
        // The unregistration line carries the id with an empty language and body.
        assertEquals(List.of("unreg gcmRegistrationId=ID lang= body="), received());

        // Once notifications are off, a renewal sends nothing.
        GcmManager.getInstance(app).renewRegistration();
        host.settle();
        assertEquals(List.of(), received());
    }
}
