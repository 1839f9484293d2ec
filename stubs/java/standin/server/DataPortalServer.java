/*
 * Stand-in for the app's back end: a small HTTP server on 127.0.0.1 answering dataportal.ashx
 * (the ?dto= lists and the 文档 envelope: 用户 / 列表 / 查询 / 保存 / 删除 / 工作流), app/update.xml and the APK it names, the
 * per-form UI templates component/ui_app/ui_<表单编码>.js and ui_templet.js (built from the data file's 界面模板),
 * ca.ashx?token= and sso.aspx?act=getuser (single sign-on), ca.ashx?idca=&iduser= (signature image), the
 * interface/ca.ashx CA handshake and signing tasks (type=getQRcode / getCheckResult), interface/log.ashx (the
 * CA signing steps' log), interface/checkspecialoption.ashx (before a batch approval), the file
 * addresses (uploads, attachment.ashx, uploadfile/: see FileStore), a plain page at each mobile/ address the app's
 * web views open, interface/travel.ashx?do=detail (booked trips of a request) and the document SDK's sign server
 * (ntkosign/: see NtkoSignServer).
 * Every answer is computed from the data file (stubs/data/backend.json) and what the app saved in
 * this run (kept in memory). Start: java standin.server.DataPortalServer <port> [data file].
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DataPortalServer {

	/** URL parameters of ?dto= that never filter rows. */
	private static final List<String> RESERVED = Arrays.asList("dto", "sid", "xsid", "Do", "json", "page", "rows",
			"type", "filterstring", "urlref", "direct", "enabled", "sort", "_");

	private final JsonObject data;
	private final Store store;
	private final Workflow workflow;
	private final FileStore files;
	private final Reports reports;
	private final NtkoSignServer signServer;
	private final Map<String, JsonObject> users = new LinkedHashMap<>();
	/** 会话 (ASP.NET_SessionId) → {用户主键, 年度, 年度主键}. */
	private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
	private final List<String> open = new ArrayList<>();
	private HttpServer http;
	private ExecutorService pool;
	private ServerSocket front;
	private ExecutorService relays;

	private DataPortalServer(JsonObject data) {
		this.data = data;
		this.store = new Store(data);
		for (JsonElement u : data.getAsJsonArray("用户")) {
			users.put(Store.str(u.getAsJsonObject(), "主键"), u.getAsJsonObject());
		}
		if (data.has("公开")) {
			for (JsonElement e : data.getAsJsonArray("公开")) {
				open.add(e.getAsString());
			}
		}
		this.workflow = new Workflow(store, data, users);
		this.files = new FileStore(store, data);
		workflow.adopt();
		if (data.has("工作流动作")) {
			workflow.replay(data.getAsJsonArray("工作流动作"));
		}
		this.reports = new Reports(store, workflow);
		this.signServer = new NtkoSignServer(data);
	}

	/** Starts a server on 127.0.0.1:port (0 = any free port) with the given data file. */
	public static DataPortalServer start(int port, File dataFile) throws IOException {
		String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
		DataPortalServer s = new DataPortalServer(JsonParser.parseString(text).getAsJsonObject());
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.pool = Executors.newFixedThreadPool(4);
		s.http.setExecutor(s.pool);
		s.http.createContext("/", s::handle);
		s.http.start();
		s.front = new ServerSocket();
		s.front.setReuseAddress(true);
		s.front.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		s.relays = Executors.newCachedThreadPool();
		s.relays.execute(s::accept);
		return s;
	}

	public int getPort() {
		return front.getLocalPort();
	}

	public void stop() {
		try {
			front.close();
		} catch (IOException ignored) {
		}
		http.stop(0);
		pool.shutdownNow();
		relays.shutdownNow();
	}

	// ---- front: the JDK server refuses a request address that is no valid URI (e.g. ?json={...}, which
	// the app sends and IIS takes); the front escapes it and hands one request per connection on ----

	private void accept() {
		while (!front.isClosed()) {
			try {
				Socket c = front.accept();
				relays.execute(() -> relay(c));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void relay(Socket client) {
		try (Socket c = client; Socket b = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
			java.io.InputStream in = new java.io.BufferedInputStream(c.getInputStream());
			OutputStream up = b.getOutputStream();
			if (!forwardHead(in, up, true)) {
				return;
			}
			relays.execute(() -> copy(in, up));
			// the client is told too, so that it never sends a second request on this connection
			java.io.InputStream down = new java.io.BufferedInputStream(b.getInputStream());
			if (forwardHead(down, c.getOutputStream(), false)) {
				copy(down, c.getOutputStream());
			}
		} catch (IOException ignored) {
		}
	}

	/**
	 * Passes a head on up to its blank line with "Connection: close" in place of its own Connection header
	 * (in a request, the address escaped); false when there was none.
	 */
	private static boolean forwardHead(java.io.InputStream in, OutputStream out, boolean request) throws IOException {
		StringBuilder head = new StringBuilder();
		for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
			if (request && head.length() == 0) {
				int from = line.indexOf(' ') + 1;
				int to = line.lastIndexOf(' ');
				StringBuilder uri = new StringBuilder();
				for (char ch : line.substring(from, Math.max(from, to)).toCharArray()) {
					uri.append("{}|\\^`\"<>".indexOf(ch) >= 0 ? String.format("%%%02X", (int) ch) : String.valueOf(ch));
				}
				line = line.substring(0, from) + uri + line.substring(Math.max(from, to));
			} else if (line.toLowerCase().startsWith("connection:")) {
				continue;
			}
			head.append(line).append("\r\n");
		}
		if (head.length() == 0) {
			return false;
		}
		out.write(head.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
		return true;
	}

	private static String readLine(java.io.InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int ch = in.read(); ch >= 0 && ch != '\n'; ch = in.read()) {
			if (ch != '\r') {
				line.append((char) ch);
			}
		}
		return line.toString();
	}

	private static void copy(java.io.InputStream in, OutputStream out) {
		byte[] buf = new byte[8192];
		try {
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (IOException ignored) {
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: DataPortalServer <port> [data file, default stubs/data/backend.json]");
			System.exit(2);
		}
		File f = new File(args.length > 1 ? args[1] : "stubs/data/backend.json");
		DataPortalServer s = start(Integer.parseInt(args[0]), f);
		System.out.println("stand-in back end on http://127.0.0.1:" + s.getPort() + "/ (data " + f + ")");
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		String reply;
		String type = "application/json; charset=utf-8";
		int code = 200;
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = new LinkedHashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			byte[] body = readAll(ex.getRequestBody());
			if (FileStore.handles(path)) {
				send(ex, files.handle(ex, params, body, sessions.containsKey(cookie(ex))));
				return;
			}
			if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			JsonObject session = sessions.get(cookie(ex));
			if (path.endsWith("/app/update.xml")) {
				type = "text/xml; charset=utf-8";
				reply = updateXml(ex);
			} else if (path.endsWith("/app/" + Store.str(data.getAsJsonObject("更新"), "apkName"))) {
				send(ex, new FileStore.Reply(200, "application/vnd.android.package-archive", apk()));
				return;
			} else if (path.contains("/component/ui_app/") && path.endsWith(".js")) {
				String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 3);
				JsonObject t = template(name);
				if (t == null) {
					code = 404;
					type = "text/plain; charset=utf-8";
					reply = "不支持的地址: " + path;
				} else {
					reply = t.toString();
				}
			} else if (path.endsWith("/interface/ca.ashx") && !params.containsKey("type")) {
				reply = caHandshake(params, session).toString();
			} else if (path.endsWith("/interface/ca.ashx")) {
				reply = caTask(params, session).toString();
			} else if (path.endsWith("/interface/log.ashx")) {
				type = "text/plain; charset=utf-8";
				reply = caLog(params, session);
			} else if (path.endsWith("/ca.ashx") && params.containsKey("iduser")) {
				reply = signImage(params, session).toString();
			} else if (path.endsWith("dataportal.ashx")) {
				String[] newSession = new String[1];
				// one request at a time: the store's rows are changed in place
				synchronized (this) {
					if (params.containsKey("json")) {
						reply = document(JsonParser.parseString(params.get("json")).getAsJsonObject(), session, newSession).toString();
					} else if (params.containsKey("dto")) {
						reply = dto(params, session).toString();
					} else {
						throw new IllegalArgumentException("请求缺少 dto 或 json 参数");
					}
				}
				if (newSession[0] != null) {
					ex.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + newSession[0] + "; path=/; HttpOnly");
				}
			} else if (NtkoSignServer.handles(path)) {
				reply = signServer.handle(path, params).toString();
			} else if (path.endsWith("/security/verify")) {
				// the security SDK's app verification: a licence-like check, so the stand-in always refuses
				reply = "{\"resultCode\":\"10001\",\"resultMsg\":\"验证失败，应用不存在\"}";
			} else if (path.endsWith("/ca.ashx") && params.containsKey("token")) {
				reply = token(params.get("token")).toString();
			} else if (path.endsWith("/interface/checkspecialoption.ashx")) {
				type = "text/plain; charset=utf-8";
				reply = user(session) == null ? "会话已过期，请重新登录" : workflow.special(params.getOrDefault("data", ""));
			} else if (path.contains("/mobile/")) {
				type = "text/html; charset=utf-8";
				reply = page(ex.getRequestURI().toString(), user(session));
			} else if (path.endsWith("/interface/travel.ashx") && "detail".equals(params.get("do"))) {
				reply = user(session) == null ? "会话已过期，请重新登录" : trips(params.getOrDefault("idrequest", "")).toString();
			} else if (path.endsWith("/sso.aspx") && "getuser".equals(params.get("act"))) {
				// sso.aspx?act=getuser&sid=: the same look-up as ca.ashx?token=, the 帐户 answered as "data"
				JsonObject r = token(params.getOrDefault("sid", ""));
				r.add("data", r.remove("usercode"));
				reply = r.toString();
			} else {
				code = 404;
				type = "text/plain; charset=utf-8";
				reply = "不支持的地址: " + path;
			}
		} catch (IllegalArgumentException e) {
			// what the app shows as the server's message: it cannot parse it and displays the text
			type = "text/plain; charset=utf-8";
			reply = e.getMessage();
		} catch (RuntimeException e) {
			type = "text/plain; charset=utf-8";
			reply = "服务器处理请求出错: " + e;
		}
		send(ex, new FileStore.Reply(code, type, reply.getBytes(StandardCharsets.UTF_8)));
	}

	private static void send(HttpExchange ex, FileStore.Reply r) throws IOException {
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(r.code, r.body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(r.body);
		}
	}

	private static void parseForm(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			try {
				into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static byte[] readAll(java.io.InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** The ASP.NET_SessionId cookie (a bare Cookie value is taken as the id itself). */
	private static String cookie(HttpExchange ex) {
		List<String> hs = ex.getRequestHeaders().get("Cookie");
		if (hs != null) {
			for (String h : hs) {
				for (String c : h.split(";")) {
					String t = c.trim();
					if (t.startsWith("ASP.NET_SessionId=")) {
						return t.substring("ASP.NET_SessionId=".length());
					}
					if (!t.contains("=") && !t.isEmpty()) {
						return t;
					}
				}
			}
		}
		return "";
	}

	private String updateXml(HttpExchange ex) {
		JsonObject u = data.getAsJsonObject("更新");
		String path = ex.getRequestURI().getPath();
		String host = ex.getRequestHeaders().getFirst("Host");
		String url = "http://" + (host == null ? "127.0.0.1:" + getPort() : host)
				+ path.substring(0, path.length() - "update.xml".length()) + Store.str(u, "apkName");
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info>\n"
				+ "\t<version>" + xml(Store.str(u, "version")) + "</version>\n"
				+ "\t<url>" + xml(url) + "</url>\n"
				+ "\t<description>" + xml(Store.str(u, "description")) + "</description>\n"
				+ "\t<apkName>" + xml(Store.str(u, "apkName")) + "</apkName>\n</info>\n";
	}

	/** app/<apkName>: an unsigned archive made at run time naming the version of update.xml (no app inside). */
	private byte[] apk() throws IOException {
		JsonObject u = data.getAsJsonObject("更新");
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
			zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
			zip.write((Store.str(u, "version") + "\n" + Store.str(u, "description")).getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- component/ui_app ----

	/**
	 * ui_templet.js: {"<特殊模板主键>":{"control":[…]}}; ui_<表单编码>.js: {"<表单编码>":{"control":[{"text":"业务信息",
	 * "type":"1","control":[<panels>]}]}}. Each panel of the data file (界面模板.<编码>.业务信息 = [{"标题", "字段":
	 * [[label, column], …]}]) becomes a type "1" panel whose fields are key (type 2) / value (type 4, data = column,
	 * crlf 1) pairs, the flat shape BasePortActivity.parseMuban and ClientUtils.parseItem walk. null = no template.
	 */
	private JsonObject template(String name) {
		JsonObject all = data.has("界面模板") ? data.getAsJsonObject("界面模板") : new JsonObject();
		JsonObject out = new JsonObject();
		if ("ui_templet".equals(name)) {
			JsonObject special = all.has("特殊模板") ? all.getAsJsonObject("特殊模板") : new JsonObject();
			for (Map.Entry<String, JsonElement> e : special.entrySet()) {
				JsonObject t = new JsonObject();
				t.add("control", fields(e.getValue().getAsJsonArray()));
				out.add(e.getKey(), t);
			}
			return out;
		}
		if (!name.startsWith("ui_") || !all.has(name.substring(3))) {
			return null;
		}
		String code = name.substring(3);
		JsonObject form = all.getAsJsonObject(code);
		JsonArray sections = new JsonArray();
		for (String section : form.keySet()) {
			JsonArray panels = new JsonArray();
			for (JsonElement p : form.getAsJsonArray(section)) {
				JsonObject panel = p.getAsJsonObject();
				if (panel.has("特殊模板")) {
					// a pnlTemplet panel: its rows come from ui_templet.js under specialid
					JsonObject c = control("pnlTemplet", Store.str(panel, "标题"), "0", "1");
					c.addProperty("specialid", Store.str(panel, "特殊模板"));
					panels.add(c);
					continue;
				}
				panels.add(panel(panel, "pnl" + panels.size()));
			}
			JsonObject s = control("", section, "1", "1");
			s.add("control", panels);
			sections.add(s);
		}
		JsonObject t = new JsonObject();
		t.add("control", sections);
		out.add(code, t);
		return out;
	}

	/** A panel: its 编号 (else the default id) names it, e.g. pnlSettlement / pnlTransfer; its 面板 are nested panels. */
	private static JsonObject panel(JsonObject panel, String defaultId) {
		String id = Store.str(panel, "编号");
		JsonObject c = control(id.isEmpty() ? defaultId : id, Store.str(panel, "标题"), "1", "1");
		JsonArray controls = fields(panel.has("字段") ? panel.getAsJsonArray("字段") : new JsonArray());
		if (panel.has("面板")) {
			for (JsonElement sub : panel.getAsJsonArray("面板")) {
				controls.add(panel(sub.getAsJsonObject(), "pnl" + controls.size()));
			}
		}
		c.add("control", controls);
		return c;
	}

	/**
	 * Field pairs [label, column] with an optional control id and type: [label, column, id, type] (type 4 one
	 * line, 5 four lines, 11 a date, 3 shown only: the id then says which form row it is, e.g. sltDepartment);
	 * [label] alone is a text only (a list's column head).
	 * A {"列表": id, "字段": [pairs]} entry becomes a nested list control (lstTravelInner: one travel line).
	 */
	private static JsonArray fields(JsonArray pairs) {
		JsonArray out = new JsonArray();
		for (JsonElement e : pairs) {
			if (e.isJsonObject()) {
				JsonObject list = control(Store.str(e.getAsJsonObject(), "列表"), "", "1", "1");
				list.add("control", fields(e.getAsJsonObject().getAsJsonArray("字段")));
				out.add(list);
				continue;
			}
			JsonArray pair = e.getAsJsonArray();
			out.add(control("", pair.get(0).getAsString(), "2", "0"));
			if (pair.size() == 1) {
				continue;
			}
			JsonObject v = control(pair.size() > 2 ? pair.get(2).getAsString() : "", "", pair.size() > 3 ? pair.get(3).getAsString() : "4", "1");
			v.addProperty("data", pair.get(1).getAsString());
			out.add(v);
		}
		return out;
	}

	private static JsonObject control(String id, String text, String type, String crlf) {
		JsonObject c = new JsonObject();
		c.addProperty("id", id);
		c.addProperty("text", text);
		c.addProperty("type", type);
		c.addProperty("crlf", crlf);
		return c;
	}

	/**
	 * ca.ashx?token=: the sign-in token an outside app hands over for single sign-on. The stand-in
	 * issues no tokens of its own: a token is the user's 外部标识 (the id the outside system knows),
	 * answered with the 帐户 that 单点登录 then takes as 标识.
	 */
	private JsonObject token(String token) {
		JsonObject r = new JsonObject();
		for (JsonObject u : users.values()) {
			if (!token.isEmpty() && token.equals(Store.str(u, "外部标识"))) {
				r.addProperty("usercode", Store.str(u, "帐户"));
				return r;
			}
		}
		r.addProperty("usercode", "");
		r.addProperty("message", "无效的登录令牌: " + token);
		return r;
	}

	/** The session's user, or null. */
	/** A plain H5 page (mobile/…): the address it was asked for and the signed-in user of the session cookie. */
	private static String page(String address, JsonObject user) {
		String who = user == null ? "会话已过期，请重新登录" : Store.str(user, "名称");
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + xml(address) + "</title></head>\n<body><p>"
				+ xml(who) + "</p><p>" + xml(address) + "</p></body></html>\n";
	}

	/** interface/travel.ashx?do=detail: the booked trips (data file table 订票行程) of the request idrequest. */
	private JsonArray trips(String request) {
		JsonArray out = new JsonArray();
		for (JsonObject r : store.rows("订票行程")) {
			if (request.equals(Store.str(r, "申请单主键"))) {
				JsonObject t = new JsonObject();
				for (String k : new String[]{"方式", "出发城市", "到达城市", "出发日期", "到达日期", "金额", "部门", "出行人员", "memo"}) {
					t.addProperty(k, Store.str(r, k));
				}
				out.add(t);
			}
		}
		return out;
	}

	private JsonObject user(JsonObject session) {
		return session == null ? null : users.get(Store.str(session, "用户主键"));
	}

	private static JsonObject expired() {
		JsonObject o = new JsonObject();
		o.addProperty("状态", "405");
		JsonObject d = new JsonObject();
		d.addProperty("返回", "会话已过期，请重新登录");
		o.add("文档", d);
		return o;
	}

	// ---- ca.ashx ----

	/** ca.ashx?idca=&iduser=: the user's stored signature image (base64 PNG, "" when none). */
	private JsonObject signImage(Map<String, String> p, JsonObject session) {
		if (user(session) == null) {
			return expired();
		}
		JsonObject u = users.get(p.get("iduser"));
		if (u == null) {
			throw new IllegalArgumentException("用户不存在: " + p.get("iduser"));
		}
		JsonObject o = new JsonObject();
		o.addProperty("signimage", Store.str(u, "签名图片"));
		return o;
	}

	/**
	 * interface/ca.ashx (POST sid): the CA signing handshake of the session's user — their CA user
	 * id (msspId, kept as 系统用户.外部标识1, "" until the CA app was activated), the activation code and
	 * the holder's identity; ?ifclear=1 first looks the CA user id up again from the holder's ID number
	 * (the CA platform gives one person always the same id).
	 */
	private synchronized JsonObject caHandshake(Map<String, String> p, JsonObject session) {
		JsonObject user = user(session);
		JsonObject o = new JsonObject();
		if (user == null) {
			o.addProperty("retCode", "401");
			o.addProperty("message", "未登录或会话已过期");
			return o;
		}
		if ("1".equals(p.get("ifclear"))) {
			String idNo = Store.str(user, "身份证号码");
			user.addProperty("外部标识1", idNo.isEmpty() ? "" : UUID.nameUUIDFromBytes(idNo.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
		}
		JsonObject m = new JsonObject();
		m.addProperty("CA用户", Store.str(user, "外部标识1"));
		m.addProperty("授权码", Store.md5(Store.str(user, "主键") + ";" + Store.str(user, "身份证号码")).substring(0, 8).toUpperCase());
		m.addProperty("身份证号码", Store.str(user, "身份证号码"));
		m.addProperty("姓名", Store.str(user, "名称"));
		m.addProperty("手机号码", Store.str(user, "电话号码"));
		o.addProperty("retCode", "200");
		o.add("message", m);
		return o;
	}

	/** CA signing tasks: id → {用户主键, plain}. */
	private final Map<String, JsonObject> caTasks = new ConcurrentHashMap<>();

	/**
	 * interface/ca.ashx?type=getQRcode (plain = the data to sign): opens a signing task for the
	 * session's CA user and answers its id; type=getCheckResult&idjob=: the task's result, the user's
	 * seal image (签名图片) and the signature value (base64 SHA-256 of CA user id + ";" + plain).
	 */
	private JsonObject caTask(Map<String, String> p, JsonObject session) {
		JsonObject user = user(session);
		JsonObject o = new JsonObject();
		String ca = Store.str(user, "外部标识1");
		if (user == null || ca.isEmpty()) {
			o.addProperty("retCode", "401");
			o.addProperty("message", user == null ? "未登录或会话已过期" : "用户未激活CA证书");
			return o;
		}
		if ("getQRcode".equals(p.get("type"))) {
			JsonObject t = new JsonObject();
			t.addProperty("用户主键", Store.str(user, "主键"));
			t.addProperty("plain", p.getOrDefault("plain", ""));
			String id = Store.newId();
			caTasks.put(id, t);
			JsonObject d = new JsonObject();
			d.addProperty("responseMessage", id);
			o.addProperty("retCode", "200");
			o.add("data", d);
			return o;
		}
		JsonObject t = caTasks.get(p.getOrDefault("idjob", ""));
		if (!"getCheckResult".equals(p.get("type")) || t == null || !Store.str(t, "用户主键").equals(Store.str(user, "主键"))) {
			o.addProperty("retCode", "404");
			o.addProperty("message", "签名任务不存在: " + p.get("idjob"));
			return o;
		}
		byte[] sig;
		try {
			sig = java.security.MessageDigest.getInstance("SHA-256").digest((ca + ";" + Store.str(t, "plain")).getBytes(StandardCharsets.UTF_8));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		o.addProperty("retCode", "200");
		o.addProperty("pic", Store.str(user, "签名图片"));
		o.addProperty("signResult", Base64.getEncoder().encodeToString(sig));
		return o;
	}

	/** interface/log.ashx (sid, name, content, iduser): one CA signing step of the session's user, written to the console. */
	private String caLog(Map<String, String> p, JsonObject session) {
		if (user(session) == null) {
			return "会话已过期，请重新登录";
		}
		System.out.println("log.ashx " + p.getOrDefault("iduser", "") + " " + p.getOrDefault("name", "") + ": " + p.getOrDefault("content", ""));
		return "1";
	}

	// ---- ?dto= ----

	private JsonElement dto(Map<String, String> p, JsonObject session) {
		String name = p.get("dto");
		JsonObject user = user(session);
		if (user == null && !open.contains(name)) {
			return expired();
		}
		List<JsonObject> rows;
		if (name.matches("SAP\\.R[01](\\.Base)?")) {
			rows = workflow.list(name, user);
		} else if ("SAP.Users".equals(name)) {
			rows = store.filterByParams(publicUsers(), p, RESERVED);
		} else if ("SAP.MyOrganization".equals(name)) {
			rows = store.filterByParams(store.rows("机构"), p, RESERVED);
		} else if (Reports.NAMES.contains(name)) {
			rows = reports.report(name, p);
		} else if ("NK.Travel.PersonOutside".equals(name)) {
			// the travel pickers' outside people are the 外单位人员 rows the app saves
			rows = store.filterByParams(store.rows("外单位人员"), p, RESERVED);
		} else if ("NK.Overview".equals(name)) {
			rows = overview(p.get("id"));
		} else {
			String table = name;
			if (!store.has(table) && name.matches(".+\\.(列表|树表|选择)")) {
				table = name.substring(0, name.lastIndexOf('.'));
			}
			if (!store.has(table)) {
				throw new IllegalArgumentException("不支持的数据对象: " + name);
			}
			rows = store.filterByParams(store.rows(table), p, RESERVED);
			if (name.endsWith(".选择")) {
				rows = Store.filter(rows, "[流程状态]='" + Workflow.DONE + "'");
			}
		}
		rows = Store.filter(rows, p.get("filterstring"));
		if ("tree".equals(p.get("type"))) {
			rows = Store.tree(rows);
		}
		// a "<实体>.树表" is answered as the bare array of its root nodes (the tree pickers parse it so)
		if (name.endsWith(".树表")) {
			return Store.array(rows);
		}
		return Store.page(rows, p.get("page"), p.get("rows"));
	}

	private List<JsonObject> publicUsers() {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject u : users.values()) {
			JsonObject c = u.deepCopy();
			c.remove("密码");
			out.add(c);
		}
		return out;
	}

	/** NK.Overview: the 单据概览信息设计 of one document, a "label：value" line per field (its text is HTML, its line breaks become &lt;br&gt;). */
	private List<JsonObject> overview(String id) {
		JsonObject d = store.findAny(id);
		if (d == null) {
			throw new IllegalArgumentException("单据不存在: " + id);
		}
		StringBuilder text = new StringBuilder();
		for (String k : new String[]{"编码", "名称", "金额", "部门名称", "编制人", "编制日期", "流程状态", "步骤名称", "内容"}) {
			if (!Store.str(d, k).isEmpty()) {
				text.append(text.length() == 0 ? "" : "\n").append(k).append("：").append(xml(Store.str(d, k)));
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("主键", id);
		r.addProperty("单据概览信息设计", text.toString());
		List<JsonObject> out = new ArrayList<>();
		out.add(r);
		return out;
	}

	// ---- 文档 envelope ----

	private JsonObject document(JsonObject root, JsonObject session, String[] newSession) {
		JsonObject in = root.has("文档") ? root.getAsJsonObject("文档") : root;
		JsonObject doc = new JsonObject();
		doc.addProperty("版本", Store.str(in, "版本"));
		String ret = "0";
		if (in.has("用户")) {
			JsonObject u = new JsonObject();
			session = users(in.getAsJsonObject("用户"), session, u, newSession);
			doc.add("用户", u);
		}
		JsonObject user = user(session);
		boolean needsUser = in.has("保存") || in.has("删除") || in.has("工作流");
		for (String part : new String[]{"列表", "查询"}) {
			if (in.has(part)) {
				for (String k : in.getAsJsonObject(part).keySet()) {
					needsUser |= !open.contains(k);
				}
			}
		}
		if (user == null && needsUser) {
			return expired();
		}
		if (in.has("删除")) {
			JsonObject out = new JsonObject();
			for (Map.Entry<String, JsonElement> e : in.getAsJsonObject("删除").entrySet()) {
				JsonArray res = new JsonArray();
				for (JsonObject row : rowsOf(e.getValue())) {
					JsonObject r = row.deepCopy();
					String id = Store.str(row, "主键");
					if (workflow.codeOfEntity(e.getKey()) != null && !workflow.deletable(id)) {
						r.addProperty("返回", "单据已提交审批，不能删除");
						ret = first(ret, "单据已提交审批，不能删除");
					} else {
						int n = store.delete(e.getKey(), row);
						if (n > 0) {
							workflow.deleted(id);
						}
						r.addProperty("返回", n > 0 ? "1" : "0");
					}
					res.add(r);
				}
				out.add(e.getKey(), res);
			}
			doc.add("删除", out);
		}
		if (in.has("保存")) {
			JsonObject out = new JsonObject();
			for (Map.Entry<String, JsonElement> e : in.getAsJsonObject("保存").entrySet()) {
				String code = workflow.codeOfEntity(e.getKey());
				JsonArray res = new JsonArray();
				for (JsonObject row : rowsOf(e.getValue())) {
					if ("系统用户".equals(e.getKey())) {
						res.add(saveUser(row, user));
						continue;
					}
					boolean added = store.find(e.getKey(), Store.str(row, "主键")) == null;
					if (!added && code != null) {
						// the back end keeps the maker it stamped (a form sends 编制人 blank from a row with no control)
						row.remove("编制人");
						row.remove("编制人主键");
					}
					JsonObject stored = store.upsert(e.getKey(), row);
					if (added && user != null && Store.str(stored, "编制人主键").isEmpty()) {
						// the back end stamps a new row with its maker (the pickers' outside people are changed by theirs only)
						stored.addProperty("编制人主键", Store.str(user, "主键"));
					}
					if (code != null) {
						workflow.saved(code, stored, user);
					}
					JsonObject r = new JsonObject();
					r.addProperty("主键", Store.str(stored, "主键"));
					r.addProperty("返回", "1");
					res.add(r);
				}
				out.add(e.getKey(), res);
			}
			doc.add("保存", out);
		}
		if (in.has("工作流")) {
			JsonObject req = in.getAsJsonObject("工作流");
			JsonObject out = new JsonObject();
			out.addProperty("数据主键", Store.str(req, "数据主键"));
			out.addProperty("表单编码", Store.str(req, "表单编码"));
			String wf = "0";
			try {
				if (req.has("流程处理") && req.get("流程处理").isJsonObject()) {
					wf = workflow.process(Store.str(req, "数据主键"), Store.str(req, "表单编码"), req.getAsJsonObject("流程处理"), user);
					JsonObject state = new JsonObject();
					state.addProperty("状态", wf);
					out.add("流程处理", state);
				}
				if (!Store.str(req, "数据主键").contains(",")) {
					workflow.describe(req, out, user);
				}
			} catch (IllegalArgumentException e) {
				wf = e.getMessage();
			}
			out.addProperty("返回", wf);
			ret = first(ret, wf);
			doc.add("工作流", out);
		}
		for (String part : new String[]{"列表", "查询"}) {
			if (!in.has(part)) {
				continue;
			}
			JsonObject out = new JsonObject();
			for (Map.Entry<String, JsonElement> e : in.getAsJsonObject(part).entrySet()) {
				JsonObject r = new JsonObject();
				try {
					JsonObject args = e.getValue().isJsonObject() ? e.getValue().getAsJsonObject() : new JsonObject();
					List<JsonObject> rows = "列表".equals(part) ? list(e.getKey(), args) : query(e.getKey(), args, user);
					r.add("数据", Store.array(rows));
				} catch (IllegalArgumentException x) {
					r.addProperty("返回", x.getMessage());
					ret = first(ret, x.getMessage());
				}
				out.add(e.getKey(), r);
			}
			doc.add(part, out);
		}
		doc.addProperty("返回", ret);
		JsonObject o = new JsonObject();
		o.add("文档", doc);
		return o;
	}

	private static String first(String ret, String msg) {
		return "0".equals(ret) ? msg : ret;
	}

	private static List<JsonObject> rowsOf(JsonElement e) {
		List<JsonObject> out = new ArrayList<>();
		if (e.isJsonArray()) {
			for (JsonElement r : e.getAsJsonArray()) {
				// a trailing comma, which the back end's lenient reader takes ([{…},]), reads as a null
				if (r.isJsonObject()) {
					out.add(r.getAsJsonObject());
				}
			}
		} else if (e.isJsonObject()) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	/** 保存 系统用户: a user may change only their own record, never the password or the account. */
	private JsonObject saveUser(JsonObject row, JsonObject user) {
		JsonObject r = new JsonObject();
		r.addProperty("主键", Store.str(row, "主键"));
		if (!Store.str(row, "主键").equals(Store.str(user, "主键"))) {
			r.addProperty("返回", "只能修改本人的用户信息");
			return r;
		}
		for (Map.Entry<String, JsonElement> e : row.entrySet()) {
			if (!e.getKey().equals("密码") && !e.getKey().equals("帐户")) {
				user.add(e.getKey(), e.getValue().deepCopy());
			}
		}
		r.addProperty("返回", "1");
		return r;
	}

	/** 列表 "<实体>.列表" (or a bare table name) with 过滤字符串. */
	private List<JsonObject> list(String key, JsonObject args) {
		String table = key.endsWith(".列表") ? key.substring(0, key.length() - 3) : key;
		if (!store.has(table)) {
			throw new IllegalArgumentException("不支持的列表: " + key);
		}
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : Store.filter(store.rows(table), Store.str(args, "过滤字符串"))) {
			// a row of an expense item shows the item's full name (全称), as the list views join it
			JsonObject e = Store.str(r, "全称").isEmpty() && !Store.str(r, "费用主键").isEmpty() ? store.find("支出事项", Store.str(r, "费用主键")) : null;
			if (e != null) {
				r = r.deepCopy();
				r.addProperty("全称", Store.str(e, "完整名称"));
			}
			out.add(r);
		}
		return out;
	}

	// ---- 用户 ----

	private JsonObject users(JsonObject req, JsonObject session, JsonObject out, String[] newSession) {
		if (req.has("登录") || req.has("单点登录")) {
			boolean sso = req.has("单点登录");
			JsonObject a = req.getAsJsonObject(sso ? "单点登录" : "登录");
			JsonObject r = new JsonObject();
			JsonObject u;
			String fail;
			if (sso) {
				JsonObject cfg = data.getAsJsonObject("单点登录");
				String mark = Store.str(a, "标识");
				u = null;
				for (JsonObject c : users.values()) {
					if (mark.equals(Store.str(c, "主键")) || mark.equals(Store.str(c, "帐户")) || mark.equals(Store.str(c, "外部标识"))) {
						u = c;
					}
				}
				fail = !Store.str(cfg, "帐户").equals(Store.str(a, "帐户")) || !Store.str(cfg, "密码").equals(Store.str(a, "密码"))
						? "单点登录的接口帐户或密码不正确" : u == null ? "未找到标识为[" + mark + "]的用户" : null;
			} else {
				String account = new String(Base64.getMimeDecoder().decode(Store.str(a, "帐户")), StandardCharsets.UTF_8).trim();
				u = null;
				for (JsonObject c : users.values()) {
					if (account.equals(Store.str(c, "帐户"))) {
						u = c;
					}
				}
				String[] pw = Store.str(a, "密码").split(";", 2);
				fail = u == null || pw.length < 2 || !Store.md5(Store.str(u, "密码").toUpperCase() + ";" + pw[1]).equalsIgnoreCase(pw[0])
						? "用户名或密码错误" : null;
			}
			JsonObject year = null;
			if (fail == null) {
				String y = Store.str(a, "年度").replace("年", "").trim();
				for (JsonObject row : store.rows("年度")) {
					if (y.isEmpty() ? year == null || Store.str(row, "年度").compareTo(Store.str(year, "年度")) > 0 : y.equals(Store.str(row, "年度"))) {
						year = row;
					}
				}
				if (year == null) {
					fail = "年度[" + Store.str(a, "年度") + "]不存在";
				}
			}
			if (fail == null) {
				String id = Store.newId();
				JsonObject s = new JsonObject();
				s.addProperty("会话", id);
				s.addProperty("用户主键", Store.str(u, "主键"));
				s.addProperty("年度", Store.str(year, "年度"));
				s.addProperty("年度主键", Store.str(year, "主键"));
				sessions.put(id, s);
				session = s;
				newSession[0] = id;
				r.addProperty("状态", "0");
				r.addProperty("会话", id);
			} else {
				r.addProperty("状态", fail);
				r.addProperty("会话", "");
			}
			out.add("登录", r);
			if (sso) {
				out.add("单点登录", r.deepCopy());
			}
		}
		JsonObject user = user(session);
		if (req.has("状态") || req.has("单点登录")) {
			JsonObject r = new JsonObject();
			if (user == null) {
				r.addProperty("状态", "未登录或会话已过期");
			} else if ("1".equals(Store.str(user, "须修改密码"))) {
				// signed in, but nothing is returned until the user has changed the password
				r.addProperty("状态", "初始密码须修改后才能使用，请修改密码");
				r.addProperty("会话", Store.str(session, "会话"));
			} else {
				r.addProperty("状态", "0");
				r.addProperty("会话", Store.str(session, "会话"));
				r.add("返回", status(user, session));
			}
			out.add("状态", r);
		}
		if (req.has("密码")) {
			JsonObject a = req.getAsJsonObject("密码");
			JsonObject r = new JsonObject();
			if (user == null) {
				r.addProperty("状态", "未登录或会话已过期");
			} else if (!Store.str(user, "密码").equalsIgnoreCase(Store.str(a, "原密码"))) {
				r.addProperty("状态", "原密码不正确");
			} else if (Store.str(a, "新密码").isEmpty()) {
				r.addProperty("状态", "新密码不能为空");
			} else {
				user.addProperty("密码", Store.str(a, "新密码").toUpperCase());
				user.remove("须修改密码");
				r.addProperty("状态", "0");
			}
			out.add("密码", r);
		}
		return session;
	}

	private JsonObject status(JsonObject user, JsonObject session) {
		JsonObject r = user.deepCopy();
		r.remove("密码");
		JsonObject org = store.find("机构", Store.str(user, "机构主键"));
		JsonObject dept = store.find("部门", Store.str(user, "部门主键"));
		r.addProperty("机构名称", Store.str(org, "名称"));
		r.addProperty("机构全称", Store.str(org, "全称"));
		r.addProperty("机构图片", Store.str(org, "机构图片"));
		r.addProperty("部门名称", Store.str(dept, "名称"));
		r.addProperty("年度", Store.str(session, "年度"));
		r.addProperty("年度主键", Store.str(session, "年度主键"));
		return r;
	}

	// ---- 查询 ----

	private List<JsonObject> query(String name, JsonObject args, JsonObject user) {
		Map<String, String> p = new LinkedHashMap<>();
		JsonObject extra = args.has("附加") && args.get("附加").isJsonObject() ? args.getAsJsonObject("附加") : new JsonObject();
		for (String k : extra.keySet()) {
			p.put(k, Store.str(extra, k));
		}
		List<JsonObject> out = new ArrayList<>();
		String uid = Store.str(user, "主键");
		JsonObject org = store.find("机构", Store.str(user, "机构主键"));
		switch (name) {
			case "SAP.MyParameter": {
				JsonObject r = new JsonObject();
				r.addProperty("水印模式", Store.str(user, "水印模式"));
				r.addProperty("水印文本", Store.str(user, "水印文本").isEmpty() ? Store.str(user, "名称") : Store.str(user, "水印文本"));
				r.addProperty("水印字号", Store.str(user, "水印字号"));
				r.addProperty("CA用户", Store.str(user, "外部标识1"));
				out.add(r);
				return out;
			}
			case "AA.Person.Current":
				out.add(status(user, new JsonObject()));
				return out;
			case "我的制单部门":
			case "我的部门.查询":
				for (JsonObject d : store.rows("部门")) {
					boolean mine = "我的部门.查询".equals(name)
							? Store.str(d, "机构主键").equals(Store.str(user, "机构主键"))
							: Arrays.asList(Store.str(user, "部门主键").split(",")).contains(Store.str(d, "主键"));
					if (mine) {
						d.addProperty("code", Store.str(d, "编码"));
						d.addProperty("机构名称", Store.str(org, "名称"));
						out.add(d);
					}
				}
				return out;
			case "我的年份":
				// a year as the app reads it: 年份
				for (JsonObject y : store.rows("年度")) {
					y.addProperty("年份", Store.str(y, "年度"));
					out.add(y);
				}
				return out;
			case "SAP.UserByRole":
				for (JsonObject u : publicUsers()) {
					if ((p.getOrDefault("idrole", "").isEmpty() || Store.str(u, "角色主键").contains(p.get("idrole")))
							&& (p.getOrDefault("idorganization", "").isEmpty() || p.get("idorganization").equals(Store.str(u, "机构主键")))) {
						out.add(u);
					}
				}
				return out;
			case "SAP.CommonWords": {
				List<String> hidden = new ArrayList<>();
				for (JsonObject h : store.rows("个人常用语不包含")) {
					if (uid.equals(Store.str(h, "用户主键"))) {
						hidden.add(Store.str(h, "系统常用语主键"));
					}
				}
				// the user's saved list (CommonYuTabFragment1/2 save every phrase of a tab, system ones under
				// their own 主键, 分类 1 = 同意, 2 = 退回) stands in for the system phrases it names
				List<JsonObject> own = new ArrayList<>();
				for (JsonObject w : store.rows("个人常用语")) {
					if (uid.equals(Store.str(w, "用户主键"))) {
						JsonObject c = w.deepCopy();
						String kind = Store.str(w, "分类");
						c.addProperty("分类", "1".equals(kind) ? "同意" : "2".equals(kind) ? "退回" : kind);
						c.addProperty("分类2", "个人");
						own.add(c);
						hidden.add(Store.str(w, "主键"));
					}
				}
				own.sort(Comparator.comparing((JsonObject w) -> Store.str(w, "分类"))
						.thenComparingInt(w -> Store.str(w, "编码").matches("\\d{1,9}") ? Integer.parseInt(Store.str(w, "编码")) : 0));
				for (JsonObject w : store.rows("系统常用语")) {
					if (!hidden.contains(Store.str(w, "主键"))) {
						JsonObject c = w.deepCopy();
						c.addProperty("分类2", "系统");
						out.add(c);
					}
				}
				out.addAll(own);
				return out;
			}
			case "SAP.WF.SubmitKeys": {
				JsonObject flow = data.getAsJsonObject("流程").getAsJsonObject(p.getOrDefault("code", ""));
				if (flow != null && flow.has("提交要素")) {
					for (JsonElement k : flow.getAsJsonArray("提交要素")) {
						JsonObject r = new JsonObject();
						r.addProperty("名称", k.getAsString());
						out.add(r);
					}
				}
				return out;
			}
			case "NK.SignatureData": {
				JsonObject d = store.findAny(p.getOrDefault("iddata", ""));
				if (d != null) {
					JsonObject r = new JsonObject();
					r.addProperty("data", Store.str(d, "编码") + "|" + Store.str(d, "名称") + "|" + Store.str(d, "金额") + "|" + Store.str(d, "编制人"));
					out.add(r);
				}
				return out;
			}
			case "NK.关联单据": {
				// the document's source (源单主键) and the documents made from it, across the workflow forms;
				// 包含=否 leaves the document itself out. 日期 is a date-time, as the forms cut it at the space.
				// Each document once, under its form: a row of a shared table (合同用印单) under its own 表单编码.
				String id = p.getOrDefault("单据主键", "");
				String source = Store.str(store.findAny(id), "源单主键");
				java.util.Set<String> listed = new java.util.HashSet<>();
				for (Map.Entry<String, JsonElement> f : data.getAsJsonObject("流程").entrySet()) {
					for (JsonObject row : store.rows(Store.str(f.getValue().getAsJsonObject(), "实体"))) {
						String rid = Store.str(row, "主键");
						boolean self = rid.equals(id);
						if (self && "否".equals(p.get("包含")) || !(self || rid.equals(source) || id.equals(Store.str(row, "源单主键")))
								|| !Store.str(row, "表单编码").isEmpty() && !f.getKey().equals(Store.str(row, "表单编码")) || !listed.add(rid)) {
							continue;
						}
						JsonObject r = new JsonObject();
						r.addProperty("主键", rid);
						r.addProperty("名称", Store.str(row, "名称"));
						r.addProperty("编码", Store.str(row, "编码"));
						r.addProperty("金额", Store.str(row, "金额"));
						String date = Store.str(row, "编制日期");
						r.addProperty("日期", date.contains(" ") ? date : date + " 00:00:00");
						r.addProperty("标识", f.getKey());
						r.addProperty("标记", self ? "本单" : rid.equals(source) ? "源单" : "变更单");
						out.add(r);
					}
				}
				return out;
			}
			case "NK.Travel.CityDefault": {
				// the city standard of the organisation's own city (机构.所在城市)
				JsonObject o = store.find("机构", p.getOrDefault("idorganization", "").isEmpty() ? Store.str(user, "机构主键") : p.get("idorganization"));
				for (JsonObject c : store.rows("NK.Travel.CityStandard")) {
					if (!Store.str(o, "所在城市").isEmpty() && Store.str(o, "所在城市").equals(Store.str(c, "名称"))) {
						out.add(c);
					}
				}
				return out;
			}
			case "NK.ExpensesItem.Base": {
				// the expense item of a reimbursement menu entry (its 支出事项主键) or named by its own id
				String id = p.getOrDefault("id", "");
				JsonObject form = store.find("SAP.WF.Forms", id);
				String item = form != null && !Store.str(form, "支出事项主键").isEmpty() ? Store.str(form, "支出事项主键") : id;
				for (JsonObject e : store.rows("支出事项")) {
					if (item.equals(Store.str(e, "主键"))) {
						JsonObject r = e.deepCopy();
						r.addProperty("费用主键", Store.str(e, "主键"));
						r.addProperty("全称", Store.str(e, "完整名称"));
						out.add(r);
					}
				}
				return out;
			}
			case "NK.Standard.Bill":
			case "NK.Standard.Notice":
			case "NK.Standard.Templet":
			case "NK.Standard.Calculate":
				// id names the receipt being filled, not a standard: the standards follow the expense items
				p.remove("id");
				return store.filterByParams(store.rows(name), p, RESERVED);
			case "NK.SettlementModeByExpensesItem": {
				// the settlement modes allowed for any of the expense items (ids), each once
				List<String> items = Arrays.asList(p.getOrDefault("ids", "").split(","));
				for (JsonObject mode : store.rows("结算方式")) {
					for (JsonObject link : store.rows("支出事项结算方式")) {
						if (Store.str(mode, "主键").equals(Store.str(link, "结算方式主键")) && items.contains(Store.str(link, "支出事项主键"))) {
							out.add(mode);
							break;
						}
					}
				}
				return out;
			}
			case "NK.R.PlanByExpensesItem": {
				// the department's budget quotas paying the expense item, with what other receipts already use
				String item = p.getOrDefault("id", "");
				String dept = p.getOrDefault("iddepartment", "");
				String receipt = p.getOrDefault("idreceipt", "");
				for (JsonObject q : store.rows("预算指标")) {
					if (!item.equals(Store.str(q, "支出事项主键")) || !(dept.isEmpty() || "null".equals(dept) || dept.equals(Store.str(q, "部门主键")))) {
						continue;
					}
					double used = 0;
					for (JsonObject u : store.rows("基础版报销单指标")) {
						if (Store.str(q, "主键").equals(Store.str(u, "指标主键")) && !receipt.equals(Store.str(u, "单据主键"))) {
							used += Double.parseDouble(Store.str(u, "金额").isEmpty() ? "0" : Store.str(u, "金额"));
						}
					}
					double total = Double.parseDouble(Store.str(q, "金额"));
					JsonObject e = store.find("支出事项", item);
					JsonObject r = new JsonObject();
					r.addProperty("主键", Store.str(q, "主键"));
					r.addProperty("指标主键", Store.str(q, "主键"));
					r.addProperty("指标名称", Store.str(q, "全称"));
					r.addProperty("指标总额", String.format("%.2f", total));
					r.addProperty("指标已用额", String.format("%.2f", used));
					r.addProperty("指标余额", String.format("%.2f", total - used));
					r.addProperty("费用主键", item);
					r.addProperty("费用名称", Store.str(e, "名称"));
					// the quota pays the item under the economic subject of the same name
					r.addProperty("经济科目主键", item);
					r.addProperty("经济科目名称", Store.str(e, "名称"));
					r.addProperty("经济科目总额", String.format("%.2f", total));
					r.addProperty("经济科目已用额", String.format("%.2f", used));
					r.addProperty("经济科目余额", String.format("%.2f", total - used));
					r.addProperty("部门主键", Store.str(q, "部门主键"));
					out.add(r);
				}
				return out;
			}
			default:
				if (!store.has(name)) {
					throw new IllegalArgumentException("不支持的查询: " + name);
				}
				return search(store.filterByParams(store.rows(name), p, RESERVED), p);
		}
	}

	/**
	 * The pickers' search (附加 type/key): "find" keeps rows whose 名称 or 全称 contains key, "findletter" rows
	 * whose 简拼 (initials) starts with it; no key keeps all.
	 */
	private static List<JsonObject> search(List<JsonObject> rows, Map<String, String> p) {
		String key = p.getOrDefault("key", "");
		if (key.isEmpty() || !p.getOrDefault("type", "").startsWith("find")) {
			return rows;
		}
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : rows) {
			boolean hit = "findletter".equals(p.get("type"))
					? Store.str(r, "简拼").toUpperCase().startsWith(key.toUpperCase())
					: Store.str(r, "名称").contains(key) || Store.str(r, "全称").contains(key);
			if (hit) {
				out.add(r);
			}
		}
		return out;
	}
}
