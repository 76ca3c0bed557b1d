/*
 * Dismisses the dialog on the back key and returns false, so the event still goes on to normal
 * handling.
 */
package com.htc.uefa.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DismissKeyListener implements DialogInterface.OnKeyListener {
    final EolDialogFragment fragment;

    DismissKeyListener(EolDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // This runs for both key down and key up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
        }
        return false;
    }
}
