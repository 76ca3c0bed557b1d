/*
 * Draws a page thumb on the pager's trailing edge and lets a finger drag it to change pages.
 * onInterceptTouchEvent sets the shared dragging flag when a down event lands on the thumb.
 * onTouchEvent then turns each move into a page, and into a section label when there is a section
 * indexer, and it clears both on up or cancel. draw paints from the same state, and getThumb gives
 * both the hit test and the drawing the same rectangle.
 */
package com.htc.uefa.view.viewpager;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;

/**
 * A thumb on the pager's trailing edge (right when paging vertically, bottom when horizontally)
 * that shows where the current page lies. Dragging it jumps to the page under the finger, or to
 * the first page of the section under it when the pager has a SectionIndexer, whose label is
 * shown meanwhile.
 */
public class FastScroller {
	private final BidirectionalViewPager pager;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int thickness;
	private boolean dragging;
	private String label;

	FastScroller(BidirectionalViewPager pager) {
		this.pager = pager;
		float density = pager.getResources().getDisplayMetrics().density;
		thickness = (int) (24 * density);
		paint.setTextSize(40 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	private int getCount() {
		return pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
	}

	private boolean isVertical() {
		return pager.getOrientation() == LinearLayout.VERTICAL;
	}

	private RectF getThumb() {
		float length = isVertical() ? pager.getHeight() : pager.getWidth();
		// The thumb is one page's share of the edge, at least twice the thickness and never longer
		// than the edge. With a 1000 px edge, 5 pages and density 1 it is max(200, 48) = 200.
		float size = Math.min(length, Math.max(length / getCount(), 2 * thickness));
		// Spreads the thumb over the free length by page: page 2 of 5 starts at 800 × 2 / 4 = 400.
		// This needs at least two pages, which both callers check before calling it.
		float start = (length - size) * pager.getCurrentItem() / (getCount() - 1);
		if (isVertical()) {
			return new RectF(pager.getWidth() - thickness, start, pager.getWidth(), start + size);
		}
		return new RectF(start, pager.getHeight() - thickness, start + size, pager.getHeight());
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Decided only on the down event, so the answer holds for the whole gesture until
			// onTouchEvent clears it.
			dragging = getCount() > 1 && getThumb().contains(ev.getX(), ev.getY());
		}
		return dragging;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return false;
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			dragging = false;
			label = null;
		} else {
			float position = isVertical() ? ev.getY() / pager.getHeight() : ev.getX() / pager.getWidth();
			// Clamped so that a finger past the edge still maps to the first or last page or
			// section.
			position = Math.max(0, Math.min(position, 1));
			SectionIndexer indexer = pager.getSectionIndexer();
			Object[] sections = indexer != null ? indexer.getSections() : null;
			int page;
			if (sections != null && sections.length > 0) {
				// The min keeps position 1 inside the array. For example, 0.73 with 4 sections
				// gives section 2, and without sections 5 pages give round(0.73 × 4) = 3.
				int section = Math.min((int) (position * sections.length), sections.length - 1);
				label = String.valueOf(sections[section]);
				page = indexer.getPositionForSection(section);
			} else {
				page = Math.round(position * (getCount() - 1));
			}
			if (page != pager.getCurrentItem()) {
				pager.setCurrentItem(page, false);
			}
		}
		// Redraws so the thumb follows the page and the label appears or goes away.
		pager.invalidate();
		return true;
	}

	void draw(Canvas canvas) {
		if (getCount() < 2) {
			return;
		}
		// Opaque while dragging, half transparent otherwise.
		paint.setColor(dragging ? 0xFF02D1ED : 0x8002D1ED);
		canvas.drawRect(getThumb(), paint);
		if (label != null) {
			canvas.drawText(label, pager.getWidth() / 2, pager.getHeight() / 2, paint);
		}
	}
}
