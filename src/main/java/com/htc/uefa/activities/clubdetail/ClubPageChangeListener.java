/*
 * Shows the search action only while the players page is selected, and collapses it before hiding
 * it on every other page.
 */
package com.htc.uefa.activities.clubdetail;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;

class ClubPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final ClubDetailsActivity activity;

    ClubPageChangeListener(ClubDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        if (activity.playersItem != null) {
            // TextUtils.equals treats a null tag as not equal, so a page without a tag hides the
            // search item.
            boolean visible = TextUtils.equals(activity.viewPager.getPageTag(position), "players");
            // Collapsing first closes an expanded search view instead of leaving it open behind a
            // hidden item.
            if (!visible) activity.playersItem.collapseActionView();
            activity.playersItem.setVisible(visible);
        }
    }
}
