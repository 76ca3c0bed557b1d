package com.htc.uefa.view.cellpager;

import com.htc.uefa.ui.ClampedInterpolator;

/**
 * Ends the pull's settle animation once the pager is back in place.
 */
class GestureScrollListener implements ClampedInterpolator.OnFinishedListener {
	private final CellPager.PullGestureListener gestureListener;

	GestureScrollListener(CellPager.PullGestureListener gestureListener) {
		this.gestureListener = gestureListener;
	}

	@Override
	public void onFinished() {
		gestureListener.getPager().clearAnimation();
	}
}
