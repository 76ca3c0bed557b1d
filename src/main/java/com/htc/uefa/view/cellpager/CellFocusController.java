package com.htc.uefa.view.cellpager;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import com.htc.uefa.view.cellpager.navigation.FocusController;
import com.htc.uefa.view.cellpager.navigation.NavigationTypes;
import com.htc.uefa.view.viewpager.BidirectionalViewPager;

/**
 * Moves the highlight to the nearest cell of the current page in the key's direction. Past the
 * page's edge along the paging axis it moves on to the first (or last) cell of the next (or
 * previous) page.
 */
class CellFocusController implements FocusController {
	private final CellPager pager;
	private CellLayout.CellContainer current;

	CellFocusController(CellPager pager) {
		this.pager = pager;
	}

	private static class Target implements NavigationTypes.FocusTarget {
		private final CellLayout.CellContainer cell;

		Target(CellLayout.CellContainer cell) {
			this.cell = cell;
		}

		@Override
		public View getView() {
			return cell.getChildAt(0);
		}

		@Override
		public Rect getRect() {
			return new Rect(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
		}
	}

	private CellLayout getPage(int position) {
		BidirectionalViewPager.ItemInfo info = pager.infoForPosition(position);
		return info != null ? (CellLayout) info.object : null;
	}

	private void highlight(CellLayout.CellContainer cell) {
		if (current != null) {
			current.unhighlight();
		}
		current = cell;
		if (cell != null) {
			cell.highlight();
		}
	}

	/**
	 * The cell of the page that lies wholly beyond the given one in the direction, with the
	 * nearest centre; null if there is none.
	 */
	private static CellLayout.CellContainer nearest(CellLayout page, View from, NavigationTypes.Direction direction) {
		CellLayout.CellContainer found = null;
		int best = Integer.MAX_VALUE;
		for (int i = 0; i < page.getChildCount(); i++) {
			View cell = page.getChildAt(i);
			boolean beyond;
			switch (direction) {
			case LEFT:
				beyond = cell.getRight() <= from.getLeft();
				break;
			case UP:
				beyond = cell.getBottom() <= from.getTop();
				break;
			case RIGHT:
				beyond = cell.getLeft() >= from.getRight();
				break;
			default:
				beyond = cell.getTop() >= from.getBottom();
				break;
			}
			int distance = Math.abs(cell.getLeft() + cell.getRight() - from.getLeft() - from.getRight())
					+ Math.abs(cell.getTop() + cell.getBottom() - from.getTop() - from.getBottom());
			if (beyond && distance < best) {
				best = distance;
				found = (CellLayout.CellContainer) cell;
			}
		}
		return found;
	}

	@Override
	public boolean move(NavigationTypes.Direction direction) {
		CellLayout page = getPage(pager.getCurrentItem());
		if (direction == null || page == null || page.getChildCount() == 0) {
			return false;
		}
		if (current == null || current.getParent() != page) {
			highlight((CellLayout.CellContainer) page.getChildAt(0));
			return true;
		}
		CellLayout.CellContainer next = nearest(page, current, direction);
		if (next != null) {
			highlight(next);
			return true;
		}
		boolean vertical = pager.getOrientation() == LinearLayout.VERTICAL;
		int step = 0;
		if (direction == (vertical ? NavigationTypes.Direction.DOWN : NavigationTypes.Direction.RIGHT)) {
			step = 1;
		} else if (direction == (vertical ? NavigationTypes.Direction.UP : NavigationTypes.Direction.LEFT)) {
			step = -1;
		}
		CellLayout nextPage = getPage(pager.getCurrentItem() + step);
		if (step == 0 || nextPage == null || nextPage.getChildCount() == 0) {
			return false;
		}
		pager.scrollToItem(pager.getCurrentItem() + step, 1);
		highlight((CellLayout.CellContainer) nextPage.getChildAt(step > 0 ? 0 : nextPage.getChildCount() - 1));
		return true;
	}

	@Override
	public boolean focusAt(Rect rect) {
		CellLayout page = getPage(pager.getCurrentItem());
		CellLayout.CellContainer found = null;
		for (int i = 0; page != null && i < page.getChildCount(); i++) {
			View cell = page.getChildAt(i);
			if (cell.getLeft() >= rect.right && cell.getTop() <= rect.top && cell.getBottom() >= rect.bottom
					&& (found == null || cell.getLeft() < found.getLeft())) {
				found = (CellLayout.CellContainer) cell;
			}
		}
		if (found != null) {
			highlight(found);
		}
		return found != null;
	}

	@Override
	public NavigationTypes.FocusTarget getFocusTarget() {
		return current != null ? new Target(current) : null;
	}

	@Override
	public boolean isActive() {
		return current != null;
	}

	@Override
	public void clear() {
		highlight(null);
	}
}
