package com.htc.uefa.view.cellpager;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * One page of a CellPager: the provider's grid for the page, with the provider's view in each
 * cell. Taps, long presses and size changes of the cells go back to the provider.
 */
class CellItemView extends CellLayout {
	private final CellPager.CellProvider provider;
	private final int position;

	CellItemView(CellPager.CellAdapter adapter, Context context, int position) {
		super(context, null);
		this.provider = adapter.getProvider();
		this.position = position;
		CellPager.CellGrid grid = provider.getGrid(position);
		setGridSize(grid.portraitColumns, grid.portraitRows, grid.landscapeColumns, grid.landscapeRows);
		for (int i = 0; i < grid.getCellCount(); i++) {
			Rect[] rects = grid.getCellRects(i);
			View view = provider.createCellView(position, i);
			addCell(view, -1, new CellLayoutParams(rects[0].left, rects[0].top, rects[0].width(), rects[0].height(),
					rects[1].left, rects[1].top, rects[1].width(), rects[1].height()));
			provider.onCellCreated(position, i, view);
		}
	}

	/**
	 * A disabled cell view, such as a provider's empty placeholder, cannot be tapped.
	 */
	@Override
	protected boolean isCellEnabled(int cellIndex) {
		return getCellView(cellIndex).isEnabled() && provider.isSelectable(position, cellIndex);
	}

	@Override
	protected void onCellSelected(int cellIndex, View view) {
		if (provider instanceof CellPager.GrayProvider) {
			((CellPager.GrayProvider) provider).onCellClick(position, cellIndex, view);
		}
	}

	@Override
	protected boolean onCellLongClick(int cellIndex, View view) {
		return provider.onCellLongPress(position, cellIndex, view);
	}

	@Override
	protected void onCellSizeChanged(int cellIndex, View view, int width, int height) {
		provider.onCellResized(position, cellIndex, view, width, height);
	}
}
