/*
 * Shows one page of menu cells that open match stages or stats screens. Each menu entry is a
 * MenuItem2 with an icon, a label and its own open action. setCursor controls what is visible:
 * with no stage rows only the three stats entries show, otherwise the next-stage entry comes
 * first. The stored cursor is read later by the next-stage entry to find the stage to open.
 */
package com.htc.uefa.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.uefa.R;
import com.htc.uefa.activities.match.StageMatchesActivity;
import com.htc.uefa.activities.stats.StatsActivity;
import com.htc.uefa.entity.RoundCodes;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.DateUtils;
import com.htc.uefa.view.cellpager.CellPager;

import java.util.List;

public class StatsPagerAdapter extends CellPager.GrayProvider {

    /**
     * Four entries: the next-stage item, then the three stats items.
     */
    private List<? extends MenuItem2> allItems;
    /**
     * A subList view over allItems that leaves out its first entry, the next-stage item.
     */
    private List<? extends MenuItem2> statsItems;
    /**
     * Either statsItems or allItems; getView and onCellClick index into this list, so cell
     * positions shift by one when the next-stage entry appears.
     */
    private List<? extends MenuItem2> visibleItems;

    private LayoutInflater inflater;
    private static CellPager.CellGrid grid = new CellPager.CellGrid(1, 4,
            new int[][] {
            { 0, 0, 1, 1 }, { 0, 1, 1, 1 }, { 0, 2, 1, 1 }, { 0, 3, 1, 1 }
            });
    private Cursor cursor;

    public StatsPagerAdapter(Context context) {
        super(context);
        // The order matters: the next-stage entry must stay first for the subList(1, …) split
        // below.
        this.allItems = com.google.common.collect.Lists.newArrayList(new MenuItem2[] {
                new MatchesItem(R.drawable.ic_menu_info_details, R.string.menu_label_next_stage),
                new StatsItem(StatsActivity.TAB_TAG_GROUPS, R.drawable.ic_menu_stats, R.string.menu_label_most_games),
                new StatsItem("stats_clubs", R.drawable.ic_menu_contacts_list, R.string.menu_label_most_titles),
                new StatsItem(StatsActivity.TAB_TAG_DATES, R.drawable.ic_menu_rankings, R.string.menu_label_most_goals_scored)});
        this.statsItems = allItems.subList(1, allItems.size());
        this.inflater = LayoutInflater.from(context);
        this.visibleItems = statsItems;
    }

    @Override
    public View getView(int group, int position) {
        View item = null;
        // The grid has four cells, so with only the three stats entries the fourth cell returns
        // null.
        if (visibleItems.size() <= position) {
            // No item to show...
        } else {
            MenuItem2 current = visibleItems.get(position);
            item = inflater.inflate(R.layout.item_column_layout, null);
            TextView label = (TextView) item.findViewById(R.id.column_top_label);
            label.setText(current.labelRes);
            ImageView icon = (ImageView) item.findViewById(R.id.column_image_icon);
            icon.setImageResource(current.iconRes);
        }
        return item;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
        // getCountSafe is used for the count here, so a null cursor counts as no rows and shows
        // only the stats entries.
        int count = CursorUtils.getCountSafe(cursor);
        this.visibleItems = (count == 0) ? statsItems : allItems;
    }

    @Override
    public int getGroupCount() {
        // Always one page, since the visible list has at most four entries for the four-cell grid.
        return 1;
    }

    @Override
    public CellPager.CellGrid getGrid(int position) {
        return grid;
    }

    @Override
    public void onCellClick(int group, int member, View view) {
        // Relies on member being below the visible list's size, which holds for cells that getView
        // filled.
        MenuItem2 menuItem = visibleItems.get(member);
        menuItem.open(getContext());
    }

    /**
     * Pairs the icon and label shown in a cell with the action taken when that cell is tapped.
     */
    private abstract class MenuItem2 {

        public final int iconRes;
        public final int labelRes;

        public MenuItem2(int iconRes, int labelRes) {
            this.iconRes = iconRes;
            this.labelRes = labelRes;
        }

        public abstract void open(Context context);
    }

    /**
     * Opens StatsActivity on the tab named by statsKey.
     */
    private final class StatsItem extends MenuItem2 {

        private String statsKey;

        public StatsItem(String statsKey, int iconRes, int labelRes) {
            super(iconRes, labelRes);
            this.statsKey = statsKey;
        }

        @Override
        public void open(Context context) {
            StatsActivity.startWithTab(context, this.statsKey);
        }
    }

    /**
     * Opens the stage matches screen for the first stage in the cursor that is not yet finished.
     * It depends on the cursor given to setCursor.
     */
    private class MatchesItem extends MenuItem2 {

        public MatchesItem(int iconRes, int labelRes) {
            super(iconRes, labelRes);
        }

        @Override
        public void open(Context context) {
            // moveToFirst also guards against an empty cursor, in which case nothing opens.
            if (cursor != null && cursor.moveToFirst()) {
                // Comparing with the start of today means a stage that finishes later today still
                // counts as not finished.
                long currentTime = DateUtils.startOfDay(System.currentTimeMillis());
                // Stops at the first row that has not finished yet, or at the last row.
                while (true) {
                    String competitionId = CursorUtils.getStringValue(cursor, "competition_id");
                    String seasonId = CursorUtils.getStringValue(cursor, "season");
                    String stageCode = CursorUtils.getStringValue(cursor, "strcode");

                    long finishing = CursorUtils.getLongValue(cursor, "finish_time");
                    // The columns are read before moveToNext, so when no row qualifies the last
                    // row's competition, season and stage are used.
                    if (currentTime <= finishing ||
                            !cursor.moveToNext()) {
                        List<String> stages;
                        int stageRes;
                        // The stage code picks the round list and title in this order, and any
                        // code outside the first three lists falls back to the final rounds.
                        if (RoundCodes.qualifyingRounds.contains(stageCode)) {
                            stages = RoundCodes.qualifyingRounds;
                            stageRes = R.string.label_qualifying_rounds;
                        } else if (RoundCodes.groupRounds.contains(stageCode)) {
                            stages = RoundCodes.groupRounds;
                            stageRes = R.string.label_group_rounds;
                        } else if (RoundCodes.knockoutRounds.contains(stageCode)) {
                            stages = RoundCodes.knockoutRounds;
                            stageRes = R.string.label_knockout_rounds;
                        } else {
                            stages = RoundCodes.finalRounds;
                            stageRes = R.string.label_final_round;
                        }
                        StageMatchesActivity.start(getContext(), competitionId, seasonId, stageRes, stages);
                        break;
                    }
                }
            }
        }
    }
}
