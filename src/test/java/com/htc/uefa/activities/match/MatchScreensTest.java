/*
 * Exercises the match screens against the stub server's data, reached from the launcher through
 * the competitions page or started directly as a widget or notification would. stage and match
 * build these two starting points, and tab and currentTab switch and read the match screen's
 * pager. shown, cells, rows and texts turn the shown cell page, list rows and views into strings,
 * naming event icons by their drawable resource. The tall screen qualifier lets the lists lay out
 * all their rows at once. Several tests edit the server's data text before starting to move dates
 * or add events and photos.
 */
package com.htc.uefa.activities.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.htc.uefa.R;
import com.htc.uefa.activities.AppTest;
import com.htc.uefa.activities.clubdetail.ClubDetailsActivity;
import com.htc.uefa.activities.gallery.GalleryActivity;
import com.htc.uefa.activities.landingpage.LandingPageActivity;
import com.htc.uefa.activities.stats.BaseStatsFragment;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.base.BaseFragment;
import com.htc.uefa.ui.widget.BaseViewPager;
import com.htc.uefa.view.cellpager.CellLayout;
import com.htc.uefa.view.cellpager.CellPager;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** The match screens, from the app's start, on the stub server's data; a tall screen shows whole lists. */
@Config(qualifiers = "h2000dp")
public class MatchScreensTest extends AppTest {
    /**
     * Match ids in the stub data, named for the state each test relies on.
     */
    private static final int FINISHED = 2015001, LIVE = 2015011, NOT_STARTED = 2015012;

    /** The group stage's match days as a user opens them: the landing page's Competitions page, its next-stage cell. */
    private StageMatchesActivity stage() {
        // The range is moved to 2099 before the start; with it, cell 0 of the competitions page
        // opens the group stage's match days.
        server.setData(server.dataText().replace("from=2015-06-05 to=2015-06-15", "from=2099-06-05 to=2099-06-15"));
        Activity landing = fromLauncher();
        BaseViewPager pages = (BaseViewPager) landing.findViewById(R.id.view_pager);
        pages.setCurrentPage("landing_competitions", false);
        // 1000 ms let the competitions page load before its cell pager is read.
        host.advance(1000);
        tap(shown(((BaseStatsFragment) pages.getPage(pages.getCurrentItem())).getCellPager()).getCellView(0));
        return host.next();
    }

    /** The match screen as the widget or a notification starts it, its matches and clubs fetched before. */
    private MatchActivity match(int id, String page) {
        // The terms are accepted and the matches and clubs requested first, since the screen is
        // started directly instead of through the landing page; page names the tab to open on, and
        // null gives the extra no value.
        termsAccepted();
        request(UefaService.createAllMatchesIntent(app, "1", "2015"), UefaService.createSeasonClubsIntent(app, "1"));
        MatchActivity match = host.start(MatchActivity.createIntent(id).putExtra("page", page));
        host.advance(1000);
        return match;
    }

    private static BaseViewPager tabs(Activity activity) {
        return (BaseViewPager) activity.findViewById(R.id.pager);
    }

    /** Swipes to the tab with the given tag. */
    @SuppressWarnings("unchecked")
    private <T> T tab(MatchActivity match, String tag) {
        // Switches without animation and waits 500 ms so the tab's fragment has its view; the
        // unchecked cast returns it as the caller's type.
        tabs(match).setCurrentPage(tag, false);
        host.advance(500);
        return (T) tabs(match).getPage(tabs(match).getCurrentItem());
    }

    private static String currentTab(MatchActivity match) {
        return tabs(match).getPageTag(tabs(match).getCurrentItem());
    }

