package com.htc.uefa.activities.clubdetail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.TextView;

import com.htc.uefa.R;
import com.htc.uefa.StubServerTest;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.ui.widget.BaseViewPager;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** What the club, player, gallery and highlights tests share: the way in, a finger and the screen's texts. */
public abstract class ScreenTest extends StubServerTest {

    /** The landing page, reached from the launcher by a first-run user who accepts the terms. */
    protected Activity landingPage() {
        host.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.htc.uefa"));
        host.advance(3000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        Activity landing = host.next();
        host.advance(2000);
        return landing;
    }

    /** The club screen as the stats clubs tab opens it (terms accepted, the competition's rounds and clubs stored). */
    protected ClubDetailsActivity club(int clubId) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_terms_accepted", true).commit();
        request(UefaService.createCalendarIntent(app, "1", "2015"), UefaService.createClubsListIntent(app, "1", "2015"),
                UefaService.createSeasonClubsIntent(app, "1"));
        server.clear();
        ClubDetailsActivity club = host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("uefa://com.htc.uefa/club/" + clubId))
                .putExtra("COMPETITIONID", "1"));
        host.advance(1000);
        return club;
    }

    /** Swipes the screen's pager to the page with the tag. */
    protected void swipeTo(Activity activity, String tag) {
        BaseViewPager pager = (BaseViewPager) activity.findViewById(activity instanceof ClubDetailsActivity ? R.id.pager : R.id.container);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (tag.equals(pager.getPageTag(i))) {
                pager.setCurrentItem(i, false);
                host.advance(500);
                return;
            }
        }
        throw new AssertionError("no page " + tag);
    }

    /** The views of the window, in their order. */
    private static List<View> views(View view, List<View> all) {
        all.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), all);
        }
        return all;
    }

    private static List<TextView> textsOnScreen(Activity activity) {
        List<TextView> texts = new ArrayList<TextView>();
        int width = activity.getResources().getDisplayMetrics().widthPixels, height = activity.getResources().getDisplayMetrics().heightPixels;
        for (View view : views(activity.getWindow().getDecorView(), new ArrayList<View>())) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            if (view instanceof TextView && view.isShown() && at[0] >= 0 && at[0] < width && at[1] < height
                    && ((TextView) view).getText().length() > 0) {
                texts.add((TextView) view);
            }
        }
        return texts;
    }

    /** The texts on screen, in the order of the views. */
    protected static List<String> shown(Activity activity) {
        return textsOnScreen(activity).stream().map(view -> String.valueOf(view.getText())).collect(Collectors.toList());
    }

    /** The view on screen that shows the text. */
    protected static View view(Activity activity, String text) {
        return textsOnScreen(activity).stream().filter(view -> text.equals(String.valueOf(view.getText()))).findFirst()
                .orElseThrow(() -> new AssertionError("not on screen: " + text));
    }

    /** The screen's action bar menu. */
    protected static Menu menu(Activity activity) {
        return views(activity.getWindow().getDecorView(), new ArrayList<View>()).stream().filter(view -> view instanceof ActionMenuView)
                .map(view -> ((ActionMenuView) view).getMenu()).findFirst().get();
    }

    /** A press on the action bar's menu item. */
    protected void press(Activity activity, int itemId) {
        menu(activity).performIdentifierAction(itemId, 0);
        host.advance(1000);
    }

    /** A finger scrolling the view wholly into sight, then tapping its middle. */
    protected void tap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(view, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, at[1] + view.getHeight() / 2f);
        host.advance(1000);
    }

    /** A finger pulling the page down from its top, far enough to refresh. */
    protected void pullDown(View page) {
        int[] at = new int[2];
        page.getLocationInWindow(at);
        touch(page, at[0] + page.getWidth() / 2f, at[1] + 20, at[1] + 320);
        host.settle();
    }

    private static void touch(View view, float x, float y0, float y1) {
        long down = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; y1 != y0 && i <= 8; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 8, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, x, y1, 0));
    }

    /** The device without a network: it says so, and no server can be reached. */
    protected void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        System.setProperty("uefa.server", "http://127.0.0.1:1");
    }

    /** The device back on a network. */
    protected void online() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
        System.setProperty("uefa.server", server.baseUrl());
    }

    /** The requests the server got for paths containing the text. */
    protected static long requests(String path) {
        return server.requests().stream().filter(r -> r.contains(path)).count();
    }
}
