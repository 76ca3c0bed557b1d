package com.htc.uefa.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.htc.uefa.StubServerTest;

import java.util.ArrayList;
import java.util.List;

/** What the screen tests share: the app started from its launcher, a finger on the screen and what the server got. */
public abstract class AppTest extends StubServerTest {

    /** The user accepted the terms at an earlier start. */
    protected void termsAccepted() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_terms_accepted", true).commit();
    }

    /** A returning user taps the app's icon in the launcher; returns the landing page it opens. */
    protected <T extends Activity> T fromLauncher() {
        termsAccepted();
        host.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.htc.uefa"));
        host.advance(3000);
        return host.next();
    }

    /** A finger's tap at the middle of the view. */
    protected void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(view, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
        host.advance(1000);
    }

    /** A finger pulling the view down from its top, far enough to refresh. */
    protected void pull(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(view, at[0] + view.getWidth() / 2f, at[1] + 20, 300);
        host.advance(1000);
    }

    /** A finger put down at (x, y) in the view's window and moved down by dy before it lifts. */
    private static void touch(View view, float x, float y, float dy) {
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; dy != 0 && i <= 8; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 8, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The titles of the pager's pages, in their order. */
    protected static List<String> titles(ViewPager pager) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        return titles;
    }

    /** The requests the server got for paths containing the text. */
    protected static long requests(String path) {
        return server.requests().stream().filter(r -> r.contains(path)).count();
    }
}
