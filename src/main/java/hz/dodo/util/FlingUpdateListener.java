/*
 * Forwards each animation frame to a FlingScroller.Listener as the new value and its change since
 * the previous frame, which it tracks in the scroller's shared currentValue.
 */
package hz.dodo.util;

import android.animation.ValueAnimator;

class FlingUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final FlingScroller scroller;

	private final FlingScroller.Listener listener;
	private final int targetValue;

	FlingUpdateListener(FlingScroller scroller,
			FlingScroller.Listener listener, int targetValue) {
		this.scroller = scroller;
		this.listener = listener;
		this.targetValue = targetValue;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {

		Float v = (Float) animation.getAnimatedValue();
		if (null != listener) {
			listener.onUpdate(v, v - scroller.currentValue);
			// onFinish fires only on a frame whose value exactly equals the target.
			if (v == targetValue) {
				listener.onFinish();
			}
		}
		scroller.currentValue = v;
	}

}
