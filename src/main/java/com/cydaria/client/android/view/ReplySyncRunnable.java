package com.cydaria.client.android.view;

import com.cydaria.client.android.model.RichTextContent;

class ReplySyncRunnable implements Runnable {
	final SpaceDetailView owner;
	private final RichTextContent reply;

	ReplySyncRunnable(SpaceDetailView owner, RichTextContent reply) {
		this.owner = owner;
		this.reply = reply;
	}

	@Override
	public void run() {
		// Copies the reply only when it is the same content. It then marks the detail loaded, so
		// setCurrentItem refreshes locally instead of loading again.
		if (owner.currentItem != null && owner.currentItem.spaceId.equals(reply.spaceId)) {
			RichTextContent.copy(reply, owner.currentItem);
			owner.currentItem.detailLoaded = true;
			owner.setCurrentItem(owner.currentItem);
		}
	}
}
