/*
 * Shows one player as a single page group with two cells. The header cell holds the jersey label,
 * role, card and goal counts, photo, flag and favorite star, and the stats cell pairs eight header
 * labels with eight values. Both cells are built once per adapter as fields and are returned by
 * createCell on every bind. The small Function classes in this package turn cursor columns into
 * the shown text or icons.
 */
package com.htc.uefa.ui.adapters;

import android.content.Context;
import android.database.Cursor;

import com.google.common.base.Function;
import com.htc.uefa.R;
import com.htc.uefa.view.cellpager.CellPager;

import java.util.Map;

public class PlayerDetailAdapter extends CursorCellAdapter {

    /**
     * Maps role codes 0 to 3 to their string resources; RoleNameFunction reads this map.
     */
    static final Map<Integer, Integer> roleStringIds;
    /**
     * Grid with three cell slots; createCell returns holders only for child positions 0 and 1.
     */
    private static CellPager.CellGrid gridSpec = new CellPager.CellGrid(1, 4,
            new int[][]{{0, 0, 1, 1}, {0, 1, 1, 2}, {0, 3, 1, 1}});
    
    static {
        roleStringIds = com.google.common.collect.Maps.newHashMap();
        roleStringIds.put(0, R.string.goalkeeper);
        roleStringIds.put(1, R.string.field_defence_level);
        roleStringIds.put(2, R.string.field_middle_level);
        roleStringIds.put(3, R.string.formation_top_level);
    }

    public PlayerDetailAdapter(Context context) {
        super(context);
    }

    /**
     * Used for the header's card and goal counts, e.g. 7 shows as 07.
     */
    private Function<Cursor, String> zeroPaddedColumn(String colName) {
        return new ZeroPaddedColumnFunction(this, colName);
    }

    /**
     * Used for height and weight, which show defaultValue when the column is 0.
     */
    private Function<Cursor, String> valueOrDefaultColumn(String colName, String defaultValue) {
        return new ZeroOrDefaultFunction(this, colName, defaultValue);
    }

    private Function<Cursor, String> stringColumn(String colName) {
        return new ColumnStringFunction(this, colName);
    }

    private Function<Cursor, String> intColumn(String colName) {
        return new ColumnIntegerFunction(this, colName);
    }

    /**
     * Field initializers run after the super constructor, so getContext() here already returns the
     * context given to the constructor, and the label_na text is fetched once at construction.
     * Each of the eight slots gets a header from the first eight binders and a value from the next
     * eight, both found inside the slot by the stats_header and stats_value ids; e.g. the left
     * label slot shows the birthday header over the age.
     */
    private CursorCellAdapter.CellHolder statsLayout =
            holderFor(R.layout.pager_item_player_stats_detail,
                    compositeOf(
                            nestedTextBinder(R.id.player_stats_label_left, R.id.stats_header, R.string.attr_birthday),
                            nestedTextBinder(R.id.player_stats_label_middle, R.id.stats_header, R.string.attr_goals),
                            nestedTextBinder(R.id.player_stats_label_right, R.id.stats_header, R.string.attr_country),
                            nestedTextBinder(R.id.player_stats_label_last, R.id.stats_header, R.string.attr_assists),
                            nestedTextBinder(R.id.player_stats_left, R.id.stats_header, R.string.attr_heights),
                            nestedTextBinder(R.id.player_stats_middle, R.id.stats_header, R.string.attr_appearances),
                            nestedTextBinder(R.id.player_stats_right, R.id.stats_header, R.string.attr_weight),
                            nestedTextBinder(R.id.player_stats_last, R.id.stats_header, R.string.attr_minutes),
                            nestedGravityTextBinder(R.id.player_stats_label_left, R.id.stats_value, new BirthDateFunction(this)),
                            nestedGravityTextBinder(R.id.player_stats_label_middle, R.id.stats_value, intColumn("goalscored")),
                            nestedGravityTextBinder(R.id.player_stats_label_right, R.id.stats_value, stringColumn("country_code")),
                            nestedGravityTextBinder(R.id.player_stats_label_last, R.id.stats_value, intColumn("assists")),
                            nestedGravityTextBinder(R.id.player_stats_left, R.id.stats_value, valueOrDefaultColumn("height", getContext().getString(R.string.label_na))),
                            nestedGravityTextBinder(R.id.player_stats_middle, R.id.stats_value, intColumn("appearances")),
                            nestedGravityTextBinder(R.id.player_stats_right, R.id.stats_value, valueOrDefaultColumn("weight", getContext().getString(R.string.label_na))),
                            nestedGravityTextBinder(R.id.player_stats_last, R.id.stats_value, intColumn("minsplayed")),
                            backgroundBinder(R.id.favorite_toggle, "favorite", new FavoriteIconMapper(this))

                    )
            );

    /**
     * Header cell; its favorite star uses PlayerFavoriteIconMapper, while the stats cell uses
     * FavoriteIconMapper, and both read the favorite column.
     */
    private CursorCellAdapter.CellHolder headerLayout =
            holderFor(R.layout.pager_item_player_header,
                    compositeOf(
                            viewBinder(R.id.player_header, new BackgroundDecorator(this)),
                            stringTextBinder(R.id.player_number, new JerseyLabelFunction(this)),
                            stringTextBinder(R.id.player_title, new RoleNameFunction(this)),
                            stringTextBinder(R.id.player_red_cards, zeroPaddedColumn("redcards")),
                            stringTextBinder(R.id.player_yellow_cards, zeroPaddedColumn("yellowcards")),
                            stringTextBinder(R.id.player_goals, zeroPaddedColumn("goalscored")),
                            imageBinder(R.id.player_main_photo, "photo"),
                            imageBinder(R.id.player_country_flag, "logo"),
                            backgroundBinder(R.id.favorite_toggle, "favorite", new PlayerFavoriteIconMapper(this))

                    )
            );

    @Override
    protected CellHolder createCell(int groupPosition, int childPosition, Cursor itemData) {
        // Only group 0 has content: child 0 is the header, child 1 is the stats cell, and any
        // other position gets null.
        if (groupPosition == 0 && childPosition == 0) {
            return headerLayout;
        } else if (groupPosition == 0 && childPosition == 1) {
            return statsLayout;
        } else {
            return null;
        }
    }

    @Override
    public int getGroupCount() {
        // One group when the cursor has at least one row; none for a null or empty cursor.
        return cursor != null && cursor.getCount() != 0 ? 1 : 0;
    }

    @Override
    public CellPager.CellGrid getGrid(int groupIndex) {
        return gridSpec;
    }

    /**
     * No cell reacts to selection.
     */
    @Override
    public boolean isSelectable(int groupIndex, int cellIndex) {
        return false;
    }
}
