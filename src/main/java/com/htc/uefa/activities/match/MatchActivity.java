package com.htc.uefa.activities.match;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.htc.uefa.R;
import com.htc.uefa.activities.BaseActivity;
import com.htc.uefa.ui.widget.BaseViewPager;

/**
 * The match screen for one match. The pages are built by PostMatchInfoLoaderCallbacks once the
 * match row has loaded; the "page" extra names the tab to open on.
 */
public class MatchActivity extends BaseActivity implements MatchSelectionListener {

    BaseViewPager pager;
    String matchId;
    String page;
    LoaderManager.LoaderCallbacks loaderCallbacks = new PostMatchInfoLoaderCallbacks(this);

    /**
     * The match id travels as the last path segment of the uefa://com.htc.uefa/match/ link.
     */
    public static Intent createIntent(int matchId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("uefa://com.htc.uefa/match/" + matchId));
    }

    public static void start(Context context, int matchId) {
        context.startActivity(createIntent(matchId));
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.match_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        // Requires the data URI that createIntent supplies.
        matchId = getIntent().getData().getLastPathSegment();
        pager = (BaseViewPager) findViewById(R.id.pager);
        // Above the page count, so no page is torn down while swiping.
        pager.setOffscreenPageLimit(5);
        getLoaderManager().initLoader(1, null, loaderCallbacks);
    }

    /**
     * Opens the tab whose page tag is given, for example MatchSideTab.LINEUP.
     */
    @Override
    public void onMatchSelected(String tag) {
        pager.setCurrentPage(tag, true);
    }
}
