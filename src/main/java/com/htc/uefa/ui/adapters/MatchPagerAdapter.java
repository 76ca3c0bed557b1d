/*
 * Pages matches in groups of four cells. Each cell binds its score or kickoff time, kickoff label,
 * team names formatted with the current filter text, status icon, alert star, favorite star and
 * team logos from its cursor row. Tapping a cell turns its page and cell index back into a cursor
 * row and opens that match.
 */
package com.htc.uefa.ui.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.htc.uefa.R;
import com.htc.uefa.activities.match.MatchActivity;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.view.cellpager.CellPager;

import java.util.Locale;

public class MatchPagerAdapter extends SectionedPagerAdapter {

    /**
     * Four cells per page group. onCellClick relies on this count to turn a page and cell into a
     * cursor row.
     */
    private static CellPager.CellGrid gridSpec = new CellPager.CellGrid(1, 4,
            new int[][]{{0, 0, 1, 1}, {0, 1, 1, 1}, {0, 2, 1, 1}, {0, 3, 1, 1}});
    /**
     * Stored upper-cased with Locale.US; it reaches only cells created after setFilter, because
     * createCell passes the value current at that moment to the name binders.
     */
    private String filterText;

    /**
     * Read once from resources at construction and passed to both team name binders.
     */
    final private int dividerColor;

    public MatchPagerAdapter(Activity context) {
        super(context);
        dividerColor = context.getResources().getColor(R.color.match_divider);
    }

    @Override
    protected CursorCellAdapter.CellHolder createCell(int groupPosition, int childPosition, Cursor cursor) {
        // Every cell gets the same binder set, and both logos fall back to the default team logo.
        return holderFor(R.layout.pager_item_match,
                compositeOf(
                        new ScoreTextBinder(this),
                        new KickoffTimeBinder(this),
                        formattedTextBinder(R.id.result_home_team, "team_home_name", filterText, dividerColor),
                        formattedTextBinder(R.id.result_away_team, "team_away_name", filterText, dividerColor),
                        new StatusIconBinder(this),
                        imageResourceBinder(R.id.result_alert, "team_alert", new AlertIconMapper(this)),
                        backgroundBinder(R.id.favorite_toggle, "team_home_favorite", new TeamFavoriteIconMapper(this)),
                        imageBinder(R.id.result_home_logo, "team_home_logo", com.google.common.base.Optional.of(Integer.valueOf(R.drawable.team_list_default_logo))),
                        imageBinder(R.id.result_away_logo, "team_away_logo", com.google.common.base.Optional.of(Integer.valueOf(R.drawable.team_list_default_logo)))
                )
        );
    }


    @Override
    protected CellPager.CellGrid getGroupLayout(int groupIndex) {
        return gridSpec;
    }

    public void setFilter(String filterText) {
        // A null or empty filter is stored as given, so toUpperCase is never called on null.
        this.filterText = !TextUtils.isEmpty(filterText)?filterText.toUpperCase(Locale.US):filterText;
    }

    @Override
    public void onCellClick(int groupIndex, int cellIndex, View childView) {
        if (cursor != null) {
            // Example: cell 1 of page group 2 maps to cursor row 2 * 4 + 1 = 9.
            int position = (groupIndex * gridSpec.getPortraitParams().length) + cellIndex;
            cursor.moveToPosition(position);
            int id = CursorUtils.getIntValue(cursor, "_id");
            MatchActivity.start(this.getContext(), id);
        }
    }
}
