/*
 * Serves the client's HTTP requests on the loopback interface from in-memory users, posts,
 * notices, tags, medals and menus, which the constructor fills from a '|'-separated seed file
 * before the server starts. Paths under /img/ get uploaded bytes, a file under the seed's folder,
 * or, for some .png paths, a generated solid-colour PNG that is then cached. /share/ and /page/
 * get a small HTML page. Other paths take parameters from the query string plus a urlencoded or
 * multipart body and go to api(), which holds the same lock as image() and returns a map or list
 * written as JSON, or null for a 404; a thrown exception gives a 500.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import hz.dodo.util.DesUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's HTTP server, which can't be had: answers every path model/ApiClient and
 * model/MultipartUploader request, from its own in-memory state started from the seed file
 * (stubs/seed.txt). Listens on 127.0.0.1 only; the port comes from -Dstub.port, else "port" in
 * stubs/server.properties, else 18080 (src/main/assets/domain names that address).
 * In tests: {@code StubServer s = StubServer.start(); ... s.stop();}. Command line: main.
 */
public class StubServer implements HttpHandler {
	static final String[] NOTICE_TYPES = { "post", "atten", "system" };

	static class User {
		int id, gender, level, exper, v = 1;
		String name, password, email, nick, headPic, dateline, platform, openId;
		final Set<Integer> follows = new LinkedHashSet<Integer>();
		final List<Integer> collects = new ArrayList<Integer>(); // question ids, newest first
		final Map<String, Integer> medals = new LinkedHashMap<String, Integer>(); // medalId -> display
	}

	/** A question ('q'), space post ('s') or comment ('c': answer of a question/space, or reply). */
	static class Post {
		char kind;
		int id, author, anonymous, tagId;
		long at;
		String title = "", content = "";
		Post parent;
		final List<Object[]> images = new ArrayList<Object[]>(); // {url, width, height}
		final Set<Integer> zan = new LinkedHashSet<Integer>(), cai = new LinkedHashSet<Integer>();
	}

	static class Notice {
		int user;
		String type;
		Post question;
		boolean read;
	}

	final HttpServer http;
	final ExecutorService pool;
	final String host;
	final File folder; // the seed's folder: a picture file under it (img/menu/...) is served as it is
	boolean verbose;

	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final Map<Integer, Post> posts = new LinkedHashMap<Integer, Post>();
	final List<Notice> notices = new ArrayList<Notice>();
	final Map<String, String[]> tags = new LinkedHashMap<String, String[]>(); // id -> {title, imgUrl}
	final Map<String, String[]> medals = new LinkedHashMap<String, String[]>(); // id -> {title, imgUrl}
	final List<Map<String, Object>> menus = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> faqs = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> splashes = new ArrayList<Map<String, Object>>();
	final List<Integer> slides = new ArrayList<Integer>();
	String splashVersion = "1";
	final Map<String, byte[]> images = new HashMap<String, byte[]>(); // path -> bytes
	int nextUser = 1, nextPost = 1, nextUpload = 1;

	// ------------------------------------------------------------------ start / stop

	public static StubServer start() throws IOException {
		return start(configuredPort());
	}

