/*
 * Requests the competition, club, match and player galleries and the highlight feeds, then
 * compares titles, newest first, against the expected items. The club, match and player galleries
 * are read through the gallery entity with the owner's id in the path. Each yields a subset of the
 * competition's four photos. The full-highlight test fetches the highlight list first, so row 7002
 * exists when requestFullHighlight fills in its full_text.
 */
package com.htc.uefa.api.service;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.htc.uefa.StubServerTest;
import com.htc.uefa.api.provider.UefaContract;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Photo galleries and highlights, read newest first as the gallery and highlight screens read them. */
public class MediaFeedsTest extends StubServerTest {

    /**
     * Passes utc_time DESC as the sort order and no selection, so the list holds every row under
     * the URI, newest first.
     */
    private List<String> titles(Uri uri, String column) {
        return column(uri, column, "utc_time DESC", null);
    }

    @Test
    public void competitionGalleryStoresTheCompetitionsPhotos() {
        assertEquals(DONE, request(UefaService.createPhotoGalleryIntent(app, "1")));
        // All four photos of the competition; the club and player tests below expect subsets of
        // this list in the same order.
        assertEquals(Arrays.asList("Doyle scores", "Northport training", "Grant celebrates", "Group stage opening"),
                titles(UefaContract.PhotoGallery.CONTENT_URI, "photo_title"));
    }

    @Test
    public void clubGalleryLinksTheClubsPhotos() {
        assertEquals(DONE, request(UefaService.createGalleryClubIntent(app, "1", 52)));
        assertEquals(Arrays.asList("Doyle scores", "Northport training", "Grant celebrates"),
                titles(Uri.withAppendedPath(UefaContract.PhotoGalleryEntity.CONTENT_CLUB_URI, "52"), "photo_title"));
    }

    @Test
    public void matchGalleryLinksTheMatchsPhotos() {
        // The match belongs to competition 14, so this request carries "14" instead of competition
        // 1.
        assertEquals(DONE, request(UefaService.createGalleryMatchIntent(app, "14", "1401", 2015402)));
        assertEquals(Arrays.asList("Brnik and Fjordby share the points"),
                titles(Uri.withAppendedPath(UefaContract.PhotoGalleryEntity.CONTENT_MATCH_URI, "2015402"), "photo_title"));
    }

    @Test
    public void playerGalleryLinksThePlayersPhotos() {
        assertEquals(DONE, request(UefaService.createGalleryPlayerIntent(app, "1", 5204)));
        assertEquals(Arrays.asList("Doyle scores"),
                titles(Uri.withAppendedPath(UefaContract.PhotoGalleryEntity.CONTENT_PLAYER_URI, "5204"), "photo_title"));
    }

    @Test
    public void highlightsStoresTheCompetitionsNews() {
        assertEquals(DONE, request(UefaService.createHighlightsIntent(app, "1")));
        // Three items newest first; only the middle one also appears in club 52's feed below.
        assertEquals(Arrays.asList("Mistral and Severny level at the break", "Doyle fit for the quarter-final", "Northport top Group A"),
                titles(UefaContract.Highlights.CONTENT_URI, "title"));
    }

    @Test
    public void clubHighlightsStoresTheClubsNews() {
        assertEquals(DONE, request(UefaService.createHighlightsClubIntent(app, "1", "52")));
        assertEquals(Arrays.asList("Doyle fit for the quarter-final"),
                titles(Uri.withAppendedPath(UefaContract.Highlights.CONTENT_CLUB_URI, "52"), "title"));
    }

    @Test
    public void fullHighlightStoresTheArticlesText() {
        assertEquals(DONE, request(UefaService.createHighlightsIntent(app, "1")));
        // call drives the manager directly rather than through an intent.
        assertEquals(DONE, call(manager -> manager.requestFullHighlight(app, "7002")));
        // The stored text keeps <br /> pairs between paragraphs.
        assertEquals("Jack Doyle trained with the squad on Monday.<br /><br />Coach Alan Crewe expects him to start.<br /><br />",
                value(Uri.withAppendedPath(UefaContract.Highlights.CONTENT_URI, "7002"), "full_text", null));
    }
}
