/*
 * Turns taps on a comment row into controller calls for the shown space detail. Once the position
 * is in range, type 1 opens the author's user view. Types 5 and 6 send a judgement of 1 or 2 on
 * that comment, tagged "spa_cmt", and other types do nothing. Positions out of range leave
 * pendingComment untouched.
 */
package com.cydaria.client.android.view;

import com.cydaria.client.android.view.card.FeedItemView;

import hz.dodo.util.Empties;

class SpaceCommentActionListener implements FeedItemView.OnItemActionListener {
	final SpaceCommentListAdapter parent;
	private final Navigator controller;

	SpaceCommentActionListener(SpaceCommentListAdapter parent,
			Navigator controller) {
		this.parent = parent;
		this.controller = controller;
	}

	@Override
	public void onItemAction(int position, int type) {
		// The position must index the current comments. The chosen answer is kept as
		// pendingComment so applyVote can update its counts when the result arrives.
		if (parent.owner.currentItem != null
				&& !Empties.isEmpty(parent.owner.currentItem.comments)
				&& position >= 0
				&& position < parent.owner.currentItem.comments.size()) {
			// This is overwritten for every in-range tap, including type 1 and unhandled types, so
			// a vote result only matches the latest tap; a null entry clears it.
			parent.owner.pendingComment = parent.owner.currentItem.comments
					.get(position);
			if (parent.owner.pendingComment != null) {
				switch (type) {
				case 1: {
					controller.openUserView(19,
							parent.owner.pendingComment.author);
				}
					break;
				case 5:
					controller.judgeComment(parent.owner.pendingComment.id,
							1, "spa_cmt");
					break;
				case 6:
					controller.judgeComment(parent.owner.pendingComment.id,
							2, "spa_cmt");
					break;
				default:
					break;
				}
			}
		}
	}
}
