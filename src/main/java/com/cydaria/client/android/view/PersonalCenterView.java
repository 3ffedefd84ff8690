package com.cydaria.client.android.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.Answer;
import com.cydaria.client.android.model.ChatTemplate;
import com.cydaria.client.android.model.Constants;
import com.cydaria.client.android.model.Location;
import com.cydaria.client.android.model.ProfileInfo;
import com.cydaria.client.android.model.Topic;
import com.cydaria.client.android.view.card.MedalDrawer;

import dodo.controls.DScrollView;
import dodo.scroll.ActivityHelper;
import dodo.scroll.Dimens;
import dodo.scroll.StreamUtils;
import hz.dodo.util.Empties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 个人中心: the logged-in user with avatar, name and medals, then one row per
 * Constants.PERSONAL_MENU_ITEMS entry. Each row requests its list; the result comes back through
 * the add/set methods, which keep the lists and open the page that shows them.
 */
public class PersonalCenterView extends DScrollView {
	Navigator controller;
	Paint paint;
	MedalDrawer medalDrawer;
	Rect avatarRect;
	int avatarHeight, medalHeight, headerHeight, rowHeight;
	/** Fans; page 16 shows this list. */
	public List<ChatTemplate> newsList;
	List<Topic> favorites, questions;
	List<Answer> answers;
	HashMap<String, Location> unreadMap;
	/** The page a row tap asked a ListTask to open; pages requested by the shown lists open nothing. */
	int opening;
	String[] items = Constants.PERSONAL_MENU_ITEMS;

	public PersonalCenterView(AtYj activity, Navigator controller, int width, int height) {
		super(activity, width, height);
		setBackgroundColor(0xfffafafa);
		this.controller = controller;
		paint = Dimens.paint;
		avatarHeight = controller.scaleHeight(200);
		medalHeight = controller.scaleHeight(160);
		headerHeight = avatarHeight + medalHeight;
		rowHeight = controller.scaleHeight(130);
		int avatarSize = controller.scaleHeight(140);
		avatarRect = new Rect(Navigator.unitSize, (avatarHeight - avatarSize) / 2, Navigator.unitSize + avatarSize,
				(avatarHeight + avatarSize) / 2);
		medalDrawer = new MedalDrawer(paint, ActivityHelper.getInstance(activity), controller, width, medalHeight);
		newsList = new ArrayList<ChatTemplate>(10);
		favorites = new ArrayList<Topic>(10);
		questions = new ArrayList<Topic>(10);
		answers = new ArrayList<Answer>(10);
		setContentHeight(headerHeight + rowHeight * items.length);
	}

	public void release() {
		clearData();
		medalDrawer = null;
	}

	/**
	 * Entering the page asks for the user's info and the unread counts.
	 */
	public void onResume() {
		ChatTemplate user = controller.loginUser;
		if (user != null) {
			controller.loadUserInfo(user.userId, user.version, "1");
			controller.loadNewNotifications();
		}
		reload();
	}

	public void reload() {
		postRedraw();
	}

	public void clearData() {
		newsList.clear();
		favorites.clear();
		questions.clear();
		answers.clear();
		unreadMap = null;
		postRedraw();
	}

	@Override
	protected void drawContent(Canvas canvas) {
		canvas.setDrawFilter(Dimens.drawFilter);
		ChatTemplate user = controller.loginUser;
		Bitmap head = controller.headBitmap;
		// Navigator loads headBitmap for a restored or edited user; after a login the cached head is drawn.
		if (head == null && user != null && !Empties.isEmpty(user.avatarPath)) {
			head = ActivityHelper.getInstance(getContext()).loadBitmap(controller.buildUrl(user.avatarPath));
		}
		if (head != null) {
			canvas.drawBitmap(head, null, avatarRect, null);
		}
		paint.setTextSize(Dimens.titleTextSize);
		paint.setColor(0xff333333);
		if (user != null && user.nickName != null) {
			canvas.drawText(user.nickName, avatarRect.right + Navigator.unitSize * 2, avatarHeight / 2 + Dimens.titleTextOffset, paint);
		}
		medalDrawer.draw(canvas, user, avatarHeight);
		int top = headerHeight;
		for (int i = 0; i < items.length; i++) {
			paint.setColor(0xffffffff);
			canvas.drawRect(0, top, viewWidth, top + rowHeight - 1, paint);
			paint.setColor(0xff333333);
			paint.setTextSize(Dimens.textSize);
			canvas.drawText(items[i], Navigator.unitSize * 2, top + rowHeight / 2 + Dimens.textOffset, paint);
			int count = unreadCount(items[i]);
			if (count > 0) {
				String text = count > 99 ? "99+" : ("" + count);
				paint.setColor(Constants.COLOR_RED);
				canvas.drawText(text, viewWidth - Navigator.unitSize * 2 - paint.measureText(text), top + rowHeight / 2
						+ Dimens.textOffset, paint);
			}
			paint.setColor(0xffe9e9e9);
			canvas.drawLine(Navigator.unitSize, top + rowHeight - 1, viewWidth, top + rowHeight - 1, paint);
			top += rowHeight;
		}
	}

