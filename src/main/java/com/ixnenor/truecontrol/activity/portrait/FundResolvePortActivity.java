/*
 * Shows one 合同资金申请单 record as a form and lets the user choose or randomly draw a procurement agent
 * and attach agreement photos. getTipDetailData posts one JSON query keyed by ID, stores the reply
 * in liejson and baseJson, fills attachs and fundXieyis, and then calls initViews. The section
 * overrides below build rows into yewuLayout and caiwuLayout from control definitions combined
 * with that data. The agent choice is held in the inherited chooseType, chooseName, choosePhone,
 * chooseAddress and chooseId fields; onResume re-applies it when isRefresh is set, and
 * PostDataAsyncTask posts it back from onDestroy. Photo uploads go from camera or album to crop to
 * UploadAsyncTask, and deletions go through DeleteAsyncTask.
 */
package com.ixnenor.truecontrol.activity.portrait;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.trueControlBase.activity.CorpActivity;
import com.company.trueControlBase.dialog.CommonBottomDialog;
import com.company.trueControlBase.dialog.CommonBottomDialog.OnItemListener;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.StorageUtil;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.ChooseDailiActivity;
import com.ixnenor.truecontrol.adapter.FormPortAdapter;
import com.ixnenor.truecontrol.adapter.FundFujianAdapter;
import com.ixnenor.truecontrol.adapter.FundXieyiAdapter;
import com.ixnenor.truecontrol.adapter.FundXieyiAdapter.OnItemClickLitener;
import com.ixnenor.truecontrol.dto.AttachDTO;
import com.ixnenor.truecontrol.dto.CommonDTO;
import com.ixnenor.truecontrol.util.ClickUtils;
import com.ixnenor.truecontrol.util.ClientUtils;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.FileOuterClass;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;
import com.ixnenor.truecontrol.version.MyVersionDialog;
import com.ixnenor.truecontrol.version.MyVersionDialog.PriorityListener;
import com.ixnenor.truecontrol.view.FlowLayout;
import com.ixnenor.truecontrol.view.MyListView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 项目分解与采购登记单Activity
 */
@SuppressLint("SimpleDateFormat")
public class FundResolvePortActivity extends BasePortActivity {
	
	private TextView tsXieyiTv;
	
