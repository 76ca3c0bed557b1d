/*
 * Expandable list that acts as a ChildSizeProvider. After each measure pass it derives a reference
 * height for one of its four child slots, and cell views read that value to size themselves. It
 * also supplies the drawables, arrow view id and overscroll settings that its base class asks for.
 */
package com.htc.uefa.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.htc.uefa.R;
import com.htc.uefa.util.Dimens;

public class CellExpandableListView extends OverScrollExpandableListView implements Dimens.ChildSizeProvider {
	private int referenceHeight = 0;
	private int lastMeasuredHeight = 0;

	public CellExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if ( lastMeasuredHeight != this.getMeasuredHeight() ) {
			lastMeasuredHeight = this.getMeasuredHeight();
			// Recomputed only when the measured height changes. Example: a height of 1000, padding
			// of 20 at top and bottom, an item height of 40 and 4 children give
			// (1000-20-20-3*40)/4 = 210.
			referenceHeight = (lastMeasuredHeight - this.getPaddingTop()-this.getPaddingBottom() - (getChildNumber()-1)* Dimens.getItemHeight())/getChildNumber();
		}
		
	}

	@Override
	public int getReferenceHeight() {
		return referenceHeight;
	}
	
	@Override
	public int getReferenceWidth() {
		return this.getMeasuredWidth();
	}


	@Override
	public int getChildNumber() {
		return 4;
	}

	@Override
	protected int getCollapsedDrawableResId() {
		return 2130837645;
	}

	@Override
	protected int getExpandedDrawableResId() {
		return 2130837646;
	}

	@Override
	protected int getExpandedImageViewResId() {
		return R.id.arrow;
	}

	@Override
	protected int getOverscrollDistance() {
		return Dimens.getItemWidth();
	}

	@Override
	protected float getOverscrollBoundaryRatio() {
		return 0.8f;
	}
}
