/*
 * Shows a match lineup, either as an AlertDialog or as an embedded view. It lists each team's
 * coach row, starters, a substitutes separator and substitutes, and it also sets a stadium line
 * and a referee name. createDialog stores the match id in the arguments, and onCreate reads it
 * back. bindViews finds the views and starts loaders 401 and 500 with MatchLineupLoaderCallbacks.
 * The refresh methods and the adapter read the package-visible cursor fields and lineupEvents,
 * none of which this class fills. LineupAdapter picks each row's content from the columns the
 * merged cursor's current part exposes.
 */
package com.htc.uefa.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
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
import com.htc.uefa.R;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.DateUtils;

import java.util.Iterator;

public class DialogFactory extends DialogFragment {
  private ListView homeList;
  private ListView awayList;
  private TextView stadiumView;
  private TextView coachView;

  int matchId;
  Cursor matchCursor;
  Cursor matchInfoCursor;
  Cursor refereeCursor;
  Cursor homeStarters;
  Cursor homeSubs;
  Cursor awayStarters;
  Cursor awaySubs;

  /**
   * May stay null. populateList then puts a placeholder row named "?" in place of the coach row.
   */
  Cursor homeCoaches;
  Cursor awayCoaches;
  /**
   * Maps a player id to event codes. ArrayListMultimap keeps duplicate pairs, so a player can
   * carry code 15 several times and the count row reflects that.
   */
  Multimap<Integer, Integer> lineupEvents = com.google.common.collect.ArrayListMultimap.create();

  LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new MatchLineupLoaderCallbacks(this);

  /**
   * The id goes into the arguments bundle rather than a field, because the framework restores
   * arguments when it recreates the fragment.
   */
  public static DialogFactory createDialog(int matchId) {
    DialogFactory dialogFactory = new DialogFactory();
    Bundle bundle = new Bundle();
    bundle.putInt("match_id", matchId);
    dialogFactory.setArguments(bundle);
    return dialogFactory;
  }

  final void refreshHomeLineup() {
    // The list waits for both the starters and the subs cursors. Only the coach cursor may be
    // missing.
    boolean isReady = homeSubs != null && homeStarters != null;
    if (isReady) {
      populateList(homeList, homeCoaches, homeStarters, homeSubs);
    }
  }

  private void bindViews(View view) {
    homeList = (ListView) view.findViewById(R.id.list_home_info);
    awayList = (ListView) view.findViewById(R.id.list_away_info);
    stadiumView = (TextView) view.findViewById(R.id.text_stadium);
    coachView = (TextView) view.findViewById(R.id.text_coach);
    // Both loaders share one set of callbacks. initLoader reuses a loader that already exists with
    // the same id, so rebinding after recreation reconnects to it instead of reloading.
    getLoaderManager().initLoader(401, null, loaderCallbacks);
    getLoaderManager().initLoader(500, null, loaderCallbacks);
  }

  private void populateList(final ListView listView, Cursor teams, Cursor players, Cursor substitutes) {
    final MatrixCursor teamName;
    // The single cell holds a string resource id, not text. bindView detects the "separator"
    // column and passes that int to setText(int), which resolves the resource.
    final MatrixCursor seperater = new MatrixCursor(new String[] {"separator"});
    seperater.addRow(new Integer[] {R.string.text_substitutes});
    MergeCursor mergeCursor;
    // With no coach cursor, a one-row cursor whose name is "?" stands in. It has no "number"
    // column, so it renders like a coach row.
    if (teams == null) {
      teamName = new MatrixCursor(new String[] {"_id", "name"});
      teamName.addRow(new String[] {"0", "?"});
      mergeCursor = new MergeCursor(new Cursor[] {teamName, players, seperater, substitutes});
    } else {
      mergeCursor = new MergeCursor(new Cursor[] {teams, players, seperater, substitutes});
    }
    // Flag 2 is CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER. It makes the adapter watch the
    // merged cursor for content changes.
    listView.setAdapter(new LineupAdapter(getActivity(), mergeCursor, 2));
  }

  final void refreshAwayLineup() {
    boolean isReady = awaySubs != null && awayStarters != null;
    if (isReady) {
      populateList(awayList, awayCoaches, awayStarters, awaySubs);
    }
  }

  final void refreshReferee() {
    // Scans the referees from the first row for the one whose type is 1. If none is found, the
    // text stays unchanged.
    refereeCursor.moveToFirst();
    while (CursorUtils.getIntValue(refereeCursor, "type") != 1) {
      if (!refereeCursor.moveToNext()) {
        return;
      }
    }
    coachView.setText(CursorUtils.getStringValue(refereeCursor, "name"));
  }

  final void refreshMatchInfo() {
    // Reads the match info row at its current position, so callers must have moved it to a row
    // first.
    stadiumView.setText(
        CursorUtils.getStringValue(matchInfoCursor, "stadium")
            + " | "
            + CursorUtils.getStringValue(matchInfoCursor, "city")
            + " | "
            + DateUtils.formatLocalDate(getActivity(), CursorUtils.getLongValue(matchInfoCursor, "utc_time")));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Drops the dialog's title bar and keeps the fragment's current theme.
    setStyle(STYLE_NO_TITLE, getTheme());
    Bundle bundle = getArguments();
    matchId = bundle.getInt("match_id");
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Activity activity = getActivity();
    View content =
        LayoutInflater.from(activity)
            .inflate(R.layout.fragment_match_lineup, null);
    // In dialog mode the views come from here. onCreateView then defers to super, so bindViews
    // runs once per view creation.
    bindViews(content);
    // The OK button has no listener, so it only dismisses the dialog.
    return new AlertDialog.Builder(activity)
        .setView(content)
        .setPositiveButton(android.R.string.ok, null)
        .create();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // When embedded rather than shown as a dialog, it inflates the no-dialog layout and binds it
    // here instead.
    if (getShowsDialog()) {
      return super.onCreateView(inflater, container, savedInstanceState);
    }

    View view = inflater.inflate(R.layout.fragment_match_lineup_no_dialog, null);
    bindViews(view);
    return view;
  }

