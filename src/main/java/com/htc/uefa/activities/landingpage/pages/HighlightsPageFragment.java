/*
 * Lists the competition's video highlights in a sectioned paged view. newInstance stores the
 * competition id and content URI as arguments, and onAttach copies them into fields that
 * createAdapter and createRequest read. Creating the view enables fast scroll and asks UefaService
 * for the highlights, while a cursor loader over the content URI feeds the adapter. createAdapter
 * and createRequest are the hooks a subclass overrides to show another feed through the same flow.
 */
package com.htc.uefa.activities.landingpage.pages;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.common.collect.Lists;
import com.htc.uefa.R;
import com.htc.uefa.activities.stats.BaseStatsFragment;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.ui.adapters.HighlightsAdapter;
import com.htc.uefa.ui.adapters.SectionedPagerAdapter;
import com.htc.uefa.util.AppPreferences;
import com.htc.uefa.view.cellpager.CellPager;

import java.util.List;

/**
 * The competition's video highlights, newest first. The provider limits the rows to the
 * competition chosen in the action bar.
 */
public class HighlightsPageFragment extends BaseStatsFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Package-visible so subclass factories store their values under the same keys that onAttach
     * reads.
     */
    static final String PARAM_COMPETITION_ID = "param_competition_id";
    static final String PARAM_CONTENT_URI = "param_content_uri";
    private static final int LOADER_ID = 500;

    private SectionedPagerAdapter adapter;
    /**
     * Null until onAttach fills them from the arguments.
     */
    String competitionId;
    Uri contentUri;

    public static HighlightsPageFragment newInstance(String competitionId, Uri contentUri) {
        Bundle args = new Bundle();
        args.putString(PARAM_COMPETITION_ID, competitionId);
        args.putParcelable(PARAM_CONTENT_URI, contentUri);
        HighlightsPageFragment fragment = new HighlightsPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return "landing_hightlights";
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.menu_hightlights);
    }

    @Override
    protected CellPager.CellProvider createProvider() {
        if (adapter == null) {
            adapter = createAdapter();
        }
        return adapter;
    }

    SectionedPagerAdapter createAdapter() {
        return new HighlightsAdapter(getActivity(), contentUri);
    }

    Intent createRequest() {
        return UefaService.createHighlightsIntent(getActivity(), competitionId);
    }

    @Override
    protected boolean supportsOverScroll() {
        return true;
    }

    @Override
    protected void loadData() {
        List<Intent> intents = Lists.newArrayList();
        intents.add(createRequest());
        requestData(intents);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before the view is created, so both fields are set by the time
        // onViewCreated calls loadData.
        competitionId = getArguments().getString(PARAM_COMPETITION_ID);
        contentUri = getArguments().getParcelable(PARAM_CONTENT_URI);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getCellPager().setFastScrollEnabled(true);
        // Asks for fresh data each time the view is created, not only on first creation.
        loadData();
    }

    @Override
    public void onComplete() {
        competitionId = AppPreferences.getCompetition(getActivity());
        // Written back into the arguments so that onAttach, after the fragment is recreated,
        // restores the new competition instead of the one first passed.
        getArguments().putString(PARAM_COMPETITION_ID, competitionId);
        // Restarted rather than inited, so the rows are queried again instead of the old cursor
        // being delivered.
        getLoaderManager().restartLoader(LOADER_ID, null, this);
        loadData();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // No selection or arguments are passed, so the content URI and the provider alone decide
        // which rows come back.
        return new CursorLoader(getActivity(), contentUri, null, null, null, "utc_time DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.setCursor(data);
        getCellPager().refresh();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.setCursor(null);
    }
}
