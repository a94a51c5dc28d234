// Small working stand-in for the app's HTTP backend (http://203.0.113.x/interface/...), which can't be had:
// JDK HttpServer + Gson, state in memory, uploads served back at /uploads/<name>. Requests reach it
// through the http.proxyHost/http.proxyPort setting, so it routes on the path of the absolute URI.
package com.pelvavik.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One HttpServer context sends every request to handle, which either serves a stored upload or
 * parses form or multipart fields and passes the path segments after /interface/ to route. route
 * checks the user id and token of each call outside OPEN, then runs one case that reads and
 * changes the in-memory maps. Every id and stored file name comes from the single counter seq.
 */
public class BackendServer implements HttpHandler {
	static final String HOST = "http://203.0.113.10", TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	static final long TEAM_DAYS = 30;
	static final Set<String> OPEN = Set.of("login", "register", "sms_register", "oauth_login"),
			UID_AT_1 = Set.of("friend_list", "del_friend", "apply_dispose_list", "my_troops", "edit_is_share_location", "my_route_record"),
			UID_AT_3 = Set.of("apply_dispose", "audit_add_my_friend_sub", "activity_list");
	static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

	static class User { int id, share = 1; Integer team; String phone, pwd, token, name, sex, logo = "", district = "", signature = ""; Set<Integer> friends = new LinkedHashSet<>(); }
	static class Team { int id, captain; String name, add, end; List<Integer> members = new ArrayList<>(); }
	static class Notice { int id, type, from, to, team; String way; }
	static class Route { int id, userid; String name, info, start, end; }
	static class Act { int id, userid; String content, add; List<String> pics = new ArrayList<>(); Set<Integer> diggs = new HashSet<>(); List<Reply> replies = new ArrayList<>(); }
	static class Reply { int userid; String content; long time; }
	static class Part { String name, file; byte[] data; }

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random rnd = new Random();
	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<String, Integer> oauth = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<Integer, Team> teams = new HashMap<>();
	private final Map<Integer, Notice> notices = new LinkedHashMap<>();
	private final Map<Integer, Route> routes = new LinkedHashMap<>();
	private final Map<Integer, Act> acts = new LinkedHashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private int seq = 1000;
	private HttpServer http;

