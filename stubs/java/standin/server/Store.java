/*
 * Stand-in for the app's back end (dataportal.ashx): the in-memory data store.
 * Tables are loaded from the data file (stubs/data/backend.json, key "表") and changed by what the
 * app saves and deletes. Holds the filtering ([列]='v' strings, URL/附加 parameters), tree and
 * paging helpers used by DataPortalServer and Workflow.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {

	/** Table name → rows. LinkedHashMap keeps the data file's order. */
	private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
	/** URL / 附加 parameter name → column name it filters on (data file key "参数映射"). */
	private final Map<String, String> paramColumns = new LinkedHashMap<>();

	Store(JsonObject data) {
		JsonObject t = data.has("表") ? data.getAsJsonObject("表") : new JsonObject();
		for (Map.Entry<String, JsonElement> e : t.entrySet()) {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement r : e.getValue().getAsJsonArray()) {
				rows.add(r.getAsJsonObject().deepCopy());
			}
			tables.put(e.getKey(), rows);
		}
		if (data.has("参数映射")) {
			for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("参数映射").entrySet()) {
				paramColumns.put(e.getKey(), e.getValue().getAsString());
			}
		}
	}

	synchronized boolean has(String table) {
		return tables.containsKey(table);
	}

	/** A copy of the rows of a table (empty list for an unknown table). */
	synchronized List<JsonObject> rows(String table) {
		List<JsonObject> out = new ArrayList<>();
		List<JsonObject> rows = tables.get(table);
		if (rows != null) {
			for (JsonObject r : rows) {
				out.add(r.deepCopy());
			}
		}
		return out;
	}

	synchronized JsonObject find(String table, String id) {
		List<JsonObject> rows = tables.get(table);
		if (rows == null || id == null) {
			return null;
		}
		for (JsonObject r : rows) {
			if (id.equals(str(r, "主键"))) {
				return r;
			}
		}
		return null;
	}

	/** The row with this 主键 in any table, or null. */
	synchronized JsonObject findAny(String id) {
		for (String t : tables.keySet()) {
			JsonObject r = find(t, id);
			if (r != null) {
				return r;
			}
		}
		return null;
	}

	/** Inserts or merges a row by 主键 (a new 主键 is made when the row has none); returns the stored row. */
	synchronized JsonObject upsert(String table, JsonObject row) {
		List<JsonObject> rows = tables.computeIfAbsent(table, k -> new ArrayList<>());
		String id = str(row, "主键");
		if (id.isEmpty()) {
			id = newId();
			row.addProperty("主键", id);
		}
		JsonObject old = find(table, id);
		if (old == null) {
			JsonObject copy = row.deepCopy();
			rows.add(copy);
			return copy;
		}
		for (Map.Entry<String, JsonElement> e : row.entrySet()) {
			old.add(e.getKey(), e.getValue().deepCopy());
		}
		return old;
	}

	/** Removes the rows whose fields equal all the given (non-empty) fields; returns how many. */
	synchronized int delete(String table, JsonObject match) {
		List<JsonObject> rows = tables.get(table);
		if (rows == null) {
			return 0;
		}
		JsonObject keys = new JsonObject();
		if (!str(match, "主键").isEmpty()) {
			keys.addProperty("主键", str(match, "主键"));
		} else {
			for (Map.Entry<String, JsonElement> e : match.entrySet()) {
				if (!str(match, e.getKey()).isEmpty()) {
					keys.addProperty(e.getKey(), str(match, e.getKey()));
				}
			}
		}
		if (keys.size() == 0) {
			return 0;
		}
		int n = 0;
		for (int i = rows.size() - 1; i >= 0; i--) {
			boolean all = true;
			for (String k : keys.keySet()) {
				all &= str(keys, k).equals(str(rows.get(i), k));
			}
			if (all) {
				rows.remove(i);
				n++;
			}
		}
		return n;
	}

	// ---- filtering ----

	private static final Pattern COND = Pattern.compile(
			"\\[([^\\]]+)\\]\\s*(=|<>|!=|like|in)\\s*(\\((?:\\s*'[^']*'\\s*,?)*\\)|N?'[^']*'|-?[0-9.]+)",
			Pattern.CASE_INSENSITIVE);

	/**
	 * Keeps the rows matching a filter string such as {@code [单据主键]='id' and [状态] in ('1','2')}.
	 * Conditions are joined by AND; anything else is refused with IllegalArgumentException.
	 */
	static List<JsonObject> filter(List<JsonObject> rows, String where) {
		if (where == null || where.trim().isEmpty()) {
			return rows;
		}
		String[] parts = where.trim().split("(?i)\\s+and\\s+");
		List<String[]> conds = new ArrayList<>();
		for (String p : parts) {
			String s = p.trim();
			while (s.startsWith("(") && s.endsWith(")") && !s.matches("(?s).*\\bin\\s*\\(.*")) {
				s = s.substring(1, s.length() - 1).trim();
			}
			Matcher m = COND.matcher(s);
			if (!m.matches()) {
				throw new IllegalArgumentException("无法解析的过滤条件: " + p.trim());
			}
			conds.add(new String[]{m.group(1), m.group(2).toLowerCase(Locale.ROOT), m.group(3)});
		}
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : rows) {
			boolean ok = true;
			for (String[] c : conds) {
				String v = str(r, c[0]);
				String op = c[1];
				if ("in".equals(op)) {
					List<String> vals = new ArrayList<>();
					Matcher q = Pattern.compile("'([^']*)'").matcher(c[2]);
					while (q.find()) {
						vals.add(q.group(1));
					}
					ok &= vals.contains(v);
				} else {
					String lit = unquote(c[2]);
					if ("like".equals(op)) {
						String re = Pattern.quote(lit).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
						ok &= v.matches("(?s)" + re);
					} else if ("=".equals(op)) {
						ok &= v.equals(lit);
					} else {
						ok &= !v.equals(lit);
					}
				}
			}
			if (ok) {
				out.add(r);
			}
		}
		return out;
	}

	private static String unquote(String s) {
		if (s.startsWith("N'")) {
			s = s.substring(1);
		}
		return s.startsWith("'") ? s.substring(1, s.length() - 1) : s;
	}

	/**
	 * Filters by request parameters (URL parameters of ?dto= or 附加 of a 查询): a parameter filters
	 * when its column (the 参数映射 column, else its own name) is a column of the rows and its value
	 * is not empty. Parameters that name no column are ignored.
	 */
	List<JsonObject> filterByParams(List<JsonObject> rows, Map<String, String> params, List<String> skip) {
		List<JsonObject> out = rows;
		for (Map.Entry<String, String> p : params.entrySet()) {
			if (skip.contains(p.getKey()) || p.getValue() == null || p.getValue().isEmpty()) {
				continue;
			}
			String col = paramColumns.getOrDefault(p.getKey(), p.getKey());
			boolean known = false;
			for (JsonObject r : out) {
				known |= r.has(col);
			}
			if (!known) {
				continue;
			}
			List<String> vals = Arrays.asList(p.getValue().split(","));
			List<JsonObject> next = new ArrayList<>();
			for (JsonObject r : out) {
				if (vals.contains(str(r, col))) {
					next.add(r);
				}
			}
			out = next;
		}
		return out;
	}

	/**
	 * Nests rows under "children" by 上级主键; rows whose parent is absent are roots. Every node has
	 * a "children" array (empty for a leaf), as the app's tree pickers read it unconditionally.
	 */
	static List<JsonObject> tree(List<JsonObject> rows) {
		Map<String, JsonObject> byId = new LinkedHashMap<>();
		for (JsonObject r : rows) {
			JsonObject c = r.deepCopy();
			c.add("children", new JsonArray());
			byId.put(str(c, "主键"), c);
		}
		List<JsonObject> roots = new ArrayList<>();
		for (JsonObject r : byId.values()) {
			JsonObject parent = byId.get(str(r, "上级主键"));
			if (parent == null || parent == r) {
				roots.add(r);
			} else {
				parent.getAsJsonArray("children").add(r);
			}
		}
		return roots;
	}

	/** {"total":"n","rows":[…]} with page (1-based) and rows (page size) applied when given. */
	static JsonObject page(List<JsonObject> rows, String page, String size) {
		int total = rows.size();
		List<JsonObject> slice = rows;
		int n = toInt(size, 0);
		if (n > 0) {
			int from = Math.max(0, (toInt(page, 1) - 1) * n);
			slice = rows.subList(Math.min(from, total), Math.min(from + n, total));
		}
		JsonObject o = new JsonObject();
		o.addProperty("total", String.valueOf(total));
		o.add("rows", array(slice));
		return o;
	}

	// ---- small helpers ----

	static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		for (JsonObject r : rows) {
			a.add(r);
		}
		return a;
	}

	/** A field as text: "" for absent/null, the text of a primitive, the JSON of anything else. */
	static String str(JsonObject o, String key) {
		if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
			return "";
		}
		JsonElement e = o.get(key);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static JsonPrimitive s(Object v) {
		return new JsonPrimitive(v == null ? "" : String.valueOf(v));
	}

	static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Upper-case hex MD5 of the UTF-8 bytes, as the app hashes passwords. */
	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
