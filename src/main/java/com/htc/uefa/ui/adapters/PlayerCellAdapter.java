package com.htc.uefa.ui.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.google.common.base.Functions;
import com.htc.uefa.R;
import com.htc.uefa.activities.PlayerDetailsActivity;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.view.cellpager.CellPager;

import java.util.Locale;

/**
 * One player per cell, four cells per group. SectionedPagerAdapter maps cells to cursor rows.
 */
public class PlayerCellAdapter extends SectionedPagerAdapter {

    private final int accentColor;
    private static CellPager.CellGrid layout = new CellPager.CellGrid(1, 4, new int[][] {
            { 0, 0, 1, 1 },
            { 0, 1, 1, 1 },
            { 0, 2, 1, 1 },
            { 0, 3, 1, 1 }
            });
    private String filterText;

    public PlayerCellAdapter(Activity activity) {
        super(activity);
        this.accentColor = activity.getResources().getColor(R.color.mx_magenta_50_percent_transparent);
    }

    @Override
    protected CellHolder createCell(int groupId, int cardId, Cursor cursor) {
        // A new holder is built on every call, so the name highlighting uses the current filter.
        return holderFor(R.layout.item_club_player_layout, compositeOf(
                formattedTextBinder(R.id.player_name, "diplay_name", filterText, accentColor),
                columnTextBinder(R.id.player_number, "number"),
                mappedTextBinder(R.id.player_title, "role", Functions.forMap(PlayerDetailAdapter.roleStringIds)),
                imageBinder(R.id.item_player_image, "photo")
            ));
    }

    @Override
    protected CellPager.CellGrid getGroupLayout(int group) {
        return layout;
    }

    public void setFilter(String filterText) {
        // Upper-cased with Locale.US so the result does not depend on the device language. Null
        // and empty are kept as given.
        this.filterText = TextUtils.isEmpty(filterText)
                ? filterText
                : filterText.toUpperCase(Locale.US);
    }

    @Override
    public void onCellClick(int groupId, int cardId, View view) {
        if (null != cursor) {
            // Every group uses the same four-cell layout: group 2 card 1 is row 2 * 4 + 1 = 9.
            cursor.moveToPosition(groupId * layout.getPortraitParams().length + cardId);
            PlayerDetailsActivity.open((Activity) getContext(),
                    CursorUtils.getLongValue(cursor, "_id"),
                    CursorUtils.getIntValue(cursor, "club_id"));
        }
    }
}
