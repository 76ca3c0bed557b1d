package com.htc.uefa.view.cellpager;

/**
 * Switches the cells' hardware layers on or off after the frame being drawn.
 */
class LayerTypeRunnable implements Runnable {
	private final CellPager pager;
	private final boolean enabled;

	LayerTypeRunnable(CellPager pager, boolean enabled) {
		this.pager = pager;
		this.enabled = enabled;
	}

	@Override
	public void run() {
		pager.setCellScrollingCacheEnabled(enabled);
	}
}
