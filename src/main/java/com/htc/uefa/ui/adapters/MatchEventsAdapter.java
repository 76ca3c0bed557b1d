/*
 * Feeds a paged grid of match events from a cursor, four rows per page, and lets a fast-scroll
 * index jump by match minute. Each row's integer "type" column picks a CellSource from
 * rowLayoutsByType, which supplies a layout and a chain of binders. The helper binders call back
 * into styleTypeText and the icon maps held here. getSections builds minute labels from the first
 * row, and getPositionForSection and getSectionForPosition convert between those labels and pages,
 * caching results until setCursor replaces the cursor. A click reads the row under the tapped cell
 * and, depending on its type, opens a dialog, switches to the lineup tab or starts another
 * activity.
 */
package com.htc.uefa.ui.adapters;

import android.app.FragmentManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.collect.ImmutableMap;
import com.htc.uefa.activities.landingpage.LandingPageActivity;
import com.htc.uefa.activities.match.MatchSelectionListener;
import com.htc.uefa.activities.match.MatchSideTab;
import com.htc.uefa.ui.dialog.MessageDialogFragment;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.FontManager;
import com.htc.uefa.view.cellpager.CellPager;

import java.util.Map;

public class MatchEventsAdapter extends SectionedPagerAdapter implements SectionIndexer {

    /**
     * Rows per page; cursor positions are divided by this to give a page, so row 9 sits on page 2.
     */
    private static final int ROWS = 4;
    /**
     * One column of four single cells, one entry per row. onCellClick and isCellClickable take the
     * page size from this grid while the section code uses ROWS, so the two must agree.
     */
    private static CellPager.CellGrid gridSpec = new CellPager.CellGrid(1, ROWS, new int[][] {
        {0, 0, 1, 1},{0, 1, 1, 1},{0, 2, 1, 1},{0, 3, 1, 1}
    });

    Map<Integer, Integer> typeIcons = new ImmutableMap.Builder<Integer, Integer>().put(1, 2130837608).put(2, 2130837610).
            put(3, 2130837609).build();
    
    /**
     * Label resource for each event type, applied through Functions.forMap, which throws on a key
     * not listed. Every type routed below to a type, player or substitution row has an entry here,
     * so a new type needs one too. Types 7, 8, 12 and 13 share one label.
     */
    private Map<Integer, Integer> typeViewIds = new ImmutableMap.Builder<Integer, Integer>()
            .put(10, 2131296419)
            .put(11, 2131296420)
            .put(5, 2131296421)
            .put(6, 2131296422)
            .put(7, 2131296423)
            .put(8, 2131296423)
            .put(12, 2131296423)
            .put(13, 2131296423)
            .put(27, 2131296547)
            .put(9, 2131296424)
            .put(14, 2131296425)
            .put(20, 2131296426)
            .put(22, 2131296427)
            .put(21, 2131296428)
            .put(19, 2131296429)
            .put(2, 2131296430)
            .put(4, 2131296432)
            .put(23, 2131296433)
            .put(18, 2131296435)
            .put(15, 2131296436)
            .put(16, 2131296437)
            .put(3, 2131296438)
            .put(17, 2131296439)
            .put(25, 2131296441)
            .build();
    

    /**
     * Icon drawables keyed by code, used two ways: by the row's "type" in player rows, and by the
     * "subType" column in comment rows and in the click dialog.
     */
    Map<Integer, Integer> subTypeIcons = new ImmutableMap.Builder<Integer, Integer>()
            .put(20, 2130837638)
            .put(22, 2130837644)
            .put(21, 2130837641)
            .put(19, 2130837640)
            .put(2, 2130837630)
            .put(4, 2130837631)
            .put(23, 2130837642)
            .put(18, 2130837635)
            .put(15, 2130837633)
            .put(16, 2130837636)
            .put(3, 2130837632)
            .put(17, 2130837639)
            .put(25, 2130837637).build();

    /**
     * Resolves the layout per row from type and homeaway, so player, goal and substitution rows
     * use a different layout for homeaway 1 than for any other value.
     */
    private Function<Cursor, Integer> cursorToLayout = new MatchRowLayoutResolver(this);

    private CursorCellAdapter.CellBinder timeBinder = new TimeViewBinder(this);
    private CursorCellAdapter.CellBinder subTypeBinder = new SubTypeIconBinder(this);

