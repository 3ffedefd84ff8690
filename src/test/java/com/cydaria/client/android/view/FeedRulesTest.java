/*
 * Drives the feed and user-space list rules through a Navigator started with the FeedJobsTest
 * helpers. The first test feeds hand-built pages straight into its load callbacks and checks the
 * merged lists. page() builds a server-shaped answer that the JsonParser list parsers turn into
 * Topic or RichTextContent lists, and ok() supplies the status-1 result they are given. The parser
 * test reads real answers from the local server and compares them field by field. The last test
 * counts requests and waits on footers to see lists stop at the server's end.
 */
package com.cydaria.client.android.view;

import static com.cydaria.client.android.view.FeedJobsTest.PAGE;
import static com.cydaria.client.android.view.FeedJobsTest.footer;
import static com.cydaria.client.android.view.FeedJobsTest.http;
import static com.cydaria.client.android.view.FeedJobsTest.ids;
import static com.cydaria.client.android.view.FeedJobsTest.settle;
import static com.cydaria.client.android.view.FeedJobsTest.tap;
import static com.cydaria.client.android.view.FeedJobsTest.tapTab;
import static com.cydaria.client.android.view.FeedJobsTest.newUser;
import static com.cydaria.client.android.view.FeedJobsTest.start;
import static com.cydaria.client.android.view.FeedJobsTest.titles;
import static host.AppStart.turn;
import static host.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.cydaria.client.android.model.AccountInfo;
import com.cydaria.client.android.model.ApiClient;
import com.cydaria.client.android.model.ChatTemplate;
import com.cydaria.client.android.model.JsonParser;
import com.cydaria.client.android.model.RichTextContent;
import com.cydaria.client.android.model.ShareResult;
import com.cydaria.client.android.model.TabItem;
import com.cydaria.client.android.model.Topic;

