/*
 * Frame cell that sizes its height from a ChildSizeProvider according to a CellState and handles
 * its own press feedback and click dispatch. configure sets the provider and state together, then
 * adjusts the top margin of the cell_root child. When a click listener is set, touches shrink the
 * cell to 97% on down and restore it on up or cancel, and the listener runs only on up.
 * Measurement falls back to the incoming spec while no provider is set or the computed height is
 * zero.
 */
package com.htc.uefa.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.htc.uefa.R;
import com.htc.uefa.util.Dimens;

public class CellView extends FrameLayout  {
	private View layoutView;
	private Dimens.ChildSizeProvider referenceParent;
	private CellState state = CellState.NORMAL;
	private static final String TAG = CellView.class.getSimpleName();
	private boolean pressed = false;
	private boolean clickable = false;
	View.OnClickListener clickListener;

	/**
	 * CHILD has no case of its own in getMeasurementHeight and gets the NORMAL height through
	 * default, but only NORMAL receives the top margin.
	 */
	public enum CellState { NORMAL, FIRST, CHILD, NORMAL_TWICE }; 

	public CellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Update layout margins.
	 */
	private void updateLayoutMargins() {
		if ( getLayoutView() != null) {
			FrameLayout.LayoutParams lp = (LayoutParams) getLayoutView().getLayoutParams();
			// Only NORMAL leaves a gap of one item height above the content. Every other state
			// pins the content to the top.
			if ( state == CellState.NORMAL ) {
				lp.setMargins(0, Dimens.getItemHeight(), 0, 0);
			} else {
				lp.setMargins(0, 0, 0, 0);
			}
			getLayoutView().setLayoutParams(lp);
		}
	}

	/**
	 * Get layout view. 
	 */
	private View getLayoutView() {
		// Looked up once and cached. Until cell_root is inflated the lookup returns null, and it
		// is tried again on the next call.
		if ( layoutView == null )
			layoutView = findViewById(R.id.cell_root);
		return layoutView;
	}

	public void configure( Dimens.ChildSizeProvider reference, CellState state) {
		setReferenceParentView(reference);
		// The state is assigned before updateLayoutMargins because the margin depends on it.
		this.state = state;
		updateLayoutMargins();
	}

	public int getMeasurementHeight() {
		int height = 0;
		if ( referenceParent == null )
			return 0;
		switch (state) {
		case NORMAL:
			// With a reference height of 210 and an item height of 40, NORMAL gives 250, FIRST
			// gives 210 and NORMAL_TWICE gives 460.
			height = referenceParent.getReferenceHeight() + Dimens.getItemHeight();
			break;
		case FIRST:
			height = referenceParent.getReferenceHeight();
			break;
		case NORMAL_TWICE:
			height = referenceParent.getReferenceHeight()*2 + Dimens.getItemHeight();
			break;
		default:
			height = referenceParent.getReferenceHeight() + Dimens.getItemHeight();
			break;
		}
		return height;
	}

	public int getMeasurementWidth() {
		return 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (referenceParent != null) {
			int height = getMeasurementHeight();
			if ( height != 0 ) 
				heightMeasureSpec = MeasureSpec.makeMeasureSpec( height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// The super call runs first so the base view still does its own handling. Its result is
		// returned when this view is not clickable or when the press state does not change.
		boolean handled = super.onTouchEvent(event);

		if (!clickable)
			return handled;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!pressed) {
				Log.i(TAG, "resize true");
				setScaleX(0.97f);
				setScaleY(0.97f);
				pressed = true;
				// Returning true on down keeps the gesture coming to this view, so the later up or
				// cancel arrives here.
				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pressed) {
				Log.i(TAG, "resize false");
				setScaleX(1.0f);
				setScaleY(1.0f);
				pressed = false;

				// Cancel restores the scale but does not trigger a click.
				if(clickListener != null && action == MotionEvent.ACTION_UP){
					Log.i(TAG, "mOnClickListener onClick");
					clickListener.onClick(this);
				}
				return true;
			}
			break;
		default:
			break;
		}
		return handled;
	}

	@Override
	public void setClickable(boolean b) {
		super.setClickable(b);
		this.clickable = b;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		Log.i(TAG, "setOnClickListener");
		this.clickListener = l;
		this.clickable = (this.clickListener != null);
	}


	public void setReferenceParentView(Dimens.ChildSizeProvider reference) {
		this.referenceParent = reference;
	}
}
