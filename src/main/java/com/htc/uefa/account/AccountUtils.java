/*
 * Adds the app's single account to AccountManager and reports whether an account of its type
 * already exists.
 */
package com.htc.uefa.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import com.htc.uefa.util.CalendarSync;

public class AccountUtils {
  private static final String ACCOUNT_NAME = "HTC FootballFeed";

  /** Gets the Uefa account type name. */
  public static final String ACCOUNT_TYPE = "com.htc.uefa";

  public static Bundle addAccount(final Context context) {
    final Bundle results = new Bundle();
    // Only one account of ACCOUNT_TYPE is kept. If any exists, the result carries only an error
    // message and nothing is added.
    if (hasAccount(context)) {
      results.putString(AccountManager.KEY_ERROR_MESSAGE, "Account is already added");
    } else {
      results.putString(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT_NAME);
      results.putString(AccountManager.KEY_ACCOUNT_TYPE, ACCOUNT_TYPE);
      results.putString("CanRemove", "false");
      results.putString("MultipleLogin", "false");
      final Account account = new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
      // The same bundle is also stored as the account's userdata. On success a calendar is
      // inserted. On failure the account fields are cleared, so the caller sees only the error
      // message.
      if (AccountManager.get(context).addAccountExplicitly(account, null, results)) {
        CalendarSync.insertCalendar(context);
      } else {
        results.clear();
        results.putString(AccountManager.KEY_ERROR_MESSAGE, "Can't add the account");
      }
    }
    return results;
  }

  public static boolean hasAccount(Context context) {
    final AccountManager am = AccountManager.get(context);
    return am.getAccountsByType(ACCOUNT_TYPE).length != 0;
  }
}
