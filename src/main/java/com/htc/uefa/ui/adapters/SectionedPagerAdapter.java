/*
 * Lays out a cursor's rows in order across groups of cells, where each group's grid comes from
 * getGroupLayout. Rows are numbered flat: group g starts after all cells of the groups before it.
 * getView moves the cursor to that row before the base class binds the cell. getGroupCount adds
 * grid sizes until they cover every row or a null layout ends the count.
 */
package com.htc.uefa.ui.adapters;

import android.content.Context;
import android.view.View;

import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.view.cellpager.CellPager;

public abstract class SectionedPagerAdapter extends CursorCellAdapter {

    public SectionedPagerAdapter(Context context) {
        super(context);
    }

    protected abstract CellPager.CellGrid getGroupLayout(int group);

    /**
     * Sums the entry counts of all earlier groups, e.g. with four entries per group, group 2,
     * member 1 gives 4 + 4 + 1 = 9.
     */
    private int toFlatPosition(int group, int member) {
        int position = 0;
        for (int i = 0; i < group; i++) {
            CellPager.CellGrid layout = getGroupLayout(i);
            int[][] members = layout.getPortraitParams();
            position += members.length;
        }
        position += member;
        return position;
    }

    @Override
    public View getView(int group, int member) {
        View item = null;
        if (null != cursor) {
            int position = toFlatPosition(group, member);
            int count = CursorUtils.getCountSafe(cursor);
            // Cells past the last row get a null view, e.g. with nine rows, group 2, member 1 (row
            // 9) stays empty.
            if (position < count) {
                // The base getView reads the cursor's current row, so the move must come first.
                cursor.moveToPosition(position);
                item = super.getView(group, member);
            }
        }
        return item;
    }

    @Override
    public int getGroupCount() {
        int size = 0;
        int groupCount;
        int items;

        if (null == cursor || cursor.getCount() == 0) {
            return 0;
        }
        
        int count = cursor.getCount();

        // With nine rows and four entries per group the loop stops after three groups (4, 8, then
        // 12 ≥ 9), giving 3.
        for (groupCount = 0, items = 0;
                items < count;
                groupCount++) {
            CellPager.CellGrid layout = getGroupLayout(groupCount);
            // A null layout ends the count at the groups seen so far, even when rows remain.
            if (layout == null) {
                size = groupCount;
                break;
            }
            items += layout.getPortraitParams().length;
            size = groupCount + 1;
        }

        return size;
    }

    @Override
    public CellPager.CellGrid getGrid(int group) {
        return getGroupLayout(group);
    }
}
