/*
 * Drives the home-screen widget end to end, with a stub server for data and a host that is
 * advanced to let pending work run. Each test places one widget instance, then sets it up one of
 * two ways. Either it picks a match in the configure activity, whose list groups today's matches
 * under competition headers, or it saves the widget's settings directly and replays boot. The live
 * test then edits the stub's data to add a goal and end the match, and sends screen-on broadcasts.
 * After each broadcast it polls the rendered widget until it shows the expected status and time.
 * After every test the host runs on and the live update service is stopped.
 */
package com.htc.uefa.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.htc.uefa.R;
import com.htc.uefa.StubServerTest;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/** The home-screen widget: its setup screen as the launcher starts it, and the widget it binds. */
public class WidgetTest extends StubServerTest {
    /**
     * Id of the widget placed before each test; the setup intent and the saved preferences are
     * keyed by it.
     */
    private int widgetId;

    @Before
    public void placeWidget() {
        // Robolectric's shadow manager creates the instance from the widget's provider class and
        // layout, without a launcher.
        widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(UefaAppLiveWidget.class, R.layout.widget_layout);
    }

    @After
    public void removeWidget() {
        // Lets pending work run before the service is stopped, then lets the host settle what the
        // stop leaves pending.
        host.advance(500);
        app.stopService(new Intent(app, UefaLiveUpdateService.class));
        host.settle();
    }

