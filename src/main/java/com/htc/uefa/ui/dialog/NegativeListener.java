/*
 * Reports a negative button press to the fragment's callback with the dialog id stored in
 * onCreateDialog.
 */
package com.htc.uefa.ui.dialog;

import android.content.DialogInterface;

class NegativeListener implements android.content.DialogInterface.OnClickListener {
    final MessageDialogFragment dialog;

    NegativeListener(MessageDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.callback.onNegative(this.dialog.dialogId);
    }
}
