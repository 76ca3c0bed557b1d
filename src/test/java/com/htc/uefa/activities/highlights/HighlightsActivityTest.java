/*
 * Opens the article pager on the competition's second article and checks four things. Each page
 * fetches the body the stored list lacks, and the share item sends the article's text. Retry
 * without a network shows the offline dialog, then fetches once the network is back. Share pressed
 * before any article is bound does nothing.
 */
package com.htc.uefa.activities.highlights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.htc.uefa.R;
import com.htc.uefa.activities.clubdetail.ScreenTest;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.api.service.UefaService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class HighlightsActivityTest extends ScreenTest {

    /** As HighlightsActivity.start builds it for the competition's second article, newest first: 7003, 7002, 7001. */
    private final Intent second = new Intent();

    @Before
    public void storeTheArticlesWithoutTheirBodies() {
        // Stores the article list, then clears the server's record so each test counts only the
        // bodies its pages fetch.
        request(UefaService.createHighlightsIntent(app, "1"));
        server.clear();
        // The same Intent object the field holds, set up again before each test.
        second.setClass(app, HighlightsActivity.class).setData(UefaContract.Highlights.CONTENT_URI).putExtra("index", 1);
    }

    @Test
    public void eachPageFetchesTheBodyItLacksShowsTheArticleAndSharesIt() {
        Activity highlights = host.start(second);
        host.advance(1000);

        assertEquals(3, ((ViewPager) highlights.findViewById(R.id.pager)).getAdapter().getCount());
        List<String> shown = shown(highlights);
        assertEquals("[UEFA Champions League, Doyle fit for the quarter-final, 6/15/15 | Stub Press, UEFA.com news centre]",
                shown.subList(0, 4).toString());
        assertTrue(shown.get(4).startsWith("Jack Doyle trained with the squad on Monday."));
        assertTrue(((ImageView) highlights.findViewById(R.id.photo_view)).getDrawable() != null);
        // The pages beside it are built too, and fetch their own bodies.
        for (int news = 7001; news <= 7003; news++) {
            // One request per article, including the two pages beside the one shown.
            assertEquals(1, requests("/E/News/" + news + "_legacy.xml"));
        }

        press(highlights, R.id.action_share);
        // The started activity carries the share intent in EXTRA_INTENT, the way a chooser intent
        // wraps its target.
        Intent sent = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The lines are joined with CRLF, and the article link is built on the stub server's base
        // URL.
        assertEquals("UEFA Champions League\r\nDoyle fit for the quarter-final\r\n" + server.baseUrl() + "/news/7002.html\r\n\r\n"
                + "Shared from the UEFA app\r\nhttps://play.google.com/store/apps/details?id=com.htc.uefa", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Doyle fit for the quarter-final", sent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void retryWithoutANetworkShowsTheOfflineDialogAndWithOneFetchesTheBody() {
        // Reports no active network and points the server property at a port nothing answers.
        offline();
        Activity highlights = host.start(second);
        host.advance(1000);

        tap(view(highlights, "Retry"));
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No connection", shadowOf(offline).getTitle());
        // The offline check comes before any body request is made.
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("/E/News/")));

        offline.dismiss();
        online();
        tap(view(highlights, "Retry"));
        assertTrue(shown(highlights).get(4).startsWith("Jack Doyle trained with the squad on Monday."));
    }

    @Test
    public void shareBeforeTheFirstArticleIsBoundIsIgnored() {
        // setup() runs the lifecycle, but nothing advances the host, so no article is bound yet
        // when share is pressed.
        Activity highlights = Robolectric.buildActivity(HighlightsActivity.class, second).setup().get();
        press(highlights, R.id.action_share);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
