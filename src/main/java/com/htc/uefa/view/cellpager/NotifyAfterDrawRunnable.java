package com.htc.uefa.view.cellpager;

/**
 * Delivers a data set change that arrived while the pager was drawing.
 */
class NotifyAfterDrawRunnable implements Runnable {
	private final CellPager.CellAdapter adapter;

	NotifyAfterDrawRunnable(CellPager.CellAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.notifyDataSetChanged();
	}
}