  private class LineupAdapter extends CursorAdapter {
    public LineupAdapter(Context context, Cursor c, int flags) {
      super(context, c, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
      LineupViewHolder viewHolder = (LineupViewHolder) view.getTag();
      // There are three row kinds: the separator, a row without a "number" column (coach or
      // placeholder), and a player row. Rows are recycled, so every icon is set to VISIBLE or GONE
      // for each kind.
      if (cursor.getColumnIndex("separator") >= 0) {
        viewHolder.nameView.setText(CursorUtils.getIntValue(cursor, "separator"));
        viewHolder.goalIcon.setVisibility(View.GONE);
        viewHolder.assistIcon.setVisibility(View.GONE);
        viewHolder.yellowCardIcon.setVisibility(View.GONE);
        viewHolder.redCardIcon.setVisibility(View.GONE);
        viewHolder.substituteIcon.setVisibility(View.GONE);
        viewHolder.substituteCountView.setVisibility(View.GONE);
      } else if (cursor.getColumnIndex("number") < 0) {
        viewHolder.nameView.setText(getString(R.string.text_player_name_position, CursorUtils.getStringValue(cursor, "name")));
        viewHolder.goalIcon.setVisibility(View.GONE);
        viewHolder.assistIcon.setVisibility(View.GONE);
        viewHolder.yellowCardIcon.setVisibility(View.GONE);
        viewHolder.redCardIcon.setVisibility(View.GONE);
        viewHolder.substituteIcon.setVisibility(View.GONE);
        viewHolder.substituteCountView.setVisibility(View.GONE);
      } else {
        // For example, number 7 and short name "Silva" give "7.Silva". The id must match the keys
        // used in lineupEvents.
        int playerId = CursorUtils.getIntValue(cursor, "_id");
        viewHolder.nameView.setText(
            CursorUtils.getStringValue(cursor, "number") + "." + CursorUtils.getStringValue(cursor, "short_name"));

        // Each icon shows only when lineupEvents holds this player's ID with the icon's code.
        if (lineupEvents.containsEntry(playerId, 22)) {
          viewHolder.goalIcon.setVisibility(View.VISIBLE);
        } else {
          viewHolder.goalIcon.setVisibility(View.GONE);
        }

        if (lineupEvents.containsEntry(playerId, 20)) {
          viewHolder.assistIcon.setVisibility(View.VISIBLE);
        } else {
          viewHolder.assistIcon.setVisibility(View.GONE);
        }

        if (lineupEvents.containsEntry(playerId, 23)) {
          viewHolder.yellowCardIcon.setVisibility(View.VISIBLE);
        } else {
          viewHolder.yellowCardIcon.setVisibility(View.GONE);
        }

        if (lineupEvents.containsEntry(playerId, 16)) {
          viewHolder.redCardIcon.setVisibility(View.VISIBLE);
        } else {
          viewHolder.redCardIcon.setVisibility(View.GONE);
        }

        // The count is how many entries equal to 15 lineupEvents.get(playerId) yields. For example,
        // two such entries show "2".
        if (lineupEvents.containsEntry(playerId, 15)) {
          int count = 0;
          Iterator iterator = lineupEvents.get(playerId).iterator();

          while (iterator.hasNext()) {
            Integer event = (Integer) iterator.next();
            if (event == 15) {
              ++count;
            }
          }

          viewHolder.substituteIcon.setVisibility(View.VISIBLE);
          viewHolder.substituteCountView.setVisibility(View.VISIBLE);
          viewHolder.substituteCountView.setText(String.valueOf(count));
        } else {
          viewHolder.substituteIcon.setVisibility(View.GONE);
          viewHolder.substituteCountView.setVisibility(View.GONE);
        }
      }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
      View view =
          LayoutInflater.from(getActivity()).inflate(R.layout.list_item_match_lineup_player, null);
      // The holder caches the view lookups, so bindView does no findViewById calls on recycled
      // rows.
      view.setTag(new LineupViewHolder(view));
      return view;
    }
  }

  private static class LineupViewHolder {
    TextView nameView;
    ImageView goalIcon;
    ImageView assistIcon;
    ImageView yellowCardIcon;
    ImageView redCardIcon;
    ImageView substituteIcon;
    TextView substituteCountView;

    public LineupViewHolder(View view) {
      nameView = (TextView) view.findViewById(R.id.text_player_info);
      goalIcon = (ImageView) view.findViewById(R.id.image_event_goal);
      assistIcon = (ImageView) view.findViewById(R.id.image_event_assist);
      yellowCardIcon = (ImageView) view.findViewById(R.id.image_event_yellow_card);
      redCardIcon = (ImageView) view.findViewById(R.id.image_event_red_card);
      substituteIcon = (ImageView) view.findViewById(R.id.image_event_substitute);
      substituteCountView = (TextView) view.findViewById(R.id.text_substitute_count);
    }
  }
}
