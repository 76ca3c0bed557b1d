/*
 * Click handler for HtchangeFragment's retry button. It forwards the click to the host activity as
 * a positive answer with id 1, so the activity must implement DialogCallbacks.
 */
package com.htc.uefa.activities.landingpage.htchange;

import android.view.View;

import com.htc.uefa.ui.dialog.DialogCallbacks;

class RetryClickListener implements View.OnClickListener {
	
	final HtchangeFragment fragment;
	
	RetryClickListener(HtchangeFragment fragment){
		this.fragment = fragment;
	}

    @Override
    public void onClick(View v) {
        ((DialogCallbacks) fragment.getActivity()).onPositive(1);
    }
}
