/*
 * Exercises the stats screen's four tabs against a stub server. Most tests start the screen with a
 * tab-name extra; helpers then reach through the view pager to a tab's cell pager, its pages and
 * single cells to read text. Some values are drawn by a custom view rather than held in a
 * TextView, so they are captured by drawing the view onto a canvas that records every drawText
 * call. One test reaches the screen from the landing page to check which feeds the tabs fetch and
 * refetch on pull. The others check each tab's content and where a tap leads.
 */
package com.htc.uefa.activities.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.htc.uefa.R;
import com.htc.uefa.activities.AppTest;
import com.htc.uefa.activities.clubdetail.ClubDetailsActivity;
import com.htc.uefa.activities.landingpage.pages.CompetitionsPageFragment;
import com.htc.uefa.activities.match.StageMatchesActivity;
import com.htc.uefa.activities.stats.tabs.GroupsFragment;
import com.htc.uefa.activities.stats.tabs.KnockoutFragment;
import com.htc.uefa.activities.stats.tabs.StageDatesFragment;
import com.htc.uefa.ui.widget.BaseViewPager;
import com.htc.uefa.view.cellpager.CellLayout;
import com.htc.uefa.view.cellpager.CellPager;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The stats screen: its group, knockout, club and stage-date tabs, filled from the stub server. */
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StatsTest extends AppTest {

    private StatsActivity stats;

    /** Opens the stats screen on a tab as StatsActivity.startWithTab asks for it. */
    private void openStats(String tab) {
        termsAccepted();
        stats = host.start(new Intent(app, StatsActivity.class).putExtra("current_tab", tab));
    }

    private BaseViewPager tabs() {
        return (BaseViewPager) stats.findViewById(R.id.pager);
    }

    private CellPager cells(int tab) {
        // Casting the page to BaseStatsFragment limits this to tabs backed by one; the knockout
        // tab is read as an ExpandableListView instead.
        return ((BaseStatsFragment) tabs().getPage(tab)).getCellPager();
    }

    private static View cell(CellPager pager, int page, int cell) {
        // infoForPosition(page).object is that page's CellLayout, and the index picks one cell
        // view inside it.
        return ((CellLayout) pager.infoForPosition(page).object).getCellView(cell);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** What a view draws as text (a StatsView draws its values itself). */
    private static List<String> drawn(View view) {
        final List<String> texts = new ArrayList<String>();
        // Width and height are clamped to at least 1 because createBitmap throws on zero, which a
        // view not yet laid out reports.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Position and paint are dropped, so the list keeps only the texts in the order
                // they were drawn.
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void theCompetitionsPageOpensTheStatsWhoseTabsEachFetchAndRefresh() {
        Activity landing = fromLauncher();
        BaseViewPager pages = (BaseViewPager) landing.findViewById(R.id.view_pager);
        // The competitions page is the landing pager's second page; tapping cell 1 of its first
        // page starts the stats screen, taken from host.next().
        pages.setCurrentItem(1, false);
        host.advance(1000);
        tap(cell(((CompetitionsPageFragment) pages.getPage(1)).getCellPager(), 0, 1));
        host.advance(1000);
        stats = host.next();

        assertEquals(Arrays.asList("Groups", "Knockout", "Clubs", "Dates"), titles(tabs()));
        assertEquals(0, tabs().getCurrentItem());
        // All four tab feeds are requested when the screen opens, before the other tabs are ever
        // shown.
        assertTrue(server.requests().containsAll(Arrays.asList("GET /E/Competitions/1/standings/allgroups_legacy.xml",
                "GET /E/Competitions/1/2015/Matches/allMatches_legacy.xml", "GET /E/Competitions/1/Teams/seasonTeams_legacy.xml",
                "GET /E/Competitions/1/2015/Matches/Calendar_legacy.xml")));

        tabs().setCurrentItem(1, false);
        // The knockout tab hides the search and favourite items and the tab indicator; the clubs
        // tab shows all three again.
        assertFalse(stats.searchMenuItem.isVisible() || stats.favoriteMenuItem.isVisible());
        assertEquals(View.GONE, stats.findViewById(R.id.tab_indicator).getVisibility());
        tabs().setCurrentItem(2, false);
        assertTrue(stats.searchMenuItem.isVisible() && stats.favoriteMenuItem.isVisible());
        assertEquals(View.VISIBLE, stats.findViewById(R.id.tab_indicator).getVisibility());

        server.clear();
        // Each pull is checked against a freshly cleared log, so the request must come from that
        // refresh and not from the first load.
        pull(cells(2));
        assertTrue(server.requests().toString(), server.requests().contains("GET /E/Competitions/1/Teams/seasonTeams_legacy.xml"));
        server.clear();
        tabs().setCurrentItem(1, false);
        host.settle();
        pull(tabs().getPage(1).getView());
        assertTrue(server.requests().toString(), server.requests().contains("GET /E/Competitions/1/2015/Matches/allMatches_legacy.xml"));
    }

    @Test
    public void groupsTabShowsOneGroupPerPageWithTheTablesTheServerComputes() {
        openStats(GroupsFragment.TAG);

        // One page per group: the stub data has two groups.
        assertEquals(2, cells(0).getAdapter().getCount());
        View groupA = cell(cells(0), 0, 0);
        assertEquals("Group A", text(groupA, R.id.group_name));
        View first = groupA.findViewById(R.id.team_row_1);
        assertEquals("NORTHPORT FC", text(first, R.id.team_name));
        assertEquals(Arrays.asList("P", "W", "D", "L", "Goals", "Pts"), drawn(groupA.findViewById(R.id.stats_header).findViewById(R.id.team_stats)));
        // The row reads played, won, drawn, lost, goals for:against and points: 3 = 2 + 1 + 0, and
        // 7 = 2 × 3 + 1 × 1.
        assertEquals(Arrays.asList("3", "2", "1", "0", "5:3", "7"), drawn(first.findViewById(R.id.team_stats)));
        assertEquals("Group B", text(cell(cells(0), 1, 0), R.id.group_name));
    }

    @Test
    public void knockoutTabListsTheRoundsWithEachTiesMatchesAndScores() {
        // The quarter-final Northport - Mistral played: 2-1.
        server.setData(server.dataText().replace("id=2015101 comp=1 round=2002 matchday=4 session=1 date=2015-06-19 time=20:45 status=1",
                "id=2015101 comp=1 round=2002 matchday=4 session=1 date=2015-06-19 time=20:45 status=0")
                + "\nevent match=2015101 id=510101 key=mbm_goals1 min=10 side=home pl=5204"
                + "\nevent match=2015101 id=510102 key=mbm_goals1 min=20 side=away pl=26004"
                + "\nevent match=2015101 id=510103 key=mbm_goals1 min=80 side=home pl=5203\n");
        // The stub data is edited before the screen opens, since the feeds are fetched at start:
        // the match's status changes, and three goal events are added, two for the home side and
        // one for the away side.
        openStats(KnockoutFragment.TAG);

        assertEquals("Knockout", tabs().getAdapter().getPageTitle(tabs().getCurrentItem()));
        ExpandableListView list = (ExpandableListView) tabs().getPage(1).getView();
        List<String> rounds = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rounds.add(text(list.getChildAt(i), R.id.knockout_title));
        }
        // Each round title carries its dates; a round played over several days shows its first and
        // last day.
        assertEquals(Arrays.asList("Round of 16 17/06", "Quarter-finals 19/06 - 20/06", "Semi-finals 24/06", "Final 28/06"), rounds);

        tap(list.getChildAt(0));
        host.advance(500);
        // Round 0 ends collapsed and round 1 expanded, so child 2, just after the second header,
        // is the first tie of the quarter-finals.
        assertFalse(list.isGroupExpanded(0));
        tap(list.getChildAt(1));
        host.advance(500);
        assertTrue(list.isGroupExpanded(1));
        View tie = list.getChildAt(2);
        assertEquals("Northport FC", text(tie.findViewById(R.id.team_row_1), R.id.team_name));
        assertEquals("Olympique Mistral", text(tie.findViewById(R.id.team_row_2), R.id.team_name));
        // Each row draws a value, an empty middle and the same value again; Northport's 2 and
        // Mistral's 1 come from the goal events added above.
        assertEquals(Arrays.asList("2", "", "2"), drawn(tie.findViewById(R.id.team_row_1).findViewById(R.id.team_stats)));
        assertEquals(Arrays.asList("1", "", "1"), drawn(tie.findViewById(R.id.team_row_2).findViewById(R.id.team_stats)));
    }

    @Test
    public void clubsTabSearchesTheSeasonsClubsByNameAndOpensTheTappedOne() {
        openStats("stats_clubs");
        assertEquals(2, cells(2).getAdapter().getCount());
        assertEquals("NORTHPORT FC", text(cell(cells(2), 0, 0), R.id.player_name));

        stats.searchView.setQuery("cast", false);
        host.advance(500);
        // A lower-case part of the name still matches, narrowing the two clubs to one.
        assertEquals(1, cells(2).getAdapter().getCount());
        assertEquals("REAL CASTELL", text(cell(cells(2), 0, 0), R.id.player_name));

        tap(cell(cells(2), 0, 0));
        host.advance(1000);
        Activity club = host.next();
        assertTrue(club instanceof ClubDetailsActivity);
        // The club screen is started with a view URI that ends in the tapped club's id.
        assertEquals("uefa://com.htc.uefa/club/85", club.getIntent().getDataString());
    }

    @Test
    public void stageDatesTabShowsEachStagesDatesAndOpensItsMatches() {
        openStats(StageDatesFragment.TAG);
        List<String> stages = new ArrayList<String>();
        // Four cells are read from page 0; the qualifying stage has no dates in the stub data, so
        // its text ends with the joining space.
        for (int i = 0; i < 4; i++) {
            stages.add(text(cell(cells(3), 0, i), R.id.stage_title) + " " + text(cell(cells(3), 0, i), R.id.stage_dates));
        }
        assertEquals(Arrays.asList("Qualifying ", "Group stage 05/06 - 15/06", "Knockout stage 17/06 - 24/06", "Final 28/06 - 28/06"), stages);

        tap(cell(cells(3), 0, 2));
        host.advance(1000);
        StageMatchesActivity matches = host.next();
        // Tapping the knockout stage opens its matches screen, whose pages are that stage's
        // rounds.
        assertEquals(Arrays.asList("Quarter-finals 1", "Semi-finals 1"), titles((BaseViewPager) matches.findViewById(R.id.pager)));
    }
}
