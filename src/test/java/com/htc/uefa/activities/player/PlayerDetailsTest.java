/*
 * Checks that the player screen, opened by a view URI, shows the player's info page and that its
 * gallery page fetches his photos once. The test first requests the club and player lists so their
 * data is in place. It then clears the server's log, starts the screen and advances time so
 * loading finishes before views are read.
 */
package com.htc.uefa.activities.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.htc.uefa.R;
import com.htc.uefa.activities.clubdetail.ScreenTest;
import com.htc.uefa.api.service.UefaService;

import org.junit.Test;

import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;

public class PlayerDetailsTest extends ScreenTest {

    @Test
    public void theInfoPageShowsThePlayerAndTheGalleryPageHisPhotosInHisClubsCompetition() {
        termsAccepted();
        request(UefaService.createClubsListIntent(app, "1", "2015"), UefaService.createSeasonClubsIntent(app, "1"),
                UefaService.createClubPlayerListIntent(app, "1", "52"));
        // Clearing the recorded requests here makes the later gallery count cover only what the
        // player screen itself asked for.
        server.clear();
        // As PlayerDetailsActivity.open builds it from the club's players page
        Activity player = host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("uefa://com.htc.uefa/player/5204"))
                .putExtra("extra_club_id", 52));
        host.advance(1000);

        // Doyle: 3 appearances, 250 minutes, goals against Castell and Alpenstadt, no cards
        String age = String.valueOf(Period.between(LocalDate.of(1991, 5, 30), LocalDate.now()).getYears());
        assertEquals(Arrays.asList("9 Jack Doyle", "Forward", "00", "00", "02", "Age", age, "Goals", "2", "Country", "IRL",
                "Assists", "0", "Height", "182", "Appearances", "3", "Weight", "77", "Minutes", "250", "Player"), shown(player));
        // A non-null drawable only shows that an image was set on the view; which image it is goes
        // unchecked.
        assertTrue(((ImageView) player.findViewById(R.id.player_main_photo)).getDrawable() != null);
        assertTrue(((ImageView) player.findViewById(R.id.player_country_flag)).getDrawable() != null);

        swipeTo(player, "landing_galery");
        assertEquals("[Doyle scores, Player]", shown(player).toString());
        // Exactly one request: showing the gallery page must fetch its feed a single time.
        assertEquals(1, requests("/Competitions/1/Players/5204/photogallery_legacy.xml"));
    }
}
