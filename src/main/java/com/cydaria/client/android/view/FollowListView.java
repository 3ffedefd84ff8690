package com.cydaria.client.android.view;

import android.view.View;
import android.view.ViewGroup;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.ChatTemplate;
import com.cydaria.client.android.view.card.BubbleDrawer;
import com.cydaria.client.android.view.card.CommentListView;

import hf.widget.RefreshListView;
import hz.dodo.util.Empties;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝 (page 16) and 关注 (page 17): one user card per row. A card's right part follows or
 * unfollows, its left part opens the user's space.
 */
public class FollowListView extends RefreshListView implements CommentListView.OnItemSelectListener {
	AtYj activity;
	Navigator controller;
	int width;
	int type;
	List<ChatTemplate> items;
	/** With the filter on, only followed users are shown. */
	boolean filtered;

	public FollowListView(AtYj activity, Navigator controller, int width, int height) {
		super(activity, width, height);
		setBackgroundColor(0xfffafafa);
		setLayoutParams(new ViewGroup.LayoutParams(width, height));
		this.activity = activity;
		this.controller = controller;
		this.width = width;
	}

	public void release() {
		items = null;
	}

	/**
	 * type is the page id, 16 or 17, and picks the list the next pages come from.
	 */
	public void setItems(int type, List<ChatTemplate> users) {
		this.type = type;
		items = users;
		setFilter(filtered);
		setFooterVisible(true);
		// Pages 16 and 17 share this view: a new list starts at its top.
		scrollToPosition(0);
	}

	public void refresh() {
		setFilter(filtered);
	}

	/** A request ended: the footer asks for the next page again. */
	public void setLoading(boolean more) {
		finishRefresh(more);
		refresh();
	}

	public void setFilter(boolean isFilter) {
		filtered = isFilter;
		List<ChatTemplate> shown = items;
		if (filtered && items != null) {
			shown = new ArrayList<ChatTemplate>(items.size());
			for (ChatTemplate user : items) {
				if (user != null && user.attention) {
					shown.add(user);
				}
			}
		}
		setData(shown);
	}

	private void load(String cursor) {
		if (type == 16) {
			controller.loadFans(cursor, false);
		} else if (type == 17) {
			controller.loadAttention(cursor, false);
		}
	}

	@Override
	public void onRefresh() {
		// The last user's id is the cursor; with no users the first page is asked for.
		if (Empties.isEmpty(items)) {
			load("");
		} else {
			ChatTemplate last = items.get(items.size() - 1);
			load(last == null ? "" : last.userId);
		}
	}

	@Override
	public void onReload() {
		load("");
	}

	@Override
	public View createItemView() {
		return new CommentListView(activity, controller, this, width, 0);
	}

	@Override
	public void bindItem(View view, int position, Object item) {
		if (view instanceof CommentListView) {
			((CommentListView) view).setComment((ChatTemplate) item);
		}
	}

	@Override
	public void onItemSelected(ChatTemplate user, int zone) {
		if (user == null) {
			return;
		}
		switch (zone) {
		case BubbleDrawer.ZONE_TOP_RIGHT:
			// multiline holds the follow state.
			if (user.attention) {
				controller.unfollowUser(user.userId);
			} else {
				controller.followUser(user);
			}
			break;
		case BubbleDrawer.ZONE_TOP_LEFT:
			controller.openUserView(type, user);
			break;
		}
	}
}
