package com.htc.uefa.view.cellpager;

import com.htc.uefa.view.cellpager.navigation.NavigationTypes;

/**
 * Moves the pager's highlight once, when focus enters the pager.
 */
class DirectionNavigateTask implements Runnable {
	private final CellPager pager;
	private final NavigationTypes.Direction direction;

	DirectionNavigateTask(CellPager pager, NavigationTypes.Direction direction) {
		this.pager = pager;
		this.direction = direction;
	}

	@Override
	public void run() {
		pager.focusController.move(direction);
		pager.invalidate();
	}
}
