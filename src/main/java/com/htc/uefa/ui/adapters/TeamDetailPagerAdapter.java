/*
 * Shows a team as one page with a grid of three entries. Cell 0 holds the team summary, with name,
 * status, record, round, favorite star and logo. Cell 1 holds eight labelled competition
 * statistics from int columns. Both cell holders are built once in the constructor and handed out
 * again by createCell. Only cell 0 is clickable, and a click there is reported to an
 * OnFavoriteListener.
 */
package com.htc.uefa.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.google.common.base.Function;
import com.htc.uefa.R;
import com.htc.uefa.util.TournamentUtils;
import com.htc.uefa.view.cellpager.CellPager;

import java.util.Map;

public class TeamDetailPagerAdapter extends CursorCellAdapter {

    /**
     * Three entries; createCell fills only the first two of them.
     */
    private CellPager.CellGrid teamLayout;
    /**
     * Built once and returned on every createCell call for cell 0, so the same holder is reused
     * instead of being rebuilt.
     */
    private CellHolder teamPage;
    private CellHolder competitionPage;
    private OnFavoriteListener listener;
    /**
     * Read by RoundNameResolver only when a cell is bound, so it can be filled after the binders
     * that use it are built.
     */
    Map<String, String> roundNames;

    public interface OnFavoriteListener {
        public void onFavoriteClick();
    }

    public TeamDetailPagerAdapter(Context context) {
        super(context);
        // The second entry spans two units where the others span one, which gives the statistics
        // cell more room than the team cell.
        teamLayout = new CellPager.CellGrid(1, 4, new int[][] {
                {0, 0, 1, 1},
                {0, 1, 1, 2},
                {0, 3, 1, 1}
            });
        // Each helper receives this adapter so it can reach the Context and roundNames when
        // binding.
        CellBinder[] teamBinder = new CellBinder[] {
            capsTextBinder(R.id.player_name, "webname"),
            stringTextBinder(R.id.status_text, new EliminationStatusFormatter(this)),
            stringTextBinder(R.id.record_text, new RecordFormatter(this)),
            stringTextBinder(R.id.round_name, new RoundNameResolver(this)),
            backgroundBinder(R.id.item_player_favorite, "favorite", new TeamFavoriteIcon(this)),
            imageBinder(R.id.item_player_image, "logo")
        };
        teamPage = holderFor(R.layout.item_player_detail_team_layout, compositeOf(teamBinder));
        
        // The first eight binders set the statistic labels and the next eight the matching values,
        // paired by the same view ids in the same order.
        CellBinder[] competitionBinder = new CellBinder[] {
            nestedTextBinder(R.id.stat_label_top, R.id.stats_wrapper, R.string.label_possession),
            nestedTextBinder(R.id.stat_label_middle, R.id.stats_wrapper, R.string.label_goals_scored),
            nestedTextBinder(R.id.stat_label_bottom, R.id.stats_wrapper, R.string.label_corners),
            nestedTextBinder(R.id.stat_label_right, R.id.stats_wrapper, R.string.label_offside),
            nestedTextBinder(R.id.stat_label_top_last, R.id.stats_wrapper, R.string.label_goals_conceded),
            nestedTextBinder(R.id.stat_label_middle_last, R.id.stats_wrapper, R.string.label_fouls),
            nestedTextBinder(R.id.stat_label_bottom_last, R.id.stats_wrapper, R.string.label_yellow_cards),
            nestedTextBinder(R.id.stat_label_right_last, R.id.stats_wrapper, R.string.label_red_cards),
            nestedGravityTextBinder(R.id.stat_label_top, R.id.stats_value, intColumn("ball_possesion_percent")),
            nestedGravityTextBinder(R.id.stat_label_middle, R.id.stats_value, intColumn("goals_scored")),
            nestedGravityTextBinder(R.id.stat_label_bottom, R.id.stats_value, intColumn("corners")),
            nestedGravityTextBinder(R.id.stat_label_right, R.id.stats_value, intColumn("offside")),
            nestedGravityTextBinder(R.id.stat_label_top_last, R.id.stats_value, intColumn("goals_conceded")),
            nestedGravityTextBinder(R.id.stat_label_middle_last, R.id.stats_value, intColumn("fouls_commited")),
            nestedGravityTextBinder(R.id.stat_label_bottom_last, R.id.stats_value, intColumn("yellow_cards")),
            nestedGravityTextBinder(R.id.stat_label_right_last, R.id.stats_value, intColumn("red_cards")),
            backgroundBinder(R.id.item_player_favorite, "favorite", new LeagueFavoriteIcon(this))
        };

        competitionPage = holderFor(R.layout.item_player_detail_league_layout, compositeOf(competitionBinder));
        // Assigned after the holders are built; this is fine because roundNames is only read when
        // a cell is bound.
        this.roundNames = TournamentUtils.getStageNames(context);
    }

    private Function<Cursor, String> stringColumn(String column) {
        return new ColumnStringReader(this, column);
    }

    private Function<Cursor, String> intColumn(String column) {
        return new ColumnIntReader(this, column);
    }

    @Override
    protected CellHolder createCell(int row, int column, Cursor cursor) {
        CellHolder holder = null;
        // The row and column arguments are the group and the cell position; with a single page,
        // cell 0 is the team and cell 1 the competition, and any other cell gets null.
        if (0 == row && 0 == column) {
            holder = teamPage;
        } else if (0 == row && 1 == column) {
            holder = competitionPage;
        }
        return holder;
    }

    public void setListener(OnFavoriteListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        // Any non-empty cursor is shown as a single page built from its current row.
        return cursor == null || cursor.getCount() == 0 ? 0 : 1;
    }

    @Override
    public CellPager.CellGrid getGrid(int page) {
        return teamLayout;
    }

    @Override
    public void onCellClick(int group, int position, View view) {
        // Only cell 0 reacts, and only when a listener was set with setListener.
        switch (position) {
        case 0:
            if (listener != null) {
                listener.onFavoriteClick();
            }
            break;
        }
    }

    @Override
    public boolean isCellClickable(int group, int child) {
        // Matches onCellClick, where only cell 0 has an action.
        boolean isClickable = 0 == child;
        return isClickable;
    }
}
