package com.htc.uefa;

import android.view.animation.Animation;

import com.htc.uefa.api.service.LocaleService;
import com.htc.uefa.ui.dialog.MessageDialogFragment;
import com.htc.uefa.util.AppPreferences;

/**
 * Runs when the launch animation ends and chooses between the terms dialog and the Landing Page.
 */
class LaunchAnimationListener implements Animation.AnimationListener {
  final Launcher launcher;

  LaunchAnimationListener(Launcher launcher) {
    this.launcher = launcher;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // With the terms already accepted, this takes the same path as confirming the terms dialog:
    // the account is added, the Landing Page may open and the launcher finishes.
    if (launcher.prefs.getBoolean("pref_terms_accepted", false)) {
      /* Directly jump to the main activity if the terms have been accepted. */
      launcher.onPositive(5);
    } else {
      /* Initialise the selected language. */
      AppPreferences.setSelectedLanguage(launcher.getApplicationContext(),
          LocaleService.detectLanguage().getCode());
      /*
       * Show the terms and conditions message to the user. No home activity
       * will be shown before the terms have been accepted.
       */
      MessageDialogFragment.showDialogAllowingStateLoss(launcher.getFragmentManager(),
          5, null);
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }
}
