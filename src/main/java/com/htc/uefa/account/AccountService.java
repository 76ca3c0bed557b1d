/*
 * Exposes an account authenticator to the Android account framework through a bound service. When
 * the system binds, onBind builds one AccountAuthenticator on first use and hands back its binder.
 * The authenticator's addAccount creates no account itself; it answers with an intent that starts
 * Launcher and carries the framework's response object. Removal is always allowed, and every other
 * authenticator operation returns null.
 */
package com.htc.uefa.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.htc.uefa.Launcher;

public class AccountService extends Service {
  // ==============================================================================================
  // Inner Classes
  // ==============================================================================================

  /** Account Authenticator */
  private class AccountAuthenticator extends AbstractAccountAuthenticator {
    // ============================================================================================
    // Constructor
    // ============================================================================================

    public AccountAuthenticator(final Context context) {
      super(context);
    }

    // ============================================================================================
    // Methods
    // ============================================================================================

    /** {@inheritDoc} */
    @Override
    public Bundle addAccount(
        final AccountAuthenticatorResponse response,
        final String accountType,
        final String authTokenType,
        final String[] requiredFeatures,
        final Bundle options) {
      // The returned bundle tells AccountManager to start Launcher rather than add an account
      // directly.
      final Intent intent = new Intent(getApplicationContext(), Launcher.class);
      // The response object goes into the extras so the started activity can get at the caller's
      // pending request.
      intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
      final Bundle bundle = new Bundle();
      bundle.putParcelable(AccountManager.KEY_INTENT, intent);
      return bundle;
    }

    /** {@inheritDoc} */
    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
      return null;
    }

    /** {@inheritDoc} */
    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
      return null;
    }

    /** {@inheritDoc} */
    @Override
    public Bundle getAccountRemovalAllowed(final AccountAuthenticatorResponse response, final Account account) {
      final Bundle bundle = new Bundle();
      // A true KEY_BOOLEAN_RESULT lets AccountManager remove any account of this type without
      // further checks.
      bundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
      return bundle;
    }

    /** {@inheritDoc} */
    @Override
    public Bundle getAuthToken(
        AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
      return null;
    }

    /** {@inheritDoc} */
    @Override
    public String getAuthTokenLabel(String authTokenType) {
      return null;
    }

    /** {@inheritDoc} */
    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
      return null;
    }

    /** {@inheritDoc} */
    @Override
    public Bundle updateCredentials(
        AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
      return null;
    }
  }

  // ==============================================================================================
  // Fields
  // ==============================================================================================

  /** Authenticator */
  private AccountAuthenticator authenticator;

  // ==============================================================================================
  // Accessors
  // ==============================================================================================

  /**
   * Returns the authenticator.
   *
   * @return The authenticator
   */
  private AccountAuthenticator getAuthenticator() {
    // Created on the first bind and reused afterwards, so every later bind returns the same
    // binder. No locking is used, since onBind is called on the service's main thread.
    if (authenticator == null) {
      authenticator = new AccountAuthenticator(this);
    }
    return authenticator;
  }

  // ==============================================================================================
  // Methods
  // ==============================================================================================

  /** {@inheritDoc} */
  @Override
  public IBinder onBind(final Intent intent) {
    // getIBinder is the interface the system calls addAccount and the other operations through.
    return getAuthenticator().getIBinder();
  }
}
