/*
 * Shows its content in the list of fragment_list: it adds the optional header and footer, sets the
 * adapter from createAdapter and attaches the over-scroll listener only when hasOverScroll returns
 * true. The host activity is cast to FavoriteCallbacks in onAttach, and the listener uses those
 * callbacks and onRefresh.
 */
package com.htc.uefa.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.htc.uefa.R;
import com.htc.uefa.activities.FavoriteCallbacks;
import com.htc.uefa.ui.adapters.BaseListAdapter;
import com.htc.uefa.ui.widget.CellExpandableListView;
import com.htc.uefa.ui.widget.OverScrollExpandableListView;

public abstract class ListPageFragment extends BaseFragment {

  protected FavoriteCallbacks callbacks;
  protected CellExpandableListView listView;

  protected abstract BaseListAdapter createAdapter();

  /**
   * One listener per fragment, created with the fragment and attached in onViewCreated.
   */
  private OverScrollExpandableListView.OverScrollListener scrollListener = new ListOverScrollListener(this);

  protected abstract void onRefresh();

  /**
   * Subclasses fill these before onViewCreated, or override the getters; null means no header or
   * footer.
   */
  protected View headerView;
  protected View footerView;

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_list;
  }

  protected View getHeaderView() {
    return headerView;
  }

  protected View getFooterView() {
    return footerView;
  }

  protected abstract boolean hasOverScroll();

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    callbacks = (FavoriteCallbacks) activity;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    listView = (CellExpandableListView) view
        .findViewById(R.id.fragment_list_list);
    View headerView = getHeaderView();
    if (headerView != null) {
      // Added before setAdapter and not selectable, since isSelectable is false.
      listView.addHeaderView(headerView, null, false);
    }
    View footerView = getFooterView();
    if (footerView != null) {
      listView.addFooterView(footerView, null, false);
    }
    listView.setAdapter(createAdapter());
    if (hasOverScroll()) {
      listView.setOverScrollListener(scrollListener);
    }
  }
}
