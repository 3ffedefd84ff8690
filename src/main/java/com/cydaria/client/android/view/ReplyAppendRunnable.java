/*
 * Appends a page of replies to the current content's comments on the UI queue. An empty anchor
 * means a first load. Otherwise the page is added only when the anchor equals the last comment's
 * id, so a page that does not follow the last one is dropped. commentCount is raised to the list
 * size when smaller, and the footer and refresh run even when nothing was added.
 */
package com.cydaria.client.android.view;

import com.cydaria.client.android.model.Answer;

import hz.dodo.util.Empties;

import java.util.List;

class ReplyAppendRunnable implements Runnable {
	final SpaceDetailView owner;
	private final String anchorId;
	private final List newReplies;

	ReplyAppendRunnable(SpaceDetailView owner, String refId,
			List replies) {
		this.owner = owner;
		this.anchorId = refId;
		this.newReplies = replies;
	}

	@Override
	public void run() {
		List all = owner.currentItem.comments;
		if (all != null) {
			if (Empties.isEmpty(anchorId)) {
				// fresh load
				all.addAll(newReplies);
			} else if (!all.isEmpty()) {
				Answer last = (Answer) all.get(all.size() - 1);
				if (last != null && anchorId.equals(last.id)) {
					all.addAll(newReplies);
				}
			}
			// update paddingBottom
			int size = all.size();
			if (size > owner.currentItem.commentCount) {
				owner.currentItem.commentCount = size;
			}
			owner.replyEditor.setFooterVisible(true);
			owner.replyEditor.notifyDataChanged();
		}
	}
}
