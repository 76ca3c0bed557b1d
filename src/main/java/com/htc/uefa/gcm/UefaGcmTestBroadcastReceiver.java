/*
 * Lets a locally sent broadcast drive GcmNotificationService without a real push message. Intents
 * whose extras hold a non-empty type and Message are redirected to the service under a wake lock;
 * anything else is only logged. The service later releases the lock through completeWakefulIntent.
 */
package com.htc.uefa.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

import com.htc.uefa.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UefaGcmTestBroadcastReceiver extends WakefulBroadcastReceiver
{
  private void handleTestIntent(Context context, Intent intent)
  {
    Logger.logInfo("gcm_uefa", "handleIntent: ");
    Bundle extras = intent.getExtras();
    // Both null and empty extras are ignored here, so the service is never started without data.
    if (extras != null && !extras.isEmpty())
    {
      String type = extras.getString("type");
      String message = extras.getString("Message");
      Logger.logInfo("gcm_uefa", "[" + SimpleDateFormat.getTimeInstance().format(new Date()) +
              "] Received message, type: " + type);
      // Same non-empty check the service makes on type and Message, so rejected inputs never start
      // it.
      if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(message))
      {
        // Launch GCM intent service.
        Intent serviceIntent = intent.setComponent(new ComponentName(context.getPackageName(),
                GcmNotificationService.class.getName()));
        // setComponent changes and returns the received intent itself, so the service gets that
        // same object along with the wake-lock id added here.
        startWakefulService(context, serviceIntent);
      }
    }
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    Logger.logInfo("gcm_uefa", "onReceive ");
    handleTestIntent(context,intent);
  }
}
