package com.htc.uefa.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.htc.uefa.FavoriteNotifier;
import com.htc.uefa.R;
import com.htc.uefa.activities.landingpage.LandingPageActivity;
import com.htc.uefa.activities.match.MatchActivity;
import com.htc.uefa.activities.preferences.SettingsActivity;
import com.htc.uefa.api.UefaApiManager;
import com.htc.uefa.api.service.result.Failure;
import com.htc.uefa.api.service.result.Success;
import com.htc.uefa.appwidget.SelectMatchesWidgetActivity;
import com.htc.uefa.ui.dialog.DialogCallbacks;
import com.htc.uefa.ui.dialog.MessageDialogFragment;
import com.htc.uefa.ui.widget.ActionBarHelper;
import com.htc.uefa.util.NetworkUtils;

import java.util.List;
import java.util.Locale;

/**
 * Handles boilerplate UEFA API operations and activity state tracking.
 *
 * <p>Integrates an {@link ActionBarHelper} for handling our loading indicators. Instantiation,
 * retention, and reconnection of the {@link UefaApiManager} object are also handled internally.
 */
public abstract class FavoriteCallbacks extends Activity
    implements UefaApiManager.OperationListener, DialogCallbacks {
  private static final String TAG = FavoriteCallbacks.class.getSimpleName();

  /** The loading view used to manage the loading indicators. */
  protected ActionBarHelper loadingView;

  /** Count of the number of outstanding requests. */
  private int pendingRequests = 0;

  /** Internal reference to the UEFA API manager. */
  private UefaApiManager apiManager;

  /**
   * Set in onCreate. Subclasses may use it only after super.onCreate has returned.
   */
  public SharedPreferences preferences;

  /** Notified when the activity is resumed or paused. */
  private FavoriteNotifier syncManager;

  /** Current state of the requesting data */
  private RequestState state = RequestState.IDLE;

  private void setState(RequestState state) {
    this.state = state;
  }

  /**
   * IDLE is the only state in which requestData sends a batch. REQUEST_INCOMPLETE marks a request
   * paused mid-flight, whose count is restored on resume.
   */
  enum RequestState {
    IDLE,
    REQUESTING,
    REQUEST_INCOMPLETE;
  }

  public abstract String getScreenTitle();

  @Override
  public void onPositive(int dialogId) {}

  @Override
  public void onAction(int dialogId, Bundle args) {}

  // ================================================================================================
  // UefaApiManager.OperationListener methods
  // ================================================================================================

  /**
   * An operation in the request batch is about to start.
   *
   * <p>Increase the number of pending operations and start the loading indicators.
   *
   * @param operation The operation that has started
   */
  @Override
  public void onOperationStarted(final UefaApiManager.UefaOperation operation) {
    // Entering REQUESTING makes requestData drop any new batch until an ending callback brings the
    // state back to IDLE.
    Log.d(TAG, "onOperationStarted");
    setState(RequestState.REQUESTING);
    beginRequest();
  }

  /**
   * An operation in the request batch has failed.
   *
   * <p>Decrease the number of pending operations and update the loading indicators.
   *
   * @param operation The operation that has failed
   * @param error The failure details object
   */
  @Override
  public void onFailure(final UefaApiManager.UefaOperation operation, final Failure error) {
    Log.d(TAG, "onFailure");
    // Each ending callback lowers the count by one and returns to IDLE at once, even if other
    // operations are still counted.
    endRequest();
    setState(RequestState.IDLE);
  }

  /**
   * An operation in the request batch has succeeded.
   *
   * <p>Decrease the number of pending operations and update the loading indicators.
   *
   * @param operation The operation that has succeeded
   * @param result The success details object
   */
  @Override
  public void onSuccess(final UefaApiManager.UefaOperation operation, final Success result) {
    Log.d(TAG, "onSuccess");
    endRequest();
    setState(RequestState.IDLE);
  }

  public void showMessage(final String message) {
    if (loadingView != null) {
      loadingView.setTitle(message);
    }
  }

  // ================================================================================================
  // Internal helper methods
  // ================================================================================================

  /**
   * Delivers the specified request batch to {@code UefaApiManager} for execution.
   *
   * @param batch A list of intents representing individual UEFA requests
   */
  public void requestData(final List<Intent> batch) {
    // A refused batch is dropped, not queued. Callers must request again later.
    if (state == RequestState.IDLE) {
      apiManager.requestBatch(this, batch);
      Log.d(TAG, "requestData");
    } else {
      Log.d(TAG, "skip continuous requestData");
    }
  }

  @Override
  public void onNegative(int dialogId) {}

  /**
   * An operation in the request batch was cancelled.
   *
   * <p>Decrease the number of pending operations and update the loading indicators.
   *
   * @param uefaOperation The operation that has been cancelled
   */
  @Override
  public void onInvalidOperation(final UefaApiManager.UefaOperation uefaOperation) {
    Log.d(TAG, "onInvalidCommand");
    endRequest();
    setState(RequestState.IDLE);
  }

  public boolean isRequesting() {
    return state == RequestState.REQUESTING;
  }

  public ActionBarHelper getLoadingView() {
    return loadingView;
  }

  public final UefaApiManager getApiManager() {
    return apiManager;
  }

  /**
   * The indicator is cleared only once no request is counted, so one finishing request out of
   * several keeps it shown.
   */
  public void hideLoadingIndicator() {
    if (pendingRequests == 0) {
      getLoadingView().setState(0);
    }
  }

  public void showLoadingIndicator() {
    getLoadingView().setState(1);
  }

  /**
   * Like hideLoadingIndicator, the error state waits until every counted request has ended.
   */
  public void showErrorState() {
    if (pendingRequests == 0) {
      getLoadingView().setState(2);
    }
  }

  public void resetLoadingIndicator() {
    if (pendingRequests == 0) {
      getLoadingView().setState(0);
    }
  }

  public void beginRequest() {
    pendingRequests++;
    Log.d(TAG, "requestStart:" + pendingRequests);
    showLoadingIndicator();
  }

  public void endRequest() {
    // Without the clamp, two ends for one begin would leave -1. The next begin would then give 0,
    // and hideLoadingIndicator would clear the indicator while a request runs.
    pendingRequests--;

    // Never let the count drop below zero
    if (pendingRequests < 0) {
      pendingRequests = 0;
    }

    Log.d(TAG, "requestFinished:" + pendingRequests);
    hideLoadingIndicator();
  }

  @Override
  public void onSameRequestData() {}

  public void onContentReady() {}

  // ================================================================================================
  // Pull-to-refresh hooks of the list and cell pages
  // ================================================================================================

  /** A page is pulled at its top: the action bar tells how to refresh. */
  public void onPullTop() {
    showMessage(getString(R.string.pull_to_refresh));
  }

  /** A page is pulled at its bottom: the action bar tells how to refresh. */
  public void onPullBottom() {
    showMessage(getString(R.string.pull_to_refresh));
  }

  /** The pull went far enough to refresh. */
  public void onOverScrollRefresh() {
    showMessage(getString(R.string.release_to_refresh));
  }

  /** The pull ended without a refresh: the screen title comes back. */
  public void onOverScrollEnd() {
    showMessage(getScreenTitle());
  }

  /** The pull was released to load: the screen title comes back. */
  public void onLoadStarted() {
    showMessage(getScreenTitle());
  }

  /** A list page started its refresh: the screen title comes back. */
  public void onRefreshStarted() {
    showMessage(getScreenTitle());
  }

  /** A cell page asked for fresh data: an error shown for an earlier request is cleared. */
  public void onDataRefresh() {
    resetLoadingIndicator();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The stored language is dropped on every configuration change. The landing page restarts, and
    // the next onCreate records the current language again.
    preferences.edit().remove("pref_device_lang").apply();
    LandingPageActivity.start(this);
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

    // The first launch stores the device language. Later launches compare against it, and a
    // mismatch clears it and reroutes the user.
    String lastLaunchLanguage = preferences.getString("pref_device_lang", null);
    if (!TextUtils.isEmpty(lastLaunchLanguage)) {
      if (!TextUtils.equals(lastLaunchLanguage, Locale.getDefault().getLanguage())) {
        preferences.edit().remove("pref_device_lang").apply();
        Intent intent = getIntent();
        // Screens opened from a widget reopen the same match. widget_matchid must be a numeric
        // string, or parseInt throws.
        if (!(this instanceof SelectMatchesWidgetActivity)
            && intent != null
            && intent.getExtras() != null
            && intent.getExtras().getBoolean("isWidget")) {
          Intent targetIntent = MatchActivity.createIntent(Integer.parseInt(intent.getExtras().getString("widget_matchid")));
          targetIntent.putExtra("isWidget", true);
          targetIntent.putExtra("widget_matchid", intent.getExtras().getString("widget_matchid"));
          targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(targetIntent);
        } else if (this instanceof SelectMatchesWidgetActivity) {
          Log.i(TAG, "SelectMatchesWidgetActivity");
        } else {
          LandingPageActivity.start(this);
        }
      }
    } else {
      // Written only when nothing is stored, so the value keeps the language of the launch that
      // stored it until it is removed.
      preferences.edit().putString("pref_device_lang", Locale.getDefault().getLanguage()).apply();
    }
    // Only the first activity of a task shows the offline dialog, so screens opened from inside
    // the app do not repeat it.
    if (isTaskRoot() && !NetworkUtils.isConnected(this)) {
      MessageDialogFragment.showDialog(getFragmentManager(), 0, null);
    }

    loadingView = new ActionBarHelper(this);
    loadingView.setTitle(getScreenTitle());
    state = RequestState.IDLE;
    apiManager = new UefaApiManager(this);

    // Restore must come before prune, or there would be nothing to prune.
    if (savedInstanceState != null) {
      // Restore the operations saved with the instance state
      apiManager.restoreOperations(savedInstanceState);

      // Get rid of any operations that have already completed
      apiManager.pruneOperations();
    }

    syncManager = new FavoriteNotifier(getApplicationContext());
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(R.menu.menu_default, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_settings:
        SettingsActivity.start(this);
        break;
      default:
        break;
    }
    return true;
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Need to decrease the number of pending requests upon pause if we have them
    if (state == RequestState.REQUESTING) {
      // Lowered here and raised again in onResume, which keeps the counter balanced across a
      // pause.
      endRequest();
      setState(RequestState.REQUEST_INCOMPLETE);
    }

    // Callbacks are not delivered while paused. This is why the pending count is settled by hand
    // above.
    apiManager.unregisterListener();

    syncManager.onActivityPaused();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Only a request interrupted by onPause is counted again. A request that was idle stays
    // uncounted.
    if (state == RequestState.REQUEST_INCOMPLETE) {
      // Restart the loading indicators just as they appear upon resume
      beginRequest();
      setState(RequestState.REQUESTING);
    }

    apiManager.registerListener();

    syncManager.onActivityResumed();
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);

    // Lets onCreate restore and prune the same operations after recreation.
    apiManager.saveOperations(outState);
  }
}
