/*
 * Checks, against users made on the server, how page 3 shows unread counts and how its fan, follow
 * and answer lists page by cursor. register and server build each scenario, personalCentre and
 * entry drive the app, and shownCount and shown read back what the app draws and holds. Names
 * carry a nanoTime suffix so each run's users are new on the same server.
 */
package com.cydaria.client.android.view;

import static com.cydaria.client.android.view.PersonalJobsTest.*;
import static host.AppStart.*;
import static org.junit.Assert.*;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.Answer;
import com.cydaria.client.android.model.Constants;
import com.cydaria.client.android.model.Location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rules under the personal centre: unread counts per entry, and paging its lists by cursor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PersonalRulesTest {

	/** A new user on the server; gives its id. */
	static String register(String name) throws Exception {
		String json = server("/api/user_register.do?userName=" + name + "&password=123456&email=" + name + "@example.com");
		// The new user's id is read from data.userId in the register answer.
		return new JSONObject(json).getJSONObject("data").getString("userId");
	}

	/** The count page 3 draws after an entry's name ("" for none). */
	static String shownCount(Navigator n, String entry) {
		List<String> texts = drawnTexts(n.personalCenterView);
		List<String> entries = Arrays.asList(Constants.PERSONAL_MENU_ITEMS);
		// The text drawn just after the entry name is its count only if it is not itself an entry
		// name. An entry that is not drawn gives index -1, so i is 0 and the first drawn text is
		// read.
		int i = texts.indexOf(entry) + 1;
		return i < texts.size() && !entries.contains(texts.get(i)) ? texts.get(i) : "";
	}

	static void assertLocation(Location l, String type, int count, int newCount) {
		assertEquals(type, l.type);
		assertEquals(count, l.count);
		assertEquals(newCount, l.newCount);
	}

	@Test
	public void unreadCountsPerEntry() throws Exception {
		AtYj a = launch();
		String me = "unread" + System.nanoTime();
		String meId = register(me), other = register(me + "x");
		String asked = id(server("/api/user_publishQuestion.do?userId=" + meId + "&content=mine&tagId=3&attenId="));
		// A hundred replies push the reply newCount past 99, so the shortened "99+" form is drawn.
		for (int i = 0; i < 100; i++) {
			server("/api/user_joinQuestion.do?userId=" + other + "&questionId=" + asked + "&content=r" + i);
		}
		// attenId lists this user, giving the mention count of 1; the judge call below gives the
		// single system notice asserted later.
		server("/api/user_publishQuestion.do?userId=" + other + "&content=hi&tagId=3&attenId=" + meId + ",");
		server("/api/user_judgeQuestion.do?userId=" + other + "&questionId=" + asked + "&acType=1");
		final Navigator n = personalCentre(a, me);
		waitFor(() -> n.personalCenterView.unreadMap != null, 5000);
		turn(300);
		// type -> text, count -> startIndex, newCount -> endIndex; newCount is drawn, above 99 as 99+.
		assertLocation(n.personalCenterView.unreadMap.get("post"), "post", 100, 100);
		assertLocation(n.personalCenterView.unreadMap.get("atten"), "atten", 1, 1);
		assertLocation(n.personalCenterView.unreadMap.get("system"), "system", 1, 1);
		assertEquals("99+", shownCount(n, "回复我的"));
		assertEquals("1", shownCount(n, "提到我的"));
		// Every other entry, including any tied to system notices, draws no count.
		for (String entry : Constants.PERSONAL_MENU_ITEMS) {
			if (!entry.equals("回复我的") && !entry.equals("提到我的")) {
				assertEquals(entry, "", shownCount(n, entry));
			}
		}
		// Read replies keep their count but lose their new count, which is what is shown.
		entry(n, "回复我的", 21);
		back(n, 3);
		waitFor(() -> n.personalCenterView.unreadMap.get("post").newCount == 0, 5000);
		assertLocation(n.personalCenterView.unreadMap.get("post"), "post", 100, 0);
		assertEquals("", shownCount(n, "回复我的"));
		assertEquals("1", shownCount(n, "提到我的"));
	}

	/** Scrolls a list to its end, which asks for the page after its last row. */
	static void scrollToEnd(hf.widget.BaseListView list) throws Exception {
		// 100000 px is far past any list here, so this reaches the last row; the turn lets the
		// next page arrive.
		list.scrollBy(0, 100000);
		turn(1500);
	}

	@Test
	public void listsPageByCursorUntil2001() throws Exception {
		AtYj a = launch();
		String me = "pager" + System.nanoTime();
		String meId = register(me);
		String asked = id(server("/api/user_publishQuestion.do?userId=" + meId + "&content=own&tagId=4&attenId="));
		// Twelve of each: with page size 10 every list has a first page of 10, a second of 2, then
		// an empty third.
		for (int i = 0; i < 12; i++) {
			String user = register(me + "f" + i);
			server("/api/user_addAttent.do?userId=" + user + "&followuId=" + meId);
			server("/api/user_addAttent.do?userId=" + meId + "&followuId=" + user);
			server("/api/user_joinQuestion.do?userId=" + meId + "&questionId=" + asked + "&content=a" + i);
		}
		final Navigator n = personalCentre(a, me);
		String[][] lists = { { "粉丝", "16", "/api/user_getFans.do", "userId" }, { "关注", "17", "/api/user_getAttention.do", "userId" },
				{ "我的回答", "14", "/api/user_getResponse.do", "id" } };
		for (String[] list : lists) {
			String query = list[2] + "?userId=" + meId + "&pageSize=10&postId=";
			List<String> first = values(server(query), list[3]);
			// The cursor is the last id of the previous page: first.get(9) yields the other 2, and
			// second.get(1) yields none.
			List<String> second = values(server(query + first.get(9)), list[3]);
			assertEquals(2, second.size());
			assertTrue(values(server(query + second.get(1)), list[3]).isEmpty());
			List<String> all = new ArrayList<String>(first);
			all.addAll(second);

			int page = Integer.parseInt(list[1]);
			entry(n, list[0], page);
			// Answers live on page 14's own view; fans and follows share listView.
			hf.widget.BaseListView view = page == 14 ? n.myAnswersView : n.listView;
			assertEquals(list[0], first, shown(n, page));
			scrollToEnd(view);
			assertEquals(list[0], all, shown(n, page));
			// A second scroll at the end must leave the list as it was.
			scrollToEnd(view);
			assertEquals(list[0], all, shown(n, page));
			// past the end nothing loads, and the last row claims no load
			assertFalse(list[0], drawnTexts(view).contains("加载中..."));
			back(n, 3);
		}
		// At the end of my answers the footer row goes: 12 rows and no footer.
		assertEquals(12, n.myAnswersView.getAdapter().getItemCount());
	}

	static List<String> shown(Navigator n, int page) {
		// Pages 16 and 17 hold users, so ids are userIds; page 14 holds answers.
		if (page != 14) {
			return userIds(n.listView.items);
		}
		List<String> ids = new ArrayList<String>();
		for (Answer answer : n.myAnswersView.items) {
			ids.add(answer.id);
		}
		return ids;
	}
}
