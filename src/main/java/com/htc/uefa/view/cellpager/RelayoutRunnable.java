package com.htc.uefa.view.cellpager;

/**
 * Replays a data set change that arrived while the pager was scrolling.
 */
class RelayoutRunnable implements Runnable {
	private final CellPager pager;

	RelayoutRunnable(CellPager pager) {
		this.pager = pager;
	}

	@Override
	public void run() {
		pager.refresh();
	}
}
