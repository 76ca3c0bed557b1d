package com.htc.uefa.activities.clubdetail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.TextView;

import com.htc.uefa.R;
import com.htc.uefa.activities.AppTest;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.ui.widget.BaseViewPager;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** What the club, player, gallery and highlights tests share: the way in, a finger that scrolls to what it taps and the screen's texts. */
public abstract class ScreenTest extends AppTest {

    /** The club screen as the stats clubs tab opens it (terms accepted, the competition's rounds and clubs stored). */
    protected ClubDetailsActivity club(int clubId) {
        termsAccepted();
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
    @Override
    protected void tap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        super.tap(view);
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
}
