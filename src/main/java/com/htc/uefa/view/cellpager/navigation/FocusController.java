package com.htc.uefa.view.cellpager.navigation;

import android.graphics.Rect;

/**
 * Moves the highlight between the cells of a pager.
 */
public interface FocusController {

	/**
	 * Moves the highlight one cell in the direction. A null direction moves nothing.
	 *
	 * @return whether the highlight moved
	 */
	boolean move(NavigationTypes.Direction direction);

	/**
	 * Highlights the cell of the current page that lies nearest to the right of the rect, given in
	 * page coordinates.
	 *
	 * @return whether a cell was highlighted
	 */
	boolean focusAt(Rect rect);

	/**
	 * The highlighted cell, or null when nothing is highlighted.
	 */
	NavigationTypes.FocusTarget getFocusTarget();

	boolean isActive();

	void clear();
}
