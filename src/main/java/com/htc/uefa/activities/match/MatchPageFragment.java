/*
 * Shows one match's events in a paged cell view. Creating the view asks UefaService for the
 * match's people and events. A cursor loader over the match's event URI feeds the rows to a
 * MatchEventsAdapter that is built on first use. The adapter reports a tapped line-up event to a
 * MatchSelectionListener, taken from newInstance or else from the host activity. The live argument
 * decides whether pull to refresh is offered.
 */
package com.htc.uefa.activities.match;

import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.google.common.collect.Lists;
import com.htc.uefa.R;
import com.htc.uefa.activities.stats.BaseStatsFragment;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.ui.adapters.MatchEventsAdapter;
import com.htc.uefa.view.cellpager.CellPager;

import java.util.List;

/**
 * One match's events, newest first, four to a page. Creating the view asks UefaService for the
 * match's people and events, which the breakdown and line-up pages read as well. A live match
 * can be pulled to ask again.
 */
public class MatchPageFragment extends BaseStatsFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Also returned by getTitle() as this page's fixed title key.
     */
    public static final String TAG = MatchPageFragment.class.getSimpleName();

    private MatchEventsAdapter adapter;
    /**
     * Not stored in the arguments, so a recreated fragment starts with null here and getAdapter
     * falls back to the activity.
     */
    private MatchSelectionListener listener;

    public static MatchPageFragment newInstance(int matchId, String competitionId, String matchDay, String session, boolean live, MatchSelectionListener listener) {
        Bundle args = new Bundle();
        args.putInt("match_id", matchId);
        args.putString("competition_id", competitionId);
        args.putString("match_day", matchDay);
        args.putString("session", session);
        args.putBoolean("live", live);
        MatchPageFragment fragment = new MatchPageFragment();
        fragment.setArguments(args);
        // Told when a line-up event is tapped.
        fragment.listener = listener;
        return fragment;
    }

    @Override
    protected void loadData() {
        Bundle args = getArguments();
        // Both requests take the same competition, match day, session and match id, with the id
        // passed as a string.
        String matchId = String.valueOf(args.getInt("match_id"));
        List<Intent> intents = Lists.newArrayList();
        intents.add(UefaService.createMbmPeopleIntent(getActivity(), args.getString("competition_id"), args.getString("match_day"), args.getString("session"), matchId));
        intents.add(UefaService.createMbmEventsIntent(getActivity(), args.getString("competition_id"), args.getString("match_day"), args.getString("session"), matchId));
        requestData(intents);
    }

    @Override
    protected CellPager.CellProvider createProvider() {
        return getAdapter();
    }

    @Override
    protected boolean supportsOverScroll() {
        return getArguments().getBoolean("live");
    }

    @Override
    public String getTitle() {
        return TAG;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.match_events);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Newest first: getSections reads the latest minute from row 0.
        return new CursorLoader(getActivity(), ContentUris.withAppendedId(UefaContract.MbmEventEntity.CONTENT_URI_BY_MATCH, getArguments().getInt("match_id")), null, null, null, "phase DESC, min DESC, sec DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A cursor with rows replaces the adapter's data, and an empty or null one keeps the data
        // already shown; while a request is still running, an empty result changes nothing on
        // screen.
        if (cursor != null && cursor.moveToFirst()) {
            getAdapter().setCursor(cursor);
            getCellPager().refresh();
        } else if (!isRequesting()) {
            showLoadingText();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader 0 in this fragment's own loader manager.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getCellPager().setFastScrollEnabled(true);
        // Asks for the match's data every time the view is created.
        loadData();
    }

    protected MatchEventsAdapter getAdapter() {
        if (adapter == null) {
            // A listener passed to newInstance takes precedence; the activity is used only when
            // none was given and it implements the interface.
            if (listener == null && getActivity() instanceof MatchSelectionListener) {
                listener = (MatchSelectionListener) getActivity();
            }
            // Built once; createProvider and onLoadFinished both go through this method, so they
            // share the same instance.
            adapter = new MatchEventsAdapter(getActivity(), getFragmentManager(), listener);
        }
        return adapter;
    }
}
