/*
 * Pages a grid of cells. CellPager wraps a bidirectional view pager with its own CellAdapter,
 * which asks a CellProvider for each page, builds a CellItemView for it, and hands cells and pages
 * back to the provider when they are destroyed. A touch drag on the first or last page becomes a
 * pull that shifts that page's scroll progress, and PullReleaseRunnable eases it back afterwards,
 * while a separate gesture listener reports pull-to-refresh steps to a PullListener. With
 * highlight enabled the pager keeps focus itself, and a focus controller moves between cells on
 * key events. The scrolling flag, kept by setScrollState, holds back data-set changes and page
 * layout requests until the pager is idle again, and it can switch cell containers to hardware
 * layers for the duration of a scroll.
 */
package com.htc.uefa.view.cellpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.htc.uefa.R;
import com.htc.uefa.ui.ClampedInterpolator;
import com.htc.uefa.util.Dimens;
import com.htc.uefa.view.cellpager.navigation.FocusController;
import com.htc.uefa.view.cellpager.navigation.NavigationTypes;
import com.htc.uefa.view.viewpager.BidirectionalViewPager;
import com.htc.uefa.view.viewpager.PagerAdapter;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public class CellPager extends BidirectionalViewPager {
	final String TAG = "CellPager";
	private Context context;
	/**
	 * The only adapter ever given to the base pager: setAdapter always throws, and setProvider
	 * swaps only this adapter's provider.
	 */
	CellAdapter cellAdapter;
	/**
	 * When true, the pager holds focus itself and cells are highlighted through focusController
	 * instead of taking focus.
	 */
	boolean highlightEnabled;
	/**
	 * Spacing handed to every page. init seeds it from Dimens.getItemHeight(), and setGap changes
	 * it.
	 */
	private int gap;
	/**
	 * Multiplier that PullPageLayout applies to its pull offset to get a translation.
	 */
	private int itemWidth;
	/**
	 * Set while a downward drag on the first page is past the touch slop. bottomPulling does the
	 * same for an upward drag on the last page.
	 */
	private boolean topPulling;
	private boolean bottomPulling;
	/**
	 * True from the start of a touch pull until PullReleaseRunnable has brought the page back to
	 * zero. A new ACTION_DOWN reads it to cancel a release that is still running.
	 */
	boolean pulling;
	/**
	 * Records a notifyDataSetChanged call that arrived mid-scroll. setScrollState posts a relayout
	 * when the pager next becomes idle.
	 */
	private boolean dataSetChangedPending;
	private PullReleaseRunnable pullRelease;
	AnimationSet settleAnimation;
	/**
	 * Y of the last ACTION_DOWN. pullDeltaY is the distance from it, positive in the pull
	 * direction of whichever edge is active.
	 */
	private float touchDownY;
	private float pullDeltaY;
	ClampedInterpolator pullInterpolator;
	private PullListener overScrollListener;
	FocusController focusController;
	/**
	 * Wrapper built by runDeferred. It is kept so that the next call can remove it from this
	 * view's queue before replacing it.
	 */
	Runnable pendingRunnable;
	private View emptyView;
	boolean scrollAnimationEnabled = true;
	private boolean drawing;
	private PullGestureListener gestureListener = new PullGestureListener();
	/**
	 * Copy of the previously focused rect in screen coordinates. onFocusChanged sets it and then
	 * reads it to pick an entry direction.
	 */
	public Rect focusRect;
	/**
	 * True for any non-idle scroll state of the base pager. It gates touch pulls, data-set
	 * notification and layout requests.
	 */
	boolean scrolling;
	// 1: cell layers always cached, 2: cell layers cached only while scrolling
	int scrollingCacheType = 2;

	/**
	 * Pages whose layout request was held back during a scroll. The weak keys let destroyed pages
	 * drop out without being removed explicitly.
	 */
	private Set<CellLayout> pendingLayouts = Collections.newSetFromMap(new WeakHashMap<CellLayout, Boolean>());

	/**
	 * This constructor skips setupEmptyView, so no empty view exists until setEmptyView or
	 * showEmptyText is called.
	 */
	public CellPager(Context context) {
		super(context);
		init();
	}

	/**
	 * Removes the previously stored wrapper from the view's queue, then wraps r in a
	 * PendingRunnableTask and runs it at once on the calling thread. The wrapper stays in
	 * pendingRunnable so the next call can cancel it.
	 */
	private void runDeferred(Runnable r) {
		if (pendingRunnable != null) {
			removeCallbacks(pendingRunnable);
		}
		pendingRunnable = new PendingRunnableTask(CellPager.this, r);
		pendingRunnable.run();
	}

	/**
	 * Does nothing when there is no empty view. A hidden empty view uses GONE, so it takes no
	 * space.
	 */
	private void setEmptyVisible(boolean toEmptyVisible) {
		if (emptyView != null) {
			emptyView.setVisibility(toEmptyVisible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Reads the empty-view attributes before init runs, so cellAdapter is still null during
	 * setupEmptyView; setEmptyView checks for that.
	 */
	public CellPager(Context context, AttributeSet attr) {
		super(context, attr);
		setupEmptyView(attr);
		init();
	}

	private void init() {
		this.context = getContext();
		cellAdapter = new CellAdapter();
		// Attaches the internal adapter through super because this class's own setAdapter always
		// throws.
		super.setAdapter(cellAdapter);
		setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		// The field initializer builds gestureListener before this constructor body runs, so its
		// finished listener already exists here.
		pullInterpolator = new ClampedInterpolator(gestureListener.listener, 1500.0F);
		// The cast requires R.anim.settle_animation to be an animation set. Its interpolator is
		// replaced by pullInterpolator, which onGesture feeds with the drag distance.
		settleAnimation = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.settle_animation);
		settleAnimation.setInterpolator(pullInterpolator);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setFastScrollEnabled(true);
		initNavigator();
		// The initial gap is taken from the item height, not from a separate dimension.
		itemWidth = Dimens.getItemWidth();
		gap = Dimens.getItemHeight();
	}

	private void initNavigator() {
		focusController = new CellFocusController(this);
	}

	/**
	 * Settle time in milliseconds, returned by getSettleDuration for every page change whatever
	 * the distance. setFixedSettleDuration changes it.
	 */
	private int settleDuration = 600;

	/**
	 * Pull-to-refresh on the first page: the pull starts, crosses the threshold (onRefresh), goes
	 * back below it or is released short of it (onScrollEnd), or is released past it
	 * (onLoadRequested).
	 */
	public interface PullListener {

		public abstract void onScrollStart();

		public abstract void onRefresh();

		public abstract void onScrollEnd();

		public abstract void onLoadRequested();

	}

	/**
	 * Turns gesture-overlay callbacks into PullListener events. Only the first page reacts to
	 * movement, and pulled records whether the drag is past the threshold, so each crossing fires
	 * only once.
	 */
	class PullGestureListener implements GestureOverlayView.OnGestureListener {

		private float startY;

		/**
		 * Downward drag distance in pixels, measured from the gesture start, that separates
		 * onRefresh from onScrollEnd.
		 */
		private final int threshold = 250;

		private ClampedInterpolator.OnFinishedListener listener = new GestureScrollListener(this);

		@Override
		public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
			startY = event.getY();
			// Every gesture starts unpulled with the interpolator reset, whichever page is
			// showing.
			pulled = false;
			pullInterpolator.reset(false);
			if (getCurrentItem() == 0) {
				if (overScrollListener != null) {
					overScrollListener.onScrollStart();
				}
				startAnimation(settleAnimation);
				settleAnimation.setStartTime(System.currentTimeMillis());
				// 600 * 6000 is 3,600,000 ms, one hour. The start time and duration are set after
				// startAnimation has been called.
				settleAnimation.setDuration(600 * 6000);
			}
		}

		private boolean pulled;

		@Override
		public void onGesture(GestureOverlayView overlay, MotionEvent event) {
			// Only downward movement on page 0 counts. Example: a start at y 100 and a move to 400
			// gives 300 ≥ 250, so onRefresh fires once; moving back to 300 gives 200, so
			// onScrollEnd fires and pulled clears.
			if (getCurrentItem() == 0 && event.getY() > startY) {
				pullInterpolator.setProgress(event.getY() - startY);
				if (event.getY() - startY >= threshold) {
					if (overScrollListener != null && !pulled) {
						overScrollListener.onRefresh();
					}
					pulled = true;
				} else {
					if (overScrollListener != null && pulled) {
						overScrollListener.onScrollEnd();
					}
					pulled = false;
				}
			}
		}

		@Override
		public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
			// pulled is either true or false, so with a listener set exactly one of
			// onLoadRequested and onScrollEnd fires at the end of each gesture, on any page.
			if (overScrollListener != null && pulled) {
				overScrollListener.onLoadRequested();
			}
			if (overScrollListener != null && !pulled) {
				overScrollListener.onScrollEnd();
			}
			if (getCurrentItem() == 0) {
				// Starts the interpolator's release animation on page 0 only, the only page where
				// onGestureStarted started the settle animation.
				pullInterpolator.startAnimation(false);
			}
		}

		@Override
		public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {

		}

		CellPager getPager() {
			return CellPager.this;
		}
	}

	/**
	 * The listener has no effect until a caller registers it on a GestureOverlayView.
	 */
	public GestureOverlayView.OnGestureListener getOnGestureListener() {
		return gestureListener;
	}

	public void setOverScrollListener(PullListener listener) {
		overScrollListener = listener;
	}

	@Override
	protected int getSettleDuration(int oldPage, int newPage, int oldPixel, int newPixel) {
		return settleDuration;
	}

	/**
	 * Page layout that translates its drawing by its scroll progress times itemWidth, and that
	 * holds back layout requests while the pager scrolls.
	 */
	class PullPageLayout extends CellLayout implements OnPageChangeListener {

		public PullPageLayout(Context context) {
			super(context, null);
		}

		protected float pullOffset;

		@Override
		public void setScrollProgress(float pullExtent) {
			// The offset is stored before super so that both transforms read the new value.
			// Example: progress 0.5 with itemWidth 200 translates the camera by 100 on its Y axis.
			this.pullOffset = pullExtent;
			super.setScrollProgress(pullExtent);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// The page-scroll offset reported by the listener becomes the pull offset.
			setScrollProgress(arg1);
		}

		@Override
		public void onPageSelected(int arg0) {

		}

		protected boolean applyDrawingTransform(View v, Transformation t) {
			final Transformation invTransform = t;
			final Matrix matrix = invTransform.getMatrix();
			// The camera is saved and restored around the translation so its state carries over
			// unchanged. getMatrix writes the result into the transformation's own matrix.
			camera.save();
			camera.translate(0, pullOffset * itemWidth, 0);
			camera.getMatrix(matrix);
			camera.restore();
			return true;
		}

		protected boolean applyStaticTransform(View v, Transformation t) {
			final Transformation invTransform = t;
			final Matrix matrix = invTransform.getMatrix();
			camera.save();
			camera.translate(0, pullOffset * itemWidth, 0);
			camera.getMatrix(matrix);
			camera.restore();
			return true;
		}

		@Override
		public void requestLayout() {
			// While the pager scrolls and this page is attached to a window, the request is only
			// recorded in pendingLayouts. setScrollState reissues it on return to idle if this is
			// then the current page. A stack trace is logged only when debug logging is enabled
			// for the tag.
			if (scrolling && getApplicationWindowToken() != null) {
				if (Log.isLoggable(TAG, Log.DEBUG)) {
					Log.w(TAG, "requestLayout(): DO NOT request layout when the pager is scrolling: " + this, new RuntimeException());
				} else {
					Log.w(TAG, "requestLayout(): DO NOT request layout when the pager is scrolling: " + this);
				}
				pendingLayouts.add(this);
			} else {
				super.requestLayout();
			}
		}
	}

	/**
	 * Brings a released page back to zero progress, one step per animation frame. It reposts
	 * itself until remaining reaches zero, then clears pulling.
	 */
	private class PullReleaseRunnable implements Runnable {

		private CellLayout layout;
		private boolean upward = true;
		private float remaining = 0.0f;
		private float step = 0.0f;

		private void updateStep() {
			// The step is computed once, in start, as remaining * 8 / 130, so every release takes
			// about 17 frames. A start of 360 gives steps of about 22.2, and a start of 65 gives
			// steps of 4; both cover 16.25 steps.
			step = Math.abs(remaining / 130 * 8);
		}

		public void start(float offset, CellLayout layout, boolean upward) {
			this.upward = upward;
			this.layout = layout;
			remaining = offset;
			// The distance is capped at 360, the same cap the live pull uses, so progress starts
			// no further out than ±1.
			if (remaining > 0.0f && remaining > 360) {
				remaining = 360;
			}
			updateStep();
		}

		public void reset() {
			remaining = 0.0f;
			// Snaps the page straight to zero. It is called when a new touch lands during a
			// release.
			layout.setScrollProgress(0);
		}

		@Override
		public void run() {
			// Trace: starting at 360 with a step of about 22.2, the first frame leaves about
			// 337.8, so progress is about −0.94 for an upward release and +0.94 for a downward
			// one.
			if (remaining > 0.0f) {
				remaining -= step;
				remaining = Math.max(remaining, 0.0f);
			}
			// Upward releases follow the first page's downward pull, which used negative progress;
			// the sign here matches the one dispatchTouchEvent used during the pull.
			if (upward) {
				layout.setScrollProgress(-remaining / 360);
				CellPager.this.postInvalidateOnAnimation();
			} else {
				layout.setScrollProgress(remaining / 360);
				CellPager.this.postInvalidateOnAnimation();
			}
			if (remaining != 0.0f) {
				CellPager.this.postOnAnimation(this);
			} else {
				pulling = false;
			}
		}

	}

	/**
	 * The empty view follows the cached count. If the pager is scrolling, the notify is held back
	 * and count is not refreshed, so visibility reflects the old count.
	 */
	public void refresh() {
		if (cellAdapter != null) {
			cellAdapter.notifyDataSetChanged();
			setEmptyVisible(cellAdapter.getCount() == 0);
		}
	}

	/**
	 * Drops every page, so that its cells go back to the provider, and returns to the first page.
	 */
	public void reset() {
		refresh();
		// Jumps without animation, after the pages have been rebuilt.
		setCurrentItem(0, false);
	}

	/**
	 * Data class describes how the cells of a page are arranged on a grid, in portrait and landscape.
	 */
	public static class CellGrid {

		/**
		 * Presets looked up by CellGrid.get. The six-argument entries pair a portrait arrangement
		 * with a landscape arrangement of the same cell count. The three-argument entries use one
		 * arrangement for both orientations.
		 */
		private static CellGrid[] presets = {
				new CellGrid(3, 4, 4, 2,
						new int[][] { { 0, 0, 2, 1 }, { 0, 1, 2, 1 }, { 2, 0, 1, 2 }, { 0, 2, 3, 2 } },
						new int[][] { { 0, 0, 2, 1 }, { 2, 0, 2, 1 }, { 0, 1, 2, 1 }, { 2, 1, 2, 1 } }),
				new CellGrid(3, 4, 4, 2,
						new int[][] { { 0, 0, 1, 2 }, { 1, 0, 2, 1 }, { 1, 1, 2, 1 }, { 0, 2, 3, 2 } },
						new int[][] { { 0, 0, 2, 1 }, { 2, 0, 2, 1 }, { 0, 1, 2, 1 }, { 2, 1, 2, 1 } }),
				new CellGrid(3, 4, 4, 2,
						new int[][] { { 0, 0, 3, 2 }, { 0, 2, 1, 2 }, { 1, 2, 2, 1 }, { 1, 3, 2, 1 } },
						new int[][] { { 0, 0, 2, 1 }, { 2, 0, 2, 1 }, { 0, 1, 2, 1 }, { 2, 1, 2, 1 } }),
				new CellGrid(3, 4, 4, 2,
						new int[][] { { 0, 0, 3, 2 }, { 0, 2, 2, 1 }, { 0, 3, 2, 1 }, { 2, 2, 1, 2 } },
						new int[][] { { 0, 0, 2, 1 }, { 2, 0, 2, 1 }, { 0, 1, 2, 1 }, { 2, 1, 2, 1 } }),
				new CellGrid(3, 4, 4, 2,
						new int[][] { { 0, 0, 3, 2 }, { 0, 2, 2, 2 }, { 2, 2, 1, 2 } },
						new int[][] { { 0, 0, 2, 2 }, { 2, 0, 2, 1 }, { 2, 1, 2, 1 } }),
				new CellGrid(3, 4, 4, 2,
						new int[][] { { 0, 0, 3, 2 }, { 0, 2, 1, 2 }, { 1, 2, 2, 2 } },
						new int[][] { { 0, 0, 2, 2 }, { 2, 0, 2, 1 }, { 2, 1, 2, 1 } }),
				new CellGrid(3, 4, 4, 2,
						new int[][] { { 0, 0, 1, 2 }, { 1, 0, 2, 2 }, { 0, 2, 3, 2 } },
						new int[][] { { 0, 0, 2, 1 }, { 0, 1, 2, 1 }, { 2, 0, 2, 2 } }),
				new CellGrid(3, 4, 4, 2,
						new int[][] { { 0, 0, 2, 2 }, { 2, 0, 1, 2 }, { 0, 2, 3, 2 } },
						new int[][] { { 0, 0, 2, 1 }, { 0, 1, 2, 1 }, { 2, 0, 2, 2 } }),
				new CellGrid(3, 4, 4, 2,
						new int[][] { { 0, 0, 2, 2 }, { 2, 0, 1, 2 }, { 0, 2, 3, 1 }, { 0, 3, 3, 1 } },
						new int[][] { { 0, 0, 2, 1 }, { 2, 0, 2, 1 }, { 0, 1, 2, 1 }, { 2, 1, 2, 1 } }),
				new CellGrid(3, 4, 4, 2,
						new int[][] { { 0, 0, 1, 2 }, { 1, 0, 2, 2 }, { 0, 2, 3, 1 }, { 0, 3, 3, 1 } },
						new int[][] { { 0, 0, 2, 1 }, { 2, 0, 2, 1 }, { 0, 1, 2, 1 }, { 2, 1, 2, 1 } }),
				new CellGrid(3, 4, 4, 2,
						new int[][] { { 0, 0, 3, 1 }, { 0, 1, 3, 1 }, { 0, 2, 2, 2 }, { 2, 2, 1, 2 } },
						new int[][] { { 0, 0, 2, 1 }, { 2, 0, 2, 1 }, { 0, 1, 2, 1 }, { 2, 1, 2, 1 } }),
				new CellGrid(3, 4, 4, 2,
						new int[][] { { 0, 0, 3, 1 }, { 0, 1, 3, 1 }, { 0, 2, 1, 2 }, { 1, 2, 2, 2 } },
						new int[][] { { 0, 0, 2, 1 }, { 2, 0, 2, 1 }, { 0, 1, 2, 1 }, { 2, 1, 2, 1 } }),
				new CellGrid(3, 4, 4, 2,
						new int[][] { { 0, 0, 3, 1 }, { 0, 1, 3, 1 }, { 0, 2, 3, 2 } },
						new int[][] { { 0, 0, 2, 1 }, { 0, 1, 2, 1 }, { 2, 0, 2, 2 } }),
				new CellGrid(3, 4, 4, 2,
						new int[][] { { 0, 0, 3, 2 }, { 0, 2, 3, 1 }, { 0, 3, 3, 1 } },
						new int[][] { { 0, 0, 2, 2 }, { 2, 0, 2, 1 }, { 2, 1, 2, 1 } }),
				new CellGrid(3, 4, 4, 2,
						new int[][] { { 0, 0, 3, 1 }, { 0, 1, 1, 2 }, { 1, 1, 2, 2 }, { 0, 3, 3, 1 } },
						new int[][] { { 0, 0, 2, 1 }, { 2, 0, 2, 1 }, { 0, 1, 2, 1 }, { 2, 1, 2, 1 } }),
				new CellGrid(3, 4, 4, 2,
						new int[][] { { 0, 0, 3, 1 }, { 0, 1, 2, 2 }, { 2, 1, 1, 2 }, { 0, 3, 3, 1 } },
						new int[][] { { 0, 0, 2, 1 }, { 2, 0, 2, 1 }, { 0, 1, 2, 1 }, { 2, 1, 2, 1 } }),
				new CellGrid(3, 4, 4, 2,
						new int[][] { { 0, 0, 3, 1 }, { 0, 1, 3, 2 }, { 0, 3, 3, 1 } },
						new int[][] { { 0, 0, 1, 2 }, { 1, 0, 2, 2 }, { 3, 0, 1, 2 } }),
				new CellGrid(3, 4, 4, 2,
						new int[][] { { 0, 0, 3, 2 }, { 0, 2, 3, 2 } },
						new int[][] { { 0, 0, 2, 2 }, { 2, 0, 2, 2 } }),
				new CellGrid(3, 4, 4, 2, new int[][] { { 0, 0, 3, 4 } }, new int[][] { { 0, 0, 4, 2 } }),
				new CellGrid(3, 4, 4, 2,
						new int[][] { { 0, 0, 1, 2 }, { 1, 0, 2, 2 }, { 0, 2, 2, 2 }, { 2, 2, 1, 2 } },
						new int[][] { { 0, 0, 2, 1 }, { 2, 0, 2, 1 }, { 0, 1, 2, 1 }, { 2, 1, 2, 1 } }),
				new CellGrid(3, 4, 4, 2,
						new int[][] { { 0, 0, 2, 2 }, { 2, 0, 1, 2 }, { 0, 2, 1, 2 }, { 1, 2, 2, 2 } },
						new int[][] { { 0, 0, 2, 1 }, { 2, 0, 2, 1 }, { 0, 1, 2, 1 }, { 2, 1, 2, 1 } }),
				new CellGrid(3, 4, new int[][] { { 0, 0, 3, 1 }, { 0, 1, 2, 1 }, { 2, 1, 1, 2 }, { 0, 2, 2, 1 }, { 0, 3, 3, 1 } }),
				new CellGrid(3, 4, new int[][] { { 0, 0, 3, 1 }, { 0, 1, 1, 2 }, { 1, 1, 2, 1 }, { 1, 2, 2, 1 }, { 0, 3, 3, 1 } }),
				new CellGrid(3, 4, new int[][] { { 0, 0, 3, 1 }, { 0, 1, 3, 1 }, { 0, 2, 1, 2 }, { 1, 2, 2, 1 }, { 1, 3, 2, 1 } }),
				new CellGrid(3, 4, new int[][] { { 0, 0, 3, 1 }, { 0, 1, 3, 1 }, { 0, 2, 2, 1 }, { 0, 3, 2, 1 }, { 2, 2, 1, 2 } }),
				new CellGrid(3, 4, new int[][] { { 0, 0, 3, 1 }, { 0, 1, 1, 2 }, { 1, 1, 2, 2 }, { 0, 3, 3, 1 } }),
				new CellGrid(3, 4, new int[][] { { 0, 0, 3, 1 }, { 0, 1, 2, 2 }, { 2, 1, 1, 2 }, { 0, 3, 3, 1 } }),
				new CellGrid(3, 4, new int[][] { { 0, 0, 3, 1 }, { 0, 1, 3, 1 }, { 0, 2, 2, 2 }, { 2, 2, 1, 2 } }),
				new CellGrid(3, 4, new int[][] { { 0, 0, 3, 1 }, { 0, 1, 3, 1 }, { 0, 2, 1, 2 }, { 1, 2, 2, 2 } }),
				new CellGrid(3, 4, new int[][] { { 0, 0, 3, 1 }, { 0, 1, 3, 1 }, { 0, 2, 3, 2 } }),
				new CellGrid(3, 4, new int[][] { { 0, 0, 3, 1 }, { 0, 1, 3, 2 }, { 0, 3, 3, 1 } }),
				new CellGrid(4, 2, new int[][] { { 0, 0, 4, 2 } }),
				new CellGrid(4, 2, new int[][] { { 0, 0, 2, 2 }, { 2, 0, 1, 2 }, { 3, 0, 1, 1 }, { 3, 1, 1, 1 } }),
				new CellGrid(4, 2, new int[][] { { 0, 0, 2, 2 }, { 2, 0, 1, 1 }, { 2, 1, 1, 1 }, { 3, 0, 1, 2 } }),
				new CellGrid(4, 2, new int[][] { { 0, 0, 1, 2 }, { 1, 0, 2, 2 }, { 3, 0, 1, 1 }, { 3, 1, 1, 1 } }),
				new CellGrid(4, 2, new int[][] { { 0, 0, 2, 2 }, { 2, 0, 1, 1 }, { 2, 1, 1, 1 }, { 3, 0, 1, 1 }, { 3, 1, 1, 1 } }),
				new CellGrid(4, 2, new int[][] { { 0, 0, 2, 2 }, { 2, 0, 1, 2 }, { 3, 0, 1, 2 } }),
				new CellGrid(4, 2,
						new int[][] { { 0, 0, 1, 1 }, { 0, 1, 1, 1 }, { 1, 0, 1, 1 }, { 1, 1, 1, 1 }, { 2, 0, 1, 2 }, { 3, 0, 1, 1 },
								{ 3, 1, 1, 1 } }),
				new CellGrid(4, 2,
						new int[][] { { 0, 0, 1, 2 }, { 1, 0, 1, 1 }, { 1, 1, 1, 1 }, { 2, 0, 1, 2 }, { 3, 0, 1, 1 }, { 3, 1, 1, 1 } }),
				new CellGrid(5, 2, new int[][] { { 0, 0, 3, 2 }, { 3, 0, 1, 1 }, { 3, 1, 1, 1 }, { 4, 0, 1, 2 } }),
				new CellGrid(5, 2, new int[][] { { 0, 0, 1, 1 }, { 0, 1, 1, 1 }, { 1, 0, 3, 2 }, { 4, 0, 1, 1 }, { 4, 1, 1, 1 } }),
				new CellGrid(5, 2, new int[][] { { 0, 0, 1, 1 }, { 0, 1, 1, 1 }, { 1, 0, 3, 2 }, { 4, 0, 1, 2 } }) };

		/**
		 * Grid size in cell units for each orientation. The three-argument constructor sets both
		 * pairs to the same values.
		 */
		int portraitColumns;

		int portraitRows;

		int landscapeColumns;

		int landscapeRows;

		/**
		 * Each item represents a cell as [left, top, width, height] in grid units.
		 * 
		 * e.g. {0, 0, 2, 1} places the cell at the top left corner, spanning 2 columns and 1 row.
		 */
		private int[][] portraitParams = null;

		private int[][] landscapeParams = null;

		/**
		 * Rect for each cell, built by getCellRects on first request and reused after that, so
		 * every caller shares the same objects.
		 */
		private Rect portraitRects[] = null;

		private Rect landscapeRects[] = null;

		/**
		 * Rejects non-positive sizes and portrait and landscape arrays of different length, so
		 * every cell index has an entry in both orientations.
		 */
		public CellGrid(int columnsPortraint, int rowsPortraint, int columnsLandscape, int rowsLandscape, int[][] paramsPortraint,
				int[][] paramslandscape) {
			if (columnsPortraint <= 0 || rowsPortraint <= 0 || columnsLandscape <= 0 || rowsLandscape <=0) {
				throw new IllegalStateException("Grid size should not less than 0");
			}
			if (paramsPortraint.length != paramslandscape.length) {
				throw new IllegalStateException("paramsPortraint.length != paramslandscape.length");
			}
			portraitParams = paramsPortraint;
			portraitRects = new Rect[portraitParams.length];

			landscapeParams = paramslandscape;
			landscapeRects = new Rect[landscapeParams.length];

			portraitColumns = columnsPortraint;
			portraitRows = rowsPortraint;

			landscapeColumns = columnsLandscape;
			landscapeRows = rowsLandscape;
		}

		/**
		 * Shares one array and one size for both orientations, without the checks that the
		 * six-argument constructor makes.
		 */
		public CellGrid(int columns, int rows, int[][] params) {
			portraitParams = params;
			portraitRects = new Rect[portraitParams.length];

			landscapeParams = params;
			landscapeRects = new Rect[landscapeParams.length];

			landscapeColumns = columns;
			portraitColumns = columns;

			landscapeRows = rows;
			portraitRows = rows;
		}

		/**
		 * An index out of range throws rather than returning null.
		 */
		public static CellGrid get(int index) {
			if (index < 0 || index >= presets.length) {
				throw new IllegalStateException("index is invalid");
			}
			return presets[index];
		}

		/**
		 * The cell count comes from the portrait array; the six-argument constructor makes sure
		 * the landscape array has the same length.
		 */
		final int getCellCount() {
			return portraitParams.length;
		}

		/**
		 * Returns a new two-element array, portrait first and landscape second, or null for an
		 * index out of range. Each [left, top, width, height] becomes edges: {2, 0, 1, 2} gives
		 * left 2, top 0, right 3, bottom 2. The Rect objects are cached and shared, so changing
		 * one changes what later calls return.
		 */
		final Rect[] getCellRects(int index) {
			if (index < 0 || index >= portraitParams.length) {
				return null;
			} else {
				Rect[] result = new Rect[2];
				if (portraitRects[index] == null) {
					Rect cell = new Rect();
					cell.left = portraitParams[index][0];
					cell.top = portraitParams[index][1];
					cell.right = portraitParams[index][0] + portraitParams[index][2];
					cell.bottom = portraitParams[index][1] + portraitParams[index][3];
					portraitRects[index] = cell;
				}
				result[0] = portraitRects[index];

				if (landscapeRects[index] == null) {
					Rect cell = new Rect();
					cell.left = landscapeParams[index][0];
					cell.top = landscapeParams[index][1];
					cell.right = landscapeParams[index][0] + landscapeParams[index][2];
					cell.bottom = landscapeParams[index][1] + landscapeParams[index][3];
					landscapeRects[index] = cell;
				}
				result[1] = landscapeRects[index];
				return result;
			}
		}

		/**
		 * Returns the internal array, not a copy.
		 */
		public int[][] getPortraitParams() {
			return portraitParams;
		}

	}

	/**
	 * Cubic Bezier easing from (0, 0) to (1, 1) with control points (x1, y1) and (x2, y2). It
	 * solves x(t) = input for t, then returns y(t).
	 */
	private static class BezierInterpolator implements Interpolator {
		private float x1;
		private float y1;
		private float x2;
		private float y2;

		public BezierInterpolator(float x1, float y1, float x2, float y2) {
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
		}

		/**
		 * With the end points fixed at 0 and 1, one coordinate of the curve reduces to A t³ + B t²
		 * + C t. These three methods give A, B and C from the two control values, and calcBezier
		 * evaluates the cubic in nested form.
		 */
		float coefficientA(float a1, float a2) {
			return 1.0f - 3.0f * a2 + 3.0f * a1;
		}

		float coefficientB(float a1, float a2) {
			return 3.0f * a2 - 6.0f * a1;
		}

		float coefficientC(float a1) {
			return 3.0f * a1;
		}

		float calcBezier(float t, float a1, float a2) {
			return ((coefficientA(a1, a2) * t + coefficientB(a1, a2)) * t + coefficientC(a1)) * t;
		}

		/**
		 * Derivative of calcBezier with respect to t, which Newton's method divides by.
		 */
		float getSlope(float t, float a1, float a2) {
			return 3.0f * coefficientA(a1, a2) * t * t + 2.0f * coefficientB(a1, a2) * t + coefficientC(a1);
		}

		// Newton-Raphson iterations to find t for the given x
		float solveT(float x) {
			// Starts from t = input and stops after four steps or at a zero slope. Example for
			// this pager's curve at input 0.5: x(0.5) = 0.29 with slope 0.57, so the first step
			// moves t to about 0.87, and the later steps settle it near 0.74.
			float t = x;
			int i = 0;
			while (i < 4) {
				float slope = getSlope(t, this.x1, this.x2);
				if (slope == 0.0) {
					return t;
				}
				float u = calcBezier(t, this.x1, this.x2) - x;
				u /= slope;
				t -= u;
				i++;
			}
			return t;
		}

		@Override
		public float getInterpolation(float input) {
			// Control points on the diagonal make the curve a straight line, so the input is
			// returned unchanged.
			if (x1 == y1 && x2 == y2) {
				return input;
			}
			return calcBezier(solveT(input), this.y1, this.y2);
		}
	}

	@Override
	protected Interpolator createInterpolator() {
		// Example: input 0.5 solves to t ≈ 0.74, and y(0.74) ≈ 0.94, so half of the settle time
		// covers about 94% of the distance.
		return new BezierInterpolator(0.34f, 0.74f, 0.1f, 1.0f);
	}

	@Override
	protected boolean pageNext() {
		// Uses the adapter's cached count and returns false at the last page without scrolling.
		int currentItem = getCurrentItem();
		if (cellAdapter != null && currentItem < cellAdapter.getCount() - 1) {
			currentItem += 1;
			scrollToItem(currentItem, 1);
			return true;
		}
		return false;
	}

	@Override
	protected boolean pagePrevious() {
		int currentItem = getCurrentItem();
		if (currentItem > 0) {
			currentItem -= 1;
			scrollToItem(currentItem, 1);
			return true;
		}
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events go to the focus controller, and only with highlight enabled. Key-up
		// events, and directions the controller cannot move in, fall through to the base pager.
		boolean isKeyDown = event.getAction() == KeyEvent.ACTION_DOWN;
		if (!highlightEnabled || !isKeyDown) {
			return super.dispatchKeyEvent(event);
		}
		NavigationTypes.Direction direction = NavigationTypes.Direction.fromKeyEvent(event);
		// A successful move consumes the event and requests focus for the pager if it does not
		// already have it.
		if (focusController.move(direction)) {
			if (!isFocused()) {
				requestFocus();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Edge pulls are handled only while the pager is idle: a downward drag on the first page and
	 * an upward drag on the last. While a pull is active the event is consumed here and never
	 * reaches the base pager.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Pulling down on the first page
		if (getCurrentItem() == 0 && !scrolling) {
			// The fast scroller gets the first claim on each event; once it intercepts, the event
			// goes straight to the base pager.
			if (getFastScroller() != null && getFastScroller().onInterceptTouchEvent(event)) {
				return super.dispatchTouchEvent(event);
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchDownY = event.getY();
				// A new touch cancels a release that is still animating and snaps the page to
				// zero, so the new pull starts from rest.
				if (pullRelease != null && pulling) {
					removeCallbacks(pullRelease);
					pulling = false;
					pullRelease.reset();
				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Downward distance from the touch-down point. A pull starts once the distance
				// reaches touchSlop, and the current page's pressed cell is cleared at that point.
				pullDeltaY = event.getY() - touchDownY;
				if (pullDeltaY >= touchSlop) {
					if (!topPulling) {
						topPulling = true;
						pulling = true;
						ItemInfo item = infoForPosition(getCurrentItem());
						if (item != null) {
							((CellLayout) item.object).setPressedCell(-1);
						}
					}
				} else if (topPulling) {
					// Dropping back under the slop cancels the pull and resets the first page's
					// progress at once.
					topPulling = false;
					pulling = false;
					ItemInfo item = infoForPosition(0);
					if (item != null && item.object != null && item.object instanceof CellLayout) {
						((CellLayout) item.object).setScrollProgress(0);
					}
				}
			} else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL
					|| event.getAction() == MotionEvent.ACTION_POINTER_UP) && topPulling) {
				// On release with a pull active, the last distance goes to PullReleaseRunnable
				// with upward true, which eases the negative progress back to 0.
				topPulling = false;
				ItemInfo item = infoForPosition(0);
				if (item != null && item.object != null && item.object instanceof CellLayout) {
					CellLayout layout = (CellLayout) item.object;
					if (pullRelease == null) {
						pullRelease = new PullReleaseRunnable();
					}
					pullRelease.start(pullDeltaY, layout, true);
					postOnAnimation(pullRelease);
				}
			}
			// While pulling, progress is −min(distance, 360) / 360: a 180 px drag gives −0.5, and
			// any drag past 360 stays at −1.
			if (topPulling) {
				ItemInfo item = infoForPosition(0);
				if (item != null && item.object != null && item.object instanceof CellLayout) {
					((CellLayout) item.object).setScrollProgress(-Math.min(pullDeltaY, 360) / 360);
					postInvalidateOnAnimation();
				}
				return true;
			}
		}
		// Pulling up on the last page
		if (getCurrentItem() == cellAdapter.getCount() - 1 && !scrolling) {
			// Mirror of the block above for the last page, with distance measured upward and
			// progress positive: a 90 px drag gives 0.25. With a single page both blocks see the
			// same event, and the first returns early only while its own pull is active. With no
			// pages, getCount() − 1 is −1, so this block never runs.
			if (getFastScroller() != null && getFastScroller().onInterceptTouchEvent(event)) {
				return super.dispatchTouchEvent(event);
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchDownY = event.getY();
				if (pullRelease != null && pulling) {
					removeCallbacks(pullRelease);
					pulling = false;
					pullRelease.reset();
				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				pullDeltaY = touchDownY - event.getY();
				if (pullDeltaY >= touchSlop) {
					if (!bottomPulling) {
						bottomPulling = true;
						pulling = true;
						ItemInfo item = infoForPosition(getCurrentItem());
						if (item != null) {
							((CellLayout) item.object).setPressedCell(-1);
						}
					}
				} else if (bottomPulling) {
					bottomPulling = false;
					pulling = false;
					ItemInfo item = infoForPosition(getCurrentItem());
					if (item != null && item.object != null && item.object instanceof CellLayout) {
						((CellLayout) item.object).setScrollProgress(0);
					}
				}
			} else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL
					|| event.getAction() == MotionEvent.ACTION_POINTER_UP) && bottomPulling) {
				bottomPulling = false;
				ItemInfo item = infoForPosition(getCurrentItem());
				if (item != null && item.object != null && item.object instanceof CellLayout) {
					CellLayout layout = (CellLayout) item.object;
					if (pullRelease == null) {
						pullRelease = new PullReleaseRunnable();
					}
					pullRelease.start(pullDeltaY, layout, false);
					postOnAnimation(pullRelease);
				}
			}
			// Returning true here keeps the event from the base pager while the upward pull is
			// active.
			if (bottomPulling) {
				ItemInfo item = infoForPosition(getCurrentItem());
				if (item != null && item.object != null && item.object instanceof CellLayout) {
					((CellLayout) item.object).setScrollProgress(Math.min(pullDeltaY, 360) / 360);
					postInvalidateOnAnimation();
				}
				return true;
			}
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void setScrollState(int newState) {
		Log.d(TAG, "scroll state = " + newState);
		// The transition drives the work, not the state itself. Leaving idle sets scrolling and,
		// for cache type 2, turns on hardware layers; returning to idle undoes both and replays
		// what was held back.
		if (scrolling) {
			// 0: idle
			if (newState == 0) {
				scrolling = false;
				// The previous and current pages are reset to zero progress. Pages further away
				// keep whatever progress they had.
				ItemInfo item = infoForPosition(getCurrentItem() - 1);
				if (item != null && item.object != null && item.object instanceof CellLayout) {
					((CellLayout) item.object).setScrollProgress(0);
				}
				item = infoForPosition(getCurrentItem());
				if (item != null && item.object != null && item.object instanceof CellLayout) {
					((CellLayout) item.object).setScrollProgress(0);
				}
				if (2 == scrollingCacheType) {
					setCellScrollingCacheEnabled(false);
				}
				// A notify that arrived mid-scroll is replayed through a posted RelayoutRunnable,
				// so it runs after this state change has finished.
				if (dataSetChangedPending) {
					post(new RelayoutRunnable(this));
				}
				dataSetChangedPending = false;

				// item now refers to the current page. Only that page's held-back layout request
				// is reissued; any others stay in the set and are only logged.
				if (!pendingLayouts.isEmpty()) {
					if (item != null && item.object != null && item.object instanceof CellLayout) {
						CellLayout cellLayout = (CellLayout) item.object;

						if (pendingLayouts.contains(cellLayout)) {
							pendingLayouts.remove(cellLayout);
							Log.w(TAG, "requestLayout(): request layout after scrolling: " + cellLayout);
							cellLayout.requestLayout();
						}
					}

					Iterator<CellLayout> iterator = pendingLayouts.iterator();
					while (iterator.hasNext()) {
						Log.w(TAG, "requestLayout(): remains to request layout when selected: " + iterator.next());
					}
				}
			}
		} else {
			if (newState != 0) {
				scrolling = true;
				if (2 == scrollingCacheType) {
					setCellScrollingCacheEnabled(true);
				}
			}
		}
		// The base pager receives the new state after this class's flags have been updated.
		super.setScrollState(newState);
	}

	@Override
	public View focusSearch(View currentFocused, int direction) {
		// With highlight on, and the focused cell's parent sitting two levels below this pager,
		// the search starts from that parent instead of from currentFocused.
		if (highlightEnabled) {
			NavigationTypes.FocusTarget focused = focusController.getFocusTarget();
			if (focused != null) {
				View cell = focused.getView();
				View cellLayout = (View) cell.getParent();
				if (cellLayout != null && cellLayout.getParent() != null) {
					ViewParent current = cellLayout.getParent().getParent();
					if (current != null && current == this) {
						// Search from the page that holds the focused cell
						return super.focusSearch(cellLayout, direction);
					}
				}
			}
		}
		return super.focusSearch(currentFocused, direction);
	}

	@Override
	public View focusSearch(int direction) {
		// With highlight on, the base implementation is bypassed: the pager asks its parent
		// directly and returns null when it has no parent.
		if (highlightEnabled) {
			View result = null;
			if (getParent() != null) {
				NavigationTypes.FocusTarget focused = focusController.getFocusTarget();
				if (focused != null) {
					View cell = focused.getView();
					View cellLayout = (View) cell.getParent();
					if (cellLayout != null && cellLayout.getParent() != null) {
						ViewParent current = cellLayout.getParent().getParent();
						if (current != null && current == this) {
							// Search from the page that holds the focused cell
							return getParent().focusSearch(cellLayout, direction);
						}
					}
				}
				result = getParent().focusSearch(this, direction);
			}
			return result;
		}
		return super.focusSearch(direction);
	}

	@Override
	public void getFocusedRect(Rect rect) {
		// Reports the bounds of the view that holds the focused cell, not the cell itself, offset
		// by padding and scroll so the rect is in this view's scrolled coordinates.
		NavigationTypes.FocusTarget focused = focusController.getFocusTarget();
		if (focused != null) {
			View cellLayout = (View) focused.getView().getParent();
			rect.left = getPaddingLeft() + getScrollX() + cellLayout.getLeft();
			rect.top = getPaddingTop() + getScrollY() + cellLayout.getTop();
			rect.right = rect.left + cellLayout.getWidth();
			int top = rect.top;
			rect.bottom = cellLayout.getHeight() + top;
		} else {
			super.getFocusedRect(rect);
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		Log.d(TAG, this + " onFocusChanged(" + gainFocus + ", " + direction + ", " + previouslyFocusedRect + ")");
		if (highlightEnabled) {
			if (previouslyFocusedRect != null) {
				// Because this pager overrides getFocusedRect(),
				// convert the focus rect to screen coordinates now, not after onFocusChanged.
				int[] originInScreen = new int[2];
				// Example: with the pager at screen (0, 200) and scrollX 720, a rect at (800, 10)
				// moves to (80, 210).
				getLocationOnScreen(originInScreen);
				Rect convertedRect = new Rect(previouslyFocusedRect);
				// Convert the rect to pager's local (with scroll),
				// then offset the rect to screen coordinate.
				convertedRect.offset(originInScreen[0] - getScrollX(), originInScreen[1] - getScrollY());
				focusRect = convertedRect;
			}else{
				focusRect = null;
			}
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (highlightEnabled) {
			if (gainFocus) {
				// An entry direction is chosen only when the controller has no active target, and
				// runDeferred then navigates in that direction.
				if (!focusController.isActive()) {
					NavigationTypes.Direction newDirection = NavigationTypes.Direction.fromFocusDirection(direction);
					if (newDirection != null) {
						// Example: with the pager top at screen y 300, a previous rect whose
						// bottom is 280 enters DOWN, and one whose bottom is 320 enters UP. A
						// focus direction that does not map enters DOWN.
						if (focusRect != null
								&& (newDirection == NavigationTypes.Direction.LEFT || newDirection == NavigationTypes.Direction.RIGHT)) {
							// For left and right, move DOWN if the previous focus was above the pager top, else UP.
							int[] pagerLoc = new int[2];
							getLocationOnScreen(pagerLoc);
							if (focusRect.bottom <= pagerLoc[1]) {
								newDirection = NavigationTypes.Direction.DOWN;
							} else {
								newDirection = NavigationTypes.Direction.UP;
							}
						}
					} else {
						newDirection = NavigationTypes.Direction.DOWN;
					}
					runDeferred(new DirectionNavigateTask(this, newDirection));
				}
			} else {
				// Losing focus drops the controller's target, so the next gain of focus picks a
				// new entry.
				focusController.clear();
			}
			postInvalidateOnAnimation();
		}
	}

	@Override
	public final void setAdapter(PagerAdapter adapter) {
		// Always throws. Pages come only from a CellProvider set through setProvider.
		throw new RuntimeException("You can not set a custom adapter to CellPager");
	}

	public void setProvider(CellProvider provider) {
		// Reattaches the same adapter to the base pager only when the provider actually changed;
		// setting the same provider again does nothing.
		if (cellAdapter.setProvider(provider)) {
			super.setAdapter(cellAdapter);
		}
	}

	public void showEmptyText(String text, int icon) {
		// Replaces any empty view that is not a TextView with one inflated from the layout, then
		// sets its text.
		if (emptyView == null || !(emptyView instanceof TextView)) {
			setEmptyView((TextView) LayoutInflater.from(getContext()).inflate(R.layout.cellpager_emptyview, this, false));
		}
		TextView empty = (TextView) emptyView;
		empty.setText(text);
	}

	private void setupEmptyView(AttributeSet attr) {
		// A child with android.R.id.empty becomes the empty view. Otherwise the text attribute at
		// index 0, if it is not empty, creates a TextView one. Either way the view starts hidden.
		emptyView = findViewById(android.R.id.empty);
		if (emptyView == null) {
			TypedArray a = getContext().obtainStyledAttributes(attr, R.styleable.CellPagerEmptyText, 0, 0);
			try {
				String text = a.getString(0);
				if (!TextUtils.isEmpty(text)) {
					showEmptyText(text, a.getResourceId(1, R.drawable.font_emptystate));
				}
			} finally {
				// The TypedArray is recycled even if showEmptyText throws.
				a.recycle();
			}
		}
		setEmptyVisible(false);
	}

	public void setEmptyText(String text) {
		showEmptyText(text, R.drawable.font_emptystate);
	}

	/**
	 * Sets a view to be shown if the adapter is empty.
	 * 
	 * @param emptyView
	 *            a View instance at presentation layer
	 */
	public void setEmptyView(View emptyView) {
		// A null view is ignored. A new view replaces the old one, is added as a centered decor
		// child, and is shown at once only when the adapter exists and has no pages.
		if (emptyView != null) {
			removeView(this.emptyView);
			final BidirectionalViewPager.LayoutParams params = new BidirectionalViewPager.LayoutParams();
			params.gravity = Gravity.CENTER;
			params.isDecor = true;
			addView(emptyView, params);
			this.emptyView = emptyView;
			setEmptyVisible(cellAdapter != null && cellAdapter.getCount() == 0);
		}
	}

	public View getEmptyView() {
		return emptyView;
	}

	/**
	 * Adapter between the base pager and the CellProvider. count caches provider.getPageCount()
	 * and is refreshed only in setProvider and doNotify, so getCount lags the provider until the
	 * next notify.
	 */
	public class CellAdapter extends PagerAdapter {

		CellProvider provider;

		int count;

		private Rect focusRect;

		@Override
		public int getItemPosition(Object object) {
			// Pages are always recreated on data set changes
			return POSITION_NONE;
		}

		CellPager getPager() {
			return CellPager.this;
		}

		/**
		 * Throws when no provider has been set.
		 */
		public CellProvider getProvider() {
			if (provider == null) {
				throw new RuntimeException("Please set a provider to cell pager first");
			}
			return provider;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// Each new page copies the pager's current settings, then the provider sees it before
			// it is added. container must be this CellPager because of the cast.
			CellLayout layout = new CellItemView(CellAdapter.this, context, position);

			layout.setAnimationEnabled(scrollAnimationEnabled);
			layout.setHighlightEnabled(highlightEnabled);
			layout.setOrientation(getOrientation());
			layout.setGap(gap);
			layout.setLongClickable(true);
			provider.onPageCreated(position, layout);
			((CellPager) container).addView(layout);
			return layout;
		}

		@Override
		public void destroyItem(View container, final int position, final Object object) {
			// The page leaves the pager first, then each cell is reported with its cell index, and
			// the page itself is reported last.
			CellLayout layout = (CellLayout) object;
			((CellPager) container).removeView(layout);
			final int cellCount = layout.getChildCount();
			for (int i = 0; i < cellCount; i++) {
				final View child = layout.getCellContainer(i);
				int index = layout.getCellIndex(child);
				provider.onCellDestroyed(position, index, child);
			}
			provider.onPageDestroyed(position, layout);
		}

		@Override
		public boolean isViewFromObject(final View container, final Object object) {
			// Pages are their own keys: the layout returned by instantiateItem serves as both the
			// view and the object.
			return container == object;
		}

		/**
		 * A null provider throws. Returns true only for a different provider, whose page count is
		 * read at once.
		 */
		public boolean setProvider(final CellProvider provider) {
			if (provider == null) {
				throw new RuntimeException("Null provider is not allowed");
			}
			boolean result = false;
			if (this.provider == provider) {
				result = false;
			} else {
				this.provider = provider;
				count = this.provider.getPageCount();
				result = true;
			}
			return result;
		}

		@Override
		public void notifyDataSetChanged() {
			// A call mid-scroll only sets the pending flag, and setScrollState replays it when the
			// pager is idle. While the drawing flag is set, the notify is posted to run later
			// instead.
			if (scrolling) {
				dataSetChangedPending = true;
				if (Log.isLoggable(TAG, Log.DEBUG)) {
					Log.w(TAG, "notifyDataSetChanged(): DO NOT notify data set changed when the pager is scrolling", new RuntimeException());
				} else {
					Log.w(TAG, "notifyDataSetChanged(): DO NOT notify data set changed when the pager is scrolling");
				}
				return;
			}
			if (drawing) {
				if (Log.isLoggable(TAG, Log.DEBUG)) {
					Log.w(TAG, "notifyDataSetChanged(): is drawing, post a message to notify after drawing", new RuntimeException());
				} else {
					Log.w(TAG, "notifyDataSetChanged(): is drawing, post a message to notify after drawing");
				}
				CellPager.this.post(new NotifyAfterDrawRunnable(this));
			} else {
				Log.v(TAG, "notifyDataSetChanged(): notify immediately");
				doNotify();
			}
		}

		private void doNotify() {
			count = provider.getPageCount();
			// With an active highlight, the focused cell's rect is saved and the controller
			// cleared before the pages are rebuilt.
			if (highlightEnabled && isFocused() && focusController.isActive()) {
				NavigationTypes.FocusTarget target = focusController.getFocusTarget();
				if (target != null) {
					Rect rect = target.getRect();
					focusRect = new Rect(rect);
				}
				focusController.clear();
			}
			super.notifyDataSetChanged();
			if (highlightEnabled && focusRect != null && isFocused() && !focusController.isActive()) {
				// After the rebuild, focus returns near its old place through a 1 × 1 rect just
				// left of and below the old top-left corner. Example: an old rect at (100, 40, …)
				// gives (98, 41, 99, 42).
				Rect newFocusRect = new Rect(focusRect.left - 2, focusRect.top + 1, focusRect.left - 1, focusRect.top + 2);
				focusRect = null;
				runDeferred(new PendingFocusScroll(this, newFocusRect));
			}
			// The provider hears onDataSetChanged last, after the pages have been rebuilt.
			provider.onDataSetChanged();
		}

		@Override
		public int getCount() {
			return count;
		}

	}

	/**
	 * The fast scroller jumps by the provider's sections when it has any.
	 */
	@Override
	protected SectionIndexer getSectionIndexer() {
		return cellAdapter.provider instanceof SectionIndexer ? (SectionIndexer) cellAdapter.provider : null;
	}

	/**
	 * With highlight on, descendant focus is blocked, so the pager keeps focus and the controller
	 * moves between cells. With highlight off, children may take focus before the pager. Existing
	 * pages are updated here; new pages read the field in instantiateItem.
	 */
	public void setHighlightEnabled(boolean enabled) {
		if (highlightEnabled != enabled) {
			highlightEnabled = enabled;
			int descendantFocusability = highlightEnabled ? ViewGroup.FOCUS_BLOCK_DESCENDANTS : ViewGroup.FOCUS_BEFORE_DESCENDANTS;
			setDescendantFocusability(descendantFocusability);
			final int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				if (child instanceof CellLayout) {
					((CellLayout) child).setHighlightEnabled(enabled);
				}
			}
		}
	}

	/**
	 * Supplies the page count, a grid for each page and the cell views. CellAdapter calls it back
	 * when pages are created and destroyed and after every rebuild.
	 */
	public interface CellProvider {
		public int getPageCount();

		public CellGrid getGrid(int pageIndex);

		public boolean isSelectable(int pageIndex, int cellIndex);

		public View createCellView(int pageIndex, int cellIndex);

		public void onCellCreated(int pageIndex, int cellIndex, View view);

		public void onCellDestroyed(int pageIndex, int cellIndex, View view);

		public void onPageCreated(int pageIndex, CellLayout container);

		public void onPageDestroyed(int pageIndex, CellLayout container);

		public void onCellResized(int pageIndex, int cellIndex, View view, int width, int height);

		public void onDataSetChanged();

		public boolean onCellLongPress(int pageIndex, int cellIndex, View view);

		public boolean onCellDragged(int fromPageIndex, int fromCellIndex, View from, int toPageIndex, int toCellIndex, View to);
	}

	/**
	 * No-op defaults for the resize, create and drag callbacks; onCellDragged refuses every drag
	 * by returning false.
	 */
	public static abstract class BaseProvider implements CellProvider {
		@Override
		public void onCellResized(int pageIndex, int cellIndex, View view, int width, int height) {

		}

		@Override
		public boolean onCellDragged(int fromPageIndex, int fromCellIndex, View from, int toPageIndex, int toCellIndex, View to) {
			return false;
		}

		@Override
		public void onCellCreated(int pageIndex, int cellIndex, View view) {

		}
	}

	@Override
	public String toString() {
		// Short identity string, used in this class's log lines.
		return "CellPager@" + Integer.toHexString(hashCode());
	}

	@Override
	public void setOrientation(int orientation) {
		super.setOrientation(orientation);

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child instanceof CellLayout) {
				((CellLayout) child).setOrientation(orientation);
			}
		}
	}

	/**
	 * Updates the field for pages built later and pushes the gap to every existing page.
	 */
	public void setGap(int gap) {
		this.gap = gap;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child instanceof CellLayout) {
				((CellLayout) child).setGap(gap);
			}
		}
	}

	public void setFixedSettleDuration(int duration) {
		this.settleDuration = duration;
	}

	/**
	 * Updates the field for pages built later and pushes the setting to every existing page.
	 */
	public void setScrollAnimationEnabled(boolean enable) {
		this.scrollAnimationEnabled = enable;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child instanceof CellLayout) {
				((CellLayout) child).setAnimationEnabled(enable);
			}
		}
	}

	final void setCellScrollingCacheEnabled(boolean enabled) {
		// While the drawing flag is set, the change is posted to the next animation frame.
		// Otherwise every cell container of every attached page switches between a hardware layer
		// and no layer.
		if (drawing) {
			postOnAnimation(new LayerTypeRunnable(CellPager.this, enabled));
		} else {
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				if (child instanceof CellLayout) {
					CellLayout cellLayout = (CellLayout) child;
					int cellCount = cellLayout.getChildCount();
					for (int j = 0; j < cellCount; j++) {
						View cellView = cellLayout.getCellContainer(j);
						if (cellView != null) {
							if (enabled) {
								if (Log.isLoggable(TAG, Log.DEBUG)) {
									Log.v(TAG, cellView + " is HW layer");
								}
								cellView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
							} else {
								if (Log.isLoggable(TAG, Log.DEBUG)) {
									Log.v(TAG, cellView + " is NONE layer");
								}
								cellView.setLayerType(View.LAYER_TYPE_NONE, null);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Type 1 turns layers on now, and setScrollState leaves them on. Type 2 turns them off until
	 * the next scroll. Any other value turns them off, and setScrollState never turns them on.
	 */
	public void setScrollingCacheType(int scrollingCacheType) {
		if (this.scrollingCacheType != scrollingCacheType) {
			this.scrollingCacheType = scrollingCacheType;
			if (1 == this.scrollingCacheType) {
				setCellScrollingCacheEnabled(true);
			} else if (2 == this.scrollingCacheType) {
				setCellScrollingCacheEnabled(false);
			} else {
				setCellScrollingCacheEnabled(false);
			}
		}
	}

	/**
	 * Provider with a fixed two pages: page i uses preset i, and every cell is a selectable gray
	 * FrameLayout.
	 */
	public static class PlaceholderProvider extends BaseProvider {
		private Context context;
		public PlaceholderProvider(Context context) {
			this.context = context;
		}
		@Override
		public void onDataSetChanged() {
		}

		@Override
		public void onCellDestroyed(int pageIndex, int cellIndex, View view) {

		}

		@Override
		public int getPageCount() {
			return 2;
		}

		@Override
		public CellGrid getGrid(int pageIndex) {
			return CellGrid.get(pageIndex);
		}

		@Override
		public boolean isSelectable(int pageIndex, int cellIndex) {
			return true;
		}

		@Override
		public boolean onCellLongPress(int pageIndex, int cellIndex, View view) {
			return false;
		}

		@Override
		public View createCellView(int pageIndex, int cellIndex) {
			FrameLayout layout = new FrameLayout(context);
			layout.setBackgroundColor(Color.GRAY);
			return layout;
		}

		@Override
		public void onPageCreated(int pageIndex, CellLayout container) {
		}

		@Override
		public void onPageDestroyed(int pageIndex, CellLayout container) {
		}

		public Context getContext() {
			return context;
		}
	}

	/**
	 * Base of the cursor-backed providers: pages are groups and cells are members. A member
	 * without a view shows as a gray cell that cannot be tapped.
	 */
	public static abstract class GrayProvider extends PlaceholderProvider {

		public GrayProvider(Context context) {
			super(context);
		}

		public abstract int getGroupCount();

		@Override
		public abstract CellGrid getGrid(int group);

		public View getView(int group, int member) {
			return getCellView(group, member);
		}

		public View getCellView(int group, int member) {
			return null;
		}

		public void recycleCellView(int group, int member, View view) {
		}

		public void onCellClick(int group, int member, View view) {
		}

		public boolean isCellClickable(int group, int member) {
			return true;
		}

		@Override
		public int getPageCount() {
			return getGroupCount();
		}

		@Override
		public View createCellView(int pageIndex, int cellIndex) {
			// A null from getView, which is what getCellView returns by default, falls back to the
			// gray frame, disabled.
			View view = getView(pageIndex, cellIndex);
			if (view == null) {
				view = super.createCellView(pageIndex, cellIndex);
				view.setEnabled(false);
			}
			return view;
		}

		@Override
		public boolean isSelectable(int pageIndex, int cellIndex) {
			return isCellClickable(pageIndex, cellIndex);
		}

		@Override
		public void onCellDestroyed(int pageIndex, int cellIndex, View view) {
			// Destroyed cells go to recycleCellView with their group and member indices.
			recycleCellView(pageIndex, cellIndex, view);
		}
	}
}
