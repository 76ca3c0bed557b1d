/*
 * Shows the header of one match: both clubs' names and logos, and either the kick-off time or the
 * score. newInstance puts the match id in the arguments, and onCreateView reads it back.
 * onCreateView also wires the club panels to HomeTeamClickListener and AwayTeamClickListener and
 * the time view to a dialog. It then starts loaders 401 and 500 through
 * MatchFragmentLoaderCallbacks. Those callbacks store the results in matchInfoCursor and
 * matchCursor, and call bindViews once the match info arrives.
 */
package com.htc.uefa.activities;

import android.app.Fragment;
import android.app.LoaderManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.uefa.R;
import com.htc.uefa.api.image.ImageLoader;
import com.htc.uefa.ui.dialog.MessageDialogFragment;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.DateUtils;

public class MatchDetailsFragment extends Fragment {

	/**
	 * Set by the loader 401 callback, already on its first row. bindViews reads the logo, name,
	 * status, time and score columns from it.
	 */
	Cursor matchInfoCursor;

	private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new MatchFragmentLoaderCallbacks(this);

	/**
	 * Read from the arguments in onCreateView. Used in the loader queries and as the dialog's
	 * entity argument.
	 */
	int matchId;

	/**
	 * Match row from loader 500, or null until it loads. The team click listeners check for null
	 * before reading the team ids.
	 */
	Cursor matchCursor;

	public static MatchDetailsFragment newInstance(int matchId) {
		MatchDetailsFragment f = new MatchDetailsFragment();

		// Supply the match id as an argument.
		Bundle args = new Bundle();
		args.putInt("match_id", matchId);
		f.setArguments(args);

		return f;
	}

	/**
	 * Must run only after matchInfoCursor is set and the view exists, because it uses getView()
	 * and the cursor directly.
	 */
	final void bindViews() {
		View root = getView();

		TextView homeTeamTitle = (TextView) root.findViewById(R.id.tabletitle_hometeam_in_detailtab);
		TextView awayTeamTitle = (TextView) root.findViewById(R.id.tabletitle_awayteam_in_detailtab);
		ImageView homeTeamLogo = (ImageView) root.findViewById(R.id.homeTeamIcon);
		ImageView awayTeamLogo = (ImageView) root.findViewById(R.id.awayTeamIcon);
		TextView matchTime = (TextView) root.findViewById(R.id.matchTime_in_tab);

		String homeTeamLogoUrl = CursorUtils.getStringValue(matchInfoCursor,
				"team_home_logo");
		String awayTeamLogoUrl = CursorUtils.getStringValue(matchInfoCursor,
				"team_away_logo");

		ImageLoader.getInstance().loadImage(homeTeamLogoUrl, homeTeamLogo, 0, 0);
		ImageLoader.getInstance().loadImage(awayTeamLogoUrl, awayTeamLogo, 0, 0);

		homeTeamTitle.setText(CursorUtils.getStringValue(matchInfoCursor,
				"team_home_name"));
		awayTeamTitle.setText(CursorUtils.getStringValue(matchInfoCursor,
				"team_away_name"));

		// status 1: show the kick-off time instead of the score
		if (CursorUtils.getIntValue(matchInfoCursor, "status") == 1) {
			matchTime.setText(DateUtils.formatTime(CursorUtils.getLongValue(matchInfoCursor,
					"utc_time")));
		} else {
			matchTime.setText(CursorUtils.getStringValue(matchInfoCursor, "score"));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// getArguments() is set only by newInstance, so a fragment built another way has no
		// arguments here.
		matchId = getArguments().getInt("match_id");

		View v = inflater.inflate(R.layout.match_details_fragment, null);

		View homeTeamLayout = v.findViewById(R.id.team_home_in_detailtab);
		View awayTeamLayout = v.findViewById(R.id.team_away_in_detailtab);

		homeTeamLayout.setOnClickListener(new HomeTeamClickListener(this));
		awayTeamLayout.setOnClickListener(new AwayTeamClickListener(this));
		// The score or kick-off time opens the line-up dialog (dialog 8) of this match.
		v.findViewById(R.id.matchTime_in_tab).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle args = new Bundle();
				args.putInt("extra_entity", matchId);
				MessageDialogFragment.showDialog(getActivity().getFragmentManager(), 8, args);
			}
		});
		// initLoader keeps an existing loader with the same id, so recreating the view hands back
		// the last result instead of querying again.
		getLoaderManager().initLoader(401, null, loaderCallbacks);
		getLoaderManager().initLoader(500, null, loaderCallbacks);

		return v;
	}

	@Override
	public void onPause() {
		super.onPause();

	}

}
