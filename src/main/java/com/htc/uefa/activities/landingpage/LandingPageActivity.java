/*
 * Hosts the app's main pager: home, competitions, Inside Man only when German is selected,
 * highlights and photo galleries for the stored competition, and a language-dependent landing
 * page. The action bar's list navigation picks the competition, saves it to preferences and
 * completes the search callbacks. Back presses, the sync and search menu items and dialog answers
 * go to the current page by its tag, because page indices shift with the language. A page
 * registers as the SyncListener to hear sync start from the menu, finish from PageChangeListener
 * and failure from dialog answers.
 */
package com.htc.uefa.activities.landingpage;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.adjust.sdk.Adjust;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.htc.uefa.R;
import com.htc.uefa.UefaApplication;
import com.htc.uefa.activities.BaseActivity;
import com.htc.uefa.activities.landingpage.htchange.HtchangeFragment;
import com.htc.uefa.activities.landingpage.htchange.PromotionFragment;
import com.htc.uefa.activities.landingpage.pages.CompetitionsPageFragment;
import com.htc.uefa.activities.landingpage.pages.HighlightsPageFragment;
import com.htc.uefa.activities.landingpage.pages.HomePageFragment;
import com.htc.uefa.activities.landingpage.pages.InsideManPageFragment;
import com.htc.uefa.activities.landingpage.pages.PhotoGalleryPageFragment;
import com.htc.uefa.api.content.FeedBannerLoader;
import com.htc.uefa.api.listener.StringCallback;
import com.htc.uefa.api.listener.SyncListener;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.entity.CompetitionLookup;
import com.htc.uefa.gcm.GcmManager;
import com.htc.uefa.ui.dialog.EolDialogFragment;
import com.htc.uefa.ui.widget.BaseViewPager;
import com.htc.uefa.ui.widget.ToastHelper;
import com.htc.uefa.util.AppPreferences;
import com.htc.uefa.util.CalendarSync;
import com.htc.uefa.util.LanguageUtils;
import com.htc.uefa.util.TournamentUtils;

import java.util.List;

public class LandingPageActivity extends BaseActivity implements ActionBar.OnNavigationListener {

    /**
     * Package-visible so PageChangeListener can read page tags.
     */
    BaseViewPager pager;

    /**
     * Holds a single page listener that each setSyncListener call replaces; it may be null, so
     * every caller checks it first.
     */
    SyncListener pageListener;
    private CompetitionSpinnerAdapter competitionAdapter;

    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new PageChangeListener(this);

    public static Intent createIntent(Context context, String pageTag) {
        Intent intent = new Intent(context, LandingPageActivity.class);
        // CLEAR_TASK together with NEW_TASK ends the current task's activities, so this page
        // starts a fresh task; a null pageTag opens the default page.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_page_tag", pageTag);
        return intent;
    }

    public static void start(Context context) {
        context.startActivity(createIntent(context, null));
    }

    public static void startInsideMan(Context context) {
        context.startActivity(createIntent(context, "landing_insideman"));
    }

    private void setupPages() {
        getLoadingView().reset();
        getLoadingView().hide();

        // The adapter holds the application context, not this activity, and reads preferences
        // through it for every drop-down row.
        competitionAdapter = new CompetitionSpinnerAdapter(getApplicationContext());

        String selectedCompetitionId = AppPreferences.getCompetition(this);

        final ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        actionBar.setListNavigationCallbacks(competitionAdapter, this);
        List<CompetitionLookup> competitionLookupList = CompetitionLookup.getAll();
        // Selects the list entry whose id equals the stored competition; with no match the action
        // bar keeps its default selection.
        for (int i = 0; i < CompetitionLookup.getAll().size(); i++) {
            String competitionId = competitionLookupList.get(i).getId();
            if (TextUtils.equals(selectedCompetitionId, competitionId)) {
                actionBar.setSelectedNavigationItem(i);
                break;
            }
        }
        pager = (BaseViewPager) findViewById(R.id.view_pager);

        pager.initAdapter(getApplicationContext(), getFragmentManager());

        pager.addPage(new HomePageFragment());
        pager.addPage(CompetitionsPageFragment.newInstance());
        boolean isGermanSelected = FeedBannerLoader.isGermanSelected(getApplicationContext());
        // The Inside Man page exists only in German. This shifts later page
        // indices, which is why pages are looked up by tag, not by index.
        if (isGermanSelected) {
            pager.addPage(InsideManPageFragment.newInstance());
        }

        // Highlights and galleries are created for the competition stored at setup time.
        pager.addPage(HighlightsPageFragment.newInstance(selectedCompetitionId, UefaContract.Highlights.CONTENT_URI));
        pager.addPage(PhotoGalleryPageFragment.newInstance(selectedCompetitionId, UefaContract.PhotoGallery.CONTENT_URI));

        pager.addPage(LanguageUtils.getLandingAdapter(getApplicationContext()));

        // Keeps every page alive off screen, so no page is destroyed when the user swipes away
        // from it.
        pager.setOffscreenPageLimit(pager.getAdapter().getCount());
        // The pager opens on the page named by createIntent, else on the htchange page, not on the
        // first one added.
        String pageTag = getIntent().getStringExtra("extra_page_tag");
        pager.setCurrentPageByTag(pageTag != null ? pageTag : "landing_htchange");
        pager.setOnPageChangeListener(pageChangeListener);

        boolean isTournamentOver = CalendarSync.isTournamentOver();

        // Shown once the tournament is over, unless the user has opted out through the
        // no-more-confirm preference.
        if (isTournamentOver && !AppPreferences.isNoMoreConfirm(this)) {
            EolDialogFragment confirmFragment = new EolDialogFragment();
            if (confirmFragment != null && !confirmFragment.isAdded()) {
                confirmFragment.show(getFragmentManager(), "confirmFragment");
            }
        }
    }

