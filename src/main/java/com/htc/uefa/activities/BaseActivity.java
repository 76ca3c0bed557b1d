/*
 * Adds a search box and a favorite-mode toggle to the options menu on top of FavoriteCallbacks.
 * Text typed in the search view goes to SearchQueryListener. After a pause, SearchRunnable stores
 * it under "search_query" and calls each registered StringCallback. Toggling favorite mode calls
 * the same callbacks with the current query, so listening lists can reload under the new mode.
 * onCreate resets the stored query, and onResume clears the search view when the stored value is
 * empty. The favorite icon is read back from AppPreferences in onPrepareOptionsMenu and onStart.
 */
package com.htc.uefa.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import com.google.common.collect.Lists;
import com.htc.uefa.R;
import com.htc.uefa.api.listener.StringCallback;
import com.htc.uefa.ui.widget.ToastHelper;
import com.htc.uefa.util.AppPreferences;

import java.util.List;

public abstract class BaseActivity extends FavoriteCallbacks {

  public SearchView searchView;
  public InputMethodManager inputMethodManager;
  public MenuItem searchMenuItem;
  public MenuItem favoriteMenuItem;
  /**
   * Shared with SearchRunnable, which walks this list on each debounced query.
   */
  protected List<StringCallback> searchListeners = Lists.newArrayList();
  private SearchView.OnQueryTextListener queryListener = new SearchQueryListener(this);
  private MenuItem.OnActionExpandListener expandListener = new FavoriteExpandListener(this);

  protected void initFavoriteIcon(final MenuItem menuItem) {
    setFavoriteIcon(menuItem, AppPreferences.isFavoriteMode(getApplicationContext()));
  }

  protected void setFavoriteIcon(final MenuItem menuItem, final boolean favoriteMode) {
    menuItem.setIcon(favoriteMode ? R.drawable.ic_action_favorite_on : R.drawable.ic_action_favorite_off);
  }

  public void addSearchListener(final StringCallback listener) {
    // Null and already-registered listeners are ignored, so each listener is called at most once
    // per event.
    if ((listener != null) && !searchListeners.contains(listener)) {
      searchListeners.add(listener);
    }
  }

  protected void toggleFavorite(final MenuItem menuItem) {
    // Holds the mode from before the toggle. Below, a false value means favorite mode has just
    // been turned on.
    boolean isFavoriteMode = AppPreferences.isFavoriteMode(getApplicationContext());
    AppPreferences.setFavoriteMode(getApplicationContext(), !isFavoriteMode);
    setFavoriteIcon(menuItem, AppPreferences.isFavoriteMode(getApplicationContext()));

    // Notify the search listeners of the favorite change
    for (final StringCallback listener : searchListeners) {
      // searchView is assigned in onCreateOptionsMenu, and this method is reached from a menu
      // selection, so the view exists by then.
      listener.onResult(searchView.getQuery().toString());
    }

    // Display the star image toast when favorite mode is turned on
    if (!isFavoriteMode) {
      ToastHelper.showImageToast(this);
    }
  }

  public void removeSearchListener(final StringCallback listener) {
    searchListeners.remove(listener);
  }

  public String getSearchQuery() {
    // Returns an empty string, never null, before the menu has been created or while the view
    // holds no query.
    return (searchView != null) && (searchView.getQuery() != null) ? searchView.getQuery().toString() : "";
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Starts each new activity with an empty stored query, so the first onResume clears the search
    // view.
    preferences.edit().putString("search_query", "").apply();
    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    super.onCreateOptionsMenu(menu);
    searchMenuItem = menu.findItem(R.id.menu_search);
    // super inflates R.menu.menu_default first, so that menu must contain menu_search with a
    // SearchView action view.
    searchView = (SearchView) searchMenuItem.getActionView();
    searchView.setOnQueryTextListener(queryListener);

    searchMenuItem.setOnActionExpandListener(expandListener);
    favoriteMenuItem = menu.findItem(R.id.menu_favorite);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_favorite:
        toggleFavorite(item);
        break;
      default:
        break;
    }
    // super opens settings for menu_settings and returns true for every item.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onPrepareOptionsMenu(final Menu menu) {
    initFavoriteIcon(menu.findItem(R.id.menu_favorite));
    return true;
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (searchView != null) {
      // Clear the search view when no search query is stored
      String content = preferences.getString("search_query", null);
      // A null or empty stored query clears the view. A non-empty one leaves the text already in
      // the view untouched.
      if (TextUtils.isEmpty(content)) {
        searchView.setQuery("", false);
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    if (favoriteMenuItem != null) {
      initFavoriteIcon(favoriteMenuItem);
    }
  }
}
