/*
 * Runs the feed and forum flows end to end: the home feed, the bottom tab bar, hot tags,
 * recommended users, a user's space, and following across pages. Each test launches the app fresh.
 * Test data is created straight over HTTP with newUser and ask before start launches and
 * optionally logs in. Most expectations are then read back from the same server endpoints through
 * ids, so the UI is compared with what the server serves rather than with fixed lists. Taps here
 * are dispatched on the target view in its own coordinates, and settle waits for a page switch
 * animation to end before page contents are checked.
 */
package com.cydaria.client.android.view;

import static host.AppStart.launch;
import static host.AppStart.navigator;
import static host.AppStart.turn;
import static host.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.ChatTemplate;
import com.cydaria.client.android.model.RichTextContent;
import com.cydaria.client.android.model.Topic;
import com.cydaria.client.android.view.card.FeedItemView;
import com.cydaria.client.android.view.card.PostTextView;

import hf.widget.recycler.HeaderFooterAdapter;
import hz.dodo.util.DesUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The feed and forum jobs (issue 10): home feed, bottom tabs, hot tags, recommended users, a user's
 * space, follow / unfollow; each run from the start against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedJobsTest {
	/**
	 * HOST is the local server on its configured port; PAGE is the paging tail appended to list
	 * requests, with a page size of 10.
	 */
	static final String HOST = "http://127.0.0.1:" + host.StubServer.configuredPort(), PAGE = "&postId=&pageSize=10";

	/**
	 * With form null this is a plain GET; with a form, setDoOutput turns it into a POST with a
	 * URL-encoded body. The response is read whole as UTF-8.
	 */
	static String http(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(HOST + path).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Registers a fresh user on the server; gives {id, name}. */
	static String[] newUser() throws Exception {
		// Starts the server first, because newUser runs before launch() in the tests that use it.
		host.AppStart.startServer();
		String name = "f" + System.nanoTime();
		// Name and password go through DesUtil.encryptString while the email stays plain; the new
		// id comes back under data.userId.
		JSONObject r = new JSONObject(http("/api/user_register.do?userName=" + DesUtil.encryptString(name) + "&password="
				+ DesUtil.encryptString("123456") + "&email=" + name + "@example.com", null));
		return new String[] { r.getJSONObject("data").getString("userId"), name };
	}

	static String ask(String userId, int tagId, String content) throws Exception {
		// The content and tagId go in the POST body, the user id in the query; the new question's
		// id is returned.
		return new JSONObject(http("/api/user_publishQuestion.do?userId=" + userId, "content=" + content + "&tagId=" + tagId)).getString("id");
	}

	/** The ids in a server list ("data"), in order. */
	static List<String> ids(String path, String key) throws Exception {
		// optJSONArray gives null when "data" is absent, and the a != null test then yields an
		// empty list, as with an empty attention list.
		JSONArray a = new JSONObject(http(path, null)).optJSONArray("data");
		List<String> ids = new ArrayList<String>();
		for (int i = 0; a != null && i < a.length(); i++) ids.add(a.getJSONObject(i).getString(key));
		return ids;
	}

	static boolean footer(RecyclerView list) {
		// Assumes the list's adapter is a HeaderFooterAdapter; the footer is hidden once a list
		// has ended.
		return ((HeaderFooterAdapter) list.getAdapter()).isFooterShown();
	}

	/**
	 * Unlike the helper in DetailJobsTest, this one dispatches on v itself in v's own coordinates,
	 * and neither resets toasts nor turns the looper.
	 */
	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	static Navigator start(String login) throws Exception {
		AtYj a = launch();
		Navigator n = navigator(a.getWindow().getDecorView());
		turn(3500); // the splash fades
		// With login null the app stays logged out, which bottomTabs relies on to reach the login
		// page.
		if (login != null) {
			n.login(login, "123456");
			waitFor(n::isLoggedIn, 5000);
		}
		return n;
	}

	/** Page switches animate; waits until the target page has settled. */
	static void settle(Navigator n, int page) throws Exception {
		// Waits on both the page number and the end of switching, then gives layout 300 ms more.
		waitFor(() -> n.currentView == page && !n.switching, 5000);
		turn(300);
	}

	static void tapTab(Navigator n, int column) throws Exception {
		TabBarView bar = n.feedView.tabBar;
		// The centre of a column: with tabWidth 144, column 2 taps x = 360, halfway down the bar.
		tap(bar, bar.tabWidth * column + bar.tabWidth / 2, bar.height / 2);
		turn(300);
	}

	/** The bottom band of a question row: column 0..2 (replies, 赞, 踩), or 5 for the collect corner. */
	static void tapRowFooter(Navigator n, FeedItemView row, int column) {
		// band is a fifth of the width inside the padding, rounded down. With width 720 and
		// padding 20, band is 136 and column 1 taps x = 20 + 136 * 1.5 = 224. Column 5 taps 5 px
		// from the right edge, and y is the middle of a bottom band scaleHeight(120) tall.
		int band = (row.getWidth() - row.getPaddingLeft() - row.getPaddingRight()) / 5;
		float x = column == 5 ? row.getWidth() - 5 : row.getPaddingLeft() + band * (column + .5f);
		tap(row, x, row.getHeight() - n.scaleHeight(120) / 2f);
	}

	static FeedItemView row(RecyclerView list, int position) throws Exception {
		// Waits until the holder at that position exists and is a FeedItemView, since header
		// positions hold other views.
		waitFor(() -> list.findViewHolderForAdapterPosition(position) != null
				&& list.findViewHolderForAdapterPosition(position).itemView instanceof FeedItemView, 5000);
		return (FeedItemView) list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** The forum's 红人 page, loaded. */
	static UserListView usersPage(Navigator n) throws Exception {
		tapTab(n, 2);
		TabContainerView grid = n.feedView.gridPanel;
		// The right half of the grid's header switches it to the user list.
		tap(grid, grid.width * 3 / 4, grid.headerHeight / 2); // the right half of the header
		waitFor(() -> grid.userView.hasUsers(), 5000);
		return grid.userView;
	}

	@Test
	public void homeFeed() throws Exception {
		Navigator n = start(null);
		PostListView list = n.feedView.listPanel;
		// The feed as the server gives it to a logged-out user, whose id is sent encrypted as "0".
		List<String> spaces = ids("/api/question_getSpaceitems.do?userId=" + DesUtil.encryptString("0") + PAGE, "spaId");
		// The list must match the server's spaces and the slideshow header must have built its
		// three children.
		waitFor(() -> list.items.size() == spaces.size() && list.itemList.row.getChildCount() == 3, 8000);
		for (int i = 0; i < spaces.size(); i++) assertEquals(spaces.get(i), list.items.get(i).spaceId);
		assertEquals("13", list.itemList.items.get(0).spaceId); // the slideshow header
		// the next page asks after the last space; the server has none: the list stays and ends
		list.scrollBy(0, 20000);
		waitFor(() -> ShadowToast.showedToast("没有更多内容了"), 5000);
		turn(500);
		assertEquals(spaces.size(), list.items.size());
		// Once the list has ended, the footer is hidden.
		assertFalse(footer(list));
		// pulled down at the top: the first page again, nothing new
		list.scrollToPosition(0);
		turn(500);
		long t = SystemClock.uptimeMillis();
		// DOWN at y 100, MOVE to y 700 within 50 ms, then UP: a quick 600 px pull at the top.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 700, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 700, 0));
		waitFor(() -> ShadowToast.showedToast("已是最新数据"), 5000);
		// the title bar's left part refreshes the feed in place
		tap(n.titleBar, 10, n.topBarHeight / 2);
		turn(500);
		assertEquals(0, n.currentView);
		assertEquals(spaces.size(), list.items.size());
		// a space opens its detail
		View post = null;
		// Keeps the last PostTextView child on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof PostTextView) post = list.getChildAt(i);
		}
		// Adapter position minus one because position 0 is the slideshow header.
		RichTextContent shown = list.items.get(list.getChildAdapterPosition(post) - 1);
		tap(post, post.getWidth() / 2, post.getHeight() / 2);
		settle(n, 19);
		assertEquals(shown, n.spaceDetailView.currentItem);
	}

	@Test
	public void bottomTabs() throws Exception {
		Navigator n = start(null);
		TabBarView bar = n.feedView.tabBar;
		// The bar's tabs come from the server; three are expected.
		waitFor(() -> bar.tabs != null && bar.tabs.size() == 3, 8000);
		assertEquals("问答", bar.tabs.get(0).label);
		// the server's tab icons are downloaded and drawn from the local copies, each with its tab's name on it
		for (String icon : new String[] { bar.tabs.get(0).iconUrl, bar.tabs.get(0).selectedIconUrl }) {
			// buildUrl turns the icon path into the URL the font manager stores; the bitmap is
			// null until its download finishes.
			waitFor(() -> bar.fontManager.loadBitmap(n.buildUrl(icon)) != null, 8000);
			Bitmap b = bar.fontManager.loadBitmap(n.buildUrl(icon));
			int[] pixels = new int[b.getWidth() * b.getHeight()];
			b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
			// Any pure white pixel is taken as the tab's drawn name.
			assertTrue(Arrays.stream(pixels).anyMatch(c -> c == Color.WHITE));
		}
		tapTab(n, 2);
		// The forum column shows the grid and hides the feed list.
		assertEquals(2, bar.getSelectedTab());
		assertEquals(View.VISIBLE, n.feedView.gridPanel.getVisibility());
		assertEquals(View.GONE, n.feedView.listPanel.getVisibility());
		tapTab(n, 1); // ask, logged out: the login page
		settle(n, 8);
		// The left of the title bar returns from the login page to page 0.
		tap(n.titleBar, 10, n.topBarHeight / 2);
		settle(n, 0);
		tapTab(n, 3); // the server's first tab opens its page
		assertEquals(100, bar.getSelectedTab());
		// The server tab's page loads from HOST plus its path.
		assertEquals(HOST + "/page/qa", n.feedView.currentPage.getUrl());
		assertEquals(View.VISIBLE, n.feedView.currentPage.getVisibility());
		assertEquals(View.GONE, n.feedView.gridPanel.getVisibility());
		tapTab(n, 0);
		assertEquals(1, bar.getSelectedTab());
		assertEquals(View.VISIBLE, n.feedView.listPanel.getVisibility());
		assertEquals(View.GONE, n.feedView.currentPage.getVisibility());
	}

	@Test
	public void hotTags() throws Exception {
		String[] me = newUser();
		// Two questions in tag 1 with unique content; the second one is newer.
		String first = ask(me[0], 1, "tagOne" + me[1]);
		String second = ask(me[0], 1, "tagTwo" + me[1]);
		Navigator n = start(me[1]);
		tapTab(n, 2);
		HotTopicView tags = n.feedView.gridPanel.hotTopicView;
		waitFor(() -> tags.hasItems(), 5000);
		// The tag list the server gives this user, under "tagInfo", in the same order as the view.
		JSONArray served = new JSONObject(http("/api/question_getRecommendTags.do?userId=" + me[0], null)).getJSONArray("tagInfo");
		assertEquals(served.length(), tags.items.size());
		assertEquals(served.getJSONObject(0).getString("title"), tags.items.get(0).title);
		// The first tag row, tapped halfway down its height.
		tap(tags, 100, tags.itemHeight / 2); // tag 1
		settle(n, 12);
		QuestionListView list = n.questionListView;
		List<String> byTag = ids("/api/question_getQuestionByTag.do?userId=" + me[0] + "&tagId=1" + PAGE, "id");
		// The adapter count may include header and footer rows, so only a lower bound is set on
		// it; items must match exactly.
		waitFor(() -> list.getAdapter().getItemCount() >= byTag.size() && list.items.size() == byTag.size(), 8000);
		// Newest first: the second question heads the list.
		assertEquals(second, list.items.get(0).id);
		assertEquals(byTag.get(byTag.size() - 1), list.items.get(byTag.size() - 1).id);
		Topic a = list.items.get(0), b = list.items.get(1);
		// Row 0 is the second question and row 1 the first, so the like and the dislike land on
		// different questions.
		tapRowFooter(n, row(list, 0), 1); // 赞
		waitFor(() -> a.zanCount == 1 && a.liked, 5000);
		tapRowFooter(n, row(list, 1), 2); // 踩
		waitFor(() -> b.caiCount == 1 && b.disliked, 5000);
		tapRowFooter(n, row(list, 0), 5); // collect
		waitFor(() -> a.collected, 5000);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		JSONObject q = new JSONObject(http("/api/question_getQuestionDetail.do?userId=" + me[0] + "&questionId=" + second, null));
		// The server confirms each vote on the question that got it.
		assertEquals(1, q.getInt("isZan"));
		assertEquals(1, new JSONObject(http("/api/question_getQuestionDetail.do?userId=" + me[0] + "&questionId=" + first, null)).getInt("isCai"));
		// Only the collected question is in the user's collect list.
		assertEquals(List.of(second), ids("/api/user_getCollect.do?userId=" + me[0] + PAGE, "id"));
		assertFalse(footer(list)); // one page: the list has ended
		FeedItemView r = row(list, 0);
		// Just below the top padding, on the card body, which opens the question.
		tap(r, r.getWidth() / 2, r.getPaddingTop() + 5); // the body opens the question
		settle(n, 6);
		assertEquals(a, n.detailView.currentMessage);
	}

	@Test
	public void recommendedUsers() throws Exception {
		String[] me = newUser();
		Navigator n = start(me[1]);
		UserListView users = usersPage(n);
		List<String> served = ids("/api/question_getRecommendUsers.do?userId=" + me[0], "userId");
		assertEquals(served.size(), users.users.size());
		for (int i = 0; i < served.size(); i++) assertEquals(served.get(i), users.users.get(i).userId);
		ChatTemplate first = users.users.get(0);
		String attention = "/api/user_getAttention.do?userId=" + me[0] + PAGE;
		// The follow button sits at 9/10 of the width, and rowY is the middle of the first row,
		// half of scaleHeight(200).
		float followX = users.width * 9 / 10, rowY = n.scaleHeight(200) / 2;
		tap(users, followX, rowY);
		waitFor(() -> first.attention, 5000);
		assertEquals(List.of(first.userId), ids(attention, "userId"));
		// The same spot again toggles the follow off.
		tap(users, followX, rowY);
		waitFor(() -> !first.attention, 5000);
		assertEquals(List.of(), ids(attention, "userId"));
		ChatTemplate second = users.users.get(1);
		// One itemHeight down is the second row; its left quarter opens that user's space.
		tap(users, users.width / 4, users.itemHeight + rowY);
		settle(n, 18);
		assertEquals(second, n.userSpaceView.selected);
	}

	@Test
	public void userSpace() throws Exception {
		String[] author = newUser(), me = newUser();
		List<String> asked = new ArrayList<String>();
		// Ten questions in tag 0, each put at the front, then one in tag 2 that is newest of all;
		// asked ends newest first with 11 ids.
		for (int i = 0; i < 10; i++) asked.add(0, ask(author[0], 0, "space" + i));
		asked.add(0, ask(author[0], 2, "spaceTag" + author[1]));
		Navigator n = start(me[1]);
		tapTab(n, 2);
		HotTopicView tags = n.feedView.gridPanel.hotTopicView;
		waitFor(() -> tags.hasItems(), 5000);
		tap(tags, 100, tags.itemHeight * 3 / 2); // tag 2: its newest question is the author's
		settle(n, 12);
		waitFor(() -> n.questionListView.items.size() > 0, 8000);
		FeedItemView top = row(n.questionListView, 0);
		// Ten pixels from the card's top edge is the author line, not the body.
		tap(top, top.getWidth() / 2, 10); // the author line opens the author's space
		settle(n, 18);
		UserSpaceView page = n.userSpaceView;
		assertEquals(author[0], page.selected.userId);
		// The first page holds ten of the author's eleven questions.
		waitFor(() -> page.answers.size() == 10, 8000);
		page.scrollBy(0, 50000); // the next page after the tenth, then the end (2001)
		waitFor(() -> page.answers.size() == 11, 8000);
		page.scrollBy(0, 50000);
		turn(2000);
		assertEquals(asked, titles(page.answers)); // nothing dropped or repeated at the end
		assertFalse(footer(page));
		// follow from the title bar
		assertEquals("关注", n.titleBar.rightText);
		// The right edge of the title bar holds the follow toggle.
		tap(n.titleBar, n.titleBar.getWidth() - 10, n.topBarHeight / 2);
		waitFor(() -> "取消".equals(n.titleBar.rightText), 5000);
		// The server's attention list now holds only the author.
		assertEquals(List.of(author[0]), ids("/api/user_getAttention.do?userId=" + me[0] + PAGE, "userId"));
		page.scrollToPosition(1);
		turn(500);
		FeedItemView r = row(page, 1); // position 0 is the header
		// The tapped row is the first question, since position 0 is the header.
		tap(r, r.getWidth() / 2, r.getPaddingTop() + 5);
		settle(n, 6);
		assertEquals(page.answers.get(0), n.detailView.currentMessage);
	}

	/**
	 * Despite the name, this gathers ids, which is what asked holds.
	 */
	static List<String> titles(List<Topic> topics) {
		List<String> t = new ArrayList<String>();
		for (Topic topic : topics) t.add(topic.id);
		return t;
	}

	@Test
	public void followAcrossPages() throws Exception {
		String[] me = newUser();
		Navigator n = start(me[1]);
		UserListView users = usersPage(n);
		ChatTemplate other = users.users.get(0);
		String attention = "/api/user_getAttention.do?userId=" + me[0] + PAGE;
		// Follows the first recommended user from the list's follow button.
		tap(users, users.width * 9 / 10, n.scaleHeight(200) / 2);
		waitFor(() -> other.attention, 5000);
		// The left quarter of the same row opens that user's space.
		tap(users, users.width / 4, n.scaleHeight(200) / 2);
		settle(n, 18);
		assertEquals("取消", n.titleBar.rightText); // the space knows the relation
		tap(n.titleBar, n.titleBar.getWidth() - 10, n.topBarHeight / 2);
		waitFor(() -> "关注".equals(n.titleBar.rightText), 5000);
		// Unfollowing from the space empties the server's attention list.
		assertEquals(List.of(), ids(attention, "userId"));
		// Back to page 0 through the title bar's left end.
		tap(n.titleBar, 10, n.topBarHeight / 2);
		settle(n, 0);
		assertFalse(other.attention); // the list's row shows "follow" again
	}
}
