/*
 * An in-memory HTTP server that answers the app's zhxq_api paths from named collections of string
 * maps, seeded once from data.json on the classpath or from a file path. Each request is parsed
 * into a Req from the query string plus a form or multipart body. Then, under the server's lock,
 * the handler picks a forced answer first, then a registered route lambda, then a stored or
 * generated image. byte[] results go out as images, String results as HTML, and anything else as a
 * JSON envelope whose header.state is "0000" or "0001". Nothing is written back to disk, so all
 * changes last only as long as the instance does.
 */
package bbkserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * 替代服务器（stand-in）：代替 App 的 zhxq_api 服务器，供测试和单独运行。
 * 数据放在一个通用存储里（集合名 → 记录），由 data.json 初始化；接口见 shared/gaps/server-api.md。
 */
@SuppressWarnings("unchecked")
public class StubServer {

	private static StubServer shared;
	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private static final String T = "yyyy/MM/dd HH:mm:ss";
	private final HttpServer http;
	private final String url;
	private final Map<String, List<Map<String, Object>>> db = new HashMap<String, List<Map<String, Object>>>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, Function<Req, Object>> routes = new HashMap<String, Function<Req, Object>>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Random random = new Random();
	private long seq = 1000;
	/** 测试用：路径 → 之后每次的回答（"" 为 HTTP 500，App 见网络错误；其他文本原样送回），remove 后照常 */
	public final Map<String, String> forced = new java.util.concurrent.ConcurrentHashMap<String, String>();

	/** 一次请求的参数（查询串、表单、multipart 文本）和上传的文件 */
	static class Req {
		final Map<String, String> p = new HashMap<String, String>();
		final Map<String, byte[]> f = new HashMap<String, byte[]>();

		String g(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}
	}

	/** 测试用：每个 JVM（类加载器）一个服务器，端口随机，并设置 bbk.server */
	public static synchronized StubServer shared() {
		if (shared == null) {
			shared = new StubServer("127.0.0.1", 0);
			System.setProperty("bbk.server", shared.url());
		}
		return shared;
	}

