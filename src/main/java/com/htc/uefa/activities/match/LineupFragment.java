/*
 * Shows a match's home and away line-ups in two lists, plus the venue, kick-off time and referee.
 * LineupLoaderCallbacks fills the Cursor fields and eventsByPlayer from a chain of loaders started
 * in onViewCreated, then calls populateHomeLineup, populateAwayLineup, showMatchInfo and
 * showReferee. Each lineup list gets a LineupAdapter over a MergeCursor of coach, starters, a
 * one-row separator and substitutes, and bindView picks the row kind from the columns of whichever
 * part is current. Player rows show event icons looked up in eventsByPlayer, which is filled
 * before the squad loaders are started.
 */
package com.htc.uefa.activities.match;

import android.app.LoaderManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Multimap;
import com.google.common.collect.ArrayListMultimap;
import com.htc.uefa.activities.MatchDetailsFragment;
import com.htc.uefa.base.BaseFragment;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.DateUtils;

import java.util.Iterator;

public class LineupFragment extends BaseFragment {
    /**
     * Binds rows of the merged lineup cursor; it reads the enclosing fragment's eventsByPlayer and
     * getString, so it is an inner class rather than a static one.
     */
    private class LineupAdapter extends CursorAdapter {
        public LineupAdapter(Context context, Cursor cursor, int flags) {
            super(context, cursor, flags);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The holder was stored as the tag in newView, so the child views are not looked up
            // again for each bind.
            PlayerViewHolder holder = PlayerViewHolder.class.cast(view.getTag());
            // MergeCursor reports the columns of the sub-cursor the current row comes from, so a
            // column's presence tells the row kind: the separator cursor has a "separator" column,
            // and coach rows, including the placeholder, have no "number" column.
            if (cursor.getColumnIndex("separator") >= 0) {
                // The separator cell holds a string resource id, so setText(int) resolves it to
                // text.
                int separatorResId = CursorUtils.getIntValue(cursor, "separator");
                holder.nameView.setText(separatorResId);
                // Row views are recycled across row kinds, so every branch sets the visibility of
                // every icon explicitly; otherwise a separator could keep a player's icons.
                holder.yellowCardIcon.setVisibility(View.GONE);
                holder.redCardIcon.setVisibility(View.GONE);
                holder.substitutionIcon.setVisibility(View.GONE);
                holder.ownGoalIcon.setVisibility(View.GONE);
                holder.goalIcon.setVisibility(View.GONE);
                holder.goalCountView.setVisibility(View.GONE);
            } else if (cursor.getColumnIndex("number") < 0) {
                // coach row: no shirt number
                String coachName = CursorUtils.getStringValue(cursor, "name");
                // The coach name, or "?" for the placeholder row, is inserted into a format string
                // resource.
                holder.nameView.setText(getString(2131296447, new Object[]{coachName}));
                holder.yellowCardIcon.setVisibility(View.GONE);
                holder.redCardIcon.setVisibility(View.GONE);
                holder.substitutionIcon.setVisibility(View.GONE);
                holder.ownGoalIcon.setVisibility(View.GONE);
                holder.goalIcon.setVisibility(View.GONE);
                holder.goalCountView.setVisibility(View.GONE);
            } else {
                int playerId = CursorUtils.getIntValue(cursor, "_id");
                String number = CursorUtils.getStringValue(cursor, "number");
                String shortName = CursorUtils.getStringValue(cursor, "short_name");
                holder.nameView.setText(number + "." + shortName);
                // Each icon is shown if the player has at least one event of its type; type 22
                // drives yellowCardIcon, 20 redCardIcon, 23 substitutionIcon and 16 ownGoalIcon.
                if (eventsByPlayer.containsEntry(playerId, 22)) {
                    holder.yellowCardIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.yellowCardIcon.setVisibility(View.GONE);
                }

                if (eventsByPlayer.containsEntry(playerId, 20)) {
                    holder.redCardIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.redCardIcon.setVisibility(View.GONE);
                }

                // Type 23 entries are stored for both players of a substitution, so both of their
                // rows show this icon.
                if (eventsByPlayer.containsEntry(playerId, 23)) {
                    holder.substitutionIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.substitutionIcon.setVisibility(View.GONE);
                }

                if (eventsByPlayer.containsEntry(playerId, 16)) {
                    holder.ownGoalIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.ownGoalIcon.setVisibility(View.GONE);
                }

                // Goals are counted, not just flagged: the multimap keeps duplicate entries, so
                // for a player with events [15, 22, 15] the loop counts 2 and the view shows "2".
                if (eventsByPlayer.containsEntry(playerId, 15)) {
                    int goalCount = 0;
                    Iterator iterator = eventsByPlayer.get(playerId).iterator();

                    while (iterator.hasNext()) {
                        Object eventType = iterator.next();
                        if (((Integer) eventType).intValue() == 15) {
                            ++goalCount;
                        }
                    }

                    holder.goalIcon.setVisibility(View.VISIBLE);
                    holder.goalCountView.setVisibility(View.VISIBLE);
                    holder.goalCountView.setText(String.valueOf(goalCount));
                } else {
                    holder.goalIcon.setVisibility(View.GONE);
                    holder.goalCountView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = LayoutInflater.from(getActivity()).inflate(2130903093, null);
            view.setTag(new PlayerViewHolder(view));
            return view;
        }
    }
    /**
     * Caches the seven child views of one row, found once when the row is inflated.
     */
    private static class PlayerViewHolder {
        TextView goalCountView;
        ImageView yellowCardIcon;
        ImageView redCardIcon;
        ImageView substitutionIcon;
        ImageView ownGoalIcon;
        ImageView goalIcon;
        TextView nameView;

        public PlayerViewHolder(View itemView) {
            super();
            nameView = (TextView) itemView.findViewById(2131230832);
            yellowCardIcon = (ImageView) itemView.findViewById(2131230833);
            redCardIcon = (ImageView) itemView.findViewById(2131230834);
            substitutionIcon = (ImageView) itemView.findViewById(2131230835);
            ownGoalIcon = (ImageView) itemView.findViewById(2131230836);
            goalIcon = (ImageView) itemView.findViewById(2131230837);
            goalCountView = (TextView) itemView.findViewById(2131230838);
        }
    }

    /**
     * Cursors handed over by LineupLoaderCallbacks; a field is only set from a non-empty result
     * and is positioned on its first row.
     */
    Cursor awayCoach;
    Cursor awayStarters;
    Cursor awaySubs;
    Cursor homeCoach;
    Cursor homeStarters;
    Cursor homeSubs;
    Cursor matchInfo;
    Cursor refereeInfo;
    Cursor matchDetails;
    public static final String TAG = LineupFragment.class.getSimpleName();
    private MatchDetailsFragment gameBarFragment;
    public static String lineupGamebarTag = "lineup_gamebar";
    private TextView refereeNameView;
    private ListView awayLineupList;
    private ListView homeLineupList;

    /**
     * Read from the arguments in onViewCreated; every loader query of this fragment uses it.
     */
    int matchId;
    private TextView venueView;
    /**
     * Player id to event types, one entry per event, filled by loader 700 and read by bindView.
     */
    Multimap<Integer, Integer> eventsByPlayer;
    /**
     * One callbacks object serves every loader id of this fragment, dispatching on the loader id.
     */
    LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks;

    public LineupFragment() {
        super();
        // ArrayListMultimap keeps repeated key-value pairs, which the goal count in bindView
        // relies on.
        eventsByPlayer = ArrayListMultimap.create();
        loaderCallbacks = new LineupLoaderCallbacks(this);
    }

    // coach (or a "?" placeholder), starters, separator row, substitutes
    private void setupLineupList(ListView lineupList, Cursor coach, Cursor starters, Cursor subs) {
        // The separator row sits between starters and substitutes; its single value is a string
        // resource id that bindView reads back.
        MatrixCursor separator = new MatrixCursor(new String[]{"separator"});
        separator.addRow(new Integer[]{2131296446});
        Cursor merged = null;
        // A missing coach is replaced by a one-row placeholder with _id and name columns and no
        // "number", so the list still starts with a coach row.
        if (coach == null) {
            MatrixCursor placeholderCoach = new MatrixCursor(new String[]{"_id", "name"});
            placeholderCoach.addRow(new String[]{"0", "?"});
            merged = new MergeCursor(new Cursor[]{placeholderCoach, starters, separator, subs});
        } else {
            merged = new MergeCursor(new Cursor[]{coach, starters, separator, subs});
        }

        // Flag 2 is CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER. A new adapter is built on every
        // call, so each later coach, starters or subs result replaces the whole list.
        lineupList.setAdapter(new LineupAdapter(getActivity(), merged, 2));
    }

    public static LineupFragment newInstance(String matchId) {
        LineupFragment fragment = new LineupFragment();
        Bundle args = new Bundle();
        // The id is stored as an int; a non-numeric string makes Integer.parseInt throw
        // NumberFormatException.
        args.putInt("match_id", Integer.parseInt(matchId));
        fragment.setArguments(args);
        return fragment;
    }

    final void populateHomeLineup() {
        // Starters and substitutes are both required; the coach is optional because
        // setupLineupList supplies a placeholder.
        boolean ready = homeSubs != null && homeStarters != null? true: false;
        if (ready) {
            setupLineupList(homeLineupList, homeCoach, homeStarters, homeSubs);
        }
    }

    final void populateAwayLineup() {
        boolean ready = awaySubs != null && awayStarters != null? true: false;
        if (ready) {
            setupLineupList(awayLineupList, awayCoach, awayStarters, awaySubs);
        }
    }

    final void showReferee() {
        // Scans from the first row for a row with type 1; if none is found the method returns and
        // the referee text is left as it was.
        refereeInfo.moveToFirst();
        while (CursorUtils.getIntValue(refereeInfo, "type") != 1) {
            if (refereeInfo.moveToNext() == false) {
                return;
            }
        }

        refereeNameView.setText(CursorUtils.getStringValue(refereeInfo, "name"));
    }

    final void showMatchInfo() {
        // Reads the current row, which the loader callback has already moved to the first, and
        // shows it as stadium | city | local date.
        venueView.setText(CursorUtils.getStringValue(matchDetails, "stadium") + " | " + CursorUtils.getStringValue(matchDetails, "city") + " | " + DateUtils.formatLocalDate(getActivity(), CursorUtils.getLongValue(matchDetails, "utc_time")));
    }

    @Override
    public String getTitle() {
        return LineupFragment.TAG;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(2131296547);
    }

    @Override
    protected int getLayoutResId() {
        return 2130903123;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        matchId = this.getArguments().getInt("match_id");
        // A gamebar child restored by the child fragment manager is found by its tag and reused; a
        // new one is added only when none exists, so recreation does not add a second one.
        gameBarFragment = (MatchDetailsFragment) this.getChildFragmentManager().findFragmentByTag(lineupGamebarTag);
        if (gameBarFragment == null) {
            gameBarFragment = MatchDetailsFragment.newInstance(matchId);
            this.getChildFragmentManager().beginTransaction().add(2131230946, gameBarFragment, lineupGamebarTag).commit();
        }
        homeLineupList = (ListView) view.findViewById(2131230943);
        awayLineupList = (ListView) view.findViewById(2131230944);
        venueView = (TextView) view.findViewById(2131230942);
        refereeNameView = (TextView) view.findViewById(2131230945);
        // Two loaders start the chain: 401 loads the venue details, and 500 loads the match row
        // whose team ids the squad and coach queries need.
        this.getLoaderManager().initLoader(401, null, loaderCallbacks);
        this.getLoaderManager().initLoader(500, null, loaderCallbacks);
    }
}
