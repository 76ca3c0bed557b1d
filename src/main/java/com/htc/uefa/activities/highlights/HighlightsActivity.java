/*
 * Pages through highlight stories, with one detail fragment per row of a cursor loaded from the
 * URI passed to start. The loader's cursor goes to the pager adapter, which builds a fragment for
 * each position and requests the full text from the API when the row lacks it. Only the first load
 * jumps the pager to the starting index from the intent, and the flag guarding that jump survives
 * recreation through the saved state. Sharing looks up the current row's id in the detail
 * fragment's static list of recently bound items.
 */
package com.htc.uefa.activities.highlights;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.htc.uefa.R;
import com.htc.uefa.activities.FavoriteCallbacks;
import com.htc.uefa.util.CursorUtils;

public class HighlightsActivity extends FavoriteCallbacks implements LoaderManager.LoaderCallbacks {

    private ViewPager viewPager;
    private HighlightsPagerAdapter pagerAdapter;
    /**
     * Set after the first jump to the starting index, so later cursor deliveries or a recreated
     * activity keep the page the user is on.
     */
    private boolean alreadyLoaded;

    /**
     * The URI becomes the loader's query URI, and startingPosition indexes into its rows sorted
     * newest first by utc_time.
     */
    public static void start(Context c, Uri equipmentUri, int startingPosition) {
        Intent intent = new Intent(c, HighlightsActivity.class);
        intent.setData(equipmentUri);
        intent.putExtra("index", startingPosition);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_highlights);

        pagerAdapter = new HighlightsPagerAdapter(getFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        getLoaderManager().initLoader(0, null, HighlightsActivity.this);

        if (savedInstanceState != null) {
            alreadyLoaded = savedInstanceState.getBoolean("was_already_loaded");
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only the id and full text are needed here; each detail fragment queries its own row for
        // the rest.
        return new CursorLoader(this, getIntent().getData(), new String[]{"_id", "full_text"}, null, null, "utc_time DESC");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        // Each delivery replaces the adapter's cursor and calls notifyDataSetChanged, which asks
        // getItemPosition which pages to rebuild.
        pagerAdapter.swapCursor(cursor);

        if (!alreadyLoaded) {
            viewPager.setCurrentItem(getIntent().getIntExtra("index", 0), false);
            alreadyLoaded = true;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("was_already_loaded", alreadyLoaded);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.action_share).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                // The item exists only once the current page's fragment has bound its row and is
                // still among the last few remembered; otherwise the tap shares nothing.
                String rowId = pagerAdapter.getIdAt(viewPager.getCurrentItem());
                HighlightItem highlightItem = HighlightsDetailFragment.findRecentItem(rowId);
                if (highlightItem != null) {
                    share(highlightItem.getCompetition(), highlightItem.getTitle(), highlightItem.getUrl());
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void share(String competitionName, String title, String url) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The message lines are competition, title and link, then a blank line, a promo text and
        // the store link, separated by CRLF.
        sendIntent.putExtra(Intent.EXTRA_TEXT, competitionName + "\r\n" + title + "\r\n"
                + url + "\r\n\r\n"
                + getString(R.string.share_url_news_text) + "\r\n" + "https://play.google.com/store/apps/details?id=com.htc.uefa");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_ic_label)));
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.highlights_title);
    }

    private class HighlightsPagerAdapter extends FragmentStatePagerAdapter {

        private Cursor cursor;

        public HighlightsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Moves the shared cursor to the requested row before createFragment reads from it.
            cursor.moveToPosition(position);
            return createFragment(cursor);
        }

        public void swapCursor(Cursor newCursor) {
            cursor = newCursor;
            notifyDataSetChanged();
        }

        protected Fragment createFragment(Cursor cursor) {
            // Both reads use the same cursor, already moved to the page's row by getItem.
            String newsId = CursorUtils.getStringValue(this.cursor, "_id");
            if (CursorUtils.isNullValue(cursor, "full_text")) {
                // A missing full text is requested for that id when its page is built, and the
                // fragment is created right away either way.
                getApiManager().requestFullHighlight(getApplicationContext(), newsId);
            }

            return HighlightsDetailFragment.newInstance(newsId);
        }

        @Override
        public int getCount() {
            return CursorUtils.getCountSafe(cursor);
        }

        @Override
        public int getItemPosition(Object object) {
            if (object instanceof HighlightsDetailFragment) {
                HighlightsDetailFragment detailFragment = (HighlightsDetailFragment) object;
                // Fragments still without body text return POSITION_NONE, so they are rebuilt
                // after a cursor swap and pick up text that arrived in the meantime.
                return detailFragment.getPagerPosition();
            }
            // other pages keep their position
            return POSITION_UNCHANGED;
        }

        /**
         * Null before the first cursor arrives or when the position has no row.
         */
        public String getIdAt(int position) {
            if (cursor == null || !cursor.moveToPosition(position)) {
                return null;
            }
            return CursorUtils.getStringValue(cursor, "_id");
        }

    }
}
