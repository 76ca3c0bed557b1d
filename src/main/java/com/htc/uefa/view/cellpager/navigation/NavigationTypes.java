package com.htc.uefa.view.cellpager.navigation;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;

public class NavigationTypes {

	public enum Direction {
		LEFT, UP, RIGHT, DOWN;

		/**
		 * The direction of a D-pad arrow key, or null for any other key.
		 */
		public static Direction fromKeyEvent(KeyEvent event) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				return LEFT;
			case KeyEvent.KEYCODE_DPAD_UP:
				return UP;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				return RIGHT;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				return DOWN;
			default:
				return null;
			}
		}

		/**
		 * The direction of a View.FOCUS_* value, or null for FOCUS_FORWARD, FOCUS_BACKWARD or any
		 * other value.
		 */
		public static Direction fromFocusDirection(int direction) {
			switch (direction) {
			case View.FOCUS_LEFT:
				return LEFT;
			case View.FOCUS_UP:
				return UP;
			case View.FOCUS_RIGHT:
				return RIGHT;
			case View.FOCUS_DOWN:
				return DOWN;
			default:
				return null;
			}
		}
	}

	/**
	 * The highlighted cell: its content view and its bounds in its page.
	 */
	public interface FocusTarget {
		View getView();

		Rect getRect();
	}
}