	/**
	 * Replies count under TYPE_POST and mentions under TYPE_ATTEN; the new count is endIndex.
	 */
	private int unreadCount(String item) {
		if (unreadMap == null) {
			return 0;
		}
		Location count = null;
		if (Constants.MENU_REPLIES_TO_ME.equals(item)) {
			count = unreadMap.get(Constants.TYPE_POST);
		} else if (Constants.MENU_MENTIONS_ME.equals(item)) {
			count = unreadMap.get(Constants.TYPE_ATTEN);
		}
		return count == null ? 0 : count.newCount;
	}

	@Override
	protected void onTouchUp(int x, int y, boolean dragging) {
		if (dragging || y < headerHeight) {
			return;
		}
		int row = (y - headerHeight) / rowHeight;
		if (row >= items.length) {
			return;
		}
		String item = items[row];
		if (Constants.MENU_FANS.equals(item)) {
			controller.loadFans("", true);
		} else if (Constants.MENU_ATTENTION.equals(item)) {
			controller.loadAttention("", true);
		} else if (Constants.MENU_MY_COLLECTS.equals(item)) {
			opening = 12;
			addFavorites("");
		} else if (Constants.MENU_MY_QUESTIONS.equals(item)) {
			opening = 12;
			finishLoad("");
		} else if (Constants.MENU_MY_ANSWERS.equals(item)) {
			opening = 14;
			controller.loadAnswers("", true);
		} else if (Constants.MENU_REPLIES_TO_ME.equals(item)) {
			controller.loadNotifications(Constants.TYPE_POST);
		} else if (Constants.MENU_MENTIONS_ME.equals(item)) {
			controller.loadNotifications(Constants.TYPE_ATTEN);
		} else if (Constants.MENU_FAQ.equals(item)) {
			controller.requestCollect();
		} else if (Constants.MENU_LOGOUT.equals(item)) {
			controller.submitLogout();
		}
	}

	/**
	 * Results arrive on the request thread; the lists, which the shown pages also hold, change on
	 * the UI thread. An empty cursor starts the list again, a null one puts the page first, any
	 * other appends it. Then, from this page, toView opens with the list if a row tap asked for it.
	 */
	class ListTask implements Runnable {
		final List list, page;
		final String cursor, tag;
		final int toView;

		ListTask(List list, String cursor, List page, int toView, String tag) {
			this.list = list;
			this.cursor = cursor;
			this.page = page;
			this.toView = toView;
			this.tag = tag;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			if (cursor != null && cursor.length() <= 0) {
				list.clear();
			}
			if (page != null) {
				list.addAll(cursor == null ? 0 : list.size(), page);
			}
			if (toView <= 0) {
				return;
			}
			if (controller.currentView == 3 && opening == toView) {
				opening = 0;
				controller.switchView(3, toView, 2, list, tag);
			} else if (toView == 12) {
				controller.setQuestionPageLoading(tag, true);
			}
		}
	}

	/** Requests collected questions after the given one. */
	public void addFavorites(String cursor) {
		controller.loadCollects(cursor, Empties.isEmpty(cursor));
	}

	/** A page of collected questions, shown on page 12 under the collects tab name. */
	public void addFavorites(String cursor, List<Topic> page) {
		post(new ListTask(favorites, cursor == null ? "" : cursor, page, 12, Constants.MENU_MY_COLLECTS));
	}

	/** A page of fans; Navigator then opens page 16 with newsList. */
	public void addFavorites(List<ChatTemplate> page, String cursor) {
		post(new ListTask(newsList, cursor == null ? "" : cursor, page, 0, null));
	}

	/** Requests the user's questions after the given one. */
	public void finishLoad(String cursor) {
		controller.loadQuestions(cursor, Empties.isEmpty(cursor));
	}

	/** A page of the user's questions, shown on page 12 under the questions tab name, which openTabPage pages. */
	public void addQuestions(String cursor, List<Topic> page) {
		post(new ListTask(questions, cursor == null ? "" : cursor, page, 12, Constants.MENU_MY_QUESTIONS));
	}

	public void addAnswers(String cursor, List<Answer> page) {
		post(new ListTask(answers, cursor == null ? "" : cursor, page, 14, ""));
	}

	/** A question just asked goes first in the user's questions. */
	public void setFollowed(Topic question) {
		if (question != null) {
			post(new ListTask(questions, null, Collections.singletonList(question), 0, null));
		}
	}

	/**
	 * FAQ items: question and answer are wrapped to the page width for page 15.
	 */
	public void setCollections(List<ProfileInfo> faq) {
		if (faq == null) {
			return;
		}
		// Its own paint: this runs on the request thread while the shared one may be drawing.
		Paint textPaint = new Paint();
		textPaint.setTextSize(Dimens.textSize);
		for (ProfileInfo item : faq) {
			if (item != null) {
				item.titleLines = StreamUtils.wrapLines(item.title, viewWidth - Navigator.unitSize * 2, textPaint);
				item.contentLines = StreamUtils.wrapLines(item.content, viewWidth - Navigator.unitSize * 2, textPaint);
			}
		}
		if (controller.currentView == 3) {
			controller.switchView(3, 15, 2, faq, "");
		}
	}

	public void setUnreadMap(HashMap<String, Location> map) {
		unreadMap = map;
		postRedraw();
	}

	/** Notifications of one type, shown as a question list. */
	public void setThreads(List<Topic> threads, String type) {
		if (controller.currentView == 3) {
			controller.switchView(3, 21, 2, threads, "");
		}
	}
}
