/*
 * Shared setup and view reading for the landing page tests. Before and after each test, the live
 * timer a previous test left is detached, and the stub server's log is cleared first.
 * todaysMatches appends two matches dated today with three events for the first, onDashboard
 * stores match ids on the dashboard, and open starts the app from its launcher. open keeps the
 * activity and its pager in fields that page uses, so open must come before page.
 */
package com.htc.uefa.activities.landingpage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.htc.uefa.R;
import com.htc.uefa.activities.AppTest;
import com.htc.uefa.ui.widget.BaseViewPager;
import com.htc.uefa.util.LiveDashboardStore;
import com.htc.uefa.util.LiveUpdateTimer;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

/** Runs the app from its start to the landing page, and reads its screens. */
abstract class LandingTestBase extends AppTest {
    /**
     * Set by open and used by the subclasses and by page.
     */
    protected LandingPageActivity landing;
    protected BaseViewPager pager;

    /** No live timer runs yet. */
    @Before
    public void freshInstall() {
        server.clear();
        stopLiveTimer();
    }

    @After
    public void stopLiveTimer() {
        try {
            // The current timer's id is private and static, so it is read by reflection and passed
            // to detachTimer; a reflection failure fails the test.
            Field current = LiveUpdateTimer.class.getDeclaredField("currentTimerId");
            current.setAccessible(true);
            LiveUpdateTimer.detachTimer(current.getInt(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Two matches of competition 1 today, a live one and a finished one, both on the live dashboard. */
    protected void todaysMatches() {
        // Today's date in UTC, so it does not depend on the machine's zone; the lines are appended
        // to the server's data text, after everything already there.
        String today = LocalDate.now(ZoneOffset.UTC).toString();
        server.setData(server.dataText()
                + "\nmatch id=2015901 comp=1 round=2001 matchday=3 session=2 date=" + today + " time=00:05 status=3 home=52 away=85"
                + "\nmatch id=2015902 comp=1 round=2001 matchday=3 session=2 date=" + today + " time=00:01 status=0 home=131 away=260"
                + "\nevent match=2015901 id=590101 key=mbm_goals1 min=10 side=home pl=5204"
                + "\nevent match=2015901 id=590102 key=mbm_yellowcard1 min=20 side=away pl=8502"
                + "\nevent match=2015901 id=590103 key=mbm_goals1 min=30 side=home pl=5203\n");
    }

    /**
     * Adds each id through a new store; with no ids nothing is stored.
     */
    protected void onDashboard(String... matchIds) {
        for (String id : matchIds) {
            new LiveDashboardStore(app).addLiveDashboard(id);
        }
    }

    /** Starts the app from its launcher as a returning user (terms accepted) and opens the landing page. */
    protected LandingPageActivity open() {
        landing = fromLauncher();
        // 2000 ms let the start-up requests and page loads finish before the pager is read.
        host.advance(2000);
        pager = (BaseViewPager) landing.findViewById(R.id.view_pager);
        return landing;
    }

    /** Swipes to the page with the tag and returns its view. */
    protected View page(String tag) {
        // Pages are searched by tag in adapter order; the switch has no animation, and settle runs
        // the posted work so the page's view is filled when returned. An unknown tag fails the
        // test.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (tag.equals(pager.getPageTag(i))) {
                pager.setCurrentItem(i, false);
                host.settle();
                return pager.getPage(i).getView();
            }
        }
        throw new AssertionError("no page " + tag);
    }

    /** The texts shown under the view, in order, joined by "|". */
    protected static String texts(View view) {
        List<String> found = new ArrayList<String>();
        collect(view, found);
        return String.join("|", found);
    }

    private static void collect(View view, List<String> found) {
        // A hidden or gone view adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with text adds it; an empty one adds nothing. Only groups are walked, in
        // child order, so a row with the texts 2-0 and 30' gives "2-0|30'".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, a parent before its children, returning the first view of the type, or null
        // when none is found.
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