	/** 单独运行：java bbkserver.StubServer [端口，默认 8080] [主机，默认 127.0.0.1] */
	public static void main(String[] args) {
		StubServer s = new StubServer(args.length > 1 ? args[1] : "127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.url());
	}

	public StubServer(String host, int port) {
		try {
			load();
			http = HttpServer.create(new InetSocketAddress(host, port), 0);
			http.createContext("/", this::handle);
			http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "bbkserver");
				t.setDaemon(true);
				return t;
			}));
			http.start();
			url = "http://" + host + ":" + http.getAddress().getPort() + "/zhxq_api/";
			routes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String url() {
		return url;
	}

	// ---------------------------------------------------------------- HTTP

	private void load() throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("data.json");
		String text;
		if (in != null) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			in.close();
		} else {
			File f = new File(System.getProperty("bbk.data", "stubs/server/bbkserver/data.json"));
			text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		}
		JsonObject o = JsonParser.parseString(text).getAsJsonObject();
		for (String k : o.keySet()) {
			db.put(k, (List<Map<String, Object>>) java(o.get(k)));
		}
	}

	/** JSON → Map/List/String（数字也存成字符串，App 的 Bean 都能读） */
	private static Object java(JsonElement e) {
		if (e.isJsonArray()) {
			List<Object> l = new ArrayList<Object>();
			for (JsonElement x : e.getAsJsonArray()) {
				l.add(java(x));
			}
			return l;
		}
		if (e.isJsonObject()) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
				m.put(x.getKey(), java(x.getValue()));
			}
			return m;
		}
		// Scalars are kept as their JSON text, so 3 becomes "3" and true becomes "true";
		// arithmetic elsewhere goes through num().
		return e.isJsonNull() ? null : e.getAsString();
	}

	private void handle(HttpExchange ex) throws IOException {
		Object out;
		try {
			// Collapses repeated slashes and strips the API prefix, so
			// "//zhxq_api//regUser/login.htm" becomes the route key "regUser/login.htm".
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/zhxq_api/", "").replaceFirst("^/", "");
			Req q = new Req();
			form(ex.getRequestURI().getRawQuery(), q);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
				multipart(body, ct, q);
			} else {
				form(new String(body, StandardCharsets.UTF_8), q);
			}
			// Every route and file() runs inside this lock, so the plain HashMaps, the Random and
			// the shared seq counter are used by one pool thread at a time.
			synchronized (this) {
				Function<Req, Object> r = routes.get(path);
				out = forced.containsKey(path) ? forced.get(path) : r != null ? r.apply(q) : file(path);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			out = err("服务器错误：" + e);
		}
		byte[] b;
		String type;
		if (out instanceof byte[]) {
			b = (byte[]) out;
			// Only the two leading bytes are checked: FF D8 is labelled JPEG, and any other byte
			// array is labelled PNG.
			type = b.length > 1 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8 ? "image/jpeg" : "image/png";
		} else if (out instanceof String) {
			b = ((String) out).getBytes(StandardCharsets.UTF_8);
			type = "text/html; charset=utf-8";
		} else {
			b = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		// A null result, meaning an unknown path with no stored image, gives 404; an empty string,
		// as used by forced, gives 500; everything else gives 200. A length of -1 tells HttpServer
		// to send no body.
		ex.sendResponseHeaders(out == null ? 404 : "".equals(out) ? 500 : 200, b.length == 0 ? -1 : b.length);
		OutputStream os = ex.getResponseBody();
		os.write(b);
		os.close();
	}

	private static void form(String s, Req q) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				q.p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void multipart(byte[] body, String ct, Req q) {
		String boundary = "--" + ct.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
		// ISO-8859-1 maps each byte to one char and back, so uploaded file bytes survive the
		// string splitting unchanged. Text fields are then re-decoded as UTF-8.
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) {
				continue;
			}
			String head = part.substring(0, h);
			String value = part.substring(h + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			String name = head.replaceFirst("(?is)^.*?\\bname=\"([^\"]*)\".*$", "$1");
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) {
				// Empty file parts are dropped, so routes that test q.f.containsKey("file") treat
				// an empty file field as no file.
				if (bytes.length > 0) {
					q.f.put(name, bytes);
				}
			} else {
				q.p.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	/** 上传的文件和种子图片；URL 后面的 _200、_50 等尺寸后缀去掉 */
	private Object file(String path) {
		// A size suffix is stripped before lookup, so "img/a.png_200" resolves to "img/a.png". An
		// unknown "img/" name gets a 120×120 solid PNG whose hue comes from the name's hash, and
		// that PNG is cached in files.
		String name = path.replaceFirst("_\\d+$", "");
		byte[] b = files.get(name);
		if (b == null && name.startsWith("img/")) {
			BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = img.getGraphics();
			g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.4f, 0.9f)));
			g.fillRect(0, 0, 120, 120);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", os);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			b = os.toByteArray();
			files.put(name, b);
		}
		return b;
	}

	private String save(byte[] b) {
		// The counter is shared with record ids, so upload names and generated ids do not repeat
		// within one instance.
		String name = "upload/" + (++seq) + (b.length > 1 && b[0] == (byte) 0xFF ? ".jpg" : ".png");
		files.put(name, b);
		return name;
	}

	// ---------------------------------------------------------------- 通用存储

	private List<Map<String, Object>> t(String c) {
		return db.computeIfAbsent(c, k -> new ArrayList<Map<String, Object>>());
	}

	private static String s(Object o) {
		return o == null ? "" : o.toString();
	}

	private static int num(String s, int def) {
		try {
			return (int) Double.parseDouble(s);
		} catch (RuntimeException e) {
			return def;
		}
	}

	private List<Map<String, Object>> sel(String c, String k, String v) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : t(c)) {
			if (v.equals(s(m.get(k)))) {
				l.add(m);
			}
		}
		return l;
	}

	private Map<String, Object> one(String c, String k, String v) {
		List<Map<String, Object>> l = sel(c, k, v);
		return l.isEmpty() ? null : l.get(0);
	}

	/** 按请求参数过滤：键写作 "参数" 或 "参数=字段"，空参数不过滤 */
	private List<Map<String, Object>> where(String c, Req q, String... keys) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : t(c)) {
			boolean ok = true;
			for (String k : keys) {
				String[] kf = k.split("=");
				String v = q.g(kf[0]);
				// A key such as "userId=regUserId" reads the parameter userId but compares it with
				// the record field regUserId. An absent or empty parameter lets every record pass.
				ok &= v.isEmpty() || v.equals(s(m.get(kf[kf.length - 1])));
			}
			if (ok) {
				l.add(m);
			}
		}
		return l;
	}

	/** 新增记录：生成编号，没有时间的补上当前时间 */
	private Map<String, Object> add(String c, String id, Map<String, Object> m) {
		m.put(id, String.valueOf(++seq));
		m.putIfAbsent("starttime", now(T));
		t(c).add(m);
		return m;
	}

	/** 请求里的所有文本参数（去掉 accessId、sign） */
	private static Map<String, Object> rec(Req q) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(q.p);
		m.remove("accessId");
		m.remove("sign");
		return m;
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static String now(String fmt) {
		return new SimpleDateFormat(fmt).format(new Date());
	}

	private static long ms(String t) {
		try {
			return new SimpleDateFormat(T).parse(t).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** 新的在前 */
	private static List<Map<String, Object>> desc(List<Map<String, Object>> l) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>(l);
		Collections.reverse(r);
		// The list is reversed before the stable sort, so records with equal or unparseable times
		// (ms gives 0) still come out newest-added first.
		r.sort((a, b) -> Long.compare(ms(s(b.get("starttime"))), ms(s(a.get("starttime")))));
		return r;
	}

	private static List<Object> each(List<Map<String, Object>> l, Function<Map<String, Object>, Object> f) {
		List<Object> r = new ArrayList<Object>();
		for (Map<String, Object> m : l) {
			r.add(f.apply(m));
		}
		return r;
	}

	private static Map<String, Object> page(Req q, List<?> rows) {
		// Non-numeric or missing parameters fall back to 20 rows per page and page 1. For example,
		// 45 rows at 20 per page give totalPage 3, page 3 holds rows 40–44, and a page past the
		// end yields an empty resultsList.
		int n = Math.max(1, num(q.g("countPerPages"), 20)), p = Math.max(1, num(q.g("pageNumbers"), 1));
		return map("pageSize", "" + n, "totalPage", "" + ((rows.size() + n - 1) / n), "totalRecord", "" + rows.size(), "curPageNO", "" + p,
				"resultsList", new ArrayList<Object>(rows.subList(Math.min(rows.size(), (p - 1) * n), Math.min(rows.size(), p * n))));
	}

	private static Map<String, Object> env(String state, String msg, Object data) {
		Map<String, Object> m = map("header", map("state", state, "msg", msg));
		if (data != null) {
			m.put("data", data);
		}
		return m;
	}

	private static Map<String, Object> ok(Object data) {
		return env("0000", "操作成功", data);
	}

	private static Map<String, Object> err(String msg) {
		return env("0001", msg, null);
	}

	private static final Set<String> IMG = new HashSet<String>(Arrays.asList("imgUrl", "img", "photo", "photoUrl", "titleImg", "url"));

	/** 输出用的副本：图片和链接改成绝对地址并加 *Full，去掉密码，补 starttimeStamp（毫秒） */
	private Object v(Object o) {
		if (o instanceof List) {
			List<Object> l = new ArrayList<Object>();
			for (Object x : (List<Object>) o) {
				l.add(v(x));
			}
			return l;
		}
		if (!(o instanceof Map)) {
			return o;
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
			Object x = v(e.getValue());
			if (IMG.contains(e.getKey())) {
				// A stored relative path such as "upload/1001.png" is prefixed with url, while
				// values already starting with "http" stay as they are. The extra key+"Full" entry
				// is added only when the record has none.
				x = s(x).isEmpty() || s(x).startsWith("http") ? s(x) : url + x;
				m.putIfAbsent(e.getKey() + "Full", x);
			}
			m.put(e.getKey(), x);
		}
		m.remove("password");
		if (m.containsKey("starttime") && !m.containsKey("starttimeStamp")) {
			m.put("starttimeStamp", "" + ms(s(m.get("starttime"))));
		}
		return m;
	}

	private Map<String, Object> vm(Map<String, Object> r) {
		return (Map<String, Object>) v(r);
	}

	/** Bean 里 starttime 是 long（毫秒）的列表 */
	private Object longTime(Map<String, Object> r) {
		Map<String, Object> m = vm(r);
		m.put("starttime", ms(s(r.get("starttime"))));
		return m;
	}

	// ---------------------------------------------------------------- 用户、房屋

	/** 房屋所在的单元、楼栋、小区（含物业电话） */
	private Map<String, Object> loc(String numberId) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		Map<String, Object> h = one("houses", "numberId", numberId);
		Map<String, Object> u = h == null ? null : one("units", "unitId", s(h.get("unitId")));
		Map<String, Object> b = u == null ? null : one("buildings", "buildingId", s(u.get("buildingId")));
		Map<String, Object> c = b == null ? null : one("cells", "cellId", s(b.get("cellId")));
		// Maps are merged cell first and house last, so when keys are shared, the more specific
		// level's value wins.
		for (Map<String, Object> x : Arrays.asList(c, b, u, h)) {
			if (x != null) {
				m.putAll(x);
			}
		}
		return m;
	}

	private Map<String, Object> user(String id) {
		return one("users", "regUserId", id);
	}

	/** 用户的姓名、头像、手机和第一套房屋，用来补全各种记录 */
	private Map<String, Object> who(String id) {
		Map<String, Object> u = user(id);
		if (u == null) {
			return new HashMap<String, Object>();
		}
		List<Map<String, Object>> hs = sel("userHouses", "regUserId", id);
		Map<String, Object> m = hs.isEmpty() ? new LinkedHashMap<String, Object>() : loc(s(hs.get(0).get("numberId")));
		// The phone taken from the merged location maps is dropped, so it cannot fill a record's
		// own phone field.
		m.remove("phone");
		for (String k : new String[] { "regUserId", "regUserName", "nickName", "mobileNo", "photo" }) {
			m.put(k, u.get(k));
		}
		m.put("mobile", u.get("mobileNo"));
		m.put("userName", u.get("regUserName"));
		return m;
	}

	private static void fill(Map<String, Object> m, Map<String, Object> from) {
		for (Map.Entry<String, Object> e : from.entrySet()) {
			m.putIfAbsent(e.getKey(), e.getValue());
		}
	}

	private Map<String, Object> userView(Map<String, Object> u) {
		Map<String, Object> m = vm(u);
		m.remove("starttimeStamp");
		List<Object> hs = new ArrayList<Object>();
		for (Map<String, Object> uh : sel("userHouses", "regUserId", s(u.get("regUserId")))) {
			Map<String, Object> h = loc(s(uh.get("numberId")));
			h.putAll(uh);
			hs.add(h);
		}
		m.put("rhUserHouseList", hs);
		return m;
	}

	/** 绑定房屋；身份名、状态名取自 userTypes、userStates */
	private void bind(String uid, String numberId, String type, boolean verified) {
		Map<String, Object> m = map("regUserId", uid, "numberId", numberId, "userTypeId", type, "userStateId", verified ? "1" : "0");
		for (String k : new String[] { "userType", "userState" }) {
			Map<String, Object> n = one(k + "s", k + "Id", s(m.get(k + "Id")));
			if (n != null) {
				m.putAll(n);
			}
		}
		t("userHouses").add(m);
	}

	private String code() {
		return String.valueOf(100000 + random.nextInt(900000));
	}

	/** 新用户：手机号未注册且短信验证码正确 */
	private String checkNew(Req q) {
		if (!q.g("mobileNo").matches("1\\d{10}")) {
			return "请输入正确的手机号";
		}
		if (one("users", "mobileNo", q.g("mobileNo")) != null) {
			return "该手机号已注册";
		}
		if (q.g("password").isEmpty()) {
			return "请输入密码";
		}
		// The code must equal the one stored by createRegCode for this number. It is removed on
		// success, so each code registers at most once.
		if (!q.g("validateCode").equals(codes.get(q.g("mobileNo")))) {
			return "验证码错误";
		}
		codes.remove(q.g("mobileNo"));
		return null;
	}

	private Map<String, Object> newUser(Req q, String name, String nick) {
		return add("users", "regUserId", map("mobileNo", q.g("mobileNo"), "password", q.g("password"), "regUserName", name, "nickName", nick,
				"photo", "", "integral", "0", "remainingIntegral", "0", "isVolunteer", "0", "loginCount", "0"));
	}

	private void points(Map<String, Object> u, int n, String remark) {
		u.put("integral", "" + (num(s(u.get("integral")), 0) + n));
		u.put("remainingIntegral", "" + (num(s(u.get("remainingIntegral")), 0) + n));
		add("integralLogs", "integralId", map("regUserId", u.get("regUserId"), "integral", "" + n, "remark", remark, "isHide", "0"));
	}

	// ---------------------------------------------------------------- 其它需要拼装的视图

	private Map<String, Object> topic(Map<String, Object> r, String me) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(r);
		fill(m, who(s(r.get("regUserId"))));
		Map<String, Object> type = one("topicTypes", "typeId", s(r.get("typeId")));
		m.put("typeName", type == null ? "" : type.get("typeName"));
		List<Map<String, Object>> hearts = sel("topicHearts", "topicId", s(r.get("topicId")));
		m.put("heartCount", "" + hearts.size());
		m.put("isHeart", sel("topicHearts", "userId", me).stream().anyMatch(hearts::contains) ? "1" : "0");
		List<Object> replies = each(sel("topicReplies", "topicId", s(r.get("topicId"))), x -> {
			Map<String, Object> y = new LinkedHashMap<String, Object>(x);
			fill(y, who(s(x.get("regUserId"))));
			return y;
		});
		m.put("replyList", replies);
		m.put("replyCount", "" + replies.size());
		m.putIfAbsent("imgList", new ArrayList<Object>());
		return vm(m);
	}

	private Object topics(Req q) {
		List<Object> l = each(desc(where("topics", q, "cellId", "stateId")), r -> topic(r, q.g("userId")));
		if (!q.g("sort").isEmpty()) {
			l.sort((a, b) -> num(s(((Map<?, ?>) b).get("heartCount")), 0) - num(s(((Map<?, ?>) a).get("heartCount")), 0));
		}
		return ok(page(q, l));
	}

	/** 私信列表的一行：对方（或发信人）的名字、头像、手机和房屋 */
	private Object msgRow(Map<String, Object> msg, String uid) {
		Map<String, Object> w = who(uid);
		Map<String, Object> m = map("msgId", msg.get("msgId"), "content", msg.get("content"), "sendTime", msg.get("sendTime"), "sendTimeStr",
				msg.get("sendTimeStr"), "ruserName", s(w.get("nickName")).isEmpty() ? w.get("regUserName") : w.get("nickName"));
		fill(m, w);
		return v(m);
	}

	private Object goods(Map<String, Object> g) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(g);
		Map<String, Object> shop = one("shops", "shopId", s(g.get("shopId")));
		Map<String, Object> cls = one("goodsClasses", "classId", s(g.get("classId")));
		m.put("shopName", shop == null ? "" : shop.get("shopName"));
		m.put("className", cls == null ? "" : cls.get("className"));
		List<Object> imgs = new ArrayList<Object>();
		for (Object i : (List<?>) g.getOrDefault("imgList", new ArrayList<Object>())) {
			Map<String, Object> x = new LinkedHashMap<String, Object>((Map<String, Object>) i);
			x.put("commodityId", g.get("commodityId"));
			imgs.add(x);
		}
		m.put("imgList", imgs);
		m.putIfAbsent("propertys", "");
		m.putIfAbsent("properyList", new ArrayList<Object>());
		return v(m);
	}

	private Object goodsList(Req q) {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> g : where("goods", q, "shopId", "stateId", "classId")) {
			if (!"1".equals(q.g("hadIntegral")) || num(s(g.get("integral")), 0) > 0) {
				l.add(goods(g));
			}
		}
		return ok(page(q, l));
	}

	/** 活动、优惠政策：用户所在小区正在进行的，带参加人数、点赞数和本人状态 */
	private Object acts(String c, Req q) {
		String uid = q.g("userId");
		Set<Object> cells = new HashSet<Object>();
		for (Map<String, Object> uh : sel("userHouses", "regUserId", uid)) {
			cells.add(loc(s(uh.get("numberId"))).get("cellId"));
		}
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> a : t(c)) {
			if (cells.contains(a.get("cellId")) && ms(s(a.get("endtime"))) > System.currentTimeMillis()) {
				Map<String, Object> m = vm(a);
				m.put("cellName", loc2cell(s(a.get("cellId"))));
				for (String k : new String[] { "Joins", "Hearts" }) {
					List<Map<String, Object>> x = sel(c + k, "activityId", s(a.get("activityId")));
					m.put(k.equals("Joins") ? "userCount" : "heartCountNew", x.size());
					m.put(k.equals("Joins") ? "isJoin" : "isHeart", sel(c + k, "regUserId", uid).stream().anyMatch(x::contains) ? 1 : 0);
				}
				l.add(m);
			}
		}
		return l.isEmpty() ? err("该小区暂时没有活动") : ok(l);
	}

	private Object loc2cell(String cellId) {
		Map<String, Object> c = one("cells", "cellId", cellId);
		return c == null ? "" : c.get("cellName");
	}

	/** 点赞、参加：有则取消，无则加上 */
	private Object toggle(String c, String k, Req q) {
		if (one(c, "activityId", q.g("activityId")) == null) {
			return env("0004", "活动不存在", null);
		}
		for (Map<String, Object> m : sel(c + k, "activityId", q.g("activityId"))) {
			if (q.g("regUserId").equals(m.get("regUserId"))) {
				t(c + k).remove(m);
				return env("0000", "已取消", null);
			}
		}
		t(c + k).add(map("activityId", q.g("activityId"), "regUserId", q.g("regUserId")));
		return ok(null);
	}

	/** 评分 "0,4;1,3" → [{dimensionId, score}] */
	private static List<Object> scores(String sorce, String idKey, Object id) {
		List<Object> l = new ArrayList<Object>();
		for (String p : sorce.split(";")) {
			String[] x = p.split(",");
			if (x.length == 2) {
				l.add(map("dimensionId", x[0], "score", x[1], idKey, id));
			}
		}
		return l;
	}

	/** 房屋、报事、报修、私信等新增时补上的房屋信息 */
	private Map<String, Object> houseOf(Map<String, Object> m) {
		Map<String, Object> l = loc(s(m.get("numberId")));
		for (String k : new String[] { "cellId", "cellName", "buildingId", "buildingName", "unitName", "numberName" }) {
			m.putIfAbsent(k, l.get(k));
		}
		return m;
	}

	private List<Object> imgs(Req q) {
		List<Object> l = new ArrayList<Object>();
		for (String k : new TreeSet<String>(q.f.keySet())) {
			l.add(map("imgId", String.valueOf(++seq), "imgUrl", save(q.f.get(k))));
		}
		return l;
	}

	private Object detail(String c, String id, Req q) {
		Map<String, Object> r = one(c, id, q.g(id));
		if (r == null) {
			return err("记录不存在");
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>(r);
		fill(m, who(s(r.get("regUserId"))));
		for (String k : new String[] { "imgList", "repairRunList", "repairResult", "suitResult" }) {
			m.putIfAbsent(k, new ArrayList<Object>());
		}
		return ok(vm(houseOf(m)));
	}

	/** WebView 打开的页面：由记录生成的简单 HTML */
	private Object html(String c, String id, Req q) {
		Map<String, Object> r = one(c, id, q.g(id));
		if (r == null) {
			return "<html><body><p>内容不存在</p></body></html>";
		}
		Map<String, Object> m = vm(r);
		String title = first(m, "title", "activityName", "estateName", "adName", "publicationTitle", "lifeTypeName", "name");
		String img = first(m, "imgUrlFull", "imgFull", "titleImgFull");
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title).append("</title></head><body><h3>")
				.append(title).append("</h3><p>").append(first(m, "starttime")).append("</p>");
		if (!img.isEmpty()) {
			b.append("<img src=\"").append(img).append("\" width=\"100%\"/>");
		}
		b.append("<div>").append(first(m, "content", "description", "synopsis", "desc")).append("</div>");
		if (!first(m, "price").isEmpty()) {
			b.append("<p>价格：").append(m.get("price")).append(" ").append(first(m, "priceUnitName")).append("</p>");
		}
		if (!first(m, "phone").isEmpty()) {
			b.append("<p><a href=\"").append(url).append("app/telphone\">联系电话：").append(m.get("phone")).append("</a></p>");
		}
		return b.append("</body></html>").toString();
	}

	private static String first(Map<String, Object> m, String... keys) {
		for (String k : keys) {
			if (!s(m.get(k)).isEmpty()) {
				return s(m.get(k));
			}
		}
		return "";
	}

	// ---------------------------------------------------------------- 接口

	private void on(String path, Function<Req, Object> f) {
		routes.put(path, f);
	}

	private void routes() {
		// 登录、注册、账户
		on("regUser/login.htm", q -> {
			Map<String, Object> u = one("users", "mobileNo", q.g("mobileNo"));
			if (u == null || !q.g("password").equals(u.get("password"))) {
				return err("手机号或密码错误");
			}
			if (sel("userHouses", "regUserId", s(u.get("regUserId"))).isEmpty()) {
				return err("该用户还没有房产");
			}
			u.put("loginCount", "" + (num(s(u.get("loginCount")), 0) + 1));
			u.put("lastLoginTime", now(T));
			return ok(userView(u));
		});
		on("regUser/findRegUserInfoByUserId.htm", q -> {
			Map<String, Object> u = user(q.g("userId"));
			return u == null ? err("用户不存在") : ok(userView(u));
		});
		on("regUser/createRegCode.htm", q -> {
			if (!q.g("mobileNo").matches("1\\d{10}")) {
				return err("请输入正确的手机号");
			}
			String c = code();
			codes.put(q.g("mobileNo"), c);
			// Nothing is sent anywhere: the six-digit code is kept in memory for the number and
			// returned in data, where a caller can read it directly.
			return env("0000", "验证码已发送", c);
		});
		on("regUser/regUser.htm", q -> {
			String bad = checkNew(q);
			if (bad == null && one("houses", "numberId", q.g("numberId")) == null) {
				bad = "请选择房屋";
			}
			if (bad != null) {
				return err(bad);
			}
			Map<String, Object> u = newUser(q, q.g("regUserName"), q.g("nickName"));
			bind(s(u.get("regUserId")), q.g("numberId"), q.g("userTypeId"), false);
			return ok(userView(u));
		});
		// Only checks that the number is registered. Nothing is sent, and the stored password is
		// left unchanged.
		on("regUser/findPassword.htm", q -> one("users", "mobileNo", q.g("mobileNo")) == null ? err("该手机号未注册") : env("0000", "密码已发至手机", null));
		on("regUser/createInvitationCode.htm", q -> {
			if (!q.g("mobileNo").matches("1\\d{10}")) {
				return err("请输入正确的手机号");
			}
			String c = code();
			add("invitations", "invitationId", map("invitationCode", c, "mobileNo", q.g("mobileNo"), "regUserId", q.g("regUserId"), "numberId", q.g("numberId")));
			return env("0000", "邀请码已发送", c);
		});
		on("regUser/invitationCodeReg.htm", q -> {
			Map<String, Object> inv = null;
			for (Map<String, Object> m : sel("invitations", "invitationCode", q.g("invitationCode"))) {
				inv = q.g("mobileNo").equals(m.get("mobileNo")) ? m : inv;
			}
			String bad = inv == null ? "邀请码错误" : checkNew(q);
			if (bad != null) {
				return err(bad);
			}
			t("invitations").remove(inv);
			Map<String, Object> u = newUser(q, q.g("mobileNo"), q.g("mobileNo"));
			bind(s(u.get("regUserId")), s(inv.get("numberId")), "2", true);
			return ok(userView(u));
		});
		on("params/findAllCity.htm", q -> ok(v(t("cities"))));
		on("params/findCellListByCity.htm", q -> ok(each(where("cells", q, "cityId"), c -> tree(c, "cellId", "buildings:buildingId", "units:unitId", "houses:numberId"))));
		on("regUser/bindOtherHouse.htm", q -> {
			if (one("houses", "numberId", q.g("numberId")) == null || user(q.g("regUserId")) == null) {
				return err("请选择房屋");
			}
			for (Map<String, Object> m : sel("userHouses", "regUserId", q.g("regUserId"))) {
				if (q.g("numberId").equals(m.get("numberId"))) {
					return err("您已绑定该房屋");
				}
			}
			bind(q.g("regUserId"), q.g("numberId"), q.g("userTypeId"), false);
			return env("0000", "添加成功", null);
		});
		on("regUser/findUserHouseList.htm", q -> ok(each(sel("userHouses", "numberId", q.g("numberId")), uh -> {
			Map<String, Object> m = new LinkedHashMap<String, Object>(uh);
			fill(m, who(s(uh.get("regUserId"))));
			return vm(m);
		})));
		on("regUser/delUserHouseList.htm", q -> {
			for (Map<String, Object> m : sel("userHouses", "numberId", q.g("numberId"))) {
				if (q.g("regUserId").equals(m.get("regUserId"))) {
					t("userHouses").remove(m);
					return env("0000", "删除成功", null);
				}
			}
			return err("该成员不存在");
		});
		on("regUser/modiUserInfo.htm", q -> {
			Map<String, Object> u = user(q.g("regUserId"));
			if (u == null) {
				return err("用户不存在");
			}
			if (!q.g("password").isEmpty()) {
				if (!q.g("oldPassword").isEmpty() && !q.g("oldPassword").equals(u.get("password"))) {
					return err("原密码错误");
				}
				u.put("password", q.g("password"));
			}
			if (!q.g("nickName").isEmpty()) {
				u.put("nickName", q.g("nickName"));
			}
			return env("0000", "修改成功", null);
		});
		on("regUser/changeUserPhoto.htm", q -> {
			Map<String, Object> u = user(q.g("regUserId"));
			if (u == null || !q.f.containsKey("file")) {
				return err("请选择图片");
			}
			u.put("photo", save(q.f.get("file")));
			return env("0000", "上传成功", url + u.get("photo"));
		});
		on("regUser/findVolunteerByPage.htm", q -> ok(page(q, each(sel("users", "isVolunteer", "1"), this::userView))));
		on("regUser/changeVolunteerState.htm", q -> {
			Map<String, Object> u = user(q.g("userId"));
			if (u == null) {
				return err("用户不存在");
			}
			u.put("isVolunteer", "1".equals(u.get("isVolunteer")) ? "0" : "1");
			return env("0000", "1".equals(u.get("isVolunteer")) ? "报名成功" : "已退出志愿者", null);
		});
		on("integral/signin.htm", q -> {
			Map<String, Object> u = user(q.g("userId"));
			if (u == null) {
				return err("用户不存在");
			}
			for (Map<String, Object> m : sel("integralLogs", "regUserId", q.g("userId"))) {
				if ("签到".equals(m.get("remark")) && s(m.get("starttime")).startsWith(now("yyyy/MM/dd"))) {
					return err("今日你已经签到");
				}
			}
			points(u, 1, "签到");
			return env("0000", "签到成功，积分+1", null);
		});
		on("integral/findIntegralLogByPage.htm", q -> {
			Map<String, Object> u = user(q.g("regUserId"));
			Map<String, Object> d = page(q, each(desc(where("integralLogs", q, "regUserId")), this::vm));
			d.put("totalMap", map("total_integral", u == null ? "0" : u.get("integral")));
			return ok(d);
		});
		on("sysUpdate/findSysUpdate.htm", q -> {
			List<Object> l = each(where("sysUpdates", q, "sysType"), this::vm);
			return l.isEmpty() ? err("没有版本信息") : ok(l.get(l.size() - 1));
		});

		// 物业：广告、通知、部门、报修、报事、账单、通行证、借用、庆典
		on("ad/findAdInfoList.htm", q -> {
			List<Map<String, Object>> l = where("ads", q, "typeId");
			return l.isEmpty() ? err("暂无广告") : ok(each(l, this::vm));
		});
		on("push/findPushInfoByPage.htm", q -> ok(page(q, each(desc(where("pushes", q, "cellId", "isCommittee", "typeId")), this::longTime))));
		on("params/findManagerCompanyDepartmentAll.htm", q -> ok(each(where("departments", q, "cellId"), this::vm)));
		on("repair/findAllRepairType.htm", q -> ok(v(t("repairTypes"))));
		on("repair/addRepairWork.htm", q -> {
			Map<String, Object> type = one("repairTypes", "typeId", q.g("typeId"));
			if (type == null || q.g("repairContent").isEmpty()) {
				return err("请选择类型并填写报修内容");
			}
			Map<String, Object> m = houseOf(rec(q));
			m.putAll(map("typeName", type.get("typeName"), "stateId", "0", "stateName", "待处理", "stateSort", "1", "imgList", imgs(q)));
			return env("0000", "报修成功", add("repairs", "repairWorkId", m).get("repairWorkId"));
		});
		on("repair/findRepairWorkByPage.htm", q -> ok(page(q, each(desc(where("repairs", q, "userId=regUserId", "cellId")), this::longTime))));
		on("repair/findRepairWorkDetail.htm", q -> detail("repairs", "repairWorkId", q));
		on("repair/modiRepairWorkOver.htm", q -> {
			Map<String, Object> r = one("repairs", "repairWorkId", q.g("repairWorkId"));
			if (r == null) {
				return err("报修单不存在");
			}
			r.putAll(map("stateId", "4", "stateName", "已评价", "stateSort", "4", "userRecontent", q.g("userRecontent"), "repairResult",
					scores(q.g("sorce"), "repairWorkId", r.get("repairWorkId"))));
			return env("0000", "评价成功", null);
		});
		on("suit/findAllSuitType.htm", q -> ok(v(t("suitTypes"))));
		on("suit/addSuitWork.htm", q -> {
			Map<String, Object> type = one("suitTypes", "suitTypeId", q.g("suitTypeId"));
			if (type == null || q.g("suitContent").isEmpty()) {
				return err("请选择类型并填写投诉内容");
			}
			Map<String, Object> m = houseOf(rec(q));
			m.putAll(map("suitTypeName", type.get("suitTypeName"), "suitStateId", "0", "suitStateName", "待处理", "imgList", imgs(q),
					"suitResult", new ArrayList<Object>()));
			return env("0000", "投诉成功", add("suits", "suitWorkId", m).get("suitWorkId"));
		});
		on("suit/findSuitWorkByPage.htm", q -> ok(page(q, each(desc(where("suits", q, "userId=regUserId", "cellId")), this::longTime))));
		on("suit/findSuitWorkDetail.htm", q -> detail("suits", "suitWorkId", q));
		on("suit/modiSuitWorkOver.htm", q -> {
			Map<String, Object> r = one("suits", "suitWorkId", q.g("suitWorkId"));
			if (r == null) {
				return err("投诉单不存在");
			}
			r.putAll(map("suitStateId", "2", "suitStateName", "已评价", "userRecontent", q.g("userRecontent"), "suitResult",
					scores(q.g("sorce"), "suitWorkId", r.get("suitWorkId"))));
			return env("0000", "评价成功", null);
		});
		on("payment/findPaymentByGroup.htm", q -> {
			Map<String, Map<String, Object>> months = new TreeMap<String, Map<String, Object>>(Comparator.reverseOrder());
			for (Map<String, Object> b : bills(q)) {
				// Months are kept in reverse key order, so string months such as "2015/07" list
				// newest first. A month is marked unpaid as soon as any of its bills has a stateId
				// other than "1".
				Map<String, Object> m = months.computeIfAbsent(s(b.get("month")), k -> map("month", k, "billName", k + " 物业账单", "totalMoney", "0.00", "stateId", "1", "stateName", "已缴"));
				m.put("totalMoney", String.format("%.2f", Double.parseDouble(s(m.get("totalMoney"))) + Double.parseDouble(s(b.get("srnrevmny")))));
				if (!"1".equals(b.get("stateId"))) {
					m.putAll(map("stateId", "0", "stateName", "未缴"));
				}
			}
			return ok(page(q, new ArrayList<Object>(months.values())));
		});
		on("payment/findPaymentListByMonth.htm", q -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> b : bills(q)) {
				if (q.g("month").equals(b.get("month"))) {
					l.add(vm(b));
				}
			}
			return ok(l);
		});
		on("pass/createPassCode.htm", q -> {
			if (!q.g("mobileNo").matches("1\\d{10}")) {
				return err("请输入正确的手机号");
			}
			Map<String, Object> m = houseOf(rec(q));
			m.putAll(map("passMobile", q.g("mobileNo"), "code", code()));
			add("passes", "passId", m);
			return env("0000", "通行码：" + m.get("code"), m.get("code"));
		});
		on("pass/findPassInfoByPage.htm", q -> ok(page(q, each(desc(where("passes", q, "cellId", "regUserId", "passType")), this::longTime))));
		on("borrow/findBorrowGoodsByPage.htm", q -> ok(page(q, each(where("borrowGoods", q, "cellId"), this::vm))));
		on("borrow/borrowGoods.htm", q -> {
			Map<String, Object> g = one("borrowGoods", "goodsId", q.g("goodsId"));
			int n = num(q.g("borrowNum"), 1);
			if (g == null || n <= 0) {
				return err("物品不存在");
			}
			if (n > num(s(g.get("stock")), 0)) {
				return err("库存不足");
			}
			g.put("stock", "" + (num(s(g.get("stock")), 0) - n));
			Map<String, Object> m = rec(q);
			m.putAll(map("goodsName", g.get("goodsName"), "imgUrl", g.get("imgUrl"), "stateName", "已借出"));
			add("borrows", "borrowId", m);
			return env("0000", "借用成功", null);
		});
		on("borrow/findBorrowRecordsByUserId.htm", q -> ok(each(desc(where("borrows", q, "regUserId")), this::vm)));
		on("pass/addCelebrationInfo.htm", q -> {
			if (q.g("content").isEmpty()) {
				return err("请填写服务内容");
			}
			Map<String, Object> m = rec(q);
			m.putAll(map("stateId", "0", "stateName", "未查阅", "starttimeStamp", "" + ms(q.g("starttime").replace('-', '/') + ":00")));
			add("celebrations", "celebrationId", m);
			return env("0000", "提交成功", null);
		});
		on("pass/findCelebrationInfoByPage.htm", q -> ok(page(q, each(desc(where("celebrations", q, "regUserId", "cellId")), this::vm))));

		// 快递
		on("express/findExpressInfoByPage.htm", q -> ok(page(q, each(desc(where("parcels", q, "cellId", "mobileNo", "stateId")), r -> {
			Map<String, Object> m = (Map<String, Object>) longTime(r);
			// This list replaces starttimeStamp with seconds, while starttime itself stays in
			// milliseconds.
			m.put("starttimeStamp", "" + ms(s(r.get("starttime"))) / 1000);
			return m;
		}))));
		on("express/receiveExpressInfo.htm", q -> {
			Map<String, Object> p = one("parcels", "expressId", q.g("expressId"));
			if (p == null || "1".equals(p.get("stateId"))) {
				return err(p == null ? "快递不存在" : "快递已领取");
			}
			p.putAll(map("stateId", "1", "stateName", "已领取", "receiveTime", now(T)));
			return env("0000", "领取成功", null);
		});
		on("express/findAllExpressCompany.htm", q -> ok(v(t("expressCompanies"))));
		on("express/addExpressOutInfoForApp.htm", q -> {
			Map<String, Object> m = rec(q);
			m.putAll(map("creTimeStr", now("yyyy-MM-dd HH:mm"), "imgUrl", q.f.containsKey("file") ? save(q.f.get("file")) : ""));
			add("expressOuts", "expressOutId", m);
			return env("0000", "预约成功", null);
		});
		on("express/findExpressOutInfoByPage.htm", q -> ok(page(q, each(desc(where("expressOuts", q, "ruserId")), this::vm))));

		// 朋友圈
		on("topic/findTopicInfoByPage.htm", this::topics);
		on("topic/findTopicInfoByPageForApp.htm", this::topics);
		on("topic/addTopicHeart.htm", q -> {
			if (one("topics", "topicId", q.g("topicId")) == null) {
				return err("该动态不存在");
			}
			for (Map<String, Object> m : sel("topicHearts", "topicId", q.g("topicId"))) {
				if (q.g("userId").equals(m.get("userId"))) {
					return err("您已经赞过了");
				}
			}
			t("topicHearts").add(map("topicId", q.g("topicId"), "userId", q.g("userId")));
			return ok(null);
		});
		on("topic/delTopicHeart.htm", q -> {
			for (Map<String, Object> m : sel("topicHearts", "topicId", q.g("topicId"))) {
				if (q.g("userId").equals(m.get("userId"))) {
					t("topicHearts").remove(m);
					return ok(null);
				}
			}
			return err("您还没有赞过");
		});
		on("topic/addTopicReply.htm", q -> {
			if (one("topics", "topicId", q.g("topicId")) == null || q.g("replyContent").isEmpty()) {
				return err(q.g("replyContent").isEmpty() ? "请输入回复内容" : "该动态不存在");
			}
			Map<String, Object> m = rec(q);
			m.putAll(map("stateId", "0", "stateName", "正常", "replyTime", now(T)));
			add("topicReplies", "replyId", m).remove("starttime");
			return env("0000", "回复成功", null);
		});
		on("topic/delTopicInfo.htm", q -> {
			Map<String, Object> r = one("topics", "topicId", q.g("topicId"));
			if (r == null) {
				return err("该动态不存在");
			}
			t("topics").remove(r);
			return env("0000", "删除成功", null);
		});
		on("topic/findAllTopicType.htm", q -> ok(v(t("topicTypes"))));
		on("topic/addTopicInfo.htm", q -> {
			if (q.g("content").isEmpty() || user(q.g("userId")) == null) {
				return err("请输入内容");
			}
			add("topics", "topicId", map("typeId", q.g("typeId"), "content", q.g("content"), "regUserId", q.g("userId"), "cellId", q.g("cellId"),
					"stateId", "0", "stateName", "正常", "imgList", imgs(q)));
			return env("0000", "发布成功", null);
		});
		on("topic/findTodayTopicCount.htm", q -> {
			int n = 0;
			for (Map<String, Object> m : t("topicReplies")) {
				n += s(m.get("replyTime")).startsWith(now("yyyy/MM/dd")) ? 1 : 0;
			}
			return ok(n);
		});

		// 私信
		on("msg/addMsgInfo.htm", q -> {
			Map<String, Object> to = one("users", "mobileNo", q.g("mobile"));
			if (to == null || user(q.g("ruserId")) == null || q.g("content").isEmpty()) {
				return err(to == null ? "该用户不存在" : "请输入内容");
			}
			add("msgs", "msgId", map("fromId", q.g("ruserId"), "toId", to.get("regUserId"), "content", q.g("content"), "sendTime", "" + System.currentTimeMillis(),
					"sendTimeStr", now("yyyy-MM-dd HH:mm")));
			return env("0000", "发送成功", null);
		});
		on("msg/findNewestMsgInfoByPageForApp.htm", q -> {
			String me = q.g("ruserId");
			Map<String, Object> rows = new LinkedHashMap<String, Object>();
			for (Map<String, Object> m : desc(t("msgs"))) {
				String other = me.equals(m.get("fromId")) ? s(m.get("toId")) : me.equals(m.get("toId")) ? s(m.get("fromId")) : null;
				if (other != null && !rows.containsKey(other)) {
					rows.put(other, msgRow(m, other));
				}
			}
			return ok(page(q, new ArrayList<Object>(rows.values())));
		});
		on("msg/findMsgInfoByPageForApp.htm", q -> {
			Map<String, Object> other = one("users", "mobileNo", q.g("mobile"));
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> m : t("msgs")) {
				Set<Object> ids = new HashSet<Object>(Arrays.asList(m.get("fromId"), m.get("toId")));
				if (other != null && ids.contains(q.g("ruserId")) && ids.contains(other.get("regUserId"))) {
					l.add(msgRow(m, s(m.get("fromId"))));
				}
			}
			return ok(page(q, l));
		});

		// 商家、商品、订单、积分商城、生活查询
		on("shop/findLifeTypeAll.htm", q -> ok(v(t("lifeTypes"))));
		on("shop/findShopTypeList.htm", q -> ok(each(where("shopTypes", q, "classType"), this::vm)));
		on("shop/findShopInfoByPage.htm", q -> ok(page(q, each(where("shops", q, "shopTypeId", "stateId"), r -> {
			Map<String, Object> m = vm(r);
			Map<String, Object> type = one("shopTypes", "shopTypeId", s(r.get("shopTypeId")));
			m.put("shopTypeName", type == null ? "" : type.get("shopTypeName"));
			double d = 0;
			if (!q.g("latitude").isEmpty() && !q.g("longitude").isEmpty()) {
				double lat = Double.parseDouble(s(r.get("latitude")));
				d = Math.hypot(Double.parseDouble(q.g("latitude")) - lat, (Double.parseDouble(q.g("longitude")) - Double.parseDouble(s(r.get("longitude")))) * Math.cos(Math.toRadians(lat)));
			}
			// The offset in degrees times 11119.5, rounded and divided by 100, gives kilometres to
			// two places (about 111.195 km per degree). For example, an offset of 0.01 becomes
			// 1.11. With no coordinates in the request, the distance is 0.0.
			m.put("distance", Math.round(d * 11119.5) / 100.0);
			return m;
		}))));
		on("shop/addShopHeartCount.htm", q -> {
			Map<String, Object> shop = one("shops", "shopId", q.g("shopId"));
			if (shop == null) {
				return err("商家不存在");
			}
			shop.put("heartCount", "" + (num(s(shop.get("heartCount")), 0) + 1));
			return ok(null);
		});
		on("shop/addShopComment.htm", q -> {
			if (one("shops", "shopId", q.g("shopId")) == null || q.g("content").isEmpty()) {
				return err("请输入评论内容");
			}
			add("shopComments", "commentId", rec(q));
			return env("0000", "评论成功", null);
		});
		on("app/shopDetail.htm", q -> {
			Map<String, Object> r = one("shops", "shopId", q.g("shopId"));
			if (r == null) {
				return "<html><body><p>内容不存在</p></body></html>";
			}
			StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>").append(r.get("shopName")).append("</h3><p>")
					.append(r.get("remark")).append("</p><p><a href=\"").append(url).append("app/shopMap\">地址：").append(r.get("shopAddress"))
					.append("</a></p><p><a href=\"tel:").append(r.get("phone")).append("\">电话：").append(r.get("phone")).append("</a></p>");
			for (Map<String, Object> c : sel("shopComments", "shopId", q.g("shopId"))) {
				b.append("<p>").append(s(who(s(c.get("regUserId"))).get("nickName"))).append("：").append(c.get("content")).append("</p>");
			}
			return b.append("</body></html>").toString();
		});
		on("commodity/findCommodityByPage.htm", this::goodsList);
		on("commodity/findSaleCommodityByPage.htm", this::goodsList);
		on("commodity/findCommodityClassByPage.htm", q -> ok(page(q, each(t("goodsClasses"), this::vm))));
		on("commodity/findCommodityInfoById.htm", q -> {
			Map<String, Object> g = one("goods", "commodityId", q.g("commodityId"));
			return g == null ? err("商品不存在") : ok(goods(g));
		});
		on("order/orderSubmit.htm", q -> {
			JsonObject o = JsonParser.parseString(q.g("orderJson")).getAsJsonObject();
			Map<String, Object> order = new LinkedHashMap<String, Object>();
			for (String k : new String[] { "regUserId", "phone", "payType", "receivingAddress", "receivingUserName", "remark" }) {
				order.put(k, o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "");
			}
			double money = 0;
			int points = 0;
			List<Object> shops = new ArrayList<Object>();
			for (JsonElement se : o.has("shopList") ? o.getAsJsonArray("shopList") : new com.google.gson.JsonArray()) {
				Map<String, Object> shop = (Map<String, Object>) java(se);
				Map<String, Object> sh = one("shops", "shopId", s(shop.get("shopId")));
				List<Object> lines = new ArrayList<Object>();
				for (Object c : (List<?>) shop.getOrDefault("commodityList", new ArrayList<Object>())) {
					Map<String, Object> line = (Map<String, Object>) c;
					Map<String, Object> g = one("goods", "commodityId", s(line.get("commodityId")));
					if (g == null) {
						return err("商品不存在");
					}
					int n = num(s(line.get("num")), 1);
					List<?> gi = (List<?>) g.getOrDefault("imgList", new ArrayList<Object>());
					line.putAll(map("num", "" + n, "commodityName", g.get("commodityName"), "price", g.get("price"), "integral", g.get("integral"), "imgUrl",
							gi.isEmpty() ? "" : ((Map<?, ?>) gi.get(0)).get("imgUrl")));
					money += Double.parseDouble(s(g.get("price"))) * n;
					points += num(s(g.get("integral")), 0) * n;
					lines.add(line);
				}
				shops.add(map("shopId", shop.get("shopId"), "shopName", sh == null ? "" : sh.get("shopName"), "commodityList", lines));
			}
			if (shops.isEmpty()) {
				return err("请选择商品");
			}
			order.putAll(map("stateId", "0", "stateName", "3".equals(order.get("payType")) ? "待兑换" : "待付款", "totalPrice", String.format("%.2f", money),
					"totalIntegral", "" + points, "shopList", shops));
			return env("0000", s(add("orders", "orderId", order).get("orderId")), null);
		});
		on("payment/createAlipayParams.htm", q -> {
			Map<String, Object> order = one("orders", "orderId", q.g("orderId"));
			Map<String, Object> u = order == null ? null : user(s(order.get("regUserId")));
			// Only points exchange (payType "3") can succeed here; any other pay type gets an
			// error and no payment is made. A successful exchange deducts totalIntegral through
			// points(), which also logs a negative entry.
			String bad = u == null ? "订单不存在" : !"0".equals(order.get("stateId")) ? "订单已处理" : !"3".equals(q.g("payType")) ? "暂不支持在线支付"
					: num(s(u.get("remainingIntegral")), 0) < num(s(order.get("totalIntegral")), 0) ? "积分不足" : null;
			if (bad == null) {
				points(u, -num(s(order.get("totalIntegral")), 0), "积分兑换");
				order.putAll(map("stateId", "1", "stateName", "已兑换"));
			}
			Map<String, Object> m = bad == null ? env("0000", "兑换成功", null) : err(bad);
			// The header's state and msg are copied to the top level as well, so this reply
			// carries them both inside header and at the root.
			m.putAll((Map<String, Object>) m.get("header"));
			return m;
		});
		on("order/updateOrderClose.htm", q -> {
			Map<String, Object> order = one("orders", "orderId", q.g("orderId"));
			if (order == null || !"0".equals(order.get("stateId"))) {
				return err(order == null ? "订单不存在" : "该订单不能取消");
			}
			order.putAll(map("stateId", "2", "stateName", "已取消"));
			return env("0000", "订单已取消", null);
		});
		on("order/findOrderByPage.htm", q -> ok(page(q, each(desc(where("orders", q, "regUserId")), this::vm))));

		// 活动、楼盘、新闻、志愿者、悦生活
		on("activity/findEstateActivityOnTime.htm", q -> acts("activities", q));
		on("activity/addCancelInEstateHeart.htm", q -> toggle("activities", "Hearts", q));
		on("activity/addCancelInEstateActivity.htm", q -> toggle("activities", "Joins", q));
		on("estate/findPreferentialPolicyOnTime.htm", q -> acts("policies", q));
		on("estate/addCancelInEstateHeart.htm", q -> toggle("policies", "Hearts", q));
		on("estate/addCancelInPreferentialPolicy.htm", q -> toggle("policies", "Joins", q));
		on("estate/findEstateInfoByPage.htm", q -> ok(page(q, each(t("estates"), this::vm))));
		on("estate/findRecentInfoByPage.htm", q -> ok(page(q, each(desc(sel("news", "typeId", "15")), this::vm))));
		on("estate/addMarketingInfo.htm", q -> {
			if (one("estates", "estateId", q.g("estateId")) == null) {
				return err("请选择楼盘");
			}
			add("marketing", "marketingId", rec(q));
			return env("0000", "提交成功", null);
		});
		on("news/findNewsInfoByPage.htm", q -> ok(page(q, each(desc(where("news", q, "typeId")), this::vm))));
		on("news/findVolunteerNewsInfoByPage.htm", q -> ok(page(q, each(desc(where("volunteerNews", q, "typeId")), this::vm))));
		on("monthly/findMonthlyByPageInfo.htm", q -> ok(page(q, each(desc(t("monthly")), this::longTime))));

		// 房产交易、二手
		on("business/findBusinessInfoByPage.htm", q -> ok(page(q, each(desc(where("business", q, "typeId", "stateId")), this::business))));
		on("business/findTopBusinessInfo.htm", q -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> b : desc(where("business", q, "typeId"))) {
				if ("1".equals(b.get("isTop")) && "1".equals(b.get("stateId"))) {
					l.add(business(b));
				}
			}
			return l.isEmpty() ? err("暂无推荐房源") : ok(l);
		});
		on("business/addBusinessInfoForApp.htm", q -> post("business", "businessTypes", q, "1", "已审核"));
		on("business/findSecondBusinessInfoByPage.htm", q -> ok(page(q, each(desc(where("secondhand", q, "typeId")), this::business))));
		on("business/addSecondBusinessInfoForApp.htm", q -> post("secondhand", "secondTypes", q, "1", "已审核"));

		on("feedBack/addFeedBack.htm", q -> {
			if (q.g("content").isEmpty()) {
				return err("请输入反馈内容");
			}
			add("feedbacks", "feedbackId", rec(q));
			return env("0000", "感谢您的反馈", null);
		});

		// WebView 页面
		String[][] pages = { { "app/estateActivityDetail.htm", "activities", "activityId" }, { "app/preferentialPolicyDetail.htm", "policies", "activityId" },
				{ "app/pushDetail.htm", "pushes", "pushId" }, { "app/newsDetail.htm", "news", "newsId" }, { "app/recentDetail.htm", "news", "newsId" },
				{ "app/volunteerNewsDetail.htm", "volunteerNews", "newsId" }, { "app/estateInfoDetail.htm", "estates", "estateId" },
				{ "app/adDetail.htm", "ads", "adId" }, { "app/businessDetail.htm", "business", "businessId" },
				{ "app/secondBusinessDetail.htm", "secondhand", "businessId" }, { "business/findSecondBusinessInfoById.htm", "secondhand", "businessId" },
				{ "app/monthlyDetail.htm", "monthly", "publicationId" }, { "app/lifeTypeDetail.htm", "lifeTypes", "lifeTypeId" },
				{ "app/about.htm", "pages", "pageId" } };
		for (String[] p : pages) {
			on(p[0], q -> {
				// The about page ignores any pageId sent by the caller and always looks up the
				// record "about".
				if (p[2].equals("pageId")) {
					q.p.put("pageId", "about");
				}
				return html(p[1], p[2], q);
			});
		}
		on("app/lottery.htm", q -> {
			Map<String, Object> u = user(q.g("userId"));
			StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>幸运转盘</title></head><body><h3>幸运转盘</h3><p>可用积分：")
					.append(u == null ? "0" : u.get("remainingIntegral")).append("</p><ul>");
			for (Map<String, Object> p : t("prizes")) {
				b.append("<li>").append(p.get("name")).append("</li>");
			}
			return b.append("</ul></body></html>").toString();
		});
	}

	private Map<String, Object> tree(Map<String, Object> r, String idKey, String... colls) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(r);
		if (colls.length > 0) {
			String[] c = colls[0].split(":");
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> x : sel(c[0], idKey, s(r.get(idKey)))) {
				l.add(tree(x, c[1], Arrays.copyOfRange(colls, 1, colls.length)));
			}
			m.put("subList", l);
		}
		return m;
	}

	private List<Map<String, Object>> bills(Req q) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : t("bills")) {
			Map<String, Object> h = loc(s(b.get("numberId")));
			// Bills are matched by comparing the request's buildName with the cell name and
			// numberName with the house name, both resolved through loc. A bill with an unknown
			// numberId never matches.
			if (q.g("buildName").equals(h.get("cellName")) && q.g("numberName").equals(h.get("numberName"))) {
				l.add(b);
			}
		}
		return l;
	}

	/** 房产交易、二手物品：补上发布人、房屋和类型名 */
	private Object business(Map<String, Object> r) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(r);
		Map<String, Object> w = who(s(r.get("userId")));
		// The poster's photo is copied into photoUrl before fill, so v() then turns it into an
		// absolute photoUrlFull.
		m.putIfAbsent("photoUrl", s(w.get("photo")));
		fill(m, w);
		return vm(m);
	}

	private Object post(String c, String types, Req q, String state, String stateName) {
		if (!q.f.containsKey("file") || q.g("title").isEmpty() || user(q.g("userId")) == null) {
			return err(q.f.containsKey("file") ? "请填写标题" : "请选择图片");
		}
		Map<String, Object> type = one(types, "typeId", q.g("typeId"));
		Map<String, Object> m = rec(q);
		m.putAll(map("typeName", type == null ? "" : type.get("typeName"), "priceUnitName", type == null ? "" : type.get("priceUnitName"), "stateId", state,
				"stateName", stateName, "infoFromName", "个人", "info_from", "个人", "imgUrl", save(q.f.get("file"))));
		add(c, "businessId", m);
		return env("0000", "发布成功", null);
	}
}
