package com.htc.uefa.ui.widget;

import android.app.ActionBar;
import android.app.Activity;

import com.htc.uefa.R;

/**
 * Shows the screen title and the loading indicator in the activity's action bar. The state is
 * 0 (idle), 1 (loading) or 2 (error); loading and error show as the action bar's subtitle.
 */
public class ActionBarHelper {
  private final Activity activity;
  private boolean hidden;

  public ActionBarHelper(Activity activity) {
    this.activity = activity;
  }

  public void setTitle(String title) {
    activity.getActionBar().setTitle(title);
  }

  public void setTitle(int titleRes) {
    setTitle(activity.getString(titleRes));
  }

  public void setState(int state) {
    ActionBar actionBar = activity.getActionBar();
    if (hidden || state == 0) {
      actionBar.setSubtitle(null);
    } else {
      actionBar.setSubtitle(state == 1 ? R.string.loading : R.string.action_bar_error);
    }
  }

  /** Back to idle. */
  public void reset() {
    setState(0);
  }

  /** The screen shows no loading indicator from now on. */
  public void hide() {
    hidden = true;
    setState(0);
  }
}
