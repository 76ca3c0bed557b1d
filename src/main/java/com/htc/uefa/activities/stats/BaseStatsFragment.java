/*
 * Base for stats screens that show their data in a CellPager grid. Subclasses supply the cell
 * provider, the data load, and whether pull-to-load is allowed. onViewCreated binds the provider
 * and, when pull-to-load is allowed, connects the pager's over-scroll to PagerListener and the
 * gesture overlay to the pager. The host activity must implement FavoriteCallbacks because
 * onAttach casts it, and PagerListener forwards pager events to that host.
 */
package com.htc.uefa.activities.stats;

import android.app.Activity;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.htc.uefa.R;
import com.htc.uefa.activities.FavoriteCallbacks;
import com.htc.uefa.api.UefaApiManager;
import com.htc.uefa.base.BaseFragment;
import com.htc.uefa.ui.adapters.CursorCellAdapter;
import com.htc.uefa.view.cellpager.CellPager;

public abstract class BaseStatsFragment extends BaseFragment {

  protected FavoriteCallbacks hostActivity;
  private GestureOverlayView gestureOverlay;
  public CellPager cellPager;
  /**
   * Created with the fragment, but only registered with the pager when supportsOverScroll returns
   * true.
   */
  private CellPager.PullListener overScrollListener = new PagerListener(this);

  /**
   * Each time an operation starts, the pager's empty text is set to the no-data string.
   */
  @Override public void onOperationStarted(UefaApiManager.UefaOperation operation) {
    super.onOperationStarted(operation);
    showEmptyText();
  }

  @Override protected int getLayoutResId() {
    return R.layout.fragment_grid;
  }


  /**
   * This method used for initialize CellProvider once view is created
   *
   * @return CellPager.CellProvider implementation
   */
  protected abstract CellPager.CellProvider createProvider();

  protected abstract void loadData();


  public CellPager getCellPager() {
    return cellPager;
  }

  protected abstract boolean supportsOverScroll();

  /**
   * Builds a placeholder view whose button opens club selection. It is inflated without a parent,
   * so the caller must attach it.
   */
  public View createEmptyView() {

    View view = LayoutInflater.from(getHostContext()).inflate(R.layout.item_club_empty_list, null);

    ((Button) view.findViewById(R.id.show_clubs_button)).setOnClickListener(new ShowClubsClickListener(this));

    return view;
  }

  public void showLoadingText() {
    getCellPager().setEmptyText(getString(R.string.loading));
  }

  public void showEmptyText() {
    getCellPager().setEmptyText(getString(R.string.no_data));
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A host activity that does not implement FavoriteCallbacks fails here with a
    // ClassCastException.
    hostActivity = (FavoriteCallbacks) activity;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Asks createProvider for a provider. When it is a CursorCellAdapter, its cursor is set to
    // null and the pager is reset.
    CellPager.CellProvider provider = createProvider();
    if (provider != null && provider instanceof CursorCellAdapter) {
      ((CursorCellAdapter) provider).setCursor(null);
      cellPager.reset();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    gestureOverlay = (GestureOverlayView) view.findViewById(R.id.container);
    cellPager = (CellPager) view.findViewById(R.id.cell_pager);
    // setProvider runs on every view creation, so a recreated view gets a fresh provider from the
    // subclass.
    cellPager.setProvider(createProvider());
    if (supportsOverScroll()) {
      cellPager.setOverScrollListener(overScrollListener);
      gestureOverlay.addOnGestureListener(cellPager.getOnGestureListener());
    }
  }
}
