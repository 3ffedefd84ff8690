/*
 * Robolectric tests that launch the app and fire ApiClient requests, then wait for named callbacks
 * and check the parsed model fields. They also check image files saved under the image host,
 * toasts and stored prefs. The calls list is shared: the callback proxy adds to it from whichever
 * thread answers, and await removes the first match. Repeated callbacks of one name are therefore
 * read in arrival order. Each test must call start before using nav, storage or api; the last two
 * tests change connectivity first.
 */
package com.cydaria.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cydaria.client.android.model.AccountInfo;
import com.cydaria.client.android.model.Answer;
import com.cydaria.client.android.model.ApiClient;
import com.cydaria.client.android.model.ChatTemplate;
import com.cydaria.client.android.model.JsonParser;
import com.cydaria.client.android.model.KeyValueTable;
import com.cydaria.client.android.model.Location;
import com.cydaria.client.android.model.ProfileInfo;
import com.cydaria.client.android.model.RichTextContent;
import com.cydaria.client.android.model.ShareResult;
import com.cydaria.client.android.model.TabItem;
import com.cydaria.client.android.model.TagItem;
import com.cydaria.client.android.model.Topic;
import com.cydaria.client.android.view.Navigator;

import dodo.scroll.ImageUtil;
import dodo.scroll.PrefsHelper;
import hz.dodo.util.DesUtil;

