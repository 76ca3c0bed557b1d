package com.htc.uefa.view.cellpager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Releases the cell's pressed state once it is back to full size.
 */
class PressEndListener extends AnimatorListenerAdapter {
	private final CellLayout.CellContainer container;

	PressEndListener(CellLayout.CellContainer container, CellLayout layout) {
		this.container = container;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		container.setPressed(false);
	}
}
