/*
 * Animates a fling as a ValueAnimator running from 0 to a distance, eased by
 * EaseOutQuintInterpolator, and derives the duration and distance from the start velocity when
 * they are not given. FlingUpdateListener reads and updates currentValue on each frame to report
 * the value and delta to a Listener, so fling resets it to 0 before starting. cancelIfRunning
 * stops an active animation.
 */
package hz.dodo.util;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.ViewConfiguration;

/**
 * 惯性滚动机制
 *
 */
@SuppressLint("NewApi")
public class FlingScroller {

	/**
	 * About 2.358, since ln 0.78 / ln 0.9 is roughly -0.2485 / -0.1054.
	 */
	final float DECELERATION = (float) (Math.log(0.78) / Math.log(0.9));
	final float INFLECTION = 0.35f;
	final float DECEL_FACTOR = 0.84f;

	float density;
	float physicalCoefficient;

	ValueAnimator animator;
	float currentValue;

	public FlingScroller(Activity act) {
		density = act.getResources().getDisplayMetrics().density;
		// Pixels per inch at this density, so density 2 gives 320.
		physicalCoefficient = 160 * density;
	}

	public void fling(Listener listener, float startVelocity, int duration,
			int distance) {
		if (duration <= 0) {
			duration = computeDuration(startVelocity);
		}
		// Only positive explicit values are kept; otherwise distance takes the velocity's sign. A
		// zero velocity gives log(0), so the computed duration and distance both become 0.
		if (distance <= 0) {
			distance = (int) (computeDistance(startVelocity) * Math
					.signum(startVelocity));
		}
		currentValue = 0;
		animator = ValueAnimator.ofFloat(0, distance);
		animator.setInterpolator(new EaseOutQuintInterpolator(this));
		animator.setDuration(duration).start();
		animator.addUpdateListener(new FlingUpdateListener(this, listener,
				distance));
	}

	public void fling(Listener listener, float startVelocity) {
		fling(listener, startVelocity, -1, -1);
	}

	public boolean cancelIfRunning() {
		if (null != animator && animator.isRunning()) {
			animator.cancel();
			return true;
		}
		return false;
	}

	private int computeDuration(float velocity) {
		return (int) (Math.exp(computeLogDecay(velocity) / (DECELERATION - 1.0)) * 1000.0);
	}

	private double computeDistance(float velocity) {
		double decelMinusOne = DECELERATION - 1.0;
		return ViewConfiguration.getScrollFriction()
				* computeDecelForce(DECEL_FACTOR)
				* Math.exp((DECELERATION / decelMinusOne)
						* computeLogDecay(velocity));
	}

	private double computeLogDecay(float velocity) {
		return Math.log(INFLECTION * Math.abs(velocity)
				/ (ViewConfiguration.getScrollFriction() * computeDecelForce(DECEL_FACTOR)));
	}

	private float computeDecelForce(float decelMagnitude) {
		// earth gravity in inches per second squared
		return 386.0878f * physicalCoefficient * decelMagnitude;
	}

	public interface Listener {

		public void onUpdate(float value, float delta);

		public void onFinish();
	}

}