	public static StubServer start(int port) throws IOException {
		return new StubServer(port, new File(System.getProperty("stub.seed", "stubs/seed.txt")));
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** -Dstub.port, else "port" in stubs/server.properties, else 18080. */
	public static int configuredPort() {
		String port = System.getProperty("stub.port");
		if (port == null) {
			Properties props = new Properties();
			try (InputStream in = new FileInputStream("stubs/server.properties")) {
				props.load(in);
			} catch (IOException e) {
			}
			port = props.getProperty("port", "18080");
		}
		return Integer.parseInt(port.trim());
	}

	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : configuredPort());
		server.verbose = true;
		System.out.println("StubServer listening on " + server.host);
	}

	StubServer(int port, File seed) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		host = "http://127.0.0.1:" + http.getAddress().getPort();
		folder = seed.getParentFile();
		loadSeed(seed);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.createContext("/", this);
		http.start();
	}

	// ------------------------------------------------------------------ seed

	/** One record a line, fields split by '|'; '#' starts a comment line. See stubs/seed.txt. */
	void loadSeed(File file) throws IOException {
		long base = System.currentTimeMillis() - 24L * 3600 * 1000;
		int seq = 0;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", -1);
			String kind = f[0].trim();
			if ("user".equals(kind)) { // user|id|userName|password|email|nickName|gender|level|exper
				User u = newUser(Integer.parseInt(f[1]), f[2], f[3], f[4], f[5]);
				u.gender = Integer.parseInt(f[6]);
				u.level = Integer.parseInt(f[7]);
				u.exper = Integer.parseInt(f[8]);
			} else if ("follow".equals(kind)) { // follow|userId|followedUserId
				users.get(Integer.parseInt(f[1])).follows.add(Integer.parseInt(f[2]));
			} else if ("tag".equals(kind)) { // tag|id|title
				tags.put(f[1], new String[] { f[2], host + "/img/tag/t" + f[1] + ".png" });
			} else if ("medal".equals(kind)) { // medal|id|title
				medals.put(f[1], new String[] { f[2], host + "/img/medal/m" + f[1] + ".png" });
			} else if ("award".equals(kind)) { // award|userId|medalId|display
				users.get(Integer.parseInt(f[1])).medals.put(f[2], Integer.parseInt(f[3]));
			} else if ("question".equals(kind) || "space".equals(kind) || "answer".equals(kind)) {
				// question|id|authorId|tagId|title|content|imageCount
				// space|id|authorId|title|content|imageCount
				// answer|id|authorId|parentId|content
				Post p = new Post();
				p.kind = kind.charAt(0) == 'a' ? 'c' : kind.charAt(0);
				p.id = Integer.parseInt(f[1]);
				p.author = Integer.parseInt(f[2]);
				p.at = base + (++seq) * 10 * 60 * 1000L;
				int n = 0;
				if (p.kind == 'q') {
					p.tagId = Integer.parseInt(f[3]);
					p.title = f[4];
					p.content = f[5];
					n = Integer.parseInt(f[6]);
				} else if (p.kind == 's') {
					p.title = f[3];
					p.content = f[4];
					n = Integer.parseInt(f[5]);
				} else {
					p.parent = posts.get(Integer.parseInt(f[3]));
					p.content = f[4];
				}
				for (int i = 0; i < n; i++) {
					p.images.add(new Object[] { host + "/img/content/p" + p.id + "_" + i + ".png", 320, 240 });
				}
				posts.put(p.id, p);
				nextPost = Math.max(nextPost, p.id + 1);
			} else if ("slide".equals(kind)) { // slide|spaceId
				slides.add(Integer.parseInt(f[1]));
			} else if ("menu".equals(kind)) { // menu|id|title|url
				menus.add(map("id", f[1], "title", f[2], "url", f[3].replace("{host}", host),
						"normalPic", host + "/img/menu/n" + f[1] + ".png", "pressPic", host + "/img/menu/p" + f[1] + ".png"));
			} else if ("faq".equals(kind)) { // faq|title|content
				faqs.add(map("title", f[1], "content", f[2]));
			} else if ("splash".equals(kind)) { // splash|version|name|url
				splashVersion = f[1];
				splashes.add(map("imgUrl", host + "/img/splash/" + f[2] + ".png", "url", f[3].replace("{host}", host)));
			}
		}
	}

	User newUser(int id, String name, String password, String email, String nick) {
		User u = new User();
		u.id = id;
		u.name = name;
		u.password = password;
		u.email = email;
		u.nick = nick;
		u.headPic = host + "/img/head/u" + id + ".png";
		u.dateline = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		users.put(id, u);
		nextUser = Math.max(nextUser, id + 1);
		return u;
	}

	// ------------------------------------------------------------------ HTTP

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
			if (path.startsWith("/img/")) {
				byte[] img = image(path);
				if (img == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, path.endsWith(".jpg") ? "image/jpeg" : path.endsWith(".gif") ? "image/gif" : "image/png", img);
				}
				return;
			}
			if (path.startsWith("/share/") || path.startsWith("/page/")) {
				send(ex, 200, "text/html; charset=utf-8", ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> p = new HashMap<String, String>();
			parseQuery(ex.getRequestURI().getRawQuery(), p);
			List<Object[]> files = new ArrayList<Object[]>();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"), p, files);
			} else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parseQuery(new String(body, StandardCharsets.UTF_8), p);
			}
			Object answer;
			synchronized (this) {
				answer = api(path, p, files);
			}
			if (answer == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", ("" + e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		ex.getResponseBody().write(data);
		ex.close();
	}

	/** The client does no URL-encoding: values are taken raw, only %XX escapes are decoded. */
	static void parseQuery(String q, Map<String, String> p) {
		if (q == null) return;
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(kv.substring(0, i), percentDecode(kv.substring(i + 1)));
		}
	}

	static String percentDecode(String s) {
		if (s.indexOf('%') < 0) return s;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				out.write(b, 0, b.length);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\""), FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

	/** multipart/form-data as httpmime sends it: text parts into p, file parts into files as {name, bytes}. */
	static void parseMultipart(byte[] body, String boundary, Map<String, String> p, List<Object[]> files) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			start += 2;
			int next = indexOf(body, delim, start), headEnd = indexOf(body, gap, start);
			if (next < 0 || headEnd < 0 || headEnd > next) break;
			String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			Matcher name = NAME.matcher(headers), filename = FILENAME.matcher(headers);
			if (name.find()) {
				if (filename.find()) {
					if (content.length > 0) files.add(new Object[] { filename.group(1), content });
				} else {
					p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	// ------------------------------------------------------------------ API

	Object api(String path, Map<String, String> p, List<Object[]> files) {
		User me = users.get(uid(p.get("userId")));
		int viewer = me == null ? 0 : me.id;
		switch (path) {
		case "/api/service_getFirstPic.do":
			return map("v", splashVersion, "data", splashes);
		case "/api/service_getMenuList.do":
			return ok("成功", "data", menus);
		case "/members/members_getCommonQuestions.do":
			return ok("成功", "data", faqs);
		case "/api/user_register.do": {
			String name = dec(p.get("userName")), pwd = dec(p.get("password")), email = p.get("email");
			if (name.isEmpty() || pwd.isEmpty() || email == null || email.isEmpty()) return fail("请填写用户名、密码和邮箱");
			for (User u : users.values()) {
				if (name.equals(u.name)) return fail("用户名已被注册");
			}
			User u = newUser(nextUser, name, pwd, email, name);
			u.medals.put("1", 1); // 新人报到: the sign-up medal every seeded user holds, shown
			return ok("注册成功", "data", user(u, 0));
		}
		case "/api/user_login.do": {
			String name = dec(p.get("userName")), pwd = dec(p.get("password"));
			for (User u : users.values()) {
				if (name.equals(u.name) && u.password != null && u.password.equals(pwd)) return ok("登录成功", "data", user(u, 0));
			}
			return fail("用户名或密码错误");
		}
		case "/api/user_thirdLogin.do": {
			String platform = "" + p.get("type"), openId = dec(p.get("openId"));
			if (openId.isEmpty()) return fail("登录失败");
			for (User u : users.values()) {
				if (platform.equals(u.platform) && openId.equals(u.openId)) return ok("登录成功", "data", user(u, 0));
			}
			String nick = p.get("nickName");
			User u = newUser(nextUser, platform + "_" + nextUser, null, null, nick == null || nick.isEmpty() ? platform + "_" + nextUser : nick);
			u.platform = platform;
			u.openId = openId;
			u.gender = toInt(p.get("gender"), 0);
			return ok("登录成功", "data", user(u, 0));
		}
		case "/members/members_logout.do":
			return ok("已退出登录");
		case "/api/user_passwordEmail.do":
			for (User u : users.values()) {
				if (u.email != null && u.email.equalsIgnoreCase("" + p.get("email"))) return ok("密码已发送到您的邮箱");
			}
			return fail("该邮箱未注册");
		case "/api/user_membersInfo.do":
			return me == null ? fail("用户不存在") : ok("成功", "data", user(me, 0));
		case "/api/user_editMember.do": {
			if (me == null) return fail("请先登录");
			if (p.containsKey("gender")) me.gender = toInt(p.get("gender"), me.gender);
			if (p.containsKey("nickName") && !dec(p.get("nickName")).isEmpty()) me.nick = dec(p.get("nickName"));
			if (!files.isEmpty()) me.headPic = (String) upload(files.get(0))[0];
			me.v++;
			return ok("修改成功", "data", user(me, 0));
		}
		case "/api/user_allMedal.do": {
			if (me == null) return fail("用户不存在");
			List<Object> list = new ArrayList<Object>();
			for (Map.Entry<String, Integer> m : me.medals.entrySet()) {
				String[] medal = medals.get(m.getKey());
				list.add(map("medalid", m.getKey(), "title", medal[0], "display", "" + m.getValue(), "imgUrl", medal[1]));
			}
			return ok("成功", "medals", list);
		}
		case "/api/user_editMedal.do": {
			if (me == null || !me.medals.containsKey(p.get("medalId"))) return fail("没有这枚勋章");
			me.medals.put(p.get("medalId"), toInt(p.get("display"), 0) == 1 ? 1 : 0);
			return ok("设置成功");
		}
		case "/api/user_getNewNotification.do": {
			if (me == null) return fail("请先登录");
			List<Object> list = new ArrayList<Object>();
			for (String type : NOTICE_TYPES) {
				int count = 0, fresh = 0;
				for (Notice n : notices) {
					if (n.user == me.id && type.equals(n.type)) {
						count++;
						if (!n.read) fresh++;
					}
				}
				list.add(map("type", type, "count", count, "newCount", fresh));
			}
			return ok("成功", "data", list);
		}
		case "/api/user_getNotification.do": {
			if (me == null) return fail("请先登录");
			Set<Post> found = new LinkedHashSet<Post>();
			for (int i = notices.size() - 1; i >= 0; i--) {
				Notice n = notices.get(i);
				if (n.user == me.id && n.type.equals(p.get("type"))) {
					n.read = true;
					found.add(n.question);
				}
			}
			List<Object> list = new ArrayList<Object>();
			for (Post q : found) list.add(question(q, viewer, true));
			return ok("成功", "data", list);
		}
		case "/api/user_publishQuestion.do": {
			if (me == null) return fail("请先登录");
			String content = p.getOrDefault("content", "").trim();
			if (content.isEmpty() && files.isEmpty()) return fail("内容不能为空");
			Post q = newPost('q', me.id, null, content, p, files);
			q.tagId = toInt(p.get("tagId"), 0);
			String[] tag = tags.get("" + q.tagId);
			q.title = tag != null ? tag[0] : "";
			mention(p, me.id, q);
			Map<String, Object> r = ok("发布成功");
			r.putAll(withImages(question(q, viewer, false), q));
			return r;
		}
		case "/api/user_joinQuestion.do":
		case "/api/user_joinSpaceitems.do":
		case "/api/user_joinPost.do": {
			if (me == null) return fail("请先登录");
			char kind = path.contains("Question") ? 'q' : path.contains("Space") ? 's' : 'c';
			Post parent = post(kind == 'q' ? p.get("questionId") : kind == 's' ? p.get("spaId") : p.get("commentId"), kind);
			if (parent == null) return fail("内容不存在");
			String content = p.getOrDefault("content", "").trim();
			if (content.isEmpty() && files.isEmpty()) return fail("内容不能为空");
			Post c = newPost('c', me.id, parent, content, p, files);
			notice(parent.author, me.id, "post", root(c));
			mention(p, me.id, root(c));
			return ok("回复成功");
		}
		case "/api/question_getCommentsDetail.do": {
			Post c = post(p.get("commentId"), 'c');
			return c == null ? fail("内容不存在") : ok("成功", "data", withImages(comment(c, viewer, true), c));
		}
		case "/api/question_getComments.do":
		case "/api/question_getQuestionComment.do":
		case "/api/question_getSpaceitemsComment.do": {
			Post parent = path.contains("Question") ? post(p.get("questionId"), 'q')
					: path.contains("Space") ? post(p.get("spaId"), 's') : post(p.get("commentId"), 'c');
			if (parent == null) return fail("内容不存在");
			return page(children(parent), p, c -> withImages(comment(c, viewer, false), c));
		}
		case "/api/user_judgeQuestion.do":
		case "/api/user_judgeSpacenews.do":
		case "/api/user_judgeComment.do":
		case "/api/user_judgeSpasComment.do": {
			if (me == null) return fail("请先登录");
			String key = path.contains("Question") ? "questionId" : path.contains("Spacenews") ? "spaId" : "commentId";
			Post target = post(p.get(key), key.charAt(0));
			int type = toInt(p.get("acType"), 0);
			if (target == null || (type != 1 && type != 2)) return fail("内容不存在");
			if (target.zan.contains(me.id) || target.cai.contains(me.id)) return fail("您已经评价过了");
			(type == 1 ? target.zan : target.cai).add(me.id);
			if (type == 1) notice(target.author, me.id, "system", root(target));
			return ok(type == 1 ? "已赞" : "已踩", "data", map(key, "" + target.id, "acType", "" + type));
		}
		case "/api/user_getFans.do":
		case "/api/user_getAttention.do": {
			if (me == null) return fail("请先登录");
			List<User> list = new ArrayList<User>();
			if (path.contains("Fans")) {
				for (User u : users.values()) {
					if (u.follows.contains(me.id)) list.add(0, u);
				}
			} else {
				for (int id : me.follows) list.add(0, users.get(id));
			}
			return page(list, u -> "" + u.id, p, u -> user(u, viewer));
		}
		case "/api/user_getCollect.do": {
			if (me == null) return fail("请先登录");
			List<Post> list = new ArrayList<Post>();
			for (int id : me.collects) list.add(posts.get(id));
			return page(list, p, q -> question(q, viewer, true));
		}
		case "/api/user_getQuestions.do":
		case "/api/user_getResponse.do": {
			if (me == null) return fail("请先登录");
			char kind = path.contains("Questions") ? 'q' : 'c';
			List<Post> list = newest(q -> q.kind == kind && q.author == me.id);
			return page(list, p, q -> kind == 'q' ? question(q, viewer, true) : comment(q, viewer, false));
		}
		case "/api/question_getQuestionByUser.do": {
			int id = uid(p.get("Id"));
			return page(newest(q -> q.kind == 'q' && q.author == id), p, q -> question(q, viewer, true));
		}
		case "/api/question_getQuestionByTag.do": {
			int tag = toInt(p.get("tagId"), -1);
			return page(newest(q -> q.kind == 'q' && q.tagId == tag), p, q -> question(q, viewer, true));
		}
		case "/api/question_getSpaceitems.do":
			return page(newest(s -> s.kind == 's'), p, s -> space(s, viewer, true));
		case "/api/question_getQuestionDetail.do": {
			Post q = post(p.get("questionId"), 'q');
			if (q == null) return fail("内容不存在");
			Map<String, Object> r = ok("成功");
			r.putAll(withImages(question(q, viewer, false), q));
			return r;
		}
		case "/api/question_getSpaceitemsDetail.do": {
			Post s = post(p.get("spaId"), 's');
			if (s == null) return fail("内容不存在");
			Map<String, Object> r = ok("成功");
			r.putAll(withImages(space(s, viewer, false), s));
			return r;
		}
		case "/api/question_getSlideShow.do": {
			List<Object> list = new ArrayList<Object>();
			for (int id : slides) list.add(space(posts.get(id), viewer, false));
			return list;
		}
		case "/api/question_getRecommendUsers.do": {
			List<User> list = new ArrayList<User>();
			for (User u : users.values()) {
				if (u.id != viewer && (me == null || !me.follows.contains(u.id))) list.add(u);
			}
			list.sort((a, b) -> fans(b) - fans(a));
			List<Object> data = new ArrayList<Object>();
			for (User u : list.subList(0, Math.min(6, list.size()))) data.add(user(u, viewer));
			return ok("成功", "data", data);
		}
		case "/api/question_getRecommendTags.do": {
			List<Object> list = new ArrayList<Object>();
			for (Map.Entry<String, String[]> t : tags.entrySet()) {
				list.add(map("tagId", t.getKey(), "title", t.getValue()[0], "imgUrl", t.getValue()[1]));
			}
			return ok("成功", "tagInfo", list);
		}
		case "/api/user_addAttent.do":
		case "/api/user_removeAttent.do": {
			User other = users.get(uid(p.get("followuId")));
			if (me == null) return fail("请先登录");
			if (other == null || other == me) return fail("无法关注该用户");
			if (path.contains("add")) {
				return me.follows.add(other.id) ? ok("关注成功") : fail("已经关注过了");
			}
			return me.follows.remove(other.id) ? ok("已取消关注") : fail("尚未关注");
		}
		case "/api/user_addCollect.do":
		case "/api/user_removeCollect.do": {
			Post q = post(p.get("questionId"), 'q');
			if (me == null) return fail("请先登录");
			if (q == null) return fail("内容不存在");
			if (path.contains("add")) {
				if (me.collects.contains(q.id)) return fail("已经收藏过了");
				me.collects.add(0, q.id);
				return ok("收藏成功");
			}
			return me.collects.remove((Integer) q.id) ? ok("已取消收藏") : fail("尚未收藏");
		}
		default:
			return null;
		}
	}

	Post newPost(char kind, int author, Post parent, String content, Map<String, String> p, List<Object[]> files) {
		Post q = new Post();
		q.kind = kind;
		q.id = nextPost++;
		q.author = author;
		q.parent = parent;
		q.content = content;
		q.anonymous = toInt(p.get("anonymous"), 0);
		q.at = System.currentTimeMillis();
		for (Object[] f : files) q.images.add(upload(f));
		posts.put(q.id, q);
		return q;
	}

	/** Stores an uploaded file and gives {url, width, height}. */
	Object[] upload(Object[] file) {
		String name = ((String) file[0]).toLowerCase();
		String ext = name.endsWith(".jpg") || name.endsWith(".jpeg") ? "jpg" : name.endsWith(".gif") ? "gif" : "png";
		String path = "/img/up/" + (nextUpload++) + "." + ext;
		images.put(path, (byte[]) file[1]);
		int w = 0, h = 0;
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream((byte[]) file[1]));
			if (img != null) {
				w = img.getWidth();
				h = img.getHeight();
			}
		} catch (Exception e) {
		}
		return new Object[] { host + path, w, h };
	}

	void notice(int user, int actor, String type, Post question) {
		if (user != actor && question != null && question.kind == 'q') {
			Notice n = new Notice();
			n.user = user;
			n.type = type;
			n.question = question;
			notices.add(n);
		}
	}

	/** Tells the users picked with @ ("attenId" "3,8,") about the question. */
	void mention(Map<String, String> p, int actor, Post question) {
		for (String id : ("" + p.get("attenId")).split(",")) {
			User u = users.get(toInt(id, -1));
			if (u != null) notice(u.id, actor, "atten", question);
		}
	}

	static Post root(Post p) {
		while (p.parent != null) p = p.parent;
		return p;
	}

	Post post(String id, char kind) {
		Post p = posts.get(toInt(id, -1));
		return p != null && p.kind == kind ? p : null;
	}

	List<Post> newest(java.util.function.Predicate<Post> which) {
		List<Post> list = new ArrayList<Post>();
		for (Post p : posts.values()) {
			if (which.test(p)) list.add(p);
		}
		list.sort((a, b) -> Long.compare(b.at, a.at) != 0 ? Long.compare(b.at, a.at) : b.id - a.id);
		return list;
	}

	List<Post> children(Post parent) {
		return newest(c -> c.parent == parent);
	}

	int fans(User u) {
		int n = 0;
		for (User o : users.values()) {
			if (o.follows.contains(u.id)) n++;
		}
		return n;
	}

	Map<String, Object> page(List<Post> all, Map<String, String> p, Function<Post, Object> json) {
		return page(all, q -> "" + q.id, p, json);
	}

	/** Newest first; postId "" starts, else the page after the item with that id; nothing left: 2001. */
	<T> Map<String, Object> page(List<T> all, Function<T, String> id, Map<String, String> p, Function<T, Object> json) {
		String after = p.get("postId");
		int start = 0;
		if (after != null && !after.isEmpty() && !"null".equals(after) && !"0".equals(after)) {
			start = all.size();
			for (int i = 0; i < all.size(); i++) {
				if (after.equals(id.apply(all.get(i)))) start = i + 1;
			}
		}
		int size = toInt(p.get("pageSize"), 10);
		List<Object> data = new ArrayList<Object>();
		for (int i = start; i < all.size() && data.size() < size; i++) data.add(json.apply(all.get(i)));
		return data.isEmpty() ? map("resCode", 2001, "msg", "没有更多内容了") : ok("成功", "data", data);
	}

	// ------------------------------------------------------------------ JSON objects

	Map<String, Object> user(User u, int viewer) {
		User v = users.get(viewer);
		List<Object> shown = new ArrayList<Object>();
		for (Map.Entry<String, Integer> m : u.medals.entrySet()) {
			if (m.getValue() == 1) shown.add(map("title", medals.get(m.getKey())[0], "imgUrl", medals.get(m.getKey())[1]));
		}
		return map("userId", "" + u.id, "userName", DesUtil.encryptString(u.name), "nickName", DesUtil.encryptString(u.nick),
				"gender", u.gender, "level", u.level, "experPercent", u.exper,
				"fansCount", fans(u), "attentCount", u.follows.size(), "v", "" + u.v, "dateline", u.dateline,
				"headPic", u.headPic, "attention", v != null && v.follows.contains(u.id) ? 1 : 0, "medals", shown);
	}

	/** Author keys flat, then the post's own; a list item previews its two newest comments. */
	Map<String, Object> common(Post q, int viewer, boolean preview) {
		Map<String, Object> m = user(users.get(q.author), viewer);
		List<Object> imgs = new ArrayList<Object>();
		for (Object[] i : q.images) imgs.add(map("imgUrl", i[0], "width", i[1], "height", i[2]));
		List<Post> kids = children(q);
		List<Object> comments = new ArrayList<Object>();
		for (int i = 0; preview && i < kids.size() && i < 2; i++) comments.add(comment(kids.get(i), viewer, true));
		m.putAll(map("title", q.title, "content", q.content, "time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(q.at)),
				"anonymous", q.anonymous, "imgUrl", imgs, "iZanCount", q.zan.size(), "iCaiCount", q.cai.size(),
				"commentCount", kids.size(), "isZan", q.zan.contains(viewer) ? 1 : 0, "isCai", q.cai.contains(viewer) ? 1 : 0,
				"comments", comments));
		return m;
	}

	Map<String, Object> question(Post q, int viewer, boolean preview) {
		Map<String, Object> m = common(q, viewer, preview);
		User v = users.get(viewer);
		boolean collected = v != null && v.collects.contains(q.id);
		String hot = "";
		int best = 0;
		for (Post c : children(q)) {
			if (c.zan.size() > best) {
				best = c.zan.size();
				hot = c.content;
			}
		}
		m.putAll(map("id", "" + q.id, "favoriteId", collected ? "" + q.id : "", "joinCount", m.get("commentCount"),
				"collect", collected ? 1 : 0, "hotComment", hot, "shareUrl", host + "/share/q" + q.id));
		return m;
	}

	Map<String, Object> space(Post s, int viewer, boolean preview) {
		Map<String, Object> m = common(s, viewer, preview);
		m.putAll(map("spaId", "" + s.id, "collect", 0, "shareUrl", host + "/share/s" + s.id));
		return m;
	}

	/** bare: without the preview of its replies (detail pages, previews inside previews). */
	Map<String, Object> comment(Post c, int viewer, boolean bare) {
		Map<String, Object> m = common(c, viewer, !bare);
		m.remove("imgUrl");
		m.remove("iZanCount");
		m.remove("iCaiCount");
		m.putAll(map("id", "" + c.id, "commentId", "" + (c.parent == null ? "" : c.parent.id), "zanCount", c.zan.size(), "caiCount", c.cai.size()));
		if (!c.images.isEmpty()) m.put("imgUrl", c.images.get(0)[0]);
		return m;
	}

	/** A detail's or comment page's content: the text, then each picture as a line <img src="URL,w,h"/>, which the app draws. */
	static Map<String, Object> withImages(Map<String, Object> m, Post q) {
		StringBuilder content = new StringBuilder(q.content);
		for (Object[] i : q.images) content.append("\n<img src=\"").append(i[0]).append(',').append(i[1]).append(',').append(i[2]).append("\"/>");
		m.put("content", content.toString());
		return m;
	}

	// ------------------------------------------------------------------ images

	synchronized byte[] image(String path) throws IOException {
		byte[] img = images.get(path);
		File file = new File(folder, path);
		if (img == null && file.isFile()) img = Files.readAllBytes(file.toPath());
		String[] seg = path.split("/");
		if (img == null && seg.length >= 4 && path.endsWith(".png") && !path.startsWith("/img/up/")) {
			String dir = seg[2];
			int w = "content".equals(dir) ? 320 : "splash".equals(dir) ? 360 : "medal".equals(dir) ? 48 : "menu".equals(dir) ? 64 : 96;
			int h = "content".equals(dir) ? 240 : "splash".equals(dir) ? 640 : w;
			int hash = path.hashCode();
			img = png(w, h, 0x404040 | (hash & 0xbfbfbf));
			images.put(path, img);
		}
		return img;
	}

	/** A solid-colour RGB PNG, built by hand. */
	static byte[] png(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				byte[] row = new byte[1 + w * 3];
				for (int x = 0; x < w; x++) {
					row[1 + x * 3] = (byte) (rgb >> 16);
					row[2 + x * 3] = (byte) (rgb >> 8);
					row[3 + x * 3] = (byte) rgb;
				}
				for (int y = 0; y < h; y++) z.write(row);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(head);
			d.writeInt(w);
			d.writeInt(h);
			d.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", head.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	// ------------------------------------------------------------------ helpers

	/** DES-decrypted with the app's DesUtil, or the raw value if it isn't DES. */
	static String dec(String s) {
		if (s == null) return "";
		String plain = DesUtil.decryptString(s);
		return plain == null || plain.isEmpty() ? s : plain;
	}

	/** A user id as the client sends it: DES for the guest ("0"), plain once logged in. */
	static int uid(String s) {
		return toInt(dec(s), 0);
	}

	static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> ok(String msg, Object... kv) {
		Map<String, Object> m = map("resCode", 1, "msg", msg);
		m.putAll(map(kv));
		return m;
	}

	static Map<String, Object> fail(String msg) {
		return map("resCode", 0, "msg", msg);
	}

	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		json(o, sb);
		return sb.toString();
	}

	static void json(Object o, StringBuilder sb) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else if (o instanceof Map) {
			sb.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (sb.charAt(sb.length() - 1) != '{') sb.append(',');
				json(e.getKey(), sb);
				sb.append(':');
				json(e.getValue(), sb);
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			for (Object e : (List<?>) o) {
				if (sb.charAt(sb.length() - 1) != '[') sb.append(',');
				json(e, sb);
			}
			sb.append(']');
		} else {
			sb.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') sb.append('\\').append(c);
				else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
			sb.append('"');
		}
	}
}
