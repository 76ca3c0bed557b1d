/*
 * Handles the retry button: with network it asks the fragment to fetch the full text again, and
 * without network it shows message dialog 0 instead.
 */
package com.htc.uefa.activities.highlights;

import android.view.View;

import com.htc.uefa.ui.dialog.MessageDialogFragment;
import com.htc.uefa.util.NetworkUtils;

class RetryClickListener implements View.OnClickListener {

    final HighlightsDetailFragment fragment;

    RetryClickListener(HighlightsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isNetworkAvailable(fragment.getHostContext())) {
            fragment.openFullText();
        } else {
            MessageDialogFragment.showDialog(fragment.getFragmentManager(), 0, null);
        }
    }


}
