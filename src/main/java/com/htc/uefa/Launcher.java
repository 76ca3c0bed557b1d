package com.htc.uefa;

import android.accounts.AccountManager;
import android.accounts.AccountAuthenticatorActivity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.htc.uefa.account.AccountUtils;
import com.htc.uefa.activities.landingpage.LandingPageActivity;
import com.htc.uefa.ui.dialog.DialogCallbacks;
import com.htc.uefa.ui.dialog.MessageDialogFragment;

/**
 * The Launcher activity shows the launch animation and, until they have been
 * accepted, the terms and conditions before the Landing Page is opened.
 */
public class Launcher extends AccountAuthenticatorActivity implements DialogCallbacks {

  private boolean hasAccountResponse;

  SharedPreferences prefs;

  @Override
  public void onPositive(int requestCode) {
    // Codes 5 and 6 both accept the terms; the saved flag lets later launches skip the terms
    // dialog.
    switch (requestCode) {
    case 5:
    case 6:
      prefs.edit().putBoolean("pref_terms_accepted", true)
          .apply();
      // When started with an authenticator response, the launcher only adds the account and
      // finishes without opening the Landing Page; finish() answers the response with the account.
      setAccountAuthenticatorResult(AccountUtils.addAccount(this));
      if (!hasAccountResponse) {
        LandingPageActivity.start(this);
      }
      finish();
      break;
    default:
      break;
    }
  }

  @Override
  public void onAction(int requestCode, final Bundle args) {
    switch (requestCode) {
    case 5:
      /* Show the follow-up dialog after the terms have been confirmed */
      MessageDialogFragment.showDialog(getFragmentManager(),
          6, null);
      break;
    default:
      break;
    }
  }

  @Override
  public void onNegative(int requestCode) {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    hasAccountResponse = getIntent().getParcelableExtra(
        AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE) != null;

    prefs = PreferenceManager
        .getDefaultSharedPreferences(getApplicationContext());

    setContentView(R.layout.activity_launcher);

    TextView textViewVersion = (TextView) findViewById(R.id.activity_launcher_txt_version);

    // Shown as the version if the package info cannot be read.
    String version = "1.0";
    try {
      PackageInfo packageInfo = getPackageManager().getPackageInfo(
          this.getPackageName(), 0);
      version = packageInfo.versionName;
      int versionEnd;
      // Keeps the text before the first dot found at index 2 or later, e.g. "2.3.1" becomes "2.3"
      // and "10.2" becomes "10".
      if ((versionEnd = version.indexOf(".", 2)) != -1) {
        version = version.substring(0, versionEnd);
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    textViewVersion.setText(getString(R.string.launcher_txt_version_code,
        version));

    Animation launchAnim = AnimationUtils.loadAnimation(this,
        R.anim.uefa_pulse_anim);
    launchAnim.setAnimationListener(new LaunchAnimationListener(this));
    findViewById(R.id.activity_launcher_img_logo).startAnimation(launchAnim);

    // Resets the traced usage time on each launcher creation while tracking is still on.
    FavoriteNotifier.onAppCreate(this);
  }

}
