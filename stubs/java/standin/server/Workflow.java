/*
 * Stand-in for the app's back end (dataportal.ashx): the approval workflow.
 * Flow definitions (steps, approvers, 审批要素) come from the data file (key "流程", by 表单编码);
 * each document the app saves or submits gets an instance that 提交 / 审批 (通过 | 退回) / 撤回 move
 * between the maker and the approvers. Answers 工作流.当前步骤/流转路径/返回步骤/退回步骤 and the
 * SAP.R0 / SAP.R1 / SAP.R0.Base / SAP.R1.Base lists from those instances.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Workflow {

	static final String DRAFT = "暂存", RUNNING = "审批中", RETURNED = "退回", DONE = "完成";

	/** One document's workflow state. step -1 = with the maker, steps.size() = finished. */
	static final class Instance {
		String id, code, thread, maker, status = DRAFT;
		int step = -1;
		long entered = System.currentTimeMillis();
		final List<JsonObject> path = new ArrayList<>();
	}

	private final Store store;
	private final JsonObject flows;
	private final Map<String, JsonObject> users;
	private final Map<String, Instance> instances = new LinkedHashMap<>();

	Workflow(Store store, JsonObject data, Map<String, JsonObject> users) {
		this.store = store;
		this.flows = data.has("流程") ? data.getAsJsonObject("流程") : new JsonObject();
		this.users = users;
	}

	/** The form code whose 实体 is this table, or null when the table holds no workflow documents. */
	String codeOfEntity(String entity) {
		for (Map.Entry<String, JsonElement> e : flows.entrySet()) {
			if (entity.equals(Store.str(e.getValue().getAsJsonObject(), "实体"))) {
				return e.getKey();
			}
		}
		return null;
	}

	/** The table (实体) holding the documents of a form code. */
	String entityOf(String code) {
		return Store.str(flow(code), "实体");
	}

	private JsonObject flow(String code) {
		return code != null && flows.has(code) ? flows.getAsJsonObject(code) : null;
	}

	private List<JsonObject> steps(String code) {
		List<JsonObject> out = new ArrayList<>();
		JsonObject f = flow(code);
		if (f != null && f.has("步骤")) {
			for (JsonElement e : f.getAsJsonArray("步骤")) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	private JsonObject doc(Instance in) {
		return store.find(entityOf(in.code), in.id);
	}

	/** Called after a row of a document table was saved: fills the maker's fields and the instance. */
	synchronized void saved(String code, JsonObject row, JsonObject user) {
		Instance in = instances.get(Store.str(row, "主键"));
		if (in == null) {
			in = new Instance();
			in.id = Store.str(row, "主键");
			in.code = code;
			in.maker = Store.str(user, "主键");
			instances.put(in.id, in);
			JsonObject f = flow(code);
			putIfEmpty(row, "编码", nextNumber(Store.str(f, "实体"), Store.str(f, "编码前缀")));
			putIfEmpty(row, "编制人", Store.str(user, "名称"));
			putIfEmpty(row, "编制人主键", in.maker);
			putIfEmpty(row, "编制日期", Store.now());
			putIfEmpty(row, "机构主键", Store.str(user, "机构主键"));
			putIfEmpty(row, "部门主键", Store.str(user, "部门主键"));
			JsonObject dept = store.find("部门", Store.str(row, "部门主键"));
			putIfEmpty(row, "部门名称", Store.str(dept, "名称"));
			// a document of the data file already finished before the stand-in started
			if (DONE.equals(Store.str(row, "流程状态"))) {
				moveTo(in, steps(code).size(), steps(code));
			}
		}
		// 编制日期 is a date-time column: a date the form sends (or the data file holds) gets its time
		if (Store.str(row, "编制日期").length() == 10) {
			row.addProperty("编制日期", Store.str(row, "编制日期") + " 00:00:00");
		}
		mark(in);
	}

	/** The next document number of a table: 前缀-年-序号, one past the highest in use. */
	private String nextNumber(String table, String prefix) {
		String head = prefix + "-" + Store.today().substring(0, 4) + "-";
		int max = 0;
		for (JsonObject r : store.rows(table)) {
			String c = Store.str(r, "编码");
			if (c.startsWith(head)) {
				max = Math.max(max, Store.toInt(c.substring(head.length()), 0));
			}
		}
		return head + String.format("%04d", max + 1);
	}

	private static void putIfEmpty(JsonObject row, String key, String value) {
		if (Store.str(row, key).isEmpty()) {
			row.addProperty(key, value);
		}
	}

	/** Writes the instance's state into the document row. */
	private void mark(Instance in) {
		JsonObject d = doc(in);
		if (d != null) {
			d.addProperty("流程状态", in.status);
			d.addProperty("步骤名称", stepName(in));
			d.addProperty("线程主键", in.thread == null ? "" : in.thread);
		}
	}

	private String stepName(Instance in) {
		List<JsonObject> steps = steps(in.code);
		if (in.step < 0) {
			return "制单";
		}
		return in.step >= steps.size() ? DONE : Store.str(steps.get(in.step), "名称");
	}

	/** Whether a document may be deleted (only while with its maker, never submitted or returned). */
	synchronized boolean deletable(String id) {
		Instance in = instances.get(id);
		return in == null || DRAFT.equals(in.status);
	}

	synchronized void deleted(String id) {
		instances.remove(id);
	}

	/** User ids that may act on a step: 审批人, holders of its 角色, or 工作流线程用户 chosen for the node. */
	private List<String> approvers(Instance in, JsonObject step) {
		List<String> out = new ArrayList<>();
		for (JsonObject u : store.rows("工作流线程用户")) {
			String key = Store.str(u, "主键");
			if ((key.equals(in.id) || key.equals(in.thread)) && Store.str(u, "节点名称").equals(Store.str(step, "名称"))) {
				out.add(Store.str(u, "用户主键"));
			}
		}
		if (!out.isEmpty()) {
			return out;
		}
		if (step.has("审批人")) {
			for (JsonElement e : step.getAsJsonArray("审批人")) {
				out.add(e.getAsString());
			}
		}
		String role = Store.str(step, "角色");
		JsonObject d = doc(in);
		for (JsonObject u : users.values()) {
			boolean sameOrg = d == null || Store.str(u, "机构主键").equals(Store.str(d, "机构主键"));
			if (!role.isEmpty() && sameOrg && Store.str(u, "角色主键").contains(role) && !out.contains(Store.str(u, "主键"))) {
				out.add(Store.str(u, "主键"));
			}
		}
		return out;
	}

	private String names(List<String> ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids) {
			sb.append(sb.length() > 0 ? "," : "").append(Store.str(users.get(id), "名称"));
		}
		return sb.toString();
	}

	private Instance instance(String id, String code, JsonObject user) {
		Instance in = instances.get(id);
		if (in == null) {
			// a document of the data file that was never saved through the app
			for (String c : code == null || code.isEmpty() ? flows.keySet() : java.util.Collections.singletonList(code)) {
				JsonObject row = store.find(entityOf(c), id);
				if (row != null) {
					saved(c, row, users.getOrDefault(Store.str(row, "编制人主键"), user));
					return instances.get(id);
				}
			}
		}
		return in;
	}

	/** Makes every document row of the data file an instance (a draft until 工作流动作 moves it on). */
	synchronized void adopt() {
		for (String code : flows.keySet()) {
			for (JsonObject row : store.rows(entityOf(code))) {
				// forms sharing a table (the three 合同用印单 forms): the row's 表单编码 says which; a row
				// finished before the stand-in started stays out of the lists until it is opened
				if (!Store.str(row, "表单编码").isEmpty() && !code.equals(Store.str(row, "表单编码"))
						|| DONE.equals(Store.str(row, "流程状态"))) {
					continue;
				}
				instance(Store.str(row, "主键"), code, null);
			}
		}
	}

	// ---- 工作流 reply parts ----

	/** Fills the requested parts (当前步骤, 流转路径, 返回步骤, 退回步骤) of 文档.工作流 for one document. */
	synchronized void describe(JsonObject req, JsonObject out, JsonObject user) {
		String id = Store.str(req, "数据主键");
		Instance in = instance(id, Store.str(req, "表单编码"), user);
		if (in == null) {
			throw new IllegalArgumentException("单据不存在: " + id);
		}
		List<JsonObject> steps = steps(in.code);
		out.addProperty("线程主键", in.thread == null ? "" : in.thread);
		if (req.has("当前步骤")) {
			JsonObject cur = new JsonObject();
			if (in.step >= 0 && in.step < steps.size()) {
				JsonObject st = steps.get(in.step);
				cur.add("主键", Store.s(Store.str(st, "主键")));
				cur.add("名称", Store.s(Store.str(st, "名称")));
				cur.add("编辑标识", Store.s(Store.str(st, "编辑标识")));
				cur.add("审批要素", Store.s(Store.str(st, "审批要素")));
				cur.add("签名", Store.s(Store.str(st, "签名")));
				JsonArray choose = new JsonArray();
				if (in.step + 1 < steps.size() && Store.str(st, "编辑标识").length() > 19 && Store.str(st, "编辑标识").charAt(19) == '1') {
					JsonObject next = steps.get(in.step + 1);
					JsonObject c = new JsonObject();
					// the 主键 the chosen user is saved under (工作流线程用户): the document's thread
					c.add("主键", Store.s(in.thread));
					c.add("节点名称", Store.s(Store.str(next, "名称")));
					c.add("角色主键", Store.s(Store.str(next, "角色")));
					choose.add(c);
				}
				cur.add("审批人选择", choose);
			} else {
				cur.add("主键", Store.s(""));
				cur.add("名称", Store.s(stepName(in)));
				cur.add("编辑标识", Store.s(""));
				cur.add("审批要素", Store.s(""));
				cur.add("审批人选择", new JsonArray());
			}
			cur.add("状态", Store.s(in.status));
			out.add("当前步骤", cur);
		}
		if (req.has("流转路径")) {
			JsonArray path = new JsonArray();
			for (JsonObject p : in.path) {
				path.add(p.deepCopy());
			}
			if (RUNNING.equals(in.status)) {
				for (int i = in.step; i < steps.size(); i++) {
					JsonObject p = new JsonObject();
					p.add("主键", Store.s(Store.str(steps.get(i), "主键")));
					p.add("节点名称", Store.s(Store.str(steps.get(i), "名称")));
					p.add("用户", Store.s(names(approvers(in, steps.get(i)))));
					for (String k : new String[]{"审批要素", "备注", "签名图片", "签名", "日期", "处理时间"}) {
						p.add(k, Store.s(""));
					}
					p.add("状态", Store.s(i == in.step ? "待审批" : ""));
					path.add(p);
				}
			}
			if (DONE.equals(in.status)) {
				JsonObject p = new JsonObject();
				p.add("主键", Store.s("END"));
				p.add("节点名称", Store.s(DONE));
				p.add("用户", Store.s(""));
				p.add("状态", Store.s(DONE));
				path.add(p);
			}
			out.add("流转路径", path);
		}
		if (req.has("返回步骤")) {
			JsonArray a = new JsonArray();
			if (in.step >= 0 && in.step < steps.size()) {
				a.add(stepRef(in.step + 1 < steps.size() ? steps.get(in.step + 1) : null));
			}
			out.add("返回步骤", a);
		}
		if (req.has("退回步骤")) {
			JsonArray a = new JsonArray();
			if (in.step >= 0 && in.step < steps.size()) {
				JsonObject maker = new JsonObject();
				maker.add("名称", Store.s("制单人"));
				maker.add("主键", Store.s("MAKER"));
				a.add(maker);
				for (int i = 0; i < in.step; i++) {
					a.add(stepRef(steps.get(i)));
				}
			}
			out.add("退回步骤", a);
		}
	}

	private static JsonObject stepRef(JsonObject step) {
		JsonObject o = new JsonObject();
		o.add("名称", Store.s(step == null ? DONE : Store.str(step, "名称")));
		o.add("主键", Store.s(step == null ? "END" : Store.str(step, "主键")));
		return o;
	}

	// ---- 流程处理 ----

	/** Runs 提交 / 审批 / 撤回 on each of the comma-separated documents; returns "0" or the reason it failed. */
	synchronized String process(String ids, String code, JsonObject act, JsonObject user) {
		for (String id : ids.split(",")) {
			if (id.trim().isEmpty()) {
				continue;
			}
			Instance in = instance(id.trim(), code, user);
			if (in == null) {
				return "单据不存在: " + id.trim();
			}
			String r = processOne(in, act, user);
			if (!"0".equals(r)) {
				return r;
			}
			mark(in);
		}
		return "0";
	}

	private String processOne(Instance in, JsonObject act, JsonObject user) {
		String action = Store.str(act, "流程动作");
		String uid = Store.str(user, "主键");
		List<JsonObject> steps = steps(in.code);
		if ("提交".equals(action)) {
			if (!DRAFT.equals(in.status) && !RETURNED.equals(in.status)) {
				return "单据已提交，不能重复提交";
			}
			if (!uid.equals(in.maker)) {
				return "只有制单人可以提交单据";
			}
			if (steps.isEmpty()) {
				return "表单没有配置审批流程: " + in.code;
			}
			in.thread = Store.newId();
			record(in, "提交", user, "提交", act, Store.str(act, "要素"), Store.str(act, "修改说明"));
			moveTo(in, 0, steps);
			return "0";
		}
		if ("审批".equals(action)) {
			if (!RUNNING.equals(in.status)) {
				return "单据不在审批中";
			}
			JsonObject st = steps.get(in.step);
			if (!approvers(in, st).contains(uid)) {
				return "您不是当前步骤[" + Store.str(st, "名称") + "]的审批人";
			}
			String result = Store.str(act, "审批结果");
			String target = Store.str(act, "附加数据");
			if ("通过".equals(result)) {
				String given = Store.str(act, "审批要素");
				for (String need : Store.str(st, "审批要素").split("~~")) {
					if (!need.isEmpty() && !given.contains(need + ":是")) {
						return "请确认审批要素: " + need;
					}
				}
				int next = in.step + 1;
				for (int i = in.step + 1; i < steps.size(); i++) {
					if (Store.str(steps.get(i), "主键").equals(target)) {
						next = i;
					}
				}
				record(in, Store.str(st, "名称"), user, "通过", act, given, Store.str(act, "审批意见"));
				moveTo(in, next, steps);
				return "0";
			}
			if ("退回".equals(result)) {
				if (Store.str(act, "审批意见").isEmpty()) {
					return "退回时请填写审批意见";
				}
				int back = -1;
				for (int i = 0; i < in.step; i++) {
					if (Store.str(steps.get(i), "主键").equals(target)) {
						back = i;
					}
				}
				record(in, Store.str(st, "名称"), user, "退回", act, Store.str(act, "审批要素"), Store.str(act, "审批意见"));
				moveTo(in, back, steps);
				if (back < 0) {
					in.status = RETURNED;
				}
				return "0";
			}
			return "未知的审批结果: " + result;
		}
		if ("撤回".equals(action)) {
			JsonObject last = null;
			for (JsonObject p : in.path) {
				if (!"撤回".equals(Store.str(p, "状态"))) {
					last = p;
				}
			}
			if (DONE.equals(in.status)) {
				return "单据已审批完成，不能撤回";
			}
			if (last == null || !uid.equals(Store.str(last, "用户主键")) || "退回".equals(Store.str(last, "状态"))
					|| !Store.str(last, "序号").equals(String.valueOf(in.path.size() - 1))) {
				return "单据已被后续处理，不能撤回";
			}
			int back = Store.toInt(Store.str(last, "步骤序号"), -1);
			record(in, Store.str(last, "节点名称"), user, "撤回", act, "", Store.str(act, "审批意见"));
			moveTo(in, back, steps);
			if (back < 0) {
				in.status = DRAFT;
			}
			return "0";
		}
		return "未知的流程动作: " + action;
	}

	private void moveTo(Instance in, int step, List<JsonObject> steps) {
		in.step = Math.max(-1, Math.min(step, steps.size()));
		in.entered = System.currentTimeMillis();
		in.status = in.step < 0 ? DRAFT : in.step >= steps.size() ? DONE : RUNNING;
	}

	private void record(Instance in, String node, JsonObject user, String state, JsonObject act, String keys, String memo) {
		JsonObject p = new JsonObject();
		p.add("主键", Store.s(Store.newId()));
		p.add("序号", Store.s(in.path.size()));
		p.add("步骤序号", Store.s(in.step));
		p.add("节点名称", Store.s(node));
		p.add("节点类型", Store.s("提交".equals(state) ? "SUBMIT" : "APPROVE"));
		p.add("用户", Store.s(Store.str(user, "名称")));
		p.add("用户主键", Store.s(Store.str(user, "主键")));
		p.add("审批要素", Store.s(keys));
		p.add("备注", Store.s(memo));
		p.add("签名图片", Store.s(Store.str(act, "签名图片")));
		p.add("签名", Store.s(Store.str(act, "签名")));
		p.add("状态", Store.s(state));
		p.add("日期", Store.s(Store.today()));
		p.add("处理时间", Store.s(Store.now()));
		in.path.add(p);
	}

	// ---- interface/checkspecialoption.ashx ----

	/**
	 * Of the documents "编码,表单编码,子标识@…" (a batch approval), the 主键 of those whose current
	 * step cannot be passed without opening them: a special operation (a '1' in 编辑标识) or
	 * 审批要素 to confirm. Plain text, the ids joined by ",", "" when none.
	 */
	synchronized String special(String data) {
		StringBuilder out = new StringBuilder();
		for (String item : data.split("@")) {
			String[] f = item.split(",", -1);
			if (f.length < 2) {
				continue;
			}
			for (Instance in : instances.values()) {
				JsonObject d = doc(in);
				if (!in.code.equals(f[1].trim()) || d == null || !Store.str(d, "编码").equals(f[0].trim()) || !RUNNING.equals(in.status)) {
					continue;
				}
				JsonObject st = steps(in.code).get(in.step);
				if (Store.str(st, "编辑标识").contains("1") || !Store.str(st, "审批要素").isEmpty()) {
					out.append(out.length() > 0 ? "," : "").append(in.id);
				}
			}
		}
		return out.toString();
	}

	// ---- SAP.R0 / SAP.R1 / SAP.R0.Base / SAP.R1.Base ----

	/** SAP.R0 pending for the approver, SAP.R1 processed by them, .Base the maker's own unfinished / finished. */
	synchronized List<JsonObject> list(String dto, JsonObject user) {
		String uid = Store.str(user, "主键");
		List<JsonObject> out = new ArrayList<>();
		for (Instance in : instances.values()) {
			boolean take;
			if ("SAP.R0".equals(dto)) {
				take = RUNNING.equals(in.status) && approvers(in, steps(in.code).get(in.step)).contains(uid);
			} else if ("SAP.R1".equals(dto)) {
				// the user's latest own entry: a withdrawn approval (撤回) is no longer processed
				String s = "";
				for (JsonObject p : in.path) {
					if (uid.equals(Store.str(p, "用户主键"))) {
						s = Store.str(p, "状态");
					}
				}
				take = "通过".equals(s) || "退回".equals(s);
			} else if ("SAP.R0.Base".equals(dto)) {
				take = uid.equals(in.maker) && !DONE.equals(in.status);
			} else {
				take = uid.equals(in.maker) && DONE.equals(in.status);
			}
			JsonObject d = doc(in);
			if (take && d != null) {
				out.add(row(in, d));
			}
		}
		out.sort(Comparator.comparing((JsonObject r) -> Store.str(r, "申请时间")).reversed());
		return out;
	}

	private JsonObject row(Instance in, JsonObject d) {
		JsonObject r = d.deepCopy();
		JsonObject f = flow(in.code);
		List<JsonObject> steps = steps(in.code);
		long hours = (System.currentTimeMillis() - in.entered) / 3600000L;
		r.add("id", Store.s(in.id));
		r.add("主键", Store.s(in.id));
		r.add("线程主键", Store.s(in.thread));
		r.add("单据编码", Store.s(in.code));
		r.add("单据名称", Store.s(Store.str(f, "名称")));
		r.add("单据类型", Store.s(Store.str(f, "名称")));
		r.add("子标识", Store.s(Store.str(d, "子标识")));
		r.add("子单据名称", Store.s(Store.str(d, "子单据名称").isEmpty() ? Store.str(f, "名称") : Store.str(d, "子单据名称")));
		r.add("状态", Store.s(DRAFT.equals(in.status) || RETURNED.equals(in.status) ? "1" : "0"));
		r.add("部门", Store.s(Store.str(d, "部门名称")));
		r.add("制单部门", Store.s(Store.str(d, "部门名称")));
		r.add("制单人", Store.s(Store.str(d, "编制人")));
		r.add("流程状态", Store.s(in.status));
		r.add("步骤名称", Store.s(stepName(in)));
		r.add("当前步骤", Store.s(stepName(in)));
		r.add("待审批人", Store.s(RUNNING.equals(in.status) ? names(approvers(in, steps.get(in.step))) : ""));
		r.add("申请时间", Store.s(in.path.isEmpty() ? Store.str(d, "编制日期") : Store.str(in.path.get(0), "处理时间")));
		r.add("停留时间", Store.s(hours / 24 + "天" + hours % 24 + "小时"));
		r.add("停留小时", Store.s(hours));
		return r;
	}

	/** Every document in the workflow as a list row, with its processing path under "路径" (reports). */
	synchronized List<JsonObject> documents() {
		List<JsonObject> out = new ArrayList<>();
		for (Instance in : instances.values()) {
			JsonObject d = doc(in);
			if (d != null) {
				JsonObject r = row(in, d);
				JsonArray path = new JsonArray();
				for (JsonObject p : in.path) {
					path.add(p.deepCopy());
				}
				r.add("路径", path);
				out.add(r);
			}
		}
		return out;
	}

	/** Replays the data file's "工作流动作" (seed documents already in the workflow). */
	void replay(JsonArray actions) {
		for (JsonElement e : actions) {
			JsonObject a = e.getAsJsonObject();
			String r = process(Store.str(a, "数据主键"), Store.str(a, "表单编码"), a, users.get(Store.str(a, "用户")));
			if (!"0".equals(r)) {
				throw new IllegalStateException("数据文件的工作流动作失败: " + r);
			}
		}
	}
}