    /**
     * Fixed layout for every type mapped to typeRowLayout below; CardTypeBinder runs first, then
     * the type's label is set.
     */
    private CursorCellAdapter.CellSource typeRowLayout = fixedSource(2130903106, compositeOf(new CardTypeBinder(this),
            mappedTextBinder(2131230887, "type", Functions.forMap(typeViewIds))));

    private Function<Integer, Integer> teamFavFunction = new CardIconMapper(this);

    /**
     * Each binder reads its named column, so these rows need type, team_fav, player_name,
     * player_logo and team_logo columns, plus time for timeBinder.
     */
    private CursorCellAdapter.CellSource playerRowLayout = columnSource(cursorToLayout, compositeOf(
            mappedTextBinder(2131230894, "type", Functions.forMap(typeViewIds)),
            imageResourceBinder(2131230905, "type", Functions.forMap(subTypeIcons)),
            imageResourceBinder(2131230890, "team_fav", teamFavFunction), timeBinder,
            columnTextBinder(2131230906, "player_name"), columnTextBinder(2131230907, "player_logo"),
            imageBinder(2131230893, "team_logo"), new MinuteTextBinder(this)));
    
    /**
     * Unlike the other rows, the label here is one fixed string resource rather than one looked up
     * by type.
     */
    private CursorCellAdapter.CellSource goalRowLayout = columnSource(cursorToLayout, compositeOf(
            resourceTextBinder(2131230894, 2131296443),
            new PenaltyIconsBinder(this),
            imageResourceBinder(2131230890, "team_fav", teamFavFunction),
            imageBinder(2131230893, "team_logo")));

    /**
     * Adds player_to_name and player_to_logo on top of the player-row columns.
     */
    private CursorCellAdapter.CellSource substitutionRowLayout = columnSource(cursorToLayout, compositeOf(
            mappedTextBinder(2131230894, "type", Functions.forMap(typeViewIds)), timeBinder,
            imageResourceBinder(2131230890, "team_fav", teamFavFunction),
            columnTextBinder(2131230906, "player_name"),
            columnTextBinder(2131230907, "player_logo"),
            columnTextBinder(2131230909, "player_to_name"),
            columnTextBinder(2131230910, "player_to_logo"),
            imageBinder(2131230893, "team_logo")));

    private CursorCellAdapter.CellSource commentRowLayout = fixedSource(2130903105, compositeOf(
            columnTextBinder(2131230885, "comment"), subTypeBinder));
    private CursorCellAdapter.CellSource noteRowLayout = fixedSource(2130903107, compositeOf(
            columnTextBinder(2131230885, "comment")));
    
    
    /**
     * Routes each type to its row source; a type missing here gets no cell from createCell.
     */
    private ImmutableMap<Integer, CursorCellAdapter.CellSource> rowLayoutsByType = new ImmutableMap.Builder<Integer, CursorCellAdapter.CellSource>()
            .put(5, typeRowLayout)
            .put(6, typeRowLayout)
            .put(11, typeRowLayout)
            .put(10, typeRowLayout)
            .put(7, typeRowLayout)
            .put(8, typeRowLayout)
            .put(12, typeRowLayout)
            .put(13, typeRowLayout)
            .put(9, typeRowLayout)
            .put(27, typeRowLayout)
            .put(14, typeRowLayout)
            .put(19, playerRowLayout)
            .put(21, playerRowLayout)
            .put(4, playerRowLayout)
            .put(18, playerRowLayout)
            .put(2, playerRowLayout)
            .put(15, playerRowLayout)
            .put(16, playerRowLayout)
            .put(22, playerRowLayout)
            .put(20, playerRowLayout)
            .put(23, substitutionRowLayout)
            .put(3, playerRowLayout)
            .put(17, playerRowLayout)
            .put(25, playerRowLayout)
            .put(24, commentRowLayout)
            .put(26, goalRowLayout)
            .put(28, noteRowLayout)
            .build();

    /**
     * Minute labels built lazily by getSections; index 0 is the latest range and the last index is
     * "0". Null means not built yet.
     */
    private Object[] sections;

    /**
     * Cache from section index to page, filled by getSections and getPositionForSection and
     * cleared in setCursor.
     */
    private Map<Integer, Integer> sectionStartPages = com.google.common.collect.Maps.newHashMap();

