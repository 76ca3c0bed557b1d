/*
 * Title strip for a ViewPager that applies the default font to its title text views and overlays a
 * full-size divider image. The divider is added after the base constructor creates the title
 * views. On each pass it is measured and laid out to match the strip's own size.
 */
package com.htc.uefa.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.htc.uefa.util.FontManager;

public class PagerTitleStrip extends android.support.v4.view.PagerTitleStrip {

	private ImageView divider;

	public PagerTitleStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Runs before the divider is added, so it visits only the text views that the base class
		// created.
		applyTextFonts();
		divider = new ImageView(context);
		divider.setBackgroundResource(2130837654);
		addView(divider, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void applyTextFonts() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if(child instanceof android.widget.TextView) {
				FontManager.applyFont((android.widget.TextView) child, FontManager.DEFAULT_FONT);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Let the layout happen first
		super.onLayout(changed, l, t, r, b);
		// The coordinates are relative to this view, so the divider spans from 0,0 to the strip's
		// width and height.
		divider.layout(0, 0, r - l, b - t);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Figure out our width and height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measured after super so the strip's final size is known. Exact specs force the divider
		// to that same size.
		int newWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int newHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		divider.measure(newWidth, newHeight);
	}
}
