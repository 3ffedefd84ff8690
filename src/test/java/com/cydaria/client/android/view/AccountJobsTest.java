/*
 * Drives the account flows end to end under Robolectric. Each test launches the activity through
 * AppStart and waits for the splash overlay to clear. It then sends synthetic taps and back keys
 * to the Navigator and its pages, and checks page ids, toasts, saved preferences and the server's
 * JSON. The static helpers are shared with AccountRulesTest, so their coordinates and waits govern
 * both classes. Every helper that taps ends with a turn, so queued UI work runs before the next
 * assertion.
 */
package com.cydaria.client.android.view;

import static host.AppStart.launch;
import static host.AppStart.navigator;
import static host.AppStart.turn;
import static host.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.view.card.AsyncImageView;
import com.umeng.Stub;

import dodo.scroll.ImageUtil;
import dodo.scroll.PrefsHelper;
import hz.dodo.util.DesUtil;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs run as a user would: taps, keys and typing against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountJobsTest {

	/**
	 * Dispatches DOWN then UP at the same view-local point straight to the view, not through the
	 * window. The UP comes 80 ms after the DOWN, and turn(100) then lets the resulting click and
	 * any slide start.
	 */
	static void tap(View view, float x, float y) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
		turn(100);
	}

	/**
	 * Hits the title bar's right button at 11/12 of the width and half the bar height. Multiplying
	 * before dividing keeps 11/12 from truncating to 0; a width of 720 gives x = 660.
	 */
	static void titleRight(Navigator nav) throws InterruptedException {
		tap(nav.titleBar, nav.width * 11 / 12, nav.topBarHeight / 2);
	}

	/**
	 * Sends only ACTION_DOWN; backWalksPageStack shows this single event is enough to pop a page
	 * or finish the activity.
	 */
	static void backKey(AtYj activity) throws InterruptedException {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		turn(100);
	}

	/** Waits until the page is current and its slide has ended. */
	static void page(Navigator nav, int id) throws InterruptedException {
		// Polls for up to 5 s until id is current and no slide is running. The extra 400 ms lets
		// the settled page lay out before taps aimed at its rects.
		waitFor(() -> nav.currentView == id && !nav.switching, 5000);
		turn(400);
	}

	/** Whether the page lies where the screen shows it (pages wait one width to the right). */
	static boolean shown(View page) {
		// The comparison is exact on floats. For example, left 0 with translationX 720 sums to
		// 720, so the page is hidden; once the slide ends translationX is 0.
		return page.getLeft() + page.getTranslationX() == 0;
	}

	static void toast(String text) throws InterruptedException {
		// Only the latest toast counts, and it must match exactly. If the latest toast already has
		// this text from an earlier step, the wait returns at once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
	}

	/** Launches the app and waits until the splash has faded from over the home page. */
	static Navigator home(AtYj activity) throws InterruptedException {
		// The navigator's parent is the SplashOverlayView, whose splashView is set to null once
		// the splash has gone. The 6 s limit is longer than the 2.5 s after which
		// splashFromServerShownOnNextStart still finds the splash.
		Navigator nav = navigator(activity.getWindow().getDecorView());
		SplashOverlayView splash = (SplashOverlayView) nav.getParent();
		waitFor(() -> splash.splashView == null, 6000);
		return nav;
	}

	/**
	 * Opens login (page 8) only when it isn't already current, so a repeated call after a failed
	 * attempt reuses the open form. It fills both fields and taps submit, and leaves waiting for
	 * the toast or page change to the caller.
	 */
	static Navigator login(Navigator nav, String name, String password) throws InterruptedException {
		if (nav.currentView != 8) {
			titleRight(nav);
			page(nav, 8);
		}
		nav.loginView.usernameField.setText(name);
		nav.loginView.passwordField.setText(password);
		tap(nav.loginView, nav.width / 2, nav.loginView.submitRect.centerY());
		return nav;
	}

	/** A request straight to the stand-in server; answers its JSON text. */
	static String server(String path) throws Exception {
		// A plain HTTP GET to localhost on the configured port; path must already carry its query,
		// encoded by the caller.
		try (InputStream in = new URL("http://127.0.0.1:" + host.StubServer.configuredPort() + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A user of its own (password 123456) registered straight with the server: the run shares its state. */
	static String newUser(String prefix) throws Exception {
		long id = System.nanoTime() % 1000000000L;
		String name = prefix + id;
		// Name and password go DES-encrypted, as the app sends them. The answer is discarded, so a
		// failed registration shows up only at the later login.
		server("/api/user_register.do?userName=" + DesUtil.encryptString(name) + "&password="
				+ DesUtil.encryptString("123456") + "&email=u" + id + "@example.com");
		return name;
	}

	/**
	 * Reads int "login" from the "SP_TABLE" preferences with default 0; the tests expect 1 after a
	 * login and 0 after a logout.
	 */
	static int loginFlag(AtYj activity) {
		return PrefsHelper.getInt(activity, "SP_TABLE", "login", 0);
	}

	/**
	 * First start shows the bundled splash: an ImageView with no close button. After it fades, the
	 * server's splash description with version "3" is saved and its image cached. The second start
	 * then shows the cached splash as an AsyncImageView with a close button, and tapping that
	 * lands on page 0.
	 */
	@Test
	public void splashFromServerShownOnNextStart() throws Exception {
		AtYj first = launch();
		Navigator nav = navigator(first.getWindow().getDecorView());
		BannerView bundled = ((SplashOverlayView) nav.getParent()).splashView;
		assertTrue(bundled.pageViews.get(0) instanceof ImageView);
		assertNull(bundled.closeButton);
		// After 2.5 s the bundled splash must still cover the home page.
		turn(2500);
		assertNotNull("still shown before 3 s", ((SplashOverlayView) nav.getParent()).splashView);
		home(first);
		// Waits until ImageUtil holds the downloaded image under the full URL that the navigator
		// builds from the server path.
		waitFor(() -> ImageUtil.find(nav.buildUrl("/.inYJ/img/splash/s1.png")) != null, 5000);
		assertTrue(PrefsHelper.getString(first, "SP_TABLE", "SP_KEY_SPLASH", "").contains("\"v\":\"3\""));

		AtYj second = launch();
		Navigator nav2 = navigator(second.getWindow().getDecorView());
		SplashOverlayView overlay = (SplashOverlayView) nav2.getParent();
		BannerView cached = overlay.splashView;
		assertTrue(cached.pageViews.get(0) instanceof AsyncImageView);
		tap(cached.closeButton, 10, 10); // "即刻进入"
		// 700 ms lets the overlay finish removing the splash before splashView is checked.
		turn(700);
		assertNull(overlay.splashView);
		assertEquals(0, nav2.currentView);
		// The cached version "3" goes back to the server in requestSplash; the title stays the app's name.
		assertEquals("Cydaria", nav2.titleBar.title);
	}

	/**
	 * Runs the local checks (name too short, password too short) and the server's
	 * wrong-credentials answer before a good login. A second launch must then restore the same
	 * user from preferences.
	 */
	@Test
	public void loginKeepsUserForNextStart() throws Exception {
		String name = newUser("in");
		AtYj activity = launch();
		Navigator nav = home(activity);
		// "ab" fails the local name check and the page stays on 8, so the later login calls skip
		// reopening it.
		login(nav, "ab", "123456");
		assertEquals(8, nav.currentView);
		toast("用户名不符合规范");
		login(nav, name, "12");
		toast("密码不符合规范");
		login(nav, name, "654321");
		toast("用户名或密码错误");
		login(nav, name, "123456");
		page(nav, 0);
		toast("登录成功");
		assertEquals(name, nav.loginUser.nickName);
		assertEquals(1, loginFlag(activity));

		Navigator next = home(launch());
		assertEquals(name, next.loginUser.nickName);
		assertEquals(nav.loginUser.userId, next.loginUser.userId);
	}

	/**
	 * From login, the title's right button opens registration (page 9). A mismatched confirmation,
	 * an e-mail with no @, and the taken name xiaoyu each raise a toast while the form stays open.
	 * A fresh name then registers, opens page 10 and logs in, and the server accepts the new
	 * password.
	 */
	@Test
	public void registerOpensProfile() throws Exception {
		Navigator nav = home(launch());
		titleRight(nav);
		page(nav, 8);
		titleRight(nav); // "注册"
		page(nav, 9);
		RegisterView form = nav.registerView;
		String name = "reg" + System.nanoTime() % 1000000000L;
		form.usernameField.setText(name);
		form.passwordField.setText("abc123");
		form.confirmField.setText("abc124");
		form.emailField.setText(name + "@example.com");
		tap(form, nav.width / 2, form.submitRect.centerY());
		toast("两次密码不一致");
		form.confirmField.setText("abc123");
		form.emailField.setText("example.com");
		tap(form, nav.width / 2, form.submitRect.centerY());
		toast("请填写有效邮箱");
		form.emailField.setText(name + "@example.com");
		form.usernameField.setText("xiaoyu");
		tap(form, nav.width / 2, form.submitRect.centerY());
		toast("用户名已被注册");
		form.usernameField.setText(name);
		tap(form, nav.width / 2, form.submitRect.centerY());
		page(nav, 10);
		toast("注册成功");
		assertEquals(name, nav.loginUser.nickName);
		assertTrue(server("/api/user_login.do?userName=" + DesUtil.encryptString(name) + "&password="
				+ DesUtil.encryptString("abc123")).contains("\"resCode\":1"));
	}

	/**
	 * The forgot link is tapped two units in from the right edge, at its rect's height. An unknown
	 * address keeps page 20 with a toast; a registered address returns to login (8) with the
	 * mail-sent toast.
	 */
	@Test
	public void findPasswordByEmail() throws Exception {
		Navigator nav = home(launch());
		titleRight(nav);
		page(nav, 8);
		tap(nav.loginView, nav.width - Navigator.unitSize * 2, nav.loginView.forgotRect.centerY());
		page(nav, 20);
		FindPasswordView form = nav.findPasswordView;
		form.emailInput.setText("nobody@example.com");
		tap(form, nav.width / 2, form.buttonRect.centerY());
		toast("该邮箱未注册");
		assertEquals(20, nav.currentView);
		form.emailInput.setText("amei@example.com");
		tap(form, nav.width / 2, form.buttonRect.centerY());
		page(nav, 8);
		toast("密码已发送到您的邮箱");
	}

	@Test
	public void thirdPartyLoginPerPlatform() throws Exception {
		AtYj activity = launch();
		Navigator nav = home(activity);
		String[] names = { "微信用户", "QQ用户", "新浪用户" };
		// With a width of 720, the integer formula width*(2i+1)/6 gives taps at x = 120, 360 and
		// 600. Each round expects the platform's default nickname and checks that the server
		// stored its DES form.
		for (int i = 0; i < 3; i++) {
			titleRight(nav);
			page(nav, 8);
			// Weixin, QQ and Sina icons sit centred at 1/6, 1/2 and 5/6 of the width.
			tap(nav.loginView, nav.width * (2 * i + 1) / 6, nav.loginView.iconY + 10);
			page(nav, 0);
			toast("登录成功");
			assertEquals(names[i], nav.loginUser.nickName);
			String info = server("/api/user_membersInfo.do?userId=" + nav.loginUser.userId);
			assertTrue(info.contains(DesUtil.encryptString(names[i])));
			nav.submitLogout();
			// Logout must finish, with the user cleared and no slide running, before titleRight
			// reopens login in the next round.
			waitFor(() -> nav.loginUser == null && !nav.switching, 5000);
		}
	}

	/**
	 * Logs in a fresh user and opens the personal centre (page 3) from the title's right button.
	 * It then taps the row labelled 登出 (log out); the live user, the login flag and the next
	 * start's user must all be cleared.
	 */
	@Test
	public void logoutFromPersonalCentre() throws Exception {
		String name = newUser("out");
		AtYj activity = launch();
		Navigator nav = login(home(activity), name, "123456");
		page(nav, 0);
		titleRight(nav);
		page(nav, 3);
		PersonalCenterView centre = nav.personalCenterView;
		int row = java.util.Arrays.asList(centre.items).indexOf("登出");
		// The row's centre is header + rowHeight*row + rowHeight/2. For example, header 100,
		// rowHeight 80 and row 4 give 100 + 320 + 40 = 460.
		tap(centre, nav.width / 2, centre.headerHeight + centre.rowHeight * row + centre.rowHeight / 2);
		toast("已退出登录"); // the server's answer
		page(nav, 0);
		assertNull(nav.loginUser);
		assertEquals(0, loginFlag(activity));
		assertNull(home(launch()).loginUser);
	}

	/**
	 * Back from find-password (page 20) returns to login (8), and the title's left button returns
	 * to the feed (0). With only the feed left on the stack, one more back finishes the activity.
	 */
	@Test
	public void backWalksPageStack() throws Exception {
		AtYj activity = launch();
		Navigator nav = home(activity);
		titleRight(nav);
		page(nav, 8);
		tap(nav.loginView, nav.width - Navigator.unitSize * 2, nav.loginView.forgotRect.centerY());
		page(nav, 20);
		assertTrue(shown(nav.findPasswordView));
		backKey(activity);
		page(nav, 8);
		assertEquals("登录", nav.titleBar.title);
		assertTrue(shown(nav.loginView) && !shown(nav.findPasswordView));
		// The left title button sits at 1/12 of the width, the mirror of titleRight.
		tap(nav.titleBar, nav.width / 12, nav.topBarHeight / 2);
		page(nav, 0);
		assertTrue(shown(nav.feedView) && !shown(nav.loginView));
		assertEquals(1, nav.viewStack.size());
		assertFalse(activity.isFinishing());
		backKey(activity);
		assertTrue(activity.isFinishing());
	}

	/**
	 * The push and analytics calls recorded in Stub.calls must be absent during launch and present
	 * once the splash clears. Counting from before leaves out calls made by earlier tests. A
	 * manual update check then reports the app up to date, and raising update.versionCode to 2
	 * makes the next start show an update dialog.
	 */
	@Test
	public void servicesStartAfterSplash() throws Exception {
		int before = Stub.calls.size();
		AtYj activity = launch();
		assertFalse(Stub.calls.subList(before, Stub.calls.size()).contains("push.enable"));
		home(activity);
		assertTrue(Stub.calls.subList(before, Stub.calls.size()).containsAll(java.util.Arrays.asList(
				"push.enable", "push.onAppStart", "analytics.a_2.a true", "analytics.g.a 60000")));
		assertFalse(ShadowToast.showedToast("当前已是最新版本"));
		activity.checkUpdate(false);
		toast("当前已是最新版本");

		// Restored in finally, so later tests in the run don't see an update.
		Stub.settings.setProperty("update.versionCode", "2");
		try {
			home(launch());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
		} finally {
			Stub.settings.setProperty("update.versionCode", "1");
		}
	}
}