import host.AppStart;
import host.CryptoProvider;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.Security;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The client/server contract: model.ApiClient, built as Navigator builds it (the Activity and an
 * ApiCallback), against the stand-in server. Where a callback's arguments are inspected a recording
 * callback stands in for Navigator; where the page's reaction is the point, the app's Navigator.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ApiClientTest {
	/**
	 * Expected absolute URLs in the answers are built on this base.
	 */
	static final String HOST = "http://127.0.0.1:18080";

	AtYj activity;
	Navigator nav;
	/**
	 * The image root handed to the client through getImageHost. assertSaved appends local paths
	 * such as "/.inYJ/img/..." to it.
	 */
	String storage;
	/**
	 * Copy-on-write because the proxy adds from callback threads while the test thread iterates
	 * and removes.
	 */
	final List<Object[]> calls = new CopyOnWriteArrayList<Object[]>();
	ApiClient api;

	void start() throws Exception {
		// Order matters: activity, then its Navigator from the decor view, then the image root
		// read from it, then a client whose proxy answers with that root.
		activity = AppStart.launch();
		nav = AppStart.navigator(activity.getWindow().getDecorView());
		storage = nav.getImageHost();
		api = newClient();
	}

	/** A client on the app's Activity whose callback records each call: {name, args...}. */
	ApiClient newClient() {
		// Every callback method except getImageHost is recorded and returns null. A callback with
		// a primitive return type would fail on that null when unboxed.
		return new ApiClient(activity, (ApiClient.ApiCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ApiClient.ApiCallback.class }, (proxy, m, args) -> {
					if ("getImageHost".equals(m.getName())) return storage;
					// onFansLoaded(a, b, c) is stored as {"onFansLoaded", a, b, c}; a call with no
					// arguments gives a one-element array.
					Object[] call = new Object[1 + (args == null ? 0 : args.length)];
					call[0] = m.getName();
					if (args != null) System.arraycopy(args, 0, call, 1, args.length);
					calls.add(call);
					return null;
				}));
	}

	/** The arguments of the first recorded call to name, waiting for it; the call is consumed. */
	Object[] await(String name) throws InterruptedException {
		AppStart.waitFor(() -> find(name) != null, 10000);
		Object[] call = find(name);
		// Removing the call lets the next await of the same name find the following call.
		calls.remove(call);
		// The name is dropped, so index 0 is the callback's first argument.
		return Arrays.copyOfRange(call, 1, call.length);
	}

	Object[] find(String name) {
		for (Object[] c : calls) {
			if (name.equals(c[0])) return c;
		}
		return null;
	}

	/** An image the parser named is downloaded to storage under that local path. */
	void assertSaved(String path) throws InterruptedException {
		// Downloads run apart from the callbacks, so the file is polled for up to 10 s after the
		// parsed path is known.
		AppStart.waitFor(() -> ImageUtil.find(storage + path) != null, 10000);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void userAnswersFillTheUserFieldsThePagesRead() throws Exception {
		start();
		api.login("xiaoyu", "123456");
		// The login answer comes through onUserLoaded, with the parsed user as its first argument.
		ChatTemplate me = (ChatTemplate) await("onUserLoaded")[0];
		assertEquals(1, me.status);
		assertEquals("登录成功", me.message);
		assertEquals("1", me.userId);
		assertEquals("小雨", me.nickName);
		assertEquals(2, me.gender);
		assertEquals(5, me.level);
		assertEquals(40, me.levelProgress);
		assertEquals("/.inYJ/img/head/head.u1.png", me.avatarPath);
		assertEquals(Arrays.asList("新人报到", "热心解答"), me.medalTitles);
		assertEquals("/.inYJ/img/medals/m2.png", me.medalPaths.get("热心解答"));
		assertSaved(me.avatarPath);

		api.getFans("1", "", false);
		// The list is the callback's second argument.
		List<ChatTemplate> fans = (List<ChatTemplate>) await("onFansLoaded")[1];
		assertEquals("5", fans.get(0).userId);
		assertEquals("新手小白", fans.get(0).nickName);
		assertFalse(fans.get(0).attention);
		assertEquals("2", fans.get(1).userId);
		assertTrue(fans.get(1).attention);

		api.getMedals("1");
		List<TagItem> medals = (List<TagItem>) await("onMedalsLoaded")[1];
		assertEquals(3, medals.size());
		assertEquals("4", medals.get(2).id);
		assertEquals("连续签到", medals.get(2).name);
		assertFalse(medals.get(2).shown);
		assertTrue(medals.get(0).shown);
		assertEquals("/.inYJ/img/medals/m4.png", medals.get(2).iconUrl);
		assertSaved(medals.get(2).iconUrl);

		// The medal id goes out as "medalId" and comes back as "medalid".
		api.editMedal("4", "1", 1);
		assertEquals("1&1", await("onMedalEdited")[1]);
		api.getMedals("4");
		assertTrue(((List<TagItem>) await("onMedalsLoaded")[1]).get(0).shown);

		// A third-party login is multipart; its answer takes the login's way.
		HashMap<String, Object> qq = new HashMap<String, Object>();
		qq.put("type", "qq");
		// DES-encrypted, with nanoTime in it, so each run presents an openId not seen before and
		// gets a new account.
		qq.put("openId", DesUtil.encryptString("openid" + System.nanoTime()));
		qq.put("nickName", "QQ友");
		qq.put("gender", "1");
		api.thirdPartyLogin(qq);
		ChatTemplate viaQq = (ChatTemplate) await("onUserLoaded")[0];
		assertEquals("QQ友", viaQq.nickName);
		// A new third-party account gets a numeric user id.
		assertTrue(viaQq.userId.matches("\\d+"));

		// Register, then the multipart profile edit (DES nickname) answers the edited user.
		ChatTemplate fresh = register();
		HashMap<String, Object> edit = new HashMap<String, Object>();
		edit.put("gender", "1");
		edit.put("nickName", DesUtil.encryptString("新昵称"));
		api.updateUserInfo(fresh.userId, fresh.version, edit);
		Object[] updated = await("onUserInfoUpdated");
		assertEquals(fresh.userId, updated[1]);
		assertEquals("新昵称", ((ChatTemplate) updated[0]).nickName);
		assertEquals(1, ((ChatTemplate) updated[0]).gender);
		// The user's version reads "2" after one edit.
		assertEquals("2", ((ChatTemplate) updated[0]).version);
	}

	/**
	 * Registers a user named "c" plus nanoTime modulo 10^9 (e.g. "c123456789"). That keeps names
	 * apart across runs and within 10 chars. Returns the new user after checking status 1 and that
	 * the name comes back as the nickname.
	 */
	ChatTemplate register() throws InterruptedException {
		String name = "c" + System.nanoTime() % 1000000000L;
		api.register(name, "123456", name + "@example.com");
		ChatTemplate fresh = (ChatTemplate) await("onRegistered")[0];
		assertEquals(1, fresh.status);
		assertEquals(name, fresh.nickName);
		return fresh;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void contentAnswersFillTheContentFieldsThePagesRead() throws Exception {
		start();
		api.getQuestionsByTag("1", "3", "");
		Object[] byTag = await("onQuestionsByTagLoaded");
		Topic q2 = null;
		// The question is picked by id rather than by position. If it is missing, q2 stays null
		// and the next use of q2 throws.
		for (Topic t : (List<Topic>) byTag[1]) {
			if ("2".equals(t.id)) q2 = t;
		}
		// The third argument is the tag id that was asked for.
		assertEquals("3", byTag[2]);
		assertEquals("有没有简单好做的家常菜推荐？厨房新手求带。", q2.text);
		assertEquals("阿美", q2.author.nickName);
		assertEquals(1, q2.joinCount);
		assertEquals(0, q2.anonymous);
		assertTrue(q2.time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals(HOST + "/img/content/p2_0.png", q2.images.get(0).url);
		// The local path follows from the URL: "/img/content/p2_0.png" becomes
		// "/.inYJ/img/content/content.p2_0.png".
		assertEquals("/.inYJ/img/content/content.p2_0.png", q2.images.get(0).localPath);
		assertEquals("20", q2.comments.get(0).id);
		assertSaved(q2.images.get(0).localPath);

		api.getQuestionComments("1", "1", "");
		Object[] answers = await("onQuestionCommentsLoaded");
		// Argument 0 is the question id and the answers list is argument 2.
		List<Answer> list = (List<Answer>) answers[2];
		assertEquals("1", answers[0]);
		assertEquals("18", list.get(0).id);
		// Newer answers come first: 18 before 17.
		assertEquals("17", list.get(1).id);
		assertEquals("1", list.get(1).topicId);
		assertEquals("小雨", list.get(1).author.nickName);
		assertEquals(1, list.get(1).replyCount);
		assertEquals("19", list.get(1).replies.get(0).id);

		api.getSpaceItems("1", "");
		RichTextContent s13 = null;
		for (RichTextContent s : (List<RichTextContent>) await("onSpaceListLoaded")[1]) {
			if ("13".equals(s.spaceId)) s13 = s;
		}
		assertEquals("周末爬山", s13.title);
		assertEquals("周末和朋友去爬山，山顶的风景太美了。", s13.content);
		assertEquals("老张", s13.author.nickName);
		assertEquals(2, s13.commentCount);
		assertEquals(2, s13.images.size());
		assertEquals(HOST + "/share/s13", s13.shareUrl);
		assertEquals("24", s13.comments.get(0).id);

		api.getSlideShow();
		List<RichTextContent> slides = (List<RichTextContent>) await("onSlidesLoaded")[0];
		assertEquals("14", slides.get(1).spaceId);
		assertEquals("第一次做蛋糕", slides.get(1).title);

		// A new user publishes anonymously (multipart, the question at the top level), collects
		// and likes question 4: votes come back as (id, acType), and user 1 is notified.
		String me = register().userId;
		HashMap<String, Object> ask = new HashMap<String, Object>();
		ask.put("content", "测试提问");
		ask.put("anonymous", "1");
		ask.put("tagId", "3");
		api.submitQuestion(me, ask, "draft");
		// The submitted question is the callback's second argument.
		Topic asked = (Topic) await("onQuestionSubmitted")[1];
		assertEquals("测试提问", asked.text);
		assertEquals(1, asked.anonymous);
		assertTrue(asked.id.matches("\\d+"));
		api.addCollect(me, "4");
		assertEquals("4", await("onCollectAdded")[1]);
		api.getCollects(me, "", false);
		Topic collected = ((List<Topic>) await("onFavoritesLoaded")[1]).get(0);
		assertEquals("4", collected.id);
		assertTrue(collected.collected);
		api.judgeQuestion(me, "4", 1);
		// Arguments 1 to 3 of onQuestionJudged are the question id, the acType and the id again.
		assertEquals(Arrays.asList("4", "1", "4"), Arrays.asList(await("onQuestionJudged")).subList(1, 4));
		api.getQuestionDetail(me, "4");
		Topic q4 = (Topic) await("onQuestionDetailLoaded")[0];
		// Only a lower bound is checked on the count.
		assertTrue(q4.liked && !q4.disliked && q4.zanCount >= 1);
		api.judgeComment(me, "22", 2, "qst_cmt");
		assertEquals(Arrays.asList("22", "2", "qst_cmt"), Arrays.asList(await("onCommentJudged")).subList(1, 4));
		api.getQuestionComments(me, "4", "");
		assertTrue(((List<Answer>) await("onQuestionCommentsLoaded")[2]).get(0).dislikeCount >= 1);
		api.judgeSpace(me, "15", 1);
		assertEquals(Arrays.asList("15", "1", "15"), Arrays.asList(await("onSpaceJudged")).subList(1, 4));
		api.getSpaceDetail(me, "15");
		RichTextContent s15 = (RichTextContent) await("onSpaceDetailLoaded")[0];
		assertTrue(s15.liked && !s15.disliked && s15.zanCount >= 1);

		api.getNewNotifications("1");
		// Counts come as a map keyed by notification type.
		HashMap<String, Location> counts = (HashMap<String, Location>) await("onNewNotificationLoaded")[0];
		assertEquals("system", counts.get("system").type);
		assertTrue(counts.get("system").count >= 1 && counts.get("system").newCount >= 1);
		api.getNotifications("1", "system");
		Object[] notes = await("onNotificationsLoaded");
		assertEquals("system", notes[1]);
		// The first system notification refers to question 4, voted on above.
		assertEquals("4", ((List<Topic>) notes[0]).get(0).id);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void appAnswersFillMenuTagsFaqAndSplash() throws Exception {
		start();
		api.requestMenu();
		// The first tab of the menu answer.
		TabItem tab = ((List<TabItem>) await("onMenuLoaded")[0]).get(0);
		assertEquals("问答", tab.label);
		assertEquals(HOST + "/page/qa", tab.target);
		assertEquals("/.inYJ/img/menu/n1.png", tab.iconUrl);
		// The normal and selected icons get separate local paths, and the selected one is checked
		// on disk.
		assertEquals("/.inYJ/img/menu/p1.png", tab.selectedIconUrl);
		assertSaved(tab.selectedIconUrl);

		api.getRecommendTags("1");
		AccountInfo tag = ((List<AccountInfo>) await("onRecommendTagsLoaded")[0]).get(0);
		assertEquals("1", tag.tagId);
		assertEquals("情感", tag.title);
		assertEquals("/.inYJ/img/content/t1.png", tag.localPath);
		assertSaved(tag.localPath);

		api.getFaq();
		ProfileInfo faq = ((List<ProfileInfo>) await("onFaqLoaded")[1]).get(2);
		assertEquals("忘记密码怎么办？", faq.title);
		assertTrue(faq.content.startsWith("在登录页点击"));

		// The splash answer has no envelope: it is kept in prefs and read back by the splash page.
		PrefsHelper.putString(activity, "SP_TABLE", "SP_KEY_SPLASH", "");
		api.requestSplash("");
		AppStart.waitFor(() -> !"".equals(PrefsHelper.getString(activity, "SP_TABLE", "SP_KEY_SPLASH", "")), 10000);
		// The stored text is parsed here with the app's parser, as the splash page would.
		KeyValueTable splash = JsonParser.parseSplash(PrefsHelper.getString(activity, "SP_TABLE", "SP_KEY_SPLASH", null));
		assertEquals("3", splash.version);
		assertEquals(Arrays.asList("/.inYJ/img/splash/s1.png"), splash.keys);
		// The remote image URL is keyed by its local path, and the extra is the page link.
		assertEquals(HOST + "/img/splash/s1.png", splash.getValue("/.inYJ/img/splash/s1.png"));
		assertEquals(HOST + "/page/welcome", splash.getExtra("/.inYJ/img/splash/s1.png"));
		assertSaved("/.inYJ/img/splash/s1.png");
	}

	@Test
	public void refusalsAndEndsOfListsReachCallbackAndPage() throws Exception {
		start();
		// Goes through Navigator, so what is checked is the page's reaction: the server message as
		// a toast, and the view index still 0.
		nav.login("xiaoyu", "wrong");
		AppStart.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(0, nav.currentView);

		api.register("xiaoyu", "123456", "x@example.com");
		Object[] error = await("onError");
		// onError carries the status code first and the parsed envelope second.
		assertEquals(1006, error[0]);
		assertEquals("用户名已被注册", ((ShareResult) error[1]).message);
		api.editMedal("3", "4", 1);
		assertEquals("没有这枚勋章", ((ShareResult) await("onError")[1]).message);

		// Past the last item a paged list answers 2001: the callback gets a null list.
		api.getFans("1", "2", false);
		Object[] fans = await("onFansLoaded");
		assertEquals(2001, ((ShareResult) fans[0]).status);
		assertNull(fans[1]);
		// The third argument echoes the paging cursor that was sent.
		assertEquals("2", fans[2]);
		api.getQuestionComments("1", "1", "17");
		// The arguments are the question id, the cursor and a null list.
		assertEquals(Arrays.asList("1", "17", null), Arrays.asList(await("onQuestionCommentsLoaded")));

		// The feed's own paging past the oldest post ends on the page with the server's message.
		nav.loadSpaceItems("13");
		AppStart.waitFor(() -> "没有更多内容了".equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void anImageInFlightIsFetchedOnceAndItsEndOutlivesRelease() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Starts on mobile data so that the later switch to wifi is a real change.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		start();
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		// Exceptions uncaught on any thread are collected instead of ending the run. The handler
		// is reset in the finally block.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		List<Socket> held = new CopyOnWriteArrayList<Socket>();
		// A loopback socket on a free port that accepts connections and never answers them.
		try (ServerSocket slow = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			new Thread(() -> { // takes the download's connection and never answers
				try {
					while (true) held.add(slow.accept());
				} catch (Exception e) {
				}
			}).start();
			api.enqueueImage("http://127.0.0.1:" + slow.getLocalPort() + "/img/content/slow.png", "/.inYJ/img/content/slow.png");
			// Exactly one connection reached the socket before the network change.
			AppStart.waitFor(() -> held.size() == 1, 5000);

			// The network changes while it downloads: it is not fetched a second time.
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			// The app learns of connectivity through this broadcast. turn gives it 500 ms to
			// react.
			activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			AppStart.turn(500);
			assertEquals(1, held.size());

			// The client is released (the app ends), then the download ends in a 404: nothing throws.
			api.release();
			// A bare 404 with an empty body, written only after release, so the download ends
			// against a released client.
			held.get(0).getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("US-ASCII"));
			held.get(0).close();
			AppStart.turn(500);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
		// No thread threw while the download ended.
		assertEquals(Arrays.asList(), crashes);
	}

	@Test
	public void clientSideCodesNeedNoServer() throws Exception {
		// The app starts offline (the system's connectivity, through NetworkMonitor) with a cached
		// two-page splash answer: its images queue, and requests end in 1002 without going out.
		Context app = RuntimeEnvironment.getApplication();
		// A splash entry template in which %s is filled with s1 and s2 for the two cached pages.
		String page = "{\"imgUrl\":\"" + HOST + "/img/splash/%s.png\",\"url\":\"" + HOST + "/page/welcome\"}";
		PrefsHelper.putString(app, "SP_TABLE", "SP_KEY_SPLASH", "{\"v\":\"3\",\"data\":[" + String.format(page, "s1")
				+ "," + String.format(page, "s2") + "]}");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored, then cleared to start offline.
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		start();
		api.requestMenu();
		// The request fails in the client with 1002 and no envelope.
		assertEquals(Arrays.asList(1002, null), Arrays.asList(await("onError")));

		// Back online: requests go out, and the images queued while offline download.
		shadowOf(cm).setActiveNetworkInfo(wifi);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Gives the app 100 ms to handle the broadcast before the next request.
		AppStart.turn(100);
		api.requestMenu();
		await("onMenuLoaded");
		assertSaved("/.inYJ/img/splash/s1.png");
		assertSaved("/.inYJ/img/splash/s2.png");

		// A platform without the "Crypto" provider can't decrypt the domain asset: 1003.
		Security.removeProvider("Crypto");
		// Cleared so that the 1003 awaited below cannot be an earlier onError.
		calls.clear();
		try {
			newClient().requestMenu();
		} finally {
			// Reinstalled in finally so the provider is back even if the request throws.
			CryptoProvider.install();
		}
		assertEquals(Arrays.asList(1003, null), Arrays.asList(await("onError")));
	}
}
