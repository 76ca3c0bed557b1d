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
        // 4 is KeyEvent.KEYCODE_BACK. This runs for both key down and key up.
        if (keyCode == 4) {
            dialog.dismiss();
        }
        // Returning false leaves the key unconsumed, so default handling still runs.
        return false;
    }
}
