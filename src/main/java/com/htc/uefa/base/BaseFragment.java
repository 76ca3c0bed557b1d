/*
 * Sends batches of request intents through a UefaApiManager and keeps a request state that the
 * operation callbacks move between REQUESTING and IDLE, each time telling the host activity, which
 * must implement FavoriteCallbacks, to begin or end its request display. While paused, a running
 * request is marked REQUEST_INCOMPLETE and its display ended; on resume it is shown again. The
 * manager's operations are saved with the instance state and restored in onCreateView. Between
 * onStart and onStop the fragment is registered as a search listener when its host is a
 * BaseActivity.
 */
package com.htc.uefa.base;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.htc.uefa.activities.BaseActivity;
import com.htc.uefa.activities.FavoriteCallbacks;
import com.htc.uefa.api.UefaApiManager;
import com.htc.uefa.api.listener.StringCallback;
import com.htc.uefa.api.service.result.Failure;
import com.htc.uefa.api.service.result.Success;

import java.util.List;

/**
 * The BaseFragment runs its API requests through a {@code UefaApiManager} and
 * shows the progress of running requests in its activity.
 */
public abstract class BaseFragment extends Fragment implements
    UefaApiManager.OperationListener, StringCallback {

  private static final String TAG = BaseFragment.class.getSimpleName();

  /**
   * REQUEST_INCOMPLETE marks a request that was still running when the fragment paused.
   */
  enum RequestState {
    IDLE, REQUESTING, REQUEST_INCOMPLETE;
  }
    private UefaApiManager apiManager;

  private BaseFragment.RequestState requestState;

  public abstract String getTitle(Context context);

  public abstract String getTitle();

    private void setState(BaseFragment.RequestState currentState) {
      this.requestState = currentState;
    }

    /**
     * Sends regardless of the state, unlike requestData.
     */
    public void forceRequestData(List<Intent> models) {
      Log.d(TAG, "forseRequestData");
      apiManager.requestBatch(getActivity(), models);
    }

    public void requestData(List<Intent> models) {
      // Only an IDLE fragment sends; both REQUESTING and REQUEST_INCOMPLETE skip the call, so
      // repeated calls do not stack requests.
      if (requestState == RequestState.IDLE) {
        Log.d(TAG, "requestData");
        apiManager.requestBatch(getActivity(), models);
      } else {
        Log.d(TAG, "BasePage skip continuous requestData");
      }
    }

    public boolean isRequesting() {
      return requestState == RequestState.REQUESTING;
    }

    protected UefaApiManager getApiManager() {
      return apiManager;
    }

  public Context getAppContext() {
    // Null while the fragment is not attached to an activity.
    return getActivity() != null ? getActivity().getApplicationContext() : null;
  }

  public Context getHostContext() {
    return getActivity();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestState = RequestState.IDLE;
    // The state and the manager are created here, so the request methods only work after onCreate.
    apiManager = new UefaApiManager(this);
  }

  protected abstract int getLayoutResId();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // Saved operations are restored first, then pruned, before the view is built.
      apiManager.restoreOperations(savedInstanceState);
      apiManager.pruneOperations();
    }
    return inflater.inflate(getLayoutResId(), null);
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onPause() {
    super.onPause();
    Log.d(TAG, "request onPause");
    // The cast requires the host to implement FavoriteCallbacks; any other host throws
    // ClassCastException.
    if (requestState == RequestState.REQUESTING) {
      ((FavoriteCallbacks) getActivity()).endRequest();
      setState(RequestState.REQUEST_INCOMPLETE);
    }
    // The listener stays unregistered while paused; onResume registers it again.
    apiManager.unregisterListener();
  }

  @Override
  public void onResume() {
    super.onResume();
    Log.d(TAG, "request onResume");
    // Restores the request display that onPause ended and returns the state to REQUESTING.
    if (requestState == RequestState.REQUEST_INCOMPLETE) {
      (((FavoriteCallbacks) getActivity())).beginRequest();
      setState(RequestState.REQUESTING);
    }
    apiManager.registerListener();
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    // Guards against the manager not existing yet, which is only the case before onCreate.
    if (apiManager != null) {
      apiManager.saveOperations(savedInstanceState);
    } else {
      Log.i(BaseFragment.class.getSimpleName(), "api manager is null");
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Only a BaseActivity host receives the search listener; onStop removes it under the same
    // check.
    if (getActivity() instanceof BaseActivity) {
      ((BaseActivity) getActivity()).addSearchListener(this);
    }
  }

  @Override
  public void onStop() {
    if (getActivity() instanceof BaseActivity) {
      ((BaseActivity) getActivity()).removeSearchListener(this);
    }
    super.onStop();
  }

  @Override
  public void onOperationStarted(UefaApiManager.UefaOperation operation) {
    Log.d(TAG, "onOperationStarted");
    setState(RequestState.REQUESTING);
    (((FavoriteCallbacks) getActivity())).beginRequest();
  }

  @Override
  public void onFailure(UefaApiManager.UefaOperation operation,
      Failure failure) {
    Log.d(TAG, "onFailure");
    (((FavoriteCallbacks) getActivity())).endRequest();
    // Failure, success and an invalid operation all end the display and return to IDLE, so the
    // next requestData call is sent.
    setState(RequestState.IDLE);
  }

  @Override
  public void onSuccess(UefaApiManager.UefaOperation operation,
      Success succeededResult) {
    Log.d(TAG, "onSuccess");
    ((FavoriteCallbacks) getActivity()).endRequest();
    setState(RequestState.IDLE);
  }

  @Override
  public void onInvalidOperation(UefaApiManager.UefaOperation operation) {
    Log.d(TAG, "onInvalidCommand");
    (((FavoriteCallbacks) getActivity())).endRequest();
    setState(RequestState.IDLE);
  }

  @Override
  public void onComplete() {
    // do nothing
  }

  @Override
  public void onResult(String messageKey) {
    // do nothing
  }

  @Override
  public void onSameRequestData() {
    // do nothing
  }

}
