/*
 * List view that, when made scrollable, asks its parent to stop intercepting touches from the
 * start of a gesture until it ends, so the list can scroll inside a scrolling parent. When it is
 * not scrollable or has no parent, it behaves like a plain ListView.
 */
package com.htc.uefa.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ListView;

public class ListViewEx extends ListView {
	private final static String TAG = ListViewEx.class.getSimpleName();
	private boolean scrollable;
	
	public ListViewEx(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		final ViewParent parent = getParent();

		if (scrollable && parent != null) {
			final int action = ev.getAction();
			int actionMask = ev.getActionMasked();
			Log.i(TAG, "actionMask: " + actionMask);

			// Disallowing on down and allowing again on up, cancel or outside keeps the parent
			// from taking over in mid-gesture and then restores its normal behavior. The switch
			// uses the raw action, and the masked value is only logged.
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				Log.i(TAG, "Disallow ScrollView to intercept touch events");
				parent.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				Log.i(TAG, "Allow ScrollView to intercept touch events");
				parent.requestDisallowInterceptTouchEvent(false);
				break;
			default:
				break;
			}

			return super.onTouchEvent(ev);
		} else {
			return super.onTouchEvent(ev);
		}
	}

	public void setScrollable(boolean b) {
		scrollable = b;
	}
}
