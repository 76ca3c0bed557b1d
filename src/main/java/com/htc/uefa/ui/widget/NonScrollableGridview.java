/*
 * Grid view that lays out all of its rows at full height and ignores touch, so it can sit inside a
 * scrolling container. Its width can be pinned to a share of a ChildSizeProvider's reference
 * width, which is set through configure.
 */
package com.htc.uefa.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.GridView;

import com.htc.uefa.util.Dimens;

public class NonScrollableGridview extends GridView {
	private static final String TAG = NonScrollableGridview.class.getSimpleName();
	private Dimens.ChildSizeProvider referenceParent;
	private float widthRatio;

	public NonScrollableGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void configure( Dimens.ChildSizeProvider reference, int widthRatio) {
		setReferenceParentView(reference);
		this.widthRatio = widthRatio;
	}

	public int getMeasurementHeight() {
		return 0;
	}

	public int getMeasurementWidth() {
		// The ratio is in eighths with a floor of one half. A widthRatio of 6 and a reference
		// width of 640 give 0.75 * 640 = 480. A widthRatio of 2 is raised to 0.5 and gives 320.
		float ratio = widthRatio/8f;
		ratio = (ratio < 0.5f) ? 0.5f : ratio;
		return (int) (ratio * referenceParent.getReferenceWidth() );
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		if (referenceParent != null) 
			widthMeasureSpec = MeasureSpec.makeMeasureSpec( getMeasurementWidth(), MeasureSpec.EXACTLY);
		// Let the grid take the full height of its content
		heightMeasureSpec = MeasureSpec.makeMeasureSpec( Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST); 
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Log.i(TAG,":onTouchEvent");
		return false;
	}



	public void setReferenceParentView(Dimens.ChildSizeProvider reference) {
		this.referenceParent = reference;
	}
}
