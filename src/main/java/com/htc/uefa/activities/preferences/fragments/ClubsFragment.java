/*
 * Lists every club with its favorite flag through a cursor loader and lets search text filter the
 * list. onViewCreated wires the adapter, click listener and loader 0, then asks the API manager
 * for season clubs once per competition. Row taps go to ClubClickListener, and loader results go
 * to ClubsLoaderCallbacks. Both reach back into the package-private clubAdapter.
 */
package com.htc.uefa.activities.preferences.fragments;

import android.app.LoaderManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.htc.uefa.R;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.base.BaseFragment;
import com.htc.uefa.entity.CompetitionLookup;
import com.htc.uefa.gcm.GcmManager;
import com.htc.uefa.ui.adapter.WebsiteCursorAdapter;

public class ClubsFragment extends BaseFragment {
    public static ClubsFragment newInstance() {
        ClubsFragment fragment = new ClubsFragment();
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    private ListView clubList;

    /**
     * Package-private so ClubClickListener and ClubsLoaderCallbacks can read it and swap its
     * cursor.
     */
    WebsiteCursorAdapter clubAdapter;

    private AdapterView.OnItemClickListener itemClickListener = new ClubClickListener(this);

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new ClubsLoaderCallbacks(this);
    @Override
    public String getTitle() {
        return ClubsFragment.class.getSimpleName();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.settings_select_club);
    }

    @Override
    public void onResult(String result) {
        // The query is set on the adapter first, and then the season clubs URI is notified so the
        // loader requeries under it.
        clubAdapter.setQuery(result);
        getHostContext().getContentResolver().notifyChange(UefaContract.SeasonClubs.CONTENT_URI_BASE, null);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.clubs_main;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Search and favorite are shown here and settings is hidden.
        menu.findItem(R.id.menu_search).setVisible(true);
        menu.findItem(R.id.menu_settings).setVisible(false);
        menu.findItem(R.id.menu_favorite).setVisible(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The GCM registration is renewed each time this screen pauses, after favorites may have
        // changed.
        GcmManager.getInstance(getHostContext()).renewRegistration();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        clubList = (ListView) view.findViewById(R.id.clubs_list);

        // The adapter starts with no cursor. Rows appear when loader 0 delivers one.
        clubAdapter = new WebsiteCursorAdapter(getHostContext(), null);
        clubList.setAdapter(clubAdapter);
        clubList.setEmptyView(view.findViewById(android.R.id.empty));

        clubList.setOnItemClickListener(itemClickListener);

        // Loader id 0 is the only id that ClubsLoaderCallbacks turns into a loader.
        getLoaderManager().initLoader(0, null, loaderCallbacks);
        // One season-clubs request goes out for each entry in CompetitionLookup.getAll().
        for (CompetitionLookup c : CompetitionLookup.getAll()) {
            getApiManager().requestSeasonClubs(getHostContext(), c.getId());
        }
    }
}
