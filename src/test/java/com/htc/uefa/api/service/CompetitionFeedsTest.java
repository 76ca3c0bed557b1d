/*
 * Each test sends one competition-level intent to the service, then checks the rows it stored
 * through the provider's base URIs. Where rows of another competition could be present, the read
 * filters by competition_id. Competition "1", season "2015" is used everywhere except the season
 * clubs test, which requests competition "14".
 */
package com.htc.uefa.api.service;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.net.Uri;

import com.htc.uefa.StubServerTest;
import com.htc.uefa.api.provider.UefaContract;

import org.junit.Test;

import java.util.Arrays;

/** The competition-wide feeds: calendar, all matches, clubs list, season clubs and group standings. */
public class CompetitionFeedsTest extends StubServerTest {

    @Test
    public void calendarStoresTheCompetitionsRounds() {
        assertEquals(DONE, request(UefaService.createCalendarIntent(app, "1", "2015")));
        Cursor rounds = query(UefaContract.Rounds.CONTENT_URI_BASE, "competition_id = ?", "1");
        assertEquals(5, rounds.getCount());
    }

    @Test
    public void allMatchesStoresScoresDerivedFromGoalsAndTheWinner() {
        assertEquals(DONE, request(UefaService.createAllMatchesIntent(app, "1", "2015")));
        // All 16 matches of competition 1 are stored.
        assertEquals(16, column(UefaContract.Matches.CONTENT_URI_BASE, "_id", null, "competition_id = ?", "1").size());
        // 2015005: Castell 2 goals + an own goal by Rio Verde, against one.
        assertEquals("3-1", value(UefaContract.Matches.CONTENT_URI_BASE, "score", "_id = ?", "2015005"));
        assertEquals("85", value(UefaContract.Matches.CONTENT_URI_BASE, "winner", "_id = ?", "2015005"));
    }

    @Test
    public void clubsListStoresEachClubsStateReadByTheClubScreen() {
        assertEquals(DONE, request(UefaService.createClubsListIntent(app, "1", "2015")));
        // The club screen reads clubs/# with the competition as an argument; group A is over and Rio Verde came third.
        Uri club = Uri.withAppendedPath(UefaContract.Clubs.CONTENT_URI_BASE, "96");
        assertEquals("eliminated", value(club, "state", "competition_id = ?", "1"));
        assertEquals("active", value(UefaContract.Clubs.CONTENT_URI_BASE, "state", "_id = ? AND competition_id = ?", "52", "1"));
    }

    @Test
    public void seasonClubsStoresTheClubsNames() {
        assertEquals(DONE, request(UefaService.createSeasonClubsIntent(app, "14")));
        // Sorting by webname makes the order independent of insertion; the IN list keeps only the
        // four clubs expected from competition 14.
        assertEquals(Arrays.asList("BK Fjordby", "Harbour City", "Racing Meuse", "Slavia Brnik"),
                column(UefaContract.SeasonClubs.CONTENT_URI_BASE, "webname", "webname", "_id IN (301, 302, 303, 304)"));
    }

    @Test
    public void groupsStoresStandingsComputedFromFinishedMatches() {
        assertEquals(DONE, request(UefaService.createGroupsIntent(app, "1")));
        // Northport: won 2-1 and 2-1, drew 1-1.
        assertEquals("7", value(UefaContract.Groups.CONTENT_URI, "points", "team_id = ?", "52"));
        assertEquals("1", value(UefaContract.Groups.CONTENT_URI, "rank", "team_id = ?", "52"));
    }
}