import hz.dodo.util.DesUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The rules the feed jobs rest on: page merging by cursor, the list parsers, the end of a list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedRulesTest {

	/**
	 * A result with status 1, passed to the list parsers alongside each hand-built page.
	 */
	static ShareResult ok() {
		ShareResult r = new ShareResult();
		r.status = 1;
		return r;
	}

	/**
	 * Each id becomes an object holding only the given key, so page("id", "5", "4") gives
	 * {"resCode":1,"data":[{"id":"5"},{"id":"4"}]}.
	 */
	static JSONObject page(String key, String... ids) throws Exception {
		JSONArray data = new JSONArray();
		for (String id : ids) data.put(new JSONObject().put(key, id));
		return new JSONObject().put("resCode", 1).put("data", data);
	}

	static List<Topic> questions(String... ids) throws Exception {
		return JsonParser.parseUserQuestionList(page("id", ids), ok());
	}

	static List<RichTextContent> spaces(String... ids) throws Exception {
		return JsonParser.parseSpaceList(page("spaId", ids), ok());
	}

	/**
	 * Keeps only each item's spaceId, in order, so feed pages can be compared as plain id lists.
	 */
	static List<String> contents(List<RichTextContent> list) {
		List<String> t = new java.util.ArrayList<String>();
		for (RichTextContent c : list) t.add(c.spaceId);
		return t;
	}

	@Test
	public void pagesMergeByCursor() throws Exception {
		Navigator n = start(null);
		// a user's space: "" starts the section again, the last id appends, another cursor is stale
		n.ensureUserListView();
		ChatTemplate user = new ChatTemplate();
		user.userId = "900001"; // no such user: its first page is empty
		// Selecting the user sends its real first-page request, and the turn lets that empty
		// answer arrive before the hand-fed pages below.
		n.userSpaceView.onSectionSelected(user);
		turn(1000);
		// Traced: cursor "" starts over with 5,4; cursor "4" is the last id, so 3 appends to give
		// 5,4,3; cursor "5" is not the last id, so 9 is dropped; 900002 is not the shown user, so
		// 8 goes to answerCache under its id.
		n.onQuestionsByUserLoaded(ok(), questions("5", "4"), "900001", "");
		n.onQuestionsByUserLoaded(ok(), questions("3"), "900001", "4");
		n.onQuestionsByUserLoaded(ok(), questions("9"), "900001", "5");
		n.onQuestionsByUserLoaded(ok(), questions("8"), "900002", "");
		turn(500);
		assertEquals(List.of("5", "4", "3"), titles(n.userSpaceView.answers));
		assertEquals(List.of("8"), titles(n.userSpaceView.answerCache.get("900002")));
		// An empty cursor resets the section even after appends: 5,4,3 becomes just 7.
		n.onQuestionsByUserLoaded(ok(), questions("7"), "900001", "");
		turn(500);
		assertEquals(List.of("7"), titles(n.userSpaceView.answers));
		// the feed: the same first space again changes nothing, a new one replaces the page
		PostListView feed = n.feedView.listPanel;
		// Waits for the feed's own first page of four spaces, whose ids then serve as cursors.
		waitFor(() -> feed.items.size() == 4, 8000);
		List<String> first = contents(feed.items);
		// A fresh first page whose first item equals the current first item leaves the list
		// unchanged and only raises the toast.
		n.onSpaceListLoaded(ok(), spaces(first.get(0)), "");
		turn(500);
		assertEquals("已是最新数据", ShadowToast.getTextOfLatestToast());
		// first.get(3) is the last of the four, so 70 appends and the list grows to five; 71
		// carries the first id as its cursor, which is stale, so it is ignored.
		n.onSpaceListLoaded(ok(), spaces("70"), first.get(3));
		n.onSpaceListLoaded(ok(), spaces("71"), first.get(0));
		turn(500);
		assertEquals(5, feed.items.size());
		assertEquals("70", feed.items.get(4).spaceId);
		// An empty cursor with a different first item replaces the whole page, dropping all five
		// rows.
		n.onSpaceListLoaded(ok(), spaces("72", "73"), "");
		turn(500);
		assertEquals(List.of("72", "73"), contents(feed.items));
	}

	@Test
	public void listParsersReadTheServersLists() throws Exception {
		host.AppStart.startServer();
		JsonParser.setListener(null); // no image downloads here
		// The user id is passed through DesUtil.encryptString for the query, and nickName fields
		// come back in the same form, so they are decrypted before comparing.
		String guest = DesUtil.encryptString("0");
		String path = "/api/question_getSpaceitems.do?userId=" + guest + PAGE;
		JSONObject json = new JSONObject(http(path, null)), raw = json.getJSONArray("data").getJSONObject(0);
		// Each assertion pairs a parsed field with the raw key it comes from: spaId to spaceId,
		// commentCount to commentCount, and the length of imgUrl to the image count.
		RichTextContent space = JsonParser.parseSpaceList(json, null).get(0);
		assertEquals(raw.getString("spaId"), space.spaceId);
		assertEquals(raw.getString("title"), space.title);
		assertEquals(raw.getString("content"), space.content);
		assertEquals(raw.getInt("commentCount"), space.commentCount);
		assertEquals(raw.getJSONArray("imgUrl").length(), space.images.size());
		assertEquals(DesUtil.decryptString(raw.getString("nickName")), space.author.nickName);

		json = new JSONObject(http("/api/question_getQuestionByUser.do?userId=" + guest + "&Id=2" + PAGE, null));
		raw = json.getJSONArray("data").getJSONObject(0);
		Topic question = JsonParser.parseUserQuestionList(json, null).get(0);
		// content maps to text and commentCount to joinCount, while the author's userId is taken
		// from the Id=2 query value.
		assertEquals(raw.getString("id"), question.id);
		assertEquals(raw.getString("content"), question.text);
		assertEquals(raw.getInt("commentCount"), question.joinCount);
		assertEquals("2", question.author.userId);

		json = new JSONObject(http("/api/question_getRecommendUsers.do?userId=" + guest, null));
		List<ChatTemplate> users = JsonParser.parseRecommendUsers(json, null);
		for (int i = 0; i < users.size(); i++) {
			raw = json.getJSONArray("data").getJSONObject(i);
			assertEquals(raw.getString("userId"), users.get(i).userId);
			assertEquals(DesUtil.decryptString(raw.getString("nickName")), users.get(i).nickName);
			assertEquals(raw.getInt("level"), users.get(i).level);
			// attention is an int in the answer and a boolean in ChatTemplate, true only for 1.
			assertEquals(raw.getInt("attention") == 1, users.get(i).attention);
		}

		json = new JSONObject(http("/api/question_getRecommendTags.do?userId=" + guest, null));
		// Tags are read from the tagInfo array, not data; the id and local image path are fixed
		// for the first tag.
		AccountInfo tag = JsonParser.parseTagList(json, null).get(0);
		assertEquals("1", tag.tagId);
		assertEquals(json.getJSONArray("tagInfo").getJSONObject(0).getString("title"), tag.title);
		assertEquals("/.inYJ/img/content/t1.png", tag.localPath);

		json = new JSONObject(http("/api/service_getMenuList.do", null));
		TabItem menu = JsonParser.parseMenuList(json, null).get(0);
		assertEquals("问答", menu.label);
		assertEquals(json.getJSONArray("data").getJSONObject(0).getString("url"), menu.target);
		assertEquals("/.inYJ/img/menu/n1.png", menu.iconUrl);
		assertEquals("/.inYJ/img/menu/p1.png", menu.selectedIconUrl);

		// the end of a list (2001) carries no rows: every list parser gives null
		ShareResult end = new ShareResult();
		// Writing 13 right after postId= sets the cursor to 13, which the server answers with
		// status 2001; parseResult records it in end, and that JSON then goes to each parser with
		// end.
		json = JsonParser.parseResult(http(path.replace("postId=", "postId=13"), null), end);
		assertEquals(2001, end.status);
		assertNull(JsonParser.parseSpaceList(json, end));
		assertNull(JsonParser.parseUserQuestionList(json, end));
		assertNull(JsonParser.parseRecommendUsers(json, end));
	}

	@Test
	public void aListEndsAtTheServersEnd() throws Exception {
		String[] nobody = newUser();
		Navigator n = start(null);
		// count the space requests the app sends
		final int[] asked = new int[1];
		// Wraps the client so every getQuestionsByUser call is counted and still sent, letting the
		// test see that reaching the end sends no second request.
		n.chatClient = new ApiClient(n.activity, n) {
			@Override
			public void getQuestionsByUser(String userId, String username, String postId) {
				asked[0]++;
				super.getQuestionsByUser(userId, username, postId);
			}
		};
		ChatTemplate user = new ChatTemplate();
		user.userId = nobody[0];
		n.openUserView(0, user); // a user with no questions: the first page is the end
		turn(3000);
		// A single request: the empty first page is the end, so no further page is asked for and
		// no footer is left.
		assertEquals(1, asked[0]);
		assertEquals(0, n.userSpaceView.answers.size());
		assertFalse(footer(n.userSpaceView));
		// a tag's list ends after its last page; the next tag's list still loads
		tap(n.titleBar, 10, n.topBarHeight / 2);
		settle(n, 0);
		tapTab(n, 2);
		HotTopicView tags = n.feedView.gridPanel.hotTopicView;
		waitFor(() -> tags.hasItems(), 5000);
		for (int tag = 1; tag <= 2; tag++) {
			// The expected row count comes from asking the server for the same tag's first page
			// directly.
			int count = ids("/api/question_getQuestionByTag.do?userId=" + nobody[0] + "&tagId=" + tag + PAGE, "id").size();
			// Taps the middle of the tag's row: tag 1 at 0.5 item heights, tag 2 at 1.5.
			tap(tags, 100, tags.itemHeight * (tag - 0.5f));
			settle(n, 12);
			QuestionListView list = n.questionListView;
			// Both tags must show exactly the server's rows with no footer, so ending one tag's
			// list does not stop the next from loading.
			waitFor(() -> list.items.size() == count && !footer(list), 8000);
			tap(n.titleBar, 10, n.topBarHeight / 2);
			settle(n, 0);
		}
	}
}
