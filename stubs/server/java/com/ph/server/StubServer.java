/* Stand-in for the app's backend server, which can't be had. A small HTTP server on 127.0.0.1 (port from
 * system property ph.server.port, default 8765) that answers every URL string the net helpers read
 * (/app/<string name>: form POST or GET, session in the "weblogid" header, JSON shaped like the beans) and the
 * hybrid's JSON services (/mos2server/mas/mobile/invokeService), from in-memory state seeded by seed.json
 * beside this class on the classpath. It also serves the pictures it names (/img/NAME.png|gif|jpg, drawn
 * here, or pictures uploaded with a sign-in), the update APK (/apk/ph.apk), the hybrid's content update
 * (/zip/www.zip) and its small web pages (/page/NAME). */
package com.ph.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.weibo.api.BasicAPI;
import com.weibo.net.Weibo;

import org.codehaus.jackson.map.ObjectMapper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer implements HttpHandler {

	private static final ObjectMapper JSON = new ObjectMapper();
	private static final Pattern SIZE = Pattern.compile("_(\\d{1,4})x(\\d{1,4})$");
	private static StubServer running;

	private final HttpServer http;
	private final String base;

	// 状态（reset 时由 seed.json 重建）
	private Map<String, Object> seed;
	private List<User> users;
	private Map<String, User> sessions;
	private List<Sign> signs;
	private List<Msg> msgs;
	private Map<String, Integer> counts; // 赞数、抽奖次数
	private Set<String> marks; // 已赞、已弹窗、已配对……
	private Map<String, String[]> presence; // 活动|人 -> 活动, userId, userName, lat, lon, time
	private Map<String, byte[]> uploads;
	private List<Map<String, String>> feedback;
	private Map<String, Map<String, String>> pushSettings;
	private Random random;
	private int nextId;

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		base = "http://127.0.0.1:" + port;
		load();
	}

	/** 启动（已启动则返回同一个实例） */
	public static synchronized StubServer start() throws IOException {
		if (running == null) {
			System.setProperty("java.awt.headless", "true");
			running = new StubServer(Integer.parseInt(System.getProperty("ph.server.port", "8765")));
			running.http.start();
		}
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running = null;
		}
	}

	/** 状态回到 seed.json，新浪、腾讯微博替身的帖子回到初始 */
	public static synchronized void reset() throws IOException {
		if (running != null) {
			synchronized (running) {
				running.load();
			}
		}
		Weibo.reset();
		BasicAPI.reset();
	}

	public static void main(String[] args) throws IOException {
		System.out.println("stub server: " + start().base);
	}

	static class User {
		String id, name, password, phone = "", email = "", source = "", key = "";
		Map<String, String> answers = new LinkedHashMap<String, String>();
		List<Pocket> pocket = new ArrayList<Pocket>();
		Set<String> favs = new LinkedHashSet<String>(), gone = new HashSet<String>(), read = new HashSet<String>();
		Set<String> shared = new HashSet<String>(), medals = new LinkedHashSet<String>();
		Map<String, Integer> joins = new HashMap<String, Integer>();
	}

	static class Pocket {
		String id, type, image, lastTime, title, address = "";
		boolean seen;
	}

	static class Sign {
		String id, storeId, userId = "", person, content, time;
		List<String> images = new ArrayList<String>();
		List<String[]> replies = new ArrayList<String[]>();
		int seen;
	}

	static class Msg {
		String id, userId, title, content;
	}

	static class Req {
		Map<String, String> p = new HashMap<String, String>();
		String token = "", device = "", clientVer = "";
		User user;

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}
	}

	@SuppressWarnings("unchecked")
	private void load() throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("seed.json");
		try {
			seed = JSON.readValue(in, Map.class);
		} finally {
			in.close();
		}
		users = new ArrayList<User>();
		sessions = new HashMap<String, User>();
		signs = new ArrayList<Sign>();
		msgs = new ArrayList<Msg>();
		counts = new HashMap<String, Integer>();
		marks = new HashSet<String>();
		presence = new LinkedHashMap<String, String[]>();
		uploads = new HashMap<String, byte[]>();
		feedback = new ArrayList<Map<String, String>>();
		pushSettings = new HashMap<String, Map<String, String>>();
		random = new Random(2014);
		nextId = 10000;
		for (Map<String, Object> m : list(seed.get("users"))) {
			User u = newUser(s(m, "userName"), s(m, "password"), s(m, "phone"));
			u.email = s(m, "email");
			u.answers.putAll((Map<String, String>) m.get("answers"));
		}
		for (Map<String, Object> m : list(seed.get("signs"))) {
			Sign g = new Sign();
			g.id = "S" + (++nextId);
			g.storeId = s(m, "storeId");
			g.person = s(m, "person");
			g.content = s(m, "content");
			g.time = s(m, "time");
			for (Object i : (List<Object>) m.get("images")) {
				g.images.add(img(String.valueOf(i)));
			}
			for (Object r : (List<Object>) m.get("replies")) {
				g.replies.add(((List<String>) r).toArray(new String[0]));
			}
			signs.add(g);
		}
		for (Map<String, Object> m : list(seed.get("messages"))) {
			Msg g = new Msg();
			g.id = s(m, "messageId");
			g.title = s(m, "title");
			g.content = s(m, "content");
			msgs.add(g);
		}
	}

	// ---- HTTP ----

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = read(ex.getRequestBody());
			Req r = new Req();
			form(ex.getRequestURI().getRawQuery(), r.p);
			Object answer;
			synchronized (this) {
				if (path.startsWith("/app/")) {
					String ct = ex.getRequestHeaders().getFirst("Content-Type");
					if (ct == null || ct.indexOf("urlencoded") >= 0) {
						form(new String(body, "UTF-8"), r.p);
					}
					session(r, ex.getRequestHeaders());
					answer = app(path.substring(5), r);
				} else if (path.startsWith("/mos2server/")) {
					answer = service(JSON.readValue(body, Map.class));
				} else if (path.startsWith("/img/")) {
					answer = image(path.substring(5));
				} else if (path.equals("/apk/ph.apk")) {
					answer = zip("assets/version.txt", s(map(seed.get("version")), "num"));
				} else if (path.equals("/zip/www.zip")) {
					answer = zip("www/version.json", "{\"zipnum\":\"" + s(map(seed.get("version")), "zipnum") + "\"}");
				} else if (path.startsWith("/page/")) {
					answer = page(path.substring(6), r);
				} else {
					answer = null;
				}
			}
			if (answer == null) {
				send(ex, 404, "application/json; charset=UTF-8", JSON.writeValueAsBytes(fail("404", "未知请求：" + path)));
			} else if (answer instanceof byte[]) {
				String type = path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif"
						: path.endsWith(".jpg") ? "image/jpeg" : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/zip";
				send(ex, 200, type, (byte[]) answer);
			} else if (answer instanceof String) {
				send(ex, 200, "text/html; charset=UTF-8", ((String) answer).getBytes("UTF-8"));
			} else {
				send(ex, 200, "application/json; charset=UTF-8", JSON.writeValueAsBytes(answer));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=UTF-8", JSON.writeValueAsBytes(fail("500", "服务器错误：" + e)));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void form(String text, Map<String, String> into) throws IOException {
		if (text == null || text.length() == 0) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private void session(Req r, Headers h) {
		r.token = nz(h.getFirst("weblogid"));
		r.user = sessions.get(r.token);
		r.device = nz(h.getFirst("macAddress"));
		r.clientVer = nz(h.getFirst("clientVer"));
	}

	// ---- 原生客户端的接口：/app/<字符串名> ----

	private Object app(String name, Req r) {
		if (name.equals("login_url")) {
			User u = user("name", r.get("name"));
			if (u == null || !u.password.equals(r.get("password"))) {
				return fail("1", "用户名或密码错误");
			}
			return login(u, "登录成功");
		} else if (name.equals("register_url")) {
			String nick = r.get("nickname");
			if (nick.length() == 0 || r.get("password").length() == 0) {
				return fail("1", "请填写完整的注册信息");
			}
			if (user("name", nick) != null) {
				return fail("2", "该昵称已被注册");
			}
			if (r.get("phone").length() > 0 && user("phone", r.get("phone")) != null) {
				return fail("3", "该手机号已被注册");
			}
			User u = newUser(nick, r.get("password"), r.get("phone"));
			message(u, "注册成功", "<p>" + esc(nick) + "，欢迎您！设置密保问题后可以找回密码。</p>");
			return login(u, "注册成功");
		} else if (name.equals("ThirdLogin_url")) {
			return third(r.get("key"), r.get("source"), r.get("nickName"), r.get("phone"));
		} else if (name.equals("FPAllQuestion_url")) {
			return ok("", "encryptedInfo", seed.get("questions"));
		} else if (name.equals("FPValidation_url")) {
			User u = user("name", r.get("nickName"));
			if (u == null) {
				return fail("1", "该用户不存在");
			}
			List<Object> list = new ArrayList<Object>();
			for (String id : u.answers.keySet()) {
				list.add(m("id", id, "question", question(id)));
			}
			return ok("", "encryptedInfo", list);
		} else if (name.equals("FPAnswer_url")) {
			User u = user("name", r.get("nickName"));
			Map<String, String> given = answers(r.get("answers"));
			if (u == null || u.answers.isEmpty() || !given.equals(u.answers)) {
				return fail("1", "密保答案不正确");
			}
			return login(u, "验证成功");
		} else if (name.equals("update_url")) {
			return update(r);
		} else if (name.equals("LoadingImage_url")) {
			String size = r.get("screenSize");
			return ok("", "imgUrl", img(s(seed, "welcome") + (size.matches("\\d+x\\d+") ? "_" + size : "")));
		} else if (name.equals("CityList_url")) {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> c : list(seed.get("cities"))) {
				list.add(m("name", s(c, "name"), "letter", s(c, "letter")));
			}
			return ok("", "cityData", list);
		} else if (name.equals("index_url")) {
			return home(r.get("city"));
		} else if (name.equals("CookieDialog_url")) {
			Map<String, Object> popup = map(seed.get("popup"));
			if (popup == null || !marks.add("popup|" + s(popup, "id") + "|" + r.device)) {
				return fail("1", "暂无弹窗");
			}
			return ok("", "popup", popup);
		} else if (name.equals("shopbyphone_url")) {
			Map<String, Object> d = map(seed.get("shopByPhone"));
			return ok("", "downLoadUrl", url(s(d, "downLoadUrl")), "thirdAppTag", s(d, "thirdAppTag"), "content", s(d, "content"));
		} else if (name.equals("clauseActivity_url")) {
			Map<String, Object> c = map(seed.get("clauses"));
			return ok("", "url", c.containsKey(r.get("requestType")) ? s(c, r.get("requestType")) : s(c, "1"));
		} else if (name.equals("Newsingleshow_url")) {
			Map<String, Object> show = find(list(seed.get("shows")), "id", r.get("id"));
			if (show == null) {
				return fail("1", "内容不存在");
			}
			return ok("", "title", s(show, "title"), "content", s(show, "content"), "images", imgs(show.get("images")));
		} else if (name.equals("HttpQuestionResponse")) {
			if (r.get("content").length() == 0) {
				return fail("1", "请填写反馈内容");
			}
			feedback.add(r.p);
			return ok("感谢您的反馈，我们会尽快处理！");
		} else if (name.equals("PushSetHttp")) {
			pushSettings.put(r.get("udid"), r.p);
			return ok("设置成功");
		} else if (name.equals("LocalStoreList_url") || name.equals("SearchStoreResult_url") || name.equals("JoinStoreSearchHttp_url")) {
			return stores(name, r);
		} else if (name.equals("storeDetail_url")) {
			return storeDetail(r);
		} else if (name.equals("storeSignList_url")) {
			List<Object> list = new ArrayList<Object>();
			for (Sign g : page(signsAt(r.get("storeId")), r.get("pageNo"), r.get("pageSize"))) {
				list.add(sign(g, false));
			}
			return ok("", "signData", m("signList", list));
		} else if (name.equals("HttpSignRestaurantList_url")) {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> a : activitiesAt(store(r.get("storeId")))) {
				list.add(m("activityId", s(a, "activityId"), "activityName", s(a, "activityName"), "activityType", s(a, "activityType"),
						"maxJoinNumber", s(a, "maxJoinNumber"), "userJoinNumber", String.valueOf(joins(r.user, a)), "tag", "0"));
			}
			return ok("", "activityList", list);
		} else if (name.equals("ActivityDetail_url")) {
			return activityDetail(r);
		} else if (name.equals("ValueActivityHttp_url")) {
			Map<String, Object> a = activity(r.get("activityId"));
			if (a == null) {
				return fail("1", "活动不存在或已结束");
			}
			String n = like(r, "act", a, "commendNum");
			return n == null ? fail("1", "您已经赞过了") : ok("", "commendNum", n);
		} else if (name.equals("zancaipin_url")) {
			Map<String, Object> d = dish(r.get("menuId"));
			if (d == null) {
				return fail("1", "该菜品不存在");
			}
			String n = like(r, "dish", d, "sign");
			return n == null ? fail("1", "您已经赞过了") : ok("", "commend", n);
		} else if (name.equals("ARLike_url")) {
			Map<String, Object> a = activity(r.get("activityId"));
			if (a == null) {
				return fail("1", "活动不存在或已结束");
			}
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> p : list(a.get("ar"))) {
				list.add(m("arID", String.valueOf(list.size() + 1), "content", s(a, "activityId"), "horizontalDegree", s(p, "horizontalDegree"),
						"verticalDegree", s(p, "verticalDegree"), "gifImageUrl", img(s(p, "image")), "viewWidth", s(p, "viewWidth"),
						"viewHeight", s(p, "viewHeight"), "lotteryUrl", lotteryUrl(a)));
			}
			return ok("", "activityName", s(a, "activityName"), "arGifData", list);
		} else if (name.equals("VicinityPersons_url")) {
			return vicinity(r);
		} else if (name.equals("GetPair_url")) {
			return pair(r);
		} else if (name.equals("getprize_url")) {
			return draw(r.user, r.get("macId"), activity(r.get("activityId")));
		} else if (name.equals("menunormal_url")) {
			Map<String, Object> menu = map(seed.get("menu"));
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> c : list(menu.get("categories"))) {
				String type = s(c, "type");
				List<Object> dishes = new ArrayList<Object>();
				for (Map<String, Object> d : list(c.get("dishes"))) {
					dishes.add(dishItem(d, c));
				}
				list.add(m("id", s(c, "id"), "name", s(c, "name"), "type", type, "flag", s(c, "flag"), "moduleLastTime", s(c, "moduleLastTime"),
						"imageUrl", type.equals("1") ? base + "/page/" + s(c, "page") : img(s(c, "image")), "menuList", dishes));
			}
			return ok("", "defaultCateId", s(menu, "defaultCateId"), "timeInfoUrl", base + "/page/" + s(menu, "timeInfoPage"), "menuData", list);
		} else if (name.equals("menudetail_url")) {
			Map<String, Object> d = dish(r.get("menuId"));
			if (d == null) {
				return fail("1", "该菜品不存在");
			}
			return ok("", "menuDetail", m("name", s(d, "name"), "declare", s(d, "declare"), "introduce", s(d, "introduce"),
					"sign", likes("dish", d, "sign"), "imageUrl", img(s(d, "image") + "_" + s(d, "w") + "x" + s(d, "h")),
					"favoriteTag", r.user != null && r.user.favs.contains(s(d, "id")) ? "1" : "0"));
		}
		// 以下都要登录（签到的回复不登录也能看）
		User u = r.user;
		if (u == null) {
			if (name.equals("SignReplyList_url") && r.token.length() == 0) {
				return signThread(null, r.get("signId"));
			}
			return name.matches("personcanter_url|editaccount_url|address_url|SetPSWQuestion_url|ResetPassword_url|HttpSignRestaurant_url"
					+ "|SignReplyList_url|SignReply_url|mysign_url|ErweiMa_url|ShareLimitWithCoupon_url|HttpSaveCoupon_url|mypocket_url"
					+ "|mypocket_delete_url|mymsg_url|mymsgdel_url|menufavoritelist_url|menufavoriteadd_url|menufavoritedel_url|WaterMark_url"
					+ "|WaterMarkgetMedal_url") ? gone(r) : null;
		}
		if (name.equals("personcanter_url")) {
			List<Object> signIds = new ArrayList<Object>(), pocket = new ArrayList<Object>(), news = new ArrayList<Object>();
			for (Sign g : signs) {
				if (g.userId.equals(u.id)) {
					signIds.add(g.id);
				}
			}
			for (Pocket p : u.pocket) {
				pocket.add(pocketItem(p));
			}
			for (Msg g : messages(u)) {
				news.add(m("id", g.id));
			}
			return ok("", "userInfo", m("userId", u.id, "userName", u.name, "email", u.email, "phone", u.phone, "password", u.password,
					"medalUrl", base + "/page/medal?uid=" + u.id, "medalNum", String.valueOf(u.medals.size()),
					"userSignNumber", signIds, "userPocket", pocket, "userNews", news));
		} else if (name.equals("editaccount_url")) {
			User other = user("name", r.get("name"));
			if (r.get("name").length() == 0) {
				return fail("1", "请填写昵称");
			}
			if (other != null && other != u) {
				return fail("2", "该昵称已被注册");
			}
			u.name = r.get("name");
			u.phone = r.get("phone");
			if (r.get("password").length() > 0) {
				u.password = r.get("password");
			}
			return ok("修改成功", "userId", u.id, "userName", u.name, "source", u.source);
		} else if (name.equals("SetPSWQuestion_url")) {
			Map<String, String> given = answers(r.get("answers"));
			if (given.isEmpty()) {
				return fail("1", "请选择问题并填写答案");
			}
			for (String id : given.keySet()) {
				if (question(id).length() == 0 || given.get(id).length() == 0) {
					return fail("1", "请选择问题并填写答案");
				}
			}
			u.answers = given;
			return ok("密保问题设置成功");
		} else if (name.equals("ResetPassword_url")) {
			if (r.get("password").length() == 0) {
				return fail("1", "请输入新密码");
			}
			u.password = r.get("password");
			return ok("密码修改成功");
		} else if (name.equals("HttpSignRestaurant_url")) {
			Map<String, Object> store = store(r.get("storeId"));
			if (store == null) {
				return fail("1", "该餐厅不存在");
			}
			List<String> images = new ArrayList<String>();
			if (r.get("signImageList").length() > 0) {
				for (Map<String, Object> i : list(read(r.get("signImageList"), List.class))) {
					images.add(s(i, "data"));
				}
			}
			return doSign(u, store, r.get("activityId"), r.get("content"), images, false);
		} else if (name.equals("SignReplyList_url")) {
			return signThread(u, r.get("signId"));
		} else if (name.equals("SignReply_url")) {
			Sign g = signById(r.get("signId"));
			if (g == null) {
				return fail("1", "该签到不存在");
			}
			if (!g.userId.equals(u.id)) {
				return fail("2", "只能回复自己的签到");
			}
			if (r.get("content").length() == 0) {
				return fail("3", "请输入回复内容");
			}
			String[] reply = {u.name, r.get("content"), now()};
			g.replies.add(reply);
			g.seen = g.replies.size();
			return ok("回复成功", "replyData", m("replyName", reply[0], "replyContent", reply[1], "replyTime", reply[2]));
		} else if (name.equals("mysign_url")) {
			List<Sign> mine = new ArrayList<Sign>();
			for (Sign g : signs) {
				if (g.userId.equals(u.id)) {
					mine.add(g);
				}
			}
			List<Object> list = new ArrayList<Object>();
			for (Sign g : page(mine, r.get("pageNo"), r.get("pageSize"))) {
				list.add(sign(g, true));
			}
			return ok("", "signDatas", m("totalCount", String.valueOf(mine.size()), "signLists", list));
		} else if (name.equals("ErweiMa_url")) {
			Map<String, Object> a = activity(r.get("activityId"));
			if (a == null) {
				return fail("1", "活动不存在或已结束");
			}
			if (!join(u, a)) {
				return fail("2", "您的参与次数已用完");
			}
			return award(u, a, ok("参与成功！", "prize", "3", "prizeUrl", "", "shareimg", ""), false);
		} else if (name.equals("ShareLimitWithCoupon_url")) {
			return share(u, activity(r.get("activityId")), r.get("sharePlatforms"), false);
		} else if (name.equals("HttpSaveCoupon_url")) {
			Map<String, Object> c = coupon(r.get("couponId"));
			if (c == null) {
				return fail("1", "该优惠券不存在");
			}
			if (!u.shared.add("save|" + r.get("activityId") + "|" + r.get("couponId"))) {
				return fail("2", "您已经保存过该优惠券");
			}
			addPocket(u, c);
			return ok("已保存到“我的口袋”");
		} else if (name.equals("mypocket_url")) {
			List<Object> list = new ArrayList<Object>();
			for (Pocket p : u.pocket) {
				p.seen = true;
				list.add(pocketItem(p));
			}
			return ok("", "userPocket", list);
		} else if (name.equals("mypocket_delete_url") || name.equals("address_url")) {
			String id = name.equals("address_url") ? r.get("couponId") : r.get("pocketvalue");
			for (Iterator<Pocket> i = u.pocket.iterator(); i.hasNext();) {
				Pocket p = i.next();
				if (p.id.equals(id)) {
					if (name.equals("address_url")) {
						p.address = r.get("name") + " " + r.get("phone") + " " + r.get("address") + " " + r.get("post");
						return ok("提交成功，奖品将尽快寄出");
					}
					i.remove();
					return ok("删除成功");
				}
			}
			return fail("1", "该优惠不存在");
		} else if (name.equals("mymsg_url")) {
			List<Object> list = new ArrayList<Object>();
			for (Msg g : messages(u)) {
				list.add(m("messageId", g.id, "title", g.title, "url", base + "/page/msg?id=" + g.id + "&u=" + u.id));
			}
			return ok("", "userMessages", list);
		} else if (name.equals("mymsgdel_url")) {
			for (Msg g : messages(u)) {
				if (g.id.equals(r.get("messageId"))) {
					u.gone.add(g.id);
					return ok("删除成功");
				}
			}
			return fail("1", "该消息不存在");
		} else if (name.equals("menufavoritelist_url")) {
			List<Object> list = new ArrayList<Object>();
			for (String id : u.favs) {
				list.add(dishItem(dish(id), category(id)));
			}
			return ok("", "menuList", list);
		} else if (name.equals("menufavoriteadd_url")) {
			if (dish(r.get("itemId")) == null) {
				return fail("2", "该菜品不存在");
			}
			return u.favs.add(r.get("itemId")) ? ok("已加入“我的❤”") : fail("1", "此美食早已在“我的❤”了");
		} else if (name.equals("menufavoritedel_url")) {
			return u.favs.remove(r.get("itemId")) ? ok("已从“我的❤”移除") : fail("1", "该美食不在“我的❤”中");
		} else if (name.equals("WaterMark_url")) {
			return watermark(r);
		} else if (name.equals("WaterMarkgetMedal_url")) {
			if (activity(r.get("activityId")) == null) {
				return fail("1", "活动不存在或已结束");
			}
			return u.medals.add(r.get("activityId")) ? ok("恭喜您获得一枚徽章") : fail("2", "您已获得过该徽章");
		}
		return null;
	}

	private Map<String, Object> gone(Req r) {
		return fail("-3", r.token.length() == 0 ? "请先登录" : "登录已失效，请重新登录");
	}

	private Map<String, Object> login(User u, String message) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, u);
		return ok(message, "loginString", token, "userId", u.id, "userName", u.name, "source", u.source);
	}

	/** 第三方登录：同一平台同一 key 是同一个人，第一次来时开户 */
	private Map<String, Object> third(String key, String source, String nick, String phone) {
		if (key.length() == 0 || source.length() == 0) {
			return fail("1", "授权信息不完整");
		}
		for (User u : users) {
			if (u.source.equals(source) && u.key.equals(key)) {
				return login(u, "登录成功");
			}
		}
		String name = nick.length() > 0 ? nick : source + "用户";
		for (int i = 2; user("name", name) != null; i++) {
			name = (nick.length() > 0 ? nick : source + "用户") + i;
		}
		User u = newUser(name, "", phone);
		u.source = source;
		u.key = key;
		return login(u, "登录成功");
	}

	private User newUser(String name, String password, String phone) {
		User u = new User();
		u.id = String.valueOf(++nextId);
		u.name = name;
		u.password = password;
		u.phone = phone;
		users.add(u);
		return u;
	}

	/** 按 name、phone 或 id 找用户 */
	private User user(String field, String value) {
		for (User u : users) {
			if (value.equals(field.equals("id") ? u.id : field.equals("phone") ? u.phone : u.name)) {
				return u;
			}
		}
		return null;
	}

	/** "id|答案,id|答案" */
	private static Map<String, String> answers(String text) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : text.split(",")) {
			int bar = pair.indexOf('|');
			if (bar > 0) {
				map.put(pair.substring(0, bar).trim(), pair.substring(bar + 1).trim());
			}
		}
		return map;
	}

	private String question(String id) {
		return s(find(list(seed.get("questions")), "id", id), "question");
	}

	// ---- 版本 ----

	private Map<String, Object> update(Req r) {
		Map<String, Object> v = map(seed.get("version"));
		String client = r.get("clientVersion");
		boolean need = compare(client, s(v, "num")) < 0;
		boolean force = need && (compare(client, s(v, "minNum")) < 0 || "1".equals(s(v, "updateType")));
		Map<String, Object> info = m("isNeedUpdate", need ? "1" : "0", "updateType", force ? "1" : "0",
				"updateMessage", need ? s(v, "message") : "当前已是最新版本", "updateURL", base + "/apk/ph.apk");
		List<String[]> news = new ArrayList<String[]>(), menus = new ArrayList<String[]>(), msg = new ArrayList<String[]>(), pocket = new ArrayList<String[]>();
		for (Map<String, Object> a : activitiesIn(r.get("city"))) {
			news.add(new String[] {s(a, "activityId"), ""});
		}
		for (Map<String, Object> c : list(map(seed.get("menu")).get("categories"))) {
			menus.add(new String[] {s(c, "id"), s(c, "moduleLastTime")});
		}
		if (r.user != null) {
			for (Msg g : messages(r.user)) {
				msg.add(new String[] {g.id, ""});
			}
			for (Pocket p : r.user.pocket) {
				pocket.add(new String[] {p.id, ""});
			}
		}
		return ok("", "userId", r.user == null ? "" : r.user.id, "shareDownload", url(s(v, "shareDownload")), "identity", s(v, "identity"),
				"shareUrl", url(s(v, "shareUrl")), "smanagerUrl", base + "/page/smanager", "updateInfo", info,
				"idsData", m("newsInfo", module(news), "menuTimeInfo", module(menus), "messageInfo", module(msg), "pocketInfo", module(pocket)));
	}

	private static Map<String, Object> module(List<String[]> ids) {
		List<Object> list = new ArrayList<Object>();
		String last = "";
		for (String[] id : ids) {
			list.add(m("id", id[0], "idRemindFlag", "1", "moduleLastTime", id[1]));
			last = id[1].compareTo(last) > 0 ? id[1] : last;
		}
		return m("moduleRemindFlag", "1", "moduleLastTime", last, "idsInfo", list);
	}

	/** 比较 "2.3.1" 与 "2.4.0" 这样的版本号 */
	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = num(i < x.length ? x[i] : "0", 0) - num(i < y.length ? y[i] : "0", 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	// ---- 首页、门店 ----

	private Map<String, Object> home(String city) {
		List<Object> list = new ArrayList<Object>(), banners = new ArrayList<Object>();
		for (Map<String, Object> a : activitiesIn(city)) {
			list.add(m("id", s(a, "activityId"), "flag", "0", "type", "1", "content", s(a, "activityId"), "sourceType", "0",
					"sweepstakeUrl", a.get("lottery") != null && s(a, "activityType").equals("6") ? lotteryUrl(a) : "",
					"imageUrl", img(s(a, "image")), "activityTitle", s(a, "activityName"), "des", s(a, "summary")));
			if (s(a, "banner").equals("1")) {
				banners.add(m("imageUrl", img(s(a, "image")), "type", "1", "content", s(a, "activityId"), "sweepstakeUrl", ""));
			}
		}
		for (Map<String, Object> h : list(seed.get("homeItems"))) {
			list.add(m("id", s(h, "id"), "flag", "1", "type", s(h, "type"), "content", s(h, "content"), "sourceType", s(h, "sourceType"),
					"sweepstakeUrl", "", "imageUrl", img(s(h, "image")), "activityTitle", s(h, "activityTitle"), "des", s(h, "des")));
		}
		for (Map<String, Object> b : list(seed.get("banners"))) {
			banners.add(m("imageUrl", img(s(b, "image")), "type", s(b, "type"), "content", s(b, "content"), "sweepstakeUrl", s(b, "sweepstakeUrl")));
		}
		return ok("", "homeList", list, "bannerInfo", banners, "topList", new ArrayList<Object>());
	}

	private Map<String, Object> stores(String name, final Req r) {
		String city = r.get("city");
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		if (name.equals("JoinStoreSearchHttp_url")) {
			Map<String, Object> a = activity(r.get("activityId"));
			if (a == null) {
				return fail("1", "活动不存在或已结束");
			}
			for (Map<String, Object> st : storesOf(a)) {
				if (city.length() == 0 || s(st, "city").equals(city)) {
					found.add(st);
				}
			}
		} else {
			String key = r.get("keyword");
			for (Map<String, Object> st : list(seed.get("stores"))) {
				if ((city.length() == 0 || s(st, "city").equals(city))
						&& (s(st, "storeName").indexOf(key) >= 0 || s(st, "address").indexOf(key) >= 0)) {
					found.add(st);
				}
			}
		}
		final boolean popular = "1".equals(r.get("type"));
		Collections.sort(found, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return popular ? signCount(b) - signCount(a) : Double.compare(meters(a, r), meters(b, r));
			}
		});
		if (name.equals("JoinStoreSearchHttp_url")) {
			return ok("", "citySignStore", m("storeList", storeItems(found, r)));
		} else if (name.equals("SearchStoreResult_url")) {
			return ok("", "storeList", storeItems(found, r));
		}
		List<Map<String, Object>> recent = new ArrayList<Map<String, Object>>();
		if (found.isEmpty()) {
			// 本城市没有门店时给出离得最近的三家
			recent.addAll(list(seed.get("stores")));
			Collections.sort(recent, new Comparator<Map<String, Object>>() {
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return Double.compare(meters(a, r), meters(b, r));
				}
			});
			recent = recent.subList(0, Math.min(3, recent.size()));
		}
		List<Object> hints = new ArrayList<Object>();
		for (Map<String, Object> a : activitiesIn(city)) {
			hints.add(m("id", s(a, "activityId"), "message", s(a, "activityName") + "：" + s(a, "summary"), "type", "1", "content", s(a, "activityId")));
		}
		return ok("", "totalCount", String.valueOf(found.size()), "signData", m("cityName", city,
				"cityId", s(find(list(seed.get("cities")), "name", city), "id"), "signMessages", hints,
				"storeList", storeItems(page(found, r.get("pageNo"), r.get("pageSize")), r), "storeListRecently", storeItems(recent, r)));
	}

	private List<Object> storeItems(List<Map<String, Object>> stores, Req r) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> st : stores) {
			List<Object> icons = new ArrayList<Object>();
			for (Map<String, Object> a : activitiesAt(st)) {
				icons.add(m("iconUrl", img(s(a, "icon"))));
			}
			list.add(m("storeId", s(st, "storeId"), "storeName", s(st, "storeName"), "address", s(st, "address"),
					"distance", distance(st, r), "signingDistance", s(st, "signingDistance"), "latitude", s(st, "latitude"),
					"longitude", s(st, "longitude"), "signNumber", String.valueOf(signCount(st)), "storeActivityIcons", icons));
		}
		return list;
	}

	private Map<String, Object> storeDetail(Req r) {
		Map<String, Object> st = store(r.get("storeId"));
		if (st == null) {
			return fail("1", "该餐厅不存在");
		}
		List<Object> services = new ArrayList<Object>(), signList = new ArrayList<Object>(), acts = new ArrayList<Object>(), icons = new ArrayList<Object>();
		for (Map<String, Object> sv : list(st.get("services"))) {
			services.add(m("iconName", s(sv, "iconName"), "iconUrl", img(s(sv, "icon")), "content", s(sv, "content"), "state", "0"));
		}
		for (Sign g : page(signsAt(s(st, "storeId")), "1", r.get("pageSize"))) {
			signList.add(sign(g, false));
		}
		for (Map<String, Object> a : activitiesAt(st)) {
			boolean web = s(a, "activityType").equals("6");
			acts.add(m("activityId", s(a, "activityId"), "activityName", s(a, "activityName"), "activityImage", img(s(a, "image")),
					"activityContent", s(a, "summary"), "actionType", web ? "1" : "0", "actionUrl", web ? lotteryUrl(a) : ""));
			icons.add(m("iconUrl", img(s(a, "icon"))));
		}
		return ok("", "storeInfo", m("storeId", s(st, "storeId"), "storeName", s(st, "storeName"), "storePic", img(s(st, "pic")),
				"longitude", s(st, "longitude"), "latitude", s(st, "latitude"), "address", s(st, "address"), "workingTime", s(st, "workingTime"),
				"distance", distance(st, r), "signNumber", String.valueOf(signCount(st)), "smanagerNotice", s(st, "notice"),
				"phoneNum", s(st, "phoneNum"), "storeActivityIcons", icons, "storeServerIcons", services,
				"signingHasPrize", hasPrize(st) ? "0" : "1", "signingDistance", s(st, "signingDistance"), "signList", signList, "activityList", acts));
	}

	private boolean hasPrize(Map<String, Object> st) {
		for (Map<String, Object> a : activitiesAt(st)) {
			if (s(a, "activityType").matches("1|5") && (s(a, "couponId").length() > 0 || a.get("lottery") != null)) {
				return true;
			}
		}
		return false;
	}

	private Map<String, Object> store(String id) {
		return find(list(seed.get("stores")), "storeId", id);
	}

	private int signCount(Map<String, Object> st) {
		return num(s(st, "popularity"), 0) + signsAt(s(st, "storeId")).size();
	}

	/** 按请求中的位置（latitude/longitude 或 la/lo）算到门店的距离（米，球面），没有位置时为 -1 */
	private static double meters(Map<String, Object> st, Req r) {
		try {
			double la1 = Double.parseDouble(r.p.containsKey("la") ? r.get("la") : r.get("latitude"));
			double lo1 = Double.parseDouble(r.p.containsKey("lo") ? r.get("lo") : r.get("longitude"));
			return meters(la1, lo1, Double.parseDouble(s(st, "latitude")), Double.parseDouble(s(st, "longitude")));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static double meters(double la1, double lo1, double la2, double lo2) {
		double rad = Math.PI / 180, a = Math.sin((la2 - la1) * rad / 2), b = Math.sin((lo2 - lo1) * rad / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(la1 * rad) * Math.cos(la2 * rad) * b * b));
	}

	private static String distance(Map<String, Object> st, Req r) {
		double d = meters(st, r);
		return d < 0 ? "" : String.valueOf(Math.round(d));
	}

	// ---- 活动 ----

	private Map<String, Object> activity(String id) {
		return find(list(seed.get("activities")), "activityId", id);
	}

	/** 城市的活动（没有 cities 的活动各城市都有），已结束的不算 */
	private List<Map<String, Object>> activitiesIn(String city) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (Map<String, Object> a : list(seed.get("activities"))) {
			Object cities = a.get("cities");
			if ((cities == null || city.length() == 0 || ((List<?>) cities).contains(city)) && s(a, "endTime").compareTo(today) >= 0) {
				found.add(a);
			}
		}
		return found;
	}

	/** 门店参加的活动：活动列出的门店，没列门店的是其城市的所有门店 */
	private List<Map<String, Object>> activitiesAt(Map<String, Object> st) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		if (st != null) {
			for (Map<String, Object> a : activitiesIn(s(st, "city"))) {
				Object ids = a.get("stores");
				if (ids == null ? a.get("cities") != null : ((List<?>) ids).contains(s(st, "storeId"))) {
					found.add(a);
				}
			}
		}
		return found;
	}

	private List<Map<String, Object>> storesOf(Map<String, Object> a) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> st : list(seed.get("stores"))) {
			if (activitiesAt(st).contains(a)) {
				found.add(st);
			}
		}
		return found;
	}

	private Map<String, Object> activityDetail(Req r) {
		Map<String, Object> a = activity(r.get("activityId"));
		if (a == null) {
			return fail("2", "活动不存在或已结束");
		}
		if (s(a, "minVersion").length() > 0 && compare(r.clientVer, s(a, "minVersion")) < 0) {
			return fail("1", "您的客户端版本较低，请升级到" + s(a, "minVersion") + "后参与该活动");
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		for (String k : new String[] {"activityId", "activityName", "activityType", "activityShowType", "prizeType", "shareContent", "btnText",
				"btnAction", "qrCode", "maxJoinNumber", "couponId", "html", "showRestaurant"}) {
			info.put(k, s(a, k));
		}
		String show = s(a, "activityShowType");
		info.put("activityContent", show.equals("0") ? base + "/page/" + s(a, "page") : show.equals("1") ? img(s(a, "image")) : s(a, "summary"));
		info.put("commendNum", likes("act", a, "commendNum"));
		info.put("activityLastTime", s(a, "endTime"));
		info.put("userJoinNumber", String.valueOf(joins(r.user, a)));
		info.put("shareImgUrl", img(s(a, "image")));
		info.put("images", imgs(a.get("images")));
		info.put("joinres", "");
		for (String p : new String[] {"sina", "tencent", "zoom", "renren", "weixin", "friends"}) {
			info.put(p + "ShareTag", r.user != null && r.user.shared.contains(s(a, "activityId") + "|" + p) ? "1" : "0");
		}
		List<Map<String, Object>> stores = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> st : storesOf(a)) {
			if (r.get("city").length() == 0 || s(st, "city").equals(r.get("city"))) {
				stores.add(st);
			}
		}
		info.put("currentCitySignStore", m("storeList", storeItems(stores, r)));
		return ok("", "activityInfo", info);
	}

	private int joins(User u, Map<String, Object> a) {
		Integer n = u == null ? null : u.joins.get(s(a, "activityId"));
		return n == null ? 0 : n;
	}

	/** 记一次参与；超过 maxJoinNumber 时不记，返回 false */
	private boolean join(User u, Map<String, Object> a) {
		int n = joins(u, a);
		if (n >= num(s(a, "maxJoinNumber"), 1)) {
			return false;
		}
		u.joins.put(s(a, "activityId"), n + 1);
		return true;
	}

	/** 参与活动得到的奖：有优惠券的放进口袋，有抽奖的给抽奖页；写入 prize 等字段（hybrid 用它自己的 prize 编码） */
	private Map<String, Object> award(User u, Map<String, Object> a, Map<String, Object> out, boolean hybrid) {
		Map<String, Object> c = coupon(s(a, "couponId"));
		String said = String.valueOf(out.get("message"));
		said += said.endsWith("！") ? "" : "；";
		if (c != null) {
			addPocket(u, c);
			out.put("prize", hybrid ? "1" : "0");
			out.put("message", said + "活动奖品“" + s(c, "title") + "”已放入“我的口袋”");
		} else if (a.get("lottery") != null) {
			out.put("prize", hybrid ? "2" : "5");
			out.put("prizeUrl", lotteryUrl(a));
			out.put("message", said + "恭喜您获得一次抽奖机会");
		}
		out.put("activityId", s(a, "activityId"));
		out.put("messageButtonYes", "去抽奖");
		out.put("messageButtonNo", "以后再说");
		return out;
	}

	/** 签到：记下签到（图片为 Base64），参加所选的活动（"A|B"）并发奖 */
	private Map<String, Object> doSign(User u, Map<String, Object> st, String activityIds, String content, List<String> images, boolean hybrid) {
		Sign g = new Sign();
		g.id = "S" + (++nextId);
		g.storeId = s(st, "storeId");
		g.userId = u.id;
		g.person = u.name;
		g.content = content.length() == 0 ? "签到" : content;
		g.time = now();
		for (String data : images) {
			if (data.indexOf(',') >= 0 && data.startsWith("data:")) {
				data = data.substring(data.indexOf(',') + 1);
			}
			String name = "up" + (++nextId) + ".jpg";
			try {
				uploads.put(name, Base64.getMimeDecoder().decode(data));
				g.images.add(base + "/img/" + name);
			} catch (IllegalArgumentException e) {
				// 不是 Base64 的图不收
			}
		}
		signs.add(0, g);
		Map<String, Object> out = ok("签到成功！", "prize", hybrid ? "0" : "3", "prizeUrl", "", "activityId", "",
				"shareimg", g.images.isEmpty() ? "" : g.images.get(0));
		for (String id : activityIds.split("\\|")) {
			Map<String, Object> a = activity(id);
			if (a != null && activitiesAt(st).contains(a) && join(u, a)) {
				award(u, a, out, hybrid);
			}
		}
		return out;
	}

	/** 分享：记下新分享的平台，第一次分享时发奖 */
	private Map<String, Object> share(User u, Map<String, Object> a, String platforms, boolean hybrid) {
		if (a == null) {
			return fail("1", "活动不存在或已结束");
		}
		boolean fresh = false;
		for (String p : platforms.split("\\|")) {
			if (p.trim().length() > 0) {
				fresh |= u.shared.add(s(a, "activityId") + "|" + p.trim());
			}
		}
		Map<String, Object> out = ok("分享成功！", "prize", "2", "prizeUrl", "", "activityId", s(a, "activityId"));
		if (!fresh || !join(u, a)) {
			return out;
		}
		award(u, a, out, false);
		if ("0".equals(out.get("prize"))) {
			out.put("prize", hybrid ? "0" : "3");
		} else if ("5".equals(out.get("prize"))) {
			out.put("prize", "1");
		}
		return out;
	}

	/** 抽奖：每人（或每台设备）lottery.times 次，按 lottery.chance 中奖，奖品放进口袋 */
	private Map<String, Object> draw(User u, String device, Map<String, Object> a) {
		Map<String, Object> lot = a == null ? null : map(a.get("lottery"));
		if (lot == null) {
			return fail("1", "活动不存在或已过期");
		}
		if (u == null) {
			return fail("3", "请先登录再抽奖");
		}
		String who = "draw|" + s(a, "activityId") + "|" + u.id;
		int n = counts.containsKey(who) ? counts.get(who) : 0;
		if (n >= num(s(lot, "times"), 1)) {
			return fail("2", "您的抽奖机会已用完");
		}
		counts.put(who, n + 1);
		Map<String, Object> c = coupon(s(lot, "couponId"));
		String msg = "很遗憾，您没有中奖，下次再来吧！";
		if (c != null && random.nextDouble() < Double.parseDouble(s(lot, "chance"))) {
			addPocket(u, c);
			msg = "恭喜您抽中“" + s(c, "title") + "”，奖品已放入“我的口袋”";
		}
		return ok(msg, "returnUrl", base + "/page/prize?m=" + enc(msg));
	}

	private String lotteryUrl(Map<String, Object> a) {
		return base + "/page/lottery?activityId=" + s(a, "activityId");
	}

	/** 赞一次（每个用户或设备一次），返回新的数目；已赞过返回 null */
	private String like(Req r, String kind, Map<String, Object> item, String baseKey) {
		String id = s(item, kind.equals("act") ? "activityId" : "id");
		if (!marks.add("like|" + kind + "|" + id + "|" + (r.user != null ? r.user.id : r.device))) {
			return null;
		}
		Integer n = counts.get(kind + "|" + id);
		counts.put(kind + "|" + id, n == null ? 1 : n + 1);
		return likes(kind, item, baseKey);
	}

	private String likes(String kind, Map<String, Object> item, String baseKey) {
		Integer n = counts.get(kind + "|" + s(item, kind.equals("act") ? "activityId" : "id"));
		return String.valueOf(num(s(item, baseKey), 0) + (n == null ? 0 : n));
	}

	/** 附近的人：报到自己的位置，返回一分钟内在 1 公里内报到过的其他人 */
	private Map<String, Object> vicinity(Req r) {
		String act = r.get("activityId");
		String id = r.user != null ? r.user.id : r.get("userId");
		String name = r.user != null ? r.user.name : r.get("userName");
		if (id.length() == 0) {
			return fail("1", "请先登录");
		}
		long now = System.currentTimeMillis();
		presence.put(act + "|" + id, new String[] {act, id, name, r.get("latitude"), r.get("longitude"), String.valueOf(now)});
		List<Object> near = new ArrayList<Object>();
		for (String[] p : presence.values()) {
			if (!p[0].equals(act) || p[1].equals(id) || now - Long.parseLong(p[5]) > 60000) {
				continue;
			}
			try {
				if (meters(Double.parseDouble(p[3]), Double.parseDouble(p[4]), Double.parseDouble(r.get("latitude")),
						Double.parseDouble(r.get("longitude"))) > 1000) {
					continue;
				}
			} catch (NumberFormatException e) {
				continue;
			}
			near.add(m("userId", p[1], "userName", p[2]));
		}
		return ok("", "users", near);
	}

	/** 配对：双方都选了对方时配对成功，各得一次奖 */
	private Map<String, Object> pair(Req r) {
		Map<String, Object> a = activity(r.get("activityId"));
		User u = r.user != null ? r.user : user("id", r.get("userId1"));
		if (a == null) {
			return fail("1", "活动不存在或已结束");
		}
		if (u == null) {
			return fail("2", "请先登录");
		}
		String act = s(a, "activityId"), other = r.get("userId2");
		marks.add("pair|" + act + "|" + u.id + "|" + other);
		if (!marks.contains("pair|" + act + "|" + other + "|" + u.id)) {
			return fail("3", "等待对方确认配对");
		}
		Map<String, Object> out = ok("配对成功！", "prize", "2", "prizeUrl", "", "activityId", act);
		if (marks.add("paired|" + act + "|" + u.id) && join(u, a)) {
			award(u, a, out, false);
			if ("0".equals(out.get("prize"))) {
				out.put("prize", "3");
			}
		}
		return out;
	}

	private Map<String, Object> watermark(Req r) {
		Map<String, Object> a = activity(r.get("activityId"));
		if (a == null || a.get("marks") == null) {
			return fail("1", "活动不存在或已结束");
		}
		Map<String, Object> nearest = null;
		for (Map<String, Object> st : list(seed.get("stores"))) {
			if ((r.get("city").length() == 0 || s(st, "city").equals(r.get("city"))) && meters(st, r) >= 0
					&& (nearest == null || meters(st, r) < meters(nearest, r))) {
				nearest = st;
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> k : list(a.get("marks"))) {
			list.add(m("imgUrl", img(s(k, "image")), "pos", s(k, "pos"), "storeInfoPos", s(k, "storeInfoPos"), "imgWidth", s(k, "w"), "imgHeight", s(k, "h")));
		}
		Map<String, Object> w = map(a.get("watermark"));
		return ok("", "markList", list, "storeInfo", nearest == null ? "" : s(nearest, "storeName"), "messageData", s(w, "message"),
				"scanHintStr", s(w, "scanHint"), "btnYesStr", s(w, "yes"), "btnNoStr", s(w, "no"), "url", base + "/page/medal?uid=" + r.user.id);
	}

	// ---- 签到墙 ----

	private List<Sign> signsAt(String storeId) {
		List<Sign> list = new ArrayList<Sign>();
		for (Sign g : signs) {
			if (g.storeId.equals(storeId)) {
				list.add(g);
			}
		}
		return list;
	}

	private Sign signById(String id) {
		for (Sign g : signs) {
			if (g.id.equals(id)) {
				return g;
			}
		}
		return null;
	}

	private Map<String, Object> sign(Sign g, boolean mine) {
		List<Object> images = new ArrayList<Object>();
		for (String i : g.images) {
			images.add(m("imgUrl", i));
		}
		Map<String, Object> out = m("signId", g.id, "signPerson", g.person, "content", g.content, "signTime", g.time,
				"replyNum", String.valueOf(g.replies.size()), "isShowReply", g.replies.size() > g.seen ? "1" : "0", "isClick", "1", "signImageList", images);
		if (mine) {
			Map<String, Object> st = store(g.storeId);
			out.put("storeId", g.storeId);
			out.put("storeName", s(st, "storeName"));
			out.put("address", s(st, "address"));
		}
		return out;
	}

	/** 签到的回复；签到人自己看时记为已读，且可以回复 */
	private Map<String, Object> signThread(User u, String id) {
		Sign g = signById(id);
		if (g == null) {
			return fail("1", "该签到不存在");
		}
		boolean own = u != null && g.userId.equals(u.id);
		if (own) {
			g.seen = g.replies.size();
		}
		List<Object> images = new ArrayList<Object>(), replies = new ArrayList<Object>();
		for (String i : g.images) {
			images.add(m("imgUrl", i));
		}
		for (String[] reply : g.replies) {
			replies.add(m("replyName", reply[0], "replyContent", reply[1], "replyTime", reply[2]));
		}
		return ok("", "signContent", g.content, "signName", g.person, "signTime", g.time, "isReply", own ? "1" : "0",
				"signImageList", images, "replyList", replies);
	}

	// ---- 口袋、消息、菜单 ----

	private Map<String, Object> coupon(String id) {
		return find(list(seed.get("coupons")), "couponId", id);
	}

	private void addPocket(User u, Map<String, Object> c) {
		Pocket p = new Pocket();
		p.id = "P" + (++nextId);
		p.type = s(c, "type");
		p.image = s(c, "image");
		p.lastTime = s(c, "lastTime");
		p.title = s(c, "title");
		u.pocket.add(0, p);
		message(u, "您获得了“" + p.title + "”", "<p>“" + esc(p.title) + "”已放入“我的口袋”，有效期至" + p.lastTime + "。</p>");
	}

	private Map<String, Object> pocketItem(Pocket p) {
		boolean lost = p.lastTime.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
		return m("id", p.id, "type", p.type, "imgUrl", img(p.image), "imgurl", p.id, "islost", lost ? "0" : "1",
				"isaddress", p.address.length() == 0 ? "" : "1",
				"acceptinfo", p.type.equals("3") ? (p.address.length() == 0 ? "请填写收货地址，奖品将寄往该地址" : "奖品将寄往：" + p.address) : "",
				"lastTime", p.lastTime);
	}

	private void message(User u, String title, String content) {
		Msg g = new Msg();
		g.id = "M" + (++nextId);
		g.userId = u.id;
		g.title = title;
		g.content = content;
		msgs.add(0, g);
	}

	/** 用户能看到的消息：发给所有人的和发给他的，删掉的除外 */
	private List<Msg> messages(User u) {
		List<Msg> list = new ArrayList<Msg>();
		for (Msg g : msgs) {
			if ((g.userId == null || g.userId.equals(u.id)) && !u.gone.contains(g.id)) {
				list.add(g);
			}
		}
		return list;
	}

	private Map<String, Object> dish(String id) {
		Map<String, Object> c = category(id);
		return c == null ? null : find(list(c.get("dishes")), "id", id);
	}

	private Map<String, Object> category(String dishId) {
		for (Map<String, Object> c : list(map(seed.get("menu")).get("categories"))) {
			if (find(list(c.get("dishes")), "id", dishId) != null) {
				return c;
			}
		}
		return null;
	}

	private Map<String, Object> dishItem(Map<String, Object> d, Map<String, Object> c) {
		String image = s(d, "image");
		return m("id", s(d, "id"), "name", s(d, "name"), "image", img(image + "_150x120"), "image_big", img(image + "_640x480"),
				"imageUrl", img(image + "_" + s(d, "w") + "x" + s(d, "h")), "imageWeigh", s(d, "w"), "imageHeight", s(d, "h"),
				"introduce", s(d, "introduce"), "priority", s(d, "priority"), "sign", likes("dish", d, "sign"),
				"category", s(c, "id"), "timestamp", s(c, "moduleLastTime"));
	}

	// ---- hybrid 的 JSON 服务 ----

	private Object service(Map<String, Object> body) {
		Map<String, Object> data = map(body.get("data"));
		Map<String, Object> in = data == null ? null : map(data.get("inputData"));
		String name = s(data, "serviceName");
		Req r = new Req();
		if (in != null) {
			for (Map.Entry<String, Object> e : in.entrySet()) {
				r.p.put(e.getKey(), String.valueOf(e.getValue()));
			}
		}
		User u = user("id", body.containsKey("customerId") ? s(body, "customerId") : s(body, "userId"));
		if (name.equals("getAppVersion")) {
			Map<String, Object> v = map(seed.get("version"));
			boolean need = compare(s(body, "apkVersion"), s(v, "num")) < 0;
			return ok(need ? s(v, "message") : "当前已是最新版本", "versionInfo", m("platform", "android", "num", s(v, "num"),
					"updateUrl", base + "/apk/ph.apk", "zipnum", s(v, "zipnum"), "zipfile", base + "/zip/www.zip"));
		} else if (name.equals("thirdLogin")) {
			return third(r.get("key"), r.get("source"), r.get("nickName"), "");
		} else if (name.equals("getReInfo") || name.equals("signList") || name.equals("getAllActivity")) {
			Map<String, Object> st = store(r.get("storeId"));
			if (st == null) {
				return fail("1", "该餐厅不存在");
			}
			List<Object> list = new ArrayList<Object>(), acts = new ArrayList<Object>(), icons = new ArrayList<Object>();
			List<Sign> all = signsAt(s(st, "storeId"));
			for (Sign g : page(all, name.equals("signList") ? r.get("pageNo") : "1", "10")) {
				list.add(m("signid", g.id, "content", g.content, "signperson", g.person, "signtime", g.time, "imageList", g.images));
			}
			for (Map<String, Object> a : activitiesAt(st)) {
				acts.add(m("activityid", s(a, "activityId"), "name", s(a, "activityName"), "summary", s(a, "summary"), "image", img(s(a, "image")),
						"category", s(a, "activityType"), "weburl", a.get("lottery") != null ? lotteryUrl(a) : ""));
			}
			if (name.equals("signList")) {
				return ok("", "signData", m("signList", list));
			} else if (name.equals("getAllActivity")) {
				return ok("", "activity", acts);
			}
			for (Map<String, Object> sv : list(st.get("services"))) {
				icons.add(m("name", s(sv, "iconName")));
			}
			double d = meters(st, r);
			return ok("", "getSignPrize", hasPrize(st) ? "0" : "1", "signInfo", m("signCount", String.valueOf(all.size()), "signList", list),
					"iconListInfo", icons, "activityListInfo", acts, "storeInfo", m("name", s(st, "storeName"), "address", s(st, "address"),
							"signCheck", d >= 0 && d <= num(s(st, "signingDistance"), 0) ? "0" : "1", "lo", s(st, "longitude"), "la", s(st, "latitude"),
							"dis", distance(st, r)));
		} else if (name.equals("sweepstake")) {
			return draw(u, r.get("macId"), activity(r.get("activityId")));
		} else if (name.equals("msgCardsStatus")) {
			boolean msg = false, cards = false;
			if (u != null) {
				for (Msg g : messages(u)) {
					msg |= !u.read.contains(g.id);
				}
				for (Pocket p : u.pocket) {
					cards |= !p.seen;
				}
			}
			return ok("", "msgUnreadFlag", msg ? "1" : "0", "cardsUnreadFlag", cards ? "1" : "0");
		} else if (u == null && (name.equals("sign") || name.equals("getShare"))) {
			return fail("-3", "请先登录");
		} else if (name.equals("sign")) {
			Map<String, Object> st = store(r.get("storeId"));
			if (st == null) {
				return fail("1", "该餐厅不存在");
			}
			return doSign(u, st, r.get("activityId"), r.get("content"),
					r.get("signImage").length() > 0 ? Arrays.asList(r.get("signImage")) : new ArrayList<String>(), true);
		} else if (name.equals("getShare")) {
			Map<String, Object> out = share(u, activity(r.get("activityId")), r.get("sharePlatforms"), true);
			if ("2".equals(out.get("prize"))) {
				out.put("prize", "0");
			}
			return out;
		}
		return fail("1", "未知服务：" + name);
	}

	// ---- 图片、安装包、网页 ----

	/** NAME_WxH.png 画成 W×H，否则 120×120；颜色由名字决定；签到上传的图按原样返回 */
	private byte[] image(String name) throws IOException {
		if (uploads.containsKey(name)) {
			return uploads.get(name);
		}
		int dot = name.lastIndexOf('.');
		String ext = dot < 0 ? "" : name.substring(dot + 1);
		if (!ext.matches("png|gif|jpg")) {
			return null;
		}
		Matcher m = SIZE.matcher(name.substring(0, dot));
		boolean sized = m.find();
		int w = sized ? Math.max(1, Integer.parseInt(m.group(1))) : 120, h = sized ? Math.max(1, Integer.parseInt(m.group(2))) : 120;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[w * h];
		Arrays.fill(px, java.awt.Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
		img.setRGB(0, 0, w, h, px, 0, w);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, ext.equals("jpg") ? "jpeg" : ext, out);
		return out.toByteArray();
	}

	private static byte[] zip(String entry, String text) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry(entry));
		zip.write(text.getBytes("UTF-8"));
		zip.close();
		return bytes.toByteArray();
	}

	private String page(String name, Req r) {
		String title, body;
		if (name.equals("lottery")) {
			Map<String, Object> a = activity(r.get("activityId"));
			if (a == null) {
				return null;
			}
			title = s(a, "activityName");
			body = "<p>" + esc(s(a, "summary")) + "</p><p><a href='pizzahu://lottery?actid=" + s(a, "activityId") + "'>开始抽奖</a></p>";
		} else if (name.equals("prize")) {
			title = "抽奖结果";
			body = "<p>" + esc(r.get("m")) + "</p><p><a href='pizzahut://mypocket'>查看我的口袋</a></p>";
		} else if (name.equals("msg")) {
			User u = user("id", r.get("u"));
			Msg g = null;
			for (Msg x : u == null ? new ArrayList<Msg>() : messages(u)) {
				g = x.id.equals(r.get("id")) ? x : g;
			}
			if (g == null) {
				return null;
			}
			u.read.add(g.id);
			title = g.title;
			body = g.content;
		} else if (name.equals("medal")) {
			User u = user("id", r.get("uid")); // not "u": ViewWebContextActivity appends its own u
			if (u == null) {
				return null;
			}
			title = "我的徽章";
			body = "<p>共" + u.medals.size() + "枚徽章</p>";
			for (String id : u.medals) {
				body += "<p><img src='" + img("medal_" + id + "_80x80") + "'/> " + esc(s(activity(id), "activityName")) + "</p>";
			}
		} else if (map(seed.get("pages")).containsKey(name)) {
			title = "";
			body = s(map(seed.get("pages")), name);
		} else {
			return null;
		}
		return "<!DOCTYPE html><html><head><meta charset='utf-8'/><meta name='viewport' content='width=device-width'/><title>" + esc(title)
				+ "</title></head><body>" + (title.length() > 0 ? "<h3>" + esc(title) + "</h3>" : "") + body + "</body></html>";
	}

	// ---- 小工具 ----

	private String img(String name) {
		return name.length() == 0 ? "" : base + "/img/" + name + (name.indexOf('.') < 0 ? ".png" : "");
	}

	private List<Object> imgs(Object names) {
		List<Object> list = new ArrayList<Object>();
		if (names != null) {
			for (Object n : (List<?>) names) {
				list.add(img(String.valueOf(n)));
			}
		}
		return list;
	}

	/** seed 里以 / 开头的地址是本服务器上的 */
	private String url(String v) {
		return v.startsWith("/") ? base + v : v;
	}

	private static <T> List<T> page(List<T> all, String pageNo, String pageSize) {
		int size = Math.max(1, num(pageSize, 10)), from = (Math.max(1, num(pageNo, 1)) - 1) * size;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
	}

	private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
		for (Map<String, Object> m : list) {
			if (s(m, key).equals(value)) {
				return m;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Object o) {
		return o == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) o;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : null;
	}

	private static <T> T read(String json, Class<T> type) {
		try {
			return JSON.readValue(json, type);
		} catch (IOException e) {
			return null;
		}
	}

	private static String s(Map<String, ?> m, String key) {
		Object v = m == null ? null : m.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	private static String nz(String v) {
		return v == null || v.equals("null") ? "" : v;
	}

	private static int num(String v, int fallback) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static String esc(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
	}

	private static String enc(String v) {
		try {
			return URLEncoder.encode(v, "UTF-8");
		} catch (IOException e) {
			return v;
		}
	}

	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	private static Map<String, Object> ok(String message, Object... kv) {
		Map<String, Object> map = m("result", "0", "message", message);
		map.putAll(m(kv));
		return map;
	}

	private static Map<String, Object> fail(String result, String message) {
		return m("result", result, "message", message);
	}
}
