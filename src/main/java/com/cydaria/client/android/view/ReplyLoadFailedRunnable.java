/*
 * Posted when a reply page comes back null, this ends the reply list's load-more state.
 */
package com.cydaria.client.android.view;

class ReplyLoadFailedRunnable implements Runnable {
	final SpaceDetailView owner;

	ReplyLoadFailedRunnable(SpaceDetailView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.replyEditor.finishLoadMore(true);
	}
}
