/*
 * Shows a CellExpandableListView in a bare activity with an adapter of three rounds, each with two
 * matches. The adapter gives group 1 its own click listener through list.bindClickListener, which
 * records the position in opened. The other rows keep the list's expand-on-tap behaviour. tap()
 * sends a down and an up event at a row's centre, then lets the looper run. The three tests cover
 * expanding round 0, the row with its own click and a pull-down at the top that triggers a
 * refresh.
 */
package com.htc.uefa.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.htc.uefa.ui.adapters.BaseListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A live-list-like screen: rounds as groups with two pairings each. The second round's row opens
 * its own screen instead of expanding.
 */
@RunWith(RobolectricTestRunner.class)
public class CellExpandableListViewTest {

    /**
     * Assigned in showList before setAdapter, because bindGroupView reads it when group 1 is
     * bound.
     */
    private CellExpandableListView list;
    /**
     * Group positions reported by the click listener bound to group 1.
     */
    private final List<Integer> opened = new ArrayList<Integer>();

    private class RoundAdapter extends BaseListAdapter {
        @Override
        protected View newGroupView(Context context, int groupPosition) {
            // The unqualified TextView here is this package's class, not android.widget.TextView;
            // bindGroupView casts the view it returns to android.widget.TextView.
            return new TextView(context, null);
        }

        @Override
        protected View newChildView(Context context) {
            return new android.widget.TextView(context);
        }

        @Override
        protected void bindGroupView(Context context, int groupPosition, boolean isExpanded, View groupView) {
            ((android.widget.TextView) groupView).setText("Round " + groupPosition);
            // The 100-pixel minimum height gives every group row a size that tap() can hit.
            groupView.setMinimumHeight(100);
            // Only group 1 gets its own click listener; groups 0 and 2 fall back to expanding when
            // tapped.
            if (groupPosition == 1) {
                list.bindClickListener(groupPosition, groupView, new OverScrollExpandableListView.GroupClickListener() {
                    public void onItemClick(int position) {
                        opened.add(position);
                    }
                });
            }
        }

        @Override
        protected void bindChildView(Context context, int groupPosition, int childPosition, View childView) {
            ((android.widget.TextView) childView).setText("Match " + groupPosition + "." + childPosition);
        }

        @Override
        public int getGroupCount() {
            return 3;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 2;
        }
    }

    @Before
    public void showList() {
        // The activity is set up with window focus, as a foreground activity would have it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        list = new CellExpandableListView(activity, null);
        activity.setContentView(list);
        list.setAdapter(new RoundAdapter());
        // Runs the pending layout so that getChildAt returns rows with positions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(View row) {
        // getLeft and getTop are relative to the list, which is the view receiving the events, so
        // this is the row's centre in the list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2;
        float y = row.getTop() + row.getHeight() / 2;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows 30 ms after the down event at the same point; idling one second
        // afterwards runs any delayed click handling.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void tapOnARoundShowsItsMatches() {
        tap(list.getChildAt(0));

        assertTrue(list.isGroupExpanded(0));
        // Expanding round 0 shows 3 group rows plus its 2 matches, 5 in all: row 0 is Round 0, row
        // 1 Match 0.0 and row 2 Match 0.1.
        assertEquals(5, list.getChildCount());
        assertEquals("Match 0.1", ((android.widget.TextView) list.getChildAt(2)).getText().toString());
    }

    @Test
    public void tapOnARowWithItsOwnClickReportsTheGroup() {
        tap(list.getChildAt(1));

        // The bound listener receives position 1, and the group stays collapsed.
        assertEquals("[1]", opened.toString());
        assertFalse(list.isGroupExpanded(1));
    }

    @Test
    public void pullDownAtTheTopPastTheBoundaryRefreshes() {
        final List<String> pulls = new ArrayList<String>();
        list.setOverScrollListener(new OverScrollExpandableListView.OverScrollListener() {
            public void onRefreshTriggered() { pulls.add("refresh"); }
            public void onPullCancelled() { pulls.add("cancel"); }
            public void onPullTop() { pulls.add("top"); }
            public void onPullBottom() { pulls.add("bottom"); }
        });
        long down = SystemClock.uptimeMillis();
        // The finger goes down at y 10, moves 30 pixels per step over ten steps to y 310 and lifts
        // there, a 300-pixel pull while the list is at the top.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, 50, 10 + 30 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 50, 310, 0));

        // Pulling reports top first, then the release past the boundary reports refresh, with no
        // cancel.
        assertEquals("[top, refresh]", pulls.toString());
        // After release the list has scrolled back to 0.
        assertEquals(0, list.getScrollY());
    }
}
