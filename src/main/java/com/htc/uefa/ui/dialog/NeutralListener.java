/*
 * Reports a neutral button press to the fragment's callback as onAction with the dialog id and
 * null arguments.
 */
package com.htc.uefa.ui.dialog;

import android.content.DialogInterface;

class NeutralListener implements android.content.DialogInterface.OnClickListener {
    final MessageDialogFragment dialog;

    NeutralListener(MessageDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.callback.onAction(this.dialog.dialogId, null);
    }
}
