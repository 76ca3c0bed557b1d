/*
 * Hosts a sync adapter for the system sync framework. On bind, it creates one SyncAdapter on first
 * use and returns that adapter's binder. Through that binder the framework calls onPerformSync,
 * which has an empty body, so each sync finishes without reading or writing any data.
 */
package com.htc.uefa.account;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

public class SyncCalendarService extends Service {
  // ==============================================================================================
  // Inner Classes
  // ==============================================================================================

  /** Sync Adapter */
  private class SyncAdapter extends AbstractThreadedSyncAdapter {
    // ============================================================================================
    // Constructor
    // ============================================================================================

    /**
     * Creates a new sync adapter instance.
     *
     * @param context The current context.
     */
    public SyncAdapter(final Context context) {
      // The second argument is autoInitialize. When an account's syncable state for the authority
      // is unknown, the framework marks it syncable and requests a sync instead of calling the
      // adapter to decide.
      super(context, true);
    }

    // ============================================================================================
    // Methods
    // ============================================================================================

    /** {@inheritDoc} */
    @Override
    public void onPerformSync(
        final Account account,
        final Bundle extras,
        final String authority,
        final ContentProviderClient provider,
        final SyncResult syncResult) {}
  }

  // ==============================================================================================
  // Fields
  // ==============================================================================================

  /** Sync Adapter */
  private SyncAdapter syncAdapter;

  // ==============================================================================================
  // Accessors
  // ==============================================================================================

  /**
   * Returns the sync adapter.
   *
   * @return The sync adapter
   */
  private SyncAdapter getSyncAdapter() {
    // Built on the first bind and kept for the life of the service, so repeated binds share one
    // adapter and its binder.
    if (syncAdapter == null) {
      syncAdapter = new SyncAdapter(this);
    }
    return syncAdapter;
  }

  // ==============================================================================================
  // Methods
  // ==============================================================================================

  /** {@inheritDoc} */
  @Override
  public IBinder onBind(final Intent intent) {
    // The sync framework talks to the adapter only through this binder. It runs onPerformSync on
    // the adapter's own thread, not on the main thread.
    return getSyncAdapter().getSyncAdapterBinder();
  }
}
