/*
 * Draws a scrolling column of tag cards and keeps a cache of posts for each tag. Each card shows
 * the tag's image, or a rounded placeholder when no bitmap is returned, with a title strip along
 * its bottom edge. setItems seeds an empty post list for every new tag id in tagToPosts. A tap on
 * a card opens a view with that tag's cached list and remembers the tag in currentTagId. A page of
 * posts from sendPosts is sent as a message with what 2; handleMessage passes it to appendPosts,
 * which merges it into that tag's list.
 */
package com.cydaria.client.android.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.AccountInfo;
import com.cydaria.client.android.model.Topic;

import dodo.controls.DScrollView;
import dodo.scroll.ActivityHelper;
import dodo.scroll.Dimens;
import hz.dodo.util.Empties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @detail 热爱界面的话题视图
 */
public class HotTopicView extends DScrollView {

	Navigator callback;
	int itemIndex;
	int drawY;

	int selectedIndex;
	int itemHeight;
	Paint paint;
	List<AccountInfo> items;
	Rect labelRect;
	RectF itemRect;
	AccountInfo currentItem;
	Bitmap cachedBitmap;
	int labelHeight;
	ActivityHelper imageLoader;

	int cornerRadius;
	HashMap<String, List<Topic>> tagToPosts;
	AccountInfo clickedItem;
	String currentTagId;
	int width, height;
	ViewPanelLayout provider;

	public HotTopicView(AtYj context, Navigator callback,
			ViewPanelLayout provider, int w, int h) {
		super(context, w, h);
		super.setBackgroundColor(-328966);
		imageLoader = ActivityHelper.get(context);
		paint = Dimens.paint;
		this.callback = callback;
		this.provider = provider;
		width = w;
		height = h;
		selectedIndex = -1;
		// Rows are spaced by itemHeight, which is the card width times 7/15 plus one unitSize. For
		// example, w 1080 and unitSize 20 give a width of 1040, so itemHeight is 485 + 20 = 505.
		cornerRadius = callback.scaleWidth(20);
		// The label strip holds one line of text with unitSize of padding above and below it.
		labelHeight = Dimens.textSize + Navigator.unitSize * 2;
		tagToPosts = new HashMap<String, List<Topic>>(5);

		itemRect = new RectF(Navigator.unitSize, 0,
				w - Navigator.unitSize, 0);
		itemHeight = (int) (itemRect.width() * 7f / 15f)
				+ Navigator.unitSize;
		labelRect = new Rect(Navigator.unitSize, 0, w
				- Navigator.unitSize, 0);
		// items points at the navigator's tagList object itself, so release() clearing items also
		// empties that list until setItems replaces it.
		items = callback.tagList;
		setItems(items);
	}

	public void release() {
		cachedBitmap = null;
		if (items != null) {
			items.clear();
			items = null;
		}
		if (tagToPosts != null && tagToPosts.size() > 0) {
			for (Map.Entry<String, List<Topic>> entry : tagToPosts.entrySet()) {
				List<Topic> posts = entry.getValue();
				if (posts != null)
					posts.clear();
			}
			tagToPosts.clear();
			tagToPosts = null;
		}
	}

