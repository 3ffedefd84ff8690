/*
 * Applies each animated alpha to the splash banner. On the frame where alpha reaches exactly 0, it
 * removes and releases the banner and starts the host's services. Nulling the banner means later
 * frames skip it and services start once.
 */
package com.cydaria.client.android.view;

import android.animation.ValueAnimator;

class SplashFadeListener implements ValueAnimator.AnimatorUpdateListener {
	final SplashOverlayView splash;

	SplashFadeListener(SplashOverlayView splash) {
		this.splash = splash;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		Float alpha = (Float) animator.getAnimatedValue();
		if (splash.splashView != null) {
			splash.splashView.setAlpha(alpha);
		}
		if (alpha == 0.f && splash.splashView != null) {
			splash.removeView(splash.splashView);
			splash.splashView.release();
			splash.splashView = null;
			splash.host.startServices();
		}
	}
}