    /**
     * Moves Mistral - Severny (live, 1-1 after 61 minutes) to an hour ago and Harbour - Brnik (comp 14) to
     * today, then starts the widget's configure activity as the launcher does and lays out its list.
     */
    private ListView setUp() {
        // The day is taken in UTC but the kick-off in CET, the zone the stub's times are read in;
        // for example, at 23:30 UTC in summer, CET minus an hour is 00:30 of the next day, so
        // 23:59 is used to keep the match on today.
        LocalDate day = LocalDate.now(ZoneOffset.UTC);
        ZonedDateTime kickOff = ZonedDateTime.now(ZoneId.of("CET")).minusHours(1);
        String time = kickOff.toLocalDate().equals(day) ? kickOff.format(DateTimeFormatter.ofPattern("HH:mm")) : "23:59";
        // Each replaced date string matches the stub's text exactly, so only the two intended
        // matches move.
        server.setData(server.dataText().replace("date=2015-06-15 time=20:45 status=3", "date=" + day + " time=" + time + " status=3")
                .replace("date=2015-06-13 time=19:00", "date=" + day + " time=23:59"));
        Activity setup = host.start(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage(app.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        host.advance(500);
        ListView list = setup.findViewById(R.id.match_selection_widget_list);
        // Laying the list out makes it create its row views, which getChildCount and getChildAt
        // then return.
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lets the service's worker threads and what they start run until the widget shows the status and time (null: none). */
    private View widget(String status, String time) {
        View widget = null;
        // Polls up to 100 times at 100 ms of host time each, re-reading the widget's view every
        // round.
        for (int i = 0; i < 100; i++) {
            host.advance(100);
            widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
            // A present logo view means the match layout has been applied; a null time means the
            // time view must be hidden.
            if (widget.findViewById(R.id.iv_team_logo1) != null && status.equals(text(widget, R.id.widget_status_tv))
                    && (time == null ? !widget.findViewById(R.id.widget_time_tv).isShown() : time.equals(text(widget, R.id.widget_time_tv)))) {
                return widget;
            }
        }
        // On timeout, the message shows the last status and time the widget displayed.
        throw new AssertionError("widget shows " + text(widget, R.id.widget_status_tv) + " / " + text(widget, R.id.widget_time_tv));
    }

    @Test
    public void setupListsTodaysMatchesUnderTheirCompetitionAndBindsThePickedOne() {
        ListView list = setUp();
        // Two headers and two match rows, one match per competition, each under its own header.
        assertEquals(4, list.getChildCount());
        assertEquals("Today: UEFA Champions League", text(list.getChildAt(0), R.id.header_common_header_title));
        assertEquals("Olympique Mistral", text(list.getChildAt(1), R.id.row_match_home_name));
        assertEquals("Today: UEFA Europa League", text(list.getChildAt(2), R.id.header_common_header_title));
        assertEquals("Slavia Brnik", text(list.getChildAt(3), R.id.row_match_away_name));

        // Position 1 is the live match's row; picking it finishes the setup with RESULT_OK and
        // stores match 2015011 for this widget id.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity setup = (Activity) list.getContext();
        assertTrue(setup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        assertEquals("2015011", AppPreferences.getWidgetMatchId(app, widgetId));
    }

    @Test
    public void theWidgetFollowsTheLiveMatchToItsEndAndOpensIt() {
        ListView list = setUp();
        list.performItemClick(list.getChildAt(1), 1, 1);
        View widget = widget("1-1", "61'");
        // At 61' there are no added minutes, so the ampm view is hidden.
        assertEquals(View.GONE, widget.findViewById(R.id.widget_ampm_tv).getVisibility());
        assertEquals(8, ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.iv_team_logo2)).getDrawable()).getBitmap().getWidth());

        server.setData(server.dataText() + "\nevent match=2015011 id=501109 key=mbm_goals1 min=90+2 side=home pl=26005");
        // A screen-on broadcast is what makes the update service fetch again here.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Minute 90+2 is shown split: 90' in the time view and +2 in the ampm view.
        assertEquals("+2", text(widget("2-1", "90'"), R.id.widget_ampm_tv));

        // The group matches greedily up to the last status=3 on the match's own line, since the
        // dot does not cross line breaks, so only match 2015011 is turned from status 3 to 0.
        server.setData(server.dataText().replaceFirst("(id=2015011 .*)status=3", "$1status=0"));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Once the match is over, the widget keeps the final score and hides the time view.
        widget = widget("2-1", null);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        host.advance(500);
        // After one more wake-up following the final score, teamLogos must be cleared, which the
        // message reads as the service having stopped.
        assertNull("service stopped", UefaLiveUpdateService.teamLogos);

        widget.findViewById(R.id.ll_widgetClass).performClick();
        // Clicking the widget starts an activity whose data URI ends in the match id.
        assertEquals("2015011", host.next().getIntent().getData().getLastPathSegment());
    }

    @Test
    public void afterARestartTheWidgetShowsItsMatchBeforeKickOff() {
        // Two days ahead keeps the match before kick-off on any clock.
        LocalDate day = LocalDate.now(ZoneOffset.UTC).plusDays(2);
        server.setData(server.dataText().replace("date=2015-06-19", "date=" + day));
        // Matches and clubs are fetched first, so the match and its clubs are stored when the
        // widget is rebuilt from its saved settings.
        request(UefaService.createAllMatchesIntent(app, "1", "2015"), UefaService.createClubsListIntent(app, "1", "2015"));
        // Writes the widget's settings directly, without the setup screen, with both logo URLs on
        // the stub server.
        AppPreferences.saveWidgetSettings(app, widgetId, "2015101", "1", "4", "1", server.baseUrl() + "/img/logo/52.png",
                server.baseUrl() + "/img/logo/260.png");
        // A boot broadcast to the app's package replays the restart the test name refers to.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));

        // The stub's 20:45 is CET, converted to the device zone and shown as kk:mm (hours 1 to
        // 24), with the AM/PM marker expected separately in the ampm view.
        ZonedDateTime kickOff = ZonedDateTime.of(day, LocalTime.of(20, 45), ZoneId.of("CET")).withZoneSameInstant(ZoneId.systemDefault());
        View widget = widget("Kick-off", kickOff.format(DateTimeFormatter.ofPattern("kk:mm")));
        assertEquals(kickOff.format(DateTimeFormatter.ofPattern("a")), text(widget, R.id.widget_ampm_tv));
    }
}
