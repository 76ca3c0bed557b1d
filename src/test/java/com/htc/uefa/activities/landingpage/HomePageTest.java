/*
 * Drives the landing page's home dashboard through the shared base's helpers: picking matches in
 * the settings screen, opening a match by tap, fetching the match list again by pull, and the
 * once-a-minute live refresh. Each test adds two matches for today to the server's data, may store
 * dashboard ids beforehand, and opens the landing page. It then counts the stub server's requests
 * or reads the dashboard's joined texts. aMinuteLater triggers the live refresh by hand, so no
 * real minute has to pass.
 */
package com.htc.uefa.activities.landingpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.htc.uefa.R;
import com.htc.uefa.activities.match.MatchActivity;
import com.htc.uefa.activities.preferences.SettingsActivity;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.ui.widget.CellExpandableListView;
import com.htc.uefa.util.LiveUpdateTimer;

import org.junit.Test;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/** The home page: the live dashboard of today's matches picked for it. */
public class HomePageTest extends LandingTestBase {
    /**
     * Request lines the stub server records for the event feeds of matches 2015901 and 2015902;
     * comparing their counts shows which matches a refresh fetched.
     */
    private static final String LIVE_EVENTS = "GET /E/Live/Competitions/1/MatchCentreLight/matchday/3/day/2/match/2015901/AllEvents_legacy.xml";
    private static final String FINISHED_EVENTS = "GET /E/Live/Competitions/1/MatchCentreLight/matchday/3/day/2/match/2015902/AllEvents_legacy.xml";

    /**
     * Goes through page, so each call also makes the home page the current page before its list is
     * looked up.
     */
    private CellExpandableListView dashboard() {
        return (CellExpandableListView) page("landing_home").findViewById(R.id.fragment_list_list);
    }

    /** What the timer's thread runs once a minute has passed since the last request. */
    private void aMinuteLater() throws Exception {
        // The timer's field is static, so it is read and written with a null target; moving it
        // back 60000 ms makes the last request look a minute older.
        Field last = LiveUpdateTimer.class.getDeclaredField("lastRequestTime");
        last.setAccessible(true);
        last.setLong(null, last.getLong(null) - 60000);
        // The task class is found by name, built through its no-argument constructor made
        // accessible and run on the test thread; settle then lets the work it posts finish before
        // the counts are read.
        Constructor<?> tick = Class.forName("com.htc.uefa.util.RefreshTimerTask").getDeclaredConstructor();
        tick.setAccessible(true);
        ((Runnable) tick.newInstance()).run();
        host.settle();
    }

    @Test
    public void theMatchesPickedShowOnTheDashboardWithTheirLatestEvents() {
        todaysMatches();
        open();
        // With no match picked yet, the dashboard shows only its last row, the choose-matches
        // entry.
        assertEquals("Choose matches", texts(dashboard()));

        // The last child is that entry; tapping it starts the picker, which host.next() returns.
        tap(dashboard().getChildAt(dashboard().getChildCount() - 1));
        Activity picker = host.next();
        assertTrue(picker instanceof SettingsActivity);
        ListView matches = (ListView) picker.findViewById(R.id.list_view);
        // Row 1 of the picker is match 2015901; tapping it and then Done stores the pick.
        assertEquals("Northport FC|Real Castell", texts(matches.getChildAt(1)));
        tap(matches.getChildAt(1));
        tap(picker.findViewById(R.id.btn_done));
        host.settle();

        assertTrue(picker.isFinishing());
        // The pick is stored as live_dashboard = 1 on the match's row, and the dashboard then
        // shows that match with its score, minute and event rows above the entry.
        assertEquals("1", value(UefaContract.MatchesEntity.CONTENT_URI, "live_dashboard", "_id = 2015901"));
        assertEquals("Northport FC|2-0|30'|Real Castell|Marsh|30'|20'|Mena|Choose matches", texts(dashboard()));
    }

    @Test
    public void aTapOpensTheMatchAndAPullFetchesTheMatchesAgain() {
        todaysMatches();
        onDashboard("2015901");
        open();
        // Count before the pull, so the pull's effect is checked as exactly one more request,
        // whatever the start itself made.
        long fetched = requests("GET /E/Competitions/1/2015/Matches/allMatches_legacy.xml");
        CellExpandableListView list = dashboard();
        pull(list);
        assertEquals(fetched + 1, requests("GET /E/Competitions/1/2015/Matches/allMatches_legacy.xml"));

        // Row 0 is the stored match; tapping it starts the match screen with the match's URI as
        // its data.
        tap(list.getChildAt(0));
        Activity match = host.next();
        assertTrue(match instanceof MatchActivity);
        assertEquals("uefa://com.htc.uefa/match/2015901", match.getIntent().getDataString());
    }

    @Test
    public void everyMinuteTheLiveMatchesShownAreFetchedAgain() throws Exception {
        todaysMatches();
        onDashboard("2015901", "2015902");
        // A returning user: the matches are stored from the last start.
        request(UefaService.createSeasonClubsIntent(app, "1"), UefaService.createAllMatchesIntent(app, "1", "2015"));
        // Forgetting these earlier requests makes the counts below start from what the landing
        // page itself asks for.
        server.clear();
        open();
        View list = dashboard();
        // On opening, the events of each stored dashboard match are fetched once.
        assertEquals(1, requests(FINISHED_EVENTS));
        assertEquals(1, requests(LIVE_EVENTS));

        // After the minute only the live match's events are fetched again while the finished one
        // stays at one, and the list keeps the screen on.
        aMinuteLater();
        assertEquals(1, requests(FINISHED_EVENTS));
        assertEquals(2, requests(LIVE_EVENTS));
        assertTrue(list.getKeepScreenOn());
    }

    @Test
    public void noLiveRefreshWhileTheDashboardIsNotShown() throws Exception {
        todaysMatches();
        onDashboard("2015901");
        open();
        // The dashboard is shown first and the gallery page then selected, so the dashboard is
        // hidden when the timer task runs and the live events stay at the one fetch made on
        // opening.
        dashboard();
        page("landing_galery");

        aMinuteLater();
        assertEquals(1, requests(LIVE_EVENTS));
    }
}
