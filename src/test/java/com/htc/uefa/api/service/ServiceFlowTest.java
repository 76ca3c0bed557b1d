/*
 * Checks two things: the sequence of states the listener reports ("started", then "failed",
 * "unchanged" or the completion states) and the change notifications a content observer receives.
 * Before each test, all matches and season clubs are deleted, so the first fetch in a test has
 * rows to write, and an identical second fetch is reported as unchanged. The batch tests send
 * several intents in one request. They check that every step is still stored, and still fetched,
 * when another step in the batch is unchanged.
 */
package com.htc.uefa.api.service;

import static org.junit.Assert.assertEquals;

import android.database.ContentObserver;
import android.net.Uri;

import com.htc.uefa.StubServerTest;
import com.htc.uefa.api.provider.UefaContract;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the listener hears and which screens are told of changes: on a failure, an unchanged feed and a batch. */
public class ServiceFlowTest extends StubServerTest {

    @Before
    public void forgetStoredMatchesAndClubs() {
        // Emptying both tables means the first fetch of a feed in each test writes rows rather
        // than finding them already stored.
        app.getContentResolver().delete(UefaContract.Matches.CONTENT_URI_BASE, null, null);
        app.getContentResolver().delete(UefaContract.SeasonClubs.CONTENT_URI_BASE, null, null);
    }

    /** Collects the URIs notified under the given one. */
    private List<Uri> observe(Uri uri) {
        final List<Uri> changed = new ArrayList<Uri>();
        // notifyForDescendants is true, so a change to any URI under the given one is recorded
        // with the exact URI notified; with a null handler, onChange runs on the thread that
        // delivers the notification.
        app.getContentResolver().registerContentObserver(uri, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri changedUri) {
                changed.add(changedUri);
            }
        });
        return changed;
    }

    @Test
    public void serverErrorTellsTheListenerItFailed() {
        // There is no season 2099: the server answers 404.
        assertEquals(Arrays.asList("started", "failed"), call(manager -> manager.requestAllMatches(app, "1", "2099")));
    }

    @Test
    public void unchangedFeedIsReportedAndNotifiesNoScreen() {
        assertEquals(DONE, request(UefaService.createAllMatchesIntent(app, "1", "2015")));
        // The observer is registered only after the first fetch, so it can hear only the second
        // fetch, and the empty list shows that the unchanged fetch notified nothing.
        List<Uri> changed = observe(UefaContract.Matches.CONTENT_URI_BASE);
        assertEquals(Arrays.asList("started", "unchanged", "done"), request(UefaService.createAllMatchesIntent(app, "1", "2015")));
        assertEquals(Arrays.asList(), changed);
    }

    @Test
    public void batchStoresEveryStepAndAnUnchangedStepKeepsTheEarlierStepsNotification() {
        assertEquals(DONE, request(UefaService.createGroupsIntent(app, "1")));
        List<Uri> changed = observe(UefaContract.Matches.CONTENT_URI_BASE);
        // Three steps in one request: all matches of 14, season clubs of 14, then groups of 1,
        // which was fetched just above and comes back unchanged; the first step's Matches
        // notification must still arrive, and exactly once.
        assertEquals(DONE, request(UefaService.createAllMatchesIntent(app, "14", "2015"), UefaService.createSeasonClubsIntent(app, "14"),
                UefaService.createGroupsIntent(app, "1")));
        assertEquals("2-0", value(UefaContract.Matches.CONTENT_URI_BASE, "score", "_id = ?", "2015401"));
        assertEquals("Harbour City", value(UefaContract.SeasonClubs.CONTENT_URI_BASE, "webname", "_id = ?", "301"));
        assertEquals(Arrays.asList(UefaContract.Matches.CONTENT_URI_BASE), changed);
    }

    @Test
    public void stepAfterAnUnchangedStepIsStillFetched() {
        assertEquals(DONE, request(UefaService.createGroupsIntent(app, "1")));
        // The groups step is unchanged this time, yet the season clubs step after it must still
        // run, as the stored club 301 shows.
        assertEquals(DONE, request(UefaService.createGroupsIntent(app, "1"), UefaService.createSeasonClubsIntent(app, "14")));
        assertEquals("Harbour City", value(UefaContract.SeasonClubs.CONTENT_URI_BASE, "webname", "_id = ?", "301"));
    }
}
