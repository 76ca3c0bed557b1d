/*
 * Relays CellPager pull events from a stats fragment to its host activity. A load request first
 * notifies the host. With a network it then reloads and signals a refresh; without one it shows a
 * message dialog.
 */
package com.htc.uefa.activities.stats;

import com.htc.uefa.ui.dialog.MessageDialogFragment;
import com.htc.uefa.util.NetworkUtils;
import com.htc.uefa.view.cellpager.CellPager;

class PagerListener implements CellPager.PullListener {
  final BaseStatsFragment fragment;

  PagerListener(BaseStatsFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onScrollStart() {

  }

  @Override public void onRefresh() {
    fragment.hostActivity.onOverScrollRefresh();
  }

  @Override
  public void onScrollEnd() {
    fragment.hostActivity.onOverScrollEnd();
  }

  @Override public void onLoadRequested() {
    fragment.hostActivity.onLoadStarted();
    // onLoadStarted has already run by this point, so the host hears of the start even when no
    // load follows.
    if (NetworkUtils.isNetworkAvailable(fragment.getHostContext())) {
      fragment.loadData();
      fragment.hostActivity.onDataRefresh();
    } else {
      MessageDialogFragment.showDialog(fragment.getFragmentManager(), 0, null);
    }
  }

}
