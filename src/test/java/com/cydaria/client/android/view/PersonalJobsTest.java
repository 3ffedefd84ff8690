/*
 * Drives the logged-in personal centre (page 3) and the menu-key popup through a launched AtYj,
 * checking each list page against the same query sent straight to the server. personalCentre logs
 * in and opens page 3. entry taps a row found by its index in the view's items and waits for the
 * page it opens. back taps the title bar's left end and waits for the given page. The tests chain
 * these calls so every entry returns to page 3 before the next. drawnTexts records the strings a
 * view draws, so assertions can read what it paints.
 */
package com.cydaria.client.android.view;

import static host.AppStart.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.Answer;
import com.cydaria.client.android.model.ChatTemplate;
import com.cydaria.client.android.model.ProfileInfo;
import com.cydaria.client.android.model.Topic;
import com.cydaria.client.android.view.card.FeedItemView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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

/** Jobs 20 (personal centre, page 3) and 23 (menu key, popup menu, about page 23). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PersonalJobsTest {

	/** A request to the stand-in server (its state, or a change made by another user). */
	static String server(String pathAndQuery) throws Exception {
		// Reads the whole answer as UTF-8; getInputStream throws on an error status, which fails
		// the test.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + pathAndQuery).openConnection();
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** One key of each item of the answer's "data" list (none at the end of a list: 2001). */
	static List<String> values(String json, String key) throws Exception {
		List<String> out = new ArrayList<String>();
		// optJSONArray gives null when data is absent, and the loop guard then returns an empty
		// list; this is how an end-of-list answer reads.
		JSONArray data = new JSONObject(json).optJSONArray("data");
		for (int i = 0; data != null && i < data.length(); i++) {
			out.add(data.getJSONObject(i).getString(key));
		}
		return out;
	}

	static String id(String json) throws Exception {
		return new JSONObject(json).getString("id");
	}

	static void tap(View v, float x, float y) {
		// Both events share one down time, with the up 60 ms later, so the view sees a short tap
		// rather than a long press.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The texts a view draws, in drawing order. */
	static List<String> drawnTexts(View v) {
		final List<String> out = new ArrayList<String>();
		// Only this drawText overload is recorded, so text drawn through other overloads is
		// missed; the bitmap just gives the canvas the view's size.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				out.add(text);
			}
		});
		return out;
	}

	/** Launches, logs in (the login page's call) and opens page 3 from the title bar's right button. */
	static Navigator personalCentre(AtYj a, String user) throws Exception {
		turn(4000);
		final Navigator n = navigator(a.getWindow().getDecorView());
		// Logs in through the Navigator call rather than the login page's fields, then waits for
		// page 0 with no switch in progress.
		n.login(user, "123456");
		waitFor(() -> n.loginUser != null && n.currentView == 0 && !n.switching, 8000);
		// Five pixels inside the right edge hits the right button, which opens page 3 for a
		// logged-in user.
		tap(n.titleBar, n.titleBar.getWidth() - 5, n.titleBar.getHeight() / 2);
		waitFor(() -> n.currentView == 3 && !n.switching, 5000);
		return n;
	}

	/** Taps the page-3 row of the entry and waits for the page it opens. */
	static void entry(final Navigator n, String name, final int page) throws Exception {
		PersonalCenterView m = n.personalCenterView;
		int row = Arrays.asList(m.items).indexOf(name);
		// Taps the centre of the entry's row: headerHeight + rowHeight*row + rowHeight/2, so with
		// a 200 px header and 100 px rows, row 2 is tapped at 450. An unknown name gives -1 and
		// the tap lands in the header.
		tap(m, m.getWidth() / 2, m.headerHeight + m.rowHeight * row + m.rowHeight / 2);
		waitFor(() -> n.currentView == page && !n.switching, 8000);
		turn(500);
	}

	static void back(final Navigator n, final int page) throws Exception {
		// Five pixels from the left edge hits the title bar's back button.
		tap(n.titleBar, 5, n.titleBar.getHeight() / 2);
		waitFor(() -> n.currentView == page && !n.switching, 5000);
		turn(800);
	}

	static List<String> userIds(List<ChatTemplate> users) {
		List<String> ids = new ArrayList<String>();
		for (ChatTemplate u : users) {
			ids.add(u.userId);
		}
		return ids;
	}

	static List<String> topicIds(List<Topic> topics) {
		List<String> ids = new ArrayList<String>();
		for (Topic t : topics) {
			ids.add(t.id);
		}
		return ids;
	}

	@Test
	public void personalCentreEntries() throws Exception {
		AtYj a = launch();
		// laozhang (2) has fans, follows, questions and answers in the seed; a new question of his
		// gets a reply from xiaoyu (1), and xiaoyu mentions him in another.
		String asked = id(server("/api/user_publishQuestion.do?userId=2&content=q" + System.nanoTime() + "&tagId=2&attenId="));
		server("/api/user_joinQuestion.do?userId=1&questionId=" + asked + "&content=reply");
		String mention = id(server("/api/user_publishQuestion.do?userId=1&content=m" + System.nanoTime() + "&tagId=1&attenId=2,"));
		final Navigator n = personalCentre(a, "laozhang");
		// A non-null unreadMap shows that page 3 has its data, so drawing it shows the nickname.
		waitFor(() -> n.personalCenterView.unreadMap != null, 5000);
		assertTrue(drawnTexts(n.personalCenterView).contains("老张"));

		entry(n, "粉丝", 16);
		// Compared with the server's first page: empty cursor, page size 10.
		assertEquals(values(server("/api/user_getFans.do?userId=2&postId=&pageSize=10"), "userId"), userIds(n.listView.items));
		back(n, 3);
		entry(n, "关注", 17);
		assertEquals(values(server("/api/user_getAttention.do?userId=2&postId=&pageSize=10"), "userId"), userIds(n.listView.items));
		back(n, 3);
		entry(n, "我的收藏", 12);
		// Favourites opens the same page 12 as "我的问题", and only threadId tells the two apart.
		assertEquals("我的收藏", n.questionListView.threadId);
		back(n, 3);

		// My questions: page 12 under "我的问题", newest first; 赞 on the first row, then the row opens it.
		entry(n, "我的问题", 12);
		QuestionListView list = n.questionListView;
		assertEquals("我的问题", list.threadId);
		assertEquals(values(server("/api/user_getQuestions.do?userId=2&postId=&pageSize=10"), "id"), topicIds(list.items));
		assertEquals(asked, list.items.get(0).id);
		FeedItemView row = (FeedItemView) list.getLayoutManager().findViewByPosition(0);
		// The bottom strip is split into five columns; column*3/2 is the middle of the second one,
		// so 600 px of content gives 120 px columns and a tap 180 px in.
		int column = (row.getWidth() - row.getPaddingLeft() - row.getPaddingRight()) / 5;
		tap(row, row.getPaddingLeft() + column * 3 / 2, row.getHeight() - 5);
		turn(1500);
		assertEquals("已赞", ShadowToast.getTextOfLatestToast());
		// The server's like count confirms that the tap reached it, not just the toast.
		assertTrue(server("/api/question_getQuestionDetail.do?userId=2&questionId=" + asked).contains("\"iZanCount\":1"));
		// The first column opens the question's detail page 6; two backs then return through 12 to
		// 3.
		tap(row, row.getPaddingLeft() + 5, row.getHeight() - 5);
		waitFor(() -> n.currentView == 6 && !n.switching, 5000);
		back(n, 12);
		back(n, 3);

		entry(n, "我的回答", 14);
		List<String> answers = new ArrayList<String>();
		for (Answer answer : n.myAnswersView.items) {
			answers.add(answer.id);
		}
		assertEquals(values(server("/api/user_getResponse.do?userId=2&postId=&pageSize=10"), "id"), answers);
		back(n, 3);
		entry(n, "回复我的", 21);
		// xiaoyu's reply puts the new question first among replies, and the question mentioning
		// laozhang is first under mentions.
		assertEquals(asked, n.notificationListView.items.get(0).id);
		back(n, 3);
		entry(n, "提到我的", 21);
		assertEquals(mention, n.notificationListView.items.get(0).id);
		back(n, 3);
		entry(n, "常见问题", 15);
		List<String> faq = new ArrayList<String>();
		for (ProfileInfo item : n.faqView.items) {
			faq.add(item.title);
		}
		assertEquals(values(server("/members/members_getCommonQuestions.do?"), "title"), faq);
		back(n, 3);

		// Logging out clears loginUser and returns to page 0.
		entry(n, "登出", 0);
		assertNull(n.loginUser);
	}

	@Test
	public void menuKeyOpensAbout() throws Exception {
		AtYj a = launch();
		turn(4000);
		final Navigator n = navigator(a.getWindow().getDecorView());
		assertEquals(0, n.currentView);
		// Both the down and the up are sent, as a real key press would be.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		turn(600);
		final View menu = n.overlayView;
		assertSame(n, menu.getParent());
		assertEquals(2, n.overlayView.getState());
		assertEquals("关于", drawnTexts(menu).get(0));
		// The first row of the menu hanging from the top-right corner.
		tap(menu, menu.getWidth() - menu.getWidth() / 16, menu.getHeight() / 24);
		waitFor(() -> n.currentView == 23 && !n.switching, 5000);
		// Opening page 23 removes the overlay from the Navigator and puts the content view back.
		assertNull(menu.getParent());
		assertSame(n, n.contentView.getParent());
	}
}
