/*
 * Row view whose height is an even share of a parent ChildSizeProvider's reference height. Once
 * that value is known, onMeasure forces it as an exact height spec.
 */
package com.htc.uefa.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.htc.uefa.util.Dimens;

public class CellChildListItemView extends LinearLayout  {
	private Dimens.ChildSizeProvider referenceParent;
	private int cachedHeight = 0 ;

	public CellChildListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Computed once and cached. For example, a reference height of 300, an item height of 40 and 4
	 * children give (300+40)/4 = 85. While no parent is set or the result is zero, it stays 0 and
	 * is tried again on the next call.
	 */
	public int getMeasurementHeight() {
		if ( cachedHeight == 0 ) 
			if ( referenceParent != null && referenceParent.getChildNumber() > 0 ) {
				cachedHeight = (referenceParent.getReferenceHeight() + Dimens.getItemHeight())/ referenceParent.getChildNumber();
			}
		return cachedHeight;
	}

	public int getMeasurementWidth() {
		return 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (referenceParent != null) {
			int height = getMeasurementHeight();
			if ( height > 0 ) 
				heightMeasureSpec = MeasureSpec.makeMeasureSpec( height, MeasureSpec.EXACTLY);

		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setReferenceParentView(Dimens.ChildSizeProvider reference) {
		this.referenceParent = reference;
	}
}