	public static BackendServer start(int port) {
		BackendServer b = new BackendServer();
		try {
			b.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		b.http.createContext("/", b);
		b.http.start();
		return b;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).port());
	}

	@Override
	public void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		byte[] in = x.getRequestBody().readAllBytes(), out;
		int status = HttpURLConnection.HTTP_OK;
		// The lock serialises all reads and changes of the maps and of seq.
		synchronized (this) {
			if (path.startsWith("/uploads/")) {
				out = files.get(path.substring(9));
				type = URLConnection.guessContentTypeFromName(path);
				if (out == null) { out = new byte[0]; status = HttpURLConnection.HTTP_NOT_FOUND; }
			} else {
				Object r;
				try {
					Map<String, String> p = new HashMap<>();
					List<Part> parts = new ArrayList<>();
					String ct = x.getRequestHeaders().getFirst("Content-Type");
					if (ct != null && ct.startsWith("multipart/")) multipart(in, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, parts);
					else if (in.length > 0) for (String kv : new String(in, StandardCharsets.UTF_8).split("&")) {
						int i = kv.indexOf('=');
						if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
					}
					// Any RuntimeException in parsing or routing, such as a missing segment or a
					// non-numeric id, becomes a failure reply with status 200.
					r = path.startsWith("/interface/") ? route(path.substring(11).split("/"), p, parts) : fail("接口不存在");
				} catch (RuntimeException e) {
					r = fail("请求失败");
				}
				out = gson.toJson(r).getBytes(StandardCharsets.UTF_8);
			}
		}
		x.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		// A length of -1 tells HttpServer to send no body, as for a missing upload.
		x.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream o = x.getResponseBody()) { o.write(out); }
	}

	// Parts are "--boundary" EOL headers EOL EOL data EOL, ending with "--boundary--"; EOL is "\r\n" or, as
	// ReleaseNewActivitiesTask writes it (line.separator), "\n": taken from the first delimiter line.
	static void multipart(byte[] b, String boundary, Map<String, String> p, List<Part> parts) {
		byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int i = indexOf(b, d, 0);
		if (i < 0) return;
		// next is EOL plus the delimiter, which ends a part's data; blank is two EOLs, which ends
		// its headers.
		byte[] eol = b[i + d.length] == '\r' ? new byte[] {'\r', '\n'} : new byte[] {'\n'};
		byte[] next = new byte[eol.length + d.length], blank = new byte[eol.length * 2];
		System.arraycopy(eol, 0, next, 0, eol.length);
		System.arraycopy(d, 0, next, eol.length, d.length);
		System.arraycopy(eol, 0, blank, 0, eol.length);
		System.arraycopy(eol, 0, blank, eol.length, eol.length);
		while (b.length >= i + d.length + 2 && !(b[i + d.length] == '-' && b[i + d.length + 1] == '-')) {
			int s = i + d.length + eol.length, j = indexOf(b, next, s), h = indexOf(b, blank, s);
			if (j < 0 || h < 0 || h > j) return;
			String head = new String(b, s, h - s, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(b, h + blank.length, j);
			Matcher n = NAME.matcher(head), f = FILE.matcher(head);
			if (n.find()) {
				if (f.find()) {
					Part part = new Part();
					part.name = n.group(1);
					part.file = f.group(1);
					part.data = data;
					// File parts with no data are dropped, and fields without a filename become
					// plain parameters.
					if (data.length > 0) parts.add(part);
				} else p.put(n.group(1), new String(data, StandardCharsets.UTF_8));
			}
			i = j + eol.length;
		}
	}

	static int indexOf(byte[] b, byte[] t, int from) {
		outer: for (int i = from; i <= b.length - t.length; i++) {
			for (int k = 0; k < t.length; k++) if (b[i + k] != t[k]) continue outer;
			return i;
		}
		return -1;
	}

	Object route(String[] s, Map<String, String> p, List<Part> parts) {
		String r = s[0];
		User me = null;
		if (!OPEN.contains(r)) {
			int uidAt = UID_AT_1.contains(r) ? 1 : UID_AT_3.contains(r) ? 3 : 2;
			// Form requests carry userid and token as fields, and the others carry them as path
			// segments: del_friend/7/abc/9 gives uid 7, token abc and friend 9.
			String uid = p.get("userid") != null ? p.get("userid") : s[uidAt], tok = p.get("userid") != null ? p.get("token") : s[uidAt + 1];
			me = users.get(Integer.valueOf(uid));
			if (me == null || !me.token.equals(tok)) return fail("请重新登录");
		}
		switch (r) {
		case "sms_register": {
			String code = String.valueOf(100000 + rnd.nextInt(900000));
			codes.put(s[1], code);
			return m("code", Integer.valueOf(code));
		}
		case "register": {
			String phone = p.get("phone");
			if (p.get("code") == null || !p.get("code").equals(codes.get(phone))) return fail("验证码错误");
			if (byPhone(phone) != null) return fail("该手机号已注册");
			if (!Objects.equals(p.get("password"), p.get("password_confirmation"))) return fail("两次密码不一致");
			codes.remove(phone);
			User u = newUser(phone, sex(p.get("sex")));
			u.phone = phone;
			u.pwd = p.get("password");
			return ok("注册成功", user(u));
		}
		case "login": {
			User u = byPhone(p.get("phone"));
			if (u == null) return fail("用户不存在");
			if (!u.pwd.equals(p.get("password"))) return fail("密码错误");
			return ok("登录成功", user(u));
		}
		case "oauth_login": {
			JsonObject o = JsonParser.parseString(p.get("oauth_user_info")).getAsJsonObject();
			String key = str(o, "type") + ":" + (o.has("uid") ? str(o, "uid") : str(o, "openid"));
			User u = users.get(oauth.get(key));
			if (u == null) {
				u = newUser(o.has("screen_name") ? str(o, "screen_name") : "用户", sex(str(o, "gender")));
				if (o.has("profile_image_url")) u.logo = str(o, "profile_image_url");
				u.district = (str(o, "province") + " " + str(o, "city")).trim();
				oauth.put(key, u.id);
			}
			return ok("登录成功", user(u));
		}
		case "find_friend": {
			User w = users.get(Integer.valueOf(s[1]));
			if (w == null) return fail("用户不存在");
			return ok("获取成功", m("userid", w.id, "name", w.name, "user_logo", w.logo, "sex", Integer.valueOf(w.sex), "district", w.district,
					"signature", w.signature, "is_friend", w == me || me.friends.contains(w.id) ? 1 : 2));
		}
		case "friend_list": {
			List<Object> l = new ArrayList<>();
			for (int id : me.friends) {
				User f = users.get(id);
				l.add(m("friend_userid", f.id, "name", f.name, "user_logo", f.logo, "sex", Integer.valueOf(f.sex), "signature", f.signature, "district", f.district));
			}
			return ok("获取成功", l);
		}
		case "add_firend": {
			User w = users.get(Integer.valueOf(s[1]));
			if (w == null) return fail("用户不存在");
			if (w == me) return fail("不能添加自己为好友");
			if (me.friends.contains(w.id)) return fail("你们已经是好友了");
			notice(3, me.id, w.id, 0, "请求添加您为好友");
			return ok("申请已发送", null);
		}
		case "del_friend": {
			User f = users.get(Integer.valueOf(s[3]));
			if (f == null || !me.friends.remove(f.id)) return fail("该用户不是您的好友");
			f.friends.remove(me.id);
			return ok("删除成功", null);
		}
		case "apply_dispose_list": {
			List<Object> l = new ArrayList<>();
			for (Notice n : notices.values()) if (n.to == me.id) {
				User f = users.get(n.from);
				Team t = teams.get(n.team);
				l.add(m("id", n.id, "msgtype", n.type, "user_logo", f.logo, "name", f.name, "way", n.way, "troops_name", t == null ? "" : t.name));
			}
			return ok("获取成功", l);
		}
		case "apply_dispose":
		case "audit_add_my_friend_sub": {
			Notice n = notices.get(Integer.valueOf(s[1]));
			// apply_dispose handles only team requests (type 1), and audit_add_my_friend_sub
			// handles only friend requests (type 3); an s[2] of 2 accepts, and anything else only
			// deletes the notice.
			if (n == null || n.to != me.id || n.type != (r.equals("apply_dispose") ? 1 : 3)) return fail("该消息不存在");
			User f = users.get(n.from);
			if ("2".equals(s[2])) {
				if (n.type == 3) {
					me.friends.add(f.id);
					f.friends.add(me.id);
				} else {
					Team t = teams.get(n.team);
					if (t == null) return fail("该小分队已解散");
					if (f.team != null) return fail("该用户已加入其他小分队");
					join(f, t);
				}
			}
			notices.remove(n.id);
			return ok("处理成功", null);
		}
		case "add_troops_sub": {
			if (me.team != null) return m("code", 0, "msg", "您已加入小分队", "info", team(teams.get(me.team)));
			Team t = new Team();
			t.id = ++seq;
			t.captain = me.id;
			t.name = p.get("troops_name");
			long now = System.currentTimeMillis();
			t.add = fmt(now);
			t.end = fmt(now + TEAM_DAYS * 86400000L);
			teams.put(t.id, t);
			join(me, t);
			return ok("创建成功", team(t));
		}
		case "my_troops":
			return me.team == null ? fail("您还没有加入小分队") : ok("获取成功", team(teams.get(me.team)));
		case "troops_rechristen": {
			Team t = myTeam(me, p.get("troopsid"));
			if (t == null) return fail("您不在该小分队");
			t.name = p.get("troops_name");
			return ok("修改成功", null);
		}
		case "quit_troops": {
			Team t = myTeam(me, s[1]);
			if (t == null) return fail("您不在该小分队");
			// When the captain leaves, the team is disbanded and every member's team is cleared.
			if (t.captain == me.id) {
				for (int id : t.members) users.get(id).team = null;
				teams.remove(t.id);
			} else {
				t.members.remove((Integer) me.id);
				me.team = null;
			}
			return ok("退出成功", null);
		}
		case "get_troops_id": {
			Team t = teams.get(Integer.valueOf(s[1]));
			if (t == null) return fail("没有找到该小分队");
			return ok("获取成功", m("id", t.id, "troops_name", t.name, "name", users.get(t.captain).name));
		}
		case "apply_troops": {
			Team t = teams.get(Integer.valueOf(s[1]));
			if (t == null) return fail("没有找到该小分队");
			if (me.team != null) return fail("您已加入小分队");
			notice(1, me.id, t.captain, t.id, "申请加入小分队");
			return ok("申请已发送", null);
		}
		case "invite_friend": {
			Team t = myTeam(me, p.get("troopsid"));
			if (t == null) return fail("您不在该小分队");
			for (String id : p.get("friend_list").split(",")) {
				User f = id.trim().isEmpty() ? null : users.get(Integer.valueOf(id.trim()));
				if (f != null && me.friends.contains(f.id) && f.team == null) join(f, t);
			}
			return ok("邀请成功", null);
		}
		case "get_troops_users_location": {
			Team t = myTeam(me, s[1]);
			if (t == null) return fail("您不在该小分队");
			List<Object> l = new ArrayList<>();
			for (int id : t.members) {
				User u = users.get(id);
				l.add(m("userid", u.id, "name", u.name, "user_logo", u.logo, "is_share_location", u.share));
			}
			return ok("获取成功", l);
		}
		case "edit_is_share_location":
			me.share = Integer.parseInt(s[3]);
			return ok("设置成功", null);
		case "add_route_record": {
			Route rt = new Route();
			rt.id = ++seq;
			rt.userid = me.id;
			rt.name = p.get("route_name");
			rt.info = p.get("route_info");
			rt.start = p.get("start_time");
			rt.end = p.get("end_time");
			routes.put(rt.id, rt);
			return m("code", 1, "msg", "提交成功", "id", rt.id);
		}
		case "my_route_record": {
			List<Object> l = new ArrayList<>();
			for (Route rt : routes.values()) if (rt.userid == me.id)
				l.add(m("id", rt.id, "userid", rt.userid, "route_name", rt.name, "route_info", JsonParser.parseString(rt.info), "start_time", rt.start, "end_time", rt.end, "time_span", span(rt.start, rt.end)));
			return ok("获取成功", l);
		}
		case "edit_my_route_name": {
			Route rt = routes.get(Integer.valueOf(p.get("id")));
			if (rt == null || rt.userid != me.id) return fail("该路线不存在");
			rt.name = p.get("route_name");
			return ok("修改成功", null);
		}
		case "add_route_picture":
			for (Part f : parts) if (f.name.equals("picture")) return ok("上传成功", store(f));
			return fail("上传失败");
		case "edit_user_logo":
			for (Part f : parts) if (f.name.equals("user_logo")) {
				me.logo = store(f);
				return ok("修改成功", user(me));
			}
			return fail("上传失败");
		case "edit_user_info": {
			String c = p.get("content");
			switch (String.valueOf(p.get("type"))) {
			case "1": me.name = c; break;
			case "2": me.sex = sex(c); break;
			case "3": me.district = c; break;
			case "4": me.signature = c; break;
			default: return fail("修改失败");
			}
			return ok("修改成功", user(me));
		}
		case "add_activity_sub": {
			Act a = new Act();
			a.id = ++seq;
			a.userid = me.id;
			a.content = p.get("content");
			a.add = fmt(System.currentTimeMillis());
			for (Part f : parts) if (f.name.equals("picture[]")) a.pics.add(store(f));
			acts.put(a.id, a);
			return ok("发布成功", null);
		}
		case "my_activity":
		case "activity_list": {
			boolean mine = r.equals("my_activity");
			List<Act> all = new ArrayList<>(acts.values());
			Collections.reverse(all);
			int mid = me.id;
			if (mine) all.removeIf(a -> a.userid != mid);
			// Pages hold 20 items, are numbered from 1 and run newest first: page 2 gives items 20
			// to 39.
			int from = (Integer.parseInt(s[mine ? 1 : 2]) - 1) * 20;
			List<Object> l = new ArrayList<>();
			for (int i = Math.max(from, 0); i < Math.min(from + 20, all.size()); i++) l.add(act(all.get(i), !mine));
			return ok("获取成功", l);
		}
		case "activity_info": {
			Act a = acts.get(Integer.valueOf(s[1]));
			if (a == null) return fail("该活动不存在");
			Map<String, Object> res = act(a, true);
			res.put("code", 1);
			res.put("msg", "获取成功");
			if (!a.replies.isEmpty()) {
				List<Object> l = new ArrayList<>();
				for (Reply rp : a.replies) {
					User u = users.get(rp.userid);
					l.add(m("reply_userid", u.id, "name", u.name, "user_logo", u.logo, "sex", u.sex, "content", rp.content, "time_tran", tran(rp.time)));
				}
				res.put("reply_info", l);
			}
			return res;
		}
		case "add_digg": {
			Act a = acts.get(Integer.valueOf(s[1]));
			if (a == null) return fail("该活动不存在");
			if (!a.diggs.add(me.id)) return fail("您已经赞过了");
			return ok("点赞成功", null);
		}
		case "add_activity_reply": {
			Act a = acts.get(Integer.valueOf(p.get("activity_id")));
			if (a == null) return fail("该活动不存在");
			Reply rp = new Reply();
			rp.userid = me.id;
			rp.content = p.get("content");
			rp.time = System.currentTimeMillis();
			a.replies.add(rp);
			return ok("评论成功", null);
		}
		default:
			return fail("接口不存在");
		}
	}

	User newUser(String name, String sex) {
		User u = new User();
		u.id = ++seq;
		u.token = UUID.randomUUID().toString().replace("-", "");
		u.name = name;
		u.sex = sex;
		users.put(u.id, u);
		return u;
	}

	User byPhone(String phone) {
		for (User u : users.values()) if (phone != null && phone.equals(u.phone)) return u;
		return null;
	}

	Team myTeam(User me, String id) {
		Team t = teams.get(Integer.valueOf(id.trim()));
		return t != null && t.members.contains(me.id) ? t : null;
	}

	void join(User u, Team t) {
		t.members.add(u.id);
		u.team = t.id;
	}

	void notice(int type, int from, int to, int team, String way) {
		Notice n = new Notice();
		n.id = ++seq;
		n.type = type;
		n.from = from;
		n.to = to;
		n.team = team;
		n.way = way;
		notices.put(n.id, n);
	}

	String store(Part f) {
		String ext = f.file.lastIndexOf('.') < 0 ? ".jpg" : f.file.substring(f.file.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "");
		String name = ++seq + ext;
		files.put(name, f.data);
		return HOST + "/uploads/" + name;
	}

	Map<String, Object> user(User u) {
		return m("userid", String.valueOf(u.id), "user_token", u.token, "name", u.name, "sex", u.sex, "user_logo", u.logo, "is_share_location", u.share);
	}

	Map<String, Object> team(Team t) {
		return m("troops_id", t.id, "troops_name", t.name, "name", users.get(t.captain).name, "troops_num", t.members.size(), "add_time", t.add, "end_time", t.end);
	}

	// my_activity gives numbers; activity_list and activity_info give id, sex and counts as strings.
	Map<String, Object> act(Act a, boolean asStrings) {
		User u = users.get(a.userid);
		return m("id", asStrings ? "" + a.id : a.id, "userid", "" + u.id, "name", u.name, "sex", asStrings ? u.sex : Integer.valueOf(u.sex), "user_logo", u.logo,
				"content", a.content, "picture", a.pics, "digg_num", asStrings ? "" + a.diggs.size() : a.diggs.size(),
				"reply_num", asStrings ? "" + a.replies.size() : a.replies.size(), "add_time", a.add);
	}

	static String sex(String s) {
		return "1".equals(s) || "男".equals(s) || "m".equals(s) ? "1" : "2";
	}

	static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	static String fmt(long ms) {
		return new SimpleDateFormat(TIME_FORMAT).format(new Date(ms));
	}

	static String span(String start, String end) {
		try {
			SimpleDateFormat f = new SimpleDateFormat(TIME_FORMAT);
			long s = (f.parse(end).getTime() - f.parse(start).getTime()) / 1000;
			// Leading zero units are dropped: 3725 s gives 1小时2分5秒, and 65 s gives 1分5秒.
			return (s >= 3600 ? s / 3600 + "小时" : "") + (s >= 60 ? s % 3600 / 60 + "分" : "") + s % 60 + "秒";
		} catch (Exception e) {
			return "";
		}
	}

	static String tran(long time) {
		long s = (System.currentTimeMillis() - time) / 1000;
		// Under a minute the result is 刚刚, then whole minutes or hours ago, and from a day on the
		// date up to the minute; 7200 s gives 2小时前.
		return s < 60 ? "刚刚" : s < 3600 ? s / 60 + "分钟前" : s < 86400 ? s / 3600 + "小时前" : fmt(time).substring(0, 16);
	}

	static Map<String, Object> ok(String msg, Object info) {
		return m("code", 1, "msg", msg, "info", info);
	}

	static Map<String, Object> fail(String msg) {
		return m("code", 0, "msg", msg);
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}
}