	@Override
	protected void drawContent(Canvas canvas) {
		canvas.setDrawFilter(Dimens.drawFilter);
		if (items == null || items.size() <= 0) {

		} else {
			paint.setTextSize(Dimens.textSize);
			paint.setColor(-9011070);
			for (drawY = 0, itemIndex = 0; itemIndex < items.size(); itemIndex++) {
				// Each card is inset by half a unitSize at the top and bottom, leaving one
				// unitSize gap between cards. With itemHeight 505 and unitSize 20, card 1 spans
				// 515 to 1000.
				itemRect.top = (int) (itemIndex * itemHeight + Navigator.unitSize / 2);
				itemRect.bottom = (int) ((itemIndex + 1) * itemHeight - Navigator.unitSize / 2);
				currentItem = items.get(itemIndex);
				// An item with no local path is skipped entirely, so its slot gets neither an
				// image nor a title.
				if (currentItem == null
						|| Empties.isEmpty(currentItem.localPath))
					continue;
				// When loadBitmap returns null, a rounded rectangle is drawn in place of the
				// image.
				cachedBitmap = imageLoader.loadBitmap(callback
						.buildUrl(currentItem.localPath));
				if (cachedBitmap != null)
					canvas.drawBitmap(cachedBitmap, null, itemRect, null);
				else {
					paint.setColor(-723724);
					canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius,
							paint);
				}
				// The strip is labelHeight tall and sits flush with the card's bottom edge.
				labelRect.top = (int) (itemRect.bottom - labelHeight);
				labelRect.bottom = (int) itemRect.bottom;
				paint.setColor(Integer.MAX_VALUE);
				canvas.drawRect(labelRect, paint);
				paint.setColor(-13421773);
				// The title is centred across the whole view width, not just across labelRect.
				canvas.drawText(currentItem.title,
						(width - paint.measureText(currentItem.title)) / 2f,
						labelRect.centerY() + Dimens.textOffset, paint);
				drawY += itemHeight;

			}
		}
	}

	public void refresh() {
		refreshContent();
	}

	public void onShow() {

	}

	public void onHide() {

	}

	@Override
	protected void onTouchDown(int x, int y) {
		refreshContent();
	}

	@Override
	protected void onDragStart() {
		selectedIndex = -1;
		refreshContent();
	}

	@Override
	protected void onTouchCancel() {
		selectedIndex = -1;
		refreshContent();
	}

	@Override
	protected void onTouchUp(int x, int y, boolean isDragging) {
		if (items == null)
			return;
		if (!isDragging) {
			// The row comes from integer division. With itemHeight 505, y 1200 gives row 2.
			selectedIndex = y / itemHeight;
			// A tap outside the list opens nothing but still falls through to the reset and redraw
			// below.
			if (selectedIndex < 0 || selectedIndex >= items.size())
				;
			else {
				clickedItem = items.get(selectedIndex);
				if (clickedItem != null) {
					currentTagId = clickedItem.tagId;
					// The list passed on is the same object that appendPosts fills later. It is
					// null for a tag id that setItems never seeded.
					List<Topic> topics = tagToPosts.get(currentTagId);
					callback.switchView(0, 12, 2, topics, "热爱");
				}
			}
		}
		selectedIndex = -1;
		refreshContent();
	}

	public boolean hasItems() {
		return items != null && items.size() > 0;
	}

	/**
	 * The content height is always count × itemHeight. A post list is created only for tags that
	 * have none, so cached posts survive a later call with the same tags.
	 */
	public void setItems(List<AccountInfo> items) {
		this.items = items;
		setContentHeight(items == null ? 0 : items.size() * itemHeight);

		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				AccountInfo accountInfo = items.get(i);
				if (accountInfo == null)
					continue;
				if (tagToPosts.get(accountInfo.tagId) == null) {
					tagToPosts.put(accountInfo.tagId, new ArrayList<Topic>(
							10));
				}

			}
		}
		refreshContent();
	}

	public void sendPosts(List<Topic> posts, String tagId, String id) {
		// An empty id is allowed through, because appendPosts treats it as a refresh. Only null is
		// rejected.
		if (Empties.isEmpty(posts) || Empties.isEmpty(tagId) || id == null)
			return;
		// Posts for a tag that setItems never registered are dropped before any message is sent.
		if (!tagToPosts.containsKey(tagId))
			return;
		// The posts travel as the message object, and the two ids travel under the bundle keys
		// that handleMessage reads back.
		Message msg = handler.obtainMessage(2);
		msg.obj = posts;
		Bundle data = new Bundle();
		data.putString("tagId", tagId);
		data.putString("postId", id);
		msg.setData(data);
		msg.sendToTarget();
	}

	/**
	 * An empty lastId means a refresh: the list is replaced only if the first id differs,
	 * otherwise the user is told the data is current. A non-empty lastId is appended only when it
	 * equals the id of the last cached post, so a page for an older cursor is ignored.
	 */
	private void appendPosts(List<Topic> posts, String tagId, String lastId) {
		if (Empties.isEmpty(posts) || Empties.isEmpty(tagId) || lastId == null)
			return;
		if (!tagToPosts.containsKey(tagId))
			return;
		List<Topic> list = tagToPosts.get(tagId);
		// A key mapped to null gets a fresh list here rather than being rejected.
		if (list == null) {
			list = new ArrayList<Topic>(10);
			tagToPosts.put(tagId, list);
		}
		if (Empties.isEmpty(lastId)) {
			if (list.size() <= 0)
				list.addAll(posts);
			else {
				Topic oldFirst = list.get(0), newFirst = posts.get(0);
				if (!oldFirst.id.equals(newFirst.id)) {
					list.clear();
					list.addAll(posts);
				} else {
					callback.showToast("已是最新数据");
				}
			}
		} else {
			if (list.size() <= 0)
				list.addAll(posts);
			else {
				Topic last = list.get(list.size() - 1);
				if (last != null && lastId.equals(last.id)) {
					list.addAll(posts);
				}
			}
		}
		// The "" + prefix turns a null currentTagId into "null", so no tap yet means no match. The
		// loading flag is true only for a page of 10 or more posts, so 10 gives true and 7 gives
		// false.
		if (tagId.equals("" + currentTagId)) {
			callback.setQuestionPageLoading(
					"热爱",
					!Empties.isEmpty(posts)
							&& posts.size() >= 10);
		}
	}

	public void loadMore(String tagId) {
		// More posts can be requested only after a card has been tapped. The remembered tag goes
		// first and the argument goes second.
		if (Empties.isEmpty(currentTagId)) {
			callback.showToast("无法请求到更多数据");
			return;
		}
		callback.loadQuestionsByTag(currentTagId, tagId);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages 0 and 1 go to the base class, and 2 carries a post page. The method returns
		// true for every message, including unknown ones.
		switch (msg.what) {
		case 0:
		case 1:
			super.handleMessage(msg);
			break;
		case 2:
			if (msg.obj instanceof List<?>) {
				Bundle data = msg.getData();
				if (data != null)
					appendPosts((List<Topic>) msg.obj,
							data.getString("tagId"), data.getString("postId"));
			}
			break;
		default:
			break;
		}
		return true;
	}
}
