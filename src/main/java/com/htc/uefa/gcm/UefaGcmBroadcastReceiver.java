/*
 * Receives push broadcasts and classifies them by GoogleCloudMessaging message type. Send errors
 * and deleted-message notices are only logged. Regular "gcm" messages are copied, pointed at
 * GcmNotificationService, and started with a wake lock that the service later releases through
 * completeWakefulIntent. The broadcast result code is set to OK in every case where extras are
 * present or empty.
 */
package com.htc.uefa.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.htc.uefa.util.Logger;

public class UefaGcmBroadcastReceiver extends WakefulBroadcastReceiver
{
    private void handleGcmIntent(Context context, Intent intent)
    {
        Logger.logInfo("gcm_uefa", "GCM Broadcast received");

        Bundle extras = intent.getExtras();
        com.google.android.gms.gcm.GoogleCloudMessaging gcm = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(context);
        // getMessageType returns the type carried by the push intent, compared below against
        // "send_error", "deleted_messages" and "gcm".
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty())
        { // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type.
             */
            if ("send_error".equals(messageType))
            {
                Logger.logInfo("gcm_uefa", "Send error: " + extras.toString());
            }
            else if ("deleted_messages".equals(messageType))
            {
                Logger.logInfo("gcm_uefa", "Deleted messages on server: " + extras.toString());
            }
            else if ("gcm".equals(messageType))
            {
                // Launch GCM intent service.
                Intent serviceIntent = new Intent(intent).setComponent(new ComponentName(context.getPackageName(),
                        GcmNotificationService.class.getName()));
                // The copy carries the wake-lock id that startWakefulService adds, and the service
                // releases the lock by that id. The received intent stays unchanged.
                startWakefulService(context, serviceIntent);
            }
        }
        // Marks the broadcast as handled whether or not anything was forwarded.
        setResultCode(Activity.RESULT_OK);
        completeWakefulIntent(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handleGcmIntent(context, intent);
    }
}
