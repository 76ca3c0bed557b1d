/*
 * Shows one card per club row of a cursor, four cards per page, through the sectioned paging of
 * SectionedPagerAdapter. createCell wires each card's views to cursor columns through binders and
 * the helper Function classes. The name field is highlighted by a filter code kept in upper case.
 * A tap maps the page and card back to a cursor row and opens that club's detail screen.
 */
package com.htc.uefa.ui.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.htc.uefa.R;
import com.htc.uefa.activities.clubdetail.ClubDetailsActivity;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.TournamentUtils;
import com.htc.uefa.view.cellpager.CellPager;

import java.util.Locale;
import java.util.Map;

public class ClubPagerAdapter extends SectionedPagerAdapter {

    private final int accentColor;
    /**
     * One shared grid for every page, holding four entries, so each page holds four consecutive
     * cursor rows.
     */
    private static CellPager.CellGrid layout = new CellPager.CellGrid(1, 4, new int[][] {
            { 0, 0, 1, 1 },
            { 0, 1, 1, 1 },
            { 0, 2, 1, 1 },
            { 0, 3, 1, 1 }
            });
    /**
     * Kept in upper case by setFilterCode and passed to the name binder, which highlights it in
     * accent color. A null or empty value stays as given.
     */
    private String filterCode;
    Map<String, String> roundNames;

    public ClubPagerAdapter(Activity activity) {
        super(activity);
        this.accentColor = activity.getResources().getColor(R.color.mx_magenta_50_percent_transparent);
        this.roundNames = TournamentUtils.getStageNames(activity);
    }

    @Override
    protected CellHolder createCell(int groupId, int cardId, Cursor cursor) {
        // The name, status, record, round and favorite binders each read the row the cursor is on
        // when the cell is bound.
        CellBinder[] teamBinder = new CellBinder[] {
                formattedTextBinder(R.id.player_name, "webname", filterCode, accentColor),
                stringTextBinder(R.id.status_text, new ClubEliminationStatusFormatter(this)),
                stringTextBinder(R.id.record_text, new ClubRecordFormatter(this)),
                stringTextBinder(R.id.round_name, new ClubRoundNameResolver(this)),
                backgroundBinder(R.id.item_player_favorite, "favorite", new ClubFavoriteIcon(this)),
                imageBinder(R.id.item_player_image, "logo")
            };
        CellHolder holder = holderFor(R.layout.item_club_team_layout, compositeOf(teamBinder));
        return holder;
    }

    @Override
    protected CellPager.CellGrid getGroupLayout(int group) {
        return layout;
    }

    /**
     * Locale.US keeps the upper-casing independent of the device language, e.g. "ars" becomes
     * "ARS" under any locale.
     */
    public void setFilterCode(String filterCode) {
        this.filterCode = TextUtils.isEmpty(filterCode)
                ? filterCode
                : filterCode.toUpperCase(Locale.US);
    }

    @Override
    public void onCellClick(int groupId, int cardId, View view) {
        if (null != cursor) {
            // Every page uses the same four-entry grid, so the row is page times four plus card,
            // e.g. page 2, card 1 gives row 9.
            int memberId = layout.getPortraitParams().length;
            int position = groupId * memberId + cardId;
            cursor.moveToPosition(position);
            int id = CursorUtils.getIntValue(cursor, "_id");
            String source = CursorUtils.getStringValue(cursor, "competition_id");
            // The cast holds only when the adapter was built with an Activity, which the
            // constructor's parameter type ensures.
            ClubDetailsActivity.launch((Activity) getContext(), id, source);
        }
    }
}
