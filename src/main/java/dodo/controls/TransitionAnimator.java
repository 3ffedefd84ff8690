package dodo.controls;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Slides two pages at once: the outgoing view moves from 0 by outDistance, the incoming view moves
 * from -inDistance to 0.
 */
public class TransitionAnimator {
	public interface AnimationListener {
		void onStart();

		void onUpdate(View out, View in);
	}

	static final int DURATION = 300;

	public void animateFade(AnimationListener listener, View out, int outDistance, View in, int inDistance) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new PairFloatTranslateListener(this, out, 0, outDistance, in,
				-inDistance, inDistance, listener));
		if (listener != null) {
			listener.onStart();
		}
		animator.start();
	}
}
