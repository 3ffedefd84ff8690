/*
 * Forwards a post click from a PostTextView card to its owning list's navigator, which opens a
 * view for that post. Null posts are ignored.
 */
package com.cydaria.client.android.view;

import com.cydaria.client.android.model.RichTextContent;
import com.cydaria.client.android.view.card.PostTextView;

class ItemClickForwarder implements PostTextView.OnPostClickListener {

	final PostListView owner;

	ItemClickForwarder(PostListView postlistview) {
		super();
		owner = postlistview;
	}

	@Override
	public void onPostClick(RichTextContent post) {
		if (post != null)
			owner.callback.switchView(0,
					19, 2, post, "");
	}
}
