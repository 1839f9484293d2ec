/*
 * Stand-in for the NTKO sign server the document SDK's stamping talks to (com.evtania.app.signserver.
 * NtkoSignServerHelper): form posts to <address>/ntkosign/login (login, password), checkLogin (login: is it
 * still logged in) and signList (login: its stamps), answered as JSON {"code":0,...} or {"code":1,"message":}.
 * Users and stamps come from the data file's 签章服务器; the logins of this run are kept in memory.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class NtkoSignServer {

	private final JsonObject server;
	/** 登录名 → token of its login. */
	private final Map<String, String> tokens = new ConcurrentHashMap<>();

	NtkoSignServer(JsonObject data) {
		this.server = data.has("签章服务器") ? data.getAsJsonObject("签章服务器") : new JsonObject();
	}

	static boolean handles(String path) {
		return path.contains("/ntkosign/");
	}

	JsonObject handle(String path, Map<String, String> params) {
		String action = path.substring(path.lastIndexOf('/') + 1);
		String login = params.getOrDefault("login", "");
		JsonObject user = user(login);
		switch (action) {
			case "login":
				if (user == null || !Store.str(user, "密码").equals(params.get("password"))) {
					return error("用户名或密码错误");
				}
				tokens.put(login, UUID.randomUUID().toString().replace("-", ""));
				return session(user, login);
			case "checkLogin":
				return user == null || !tokens.containsKey(login) ? error("用户未登录签章服务器") : session(user, login);
			case "signList":
				if (user == null || !tokens.containsKey(login)) {
					return error("用户未登录签章服务器");
				}
				JsonArray signs = new JsonArray();
				for (JsonElement e : list("印章")) {
					JsonObject stamp = e.getAsJsonObject();
					if (login.equals(Store.str(stamp, "用户"))) {
						JsonObject sign = new JsonObject();
						sign.addProperty("signSN", Store.str(stamp, "序列号"));
						sign.addProperty("signName", Store.str(stamp, "名称"));
						sign.addProperty("signUser", Store.str(user, "姓名"));
						sign.addProperty("signImage", Store.str(stamp, "图片"));
						signs.add(sign);
					}
				}
				JsonObject r = ok();
				r.add("signs", signs);
				return r;
			default:
				return error("不支持的请求: " + action);
		}
	}

	private JsonObject session(JsonObject user, String login) {
		JsonObject r = ok();
		r.addProperty("token", tokens.get(login));
		r.addProperty("userName", Store.str(user, "姓名"));
		r.addProperty("serverId", Store.str(server, "服务器编号"));
		r.addProperty("serverName", Store.str(server, "服务器名称"));
		return r;
	}

	private JsonObject user(String login) {
		for (JsonElement e : list("用户")) {
			if (login.equals(Store.str(e.getAsJsonObject(), "登录名"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonArray list(String key) {
		return server.has(key) ? server.getAsJsonArray(key) : new JsonArray();
	}

	private static JsonObject ok() {
		JsonObject r = new JsonObject();
		r.addProperty("code", 0);
		return r;
	}

	private static JsonObject error(String message) {
		JsonObject r = new JsonObject();
		r.addProperty("code", 1);
		r.addProperty("message", message);
		return r;
	}
}
