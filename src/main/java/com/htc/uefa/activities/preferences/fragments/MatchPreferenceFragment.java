/*
 * Shows a checklist of today's matches and lets the user pick which ones appear on the live
 * dashboard. onViewCreated wires up the list and the done and cancel buttons, then starts loader
 * 0. MatchLoaderCallbacks fills the adapter and seeds savedIds and selectedIds, ToggleItemListener
 * edits selectedIds when rows are tapped, and DoneClickListener hands both sets to
 * SaveSelectionTask. The package-private fields are the state these helpers share.
 */
package com.htc.uefa.activities.preferences.fragments;

import android.app.LoaderManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.htc.uefa.R;
import com.htc.uefa.base.BaseFragment;
import com.htc.uefa.ui.adapter.MatchCursorAdapter;

import java.util.HashSet;
import java.util.Set;

public class MatchPreferenceFragment extends BaseFragment {

  MatchCursorAdapter adapter;
  private AdapterView.OnItemClickListener itemClickListener = new ToggleItemListener(this);
  private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new MatchLoaderCallbacks(this);

  /**
   * Ids that were flagged for the live dashboard when the cursor loaded; the save task compares
   * them with selectedIds.
   */
  Set<String> savedIds;
  /**
   * Ids currently ticked. The set starts equal to savedIds and changes as rows are tapped.
   */
  Set<String> selectedIds;
  private View cancelButton;
  View contentView;
  private View doneButton;
  View emptyView;

  public static MatchPreferenceFragment newInstance() {
    MatchPreferenceFragment fragment = new MatchPreferenceFragment();
    // Without this flag onCreateOptionsMenu is not called, and the three items it hides would stay
    // visible.
    fragment.setHasOptionsMenu(true);

    return fragment;
  }

  @Override protected int getLayoutResId() {
    return R.layout.fragment_live_matches;
  }

  @Override public String getTitle(Context context) {
    return context.getString(R.string.live_matches);
  }

  @Override public String getTitle() {
    return MatchPreferenceFragment.class.getSimpleName();
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    menu.findItem(R.id.menu_choose_competition).setVisible(false);
    menu.findItem(R.id.menu_help).setVisible(false);
    menu.findItem(R.id.menu_settings).setVisible(false);
  }


  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    contentView = view.findViewById(R.id.content_view);
    emptyView = view.findViewById(R.id.empty_view);

    doneButton = view.findViewById(R.id.btn_done);
    doneButton.setOnClickListener(new DoneClickListener(this));

    cancelButton = view.findViewById(R.id.btn_cancel);
    cancelButton.setOnClickListener(new CancelClickListener(this));

    // The adapter starts with no cursor; the loader callbacks swap one in.
    adapter = new MatchCursorAdapter(getHostContext(), null);
    ListView listView = (ListView) view.findViewById(R.id.list_view);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(itemClickListener);

    getLoaderManager().initLoader(0, null, loaderCallbacks);
    // Both sets are recreated each time the view is created, so the selection starts empty until a
    // cursor result fills it.
    savedIds = new HashSet<>();
    selectedIds = new HashSet<>();
  }
}