    @Override
    public String getScreenTitle() {
        return null;
    }

    @Override
    public void onPositive(int id) {
        // Dialog ids 1 and 2 report a failed sync to the registered page; PageChangeListener shows
        // dialog 1 when the htchange page is entered.
        switch (id) {
            case 1:
            case 2:
                if (pageListener != null) {
                    pageListener.onSyncFailed();
                }
                break;
            default:
                super.onPositive(id);
        }
    }

    public void setSyncListener(SyncListener actedInterface) {
        pageListener = actedInterface;
    }

    @Override
    public void onBackPressed() {
        // Each flag pairs a page tag with the language check that decides which fragment sits
        // under it, and the casts below rely on that pairing.
        boolean isHtchange = TextUtils.equals("landing_htchange", pager.getPageTag(pager.getCurrentItem()))
                && LanguageUtils.isGermanLanguage(AppPreferences.getSelectedLanguage(getApplicationContext()));
        boolean isInsideMan = TextUtils.equals("landing_insideman", pager.getPageTag(pager.getCurrentItem()))
                && FeedBannerLoader.isGermanSelected(getApplicationContext());

        // the same page shows the promotion when the language is not German
        boolean isPromotion = TextUtils.equals("landing_htchange", pager.getPageTag(pager.getCurrentItem()))
                && !LanguageUtils.isGermanLanguage(AppPreferences.getSelectedLanguage(getApplicationContext()));

        if (isHtchange) {
            HtchangeFragment tagFragment = (HtchangeFragment) (pager.getPage(pager.getCurrentItem()));
            tagFragment.handleBackPress();
        } else if (isInsideMan) {
            InsideManPageFragment tagFragment = (InsideManPageFragment) (pager.getPage(pager.getCurrentItem()));
            tagFragment.handleBackPressed();
        } else if (isPromotion) {
            PromotionFragment tagFragment = (PromotionFragment) (pager.getPage(pager.getCurrentItem()));
            tagFragment.handleBackPress();
        } else {
            // Pages without their own back handling fall through to the inherited handling.
            super.onBackPressed();
        }
    }

    @Override
    public void onContentReady() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing_page);

        setupPages();
        // Sends one screen view hit under a fixed screen name each time the activity is created.
        Tracker tracker = ((UefaApplication) getApplication()).getTracker(UefaApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName("Sponsor FF Event");
        tracker.send(new HitBuilders.AppViewBuilder().build());
        if (TournamentUtils.checkPlayServices(this)) {
            // Registration is renewed only when Play Services are available and the manager
            // is idle.
            if (GcmManager.getInstance(getApplicationContext()).getStatus() == GcmManager.IDLE) {
                GcmManager.getInstance(getApplicationContext()).renewRegistration();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // Stores the item id, which the adapter derives from the competition id, as the new
        // selection, then completes each registered search callback.
        AppPreferences.setCompetition(this, String.valueOf(itemId));

        for (StringCallback stringCallback : searchListeners) {
            stringCallback.onComplete();
        }
        // Returning true marks the navigation event as handled.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sync:
                if (pageListener != null) {
                    // Only the listening page starts a sync; with no page registered, the menu tap
                    // does nothing here.
                    pageListener.onSyncStarted();
                }
                break;
            case R.id.action_search:
                // Uses the same condition as the search item's visibility in onPrepareOptionsMenu,
                // so the cast to the Inside Man page holds.
                if (TextUtils.equals("landing_insideman", pager.getPageTag(pager.getCurrentItem()))
                        && FeedBannerLoader.isGermanSelected(getApplicationContext())) {
                    InsideManPageFragment pageFragment = (InsideManPageFragment) (pager.getPage(pager.getCurrentItem()));
                    pageFragment.openSearch();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with Adjust.onResume in onResume for session tracking.
        Adjust.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Search appears only on the Inside Man page, and sync only on the htchange page when
        // German is the language.
        menu.findItem(R.id.action_search).setVisible(TextUtils.equals("landing_insideman", pager.getPageTag(pager.getCurrentItem()))
                && FeedBannerLoader.isGermanSelected(getApplicationContext()));
        menu.findItem(R.id.action_sync).setVisible(TextUtils.equals("landing_htchange", pager.getPageTag(pager.getCurrentItem()))
                && LanguageUtils.isGermanLanguage(AppPreferences.getSelectedLanguage(getApplicationContext())));
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ToastHelper.showImageToast(this);
        Adjust.onResume(this);
    }

}
