/*
 * Opens the club details screen for the away team of the match shown by a MatchDetailsFragment,
 * passing the club id and the competition id read from the fragment's match cursor.
 */
package com.htc.uefa.activities;

import android.view.View;

import com.htc.uefa.activities.clubdetail.ClubDetailsActivity;
import com.htc.uefa.util.CursorUtils;

class AwayTeamClickListener implements View.OnClickListener {

	final MatchDetailsFragment fragment;

	AwayTeamClickListener(MatchDetailsFragment f) {
		this.fragment = f;
	}

	@Override
	public void onClick(View v) {
		// matchCursor stays null until loader 500 delivers a non-empty match row, so a click
		// before then does nothing.
		if (fragment.matchCursor != null) {
			int awayTeam = CursorUtils.getIntValue(fragment.matchCursor,
					"team_away");
			ClubDetailsActivity.launch(fragment.getActivity(), awayTeam,
					CursorUtils.getStringValue(fragment.matchCursor,
							"competition_id"));
		}
	}

}
