package com.cydaria.client.android.view;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.Answer;
import com.cydaria.client.android.model.RichTextContent;
import com.cydaria.client.android.view.card.FeedItemView;

import dodo.scroll.Dimens;
import dodo.scroll.Logger;
import hz.dodo.util.Empties;
import hf.widget.HeaderFooterRecycler;

import java.util.List;

/**
 * 空间详情: the space post is the list header, its comments fill the list, and the bar below the list
 * opens the comment composer.
 */
public class SpaceDetailView extends GestureLinearLayout {
	/*service */
	Navigator controller;
	/*resources */
	RichTextContent currentItem;
	Answer pendingComment;
	HeaderFooterRecycler replyEditor;
	FeedItemView replyList;
	/*others*/
	int radius;
	int padding;
	int totalOffset;
	RectF hintBounds;
	Runnable refreshTask = new ReplyRefreshRunnable(this);

	@SuppressLint("InflateParams")
	public SpaceDetailView(AtYj host, Navigator controller,
			int width, int height) {
		super(host, width, height);
		// cache
		this.controller = controller;
		// globals
		radius = controller.scaleHeight(10);
		padding = controller.scaleHeight(20);
		// This is the strip reserved at the bottom for the answer hint: one item height plus four
		// paddings. For example, itemHeight 100 and padding 20 give 180.
		totalOffset = Dimens.itemHeight + padding * 4;
		// header & footer.
		replyEditor = new HeaderFooterRecycler(host, width, height
				- totalOffset);
		replyEditor.setBackgroundColor(0xfffafafa);
		replyEditor.setDelegate(new SpaceCommentListAdapter(this, controller, host));
		addView(replyEditor, width, height - totalOffset);
		// header
		replyList = new FeedItemView(host, controller,
				new ReplyHeaderActionListener(this, controller));
		replyEditor.setHeader(replyList);
		// others
		hintBounds = new RectF(Navigator.unitSize, height - totalOffset + padding, width
				- Navigator.unitSize, height - padding);
	}

	public void releaseEditor() {
		if (replyEditor != null) {
			replyEditor = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(Dimens.drawFilter);
		canvas.drawColor(0xcc000000);
		paint.setColor(0xfff4f4f4);
		canvas.drawRoundRect(hintBounds, radius, radius, paint);
		paint.setTextSize(Dimens.textSize);
		paint.setColor(0xff768082);
		canvas.drawText("请输入您的回答……", hintBounds.left + Navigator.unitSize,
				hintBounds.centerY() + Dimens.textOffset, paint);
	}

	/**
	 * Binds the header and the list to the content. Content without its detail is loaded through the
	 * controller; loaded content has already been synced, so only the list is refreshed, posted to
	 * the UI queue.
	 */
	public void setCurrentItem(RichTextContent content) {
		currentItem = content;
		if (currentItem != null) {
			// 刷新引用话题视图
			replyList.bindPost(currentItem, -1);
			replyEditor.setData(currentItem.comments);
			if (!currentItem.detailLoaded) {
				controller.loadSpaceDetail(content.spaceId);
			} else {
				post(refreshTask);
			}
		}
	}

	public void onShown() {
	}

	/**
	 * Null is ignored. The merge is posted so it runs on the UI thread.
	 */
	public void mergeReply(RichTextContent reply) {
		if (reply != null) {
			post(new ReplySyncRunnable(this, reply));
		}
	}

	@Override
	protected void onRelease(boolean isClick, float x, float y) {
		// Only a non-click release inside the bottom hint strip opens the composer. Users who are
		// not logged in get a toast instead.
		if (!isClick) {
			if (y > viewHeight - totalOffset) {
				Logger.log("要去回答");
				// open composer
				if (controller.isLoggedIn()) {
					if (currentItem != null) {
						controller.switchView(19, 13, 2, currentItem, "");
					}
				} else {
					controller.showToast("您还未登录");
				}
			}
		}
	}

	public void postRefresh() {
		post(refreshTask);
	}

	/**
	 * Applies a vote result to the answer that SpaceCommentActionListener stored. itemId "1" counts a
	 * like and "2" a dislike. pendingComment is cleared even when the ids differ, and the whole
	 * list is refreshed.
	 */
	public void applyVote(String answerId, String itemId) {
		if (!Empties.isEmpty(answerId) && !Empties.isEmpty(itemId)
				&& pendingComment != null) {
			if (answerId.equals(pendingComment.id)) {
				if ("1".equals(""+itemId)) {
					pendingComment.likeCount++;
					pendingComment.liked = true;
				} else if ("2".equals(""+itemId)) {
					pendingComment.dislikeCount++;
					pendingComment.disliked = true;
				}
			}
			pendingComment = null;
			refreshReplies();//表现为整体刷新
		}
	}

	public void onHidden() {
	}

	public void refreshReplies() {
		if (replyEditor != null) {
			replyEditor.notifyDataChanged();
		}
	}

	public void showLatest() {
		if (replyEditor != null) {
			replyEditor.setFooterVisible(true);
		}
	}

	public void openThread() {
		if (currentItem != null) {
			controller.shareWithLink(currentItem.title, currentItem.shareUrl);
		}
	}

	/**
	 * A null list means the load failed. Results for any content other than the current one are
	 * dropped.
	 */
	public void appendReplies(String contentId, String refId,
			List<Answer> replies) {
		if (replies == null) {
			post(new ReplyLoadFailedRunnable(this));
		} else {
			if (currentItem != null && !Empties.isEmpty(contentId)
					&& contentId.equals(currentItem.spaceId)) {
				post(new ReplyAppendRunnable(this, refId, replies));
			}
		}
	}

	/**
	 * Applies only to the current content. Reaction "1" increments zanCount and sets liked;
	 * reaction "2" increments caiCount and sets disliked.
	 */
	public void applyReaction(String contentId, String itemId, String status) {
		if (!Empties.isEmpty(contentId) && !Empties.isEmpty(itemId) && currentItem != null
				&& contentId.equals(currentItem.spaceId)) {
			if ("1".equals(itemId)) {
				currentItem.zanCount ++;
				currentItem.liked = true;
			} else if ("2".equals(itemId)) {
				currentItem.caiCount ++;
				currentItem.disliked = true;
			}
			replyList.refresh();
		}
	}
}
