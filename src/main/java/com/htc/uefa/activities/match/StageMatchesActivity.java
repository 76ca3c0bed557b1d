package com.htc.uefa.activities.match;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.htc.uefa.R;
import com.htc.uefa.activities.BaseActivity;
import com.htc.uefa.api.listener.StringCallback;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.ui.widget.BaseViewPager;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.TournamentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The matches of a stage, one page per match day of the given rounds (RoundDays). The search
 * query and favourite mode refilter every page through StageMatchesSearchListener.
 */
public class StageMatchesActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private BaseViewPager pager;
    private StringCallback searchListener = new StageMatchesSearchListener(this);

    public static void start(Context context, String competitionId, String seasonId, int titleRes, List<String> roundCodes) {
        Intent intent = new Intent(context, StageMatchesActivity.class);
        intent.putExtra("extra_comp_id", competitionId);
        intent.putExtra("extra_season_id", seasonId);
        intent.putExtra("extra_title", titleRes);
        intent.putStringArrayListExtra("extra_round_codes", new ArrayList<String>(roundCodes));
        context.startActivity(intent);
    }

    @Override
    public String getScreenTitle() {
        return getString(getIntent().getIntExtra("extra_title", R.string.match_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        pager = (BaseViewPager) findViewById(R.id.pager);
        addSearchListener(searchListener);
        getLoaderManager().initLoader(0, null, this);
        // The match days come from the matches table, so the season's matches are fetched too, with
        // the season's clubs that give the matches their team names and logos.
        requestData(Lists.newArrayList(UefaService.createAllMatchesIntent(this, getIntent().getStringExtra("extra_comp_id"), getIntent().getStringExtra("extra_season_id")),
                UefaService.createSeasonClubsIntent(this, getIntent().getStringExtra("extra_comp_id"))));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        List<String> roundCodes = getIntent().getStringArrayListExtra("extra_round_codes");
        List<String> selectionArgs = Lists.newArrayList(getIntent().getStringExtra("extra_comp_id"), getIntent().getStringExtra("extra_season_id"));
        selectionArgs.addAll(roundCodes);
        String selection = "competition_id = ? AND season = ? AND strcode IN (" + TextUtils.join(", ", Collections.nCopies(roundCodes.size(), "?")) + ")";
        return new CursorLoader(this, UefaContract.RoundDays.CONTENT_URI, null, selection, selectionArgs.toArray(new String[0]), "utc_time");
    }

    /**
     * The pages are built once, from the first delivery with rows. Each page is titled with its
     * round's name and the match day's order within that round, and the screen opens on the first
     * match day not yet over.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null && cursor.moveToFirst() && !pager.hasAdapter()) {
            pager.initAdapter(getApplicationContext(), getFragmentManager());
            Map<String, Integer> orders = Maps.newHashMap();
            int current = -1;
            do {
                String roundCode = CursorUtils.getStringValue(cursor, "strcode");
                int order = orders.containsKey(roundCode) ? orders.get(roundCode) + 1 : 1;
                orders.put(roundCode, order);
                pager.addPage(MatchesListFragment.newInstance(getIntent().getStringExtra("extra_comp_id"), getIntent().getStringExtra("extra_season_id"),
                        CursorUtils.getStringValue(cursor, "match_day"), TournamentUtils.getStageTitle(this, roundCode, order)));
                if (current < 0 && CursorUtils.getLongValue(cursor, "utc_time") >= System.currentTimeMillis()) {
                    current = cursor.getPosition();
                }
            } while (cursor.moveToNext());
            pager.setCurrentItem(current < 0 ? cursor.getCount() - 1 : current, false);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
