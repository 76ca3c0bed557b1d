package com.htc.uefa.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.htc.uefa.R;
import com.htc.uefa.api.image.ImageLoader;

/**
 * Holder of R.layout.expandable_stats_group: a row of column labels over team rows, each with a
 * logo, a name, a favourite star and one value per column. The label row is a team row too, so
 * its columns line up with the values.
 */
public class StatsGroupView {

    private static final int[] ROW_IDS = { R.id.team_row_1, R.id.team_row_2 };

    private final View headerRow;
    private final StatsView header;
    private final View[] rows = new View[ROW_IDS.length];

    public StatsGroupView(View view) {
        headerRow = view.findViewById(R.id.stats_header);
        header = (StatsView) headerRow.findViewById(R.id.team_stats);
        for (int i = 0; i < ROW_IDS.length; i++) {
            rows[i] = view.findViewById(ROW_IDS[i]);
        }
    }

    /**
     * Shows the first rowCount team rows. The labels, with the fallback used when they do not
     * fit, head only the top row of a group.
     */
    public void setup(Context context, int rowCount, String[] labels, String[] fallbackLabels, boolean isTop) {
        headerRow.setVisibility(isTop ? View.VISIBLE : View.GONE);
        header.setLabels(labels, fallbackLabels);
        header.invalidate();
        for (int i = 0; i < rows.length; i++) {
            rows[i].setVisibility(i < rowCount ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A null logo url shows the club placeholder.
     */
    public void updateGroup(Context context, int row, String teamName, String[] values, String logoUrl, boolean favorite) {
        View view = rows[row];
        ((android.widget.TextView) view.findViewById(R.id.team_name)).setText(teamName);
        StatsView stats = (StatsView) view.findViewById(R.id.team_stats);
        stats.setStats(values);
        stats.invalidate();
        view.findViewById(R.id.team_favorite)
                .setBackgroundResource(favorite ? R.drawable.favorite_selected : R.drawable.favorite_non_selected);

        ImageView logo = (ImageView) view.findViewById(R.id.team_logo);
        // A recycled row may still wait for the logo of the team it showed before.
        if (logo.getTag() != null) {
            ((ImageContainer) logo.getTag()).cancelRequest();
        }
        logo.setTag(ImageLoader.getInstance().loadImage(logoUrl, logo, R.drawable.overall_club_icon, R.drawable.overall_club_icon));
    }
}
