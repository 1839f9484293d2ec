package com.ixnenor.truecontrol.activity.portrait;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.ixnenor.truecontrol.util.ClientUtils;
import com.ixnenor.truecontrol.util.Utils;
import com.ixnenor.truecontrol.view.HetongAdapter;
import com.ixnenor.truecontrol.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Common base of the three contract (合同用印单) approval screens: signing, change and late
 * registration. The request, workflow and template handling all come from BasePortActivity; this
 * class draws the contract lists the template names in its 财务信息 section (履约方, 支付条件,
 * 标的物, 验收成果, 合同文本) from the detail reply kept in liejson.
 * lstHistory, pnlTermEnd and pnlGuaranteeOrigin stay with the screens that show them.
 */
public class HetongBaseActivity extends BasePortActivity {

	/**
	 * 列表 part of a second reply about the source contract (合同用印单) that a screen loads
	 * itself, e.g. the contract a change refers to. Null until that reply is parsed.
	 */
	public JSONObject threeLiejson;

	/**
	 * Rows of "<单据名称><suffix>.列表" in liejson, the 单据名称 taken from tipCode (合同用印单 for
	 * the three contract codes). Returns null when the list is absent or empty.
	 */
	public JSONArray getContractRows(String suffix) {
		if (liejson == null) {
			return null;
		}
		JSONObject listJson = liejson.optJSONObject(ClientUtils.getTipNameByCode(tipCode) + suffix + ".列表");
		if (listJson == null) {
			return null;
		}
		JSONArray rows = listJson.optJSONArray("数据");
		if (rows == null || rows.length() == 0) {
			return null;
		}
		return rows;
	}

	/**
	 * 履约方
	 */
	@Override
	public void lstParty(JSONObject obj) {
		super.lstParty(obj);
		try {
			setCommonTitleAndList(caiwuLayout, obj, getContractRows("履约方"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 支付条件
	 */
	@Override
	public void lstTerm(JSONObject obj) {
		super.lstTerm(obj);
		try {
			setCommonTitleAndList(caiwuLayout, obj, getContractRows("支付条件"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 标的物
	 */
	@Override
	public void lstMatter(JSONObject obj) {
		super.lstMatter(obj);
		try {
			setCommonTitleAndList(caiwuLayout, obj, getContractRows("标的物"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 验收成果
	 */
	@Override
	public void lstResult(JSONObject obj) {
		super.lstResult(obj);
		try {
			setCommonTitleAndList(caiwuLayout, obj, getContractRows("验收成果"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 合同文本: the template's title rows, then one row per text; tapping a row opens the cached
	 * "<主键>.doc" or downloads it from attachment.ashx?tag=context (HetongAdapter).
	 */
	@Override
	public void lstContext(JSONObject obj) {
		super.lstContext(obj);
		try {
			JSONArray rows = getContractRows("文本");
			if (rows == null) {
				return;
			}
			JSONArray control = obj.optJSONArray("control");
			if (control != null) {
				for (int i = 0; i < control.length(); i++) {
					JSONObject item = control.optJSONObject(i);
					if (item != null && ClientUtils.isOnlyText(item)) {
						addTitleView(caiwuLayout, item);
					}
				}
			}
			List<HashMap<String, String>> list = new ArrayList<>();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.optJSONObject(i);
				HashMap<String, String> map = new HashMap<>();
				String content = row.optString("备注");
				if (Utils.checkIsEmpty(content)) {
					content = row.optString("名称");
				}
				if (Utils.checkIsEmpty(content)) {
					content = "合同文本" + (i + 1);
				}
				map.put("content", content);
				map.put("name", row.optString("名称"));
				map.put("number", row.optString("编码"));
				String person = row.optString("编制人");
				if (TextUtils.isEmpty(person)) {
					person = row.optString("用户");
				}
				map.put("person", person);
				String time = row.optString("编制日期");
				if (TextUtils.isEmpty(time)) {
					time = row.optString("上传时间");
				}
				map.put("time", time);
				map.put("id", row.optString("主键"));
				list.add(map);
			}
			MyListView listView = new MyListView(mContext);
			listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			listView.setCacheColorHint(0);
			listView.setAdapter(new HetongAdapter(mContext, list, ID));
			caiwuLayout.addView(listView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
