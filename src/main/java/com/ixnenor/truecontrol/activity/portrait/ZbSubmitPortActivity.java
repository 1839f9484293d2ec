/*
 * Fetches one document's detail with a single form POST, fills the shared lists hetongs,
 * childBaos, feis and attachs plus base-class state from the reply, and then calls initViews. The
 * overridden panel callbacks draw each section into yewuLayout by walking a control array from pa
 * against rows of searchJson or liejson, so they depend on the fields the reply handler fills. A
 * representative choice made through tesuTypeNo, or signalled through the public static
 * isChooseCgdb flag that onResume reads, marks the page dirty with isSave. On destroy, unless
 * isShenpi is set, a dirty page posts the choice from a background task, and the shared lists are
 * cleared and set to null.
 */
package com.ixnenor.truecontrol.activity.portrait;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.tree.ChoosePersonActivity;
import com.ixnenor.truecontrol.adapter.FundFujianAdapter;
import com.ixnenor.truecontrol.adapter.ZbHetongPortAdapter;
import com.ixnenor.truecontrol.dialog.ChooseCompareTxtDialog;
import com.ixnenor.truecontrol.dto.AttachDTO;
import com.ixnenor.truecontrol.dto.ChildBaoBean;
import com.ixnenor.truecontrol.dto.CommonDTO;
import com.ixnenor.truecontrol.dto.CompareBean;
import com.ixnenor.truecontrol.util.ClickUtils;
import com.ixnenor.truecontrol.util.ClientUtils;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;
import com.ixnenor.truecontrol.view.FlowLayout;
import com.ixnenor.truecontrol.view.MyListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ZbSubmitPortActivity extends BasePortActivity {
	
	private LinearLayout zhongLayout;
	private TextView daibiaoTv;
	private ImageView yesBian,noBian;
	private LinearLayout cgdbChooseTypeLayout;
	/**
	 * Static, so it outlives this instance and can be set from outside; onResume applies
	 * chooseName when it is true, while tesuTypeNo and the save task's onPostExecute reset it.
	 */
	public static boolean isChooseCgdb =false;
	/**
	 * One ChildBaoBean per NK.ProcurementReceiptSubPackage row; hasChildBaoIn, parseHetong and
	 * lstDocumentAtt index it by the same position as those rows.
	 */
	private List<ChildBaoBean> childBaos=new ArrayList<>();
	/**
	 * One map per NK.ReceiptContext row; hasIn, hasChildBaoIn and parseHetong filter it by whether
	 * its "type" value contains a given label.
	 */
	private List<HashMap<String, String>> hetongs=new ArrayList<>();
	/**
	 * Supplier rows keyed text1, text2, text3, gongId, baoId and id; stays null when the reply has
	 * none, and lstDocumentAtt removes each row it takes.
	 */
	public List<HashMap<String, String>> feis;
	/**
	 * Set by either selection path; onDestroy posts the selection only when this is true.
	 */
	private boolean isSave=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_tip_port_activity);
		init(EntitySp.PROCUREMENT_CODE);
		// Falls back to a fixed title when tipName is empty or is the literal text "null".
		if(TextUtils.isEmpty(tipName) || "null".equals(tipName)){
			tipNameTv.setText("招标书确认申请单");
		}else{
			tipNameTv.setText(tipName);
		}
		// Starts the asynchronous fetch; the sections are drawn later from its reply, not during
		// onCreate.
		getTipDetailData();
	}

	@OnClick(R.id.tesuTypeNo)
	public void tesuTypeNo(){
		// Checked first so a rapid repeat tap returns before any state changes.
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		// Choosing "无需" clears the chosen id and name and marks the page dirty; InitData then
		// omits the 保存 block and sends only a 删除 of oldChooseId if one was loaded.
		isSave=true;
		isChooseCgdb=false;
		chooseType="无需";
		chooseId="";
		chooseName="";
		
		tesuTypeYes.setImageResource(R.drawable.login_un_rememberme);
		tesuTypeNo.setImageResource(R.drawable.login_rememberme);
		tesuNameLayout.setVisibility(View.GONE);
		
		// yesBian, noBian, zhongLayout, cgdbChooseTypeLayout and daibiaoTv are used without a null
		// check, so this handler needs pnlStockPerson to have inflated the panel first.
		yesBian.setImageResource(R.drawable.login_un_rememberme);
		noBian.setImageResource(R.drawable.login_rememberme);
		zhongLayout.setVisibility(View.GONE);
		cgdbChooseTypeLayout.setVisibility(View.VISIBLE);
		daibiaoTv.setText("");
	}
	
	@OnClick(R.id.tesuTypeChooseTv)
	public void tesuTypeChooseTv(){
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		// detail is only set once the reply has at least one 采购确认申请单 row, so a tap before then
		// does nothing.
		if(detail!=null){
			Intent intent=new Intent(mContext, ChoosePersonActivity.class);
			intent.putExtra("jigouId", detail.jigouId);
			intent.putExtra("applyDeptId", detail.applyDeptId);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first; the branch applies only after the static flag
		// has been set true.
		if(isChooseCgdb){
			tesuNameTv.setText(chooseName);
			tesuTypeYes.setImageResource(R.drawable.login_rememberme);
			tesuTypeNo.setImageResource(R.drawable.login_un_rememberme);
			tesuNameLayout.setVisibility(View.VISIBLE);
			
			// The 采购代表 panel views exist only once pnlStockPerson has run.
			if(yesBian!=null){
				yesBian.setImageResource(R.drawable.login_rememberme);
				noBian.setImageResource(R.drawable.login_un_rememberme);
				cgdbChooseTypeLayout.setVisibility(View.VISIBLE);
				zhongLayout.setVisibility(View.VISIBLE);
				daibiaoTv.setText(chooseName);
			}
			// "选择" makes InitData include the 保存 block; clearing chooseZhujian makes it fall back
			// to ID as the main key.
			chooseType="选择";
			chooseZhujian="";
			isSave=true;
		}
	}

	/**
	 * Adds the representative panel to yewuLayout and keeps its views for tesuTypeNo and onResume.
	 * When the 采购确认申请单专家 list has rows, the first row's 名称 is shown in both the panel and the
	 * header name row and chooseType becomes "选择"; otherwise only the header name row is hidden.
	 */
	@Override
	public void pnlStockPerson(JSONObject pa) {
		super.pnlStockPerson(pa);
		try {
			View inflate = LayoutInflater.from(this).inflate(R.layout.choose_cg_person_port,null);
			yewuLayout.addView(inflate);
			TextView titleTv = (TextView) inflate.findViewById(R.id.titleTv);
			titleTv.setText("采购代表");
			titleTv.setVisibility(View.VISIBLE);
			zhongLayout=(LinearLayout) inflate.findViewById(R.id.zhongLayout);
			daibiaoTv=(TextView) inflate.findViewById(R.id.daibiaoTv);
			
			yesBian=(ImageView) inflate.findViewById(R.id.yesBian);
			noBian=(ImageView) inflate.findViewById(R.id.noBian);
			cgdbChooseTypeLayout=(LinearLayout) inflate.findViewById(R.id.cgdbChooseTypeLayout);

			// If the named list object is absent the next line throws, the catch prints it, and
			// the panel stays as inflated.
			JSONObject dataJson = liejson.optJSONObject("采购确认申请单专家.列表");
			JSONArray data = dataJson.optJSONArray("数据");
			if(data!=null && data.length()>0){
				zhongLayout.setVisibility(View.VISIBLE);
				noBian.setImageResource(R.drawable.login_un_rememberme);
				yesBian.setImageResource(R.drawable.login_rememberme);
				// Only the first row is used even when several exist.
				JSONObject optJSONObject = data.optJSONObject(0);
				daibiaoTv.setText(optJSONObject.optString("名称"));
				chooseType="选择";
				tesuTypeYes.setImageResource(R.drawable.login_rememberme);
				tesuTypeNo.setImageResource(R.drawable.login_un_rememberme);
				tesuNameLayout.setVisibility(View.VISIBLE);
				tesuNameTv.setText(optJSONObject.optString("名称"));
			}else{
				tesuNameLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For every sub-package row, walks the panel's control array: title entries become headers,
	 * lstChildBao shows the row's fields unless its 名称 is empty, and lstResult draws only the
	 * result rows whose 子包主键 matches this sub-package.
	 */
	@Override
	public void pnlResultView(JSONObject pa) {
		super.pnlResultView(pa);
		try {
			JSONObject dataJson = searchJson.optJSONObject("NK.ProcurementReceiptSubPackage");
			JSONArray data = dataJson.optJSONArray("数据");

			// No sub-package rows means nothing is drawn; a missing
			// NK.ProcurementReceiptSubPackage object throws at the line above and is caught.
			if(data==null || data.length()==0){
				return;
			}

			JSONArray ja = pa.optJSONArray("control");
			for(int i=0;i<data.length();i++){
				JSONObject optJSONObject = data.optJSONObject(i);
				for(int j=0;j<ja.length();j++){
					JSONObject optJSONObject2 = ja.optJSONObject(j);
					if(ClientUtils.isTitle(optJSONObject2, i)){
						addTitleView(yewuLayout,optJSONObject2);
					}else if("lstChildBao".equals(optJSONObject2.optString("id"))){
						String name = optJSONObject.optString("名称");
						if(Utils.checkIsEmpty(name)){
							continue;
						}
						setCommonTitleAndItem(yewuLayout, optJSONObject2, optJSONObject);
					}else if("lstResult".equals(optJSONObject2.optString("id"))){
						// A missing or empty NK.ProcurementReceiptResult skips only this control,
						// so the sub-package's other controls still draw.
						JSONObject resultJson = searchJson.optJSONObject("NK.ProcurementReceiptResult");
						if(resultJson==null){
							continue;
						}
						JSONArray resultData = resultJson.optJSONArray("数据");
						if(resultData==null || resultData.length()==0){
							continue;
						}
						lstResult(optJSONObject.optString("子包主键"),resultData, optJSONObject2);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Draws the result rows belonging to sub-package id in two passes: the first counts matches,
	 * the second lays each match out. A number view is added before a row's first control only
	 * when more than one row matches, e.g. 3 matches among 5 rows give three numbered blocks,
	 * while 1 match gives none; the number passed is the row's index in the full array.
	 */
	public void lstResult(String id,JSONArray jsonArray, JSONObject pa) {
		try {
			int count=0;
			for(int i=0;i<jsonArray.length();i++){
				JSONObject optJSONObject = jsonArray.optJSONObject(i);
				if(id.equals(optJSONObject.optString("子包主键"))){
					count++;
				}
			}
			for(int i=0;i<jsonArray.length();i++){
				JSONObject optJSONObject = jsonArray.optJSONObject(i);
				if(!id.equals(optJSONObject.optString("子包主键"))){
					continue;
				}
				JSONArray ja = pa.optJSONArray("control");
				// An empty control array ends the whole method, since no row could be drawn.
				if (ja == null || ja.length() == 0) {
					return;
				}

				for (int j = 0; j < ja.length(); j++) {
					JSONObject optJSONObject2 = ja.optJSONObject(j);
					if (ClientUtils.isTitle(optJSONObject2, i)) {
						addTitleView(yewuLayout, optJSONObject2);
					}
					if(j==0 && count>1){
						addNumberView(yewuLayout, i);
					}
					// Text-only entries stop after any title was added and never reach parseItem.
					if(ClientUtils.isOnlyText(optJSONObject2)){
						continue;
					}
					// The returned index replaces j, letting parseItem move the loop past controls
					// it handled together.
					j=parseItem(yewuLayout, j,optJSONObject2,ja, optJSONObject);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The single-argument form draws every result row as one list, unfiltered by sub-package; a
	 * null NK.ProcurementReceiptResult or an empty 数据 draws nothing.
	 */
	@Override
	public void lstResult(JSONObject pa) {
		super.lstResult(pa);
		try {
			JSONObject dataJson = searchJson.optJSONObject("NK.ProcurementReceiptResult");
			if(dataJson!=null){
				JSONArray jsonArray = dataJson.optJSONArray("数据");
				if(jsonArray==null || jsonArray.length()==0){
					return;
				}
				setCommonTitleAndList(yewuLayout, pa, jsonArray);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when some hetongs entry whose type contains name has the baoId of childBaos position j.
	 * Entries with an empty type are skipped; an exception such as an out-of-range j is printed
	 * and yields false.
	 */
	public boolean hasChildBaoIn(String name,int j){
		try {
			for(int i=0;i<hetongs.size();i++){
				if(TextUtils.isEmpty(hetongs.get(i).get("type"))||!hetongs.get(i).get("type").contains(name)){
					continue;
				}
				String baoId=hetongs.get(i).get("baoId");
				if(childBaos.get(j).baoId.equals(baoId)){
					return true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Substring match on "type", so an entry whose type holds several labels counts for each of
	 * them.
	 */
	public boolean hasIn(String name){
		for(int i=0;i<hetongs.size();i++){
			if(TextUtils.isEmpty(hetongs.get(i).get("type"))||!hetongs.get(i).get("type").contains(name)){
				continue;
			}
			return true;
		}
		return false;
	}

	/**
	 * Collects the hetongs entries of type name that belong to sub-package j, either by baoId or
	 * because their memo contains "子包" followed by j+1 (for j = 0, "子包1"), and adds one block
	 * listing them to yewuLayout; nothing is added when none match.
	 */
	public void parseHetong(int j,String name){
		try {
			List<CommonDTO> hetonglist=null;
			for(int i=0;i<hetongs.size();i++){
				if(!hetongs.get(i).get("type").contains(name)){
					continue;
				}
				CommonDTO dto=new CommonDTO();
				dto.text3 = hetongs.get(i).get("person");
				dto.text2 = hetongs.get(i).get("date");
				dto.text4 = hetongs.get(i).get("memo");
				dto.baoId = hetongs.get(i).get("baoId");
				dto.id = hetongs.get(i).get("id");
				if(hetonglist==null){
					hetonglist=new ArrayList<>();
				}
				hetonglist.add(dto);
			}
			if(hetonglist!=null && hetonglist.size()>0){
				List<CommonDTO> dtos=new ArrayList<>();
				for(int i=0;i<hetonglist.size();i++){
					// Matches move from hetonglist to dtos; remove(i) followed by i-- keeps the
					// element that shifts into position i from being skipped.
					if(childBaos.get(j).baoId.equals(hetonglist.get(i).baoId) || (!Utils.checkIsEmpty(hetonglist.get(i).text4) && hetonglist.get(i).text4.contains("子包"+(j+1)))){
						hetonglist.get(i).text1=""+(i+1);
						dtos.add(hetonglist.get(i));
						hetonglist.remove(i);
						i--;
					}
				}

				if(dtos.size()>0){
					final View inflate = LayoutInflater.from(mContext).inflate(R.layout.zb_xuqiu_port_fujian,null);
					LinearLayout layout=(LinearLayout) inflate.findViewById(R.id.layout);
					// The compare control is wired only when getTipCompareBtn() returns "1". Its
					// layout becomes visible only with more than two candidates: one
					// NK.ReceiptContext.Query row plus two entries gives 3, while without that row
					// three entries are needed.
					if("1".equals(UserInfoSp.getTipCompareBtn()) && dtos.size()>0){
						TextView compareAllTv=(TextView) inflate.findViewById(R.id.compareAllTv);
						final List<CompareBean> compareBeanList = new ArrayList<>();
						JSONObject optJSONObject = searchJson.optJSONObject("NK.ReceiptContext.Query");
						JSONArray data = optJSONObject.optJSONArray("数据");
						if(data!=null && data.length()>0){
							CompareBean bean = new CompareBean();
							bean.id = data.optJSONObject(0).optString("主键");
							bean.name = "招标合同文本："+data.optJSONObject(0).optString("备注");
							compareBeanList.add(bean);
						}

						for(int i=0;i<dtos.size();i++){
							CompareBean bean = new CompareBean();
							bean.id = dtos.get(i).id;
							bean.name = dtos.get(i).text4;
							compareBeanList.add(bean);
						}

						if(compareBeanList.size()>2){
							layout.setVisibility(View.VISIBLE);
						}
						compareAllTv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								ChooseCompareTxtDialog dialog=new ChooseCompareTxtDialog(mContext,compareBeanList);
								dialog.setOnItemListener(new ChooseCompareTxtDialog.OnItemListener() {
									@Override
									public void OnSubmitClick(List<CompareBean> list) {
										if (ClickUtils.isFastDoubleClick()) {
											return;
										}
										// Joins the ids of checked beans with commas and drops the
										// trailing one, so checked ids a and c give "a,c"; with
										// none checked getDatas receives an empty string.
										String id="";
										for(CompareBean beanDto:list){
											if(beanDto.isChecked){
												id+=beanDto.id+",";
											}
										}

										if(id!=null && id.length()>0)
											id=id.substring(0,id.length()-1);

										getDatas(id);
									}
								});
								dialog.show();

							}
						});
					}
					MyListView hetongListView=(MyListView) inflate.findViewById(R.id.hetonglistview);
					ZbHetongPortAdapter adapter=new ZbHetongPortAdapter(searchJson,ZbSubmitPortActivity.this,dtos);
					hetongListView.setAdapter(adapter);
					hetongListView.setCacheColorHint(0);
					// Item clicks in the adapter also go through getDatas, with the string the
					// adapter supplies.
					adapter.setOnItemListener(new ZbHetongPortAdapter.OnItemListener() {
						@Override
						public void OnSubmitClick(String str) {
							getDatas(str);
						}
					});
					yewuLayout.addView(inflate);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For each sub-package, shows its fields under lstChildBao only if some "合同文本" entry is tied
	 * to it by baoId, always shows them under sltContractView, and lists its 合同文本 entries under
	 * lstStandardE.
	 */
	@Override
	public void pnlStandardE(JSONObject pa) {
		super.pnlStandardE(pa);
		try {
			JSONObject dataJson = searchJson.optJSONObject("NK.ProcurementReceiptSubPackage");
			JSONArray data = dataJson.optJSONArray("数据");

			if(data==null || data.length()==0){
				return;
			}

			JSONArray ja = pa.optJSONArray("control");
			for(int i=0;i<data.length();i++){
				JSONObject optJSONObject = data.optJSONObject(i);
				for(int j=0;j<ja.length();j++){
					JSONObject optJSONObject2 = ja.optJSONObject(j);
					if(ClientUtils.isTitle(optJSONObject2, i)){
						addTitleView(yewuLayout,optJSONObject2);
					}else if("lstChildBao".equals(optJSONObject2.optString("id"))){
						String name = optJSONObject.optString("名称");
						if(Utils.checkIsEmpty(name) || "null".equals(name)){
							continue;
						}
						if(hasChildBaoIn("合同文本",i)){
							setCommonTitleAndItem(yewuLayout, optJSONObject2, optJSONObject);
						}
					}else if("sltContractView".equals(optJSONObject2.optString("id"))){
						setCommonTitleAndItem(yewuLayout, optJSONObject2, optJSONObject);
					}else if("lstStandardE".equals(optJSONObject2.optString("id"))){
						parseHetong(i,"合同文本");
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The four scoring panels and pnlRequirement share this shape: nothing is drawn unless some
	 * hetongs type contains their label, and then setFujian runs with that label and the panel's
	 * list control id.
	 */
	@Override
	public void pnlStandardD(JSONObject pa) {
		super.pnlStandardD(pa);
		if(!hasIn("其他评分")){
			return;
		}
		setFujian(pa,"其他评分","lstStandardD");
	}

	@Override
	public void pnlStandardB(JSONObject pa) {
		super.pnlStandardB(pa);
		if(!hasIn("商务评分")){
			return;
		}
		setFujian(pa,"商务评分","lstStandardB");
	}

	@Override
	public void pnlStandardC(JSONObject pa) {
		super.pnlStandardC(pa);
		if(!hasIn("价格评分")){
			return;
		}
		setFujian(pa,"价格评分","lstStandardC");
	}

	@Override
	public void pmlStandardA(JSONObject pa) {
		super.pmlStandardA(pa);
		if(!hasIn("技术评分")){
			return;
		}
		setFujian(pa,"技术评分","lstStandardA");
	}
	/**
	 * The same per-sub-package walk as pnlStandardE, with the label as a parameter: titles appear
	 * only when the label occurs in hetongs, lstChildBao fields only when sub-package i has an
	 * entry of that type, and the listName control expands into parseHetong(i, name).
	 */
	public void setFujian(JSONObject pa,String name,String listName){
		try {
			JSONObject dataJson = searchJson.optJSONObject("NK.ProcurementReceiptSubPackage");
			JSONArray data = dataJson.optJSONArray("数据");

			if(data==null || data.length()==0){
				return;
			}

			JSONArray ja = pa.optJSONArray("control");
			for(int i=0;i<data.length();i++){
				JSONObject optJSONObject = data.optJSONObject(i);
				for(int j=0;j<ja.length();j++){
					JSONObject optJSONObject2 = ja.optJSONObject(j);
					if(ClientUtils.isTitle(optJSONObject2, i)){
						if(hasIn(name))
							addTitleView(yewuLayout,optJSONObject2);
					}else if("lstChildBao".equals(optJSONObject2.optString("id"))){
						String name2 = optJSONObject.optString("名称");
						if(Utils.checkIsEmpty(name2) || "null".equals(name2)){
							continue;
						}
						if(hasChildBaoIn(name,i)){
							setCommonTitleAndItem(yewuLayout, optJSONObject2, optJSONObject);
						}
					}else if(listName.equals(optJSONObject2.optString("id"))){
						parseHetong(i,name);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void pnlRequirement(JSONObject pa) {
		super.pnlRequirement(pa);
		if(!hasIn("采购需求")){
			return;
		}
		setFujian(pa,"采购需求","lstRequirement");
	}

	/**
	 * Shows every sub-package row as one list through the shared list renderer.
	 */
	@Override
	public void boxSubPackage(JSONObject pa) {
		super.boxSubPackage(pa);
		try {
			JSONObject dataJson = searchJson.optJSONObject("NK.ProcurementReceiptSubPackage");
			JSONArray jsonArray = dataJson.optJSONArray("数据");
			setCommonTitleAndList(yewuLayout, pa, jsonArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * For sub-package id, takes its rows out of feis and pairs each with the attachments whose
	 * memo equals the row's id; a row with no such attachment still yields an AttachDTO with empty
	 * name and path, so every taken row gets at least one entry. The result goes to setFujianData.
	 */
	public void lstDocumentAtt(JSONObject pa,String id){
		try {
			for(int i=0;i<childBaos.size();i++){
				if(!id.equals(childBaos.get(i).baoId)){
					continue;
				}

				// Returns before any layout is added when feis is null or has been emptied by
				// earlier calls.
				if(feis == null || feis.size()==0){
					return;
				}

				List<HashMap<String, String>> dtos=new ArrayList<>();
				for(int j=0;j<feis.size();j++){
					if(childBaos.get(i).baoId.equals(feis.get(j).get("baoId"))){
						dtos.add(feis.get(j));
						// Rows are removed as they are taken, so each supplier row appears under
						// at most one call; a later call for the same id finds no rows for it.
						feis.remove(j);
						j--;
					}
				}

				List<AttachDTO> children=new ArrayList<>();
				for(int j=0;j<dtos.size();j++){
					// With attachs null every row is skipped and an empty list is passed on.
					if(attachs==null){
						continue;
					}
					boolean isData=false;
					for(int k=0;k<attachs.size();k++){
						// A row gains several AttachDTOs when more than one attachment carries its
						// id in memo.
						if(dtos.get(j).get("id").equals(attachs.get(k).memo)){
							AttachDTO dto=new AttachDTO();
							dto.type=dtos.get(j).get("text2");
							dto.attachType=dtos.get(j).get("text3");
							dto.name=attachs.get(k).name;
							dto.fileName=attachs.get(k).fileName;
							dto.filePath=attachs.get(k).filePath;
							children.add(dto);
							isData=true;
						}
					}
					if(!isData){
						AttachDTO dto=new AttachDTO();
						dto.type=dtos.get(j).get("text2");
						dto.attachType=dtos.get(j).get("text3");
						dto.name="";
						dto.fileName="";
						dto.filePath="";
						children.add(dto);
					}
				}
				setFujianData(pa, children);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void lstResultAttachment(JSONObject pa) {
		super.lstResultAttachment(pa);
		commonFujian(pa,"中标通知书");
	}
	/**
	 * Builds one AttachDTO per 单据必传附件 row whose 名称 equals name, copying file fields from
	 * attachments of the same type; when several attachments match, the last one wins.
	 */
	public void commonFujian(JSONObject pa,String name){
		try {
			JSONObject dataJson = liejson.optJSONObject("单据必传附件.列表");
			JSONArray jsonArray = dataJson.optJSONArray("数据");
			List<AttachDTO> attachDTOList=new ArrayList<>();
			for(int i=0;i<jsonArray.length();i++){
				JSONObject optJSONObject = jsonArray.optJSONObject(i);
				if(!name.equals(optJSONObject.optString("名称")))
					continue;
				AttachDTO model = new AttachDTO();
				model.type = optJSONObject.optString("名称");
				model.attachType = optJSONObject.optString("提交选项");
				model.memo = optJSONObject.optString("备注");

				// attachs is only created when the reply has attachment rows; if it is null this
				// loop throws, the catch prints it, and setFujianData is not reached.
				for(int j=0;j<attachs.size();j++){
					if(optJSONObject.optString("名称").equals(attachs.get(j).type)){
						model.memo = attachs.get(j).memo;
						model.children = attachs.get(j).children;
						model.filePath = attachs.get(j).filePath;
						model.fileName = attachs.get(j).fileName;
						model.name = attachs.get(j).name;
					}
				}
				attachDTOList.add(model);
			}
			setFujianData(pa, attachDTOList);

		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void lstContextNotice(JSONObject pa) {
		super.lstContextNotice(pa);
		commonFujian(pa,"公示内容");
	}

	/**
	 * Inflates one attachment block, lists dtos through FundFujianAdapter, then fills the header
	 * from pa's nested control tree: the first inner group (m == 0) gives up to four column titles
	 * and the second (m == 1) gives the adapter's comma-joined data keys.
	 */
	@Override
	public void setFujianData(JSONObject pa, List<AttachDTO> dtos) {
		try {
			final View inflate = LayoutInflater.from(mContext).inflate(R.layout.cg_submit_port_item,null);
			yewuLayout.addView(inflate);
			TextView text1=(TextView) inflate.findViewById(R.id.text1);
			TextView text4=(TextView) inflate.findViewById(R.id.text4Tv);
			TextView text3=(TextView) inflate.findViewById(R.id.text3Tv);
			TextView text2=(TextView) inflate.findViewById(R.id.text2Tv);
			text2.setVisibility(View.GONE);
			text3.setVisibility(View.GONE);
			text4.setVisibility(View.GONE);
			MyListView fdListView=(MyListView) inflate.findViewById(R.id.fdlistview);
			FundFujianAdapter adapter=new FundFujianAdapter(ZbSubmitPortActivity.this,dtos);
			adapter.isShowFujian(true);

			fdListView.setAdapter(adapter);
			fdListView.setCacheColorHint(0);

			// Any "序号" text anywhere in pa's JSON turns the number column on, both in the header
			// and in the adapter rows.
			if(pa.toString().contains("序号")){
				adapter.setText1Visiable(View.VISIBLE);
				text1.setVisibility(View.VISIBLE);
			}else{
				adapter.setText1Visiable(View.GONE);
			}
			JSONArray controlArray = pa.optJSONArray("control");
			for(int l=0;l<controlArray.length();l++){
				JSONObject listJo = controlArray.optJSONObject(l);
				JSONArray lieArray = listJo.optJSONArray("control");
				for(int m=0;m<lieArray.length();m++){
					JSONObject obj = lieArray.optJSONObject(m);
					JSONArray ja = obj.optJSONArray("control");
					if(ja!=null && ja.length()>0){
						if(m==0){
							int n=0;
							for(int index=0;index<ja.length();index++){
								JSONObject jsonObject = ja.optJSONObject(index);
								String text = jsonObject.optString("text");
								// n is the next header slot, and titles past the fourth slot are
								// ignored. With text1 hidden the first title is also copied into
								// text2: titles X, Y, Z put X in text1 and text2, Y in text3 and Z
								// in text4; with text1 visible they fill text1, text2 and text3.
								if(n==0){
									if(text1.getVisibility()==View.GONE){
										n++;
									}
									text1.setText(text);
								}
								if(n==1){
									text2.setText(text);
									text2.setVisibility(View.VISIBLE);
								}
								if(n==2){
									text3.setText(text);
									text3.setVisibility(View.VISIBLE);
								}
								if(n==3){
									text4.setText(text);
									text4.setVisibility(View.VISIBLE);
								}
								n++;
							}
						}else if(m==1){
							String str="";
							for(int index=0;index<ja.length();index++){
								JSONObject jsonObject = ja.optJSONObject(index);
								String data = jsonObject.optString("data");
								// Empty keys become one space so the joined string keeps a slot
								// per column: keys a, empty, b give "a, ,b,".
								if(Utils.checkIsEmpty(data)){
									data=" ";
								}
								str+=data+",";
							}

							adapter.setLieData(str);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Draws the supplier section once per sub-package row through setSupplier.
	 */
	@Override
	public void zbSupplier(JSONObject pa) {
		super.zbSupplier(pa);
		try {
			JSONObject dataJson = searchJson.optJSONObject("NK.ProcurementReceiptSubPackage");
			JSONArray data = dataJson.optJSONArray("数据");

			if(data==null || data.length()==0){
				return;
			}

			for(int i=0;i<data.length();i++){
				JSONObject optJSONObject = data.optJSONObject(i);
				setSupplier(optJSONObject,pa);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Per sub-package, draws titles and fields like the other panels. Under lstZhunru it walks the
	 * inner controls with parseItem until a type "2" control is directly followed by rdoUnionYes;
	 * that control becomes a label with a FlowLayout of radio items drawn by parseCheck, and the
	 * walk stops there.
	 */
	@Override
	public void pnlZhunru(JSONObject pa) {
		super.pnlZhunru(pa);
		try {
			JSONObject dataJson = searchJson.optJSONObject("NK.ProcurementReceiptSubPackage");
			JSONArray data = dataJson.optJSONArray("数据");

			if(data==null || data.length()==0){
				return;
			}

			JSONArray ja = pa.optJSONArray("control");
			for(int i=0;i<data.length();i++){
				JSONObject optJSONObject = data.optJSONObject(i);
				String str = optJSONObject.optString("联合体选项");
				// When 联合体选项 is empty or the literal "null", the row object itself is rewritten
				// with the 历史 values, so later readers of this same JSONObject in searchJson see
				// them too.
				if(TextUtils.isEmpty(str) || "null".equals(str)){
					optJSONObject.put("联合体选项",optJSONObject.optString("历史联合体选项"));
					optJSONObject.put("内容2",optJSONObject.optString("历史变前内容2"));
				}
				for(int j=0;j<ja.length();j++){

					JSONObject optJSONObject2 = ja.optJSONObject(j);
					if(ClientUtils.isTitle(optJSONObject2, i)){
						addTitleView(yewuLayout,optJSONObject2);
					}else if("lstChildBao".equals(optJSONObject2.optString("id"))){
						String name = optJSONObject.optString("名称");
						if(Utils.checkIsEmpty(name) || "null".equals(name)){
							continue;
						}
						setCommonTitleAndItem(yewuLayout, optJSONObject2, optJSONObject);
					}else if("lstZhunru".equals(optJSONObject2.optString("id"))){
						JSONArray ja2 = optJSONObject2.optJSONArray("control");
						if(ja2==null || ja2.length()==0){
							continue;
						}
						for(int index=0;index<ja2.length();index++){
							JSONObject object = ja2.optJSONObject(index);
							if("2".equals(object.optString("type"))){
								if(index+1<ja2.length() && "rdoUnionYes".equals(ja2.optJSONObject(index+1).optString("id"))){
									final View inflate = LayoutInflater.from(mContext).inflate(R.layout.text_layout_item,null);
									yewuLayout.addView(inflate);
									TextView keyTv=(TextView) inflate.findViewById(R.id.keyTv);
									FlowLayout flowView=(FlowLayout) inflate.findViewById(R.id.flowView);
									keyTv.setText(object.optString("text"));
									parseColor(keyTv, object);
									parseCheck(flowView,index,ja2, optJSONObject);
									// break leaves the rest of ja2 to parseCheck, which continues
									// from index+1.
									break;
								}
							}
							index=parseItem(yewuLayout, index, object,ja2, optJSONObject);

						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * From position j+1 on, draws each rdoUnionYes or rdoUnionNo control as a checkbox item in
	 * flowView, ticking Yes when 联合体选项 is "是" and No for any other value, including empty; other
	 * controls are laid out through parseItem on yewuLayout instead.
	 */
	public void parseCheck(FlowLayout flowView,int j,JSONArray ja,JSONObject optJSONObject){
		try {
			for(int i=j+1;i<ja.length();i++){
				JSONObject obj = ja.optJSONObject(i);
				String optString = obj.optString("id");
				if(!"rdoUnionYes".equals(optString) && !"rdoUnionNo".equals(optString)){
					i=parseItem(yewuLayout, i, obj,ja, optJSONObject);
					continue;
				}
				final View inflate = LayoutInflater.from(mContext).inflate(R.layout.checkbox_port_item,null);
				flowView.addView(inflate);
				TextView valueTv=(TextView) inflate.findViewById(R.id.valueTv);
				ImageView img=(ImageView) inflate.findViewById(R.id.img);
				String str = optJSONObject.optString("联合体选项");
				if(("是".equals(str) && "rdoUnionYes".equals(optString))
						|| (!"是".equals(str) && "rdoUnionNo".equals(optString))){
					img.setImageResource(R.drawable.login_rememberme);
				}
				valueTv.setText(obj.optString("text"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws one sub-package's supplier controls up to three levels deep. zbSupplierFailure is
	 * skipped when 确认结果 is "成功" and zbSupplierSuccess when it is "失败"; leaf controls go to
	 * parseItem, while lstDocumentAtt and the two 联合体 checkbox items are drawn here.
	 */
	public void setSupplier(JSONObject optJSONObject,JSONObject pa){
		try {
			JSONArray ja = pa.optJSONArray("control");
			if (ja == null || ja.length() == 0) {
				return;
			}

			for (int j = 0; j < ja.length(); j++) {
				JSONObject optJSONObject2 = ja.optJSONObject(j);
				if("zbSupplierFailure".equals(optJSONObject2.optString("id"))){
					String str = optJSONObject.optString("确认结果");
					if("成功".equals(str)){
						continue;
					}
				}else if("zbSupplierSuccess".equals(optJSONObject2.optString("id"))){
					String str = optJSONObject.optString("确认结果");
					if("失败".equals(str)){
						continue;
					}
				}else if("zbSupplierChild".equals(optJSONObject2.optString("id"))){
					// zbSupplierChild never draws its children; only a text-only entry adds a
					// title, and not for a "失败" result.
					if(ClientUtils.isOnlyText(optJSONObject2)){
						String str = optJSONObject.optString("确认结果");
						if(!"失败".equals(str)) {
							addTitleView(yewuLayout, optJSONObject2);
						}
					}
					continue;
				}
				JSONArray ja2 = optJSONObject2.optJSONArray("control");
				if(ja2==null || ja2.length()==0){
					j=parseItem(yewuLayout, j,optJSONObject2,ja, optJSONObject);
					continue;
				}
				for(int k=0;k<ja2.length();k++){
					JSONObject optJSONObject3 = ja2.optJSONObject(k);
					// lstUniteView appears only when 联合体选项 is "是"; lstContractSign is hidden when
					// getCaigouAndSign() returns "1".
					if("lstUniteView".equals(optJSONObject3.optString("id")) && !"是".equals(optJSONObject.optString("联合体选项"))){
						continue;
					}
					if("lstContractSign".equals(optJSONObject3.optString("id")) && "1".equals(UserInfoSp.getCaigouAndSign())){
						continue;
					}
					JSONArray ja3 = optJSONObject3.optJSONArray("control");
					if(ja3==null || ja3.length()==0){
						k=parseItem(yewuLayout, k,optJSONObject3,ja2, optJSONObject);
						continue;
					}

					for(int a=0;a<ja3.length();a++){
						JSONObject optJSONObject4 = ja3.optJSONObject(a);
						if(ClientUtils.isOnlyText(optJSONObject4)){
							addTitleView(yewuLayout, optJSONObject4);
							continue;
						}
						if("lstDocumentAtt".equals(optJSONObject4.optString("id"))){
							lstDocumentAtt(optJSONObject4,optJSONObject.optString("子包主键"));
							continue;
						}
						// Type "8" controls are consumed here whatever their id; only lstUniteNo
						// and lstUniteYes produce a view.
						if ("8".equals(optJSONObject4.optString("type"))) {
							if("lstUniteNo".equals(optJSONObject4.optString("id"))){
								View inflate = LayoutInflater.from(mContext).inflate(R.layout.checkbox_port_item,null);
								ImageView imageView=(ImageView) inflate.findViewById(R.id.img);
								TextView valueTv=(TextView) inflate.findViewById(R.id.valueTv);
								valueTv.setText(optJSONObject4.optString("text"));
								ClientUtils.parseColor(valueTv, optJSONObject4);
								// lstUniteNo is ticked when 联合体供应商 is "否" and lstUniteYes when it
								// is "是"; any other value leaves both unticked.
								if("否".equals(optJSONObject.optString("联合体供应商"))){
									imageView.setImageResource(R.drawable.login_rememberme);
								}
								yewuLayout.addView(inflate);
							}else if("lstUniteYes".equals(optJSONObject4.optString("id"))){
								View inflate = LayoutInflater.from(mContext).inflate(R.layout.checkbox_port_more_item,null);
								ImageView imageView=(ImageView) inflate.findViewById(R.id.img);
								TextView valueTv=(TextView) inflate.findViewById(R.id.valueTv);
								TextView valueTv2=(TextView) inflate.findViewById(R.id.valueTv2);
								TextView valueTv3=(TextView) inflate.findViewById(R.id.valueTv3);
								TextView valueTv4=(TextView) inflate.findViewById(R.id.valueTv4);
								valueTv.setText(optJSONObject4.optString("text"));
								ClientUtils.parseColor(valueTv, optJSONObject4);
								if("是".equals(optJSONObject.optString("联合体供应商"))){
									imageView.setImageResource(R.drawable.login_rememberme);
								}

								// lstUniteYes absorbs up to the next three controls into valueTv2
								// to valueTv4, advancing a for each one so the outer loop does not
								// draw them again. Each shows its literal text, or else the row's
								// value under the key named by its data.
								if(a+1<ja3.length()){
									a++;
									JSONObject obj2 = ja3.optJSONObject(a);
									if(!Utils.checkIsEmpty(obj2.optString("text"))){
										valueTv2.setText(obj2.optString("text"));
									}else if(!Utils.checkIsEmpty(obj2.optString("data"))){
										valueTv2.setText(optJSONObject.optString(obj2.optString("data")));
									}
									ClientUtils.parseColor(valueTv2, obj2);
									if(a+1<ja3.length()){
										a++;
										JSONObject obj3=ja3.optJSONObject(a);
										if(!Utils.checkIsEmpty(obj3.optString("text"))){
											valueTv3.setText(obj3.optString("text"));
										}else if(!Utils.checkIsEmpty(obj3.optString("data"))){
											valueTv3.setText(optJSONObject.optString(obj3.optString("data")));
										}
										ClientUtils.parseColor(valueTv3, obj3);
										if(a+1<ja3.length()){
											a++;
											JSONObject obj4=ja3.optJSONObject(a);
											if(!Utils.checkIsEmpty(obj4.optString("text"))){
												valueTv4.setText(obj4.optString("text"));
											}else if(!Utils.checkIsEmpty(obj4.optString("data"))){
												valueTv4.setText(optJSONObject.optString(obj4.optString("data")));
											}
											ClientUtils.parseColor(valueTv4, obj4);
										}
									}
								}

								yewuLayout.addView(inflate);
							}
							continue;
						}
						a=parseItem(yewuLayout, a, optJSONObject4, ja3, optJSONObject);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//获取详情
	public void getTipDetailData() {
		// One request covers the whole document: lists filtered by [主键] or [单据主键] equal to ID, the
		// NK queries keyed by ID, and the workflow state for ID and threadId.
		String jsonStr ="{\"文档\":{\"版本\":\""+ Utils.getVersion(this)+"\",\"用户\":{\"状态\":{}},\"列表\":{\"采购确认申请单.列表\":{\"过滤字符串\":\"[主键]='"+ID+"'\"},\"采购确认申请单验收成果.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"},\"采购确认申请单子包.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"},\"采购确认申请单供应商.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"},\"采购确认申请单专家.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"},\"单据文本.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"},\"单据采购目录.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"},\"附件.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"}},\"查询\":{\"NK.关联单据\":{\"附加\":{\"单据主键\":\""+ID+"\",\"包含\":\"否\"}},\"NK.ReceiptContext.Query\":{\"附加\":{\"id\":\""+ID+"\"}},\"NK.SignatureData\":{\"附加\":{\"iddata\":\""+ID+"\"}},\"NK.ProcurementReceiptResult\":{\"附加\":{\"idreceipt\":\""+ID+"\"}},\"NK.ProcurementReceiptSubPackage\":{\"附加\":{\"idreceipt\":\""+ID+"\"}},\"NK.ReceiptContext\":{\"附加\":{\"idreceipt\":\""+ID+"\",\"包含\":\"否\"}}},\"工作流\":{\"数据主键\":\""+ID+"\",\"线程主键\":\""+threadId+"\",\"表单编码\":\""+EntitySp.PROCUREMENT_CODE+"\",\"当前步骤\":{},\"流转路径\":{},\"退回步骤\":{},\"返回步骤\":{}}}}";

		showLoadingProgress();
		HashMap<String, String> params = new HashMap<>();
		// sid is the current time in milliseconds; the JSON passes through Utils.removeSpecial
		// before being form-encoded.
		params.put("sid", System.currentTimeMillis() + "");
		params.put("json", Utils.removeSpecial((jsonStr)));
		FormBody.Builder respBuilder = new FormBody.Builder();
		Set<String> keys = params.keySet();
		for (String k : keys) {
			respBuilder.add(k,params.get(k));
		}
		FormBody requestBody = respBuilder.build();
		NetworkService.initClient(null);
		Request req = new Request.Builder()
				.post(requestBody)
				.url(Constant.BASE_URL)
				.addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
				.build();
		// OkHttp runs these callbacks off the main thread, so the reply is parsed and the views
		// are built inside handler.post.
		NetworkService.mOkHttpClient.newCall(req).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (isFinishing()) {
					return;
				}
				dismissLoadingProgress();
				Utils.showMessage("网络连接超时，请稍后再试！", mContext);
			}

			@Override
			public void onResponse(Call call, final Response response) {
				if (isFinishing()) {
					// A finishing activity closes the response unread and ignores it.
					response.close();
					return;
				}
				dismissLoadingProgress();
				final String result = readBody(response);
				if (result == null) {
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						try {
							if(Utils.checkIsEmpty(result)){
								return;
							}
							JSONObject jsonObject = new JSONObject(result);
							JSONObject wenObject = jsonObject.optJSONObject("文档");

							JSONObject lieObject = wenObject.optJSONObject("列表");

							JSONObject listJson = lieObject.optJSONObject("采购确认申请单.列表");//基础资料
							JSONArray data = listJson.optJSONArray("数据");

							JSONObject optJSONObject =null;
							// detail and chooseQianz depend on at least one header row; without
							// one, detail is not assigned and initViews receives a null row.
							if(data.length()>0){
								optJSONObject = data.optJSONObject(0);
								//基础资料解析
								detail = parseJichuData(optJSONObject);
								chooseQianz(detail.jigouId);
							}

							// The panel overrides all read searchJson.
							searchJson=wenObject.optJSONObject("查询");//item数据

							JSONObject listJson2 = searchJson.optJSONObject("NK.ReceiptContext");
							if(listJson2!=null){
								JSONArray jsonArray = listJson2.optJSONArray("数据");
								if(jsonArray!=null && jsonArray.length()>0){
									for(int i=0;i<jsonArray.length();i++){
										JSONObject optJSONObject2 = jsonArray.optJSONObject(i);
										HashMap<String, String> map=new HashMap<>();
										map.put("id",optJSONObject2.optString("主键"));
										map.put("type",optJSONObject2.optString("标识"));
										map.put("number",optJSONObject2.optString("编码"));
										map.put("name",optJSONObject2.optString("名称"));
										map.put("memo",optJSONObject2.optString("备注"));
										map.put("person",optJSONObject2.optString("编制人"));
										map.put("date",optJSONObject2.optString("编制日期"));
										map.put("baoId",optJSONObject2.optString("子包主键"));
										hetongs.add(map);
									}
								}
							}

							JSONObject listJson1 = lieObject.optJSONObject("采购确认申请单专家.列表");
							if(listJson1!=null){
								JSONArray jsonarry = listJson1.optJSONArray("数据");
								if(jsonarry!=null && jsonarry.length()>0){
									// With several rows the last one's values remain; oldChooseId
									// keeps the loaded row's key so InitData can delete it.
									for(int i=0;i<jsonarry.length();i++){
										JSONObject json1=jsonarry.optJSONObject(i);
										tesuNameTv.setText(json1.optString("名称"));
										chooseId=json1.optString("编码");
										chooseName=json1.optString("名称");
										chooseZhujian=json1.optString("主键");
										oldChooseId=chooseZhujian;
									}
								}
							}

							// Sub-package parsing has its own try, so a failure here still lets
							// suppliers, attachments and the views be processed.
							try{
								JSONObject dataObject = searchJson.optJSONObject("NK.ProcurementReceiptSubPackage");
								if(dataObject!=null) {
									JSONArray ja = dataObject.optJSONArray("数据");
									if (ja != null && ja.length() > 0) {
										for (int i = 0; i < ja.length(); i++) {
											JSONObject optJSONObject2 = ja.optJSONObject(i);
											ChildBaoBean baoBean = new ChildBaoBean();
											baoBean.baoId = optJSONObject2.optString("子包主键");
											baoBean.baoName = optJSONObject2.optString("名称");
											baoBean.wanTime = optJSONObject2.optString("最晚签订时间");
											baoBean.gongNumber = optJSONObject2.optString("供应商数量");
											baoBean.lianGong = optJSONObject2.optString("联合体供应商");
											baoBean.lianChoose = optJSONObject2.optString("联合体选项");
											baoBean.lianNumber = optJSONObject2.optString("联合体供应商数量");
											baoBean.jieguo = optJSONObject2.optString("确认结果");
											baoBean.content = optJSONObject2.optString("内容2");
											childBaos.add(baoBean);
										}
									}
								}
							}catch(Exception ex){
								ex.printStackTrace();
							}

							JSONObject listJson3 = lieObject.optJSONObject("采购确认申请单供应商.列表");
							if(listJson3!=null){
								JSONArray jsonArray = listJson3.optJSONArray("数据");
								if(jsonArray!=null && jsonArray.length()>0){

									// feis is created only when supplier rows exist; text1 numbers
									// them from 1 in reply order.
									feis = new ArrayList<>();
									for(int i=0;i<jsonArray.length();i++){
										JSONObject optJSONObject2 = jsonArray.optJSONObject(i);
										HashMap<String, String> map=new HashMap<>();
										map.put("text1",""+(i+1));
										map.put("text2",optJSONObject2.optString("名称"));
										map.put("text3",optJSONObject2.optString("状态"));
										map.put("gongId",optJSONObject2.optString("供应商主键"));
										map.put("baoId",optJSONObject2.optString("子包主键"));
										map.put("id",optJSONObject2.optString("主键"));
										feis.add(map);
									}

								}
							}

							JSONObject listJson4 = lieObject.optJSONObject("附件.列表");

							if(listJson4!=null){
								JSONArray jsonarray4 = listJson4.optJSONArray("数据");
								if(jsonarray4!=null && jsonarray4.length()>0){

									attachs=new ArrayList<>();

									for(int i=0;i<jsonarray4.length();i++){
										JSONObject json1=jsonarray4.optJSONObject(i);

										attachs.add(parseFujianData(json1));
									}
								}
							}

							//基础及审批流程处理
							parseCommonData("采购确认申请单", lieObject, wenObject);

							parseStreamData(wenObject);
							//解析数据显示
							initViews(optJSONObject,lieObject);
						} catch (Exception e) {
							// Any parse failure shows a generic message; views drawn before the
							// throw stay.
							e.printStackTrace();
							Utils.showMessage("获取数据失败", mContext);
						}

					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The task reads only the choice fields, ID and oldChooseId, so clearing the lists
		// afterwards does not affect it.
		if(!isShenpi && isSave){
			new PostDataAsyncTask().execute();
		}
		if(feis!=null){
			feis.clear();
			feis=null;
		}
		if(childBaos!=null){
			childBaos.clear();
			childBaos=null;
		}
		if(hetongs!=null){
			hetongs.clear();
			hetongs=null;
		}
	}

	/**
	 * Posts the representative choice from a background thread, then resets the static flag and
	 * the choice fields in onPostExecute.
	 */
	class PostDataAsyncTask extends AsyncTask<String,Integer,String> {
		@Override
		protected String doInBackground(String... voids) {
			return InitData();
		}

		@Override
		protected void onPostExecute(String aVoid) {
			// Runs on the main thread after the post, whatever the result, clearing the static
			// flag as well.
			chooseType="";
			chooseId="";
			isChooseCgdb=false;
			chooseName="";
		}
		protected String InitData() {
			String result="";
			try {
				// Falls back to ID when chooseZhujian is empty; onResume clears chooseZhujian, so
				// a fresh choice is saved against ID.
				String mainId=ID;
				if(!Utils.checkIsEmpty(chooseZhujian)){
					mainId=chooseZhujian;
				}
				// A 删除 of the old 采购确认申请单专家 row is included whenever oldChooseId is set; unless
				// chooseType is "无需", a 保存 sets 业主方式 on mainId and adds a row named chooseName
				// with 标识 "A". So "无需" with old key K sends only the delete of K, and "选择" with no
				// old key sends only the save.
				String jsonstr = "{" +
						"\"文档\":" +
						"{\"版本\":\""+Utils.getVersion(mContext)+"\"" +
						(Utils.checkIsEmpty(oldChooseId)?"":",\"删除\":{\"采购确认申请单专家\":[{\"主键\":\""+oldChooseId+"\"}]}") +
						("无需".equals(chooseType)?"":",\"保存\":" +
						"{\"采购确认申请单\":[{\"主键\":\""+mainId+"\",\"业主方式\":\""+chooseType+"\"}]" +
						",\"采购确认申请单专家\":[{\"单据主键\":\""+mainId+"\",\"编码\":\"\",\"标识\":\"A\",\"名称\":\""+chooseName+"\"}]}") +
						"}"+
						"}";

				Log.i("msg",jsonstr);
				List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
				param.add(new BasicNameValuePair("json", Utils.removeSpecial((jsonstr))));
				// Posts to EntitySp.POSTPATH with the value stored under EntitySp.CHAT in sp; the
				// result is logged and onPostExecute ignores it.
				result = NetworkService.getPostParamResult(EntitySp.POSTPATH, sp.getString(EntitySp.CHAT, ""), param);
				Log.i("msg", result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

}
