package com.htc.uefa.view.cellpager;

/**
 * Scales the cell back up to full size.
 */
class StartSecondAnimatorTask implements Runnable {
	private final CellLayout.CellContainer container;

	StartSecondAnimatorTask(CellLayout.CellContainer container, CellLayout layout) {
		this.container = container;
	}

	@Override
	public void run() {
		container.releaseAnimator.start();
	}
}
