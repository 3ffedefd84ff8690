/*
 * On back from the splash overlay's content panel, removes the panel, closes it and clears the
 * reference, so showPanel builds a new one next time; enabled changes are ignored.
 */
package com.cydaria.client.android.view;

class OverlayDismissListener implements ContentPage.Listener {
	final SplashOverlayView host;
	OverlayDismissListener(SplashOverlayView host) {
		this.host = host;
	}
	@Override
	public void onEnabledChanged(boolean enabled) {
	}
	@Override
	public void onBack() {
		host.removeView(host.panel);
		host.panel.close();
		host.panel = null;
	}
}
