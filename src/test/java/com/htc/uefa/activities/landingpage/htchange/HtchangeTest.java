/*
 * Tests the landing page's last page, which is chosen by the language stored in preferences: the
 * add-on page, the promotion web page, or a coming-soon page for an empty language. landing stores
 * the language, starts the landing page and returns the pager's last page. The add-on tests
 * instead add the fragment over the content view themselves. They drive it through its sync
 * callbacks, its retry view and the JavaScript bridge its web view holds. waitFor polls because
 * downloads and checks finish later than the calls that start them.
 */
package com.htc.uefa.activities.landingpage.htchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.htc.uefa.R;
import com.htc.uefa.StubServerTest;
import com.htc.uefa.activities.landingpage.LandingPageActivity;
import com.htc.uefa.base.BaseFragment;
import com.htc.uefa.ui.widget.BaseViewPager;

import org.junit.Test;

import java.io.File;
import java.util.function.BooleanSupplier;

/** The landing page's last page: the add-on page (German, before the tournament's end), the promotion page, "coming soon". */
public class HtchangeTest extends StubServerTest {
    private LandingPageActivity landing;

    /** Starts the landing page in the given language and returns its last page. */
    private BaseFragment landing(String language) {
        // The language is committed before the start, so the landing page already reads it when it
        // builds its pages.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_selected_language", language).commit();
        landing = host.start(LandingPageActivity.createIntent(app, null));
        BaseViewPager pager = landing.findViewById(R.id.view_pager);
        return pager.getPage(pager.getAdapter().getCount() - 1);
    }

    private void waitFor(BooleanSupplier shown) {
        // Polls up to 50 times, 100 ms apart, so at most 5 s of host time, then fails if the
        // condition is still false.
        for (int i = 0; i < 50 && !shown.getAsBoolean(); i++) {
            host.advance(100);
        }
        assertTrue(shown.getAsBoolean());
    }

    /** The dialog the page shows (0: none). */
    private int dialog() {
        // The id comes from the fragment's arguments; with no fragment under the tag the result is
        // 0.
        DialogFragment shown = (DialogFragment) landing.getFragmentManager().findFragmentByTag("dialog");
        return shown == null ? 0 : shown.getArguments().getInt("dialogId");
    }

    /**
     * The German landing page with the add-on page, which is hosted directly: after the tournament's end (CalendarSync)
     * the landing page shows the promotion page in its place. The page offers to download the add-on.
     */
    private HtchangeFragment addOnPage() {
        landing("D");
        // The fragment is added over android.R.id.content, not taken from the pager, and the test
        // waits until its retry view shows.
        HtchangeFragment page = new HtchangeFragment();
        landing.getFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        host.settle();
        waitFor(() -> page.getView().findViewById(R.id.retry).isShown());
        return page;
    }

    private WebView shownAddOn(HtchangeFragment page) {
        WebView web = page.getView().findViewById(R.id.webview);
        waitFor(web::isShown);
        return web;
    }

    @Test
    public void theAddOnPageDownloadsTheAddOnShowsItAndStepsBackInIt() {
        HtchangeFragment page = addOnPage();
        // A sync start before the add-on shows leaves no request running and offers dialog 2;
        // accepting it loads main.html from the app's private htchange directory into the web
        // view.
        page.onSyncStarted();
        host.settle();
        assertFalse(page.isRequesting());
        assertEquals(2, dialog());
        DialogFragment offer = (DialogFragment) landing.getFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) offer.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        WebView web = shownAddOn(page);
        assertEquals("file:///" + new File(app.getDir("htchange", Context.MODE_PRIVATE), "main.html"), shadowOf(web).getLastLoadedUrl());

        // Once the add-on shows, a sync start gives dialog 3.
        page.onSyncStarted();
        host.settle();
        assertEquals(3, dialog());

        // The bridge is registered as Android; after openItem, back is passed to the page as a
        // JavaScript call, and after onBackUseraction, back finishes the landing page.
        HtchangeFragment.HtchangeJsBridge bridge = (HtchangeFragment.HtchangeJsBridge) shadowOf(web).getJavascriptInterface("Android");
        bridge.openItem();
        page.handleBackPress();
        assertEquals("javascript:onBackUseraction();", shadowOf(web).getLastLoadedUrl());
        bridge.onBackUseraction();
        page.handleBackPress();
        assertTrue(landing.isFinishing());
    }

    @Test
    public void theAutomaticCheckOffersOnlyANewerAddOnOnceOneIsShown() {
        HtchangeFragment page = addOnPage();
        // Before anything is shown a finished sync offers nothing; the retry view then downloads
        // and shows the add-on.
        page.onSyncFinished();
        host.settle();
        assertEquals(0, dialog());
        page.getView().findViewById(R.id.retry).performClick();
        shownAddOn(page);

        // With the add-on shown, a finished sync offers nothing while the server's version is the
        // same; raising it to 1.2 brings back dialog 2.
        page.onSyncFinished();
        host.settle();
        assertEquals(0, dialog());
        server.setData(server.dataText().replace("addon version=1.1", "addon version=1.2"));
        page.onSyncFinished();
        host.settle();
        assertEquals(2, dialog());
    }

    @Test
    public void thePromotionPageShowsTheCampaignForThisDeviceAndOpensPdfLinksOutside() {
        PromotionFragment page = (PromotionFragment) landing("E");
        WebView web = page.getView().findViewById(R.id.webview);
        waitFor(web::isShown);
        // The URL carries the device locale, the app language and the device's ANDROID_ID, and the
        // server has also seen a HEAD request to its root.
        assertEquals(server.baseUrl() + "?location=null&device_locale=en_US&app_language=en&device_id="
                + Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID), shadowOf(web).getLastLoadedUrl());
        assertTrue(server.requests().contains("HEAD /"));

        // A PDF link is passed to shouldOverrideUrlLoading and starts an ACTION_VIEW activity with
        // the link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/terms.pdf");
        Intent pdf = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals(server.baseUrl() + "/terms.pdf", pdf.getDataString());
    }

    @Test
    public void aFailedCampaignCheckShowsTheErrorView() {
        // The uefa.server property points the app at an address other than the stub server's, so
        // the check fails, the error text shows and the web view stays hidden.
        System.setProperty("uefa.server", "http://127.0.0.1:9");
        PromotionFragment page = (PromotionFragment) landing("F");
        TextView status = page.getView().findViewById(R.id.empty);
        waitFor(() -> status.getText().toString().equals("Something went wrong. Please try again later."));
        assertFalse(page.getView().findViewById(R.id.webview).isShown());
    }

    @Test
    public void withoutALanguageThePageSaysComingSoon() {
        // An empty language gives the coming-soon fragment as the last page.
        BaseFragment page = landing("");
        assertTrue(page instanceof HtchangeEmptyFragment);
        assertEquals("Coming soon", ((TextView) page.getView().findViewById(R.id.empty)).getText().toString());
    }
}
