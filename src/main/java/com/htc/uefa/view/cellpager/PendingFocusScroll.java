package com.htc.uefa.view.cellpager;

import android.graphics.Rect;

/**
 * After the pages are rebuilt, highlights the cell found to the right of the rect.
 */
class PendingFocusScroll implements Runnable {
	private final CellPager.CellAdapter adapter;
	private final Rect rect;

	PendingFocusScroll(CellPager.CellAdapter adapter, Rect rect) {
		this.adapter = adapter;
		this.rect = rect;
	}

	@Override
	public void run() {
		adapter.getPager().focusController.focusAt(rect);
	}
}
