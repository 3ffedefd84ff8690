/*
 * Checks the rules under the account flows: DESede encryption as a JDK cipher reads it, parsing a
 * login answer into ChatTemplate, restoring it from preferences on start, and the validation
 * toasts of the login, register and find-password forms. It reuses the AccountJobsTest helpers for
 * launching, tapping and server calls, so their waits and coordinates apply here. The first two
 * tests start the server themselves because they query it before any launch.
 */
package com.cydaria.client.android.view;

import static com.cydaria.client.android.view.AccountJobsTest.home;
import static com.cydaria.client.android.view.AccountJobsTest.newUser;
import static com.cydaria.client.android.view.AccountJobsTest.page;
import static com.cydaria.client.android.view.AccountJobsTest.server;
import static com.cydaria.client.android.view.AccountJobsTest.tap;
import static com.cydaria.client.android.view.AccountJobsTest.titleRight;
import static com.cydaria.client.android.view.AccountJobsTest.toast;
import static host.AppStart.launch;
import static host.AppStart.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cydaria.client.android.model.ChatTemplate;
import com.cydaria.client.android.model.JsonParser;
import com.cydaria.client.android.model.ShareResult;

import dodo.scroll.PrefsHelper;
import hz.dodo.util.DesUtil;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The rules the account jobs rest on: DES with the server, the saved user, the field checks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountRulesTest {

	/**
	 * Logs name in with password 123456 straight at the server and returns the raw JSON; both
	 * fields go DES-encrypted.
	 */
	static String loginAnswer(String name) throws Exception {
		return server("/api/user_login.do?userName=" + DesUtil.encryptString(name) + "&password="
				+ DesUtil.encryptString("123456"));
	}

	/**
	 * Decrypts DesUtil's output with the JDK's own DESede cipher to show the two agree. It then
	 * registers a user with a non-ASCII name and reads the login answer back through JsonParser.
	 */
	@Test
	public void desRoundTripWithServer() throws Exception {
		host.AppStart.startServer();
		// What the app sends is plain DESede/ECB/PKCS5 in lowercase hex, as a server on the JDK reads it.
		Cipher jdk = Cipher.getInstance("DESede/ECB/PKCS5Padding", "SunJCE");
		jdk.init(Cipher.DECRYPT_MODE, new SecretKeySpec("PLACEHOLDER_DESEDE_KEY24".getBytes(), "DESede"));
		String sent = DesUtil.encryptString("小雨 xiaoyu");
		assertTrue(sent.matches("[0-9a-f]+"));
		// Decoding as UTF-8 shows the Chinese characters and the space survive the round trip.
		assertEquals("小雨 xiaoyu", new String(jdk.doFinal(DesUtil.hexToBytes(sent)), StandardCharsets.UTF_8));
		// The server finds the user by the DES name and password and answers DES names the app reads.
		String name = newUser("小雨");
		String answer = loginAnswer(name);
		assertTrue(answer.contains("\"resCode\":1"));
		assertTrue(answer.contains("\"nickName\":\"" + DesUtil.encryptString(name) + "\""));
		// parseResult then parseUser, both with null holders, turn the DES nickName back into the
		// plain name.
		assertEquals(name, JsonParser.parseUser(JsonParser.parseResult(answer, null), null).nickName);
	}

	/**
	 * Compares each parsed user field with the matching field of the server's data object and
	 * checks that a failed answer parses to null. It then shows that a saved answer alone restores
	 * nothing on start; the next launch rebuilds the same user only once the login flag is 1.
	 */
	@Test
	public void userParsedSavedAndRestored() throws Exception {
		host.AppStart.startServer();
		// A seed user with medals: other tests of the run may edit it, so the answer itself is the reference.
		String answer = loginAnswer("laozhang");
		JSONObject data = new JSONObject(answer).getJSONObject("data");
		ShareResult result = new ShareResult();
		ChatTemplate user = JsonParser.parseUser(JsonParser.parseResult(answer, result), result);
		assertEquals(data.getString("userId"), user.userId);
		assertEquals(DesUtil.decryptString(data.getString("nickName")), user.nickName);
		assertEquals(data.getInt("gender"), user.gender);
		assertEquals(data.getInt("level"), user.level);
		// experPercent maps to levelProgress, and v to version.
		assertEquals(data.getInt("experPercent"), user.levelProgress);
		assertEquals(data.getString("v"), user.version);
		assertTrue(user.avatarPath.startsWith("/.inYJ/img/head/"));
		assertEquals(data.getJSONArray("medals").length(), user.medalTitles.size());
		assertTrue(user.medalTitles.size() > 0);
		assertEquals("登录成功", user.message);
		// resCode 0 yields no user, and null result holders are accepted.
		assertNull(JsonParser.parseUser(JsonParser.parseResult("{\"resCode\":0,\"msg\":\"x\"}", null), null));

		// Saved as the server's text under "user"; the login flag decides whether a start restores it.
		Context context = RuntimeEnvironment.getApplication();
		// Writes the raw login answer under "user" directly, the form in which a start reads it
		// back.
		PrefsHelper.putString(context, "SP_TABLE", "user", answer);
		Navigator loggedOut = home(launch());
		assertNull(loggedOut.loginUser);
		PrefsHelper.putInt(context, "SP_TABLE", "login", 1);
		ChatTemplate restored = home(launch()).loginUser;
		assertEquals(user.userId, restored.userId);
		assertEquals(user.nickName, restored.nickName);
		assertEquals(user.medalTitles, restored.medalTitles);
	}

	/**
	 * At login, a three-character name and password pass the local checks and reach the server,
	 * while a two-character password is stopped locally. At registration, each row changes one
	 * field from a passing set; rows four and five show the confirmation is held to the password
	 * length rule before the match check. At find-password, text with no @ is refused locally,
	 * while "@" alone passes and the server answers that the address is unknown.
	 */
	@Test
	public void fieldChecks() throws Exception {
		Navigator nav = home(launch());
		titleRight(nav);
		page(nav, 8);
		LoginView login = nav.loginView;
		// Three characters are enough: the request goes out and the server answers.
		login.usernameField.setText("abc");
		login.passwordField.setText("abc");
		tap(login, nav.width / 2, login.submitRect.centerY());
		toast("用户名或密码错误");
		login.passwordField.setText("ab");
		tap(login, nav.width / 2, login.submitRect.centerY());
		// No wait is needed: the local check's toast is already up when tap's turn ends.
		assertEquals("密码不符合规范", ShadowToast.getTextOfLatestToast());

		titleRight(nav);
		page(nav, 9);
		RegisterView form = nav.registerView;
		String[][] cases = { // name, password, confirm, email -> message
				{ "ab", "abc", "abc", "a@b", "用户名不符合规范" },
				{ "abc", "ab", "ab", "a@b", "密码不符合规范" },
				{ "abc", "abc", "abc", "", "请填写有效邮箱" },
				{ "abc", "abc", "ab", "a@b", "密码不符合规范" },
				{ "abc", "abc", "abd", "a@b", "两次密码不一致" } };
		for (String[] c : cases) {
			form.usernameField.setText(c[0]);
			form.passwordField.setText(c[1]);
			form.confirmField.setText(c[2]);
			form.emailField.setText(c[3]);
			tap(form, nav.width / 2, form.submitRect.centerY());
			// The failure message identifies the row by its name, confirmation and e-mail.
			assertEquals(c[0] + "/" + c[2] + "/" + c[3], c[4], ShadowToast.getTextOfLatestToast());
		}
		// None of the rows left the register page.
		assertEquals(9, nav.currentView);

		// The title's left button returns from registration to login.
		tap(nav.titleBar, nav.width / 12, nav.topBarHeight / 2);
		page(nav, 8);
		tap(nav.loginView, nav.width - Navigator.unitSize * 2, nav.loginView.forgotRect.centerY());
		page(nav, 20);
		nav.findPasswordView.emailInput.setText("amei.example.com");
		tap(nav.findPasswordView, nav.width / 2, nav.findPasswordView.buttonRect.centerY());
		assertEquals("请填写有效邮箱", ShadowToast.getTextOfLatestToast());
		nav.findPasswordView.emailInput.setText("@");
		tap(nav.findPasswordView, nav.width / 2, nav.findPasswordView.buttonRect.centerY());
		toast("该邮箱未注册");
		turn(100);
	}
}
