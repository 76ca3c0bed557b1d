/*
 * Hosts the pager of club pages and the favorite toggle for one club. launch puts the club id into
 * the intent data and the competition id into an extra, and onCreate reads both back before
 * starting two loaders. The loader callbacks set the favorite flag and fill the pager once the
 * club row arrives. The options menu shows the favorite title from that flag, and the page
 * listener shows the search item only on the players page. toggleFavorite hands the change to a
 * background task.
 */
package com.htc.uefa.activities.clubdetail;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.htc.uefa.R;
import com.htc.uefa.activities.BaseActivity;
import com.htc.uefa.ui.widget.BaseViewPager;

public class ClubDetailsActivity extends BaseActivity {

    /**
     * These fields are package-private because the page listener, the loader callbacks and the
     * favorite task read or write them directly.
     */
    MenuItem playersItem;
    String competitionId;
    BaseViewPager viewPager;
    String clubId;
    /**
     * Written by the favorite loader's callback and read both by the favorite task and by
     * onPrepareOptionsMenu to pick the menu title.
     */
    boolean favorite = false;
    private MenuItem favoriteItem;
    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ClubPageChangeListener(this);
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new ClubDetailsLoaderCallbacks(this);

    public static void launch(Activity context, int clubId, String competitionId) {
        // The club id becomes the last path segment of the data URI, which onCreate reads back
        // with getLastPathSegment; for example, a club id of 52 comes back as the string "52".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("uefa://com.htc.uefa/club/" + clubId));
        // If this screen is already in the task, the activities above it are cleared instead of a
        // second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("COMPETITIONID", competitionId);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.stay_still, R.anim.slide_to_right);
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.club_fragment_title);
    }

    @Override
    public void onContentReady() {

    }

    public void toggleFavorite() {
        // The content resolver writes and the registration renewal run on a new thread so they
        // stay off the main thread.
        new Thread(new FavoriteToggleTask(this)).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_club_details);

        clubId = getIntent().getData().getLastPathSegment();
        competitionId = getIntent().getExtras().getString("COMPETITIONID");

        // Loader 1 reads the favorite state and loader 2 reads the club row; the ids must match
        // the switch in ClubDetailsLoaderCallbacks.
        getLoaderManager().initLoader(1, null, loaderCallbacks);

        viewPager = (BaseViewPager) findViewById(R.id.pager);

        // viewPager has to be assigned before loader 2's results are handled, because that
        // callback adds the pages to it.
        viewPager.setOnPageChangeListener(pageChangeListener);
        getLoaderManager().initLoader(2, null, loaderCallbacks);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Expects the superclass menu to contain R.id.menu_fav; findItem returns null otherwise.
        favoriteItem = menu.findItem(R.id.menu_fav);
        favoriteItem.setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_fav:
                toggleFavorite();
                break;
            default:
                // The result of the superclass is ignored, and every item counts as handled.
                super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        playersItem = menu.findItem(R.id.menu_search);
        // The search item shows on the players page only, before the first swipe too.
        pageChangeListener.onPageSelected(viewPager.getCurrentItem());
        // invalidateOptionsMenu in the favorite loader callback re-runs this method, so the title
        // follows each new value of favorite.
        favoriteItem.setTitle(favorite ? R.string.remove_from_favorite_label : R.string.favorite_label);
        return true;
    }
}
