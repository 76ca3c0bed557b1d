/*
 * Maps each competition the feeds know by id to its name, icon and logo resources. Lookups by id
 * scan values() in declaration order.
 */
package com.htc.uefa.entity;

import com.htc.uefa.R;

import java.util.Arrays;
import java.util.List;

/**
 * The competitions the app follows, by the id the feeds use. "1" is the default one.
 */
public enum CompetitionLookup {
    /**
     * Declaration order matters: the first constant is what fromId falls back to, so it should
     * stay the one with id "1".
     */
    CHAMPIONS_LEAGUE("1", R.string.competition_champions_league,
            R.drawable.main_page_icon_champions_league_white, R.drawable.competition_logo_champions_league),
    EUROPA_LEAGUE("14", R.string.competition_europa_league,
            R.drawable.main_page_icon_europa_league_white, R.drawable.competition_logo_europa_league);

    private final String id;
    private final int nameResId;
    private final int iconResId;
    private final int logoResId;

    CompetitionLookup(String id, int nameResId, int iconResId, int logoResId) {
        this.id = id;
        this.nameResId = nameResId;
        this.iconResId = iconResId;
        this.logoResId = logoResId;
    }

    public static List<CompetitionLookup> getAll() {
        // Arrays.asList gives a fixed-size list over a fresh values() array; add or remove on it
        // throws UnsupportedOperationException.
        return Arrays.asList(values());
    }

    /**
     * An unknown id gives the first competition.
     */
    public static CompetitionLookup fromId(String id) {
        for (CompetitionLookup competition : values()) {
            // A null id never matches, because each constant's id is non-null, so null falls
            // through to the first competition.
            if (competition.id.equals(id)) {
                return competition;
            }
        }
        return values()[0];
    }

    public String getId() {
        return id;
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getLogoResId() {
        return logoResId;
    }
}
