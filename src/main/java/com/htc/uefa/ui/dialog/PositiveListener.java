/*
 * Reports a positive button press to the fragment's callback as onPositive with the dialog id
 * stored in onCreateDialog.
 */
package com.htc.uefa.ui.dialog;

import android.content.DialogInterface;

class PositiveListener implements android.content.DialogInterface.OnClickListener {

    final MessageDialogFragment dialog;

    PositiveListener(MessageDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.callback.onPositive(this.dialog.dialogId);
    }
}
