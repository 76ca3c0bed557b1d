package com.htc.uefa.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.SectionIndexer;

import java.lang.reflect.Field;

/**
 * A ViewPager that pages vertically (the default) or horizontally. ViewPager itself keeps its
 * pages side by side; in vertical mode each page is moved into its place in the column by a
 * translation, and ViewPager is handed the touch events with their axes swapped.
 */
public abstract class BidirectionalViewPager extends ViewPager {

	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public static class ItemInfo {
		public Object object;
	}

	public static class LayoutParams extends ViewPager.LayoutParams {
	}

	/**
	 * Distance a touch must travel before it counts as paging.
	 */
	protected int touchSlop;
	private int orientation = LinearLayout.VERTICAL;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private FastScroller fastScroller;
	private final Matrix swapMatrix = new Matrix();

	public BidirectionalViewPager(Context context) {
		super(context);
		init();
	}

	public BidirectionalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		touchSlop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
		super.setOnPageChangeListener(new PageChangeForwarder());
		// ViewPager offers no hook for the settle time or curve, so its scroller is replaced.
		try {
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			scroller.set(this, new SettleScroller());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private class PageChangeForwarder implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			setScrollState(state);
		}
	}

	private class SettleScroller extends Scroller {
		SettleScroller() {
			super(getContext(), createInterpolator());
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			if (width > 0) {
				duration = getSettleDuration(startX / width, (startX + dx) / width, startX, startX + dx);
			}
			super.startScroll(startX, startY, dx, dy, duration);
		}
	}

	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	/**
	 * Called on every change of the scroll state (0 idle, 1 dragging, 2 settling).
	 */
	protected void setScrollState(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	/**
	 * The page at the position, or null while it is not instantiated.
	 */
	public ItemInfo infoForPosition(int position) {
		return getAdapter() != null ? ((PagerAdapter) getAdapter()).items.get(position) : null;
	}

	/**
	 * Time in ms to settle on newPage after a drag, a fling or a page change.
	 */
	protected abstract int getSettleDuration(int oldPage, int newPage, int oldPixel, int newPixel);

	protected abstract Interpolator createInterpolator();

	/**
	 * Settles smoothly on the item. The settle time comes from getSettleDuration, so the velocity
	 * does not change it.
	 */
	public void scrollToItem(int item, int velocity) {
		setCurrentItem(item, true);
	}

	protected abstract boolean pageNext();

	protected abstract boolean pagePrevious();

	public int getOrientation() {
		return orientation;
	}

	/**
	 * @param orientation
	 *            {@link LinearLayout#HORIZONTAL} or {@link LinearLayout#VERTICAL}
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
		requestLayout();
	}

	public FastScroller getFastScroller() {
		return fastScroller;
	}

	public void setFastScrollEnabled(boolean enabled) {
		fastScroller = enabled ? new FastScroller(this) : null;
		invalidate();
	}

	/**
	 * Sections the fast scroller jumps by, or null to jump by page.
	 */
	protected abstract SectionIndexer getSectionIndexer();

	/**
	 * Puts each page in its place along the paging axis: page n sits n page heights below the
	 * current scroll position when vertical.
	 */
	private void placePages() {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (((ViewPager.LayoutParams) child.getLayoutParams()).isDecor) {
				continue;
			}
			float shift = 0;
			if (orientation == LinearLayout.VERTICAL && width > 0) {
				shift = getScrollX() + getPaddingLeft() - child.getLeft();
			}
			child.setTranslationX(shift);
			child.setTranslationY(width > 0 ? -shift * height / width : 0);
		}
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		placePages();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		placePages();
	}

	/**
	 * In vertical mode ViewPager gets y (scaled to its width) for x, and x for y.
	 */
	private MotionEvent toPagerEvent(MotionEvent ev) {
		if (orientation != LinearLayout.VERTICAL || getHeight() == 0) {
			return ev;
		}
		MotionEvent swapped = MotionEvent.obtain(ev);
		swapMatrix.setValues(new float[] { 0, (float) getWidth() / getHeight(), 0, 1, 0, 0, 0, 0, 1 });
		swapped.transform(swapMatrix);
		return swapped;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (fastScroller != null && fastScroller.onInterceptTouchEvent(ev)) {
			return true;
		}
		MotionEvent event = toPagerEvent(ev);
		boolean result = super.onInterceptTouchEvent(event);
		if (event != ev) {
			event.recycle();
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (fastScroller != null && fastScroller.onTouchEvent(ev)) {
			return true;
		}
		MotionEvent event = toPagerEvent(ev);
		boolean result = super.onTouchEvent(event);
		if (event != ev) {
			event.recycle();
		}
		return result;
	}

	@Override
	public boolean executeKeyEvent(KeyEvent event) {
		if (orientation == LinearLayout.VERTICAL && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				return pagePrevious();
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				return pageNext();
			}
		}
		return super.executeKeyEvent(event);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (fastScroller != null) {
			canvas.save();
			canvas.translate(getScrollX(), getScrollY());
			fastScroller.draw(canvas);
			canvas.restore();
		}
	}
}
