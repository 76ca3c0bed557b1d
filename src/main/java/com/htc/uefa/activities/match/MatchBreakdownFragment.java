/*
 * Shows a match breakdown: a game bar child fragment above an expandable list with one group per
 * statistic, comparing home and away values as weighted bars. Nine cursor loaders, one per
 * LoaderId constant and keyed by its ordinal, query the match summary row and per-side event lists
 * for the match id taken from the arguments. Each finished cursor is handed to BreakdownAdapter.
 * The adapter reads group totals from the summary cursor and keeps event cursors in a map keyed by
 * StatType to supply the expandable child rows. The adapter must exist before the loaders start,
 * so onViewCreated builds it first.
 */
package com.htc.uefa.activities.match;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.htc.uefa.R;
import com.htc.uefa.activities.MatchDetailsFragment;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.base.BaseFragment;
import com.htc.uefa.util.CursorUtils;

import java.util.List;
import java.util.Map;

public class MatchBreakdownFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * The ordinal of each constant is its loader id: initLoaders starts ids 0 to 8 in declaration
     * order, and both callbacks map an id back with values()[id]. Reordering the constants
     * therefore renumbers the loaders, and a new constant needs a case in both switches.
     */
    private enum LoaderId {
        MBM_MATCH,
        GOALS_HOME,
        GOALS_AWAY,
        SUBSTITUTION_HOME,
        SUBSTITUTION_AWAY,
        RED_CARDS_HOME,
        RED_CARDS_AWAY,
        YELLOW_CARDS_HOME,
        YELLOW_CARDS_AWAY
    }

    public final static String TAG = MatchBreakdownFragment.class.getSimpleName();
    /**
     * Tag of the game bar child fragment; onViewCreated looks it up first so a recreated view
     * reuses the existing child instead of adding a second one.
     */
    public static String BREAKDOWN_TAG = "breakdown_gamebar";


    /**
     * Game bar child fragment placed in R.id.gamebar_container, built from the match id parsed as
     * an int.
     */
    private MatchDetailsFragment gameBarFragment;
    private BreakdownAdapter breakdownAdapter;
    private ExpandableListView breakdownList;

    /**
     * Group order on screen follows this list. Each index is a group position, is also used as the
     * adapter's child view type, and decides which group gets the first-row background. PASSES and
     * DISTANCE have no entry here, so they never appear. The two substitution groups share one
     * label resource, which bindGroupView formats with the team name.
     */
    private final static List<BreakdownAdapter.StatItem> STAT_ITEMS = Lists.newArrayList(
            new BreakdownAdapter.StatItem(BreakdownAdapter.StatType.GOALS, R.drawable.ic_soccer_statistics_goal, R.string.breakdown_goals_title),
            new BreakdownAdapter.StatItem(BreakdownAdapter.StatType.ON_TARGET, R.drawable.ic_soccer_statistics_on_target, R.string.breakdown_on_target_title),
            new BreakdownAdapter.StatItem(BreakdownAdapter.StatType.OFF_TARGET, R.drawable.ic_soccer_statistics_off_target, R.string.breakdown_off_target_title),
            new BreakdownAdapter.StatItem(BreakdownAdapter.StatType.POSSESSION, R.drawable.ic_soccer_statistics_possession, R.string.breakdown_possession_title),
            new BreakdownAdapter.StatItem(BreakdownAdapter.StatType.CORNERS, R.drawable.ic_soccer_statistics_corner, R.string.breakdown_corners_title),
            new BreakdownAdapter.StatItem(BreakdownAdapter.StatType.OFF_SIDES, R.drawable.ic_soccer_statistics_offside, R.string.breakdown_offside_title),
            new BreakdownAdapter.StatItem(BreakdownAdapter.StatType.FOULS, R.drawable.ic_soccer_statistics_foul, R.string.breakdown_fouls_title),
            new BreakdownAdapter.StatItem(BreakdownAdapter.StatType.YELLOW_CARDS, R.drawable.ic_soccer_statistics_yellow, R.string.breakdown_yellow_cards_title),
            new BreakdownAdapter.StatItem(BreakdownAdapter.StatType.RED_CARDS, R.drawable.ic_soccer_statistics_red, R.string.breakdown_red_cards_title),
            new BreakdownAdapter.StatItem(BreakdownAdapter.StatType.HOME_TEAM_SUBSTITUTION, R.drawable.ic_soccer_statistics_substitution, R.string.breakdown_players_out_title),
            new BreakdownAdapter.StatItem(BreakdownAdapter.StatType.AWAY_TEAM_SUBSTITUTION, R.drawable.ic_soccer_statistics_substitution, R.string.breakdown_players_out_title)
    );

    /**
     * Stores the match id as a string under match_id. onCreateLoader uses it as a query argument,
     * and onViewCreated parses it with Integer.parseInt, so a non-numeric id throws
     * NumberFormatException there.
     */
    public static MatchBreakdownFragment newInstance(String matchId) {
        MatchBreakdownFragment fragment = new MatchBreakdownFragment();

        Bundle args = new Bundle();
        args.putString("match_id", matchId);
        fragment.setArguments(args);

        return fragment;
    }

    private void initLoaders() {
        // Null args are enough because onCreateLoader reads the match id from the fragment
        // arguments. initLoader reuses a loader already running for an id and delivers its current
        // data instead of querying again.
        for(int i = 0; i < LoaderId.values().length; i++) {
            getLoaderManager().initLoader(i, null, this);
        }
    }

    @Override
    public String getTitle() {
        return TAG;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.breakdown);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_breakdown;
    }

    /**
     * Builds one CursorLoader per LoaderId. MBM_MATCH reads the match summary by appending the
     * match id to the contract URI. Every other id queries the event table for this match,
     * filtered by a type code and a homeaway value of 1 or 2, and sorted by phase, then min, then
     * sec ascending so rows come in match order.
     */
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        String matchId = getArguments().getString("match_id");
        switch(LoaderId.values()[id]) {
            case MBM_MATCH:
                Uri uri = UefaContract.MatchMbmInfoEntity.CONTENT_URI.buildUpon().appendPath(matchId).build();
                cursorLoader = new CursorLoader(getActivity(), uri, null, null, null, null);
                break;
            case GOALS_HOME:
                // Goals for side 1 combine two event types: type 15 with homeaway 1 and type 16
                // with homeaway 2. A type-16 event is therefore listed in the opposite side's
                // column, and bindEventText picks the own-goal string for it.
                cursorLoader = new CursorLoader(getActivity(), UefaContract.MbmEventEntity.CONTENT_URI_BASE, null, "match = ? AND ((type = ? AND homeaway = ?) OR (type = ? AND homeaway = ?))", new String[] {matchId, String.valueOf(15), String.valueOf(1), String.valueOf(16), String.valueOf(2)}, "phase, min, sec ASC");
                break;
            case GOALS_AWAY:
                // Mirror of GOALS_HOME with the sides swapped: type 15 on side 2 and type 16 on
                // side 1.
                cursorLoader = new CursorLoader(getActivity(), UefaContract.MbmEventEntity.CONTENT_URI_BASE, null, "match = ? AND ((type = ? AND homeaway = ?) OR (type = ? AND homeaway = ?))", new String[] {matchId, String.valueOf(15), String.valueOf(2), String.valueOf(16), String.valueOf(1)}, "phase, min, sec ASC");
                break;
            case YELLOW_CARDS_HOME:
                // Card and substitution loaders each match a single type code on one side; the
                // HOME and AWAY variants differ only in homeaway 1 versus 2.
                cursorLoader = new CursorLoader(getActivity(), UefaContract.MbmEventEntity.CONTENT_URI_BASE, null, "match = ? AND type = ? AND homeaway = ?", new String[] {matchId, String.valueOf(22), String.valueOf(1)}, "phase, min, sec ASC");
                break;
            case YELLOW_CARDS_AWAY:
                cursorLoader = new CursorLoader(getActivity(), UefaContract.MbmEventEntity.CONTENT_URI_BASE, null, "match = ? AND type = ? AND homeaway = ?", new String[] {matchId, String.valueOf(22), String.valueOf(2)}, "phase, min, sec ASC");
                break;
            case RED_CARDS_HOME:
                cursorLoader = new CursorLoader(getActivity(), UefaContract.MbmEventEntity.CONTENT_URI_BASE, null, "match = ? AND type = ? AND homeaway = ?", new String[] {matchId, String.valueOf(20), String.valueOf(1)}, "phase, min, sec ASC");
                break;
            case RED_CARDS_AWAY:
                cursorLoader = new CursorLoader(getActivity(), UefaContract.MbmEventEntity.CONTENT_URI_BASE, null, "match = ? AND type = ? AND homeaway = ?", new String[] {matchId, String.valueOf(20), String.valueOf(2)}, "phase, min, sec ASC");
                break;
            case SUBSTITUTION_HOME:
                cursorLoader = new CursorLoader(getActivity(), UefaContract.MbmEventEntity.CONTENT_URI_BASE, null, "match = ? AND type = ? AND homeaway = ?", new String[] {matchId, String.valueOf(23), String.valueOf(1)}, "phase, min, sec ASC");
                break;
            case SUBSTITUTION_AWAY:
                cursorLoader = new CursorLoader(getActivity(), UefaContract.MbmEventEntity.CONTENT_URI_BASE, null, "match = ? AND type = ? AND homeaway = ?", new String[] {matchId, String.valueOf(23), String.valueOf(2)}, "phase, min, sec ASC");
                break;
        }

        // Stays null only for an id outside the switch, which initLoaders cannot produce as long
        // as every LoaderId constant has a case.
        return cursorLoader;
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor newCursor) {
        onBreakdownLoaded(loader, newCursor);
    }

    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Dispatches a finished cursor by loader id. The summary cursor feeds the group values. Goal
     * and card cursors become one side of a HomeAwayCursors entry (1 for home, 2 for away). Each
     * substitution cursor becomes the SingleCursorData of its own group. Loaders may finish in any
     * order, and every adapter setter redraws with whatever has arrived so far.
     */
    public void onBreakdownLoaded(Loader<Cursor> loader, Cursor cursor) {

        LoaderId id = LoaderId.values()[loader.getId()];
        switch(id) {
            case MBM_MATCH:
                breakdownAdapter.setCursor(cursor);
                cursor.moveToFirst();
                break;
            case GOALS_HOME:
                breakdownAdapter.setEventCursor(BreakdownAdapter.StatType.GOALS, 1, cursor);
                break;
            case GOALS_AWAY:
                breakdownAdapter.setEventCursor(BreakdownAdapter.StatType.GOALS, 2, cursor);
                break;
            case YELLOW_CARDS_HOME:
                breakdownAdapter.setEventCursor(BreakdownAdapter.StatType.YELLOW_CARDS, 1, cursor);
                break;
            case YELLOW_CARDS_AWAY:
                breakdownAdapter.setEventCursor(BreakdownAdapter.StatType.YELLOW_CARDS, 2, cursor);
                break;
            case RED_CARDS_HOME:
                breakdownAdapter.setEventCursor(BreakdownAdapter.StatType.RED_CARDS, 1, cursor);
                break;
            case RED_CARDS_AWAY:
                breakdownAdapter.setEventCursor(BreakdownAdapter.StatType.RED_CARDS, 2, cursor);
                break;
            case SUBSTITUTION_HOME:
                // Substitutions are shown as two separate groups rather than two columns, so each
                // side is stored under its own StatType.
                breakdownAdapter.setSubstitutionCursor(BreakdownAdapter.StatType.HOME_TEAM_SUBSTITUTION, cursor);
                break;
            case SUBSTITUTION_AWAY:
                breakdownAdapter.setSubstitutionCursor(BreakdownAdapter.StatType.AWAY_TEAM_SUBSTITUTION, cursor);
                break;
        }

    }

    /**
     * Adds the game bar child only when the tag lookup fails. It then builds a fresh adapter over
     * STAT_ITEMS and attaches it before initLoaders. This order matters because initLoader can
     * deliver existing data immediately into onBreakdownLoaded, which dereferences
     * breakdownAdapter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gameBarFragment = (MatchDetailsFragment) getChildFragmentManager().findFragmentByTag(BREAKDOWN_TAG);
        if (gameBarFragment == null) {
            gameBarFragment = MatchDetailsFragment.newInstance(Integer.parseInt(getArguments().getString("match_id")));
            getChildFragmentManager().beginTransaction().add(R.id.gamebar_container, gameBarFragment, BREAKDOWN_TAG).commit();
        }

        breakdownAdapter = new BreakdownAdapter(STAT_ITEMS);
        breakdownList = (ExpandableListView) view.findViewById(R.id.breakdown_list);
        breakdownList.setAdapter(breakdownAdapter);

        initLoaders();
    }

    /**
     * Expandable list adapter with one group per StatItem. Group headers read totals from the
     * single summary cursor set by setCursor. Children come from per-StatType ChildData objects
     * that wrap event cursors, and these are moved to the requested row before binding. A group
     * with no ChildData reports zero children and shows no expand indicator.
     */
    private static class BreakdownAdapter extends BaseExpandableListAdapter {
        /**
         * Keys both the groups and childDataMap. The fragment only supplies child data for GOALS,
         * YELLOW_CARDS, RED_CARDS and the two substitution types.
         */
        public enum StatType {
            GOALS, ON_TARGET, OFF_TARGET, CORNERS, PASSES, POSSESSION, DISTANCE, HOME_TEAM_SUBSTITUTION, AWAY_TEAM_SUBSTITUTION, OFF_SIDES, FOULS, YELLOW_CARDS, RED_CARDS
        }

        /**
         * Common view of a group's child rows: getCount gives the number of rows, and setPosition
         * moves the underlying cursor or cursors to a row before it is bound.
         */
        private abstract static class ChildData {
            public abstract int getCount();
            public abstract void setPosition(int p);
        }

        /**
         * Child data for groups shown as two columns, pairing one cursor per side; either cursor
         * can still be null while its loader has not finished.
         */
        private static class HomeAwayCursors extends ChildData {
            private Cursor homeCursor;
            private Cursor awayCursor;

            @Override
            public int getCount() {
                // The row count is the longer of the two sides; for example, 2 home goals and 3
                // away goals give 3 rows.
                return Math.max(CursorUtils.getCountSafe(homeCursor), CursorUtils.getCountSafe(awayCursor));
            }

            @Override
            public void setPosition(int p) {
                // On rows past the shorter side, moveToPosition leaves that cursor after its last
                // row, and bindEventText then hides that column. In the 2-versus-3 example, row 2
                // moves the home cursor past the end, so only the away text shows.
                if (null != homeCursor)
                    homeCursor.moveToPosition(p);
                if (null != awayCursor)
                    awayCursor.moveToPosition(p);
            }

            public void setHomeCursor(Cursor cursor) {
                homeCursor = cursor;
            }

            public Cursor getHomeCursor() {
                return homeCursor;
            }

            public void setAwayCursor(Cursor cursor) {
                awayCursor = cursor;
            }

            public Cursor getAwayCursor() {
                return awayCursor;
            }
        }

        /**
         * Child data for a group fed by one cursor, used for each substitution group; setPosition
         * skips a null cursor.
         */
        private static class SingleCursorData extends ChildData {
            private Cursor cursor;

            @Override
            public int getCount() {
                return CursorUtils.getCountSafe(cursor);
            }

            @Override
            public void setPosition(int p) {
                if (null != cursor)
                    cursor.moveToPosition(p);
            }

            public void setCursor(Cursor cursor) {
                this.cursor = cursor;
            }

            public Cursor getCursor() {
                return cursor;
            }
        }

        /**
         * Empty base type so createChildView can hold either holder kind; bindChildView recovers
         * the concrete type by casting.
         */
        private static class ViewHolder {

        }

        /**
         * Caches the title and the two value bars of a group header; it is stored as the header
         * view's tag.
         */
        private static class HeaderHolder extends ViewHolder {
            TextView titleView;
            TextView homeBar;
            TextView awayBar;

            public HeaderHolder(View view) {
                titleView = (TextView) view.findViewById(R.id.text_title);
                homeBar = (TextView) view.findViewById(R.id.text_home_bar);
                awayBar = (TextView) view.findViewById(R.id.text_away_bar);
            }
        }

        /**
         * Caches the left and right text views of a two-column event row, bound to the home and
         * away cursors respectively.
         */
        private static class EventHolder extends ViewHolder {
            TextView homeValue;
            TextView awayValue;

            public EventHolder(View view) {
                homeValue = (TextView) view.findViewById(R.id.text_view_left);
                awayValue = (TextView) view.findViewById(R.id.text_view_right);
            }
        }

        /**
         * Caches the four text views of a substitution row: player_name and player_logo on the
         * left, player_to_name and player_to_logo on the right.
         */
        private static class SubstitutionHolder extends ViewHolder {
            TextView playerName;
            TextView playerLogo;
            TextView playerToName;
            TextView playerToLogo;

            public SubstitutionHolder(View view) {
                playerName = (TextView) view.findViewById(R.id.text_player_name_left);
                playerLogo = (TextView) view.findViewById(R.id.text_player_logo_left);
                playerToName = (TextView) view.findViewById(R.id.text_player_name_right);
                playerToLogo = (TextView) view.findViewById(R.id.text_player_logo_right);
            }
        }

        /**
         * Static description of one group: the StatType it shows, its icon drawable and its label
         * string resource.
         */
        public static class StatItem {
            final StatType type;
            final int iconRes;
            final int labelRes;

            public StatItem(StatType type, int iconRes, int labelRes) {
                this.type = type;
                this.iconRes = iconRes;
                this.labelRes = labelRes;
            }
        }

        /**
         * Match summary cursor shared by all group headers; setCursor moves it to its first row,
         * which every header reads.
         */
        private Cursor cursor;
        /**
         * Child rows per StatType, filled on demand by setEventCursor and setSubstitutionCursor; a
         * type with no entry has no children.
         */
        private Map<StatType, ChildData> childDataMap = Maps.newHashMap();

        private List<StatItem> items;

        public BreakdownAdapter(List<StatItem> items) {
            this.items = items;
        }

        /**
         * Inflates a group header and attaches its HeaderHolder as the tag, so getGroupView can
         * rebind a reused convertView without repeating view lookups.
         */
        private View createHeaderView(Context context) {
            View view = View.inflate(context, R.layout.breakdown_stat_header, null);
            view.setTag(new HeaderHolder(view));

            return view;
        }

        /**
         * Fills one header from the summary cursor. The label, icon and expand indicator are set
         * first. The two counts are then written both as text and as layout weights of the home
         * and away bars, so the bars split the row in proportion to the counts.
         */
        private void bindGroupView(Context context, int groupPosition, boolean isExpanded, View view, Cursor cursor) {
            StatType statType = statTypeAt(groupPosition);
            StatItem item = getGroupItem(groupPosition);

            HeaderHolder holder = (HeaderHolder) view.getTag();

            String labelFormat = context.getString(item.labelRes);

            int homeValue = 0;
            int awayValue = 0;
            int homeWeight = 1;
            int awayWeight = 1;

            final int iconRes = item.iconRes;
            final int indicatorRes;
            // The arrow appears only for groups that have child rows. A value of 0 removes the end
            // drawable, so groups that never get child data, such as ON_TARGET, show none.
            if (getChildrenCount(groupPosition) != 0) {
                if (isExpanded) {
                    indicatorRes = R.drawable.ic_arrow_drop_up_light;
                } else {
                    indicatorRes = R.drawable.ic_arrow_drop_down_light;
                }
            } else {
                indicatorRes = 0;
            }

            String labelText = labelFormat;
            // Without a summary row, both values stay 0 and labelText stays the unformatted
            // resource string.
            if (CursorUtils.getCountSafe(cursor) > 0) {
                switch(statType) {
                    case GOALS:
                        homeValue = CursorUtils.getIntValue(cursor, "team_home_goals_scored");
                        awayValue = CursorUtils.getIntValue(cursor, "team_away_goals_scored");
                        break;
                    case ON_TARGET:
                        homeValue = CursorUtils.getIntValue(cursor, "team_home_shots_on_goal");
                        awayValue = CursorUtils.getIntValue(cursor, "team_away_shots_on_goal");
                        break;
                    case OFF_TARGET:
                        homeValue = CursorUtils.getIntValue(cursor, "team_home_shots_wide");
                        awayValue = CursorUtils.getIntValue(cursor, "team_away_shots_wide");
                        break;
                    // PASSES and DISTANCE read no columns and stay 0.
                    case PASSES:
                        homeValue = 0;
                        awayValue = 0;
                        break;
                    case CORNERS:
                        homeValue = CursorUtils.getIntValue(cursor, "team_home_corners");
                        awayValue = CursorUtils.getIntValue(cursor, "team_away_corners");
                        break;
                    case POSSESSION:
                        homeValue = CursorUtils.getIntValue(cursor, "team_home_ball_possetion_time");
                        awayValue = CursorUtils.getIntValue(cursor, "team_away_ball_possetion_time");
                        break;
                    case DISTANCE:
                        homeValue = 0;
                        awayValue = 0;
                        break;
                    // Substitution groups compare nothing. The label is formatted with the team
                    // name, and for both groups the row count goes into homeValue while awayValue
                    // stays 0. Once there is at least one row, all of the weight goes to the home
                    // bar.
                    case HOME_TEAM_SUBSTITUTION:
                        String homeTeamName = CursorUtils.getStringValue(cursor, "team_home_name");
                        labelText = context.getString(item.labelRes, homeTeamName);
                        homeValue = getChildrenCount(groupPosition);
                        break;
                    case AWAY_TEAM_SUBSTITUTION:
                        String awayTeamName = CursorUtils.getStringValue(cursor, "team_away_name");
                        labelText = context.getString(item.labelRes, awayTeamName);
                        homeValue = getChildrenCount(groupPosition);
                        break;
                    case OFF_SIDES:
                        homeValue = CursorUtils.getIntValue(cursor, "team_home_offside");
                        awayValue = CursorUtils.getIntValue(cursor, "team_away_offside");
                        break;
                    case FOULS:
                        homeValue = CursorUtils.getIntValue(cursor, "team_home_fouls_commited");
                        awayValue = CursorUtils.getIntValue(cursor, "team_away_fouls_commited");
                        break;
                    case YELLOW_CARDS:
                        homeValue = CursorUtils.getIntValue(cursor, "team_home_yellow_cards");
                        awayValue = CursorUtils.getIntValue(cursor, "team_away_yellow_cards");
                        break;
                    case RED_CARDS:
                        homeValue = CursorUtils.getIntValue(cursor, "team_home_red_cards");
                        awayValue = CursorUtils.getIntValue(cursor, "team_away_red_cards");
                        break;
                }
            }

            holder.titleView.setText(labelText);
            // Only group 0 gets the first-row background.
            holder.titleView.setBackgroundResource(groupPosition == 0 ? R.drawable.bg_breakdown_stat_first : R.drawable.bg_breakdown_stat_normal);
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, indicatorRes, 0);

            // both bars keep equal weight when there is nothing to compare
            if (homeValue != 0 || awayValue != 0) {
                // Otherwise the weights are the raw counts. For example, 6 corners against 2
                // splits the weight 6:2, and a side with 0 against a nonzero side gets weight 0.
                homeWeight = homeValue;
                awayWeight = awayValue;
            }

            // The layout params are fetched, changed and set back, so setLayoutParams applies the
            // new weight with a relayout.
            holder.homeBar.setText(String.valueOf(homeValue));
            LinearLayout.LayoutParams homeLP = (LinearLayout.LayoutParams) holder.homeBar.getLayoutParams();
            homeLP.weight = homeWeight;
            holder.homeBar.setLayoutParams(homeLP);

            holder.awayBar.setText(String.valueOf(awayValue));
            LinearLayout.LayoutParams awayLP = (LinearLayout.LayoutParams) holder.awayBar.getLayoutParams();
            awayLP.weight = awayWeight;
            holder.awayBar.setLayoutParams(awayLP);
        }

        /**
         * Substitution groups inflate the four-field layout with a SubstitutionHolder, and every
         * other type gets the two-column event layout with an EventHolder; the holder is kept as
         * the view tag.
         */
        private View createChildView(Context context, StatType type) {
            ViewHolder holder;
            View view;
            switch(type) {
                case HOME_TEAM_SUBSTITUTION:
                case AWAY_TEAM_SUBSTITUTION:
                    view = View.inflate(context, R.layout.breakdown_stat_children_substitution, null);
                    holder = new SubstitutionHolder(view);
                    break;
                default:
                    view = View.inflate(context, R.layout.breakdown_stat_children_event, null);
                    holder = new EventHolder(view);
            }

            view.setTag(holder);

            return view;
        }

        /**
         * Writes one side of an event row from the cursor's current row, formatting player_name
         * and time into a string resource. It hides the view when that side has no cursor yet or
         * has run past its last row.
         */
        private void bindEventText(Context context, Cursor cursor, TextView target) {
            if (null != cursor && !cursor.isAfterLast()) {
                String playerName = CursorUtils.getStringValue(cursor, "player_name");
                String time = CursorUtils.getStringValue(cursor, "time");
                int type = CursorUtils.getIntValue(cursor, "type");
                int textRes = R.string.breakdown_player_goal;
                // Type 16 selects the own-goal string resource instead of the default one.
                if(type == 16) {
                    textRes = R.string.breakdown_player_own_goal;
                }
                String text = context.getString(textRes, playerName, time);
                target.setText(text);
                target.setVisibility(View.VISIBLE);
            } else {
                target.setVisibility(View.GONE);
            }
        }

        /**
         * Binds a child row whose cursors getChildData has already positioned. The casts rely on
         * how the data is stored: GOALS and card types are always HomeAwayCursors paired with
         * EventHolder views, and substitution types are SingleCursorData paired with
         * SubstitutionHolder views.
         */
        private void bindChildView(Context context, StatType type, ViewHolder holder, ChildData childData) {
            switch(type) {
                case GOALS:
                case YELLOW_CARDS:
                case RED_CARDS:
                    HomeAwayCursors homeAwayCursors = (HomeAwayCursors) childData;
                    EventHolder eventHolder = (EventHolder) holder;

                    bindEventText(context, homeAwayCursors.getHomeCursor(), eventHolder.homeValue);
                    bindEventText(context, homeAwayCursors.getAwayCursor(), eventHolder.awayValue);
                    break;
                case HOME_TEAM_SUBSTITUTION:
                case AWAY_TEAM_SUBSTITUTION:
                    SubstitutionHolder subsHolder = (SubstitutionHolder) holder;
                    Cursor substitutionCursor = ((SingleCursorData) childData).getCursor();

                    String playerName =  CursorUtils.getStringValue(substitutionCursor, "player_name");
                    subsHolder.playerName.setText(playerName);
                    // The player_logo integer is zero-padded to two digits, so 7 is shown as 07.
                    subsHolder.playerLogo.setText(String.format("%02d", CursorUtils.getIntValue(substitutionCursor, "player_logo")));

                    String playerToName =  CursorUtils.getStringValue(substitutionCursor, "player_to_name");
                    subsHolder.playerToName.setText(playerToName);
                    subsHolder.playerToLogo.setText(String.format("%02d", CursorUtils.getIntValue(substitutionCursor, "player_to_logo")));
                    break;
            }
        }

        private StatType statTypeAt(int groupPosition) {
            return items.get(groupPosition).type;
        }

        /**
         * Looks up the group's ChildData and moves its cursors to the child row. It returns the
         * same shared object for every row, so the object reflects only the last requested
         * position and must be bound straight away.
         */
        public ChildData getChildData(int groupPosition, int childPosition) {
            ChildData data = childDataMap.get(statTypeAt(groupPosition));
            data.setPosition(childPosition);

            return data;
        }

        public StatItem getGroupItem(int groupPosition) {
            return items.get(groupPosition);
        }

        /**
         * Replaces the summary cursor, moves it to the first row that header binds read, and
         * redraws all groups.
         */
        public void setCursor(Cursor cursor) {
            this.cursor = cursor;
            if(null != cursor)
                cursor.moveToFirst();
            notifyDataSetChanged();
        }

        /**
         * Stores one side's cursor for a two-column group, creating the HomeAwayCursors entry on
         * the first call for that type, so the home and away loaders can finish in either order. A
         * homeAway of 1 selects home; any other value, such as 2, selects away.
         */
        public void setEventCursor(StatType type, int homeAway, Cursor cursor) {
            ChildData data = childDataMap.get(type);

            HomeAwayCursors homeAwayCursors;
            if (data instanceof HomeAwayCursors) {
                homeAwayCursors = (HomeAwayCursors) data;
            } else {
                homeAwayCursors = new HomeAwayCursors();
                childDataMap.put(type, homeAwayCursors);
            }

            if (homeAway == 1) {
                homeAwayCursors.setHomeCursor(cursor);
            } else {
                homeAwayCursors.setAwayCursor(cursor);
            }

            notifyDataSetChanged();
        }

        /**
         * Stores the cursor for a substitution group, creating its SingleCursorData on first use;
         * a later cursor for the same type replaces the earlier one.
         */
        public void setSubstitutionCursor(StatType type, Cursor cursor) {
            ChildData data = childDataMap.get(type);

            SingleCursorData substitutionCursors;
            if (data instanceof SingleCursorData) {
                substitutionCursors = (SingleCursorData) data;
            } else {
                substitutionCursors = new SingleCursorData();
                childDataMap.put(type, substitutionCursors);

            }

            substitutionCursors.setCursor(cursor);

            notifyDataSetChanged();
        }

        /**
         * Returns the shared, positioned ChildData rather than a per-row value.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildData(groupPosition, childPosition);
        }

        /**
         * Every child id is 0 and hasStableIds is false, so the list does not rely on ids to track
         * rows.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        /**
         * Using the group position as the child view type keeps recycling inside one group. A
         * convertView therefore always carries the holder kind that createChildView made for that
         * group's StatType, so the casts in bindChildView hold. getChildTypeCount returns one type
         * per group to match.
         */
        @Override
        public int getChildType(int groupPosition, int childPosition) {
            return groupPosition;
        }

        @Override
        public int getChildTypeCount() {
            return items.size();
        }

        /**
         * Reuses convertView when given, otherwise creates a view for the group's StatType, then
         * binds it to the row positioned by getChildData.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final StatType type = statTypeAt(groupPosition);
            View view = convertView;
            if (view == null) {
                view = createChildView(parent.getContext(), type);
            }

            bindChildView(parent.getContext(), type, (ViewHolder) view.getTag(), getChildData(groupPosition, childPosition));

            return view;
        }

        /**
         * A group with no ChildData yet reports no children, which also removes its expand
         * indicator in bindGroupView.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            StatType type = statTypeAt(groupPosition);
            ChildData data = childDataMap.get(type);

            return null != data ? data.getCount() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupItem(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Every header binds from the same summary cursor; the group position decides which
         * columns are read.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = createHeaderView(parent.getContext());
            }

            bindGroupView(parent.getContext(), groupPosition, isExpanded, view, cursor);

            return view;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }
}