    /** The page of cells the pager shows. */
    private static CellLayout shown(CellPager pager) {
        // A cell pager keeps several layouts as children, and the one shown is the layout at the
        // same window position as the pager. With the pager at (0, 200), only a child also at (0,
        // 200) is returned; if no child matches, the test fails.
        int[] at = new int[2], page = new int[2];
        pager.getLocationInWindow(at);
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).getLocationInWindow(page);
            if (pager.getChildAt(i) instanceof CellLayout && Arrays.equals(at, page)) {
                return (CellLayout) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static List<String> cells(CellPager pager) {
        CellLayout page = shown(pager);
        List<String> cells = new ArrayList<String>();
        // One string per cell of the shown page, empty for a cell without text.
        for (int i = 0; i < page.getChildCount(); i++) {
            cells.add(texts(page.getCellView(i)));
        }
        return cells;
    }

    /** The rows a list shows. */
    private static List<String> rows(ViewGroup list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** The texts a view shows, in order, with the drawable of each icon shown. */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ImageView && view.getId() != View.NO_ID && view.getResources().getResourceEntryName(view.getId()).startsWith("image_event")) {
            return view.getResources().getResourceEntryName(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            // A space goes only between two non-empty parts, so an empty child adds nothing: the
            // texts A, empty and B give "A B".
            texts.append(text.isEmpty() || texts.length() == 0 ? "" : " ").append(text);
        }
        return texts.toString();
    }

    private static String text(View root, int id) {
        return texts(root.findViewById(id));
    }

    /**
     * The decor view of the dialog fragment tagged dialog, so its texts can be read.
     */
    private static View dialog(Activity activity) {
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog")).getDialog().getWindow().getDecorView();
    }

    @Test
    public void aMatchTappedInTheStageListOpensTheMatchScreenOnItsFourTabs() {
        StageMatchesActivity stage = stage();
        // Day 1 is tab 0; the cell is found by its text, so its place in the page does not matter.
        tabs(stage).setCurrentItem(0, false);
        host.advance(500);
        CellPager day1 = ((BaseStatsFragment) tabs(stage).getPage(0)).getCellPager();
        tap(shown(day1).getCellView(cells(day1).indexOf("NORTHPORT FC 2-1 REAL CASTELL 6/5/15")));

        MatchActivity match = host.next();
        assertEquals("uefa://com.htc.uefa/match/2015001", match.getIntent().getDataString());
        // A match opened from the stage has four tabs and opens on the breakdown.
        assertEquals("[Breakdown, Events, Line-up, Gallery]", titles(tabs(match)).toString());
        assertEquals(MatchBreakdownFragment.TAG, currentTab(match));
        assertEquals("Northport 2-1 Castell", text(match.getWindow().getDecorView(), R.id.gamebar_container));
    }

    @Test
    public void theStageHasAPagePerMatchDayFilteredBySearchAndFavouritesAndAsksForLiveMatchUpdates() {
        ContentValues favourite = new ContentValues();
        // Club 52 is a favourite; of the third day's matches only the one it plays in is left once
        // favourite mode is on.
        favourite.put("favorite", 52);
        app.getContentResolver().insert(UefaContract.Favorites.CONTENT_URI, favourite);
        StageMatchesActivity stage = stage();
        CellPager day3 = ((BaseStatsFragment) tabs(stage).getPage(2)).getCellPager();

        assertEquals("[Group stage 1, Group stage 2, Group stage 3]", titles(tabs(stage)).toString());
        // The stage opens on the third day, tab 2.
        assertEquals(2, tabs(stage).getCurrentItem());
        assertEquals("[OLYMPIQUE MISTRAL 1-1 DYNAMO SEVERNY 6/15/15, SV POLDERVELD AC LAGUNARE 6/15/15, "
                + "REAL CASTELL 3-1 ATLETICO RIO VERDE 6/14/15, FC ALPENSTADT 1-2 NORTHPORT FC 6/14/15]", cells(day3).toString());
        // Showing the stage also requests the events of match 2015011.
        assertTrue(server.requests().toString().contains("/match/2015011/AllEvents_legacy.xml"));

        // A search keeps the matching match in the first cell and leaves the other three cells
        // empty; clearing it and turning on favourites filters by club instead.
        stage.searchView.setQuery("rio", false);
        host.advance(500);
        assertEquals("[REAL CASTELL 3-1 ATLETICO RIO VERDE 6/14/15, , , ]", cells(day3).toString());

        stage.searchView.setQuery("", false);
        stage.onOptionsItemSelected(stage.favoriteMenuItem);
        host.advance(500);
        assertEquals("[FC ALPENSTADT 1-2 NORTHPORT FC 6/14/15, , , ]", cells(day3).toString());
    }

    @Test
    public void theBreakdownHasABarPerStatisticAndExpandsGoalsCardsAndSubstitutions() {
        // An end drawable, index 2 of the compound drawables, on a row's title marks a row that
        // expands.
        ExpandableListView list = (ExpandableListView) match(FINISHED, null).findViewById(R.id.breakdown_list);
        List<Boolean> arrows = new ArrayList<Boolean>();
        for (int i = 0; i < list.getChildCount(); i++) {
            arrows.add(((TextView) list.getChildAt(i).findViewById(R.id.text_title)).getCompoundDrawables()[2] != null);
        }

        assertEquals("[Goals 2 1, Shots on target 2 1, Shots off target 0 0, Possession 52 48, Corners 1 0, Offsides 0 0, "
                + "Fouls 0 0, Yellow cards 0 1, Red cards 0 0, Substitutions: Northport 1 0, Substitutions: Castell 0 0]", rows(list).toString());
        // Arrows mark the goals, yellow cards and the first substitutions row, the rows with
        // details.
        assertEquals("[true, false, false, false, false, false, false, true, false, true, false]", arrows.toString());

        // Expanding groups 0, 7 and 9 inserts their detail rows and shifts later ones: the goals
        // add two rows, so yellow cards move from 7 to 9 and their one detail is at 10.
        list.expandGroup(0);
        list.expandGroup(7);
        list.expandGroup(9);
        host.advance(300);
        assertEquals("[Goals 2 1, Doyle 17 Vidal 58, Grant 81, Shots on target 2 1]", rows(list).subList(0, 4).toString());
        assertEquals("[Yellow cards 0 1, Mena 30, Red cards 0 0, Substitutions: Northport 1 0, 09 Doyle 17 Grant]", rows(list).subList(9, 14).toString());
    }

    @Test
    public void aLiveMatchsEventsAreNewestFirstFourToAPageIndexedByMinuteAndOpenTheCommentLineupAndInsideMan() {
        // the Inside Man notes come with the German feed
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_selected_language", "D").commit();
        MatchActivity match = match(LIVE, null);
        // The events tab's cell pager; its adapter's provider is also the section indexer
        // labelling events by minute.
        CellPager events = this.<MatchPageFragment>tab(match, MatchPageFragment.TAG).getCellPager();
        SectionIndexer minutes = (SectionIndexer) ((CellPager.CellAdapter) events.getAdapter()).getProvider();
        String note = server.baseUrl() + "/img/banner/";

        // Three pages of at most four cells, newest event first; the comment and banner notes sit
        // among the match events.
        assertEquals(3, events.getAdapter().getCount());
        assertEquals("[61' Substitution 10 Morel 12 Perrin, Mistral press high after the break, 55' Yellow card 3 Petrov, "
                + note + "2.png]", cells(events).toString());
        // Sections run from 60+ down to 0 in steps of 5; position 1 falls in section 4 (label 40),
        // and section 13 (label 0) maps to position 2.
        assertEquals("[60+, 60, 55, 50, 45, 40, 35, 30, 25, 20, 15, 10, 5, 0]", Arrays.toString(minutes.getSections()));
        assertEquals(4, minutes.getSectionForPosition(1));
        assertEquals(2, minutes.getPositionForSection(13));

        // Cell 1 is a comment; its tap shows the comment's text in a dialog, which is dismissed
        // before going on.
        tap(shown(events).getCellView(1));
        assertEquals("Mistral press high after the break", text(dialog(match), R.id.text));
        ((DialogFragment) match.getFragmentManager().findFragmentByTag("dialog")).dismiss();

        // The last page ends with kick-off and a line-up cell whose tap selects the line-up tab.
        events.setCurrentItem(2, false);
        host.advance(500);
        assertEquals("[" + note + "1.png, Kick-off, Line-up, ]", cells(events).toString());
        tap(shown(events).getCellView(2));
        assertEquals(LineupFragment.TAG, currentTab(match));

        tab(match, MatchPageFragment.TAG);
        // Back on the events tab, cell 0 of the shown page is a banner note; tapping it opens the
        // landing page on its Inside Man page.
        tap(shown(events).getCellView(0));
        BaseViewPager landing = (BaseViewPager) host.<LandingPageActivity>next().findViewById(R.id.view_pager);
        assertEquals("landing_insideman", landing.getPageTag(landing.getCurrentItem()));
    }

    @Test
    public void extraTimeEventsAreIndexedByTheirOwnMinute() {
        // Five comments, at minutes 92 to 112, are appended to match 2015011's events.
        for (int min : new int[] {92, 95, 100, 108, 112}) {
            server.setData(server.dataText() + "\nevent match=2015011 id=5012" + min + " key=comment min=" + min + " comment=\"ET " + min + "\"");
        }
        MatchActivity match = match(LIVE, null);
        CellPager events = this.<MatchPageFragment>tab(match, MatchPageFragment.TAG).getCellPager();
        SectionIndexer minutes = (SectionIndexer) ((CellPager.CellAdapter) events.getAdapter()).getProvider();

        // Newest first, the first page holds four of the five, and with 112 as the latest minute
        // the top section label is 110+.
        assertEquals("[ET 112, ET 108, ET 100, ET 95]", cells(events).toString());
        assertEquals("110+", minutes.getSections()[0]);
        // the second page opens with the 92nd minute, in the section labelled 90
        assertEquals("90", minutes.getSections()[minutes.getSectionForPosition(1)]);
    }

    @Test
    public void aRotatedMatchScreenKeepsOneGameBarPerTabAndItsEventsStillOpenTheLineup() {
        // Opens on the events tab, then recreates the activity as a rotation would.
        match(LIVE, MatchPageFragment.TAG);
        MatchActivity match = host.recreate();
        // the pager shows the fragments the screen restored
        List<BaseFragment> shown = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // After recreation the fragments are found by the tag FragmentPagerAdapter gives them,
            // android:switcher:<pager id>:<position>.
            shown.add((BaseFragment) match.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i));
        }
        // Tabs 0 and 2 each hold exactly one game bar.
        assertEquals(1, ((ViewGroup) shown.get(0).getView().findViewById(R.id.gamebar_container)).getChildCount());
        assertEquals(1, ((ViewGroup) shown.get(2).getView().findViewById(R.id.gamebar_container)).getChildCount());

