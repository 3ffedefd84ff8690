/*
 * Shows a refreshable list of post cards, with an ItemList as its header. The list that holds the
 * data is the one handed to the base class, so ListUpdater edits it in place. Pages arrive through
 * queueItems and are merged later by a posted ListUpdater, which then ends the refresh or
 * load-more state. onRefresh asks the navigator for the next page, using the last item's spaceId
 * as the cursor. onReload asks for the first page with an empty cursor. Tapping a card goes
 * through ItemClickForwarder to the navigator.
 */
package com.cydaria.client.android.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.RichTextContent;
import com.cydaria.client.android.view.card.PostTextView;

import hf.widget.RefreshListView;
import hz.dodo.util.Empties;

import java.util.ArrayList;
import java.util.List;

/***
 * 
 * @detail 帖子列表视图
 * 
 */
public class PostListView extends RefreshListView implements
		Handler.Callback {

	ItemList itemList;
	List<RichTextContent> items;
	Handler handler;
	AtYj activity;
	int viewType;

	ViewPanelLayout provider;
	Navigator callback;
	int listHeight;

	public PostListView(AtYj context, Navigator callback,
			ViewPanelLayout provider, int id, int w) {
		super(context, id, w);
		// This same instance is kept as items, so changes ListUpdater makes reach the base list
		// without another setData call.
		super.setData(items = new ArrayList<RichTextContent>(10));
		activity = context;
		this.callback = callback;
		this.provider = provider;
		viewType = id;
		handler = new Handler(this);
		setBackgroundColor(-328966);
		listHeight = callback.scaleHeight(500);
		itemList = new ItemList(context, callback, viewType,listHeight);
		setHeader(itemList);
	}

	public void release() {
		handler = null;
		if (itemList != null) {
			itemList.release();
			itemList = null;
		}
		if (items != null) {
			items.clear();
			items = null;
		}
	}

	public void onShow() {
	}

    public void onHide() {
	}

	public void finishLoading(boolean changed) {
		finishRefresh(true);
		finishLoadMore(true);
	}

	public void queueItems(List<RichTextContent> posts, String lastId) {

		// A null page or cursor just stops the loading indicator, and the list is left as it is.
		if (posts == null || lastId == null) {
			stopLoading();
			return;
		}
		// View.post defers the merge to the UI thread, where ListUpdater also finishes the refresh
		// or load-more state.
		post(new ListUpdater(this, lastId, posts));
	}

	/**
	 * These posts go to the header ItemList, not into the card list.
	 */
	public void setItems(List<RichTextContent> posts) {
		if (itemList != null)
			itemList.setItems(posts);
	}

	public void refresh() {
		if (itemList != null)
			itemList.onHide();
		notifyDataChanged();
	}
	
	//////////////////////////////////////////////////////////////////////////////

	@Override
	public View createItemView() {
		return new PostTextView(activity,callback,new ItemClickForwarder(this));
	}

	@Override
	public void bindItem(View view, int position, Object obj) {
			if(view instanceof PostTextView)
				((PostTextView)view).setPost((RichTextContent)obj);
	}

	@Override
	public void onRefresh() {
		if (callback != null) {
			// An empty list asks for the first page with an empty cursor. Otherwise the last
			// item's spaceId is the cursor for the next page.
			if (Empties.isEmpty(items))
				callback.loadSpaceItems("");
			else {
				RichTextContent last = items.get(items.size() - 1);
				if (last != null)
					callback.loadSpaceItems(last.spaceId);
			}
		} else
			finishLoadMore(false);
	}

	@Override
	public boolean handleMessage(Message msg) {
		return true;
	}

	@Override
	public void onReload() {
		 callback.loadSpaceItems("");
	}
}
