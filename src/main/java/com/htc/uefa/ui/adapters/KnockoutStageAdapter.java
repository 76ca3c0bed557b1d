package com.htc.uefa.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.htc.uefa.R;
import com.htc.uefa.api.image.ImageLoader;
import com.htc.uefa.ui.widget.CellExpandableListView;
import com.htc.uefa.ui.widget.CellView;
import com.htc.uefa.ui.widget.ImageViewEx;
import com.htc.uefa.ui.widget.NonScrollableGridview;
import com.htc.uefa.ui.widget.StatsGroupView;
import com.htc.uefa.ui.widget.TextView;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.DateUtils;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.LinkedList;

/**
 * Expandable list of a cup's knockout rounds: each group is one round, headed by its title, date
 * range and a grid of team logos, and each child is one tie with first-leg, second-leg and total
 * scores. setup must run first to supply the list view and a round cursor whose row order follows
 * roundCodes. setMatchCursor turns match rows into the matches list, folding each return leg into
 * its tie. getChildrenCount and bindChildView both find a round's ties as the first consecutive
 * run of matches with its code, so match rows must arrive grouped by round. The competition id
 * picks one row of each per-round table.
 */
public class KnockoutStageAdapter extends BaseListAdapter {
    /**
     * Per instance, so loadMatches replaces only this adapter's contents.
     */
    private LinkedList<Match> matches = new LinkedList<>();
    public static final String TAG;
    /**
     * Passed to the configure calls of cells, images and the logo grid; set only by setup.
     */
    private CellExpandableListView listView;
    /**
     * One row per group: group position n reads row n for its start_time and finish_time.
     */
    private Cursor roundCursor;
    private Cursor matchCursor;
    /**
     * Logos per round, which is also the logo grid's cell count; row 0 serves competition "1" and
     * row 1 every other id.
     */
    private int[][] teamCounts;
    /**
     * Logo grid columns per round; for example, 16 logos in 8 columns make two rows.
     */
    private int[][] columnCounts;
    /**
     * Compared with each match row's strcode; group n is round roundCodes[competitionIndex][n].
     */
    private String[][] roundCodes;
    private int[][] roundTitles;
    /**
     * 0 or 1, the row used in all four per-round tables.
     */
    private int competitionIndex;

    /**
     * Caches the header views of one group; logoUrls and gridAdapter are rebuilt on every bind.
     */
    private static class GroupHolder {
        String[] logoUrls;
        MatchGridAdapter gridAdapter;
        TextView title;
        NonScrollableGridview teamGrid;
        ImageViewEx trophyIcon;

        public GroupHolder(View view) {
            this.title = (TextView) view.findViewById(R.id.knockout_title);
            this.teamGrid = (NonScrollableGridview) view.findViewById(R.id.match_grid);
            this.trophyIcon = (ImageViewEx) view.findViewById(R.id.overall_icon);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Serves one cell per logo slot. All items report disabled, so the grid does not react to
     * taps, and the outer adapter is held weakly to reach its list view.
     */
    public static class MatchGridAdapter extends BaseAdapter {
        private String[] urls;
        private int count;
        private WeakReference<KnockoutStageAdapter> owner;

        public MatchGridAdapter(Context context, int count, WeakReference<KnockoutStageAdapter> adapter) {
            this.count = 0;
            this.owner = adapter;
            this.count = count;
        }

        /**
         * An empty array is ignored, keeping the earlier URLs, which are null before the first
         * call.
         */
        public void setUrls(String[] urls) {
            if (urls.length > 0) {
                this.urls = urls;
            }
        }

        @Override
        public int getCount() {
            Log.i(KnockoutStageAdapter.TAG, "getCount" + this.count);
            return this.count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Returns null once the outer adapter has been collected.
            if (this.owner == null || this.owner.get() == null) {
                return null;
            }
            // Images load only into newly inflated views; a passed-in convertView is returned as
            // it is.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.team_grid_item, null);
                convertView.setClickable(false);
                ImageViewEx img = (ImageViewEx) convertView.findViewById(R.id.image);
                img.configure(this.owner.get().listView, ImageViewEx.ImageKind.KO_CLUB);
                // overall_club_icon is given for both drawable arguments of loadImage.
                ImageLoader.getInstance().loadImage(this.urls[position], img, R.drawable.overall_club_icon, R.drawable.overall_club_icon);
            }
            return convertView;
        }
    }

