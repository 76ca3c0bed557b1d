/*
 * Handles the positive button of EolDialogFragment's dialog: only when its check box is ticked
 * does it store the no-more-confirm preference through the fragment's activity.
 */
package com.htc.uefa.ui.dialog;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.htc.uefa.util.AppPreferences;

class AcceptListener implements android.content.DialogInterface.OnClickListener {
    final EolDialogFragment fragment;
    final CheckBox checkBox;

    AcceptListener(EolDialogFragment fragment, CheckBox checkBox) {
        this.fragment = fragment;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.checkBox.isChecked()) {
            AppPreferences.setNoMoreConfirm(this.fragment.getActivity());
        }
    }
}
