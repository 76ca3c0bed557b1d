/*
 * On any broadcast it receives, starts LocaleService with no language id and no forced launch, so
 * the language is detected.
 */
package com.htc.uefa.api.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.htc.uefa.api.service.LocaleService;

public class LocaleReceiver extends BroadcastReceiver {

    public LocaleReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LocaleService.start(context, false, null);
    }
}
