/*
 * Drives push-message handling end to end, from a broadcast push intent to the notification posted
 * under id MATCH. Setup clears that stack, stores club 52 as a favourite and adds a comment to the
 * stub server's end-of-second-half event. push() broadcasts a message and then waits until the
 * notification for MATCH is replaced. The first test follows one match through its first
 * notification, stacking, the delete intent and the content intent. The second sends three faulty
 * messages and then a line-up message through the test receiver.
 */
package com.htc.uefa.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.htc.uefa.StubServerTest;
import com.htc.uefa.api.NotificationHelper;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.api.service.UefaService;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

/** Push messages as the push service delivers them, refreshed through UefaService and shown as match notifications. */
public class PushMessageTest extends StubServerTest {
    /**
     * Serves both as the notification id read back by shown() and as the idmatch inside each
     * message; the content intent's last path segment is compared with it.
     */
    private static final int MATCH = 2015001;

    @Before
    public void newProcess() {
        // Empties the stack for MATCH before any push, so that the stack count and text lines in
        // the first test start from nothing.
        NotificationHelper.clearNotificationStack(MATCH);
        ContentValues values = new ContentValues();
        values.put("favorite", "52");
        app.getContentResolver().insert(UefaContract.Favorites.CONTENT_URI, values);
        // Adds the comment "Northport hold on" to the mbm_endsecondhalf event, which the first
        // test expects as the second line of the big text; if the stub data lacks that exact text,
        // replace changes nothing and that assertion fails.
        server.setData(server.dataText().replace("key=mbm_endsecondhalf min=90+3", "key=mbm_endsecondhalf min=90+3 comment=\"Northport hold on\""));
    }

    private Notification shown() {
        // Null while nothing is posted under MATCH; push() compares the result by reference to see
        // a new post.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(MATCH);
    }

    /** Delivers a push message as the push service does (RECEIVE) or through the test receiver (TEST_PUSH). */
    private void send(String action, String type, String message) {
        // The JSON payload travels in the "Message" extra and the handler kind in "type"; the
        // category is the app's own package name.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtra("type", type).putExtra("Message", message));
    }

    private static String message(String match) {
        // Only idmatch varies, so an empty argument yields a message with an empty idmatch, as the
        // second test sends.
        return "{\"feedRequest\":{\"Parameters\":{\"idcompetition\":\"1\",\"idsession\":\"1\",\"matchday\":\"1\",\"idmatch\":\"" + match + "\"}}}";
    }

    /** Delivers a push message and returns the notification it posts. */
    private Notification push(String action, String type, String match) {
        // A new post is a new Notification object, so the reference comparison below ends the wait
        // as soon as the handler posts.
        Notification before = shown();
        send(action, type, message(match));
        // Waits at most 30 steps of 100 ms, which is 3 seconds of looper time, with each step
        // settled by the host; if nothing changes, the old notification (or null) is returned and
        // the caller's assertions fail.
        for (int i = 0; i < 30 && shown() == before; i++) {
            host.advance(100);
        }
        return shown();
    }

    private Notification push(String type) {
        // Delivers with the action the push service uses, for match MATCH.
        return push("com.google.android.c2dm.intent.RECEIVE", type, String.valueOf(MATCH));
    }

    @Test
    public void aPushMessageShowsTheMatchNotificationAndFurtherOnesStackIntoIt() throws Exception {
        Notification result = push("MatchStatus");
        Bundle shown = result.extras;
        assertEquals("Northport FC 2-1 Real Castell", shown.getString(Notification.EXTRA_TEXT));
        assertEquals("Northport FC 2-1 Real Castell\nNorthport hold on", shown.getString(Notification.EXTRA_BIG_TEXT));
        assertEquals(8, ((BitmapDrawable) result.getLargeIcon().loadDrawable(app)).getBitmap().getWidth());

        shown = push("MbmMatch").extras;
        // After the second message the info text counts two stacked messages, and the lines below
        // list the newer goal before the earlier score.
        assertEquals("2", shown.getString(Notification.EXTRA_INFO_TEXT));
        assertEquals(Arrays.asList("Goal! Northport FC score against Real Castell", "Northport FC 2-1 Real Castell"),
                Arrays.stream(shown.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)).map(String::valueOf).toList());

        // Firing the third notification's delete intent and settling resets the stack, so the
        // fourth push below shows no text lines.
        push("MbmMatch").deleteIntent.send();
        host.settle();
        Notification goal = push("MbmMatch");
        assertNull(goal.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));

        // The content intent asks for an activity, which host.next() starts; its data URI ends
        // with the match id.
        goal.contentIntent.send();
        host.settle();
        assertEquals(String.valueOf(MATCH), host.next().getIntent().getData().getLastPathSegment());
    }

    @Test
    public void theTestReceiverSkipsWrongMessagesAndShowsTheLineUpsOfAMatchTheAppHasLoaded() {
        // Loads competition 1's matches for 2015 first, so the line-up message below names a match
        // the app already has.
        request(UefaService.createAllMatchesIntent(app, "1", "2015"));
        // Three messages go out first: an empty idmatch through the test receiver, a body cut off
        // after "feedRequest" and an empty type.
        send("com.htc.uefa.intent.action.TEST_PUSH", "MbmPeople", message(""));
        send("com.google.android.c2dm.intent.RECEIVE", "MbmPeople", "{\"feedRequest\":");
        send("com.google.android.c2dm.intent.RECEIVE", "", message(String.valueOf(MATCH)));
        // Goes through push(), so it waits for a post that differs from whatever was shown after
        // the three messages above.
        Notification lineUps = push("com.htc.uefa.intent.action.TEST_PUSH", "MbmPeople", String.valueOf(MATCH));
        assertEquals("Line-up announced: Northport FC", lineUps.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(8, ((BitmapDrawable) lineUps.getLargeIcon().loadDrawable(app)).getBitmap().getWidth());
    }
}
