/*
 * Drives the app under Robolectric as a freshly registered, logged-in user. It goes from the home
 * page into the question, space and reply detail pages and checks each like, dislike, reply, share
 * and collect twice: once on the in-memory model objects and once against the local HTTP server.
 * Every helper reads the activity a and navigator n that startLoggedIn sets, so each test calls
 * startLoggedIn first. tap, foot and row turn view positions into real touch events on the window.
 * get and field read the server's JSON directly, and waitFor and turn let the main looper and
 * network callbacks finish before asserting.
 */
package com.cydaria.client.android.view;

import static host.AppStart.launch;
import static host.AppStart.navigator;
import static host.AppStart.turn;
import static host.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.Answer;
import com.cydaria.client.android.model.Topic;
import com.cydaria.client.android.view.card.FeedItemView;

import host.StubServer;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Question detail (6), space detail (19), replies (22), collect: run as a user from the home page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DetailJobsTest {
	/**
	 * Set by startLoggedIn and read by every helper here; DetailRulesTest reaches them through its
	 * own instance of this class.
	 */
	AtYj a;
	Navigator n;

	// ---------------------------------------------------------------- the user's hands

	/** Starts the app, waits out the splash, registers a fresh user and logs in; returns its id. */
	String startLoggedIn() throws Exception {
		a = launch();
		n = navigator(a.getWindow().getDecorView());
		// Six seconds of looper time so the splash is gone before the first tap.
		turn(6000);
		// A nanoTime-based name gives each run a new user name to register.
		String name = "u" + System.nanoTime();
		// Registration goes straight to the server over HTTP rather than through the UI; field
		// pulls userId out of the raw JSON text.
		String id = field(get("/api/user_register.do?userName=" + name + "&password=123456&email=" + name + "@x.cn"), "userId");
		n.login(name, "123456");
		// Login is asynchronous, so this waits up to 5 s for the navigator to report it, then lets
		// the home page settle.
		waitFor(() -> n.isLoggedIn(), 5000);
		turn(500);
		return id;
	}

	/**
	 * x and y are relative to v; getLocationInWindow shifts them to window coordinates so the
	 * touch can be dispatched on the decor view and go through normal hit testing. The toast
	 * shadow is cleared first, so a later toast() check can only match a toast raised by this tap.
	 */
	void tap(View v, float x, float y) throws Exception {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		View root = a.getWindow().getDecorView();
		ShadowToast.reset();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		// UP comes 50 ms after DOWN at the same point, so this is a short tap, not a drag or long
		// press.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
		turn(100);
	}

	/** A button in a card's bottom band: 0 comments, 1 赞, 2 踩 (fifths after the padding), 3 the right sixth. */
	void foot(FeedItemView v, int button) throws Exception {
		// Asks for the bottom 20 px strip to be visible; a tall card would otherwise leave its
		// bottom band off screen and the tap would land elsewhere.
		v.requestRectangleOnScreen(new Rect(0, v.getHeight() - 20, 1, v.getHeight()), true); // a tall card scrolls up
		turn(100);
		// w is a fifth of the width inside the padding. With width 720 and padding 20 on each
		// side, w is 136, so button 1 taps x = 20 + 136 + 68 = 224 and button 3 taps 720 * 11 / 12
		// = 660, always 10 px above the bottom edge.
		float w = (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) / 5f;
		tap(v, button == 3 ? v.getWidth() * 11 / 12f : v.getPaddingLeft() + w * button + w / 2, v.getHeight() - 10);
	}

	/** Scrolls the list until a card whose text starts with text is on screen. */
	<T extends View> T row(RecyclerView list, String text) throws Exception {
		// Scrolls to each adapter position in turn and then scans only the children attached at
		// that moment, because a RecyclerView holds views just for what is on screen.
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			list.scrollToPosition(i);
			turn(300);
			for (int c = 0; c < list.getChildCount(); c++) {
				View v = list.getChildAt(c);
				// Only TextView children are checked, and the text is matched by prefix; the cast
				// to T is unchecked, so the caller's type must fit the row found.
				if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().startsWith(text)) {
					return (T) v;
				}
			}
		}
		// Reached only after every position has been scrolled to without a match.
		throw new AssertionError("no row " + text);
	}

	/** Forum tab, then the tag at index tag (0 to 2: on screen) of the hot tags: page 12. */
	QuestionListView openTag(int tag) throws Exception {
		TabBarView tabs = n.feedView.tabBar;
		// tabWidth * 5 / 2 is the centre of the third tab, index 2; with tabWidth 144 that is x =
		// 360.
		tap(tabs, tabs.tabWidth * 5 / 2, tabs.getHeight() / 2);
		HotTopicView hot = n.feedView.gridPanel.hotTopicView;
		waitFor(() -> hot.items != null, 3000);
		// A quarter of the way down row tag: with itemHeight 100 and tag 1, y = 125.
		tap(hot, 100, hot.itemHeight * tag + hot.itemHeight / 4);
		// Waits both for page 12 and for its list to hold items, so row() has something to scroll
		// through.
		waitFor(() -> n.currentView == 12 && n.questionListView.items.size() > 0, 5000);
		return n.questionListView;
	}

	/** Taps the body of a question card on page 12: page 6 with the question and its answers. */
	QuestionDetailView openQuestion(FeedItemView card) throws Exception {
		// Just below the top padding, which keeps the tap on the card body and away from its
		// bottom button band.
		tap(card, card.getWidth() / 2, card.getPaddingTop() + 5);
		// detailLoaded marks the question itself; the extra 2 s lets the answer list arrive and
		// lay out.
		waitFor(() -> n.currentView == 6 && n.detailView.currentMessage.detailLoaded, 5000);
		turn(2000);
		return n.detailView;
	}

	/** Taps an answer's comment button on page 6: page 22 with its replies. */
	CommentDetailView openReplies(FeedItemView answer, String id) throws Exception {
		foot(answer, 0);
		// Matching currentItem.id makes sure page 22 shows this answer, not one left over from an
		// earlier visit.
		waitFor(() -> n.currentView == 22 && n.commentView != null && id.equals(n.commentView.currentItem.id), 5000);
		turn(2000);
		return n.commentView;
	}

	// ---------------------------------------------------------------- the server

	static String get(String path) throws Exception {
		// Reads the whole response body as UTF-8 from the server on its configured port.
		return new String(new URL("http://127.0.0.1:" + StubServer.configuredPort() + path).openStream().readAllBytes(),
				StandardCharsets.UTF_8);
	}

	static String field(String json, String key) {
		// Matches "key": followed by an optional quote and captures up to the next quote, comma or
		// closing brace, so both string and number values come back as text. For
		// {"userId":"42","isZan":1}, "isZan" gives "1". Only the first match anywhere in the text
		// is taken; null if the key is missing.
		Matcher m = Pattern.compile("\"" + key + "\":\"?([^\",}]*)").matcher(json);
		return m.find() ? m.group(1) : null;
	}

	static List<String> ids(List<Answer> answers) {
		// Keeps the list's order, so the result can be compared with List.of in the expected
		// order.
		List<String> ids = new ArrayList<String>();
		for (Answer answer : answers) {
			ids.add(answer.id);
		}
		return ids;
	}

	static void toast(String text) throws Exception {
		// Because tap() cleared the toast shadow, only a toast shown after the latest tap can
		// match within the 3 s.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 3000);
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void questionDetail() throws Exception {
		String me = startLoggedIn();
		// Hot tag index 1, then the card whose text starts with the given prefix.
		QuestionDetailView detail = openQuestion(row(openTag(1), "刚入职"));
		Topic question = detail.currentMessage;
		assertEquals("1", question.id);
		// The answers as the page holds them: answer 18 before 17.
		assertEquals(List.of("18", "17"), ids(question.comments));
		int likes = question.zanCount;
		foot(detail.header, 1);
		toast("已赞");
		assertEquals(likes + 1, question.zanCount);
		assertTrue(question.liked);
		// The server is asked as this user, so isZan reflects the like just sent.
		assertEquals("1", field(get("/api/question_getQuestionDetail.do?questionId=1&userId=" + me), "isZan"));

		FeedItemView answerRow = row(detail.editor, "可以试着");
		// Index 0 is answer 18, the same answer as the row found above, per the order asserted
		// earlier.
		Answer answer = question.comments.get(0);
		int dislikes = answer.dislikeCount;
		foot(answerRow, 2);
		toast("已踩");
		assertEquals(dislikes + 1, answer.dislikeCount);
		assertTrue(answer.disliked);
		assertEquals("1", field(get("/api/question_getCommentsDetail.do?commentId=18&userId=" + me), "isCai"));

		// The same row's comment button opens page 22 for answer 18, whose content must be the
		// answer's full text.
		assertEquals("可以试着主动要一些有挑战的任务。", openReplies(answerRow, "18").currentItem.content);
	}

	@Test
	public void spaceDetail() throws Exception {
		String me = startLoggedIn();
		// Taps the feed card at (100, 100) in its own coordinates, inside the card body.
		tap(row(n.feedView.listPanel, "周末和朋友"), 100, 100);
		// Waits for page 19 and for both comments, so the index-based checks below have data.
		waitFor(() -> n.currentView == 19 && n.spaceDetailView.currentItem.comments.size() == 2, 5000);
		SpaceDetailView page = n.spaceDetailView;
		assertEquals("周末爬山", page.currentItem.title);
		// Counts the pictures in the header's text until both have loaded.
		waitFor(() -> AskJobsTest.pictures(page.replyList.getText()) == 2, 5000); // its two pictures
		assertEquals(List.of("24", "23"), ids(page.currentItem.comments));

		int likes = page.currentItem.zanCount;
		// replyList here is the space's header card; its button 1 likes the space itself.
		foot(page.replyList, 1);
		toast("已赞");
		assertEquals(likes + 1, page.currentItem.zanCount);
		assertTrue(page.currentItem.liked);
		// The space is checked on the server by spaId 13, the id the share link below also
		// carries.
		assertEquals("1", field(get("/api/question_getSpaceitemsDetail.do?spaId=13&userId=" + me), "isZan"));

		Answer comment = page.currentItem.comments.get(0);
		int commentLikes = comment.likeCount;
		// Likes the first comment, the one with id 24, which the asserts below confirm on the
		// server.
		foot(row(page.replyEditor, "是哪座山"), 1);
		toast("已赞");
		assertEquals(commentLikes + 1, comment.likeCount);
		assertEquals("1", field(get("/api/question_getCommentsDetail.do?commentId=24&userId=" + me), "isZan"));

		// The right twelfth of the title bar on page 19 is the share action; it starts a chooser
		// activity.
		tap(n.titleBar, n.titleBar.getWidth() * 11 / 12, n.titleBar.getHeight() / 2);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("周末爬山"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/share/s13"));

		// a comment from the composer (page 13) shows first on page 19 when the space reloads
		n.switchView(19, 13, 2, page.currentItem, "");
		// Lets the switch to the composer finish before text is typed into its input bar.
		turn(1000);
		n.inputBar.editView.setText("下次带上我");
		// On the composer the same title bar spot sends the text.
		tap(n.titleBar, n.titleBar.getWidth() * 11 / 12, n.titleBar.getHeight() / 2);
		// Waits for the return to page 19 and a third comment, which comes from the reload after
		// sending.
		waitFor(() -> n.currentView == 19 && page.currentItem.comments.size() == 3, 5000);
		// Index 0 shows that the new comment is listed first, and commentCount follows it.
		assertEquals("下次带上我", page.currentItem.comments.get(0).content);
		assertEquals(3, page.currentItem.commentCount);
	}

	@Test
	public void replies() throws Exception {
		String me = startLoggedIn();
		QuestionDetailView detail = openQuestion(row(openTag(1), "刚入职"));
		// The row whose text starts with "先把手头" is answer 17; its replies page is opened.
		CommentDetailView page = openReplies(row(detail.editor, "先把手头"), "17");
		assertEquals(List.of("19"), ids(page.currentItem.replies));

		int likes = page.currentItem.likeCount;
		// commentListView is the answer's own card at the top of page 22; its button 1 likes the
		// answer.
		foot(page.commentListView, 1);
		toast("已赞");
		assertEquals(likes + 1, page.currentItem.likeCount);
		assertTrue(page.currentItem.liked);

		Answer reply = page.currentItem.replies.get(0);
		int dislikes = reply.dislikeCount;
		// Dislikes the one reply, id 19, found by its text.
		foot(row(page.replyList, "谢谢"), 2);
		toast("已踩");
		assertEquals(dislikes + 1, reply.dislikeCount);
		assertTrue(reply.disliked);
		// Both votes are checked on the server per comment id, one as isZan and one as isCai.
		assertEquals("1", field(get("/api/question_getCommentsDetail.do?commentId=17&userId=" + me), "isZan"));
		assertEquals("1", field(get("/api/question_getCommentsDetail.do?commentId=19&userId=" + me), "isCai"));
	}

	@Test
	public void sentReplyShows() throws Exception {
		String me = startLoggedIn();
		// The ten server-side replies make the list longer than one page before page 22 opens, so
		// the new reply can only show at index 0 if the page reloads from the first page.
		for (int i = 0; i < 10; i++) {
			get("/api/user_joinPost.do?commentId=18&content=ok&userId=" + me); // a page of replies before
		}
		CommentDetailView page = openReplies(row(openQuestion(row(openTag(1), "刚入职")).editor, "可以试着"), "18");
		// The count before sending; it must rise by exactly one.
		int count = page.currentItem.replyCount;
		// The middle of the bottom bar opens the composer.
		tap(page, page.getWidth() / 2, page.getHeight() - page.bottomBarHeight / 2); // the composer (page 13)
		turn(1000);
		n.inputBar.editView.setText("加油");
		tap(n.titleBar, n.titleBar.getWidth() * 11 / 12, n.titleBar.getHeight() / 2);
		// Waits until the page is back on 22 and the newest reply is the one just sent.
		waitFor(() -> n.currentView == 22 && !page.currentItem.replies.isEmpty()
				&& "加油".equals(page.currentItem.replies.get(0).content), 5000);
		assertEquals(count + 1, page.currentItem.replyCount);
	}

	@Test
	public void collect() throws Exception {
		String me = startLoggedIn();
		FeedItemView card = row(openTag(1), "刚入职");
		// The model behind the card, found by id 1, so its collected flag can be checked after the
		// tap.
		Topic question = n.questionListView.items.stream().filter(q -> "1".equals(q.id)).findFirst().get();
		// Button 3 taps the collect spot at 11/12 of the card width.
		foot(card, 3);
		toast("收藏成功");
		assertTrue(question.collected);
		// The server's collect list for this user now begins with favorite 1.
		assertEquals("1", field(get("/api/user_getCollect.do?postId=&userId=" + me), "favoriteId"));

		// The detail page must show the collected state set from the list.
		QuestionDetailView detail = openQuestion(card);
		assertTrue(detail.currentMessage.collected);
		// On page 6 the right of the title bar toggles collect off again.
		tap(n.titleBar, n.titleBar.getWidth() * 11 / 12, n.titleBar.getHeight() / 2);
		toast("已取消收藏");
		assertFalse(detail.currentMessage.collected);
		// After removal the collect list answers with resCode 2001, the code that ends a list, so
		// nothing is left.
		assertEquals("2001", field(get("/api/user_getCollect.do?postId=&userId=" + me), "resCode"));
	}
}
