package com.cydaria.client.android.view;

/**
 * Content page callback forwarding to the panel's controller
 * 
 */
class PanelCallback implements ContentPage.Listener {
	final ViewPanelLayout panel;

	/**
	 * Create new panel callback
	 * 
	 * @param panel
	 *            the panel
	 */
	PanelCallback(final ViewPanelLayout panel) {
		this.panel = panel;
	}

	@Override
	public void onEnabledChanged(boolean enabled) {
		panel.config.setMenuEnabled(enabled);
	}

	@Override
	public void onBack() {
		// Back from a page always passes 1, whereas handleMessage passes the page's own status
		// code.
		panel.config.pressBack(1);
	}
}
