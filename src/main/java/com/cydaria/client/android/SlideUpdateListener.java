package com.cydaria.client.android;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Adds each animated offset to the translation the view had when the slide began, and reports the
 * end to the listener.
 */
class SlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final SlideAnimator owner;
	private final View view;
	private final int startY;
	private final int endY;
	private final SlideAnimator.SlideListener listener;

	SlideUpdateListener(SlideAnimator owner, View view, int startY, int endY, SlideAnimator.SlideListener listener) {
		super();
		this.owner = owner;
		this.view = view;
		this.startY = startY;
		this.endY = endY;
		this.listener = listener;
	}

	@Override
	public void onAnimationUpdate(final ValueAnimator animation) {
		Integer value = (Integer) animation.getAnimatedValue();
		this.view.setTranslationY(this.startY + value);
		// endY holds the offset, not the final position: with startY 100 and endY -50, onSlideEnd
		// fires at value -50 while the view sits at 50.
		if (value == this.endY && this.listener != null) {
			this.listener.onSlideEnd();
		}
	}
}
