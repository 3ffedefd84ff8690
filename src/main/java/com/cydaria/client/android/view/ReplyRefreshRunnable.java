/*
 * Refreshes the reply list from the UI queue; SpaceDetailView posts one shared instance.
 */
package com.cydaria.client.android.view;

class ReplyRefreshRunnable implements Runnable {
	final SpaceDetailView owner;

	ReplyRefreshRunnable(SpaceDetailView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.replyEditor.refresh();
	}
}
