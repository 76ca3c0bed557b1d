/*
 * Runs a CellPager inside a GestureOverlayView on a 480x800 dp mdpi screen, with pages from
 * ClubAdapter. The adapter reads a MatrixCursor of clubs and places four rows on each page, one
 * cell per row. Touches go to the overlay, which passes them to the pager and to the pager's
 * gesture listener. Every test first loads rows with showClubs(), which sets the cursor, refreshes
 * the pager and runs layout. settle() is needed after any page change before the current item and
 * the page positions are read. The pull listener records its events in pulls, and the adapter
 * records cell clicks in clicks.
 */
package com.htc.uefa.view.cellpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.gesture.GestureOverlayView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.htc.uefa.ui.adapters.SectionedPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A stats-like screen: a CellPager inside a GestureOverlayView, fed by a cursor adapter with four
 * one-row cells per page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class CellPagerTest {

    static class ClubAdapter extends SectionedPagerAdapter implements SectionIndexer {
        /**
         * Holds four cell entries, one per page position, which differ only in their second value
         * (0 to 3); the first test sees them as four children stacked top to bottom.
         */
        static final CellPager.CellGrid GRID = new CellPager.CellGrid(1, 4,
                new int[][] { { 0, 0, 1, 1 }, { 0, 1, 1, 1 }, { 0, 2, 1, 1 }, { 0, 3, 1, 1 } });
        final List<String> clicks = new ArrayList<String>();

        ClubAdapter(Context context) {
            super(context);
        }

        @Override
        protected CellPager.CellGrid getGroupLayout(int group) {
            return GRID;
        }

        @Override
        protected CellHolder createCell(int group, int member, Cursor cursor) {
            // Every cell uses the same row layout, with the "name" column bound into text1; group
            // and member are not used.
            return holderFor(android.R.layout.simple_list_item_1,
                    compositeOf(columnTextBinder(android.R.id.text1, "name")));
        }

        @Override
        public void onCellClick(int group, int member, View view) {
            // Records the cell as "group/member text", for example "0/2 Club 2" for the third cell
            // of page 0.
            clicks.add(group + "/" + member + " " + ((TextView) view).getText());
        }

        // One section per two pages
        @Override
        public Object[] getSections() {
            return new String[] { "A", "B", "C", "D", "E" };
        }

        @Override
        public int getPositionForSection(int section) {
            // Section s starts at page 2s, so D (3) starts at page 6.
            return section * 2;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Integer division maps pages 6 and 7 to section 3.
            return position / 2;
        }
    }

    private GestureOverlayView overlay;
    private CellPager pager;
    private ClubAdapter adapter;
    /**
     * Pull events in the order the listener receives them.
     */
    private final List<String> pulls = new ArrayList<String>();

    @Before
    public void showScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        overlay = new GestureOverlayView(activity);
        pager = new CellPager(activity, null);
        // With the pager inside the overlay, events dispatched to the overlay reach the pager as
        // well as the overlay's gesture listeners.
        overlay.addView(pager);
        activity.setContentView(overlay);
        adapter = new ClubAdapter(activity);
        pager.setProvider(adapter);
        pager.setOverScrollListener(new CellPager.PullListener() {
            public void onScrollStart() { pulls.add("start"); }
            public void onRefresh() { pulls.add("refresh"); }
            public void onScrollEnd() { pulls.add("end"); }
            public void onLoadRequested() { pulls.add("load"); }
        });
        // Forwards the overlay's gesture callbacks to the pager's own listener; drag() and the tap
        // test dispatch only to the overlay.
        overlay.addOnGestureListener(pager.getOnGestureListener());
    }

    private void showClubs(int count) {
        MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "name" });
        for (int i = 0; i < count; i++) {
            cursor.addRow(new Object[] { i, "Club " + i });
        }
        adapter.setCursor(cursor);
        // After setCursor the pager is refreshed to rebuild its pages, and idle() then runs the
        // layout that the tests measure.
        pager.refresh();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a page change settle: the scroller ends and the pager goes idle. */
    private void settle() {
        // Three rounds of 700 ms each, with computeScroll called directly after each round so the
        // scroller's progress is applied to the pager.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            pager.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger moved from y0 to y1 at x over the screen, in steps. */
    private void drag(float x, float y0, float y1) {
        long down = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y0, 0));
        // Eight equal moves 10 ms apart, with the up event at 90 ms; drag(x, 20, 320) moves 37.5
        // pixels per step.
        for (int i = 1; i <= 8; i++) {
            overlay.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x,
                    y0 + (y1 - y0) * i / 8, 0));
        }
        overlay.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, x, y1, 0));
    }

    private CellLayout page(int position) {
        // The page info's object is the CellLayout that shows that page.
        return (CellLayout) pager.infoForPosition(position).object;
    }

    private String cellText(int position, int cell) {
        return String.valueOf(((TextView) page(position).getCellView(cell)).getText());
    }

    @Test
    public void showsOnePageOfFourCellsPerFourRows() {
        showClubs(10);

        // Ten rows at four per page need 3 pages; page 1 holds rows 4 to 7, so its cell 1 is Club
        // 5.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(4, page(0).getChildCount());
        assertEquals("Club 1", cellText(0, 1));
        assertEquals("Club 5", cellText(1, 1));
        // The fourth cell lies below the third, so the cells are stacked vertically.
        assertTrue(page(0).getChildAt(3).getTop() > page(0).getChildAt(2).getTop());
    }

    @Test
    public void swipesUpToTheNextPageAndDownToThePreviousOne() {
        showClubs(10);
        float x = pager.getWidth() / 2;

        // A drag from 80 % to 20 % of the height moves upward and goes to the next page.
        drag(x, pager.getHeight() * 0.8f, pager.getHeight() * 0.2f);
        settle();
        assertEquals(1, pager.getCurrentItem());
        // Once settled, page 1 sits at 0 and page 2 exactly one pager height below it, within 1
        // pixel.
        assertEquals(0f, page(1).getTranslationY() + page(1).getTop(), 1f);
        assertEquals(pager.getHeight(), page(2).getTranslationY() + page(2).getTop(), 1f);

        // A downward drag of the same length returns to page 0.
        drag(x, pager.getHeight() * 0.2f, pager.getHeight() * 0.8f);
        settle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void tapOnACellGoesToTheProvider() {
        showClubs(10);
        View cell = page(0).getCellView(2);
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        float x = at[0] + cell.getWidth() / 2;
        // Window coordinates are used for x unchanged, while y is made relative to the overlay,
        // which receives the events.
        float y = at[1] - locationOfOverlay() + cell.getHeight() / 2;

        long down = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows 50 ms after the down event at the same point.
        overlay.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("[0/2 Club 2]", adapter.clicks.toString());
    }

    private int locationOfOverlay() {
        int[] at = new int[2];
        overlay.getLocationInWindow(at);
        return at[1];
    }

    @Test
    public void pullPastTheThresholdOnTheFirstPageRefreshes() {
        showClubs(10);

        // A 300-pixel pull on the first page gives start, refresh and load, and the pager stays on
        // page 0.
        drag(pager.getWidth() / 2, 20, 320);

        assertEquals("[start, refresh, load]", pulls.toString());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void shortPullDoesNotLoad() {
        showClubs(10);

        // A 100-pixel pull gives start and end only, with no refresh or load.
        drag(pager.getWidth() / 2, 20, 120);

        assertEquals("[start, end]", pulls.toString());
    }

    @Test
    public void fastScrollerJumpsToTheSectionUnderTheFinger() {
        // Forty rows make 10 pages, which is five sections of two pages each.
        showClubs(40);
        assertTrue(pager.getFastScroller() != null);

        // Starts 4 pixels from the right edge and drags from y 10 down to 70 % of the height.
        drag(pager.getWidth() - 4, 10, pager.getHeight() * 0.7f);

        // 70% of five sections is section D, which starts at page 6
        assertEquals(6, pager.getCurrentItem());
        // Page 6 begins at row 6 × 4 = 24.
        assertEquals("Club 24", cellText(6, 0));
    }

    @Test
    public void arrowKeysMoveTheHighlightAcrossCellsAndPages() {
        showClubs(10);
        // Highlighting is enabled before focus is requested, and after idling the target is page
        // 0's first cell.
        pager.setHighlightEnabled(true);
        pager.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        // The focus target is compared with the cell view by reference.
        assertTrue(pager.focusController.getFocusTarget().getView() == page(0).getCellView(0));

        // One DPAD_DOWN moves the target to the next cell on the same page.
        pager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(pager.focusController.getFocusTarget().getView() == page(0).getCellView(1));

        // Starting from cell 1, three presses reach cells 2 and 3 and then move past the last cell
        // onto page 1, whose page change settle() lets finish.
        for (int i = 0; i < 3; i++) {
            pager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        }
        settle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.focusController.getFocusTarget().getView() == page(1).getCellView(0));
    }
}