    /**
     * One tie between two teams in one round. A leg score of -1 means not played or not known, and
     * the first leg comes from the row that created the tie.
     */
    class Match {
        private String homeName;
        private String awayName;
        private int homeFirstLeg;
        private int awayFirstLeg;
        private int homeSecondLeg;
        private int awaySecondLeg;
        private String roundCode;
        private String homeLogo;
        private String awayLogo;
        private boolean homeFavorite;
        private boolean awayFavorite;

        public Match(String homeName, String awayName, String code, String homeLogo, String awayLogo, boolean homeFavorite, boolean awayFavorite) {
            this.homeName = homeName;
            this.awayName = awayName;
            this.homeFirstLeg = -1;
            this.awayFirstLeg = -1;
            this.homeSecondLeg = -1;
            this.awaySecondLeg = -1;
            this.roundCode = code;
            this.homeLogo = homeLogo;
            this.awayLogo = awayLogo;
            this.homeFavorite = homeFavorite;
            this.awayFavorite = awayFavorite;
        }

        public String getHomeName() {
            return this.homeName;
        }

        public void setFirstLegScore(int regularHome, int regularAway) {
            this.homeFirstLeg = regularHome;
            this.awayFirstLeg = regularAway;
        }

        public String getAwayName() {
            return this.awayName;
        }

        public void setSecondLegScore(int extraHome, int extraAway) {
            this.homeSecondLeg = extraHome;
            this.awaySecondLeg = extraAway;
        }

        /**
         * The leg getters return an empty string for an unset score.
         */
        public String getHomeFirstLeg() {
            return this.homeFirstLeg != -1 ? String.valueOf(this.homeFirstLeg) : "";
        }

        public String getHomeSecondLeg() {
            return this.homeSecondLeg != -1 ? String.valueOf(this.homeSecondLeg) : "";
        }

        /**
         * Sums whichever legs are set: first 2 and second unset gives "2"; first unset and second
         * 1 gives "1"; both unset gives "".
         */
        public String getHomeTotal() {
            int total = -1;
            if (this.homeFirstLeg != -1) {
                total = this.homeFirstLeg;
            }
            if (this.homeSecondLeg != -1) {
                total = (total == -1 ? 0 : total) + this.homeSecondLeg;
            }
            return total != -1 ? String.valueOf(total) : "";
        }

        public String getAwayFirstLeg() {
            return this.awayFirstLeg != -1 ? String.valueOf(this.awayFirstLeg) : "";
        }

        public String getAwaySecondLeg() {
            return this.awaySecondLeg != -1 ? String.valueOf(this.awaySecondLeg) : "";
        }

        /**
         * Same rule as getHomeTotal, for the away side.
         */
        public String getAwayTotal() {
            int total = -1;
            if (this.awayFirstLeg != -1) {
                total = this.awayFirstLeg;
            }
            if (this.awaySecondLeg != -1) {
                total = (total == -1 ? 0 : total) + this.awaySecondLeg;
            }
            return total != -1 ? String.valueOf(total) : "";
        }

        public String getRoundCode() {
            return this.roundCode;
        }

        public String getHomeLogo() {
            return this.homeLogo;
        }

        public String getAwayLogo() {
            return this.awayLogo;
        }

        public boolean isHomeFavorite() {
            return this.homeFavorite;
        }

        public boolean isAwayFavorite() {
            return this.awayFavorite;
        }
    }

