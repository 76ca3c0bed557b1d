/*
 * Forwards a button press to the fragment's callback as onAction, passing the dialog id and the
 * argument bundle captured at construction, so the receiver gets the extras the dialog was built
 * from.
 */
package com.htc.uefa.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

class ConfirmListener implements android.content.DialogInterface.OnClickListener {
    final Bundle args;
    final MessageDialogFragment dialog;

    ConfirmListener(MessageDialogFragment dialog, Bundle args) {
        this.dialog = dialog;
        this.args = args;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.callback.onAction(this.dialog.dialogId, this.args);
    }
}
