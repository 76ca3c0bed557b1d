/*
 * Full-screen photo gallery. start passes a content URI and a start index. The activity loads rows
 * from that URI, newest first by utc_time, through loader 0, and a pager adapter turns each row
 * into a PhotoFragment. Each delivered cursor replaces the adapter's cursor, but the jump to the
 * start index happens only on the first delivery, and saved state carries that rule across
 * recreation. A configuration change clears the pref_device_lang preference and starts the landing
 * page.
 */
package com.htc.uefa.activities.gallery;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.htc.uefa.R;
import com.htc.uefa.activities.landingpage.LandingPageActivity;
import com.htc.uefa.util.CursorUtils;

public class GalleryActivity extends Activity implements LoaderManager.LoaderCallbacks {

    private FragmentCursorPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    /**
     * Limits the jump to the requested index to the first load, so later reloads or a recreated
     * activity leave the current page alone.
     */
    private boolean wasAlreadyLoaded;

    public static void start(Context context, Uri contentUri, int photoIndex) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.setData(contentUri);
        intent.putExtra("index", photoIndex);
        context.startActivity(intent);
    }

    /**
     * Swaps the cursor in, then, on the first call only, moves without animation to the index
     * extra, defaulting to 0 when the extra is absent. For example, start(context, uri, 3) opens
     * on the fourth photo.
     */
    public void bindCursor(Loader<Cursor> loader, Cursor data) {
        pagerAdapter.swapCursor(data);
        if (!wasAlreadyLoaded) {
            viewPager.setCurrentItem(getIntent().getIntExtra("index", 0), false);
            wasAlreadyLoaded = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SharedPreferences defaultSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        defaultSharedPreferences.edit().remove("pref_device_lang").apply();
        LandingPageActivity.start(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903040);
        pagerAdapter = new PhotoPagerAdapter(getFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        getLoaderManager().initLoader(0, null, this);
        if (savedInstanceState != null) {
            wasAlreadyLoaded = savedInstanceState.getBoolean("was_already_loaded");
        }
    }

    /**
     * Ignores id and args and queries the intent's data URI, since this activity starts only
     * loader 0.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = new CursorLoader(this, getIntent().getData(), null, null, null,
                "utc_time DESC");
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        bindCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("was_already_loaded", wasAlreadyLoaded);
    }

    /**
     * Pager adapter that maps each page position to a cursor row. getItem moves the cursor to that
     * row before the subclass reads its columns.
     */
    private static abstract class FragmentCursorPagerAdapter extends FragmentStatePagerAdapter {

        private Cursor cursor;

        public FragmentCursorPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            cursor.moveToPosition(position);
            return createFragment(cursor);
        }

        protected abstract Fragment createFragment(Cursor cursor);

        /**
         * Calling notifyDataSetChanged after the swap makes the pager ask for getCount and its
         * pages again. The old cursor is not closed here.
         */
        public void swapCursor(Cursor cursor) {
            this.cursor = cursor;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return CursorUtils.getCountSafe(cursor);
        }
    }

    private static class PhotoPagerAdapter extends FragmentCursorPagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createFragment(Cursor cursor) {
            return PhotoFragment.newInstance(
                    CursorUtils.getStringValue(cursor, "photo_url"),
                    CursorUtils.getStringValue(cursor, "photo_comment"));
        }
    }
}
