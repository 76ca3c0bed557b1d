/*
 * Handles taps on match notifications. It clears the stacked notifications for the match id in the
 * intent, and for the launch action with launch type 0 it opens that match's screen.
 */
package com.htc.uefa.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.htc.uefa.activities.match.MatchActivity;
import com.htc.uefa.api.NotificationHelper;
import com.htc.uefa.util.Logger;

public class NotificationActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.logDebug("NotificationActionReceiver", "onReceive " + getResultCode());

        // A missing extra reads as 0.
        int notifiedMatchId = intent.getIntExtra("notification_id", 0);
        // The stack is cleared for every received action, before the action is checked.
        NotificationHelper.clearNotificationStack(notifiedMatchId);

        String action = intent.getAction();
        if (TextUtils.equals(action, "com.htc.uefa.intent.action.NOTIFICATION_LAUNCH")) {
            int launchType = intent.getIntExtra("extra_launch_type", -1);
            // A missing launch type reads as -1 and opens nothing; only 0 opens the match screen.
            if (launchType == 0) {
                Intent matchActivity = MatchActivity.createIntent(notifiedMatchId);
                // NEW_TASK is required to start an activity from a receiver context, and CLEAR_TOP
                // reuses an existing match screen in that task.
                matchActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(matchActivity);
            }
        }
    }

}
