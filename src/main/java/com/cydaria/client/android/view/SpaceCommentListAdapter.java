/*
 * Feeds SpaceDetailView's comment list: onRefresh asks the controller for the next page of the
 * owner's current content, bindItem fills each row, and each row gets a SpaceCommentActionListener
 * that finds its comment in the owner's list by position.
 */
package com.cydaria.client.android.view;

import android.view.View;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.Answer;
import com.cydaria.client.android.view.card.FeedItemView;

import hz.dodo.util.Empties;
import hf.widget.recycler.HeaderFooterAdapter;

import java.util.List;

class SpaceCommentListAdapter implements HeaderFooterAdapter.Delegate {
	final SpaceDetailView owner;
	private final Navigator controller;
	private final AtYj host;

	SpaceCommentListAdapter(SpaceDetailView owner,
			Navigator controller, AtYj host) {
		this.owner = owner;
		this.controller = controller;
		this.host = host;
	}

	@Override
	public void onRefresh() {
		if (owner.currentItem != null) {
			// refId stays empty when there are no comments or the last one is null, so the request
			// starts from the first page; if the comments end in id "c9", the next page is asked
			// for after "c9".
			String contentId = "", refId = "";
			List<Answer> all = owner.currentItem.comments;
			if (!Empties.isEmpty(all)) {
				Answer last = all.get(all.size() - 1);
				if (last != null) {
					refId = last.id;
				}
			}
			contentId = owner.currentItem.spaceId;
			controller.loadSpaceComments(contentId, refId);
		} else {
			// With no current content there is nothing to request, so the list goes straight back
			// to loadMore.
			owner.replyEditor.finishLoadMore(true);
		}
	}

	@Override
	public void bindItem(View item, int position, Object data) {
		if (item instanceof FeedItemView) {
			((FeedItemView) item).bindTopic((Answer) data, position);
		}
	}

	@Override
	public View createItemView() {
		return new FeedItemView(host, controller,
				new SpaceCommentActionListener(this, controller));
	}
}
