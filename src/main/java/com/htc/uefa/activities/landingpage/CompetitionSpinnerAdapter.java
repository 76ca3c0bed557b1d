/*
 * Feeds the action bar's competition list from the fixed set in CompetitionLookup, read once in
 * the constructor. The closed view shows the name with one of two white logos. The drop-down rows
 * show the name and icon, and mark the competition stored in preferences as checked and disabled.
 * Observer registration is ignored, since the list does not change after construction.
 */
package com.htc.uefa.activities.landingpage;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.htc.uefa.R;
import com.htc.uefa.entity.CompetitionLookup;
import com.htc.uefa.util.AppPreferences;

import java.util.List;

public class CompetitionSpinnerAdapter implements SpinnerAdapter {

    private List<CompetitionLookup> competitions;
    private Context context;

    public CompetitionSpinnerAdapter(Context context) {
        this.context = context;
        competitions = CompetitionLookup.getAll();
    }

    public CompetitionLookup getCompetition(int position) {
        return competitions.get(position);
    }

    @Override
    public int getCount() {
        return competitions.size();
    }

    @Override
    public Object getItem(int position) {
        return getCompetition(position);
    }

    @Override
    public long getItemId(int position) {
        // Competition ids must be numeric or parseInt throws. The landing page stores
        // String.valueOf of this id as the selected competition, so id "1" becomes 1 and turns
        // back into "1".
        return Integer.parseInt(competitions.get(position).getId());
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated without a parent, so the layout params of the item's root are not applied.
            convertView = inflater.inflate(R.layout.item_navigation, null);
        }

        TextView mainTitle = (TextView) convertView.findViewById(R.id.text);
        CompetitionLookup competitionLookup = getCompetition(position);

        ImageView leagueLogoView = (ImageView) convertView.findViewById(R.id.icon);
        // Id "1" gets the Champions League logo, and every other id gets the Europa League one.
        leagueLogoView.setImageResource(TextUtils.equals(competitionLookup.getId(), "1")
                ? R.drawable.main_page_icon_champions_league_white
                : R.drawable.main_page_icon_europa_league_white);

        mainTitle.setText(competitionLookup.getNameResId());
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Reported as never empty, whatever the list size.
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_competition_dark, null);
        }

        CompetitionLookup competition = getCompetition(position);

        RadioButton competitionLogoView = (RadioButton) convertView.findViewById(R.id.competition_selected);
        TextView mainTitle = (TextView) convertView.findViewById(R.id.text);

        // Preferences are read for every row, so the marks follow the current selection each time
        // the list opens.
        String defaultCompetition = AppPreferences.getCompetition(context);
        // The current competition cannot be picked again, and its radio button shows as checked.
        convertView.setEnabled(!TextUtils.equals(defaultCompetition, competition.getId()));
        competitionLogoView.setChecked(TextUtils.equals(defaultCompetition, competition.getId()));

        mainTitle.setText(competition.getNameResId());
        ImageView logoView = (ImageView) convertView.findViewById(R.id.icon);
        logoView.setImageResource(competition.getIconResId());
        return convertView;
    }
}
