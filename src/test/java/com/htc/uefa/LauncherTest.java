/*
 * Starts the app from the launcher on the sample data and checks the terms dialog. Accepting opens
 * the landing page and stores the server's highlights, declining finishes the launcher, and a
 * stored acceptance skips the dialog.
 */
package com.htc.uefa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.htc.uefa.activities.landingpage.LandingPageActivity;
import com.htc.uefa.api.provider.UefaContract;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LauncherTest extends StubServerTest {

    private Activity launch() {
        Activity launcher = host.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.htc.uefa"));
        // Moves the host on by 3000 ms before the caller inspects anything.
        host.advance(3000);
        return launcher;
    }

    private void press(int button) {
        // Acts on the most recent dialog, so each press goes to whichever dialog the previous one
        // left showing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        host.settle();
    }

    @Test
    public void acceptingTheTermsOpensTheLandingPageFilledFromTheServer() {
        launch();
        press(AlertDialog.BUTTON_POSITIVE);
        Activity landing = host.next();
        host.advance(2000);

        assertTrue(landing instanceof LandingPageActivity);
        assertEquals(5, ((ViewPager) landing.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(3, query(UefaContract.Highlights.CONTENT_URI, null).getCount());
    }

    @Test
    public void decliningTheTermsClosesTheApp() {
        Activity launcher = launch();
        press(AlertDialog.BUTTON_NEUTRAL);
        press(AlertDialog.BUTTON_NEGATIVE);

        assertTrue(launcher.isFinishing());
        // No next activity means declining opened nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aSecondStartSkipsTheTerms() {
        // Writes the acceptance flag directly, as an earlier start would have left it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_terms_accepted", true).commit();
        launch();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(host.next() instanceof LandingPageActivity);
    }
}
