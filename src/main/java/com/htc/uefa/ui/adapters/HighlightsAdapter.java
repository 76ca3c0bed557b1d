/*
 * Sectioned pager of highlight cells read from a cursor. Each cell shows the image from photo_url,
 * a badge chosen by the competition_id column and the title text. A tap opens HighlightsActivity
 * at the item's overall position, pages cycle through the 21 CellGrid layouts, and one shared
 * CellHolder serves every cell.
 */
package com.htc.uefa.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.htc.uefa.R;
import com.htc.uefa.activities.highlights.HighlightsActivity;
import com.htc.uefa.view.cellpager.CellPager;

import java.util.Map;

public class HighlightsAdapter extends SectionedPagerAdapter {
    private Map<Integer, Integer> iconMap;
    private CellHolder layoutSpec;
    private Uri uri;

    public HighlightsAdapter(Context context, Uri uri) {
        super(context);
        // Badges exist only for competition ids 1 and 14; Functions.forMap throws
        // IllegalArgumentException for other keys.
        this.iconMap = new com.google.common.collect.ImmutableMap.Builder<Integer, Integer>().put(Integer.valueOf(1), Integer.valueOf(R.drawable.home_badge_barclays)).put(Integer.valueOf(14), Integer.valueOf(R.drawable.home_badge_champions_league)).build();
        this.layoutSpec = holderFor(R.layout.list_item_photo, compositeOf(new CellBinder[]{imageBinder(R.id.cp_item_photo_image, "photo_url"), imageResourceBinder(R.id.cp_item_photo_badge, "competition_id", com.google.common.base.Functions.forMap(this.iconMap)), columnTextBinder(R.id.cp_item_photo_text, "title")}));
        this.uri = uri;
    }

    @Override
    protected CellHolder createCell(int pageIndex, int index, Cursor cursor) {
        return this.layoutSpec;
    }

    @Override
    protected CellPager.CellGrid getGroupLayout(int groupIndex) {
        return CellPager.CellGrid.get(groupIndex % 21);
    }

    @Override
    public void onCellClick(int col, int row, View v) {
        int i;
        // Taps are ignored until the inherited cursor is set.
        if (this.cursor != null) {
            int offset = 0;
            // Count the cells on all preceding pages.
            for (i = 0; i < col; i++) {
                offset += CellPager.CellGrid.get(i % 21).getPortraitParams().length;
            }
            // The position is the cell count of all earlier pages plus the cell's index on its
            // page, with counts taken from the portrait layouts.
            i = offset + row;
            HighlightsActivity.start(getContext(), this.uri, i);
        }
    }
}
