/*
 * Screen for choosing a widget's match. It takes its title from a string resource and shows the
 * match selection fragment as its whole content.
 */
package com.htc.uefa.appwidget;

import android.os.Bundle;
import android.view.KeyEvent;

import com.htc.uefa.R;
import com.htc.uefa.activities.BaseActivity;

public class SelectMatchesWidgetActivity extends BaseActivity{

	@Override
	public String getScreenTitle() {
		return getString(R.string.select_a_match);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replacing on the content root keeps exactly one fragment, and on recreation a new
		// instance replaces any restored one.
		getFragmentManager().beginTransaction().replace(android.R.id.content,MatchSelectionFragment.newInstance()).commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity here, and the default key handling still runs afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}

}
