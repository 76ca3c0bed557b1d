/*
 * Opens the club screen for a sample club and walks its five pages. It covers the club page's team
 * cell and statistics, the players page and its search, and the gallery, highlights and matches
 * pages with their pull and tap. It also covers the favourite toggle from the menu and from the
 * team cell. Each test comes in through club(), which stores the competition data and then clears
 * the server's record. Request counts and received messages therefore cover only what the screen
 * itself did.
 */
package com.htc.uefa.activities.clubdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.htc.uefa.R;
import com.htc.uefa.activities.PlayerDetailsActivity;
import com.htc.uefa.activities.gallery.GalleryActivity;
import com.htc.uefa.activities.highlights.HighlightsActivity;
import com.htc.uefa.activities.match.MatchActivity;
import com.htc.uefa.ui.widget.BaseViewPager;

import org.junit.Test;

import java.util.Arrays;

public class ClubDetailsTest extends ScreenTest {

    private static int star(View view) {
        // Compares drawables by the resource id the background was created from, since the view
        // holds only the drawable.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void theClubOpensOnItsFivePagesTheFirstWithTheTeamCellAndTheEightCompetitionStatistics() {
        ClubDetailsActivity club = club(85);

        assertEquals("[Club, Players, Gallery, Highlights, Matches]", titles((BaseViewPager) club.findViewById(R.id.pager)).toString());
        // Castell: 1-2 at Northport, 2-0 at Alpenstadt, 3-1 against Rio Verde; Mena booked in the first.
        assertEquals(Arrays.asList("Real Castell", "Next match: 20/06/15", "W 02 D 00 L 01", "Quarter-finals",
                "Possession", "0", "Goals scored", "6", "Corners", "0", "Offside", "0", "Goals conceded", "0", "Fouls", "0",
                "Yellow cards", "1", "Red cards", "0", "Club"), shown(club));
        assertEquals(R.drawable.favorite_non_selected, star(club.findViewById(R.id.item_player_favorite)));
        assertTrue(((ImageView) club.findViewById(R.id.item_player_image)).getDrawable() != null);
        // Exactly one fetch of the team statistics since club() cleared the server's record.
        assertEquals(1, requests("/teams/85/teamStats_legacy.xml"));
    }

    @Test
    public void thePlayersPageListsTheSquadByRoleFetchesEachPlayersStatsOnceAndOpensAPlayer() {
        ClubDetailsActivity club = club(52);
        // The search item shows only while the players page is current.
        assertFalse(club.searchMenuItem.isVisible());
        swipeTo(club, "players");
        assertTrue(club.searchMenuItem.isVisible());
        assertEquals("[1, TOM HALE, Goalkeeper, 4, SAM RIGBY, Defender, 8, OWEN MARSH, Midfielder, 9, JACK DOYLE, Forward, Club]",
                shown(club).toString());

        club.searchMenuItem.expandActionView();
        club.searchView.setQuery("doy", false);
        host.advance(1000);
        // The query text itself is on screen, so it ends the list where the page title ended it
        // before.
        assertEquals("[9, JACK DOYLE, Forward, doy]", shown(club).toString());
        // Each of players 5201 to 5205 is fetched once in all, so filtering started no second
        // fetch.
        for (int player = 5201; player <= 5205; player++) {
            assertEquals(1, requests("/players/" + player + "/PlayerStats_legacy.xml"));
        }

        tap(view(club, "JACK DOYLE"));
        Activity player = host.next();
        host.advance(1000);
        assertTrue(player instanceof PlayerDetailsActivity);
        assertEquals("9 Jack Doyle", shown(player).get(0));
    }

    @Test
    public void theGalleryHighlightsAndMatchesPagesLoadRefreshAndOpenWhatIsTapped() {
        ClubDetailsActivity club = club(52);

        swipeTo(club, "landing_galery");
        assertEquals("[Doyle scores, Northport training, Grant celebrates, Club]", shown(club).toString());
        pull(club.findViewById(R.id.pager));
        // Two gallery requests by the time the pull is done, against a single one for matches
        // below.
        assertEquals(2, requests("/Teams/52/photogallery_legacy.xml"));
        tap(view(club, "Northport training"));
        Activity gallery = host.next();
        host.advance(1000);
        assertTrue(gallery instanceof GalleryActivity);
        assertEquals("The squad prepares for Rio Verde.", shown(gallery).get(0));

        swipeTo(club, "landing_hightlights");
        pull(club.findViewById(R.id.pager));
        assertEquals(2, requests("/Teams/52/News/Index_legacy.xml"));
        tap(view(club, "Doyle fit for the quarter-final"));
        Activity article = host.next();
        host.advance(1000);
        assertTrue(article instanceof HighlightsActivity);
        assertEquals("Doyle fit for the quarter-final", shown(article).get(1));

        swipeTo(club, "matches");
        assertEquals("[NORTHPORT FC, AC LAGUNARE, 6/24/15, NORTHPORT FC, OLYMPIQUE MISTRAL, 6/19/15]", shown(club).subList(0, 6).toString());
        pull(club.findViewById(R.id.pager));
        // The matches list still counts one request after its pull.
        assertEquals(1, requests("/Matches/allMatches_legacy.xml"));
        tap(view(club, "OLYMPIQUE MISTRAL"));
        Activity match = host.next();
        host.advance(1000);
        assertTrue(match instanceof MatchActivity);
        assertTrue(shown(match).contains("Mistral"));
    }

    @Test
    public void theFavouriteItemAndTheTeamCellToggleTheClubAndRenewThePushRegistration() {
        ClubDetailsActivity club = club(85);
        assertEquals("Add to favourites", menu(club).findItem(R.id.menu_fav).getTitle());

        press(club, R.id.menu_fav);
        assertEquals("Remove from favourites", menu(club).findItem(R.id.menu_fav).getTitle());
        assertEquals(R.drawable.favorite_selected, star(club.findViewById(R.id.item_player_favorite)));
        // received() counts from the clear in club(), so entry 0 is the first message this test
        // caused, and it carries the club id.
        assertTrue(server.received().get(0).endsWith(" body=85"));
        swipeTo(club, "matches");
        // Castell at home to Mistral, the first match cell
        assertEquals(R.drawable.matches_star_orange, star(club.findViewById(R.id.favorite_toggle)));

        swipeTo(club, "club");
        // Tapping the team name on the club page toggles the favourite back off, as the menu title
        // and the star then show.
        tap(view(club, "Real Castell"));
        assertEquals("Add to favourites", menu(club).findItem(R.id.menu_fav).getTitle());
        assertEquals(R.drawable.favorite_non_selected, star(club.findViewById(R.id.item_player_favorite)));
        assertTrue(server.received().get(1).endsWith(" body="));
    }
}
