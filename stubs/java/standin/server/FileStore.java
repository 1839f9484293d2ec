/*
 * Stand-in for the back end's file addresses: uploads (html/contractreceipt/word.ashx,
 * fileportal.ashx; multipart part "file", the fields in the query and the body), attachment.ashx?id=
 * and uploadfile/<单据编码>/<节点主键>.pdf (the document's layout file for sign-approval). Uploaded
 * files are kept in memory; an upload for a document (iddoc) becomes its 附件 row (名称 filename,
 * 标签 tag), served by attachment.ashx until the row is deleted; a document's layout file is the
 * latest one uploaded with paper=1, else a one-page PDF drawn from the document's row; an 附件 row
 * never uploaded is drawn from its row too. word.ashx?act=text&id=a,b answers the texts of contract
 * documents for comparing, {id: Base64 of its UTF-8 text}: the file uploaded under that id, else the
 * 内容 of its NK.ReceiptContext row.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FileStore {

	/** What a file address answers: its bytes and content type. */
	static final class Reply {
		final byte[] body;
		final String type;
		final int code;

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	private final Store store;
	private final JsonObject flows;
	/** Uploaded files by id (the upload's id field). */
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	/** Files of 附件 rows made by uploads, by the row's 主键. */
	private final Map<String, byte[]> attachments = new ConcurrentHashMap<>();
	/** Latest layout file (paper=1) by 单据编码. */
	private final Map<String, byte[]> layouts = new ConcurrentHashMap<>();

	FileStore(Store store, JsonObject data) {
		this.store = store;
		this.flows = data.has("流程") ? data.getAsJsonObject("流程") : new JsonObject();
	}

	static boolean handles(String path) {
		return path.endsWith("/word.ashx") || path.endsWith("/fileportal.ashx") || path.endsWith("/attachment.ashx")
				|| path.contains("/uploadfile/");
	}

	Reply handle(HttpExchange ex, Map<String, String> query, byte[] body, boolean signedIn) {
		String path = ex.getRequestURI().getPath();
		if (path.endsWith(".ashx") && !path.endsWith("/attachment.ashx")) {
			if (!signedIn) {
				return text(200, "{\"状态\":\"405\",\"返回\":\"会话已过期\"}");
			}
			if ("text".equals(query.get("act"))) {
				JsonObject texts = new JsonObject();
				for (String id : query.getOrDefault("id", "").split(",")) {
					byte[] file = uploads.get(id);
					if (file == null) {
						file = Store.str(store.find("NK.ReceiptContext", id), "内容").getBytes(StandardCharsets.UTF_8);
					}
					texts.addProperty(id, Base64.getEncoder().encodeToString(file));
				}
				return text(200, texts.toString());
			}
			// the fields come again in the body, URL-encoded: the query's raw CJK is not reliable
			Map<String, String> fields = new HashMap<>();
			byte[] file = filePart(ex.getRequestHeaders().getFirst("Content-Type"), body, fields);
			if (file == null) {
				return text(200, "{\"状态\":\"1\",\"返回\":\"没有上传文件\"}");
			}
			String id = query.containsKey("id") ? query.get("id") : Store.newId();
			String doc = fields.getOrDefault("iddoc", query.getOrDefault("iddoc", ""));
			if (!doc.isEmpty()) {
				// the app's id is its clock in ms, the same for uploads within one millisecond
				id = Store.newId();
				JsonObject row = new JsonObject();
				row.addProperty("主键", id);
				row.addProperty("单据主键", doc);
				row.addProperty("名称", fields.getOrDefault("filename", query.getOrDefault("filename", "")));
				row.addProperty("标签", fields.getOrDefault("tag", query.getOrDefault("tag", "")));
				row.addProperty("上传时间", Store.now());
				store.upsert("附件", row);
				attachments.put(id, file);
			} else {
				uploads.put(id, file);
			}
			if ("1".equals(query.get("paper")) && query.containsKey("code")) {
				layouts.put(query.get("code"), file);
			}
			return text(200, "{\"状态\":\"0\",\"主键\":\"" + id + "\",\"attid\":\"" + id + "\",\"大小\":\"" + file.length + "\"}");
		}
		if (path.endsWith("/attachment.ashx")) {
			String id = query.get("id");
			byte[] file = id == null ? null : uploads.get(id);
			if (file != null) {
				return new Reply(200, "application/octet-stream", file);
			}
			JsonObject row = store.find("附件", id);
			if (row != null && attachments.containsKey(id)) {
				return new Reply(200, "application/octet-stream", attachments.get(id));
			}
			if (row == null) {
				return text(404, "附件不存在: " + id);
			}
			String name = Store.str(row, "名称");
			if (name.toLowerCase().endsWith(".pdf")) {
				return new Reply(200, "application/pdf", pdf("Attachment " + Store.str(row, "编码"), "Document " + Store.str(row, "单据主键")));
			}
			return new Reply(200, "application/octet-stream", (name + "\n" + Store.str(row, "备注")).getBytes(StandardCharsets.UTF_8));
		}
		// uploadfile/<单据编码>/<节点主键>.pdf
		String[] parts = path.substring(path.indexOf("/uploadfile/") + "/uploadfile/".length()).split("/");
		if (parts.length == 2 && parts[1].endsWith(".pdf")) {
			String code = parts[0];
			byte[] layout = layouts.get(code);
			if (layout != null) {
				return new Reply(200, "application/pdf", layout);
			}
			JsonObject doc = documentByCode(code);
			if (doc != null) {
				return new Reply(200, "application/pdf", pdf("Receipt " + code, "Amount " + Store.str(doc, "金额"),
						"Date " + Store.str(doc, "编制日期")));
			}
		}
		return text(404, "文件不存在: " + path);
	}

	private JsonObject documentByCode(String code) {
		for (Map.Entry<String, JsonElement> e : flows.entrySet()) {
			for (JsonObject r : store.rows(Store.str(e.getValue().getAsJsonObject(), "实体"))) {
				if (code.equals(Store.str(r, "编码"))) {
					return r;
				}
			}
		}
		return null;
	}

	private static Reply text(int code, String s) {
		return new Reply(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The bytes of the part named "file" of a multipart/form-data body (else of its first part), null if
	 * there is none; fields gets the other parts and the name="value" pairs of the file part's header
	 * (URL-decoded, as ClientUtils.uploadFile writes them there).
	 */
	static byte[] filePart(String contentType, byte[] body, Map<String, String> fields) {
		if (contentType == null || !contentType.contains("boundary=")) {
			return null;
		}
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		byte[] open = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] close = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] file = null;
		byte[] first = null;
		int start = indexOf(body, open, 0);
		while (start >= 0) {
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int to = headersEnd < 0 ? -1 : indexOf(body, close, headersEnd + 4);
			if (to < 0) {
				break;
			}
			byte[] part = Arrays.copyOfRange(body, headersEnd + 4, to);
			Map<String, String> header = new HashMap<>();
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1));
			while (m.find()) {
				header.put(m.group(1), m.group(2));
			}
			if (first == null) {
				first = part;
			}
			if ("file".equals(header.get("name"))) {
				file = part;
				for (Map.Entry<String, String> e : header.entrySet()) {
					try {
						fields.put(e.getKey(), URLDecoder.decode(e.getValue(), "UTF-8"));
					} catch (UnsupportedEncodingException | IllegalArgumentException x) {
						fields.put(e.getKey(), e.getValue());
					}
				}
			} else if (header.containsKey("name")) {
				fields.put(header.get("name"), new String(part, StandardCharsets.UTF_8));
			}
			start = to + 2;
		}
		return file != null ? file : first;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A one-page A4 PDF showing the lines in Helvetica (characters outside ASCII become '?'). */
	static byte[] pdf(String... lines) {
		StringBuilder text = new StringBuilder("BT /F1 14 Tf 16 TL 60 780 Td\n");
		for (String line : lines) {
			StringBuilder escaped = new StringBuilder();
			for (char c : line.toCharArray()) {
				if (c == '(' || c == ')' || c == '\\') {
					escaped.append('\\');
				}
				escaped.append(c < 32 || c > 126 ? '?' : c);
			}
			text.append('(').append(escaped).append(") Tj T*\n");
		}
		text.append("ET");
		String[] objects = {
				"<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		try {
			out.write("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
			for (int i = 0; i < objects.length; i++) {
				xref.append(String.format("%010d 00000 n \n", out.size()));
				out.write(((i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n").getBytes(StandardCharsets.ISO_8859_1));
			}
			int start = out.size();
			out.write((xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n")
					.getBytes(StandardCharsets.ISO_8859_1));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
