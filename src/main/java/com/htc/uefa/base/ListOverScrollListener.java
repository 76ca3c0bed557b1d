/*
 * Passes the over-scroll events of its owner's list to the owner's callbacks; a refresh gesture
 * calls the owner's onRefresh only when the network is connected, and otherwise shows the dialog
 * with request code 0.
 */
package com.htc.uefa.base;

import com.htc.uefa.ui.dialog.MessageDialogFragment;
import com.htc.uefa.ui.widget.OverScrollExpandableListView;
import com.htc.uefa.util.NetworkUtils;

class ListOverScrollListener implements OverScrollExpandableListView.OverScrollListener {
  final ListPageFragment owner;

  ListOverScrollListener(ListPageFragment owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void onRefreshTriggered() {
    // Reported before the connectivity check, so the callbacks hear of the gesture on both paths.
    owner.callbacks.onOverScrollRefresh();
    if (NetworkUtils.isConnected(owner.getAppContext())) {
      owner.onRefresh();
      owner.callbacks.onRefreshStarted();
    } else {
      /* No network: show a dialog instead of refreshing */
      MessageDialogFragment.showDialog(owner.getFragmentManager(),
          0, null);
    }
  }

  @Override
  public void onPullCancelled() {
  }

  @Override
  public void onPullTop() {
    owner.callbacks.onPullTop();
  }

  @Override
  public void onPullBottom() {
    owner.callbacks.onPullBottom();
  }
}
