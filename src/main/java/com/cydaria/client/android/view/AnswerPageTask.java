package com.cydaria.client.android.view;

import com.cydaria.client.android.model.Topic;

import hz.dodo.util.Empties;

import java.util.ArrayList;
import java.util.List;

/**
 * Merges one fetched page into the owner's cache of the section it was asked for. postId is the
 * cursor the page was requested with: empty starts the list again, otherwise the page is appended
 * only when it follows the last cached question.
 */
class AnswerPageTask implements Runnable {
	final UserSpaceView owner;
	private final String postId;
	private final String sectionId;
	private final List<Topic> items;

	AnswerPageTask(UserSpaceView owner, String postId, String sectionId, List<Topic> items) {
		this.owner = owner;
		this.postId = postId;
		this.sectionId = sectionId;
		this.items = items;
	}

	@Override
	public void run() {
		if (owner.answerCache == null || Empties.isEmpty(sectionId)) {
			return;
		}
		List<Topic> list = owner.answerCache.get(sectionId);
		if (list == null) {
			list = new ArrayList<Topic>(10);
			owner.answerCache.put(sectionId, list);
		}
		if (Empties.isEmpty(postId)) {
			list.clear();
			list.addAll(items);
		} else {
			Topic last = list.isEmpty() ? null : list.get(list.size() - 1);
			if (last == null || postId.equals(last.id)) {
				list.addAll(items);
			}
		}
		// Only the shown section is redrawn; the others are seen when selected again. A non-empty
		// page keeps the footer, which asks for the next one.
		if (sectionId.equals(owner.currentId)) {
			owner.finishRefresh(!items.isEmpty());
			owner.refresh();
		}
	}
}
