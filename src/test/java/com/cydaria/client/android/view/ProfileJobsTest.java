/*
 * Drives registration into the profile edit page (10) and the medal page (11), then checks what
 * the app keeps and what the server stored. registerToProfile goes from home to login, to
 * register, and on to page 10 with a fresh name. pickAvatar answers the picker and crop requests
 * with a green bitmap, and get reads user and medal records from the server. The third test checks
 * that a second user in the same Navigator gets its own medals and no avatar from the first.
 */
package com.cydaria.client.android.view;

import static host.AppStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.ChatTemplate;
import com.cydaria.client.android.model.JsonParser;
import com.cydaria.client.android.model.TagItem;

import host.StubServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 (profile edit, page 10) and 13 (medals, page 11), run through AtYj against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileJobsTest {

	static void tap(View v, float x, float y) throws Exception {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The 600 ms turn after each tap lets the next tap see the page the previous one opened.
		turn(600);
	}

	/** Home -> title-bar "登录" (8) -> "注册" (9) -> a new user -> page 10, the only way the code reaches it. */
	static Navigator registerToProfile(AtYj activity) throws Exception {
		turn(5000);
		Navigator nav = navigator(activity.getWindow().getDecorView());
		// The same right-end spot is tapped twice, since it is the button on both the home and
		// login title bars.
		tap(nav.titleBar, nav.width - 10, 10);
		tap(nav.titleBar, nav.width - 10, 10);
		RegisterView r = nav.registerView;
		// "p" plus up to nine digits of nanoTime: short and new on each run.
		String name = "p" + System.nanoTime() % 1000000000L;
		r.usernameField.setText(name);
		r.passwordField.setText("123456");
		r.confirmField.setText("123456");
		r.emailField.setText(name + "@example.com");
		tap(r, 100, r.submitRect.centerY());
		waitFor(() -> nav.currentView == 10 && !nav.switching, 5000);
		// After registering, only home and page 10 are on the stack.
		assertEquals(Arrays.asList(0, 10), nav.viewStack);
		return nav;
	}

	/** The stand-in server's answer to a GET, as JSON. */
	static JSONObject get(String pathAndQuery) throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:" + StubServer.configuredPort() + pathAndQuery).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Taps the header's avatar on page 10 and answers the picker (request 1) and the crop (2) with a green picture. */
	static void pickAvatar(AtYj activity, ProfileEditView p) throws Exception {
		tap(p, p.profileCard.centerX, p.top / 2);
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(1, pick.requestCode);
		// The picker is answered with a content Uri, after which the view must ask for a crop with
		// request code 2.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(2, crop.requestCode);
		Bitmap cropped = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xff33aa55);
		// The crop returns the bitmap under the "data" extra; pendingAvatar is set once the view
		// has taken it.
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor(() -> p.pendingAvatar != null, 3000);
	}

	@Test
	public void editProfileSavesGenderNicknameAvatarAndReturnsHome() throws Exception {
		AtYj activity = launch();
		Navigator nav = registerToProfile(activity);
		ProfileEditView p = nav.profileView;
		assertEquals("保密", p.gender);
		// Taps the middle of the third row; one tap moves the gender from "保密" to "男".
		tap(p, 300, p.top + p.rowHeight * 2 + p.halfRow); // gender row: 保密 -> 男
		assertEquals("男", p.gender);
		// The padding spaces are stripped on save; the nickname is checked later as "小鱼儿".
		p.nicknameEdit.setText(" 小鱼儿 ");

		pickAvatar(activity, p);
		assertTrue(p.avatarPath.startsWith(nav.buildUrl("/.inYJ/img/head/")));
		assertTrue(new File(p.avatarPath).length() > 0);
		Bitmap shown = Bitmap.createBitmap(p.getWidth(), p.getHeight(), Bitmap.Config.ARGB_8888);
		p.draw(new Canvas(shown));
		// The colour 0xff33aa55 has red 51, green 170 and blue 85, so the bounds leave room for
		// scaling while still rejecting another picture.
		int c = shown.getPixel(p.profileCard.centerX, p.top / 2); // the header's avatar is the cropped image
		assertTrue(Color.green(c) > 150 && Color.red(c) < 90 && Color.blue(c) < 120);

		tap(nav.titleBar, nav.width - 10, 10); // "保存"
		waitFor(() -> nav.currentView == 0 && !nav.switching, 5000);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Saving pops page 10, leaving only home on the stack.
		assertEquals(Arrays.asList(0), nav.viewStack);
		assertEquals("小鱼儿", nav.loginUser.nickName);
		// "男" is stored as gender 1 both locally and on the server.
		assertEquals(1, nav.loginUser.gender);
		assertSame(p.pendingAvatar, nav.headBitmap);
		ChatTemplate saved = JsonParser.parseUser(get("/api/user_membersInfo.do?userId=" + nav.loginUser.userId), null);
		assertEquals("小鱼儿", saved.nickName);
		assertEquals(1, saved.gender);
		assertEquals(nav.loginUser.avatarPath, saved.avatarPath);
		// An avatar chosen here gets the "up." prefix on the server; the third test expects it to
		// be absent when none was picked.
		assertTrue(saved.avatarPath.startsWith("/.inYJ/img/head/up."));
	}

	@Test
	public void medalsHideAndShowThroughTheServer() throws Exception {
		AtYj activity = launch();
		Navigator nav = registerToProfile(activity);
		ProfileEditView p = nav.profileView;
		// Just above the bottom of the header and right of the avatar, the spot that opens page
		// 11.
		tap(p, nav.width - 100, p.top - 20); // lower half of the header, right of the avatar
		waitFor(() -> nav.currentView == 11 && !nav.switching, 5000);
		MedalGridView grid = nav.medalGridView;
		assertEquals(1, grid.medals.size());
		TagItem medal = grid.medals.get(0);
		assertEquals("新人报到", medal.name);
		assertTrue(medal.shown);
		String medals = "/api/user_allMedal.do?userId=" + nav.loginUser.userId;

		// The top row hides the medal; the server then reports display "0".
		tap(grid, 10, grid.rowHeight / 2); // the top row: hide it
		waitFor(() -> !medal.shown, 3000);
		assertEquals("0", get(medals).getJSONArray("medals").getJSONObject(0).getString("display"));
		// Below the top row and the title gap, the medal's grid cell shows it again.
		tap(grid, 10, grid.rowHeight + grid.titleSpace + grid.rowHeight / 2); // its grid cell: show it
		waitFor(() -> medal.shown, 3000);
		assertEquals("1", get(medals).getJSONArray("medals").getJSONObject(0).getString("display"));
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

		// Two back keys unwind 11 to 10 and 10 to home.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> nav.currentView == 10 && !nav.switching, 3000);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> nav.currentView == 0 && !nav.switching, 3000);
		assertEquals(Arrays.asList(0), nav.viewStack);
	}

	@Test
	public void nextUserStartsProfileClean() throws Exception {
		AtYj activity = launch();
		Navigator nav = registerToProfile(activity);
		ProfileEditView p = nav.profileView;
		pickAvatar(activity, p);
		// A's medal object is kept so B's can be told apart by identity.
		tap(p, nav.width - 100, p.top - 20); // A's medals (page 11), then back to 10
		waitFor(() -> nav.currentView == 11 && !nav.switching, 5000);
		TagItem medalOfA = nav.medalGridView.medals.get(0);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> nav.currentView == 10 && !nav.switching, 3000);
		tap(nav.titleBar, nav.width - 10, 10); // "保存"
		waitFor(() -> nav.currentView == 0 && !nav.switching, 5000);
		Bitmap headOfA = nav.headBitmap;
		// With a user logged in, the same right-end button opens page 3, where logout is tapped.
		tap(nav.titleBar, nav.width - 10, 10); // page 3: "登出"
		PersonalCenterView centre = nav.personalCenterView;
		tap(centre, nav.width / 2, centre.headerHeight + centre.rowHeight * Arrays.asList(centre.items).indexOf("登出") + centre.rowHeight / 2);
		waitFor(() -> nav.loginUser == null && nav.currentView == 0 && !nav.switching, 5000);

		// p is still the profile view read before logout, and the test keeps using it for B.
		registerToProfile(activity); // user B: its own medals from the server, then only a new nickname
		tap(p, nav.width - 100, p.top - 20);
		waitFor(() -> nav.currentView == 11 && !nav.switching, 5000);
		// A different medal object shows B's medals were loaded afresh, not reused from A.
		assertNotSame(medalOfA, nav.medalGridView.medals.get(0));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> nav.currentView == 10 && !nav.switching, 3000);
		p.nicknameEdit.setText("第二位");
		tap(nav.titleBar, nav.width - 10, 10);
		waitFor(() -> nav.currentView == 0 && "第二位".equals(nav.loginUser.nickName), 5000);
		ChatTemplate saved = JsonParser.parseUser(get("/api/user_membersInfo.do?userId=" + nav.loginUser.userId), null);
		// B saved without picking an avatar, so the server path lacks the "up." prefix and
		// headBitmap is not A's.
		assertFalse(saved.avatarPath.startsWith("/.inYJ/img/head/up."));
		assertNotSame(headOfA, nav.headBitmap);
	}
}
