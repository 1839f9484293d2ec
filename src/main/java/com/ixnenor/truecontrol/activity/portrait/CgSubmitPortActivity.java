/*
 * Shows a procurement-result confirmation form in portrait layout. onCreate calls init with the
 * form code, then getTipDetailData, which sends one POST and parses the reply on the handler's
 * thread into detail, feis, attachs and childBaos before handing the list set to initViews. The
 * overridden hooks inherited from BasePortActivity draw into yewuLayout: sub-package blocks,
 * detail rows, supplier outcome sections and per-supplier attachment tables. They read liejson
 * from the base class for the sub-package and detail lists. lstDocumentAtt also needs feis and
 * attachs, so those must be filled before it runs.
 */
package com.ixnenor.truecontrol.activity.portrait;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.adapter.FormPortAdapter;
import com.ixnenor.truecontrol.adapter.FundFujianAdapter;
import com.ixnenor.truecontrol.dto.AttachDTO;
import com.ixnenor.truecontrol.dto.ChildBaoBean;
import com.ixnenor.truecontrol.util.ClientUtils;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;
import com.ixnenor.truecontrol.view.MyListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 采购结果确认
 *
 */
public class CgSubmitPortActivity  extends BasePortActivity {

	/**
	 * Sub-package beans built from the reply, one per row of the sub-package list. It is appended
	 * to on each response and cleared and nulled in onDestroy.
	 */
	private List<ChildBaoBean> childBaos = new ArrayList<ChildBaoBean>();
	/**
	 * Supplier rows as string maps with keys text1 (1-based position), text2 (name), text3
	 * (status), gongId, baoId and id. It stays null when the reply has no supplier rows, and
	 * lstDocumentAtt then returns at once.
	 */
	public List<HashMap<String, String>> feis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局内容
		setContentView(R.layout.apply_tip_port_activity);
		// init runs before the title is set and before the request, because both use tipNameTv,
		// tipName, ID and threadId from the base class.
		init(EntitySp.PROCUREMENTRESULT_CODE);

		// The literal "null" is checked as well as empty text, because a JSON null read as a
		// string can arrive as that word. In either case a fixed default title is shown.
		if (!TextUtils.isEmpty(tipName) && !"null".equals(tipName)) {
			tipNameTv.setText(tipName);
		} else {
			tipNameTv.setText("采购结果确认单");
		}

