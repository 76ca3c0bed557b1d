/*
 * Produces an animation fraction that either follows a position set by hand or, once started,
 * steps on its own toward 1 or 0. Before startAnimation, getInterpolation returns position over
 * duration, with position fed by setProgress; after it, each call adds or subtracts 0.1 and
 * ignores its input. On reaching the end the listener is told once and the value holds. reset
 * clears position, progress and running so the manual mode applies again.
 */
package com.htc.uefa.ui;

import android.view.animation.Interpolator;

public class ClampedInterpolator implements Interpolator {

	public static interface OnFinishedListener {
		public void onFinished();
	}

	private float duration = 500f;

	private float position = 0f;
	private float progress = 1f;

	private boolean reversed = true;
	private boolean running = false;
	private boolean finished = false;
	private boolean forward = true;
	private OnFinishedListener listener;

	public ClampedInterpolator(final OnFinishedListener listener, final float duration) {
		this.listener = listener;
		this.duration = duration;
	}

	private float clamp(float value, float min, float max) {
		return Math.max(Math.min(value, max), min);
	}

	public void setProgress(float progress) {
		// With reversed set, only negative values move the position, by their magnitude: -120 with
		// duration 500 gives 120, while zero or above gives 0.
		if (reversed && progress < 0) {
			position = clamp(Math.abs(progress), 0, this.duration);
		} else if (!reversed) {
			position = clamp(progress, 0, duration);
		} else {
			position = 0;
		}
	}

	public void reset(final boolean reversed) {
		this.reversed = reversed;
		this.position = 0.0f;
		this.progress = 0;
		this.running = false;
	}

	public void startAnimation(final boolean forward) {
		this.running = true;
		this.finished = false;
		this.forward = forward;
	}

	@Override
	public float getInterpolation(float input) {
		if (this.running) {
			boolean end;
			float speed;
			if ((!this.finished)) {
				if (forward) {
					// Ten 0.1 steps from 0 reach about 1.0 in float arithmetic, so the next call
					// sees progress >= 0.98, marks finished and stops stepping.
					end = (this.progress >= 0.98f);
					speed = 0.1f;
				} else {
					end = (this.progress <= 0.02f);
					speed = -0.1f;
				}
				if (!end) {
					this.progress = this.progress + speed;
				} else {
					this.finished = true;

					listener.onFinished();
				}
			}
		} else {
			this.progress = this.position / duration;
		}
		return this.progress;
	}
}