        CellPager events = ((MatchPageFragment) shown.get(1)).getCellPager();
        events.setCurrentItem(2, false);
        host.advance(500);
        // The Line-up cell is found by its text on the last page and still selects the line-up tab
        // after recreation.
        tap(shown(events).getCellView(cells(events).indexOf("Line-up")));
        assertEquals(LineupFragment.TAG, currentTab(match));
    }

    @Test
    public void aPullOnALiveMatchsEventsBringsItsNewEventsToTheEventsAndTheLineup() {
        MatchActivity match = match(LIVE, MatchPageFragment.TAG);
        CellPager events = this.<MatchPageFragment>tab(match, MatchPageFragment.TAG).getCellPager();
        // A yellow card at minute 70 is appended to the data; the pull fetches it, so it becomes
        // the first event cell and an icon on row 6 of the home line-up.
        server.setData(server.dataText() + "\nevent match=2015011 id=501109 key=mbm_yellowcard1 min=70 side=home pl=26005");
        pull(events);

        assertEquals("70' Yellow card 12 Perrin", cells(events).get(0));
        ListView home = (ListView) this.<LineupFragment>tab(match, LineupFragment.TAG).getView().findViewById(R.id.list_home_info);
        assertEquals("12.Perrin ic_event_yellow_card ic_event_substitution", texts(home.getChildAt(6)));
    }

    @Test
    public void theLineupShowsCoachesSquadsEventIconsVenueAndRefereeAndTheScoreOpensItsDialog() {
        // Opens directly on the line-up tab; tapping the score shows the same line-up in a dialog,
        // so one helper checks both.
        MatchActivity match = match(FINISHED, LineupFragment.TAG);
        View lineup = ((LineupFragment) tabs(match).getPage(tabs(match).getCurrentItem())).getView();

        assertEquals(LineupFragment.TAG, currentTab(match));
        assertLineup(lineup);

        tap(lineup.findViewById(R.id.matchTime_in_tab));
        assertLineup(dialog(match));
    }

    private static void assertLineup(View lineup) {
        // Each row is a player followed by the icons of their events and, for goals, a count;
        // substitutes come after the Substitutes row.
        assertEquals("[Coach: Alan Crewe, 1.Hale, 4.Rigby, 8.Marsh, 9.Doyle ic_event_substitution ic_event_goal 1, Substitutes, "
                + "17.Grant ic_event_substitution ic_event_goal 1]", rows((ViewGroup) lineup.findViewById(R.id.list_home_info)).toString());
        assertEquals("[Coach: Jorge Alba, 1.Soler, 3.Mena ic_event_yellow_card, 10.Ruiz, 7.Vidal ic_event_goal 1, Substitutes, 14.Pino]",
                rows((ViewGroup) lineup.findViewById(R.id.list_away_info)).toString());
        assertEquals("Harbour Park | Northport | 6/5/15", text(lineup, R.id.text_stadium));
        assertEquals("Anders Lind", text(lineup, R.id.text_coach));
    }

    @Test
    public void theGalleryIsPulledForNewPhotosAndAPhotoOpensTheFullScreenGallery() {
        MatchActivity match = match(FINISHED, "landing_galery");
        CellPager photos = this.<MatchGalleryFragment>tab(match, "landing_galery").getCellPager();
        // One photo at first; a photo appended to the data and pulled in goes first.
        assertEquals("[Grant celebrates, , , ]", cells(photos).toString());

        server.setData(server.dataText() + "\nphoto id=8007 comp=1 match=2015001 date=\"2015-06-05 23:00\" title=\"Hale saves late\" "
                + "comment=\"The keeper keeps the lead.\" credits=\"Stub Photo\" image=/img/photo/8007.jpg");
        pull(photos);
        assertEquals("[Hale saves late, Grant celebrates, , ]", cells(photos).toString());

        // Cell 1 starts the gallery with index 1, whose page shows that photo's comment.
        tap(shown(photos).getCellView(1));
        GalleryActivity gallery = host.next();
        assertEquals(1, gallery.getIntent().getIntExtra("index", -1));
        assertEquals("The substitute scores the winner.", text(((ViewGroup) gallery.findViewById(R.id.view_pager)).getChildAt(1), R.id.photo_title));
    }

    @Test
    public void aMatchNotStartedWithNoEventsYetShowsItsKickOffAndSquadsAndATeamTapOpensItsClub() {
        // UTC as the default zone fixes the kick-off time the game bar shows.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        MatchActivity match = match(2015101, null);
        View bar = match.findViewById(R.id.gamebar_container);

        // kick-off passed: no pre-match pages
        assertEquals("[Breakdown, Events, Line-up, Gallery]", titles(tabs(match)).toString());
        assertEquals("Northport 6:45 PM Mistral", texts(bar));
        // With no events yet, the events tab shows only the line-up cell.
        assertEquals("[Line-up, , , ]", cells(this.<MatchPageFragment>tab(match, MatchPageFragment.TAG).getCellPager()).toString());
        ListView away = (ListView) this.<LineupFragment>tab(match, LineupFragment.TAG).getView().findViewById(R.id.list_away_info);
        assertEquals("[Coach: Didier Roux, 16.Marin, 5.Faure, 10.Morel, 9.Blanc, Substitutes, 12.Perrin]", rows(away).toString());

        tab(match, MatchBreakdownFragment.TAG);
        // The away team on the game bar opens the details of club 260.
        tap(bar.findViewById(R.id.team_away_in_detailtab));
        ClubDetailsActivity club = host.next();
        assertEquals("uefa://com.htc.uefa/club/260", club.getIntent().getDataString());
    }

    @Test
    public void aMatchAheadOpensOnItsPreMatchPagesWhoseAlertAddsAndClearsItsCalendarEvent() {
        // The match's date is moved to next year, so the screen adds the two pre-match tabs before
        // the four others and opens on the first.
        int year = LocalDate.now().getYear() + 1;
        server.setData(server.dataText().replace("date=2015-06-15 time=20:45 status=1", "date=" + year + "-06-15 time=20:45 status=1"));
        MatchActivity match = match(NOT_STARTED, null);
        CellPager stats = ((BaseStatsFragment) tabs(match).getPage(0)).getCellPager();

        assertEquals("[Match stats, Match info, Breakdown, Events, Line-up, Gallery]", titles(tabs(match)).toString());
        // The info cells show the venue with the date, with a two-digit year, and time, then a
        // count of days to go, then the alert cell.
        assertEquals("Polderstadion Polderveld 6/15/" + year % 100 + " 6:45 PM", cells(stats).get(2));
        assertTrue(cells(stats).get(3).endsWith(" days"));
        assertEquals("Add a calendar alert", cells(stats).get(4));

        // The alert cell toggles: the first tap adds a calendar event with a 15-minute reminder,
        // the second removes the event.
        tap(shown(stats).getCellView(4));
        assertEquals("Clear the calendar alert", cells(stats).get(4));
        assertEquals("UEFA Champions League: Polderveld - Lagunare", value(CalendarContract.Events.CONTENT_URI, "title", null));
        assertEquals("15", value(CalendarContract.Reminders.CONTENT_URI, "minutes", null));

        tap(shown(stats).getCellView(4));
        assertEquals("Add a calendar alert", cells(stats).get(4));
        assertEquals(0, query(CalendarContract.Events.CONTENT_URI, null).getCount());
    }
}