		getTipDetailData();
	}

	/**
	 * Draws the result-attachment section through commonFujian under a fixed title, after the base
	 * class has handled it.
	 */
	@Override
	public void lstResultAttachment(JSONObject json) {
		super.lstResultAttachment(json);
		String title = "中标通知书";

		commonFujian(json, title);
	}

	/**
	 * Inflates one form block, appends it to yewuLayout and lets parseExecutePlan fill its five
	 * header labels and the adapter-backed list from json. Any exception is printed and the block
	 * stays as far as it got.
	 */
	public void commonFujian(JSONObject json, String title) {

		try {
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.form_port_layout, null);
			yewuLayout.addView(convertView);

			TextView keyTv1 = (TextView) convertView.findViewById(R.id.keyTv1);

			TextView keyTv2 = (TextView) convertView.findViewById(R.id.keyTv2);
			TextView keyTv3 = (TextView) convertView.findViewById(R.id.keyTv3);
			TextView keyTv4 = (TextView) convertView.findViewById(R.id.keyTv4);
			TextView keyTv5 = (TextView) convertView.findViewById(R.id.keyTv5);
			MyListView listview = (MyListView) convertView.findViewById(R.id.listview);
			FormPortAdapter adapter = new FormPortAdapter(this);

			listview.setAdapter(adapter);
			listview.setCacheColorHint(0);

			// The 1 is passed through to parseExecutePlan unchanged, and the same call serves both
			// titled sections that use this method.
			parseExecutePlan(title, 1, json, keyTv1, keyTv2, keyTv3, keyTv4, keyTv5, adapter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws the notice-content section through commonFujian, reusing the same block layout as the
	 * result attachments.
	 */
	@Override
	public void lstContextNotice(JSONObject json) {
		super.lstContextNotice(json);
		commonFujian(json, "公示内容");
	}

	/**
	 * Builds a table of attachment rows from attachs. The headers come from the first nested
	 * control row and the column data keys from the second.
	 */
	@Override
	public void setFujianData(JSONObject json, List<AttachDTO> attachs) {
		try {
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.cg_submit_port_item, null);
			yewuLayout.addView(convertView);

			TextView text1 = (TextView) convertView.findViewById(R.id.text1);
			TextView text2 = (TextView) convertView.findViewById(R.id.text4Tv);
			TextView text3 = (TextView) convertView.findViewById(R.id.text3Tv);
			TextView text4 = (TextView) convertView.findViewById(R.id.text2Tv);

			// The three extra header columns start hidden and are shown only when the header row
			// supplies text for them.
			text4.setVisibility(View.GONE);
			text3.setVisibility(View.GONE);
			text2.setVisibility(View.GONE);

			MyListView fileListView = (MyListView) convertView.findViewById(R.id.fdlistview);
			FundFujianAdapter fujianAdapter = new FundFujianAdapter(this, attachs);
			fujianAdapter.isShowFujian(true);
			fileListView.setAdapter(fujianAdapter);
			fileListView.setCacheColorHint(0);

			// The whole config is searched as text for the row-number label. When it is found, the
			// adapter shows its first column and text1 is made visible. Otherwise text1 keeps its
			// layout visibility.
			if (json.toString().contains("序号")) {
				fujianAdapter.setText1Visiable(View.VISIBLE);
				text1.setVisibility(View.VISIBLE);
			} else {
				fujianAdapter.setText1Visiable(View.GONE);
			}

			// The config is three levels deep: control, then each entry's control, then each row's
			// control. Entries without a nested control are skipped, and so are empty rows.
			JSONArray arr = json.optJSONArray("control");

			for (int i = 0; i < arr.length(); i++) {
				JSONObject ob = arr.optJSONObject(i);
				JSONArray arr1 = ob.optJSONArray("control");
				if (null == arr1) {
					continue;
				}
				for (int j = 0; j < arr1.length(); j++) {
					JSONObject ob1 = arr1.optJSONObject(j);
					JSONArray arr2 = ob1.optJSONArray("control");
					if (null == arr2 || arr2.length() <= 0) {
						continue;
					}

					// Row 0 holds the column titles and row 1 holds the data keys. Any later rows
					// are ignored.
					if (j == 0) {
						int a = 0;

						for (int k = 0; k < arr2.length(); k++) {
							JSONObject ob3 = arr2.optJSONObject(k);
							String text = ob3.optString("text");
							// Titles go to text1, text4, text3 and text2 in turn, and titles past
							// the fourth are dropped. Example with text1 GONE and titles A, B, C:
							// at k=0, a becomes 1, so A is written to text1 and to text4. At k=1,
							// B goes to text3. At k=2, C goes to text2.
							if (a == 0) {
								if (text1.getVisibility() == View.GONE) {
									a++;
								}
								text1.setText(text);
							}
							if (a == 1) {
								text4.setText(text);
								text4.setVisibility(View.VISIBLE);
							}
							if (a == 2) {
								text3.setText(text);
								text3.setVisibility(View.VISIBLE);
							}
							if (a == 3) {
								text2.setText(text);
								text2.setVisibility(View.VISIBLE);
							}

							a++;
						}

					} else if (j == 1) {// 列
						// 给列数据赋值
						String data = "";
						// The data keys are joined with a comma after each one, and empty keys
						// become a space. Example: keys x, empty, y give "x, ,y,".
						for (int k = 0; k < arr2.length(); k++) {
							JSONObject ob3 = arr2.optJSONObject(k);
							String value = ob3.optString("data");
							if (Utils.checkIsEmpty(value)) {
								value = " ";
							}
							data += value + ",";
						}

						fujianAdapter.setLieData(data);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For every sub-package row, walks the procurement-view controls and draws that package's
	 * titles, its header block, its detail rows and its supplier section. Each package therefore
	 * repeats the whole configured layout.
	 */
	@Override
	public void pnlProcurementView(JSONObject json) {
		super.pnlProcurementView(json);
		// 子包遍布

		try {
			// If liejson has no sub-package list, optJSONObject returns null and the chained call
			// throws. The catch below then prints the error and nothing is drawn.
			JSONArray baoFeiJson = liejson.optJSONObject("采购结果申请单子包.列表").optJSONArray("数据");
			if(baoFeiJson == null || baoFeiJson.length() == 0){
				return;
			}

			JSONArray arr = json.optJSONArray("control");
			for (int i = 0; i < baoFeiJson.length(); i++) {
				JSONObject baoJson = baoFeiJson.optJSONObject(i);

				for (int j = 0; j < arr.length(); j++) {
					JSONObject ob = arr.optJSONObject(j);

					// Plain text controls are added once per sub-package, so each package block
					// gets its own titles.
					if (ClientUtils.isOnlyText(ob)) {// 文本配置的标题
						addTitleView(yewuLayout, ob);
					} else if ("lstChildBao".equals(ob.optString("id"))) {// 子包遍布
						// The header block is drawn only when the package row has a name that is
						// neither empty nor the literal "null".
						if (!Utils.checkIsEmpty(baoJson.optString("名称")) && !"null".equals(baoJson.optString("名称"))) {// 直接遍布lstChildBao控件下的控件,特殊处理
							setCommonTitleAndItem(yewuLayout, ob, baoJson);
						}
					} else if ("lstProcurement".equals(ob.optString("id")) || "boxSubPackage".equals(ob.optString("id"))) {// 明细列表
						// The detail rows come from the purchase-catalogue list. The package's
						// confirmation result and detail key choose and tag the rows. The package
						// count lets a single package claim every row.
						JSONObject detailJson = liejson.optJSONObject("单据采购目录.列表");
						if (detailJson != null) {
							JSONArray detailArr = detailJson.optJSONArray("数据");
							String result = baoJson.optString("确认结果");
							String key = baoJson.optString("明细主键");
							int size=baoFeiJson.length();
							setCommonList(size,result,key,detailArr,ob);
						}
					} else if ("zbSupplier".equals(ob.optString("id"))) {// 供应商情况
						// The same sub-package list is searched again for rows whose sub-package
						// key equals this package's key. setSupplier runs once for each match,
						// always with baoJson.
						JSONObject supplierJson = liejson.optJSONObject("采购结果申请单子包.列表");
						if (supplierJson != null) {
							JSONArray supplierArr = supplierJson.optJSONArray("数据");
							if(supplierArr == null || supplierArr.length() == 0){
								return;
							}
							for(int k=0;k<supplierArr.length();k++){
								JSONObject sub=supplierArr.optJSONObject(k);
								if(baoJson.optString("子包主键").equals(sub.optString("子包主键"))){
									setSupplier(baoJson, ob);
								}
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
	 * Draws the detail rows that belong to one sub-package. A row belongs when its key equals
	 * mainKey, or when num is 1, in which case every row belongs.
	 */
	public void setCommonList(int num, String result, String mainKey, JSONArray arr, JSONObject ob) {
		try {
			JSONArray detailArr = arr;
			int m = 0;
			for (int k = 0; k < detailArr.length(); k++) {

				JSONObject detailJson = detailArr.optJSONObject(k);

				// The first pass writes result into each matching row and counts the matches in m.
				// The rows are the shared objects inside liejson, so a later package with the same
				// key overwrites the value.
				if (mainKey.equals(detailJson.optString("主键")) || num == 1) {
					detailJson.put("确认结果", result);
					m++;
				}

			}

			// The second pass draws each matching row. a is its position among the matches, and it
			// is used for both the title test and the row number. Example: with one package and
			// three rows, m is 3 and the rows get positions 0, 1 and 2.
			int a = 0;
			for (int k = 0; k < detailArr.length(); k++) {
				JSONObject itemJson = detailArr.optJSONObject(k);

				// An empty control config ends the whole method on the first matching row, so no
				// rows are drawn.
				if (mainKey.equals(itemJson.optString("主键")) || num == 1) {
					JSONArray arr1 = ob.optJSONArray("control");
					if (arr1 == null || arr1.length() == 0) {
						return;
					}
					for (int j = 0; j < arr1.length(); j++) {
						JSONObject ob1 = arr1.optJSONObject(j);
						if (ClientUtils.isTitle(ob1, a)) {// 创建标题
							addTitleView(yewuLayout, ob1);
						}

						// A row number appears only when more than one row matched. It uses a, the
						// row's position among the matches.
						if (j == 0 && m > 1) {// 序号
							addNumberView(yewuLayout, a);
						}

						if (!ClientUtils.isOnlyText(ob1)) {// 跳过悬空文本
							// parseItem returns the index it stopped at, and the loop continues
							// after it. This lets one item consume the controls that follow it.
							j = parseItem(yewuLayout, j, ob1, arr1, itemJson);
						}
					}

					a++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs setSupplier once for every sub-package row with the top-level supplier config. It
	 * returns early when the sub-package list is empty.
	 */
	@Override
	public void zbSupplier(JSONObject json) {
		super.zbSupplier(json);
		// 供应商情况
		try {
			JSONArray supplierArr = liejson.optJSONObject("采购结果申请单子包.列表").optJSONArray("数据");
			if(supplierArr == null || supplierArr.length() == 0){
				return;
			}
			for (int i = 0; i < supplierArr.length(); i++) {
				JSONObject supplierJson = supplierArr.optJSONObject(i);

				setSupplier(supplierJson, json);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws one sub-package's supplier section. Which parts appear depends on the row's
	 * confirmation result, its consortium option and its consortium flag. The result values are
	 * "成功" (success) and "失败" (failure).
	 */
	public void setSupplier(JSONObject supplierJson, JSONObject jsonob) {
		try {
			JSONArray arr = jsonob.optJSONArray("control");
			if(arr == null || arr.length() == 0){
				return;
			}
			for (int j = 0; j < arr.length(); j++) {
				JSONObject ob = arr.optJSONObject(j);

				// The failure block is skipped only on success, and the success block only on
				// failure. Any other result value shows both.
				if ("zbSupplierFailure".equals(ob.optString("id"))) {// 失败情况
					if ("成功".equals(supplierJson.optString("确认结果"))) {
						continue;
					}
				} else if ("zbSupplierSuccess".equals(ob.optString("id"))) {// 成功供应商情况
					if ("失败".equals(supplierJson.optString("确认结果"))) {
						continue;
					}
				} else if ("zbSupplierChild".equals(ob.optString("id"))) {// 成功供应商控件情况
					// A child-supplier control is never expanded further. Only its title text is
					// added, and only when the result is not failure.
					if (ClientUtils.isOnlyText(ob)) {// 文本配置的标题
						if ("失败".equals(supplierJson.optString("确认结果"))) {
							continue;
						}
						addTitleView(yewuLayout, ob);
					}
					continue;
				}

				// Controls are walked up to three levels deep. A control without children goes
				// straight to parseItem at the level where it sits.
				JSONArray arr1 = ob.optJSONArray("control");
				if(arr1 != null && arr1.length() > 0){
					for (int k = 0; k < arr1.length(); k++) {
						JSONObject ob1 = arr1.optJSONObject(k);
						// The consortium view appears only when the consortium option is "是"
						// (yes).
						if ("lstUniteView".equals(ob1.optString("id")) && !"是".equals(supplierJson.optString("联合体选项"))) {// 子包联合体供应商-一个供应商模试
							continue;
						}

						// The contract-sign block is left out when the user setting
						// getCaigouAndSign returns "1".
						if ("lstContractSign".equals(ob1.optString("id")) && "1".equals(UserInfoSp.getCaigouAndSign())) {// 采购公示与签约重合
							continue;
						}
						
						JSONArray detailArr = ob1.optJSONArray("control");
						if(detailArr != null && detailArr.length() > 0){
							for(int l=0;l<detailArr.length();l++){
								JSONObject detailJson = detailArr.optJSONObject(l);
								
								if (ClientUtils.isOnlyText(detailJson)) {// 悬静文本
									addTitleView(yewuLayout, detailJson);
								} else if ("lstDocumentAtt".equals(detailJson.optString("id"))) {// 已提供文件名称
									// The attachment table is filtered by this row's sub-package
									// key.
									lstDocumentAtt(detailJson, supplierJson.optString("子包主键"));
								} else if ("8".equals(detailJson.optString("type"))) {// 联合体供应商
									if ("lstUniteNo".equals(detailJson.optString("id"))) {// 联合体供应商-一个供应商
										View convertView = LayoutInflater.from(mContext).inflate(R.layout.checkbox_port_item, null);

										ImageView img = (ImageView) convertView.findViewById(R.id.img);
										TextView valueTv = (TextView) convertView.findViewById(R.id.valueTv);
										valueTv.setText(detailJson.optString("text"));
										ClientUtils.parseColor(valueTv, detailJson);

										// The single-supplier checkbox image is changed when the
										// consortium flag is "否" (no). The multi-supplier checkbox
										// below is changed when it is "是" (yes).
										if ("否".equals(supplierJson.optString("联合体供应商"))) {
											img.setImageResource(R.drawable.login_rememberme);
										}

										yewuLayout.addView(convertView);
									} else if ("lstUniteYes".equals(detailJson.optString("id"))) {// 联合体供应商-多个供应商
										View convertView = LayoutInflater.from(mContext).inflate(R.layout.checkbox_port_more_item, null);

										ImageView img = (ImageView) convertView.findViewById(R.id.img);
										TextView valueTv = (TextView) convertView.findViewById(R.id.valueTv);
										TextView valueTv2 = (TextView) convertView.findViewById(R.id.valueTv2);
										TextView valueTv3 = (TextView) convertView.findViewById(R.id.valueTv3);
										TextView valueTv4 = (TextView) convertView.findViewById(R.id.valueTv4);

										valueTv.setText(detailJson.optString("text"));
										ClientUtils.parseColor(valueTv, detailJson);

										if ("是".equals(supplierJson.optString("联合体供应商"))) {
											img.setImageResource(R.drawable.login_rememberme);
										}

										// Up to three following controls fill the second to fourth
										// labels of the same row. Each uses its text, or else the
										// supplier field named by its data key. l is advanced for
										// each one, so the outer loop does not draw them again.
										if(l + 1 < detailArr.length()){//第二个位置
											JSONObject detailJson2 = detailArr.optJSONObject(l + 1);
											if (!Utils.checkIsEmpty(detailJson2.optString("text"))) {
												valueTv2.setText(detailJson2.optString("text"));
											} else if (!Utils.checkIsEmpty(detailJson2.optString("data"))) {
												valueTv2.setText(supplierJson.optString(detailJson2.optString("data")));
											}

											ClientUtils.parseColor(valueTv2, detailJson2);
											l++;
											
											if(l + 1 < detailArr.length()){//第三个位置
												JSONObject detailJson3 = detailArr.optJSONObject(l + 1);
												if (!Utils.checkIsEmpty(detailJson3.optString("text"))) {
													valueTv3.setText(detailJson3.optString("text"));
												} else if (!Utils.checkIsEmpty(detailJson3.optString("data"))) {
													valueTv3.setText(supplierJson.optString(detailJson3.optString("data")));
												}

												ClientUtils.parseColor(valueTv3, detailJson3);
												l++;
												
												if(l + 1 < detailArr.length()){//第四个位置
													JSONObject detailJson4 = detailArr.optJSONObject(l + 1);
													if (!Utils.checkIsEmpty(detailJson4.optString("text"))) {
														valueTv4.setText(detailJson4.optString("text"));
													} else if (!Utils.checkIsEmpty(detailJson4.optString("data"))) {
														valueTv4.setText(supplierJson.optString(detailJson4.optString("data")));
													}

													ClientUtils.parseColor(valueTv4, detailJson4);
													l++;
												}
											}
										}

										yewuLayout.addView(convertView);
									}
								} else {
									// The returned index replaces l, so controls that parseItem
									// consumed are skipped.
									l = parseItem(yewuLayout, l, detailJson, detailArr, supplierJson);
								}
							}
						}else{															
							k = parseItem(yewuLayout, k, ob1, arr1, supplierJson);
						}
					}
				}else{
					j = parseItem(yewuLayout, j, ob, arr, supplierJson);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the attachment list for one sub-package. Each supplier row of that package is joined
	 * to the attachments whose memo equals the supplier row's id. The supplier name becomes the
	 * type and the status becomes the attachType.
	 */
	public void lstDocumentAtt(JSONObject json, String baoId) {
		try {
			if (feis == null || feis.size() <= 0) {
				return;
			}
			List<AttachDTO> attachDS = new ArrayList<AttachDTO>();

			for (int i = 0; i < feis.size(); i++) {

				if (baoId.equals(feis.get(i).get("baoId"))) {

					// When there are no attachments at all, suppliers are skipped entirely and get
					// no placeholder row.
					if (attachs == null) {
						continue;
					}
					boolean isHas = false;
					// A supplier with several matching attachments gets one entry for each.
					for (int m = 0; m < attachs.size(); m++) {
						if (feis.get(i).get("id").equals(attachs.get(m).memo)) {
							AttachDTO attachD = new AttachDTO();
							attachD.type = feis.get(i).get("text2");
							attachD.attachType = feis.get(i).get("text3");
							
							attachD.name = attachs.get(m).name;
							attachD.fileName = attachs.get(m).fileName;
							attachD.filePath = attachs.get(m).filePath;
							attachDS.add(attachD);
							isHas = true;
						}
					}
					// 设置为空
					if (!isHas) {
						// A supplier with no matching attachment still gets a row, with empty file
						// fields, so it stays listed.
						AttachDTO attachD = new AttachDTO();
						attachD.type = feis.get(i).get("text2");
						attachD.attachType = feis.get(i).get("text3");
						
						attachD.name = "";
						attachD.fileName = "";
						attachD.filePath = "";
						attachDS.add(attachD);
					}
				}
			}

			// Nothing is drawn when no supplier belongs to this sub-package.
			if (attachDS.size() > 0) {
				setFujianData(json, attachDS);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the sub-package rows to setCommonTitleAndList. A missing list throws inside the try,
	 * and the exception is printed.
	 */
	@Override
	public void boxSubPackage(JSONObject json) {
		super.boxSubPackage(json);
		try {
			JSONArray detailArr = liejson.optJSONObject("采购结果申请单子包.列表").optJSONArray("数据");

			setCommonTitleAndList(yewuLayout, json, detailArr);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The request asks for the main record, its suppliers, sub-packages, texts, required
	 * attachments, reminders, catalogue and attachments, each filtered by ID. It also asks for two
	 * linked queries and the workflow state for threadId.
	 */
	public void getTipDetailData() {
		// 构造json
		String json = "{\"文档\":{\"版本\":\"" + Utils.getVersion(this) + "\",\"用户\":{\"状态\":{}},\"列表\":{\"采购结果申请单.列表\":{\"过滤字符串\":\"[主键]='" + ID + "'\"}," + "\"采购结果申请单供应商"
				+ ".列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}," + "\"采购结果申请单子包.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"单据文本.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}," + "\"单据必传附件.列表\":{\"过滤字符串\":\"[单据主键]='"
				+ ID + "'\"}," + "\"对象扩展分段提醒运行时.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"单据采购目录.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"附件.列表\":{\"过滤字符串\":\"[单据主键]='"
				+ ID + "'\"}},\"查询\":{\"NK.关联单据\":{\"附加\":{\"单据主键\":\"" + ID + "\",\"包含\":\"否\"}},\"NK.SignatureData\":{\"附加\":{\"iddata\":\"" + ID + "\",\"包含\":\"否\"}}},\"工作流\":{\"数据主键\":\"" + ID + "\",\"线程主键\":\""
				+ threadId + "\",\"表单编码\":\"" + EntitySp.PROCUREMENTRESULT_CODE + "\",\"当前步骤\":{},\"流转路径\":{},\"退回步骤\":{},\"返回步骤\":{}}}}";

		showLoadingProgress();
		HashMap<String, String> map = new HashMap<String, String>();
		// sid is the current time in milliseconds, so each request carries a new value.
		map.put("sid", System.currentTimeMillis() + "");
		map.put("json", Utils.removeSpecial(json));
		FormBody.Builder builder = new FormBody.Builder();
		// 遍历map中所有参数到builder
		for (String key : map.keySet()) {
			builder.add(key, map.get(key));
		}
		// 构建requestBody
		FormBody body = builder.build();
		NetworkService.initClient(null);
		// The session is sent as a cookie built from the stored open id.
		Request request = new Request.Builder().post(body).url(Constant.BASE_URL).addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId()).build();

		// The callback runs off the UI thread. Parsing and view work are posted to handler, and a
		// closed activity drops the reply.
		NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onResponse(Call arg0, final Response response) {
				if (isFinishing()) {
					response.close();
					return;
				}

				dismissLoadingProgress();

				// readBody may return null, in which case nothing further happens and no message
				// is shown.
				final String json = readBody(response);
				if (json == null) {
					return;
				}
				handler.post(new Runnable() {
					public void run() {

						try {
							if (Utils.checkIsEmpty(json)) {
								return;
							}

							JSONObject wJson = new JSONObject(json);

							JSONObject dJson = wJson.optJSONObject("文档");
							JSONObject liebiao = dJson.optJSONObject("列表");
							JSONObject oach = null;
							// 主信息
							JSONArray innoList = liebiao.optJSONObject("采购结果申请单.列表").optJSONArray("数据");
							// With no main row, oach stays null and detail is not set. oach is
							// still passed to initViews.
							if (innoList.length() > 0) {
								oach = innoList.optJSONObject(0);

								detail = parseJichuData(oach);
								
								chooseQianz(detail.jigouId);

							}

							// Failures while reading sub-packages are caught here, so suppliers
							// and attachments are still parsed.
							try {
								// 子包主信息
								JSONArray childBaoJs = liebiao.optJSONObject("采购结果申请单子包.列表").optJSONArray("数据");
								if (childBaoJs.length() > 0) {
									for (int i = 0; i < childBaoJs.length(); i++) {
										JSONObject childBaoJ = childBaoJs.optJSONObject(i);
										ChildBaoBean childBaoB = new ChildBaoBean();
										childBaoB.baoId = childBaoJ.optString("子包主键");
										childBaoB.baoName = childBaoJ.optString("子包名称");
										childBaoB.wanTime = childBaoJ.optString("最晚签订时间");
										childBaoB.gongNumber = childBaoJ.optString("供应商数量");
										childBaoB.lianGong = childBaoJ.optString("联合体供应商");
										childBaoB.lianChoose = childBaoJ.optString("联合体选项");
										childBaoB.lianNumber = childBaoJ.optString("联合体供应商数量");
										childBaoB.jieguo = childBaoJ.optString("确认结果");
										childBaoB.content = childBaoJ.optString("内容2");

										childBaos.add(childBaoB);
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

							// 供应商
							JSONArray gongyingshang = liebiao.optJSONObject("采购结果申请单供应商.列表").optJSONArray("数据");
							// feis and attachs are created only when their lists have rows.
							// Otherwise they keep their previous value, which is null on first
							// load.
							if (gongyingshang.length() > 0) {
								feis = new ArrayList<HashMap<String, String>>();
							}
							for (int i = 0; i < gongyingshang.length(); i++) {
								JSONObject childBaoJ = gongyingshang.optJSONObject(i);

								HashMap<String, String> fei = new HashMap<String, String>();
								// The 1-based index is stored as text for display as a row number.
								fei.put("text1", (i + 1) + "");
								fei.put("text2", childBaoJ.optString("名称"));
								fei.put("text3", childBaoJ.optString("状态"));
								fei.put("gongId", childBaoJ.optString("供应商主键"));
								fei.put("baoId", childBaoJ.optString("子包主键"));
								fei.put("id", childBaoJ.optString("主键"));

								feis.add(fei);
							}

							// 附件
							JSONArray fujians = liebiao.optJSONObject("附件.列表").optJSONArray("数据");
							if (fujians.length() > 0) {
								attachs = new ArrayList<AttachDTO>();
							}
							for (int i = 0; i < fujians.length(); i++) {
								JSONObject childBaoJ = fujians.optJSONObject(i);

								attachs.add(parseFujianData(childBaoJ));
							}

							parseCommonData("采购结果申请单", liebiao, dJson);
							parseStreamData(dJson);// 工作流

							// initViews receives the main row and the full list set only after
							// detail, feis and attachs have been filled above.
							initViews(oach, liebiao);

						} catch (Exception e) {
							e.printStackTrace();
							Utils.showMessage("获取数据失败", mContext);
						}
					}
				});
			}

			@Override
			public void onFailure(Call arg0, IOException arg1) {
				if (isFinishing()) {
					return;
				}
				dismissLoadingProgress();
				Utils.showMessage("网络连接超时，请稍后再试！", mContext);
			}
		});
	}

	/**
	 * Clears and nulls the supplier and sub-package lists after the base class has torn down.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (feis != null) {
			feis.clear();
			feis = null;
		}

		if (childBaos != null) {
			childBaos.clear();
			childBaos = null;
		}
	}

}
