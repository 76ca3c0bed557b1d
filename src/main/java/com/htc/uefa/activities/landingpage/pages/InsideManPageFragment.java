/*
 * Lists the Inside Man notes in a plain two-line list with a search box that refilters it as the
 * user types. A cursor loader reads event rows, projecting the comment and a title built in SQL
 * from the minute and the two team names. Each text change stores the query and restarts the
 * loader, and onCreateLoader then picks the filtered or the unfiltered selection. The host calls
 * openSearch and handleBackPressed to show and close the search box.
 */
package com.htc.uefa.activities.landingpage.pages;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;

import com.htc.uefa.R;
import com.htc.uefa.base.BaseFragment;
import com.htc.uefa.api.provider.UefaContract;

/**
 * The Inside Man notes (match events of type 28, made from the banner feed), newest first, with a
 * search over their text. Back closes the search first, then the app.
 */
public class InsideManPageFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener {

    /**
     * Id of the only loader in this fragment's own loader manager.
     */
    private static final int LOADER_ID = 0;

    private SimpleCursorAdapter adapter;
    private SearchView searchView;
    /**
     * Latest search text; null or empty means no filter.
     */
    private String query;

    public static InsideManPageFragment newInstance() {
        return new InsideManPageFragment();
    }

    @Override
    public String getTitle() {
        return "landing_insideman";
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.landing_insideman);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_insideman;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Maps comment to the first line and title to the second; the cursor starts as null and
        // arrives through onLoadFinished.
        adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null,
                new String[] {"comment", "title"}, new int[] {android.R.id.text1, android.R.id.text2}, 0);
        ListView list = (ListView) view.findViewById(R.id.insideman_list);
        list.setEmptyView(view.findViewById(R.id.insideman_empty));
        list.setAdapter(adapter);
        searchView = (SearchView) view.findViewById(R.id.insideman_search);
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    public void openSearch() {
        searchView.setVisibility(View.VISIBLE);
        searchView.requestFocus();
    }

    public void handleBackPressed() {
        if (searchView.getVisibility() == View.VISIBLE) {
            // Submitting the empty query fires onQueryTextChange, which clears the filter before
            // the box is hidden.
            searchView.setQuery("", true);
            searchView.setVisibility(View.GONE);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        // Returning false leaves the submit to the SearchView's default handling; filtering
        // already happens on each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        query = text;
        getLoaderManager().restartLoader(LOADER_ID, null, this);
        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The quoted literal adds an apostrophe and a space after the minute, so minute 45 of A
        // against B gives the title 45' A - B.
        String[] projection = {"_id", "comment", "min || ''' ' || team_home_name || ' - ' || team_away_name AS title"};
        if (TextUtils.isEmpty(query)) {
            return new CursorLoader(getActivity(), UefaContract.MbmEventEntity.CONTENT_URI_BASE, projection,
                    "type = 28", null, "match DESC, min DESC");
        }
        // ?1 binds the single argument to all three LIKE terms, and the surrounding % lets the
        // text match anywhere.
        return new CursorLoader(getActivity(), UefaContract.MbmEventEntity.CONTENT_URI_BASE, projection,
                "type = 28 AND (comment LIKE ?1 OR team_home_name LIKE ?1 OR team_away_name LIKE ?1)",
                new String[] {"%" + query + "%"}, "match DESC, min DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor returns the old cursor without closing it; the loader owns and closes its
        // cursors.
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }
}
