/*
 * Text view that draws a row of labels itself, each centered in one of a set of equal-width
 * columns across the measured width. If any label would not fit its column, the whole row switches
 * to a set of fallback labels. setLabels supplies both sets, setStats supplies labels alone, and
 * setAllCaps changes only how the labels are drawn.
 */
package com.htc.uefa.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;

public class StatsView extends TextView{
	private String[] stats;
	private String[] fallbackLabels;
	private boolean allCaps;
	private String[] currentLabels;

	public StatsView(Context context) {
		super(context, null);
	}
	
	public StatsView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public StatsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setLabels(String[] labels, String[] fallback) {
		this.stats = labels;
		// Fallbacks are kept only when they match the labels one to one, so that each column has a
		// replacement.
		if (fallback == null || labels == null || labels.length != fallback.length) {
			this.fallbackLabels = null;
		} else {
			this.fallbackLabels = fallback;
		}
	}

	@Override
    protected void onDraw(Canvas canvas) {
		int width = this.getMeasuredWidth();
		if (width > 0 && stats != null && stats.length != 0) {
			TextPaint paint = this.getPaint();  
			paint.setColor(this.getCurrentTextColor());
			// A width of 600 and 4 labels give columns of 150, with centers at 75, 225, 375 and
			// 525.
			float chartWidth = width / (float) stats.length;  
			float halfChartWidth = chartWidth / 2;
			float baseline = getBaseline();
			currentLabels = stats;
			
			// Fallback to the short labels if anything goes out of bounds.
			if (fallbackLabels != null) {
				for (int i = 0; i < stats.length; i++) {
					// A label counts as too wide when it is at least as wide as its column. One
					// such label is enough to swap every label, so the row never mixes the two
					// sets.
					if (paint.measureText(allCaps ? currentLabels[i].toUpperCase() : currentLabels[i]) >= chartWidth) {
						currentLabels = fallbackLabels;
						break;
					}
				}
			}

			for (int i = 0; i < stats.length; i++) {
				String str = allCaps ? currentLabels[i].toUpperCase() : currentLabels[i];
				// Subtracting half the text width centers the text on the middle of its column.
				canvas.drawText(str, i * chartWidth + halfChartWidth  - paint.measureText(str) / 2 , baseline, paint);
			}
		}
    }

	@Override
	public void setAllCaps(boolean allCaps) {
		this.allCaps = allCaps;
	}

	public void setStats(String[] labels) {
		stats = labels;
		fallbackLabels = null;
	}

}
