package com.cydaria.client.android;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Slides a view's translationY by a relative offset over 150 ms with accelerate-decelerate easing,
 * and reports start and end to an optional SlideListener.
 */
public class SlideAnimator {
	final int duration = 150;

	public void slideView(final SlideListener listener, final View view, final int translateY) {
		final int startY = (int) view.getTranslationY();
		// translateY is an offset, not a target: starting at translationY 100, a call with -50
		// ends at 50.
		ValueAnimator va = ValueAnimator.ofInt(0, translateY);
		va.setInterpolator(new AccelerateDecelerateInterpolator());
		va.setDuration(this.duration).start();
		if (listener != null) {
			listener.onSlideStart();
		}
		va.addUpdateListener(new SlideUpdateListener(this, view, startY, translateY, listener));
	}

	public static interface SlideListener {
		void onSlideStart();

		void onSlideEnd();
	}
}
