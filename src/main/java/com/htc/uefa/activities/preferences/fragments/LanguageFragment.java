/*
 * Shows every available language with a radio button beside the currently stored one. Taps go to
 * LanguageClickListener, which marks the choice and asks for confirmation. refreshSelection resets
 * the radios to the stored language when the dialog is cancelled.
 */
package com.htc.uefa.activities.preferences.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.htc.uefa.R;
import com.htc.uefa.base.BaseFragment;
import com.htc.uefa.entity.Language;
import com.htc.uefa.ui.adapter.ListItemAdapter;
import com.htc.uefa.util.AppPreferences;

public class LanguageFragment extends BaseFragment {

    private ListView languageList;

    /**
     * Package-private so LanguageClickListener can read items and change the selection.
     */
    LanguageAdapter languageAdapter;

    private AdapterView.OnItemClickListener itemClickListener = new LanguageClickListener(this);

    @Override
    public String getTitle() {
        return LanguageFragment.class.getSimpleName();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.settings_language);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.language_main;
    }

    /**
     * Reloads the selected code from preferences, dropping any selection not yet confirmed.
     */
    public void refreshSelection() {
        languageAdapter.setSelectedCode(AppPreferences.getSelectedLanguage(getHostContext()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts with the stored code, so the saved language is checked on first draw.
        languageAdapter = new LanguageAdapter(AppPreferences.getSelectedLanguage(getHostContext()));

        languageList = (ListView) view.findViewById(android.R.id.list);
        languageList.setAdapter(languageAdapter);
        languageList.setOnItemClickListener(itemClickListener);

        languageAdapter.setItems(Language.getAllLanguages());
    }

    /**
     * Adapter that checks the radio button only on the row whose language code equals
     * selectedCode.
     */
    class LanguageAdapter extends ListItemAdapter<Language> {

        private String selectedCode;

        public LanguageAdapter(String _selectedCode) {
            selectedCode = _selectedCode;
        }

        @Override
        public View createView(int position, ViewGroup parent) {
            // Rows reuse the club list's item layout, which has a text view and a radio button.
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.clubs_item, parent, false);
        }

        @Override
        public void bindView(int position, View convertView) {
            TextView name = (TextView) convertView.findViewById(R.id.clubs_text);
            name.setText(((Language) getItem(position)).getNameResId());
            RadioButton selection = (RadioButton) convertView.findViewById(R.id.clubs_check);
            // TextUtils.equals compares null safely. A null selectedCode only matches a language
            // whose code is also null.
            selection.setChecked(TextUtils.equals(((Language) getItem(position)).getCode(), selectedCode));
        }

        public void setSelectedCode(String _selectedCode) {
            selectedCode = _selectedCode;
            // Every visible row is rebound, so the old radio clears and the new one checks.
            notifyDataSetChanged();
        }
    }
}
