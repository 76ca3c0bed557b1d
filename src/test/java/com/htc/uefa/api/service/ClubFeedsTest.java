/*
 * Each test sends one or more service intents for competition "1" and club 52, then reads the
 * results through the URIs the club and player screens query. The stats and player-data tests
 * fetch the squad in the same request, before the player step, so player 5204 exists when its
 * stats are read or its row is extended.
 */
package com.htc.uefa.api.service;

import static org.junit.Assert.assertEquals;

import android.content.ContentUris;
import android.net.Uri;

import com.htc.uefa.StubServerTest;
import com.htc.uefa.api.provider.UefaContract;

import org.junit.Test;

/** The feeds of one club and its players, read back as the club and player screens read them. */
public class ClubFeedsTest extends StubServerTest {

    @Test
    public void teamPlayersStoresTheSquad() {
        assertEquals(DONE, request(UefaService.createClubPlayerListIntent(app, "1", "52")));
        // The squad is read by appending the club id to the player entity's club URI.
        Uri squad = ContentUris.withAppendedId(UefaContract.PlayerEntity.CONTENT_CLUB_URI, 52);
        assertEquals(5, column(squad, "_id", null, null).size());
        // A literal selection with no arguments picks the squad member wearing number 9.
        assertEquals("Jack Doyle", value(squad, "diplay_name", "number = 9"));
        assertEquals("Crewe", value(UefaContract.Coaches.CONTENT_URI_BASE, "surname", "club_id = ?", "52"));
    }

    @Test
    public void clubTeamStatsReachTheClubScreensQueryForItsCompetition() {
        // Season clubs and the clubs list are requested before the stats in one batch, in that
        // order.
        assertEquals(DONE, request(UefaService.createSeasonClubsIntent(app, "1"), UefaService.createClubsListIntent(app, "1", "2015"),
                UefaService.createClubTeamStatsIntent(app, "1", "52")));
        // The club screen's query: club_stats_entity/52 with competition_id = ? and the competition as its argument.
        Uri club = ContentUris.withAppendedId(UefaContract.ClubStatsEntity.CONTENT_URI_BASE, 52);
        // The club id goes in the path and the competition in the selection argument.
        assertEquals("5", value(club, "goals_scored", "competition_id = ?", "1"));
        assertEquals("1", value(club, "yellow_cards", "competition_id = ?", "1"));
    }

    @Test
    public void playerStatsReachThePlayerScreensQueryForItsCompetition() {
        assertEquals(DONE, request(UefaService.createClubPlayerListIntent(app, "1", "52"), UefaService.createPlayerStatsIntent(app, "1", "5204")));
        // Doyle: 70 + 90 + 90 minutes (taken off at 70' in the first match), goals at 17' and 40'.
        Uri player = ContentUris.withAppendedId(UefaContract.PlayerEntity.CONTENT_URI_BASE, 5204);
        assertEquals("250", value(player, "minsplayed", "competition_id = ?", "1"));
        assertEquals("2", value(player, "goalscored", "competition_id = ?", "1"));
    }

    @Test
    public void playerDataAddsHeightAndWeightToTheStoredPlayer() {
        assertEquals(DONE, request(UefaService.createClubPlayerListIntent(app, "1", "52"), UefaService.createPlayerDataIntent(app, "1", "5204")));
        // Height and weight are read from the plain Players row, keyed by the player's _id.
        assertEquals("182", value(UefaContract.Players.CONTENT_URI_BASE, "height", "_id = ?", "5204"));
        assertEquals("77", value(UefaContract.Players.CONTENT_URI_BASE, "weight", "_id = ?", "5204"));
    }
}
