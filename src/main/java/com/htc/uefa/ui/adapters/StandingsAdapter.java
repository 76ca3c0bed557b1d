/*
 * Shows group standings in pages. setCursor scans the rows once and records where each new group
 * name starts, and those starts set the page count. For each page, getView moves the cursor to the
 * group's first row before the base builds the cell. createCell adds header binders and then, for
 * each team, binders separated by nextRowBinder, so binding walks the rows in order. setCursor
 * must run before any getView call. The filter and accent colour are read through the adapter
 * while binding.
 */
package com.htc.uefa.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.htc.uefa.R;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.MatchTextHelper;
import com.htc.uefa.view.cellpager.CellPager;

import java.util.List;
import java.util.Locale;

/**
 * Group standings, one group per page: a single cell with the group name, the column labels (in a
 * team row, so they line up with the values) and one row per team in cursor order. The cursor must hold each group's rows together, sorted by
 * rank, as the "name, rank" sort order gives.
 */
public class StandingsAdapter extends CursorCellAdapter {

    /**
     * A page has four team slots, so rows past the fourth in a group are not shown.
     */
    private static final int[] TEAM_ROWS = { R.id.team_row_1, R.id.team_row_2, R.id.team_row_3, R.id.team_row_4 };
    /**
     * A single cell covers the whole page.
     */
    private static CellPager.CellGrid grid = new CellPager.CellGrid(1, 1, new int[][] { { 0, 0, 1, 1 } });

    private final int accentColor;
    private String filter;
    /**
     * The first cursor row of each group, in page order.
     */
    private final List<Integer> groupStarts = Lists.newArrayList();

    public StandingsAdapter(Activity activity) {
        super(activity);
        this.accentColor = activity.getResources().getColor(R.color.mx_magenta_50_percent_transparent);
    }

    @Override
    public void setCursor(Cursor cursor) {
        // Clearing first means a null or empty cursor leaves zero groups and zero pages.
        groupStarts.clear();
        if (cursor != null && cursor.moveToFirst()) {
            String previous = null;
            do {
                String name = CursorUtils.getStringValue(cursor, "name");
                // A row starts a group when it is the first row or its name differs from the row
                // before. For example, names A,A,A,A,B,B give starts [0, 4]. Two null names count
                // as equal.
                if (groupStarts.isEmpty() || !TextUtils.equals(name, previous)) {
                    groupStarts.add(cursor.getPosition());
                }
                previous = name;
            } while (cursor.moveToNext());
        }
        // The scan leaves the cursor past its last row, which is why getView moves it back before
        // binding.
        super.setCursor(cursor);
    }

    /**
     * Stored upper-cased with the US locale, as the highlighting compares it with upper-cased
     * names.
     */
    public void setFilter(String filter) {
        this.filter = TextUtils.isEmpty(filter) ? filter : filter.toUpperCase(Locale.US);
    }

    /**
     * The number of pages.
     */
    public int getCount() {
        return getGroupCount();
    }

    @Override
    public int getGroupCount() {
        // One page per distinct run of group names.
        return groupStarts.size();
    }

    @Override
    public CellPager.CellGrid getGrid(int group) {
        return grid;
    }

    @Override
    public View getView(int group, int member) {
        // The binders read from the group's first row on; each row after the first advances it.
        cursor.moveToPosition(groupStarts.get(group));
        return super.getView(group, member);
    }

    @Override
    protected CellHolder createCell(int group, int member, Cursor cursor) {
        // A group ends where the next one starts, and the last group ends at the row count. With
        // starts [0, 4] and 7 rows, group 1 ends at 7 and holds 3 teams.
        int end = group + 1 < groupStarts.size() ? groupStarts.get(group + 1) : cursor.getCount();
        // Caps the team count at the four slots, so a group with 5 rows still shows only 4.
        int teams = Math.min(end - groupStarts.get(group), TEAM_ROWS.length);

        // The title and label binders run before any nextRowBinder, so they read the group's first
        // row.
        List<CellBinder> binders = Lists.newArrayList(
                stringTextBinder(R.id.group_name, new GroupTitleFormatter(getContext())),
                statsBinder(R.id.stats_header, R.id.team_stats, new StandingsLabels(getContext())));
        for (int i = 0; i < teams; i++) {
            // The first team shares the row the header read, and each later team first steps the
            // cursor one row on.
            if (i > 0) {
                binders.add(nextRowBinder());
            }
            binders.add(nestedGravityTextBinder(TEAM_ROWS[i], R.id.team_name, new TeamNameFormatter(this)));
            binders.add(nestedImageBinder(TEAM_ROWS[i], R.id.team_logo, "team_logo"));
            // The favorite column picks the selected or non-selected star drawable through
            // ClubFavoriteIcon.
            binders.add(nestedBackground(TEAM_ROWS[i], R.id.team_favorite, "favorite", new ClubFavoriteIcon(this)));
            binders.add(statsBinder(TEAM_ROWS[i], R.id.team_stats, new StandingsValues()));
        }
        return holderFor(R.layout.item_standings_group, compositeOf(binders));
    }

    private static class GroupTitleFormatter implements Function<Cursor, String> {
        private final Context context;

        GroupTitleFormatter(Context context) {
            this.context = context;
        }

        @Override
        public String apply(Cursor cursor) {
            return context.getString(R.string.standings_group_title, CursorUtils.getStringValue(cursor, "name"));
        }
    }

    private static class StandingsLabels implements Function<Cursor, String[]> {
        private final String[] labels;

        StandingsLabels(Context context) {
            // The labels are loaded once per cell, and the same array is returned whatever row the
            // cursor is on.
            labels = context.getResources().getStringArray(R.array.standings_labels);
        }

        @Override
        public String[] apply(Cursor cursor) {
            return labels;
        }
    }

    /**
     * Played, won, drawn, lost, goals as scored:conceded, and points.
     */
    private static class StandingsValues implements Function<Cursor, String[]> {
        @Override
        public String[] apply(Cursor cursor) {
            // Goals are joined into one column: for example, scored 7 and conceded 3 show as
            // "7:3".
            return new String[] {
                    CursorUtils.getStringValue(cursor, "played"),
                    CursorUtils.getStringValue(cursor, "won"),
                    CursorUtils.getStringValue(cursor, "drawn"),
                    CursorUtils.getStringValue(cursor, "lost"),
                    CursorUtils.getStringValue(cursor, "scored") + ":" + CursorUtils.getStringValue(cursor, "conceded"),
                    CursorUtils.getStringValue(cursor, "points") };
        }
    }

    private static class TeamNameFormatter implements Function<Cursor, CharSequence> {
        private final StandingsAdapter owner;

        TeamNameFormatter(StandingsAdapter owner) {
            this.owner = owner;
        }

        @Override
        public CharSequence apply(Cursor cursor) {
            // The filter and colour are read from the adapter on every bind, so a later setFilter
            // takes effect the next time the cell is bound.
            return MatchTextHelper.highlightText(CursorUtils.getStringValue(cursor, "team_name"), owner.filter, owner.accentColor);
        }
    }
}
