/*
 * Opens the landing page's competitions, highlights and gallery pages and the Inside Man screen,
 * taps their cells and checks what each tap starts. opened selects a page, finds the cell layout
 * its cell pager currently shows, taps one cell and returns the next started activity. tab reads
 * the title of the tab a stats screen opens on.
 */
package com.htc.uefa.activities.landingpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.SearchView;

import com.htc.uefa.R;
import com.htc.uefa.activities.gallery.GalleryActivity;
import com.htc.uefa.activities.highlights.HighlightsActivity;
import com.htc.uefa.activities.match.StageMatchesActivity;
import com.htc.uefa.util.AppPreferences;
import com.htc.uefa.view.cellpager.CellLayout;
import com.htc.uefa.view.cellpager.CellPager;

import org.junit.Test;

import java.time.LocalDate;
import java.time.ZoneOffset;

/** The competitions, highlights, photo gallery and Inside Man pages of the landing page. */
public class LandingPagesTest extends LandingTestBase {

    /** Taps the cell of the page's first screen and returns the screen it opens. */
    private Activity opened(String page, int cell) {
        // infoForPosition of the current item gives the page object, a CellLayout, whose cell at
        // the index is tapped.
        CellPager cells = (CellPager) page(page).findViewById(R.id.cell_pager);
        tap(((CellLayout) cells.infoForPosition(cells.getCurrentItem()).object).getCellView(cell));
        return host.next();
    }

    /**
     * Title of the selected tab, read from the pager's adapter.
     */
    private static String tab(Activity stats) {
        ViewPager tabs = (ViewPager) stats.findViewById(R.id.pager);
        return tabs.getAdapter().getPageTitle(tabs.getCurrentItem()).toString();
    }

    @Test
    public void theCompetitionMenuCellsOpenTheNextStageAndTheStatsTabs() {
        open();
        Activity stage = opened("landing_competitions", 0);
        assertTrue(stage instanceof StageMatchesActivity);
        assertEquals("Final", stage.getActionBar().getTitle());
        // The stage screen shows the two clubs of its match in capitals.
        assertTrue(texts(stage.getWindow().getDecorView()).contains("REAL CASTELL|OLYMPIQUE MISTRAL"));

        // Cells 1 to 3 open stats screens, each opened on a different tab: groups, clubs and
        // dates.
        assertEquals("Groups", tab(opened("landing_competitions", 1)));
        assertEquals("Clubs", tab(opened("landing_competitions", 2)));
        assertEquals("Dates", tab(opened("landing_competitions", 3)));
    }

    @Test
    public void theNextStageIsTheFirstNotFinishedBeforeToday() {
        String today = LocalDate.now(ZoneOffset.UTC).toString();
        // The stored range of dates is replaced with today alone; with it, cell 0 opens the
        // knockout rounds instead of the final.
        server.setData(server.dataText().replace("from=2015-06-19 to=2015-06-20", "from=" + today));
        open();

        assertEquals("Knockout rounds", opened("landing_competitions", 0).getActionBar().getTitle());
    }

    @Test
    public void aHighlightOpensItsArticleAndAPhotoOpensFullScreen() {
        open();
        Activity article = opened("landing_hightlights", 1);
        // The article and the photo get 500 ms to load their contents before their texts are read.
        host.advance(500);
        assertTrue(article instanceof HighlightsActivity);
        assertTrue(texts(article.getWindow().getDecorView()).contains("Doyle fit for the quarter-final"));

        Activity photo = opened("landing_galery", 1);
        host.advance(500);
        assertTrue(photo instanceof GalleryActivity);
        // Photo cell 1 opens the gallery on item 1, showing that photo's caption.
        assertEquals(1, ((ViewPager) photo.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(texts(photo.getWindow().getDecorView()).contains("The squad prepares for Rio Verde."));
    }

    @Test
    public void insideManListsTheBannerNotesOfLiveMatchesWithItsOwnSearchAndBack() {
        // The Inside Man notes come with the German feed, so D is stored before the start.
        AppPreferences.setSelectedLanguage(app, "D");
        todaysMatches();
        onDashboard("2015901");
        open();
        LandingPageActivity.startInsideMan(landing);
        LandingPageActivity insideMan = host.next();
        // The base's pager field is pointed at the new activity's pager, so its pages can be read.
        pager = (com.htc.uefa.ui.widget.BaseViewPager) insideMan.findViewById(R.id.view_pager);
        assertEquals("landing_insideman", pager.getPageTag(pager.getCurrentItem()));
        View page = pager.getPage(pager.getCurrentItem()).getView();
        // A note shows as its banner image URL followed by its minute and match.
        String note = server.baseUrl() + "/img/banner/1.png|10' Northport FC - Real Castell";
        assertEquals(note, texts(page));

        shadowOf(insideMan).clickMenuItem(R.id.action_search);
        ((SearchView) page.findViewById(R.id.insideman_search)).setQuery("Mistral", false);
        host.settle();
        assertEquals("Mistral|" + app.getString(R.string.landing_insideman_empty), texts(page));

        // The first back closes the search and restores the notes; the second finishes the screen.
        insideMan.onBackPressed();
        host.settle();
        assertEquals(note, texts(page));
        insideMan.onBackPressed();
        assertTrue(insideMan.isFinishing());
    }
}
