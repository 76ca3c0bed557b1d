/*
 * Runs the per-match intents and reads the stored rows through match-scoped entity URIs, with the
 * match id appended to the path. The last test fetches the same live match twice and adds one goal
 * event to the stub's data in between. It then checks that each club still has exactly one stats
 * row and that the score has moved on.
 */
package com.htc.uefa.api.service;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.htc.uefa.StubServerTest;
import com.htc.uefa.api.provider.UefaContract;

import org.junit.Test;

import java.util.Arrays;

/** The feeds of one match: details, minute-by-minute events and people. */
public class MatchFeedsTest extends StubServerTest {

    @Test
    public void matchStatsStoresTheGround() {
        assertEquals(DONE, request(UefaService.createMatchStatsIntent(app, "1", "2015", "2001", "2015001")));
        Uri stats = Uri.withAppendedPath(UefaContract.MatchStatsEntity.CONTENT_URI, "2015001");
        // The selection is null: the match is chosen by the path alone.
        assertEquals("Harbour Park", value(stats, "stadium", null));
        assertEquals("Northport", value(stats, "city", null));
    }

    @Test
    public void mbmEventsStoresTheEventsNewestFirstAndTheScore() {
        assertEquals(DONE, request(UefaService.createMbmEventsIntent(app, "1", "1", "1", "2015001")));
        // The goals, as the line-up screen filters them: Grant 81', Vidal 58', Doyle 17'.
        Uri goals = Uri.withAppendedPath(UefaContract.MbmEventEntity.CONTENT_URI_BY_MATCH, "2015001").buildUpon()
                .appendQueryParameter("filter_type", "15").build();
        // Events come back newest first, so the goal at 81' precedes those at 58' and 17'.
        assertEquals(Arrays.asList("5205", "8504", "5204"), column(goals, "pl_id", null, null));
        // hscore is the home score after each goal: 1 after 17', still 1 after the 58' goal by the
        // other side, and 2 after 81'.
        assertEquals(Arrays.asList("2", "1", "1"), column(goals, "hscore", null, null));
        Uri info = Uri.withAppendedPath(UefaContract.MatchMbmInfoEntity.CONTENT_URI, "2015001");
        assertEquals("2-1", value(info, "score", null));
        assertEquals("2", value(info, "team_home_goals_scored", null));
    }

    @Test
    public void mbmPeopleStoresTheLineUpsAndTheReferee() {
        assertEquals(DONE, request(UefaService.createMbmPeopleIntent(app, "1", "1", "1", "2015001")));
        // Grant, who came on, is Northport's only bench player (field type 1).
        assertEquals(Arrays.asList("Grant"), column(UefaContract.PlayerMbmEntity.CONTENT_URI_BASE, "short_name", null,
                "match = ? AND club = ? AND field_type = ? ", "2015001", "52", "1"));
        assertEquals("Anders Lind",
                value(Uri.withAppendedPath(UefaContract.RefereeMbmEntity.CONTENT_URI_BY_MATCH, "2015001"), "name", null));
    }

    @Test
    public void refetchOfAChangedLiveMatchKeepsOneStatsRowPerClub() {
        assertEquals(DONE, request(UefaService.createMbmEventsIntent(app, "1", "3", "2", "2015011")));
        // Appends one home goal at minute 70 to the stub data, so the second fetch sees the match
        // go from 1-1 to 2-1.
        server.setData(server.dataText() + "\nevent match=2015011 id=501109 key=mbm_goals1 min=70 side=home pl=26004\n");
        assertEquals(DONE, request(UefaService.createMbmEventsIntent(app, "1", "3", "2", "2015011")));
        // Sorted by goals, there are exactly two rows for the match, one per club, so the refetch
        // updated the rows instead of adding new ones.
        assertEquals(Arrays.asList("1", "2"), column(UefaContract.ClubMatchStats.CONTENT_URI_BASE, "goals", "goals", "match = ?", "2015011"));
        assertEquals("2-1", value(Uri.withAppendedPath(UefaContract.MatchMbmInfoEntity.CONTENT_URI, "2015011"), "score", null));
    }
}
