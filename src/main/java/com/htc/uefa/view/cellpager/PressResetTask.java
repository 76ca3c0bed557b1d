package com.htc.uefa.view.cellpager;

import android.view.View;

/**
 * Ends the pressed look of a tapped cell and then performs the click.
 */
class PressResetTask implements Runnable {
	private final CellLayout layout;
	private final View child;
	private final Runnable click;

	PressResetTask(CellLayout layout, View child, Runnable click) {
		this.layout = layout;
		this.child = child;
		this.click = click;
	}

	@Override
	public void run() {
		child.setPressed(false);
		layout.setPressed(false);
		click.run();
	}
}
