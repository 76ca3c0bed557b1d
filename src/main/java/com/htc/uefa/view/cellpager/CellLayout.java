package com.htc.uefa.view.cellpager;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A {@link ViewGroup} which arranges child {@link View}'s in a grid.
 * 
 * The position and size of a child are decided by the cell layout
 * parameters associated to the child individually. The child
 * view can occupy more than one cell at a time. Likewise, the
 * gap between two columns or rows is customizable.
 * 
 * While the layout scrolls, its child views get a 3D rotation effect.
 */

@SuppressLint("UseSparseArrays")
public class CellLayout extends ViewGroup implements
		ViewTreeObserver.OnPreDrawListener {

	/**
	 * This class is used to transform the views in {@link CellLayout}
	 * to different angle when the container is scrolling. In some 
	 * cases, the container might group some cells for it is fixed. 
	 * The parameters for transform calculation are stored in the
	 * same {@link TransformParams} as well.
	 */

	private static class TransformParams {

		/**
		 * stores the checkpoint,where the scrolling transform beginning
		 */

		float checkPoint;

		/**
		 * stores the rotating area for calculation
		 */

		float rotatingArea;

		/**
		 * stores the weight factor for transform
		 */

		float weight;

		/**
		 * stores how much the container has moved for transform
		 */

		float weightedMoved;

		/**
		 * stores the view size for calculation
		 */

		float size;

		/**
		 * stores the translate shift value for transform
		 */

		float shift;
	}

	/**
	 * This class is used for each child view's layout parameter stored in
	 * {@link CellLayout}.
	 */

	public static class CellLayoutParams extends ViewGroup.MarginLayoutParams {

		/**
		 * Whether the child should use {@link CellLayout} default layout function
		 */
		
		public boolean autoLayout = true;

		/**
		 * The absolute portrait column of the view within the grid
		 */

		@ViewDebug.ExportedProperty
		public int portraitCellX;

		/**
		 * The absolute portrait row of the view within the grid
		 */

		@ViewDebug.ExportedProperty
		public int portraitCellY;

		/**
		 * How many portrait grid cells the child should occupy
		 * horizontally
		 */

		@ViewDebug.ExportedProperty
		public int portraitSpanX;

		/**
		 * How many portrait grid cells the child should occupy vertically
		 */

		@ViewDebug.ExportedProperty
		public int portraitSpanY;

		/**
		 * The absolute landscape column of the view within the grid
		 */

		@ViewDebug.ExportedProperty
		public int landscapeCellX;

		/**
		 * The absolute landscape row of the view within the grid
		 */

		@ViewDebug.ExportedProperty
		public int landscapeCellY;

		/**
		 * How many landscape grid cells the child should occupy
		 * horizontally
		 */

		@ViewDebug.ExportedProperty
		public int landscapeSpanX;

		/**
		 * How many landscape grid cells the child should occupy vertically
		 */

		@ViewDebug.ExportedProperty
		public int landscapeSpanY;

		/**
		 * Horizontal pixel offset of the child, computed during measure
		 */

		@ViewDebug.ExportedProperty
		int pixelX;

		/**
		 * Vertical pixel offset of the child, computed during measure
		 */

		@ViewDebug.ExportedProperty
		int pixelY;

		/**
		 * Create layout parameters for a child of {@link CellLayout}.
		 * The user is expected to specify the view the cell should
		 * occupy
		 * 
		 * @param portraitCellX
		 * 		leftmost grid index child should occupy(portrait)
		 * 
		 * @param portraitCellY
		 * 		topmost grid index child should occupy(portrait)
		 * 
		 * @param portraitSpanX
		 * 		amount of grid cells child should occupy horizontally(portrait)
		 * 
		 * @param portraitSpanY
		 * 		amount of grid cells child should occupy vertically(portrait)
		 * 
		 * @param landscapeCellX
		 * 		leftmost grid index child should occupy(landscape)
		 * 
		 * @param landscapeCellY
		 * 		topmost grid index child should occupy(landscape)
		 * 
		 * @param landscapeSpanX
		 * 		amount of grid cells child should occupy horizontally(landscape)
		 * 
		 * @param landscapeSpanY
		 * 		amount of grid cells child should occupy vertically(landscape)
		 */

		public CellLayoutParams(int portraitCellX, int portraitCellY,
				int portraitSpanX, int portraitSpanY, int landscapeCellX,
				int landscapeCellY, int landscapeSpanX, int landscapeSpanY) {

			// MATCH_PARENT stays only until setupChildLP computes the real size for autoLayout
			// params.
			super(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			this.portraitCellX = portraitCellX;
			this.portraitCellY = portraitCellY;
			this.portraitSpanX = portraitSpanX;
			this.portraitSpanY = portraitSpanY;

			this.landscapeCellX = landscapeCellX;
			this.landscapeCellY = landscapeCellY;
			this.landscapeSpanX = landscapeSpanX;
			this.landscapeSpanY = landscapeSpanY;
		}

		public String toString() {

			StringBuilder sb = new StringBuilder();
			sb.append('(');
			sb.append(portraitCellX);
			sb.append(',');
			sb.append(' ');
			sb.append(portraitCellY);
			sb.append(')');

			return sb.toString();
		}
	}
	
	class CellContainer extends ViewGroup {

		private int cellIndex = -1;

		ObjectAnimator pressAnimator;
		ObjectAnimator releaseAnimator;

		private Runnable pressRunnable;
		private Runnable focusRunnable;

		/**
		 * Wraps the cell view and sets up its press animations.
		 * 
		 * @param context
		 *            The context the view is running in, through which it can
		 *            access the current theme, resources, etc.
		 */
		public CellContainer(Context context, View child,
				CellLayoutParams params) {

			super(context);

			setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);

			addView(child, params);

			cellIndex = getCellIndex(child);

			// Press scales the container to 0.97 and release scales it back to 1, 100 ms each.
			pressAnimator = ObjectAnimator.ofPropertyValuesHolder(
					CellContainer.this, scaleDownX, scaleDownY);
			pressAnimator.setDuration(100);

			releaseAnimator = ObjectAnimator.ofPropertyValuesHolder(
					CellContainer.this, scaleUpX, scaleUpY);
			releaseAnimator.setDuration(100);

			releaseAnimator.addListener(new PressEndListener(
					CellContainer.this, CellLayout.this));

			pressRunnable = new StartFirstAnimatorTask(CellContainer.this,
					CellLayout.this);

			focusRunnable = new StartSecondAnimatorTask(CellContainer.this,
					CellLayout.this);
		}

		/**
		 * Stops both the pending and the running press, and resets scale and pressed state at
		 * once.
		 */
		private void cancelPressAnimation() {

			removeCallbacks(pressRunnable);
			pressAnimator.end();

			setScaleX(1);
			setScaleY(1);
			setPressed(false);
		}

		public void highlight() {

			// highlightedCell is shared by all cells, so at most one is highlighted. It is
			// recorded even while highlighting is disabled, so setHighlightEnabled can repaint it
			// later.
			if (highlightedCell != this) {

				highlightedCell = this;

				if (highlightEnabled == false) {
					return;
				}

				View child = getChildAt(0);

				// When the callback returns false, invalidating draws the default frame.
				if (onCellHighlightChanged(getCellIndex(child), child, true) == false) {
					postInvalidateOnAnimation();
				}
			}
		}

		public void unhighlight() {

			if (highlightedCell == this) {

				highlightedCell = null;

				if (highlightEnabled == false) {
					return;
				}

				View child = getChildAt(0);

				if (onCellHighlightChanged(getCellIndex(child), child, false) == false) {
					postInvalidateOnAnimation();
				}
			}
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {

			// Forces ANTI_ALIAS on for every paint drawn on this canvas, including the content's,
			// whatever the paint itself sets.
			canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG,
					Paint.ANTI_ALIAS_FLAG));

			super.dispatchDraw(canvas);

			if ((dividerMode & 1) != 0) {

				int cellHeight = getHeight();
				int cellWidth = getWidth();

				// Paint for bottom divider line
				Paint bottomDividerPaint = new Paint();
				bottomDividerPaint.setColor(bottomDividerColor);

				// Paint for top divider line
				Paint topDividerPaint = new Paint();
				topDividerPaint.setColor(topDividerColor);

				LayoutParams params = getLayoutParams();

				CellLayout.CellLayoutParams cellParams = (CellLayout.CellLayoutParams) params;

				if (isPortrait()) {
					// There is no bottom divider on a cell that reaches the last row, and no top
					// divider on a cell in row 0.
					if (cellParams.portraitCellY + cellParams.portraitSpanY != rows) {
						canvas.drawRect(0, cellHeight - dividerHeight,
								cellWidth, cellHeight, bottomDividerPaint);
					}
					if (cellParams.portraitCellY != 0) {
						canvas.drawRect(0, 0, cellWidth, dividerHeight,
								topDividerPaint);
					}
				}
				else {
					if (cellParams.landscapeCellY + cellParams.landscapeSpanY != rows) {
						canvas.drawRect(0, cellHeight - dividerHeight,
								cellWidth, cellHeight, bottomDividerPaint);
					}
					if (cellParams.landscapeCellY != 0) {
						canvas.drawRect(0, 0, cellWidth, dividerHeight,
								topDividerPaint);
					}
				}
			}
			
			if (Log.isLoggable(TAG, Log.VERBOSE)) {

				Paint paint = new Paint();
				paint.setColor(Color.WHITE);
				canvas.drawRect(new Rect(0, 0, getMeasuredWidth(),
						getMeasuredHeight()), paint);

				paint.setColor(Color.BLACK);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(new Rect(0, 0, getMeasuredWidth(),
						getMeasuredHeight()), paint);

				Object tag = getTag();

				if (tag != null && tag instanceof Map) {

					Map<String, Object> map = (Map<String, Object>) tag;

					paint.setTextSize(20f);
					Object[] keys = map.keySet().toArray();

					for (int i = 0; i < keys.length; ++i) {

						String text = keys[i] + "=" + map.get(keys[i]);
						// Verbose only: prints the transform values from this container's tag, at
						// the top right and the bottom left.
						canvas.drawText(text, getWidth() - 200, i * 20 + 20,
								paint);
						canvas.drawText(text, 10, getHeight() - 10 - i * 20,
								paint);
					}
				}
			}
			
			if (highlightEnabled == true && highlightedCell == this) {

				// Paint for highlight
				Paint highlightPaint = new Paint();
				highlightPaint.setStyle(Paint.Style.STROKE);
				highlightPaint.setColor(0xFF02D1ED);
				highlightPaint.setStrokeWidth(4);

				// Inset by half the stroke width of 4, so the frame's outer edge lands on the view
				// bounds.
				canvas.drawRect(new Rect(2, 2, getMeasuredWidth() - 2, getMeasuredHeight() - 2),
						highlightPaint);
			}
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {

			int action = ev.getAction();

			View child = getChildAt(0);
			int index = getCellIndex(child);

			if (!isCellEnabled(index)) {
				Log.d(TAG, "CellContainer,cellindex=" + index
						+ " is disable");
				return super.dispatchTouchEvent(ev);
			}

			// Only the cell recorded by CellLayout on ACTION_DOWN animates, and only while the
			// window has focus.
			if ((this.cellIndex == pressedCell)
					&& (hasWindowFocus())) {

				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:

					Log.d(TAG, "CellContainer,ACTION_DOWN");

					// A new press stops a running release. The scale-down starts only after 100
					// ms, and ACTION_UP removes it if it has not started yet.
					releaseAnimator.cancel();

					postDelayed(pressRunnable, 100);

					break;
				case MotionEvent.ACTION_MOVE:

					Log.d(TAG, "CellContainer,ACTION_MOVE");

					break;

				case MotionEvent.ACTION_UP:

					Log.d(TAG, "CellContainer,ACTION_UP");

					removeCallbacks(pressRunnable);
					pressAnimator.cancel();
					releaseAnimator.start();

					break;
				case MotionEvent.ACTION_CANCEL:

					Log.d(TAG, "CellContainer,ACTION_CANCEL");

					removeCallbacks(pressRunnable);
					// Cancel returns straight to full size without the release animation.
					pressAnimator.cancel();

					setScaleX(1);
					setScaleY(1);
					setPressed(false);
				}
			}

			return super.dispatchTouchEvent(ev);
		}

		@Override
		protected void onFocusChanged(boolean gainFocus, int direction,
				Rect previouslyFocusedRect) {

			if (gainFocus) {
				highlight();
			}
			else {
				unhighlight();
			}
		}

		@Override
		public boolean onHoverEvent(MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {

				// On hover enter, the content view's description is announced.
				if (getChildAt(0).getContentDescription() != null) {

					announceForAccessibility(getChildAt(0)
							.getContentDescription());
				}
			}

			return super.onHoverEvent(event);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {

			LayoutParams params = (LayoutParams) getLayoutParams();

			{
				// The content is laid out at the params size, not at the container's own bounds.
				getChildAt(0).layout(0, 0, params.width, params.height);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);

			LayoutParams childParams = (LayoutParams) getLayoutParams();

			// The content is measured to exactly the size setupChildLP wrote into the shared
			// params.
			int _widthMeasureSpec = MeasureSpec.makeMeasureSpec(
					childParams.width, MeasureSpec.EXACTLY);

			int _heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					childParams.height, MeasureSpec.EXACTLY);

			getChildAt(0).measure(_widthMeasureSpec, _heightMeasureSpec);

			setMeasuredDimension(width, height);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {

			// Claiming ACTION_DOWN keeps the rest of the gesture coming to this view.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				return true;
			}
			else {
				return super.onTouchEvent(ev);
			}
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("CellContainer@");
			sb.append(Integer.toHexString(hashCode()));
			return sb.toString();
		}
	}

	/**
	 * This class stores detail information of {@link CellLayout}'s
	 * child view cell to be used, when the view is long pressed.
	 */

	public static class CellContextMenuInfo implements
			android.view.ContextMenu.ContextMenuInfo {

		/**
		 * The pressed view represents a cell
		 */

		public View targetView;

		/**
		 * The pressed cell index of the view
		 */

		public int cellIndex;

		/**
		 * Constructor for {@link CellContextMenuInfo}. If a long press is received,
		 * this class will be created.<br/>
		 * It stores the basic information of the view and cell
		 * that we do not need to search the information
		 * when callback is invoked.
		 * 
		 * @param targetView
		 * 		current click cell view
		 * 
		 * @param cellIndex
		 * 		the cell index that let the view located
		 */

		public CellContextMenuInfo(View targetView, int cellIndex) {

			this.targetView = targetView;
			this.cellIndex = cellIndex;
		}
	}

	private class WindowAttachTracker {

		private int attachCount;

		private WindowAttachTracker() {

		}

		public void recordAttachCount() {
			attachCount = getWindowAttachCount();
		}

		/**
		 * getWindowAttachCount grows on each attach. A callback posted before a detach and
		 * reattach, or after the window lost focus, does nothing.
		 */
		public boolean isWindowStillAttached() {

			return hasWindowFocus() && (getWindowAttachCount() == attachCount);
		}
	}

	private class LongPressRunnable extends WindowAttachTracker implements
			Runnable {

		int cellIndex;

		@Override
		public void run() {

			int index = cellIndex;
			View view = getCellView(cellIndex);

			boolean longPressConsumed = isWindowStillAttached() ? performCellLongPress(
					index, view) : false;

			// A consumed long press ends the gesture: with NO_PRESS, the ACTION_UP that follows
			// selects nothing.
			if (longPressConsumed) {

				pressState = NO_PRESS;
				setPressed(false);
				view.setPressed(false);
			}
		}
	}

	private class ScaleSettleRunnable implements Runnable {

		View view;
		int cellIndex;

		public ScaleSettleRunnable() {
		}

		public void scheduleCheck(int cellIndex, View view) {

			this.view = view;
			this.cellIndex = cellIndex;

			post(this);
		}

		@Override
		public void run() {

			// Re-posts itself on every pass until both scales are 1. onWindowFocusChanged removes
			// it.
			if (view.getScaleX() != 1 || view.getScaleY() != 1) {
				// not finished yet
				// add back to message queue
				post(this);
			}
			else {
				// Reuses the attach count recorded by clickRunnable.
				if (clickRunnable.isWindowStillAttached()) {
					if (view != null) {
						view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
					}
					// send click notification
					onCellSelected(cellIndex, ((CellContainer) view).getChildAt(0));
				}
			}
		}
	}

	private class ClickRunnable extends WindowAttachTracker implements Runnable {

		int cellIndex;

		@Override
		public void run() {

			int cellIndex = this.cellIndex;

			View child = getCellView(cellIndex);

			if (child != null) {

				View parent = (View) child.getParent();

				if (parent != null) {
					// While the container is still scaled by its release animation, selection is
					// deferred to ScaleSettleRunnable. onCellSelected then runs once the scale is
					// back to 1.
					if (parent.getScaleX() != 1 || parent.getScaleY() != 1) {

						if (scaleSettleRunnable == null) {
							scaleSettleRunnable = new ScaleSettleRunnable();
						}
						scaleSettleRunnable.scheduleCheck(cellIndex, parent);
					}
					else {

						if (isWindowStillAttached()) {
							onCellSelected(cellIndex, child);
						}
					}
				}
			}
		}
	}

	/**
	 * This class is used for {@link CellLayout} to deal with the pressed 
	 * child view.
	 */

	final class PressDelayRunnable implements Runnable {

		@Override
		public void run() {

			// Acts only if the press was neither released nor cancelled within the tap timeout.
			if (pressState == PRESS_DELAY_IN_PROGRESS) {

				pressState = PRESS;

				View child = getCellView(pressedCell);

				if (child != null) {

					child.setPressed(true);

					setPressed(true);

					final int longPressTimeout = ViewConfiguration
							.getLongPressTimeout();

					final boolean longClickable = isLongClickable();

					if (longClickable) {

						if (longPressRunnable == null) {
							longPressRunnable = new LongPressRunnable();
						}

						longPressRunnable.cellIndex = pressedCell;
						longPressRunnable.recordAttachCount();
						postDelayed(longPressRunnable, longPressTimeout);
					}
					else {
						// Without long-click support no long press is scheduled, and ACTION_UP
						// runs the click directly.
						pressState = WAIT_FOR_LONG_CLICK;
					}
				}
			}
		}
	}

	private final PropertyValuesHolder scaleDownX = PropertyValuesHolder.ofFloat(
			"scaleX", 1f, 0.97f);
	private final PropertyValuesHolder scaleDownY = PropertyValuesHolder.ofFloat(
			"scaleY", 1f, 0.97f);

	private final PropertyValuesHolder scaleUpX = PropertyValuesHolder.ofFloat(
			"scaleX", 0.97f, 1f);
	private final PropertyValuesHolder scaleUpY = PropertyValuesHolder.ofFloat(
			"scaleY", 0.97f, 1f);

	/**
	 * 
	 * Computes the transform for the view.
	 * 
	 * @param isVertical
	 * 		whether the {@link CellLayout} is scrolling vertically
	 *  
	 * @param manipulateAxis
	 * 		the absolute scroll progress
	 * 
	 * @param primaryAxis
	 * 		the size of the layout along the scroll direction
	 * 
	 * @param params
	 * 		0 if the scroll progress is not negative, otherwise 1
	 * 
	 * @param index
	 * 		the child index should be transformed
	 * 
	 * @param count
	 * 		the index of the last child view {@link CellLayout} has
	 * 
	 * @param start
	 * 		where the child view starts, except the margin
	 * 
	 * @param end
	 * 		where the child view ends, except the margin
	 * 
	 * @return
	 *  	the transformParams used for the {@link CellLayout}
	 * 
	 */

	private TransformParams computeTransform(boolean isVertical,
			float manipulateAxis, float primaryAxis, int params, int index,
			int count, float start, float end) {

		float margin = (isVertical == true ? gapY : gapX);
		float fixThreshold = (end - start) / 2;

		TransformParams transformParams = new TransformParams();

		// Forward scroll: checkPoint is the midpoint of the cell, and weightedMoved is the lane
		// size times the progress.
		if (params == 0) {
			transformParams.checkPoint = start + fixThreshold;
			// The "* 0" and "+ 0" terms are always zero, so weight equals the gap along the scroll
			// axis.
			transformParams.weight = margin + (count - index) * 0;
			transformParams.weightedMoved = (primaryAxis + 0) * manipulateAxis;
			transformParams.rotatingArea = (end - start) - fixThreshold;
			transformParams.size = end - start;

			// shift is always 0, so the camera's depth translation is 0.
			transformParams.shift = 0;
		}
		else {
			// Negative scroll mirrors this. checkPoint is measured from the lane's far end, and
			// weightedMoved uses 1 minus the progress.
			transformParams.checkPoint = primaryAxis - end + fixThreshold;
			transformParams.weight = margin + index * 0;
			transformParams.weightedMoved = (primaryAxis + 0)
					* (1 - manipulateAxis);
			transformParams.rotatingArea = (end - start) - fixThreshold;
			transformParams.size = end - start;

			transformParams.shift = 0;
		}

		return transformParams;
	}

	
	/**
	 * Set once the measured size has changed and the cells have been
	 * notified about their new sizes.
	 */

	private boolean relayoutNeeded;

	private int lastWidth;
	private int lastHeight;

	private ContextMenu.ContextMenuInfo contextMenuInfo = null;

	private float maxDegree = 30;

	private float minDegree = 15;

	/**
	 * Scale applied to the rotating area when computing the degree
	 */

	private float rotatingAreaScale = 1;

	protected Camera camera = new Camera();
	
	private int columns;
	private int rows;

	private boolean animationEnabled = true;

	private boolean highlightEnabled;

	private int portraitColumns = 3;
	private int portraitRows = 4;

	private int landscapeColumns = 3;
	private int landscapeRows = 4;

	private int gapX;
	private int gapY;

	private int cellWidth;
	private int cellHeight;

	private int extraWidth = 0;
	private int extraHeight = 0;

	private static final String TAG = "CellLayout";
	private Configuration configuration;

	private static final int DIVIDER_MODE_TOP_DIVIDER = 1;
	private static final int DIVIDER_MODE_BOTTOM_DIVIDER = 2;

	private static final int NO_PRESS = -1;
	private static final int PRESS_DELAY_IN_PROGRESS = 0;
	private static final int PRESS = 1;
	private static final int WAIT_FOR_LONG_CLICK = 2;

	private Resources resources;

	private static final Rect tmpRect = new Rect();

	private float scrollProgress;

	private int topDividerColor;
	private int bottomDividerColor;

	private int dividerHeight;
	private int dividerMode = DIVIDER_MODE_TOP_DIVIDER | DIVIDER_MODE_BOTTOM_DIVIDER;

	private Map<View, Integer> cellIndexMap = new WeakHashMap<View, Integer>();
	int pressState = NO_PRESS;

	private int pressedCell;

	private View highlightedCell;
	private Runnable pendingPressRunnable;

	private ClickRunnable clickRunnable;
	private Runnable releaseRunnable;

	private LongPressRunnable longPressRunnable;

	private int orientation = LinearLayout.VERTICAL;

	private ScaleSettleRunnable scaleSettleRunnable;

	private List<Rect> cellRects = new ArrayList<Rect>();

	private Map<Integer, Rect> groupRects = new HashMap<Integer, Rect>();

	/**
	 * Creates a new empty CellLayout.
	 * 
	 * @param context
	 *            The context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 */

	public CellLayout(Context context, AttributeSet attrs) {

		this(context, attrs, 0);
	}

	/**
	 * Constructor of <code>CellLayout</code>
	 * 
	 * @param context
	 *            The context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * 
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 * 
	 * @param defStyle
	 *            An attribute in the current theme that contains a reference to
	 *            a style resource that supplies default values for the view.
	 *            Can be 0 to not look for defaults.
	 */

	public CellLayout(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

		resources = context.getResources();
		configuration = resources.getConfiguration();

		setAnimationEnabled(true);
	}
	
	/**
	 * Adds the child wrapped in a {@link CellContainer} if its cell
	 * lies within the grid.
	 * 
	 * @return
	 * 		false if the cell lies outside the grid
	 */

	private boolean addCell(View child, int index, CellLayoutParams params,
			boolean report) {

		boolean result = true;
		// columns and rows are 0 until setGridSize or the first measure sets them, and until then
		// every cell is rejected. Only the fields for the current orientation are checked and
		// defaulted.
		if (isPortrait()) {

			if (params.portraitCellX < 0 || params.portraitCellX > columns - 1) {
				return false;
			}

			if (params.portraitCellY < 0 || params.portraitCellY > rows - 1) {
				return false;
			}

			// A negative span is replaced by the whole grid count, whatever the cell's column or
			// row.
			if (params.portraitSpanX < 0) {
				params.portraitSpanX = columns;
			}

			if (params.portraitSpanY < 0) {
				params.portraitSpanY = rows;
			}

			// The cell index is the child count before this add, not the index argument, and it is
			// not renumbered on removal. It must be recorded before the CellContainer is built,
			// because the constructor reads it.
			setCellIndex(child, getChildCount());
			// The same params object is given to both the container and the wrapped view, so sizes
			// written by setupChildLP reach both. super.addView is used because the public addView
			// overloads throw.
			super.addView(new CellContainer(getContext(), child, params), index, params);

		}
		else {

			if (params.landscapeCellX < 0 || params.landscapeCellX > columns - 1) {
				return false;
			}

			if (params.landscapeCellY < 0 || params.landscapeCellY > rows - 1) {
				return false;
			}

			if (params.landscapeSpanX < 0) {
				params.landscapeSpanX = columns;
			}

			if (params.landscapeSpanY < 0) {
				params.landscapeSpanY = rows;
			}

			setCellIndex(child, getChildCount());
			super.addView(new CellContainer(getContext(), child, params), index, params);
		}

		return result;
	}


	private ContextMenu.ContextMenuInfo createContextMenuInfo(View view, int cellIndex) {
		return new CellContextMenuInfo(view, cellIndex);
	}

	/**
	 * Get the cell content view which the motion event occurs on,
	 * that is the first child of the cell container under the event.
	 * 
	 * @param ev
	 * 		the motion event
	 * @return
	 * 		the cell content view, or null if there is none
	 */

	private View getCellContainerAt(MotionEvent ev) {

		View child = getCellAt(ev);

		if (child == null) {
			return null;
		}

		return ((ViewGroup) child).getChildAt(0);
	}

	private void measureCell(View child) {

		LayoutParams params = child.getLayoutParams();

		setupChildLP((CellLayoutParams) params);

		int width = MeasureSpec.makeMeasureSpec(params.width,
				MeasureSpec.EXACTLY);

		int height = MeasureSpec.makeMeasureSpec(params.height,
				MeasureSpec.EXACTLY);
		
		child.measure(width, height);

	}

	/**
	 * Get the screen mode of current orientation
	 */

	private boolean isPortrait() {

		return (configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
	}

	/**
	 * Group the cells which can overlap
	 */

	private void updateCellGroups() {

		boolean needUpdate;

		if (cellRects.size() != getChildCount()) {
			needUpdate = true;
		}
		else {
			needUpdate = false;

			int count = getChildCount();
			for (int i = 0; i < count; ++i) {

				View child = getChildAt(i);

				Rect rect = cellRects.get(i);

				if (rect.left != child.getLeft() || rect.top != child.getTop()
						|| rect.right != child.getRight()
						|| rect.bottom != child.getBottom()) {

					needUpdate = true;
					break;
				}
			}
		}

		if (needUpdate) {

			cellRects.clear();

			if (Log.isLoggable(TAG, Log.DEBUG)) {
				Log.d(TAG, "----------------------------------------------------" + this);
			}

			groupRects.clear();
			Map<Rect, List<Integer>> groups = new HashMap<Rect, List<Integer>>();

			int count = getChildCount();
			for (int i = 0; i < count; ++i) {

				View child = getChildAt(i);

				CellLayout.CellLayoutParams params = (CellLayout.CellLayoutParams) child
						.getLayoutParams();

				boolean isFixed;
				if (orientation == LinearLayout.VERTICAL) {

					if ((isPortrait() ? params.portraitSpanX : params.landscapeSpanX) < columns) {
						isFixed = true;
					}
					else {
						isFixed = false;
					}
				}
				else {

					if ((isPortrait() ? params.portraitSpanY : params.landscapeSpanY) < rows) {
						isFixed = true;
					}
					else {
						isFixed = false;
					}
				}

				Rect rect = new Rect(child.getLeft(), child.getTop(),
						child.getRight(), child.getBottom());

				cellRects.add(rect);

				if (isFixed) {

					List<Integer> column = new ArrayList<Integer>();
					column.add(i);
					// Rect keys compare by value, so a cell with exactly the same bounds as an
					// earlier one replaces that entry.
					groups.put(rect, column);
				}
			}

			Object[] rects = groups.keySet().toArray();

			if (Log.isLoggable(TAG, Log.DEBUG)) {
				Log.d(TAG, "groups: "
						+ groups);
				Log.d(TAG, "keys: " + Arrays.toString(rects));
			}
			
			for (int i = 0, m = rects.length; i < m; ++i) {

				Rect rect1 = (Rect) rects[i];

				for (int j = i + 1; j < m; ++j) {

					Rect rect2 = (Rect) rects[j];

					if (rect1 != rect2) {

						boolean overlap = false;

						boolean isVertical;

						if (orientation == LinearLayout.VERTICAL) {
							isVertical = true;
						}
						else {
							isVertical = false;
						}

						int start1 = isVertical == true ? rect1.top : rect1.left;
						int end1 = isVertical == true ? rect1.bottom : rect1.right;

						int start2 = isVertical == true ? rect2.top : rect2.left;
						int end2 = isVertical == true ? rect2.bottom : rect2.right;

						// Extents that only touch count as overlapping, so cells at 0..100 and
						// 100..200 merge into one 0..200 group.
						if ((start1 <= start2 && start2 <= end1)
								|| (start1 <= end2 && end2 <= end1)
								|| (start2 <= start1 && start1 <= end2)
								|| (start2 <= end1 && end1 <= end2)) {
							overlap = true;
						}

						if (overlap) {

							Rect rect = new Rect(rect1);
							rect.union(rect2);

							List<Integer> childrenRect = new ArrayList<Integer>();
							
							childrenRect.addAll(groups.remove(rect1));
							childrenRect.addAll(groups.remove(rect2));
							groups.put(rect, childrenRect);

							// restart the scan with the merged groups
							rects = groups.keySet().toArray();
							// A merge changes the key set, so the scan restarts: i becomes -1 and
							// the outer ++i brings it back to 0. The loop ends when no two groups
							// overlap, after at most count - 1 merges.
							i = -1;

							m = rects.length;
							
							if (Log.isLoggable(TAG, Log.DEBUG)) {
								Log.d(TAG, "groups: "
										+ groups);
								Log.d(TAG, "keys: " + Arrays.toString(rects));
							}
							
							break;
						}
					}
				}
			}

			Set<Rect> keys = groups.keySet();
			Iterator<Rect> it = keys.iterator();
			while (it.hasNext()) {

				Rect rect = it.next();
				List<Integer> childrenRect = groups.get(rect);

				for (Integer integer : childrenRect) {

					// Every member index of a group points at the same merged Rect instance.
					groupRects.put(integer, rect);
				}
			}
			if (Log.isLoggable(TAG, Log.DEBUG)) {
				Log.d(TAG, "----------------------------------------------------");
			}
		}
	}

	private boolean performCellLongPress(int cellIndex, View view) {

		// The subclass gets the long press first. A context menu is tried only if the subclass
		// declines, and haptic feedback is given only when one of them handled it.
		boolean handled = onCellLongClick(cellIndex, view);

		if (!handled) {

			// Fall back to the context menu when the long click is not handled
			contextMenuInfo = createContextMenuInfo(view, cellIndex);
			// The layout passes itself as the view, so getContextMenuInfo returns the info just
			// stored.
			handled = super.showContextMenuForChild(CellLayout.this);
		}

		if (handled == true) {
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		}

		return handled;
	}
	/**
	 * Do the layout, if automatically positioning are allowed.
	 * 
	 * @param layoutParams
	 * 		the {@link CellLayoutParams} to be set
	 */

	private void setupChildLP(CellLayoutParams layoutParams) {

		// With autoLayout false, the width, height, pixelX and pixelY already in the params are
		// used as they are.
		if (!layoutParams.autoLayout) {
			return;
		}

		if (isPortrait()) {

			final int spanX = layoutParams.portraitSpanX;
			final int spanY = layoutParams.portraitSpanY;

			final int cellX = layoutParams.portraitCellX;
			final int cellY = layoutParams.portraitCellY;

			// The span width includes the gaps between spanned cells, minus the margins. With
			// cellWidth 326 and gap 10, a span of 2 is 662 wide, and cellX 2 starts at 672. A cell
			// ending on the last column also gets extraWidth, so 672 + 328 reaches 1000.
			layoutParams.width = cellWidth * spanX + (spanX - 1) * gapX
					- layoutParams.leftMargin - layoutParams.rightMargin;

			layoutParams.height = cellHeight * spanY + (spanY - 1) * gapY
					- layoutParams.topMargin - layoutParams.bottomMargin;

			if (spanX + cellX == columns) {

				layoutParams.width += extraWidth;
			}

			if (cellY + spanY == rows) {

				layoutParams.height += extraHeight;
			}

			layoutParams.pixelX = cellX * (cellWidth + gapX)
					+ layoutParams.leftMargin;
			
			// Padding is added in onLayout, so it is not included here
			layoutParams.pixelY = cellY * (cellHeight + gapY)
					+ layoutParams.topMargin;

		}
		else {

			final int spanX = layoutParams.landscapeSpanX;
			final int spanY = layoutParams.landscapeSpanY;

			final int cellX = layoutParams.landscapeCellX;
			final int cellY = layoutParams.landscapeCellY;

			layoutParams.width = cellWidth * spanX + (spanX - 1) * gapX
					- layoutParams.leftMargin - layoutParams.rightMargin;

			layoutParams.height = cellHeight * spanY + (spanY - 1) * gapY
					- layoutParams.topMargin - layoutParams.bottomMargin;

			if (cellX + spanX == columns) {

				layoutParams.width += extraWidth;
			}

			if (spanY + cellY == rows) {

				layoutParams.height += extraHeight;
			}

			layoutParams.pixelX = cellX * (cellWidth + gapX)
					+ layoutParams.leftMargin;
			
			// Padding is added in onLayout, so it is not included here
			layoutParams.pixelY = cellY * (cellHeight + gapY)
					+ layoutParams.topMargin;

		}
	}

	void setCellIndex(View view, int cellIndex) {
		cellIndexMap.put(view, cellIndex);
	}

	/**
	 * Checks if the measured size has changed and the cells have been
	 * notified about it.
	 * 
	 * @return
	 * 		whether the cells have been notified about a size change
	 */

	boolean isRelayoutNeeded() {

		return relayoutNeeded;
	}
	
	/**
	 * Get the index associate to the child view.
	 * 
	 * @param view
	 * 		the child view
	 */

	public int getCellIndex(View view) {

		// WeakHashMap accepts a null key, so a null view, or one not added through addCell, gives
		// -1.
		Integer index = cellIndexMap.get(view);

		if (index == null) {
			return -1;
		}
		else {
			return index;
		}
	}

	protected boolean onCellHighlightChanged(int cellIndex, View view,
			boolean focused) {

		return false;
	}

	/**
	 * Returns the view that was clicked.
	 * 
	 * @param event
	 *            The motion event that caused the click.
	 * 
	 * @return The view that was clicked.
	 */

	public View getCellAt(MotionEvent event) {

		int x = (int) event.getX();
		int y = (int) event.getY();

		Rect frame = tmpRect;

		// Searches from the last child, the one drawn on top. tmpRect is static and shared by
		// every instance. The bounds are untransformed layout bounds, so hit testing ignores the
		// 3D rotation.
		for (int i = getChildCount() - 1; i >= 0; --i) {

			View view = getChildAt(i);

			if (view.getVisibility() != View.GONE) {

				frame.set(view.getLeft(), view.getTop(), view.getRight(),
						view.getBottom());

				if (frame.contains(x, y)) {
					return view;
				}
			}
		}

		return null;
	}

	/**
	 * Sets the scroll progress and redraws the cells with the new transform.
	 * 
	 * @param scrollProgress
	 * 		the current scroll progress
	 */

	public void setScrollProgress(float scrollProgress) {

		this.scrollProgress = scrollProgress;

		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			// Invalidating each container makes getChildStaticTransformation recompute its
			// transform.
			getChildAt(i).postInvalidateOnAnimation();
		}
	}

	/**
	 * Sets the number of columns and rows for portrait and landscape mode.
	 */

	public void setGridSize(int portraitColumns, int portraitRows,
			int landscapeColumns, int landscapeRows) {

		// Counts of 0 or less are rejected, which keeps the divisions in onMeasure from dividing
		// by zero.
		if (portraitColumns <= 0 || portraitRows <= 0 || landscapeColumns <= 0
				|| landscapeRows <= 0) {
			throw new IllegalStateException("setGridSize should not has less than 0");
		}

		if (columns != portraitColumns || rows != portraitRows
				|| this.portraitColumns != portraitColumns || this.portraitRows != portraitRows
				|| this.landscapeColumns != landscapeColumns || this.landscapeRows != landscapeRows) {

			this.portraitColumns = portraitColumns;
			this.portraitRows = portraitRows;
			this.landscapeColumns = landscapeColumns;
			this.landscapeRows = landscapeRows;

			if (isPortrait()) {

				if (columns == this.portraitColumns && rows == this.portraitRows) {
					return;
				}

				columns = this.portraitColumns;
				rows = this.portraitRows;
			}
			else {

				if (columns == this.landscapeColumns && rows == this.landscapeRows) {
					return;
				}

				columns = this.landscapeColumns;
				rows = this.landscapeRows;
			}

			requestLayout();
		}
	}

	/**
	 * Adds a cell view at the given index with the given layout parameters.
	 * 
	 * @return
	 * 		false if the cell lies outside the grid
	 */

	public boolean addCell(View view, int index, CellLayoutParams params) {
		return addCell(view, index, params, true);
	}
	
	public void addView(View child) {
		throw new UnsupportedOperationException("addView(View) is not supported in CellLayout");
	}

	public void addView(View child, int index) {
		throw new UnsupportedOperationException("addView(View, int) is not supported in CellLayout");
	}

	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		throw new UnsupportedOperationException("addView(View, int, Layoutparas) is not supported in CellLayout");
	}

	public void addView(View child, android.view.ViewGroup.LayoutParams params) {
		throw new UnsupportedOperationException("addView(View, Layoutparas) is not supported in CellLayout");
	}

	/**
	 * Whether a cell is enabled and able to respond user's click request or
	 * touch event.
	 */

	protected boolean isCellEnabled(int cellIndex) {

		return true;
	}

	protected boolean onCellLongClick(int cellIndex, View view) {

		return false;
	}

	protected void onCellSelected(int cellIndex, View view) {

	}

	protected void onCellSizeChanged(int cellIndex, View view, int width,
			int height) {
	}

	/**
	 * Find the cell view by its cell index.
	 * 
	 * @param index
	 *            the cell index
	 * 
	 * @return the cell view, or null if there is none
	 */

	public View getCellView(int index) {

		View view;

		int count = getChildCount();

		for (int i = 0; i < count; i++) {

			view = getCellContainer(i);

			// Linear search that returns the content view, not its container.
			if (index == getCellIndex(view)) {
				return view;
			}
		}

		return null;
	}
	
	public View getCellContainer(int index) {
		// Returns the first child of the index-th container, which is the wrapped content view.
		return ((ViewGroup) getChildAt(index)).getChildAt(0);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {

		super.dispatchDraw(canvas);

		// Groups are rebuilt after the children are drawn. The transforms in a frame therefore use
		// groups built from the previous frame's bounds.
		if (animationEnabled) {
			updateCellGroups();
		}

		if (Log.isLoggable(TAG, Log.VERBOSE)) {

			Paint paint = new Paint();
			{

				int height = getHeight();
				int width = getWidth();

				paint.setColor(0xFFFF0000);

				// Vertical
				for (int i = 1; i < columns; ++i) {

					int startX = getScrollX() + i * width / columns;
					canvas.drawLine(startX, 0, startX, height, paint);
				}

				// Horizontal
				for (int i = 1; i < rows; ++i) {

					int startY = getScrollY() + i * height / rows;

					canvas.drawLine(0, startY, width, startY, paint);
				}

				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(0xFF00FF00);
				canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);
			}

			Object tag = getTag();
			if (tag != null && tag instanceof Point) {

				paint.setColor(0xFF0000FF);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(4);

				Point point = (Point) tag;

				canvas.drawCircle(point.x, point.y, 10, paint);

				// draw the points tagged on the children

				for (int i = 0, n = getChildCount(); i < n; ++i) {

					View view = getChildAt(i);
					tag = view.getTag();

					if (tag != null && tag instanceof Point) {
						
						paint.setColor(0xFFFF0000);
						paint.setStyle(Paint.Style.FILL);

						point = (Point) tag;
						canvas.drawCircle(point.x, point.y, 10, paint);
					}
				}
			}
		}
	}
	
	/**
	 * Keeps setPressed on this layout from pressing every cell. Only the pressed cell's view is
	 * set explicitly.
	 */
	@Override
	protected void dispatchSetPressed(boolean pressed) {
		// The pressed state is not passed on to the children
	}
	
	/**
	 * This runs before the event reaches the children. pressedCell is therefore already set when
	 * CellContainer.dispatchTouchEvent compares against it on ACTION_DOWN.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			Log.d(TAG, "ACTION_DOWN");

			pressedCell = getCellIndex(getCellContainerAt(ev));

			if (pressedCell == -1) {

				Log.w(TAG, "mPressCellIndex == -1");
				return super.dispatchTouchEvent(ev);
			}

			if (!isCellEnabled(pressedCell)) {

				Log.d(TAG, "cellindex=" + pressedCell + " is disable");
				return super.dispatchTouchEvent(ev);
			}

			// Press states: PRESS_DELAY_IN_PROGRESS lasts until the tap timeout.
			// PressDelayRunnable then moves to PRESS, scheduling the long press, or to
			// WAIT_FOR_LONG_CLICK. A consumed long press or ACTION_CANCEL sets NO_PRESS, so the
			// following ACTION_UP selects nothing.
			pressState = PRESS_DELAY_IN_PROGRESS;

			if (pendingPressRunnable == null) {
				pendingPressRunnable = new PressDelayRunnable();
			}

			postDelayed(pendingPressRunnable, ViewConfiguration.getTapTimeout());

			break;
		case MotionEvent.ACTION_UP:

			Log.d(TAG, "ACTION_UP");
			
			// Releasing over a different cell, or outside every cell, gives no click.
			if (pressedCell != getCellIndex(getCellContainerAt(ev))
					|| pressedCell == -1) {

				Log.d(TAG, "mPressCellIndex != getCellIndex(getCellAtPosition(me))");
				break;
			}

			switch (pressState) {
			case PRESS_DELAY_IN_PROGRESS:

			case WAIT_FOR_LONG_CLICK:

			case PRESS:

				View child = getCellView(pressedCell);

				if (child != null) {

					if (clickRunnable == null) {
						clickRunnable = new ClickRunnable();
					}

					ClickRunnable clickRunnable = this.clickRunnable;

					clickRunnable.cellIndex = pressedCell;
					// The attach count is recorded now, so the click does nothing if the window
					// loses focus or is reattached before the click runs.
					clickRunnable.recordAttachCount();

					// Before the tap timeout, or while a long press is pending, the pending
					// callback is removed and the cell shows its pressed state. The click is then
					// handed to PressResetTask, posted after the pressed-state duration. In
					// WAIT_FOR_LONG_CLICK the click runs at once.
					if (pressState == PRESS_DELAY_IN_PROGRESS
							|| pressState == PRESS) {

						if (pressState == PRESS_DELAY_IN_PROGRESS) {
							removeCallbacks(pendingPressRunnable);
						}
						else {
							removeCallbacks(longPressRunnable);
						}

						if (isCellEnabled(pressedCell)) {

							pressState = PRESS;

							child.setPressed(true);

							setPressed(true);

							// At most one PressResetTask is pending at a time.
							if (releaseRunnable != null) {
								removeCallbacks(releaseRunnable);
							}

							releaseRunnable = new PressResetTask(CellLayout.this,
									child, clickRunnable);

							postDelayed(releaseRunnable, ViewConfiguration.getPressedStateDuration());
						}
					}
					else {
						clickRunnable.run();
					}
				}

				break;
			}

			pressState = NO_PRESS;

			break;
		case MotionEvent.ACTION_CANCEL:

			Log.d(TAG, "ACTION_CANCEL");

			// Removes the pending callbacks so no press or long press fires after a cancel.
			pressState = NO_PRESS;

			setPressed(false);

			View pressedView = getCellView(pressedCell);

			if (pressedView != null) {
				pressedView.setPressed(false);
			}

			removeCallbacks(pendingPressRunnable);

			removeCallbacks(longPressRunnable);

			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	void setPressedCell(int state) {

		removeCallbacks(pendingPressRunnable);
		removeCallbacks(longPressRunnable);

		pressState = state;
		
		if (pressedCell != -1) {

			View child = getCellView(pressedCell);

			if (child != null) {
				((CellContainer) child.getParent()).cancelPressAnimation();
			}
		}

		pressedCell = -1;
	}
	
	/**
	 * Builds each cell's 3D transform from scrollProgress. The camera rotates about its origin, so
	 * the matrix is wrapped in a pre- and post-translate that moves the pivot. Along the scroll
	 * axis the pivot sits at transformParams.size, which is the child's far edge (its bottom when
	 * vertical, its right when horizontal), or the group's far edge for a grouped cell. Across the
	 * axis it sits at the lane's centre. Returning true makes the framework apply the matrix when
	 * the child is drawn.
	 */
	@Override
	protected boolean getChildStaticTransformation(View child,
			final Transformation transformation) {
		
		// get the index of the child view
		int index = indexOfChild(child);
		
		final int count = getChildCount() - 1;
		
		// get the size of the view
		final float viewHeight = child.getHeight();
		final float viewWidth = child.getWidth();
		
		final float laneHeight = getHeight();
		final float laneWidth = getWidth();
		
		// get the values of cell layout
		final float leadAxis = Math.abs(scrollProgress);
		// 0 for a non-negative scroll, 1 for a negative one. It selects which end of the lane the
		// checkpoint is measured from.
		final int params = scrollProgress >= 0 ? 0 : 1;
		
		final Matrix matrix = transformation.getMatrix();
			
		// save and restore keep one child's rotation from carrying over to the next on the shared
		// camera.
		camera.save();
		
		final boolean isVertical = orientation == LinearLayout.VERTICAL ? true : false;
		// compute the transform parameters
		// where the start,end are in fact where the child view starts and ends,
		// except the margin
		float start, end, fixedPos;
		
		float fixedAxis;
		
		if (isVertical) {
			start = child.getTop();
			end = child.getBottom();
			fixedPos = child.getLeft();
			
			fixedAxis = laneHeight;
		}
		else {
			start = child.getLeft();
			end = child.getRight();
			fixedPos = child.getTop();
			
			fixedAxis = laneWidth;
		}
		
		TransformParams transformParams = computeTransform(isVertical, leadAxis, fixedAxis, params, index, count, start, end);
		
		float fixThreshold;
		
		// scale the rotation by the span of the cell or its group
		
		float s;
		
		// s scales the rotation down by the cell's span along the scroll axis, for example 0.5 for
		// a cell two rows high. It is applied only when scrollProgress is negative.
		if (isVertical) {
			CellLayoutParams p = (CellLayoutParams) child.getLayoutParams();
			s = 1f / (isPortrait() ? p.portraitSpanY : p.landscapeSpanY);
		}
		else {
			CellLayoutParams p = (CellLayoutParams) child.getLayoutParams();
			s = 1f / (isPortrait() ? p.portraitSpanX : p.landscapeSpanX);
		}
		
		if (animationEnabled) {
			// Every cell in a group takes checkPoint, rotatingArea and the pivot from the group's
			// union Rect instead of its own bounds. So all members get the same degree and the
			// same pivot position in the lane.
			if (groupRects.containsKey(index)) {

				Rect rect = groupRects.get(index);
				
				int groupStart = isVertical == true ? rect.top : rect.left;
				int groupEnd = isVertical == true ? rect.bottom : rect.right;
				
				int size = isVertical == true ? rect.height() : rect.width();
				// Integer division: a 251 px group gives a threshold of 125.
				fixThreshold = size / 2;

				if (params == 0) {
					
					transformParams.checkPoint = groupStart + fixThreshold;
					transformParams.rotatingArea = size - fixThreshold;
					transformParams.size = size - (start - groupStart);
				}
				else {
					transformParams.checkPoint = fixedAxis - groupEnd + fixThreshold;
					transformParams.rotatingArea = size - fixThreshold;
					transformParams.size = - (start - groupStart) + size;
				}
				
				// For a group, s is the lane size over the group size times the grid count along
				// the axis. A 1000 px lane, a 500 px group and 4 rows give 0.5.
				s = 1f * fixedAxis / (size * (isVertical == true ? rows : columns));
			}
		}
		
		float degree;
		
		// The degree ramps from 0 to minDegree while weightedMoved reaches checkPoint. It then
		// ramps from minDegree to maxDegree over rotatingArea and is clamped at maxDegree.
		// Example, forward scroll, 1000 px lane, cell from 250 to 500: checkPoint is 375 and
		// rotatingArea is 125. Progress 0.3 gives 300 and 12 degrees, 0.45 gives 450 and 24
		// degrees, and 0.5 or more gives 30.
		if (transformParams.weightedMoved <= transformParams.checkPoint) {
			// Guards the division below. With checkPoint 0 the cell stays unrotated until
			// weightedMoved passes it.
			if (transformParams.checkPoint == 0) {
				degree = 0;
			}
			else {
				degree = (float) ((minDegree * transformParams.weightedMoved) / transformParams.checkPoint);
			}
		}
		else {
			degree = minDegree + (maxDegree - minDegree)
					* (transformParams.weightedMoved - transformParams.checkPoint)
					/ (transformParams.rotatingArea * rotatingAreaScale);
			if (degree > maxDegree) {
				degree = maxDegree;
			}
		}
		
		float ratio = degree / maxDegree;
		
		float topTranslate;
		float bottomTranslate;
		
		float leftTranslate;
		float rightTranslate;
		
		if (isVertical) {
			if (params == 0) {
				camera.translate(0, leadAxis * transformParams.weight,
						transformParams.shift * ratio * viewHeight);
				camera.rotateX(degree);
				
				topTranslate = - transformParams.size;
				bottomTranslate = transformParams.size;
			}
			else {
				camera.translate(0, (1 - leadAxis) * (- transformParams.weight),
						ratio * transformParams.shift * viewHeight);
				camera.rotateX(s * degree);
				
				topTranslate = - transformParams.size;
				bottomTranslate = transformParams.size;
			}
			leftTranslate = - (laneWidth / 2 - fixedPos);
			rightTranslate = laneWidth / 2 - fixedPos;
		}
		else {
			if (params == 0) {
				camera.translate(- transformParams.weight * leadAxis, 0,
						transformParams.shift * ratio * viewWidth);
				camera.rotateY(- degree);
				
				leftTranslate = - transformParams.size;
				rightTranslate = transformParams.size;
			}
			else {
				camera.translate(transformParams.weight  * (1 - leadAxis), 0,
						ratio * transformParams.shift * viewWidth);
				camera.rotateY(- degree * s);
				
				leftTranslate = - transformParams.size;
				rightTranslate = transformParams.size;
			}
			
			topTranslate = - (laneHeight / 2 - fixedPos);
			bottomTranslate = laneHeight / 2 - fixedPos;
		}
		
		camera.getMatrix(matrix);
		camera.restore();
		
		// In verbose logging the transform values replace the container's tag.
		// CellContainer.dispatchDraw prints them over the cell.
		if (Log.isLoggable(TAG, Log.VERBOSE)) {

			Map<String, Object> tags = new HashMap<String, Object>();

			tags.put("degree", degree);
			tags.put("weight", transformParams.weight);
			tags.put("checkPoint", transformParams.checkPoint);
			tags.put("weightedMoved", transformParams.weightedMoved);
			tags.put("rotatingArea", transformParams.rotatingArea);
			tags.put("size", end - start);

			child.setTag(tags);
		}
		
		// Translates by minus the pivot before the camera matrix and by plus the pivot after it.
		// Example: vertical, lane 1080 wide, an ungrouped cell at left 360 and 250 tall. The pivot
		// is (180, 250) in child coordinates, which is the lane's centre line and the cell's
		// bottom edge.
		matrix.preTranslate(leftTranslate, topTranslate);
		matrix.postTranslate(rightTranslate, bottomTranslate);
		
		return true;
	}
	
	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return contextMenuInfo;
	}

	@Override
	protected void onAttachedToWindow() {
		
		super.onAttachedToWindow();
		// Paired with the removal in onDetachedFromWindow, so the listener is not left on the tree
		// observer.
		getViewTreeObserver().addOnPreDrawListener(this);
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfiguration) {
		super.onConfigurationChanged(newConfiguration);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getViewTreeObserver().removeOnPreDrawListener(this);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int count = getChildCount();

		if (isPortrait()) {

			for (int i = 0; i < count; ++i) {

				View child = getChildAt(i);

				if (child.getVisibility() != View.GONE) {

					CellLayoutParams layoutParams = (CellLayoutParams) child
							.getLayoutParams();

					// Padding is added here, because pixelX and pixelY are relative to the content
					// area.
					int childLeft = layoutParams.pixelX + getPaddingLeft();
					int childTop = layoutParams.pixelY + getPaddingTop();

					child.layout(childLeft, childTop, childLeft
							+ layoutParams.width,
							childTop + layoutParams.height);

				}
			}

		}
		else {

			for (int i = 0; i < count; ++i) {

				View child = getChildAt(i);

				if (child.getVisibility() != View.GONE) {

					CellLayoutParams layoutParams = (CellLayoutParams) child
							.getLayoutParams();

					int childLeft = layoutParams.pixelX + getPaddingLeft();
					int childTop = layoutParams.pixelY + getPaddingTop();

					child.layout(childLeft, childTop, childLeft
							+ layoutParams.width,
							childTop + layoutParams.height);

				}
			}
		}
	}
		
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		int contentWidth = width - (getPaddingLeft() + getPaddingRight());
		int contentHeight = height - (getPaddingTop() + getPaddingBottom());

		if (isPortrait()) {

			// columns and rows are picked from the current configuration on every measure.
			// setGridSize rejects counts of 0 or less, so these divisions never divide by zero.
			columns = portraitColumns;
			rows = portraitRows;
		}
		else {

			columns = landscapeColumns;
			rows = landscapeRows;
		}

		int columnGap = columns - 1;
		int rowGap = rows - 1; 

		// The remainder of each division goes to the last column and row in setupChildLP. Example:
		// content width 1000, 3 columns and gap 10 leave 980, which gives cellWidth 326 and
		// extraWidth 2.
		cellWidth = (contentWidth - columnGap * gapX) / columns;
		cellHeight = (contentHeight - rowGap * gapY) / rows;

		extraWidth = (contentWidth - columnGap * gapX) % columns;
		extraHeight = (contentHeight - rowGap * gapY) % rows;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			measureCell(getChildAt(i));
		}

		// The spec sizes are used whatever their mode, so wrap_content takes all the space
		// offered.
		setMeasuredDimension(width, height);
	}
	
	@Override
	public boolean onPreDraw() {
		
		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();
		
		// Fires onCellSizeChanged for every cell whenever the measured size differs from the last
		// pre-draw, reporting the content view's measured size. Returning true lets the draw go
		// ahead.
		if (lastWidth != measuredWidth || lastHeight != measuredHeight) {
			
			lastWidth = measuredWidth;
			lastHeight = measuredHeight;
		
			int count = getChildCount();
			
			for (int i = 0; i < count; ++i) {

				View child = getCellContainer(i);
				
				onCellSizeChanged(getCellIndex(child), child,
						child.getMeasuredWidth(), child.getMeasuredHeight());
			}

			relayoutNeeded = true;
		}
		
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		int action = ev.getAction();

		if (action == MotionEvent.ACTION_DOWN) {

			return true;
		}

		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);

		// On focus loss the settle polling, any press animation and the press state are dropped.
		// This matches isWindowStillAttached, which also requires focus.
		if (!hasWindowFocus) {

			if (scaleSettleRunnable != null) {
				removeCallbacks(scaleSettleRunnable);
			}

			if (pressedCell != -1) {

				View child = getCellView(pressedCell);

				if (child != null) {
					((CellContainer) child.getParent()).cancelPressAnimation();
				}
			}

			pressState = NO_PRESS;
		}
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
	}

	@Override
	public void removeAllViewsInLayout() {
		int count = getChildCount();
		if (count > 0) {
			super.removeAllViewsInLayout();
		}
	}

	@Override
	public void removeView(View view) {
		super.removeView(view);

	}

	@Override
	public void removeViewsInLayout(int start, int count) {
		super.removeViewsInLayout(start, count);
	}

	/**
	 * Enables the animation for scrolling the cell layout.
	 * 
	 * @param animationEnabled
	 * 		whether the 3D animation should be enabled
	 */

	@SuppressLint("NewApi")
	public void setAnimationEnabled(boolean animationEnabled) {

		// Static transformations must be enabled for getChildStaticTransformation to be called
		// when children draw.
		setStaticTransformationsEnabled(animationEnabled);
	}

	/**
	 * Sets the gap between two adjacent cells, horizontally and vertically.
	 * 
	 * @param gap
	 *            The margin between 2 cells.
	 */

	public void setGap(int gap) {

		gapX = gap;
		gapY = gap;

		requestLayout();
	}

	/**
	 * Sets the flag to indicate whether the frame of the cell
	 * should be highlighted when it is selected.
	 * 
	 * @param highlightEnabled
	 *		whether the selected cell frame should be highlighted
	 */

	public void setHighlightEnabled(boolean highlightEnabled) {

		this.highlightEnabled = highlightEnabled;

		if (highlightedCell != null) {
			highlightedCell.postInvalidateOnAnimation();
		}
	}

	/**
	 * Sets the scroll orientation used for the 3D transform and for
	 * grouping the cells.
	 * 
	 * @param orientation
	 * 		{@link LinearLayout#HORIZONTAL} or {@link LinearLayout#VERTICAL}
	 */

	public void setOrientation(int orientation) {

		switch (orientation) {

		case LinearLayout.HORIZONTAL:
		case LinearLayout.VERTICAL:
			break;

		default:
			throw new IllegalArgumentException("Invalid orientatin value!!!");
		}

		// No layout or redraw is requested; the new axis is used from the next draw.
		if (orientation != this.orientation) {
			this.orientation = orientation;
		}
	}

	@Override
	public boolean shouldDelayChildPressedState() {
		return false;
	}
	
	@Override
	public boolean showContextMenuForChild(View view) {

		return super.showContextMenuForChild(view);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("CellLayout@");
		sb.append(Integer.toHexString(hashCode()));
		return sb.toString();
	}
}
