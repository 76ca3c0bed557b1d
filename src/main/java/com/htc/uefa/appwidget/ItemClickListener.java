/*
 * Turns a tapped match row into the configured home-screen widget. The tap resolves the match
 * status through the fragment and maps it to a status label and a score text.
 * MatchSelectionFragment.bindScoreViews fills the RemoteViews from these; the row's logo drawables
 * are copied as bitmaps, and a click intent that opens MatchActivity is added before the views go
 * to AppWidgetManager. The listener then starts UefaLiveUpdateService with the match keys, saves
 * them through AppPreferences and ends the configuration activity with RESULT_OK. Every adapter
 * getter moves the adapter's shared cursor, so each read passes its position again.
 */
package com.htc.uefa.appwidget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.htc.uefa.R;
import com.htc.uefa.activities.match.MatchActivity;
import com.htc.uefa.util.AppPreferences;

class ItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * The owning fragment; its adapter, appWidgetId and helper methods are read on every tap.
	 */
	final MatchSelectionFragment fragment;

	ItemClickListener(MatchSelectionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> p1, View view, int position, long p4) {
        // The adapter is null until MatchesLoaderCallbacks has delivered a non-empty cursor, so
        // taps before that do nothing.
        if (fragment.adapter != null) {
            // Competition header rows carry a HeaderHolder tag and are not selectable.
            if (view.getTag() instanceof MatchListAdapter.HeaderHolder) {
                Log.i(MatchSelectionFragment.TAG, "ViewCache");
            } else {
                int matchStatus = fragment.resolveStatus(position);
                // The logos come from the row's own image views, so the widget gets whatever
                // drawable the row shows at tap time rather than a fresh download.
                final ImageView homeLogo = (ImageView) view.findViewById(R.id.row_match_home_logo);
                final ImageView awayLogo = (ImageView) view.findViewById(R.id.row_match_away_logo);
                RemoteViews views = new RemoteViews(fragment.getActivity().getPackageName(), R.layout.widget_match);
                String scoreValue = "";
                String score = "";

                // Each case yields a status label and a score string for bindScoreViews. Both
                // start empty, and an empty label with an empty score makes bindScoreViews show
                // the kick-off text, which is what the default case and a missing start time end
                // up displaying.
                switch (matchStatus) {
                    case 1:
                        Log.i(MatchSelectionFragment.TAG, "Matches.STATUS_NOT_STARTED");
                        long starttime = fragment.adapter.getUtcTime(position);
                        if (starttime != -1) {
                            scoreValue = fragment.getActivity().getResources().getString(R.string.kick_off);
                            // The start time goes out as a decimal millisecond string because
                            // bindScoreViews parses it back with Long.parseLong before formatting
                            // the clock time.
                            score = starttime + "";
                        } else {
                            scoreValue = "";
                            score = "";
                        }
                        break;
                    case 0:
                        Log.i(MatchSelectionFragment.TAG, "Matches.STATUS_FINISHED");
                        score = fragment.adapter.getScore(position);
                        // With label End, bindScoreViews writes the score into the status view and
                        // hides the time and am/pm views.
                        scoreValue = "End";
                        break;
                    case 3:
                        Log.i(MatchSelectionFragment.TAG, "Matches.STATUS_LIVE");
                        // The live minute from mbm_time becomes the label. When it is blank, the
                        // match description sets End for Full-time or Half for Half-time, and any
                        // other description leaves the label empty.
                        if (!fragment.adapter.getMbmTime(position).equals("MBM_INVAILD_CURSOR")) {
                            scoreValue = fragment.adapter.getMbmTime(position);
                            Log.i(MatchSelectionFragment.TAG, scoreValue);
                            if (scoreValue == null || scoreValue.trim().equals("")) {
                                // Filled with the status with matbox descr
                                if (!fragment.adapter.getMbmDescr(position).equals("MBM_INVAILD_CURSOR")) {
                                    String matbox_descr = fragment.adapter.getMbmDescr(position);
                                    Log.i(MatchSelectionFragment.TAG, "Status_Live_Descr:" + matbox_descr);
                                    if (matbox_descr != null && !matbox_descr.equals("")) {
                                        if (matbox_descr.equals("Full-time"))
                                            scoreValue = "End";
                                        else if (matbox_descr.equals("Half-time"))
                                            scoreValue = "Half";
                                    }
                                } else scoreValue = "";
                            }
                            // Filled with the the regular score
                            if (!fragment.adapter.getScore(position).equals("MBM_INVAILD_CURSOR")) {
                                score = fragment.adapter.getMbmScore(position);
                            } else score = "";
                        }
                        break;
                    default:
                        Log.w(MatchSelectionFragment.TAG, "No data result");
                }
                MatchSelectionFragment.bindScoreViews(scoreValue, score, fragment.getActivity().getResources().getString(R.string.kick_off),
                        fragment.getActivity().getResources().getString(R.string.half_time), views);
                views.setBitmap(R.id.widget_homelogo, "setImageBitmap", fragment.drawableToBitmap(homeLogo.getDrawable()));
                views.setBitmap(R.id.widget_awaylogo, "setImageBitmap", fragment.drawableToBitmap(awayLogo.getDrawable()));

                // The _id column must parse as an int here; the fallback string from the adapter
                // would throw NumberFormatException.
                Intent mMatchIntent = MatchActivity.createIntent(Integer.parseInt(fragment.adapter.getId(position)));
                mMatchIntent.putExtra("isWidget", true);
                mMatchIntent.putExtra("widget_matchid", fragment.adapter.getId(position));
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is launched from the
                // widget, outside any existing activity task.
                mMatchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(fragment.getContext(), 0, mMatchIntent, 0);
                views.setOnClickPendingIntent(R.id.widget_layout, pendingIntent);
                AppWidgetManager gm = AppWidgetManager.getInstance(fragment.getActivity());
                gm.updateAppWidget(fragment.appWidgetId, views);

                String competitionId = fragment.adapter.getCompetitionId(position);
                String matchday = fragment.adapter.getMatchday(position);
                String session = fragment.adapter.getSession(position);
                String matchId = fragment.adapter.getId(position);
                String homeLogoUrl = fragment.adapter.getHomeLogo(position);
                String awayLogoUrl = fragment.adapter.getAwayLogo(position);

                if (competitionId != "MBM_INVAILD_CURSOR" && matchday != "MBM_INVAILD_CURSOR" &&
                        session != "MBM_INVAILD_CURSOR" && matchId != "MBM_INVAILD_CURSOR" &&
                        homeLogoUrl != "MBM_INVAILD_CURSOR" && awayLogoUrl != "MBM_INVAILD_CURSOR") {
                    // The service is started with the widget id plus the six match values read
                    // just above.
                    Intent intent = new Intent(fragment.getActivity(), UefaLiveUpdateService.class);
                    intent.putExtra("appwidgetid", fragment.appWidgetId);
                    intent.putExtra("competitionId", competitionId);
                    intent.putExtra("matchDay", matchday);
                    intent.putExtra("session", session);
                    intent.putExtra("matchId", matchId);
                    intent.putExtra("homeLogoUrl", homeLogoUrl);
                    intent.putExtra("awayLogoUrl", awayLogoUrl);
                    fragment.getActivity().startService(intent);

                    // The same six values are stored under the widget id through AppPreferences.
                    AppPreferences.saveWidgetSettings(fragment.getActivity(), fragment.appWidgetId,
                            fragment.adapter.getId(position), fragment.adapter.getCompetitionId(position),
                            fragment.adapter.getMatchday(position), fragment.adapter.getSession(position),
                            fragment.adapter.getHomeLogo(position), fragment.adapter.getAwayLogo(position));
                    // Returning RESULT_OK with EXTRA_APPWIDGET_ID tells the widget host that
                    // configuration succeeded; the RESULT_CANCELED set in onViewCreated stays in
                    // force if this point is never reached.
                    Intent resultValue = new Intent();
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, fragment.appWidgetId);
                    fragment.getActivity().setResult(Activity.RESULT_OK, resultValue);
                    fragment.getActivity().finish();
                }
            }
        }
	}
}