	public ImageView tsdailiA;
	public ImageView tsdailiB;
	public ImageView tsdailiC;
	private TextView tszbaddressTv;
	private TextView tszbdailiTv;
	private TextView personChooseTv;
	private TextView suijiChooseTv;
	private TextView uploadTv;
	public LinearLayout tesuLayout;
	public LinearLayout tszbaddressLayout;
	public LinearLayout tszbShuomingLayout;
	public LinearLayout tszbdailiLayout;
	/**
	 * Static, so one value is shared by every instance of this activity. onResume acts only when
	 * it is true and clears it before calling setChoose(false); PostDataAsyncTask also clears it
	 * when the save finishes.
	 */
	public static boolean isRefresh;
	public LinearLayout tsXieyiLayout;
	public LinearLayout tsXieyiLayout2;
	/**
	 * Adapter over the fundXieyis list, created in setZhaobiao; it stays null until then, which is
	 * why the upload and delete tasks check it before calling notifyDataSetChanged.
	 */
	private FundXieyiAdapter clvadapter;
	/**
	 * A second place the agent summary HTML is shown, bound inside the view setZhaobiao inflates.
	 * pnlAgent writes to it only when it is already non-null, so the text reaches it only if
	 * setZhaobiao ran first.
	 */
	TextView dailiHtmlTv;
	MyListView fileNameListview;
	/**
	 * Comma-joined 目录主键 values of the 单据采购目录 rows, built in setZhaobiao and sent as the "id" extra
	 * to ChooseDailiActivity; rows with keys A and B give "A,B" once the trailing comma is cut.
	 */
	private String caigouIds = "";
	/**
	 * HTML that parsePnlAgent builds from the agent control's leaf items; pnlAgent empties it
	 * before each parse and renders it with Html.fromHtml afterwards.
	 */
	public String agentStrs = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_tip_port_activity);

		// A tipName that is empty or the literal string "null" falls back to the fixed form title
		// below.
		init(EntitySp.CONTRACT_REQUEST_FORM_CODE);
		if (!TextUtils.isEmpty(tipName) && !"null".equals(tipName)) {
			tipNameTv.setText(tipName);
		} else {
			tipNameTv.setText("项目分解与采购登记单");
		}
		
		// The data arrives asynchronously, so no form section is built until the reply has been
		// parsed and initViews runs.
		getTipDetailData();
	}
	
	/**
	 * Builds the basis section in yewuLayout. Leading control items that have text but no data
	 * only set the row label, so the last such item wins. At the first item that has data or lacks
	 * text, the inner loop takes over from that same index and runs to the end of the array, so
	 * the outer loop never resumes. Items applyOne to applyFour become checkboxes, and the others
	 * are drawn according to baseJson's 依据类型.
	 */
	@Override
	public void selectModeData(JSONObject controlObject) {
		try {
			JSONArray controlArray = controlObject.optJSONArray("control");
			if (controlArray == null || controlArray.length() == 0) {
				return;
			}
			View view = LayoutInflater.from(mContext).inflate(R.layout.text_layout_item, null);
			yewuLayout.addView(view);
			TextView keyTv = (TextView) view.findViewById(R.id.keyTv);
			FlowLayout flowView = (FlowLayout) view.findViewById(R.id.flowView);
			for (int i = 0; i < controlArray.length(); i++) {
				JSONObject object = controlArray.optJSONObject(i);
				if (!TextUtils.isEmpty(object.optString("data")) 
						|| TextUtils.isEmpty(object.optString("text"))) {
					for (; i < controlArray.length(); i++) {
						JSONObject object2 = controlArray.optJSONObject(i);
						String id = object2.optString("id");
						if ("applyOne".equals(id) || "applyTwo".equals(id)
								|| "applyThree".equals(id) || "applyFour".equals(id)) {
							View view2 = LayoutInflater.from(mContext).inflate(R.layout.checkbox_port_item, null);
							flowView.addView(view2);
							TextView valueTv = (TextView) view2.findViewById(R.id.valueTv);
							valueTv.setText(object2.optString("text"));
							ImageView rememberIv = (ImageView) view2.findViewById(R.id.img);
							// The box is checked by a substring test on the stored value: "1,3"
							// checks applyOne and applyThree, and "12" would check both applyOne
							// and applyTwo.
							String value = baseJson.optString(object2.optString("data"));
							if ((value.contains("1") && "applyOne".equals(object2.optString("id"))) 
									|| (value.contains("2") && "applyTwo".equals(object2.optString("id"))) 
									|| (value.contains("3") && "applyThree".equals(object2.optString("id"))) 
									|| (value.contains("4") && "applyFour".equals(object2.optString("id")))) {
								rememberIv.setImageResource(R.drawable.login_rememberme);
							}
							continue;
						}
						// When 依据类型 is 1 to 4, only the matching basisN item is drawn and every
						// other item in this run is passed over; basis1 shows only the 第一类依据分类
						// attachments, while basis2 to basis4 expand their own child control
						// arrays.
						if ("1".equals(baseJson.optString("依据类型"))) {
							if ("basis1".equals(id)) {
								basis1(yewuLayout, "第一类依据分类");
							}
						} 
						else if ("2".equals(baseJson.optString("依据类型"))) {
							if ("basis2".equals(id)) {
								JSONArray json3 = object2.optJSONArray("control");
								if (json3 != null && json3.length() > 0) {
									for (int m = 0; m < json3.length(); m++) {
										JSONObject objectT = json3.optJSONObject(m);
										if (ClientUtils.isOnlyText(objectT)) {//仅是标题
											addTitleView(yewuLayout, objectT);
										} else {
											// parseItem returns the index to continue from, so an
											// item that consumes following siblings moves m past
											// them, and the loop's m++ then steps to the next
											// unconsumed item.
											m = parseItem(yewuLayout, m, objectT, json3, baseJson);
										}
									}
								}
							}
						} else if ("3".equals(baseJson.optString("依据类型"))) {
							if ("basis3".equals(id)) {
								JSONArray json3 = object2.optJSONArray("control");
								if (json3 != null && json3.length() > 0) {
									for (int m = 0; m < json3.length(); m++) {
										JSONObject objectT = json3.optJSONObject(m);
										if (ClientUtils.isOnlyText(objectT)) {//仅是标题
											addTitleView(yewuLayout, objectT);
										} 
										else if("basisAttach4".equals(objectT.optString("id"))) {
											basis1(yewuLayout, "第一类依据分类");
										}
										else {
											m = parseItem(yewuLayout, m, objectT, json3, baseJson);
										}
									}
								}
							}
						} else if ("4".equals(baseJson.optString("依据类型"))) {
							if ("basis4".equals(id)) {
								JSONArray json3 = object2.optJSONArray("control");
								if (json3 != null && json3.length() > 0) {
									for (int m = 0; m < json3.length(); m++) {
										JSONObject objectT = json3.optJSONObject(m);
										if (ClientUtils.isOnlyText(objectT)) {//仅是标题
											addTitleView(yewuLayout, objectT);
										} else {
											m = parseItem(yewuLayout, m, objectT, json3, baseJson);
										}
									}
								}
							}
						} else {//无（依据里面的数据）
							// When 依据类型 is none of 1 to 4, empty included, items are drawn
							// directly as titles or input rows, and parseItem can move i past
							// consumed siblings of the outer array.
							if (ClientUtils.isOnlyText(object2)) {//仅是标题
								addTitleView(yewuLayout, object2);
							} else {//输入框
								i = parseItem(yewuLayout, i, object2, controlArray, baseJson);
							}
						}
					}
				}
				else {
					keyTv.setText(object.optString("text")); 
					parseColor(keyTv, object);
				}
			}
		} catch (Exception e) {
			// Any exception, such as a list missing from liejson, ends the section quietly and
			// keeps the views already added.
			e.printStackTrace();
		}
	}

	/**
	 * Lists the required attachment types of one category from 单据必传附件.列表, each merged with the
	 * uploaded attachment of the same type name from attachs. The merge loop scans all of attachs
	 * for every required row, so when several uploads share a type name the last one supplies
	 * memo, files and status. Nothing is inflated when no row matches the category.
	 */
	@Override
	public void basis1(LinearLayout layout, String category) {
		try {
			JSONArray byArray = liejson.optJSONObject("单据必传附件.列表").optJSONArray("数据");
			List<AttachDTO> attachesT = new ArrayList<AttachDTO>();
			for (int j = 0; j < byArray.length(); j++) {
				JSONObject objectT = byArray.optJSONObject(j);
				if (category.equals(objectT.optString("分类名称"))) {
					AttachDTO dto = new AttachDTO();
					dto.type = objectT.optString("名称");
					dto.attachType = objectT.optString("提交选项");
					// memo starts from the requirement row and is replaced only when an upload of
					// that type exists.
					dto.memo = objectT.optString("备注");
					
					if (attachs != null) {
						for (int i = 0; i < attachs.size(); i++) {
							if (objectT.optString("名称").equals(attachs.get(i).type)) {
								dto.memo = attachs.get(i).memo;
								dto.children = attachs.get(i).children;
								dto.filePath = attachs.get(i).filePath;
								dto.fileName = attachs.get(i).fileName;
								dto.name = attachs.get(i).name;
								dto.fatherId = attachs.get(i).fatherId;
								dto.mineId = attachs.get(i).mineId;
								dto.status = attachs.get(i).status;
							}
						}
					}
					attachesT.add(dto);
				}
			}
			if (attachesT.size() > 0) {
				View view = LayoutInflater.from(this).inflate(R.layout.common_fujian_layout, null);
				layout.addView(view); 
				MyListView fujianListview = (MyListView) view.findViewById(R.id.fujianlistview);
				FundFujianAdapter fujianAdapter = new FundFujianAdapter(this, attachesT);
				fujianAdapter.isShowFujian(true);
				// 8 is the value of View.GONE.
				fujianAdapter.setText1Visiable(8);
				fujianListview.setAdapter(fujianAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds the agent summary to caiwuLayout after the base class handles the control. The summary
	 * row is inflated here but attached by parsePnlAgent at the pnlAgentNumTip item, and its label
	 * is set only after parsing because agentStrs is filled during the parse.
	 */
	@Override
	public void pnlAgent(JSONObject controlObject) {
		super.pnlAgent(controlObject);
		try {
			if ("1".equals(UserInfoSp.getCaigouManager())) {//采购经理：归口统采、授权业务采购之无需签订合同时不显示代理方式
				JSONArray byArray = liejson.optJSONObject("枚举数据集.列表").optJSONArray("数据");
				// An empty enum list also returns here, so for a purchasing manager no agent
				// section is built at all when 枚举数据集 has no rows.
				if (byArray == null || byArray.length() == 0) {
					return;
				}
				for (int j = 0; j < byArray.length(); j++) {
					JSONObject objectT = byArray.optJSONObject(j);
					if (objectT.optString("主键").equals(baseJson.optString("采购组织方式主键"))) {
						String name = objectT.optString("名称");
						if (!TextUtils.isEmpty(name) 
								&& (name.contains("归口统采") || name.contains("授权业务采购之无需签订合同"))) {
							return;
						}
					}
				}
			}
			JSONArray controlArray = controlObject.optJSONArray("control");
			if (controlArray == null || controlArray.length() == 0) {
				return;
			}
			View view = LayoutInflater.from(this).inflate(R.layout.text_layout_item, null);
			TextView keyTv = (TextView) view.findViewById(R.id.keyTv);
			FlowLayout flowView = (FlowLayout) view.findViewById(R.id.flowView);
			// Only keyTv is used in this row; its checkbox area stays hidden.
			flowView.setVisibility(View.GONE);
			agentStrs = "";
			parsePnlAgent(view, controlArray);
			keyTv.setTextColor(Color.parseColor("#1b1b1b"));
			CharSequence charSequence = Html.fromHtml(agentStrs);
			keyTv.setText(charSequence);
			
			if (dailiHtmlTv != null) {
				dailiHtmlTv.setText(charSequence);
			}
			
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Walks the agent control tree, recursing into any item that has a child control array and
	 * passing the same summary view down. A leaf with text appends that text to agentStrs, and a
	 * leaf without text appends the baseJson value named by its data key. For leaves with text
	 * "共", data giving "5" and text "家", the HTML is "共" in #929292 followed by "5" and "家" in
	 * #1b1b1b. A text piece is grey only when nothing has been appended yet.
	 */
	public void parsePnlAgent(View keyTvLayout, JSONArray controlArray) {
		try {
			for (int i = 0; i < controlArray.length(); i++) {
				JSONObject objectT = controlArray.optJSONObject(i);
				// pnlAgentNum is excluded even when it holds only text, so it falls through and
				// its text becomes part of agentStrs rather than a title row.
				if (ClientUtils.isOnlyText(objectT) && !"pnlAgentNum".equals(objectT.optString("id"))) {//仅是标题
					addTitleView(caiwuLayout, objectT);
				} 
				else {
					// The summary view is placed at this item's position in caiwuLayout; the item
					// itself is still handled by the checks below like any other leaf.
					if("pnlAgentNumTip".equals(objectT.optString("id")))
					{
						caiwuLayout.addView(keyTvLayout);
					}
					
					// Once pnlAgentType is reached, the inner loop consumes every remaining item
					// of this array, starting just after it, so none of those items reaches the
					// summary branches below.
					if("pnlAgentType".equals(objectT.optString("id")))
					{
						View view = LayoutInflater.from(mContext).inflate(R.layout.text_layout_item, null);
						caiwuLayout.addView(view);
						TextView keyTv = (TextView) view.findViewById(R.id.keyTv);
						FlowLayout flowView = (FlowLayout) view.findViewById(R.id.flowView);
						keyTv.setText(objectT.optString("text")); 
						parseColor(keyTv, objectT);
						
						i++;
						for (; i < controlArray.length(); i++) {
							JSONObject itemObject = controlArray.optJSONObject(i);
							String id = itemObject.optString("id");
							if ("pnlAgentContent".equals(id)) {
								// The content row is hidden only when the stored 代理方式 contains
								// "无需".
								String content = baseJson.optString("代理方式");
								if(TextUtils.isEmpty(content) || !content.contains("无需"))
								{
									setCommonTitleAndItem(caiwuLayout, itemObject, baseJson);
								}
							}
							else if ("rdoAgent1".equals(id) || "rdoAgent2".equals(id) || "rdoAgent3".equals(id)) {
								View view2 = LayoutInflater.from(mContext).inflate(R.layout.checkbox_port_item, null);
								flowView.addView(view2);
								TextView valueTv = (TextView) view2.findViewById(R.id.valueTv);
								valueTv.setText(itemObject.optString("text"));
								ImageView rememberIv = (ImageView) view2.findViewById(R.id.img);
								String value = baseJson.optString(itemObject.optString("data"));
								// Checked by substring: a stored value containing "选择" checks
								// rdoAgent1, "抽取" checks rdoAgent2 and "无需" checks rdoAgent3.
								if ((value.contains("选择") && "rdoAgent1".equals(itemObject.optString("id"))) 
										|| (value.contains("抽取") && "rdoAgent2".equals(itemObject.optString("id"))) 
										|| (value.contains("无需") && "rdoAgent3".equals(itemObject.optString("id")))) {
									rememberIv.setImageResource(R.drawable.login_rememberme);
								}
								continue;
							}
							else {
								if (ClientUtils.isOnlyText(itemObject)) {//仅是标题
									addTitleView(caiwuLayout, itemObject);
								} 
								else {//输入框
									i = parseItem(caiwuLayout, i, itemObject, controlArray, baseJson);
								}
							}
						}
					}
					else
					{
						JSONArray controlArrayT = objectT.optJSONArray("control");
						if (controlArrayT != null && controlArrayT.length() > 0) {
							parsePnlAgent(keyTvLayout, controlArrayT);
						} else {
							// lblIfAgent is left out of the summary when UserInfoSp reports a
							// procurement agent flag of "0".
							if ("lblIfAgent".equals(objectT.optString("id")) && "0".equals(UserInfoSp.getProcurementAgent())) {
								continue;
							}
							
							if (!TextUtils.isEmpty(objectT.optString("text"))) {
								if(TextUtils.isEmpty(agentStrs))
								{
									agentStrs += "<font color=\"#929292\">"+ objectT.optString("text") +"</font>";
								}
								else
								{
									agentStrs += "<font color=\"#1b1b1b\">"+ objectT.optString("text") +"</font>";
								}
							}
							else
							{
								String color = "<font color=\"#1b1b1b\">";
								// A leaf's own color attribute, when present, replaces the default
								// #1b1b1b for its value.
								if (!TextUtils.isEmpty(objectT.optString("color"))) {
									color = "<font color=\"" + objectT.optString("color") + "\">";
								}
								agentStrs = agentStrs + color + baseJson.optString(objectT.optString("data")) + "</font>";
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs the post-chooser refresh once for each time isRefresh is set: the flag is cleared
	 * first, setChoose(false) redraws the agent rows from the current choose fields, and then the
	 * description box's enabled state and the three check icons are set from chooseType, "抽取" by
	 * exact match and "选择" by substring.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isRefresh) {
			isRefresh = false;
			setChoose(false);
			if ("抽取".equals(chooseType)) {
				tszbShuomingTv.setEnabled(false);
				tsdailiB.setImageResource(R.drawable.login_rememberme);
				tsdailiA.setImageResource(R.drawable.login_un_rememberme);
				tsdailiC.setImageResource(R.drawable.login_un_rememberme);
			}
			else if (chooseType.contains("选择")) {
				tszbShuomingTv.setEnabled(true);
				tsdailiA.setImageResource(R.drawable.login_rememberme);
				tsdailiB.setImageResource(R.drawable.login_un_rememberme);
				tsdailiC.setImageResource(R.drawable.login_un_rememberme);
			}
		}
	}
	
	/**
	 * Inflates the agent panel into tesuAddLayout after the base implementation, binds its views
	 * and wires three links: manual choice, random draw and photo upload. It then shows the state
	 * stored in baseJson, restores the saved agent fields, attaches the agreement list adapter and
	 * builds caigouIds for the chooser. setChoose, onResume and the agent click handlers use the
	 * views bound here.
	 */
	@Override
	public void setZhaobiao() {
		super.setZhaobiao();
		try {
			tesuAddLayout.setVisibility(View.VISIBLE);
			View tesuView = LayoutInflater.from(this).inflate(R.layout.choose_fund_port_layout, null);
			tesuAddLayout.addView(tesuView);
			
			dailiHtmlTv = (TextView) tesuView.findViewById(R.id.dailiHtmlTv);
			fileNameListview = (MyListView) tesuView.findViewById(R.id.fileNameListview);
			tsXieyiLayout = (LinearLayout) tesuView.findViewById(R.id.tsXieyiLayout);
			tsXieyiLayout2 = (LinearLayout) tesuView.findViewById(R.id.tsXieyiLayout2);
			tsXieyiTv = (TextView) tesuView.findViewById(R.id.tsXieyiTv);
			tsdailiA = (ImageView) tesuView.findViewById(R.id.tsdailiA);
			tsdailiB = (ImageView) tesuView.findViewById(R.id.tsdailiB);
			tsdailiC = (ImageView) tesuView.findViewById(R.id.tsdailiC);
			tszbaddressTv = (TextView) tesuView.findViewById(R.id.tszbaddressTv);
			tszbdailiTv = (TextView) tesuView.findViewById(R.id.tszbdailiTv);
			tszbShuomingLayout = (LinearLayout) tesuView.findViewById(R.id.tszbShuomingLayout);
			tszbaddressLayout = (LinearLayout) tesuView.findViewById(R.id.tszbaddressLayout);
			tszbdailiLayout = (LinearLayout) tesuView.findViewById(R.id.tszbdailiLayout);
			tszbShuomingTv = (EditText) tesuView.findViewById(R.id.tszbShuomingTv);
			tesuLayout = (LinearLayout) tesuView.findViewById(R.id.tesuLayout);
			personChooseTv = (TextView) tesuView.findViewById(R.id.personChooseTv);
			suijiChooseTv = (TextView) tesuView.findViewById(R.id.suijiChooseTv);
			uploadTv = (TextView) tesuView.findViewById(R.id.uploadTv);
			
			personChooseTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
			personChooseTv.getPaint().setAntiAlias(true);
			personChooseTv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A repeated fast tap is dropped so the chooser is not opened twice.
					if (ClickUtils.isFastDoubleClick()) {
						return;
					}
					// chooseType is set before the chooser opens, so a later setChoose(false) from
					// onResume takes the "选择" branch.
					chooseType = "选择";
					Intent intent = new Intent(mContext, ChooseDailiActivity.class);
					intent.putExtra("id", caigouIds);
					intent.putExtra("chooseType", chooseType);
					startActivity(intent);
				}
			});			
			
			suijiChooseTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			suijiChooseTv.getPaint().setAntiAlias(true);
			suijiChooseTv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (ClickUtils.isFastDoubleClick()) {
						return;
					}
					chooseType = "抽取";
					// With no earlier random draw recorded in mSuijiName, the chooser opens in
					// draw mode; otherwise a confirmation dialog of kind 8 is shown, and its
					// confirm callback reuses the recorded draw through setChoose(true) rather
					// than opening the chooser.
					if(TextUtils.isEmpty(mSuijiName))
					{
						Intent intent = new Intent(mContext, ChooseDailiActivity.class);
						intent.putExtra("id", caigouIds);
						intent.putExtra("chooseType", chooseType);
						startActivity(intent);
					}
					else
					{
						MyVersionDialog mVersionDialog = new MyVersionDialog(mContext, R.style.dialogNeed, new PriorityListener() {

							@Override
							public void cancelPriority() {
							}

							@Override
							public void refreshPriorityUI() {
								setChoose(true);
							}
						}, 8);
						mVersionDialog.setCancelable(true);
						mVersionDialog.show();
					}
				}
			});
			
			uploadTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			uploadTv.getPaint().setAntiAlias(true);
			uploadTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ClickUtils.isFastDoubleClick()) {
						return;
					}
					CommonBottomDialog dialog = new CommonBottomDialog(mContext);
					dialog.setOnItemListener(new OnItemListener() {
						
						@Override
						public void OnTakePhotoClick() {
							openCamera();
						}
						
						@Override
						public void OnChooseFileClick() {
						}
						
						@Override
						public void OnChoosePhotoClick() {
							chooseFromPhoto();
						}
					});
					// The file option is hidden, so only camera and album lead on to
					// onActivityResult; OnChooseFileClick has no action.
					dialog.setIsShowFile(false);
					dialog.show();
				}
			});
			
			tesuLayout.setVisibility(View.VISIBLE);
			
			// chooseType starts from the stored 代理方式, so leaving the screen without touching
			// anything still posts the stored choice in onDestroy when it is non-empty.
			chooseType = baseJson.optString("代理方式");
			// "抽取" must match exactly and locks the description box, while any value containing
			// "选择" unlocks it. Every other value hides the agent detail rows, and only an exact
			// "无需" also checks the third box.
			if ("抽取".equals(baseJson.optString("代理方式"))) {
				tszbShuomingTv.setEnabled(false);
				tsdailiB.setImageResource(R.drawable.login_rememberme);
				tsdailiA.setImageResource(R.drawable.login_un_rememberme);
				tsdailiC.setImageResource(R.drawable.login_un_rememberme);
			}
			else if (baseJson.optString("代理方式").contains("选择")) {
				tszbShuomingTv.setEnabled(true);
				tsdailiA.setImageResource(R.drawable.login_rememberme);
				tsdailiB.setImageResource(R.drawable.login_un_rememberme);
				tsdailiC.setImageResource(R.drawable.login_un_rememberme);
			}
			else {
				if ("无需".equals(chooseType)) {
					tsdailiA.setImageResource(R.drawable.login_un_rememberme);
					tsdailiB.setImageResource(R.drawable.login_un_rememberme);
					tsdailiC.setImageResource(R.drawable.login_rememberme);
				}
				tszbdailiLayout.setVisibility(View.GONE);
				tszbaddressLayout.setVisibility(View.GONE);
				tszbShuomingLayout.setVisibility(View.GONE);
				tsXieyiTv.setVisibility(View.GONE);
				tsXieyiLayout.setVisibility(View.GONE);
				tsXieyiLayout2.setVisibility(View.GONE);
			}
			
			tesuView.findViewById(R.id.tsdailiCLayout).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Choosing no agent clears the name, phone, address and id, so a later save
					// from onDestroy sends empty agent fields with 代理方式 "无需".
					chooseType = "无需";
					chooseName = "";
					choosePhone = "";
					chooseAddress = "";
					chooseId = "";
					
					tsdailiA.setImageResource(R.drawable.login_un_rememberme);
					tsdailiB.setImageResource(R.drawable.login_un_rememberme);
					tsdailiC.setImageResource(R.drawable.login_rememberme);
					tszbdailiLayout.setVisibility(View.GONE);
					tszbaddressLayout.setVisibility(View.GONE);
					tszbShuomingLayout.setVisibility(View.GONE);
					tsXieyiTv.setVisibility(View.GONE);
					tsXieyiLayout.setVisibility(View.GONE);
					tsXieyiLayout2.setVisibility(View.GONE);
				}
			});
			
			// The stored address holds phone and address joined by "/", the form PostDataAsyncTask
			// writes: "p/a" gives phone "p" and address "a", and "p/a/b" still gives only "p" and
			// "a". A value without a slash leaves both fields untouched.
			if (!TextUtils.isEmpty(baseJson.optString("代理地址")) && baseJson.optString("代理地址").contains("/")) {
				String[] tels = baseJson.optString("代理地址").split("/");
				if (tels.length > 0) {
					choosePhone = tels[0];
				}
				if (tels.length > 1) {
					chooseAddress = tels[1];
				}
			}
			// mSuiji keeps the stored description, which setChoose(true) writes back into the box
			// when a recorded draw is reused.
			mSuiji = baseJson.optString("代理描述");
			chooseId = Utils.checkNull(baseJson.optString("代理主键"));
			chooseName = Utils.checkNull(baseJson.optString("代理名称"));
			tszbdailiTv.setText(Utils.checkNull(baseJson.optString("代理名称")));
			tszbaddressTv.setText(Utils.checkNull(baseJson.optString("代理地址")));
			tszbShuomingTv.setText(Utils.checkNull(baseJson.optString("代理描述")));
			
			// The adapter is given the fundXieyis list, and the delete and upload tasks change
			// that list and then call notifyDataSetChanged.
			clvadapter = new FundXieyiAdapter(FundResolvePortActivity.this, fundXieyis);
			fileNameListview.setAdapter(clvadapter);
			fileNameListview.setCacheColorHint(0);
			
			clvadapter.setOnItemClickLitener(new OnItemClickLitener() {
				
				@Override
				public void onDeteleClick(View view, final int potision) {
					// potision is final so the dialog callback can read it later; the row's id is
					// looked up only when the user confirms dialog kind 6.
					MyVersionDialog mVersionDialog;
					mVersionDialog = new MyVersionDialog(mContext, R.style.dialogNeed, new PriorityListener() {

						@Override
						public void cancelPriority() {
						}

						@Override
						public void refreshPriorityUI() {
							new DeleteAsyncTask().execute(new String[]{fundXieyis.get(potision).id});
						}
					}, 6);
					mVersionDialog.setCancelable(true);
					mVersionDialog.show();
				}
			});
			
			// The loop appends to whatever caigouIds already holds; when rows exist, the last
			// character is the comma added here, and it is removed.
			JSONArray rentoujieArray = liejson.optJSONObject("单据采购目录.列表").optJSONArray("数据");
			for (int j = 0; j < rentoujieArray.length(); j++) {
				JSONObject rtagObject = rentoujieArray.optJSONObject(j);
				caigouIds += rtagObject.optString("目录主键") + ",";
			}
			if (caigouIds.length() > 0) {
				caigouIds = caigouIds.substring(0, caigouIds.length() - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After the base handling, lists the 单据采购目录 rows under the control's title in caiwuLayout.
	 */
	@Override
	public void pnlCaigouDetail(JSONObject controlObject) {
		super.pnlCaigouDetail(controlObject);
		try {
			JSONArray rentoujieArray = liejson.optJSONObject("单据采购目录.列表").optJSONArray("数据");
			setCommonTitleAndList(caiwuLayout, controlObject, rentoujieArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds the execution plan table and a totals row. Thousands separators are stripped before
	 * parsing, so "1,234.50" adds 1234.5. Every 项目年度分解计划 row adds to programMoney, and also to
	 * nowYearMoney when its 年份 equals the device's current year, or to overYearMoney for any other
	 * year, earlier or later. Two rows of 100 and 200, only the 200 row in the current year, give
	 * totals 300, 200 and 100. A non-numeric amount throws and ends the section after the table
	 * view is added.
	 */
	@Override
	public void pnlExecutePlan(JSONObject controlObject) {
		super.pnlExecutePlan(controlObject);
		try {
			View view = LayoutInflater.from(mContext).inflate(R.layout.form_port_layout, null);
			caiwuLayout.addView(view);
			TextView keyTv1 = (TextView) view.findViewById(R.id.keyTv1);
			TextView keyTv2 = (TextView) view.findViewById(R.id.keyTv2);
			TextView keyTv3 = (TextView) view.findViewById(R.id.keyTv3);
			TextView keyTv4 = (TextView) view.findViewById(R.id.keyTv4);
			TextView keyTv5 = (TextView) view.findViewById(R.id.keyTv5);
			MyListView listView = (MyListView) view.findViewById(R.id.listview);
			FormPortAdapter adapter = new FormPortAdapter(this);
			listView.setAdapter(adapter);
			listView.setCacheColorHint(0);
			double overYearMoney = 0;//往年金额
			double nowYearMoney = 0;//当年金额
			double programMoney = 0;//计划分解金额合计
			double purchaseMoney = 0;//采购金额合计
			Calendar calendar = Calendar.getInstance();
			int nowYear = calendar.get(Calendar.YEAR);
			JSONArray programArray = liejson.optJSONObject("项目年度分解计划.列表").optJSONArray("数据");
			for (int i = 0; i < programArray.length(); i++) {
				JSONObject programObjectT = programArray.optJSONObject(i);
				if (!TextUtils.isEmpty(programObjectT.optString("金额"))) {
					programMoney += Double.parseDouble(programObjectT.optString("金额").replace(",", ""));
				}
				if (programObjectT.optInt("年份") == nowYear) {
					if (!TextUtils.isEmpty(programObjectT.optString("金额"))) {
						nowYearMoney += Double.parseDouble(programObjectT.optString("金额").replace(",", ""));
					}
				}
				else {
					if (!TextUtils.isEmpty(programObjectT.optString("金额"))) {
						overYearMoney += Double.parseDouble(programObjectT.optString("金额").replace(",", ""));
					}
				}
			}
			JSONArray purchasePlanArray = liejson.optJSONObject("单据采购目录.列表").optJSONArray("数据");
			for (int i = 0; i < purchasePlanArray.length(); i++) {
				JSONObject purchaseObjectT = purchasePlanArray.optJSONObject(i);
				if (!TextUtils.isEmpty(purchaseObjectT.optString("金额"))) {
					purchaseMoney += Double.parseDouble(purchaseObjectT.optString("金额").replace(",", ""));
				}
			}
			JSONObject objectT = parseExecutePlan("", 0, controlObject, keyTv1, keyTv2, keyTv3, keyTv4, keyTv5, adapter);
			// The totals are put under these fixed names and passed as the data object, in place
			// of baseJson, for the item that parseExecutePlan returns.
			JSONObject objectTop  = new JSONObject();//用来存放对应的字段的合计金额
			objectTop.put("pnlPlanTotalMoney", programMoney);
			objectTop.put("pnlPinTotalMoney", purchaseMoney);
			objectTop.put("pnlNowYearTotalMoney", nowYearMoney);
			objectTop.put("pnlOverYearTotalMoney", overYearMoney);
			setCommonTitleAndItem(caiwuLayout, objectT, objectTop);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the equipment purchase categories as checkboxes: only rows whose 机构主键 equals
	 * detail.jigouId are listed, and the one whose 主键 equals baseJson's 设备采购分类主键 is checked. The
	 * section is skipped when either the category list or the control array is empty, and a
	 * control of type "2" supplies the row label.
	 */
	@Override
	public void pnlTypeView(JSONObject controlObject) {
		super.pnlTypeView(controlObject);
		try {
			JSONArray byArray = liejson.optJSONObject("设备采购分类.列表").optJSONArray("数据");
			if (byArray == null || byArray.length() == 0) {
				return;
			}
			JSONArray controlArray = controlObject.optJSONArray("control");
			if (controlArray == null || controlArray.length() == 0) {
				return;
			}
			View view = LayoutInflater.from(mContext).inflate(R.layout.text_layout_item, null);
			yewuLayout.addView(view);
			TextView keyTv = (TextView) view.findViewById(R.id.keyTv);
			FlowLayout flowView = (FlowLayout) view.findViewById(R.id.flowView);
			for (int m = 0; m < controlArray.length(); m++) {
				JSONObject objectT = controlArray.optJSONObject(m);
				if("2".equals(objectT.optString("type")))
				{
					keyTv.setText(objectT.optString("text")); 
					parseColor(keyTv, objectT);
				}
				else if ("pnlType".equals(objectT.optString("id"))) {
					for (int j = 0; j < byArray.length(); j++) {
						JSONObject dataObject = byArray.optJSONObject(j);
						if (detail.jigouId.equals(dataObject.optString("机构主键"))) {
							View view2 = LayoutInflater.from(mContext).inflate(R.layout.checkbox_port_item, null);
							flowView.addView(view2);
							TextView valueTv = (TextView) view2.findViewById(R.id.valueTv);
							valueTv.setText(dataObject.optString("名称"));
							ImageView rememberIv = (ImageView) view2.findViewById(R.id.img);
							String value = dataObject.optString("主键");
							if (value.equals(baseJson.optString("设备采购分类主键"))) {
								rememberIv.setImageResource(R.drawable.login_rememberme);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Redraws the agent panel from one of two sources. With isSuiji true it reuses the recorded
	 * random draw held in the mSuiji fields and copies them into the choose fields. With false it
	 * reads the choose fields as they stand: for "选择" it clears and unlocks the description, and
	 * for "抽取" it writes a generated description and records the choose fields into the mSuiji
	 * fields, so a later tap on the draw link can reuse them. Any other chooseType leaves the
	 * panel unchanged.
	 */
	public void setChoose(boolean isSuiji) {
		if (isSuiji) {
			tszbShuomingTv.setText(mSuiji);
			tszbShuomingTv.setEnabled(false);
			tsdailiB.setImageResource(R.drawable.login_rememberme);
			tsdailiA.setImageResource(R.drawable.login_un_rememberme);
			tsdailiC.setImageResource(R.drawable.login_un_rememberme);
			tszbdailiLayout.setVisibility(View.VISIBLE);
			tszbaddressLayout.setVisibility(View.VISIBLE);
			tszbShuomingLayout.setVisibility(View.VISIBLE);
			tsXieyiTv.setVisibility(View.VISIBLE);
			tsXieyiLayout.setVisibility(View.VISIBLE);
			tsXieyiLayout2.setVisibility(View.VISIBLE);
			
			tszbdailiTv.setText(mSuijiName);
			tszbaddressTv.setText(mSuijiPhone + "/" + mSuijiAddress);
			chooseName = mSuijiName;
			choosePhone = mSuijiPhone;
			chooseAddress = mSuijiAddress;
			chooseId = mSuijiId;
		}
		else
		{
			if ("抽取".equals(chooseType) || "选择".equals(chooseType)) {
				if ("选择".equals(chooseType)) {
					tszbShuomingTv.setEnabled(true);
					tsdailiB.setImageResource(R.drawable.login_un_rememberme);
					tsdailiA.setImageResource(R.drawable.login_rememberme);
					tszbShuomingTv.setText("");
				}
				else {
					// The generated text joins the saved user name, the current time as yyyy-MM-dd
					// HH:mm:ss and baseJson's 代理数量 with fixed connecting words.
					mSuiji = sp.getString(EntitySp.USERNAME, "") + "于" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) 
							+ "在" + baseJson.optString("代理数量") + "家代理中由系统自动抽选产生";
					tszbShuomingTv.setText(mSuiji);
					mSuijiName = chooseName;
					mSuijiPhone = choosePhone;
					mSuijiAddress = chooseAddress;
					mSuijiId = chooseId; 
					tszbShuomingTv.setEnabled(false);
					tsdailiB.setImageResource(R.drawable.login_rememberme);
					tsdailiA.setImageResource(R.drawable.login_un_rememberme);
				}
				tsdailiC.setImageResource(R.drawable.login_un_rememberme);
				tszbdailiLayout.setVisibility(View.VISIBLE);
				tszbaddressLayout.setVisibility(View.VISIBLE);
				tszbShuomingLayout.setVisibility(View.VISIBLE);
				tsXieyiTv.setVisibility(View.VISIBLE);
				tsXieyiLayout.setVisibility(View.VISIBLE);
				tsXieyiLayout2.setVisibility(View.VISIBLE);
				
				tszbdailiTv.setText(chooseName);
				// Phone and address are shown joined by "/", the same form as the stored 代理地址.
				tszbaddressTv.setText(choosePhone + "/" + chooseAddress);
			}
		}
	}
	
	/**
	 * Only RESULT_OK is handled, so a cancelled camera, album or crop step does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Camera and album results both lead into CorpActivity with request RESULT_CODE_CROP. Only
			// the cropped result is uploaded.
			if (requestCode == REQUEST_CODE_CAMERA) {
				// corpPath gets a fresh timestamped file name in the image directory, but the crop
				// result's own "path" extra replaces it before the upload.
				corpPath = StorageUtil.getImageDir().getAbsolutePath()
						+ File.separator
						+ System.currentTimeMillis() + ".jpg";
				startActivityForResult(new Intent(mContext, CorpActivity.class)
						.putExtra("path", path), RESULT_CODE_CROP);
			} else if (requestCode == REQUEST_CODE_ALBUM) {
				if (data == null) {
					return;
				}
				Cursor cursor = null;
				Uri torreUri = data.getData();
				try {
					// The album Uri is resolved to a file path through the MediaStore DATA column
					// of the first row.
					String[] proj = { MediaStore.Images.Media.DATA };
					cursor = getContentResolver().query(torreUri, proj, null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();
						// 外部图片路径
						path = cursor.getString(cursor.getColumnIndex(proj[0]));
						corpPath = StorageUtil.getImageDir().getAbsolutePath()
									+ File.separator
									+ System.currentTimeMillis() + ".jpg";
						startActivityForResult(new Intent(mContext, CorpActivity.class)
									.putExtra("path", path), RESULT_CODE_CROP);
					} else {
						ToastUtil.showToast(this, "该图片无法被选择");
					}
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					// Closing in finally releases the cursor on both the success and the exception
					// paths.
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
			} else if (requestCode == RESULT_CODE_CROP) {
				if (data == null) {
					return;
				}
				// The path returned by the crop screen is the file uploaded, and its last segment
				// becomes the attachment name in UploadAsyncTask.
				corpPath = data.getStringExtra("path");
				new UploadAsyncTask().execute(new String[]{corpPath});
				
			}
		}
	}
	
	/**
	 * Passes the 合同资金申请单费用.列表 object, which is null if absent, to parsePnlSupplier; nothing is
	 * built while liejson is still null.
	 */
	@Override
	public void pnlSupplier(JSONObject controlObject) {
		try {
			if (liejson != null) {
				JSONObject objectT = liejson.optJSONObject("合同资金申请单费用.列表");
				parsePnlSupplier(controlObject, objectT);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the loan section into one inflated block that is added to caiwuLayout only after the
	 * loop, so title-only items met in the loop appear above it. Items without an id either set
	 * the block label, hiding the yes/no row when that label is empty, or pass their child array
	 * to parseSettlement. Inside pnlLoad, children of type "1" render the 单据结算明细 rows through
	 * parseZhifu, and all others go through parseItem into yesLayout.
	 */
	@Override
	public void jiekuan(JSONObject controlObject) {
		try {
			JSONArray controlArray = controlObject.optJSONArray("control");
			if (controlArray == null) {
				return;
			}
			JSONArray jiesuanMxArray = liejson.optJSONObject("单据结算明细.列表").optJSONArray("数据");
			View jieLayoutPort = LayoutInflater.from(this).inflate(R.layout.jie_layout_port, null);
			LinearLayout yesOrNotJieLayout = (LinearLayout) jieLayoutPort.findViewById(R.id.yesOrNotJieLayout);
			LinearLayout jieLayout = (LinearLayout) jieLayoutPort.findViewById(R.id.jieLayout);
			LinearLayout yesLayout = (LinearLayout) jieLayoutPort.findViewById(R.id.yesLayout);
			LinearLayout jiesuanMxAddLayout = (LinearLayout) jieLayoutPort.findViewById(R.id.jiesuanMxAddLayout);
			TextView keyTv = (TextView) jieLayoutPort.findViewById(R.id.keyTv);
			TextView yesText = (TextView) jieLayoutPort.findViewById(R.id.yesTv);
			ImageView yesImg = (ImageView) jieLayoutPort.findViewById(R.id.yesImg);
			TextView noText = (TextView) jieLayoutPort.findViewById(R.id.noTv); 
			ImageView noImg = (ImageView) jieLayoutPort.findViewById(R.id.no2Img);
			JSONObject jieSuanObject = liejson.optJSONObject("合同资金申请单结算.列表");
			// Settlement data is applied to the block before the control loop fills its labels and
			// rows.
			parseJiesuanData(jieLayoutPort, jieSuanObject);
			for (int i = 0; i < controlArray.length(); i++) {
				JSONObject objectT = controlArray.optJSONObject(i);
				if (ClientUtils.isOnlyText(objectT)) {//仅是标题
					addTitleView(caiwuLayout, objectT);
				} 
				else {//输入框
					if (TextUtils.isEmpty(objectT.optString("id"))) {
						JSONArray jiesuanArray = objectT.optJSONArray("control");
						if (jiesuanArray == null) {
							if (TextUtils.isEmpty(objectT.optString("text"))) {
								yesOrNotJieLayout.setVisibility(View.GONE);
							}
							keyTv.setText(objectT.optString("text")); 
							parseColor(keyTv, objectT);
						}
						else {
							parseSettlement(jieLayoutPort, jiesuanArray);
						}
					}
					if ("rdoLoanNo".equals(objectT.optString("id"))) {//否
						yesText.setText(objectT.optString("text")); 
						parseColor(yesText, objectT);
					}
					else if("rdoLoanYes".equals(objectT.optString("id"))) {//是
						noText.setText(objectT.optString("text")); 
						parseColor(noText, objectT);
					}
					else if("pnlLoad".equals(objectT.optString("id"))){
						JSONArray loadArray = objectT.optJSONArray("control");
						if (loadArray == null || loadArray.length() == 0) {
							continue;
						}
						for (int j = 0; j < loadArray.length(); j++) {
							JSONObject objectTT = loadArray.optJSONObject(j);
							if (!"1".equals(objectTT.optString("type"))) {
								j = parseItem(yesLayout, j, objectTT, loadArray, baseJson);
							}
							else {//结算明细
								parseZhifu(objectTT, jiesuanMxAddLayout, jiesuanMxArray);
							}
						}
					}
				}
			}
			// An applyJie of "是" checks the second image and shows jieLayout; any other value, or
			// a null detail, checks the first image and leaves jieLayout as the layout inflated
			// it.
			if (detail != null && "是".equals(detail.applyJie)) {
				yesImg.setImageResource(R.drawable.login_un_rememberme);
				noImg.setImageResource(R.drawable.login_rememberme);
				jieLayout.setVisibility(View.VISIBLE);
			}
			else {
				yesImg.setImageResource(R.drawable.login_rememberme);
				noImg.setImageResource(R.drawable.login_un_rememberme);
			}
			
			caiwuLayout.addView(jieLayoutPort);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests all the data the form needs in one POST: the 查询 block for approval and signature
	 * data, one filtered query for each named list under 列表, most of them keyed by ID through [主键]
	 * or [单据主键], and the 工作流 block with ID, threadId and the form code. The reply is parsed on the
	 * main thread through handler.
	 */
	public void getTipDetailData() {
		StringBuffer sumbitInfo = new StringBuffer();
		sumbitInfo.append("{");
		sumbitInfo.append("\"文档\":{");
		sumbitInfo.append("\"版本\":\"").append(Utils.getVersion(this)).append("\",");
		sumbitInfo.append("\"查询\":{");
		sumbitInfo.append("\"NK.呈批预警\":{\"附加\":{\"主键\":\"").append(ID).append("\",\"单据\":\"合同资金申请单\"}},"); //审批预警
		sumbitInfo.append("\"NK.呈批清单\":{\"附加\":{\"主键\":\"").append(ID).append("\",\"单据\":\"合同资金申请单\"}},"); //审批清单
		sumbitInfo.append("\"NK.关联单据\":{\"附加\":{\"单据主键\":\"").append(ID).append("\",\"包含\":\"否\"}},");//关联单据
		sumbitInfo.append("\"NK.SignatureData\":{\"附加\":{\"iddata\":\"").append(ID).append("\",\"包含\":\"否\"}}"); //审批签字数据
		sumbitInfo.append("},");
		sumbitInfo.append("\"列表\":{");
		sumbitInfo.append("\"合同资金申请单.列表\":{\"过滤字符串\":\"[主键]='").append(ID).append("'\"},"); //合同资金申请单
		sumbitInfo.append("\"合同资金申请单指标.列表\":{\"过滤字符串\":\"[单据主键]='").append(ID).append("'\"},"); 
		sumbitInfo.append("\"数据缓存.列表\":{\"过滤字符串\":\"[单据主键]='").append(ID).append("'\"},");
		sumbitInfo.append("\"合同资金申请单费用.列表\":{\"过滤字符串\":\"[单据主键]='").append(ID).append("'\"},"); 
		sumbitInfo.append("\"单据采购目录指标.列表\":{\"过滤字符串\":\"[单据主键]='").append(ID).append("'\"},"); 
		// These two lists are not tied to this document: the enum group that pnlAgent reads, and
		// all 设备采购分类 rows, which pnlTypeView filters by organisation.
		sumbitInfo.append("\"枚举数据集.列表\":{\"过滤字符串\":\"[组名称]='Procurement.OrganizeType'\"},");
		sumbitInfo.append("\"单据预算科目.列表\":{\"过滤字符串\":\"[单据主键]='").append(ID).append("'\"},");//预算科目
		sumbitInfo.append("\"设备采购分类.列表\":{},"); //设备采购分类
		sumbitInfo.append("\"合同资金申请单子包.列表\":{\"过滤字符串\":\"[单据主键]='").append(ID).append("'\"},"); 
		sumbitInfo.append("\"单据采购目录.列表\":{\"过滤字符串\":\"[单据主键]='").append(ID).append("'\"},"); 
		sumbitInfo.append("\"单据要求.列表\":{\"过滤字符串\":\"[单据主键]='").append(ID).append("'\"},"); 
		sumbitInfo.append("\"对象扩展分段提醒运行时.列表\":{\"过滤字符串\":\"[单据主键]='").append(ID).append("'\"},");
		sumbitInfo.append("\"文档模版运行时.列表\":{\"过滤字符串\":\"[单据主键]='").append(ID).append("'\"},"); 
		sumbitInfo.append("\"项目年度分解计划.列表\":{\"过滤字符串\":\"[单据主键]='").append(ID).append("'\"},");
		// Only expense elements whose 要素值 is not '0.00' are requested.
		sumbitInfo.append("\"支出事项要素.列表\":{\"过滤字符串\":\"[要素值]<>'0.00' AND [单据主键]='").append(ID).append("'\"},");
		sumbitInfo.append("\"附件.列表\":{\"过滤字符串\":\"[单据主键]='").append(ID).append("'\"},");
		sumbitInfo.append("\"单据必传附件.列表\":{\"过滤字符串\":\"[单据主键]='").append(ID).append("'\"}");
		sumbitInfo.append("},");
		sumbitInfo.append("\"工作流\":{\"数据主键\":\"").append(ID).append("\",\"线程主键\":\"").append(threadId).append("\",\"表单编码\":\"").append(EntitySp.CONTRACT_REQUEST_FORM_CODE).append("\",\"当前步骤\":{},\"流转路径\":{},\"退回步骤\":{},\"返回步骤\":{}}");
		sumbitInfo.append("}");
		sumbitInfo.append("}"); 
		showLoadingProgress();
		Map<String, String> paramMap = new HashMap<String, String>();
		// sid carries the current time in milliseconds, and json is passed through
		// Utils.removeSpecial before it is sent.
		paramMap.put("sid", System.currentTimeMillis() + "");
		paramMap.put("json", Utils.removeSpecial(sumbitInfo.toString()));
		FormBody.Builder builder = new FormBody.Builder();
		for (String key : paramMap.keySet()) {
		    builder.add(key, paramMap.get(key)); 
		}
		FormBody body = builder.build();
		NetworkService.initClient(null);
		// The session travels as a cookie built from UserInfoSp.getOpenId().
		Request request = new Request.Builder()
                .post(body)
                .url(Constant.BASE_URL)
                .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                .build();
		NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// A reply that arrives while the activity is finishing is closed and dropped, and
				// readBody returning null also ends handling here.
				if (isFinishing()) {
					response.close();
		    		return;
		    	}  
				dismissLoadingProgress();
				final String strResult = readBody(response);
				if (strResult == null) {
					return;
				}
		    	// Field updates and view work happen on the main thread through handler.
		    	handler.post(new Runnable() {

					@Override
					public void run() {
						try {
							if (TextUtils.isEmpty(strResult)) {
								return;
							}
							JSONObject Jsonobj = new JSONObject(strResult);
							JSONObject wJson = Jsonobj.optJSONObject("文档");
							liejson = wJson.optJSONObject("列表");
							JSONArray baseArray = liejson.optJSONObject("合同资金申请单.列表").optJSONArray("数据");
							// baseJson and detail are replaced only when the main list returns at
							// least one row; chooseQianz then receives the organisation id from
							// detail.
							if (baseArray.length() > 0) {
								baseJson = baseArray.optJSONObject(0);
								detail = parseJichuData(baseJson);
								chooseQianz(detail.jigouId);
							}
							JSONArray fujianArray = liejson.optJSONObject("附件.列表").optJSONArray("数据");
							// attachs is created only when 附件 rows exist, so with none it keeps
							// its earlier value, possibly null; basis1 checks for null.
							if (fujianArray.length() > 0) {
								attachs = new ArrayList<AttachDTO>();
							}
							for (int i = 0; i < fujianArray.length(); i++) {
								JSONObject objectT = fujianArray.optJSONObject(i);
								attachs.add(parseFujianData(objectT));
								// Attachments tagged 委托协议 also go into fundXieyis with a download
								// path built from the attachment key, the same key DeleteAsyncTask
								// sends.
								if ("委托协议".equals(objectT.optString("标签"))) {
									CommonDTO commonDTO = new CommonDTO();
									commonDTO.text1 = objectT.optString("名称");
									commonDTO.text2 = "/attachment.ashx?id=" + objectT.optString("主键");
									commonDTO.id = objectT.optString("主键");
									if (fundXieyis == null) {
										fundXieyis = new ArrayList<CommonDTO>();
									}
									fundXieyis.add(commonDTO);
								}
							}
							JSONArray tip = liejson.optJSONObject("单据要求.列表").optJSONArray("数据");
							for (int a = 0; a < tip.length(); a++) {
								JSONObject tipObject = tip.optJSONObject(a);
								String content = tipObject.optString("内容");
								if (!TextUtils.isEmpty(content)) {
									// Each requirement drops "{", turns "}" into a line break plus
									// "1.", and ends with a line break followed by the next
									// entry's number: with three entries, the first ends in
									// "<br>2.", the second in "<br>3." and the last in a plain
									// "<br>". cgtip is appended to, not reset.
									if (a == tip.length() - 1) {
										cgtip += content.replace("{", "").replace("}", "<br>1.") + "<br>";	
									}
									else {
										cgtip += content.replace("{", "").replace("}", "<br>1.") + "<br>"+(a + 2)+".";	
									}
								}
							}
							parseCommonData("合同资金申请单", liejson, wJson);
							parseStreamData(wJson);
							// initViews runs last, after liejson, baseJson, detail, attachs,
							// fundXieyis and cgtip are set, because the section builders in this
							// file read those fields.
							initViews(baseJson, liejson);
						} 
						catch (Exception e) {
							// Any parse failure shows a generic failure message, and views built
							// before the failure stay in place.
							e.printStackTrace();
							Utils.showMessage("获取数据失败", mContext);
						}
					}
				});
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				// On failure the progress dialog is dismissed and a timeout message is shown,
				// unless the activity is already finishing.
				if (isFinishing()) {
		    		return;
		    	}  
				dismissLoadingProgress();
				Utils.showMessage("网络连接超时", mContext);
			}
		});
	}
	
	/**
	 * Saves the agent choice for this document in the background and, when done, clears
	 * chooseType, isRefresh and the choose fields whatever the server replied. It is started from
	 * onDestroy after super.onDestroy, and reads baseJson, the choose fields, mSuiji and
	 * tszbShuomingTv as they stand at that point.
	 */
	class PostDataAsyncTask extends AsyncTask<String, Integer, String> {
		Context mContext;

		public PostDataAsyncTask(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		protected String doInBackground(String... arg) {

			return InitData();
		}

		@Override
		protected void onPostExecute(String result) {
			chooseType = ""; 
			isRefresh = false;
			chooseName = ""; 
			choosePhone = "";
			chooseAddress = "";
			chooseId = "";
		}

		protected String InitData() {
			String strResult = "";
			try {
				// Each value is escaped with JSONObject.quote. 代理地址 is sent as phone and address
				// joined by "/", and 代理描述 is the generated draw text for "抽取" but the description
				// box's text for any other choice.
				String param = "{\"文档\":{\"版本\":\""
						+ Utils.getVersion(mContext)
						+ "\",\"保存\":{\"合同资金申请单\":[{\"主键\":" + JSONObject.quote(ID) 
						+ ",\"代理总数\":" + JSONObject.quote(baseJson.optString("代理总数"))
						+ ",\"代理数量\":" + JSONObject.quote(baseJson.optString("代理数量"))
						+ ",\"代理方式\":" + JSONObject.quote(chooseType)
						+ ",\"代理主键\":" + JSONObject.quote(chooseId)
						+ ",\"代理名称\":" + JSONObject.quote(chooseName)
						+",\"代理地址\":" + JSONObject.quote(choosePhone + "/" + chooseAddress) 
						+ ",\"代理描述\":" + JSONObject.quote("抽取".equals(chooseType) ? mSuiji : tszbShuomingTv.getText().toString()) + "}]}}}";
				Log.i("msg", param);
				List<BasicNameValuePair> listParam = new ArrayList<BasicNameValuePair>();
				listParam.add(new BasicNameValuePair("json", Utils.removeSpecial(param)));
				// strResult stays empty if building or posting throws; onPostExecute does not read
				// the result either way.
				strResult = NetworkService.getPostParamResult(EntitySp.POSTPATH, sp.getString(EntitySp.CHAT, ""),
						listParam);
				Log.i("msg", strResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return strResult;
		}
	}
	
	/**
	 * Deletes one attachment by key on the server and, on success, removes the entry with that key
	 * from fundXieyis and refreshes the list. The loading dialog is shown when the task is
	 * constructed and dismissed in onPostExecute.
	 */
	class DeleteAsyncTask extends AsyncTask<String, Integer, String> {

		private String fujianId;

		public DeleteAsyncTask() { 
			showLoadingProgress("正在删除附件，请稍等...");
		}

		@Override
		protected String doInBackground(String... arg) {
			// fujianId is kept so onPostExecute can find the matching list entry.
			fujianId = arg[0];
			String param = "{\"文档\":{\"版本\":\""
					+ Utils.getVersion(mContext)
					+ "\",\"删除\":{\"附件\":[{"
					+"\"主键\":\""+arg[0]+"\"}]}}}";
			List<BasicNameValuePair> listParam = new ArrayList<BasicNameValuePair>();
			listParam.add(new BasicNameValuePair("json", param));
			 String strResult = NetworkService.getPostParamResult(EntitySp.POSTPATH, sp.getString(EntitySp.CHAT, ""),
						listParam);// POST方式提交参数
			Log.i("msg", param + "--------" + strResult);

			return strResult;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissDialogProgress();
			// The dialog is dismissed before the early return, so an empty reply or a finishing
			// activity still clears it.
			if (TextUtils.isEmpty(result) || isFinishing()) {
				return;
			}
			JSONObject jsonResult = null;
			try {
				jsonResult = new JSONObject(result);
				// A top-level error object carries the server's message; when it is absent, the
				// call is treated as a success.
				JSONObject errorObject = jsonResult.optJSONObject("error");
				if (errorObject != null) {
					Utils.showMessage(errorObject.optString("message"),
							mContext);
				} else {
					Utils.showMessage("附件删除成功", mContext);
					for (int i = 0; i < fundXieyis.size(); i++) {
						if (fujianId.equals(fundXieyis.get(i).id)) {
							fundXieyis.remove(i);
						}
					}
					if (clvadapter != null) {
						clvadapter.notifyDataSetChanged();
					}
				}
			} 
			catch (Exception e) {
				if (isFinishing()) {
					return;
				}
				// When handling the reply throws, a 状态 of "405" shows the timeout message and
				// anything else shows the raw reply; the exception message is also written to the
				// local log file.
				if (jsonResult != null && "405".equals(jsonResult.optString("状态"))) {
					Utils.showMessage("网络连接超时", mContext);
				} else {
					Utils.showMessage(""+result, mContext);
				}
				FileOuterClass.writeFile("项目分解与采购登记单删除附件接口:"+e.getMessage(), EntitySp.LOCALPATH);
			}
		}
	}
	
	/**
	 * Uploads one cropped image as a 委托协议 attachment of this document and, on success, appends it
	 * to fundXieyis with the server's attid as its id, which the delete action then sends.
	 */
	class UploadAsyncTask extends AsyncTask<String, Integer, String> {
		private String fileName;
		private String filePath;

		public UploadAsyncTask() {
			showLoadingProgress("正在上传图片，请稍等...");
		}

		@Override
		protected String doInBackground(String... args) {
			Map<String, String> values = new HashMap<String, String>();
			Log.i("msg", "----path=" + args[0]);
			filePath = args[0];
			// The name falls back to a timestamp and is replaced by the last path segment when the
			// path has a slash: "/a/b/c.jpg" gives "c.jpg".
			fileName = System.currentTimeMillis() + ".jpg";
			if (args[0].lastIndexOf("/") != -1) {
				fileName = args[0].substring(args[0].lastIndexOf("/") + 1);
			}
			values.put("filename", fileName);
			values.put("session", sp.getString(EntitySp.CHAT, ""));
			values.put("sid", System.currentTimeMillis() + "");
			values.put("iddoc", ID);
			values.put("id", System.currentTimeMillis() + "");
			// This is the same 委托协议 label that getTipDetailData uses to pick attachments into
			// fundXieyis.
			values.put("tag", "委托协议");
			values.put("code", detail != null ? detail.applyNumber : "");
			// The same fields go both into the query string and into the values map; sid is read
			// from the clock again here, so the two sid values can differ.
			String strResult = Utils.uploadUserPic(args[0], "?filename="
					+ fileName + "&session=" + sp.getString(EntitySp.CHAT, "")
					+ "&sid=" + System.currentTimeMillis() + "" + "&iddoc="
					+ ID + "&tag=委托协议" + "&code="
					+ (detail != null ? detail.applyNumber : ""), values, mContext,
					sp.getString(EntitySp.CHAT, ""));
			Log.i("msg", "----result=" + strResult);

			return strResult;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissDialogProgress();
			if (TextUtils.isEmpty(result) || isFinishing()) {
				return;
			}
			JSONObject jsonResult = null;
			try {
				jsonResult = new JSONObject(result);
				JSONObject errorObject = jsonResult.optJSONObject("error");
				if (errorObject != null) {
					Utils.showMessage(errorObject.optString("message"),
							mContext);
				} else {
					Utils.showMessage("图片上传成功", mContext);
					CommonDTO commonDTO = new CommonDTO();
					commonDTO.text1 = fileName;
					// Loaded entries have a download path in text2, but an uploaded entry keeps
					// the local file path there.
					commonDTO.text2 = filePath;
					commonDTO.id = jsonResult.optString("attid");
					if (fundXieyis == null) {
						fundXieyis = new ArrayList<CommonDTO>();
					}
					fundXieyis.add(commonDTO);
					if (clvadapter != null) {
						clvadapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				if (isFinishing()) {
					return;
				}
				// Same fallback as in DeleteAsyncTask: "405" shows the timeout message, anything
				// else the raw reply, and the exception is logged to the local file.
				if (jsonResult != null && "405".equals(jsonResult.optString("状态"))) {
					Utils.showMessage("网络连接超时", mContext);
				} else {
					Utils.showMessage(""+result, mContext);
				}
				FileOuterClass.writeFile("获取项目分解与采购登记单详情接口:"+e.getMessage(), EntitySp.LOCALPATH);
			}
		}
	}
	
	/**
	 * When not in approval mode and an agent choice exists, the save task is started and clears
	 * the choose fields once it finishes; otherwise only chooseType is cleared.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!isShenpi && !TextUtils.isEmpty(chooseType)) {
			new PostDataAsyncTask(this).execute();
		}
		else {
			chooseType = "";
		}
	}
}