    private MatchSelectionListener matchCallback;

    private FragmentManager fragmentManager;

    public MatchEventsAdapter(Context context, FragmentManager fragmentManager, MatchSelectionListener callback) {
        super(context);
        this.fragmentManager = fragmentManager;
        this.matchCallback = callback;
    }

    /**
     * Type 15 gets green bold text, type 16 red bold, any other white regular. Each branch sets
     * both colour and font, so a reused view never keeps a previous row's style.
     */
    void styleTypeText(TextView view, Cursor c) {
        if (CursorUtils.getIntValue(c, "type") == 15) {
            view.setTextColor(Color.rgb(104, 179, 14));
            FontManager.applyFont(view, FontManager.Font.ROBOTO_CONDENSED_BOLD);
        } else if (CursorUtils.getIntValue(c, "type") == 16) {
            view.setTextColor(Color.RED);
            FontManager.applyFont(view, FontManager.Font.ROBOTO_CONDENSED_BOLD);
        } else {
            view.setTextColor(Color.WHITE);
            FontManager.applyFont(view, FontManager.Font.ROBOTO_CONDENSED);
        }
    }
    
    /**
     * The minute view is optional in a row layout; where present it gets the type styling and the
     * event's minute.
     */
    void bindMinuteText(TextView view, Cursor c) {
        if (view != null) {
            styleTypeText(view, c);
            view.setText(CursorUtils.getStringValue(c, "min"));
        }
    }

    /**
     * Start minute of section i, called with the section count as the first argument; with 11
     * sections, i = 10 gives 0 and i = 9 gives 5.
     */
    private int toFlatPosition(int section, int i) {
        return (section - i - 1) * 5;
    }
    
    /**
     * Maps a phase and minute onto one 0–120 timeline, so events from different phases can be
     * compared. For example, phase 2 minute 50 gives 50, phase 3 minute 95 gives 95, and phase 1
     * minute 47 gives 45.
     */
    private static int phaseMinute(int phaseid, int min) {
        switch (phaseid) {
            case 1: return Math.max(Math.min(min, 45),0); // 1st half
            case 2: return Math.min(Math.max(min, 45),90); // 2nd half
            case 3: return Math.min(Math.max(min, 90), 105); // 1st ET
            case 4: return Math.min(Math.max(min, 105), 120); // 2nd ET
            case 5: return 120; // pen
            default: return 0;//other
        }
    }
    
    @Override
    protected CursorCellAdapter.CellHolder createCell(int group, int child, Cursor c) {
        int type = CursorUtils.getIntValue(c, "type");
        CursorCellAdapter.CellSource cellSource = rowLayoutsByType.get(type);
        // Types with no row source give a null holder.
        return cellSource == null ? null : holderFor(cellSource.resolve(c), cellSource.getBinder());
    }

    @Override
    protected CellPager.CellGrid getGroupLayout(int group) {
        return gridSpec;
    }

    @Override
    public void setCursor(Cursor cursor)
    {
        // The section labels and page cache are derived from the old cursor's rows, so both are
        // dropped before the new cursor goes in.
        sections = null;
        sectionStartPages.clear();
        super.setCursor(cursor);
    }

    @Override
    public void onCellClick(int group, int child, View view) {
        // The cursor row is page times cells per page plus cell; with four cells, group 2 child 1
        // reads row 9. This moves the shared cursor.
        int cellIndex = group * gridSpec.getPortraitParams().length + child;
        cursor.moveToPosition(cellIndex);
        final int type = CursorUtils.getIntValue(cursor, "type");
        if (type == 24) {
            final String comment = CursorUtils.getStringValue(cursor, "comment");

            Bundle messageArgs = new Bundle();
            messageArgs.putString("extra_message", comment);

            int subType = CursorUtils.getIntValue(cursor, "subType");
            // The dialog gets an icon only when the subType has one.
            if (subTypeIcons.containsKey(subType)) {
                messageArgs.putInt("extra_event_type", subTypeIcons.get(subType));
            }
            
            MessageDialogFragment.showDialog(fragmentManager, 7, messageArgs);
        } else if (type == 27) {
            matchCallback.onMatchSelected(MatchSideTab.LINEUP);
        } else if (type == 28) {
            LandingPageActivity.startInsideMan(getContext());
        }
    }

