/*
 * Opens the system wireless settings screen from the fragment when its button is pressed; nothing
 * is reported to DialogCallbacks.
 */
package com.htc.uefa.ui.dialog;

import android.content.DialogInterface;
import android.content.Intent;

class WirelessSettingsListener implements android.content.DialogInterface.OnClickListener {
    final MessageDialogFragment dialog;

    WirelessSettingsListener(MessageDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
    }
}
