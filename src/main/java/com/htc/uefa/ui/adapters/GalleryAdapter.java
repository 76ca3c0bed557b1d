/*
 * Sectioned pager of photo cells read from a cursor. Each cell shows the photo from photo_url, a
 * competition badge and the photo_title text. A tap opens GalleryActivity at the tapped item's
 * position in the whole list, and pages cycle through the 21 CellGrid layouts.
 */
package com.htc.uefa.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.htc.uefa.R;
import com.htc.uefa.activities.gallery.GalleryActivity;
import com.htc.uefa.view.cellpager.CellPager;

import java.util.Map;

public class GalleryAdapter extends SectionedPagerAdapter {
    private Map<Integer, Integer> iconMap;
    private CellHolder layoutSpec;
    private Uri uri;

    public GalleryAdapter(Context context, Uri uri) {
        super(context);
        // Only competition ids 1 and 14 get a badge; Guava's Functions.forMap throws
        // IllegalArgumentException for any key not in the map.
        this.iconMap = new com.google.common.collect.ImmutableMap.Builder<Integer, Integer>().put(Integer.valueOf(1), Integer.valueOf(R.drawable.home_badge_barclays)).put(Integer.valueOf(14), Integer.valueOf(R.drawable.home_badge_champions_league)).build();
        this.layoutSpec = holderFor(R.layout.list_item_photo, compositeOf(new CellBinder[]{imageBinder(R.id.cp_item_photo_image, "photo_url"), imageResourceBinder(R.id.cp_item_photo_badge, "competition", com.google.common.base.Functions.forMap(this.iconMap)), columnTextBinder(R.id.cp_item_photo_text, "photo_title")}));
        this.uri = uri;
    }

    @Override
    protected CellHolder createCell(int pageIndex, int index, Cursor cursor) {
        // One holder spec is shared by every cell, so all cells bind the same three columns.
        return this.layoutSpec;
    }

    @Override
    protected CellPager.CellGrid getGroupLayout(int groupIndex) {
        // Page 22 reuses layout 1, since 22 % 21 is 1.
        return CellPager.CellGrid.get(groupIndex % 21);
    }

    @Override
    public void onCellClick(int col, int row, View v) {
        int i;
        int offset = 0;
        // Count the cells on all preceding pages.
        for (i = 0; i < col; i++) {
            offset += CellPager.CellGrid.get(i % 21).getPortraitParams().length;
        }
        // For example, if pages 0 and 1 hold 5 and 4 cells, a tap on page 2, cell 1 gives item 10.
        i = offset + row;
        GalleryActivity.start(getContext(), this.uri, i);
    }
}
