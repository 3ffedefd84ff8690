/*
 * Handles actions from the list header that shows the space post. Only negative positions count.
 * Types 5 and 6 send a judgement of 1 or 2 on the current space to the controller, and other types
 * are ignored.
 */
package com.cydaria.client.android.view;

import com.cydaria.client.android.view.card.FeedItemView;

class ReplyHeaderActionListener implements FeedItemView.OnItemActionListener {
	final SpaceDetailView owner;
	private final Navigator controller;

	ReplyHeaderActionListener(SpaceDetailView owner,
			Navigator controller) {
		this.owner = owner;
		this.controller = controller;
	}

	@Override
	public void onItemAction(int position, int type) {
		if (position < 0) {
			switch (type) {
			case 5:
				controller.judgeSpace(owner.currentItem.spaceId, 1);
				break;
			case 6:
				controller.judgeSpace(owner.currentItem.spaceId, 2);
				break;
			default:
				break;
			}
		}
	}
}
