/*
 * Hosts the stats tabs for the competition stored in preferences inside a swipeable pager.
 * onCreate fills the pager with four tab fragments, opens the tab named by the current_tab extra,
 * and attaches TabPageChangeListener. That listener shares tabPager, tabIndicator and the menu
 * items with this class. The search and favorites items are hidden on the stage dates and knockout
 * tabs, both when the menu is prepared and when the page changes.
 */
package com.htc.uefa.activities.stats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.htc.uefa.R;
import com.htc.uefa.activities.BaseActivity;
import com.htc.uefa.activities.stats.tabs.ClubsFragment;
import com.htc.uefa.activities.stats.tabs.GroupsFragment;
import com.htc.uefa.activities.stats.tabs.KnockoutFragment;
import com.htc.uefa.activities.stats.tabs.StageDatesFragment;
import com.htc.uefa.entity.CompetitionLookup;
import com.htc.uefa.ui.widget.BaseViewPager;
import com.htc.uefa.util.AppPreferences;

public class StatsActivity extends BaseActivity {

    public static final String TAB_TAG_GROUPS = GroupsFragment.TAG;
    public static final String TAB_TAG_DATES = StageDatesFragment.TAG;
    public static final String TAB_TAG_KNOCKOUT = KnockoutFragment.TAG;

    /**
     * Reads tabPager and tabIndicator directly, so those fields stay package-private.
     */
    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new TabPageChangeListener(this);
    BaseViewPager tabPager;
    View tabIndicator;

    /**
     * Only flips the favorites icon between the filter-on and filter-off images. It starts false,
     * so the first tap shows the on icon.
     */
    private boolean iconToggled;

    /**
     * selectTab is stored as the current_tab extra, which onCreate later passes to
     * setCurrentPageByTag.
     */
    public static void startWithTab(Context context, String selectTab) {
        Intent intent = new Intent(context, StatsActivity.class);
        intent.putExtra("current_tab", selectTab);
        context.startActivity(intent);
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.stats);
    }

    @Override
    public void onDataRefresh() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        tabPager = (BaseViewPager) findViewById(R.id.pager);
        tabIndicator = findViewById(R.id.tab_indicator);
        tabPager.initAdapter(getApplicationContext(), getFragmentManager());
        String competition = AppPreferences.getCompetition(getApplicationContext());
        // Shows the competition's display name as a message before the tabs are built.
        showMessage(getString(CompetitionLookup.fromId(competition).getNameResId()));
        // Page order is fixed by these calls: groups, knockout, clubs, then stage dates.
        tabPager.addPage(GroupsFragment.newInstance(competition));
        tabPager.addPage(KnockoutFragment.newInstance(competition));
        tabPager.addPage(ClubsFragment.newInstance(competition));
        // The stage dates tab receives a fixed season string along with the competition.
        tabPager.addPage(StageDatesFragment.newInstance(competition,"2015"));
        // A limit of 5 is above the four pages, so no page is torn down while swiping.
        tabPager.setOffscreenPageLimit(5);
        // The tag comes from the startWithTab extra and is null when the activity is started
        // without it.
        tabPager.setCurrentPageByTag(getIntent().getStringExtra("current_tab"));
        tabPager.setOnPageChangeListener(pageChangeListener);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_favorites) {
            // The toggle changes only the icon. The item is still passed to the base class
            // afterwards.
            iconToggled = !iconToggled;
            item.setIcon(iconToggled ? R.drawable.ic_filter_on : R.drawable.ic_filter_off);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Items are visible unless the current page's tag is the dates or knockout tag. On the
        // clubs page both comparisons are false, so visible is true. A null tag also counts as
        // unequal.
        boolean visible = !TextUtils.equals(TAB_TAG_DATES, tabPager.getPageTag(tabPager.getCurrentItem())) &&
                !TextUtils.equals(TAB_TAG_KNOCKOUT, tabPager.getPageTag(tabPager.getCurrentItem()));

        searchMenuItem.setVisible(visible);
        favoriteMenuItem.setVisible(visible);

        return super.onPrepareOptionsMenu(menu);
    }




}
