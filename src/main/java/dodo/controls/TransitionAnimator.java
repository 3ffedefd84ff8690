package dodo.controls;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Slides two pages at once: each view moves from where it stands by its distance (outDistance for
 * the outgoing view, inDistance for the incoming one).
 */
public class TransitionAnimator {
	public interface AnimationListener {
		void onStart();

		void onUpdate(View out, View in);
	}

	static final int DURATION = 300;

	public void animateSlide(AnimationListener listener, View out, int outDistance, View in, int inDistance) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new PairFloatTranslateListener(this, out, (int) out.getTranslationX(), outDistance, in,
				(int) in.getTranslationX(), inDistance, listener));
		if (listener != null) {
			listener.onStart();
		}
		animator.start();
	}
}
