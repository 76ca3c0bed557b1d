/*
 * Binds match rows from a cursor: team names highlighted against the query, two team logos loaded
 * by URL, and a check box per match. Check state lives in two id sets shared with
 * MatchCheckListener rather than in row views, since rows are recycled. A match first seen is
 * placed by its live_dashboard column; afterwards the sets win over the cursor, so user toggles
 * survive scrolling and rebinding.
 */
package com.htc.uefa.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.uefa.R;
import com.htc.uefa.api.image.ImageLoader;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.MatchTextHelper;

import java.util.HashSet;
import java.util.Set;

public class MatchCursorAdapter extends CursorAdapter {

	private int highlightColor;

	private String query;
	/**
	 * Package-visible so MatchCheckListener can update them; together they hold the state of every
	 * match bound so far.
	 */
	Set<String> checkedIds;
	Set<String> uncheckedIds;

	public MatchCursorAdapter(final Context context, final Cursor cursor) {
		super(context, cursor, false);

		highlightColor = context.getResources().getColor(2131165207);
		checkedIds = new HashSet<String>();
		uncheckedIds = new HashSet<String>();
	}

	/**
	 * Moves the adapter's cursor as a side effect, so callers must not rely on its previous
	 * position.
	 */
	public String getMatchId(final int position) {
		getCursor().moveToPosition(position);
		return CursorUtils.getStringValue(getCursor(), "_id");
	}

	@Override
	public void bindView(final View view, final Context context, final Cursor cursor) {
		final ViewHolder holder = (ViewHolder) view.getTag();

		final String homeName = CursorUtils.getStringValue(cursor, "team_home_name");
		holder.homeName.setText(MatchTextHelper.highlightTextWithCase(homeName, query, highlightColor, false));

		final String awayName = CursorUtils.getStringValue(cursor, "team_away_name");
		holder.awayName.setText(MatchTextHelper.highlightTextWithCase(awayName, query, highlightColor, false));

		// A recycled row still holds the previous row's logo request; cancelling it stops a late
		// image landing on this row.
		if (holder.homeLogoRequest != null) {
			holder.homeLogoRequest.cancelRequest();
		}

		holder.homeLogoRequest = ImageLoader.getInstance().loadImage(
		    CursorUtils.getStringValue(cursor, "team_home_logo"), holder.homeLogo,
		    2130837655, 2130837655);

		if (holder.awayLogoRequest != null) {
			holder.awayLogoRequest.cancelRequest();
		}

		holder.awayLogoRequest = ImageLoader.getInstance().loadImage(
		    CursorUtils.getStringValue(cursor, "team_away_logo"), holder.awayLogo,
		    2130837655, 2130837655);

		String matchId = CursorUtils.getStringValue(cursor, "_id");
		final int liveDashboard = CursorUtils.getIntOrDefault(cursor, "live_dashboard", -1);

		// The tag is set before setChecked because setChecked fires the listener when the state
		// changes, and the listener must record that change under this row's id, not the previous
		// one.
		holder.checkBox.setTag(matchId);
		if (checkedIds.contains(matchId)) {
			holder.checkBox.setChecked(true);
		} else if (uncheckedIds.contains(matchId)) {
			holder.checkBox.setChecked(false);
		} else {
			// this is a brand new item, set whether is selected in dashboard or not
			if (liveDashboard == 1) {
				holder.checkBox.setChecked(true);
				checkedIds.add(matchId);
			} else {
				holder.checkBox.setChecked(false);
				uncheckedIds.add(matchId);
			}
		}
	}

	@Override
	public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
		final View rootView = LayoutInflater.from(context).inflate(2130903101, parent, false);
		final CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.check_box);
		// The listener is attached once per new row; bindView afterwards changes only the tag and
		// state.
		checkBox.setOnCheckedChangeListener(new MatchCheckListener(this));
		rootView.setTag(new ViewHolder(rootView));

		return rootView;
	}

	/**
	 * Caches the row's child views and its pending logo requests so rebinding needs no view
	 * lookups.
	 */
	private class ViewHolder {
		ImageView homeLogo;
		TextView homeName;
		ImageView awayLogo;
		TextView awayName;
		CheckBox checkBox;

		com.android.volley.toolbox.ImageLoader.ImageContainer homeLogoRequest;
		com.android.volley.toolbox.ImageLoader.ImageContainer awayLogoRequest;

		public ViewHolder(View view) {
			homeLogo = (ImageView) view.findViewById(R.id.home_logo);
			homeName = (TextView) view.findViewById(R.id.home_name);
			awayLogo = (ImageView) view.findViewById(R.id.away_logo);
			awayName = (TextView) view.findViewById(R.id.away_name);
			checkBox = (CheckBox) view.findViewById(R.id.check_box);
		}
	}
}
