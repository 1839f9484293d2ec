/*
 * Stand-in for the app's back end (dataportal.ashx): the query reports of the 查询 cards
 * (NK.Query5 document search, NK.Contract / NK.ContractNextYear / NK.ContractPayment contracts,
 * NK.P.Purpase / NK.ProjectPartitionAttachment procurement, SAP.WF.CheckTime approval times) and the project
 * tabs (NK.ProjectAttachment, 项目到位资金.列表, NK.ProjectExpensesitem, NK.P.ProjectSteps / NK.P.ProjectSteps2).
 * Every row is computed from the stored documents and their workflow, filtered by the request's
 * parameters.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Reports {

	static final List<String> NAMES = Arrays.asList("NK.Query5", "NK.Contract", "NK.ContractNextYear",
			"NK.ContractPayment", "NK.P.Purpase", "NK.ProjectPartitionAttachment", "SAP.WF.CheckTime",
			"NK.Q.ProjectProgress", "NK.Project", "NK.Q.DepartmentQuotaProgress", "NK.Q.DepartmentQuotaProgressDetail",
			"NK.Q.DepartmentProjectProgress", "NK.Q.ReceiptByQuota", "NK.Q.ReceiptByPartition", "NK.Q.ProjectProgressOne",
			"NK.ProjectAttachment", "项目到位资金.列表", "NK.ProjectExpensesitem", "NK.P.ProjectSteps", "NK.P.ProjectSteps2");

	private final Store store;
	private final Workflow workflow;

	Reports(Store store, Workflow workflow) {
		this.store = store;
		this.workflow = workflow;
	}

	List<JsonObject> report(String name, Map<String, String> p) {
		switch (name) {
			case "NK.Query5":
				return query5(p);
			case "NK.Contract":
			case "NK.ContractNextYear":
				return contracts(p, "NK.ContractNextYear".equals(name));
			case "NK.ContractPayment":
				return payments(p.getOrDefault("id", ""));
			case "NK.P.Purpase":
				return purchases(p);
			case "NK.ProjectPartitionAttachment":
				return purchaseDocuments(p.getOrDefault("id", ""));
			case "NK.Q.DepartmentQuotaProgress":
				return ranked(departmentProgress(p.getOrDefault("idorganization", "")));
			case "NK.Q.DepartmentQuotaProgressDetail":
				return ranked(quotaProgress(p.getOrDefault("iddepartment", "")));
			case "NK.Q.DepartmentProjectProgress":
				return partitionProgress(p.getOrDefault("idquota", ""));
			case "NK.Q.ReceiptByQuota":
				return receipts("指标主键", p.getOrDefault("idquota", ""));
			case "NK.Q.ReceiptByPartition":
				return receipts("分解主键", p.getOrDefault("idpartition", ""));
			case "NK.Q.ProjectProgressOne":
				return partitionMonths(p.getOrDefault("idpartition", ""));
			case "NK.Project":
				return projects(p);
			case "NK.ProjectAttachment":
				return projectDocuments(p.getOrDefault("id", ""));
			case "项目到位资金.列表":
				return projectFunds();
			case "NK.ProjectExpensesitem":
				return projectExpenses(p.getOrDefault("id", ""), p.getOrDefault("year", ""));
			case "NK.P.ProjectSteps":
			case "NK.P.ProjectSteps2":
				return planSteps(p.getOrDefault("code", ""), "NK.P.ProjectSteps2".equals(name));
			case "NK.Q.ProjectProgress":
				return sort(workProgress(p), p.getOrDefault("sort", ""));
			default:
				return checkTime(p.getOrDefault("idorganization", ""));
		}
	}

	private static boolean given(Map<String, String> p, String k) {
		return p.get(k) != null && !p.get(k).trim().isEmpty();
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	// ---- NK.Query5: document search ----

	/** The workflow documents matching tag, unit, department, dates, quota, expense item, amounts, keyword, state. */
	private List<JsonObject> query5(Map<String, String> p) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject d : workflow.documents()) {
			double amount = num(Store.str(d, "金额"));
			String date = Store.str(d, "编制日期");
			String kw = p.getOrDefault("keyword", "").trim();
			// its quotas: its own and its 指标 rows'; its expense items: its quotas' and its 费用 rows'
			String table = workflow.entityOf(Store.str(d, "单据编码"));
			List<String> quotas = details(table + "指标", Store.str(d, "主键"), "指标主键");
			quotas.add(Store.str(d, "指标主键"));
			List<String> items = details(table + "费用", Store.str(d, "主键"), "费用主键");
			for (String q : quotas) {
				items.add(Store.str(store.find("预算指标", q), "支出事项主键"));
			}
			boolean ok = (!given(p, "tag") || p.get("tag").equals(Store.str(d, "单据编码")))
					&& (!given(p, "idorganization") || p.get("idorganization").equals(Store.str(d, "机构主键")))
					&& (!given(p, "iddepartment") || p.get("iddepartment").equals(Store.str(d, "部门主键")))
					&& (!given(p, "start") || date.compareTo(p.get("start")) >= 0)
					&& (!given(p, "stop") || date.substring(0, Math.min(10, date.length())).compareTo(p.get("stop")) <= 0)
					&& (!given(p, "idquota") || under("预算指标", quotas, p.get("idquota")))
					&& (!given(p, "idexpensesitem") || under("支出事项", items, p.get("idexpensesitem")))
					&& (!given(p, "amountstart") || amount >= num(p.get("amountstart")))
					&& (!given(p, "amountstop") || amount <= num(p.get("amountstop")))
					&& (kw.isEmpty() || Store.str(d, "名称").contains(kw) || Store.str(d, "编码").contains(kw)
							|| Store.str(d, "内容").contains(kw))
					&& (!given(p, "state") || p.get("state").equals(Store.str(d, "流程状态")));
			if (!ok) {
				continue;
			}
			JsonObject r = new JsonObject();
			r.addProperty("A", Store.str(d, "部门名称"));
			r.addProperty("B", Store.str(d, "编码"));
			r.addProperty("C", Store.str(d, "名称"));
			r.addProperty("D", Store.str(d, "金额"));
			r.addProperty("E", Store.str(d, "编制人"));
			r.addProperty("F", date);
			r.addProperty("G", Store.str(d, "流程状态"));
			r.addProperty("I", Workflow.DONE.equals(Store.str(d, "流程状态")) ? "" : Store.str(d, "停留时间"));
			r.addProperty("J", Store.str(d, "步骤名称"));
			r.addProperty("X", Store.str(d, "编码"));
			r.addProperty("Y", Store.str(d, "单据名称"));
			r.addProperty("Z", Store.str(d, "主键"));
			// the app opens a row with Utils.accessToPage(W, Z, Y): W is the form code
			r.addProperty("W", Store.str(d, "单据编码"));
			out.add(r);
		}
		out.sort(Comparator.comparing((JsonObject r) -> Store.str(r, "F")).reversed());
		return out;
	}

	/** The column's values in a document's detail rows (table). */
	private List<String> details(String table, String docId, String column) {
		List<String> out = new ArrayList<>();
		for (JsonObject r : store.rows(table)) {
			if (docId.equals(Store.str(r, "单据主键"))) {
				out.add(Store.str(r, column));
			}
		}
		return out;
	}

	/** Whether one of the ids is the picked row of the tree table or a row under it. */
	private boolean under(String table, List<String> ids, String picked) {
		for (String id : ids) {
			for (JsonObject r = store.find(table, id); r != null; r = store.find(table, Store.str(r, "上级主键"))) {
				if (picked.equals(Store.str(r, "主键"))) {
					return true;
				}
			}
		}
		return false;
	}

	// ---- contracts: 合同用印单 with its 支付条件 and the 合同报销单 that pay it ----

	private List<JsonObject> payments(String contractId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject b : store.rows("合同报销单")) {
			if (contractId.equals(Store.str(b, "合同主键"))) {
				JsonObject r = b.deepCopy();
				r.addProperty("状态", Store.str(b, "流程状态"));
				r.addProperty("报销日期", Store.str(b, "编制日期"));
				out.add(r);
			}
		}
		return out;
	}

	/** What has been paid on a contract: its finished 合同报销单. */
	private double paid(String contractId) {
		double sum = 0;
		for (JsonObject b : payments(contractId)) {
			if (Workflow.DONE.equals(Store.str(b, "流程状态"))) {
				sum += num(Store.str(b, "金额"));
			}
		}
		return sum;
	}

	/** The contract's payment conditions due up to (and including) the given yyyy-MM-dd / yyyy-MM / yyyy prefix range. */
	private double due(String contractId, String from, String to) {
		double sum = 0;
		for (JsonObject c : store.rows("合同用印单支付条件")) {
			String day = Store.str(c, "支付日期");
			if (contractId.equals(Store.str(c, "单据主键")) && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
				sum += num(Store.str(c, "金额"));
			}
		}
		return sum;
	}

	private List<JsonObject> contracts(Map<String, String> p, boolean nextYear) {
		String today = Store.today();
		String year = today.substring(0, 4);
		String month = today.substring(0, 7);
		String next = String.valueOf(Integer.parseInt(year) + 1);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : store.rows("合同用印单")) {
			if (given(p, "idorganization") && !p.get("idorganization").equals(Store.str(c, "机构主键"))
					|| given(p, "iddepartment") && !p.get("iddepartment").equals(Store.str(c, "部门主键"))) {
				continue;
			}
			if (given(p, "id") && !p.get("id").equals(projectOf(c))) {
				continue;
			}
			String id = Store.str(c, "主键");
			double amount = num(Store.str(c, "金额"));
			double paid = paid(id);
			boolean finished = amount > 0 && paid >= amount;
			if ("0".equals(p.get("state")) && finished || "1".equals(p.get("state")) && !finished) {
				continue;
			}
			JsonObject r = new JsonObject();
			r.addProperty("主键", id);
			r.addProperty("名称", Store.str(c, "名称"));
			r.addProperty("金额", Store.str(c, "金额"));
			r.addProperty("编制日期", Store.str(c, "编制日期"));
			r.addProperty("流程状态", Store.str(c, "流程状态"));
			r.addProperty("结转标记", Store.str(c, "编制日期").startsWith(year) ? "" : "结转");
			r.addProperty("进度", amount > 0 ? String.valueOf(Math.round(paid * 100 / amount)) : "0");
			r.addProperty("未付金额", money(amount - paid));
			double dueYear = due(id, year, year + "-12-31");
			double dueToMonthEnd = due(id, "", month + "-31");
			r.addProperty("应付金额", money(dueYear));
			r.addProperty("本月应付金额", money(due(id, month, month + "-31")));
			r.addProperty("本月未付金额", money(Math.max(0, dueToMonthEnd - paid)));
			r.addProperty("状态", finished ? "已完成" : "进行中");
			r.addProperty("预算指标", Store.str(c, "预算指标名称"));
			r.addProperty("下年应付", money(due(id, next, next + "-12-31")));
			r.addProperty("下年累计应付", money(due(id, "", next + "-12-31")));
			r.addProperty("当年应付未付", money(Math.max(0, due(id, "", year + "-12-31") - paid)));
			if (nextYear && num(Store.str(r, "下年应付")) <= 0) {
				continue;
			}
			out.add(r);
		}
		return out;
	}

	// ---- budget execution: 预算指标 of each department against the finished payments charged to them ----

	/** Document tables listed by quota / partition, with the type code the app's screens are picked by. */
	private static final String[][] RECEIPTS = {{"基础版申请单", "A1"}, {"合同资金申请单", "A2"}, {"基础版借款单", "C1"},
			{"基础版报销单", "B3"}, {"合同报销单", "B4"}, {"合同用印单", ""}};
	/** Tables whose finished rows spend budget. */
	private static final List<String> SPENDING = Arrays.asList("基础版报销单", "合同报销单");

	private double used(String column, String id) {
		double sum = 0;
		for (String t : SPENDING) {
			for (JsonObject d : store.rows(t)) {
				if (id.equals(Store.str(d, column)) && Workflow.DONE.equals(Store.str(d, "流程状态"))) {
					sum += num(Store.str(d, "金额"));
				}
			}
		}
		return sum;
	}

	private static String percent(double used, double amount) {
		return amount > 0 ? String.format(Locale.ROOT, "%.2f", used * 100 / amount) : "0";
	}

	/** G = rank by progress (D), highest first. */
	private static List<JsonObject> ranked(List<JsonObject> rows) {
		List<JsonObject> byProgress = new ArrayList<>(rows);
		byProgress.sort(Comparator.comparingDouble((JsonObject r) -> num(Store.str(r, "D"))).reversed());
		for (JsonObject r : rows) {
			r.addProperty("G", String.valueOf(byProgress.indexOf(r) + 1));
		}
		return rows;
	}

	private List<JsonObject> leafQuotas(String dept) {
		List<JsonObject> all = store.rows("预算指标");
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject q : all) {
			boolean parent = false;
			for (JsonObject c : all) {
				parent |= Store.str(q, "主键").equals(Store.str(c, "上级主键"));
			}
			if (!parent && dept.equals(Store.str(q, "部门主键"))) {
				out.add(q);
			}
		}
		return out;
	}

	private List<JsonObject> departmentProgress(String org) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject d : store.rows("部门")) {
			if (!org.isEmpty() && !org.equals(Store.str(d, "机构主键"))) {
				continue;
			}
			double amount = 0, used = 0;
			for (JsonObject q : leafQuotas(Store.str(d, "主键"))) {
				amount += num(Store.str(q, "金额"));
				used += used("指标主键", Store.str(q, "主键"));
			}
			int parts = 0;
			for (JsonObject f : store.rows("项目年度分解")) {
				parts += Store.str(d, "主键").equals(Store.str(f, "部门主键")) ? 1 : 0;
			}
			JsonObject r = new JsonObject();
			r.addProperty("X", Store.str(d, "主键"));
			r.addProperty("A", "");
			r.addProperty("B", Store.str(d, "编码"));
			r.addProperty("C", Store.str(d, "名称"));
			r.addProperty("D", percent(used, amount));
			r.addProperty("E", money(amount));
			r.addProperty("F", money(used));
			r.addProperty("H", String.valueOf(parts));
			out.add(r);
		}
		return out;
	}

	private List<JsonObject> quotaProgress(String dept) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject q : leafQuotas(dept)) {
			double amount = num(Store.str(q, "金额"));
			double used = used("指标主键", Store.str(q, "主键"));
			String leader = "";
			for (JsonObject f : store.rows("项目年度分解")) {
				if (Store.str(q, "主键").equals(Store.str(f, "指标主键")) && leader.isEmpty()) {
					leader = Store.str(f, "负责人");
				}
			}
			JsonObject r = new JsonObject();
			r.addProperty("X", Store.str(q, "主键"));
			r.addProperty("A", leader);
			r.addProperty("C", Store.str(q, "全称"));
			r.addProperty("D", percent(used, amount));
			r.addProperty("E", money(amount));
			r.addProperty("F", money(used));
			out.add(r);
		}
		return out;
	}

	/** The partitions charged to a quota: paid through their applications' contracts, I = the last step done. */
	private List<JsonObject> partitionProgress(String quota) {
		List<JsonObject> out = new ArrayList<>();
		Map<String, String> all = new LinkedHashMap<>();
		all.put("sort", "");
		for (JsonObject w : workProgress(all)) {
			JsonObject part = null;
			for (JsonObject f : store.rows("项目年度分解")) {
				if (Store.str(f, "名称").equals(Store.str(w, "C")) && quota.equals(Store.str(f, "指标主键"))) {
					part = f;
				}
			}
			if (part == null) {
				continue;
			}
			double amount = num(Store.str(part, "金额"));
			double paid = amount * w.get("M").getAsDouble() / 100;
			String[] done = Store.str(w, "F").split("、");
			JsonObject r = new JsonObject();
			r.addProperty("X", Store.str(part, "主键"));
			r.addProperty("C", Store.str(part, "名称"));
			r.addProperty("D", percent(paid, amount));
			r.addProperty("E", money(amount));
			r.addProperty("F", money(paid));
			r.addProperty("I", done[done.length - 1]);
			out.add(r);
		}
		return out;
	}

	/** The documents whose column (指标主键 / 分解主键) is the id: A 编码, B 名称, C 金额, D 类型, E type code, F 主键, G 日期. */
	private List<JsonObject> receipts(String column, String id) {
		List<JsonObject> out = new ArrayList<>();
		for (String[] t : RECEIPTS) {
			for (JsonObject d : store.rows(t[0])) {
				if (id.isEmpty() || !id.equals(Store.str(d, column))) {
					continue;
				}
				JsonObject r = new JsonObject();
				r.addProperty("A", Store.str(d, "编码"));
				r.addProperty("B", Store.str(d, "名称"));
				r.addProperty("C", Store.str(d, "金额"));
				r.addProperty("D", t[0]);
				r.addProperty("E", t[1]);
				r.addProperty("F", Store.str(d, "主键"));
				r.addProperty("G", Store.str(d, "编制日期"));
				out.add(r);
			}
		}
		return out;
	}

	/** The steps of a partition's plan, in their order. */
	private static final List<String> STEPS = Arrays.asList("资金申请", "合同签订", "合同支付");

	/** A partition's steps by month: A "0" planned (项目年度分解计划), A "1" done (the month of the step's document); B step number, C month. */
	private List<JsonObject> partitionMonths(String partition) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject plan : store.rows("项目年度分解计划")) {
			if (partition.equals(Store.str(plan, "分解主键"))) {
				out.add(stepRow("0", STEPS.indexOf(Store.str(plan, "步骤")) + 1, Store.toInt(Store.str(plan, "月份"), 0)));
			}
		}
		for (JsonObject a : store.rows("合同资金申请单")) {
			if (!partition.equals(Store.str(a, "分解主键"))) {
				continue;
			}
			if (Workflow.DONE.equals(Store.str(a, "流程状态"))) {
				out.add(stepRow("1", 1, month(a)));
			}
			for (JsonObject c : contractsOf(Store.str(a, "主键"))) {
				if (Workflow.DONE.equals(Store.str(c, "流程状态"))) {
					out.add(stepRow("1", 2, month(c)));
				}
				for (JsonObject b : payments(Store.str(c, "主键"))) {
					if (Workflow.DONE.equals(Store.str(b, "流程状态"))) {
						out.add(stepRow("1", 3, month(b)));
					}
				}
			}
		}
		return out;
	}

	private static int month(JsonObject d) {
		String day = Store.str(d, "编制日期");
		return day.length() >= 7 ? Store.toInt(day.substring(5, 7), 0) : 0;
	}

	private static JsonObject stepRow(String tag, int step, int month) {
		JsonObject r = new JsonObject();
		r.addProperty("A", tag);
		r.add("B", new com.google.gson.JsonPrimitive(step));
		r.add("C", new com.google.gson.JsonPrimitive(month));
		return r;
	}

	// ---- projects: 项目 with what its partitions' contracts have paid ----

	/** The 项目主键 of a contract: through its 合同资金申请单's 项目年度分解. */
	private String projectOf(JsonObject contract) {
		JsonObject app = store.find("合同资金申请单", Store.str(contract, "资金申请单主键"));
		JsonObject part = app == null ? null : store.find("项目年度分解", Store.str(app, "分解主键"));
		return Store.str(part, "项目主键");
	}

	/** NK.Project: the unit's projects in the state asked (进行中 / 终止) and department; 余额 = 金额 less what was paid. */
	private List<JsonObject> projects(Map<String, String> p) {
		Map<String, Double> paid = new LinkedHashMap<>();
		for (JsonObject c : store.rows("合同用印单")) {
			paid.merge(projectOf(c), paid(Store.str(c, "主键")), Double::sum);
		}
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject x : store.rows("项目")) {
			if (given(p, "idorganization") && !p.get("idorganization").equals(Store.str(x, "机构主键"))
					|| given(p, "department") && !p.get("department").equals(Store.str(x, "部门主键"))
					|| given(p, "state") && !p.get("state").equals(Store.str(x, "运行状态"))) {
				continue;
			}
			JsonObject r = x.deepCopy();
			r.addProperty("余额", money(num(Store.str(x, "金额")) - paid.getOrDefault(Store.str(x, "主键"), 0.0)));
			out.add(r);
		}
		return out;
	}

	/** NK.ProjectAttachment: the documents of the project's applications, as NK.ProjectPartitionAttachment lists them. */
	private List<JsonObject> projectDocuments(String project) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject a : store.rows("合同资金申请单")) {
			JsonObject part = store.find("项目年度分解", Store.str(a, "分解主键"));
			if (!project.isEmpty() && project.equals(Store.str(part, "项目主键"))) {
				out.addAll(purchaseDocuments(Store.str(a, "主键")));
			}
		}
		return out;
	}

	/**
	 * 项目到位资金.列表: a project's funding targets (金额 from a quota in a year); 预算金额 = what its
	 * 项目年度分解 of that year charge to the quota, 余额 = the gap.
	 */
	private List<JsonObject> projectFunds() {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject f : store.rows("项目到位资金")) {
			double placed = 0;
			for (JsonObject part : store.rows("项目年度分解")) {
				if (Store.str(f, "项目主键").equals(Store.str(part, "项目主键")) && Store.str(f, "年度").equals(Store.str(part, "年度"))
						&& Store.str(f, "预算指标主键").equals(Store.str(part, "指标主键"))) {
					placed += num(Store.str(part, "金额"));
				}
			}
			JsonObject r = f.deepCopy();
			r.addProperty("预算指标", Store.str(store.find("预算指标", Store.str(f, "预算指标主键")), "全称"));
			r.addProperty("预算金额", money(placed));
			r.addProperty("余额", money(num(Store.str(f, "金额")) - placed));
			out.add(r);
		}
		return out;
	}

	/** NK.ProjectExpensesitem: the project's payments of the year by their quota's expense item: A its parent, B the item, E the amount, F its share. */
	private List<JsonObject> projectExpenses(String project, String year) {
		Map<String, Double> byItem = new LinkedHashMap<>();
		double total = 0;
		for (JsonObject c : store.rows("合同用印单")) {
			if (project.isEmpty() || !project.equals(projectOf(c))) {
				continue;
			}
			for (JsonObject b : payments(Store.str(c, "主键"))) {
				if (Workflow.DONE.equals(Store.str(b, "流程状态")) && Store.str(b, "编制日期").startsWith(year)) {
					String item = Store.str(store.find("预算指标", Store.str(b, "指标主键")), "支出事项主键");
					byItem.merge(item, num(Store.str(b, "金额")), Double::sum);
					total += num(Store.str(b, "金额"));
				}
			}
		}
		List<JsonObject> out = new ArrayList<>();
		for (Map.Entry<String, Double> e : byItem.entrySet()) {
			JsonObject item = store.find("支出事项", e.getKey());
			JsonObject r = new JsonObject();
			r.addProperty("A", Store.str(store.find("支出事项", Store.str(item, "上级主键")), "名称"));
			r.addProperty("B", Store.str(item, "名称"));
			r.addProperty("E", money(e.getValue()));
			r.addProperty("F", percent(e.getValue(), total));
			out.add(r);
		}
		return out;
	}

	/** NK.P.ProjectSteps: a partition's planned steps by month (编码 the step's number); NK.P.ProjectSteps2: a row a month with its 步骤. */
	private List<JsonObject> planSteps(String partition, boolean byMonth) {
		List<JsonObject> plans = new ArrayList<>();
		for (JsonObject plan : store.rows("项目年度分解计划")) {
			if (partition.equals(Store.str(plan, "分解主键"))) {
				plans.add(plan);
			}
		}
		plans.sort(Comparator.comparingInt((JsonObject r) -> Store.toInt(Store.str(r, "月份"), 0)));
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject plan : plans) {
			String month = Store.str(plan, "月份"), step = Store.str(plan, "步骤");
			JsonObject last = out.isEmpty() ? null : out.get(out.size() - 1);
			if (byMonth && last != null && month.equals(Store.str(last, "月份"))) {
				last.addProperty("步骤", Store.str(last, "步骤") + "、" + step);
				continue;
			}
			JsonObject r = new JsonObject();
			r.addProperty("主键", Store.str(plan, "主键"));
			r.addProperty("编码", String.valueOf(STEPS.indexOf(step) + 1));
			r.addProperty("名称", step);
			r.addProperty("步骤", step);
			r.addProperty("月份", month);
			out.add(r);
		}
		return out;
	}

	// ---- procurement: 合同资金申请单 (with its 子包) → contracts → payments ----

	private List<JsonObject> contractsOf(String applicationId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : store.rows("合同用印单")) {
			if (applicationId.equals(Store.str(c, "资金申请单主键"))) {
				out.add(c);
			}
		}
		return out;
	}

	/** Progress of an application: 申请 25, 合同 50, then the paid share of its contracts up to 100. */
	private void progress(JsonObject r, String applicationId) {
		List<JsonObject> cs = contractsOf(applicationId);
		double amount = 0, paid = 0;
		for (JsonObject c : cs) {
			amount += num(Store.str(c, "金额"));
			paid += paid(Store.str(c, "主键"));
		}
		long pct = cs.isEmpty() ? 25 : paid <= 0 ? 50 : Math.min(100, 50 + Math.round(paid * 50 / amount));
		r.addProperty("进度", String.valueOf(pct));
		r.addProperty("进度名称", cs.isEmpty() ? "申请" : paid <= 0 ? "合同" : pct >= 100 ? "支付完成" : "支付");
	}

	private List<JsonObject> purchases(Map<String, String> p) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject a : store.rows("合同资金申请单")) {
			if (given(p, "idorganization") && !p.get("idorganization").equals(Store.str(a, "机构主键"))
					|| given(p, "iddepartment") && !p.get("iddepartment").equals(Store.str(a, "部门主键"))) {
				continue;
			}
			String id = Store.str(a, "主键");
			JsonObject r = new JsonObject();
			r.addProperty("主键", id);
			r.addProperty("上级主键", "");
			r.addProperty("名称", Store.str(a, "名称"));
			r.addProperty("金额", Store.str(a, "金额"));
			r.addProperty("部门", Store.str(a, "部门名称"));
			progress(r, id);
			out.add(r);
			for (JsonObject s : store.rows("合同资金申请单子包")) {
				if (id.equals(Store.str(s, "单据主键"))) {
					JsonObject c = new JsonObject();
					c.addProperty("主键", Store.str(s, "主键"));
					c.addProperty("上级主键", id);
					c.addProperty("名称", Store.str(s, "名称"));
					c.addProperty("金额", Store.str(s, "金额"));
					c.addProperty("部门", Store.str(a, "部门名称"));
					c.addProperty("进度", Store.str(r, "进度"));
					c.addProperty("进度名称", Store.str(r, "进度名称"));
					out.add(c);
				}
			}
		}
		return out;
	}

	/** The documents of an application (or of the application of a 子包): 申请, 合同, 报销, with their attachments. */
	private List<JsonObject> purchaseDocuments(String id) {
		JsonObject sub = store.find("合同资金申请单子包", id);
		String appId = sub != null ? Store.str(sub, "单据主键") : id;
		List<JsonObject> out = new ArrayList<>();
		JsonObject app = store.find("合同资金申请单", appId);
		if (app == null) {
			return out;
		}
		addDocument(out, app, "申请");
		for (JsonObject c : contractsOf(appId)) {
			addDocument(out, c, "合同");
			for (JsonObject b : payments(Store.str(c, "主键"))) {
				addDocument(out, b, "报销");
			}
		}
		return out;
	}

	private void addDocument(List<JsonObject> out, JsonObject d, String type) {
		String attachment = "", attachmentType = "";
		for (JsonObject f : store.rows("附件")) {
			if (Store.str(d, "主键").equals(Store.str(f, "单据主键")) && attachment.isEmpty()) {
				attachment = Store.str(f, "名称");
				attachmentType = Store.str(f, "标签");
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("主键", Store.str(d, "主键"));
		r.addProperty("名称", Store.str(d, "名称"));
		r.addProperty("单据类型", type);
		r.addProperty("附件", attachment);
		r.addProperty("附件类型", attachmentType);
		r.addProperty("编制日期", Store.str(d, "编制日期"));
		r.addProperty("编制人", Store.str(d, "编制人"));
		out.add(r);
	}

	// ---- NK.Q.ProjectProgress: the year's project partitions, planned steps against done ones ----

	/** Sorts by "COLUMN ASC|DESC" (numbers as numbers). */
	private static List<JsonObject> sort(List<JsonObject> rows, String sort) {
		String[] s = sort.trim().split("\\s+");
		if (s.length == 0 || s[0].isEmpty()) {
			return rows;
		}
		Comparator<JsonObject> c = Comparator.comparing((JsonObject r) -> Store.str(r, s[0]), (a, b) ->
				a.matches("-?[0-9.]+") && b.matches("-?[0-9.]+") ? Double.compare(num(a), num(b)) : a.compareTo(b));
		rows.sort(s.length > 1 && "DESC".equalsIgnoreCase(s[1]) ? c.reversed() : c);
		return rows;
	}

	/**
	 * One row per 项目年度分解: E = the steps its 项目年度分解计划 plans up to the month, F = the steps
	 * done (a finished 资金申请 / 合同签订 / 合同支付 document), M = the paid share of its amount; the
	 * row opens the latest of its documents.
	 */
	private List<JsonObject> workProgress(Map<String, String> p) {
		int month = Store.toInt(p.getOrDefault("monthly", ""), 12);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject part : store.rows("项目年度分解")) {
			double amount = num(Store.str(part, "金额"));
			String id = Store.str(part, "主键");
			List<String> planned = new ArrayList<>();
			for (JsonObject plan : store.rows("项目年度分解计划")) {
				if (id.equals(Store.str(plan, "分解主键")) && Store.toInt(Store.str(plan, "月份"), 13) <= month) {
					planned.add(Store.str(plan, "步骤"));
				}
			}
			List<String> done = new ArrayList<>();
			String buy = "", jumpId = "", jumpCode = "";
			double paid = 0;
			for (JsonObject a : store.rows("合同资金申请单")) {
				if (!id.equals(Store.str(a, "分解主键"))) {
					continue;
				}
				buy = Store.str(a, "名称");
				jumpId = Store.str(a, "主键");
				jumpCode = "CONTRACT_REQUEST_FORM";
				if (Workflow.DONE.equals(Store.str(a, "流程状态")) && !done.contains("资金申请")) {
					done.add("资金申请");
				}
				for (JsonObject c : contractsOf(Store.str(a, "主键"))) {
					jumpId = Store.str(c, "主键");
					jumpCode = "CONTRACT_RECEIPT";
					if (Workflow.DONE.equals(Store.str(c, "流程状态")) && !done.contains("合同签订")) {
						done.add("合同签订");
					}
					double cp = paid(Store.str(c, "主键"));
					for (JsonObject b : payments(Store.str(c, "主键"))) {
						jumpId = Store.str(b, "主键");
						jumpCode = "CONTRACTPAYMENTRECEIPT_FORM";
					}
					if (cp > 0 && !done.contains("合同支付")) {
						done.add("合同支付");
					}
					paid += cp;
				}
			}
			int missing = 0;
			for (String step : planned) {
				missing += done.contains(step) ? 0 : 1;
			}
			JsonObject r = new JsonObject();
			r.addProperty("跳转主键", jumpId);
			r.addProperty("标识", jumpCode);
			r.addProperty("O", buy);
			r.addProperty("A", Store.str(part, "部门名称"));
			r.addProperty("B", Store.str(part, "项目名称"));
			r.addProperty("C", Store.str(part, "名称"));
			r.addProperty("D", Store.str(part, "金额"));
			r.addProperty("E", String.join("、", planned));
			r.addProperty("F", String.join("、", done));
			r.addProperty("H", Store.str(part, "经办人"));
			r.addProperty("I", Store.str(part, "负责人"));
			r.addProperty("J", String.valueOf(missing));
			r.add("M", new com.google.gson.JsonPrimitive(amount > 0 ? Math.round(paid * 10000 / amount) / 100.0 : 0));
			boolean ok = (!given(p, "idorganization") || p.get("idorganization").equals(Store.str(part, "机构主键")))
					&& (!given(p, "iddepartment") || p.get("iddepartment").equals(Store.str(part, "部门主键")))
					&& (!given(p, "purchasename") || buy.contains(p.get("purchasename").trim()))
					&& (!given(p, "projectname") || Store.str(part, "项目名称").contains(p.get("projectname").trim()))
					&& (!given(p, "amount1") || amount >= num(p.get("amount1")))
					&& (!given(p, "amount2") || amount <= num(p.get("amount2")));
			if (ok) {
				out.add(r);
			}
		}
		return out;
	}

	// ---- SAP.WF.CheckTime: how long each approver takes ----

	private static long millis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	private static String hours(long ms) {
		return String.format(Locale.ROOT, "%.2f小时", ms / 3600000.0);
	}

	/** Per approver of the unit's documents: count, average, longest (with its document), shortest. */
	private List<JsonObject> checkTime(String org) {
		Map<String, long[]> stats = new LinkedHashMap<>(); // count, total, max, min
		Map<String, JsonObject> longest = new LinkedHashMap<>();
		for (JsonObject d : workflow.documents()) {
			if (!org.isEmpty() && !org.equals(Store.str(d, "机构主键"))) {
				continue;
			}
			List<JsonObject> path = new ArrayList<>();
			for (JsonElement e : d.getAsJsonArray("路径")) {
				path.add(e.getAsJsonObject());
			}
			for (int i = 1; i < path.size(); i++) {
				String state = Store.str(path.get(i), "状态");
				long from = millis(Store.str(path.get(i - 1), "处理时间"));
				long to = millis(Store.str(path.get(i), "处理时间"));
				if (!("通过".equals(state) || "退回".equals(state)) || from < 0 || to < 0) {
					continue;
				}
				long took = Math.max(0, to - from);
				String who = Store.str(path.get(i), "用户");
				long[] s = stats.computeIfAbsent(who, k -> new long[]{0, 0, -1, Long.MAX_VALUE});
				s[0]++;
				s[1] += took;
				if (took > s[2]) {
					s[2] = took;
					longest.put(who, d);
				}
				s[3] = Math.min(s[3], took);
			}
		}
		List<JsonObject> out = new ArrayList<>();
		for (Map.Entry<String, long[]> e : stats.entrySet()) {
			long[] s = e.getValue();
			JsonObject d = longest.get(e.getKey());
			JsonObject r = new JsonObject();
			r.addProperty("A", e.getKey());
			r.addProperty("B", String.valueOf(s[0]));
			r.addProperty("C", hours(s[1] / s[0]));
			r.addProperty("D", hours(s[2]));
			r.addProperty("E", Store.str(d, "主键"));
			r.addProperty("F", hours(s[3]));
			r.addProperty("G", Store.str(d, "名称"));
			r.addProperty("H", Store.str(d, "单据编码"));
			out.add(r);
		}
		return out;
	}
}