    /**
     * This must list the same types that onCellClick handles: 24, 27 and 28.
     */
    @Override
    public boolean isCellClickable(int group, int child) {
        // Uses the same row formula as onCellClick and leaves the shared cursor on that row.
        int cellIndex = group * gridSpec.getPortraitParams().length + child;
        cursor.moveToPosition(cellIndex);
        int entryType = CursorUtils.getIntValue(cursor, "type");
        switch (entryType)
        {
            case 24:
            case 27:
            case 28:
                return true;
        }
        return false;
    }

    /**
     * This walks from the last row back toward the first. Each time a row's minute reaches the
     * start minute of the next pending section, that section gets the page of the previously
     * visited row. Several sections may advance on one row. Every page found on the way is cached.
     * The cursor is left moved.
     */
    @Override
    public int getPositionForSection(int section) {
        // Without labels or a cursor there is nothing to map, so every section is page 0.
        if (this.sections == null || this.cursor == null)
            return 0;

        // An empty cursor gives page 0.
        if (!cursor.moveToLast()) return 0;

        if (!sectionStartPages.containsKey(section)) {
            int totalSections = sections.length;
            int previousPosition = cursor.getPosition();
            // Sections are filled from the last index down to the requested one. Lower indexes are
            // left for a later call, which walks again from the last row.
            int i =  totalSections - 1;
            do {
                int phaseid = CursorUtils.getIntValue(cursor, "phase");
                int min = CursorUtils.getIntValue(cursor, "min");
                // For 30 rows, with row 29 at minute 3 and row 28 at minute 7, row 29 gives
                // section 10 (start 0) page 29 / 4 = 7, then stops at section 9 (start 5). Row 28
                // reaches 5, so section 9 also gets page 7, from row 29.
                while (i >= section && phaseMinute(phaseid, min) >= toFlatPosition(totalSections, i)) {
                    sectionStartPages.put(i--, (previousPosition)/(ROWS));
                    Log.i("AABBCC", String.format("calculated position for section %d, page = %d", i+1, (previousPosition)/(ROWS)));                    
                }
                previousPosition = cursor.getPosition();
            }
            while (cursor.moveToPrevious() && i >= section);
            
            // If the walk reaches the first row before meeting the requested section's start,
            // previousPosition is 0 and the section lands on page 0.
            if (!sectionStartPages.containsKey(section))
                sectionStartPages.put(section, (previousPosition)/(ROWS));
        }
        
        return sectionStartPages.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (this.sections == null || this.cursor == null)
            return 0;


        // Here position is a page, and its first row decides the section. Page 0 and a page past
        // the end both give section 0.
        if (!cursor.moveToPosition(position * ROWS) || position == 0) return 0;
        int phaseid = CursorUtils.getIntValue(cursor, "phase");
        int min = CursorUtils.getIntValue(cursor, "min");
        int sectionWidth = 5;
        // With 11 sections, a page starting at phase 1 minute 30 gives 30 / 5 = 6, so section 11 -
        // 6 - 1 = 4, whose label is "30". The result is clamped at 0.
        int section = phaseMinute(phaseid, min)/sectionWidth;
        
        return Math.max(sections.length - section - 1, 0);
    }

    @Override
    public Object[] getSections() {
        if (this.sections != null)
            return sections;

        // With no rows there are no sections, and nothing is cached, so the next call tries again.
        if (cursor == null || !cursor.moveToFirst())
            return new Object[0];

        int phaseid = CursorUtils.getIntValue(cursor, "phase");
        int min = CursorUtils.getIntValue(cursor, "min");
        int sectionWidth = 5;
        // The first row fixes how many 5-minute labels exist. For phase 2 minute 47, section is 47
        // / 5 + 1 = 10 and the array holds 11 labels: index 10 is "0", index 1 is "45", and index
        // 0 becomes "45+".
        int section = phaseMinute(phaseid, min)/sectionWidth + 1;
        String[] array = new String[section + 1];
        for (int i = array.length - 1; i >= 0 ; i--) {
            array[i] = String.valueOf((array.length - i - 1) * sectionWidth);
        }
        array[0] = (section - 1) * sectionWidth + "+";
        this.sections = array;
        // Section 0 always starts on page 0.
        this.sectionStartPages.put(0, 0);
        
        return sections;
    }
}
