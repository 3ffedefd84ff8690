/*
 * Ease-out quintic curve (x-1)^5 + 1 used by the fling animator: 0 maps to 0, 0.5 to 0.96875 and 1
 * to 1.
 */
package hz.dodo.util;

import android.view.animation.Interpolator;

class EaseOutQuintInterpolator implements Interpolator {

	final FlingScroller scroller;

	EaseOutQuintInterpolator(FlingScroller scroller) {
		this.scroller = scroller;
	}

	@Override
	public float getInterpolation(float input) {
		input -= 1.0f;
		return input * input * input * input * input + 1.0f;
	}

}
