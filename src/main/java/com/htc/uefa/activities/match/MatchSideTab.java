package com.htc.uefa.activities.match;

/**
 * Tags of the match screen's tabs, as their pages return them from getTitle(). The host selects a
 * tab by passing its tag to BaseViewPager.setCurrentPage.
 */
public final class MatchSideTab {
    /**
     * The line-up tab, selected when a line-up event (type 27) is tapped in the events list.
     */
    public static final String LINEUP = LineupFragment.TAG;

    private MatchSideTab() {
    }
}
