/*
 * Reacts to page selection on the landing pager by tag. On the htchange page it either shows the
 * one-time change dialog or, for German, reports a finished sync to the listening page. On the
 * gallery page it hides the soft keyboard.
 */
package com.htc.uefa.activities.landingpage;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.htc.uefa.ui.dialog.MessageDialogFragment;
import com.htc.uefa.util.AppPreferences;
import com.htc.uefa.util.LanguageUtils;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final LandingPageActivity activity;

    PageChangeListener(LandingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(final int position) {
        if (TextUtils.equals("landing_htchange", activity.pager.getPageTag(position))) {
            if(LanguageUtils.shouldShowChangeDialog(activity.getApplicationContext())) {
                MessageDialogFragment.showDialog(activity.getFragmentManager(), 1, null);
                // The flag is written when the dialog is shown, not when it is answered.
                activity.preferences.edit().putBoolean("htchange_dialog_was_shown", true).apply();
            } else {
                boolean isHtchange = TextUtils.equals("landing_htchange", activity.pager.getPageTag(activity.pager.getCurrentItem()))
                        && LanguageUtils.isGermanLanguage(AppPreferences.getSelectedLanguage(activity.getApplicationContext()));
                if (isHtchange && activity.pageListener != null) {
                    activity.pageListener.onSyncFinished();
                }
            }
        } else if (TextUtils.equals("landing_galery", activity.pager.getPageTag(position))) {
            // Without a focused view there is no window token to close the keyboard with, so
            // nothing happens.
            final View focused = activity.getWindow().getCurrentFocus();
            if (focused != null) {
                activity.inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
        }
    }
}
