/*
 * Exercises asking a question, picking friends to mention and answering, with touches sent through
 * the window's decor view. loginAndAsk must run first in each test because it sets the static
 * activity and nav every helper reads. The picture flow answers the app's ACTION_PICK through the
 * Gallery provider, registered with Robolectric, which points at a PNG written to external
 * storage. get reads the local server's JSON, so each test checks both the screen and what the
 * server stored, including mention notifications.
 */
package com.cydaria.client.android.view;

import static host.AppStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.ChatTemplate;

import host.StubServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14 (ask a question), 15 (pick friends) and 17 (answer composer), run as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AskJobsTest {
	/**
	 * Both hold the latest launch from loginAndAsk; a helper called before it sees the previous
	 * test's objects or null.
	 */
	static AtYj activity;
	static Navigator nav;

	/** The gallery's side of ACTION_PICK: any image Uri resolves to the one picture file. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by answerPicker before the provider is built.
		 */
		static String path;
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
			// MatrixCursor.addRow needs one value per column, so the caller's query must ask for
			// exactly one column to get the path back.
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] { path });
			return c;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A finger tap at (x, y) of view v, sent through the window. */
	static void tap(View v, float x, float y) throws Exception {
		// Converts view-local (x, y) to window coordinates and dispatches to the decor view, so
		// the event passes through parents and any covering view. For example, a view at window
		// (0, 96) tapped at (10, 20) gets the point (10, 116).
		int[] at = new int[2];
		v.getLocationInWindow(at);
		View root = activity.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
		turn(100);
	}

	static void titleRight() throws Exception {
		// 20 px in from the right edge, at half the bar height.
		tap(nav.titleBar, nav.titleBar.getWidth() - 20, nav.titleBar.getHeight() / 2f);
	}

	static void titleBack() throws Exception {
		tap(nav.titleBar, 20, nav.titleBar.getHeight() / 2f);
		// The extra second lets the slide back to the previous page finish.
		turn(1000);
	}

	/** Launches, logs in through page 8 (opened by the ask tab), then opens the ask page (4). */
	static AskQuestionView loginAndAsk(String user) throws Exception {
		activity = launch();
		nav = navigator(activity.getWindow().getDecorView());
		// Waits up to 15 s for the feed and its tag list, then idles 4 s before the first tap.
		waitFor(() -> nav.feedView != null && nav.tagList != null, 15000);
		turn(4000);
		TabBarView tabs = nav.feedView.tabBar;
		// 1.5 tab widths is the middle of the second tab; with a tabWidth of 180 that is x = 270.
		// The same tap is repeated below once a user is set.
		tap(tabs, tabs.tabWidth * 1.5f, tabs.getHeight() / 2f);
		waitFor(() -> nav.currentView == 8 && nav.loginView != null, 3000);
		LoginView login = nav.loginView;
		login.usernameField.setText(user);
		login.passwordField.setText("123456");
		tap(login, login.getWidth() / 2f, login.submitRect.centerY());
		waitFor(() -> nav.loginUser != null && nav.currentView == 0, 10000);
		turn(1000);
		tap(tabs, tabs.tabWidth * 1.5f, tabs.getHeight() / 2f);
		turn(1000);
		assertEquals(4, nav.currentView);
		return nav.askQuestionView;
	}

	/** Taps the picture icon of a bar, answers the picker with a 40x30 picture from the gallery, waits till it shows. */
	static void pickImage(ImagePagerView bar) throws Exception {
		answerPicker(bar, 40, 30);
		waitFor(() -> bar.image != null, 5000);
	}

	static void answerPicker(ImagePagerView bar, int width, int height) throws Exception {
		// Writes a solid-colour PNG of the given size to DCIM/p.png and points Gallery at it. It
		// then taps the bar at 11 half-tabs and answers the captured pick intent with a media Uri.
		File pic = new File(Environment.getExternalStorageDirectory(), "DCIM/p.png");
		pic.getParentFile().mkdirs();
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bm.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(pic)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.path = pic.getPath();
		Robolectric.buildContentProvider(Gallery.class).create("media");
		tap(bar, bar.halfTab * 11, bar.topOffset / 2f);
		// Consumes the recorded pick intent; if the tap started none, pick is null and the next
		// line throws.
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Feeds the chosen Uri back to the activity as a successful result.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
	}

	/**
	 * Like AccountJobsTest.server but parsed; an answer that isn't a JSON object throws
	 * JSONException.
	 */
	static JSONObject get(String pathAndQuery) throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:" + StubServer.configuredPort() + pathAndQuery).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/**
	 * A question with a tag, text, a picture and anonymity is published from page 4. It must open
	 * its detail page (6), show one picture span in the header, and be stored with the tag as
	 * title, anonymous 1 and picture width 40.
	 */
	@Test
	public void askQuestion() throws Exception {
		AskQuestionView ask = loginAndAsk("xiaoyu"); // an empty question: AskRulesTest
		View tagPage = ask.pager.getPages().get(0);
		// 1.5/3 of the page width is the middle of the second of three columns; a width of 720
		// gives 360.
		tap(tagPage, tagPage.getWidth() * 1.5f / 3, tagPage.getHeight() / 2f); // the second tag, 职场
		ask.inputView.setText("周末去哪里玩比较好？");
		pickImage(ask.emojiPanel);
		tap(ask.emojiPanel, ask.emojiPanel.halfTab, ask.emojiPanel.topOffset / 2f); // 匿名
		assertTrue(ask.emojiPanel.anonymous);
		titleRight();
		waitFor(() -> nav.currentView == 6 && "发布成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
		String id = nav.detailView.currentMessage.id;
		// The stored text carries the picture as an <img src= tag after a newline.
		assertTrue(nav.detailView.currentMessage.text.startsWith("周末去哪里玩比较好？\n<img src="));
		waitFor(() -> pictures(nav.detailView.header.getText()) == 1, 5000); // the picture shows on page 6
		JSONObject q = get("/api/question_getQuestionDetail.do?userId=1&questionId=" + id);
		assertTrue(q.getString("content").startsWith("周末去哪里玩比较好？\n"));
		assertEquals("职场", q.getString("title"));
		assertEquals(1, q.getInt("anonymous"));
		assertEquals(40, q.getJSONArray("imgUrl").getJSONObject(0).getInt("width"));
	}

	/**
	 * Registers a fresh user who follows eight new users plus users 2 and 3. The test checks that
	 * the picker sorts them by letter with # last, filters by Latin or Chinese text, and jumps
	 * with the side bar. Both mentioned friends must then get a notice for the posted question.
	 */
	@Test
	public void pickFriends() throws Exception {
		String name = "uo" + System.nanoTime(), hash = null;
		String me = get("/api/user_register.do?userName=" + name + "&password=123456&email=u@x.cn")
				.getJSONObject("data").getString("userId");
		// split("") yields eight one-character strings, and hash keeps the id of the last, the one
		// starting with 8.
		for (String first : "bcdfghj8".split("")) { // with 老张 and 阿美, ten: the picker's one page
			hash = get("/api/user_register.do?userName=" + first + "o" + System.nanoTime() + "&password=1&email=f@x.cn")
					.getJSONObject("data").getString("userId");
			get("/api/user_addAttent.do?userId=" + me + "&followuId=" + hash);
		}
		get("/api/user_addAttent.do?userId=" + me + "&followuId=2"); // 老张
		get("/api/user_addAttent.do?userId=" + me + "&followuId=3"); // 阿美
		AskQuestionView ask = loginAndAsk(name);
		ask.inputView.setText("大家周末有空吗？");
		tap(ask.emojiPanel, ask.emojiPanel.halfTab * 9, ask.emojiPanel.topOffset / 2f); // @
		assertEquals(7, nav.currentView);
		// sortView holds the search box first and a frame second; the frame holds the list, then
		// the side bar.
		EditText search = (EditText) nav.sortView.getChildAt(0);
		ViewGroup frame = (ViewGroup) nav.sortView.getChildAt(1);
		ListView list = (ListView) frame.getChildAt(0);
		View sideBar = frame.getChildAt(1);
		waitFor(() -> list.getCount() == 10, 5000);
		String letters = "";
		for (int i = 0; i < 10; i++) {
			letters += ((ChatTemplate) list.getItemAtPosition(i)).sortLetter;
		}
		// A is 阿美, B to J are the new users, L is 老张 and # is the user starting with 8.
		assertEquals("ABCDFGHJL#", letters);
		assertEquals("阿美", ((ChatTemplate) list.getItemAtPosition(0)).nickName);
		// Latin "lao" leaves 老张 alone, while the character 阿 finds 阿美.
		search.setText("lao");
		turn(200);
		assertEquals(1, list.getCount());
		assertEquals("老张", ((ChatTemplate) list.getItemAtPosition(0)).nickName);
		search.setText("阿");
		turn(200);
		assertEquals("阿美", ((ChatTemplate) list.getItemAtPosition(0)).nickName);
		search.setText("");
		turn(200);
		check(list, 0); // 阿美
		// 26.5/27 of the side bar height is the middle of its last slot, #; a height of 540 gives
		// 530.
		tap(sideBar, sideBar.getWidth() / 2f, sideBar.getHeight() * 26.5f / 27); // #
		turn(300);
		assertTrue(list.getFirstVisiblePosition() > 0);
		// After the jump, position 9 is on screen, and box subtracts the first visible position to
		// reach its row.
		check(list, 9); // the friend under #
		titleBack();
		assertEquals(4, nav.currentView);
		// Mentions follow the check order, separated by a comma.
		assertTrue(ask.mentionSummary, ask.mentionSummary.startsWith("@阿美,@8o"));
		titleRight();
		waitFor(() -> nav.currentView == 6, 5000);
		turn(300); // the page change runs on the main looper
		String id = nav.detailView.currentMessage.id;
		// Each mentioned friend's first atten notification must be this question.
		for (String friend : new String[] { "3", hash }) {
			JSONObject notice = get("/api/user_getNotification.do?type=atten&userId=" + friend).getJSONArray("data").getJSONObject(0);
			assertEquals(id, notice.getString("id"));
		}
	}

	/**
	 * Maps an adapter position to the visible child; getChildAt returns null for an off-screen
	 * row, and findViewById then throws.
	 */
	static CheckBox box(ListView list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(com.cydaria.client.android.R.id.checkbox);
	}

	static void check(ListView list, int position) throws Exception {
		CheckBox box = box(list, position);
		// Taps 5 px from the box's left edge at mid height.
		tap(box, 5, box.getHeight() / 2f);
		assertTrue(box.isChecked());
	}

	/** Taps a bar's @ and waits for page 7 to list count friends (the follow list). */
	static ListView friends(ImagePagerView bar, int count) throws Exception {
		// The @ icon sits 9 half-tabs into the bar.
		tap(bar, bar.halfTab * 9, bar.topOffset / 2f);
		waitFor(() -> nav.currentView == 7 && nav.sortView != null, 5000);
		ListView list = (ListView) ((ViewGroup) nav.sortView.getChildAt(1)).getChildAt(0);
		waitFor(() -> list.getCount() == count, 5000);
		turn(300);
		return list;
	}

	/**
	 * A tick must follow the friend, not the recycled row: after filtering, row 0 shows 老张
	 * unchecked, and clearing the filter brings back 阿美's tick.
	 */
	@Test
	public void pickerBoxesShowPicks() throws Exception {
		ListView list = friends(loginAndAsk("xiaoyu").emojiPanel, 2); // 阿美, 老张
		check(list, 0);
		EditText search = (EditText) nav.sortView.getChildAt(0);
		search.setText("lao");
		turn(200);
		assertFalse(box(list, 0).isChecked()); // 老张, in the row that showed 阿美
		search.setText("");
		turn(200);
		assertTrue(box(list, 0).isChecked());
	}

	@Test
	public void sideBarClearOfBoxes() throws Exception {
		CheckBox box = box(friends(loginAndAsk("xiaoyu").emojiPanel, 2), 0);
		int[] boxAt = new int[2], barAt = new int[2];
		box.getLocationInWindow(boxAt);
		((ViewGroup) nav.sortView.getChildAt(1)).getChildAt(1).getLocationInWindow(barAt);
		// The checkbox's right edge must not pass the side bar's left edge in window coordinates.
		assertTrue(boxAt[0] + box.getWidth() <= barAt[0]);
	}

	/**
	 * Publishes a question as laozhang and opens the answer composer (page 13) from the detail's
	 * bottom bar. A picture picked before setQuestion must be dropped, and @ must list laozhang's
	 * single follow. The answer, with text, a picture and a mention, raises joinCount to 1, is
	 * stored with an uploaded image URL, shows one picture in its row and notifies user 1.
	 */
	@Test
	public void composeAnswer() throws Exception {
		AskQuestionView ask = loginAndAsk("laozhang");
		ask.inputView.setText("附近有什么好吃的？");
		titleRight();
		waitFor(() -> nav.currentView == 6, 5000);
		turn(300); // the page change runs on the main looper
		QuestionDetailView detail = nav.detailView;
		String id = detail.currentMessage.id;
		// The middle of the bottom bar, half its height above the bottom edge.
		tap(detail, detail.getWidth() / 2f, detail.getHeight() - detail.bottomBarHeight / 2f);
		turn(1000);
		assertEquals(13, nav.currentView);
		ImagePagerView bar = nav.inputBar.emojiPanel;
		answerPicker(bar, 1080, 1920); // the composer turns to a target (here the same question) while the picture saves
		nav.inputBar.setQuestion(detail.currentMessage);
		turn(1000);
		// After setQuestion the bar holds neither a URL nor an image.
		assertNull(bar.getCurrentUrl());
		assertNull(bar.image);
		check(friends(bar, 1), 0); // @ opens the friend picker with laozhang's following, 小雨
		titleBack();
		assertEquals(13, nav.currentView);
		nav.inputBar.editView.setText("楼下的面馆不错");
		pickImage(bar);
		// pickRequest equals 13, the composer's page id.
		assertEquals(13, nav.pickRequest);
		titleRight();
		waitFor(() -> nav.currentView == 6 && detail.currentMessage.joinCount == 1, 5000);
		turn(200);
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		// userId 2 is 老张, the author of this question.
		JSONObject answer = get("/api/question_getQuestionComment.do?userId=2&postId=&pageSize=10&questionId=" + id)
				.getJSONArray("data").getJSONObject(0);
		assertTrue(answer.getString("content").startsWith("楼下的面馆不错\n<img src="));
		assertTrue(answer.getString("imgUrl").contains("/img/up/"));
		waitFor(() -> pictures(detail.currentMessage.comments.get(0).spannable) == 1, 5000); // shown in its row
		JSONObject notice = get("/api/user_getNotification.do?type=atten&userId=1").getJSONArray("data").getJSONObject(0);
		assertEquals(id, notice.getString("id"));
	}

	/**
	 * Counts the ImageSpans across the whole text. The cast requires a Spanned; a plain String
	 * throws ClassCastException.
	 */
	static int pictures(CharSequence text) {
		return ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length;
	}
}
