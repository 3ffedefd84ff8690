package com.cydaria.client.android.view;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.Answer;
import com.cydaria.client.android.model.Topic;
import com.cydaria.client.android.view.card.FeedItemView;

import dodo.scroll.Dimens;
import dodo.scroll.Logger;
import hz.dodo.util.Empties;
import hf.widget.HeaderFooterRecycler;

import java.util.List;

/**
 * 问题详情: the question is the list header, its answers fill the list, and the bar below the list
 * opens the answer composer.
 */
public class QuestionDetailView extends GestureLinearLayout {
	Navigator controller;
	Topic currentMessage;
	/** The answer last acted on; vote results and the answer detail apply to it. */
	Answer pendingAnswer;
	HeaderFooterRecycler editor;
	FeedItemView header;
	int radius, padding, bottomBarHeight;
	RectF inputRect;
	/** Asks for the answers after the last one shown. */
	Runnable refreshTask = () -> editor.refresh();

	@SuppressLint("InflateParams")
	public QuestionDetailView(AtYj activity, Navigator controller, int width, int height) {
		super(activity, width, height);
		this.controller = controller;
		radius = controller.scaleHeight(10);
		padding = controller.scaleHeight(20);
		bottomBarHeight = Dimens.itemHeight + padding * 4;
		editor = new HeaderFooterRecycler(activity, width, height - bottomBarHeight);
		editor.setBackgroundColor(0xfffafafa);
		editor.setDelegate(new AnswerListAdapter(this, controller, activity));
		addView(editor, width, height - bottomBarHeight);
		header = new FeedItemView(activity, controller, new AnswerHeaderClickHandler(this, controller));
		editor.setHeader(header);
		inputRect = new RectF(Navigator.unitSize, height - bottomBarHeight + padding, width - Navigator.unitSize,
				height - padding);
	}

	public void release() {
		if (editor != null) {
			editor = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(Dimens.drawFilter);
		canvas.drawColor(0xcc000000);
		paint.setColor(0xfff4f4f4);
		canvas.drawRoundRect(inputRect, radius, radius, paint);
		paint.setTextSize(Dimens.textSize);
		paint.setColor(0xff768082);
		canvas.drawText("请输入您的回答……", inputRect.left + Navigator.unitSize, inputRect.centerY() + Dimens.textOffset, paint);
	}

	/**
	 * A question not loaded yet is requested by id; a loaded one asks for its answers.
	 */
	public void setMessage(Topic message) {
		currentMessage = message;
		if (currentMessage != null) {
			header.bindNote(currentMessage, -1);
			editor.setData(currentMessage.comments);
			if (!currentMessage.detailLoaded) {
				controller.loadQuestionDetail(currentMessage.id);
			} else {
				post(refreshTask);
			}
		}
	}

	/** The loaded detail of the shown question. */
	public void updateFavoriteHint(Topic question) {
		if (question != null) {
			post(new ItemRefreshTask(this, question));
		}
	}

	/**
	 * A null list means the load failed. Pages for another question are dropped.
	 */
	public void setReplies(String questionId, String lastId, List<Answer> answers) {
		if (answers == null) {
			post(new RetryTask(this));
		} else if (currentMessage != null && !Empties.isEmpty(questionId) && questionId.equals(currentMessage.id)) {
			post(new AppendItemsTask(this, lastId, answers));
		}
	}

	public void resetEditor() {
		if (editor != null) {
			editor.notifyDataChanged();
		}
	}

	/** After an answer was sent, the question and its answers are asked for again. */
	public void refreshLater() {
		if (currentMessage != null) {
			controller.loadQuestionDetail(currentMessage.id);
		}
	}

	public void onRequestFailed() {
		post(new RetryTask(this));
	}

	/** The collect state of the shown question changed. */
	public void onKeyboardChanged(boolean collected) {
		if (currentMessage != null) {
			currentMessage.collected = collected;
			header.refresh();
		}
	}

	/** Collects or uncollects the shown question. */
	public void onFavoriteClick() {
		if (currentMessage != null) {
			if (currentMessage.collected) {
				controller.uncollectTopic(currentMessage);
			} else {
				controller.collectTopic(currentMessage);
			}
		}
	}

	/**
	 * A vote result for the answer acted on: "1" counts a like, "2" a dislike.
	 */
	public void applyVote(String answerId, String type) {
		if (!Empties.isEmpty(answerId) && !Empties.isEmpty(type) && pendingAnswer != null) {
			if (answerId.equals(pendingAnswer.id)) {
				if ("1".equals(type)) {
					pendingAnswer.likeCount++;
					pendingAnswer.liked = true;
				} else if ("2".equals(type)) {
					pendingAnswer.dislikeCount++;
					pendingAnswer.disliked = true;
				}
			}
			pendingAnswer = null;
			resetEditor();
		}
	}

	/**
	 * A vote result for a question. Returns true when it is the shown question, which is then
	 * updated here.
	 */
	public boolean onMessageVoted(String questionId, String type, String requestId) {
		if (currentMessage == null || Empties.isEmpty(questionId) || !questionId.equals(currentMessage.id)) {
			return false;
		}
		if ("1".equals(type)) {
			currentMessage.zanCount++;
			currentMessage.liked = true;
		} else if ("2".equals(type)) {
			currentMessage.caiCount++;
			currentMessage.disliked = true;
		}
		header.refresh();
		return true;
	}

	/** The loaded detail of an answer opens its replies. */
	public void onAnswerAccepted(Answer answer, String answerId) {
		if (answer != null && controller.currentView == 6) {
			controller.switchView(6, 22, 2, answer, "");
		}
	}

	public void onEnter() {
		resetEditor();
	}

	public void onRecycle() {
	}

	@Override
	protected void onRelease(boolean isDragging, float x, float y) {
		if (!isDragging && y > viewHeight - bottomBarHeight) {
			Logger.log("要去回答");
			if (controller.isLoggedIn()) {
				if (currentMessage != null) {
					controller.switchView(6, 13, 2, currentMessage, "");
				}
			} else {
				controller.showToast("您还未登录");
			}
		}
	}
}
