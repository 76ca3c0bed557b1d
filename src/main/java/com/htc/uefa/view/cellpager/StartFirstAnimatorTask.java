/*
 * Runnable holding one cell container; each run first sets the container pressed, then starts its
 * pressAnimator.
 */
package com.htc.uefa.view.cellpager;

/**
 * Presses the cell and scales it down.
 */
class StartFirstAnimatorTask implements Runnable {
	private final CellLayout.CellContainer container;

	StartFirstAnimatorTask(CellLayout.CellContainer container, CellLayout layout) {
		this.container = container;
	}

	@Override
	public void run() {
		container.setPressed(true);
		container.pressAnimator.start();
	}
}