    static {
        TAG = KnockoutStageAdapter.class.getSimpleName();
    }

    /**
     * An id of "1" selects the four-round tables (FK to FF, 16 down to 2 teams); any other id
     * selects the five rounds from R32, 32 down to 2 teams.
     */
    public KnockoutStageAdapter(String competitionId) {
        this.teamCounts = new int[][]{new int[]{16, 8, 4, 2}, new int[]{32, 16, 8, 4, 2}};
        this.columnCounts = new int[][]{new int[]{8, 8, 4, 2}, new int[]{8, 8, 8, 4, 2}};
        this.roundCodes = new String[][]{new String[]{"FK", "QF", "SF", "FF"}, new String[]{"R32", "R16", "QF", "SF", "FF"}};
        this.roundTitles = new int[][]{new int[]{R.string.knockout_octagon, R.string.knockout_quaterfinals, R.string.knockout_semifinals, R.string.knockout_final}, new int[]{R.string.knockout_round_32, R.string.knockout_octagon, R.string.knockout_quaterfinals, R.string.knockout_semifinals, R.string.knockout_final}};
        this.competitionIndex = 0;
        if (competitionId.equals("1")) {
            this.competitionIndex = 0;
        } else {
            this.competitionIndex = 1;
        }
    }

    private static int parseHomeScore(String result) {
        // Takes the digits before the first non-digit, as MatchesSync splits the score: "3-1" and
        // "3 - 1" give 3 here and 1 in parseAwayScore. An empty string gives 0.
        int score = 0;
        if (result != null & (!result.isEmpty())) {
            String homeStr = result.split("\\D+")[0];
            if (!homeStr.isEmpty()) {
                score = Integer.parseInt(homeStr);
            }
        }
        return score;
    }

    private static int parseAwayScore(String result) {
        int score = 0;
        if (result != null & (!result.isEmpty())) {
            // Takes the digits after the last non-digit.
            String[] scores = result.split("\\D+");
            String awayStr = scores[scores.length - 1];
            if (!awayStr.isEmpty()) {
                score = Integer.parseInt(awayStr);
            }
        }
        return score;
    }

    private String formatDateRange(Context context, Date startTime, Date endTime) {
        String displayStartTime = DateUtils.formatPattern("dd/MM", startTime);
        String displayEndTime = DateUtils.formatPattern("dd/MM", endTime);
        // Two equal dates collapse to one, e.g. 12/03 and 12/03 give "12/03"; otherwise both fill
        // the knockout_date_range string.
        return !displayStartTime.equals(displayEndTime) ? context.getString(R.string.knockout_date_range, new Object[]{displayStartTime, displayEndTime}) : displayStartTime;
    }

