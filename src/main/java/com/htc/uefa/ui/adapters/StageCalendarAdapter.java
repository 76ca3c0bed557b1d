package com.htc.uefa.ui.adapters;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.htc.uefa.R;
import com.htc.uefa.util.DateUtils;
import com.htc.uefa.view.cellpager.CellPager;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * One page with a cell per stage of the competition: its title and the dates from the first
 * round's start to the last round's finish. Tapping a cell hands its round to the listener.
 */
public class StageCalendarAdapter extends CellPager.GrayProvider {

    public enum Stage { QUALIFYING, GROUPS, KNOCKOUT, FINAL }

    /**
     * index is the string resource of the stage title.
     */
    public static class Round {
        public final Stage stage;
        public final int index;

        public Round(Stage stage, int index) {
            this.stage = stage;
            this.index = index;
        }
    }

    public interface Listener {
        void onRoundSelected(Round round);
    }

    private static CellPager.CellGrid grid = new CellPager.CellGrid(1, 4, new int[][] {
            { 0, 0, 1, 1 }, { 0, 1, 1, 1 }, { 0, 2, 1, 1 }, { 0, 3, 1, 1 }
            });
    private final List<Round> rounds;
    /**
     * A stage without an entry, or with a null range, has no rounds and shows no dates.
     */
    private final Map<Stage, Pair<Long, Long>> ranges = new EnumMap<>(Stage.class);
    private final LayoutInflater inflater;
    private Listener listener;

    public StageCalendarAdapter(Context context, List<Round> rounds) {
        super(context);
        this.rounds = rounds;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setStageRange(Stage stage, Pair<Long, Long> range) {
        ranges.put(stage, range);
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public CellPager.CellGrid getGrid(int group) {
        return grid;
    }

    @Override
    public View getView(int group, int position) {
        Round round = rounds.get(position);
        View item = inflater.inflate(R.layout.item_stage_calendar, null);
        ((TextView) item.findViewById(R.id.stage_title)).setText(round.index);
        Pair<Long, Long> range = ranges.get(round.stage);
        ((TextView) item.findViewById(R.id.stage_dates)).setText(range == null ? ""
                : getContext().getString(R.string.knockout_date_range,
                        DateUtils.formatPattern("dd/MM", range.first),
                        DateUtils.formatPattern("dd/MM", range.second)));
        return item;
    }

    @Override
    public void onCellClick(int group, int position, View view) {
        listener.onRoundSelected(rounds.get(position));
    }
}
