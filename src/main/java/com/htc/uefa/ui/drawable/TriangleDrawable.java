/*
 * Fills a right triangle in the drawable's color, with its right angle at the bottom-right corner
 * of the bounds. setBounds rebuilds the path whenever the bounds change, and draw fills it.
 */
package com.htc.uefa.ui.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;

public class TriangleDrawable extends ColorDrawable {

    /**
     * Static and shared by every instance; draw sets its color right before each fill.
     */
    private static final Paint paint = new Paint();
    private Path path = new Path();

    static {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    public TriangleDrawable(final int color) {
        super(color);
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setColor(getColor());
        canvas.drawPath(path, paint);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

        path.reset();
        path.moveTo(left, bottom);
        path.lineTo(right, bottom);
        path.lineTo(right, top);
        path.close();
    }
}