    /**
     * Rebuilds matches from every row of the match cursor. Each row either completes an earlier
     * tie as its return leg or becomes a new tie, so a first leg must come before its return leg
     * in the cursor.
     */
    private void loadMatches() {
        if (this.matchCursor != null & this.matchCursor.moveToFirst()) {
            // Cleared only when the cursor has rows, so a reload replaces the list instead of
            // appending to it.
            matches.clear();
            do {
                String roundCode = CursorUtils.getStringOrDefault(this.matchCursor, "strcode", null);
                // Rows without a round code are skipped.
                if (roundCode != null && !roundCode.isEmpty()) {
                    int status = CursorUtils.getIntValue(this.matchCursor, "status");
                    String homeTeamName = CursorUtils.getStringOrDefault(this.matchCursor, "team_home_name", " ");
                    if (homeTeamName == null) {
                        homeTeamName = " ";
                    }
                    String awayTeamName = CursorUtils.getStringOrDefault(this.matchCursor, "team_away_name", " ");
                    if (awayTeamName == null) {
                        awayTeamName = " ";
                    }
                    if (homeTeamName != " " || awayTeamName != " ") {
                        String score;
                        int awayScore;
                        int homeScore;
                        // Only rows with status 0 carry a score. For example, a first row A–B
                        // "2-1" makes a tie with A 2, B 1; a later row B–A "0-3" is swapped to A
                        // 3, B 0 as its second leg, giving totals A 5, B 1.
                        if (status == 0 && (score = CursorUtils.getStringOrDefault(this.matchCursor, "score", null)) != null) {
                            homeScore = KnockoutStageAdapter.parseHomeScore(score);
                            awayScore = KnockoutStageAdapter.parseAwayScore(score);
                        } else {
                            // -1 marks both scores as unknown.
                            awayScore = -1;
                            homeScore = -1;
                        }
                        // The return leg lists the two teams the other way round.
                        if (!mergeSecondLeg(roundCode, awayTeamName, homeTeamName, awayScore, homeScore)) {
                            // Reached only when no earlier tie took this row, so the row starts a
                            // new tie in its own home/away order.
                            String homeTeamLogo = CursorUtils.getStringOrDefault(this.matchCursor, "team_home_logo", "");
                            String awayTeamLogo = CursorUtils.getStringOrDefault(this.matchCursor, "team_away_logo", "");
                            String homeTeamFavoriteYN = CursorUtils.getStringOrDefault(this.matchCursor, "team_home_favorite", "");
                            // A team counts as favorite when the column holds any non-empty value.
                            boolean z = homeTeamFavoriteYN != null && !homeTeamFavoriteYN.isEmpty();
                            String awayTeamFavoriteYN = CursorUtils.getStringOrDefault(this.matchCursor, "team_away_favorite", "");
                            boolean z2 = awayTeamFavoriteYN != null && !awayTeamFavoriteYN.isEmpty();
                            Match match = new Match(homeTeamName, awayTeamName, roundCode, homeTeamLogo, awayTeamLogo, z, z2);
                            // A tie from a row with any other status keeps blank first-leg scores.
                            if (status == 0) {
                                match.setFirstLegScore(homeScore, awayScore);
                            }
                            matches.add(match);
                        }
                    }
                }
            } while (this.matchCursor.moveToNext());
        }
    }

