/*
 * Runs later via PostListView.queueItems to merge a page into the owner's adapter list, then ends
 * the owner's refresh or load-more state. The tagId field holds the lastId cursor given to
 * queueItems.
 */
package com.cydaria.client.android.view;

import com.cydaria.client.android.model.RichTextContent;

import hz.dodo.util.Empties;

import java.util.List;

class ListUpdater implements Runnable {

	final PostListView owner;
	private final String tagId;
	private final List items;

	ListUpdater(PostListView postlistview, String s, List list) {
		super();
		owner = postlistview;
		tagId = s;
		items = list;
	}

	@Override
	public void run() {
		// 为空则替换首页数据，否则追加到末尾
		if (Empties.isEmpty(tagId)) {
			if (owner.items.size() <= 0)
				owner.items.addAll(items);
			else {
				RichTextContent oldFirst = owner.items.get(0), newFirst = (RichTextContent) items
						.get(0);
				// Two first pages count as the same when their first items share a spaceId. In
				// that case the list is left as it is.
				if (!oldFirst.spaceId.equals(newFirst.spaceId)) {
					owner.items.clear();
					owner.items.addAll(items);
				} else
					owner.callback.showToast("已是最新数据");
			}
			owner.finishRefresh(true);
		} else {
			if (owner.items.size() <= 0)
				owner.items.addAll(items);
			else {
				RichTextContent last = owner.items.get(owner.items.size() - 1);
				// A page is appended only when the cursor equals the spaceId of the last cached
				// item.
				if (last != null && tagId.equals(last.spaceId))
					owner.items.addAll(items);
			}
			owner.finishLoadMore(true);
		}
	}
}
