/*
 * Handles a tap on a language row. It marks the language selected at once, then opens the
 * confirmation dialog with request code 4 and the Language under "extra_entity".
 */
package com.htc.uefa.activities.preferences.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.htc.uefa.entity.Language;
import com.htc.uefa.ui.dialog.MessageDialogFragment;

class LanguageClickListener implements AdapterView.OnItemClickListener {

    final LanguageFragment owner;

    LanguageClickListener(LanguageFragment _owner) {
        owner = _owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Language l = (Language) owner.languageAdapter.getItem(position);
        // The radio changes before the user confirms. SettingsActivity.onNegative calls
        // refreshSelection to undo it.
        owner.languageAdapter.setSelectedCode(l.getCode());
        Bundle data = new Bundle();
        data.putParcelable("extra_entity", l);
        MessageDialogFragment.showDialog(owner.getFragmentManager(), 4, data);
    }
}