    /**
     * True when any match carries this group's round code; bindGroupView uses it to enable or
     * disable the group.
     */
    private boolean hasRound(int groupIndex) {
        String rounCode = this.roundCodes[this.competitionIndex][groupIndex];
        if (matches.size() > 0) {
            for (int i = 0; i < matches.size(); i++) {
                if (matches.get(i).getRoundCode().equals(rounCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets the second leg of the first tie with the same round and the given home and away names,
     * and returns false when none matches.
     */
    private boolean mergeSecondLeg(String roundCode, String homeName, String awayName, int homeScore, int awayScore) {
        for (Match m : matches) {
            if (roundCode.equals(m.getRoundCode()) && homeName.equals(m.getHomeName()) && awayName.equals(m.getAwayName())) {
                m.setSecondLegScore(homeScore, awayScore);
                return true;
            }
        }
        return false;
    }

    @Override
    protected View newChildView(Context context) {
        View view = View.inflate(context, R.layout.expandable_stats_group, null);
        view.setTag(new StatsGroupView(view));
        return view;
    }

    @Override
    protected View newGroupView(Context context, int groupPosition) {
        CellView view = (CellView) View.inflate(context, R.layout.grid_group, null);
        view.setTag(new GroupHolder(view));
        return view;
    }

    @Override
    protected void bindChildView(Context context, int groupPosition, int childPosition, View childView) {
        boolean isTop;
        StatsGroupView sv = (StatsGroupView) childView.getTag();
        // Only the first child of a group is drawn as the top one.
        if (childPosition == 0) {
            isTop = true;
        } else {
            isTop = false;
        }
        String[] teamsTab = new String[]{context.getString(R.string.team_tab_format_leg, new Object[]{Integer.valueOf(1)}), context.getString(R.string.team_tab_format_leg, new Object[]{Integer.valueOf(2)}), context.getString(R.string.team_tab_total)};
        String[] scoreTab = null;
        // The last group, the final, gets only the overall heading and total column, since both of
        // its leg columns are left blank.
        if (groupPosition != getGroupCount() - 1 || getGroupCount() <= 0) {
            scoreTab = new String[]{context.getString(R.string.team_tab_format_regular, new Object[]{Integer.valueOf(1)}), context.getString(R.string.team_tab_format_regular, new Object[]{Integer.valueOf(2)}), context.getString(R.string.team_tab_format_overalll)};
        } else {
            scoreTab = new String[]{"", "", context.getString(R.string.team_tab_format_overalll)};
        }
        sv.setup(context, 2, scoreTab, teamsTab, isTop);
        String roundCode = this.roundCodes[this.competitionIndex][groupPosition];
        // Find the range [startIdx, endIdx) of matches that belong to this round.
        int startIdx = -1;
        int endIdx = -1;
        if (matches.size() > 0) {
            boolean found = false;
            int i = 0;
            while (i < matches.size()) {
                String cur = matches.get(i).getRoundCode();
                if (cur.equals(roundCode) && !found) {
                    found = true;
                    startIdx = i;
                } else if (!cur.equals(roundCode) && found) {
                    break;
                }
                i++;
            }
            if (found) {
                endIdx = i;
            }
        }
        if (childPosition <= endIdx - startIdx) {
            int actualIdx = startIdx + childPosition;
            // Past the end of the list, placeholder names are drawn with empty scores.
            if (matches.size() > 0 && matches.size() > actualIdx) {
                Match m = matches.get(actualIdx);
                // The final shows only the two totals.
                if (groupPosition == getGroupCount() - 1 && getGroupCount() > 0) {
                    sv.updateGroup(context, 0, m.getHomeName(), new String[]{"", "", m.getHomeTotal()}, m.getHomeLogo(), m.isHomeFavorite());
                    sv.updateGroup(context, 1, m.getAwayName(), new String[]{"", "", m.getAwayTotal()}, m.getAwayLogo(), m.isAwayFavorite());
                } else {
                    sv.updateGroup(context, 0, m.getHomeName(), new String[]{m.getHomeFirstLeg(), m.getHomeSecondLeg(), m.getHomeTotal()}, m.getHomeLogo(), m.isHomeFavorite());
                    sv.updateGroup(context, 1, m.getAwayName(), new String[]{m.getAwayFirstLeg(), m.getAwaySecondLeg(), m.getAwayTotal()}, m.getAwayLogo(), m.isAwayFavorite());
                }
            } else {
                sv.updateGroup(context, 0, "TEAM 1", new String[]{"", "", ""}, null, false);
                sv.updateGroup(context, 1, "TEAM 2", new String[]{"", "", ""}, null, false);
            }
        }
    }

    @Override
    protected void bindGroupView(Context context, int groupPosition, boolean isExpanded, View groupView) {
        GroupHolder vh = (GroupHolder) groupView.getTag();
        CellView.CellState state = CellView.CellState.NORMAL;
        // Only the first group gets a distinct state: FIRST for competition "1", NORMAL_TWICE for
        // every other id.
        if (groupPosition == 0) {
            state = this.competitionIndex == 1 ? CellView.CellState.NORMAL_TWICE : CellView.CellState.FIRST;
        }
        ((CellView) groupView).configure(this.listView, state);
        Log.i(TAG, "bindGroupView groupPosition" + groupPosition);
        Log.i(TAG, "bindGroupView bInit");
        // The round cursor must hold the rounds in roundCodes order, because the group position
        // indexes both.
        this.roundCursor.moveToPosition(groupPosition);
        Date startTime = new Date(CursorUtils.getLongValue(this.roundCursor, "start_time"));
        Date endTime = new Date(CursorUtils.getLongValue(this.roundCursor, "finish_time"));
        vh.title.setText(context.getString(this.roundTitles[this.competitionIndex][groupPosition]) + " " + formatDateRange(context, startTime, endTime));
        // Slots are filled in pairs, home then away, in list order; for example, four
        // quarter-final ties fill slots 0 to 7 and then stop. Slots with no tie stay null.
        vh.logoUrls = new String[this.teamCounts[this.competitionIndex][groupPosition]];
        if (matches.size() > 0) {
            String roundCode = this.roundCodes[this.competitionIndex][groupPosition];
            int idx = 0;
            for (Match m : matches) {
                // Unlike the child methods, this match ignores letter case.
                if (m.getRoundCode().equalsIgnoreCase(roundCode)) {
                    int idx2 = idx + 1;
                    vh.logoUrls[idx] = m.getHomeLogo();
                    idx = idx2 + 1;
                    vh.logoUrls[idx2] = m.getAwayLogo();
                    if (idx >= this.teamCounts[this.competitionIndex][groupPosition]) {
                        break;
                    }
                }
            }
        }
        // The trophy shows only on the last group, with the trophy picked by competition.
        if (groupPosition == getGroupCount() - 1 && getGroupCount() > 0) {
            vh.trophyIcon.setVisibility(View.VISIBLE);
            vh.trophyIcon.configure(this.listView, ImageViewEx.ImageKind.KO_COMPETITION_ICON);
            if (this.competitionIndex == 0) {
                vh.trophyIcon.setImageResource(R.drawable.overall_trophy_barclays);
            } else {
                vh.trophyIcon.setImageResource(R.drawable.overall_trophy_champions);
            }
        } else {
            vh.trophyIcon.setVisibility(View.GONE);
        }
        Log.i(TAG, "mTeamView setAdapter");
        // A new grid adapter is made on every bind, sized to the round's team count.
        vh.gridAdapter = new MatchGridAdapter(context, this.teamCounts[this.competitionIndex][groupPosition], new WeakReference<>(this));
        vh.gridAdapter.setUrls(vh.logoUrls);
        vh.teamGrid.setNumColumns(this.columnCounts[this.competitionIndex][groupPosition]);
        vh.teamGrid.configure(this.listView, this.columnCounts[this.competitionIndex][groupPosition]);
        vh.teamGrid.setAdapter(vh.gridAdapter);
        vh.teamGrid.setFocusable(false);
        // A round with no matches is disabled in the list.
        this.listView.setGroupEnabled(groupPosition, groupView, hasRound(groupPosition));
    }

    public void setMatchCursor(Cursor cursor) {
        // A null or empty cursor is ignored, keeping the matches already loaded.
        if (cursor != null && cursor.moveToFirst()) {
            this.matchCursor = cursor;
            loadMatches();
        }
    }

    public void setup(CellExpandableListView listView, Cursor cursor) {
        // A null or empty cursor leaves the list view and round cursor as they were; while the
        // round cursor is null, getGroupCount returns 0.
        if (cursor != null && cursor.moveToFirst()) {
            this.listView = listView;
            this.roundCursor = cursor;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int matchCount = 0;
        String roundCode = this.roundCodes[this.competitionIndex][groupPosition];
        boolean found = false;
        int startActualIdx = -1;
        if (matches.size() > 0) {
            int i = 0;
            for (; i < matches.size(); i++) {
                String cur = matches.get(i).getRoundCode();
                if (cur.equals(roundCode) && !found) {
                    found = true;
                    startActualIdx = i;
                } else if (!cur.equals(roundCode) && found) {
                    break;
                }
            }
            if (found) {
                matchCount = i - startActualIdx;
            }
        }
        return matchCount;
    }

    @Override
    public int getGroupCount() {
        // moveToFirst also checks that the round cursor has rows, so an empty cursor gives 0
        // groups.
        return (this.roundCursor == null || !this.roundCursor.moveToFirst()) ? 0 : this.roundCursor.getCount();
    }
}
