/*
 * Shared base for the app's screens, built on the base edition's BaseActivity. It turns server
 * JSON rows with Chinese keys into maps and DTOs, and builds views from them: related receipts,
 * grouped attachments, common-phrase chips and unit pickers. It saves approval request pieces in
 * SharedPreferences. It also runs a CA signing chain: signData → feedbackUser or refreshMsspId →
 * getCaTaskId → SDK signing → getCaPic polling, which ends by sending a SIGN_DATA message to a
 * Handler. The isAgree field steers list choice, phrase filtering and the approval result, while
 * the static danweiBeans list is shared by every instance.
 */
package com.ixnenor.truecontrol.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.signet.component.core.activity.SignetCoreApi;
import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;
import cn.org.bjca.signet.component.core.bean.results.UserStateResult;
import cn.org.bjca.signet.component.core.callback.CheckStateCallBack;
import cn.org.bjca.signet.component.core.callback.FindBackUserCallBack;
import cn.org.bjca.signet.component.core.callback.SignDataBackPinCallBack;
import cn.org.bjca.signet.component.core.callback.SignDataWithPinCallBack;
import cn.org.bjca.signet.component.core.enums.FindBackType;
import cn.org.bjca.signet.component.core.enums.IdCardType;

import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.support.Params;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.adapter.FundFujianAdapter;
import com.ixnenor.truecontrol.dialog.CommonListDialog;
import com.ixnenor.truecontrol.dto.AttachDTO;
import com.ixnenor.truecontrol.dto.CommonYuBean;
import com.ixnenor.truecontrol.dto.DanweiBean;
import com.ixnenor.truecontrol.dto.DetailDTO;
import com.ixnenor.truecontrol.dto.RelateReceiptDTO;
import com.ixnenor.truecontrol.dto.SignBean;
import com.ixnenor.truecontrol.pdf.RhPDFViewerActivity;
import com.ixnenor.truecontrol.util.ClickUtils;
import com.ixnenor.truecontrol.util.ClientUtils;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.FileOuterClass;
import com.ixnenor.truecontrol.util.LoadingDialog;
import com.ixnenor.truecontrol.util.NetworkDetector;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.PermissionUtils;
import com.ixnenor.truecontrol.util.Utils;
import com.ixnenor.truecontrol.view.FlowGroupView;
import com.ixnenor.truecontrol.view.MyListView;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Abstract; subclasses must call super.onCreate before using mContext or any helper here that
 * shows dialogs or messages through it.
 */
public abstract class BaseActivity extends com.company.trueControlBase.activity.BaseActivity {

public ProgressDialog dialog = null;
protected Context mContext;
/**
 * Id of the entry last picked in chooseType; stays empty until the user picks one.
 */
public String tipId = "";
/**
 * Approval direction: true selects tbList in chooseType, "通过" in setDAtas and the "同意" phrases in
 * setYuFlow; false selects backlist, "退回" and every other phrase type.
 */
public boolean isAgree = true;
/**
 * Set to true by setResult only after the server reports a successful approval, just before the
 * screen finishes.
 */
public boolean isShenpi = false;
/**
 * When false, setYuFlow stops after three matching phrase chips.
 */
public boolean isShowAll = false;
/**
 * Lets onResume skip the first resume, which directly follows onCreate; the first phrase load
 * comes from loadYu instead.
 */
private boolean isFirst = true;

/**
 * Stores this activity as mContext, so every helper below that uses mContext must run after
 * onCreate.
 */
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	mContext = this;
}



/**
 * Launches RhPDFViewerActivity on a fixed local file, passing the session open id through Params
 * and a freshly built PDFSettings in one bundle. The title goes out under the extra key "threadId"
 * and isEdit under "isDo", so the viewer reads them under those names. The tipId parameter shadows
 * the field of the same name.
 */
public void openPdfTip(String title, boolean isEdit, String tipName, String tipId,
		String tipCode) {
	Params params = new Params();
	String openId = UserInfoSp.getOpenId();
	params.setSessionUser(openId);
	// The path is the external storage root plus "/2.pdf", so whatever document sits at that file
	// is the one the viewer opens.
	String url = Environment.getExternalStorageDirectory()+"/2.pdf";
	params.setDocumentLocalAddress(url);
	PDFSettings settings = Utils.createNewPdfSettings();
	Intent intent = new Intent(this, RhPDFViewerActivity.class);
	Bundle bundle = new Bundle();
	bundle.putParcelable("DocumentParams", params);
	bundle.putParcelable("DocumentSettings", settings); 
	intent.putExtra("tipId", tipId);
	intent.putExtra("tipCode", tipCode);
	intent.putExtra("tipName", tipName);
	intent.putExtra("threadId", title);
	intent.putExtra("isDo", isEdit);
	intent.putExtras(bundle); 
	startActivity(intent);

}
/**
 * Switches the launcher entry between the BeiZhiActivity and DefaultActivity aliases and records
 * the choice through UserInfoSp.saveAlisName. It returns true only when it changed components. It
 * returns false when the saved alias already matches, or when no alias was ever saved and the
 * organisation is not the special one.
 */
public boolean changeIcon(String orgnizationName) {
	Log.i("appdebug", "==getComponentName()="+getComponentName());

	if("示例单位".equals(orgnizationName)){
		if(!"com.ixnenor.truecontrol.activity.BeiZhiActivity".equals(UserInfoSp.getAlisName())){
			//禁用当前入口
			PackageManager packageManager = getApplicationContext().getPackageManager();
			// Disables getComponentName(), the component of the running screen itself, not the
			// saved alias. DONT_KILL_APP keeps the process alive while the launcher entry changes.
			packageManager.setComponentEnabledSetting(getComponentName(), 
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 
					PackageManager.DONT_KILL_APP);

			//启用"BeiZhiActivity"
			packageManager.setComponentEnabledSetting(new ComponentName(getBaseContext(), "com.ixnenor.truecontrol.activity.BeiZhiActivity"), 
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 
					PackageManager.DONT_KILL_APP);

			// Saving the alias name makes a later call with the same organisation return false
			// without touching PackageManager.
			UserInfoSp.saveAlisName("com.ixnenor.truecontrol.activity.BeiZhiActivity");
			return true;
		}
	}else{
		// An empty saved alias means no switch was ever made, so there is nothing to revert to
		// DefaultActivity.
		if(!TextUtils.isEmpty(UserInfoSp.getAlisName())){
			if(!"com.ixnenor.truecontrol.activity.DefaultActivity".equals(UserInfoSp.getAlisName())){
				//禁用已保存的入口
				PackageManager packageManager = getApplicationContext().getPackageManager();
				packageManager.setComponentEnabledSetting(new ComponentName(getBaseContext(), UserInfoSp.getAlisName()), 
						PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 
						PackageManager.DONT_KILL_APP);

				//启用"DefaultActivity"
				packageManager.setComponentEnabledSetting(new ComponentName(getBaseContext(), "com.ixnenor.truecontrol.activity.DefaultActivity"), 
						PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 
						PackageManager.DONT_KILL_APP);

				UserInfoSp.saveAlisName("com.ixnenor.truecontrol.activity.DefaultActivity");
				return true;
			}
		}
	}
	return false;
}
/**
 * Reads the cached dictionary JSON and scans "rows" for the first row whose organisation key
 * equals organId and whose code is SYS.ASSET.MATERIALRELATION. That first row decides: true only
 * when its value is "1". An empty cache, no matching row, a missing "rows" array or a null organId
 * all fall through to false, the last two through the catch.
 */
public boolean isShowShenling(String organId){
	try {
		
		String DicItem =  UserInfoSp.getSignmingList();
		if(!TextUtils.isEmpty(DicItem)){
			JSONObject object = new JSONObject(DicItem);
			JSONArray array = object.optJSONArray("rows");
			for(int i=0;i<array.length();i++){
				JSONObject data = array.optJSONObject(i);
				if(organId.equals(data.optString("机构主键"))&&
						"SYS.ASSET.MATERIALRELATION".equals(data.optString("编码"))){
					String dm_ItemValue = data.optString("参数值");
					if("1".equals(dm_ItemValue)){
						return true;
					}else{
						return false;
					}
				}
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	
	return false;
}

/**
 * Appends one row per related receipt to upLayout, skipping the receipt whose id equals tipId. The
 * loop runs from the last element to the first, so the rows appear in reverse list order. Each row
 * shows the type followed by "：" and an underlined "date，money" text. Tapping that text opens the
 * receipt through Utils.accessToPageByType. An exception stops adding any further rows.
 */
public void setRelateView(final String tipId,List<RelateReceiptDTO> datas,LinearLayout upLayout) {
	try {
	   if(datas!=null&&datas.size()>0){
		for (int i = datas.size()-1; i >=0; i--) {
			
			final RelateReceiptDTO relate = datas.get(i);
			if(!tipId.equals(relate.id)){
				// Inflated with a null parent, so the layout params of the root in relate_item are
				// not applied until addView.
				View view = getLayoutInflater().inflate(R.layout.relate_item, null);
				TextView orderType = (TextView) view.findViewById(R.id.type);
				TextView orderMoney = (TextView) view.findViewById(R.id.time);
				String time = "";
				if(!TextUtils.isEmpty(datas.get(i).date)){
					// Keeps the text before the first space; for example "D T" becomes "D". The
					// date string is therefore expected to contain a space.
					time = datas.get(i).date.substring(0, datas.get(i).date.indexOf(" "));
				}
				SpannableString spanString = new SpannableString(time+"，"+datas.get(i).money);
				UnderlineSpan span = new UnderlineSpan();
				// The underline spans the whole "date，money" text so that it reads as the tappable
				// part.
				spanString.setSpan(span, 0, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				orderMoney.setText(spanString);
				orderType.setText(relate.type+"：");
				orderMoney.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View view) {
						Utils.accessToPageByType(mContext, relate.biaoshi, relate.id, relate.type);
					}
				});
				upLayout.addView(view);
		   }
		}
	}
	} catch (Exception e) {
		e.printStackTrace();
	}
}

/**
 * Groups attachments under a head entry per type and binds the heads to mListView through
 * FundFujianAdapter. It works on a copy of the list, so the caller's list keeps its size, but the
 * DTOs inside gain children. It returns the heads, or the original list if anything throws.
 * Example: A(type T, status 作废, mineId 1), B(T, fatherId 1, mineId 2), C(T). The replacement B is
 * attached first, then C as a same-type item, giving one head A with children [B, C].
 */
public List<AttachDTO> setFujianPortDatas(int text1Gone,List<AttachDTO> fujianDTOlist,
		    List<HashMap<String, String>> mesData,MyListView mListView) {
	try {
		List<AttachDTO> newData = new ArrayList<AttachDTO>();
		List<AttachDTO> list = new ArrayList<>();
		if(fujianDTOlist!=null){
			list.addAll(fujianDTOlist);
		}
		// Each pass takes index 0 as the head, folds matching later entries into it and removes
		// them. The head itself is removed at the end of the pass, so the loop ends once every
		// entry is either a head or a child.
		while (list.size() > 0) {
			final AttachDTO fujianDTO=list.get(0);
			String type = fujianDTO.type;
			String status = fujianDTO.status;
			String mineId = fujianDTO.mineId;
			
			boolean isRemove = false;
			for (int j = 1; j < list.size(); j++) {
				//作废的附件，把同类型的替换附件挂到它下面
				if(("作废".equals(status))&&type.equals(list.get(j).type)){
					// Searches for the entry whose fatherId equals the current mineId. After a
					// match, mineId and status move to that child, so a chain of voided
					// replacements is followed one link per step.
					for (int k = 1; k < list.size(); k++) {
						if(type.equals(list.get(k).type)&&mineId.equals(list.get(k).fatherId)){
							isRemove = true;
							if(fujianDTO.children == null){
								fujianDTO.children = new ArrayList<AttachDTO>();
							}
							AttachDTO body = new AttachDTO();
							body.name = list.get(k).name;
							body.fileName = list.get(k).name;
							body.filePath = list.get(k).filePath;
							body.fatherId = list.get(k).fatherId;
							body.status = list.get(k).status;
							body.mineId = list.get(k).mineId;
							body.type = list.get(k).type;
							type = body.type;
							status = body.status;
							mineId = body.mineId;
							fujianDTO.children.add(body);
							list.remove(k);
							break;
						}
					}
				}
				// Stepping j back and continuing re-checks the same index, which now holds a
				// different entry after the removal, using the status of the newly attached child.
				if(isRemove){isRemove = false;j--;continue;}
				// Compares with the head's own type, not the moving type variable, so every later
				// entry of the head's type is folded in even when it is not a replacement.
				if(fujianDTO.type.equals(list.get(j).type)){
					if(fujianDTO.children == null){
						fujianDTO.children = new ArrayList<AttachDTO>();
					}
					AttachDTO body = new AttachDTO();
					body.name = list.get(j).name;
					body.fileName = list.get(j).name;
					body.filePath = list.get(j).filePath;
					body.fatherId = list.get(j).fatherId;
					body.status = list.get(j).status;
					body.mineId = list.get(j).mineId;
					body.type = list.get(j).type;
					type = body.type;
					status = body.status;
					mineId = body.mineId;
					fujianDTO.children.add(body);
					// After copying entry j, pulls in later entries of the same type whose memo
					// equals entry j's mineId.
					for (int k = j+1; k < list.size(); k++) {
						if (list.get(j).mineId.equals(list.get(k).memo)&&list.get(j).type.equals(list.get(k).type)) {
							if(fujianDTO.children == null){
								fujianDTO.children = new ArrayList<AttachDTO>();
							}
							AttachDTO body2 = new AttachDTO();
							body2.name = list.get(k).name;
							body2.fileName = list.get(k).name;
							body2.filePath = list.get(k).filePath;
							body2.fatherId = list.get(k).fatherId;
							body2.status = list.get(k).status;
							body2.mineId = list.get(k).mineId;
							body2.type = list.get(k).type;
							fujianDTO.children.add(body2);
							type = body2.type;
							status = body2.status;
							mineId = body2.mineId;
							list.remove(k);
							// Steps k back because the removal shifted the next entry into
							// position k.
							k--;
						} 
					}
					// Entry j is removed only after the inner scan, because that scan keeps
					// reading list.get(j).
					list.remove(j);
					j--;
				}
			}
			// The head goes into the result before it is removed from position 0.
			newData.add(fujianDTO);
			list.remove(0);
		}
		
		FundFujianAdapter mAdapter = new FundFujianAdapter(BaseActivity.this, newData);
		//是否展示附件列表,true,false
		mAdapter.isShowFujian(true);
		mAdapter.setText1Visiable(text1Gone);
		mListView.setAdapter(mAdapter);//设置适配器
		// Sets the cache colour hint to 0, a transparent value, as used for lists drawn over a
		// background.
		mListView.setCacheColorHint(0);
		return newData;
	} catch (Exception e) {
		e.printStackTrace();
	}
	return fujianDTOlist;
}
/**
 * Copies a spending-element row into a map with fixed English keys. optString yields "" for
 * missing keys, so every key is always present. A null object throws inside the try and the method
 * returns null.
 */
public HashMap<String, String> parseZhichuData(JSONObject object){
	try {
		HashMap<String, String> data  = new HashMap<>();
		data.put("tipId",object.optString("单据主键"));
		data.put("impId",object.optString("要素主键"));
		data.put("impValue",object.optString("要素值"));
		data.put("applyValue",object.optString("申请值"));
		data.put("number",object.optString("编号"));
		data.put("name",object.optString("名称"));
		data.put("choose",object.optString("填写选项"));
		data.put("dataType",object.optString("数据类型"));
		data.put("initValue",object.optString("默认值"));
		data.put("mastValue",object.optString("最大值"));
		data.put("biao",object.optString("表达式"));
		data.put("objectId",object.optString("对象主键"));
		data.put("id",object.optString("主键"));
		data.put("applyThing",object.optString("支出事项"));
		data.put("chooseName",object.optString("选项名称"));
		return data;
	} catch (Exception e) {
		e.printStackTrace();
	}
	return null;
}
/**
 * Builds a budget-indicator row for a list adapter. "text1" is a constant label. "text3"–"text5"
 * are added only when the source amount is non-empty, formatted with the pattern ",###,###.00", so
 * readers must handle those keys being absent.
 */
public HashMap<String, String> parseZhibiaoData(JSONObject object){
	try {
		HashMap<String, String> data  = new HashMap<>();
		data.put("text",object.optString("指标主键"));
		data.put("text0",object.optString("费用主键"));
		data.put("text1","预算指标");
		data.put("text2",object.optString("名称"));
		if(!TextUtils.isEmpty(object.optString("已用金额"))){
			data.put("text3",Utils.parseMoney(",###,###.00", object.optString("已用金额")));
		}
		if(!TextUtils.isEmpty(object.optString("当前余额"))){
			data.put("text4",Utils.parseMoney(",###,###.00", object.optString("当前余额")));
		}
		if(!TextUtils.isEmpty(object.optString("金额"))){
			data.put("text5",Utils.parseMoney(",###,###.00", object.optString("金额")));
		}
		return data;
	} catch (Exception e) {
		e.printStackTrace();
	}
	return null;
}

/**
 * Maps an attachment JSON row onto AttachDTO. The mineId and fatherId set here are the links that
 * setFujianPortDatas uses to chain replacements.
 */
public AttachDTO parseFujianData(JSONObject jo){
		try {
			AttachDTO attach = new AttachDTO();
			attach.id = jo.optString("单据主键");
			attach.number = jo.optString("编码");
			attach.name = jo.optString("名称");
			attach.type = jo.optString("标签");
			attach.fileName = jo.optString("名称");
			attach.memo = jo.optString("备注");
			String user = "用户";
			// Tests the whole serialised text for the quoted word, so it selects the "编制人" key
			// whenever that quoted word appears anywhere in the row; otherwise the uploader comes
			// from "用户".
			if(jo.toString().contains("\"编制人\"")){
				user = "编制人";
			}
			attach.uploadUser = jo.optString(user);
			attach.uploadTime = jo.optString("上传时间");
			attach.mineId = jo.optString("主键");
			attach.fatherId = Utils.checkNull(jo.optString("上级主键"));
			attach.status = Utils.checkNull(jo.optString("状态"));
			// filePath is a server-relative path to the attachment handler, keyed by the row's own
			// primary key.
			attach.filePath = "/attachment.ashx?id="+jo.optString("主键");
			return attach;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
   }
/**
 * Fills the base detail DTO from a form row. On an exception it returns an empty DetailDTO rather
 * than null, so callers never receive null. applyMoney keeps its default when the amount is empty.
 */
public DetailDTO  parseJichuData(JSONObject value){
	try {
		DetailDTO detailDTO = new DetailDTO();
		detailDTO.applyNumber = value.optString("编码");
		detailDTO.applyDate = value.optString("编制日期");
		if(!TextUtils.isEmpty(value.optString("金额"))){
			detailDTO.applyMoney = Utils.parseMoney(",###,###.00", value.optString("金额"));
		}
	    detailDTO.applyDept = value.optString("部门名称");
	    detailDTO.applyDeptId = value.optString("部门主键");
	    detailDTO.applyPerson = value.optString("编制人");
	    detailDTO.applyPhone = value.optString("电话号码");
	    detailDTO.applyTitle = value.optString("名称");
	    detailDTO.applyFor = value.optString("内容");
	    detailDTO.applyPlan = value.optString("内容3");
	    detailDTO.applyJie = value.optString("借款标识");
	    detailDTO.applyJie1 = value.optString("借款金额");
	    detailDTO.applyJie2 = value.optString("借款内容1");
	    detailDTO.applyJie3 = value.optString("借款内容2");
	    detailDTO.applyCheng = value.optString("呈批预警");
	    detailDTO.applyCai = value.optString("采购预警");
	    detailDTO.applyBao = value.optString("报销预警");
	    detailDTO.applyContent = value.optString("内容2");
	    detailDTO.state = value.optString("流程状态");
	    detailDTO.jigouId = value.optString("机构主键");
	    detailDTO.jigouName = value.optString("机构名称");
	    return detailDTO;
	} catch (Exception e) {
		e.printStackTrace();
	}
	return new DetailDTO();
}

/**
 * Shows a picker of names from backlist when isAgree is false, or from tbList when it is true,
 * with a "暂无数据" toast if the chosen list is empty. The dialog list is built in the same order as
 * the source, so the picked index maps straight back to the source map, whose "id" goes into
 * tipId.
 */
public void chooseType(final TextView typeTv,final List<HashMap<String, String>> backlist,
		final List<HashMap<String, String>> tbList) {
	if(!isAgree){
		if(backlist.size()==0){
			ToastUtil.showToast(this, "暂无数据");
			return;
		}
		List<HashMap<String, String>> list = new ArrayList<>();
		for(int i=0;i<backlist.size();i++){
			HashMap<String, String> m = new HashMap<>();
			m.put("text", backlist.get(i).get("name"));
			list.add(m);
		}
		final CommonListDialog giveUpDialog = new CommonListDialog(mContext,list);
		giveUpDialog.setOnItemListener(new CommonListDialog.OnItemListener() {
			
			@Override
			public void OnSubmitClick(int index) {
				typeTv.setText(backlist.get(index).get("name"));
				tipId = backlist.get(index).get("id");
			}
		});
		giveUpDialog.show();
	}else{

		if(tbList.size()==0){
			ToastUtil.showToast(this, "暂无数据");
			return;
		}
		List<HashMap<String, String>> list = new ArrayList<>();
		for(int i=0;i<tbList.size();i++){
			HashMap<String, String> m = new HashMap<>();
			m.put("text", tbList.get(i).get("name"));
			list.add(m);
		}
		final CommonListDialog giveUpDialog = new CommonListDialog(mContext,list);
		giveUpDialog.setOnItemListener(new CommonListDialog.OnItemListener() {
			
			@Override
			public void OnSubmitClick(int index) {
				typeTv.setText(tbList.get(index).get("name"));
				tipId = tbList.get(index).get("id");
			}
		});
		giveUpDialog.show();
	}
}

/**
 * Phrases loaded by GetYuAsyncTask; null until loadYu runs, which also tells onResume whether to
 * reload.
 */
private List<CommonYuBean> yuBeans;
/**
 * Target views saved by loadYu and used later by setYuFlow and the chip click handler.
 */
private FlowGroupView yuFlow;
private EditText ideaEt;
/**
 * Saves the chip container and the opinion box, resets the phrase list and starts the phrase load.
 * It uses THREAD_POOL_EXECUTOR so the load runs in parallel with other AsyncTasks instead of
 * queuing on the serial default executor.
 */
public void loadYu(FlowGroupView yuls,EditText ideaEt) {
	
	this.yuFlow = yuls;
	this.ideaEt = ideaEt;
	yuBeans = new ArrayList<CommonYuBean>();
	GetYuAsyncTask yuAsyncTask = new GetYuAsyncTask();
	yuAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
}

/**
 * Inner, non-static task, so it fills the enclosing screen's yuBeans and reads its isShowAll.
 */
class GetYuAsyncTask extends AsyncTask<String, Integer, String>{

	@Override
	protected String doInBackground(String... params) {
		return InitData();
	}
	
	@Override
	protected void onPostExecute(String result) {
		// Walks 文档 → 查询 → SAP.CommonWords → 数据 and appends each entry to yuBeans, then rebuilds
		// the chips. A missing level makes the next call fail inside the try. The catch then
		// returns silently if the screen is closing; otherwise it shows a timeout message for
		// status "405", or the raw reply text, which is empty when the request failed.
		JSONObject data2 = null;
		try {
			data2 = new JSONObject(result);
			JSONObject dom = data2.optJSONObject("文档");
			dom = dom.optJSONObject("查询");
			dom = dom.optJSONObject("SAP.CommonWords");
			JSONArray ja = dom.optJSONArray("数据");
			if(ja!=null){
				for (int i = 0; i < ja.length(); i++) {
					CommonYuBean commonYuBean = new CommonYuBean();
					JSONObject object = ja.optJSONObject(i);
					commonYuBean.id = object.optString("主键");
					commonYuBean.code = object.optString("编码");
	                commonYuBean.type = object.optString("分类");
					commonYuBean.type2 = object.optString("分类2");
					commonYuBean.content = object.optString("内容");
					yuBeans.add(commonYuBean);
				}
				setYuFlow(isShowAll);
			}
		} catch (Exception e) {
			if(isFinishing()){
				return;
			}
			e.printStackTrace();
			if(data2!=null&&"405".equals(data2.optString("状态"))){
			   Utils.showMessage("网络超时", mContext);
			}else{
			   Utils.showMessage(result, mContext);
			}
		}
	}
    
	/**
	 * Builds the query string: an xsid timestamp, Do=SAVE and the URL-encoded JSON query. It
	 * appends that to EntitySp.LISTPATH and posts with the CHAT value from this screen's
	 * preferences. It returns "" if anything throws.
	 */
	protected String InitData(){
		String result="";
		try {
			StringBuilder sb = new StringBuilder();
			sb.append( "xsid="+System.currentTimeMillis()+"");
			sb.append("&Do=SAVE");
			sb.append("&json=").append(URLEncoder.encode( "{\"文档\":{\"版本\":\"1.0\",\"查询\":{\"SAP.CommonWords\":{}}}}","utf-8"));
			String path =EntitySp.LISTPATH + sb.toString();
			SharedPreferences sharedPreferences = getSharedPreferences(EntitySp.ENTITYNAME, MODE_PRIVATE);
			result = NetworkService.getPostResult(path,sharedPreferences.getString(EntitySp.CHAT,""));
			Log.i("msg", result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
public void setYuFlow(boolean showAll) {
	//按通过或退回筛选常用语，未展开时最多显示3条
	if(yuBeans!=null&&yuBeans.size()>0&&yuFlow!=null){
		// Clearing first makes repeated calls, such as after each reload in onResume, rebuild the
		// chips instead of adding duplicates.
		yuFlow.removeAllViews();
		for (int i = 0; i < yuBeans.size(); i++) {
			final CommonYuBean bean = yuBeans.get(i);
			// The cap is checked before the filter and counts chips already added, so at most
			// three matching phrases show. Example: isAgree true and types [同意, X, 同意, 同意, 同意]
			// gives chips from indices 0, 2 and 3, then the loop stops at index 4.
			if(yuFlow.getChildCount()==3&&!isShowAll){
				break;
			}
			if((isAgree&&"同意".equals(bean.type))||(!isAgree&&!"同意".equals(bean.type))){
				TextView textView = new TextView(mContext);
				ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
						ViewGroup.MarginLayoutParams.WRAP_CONTENT,
						ViewGroup.MarginLayoutParams.WRAP_CONTENT);
				// Margins are in raw pixels, not dp.
				params.setMargins(5, 15, 15, 5);
				textView.setLayoutParams(params);
				textView.setSingleLine(true);
				textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
				textView.setBackgroundResource(R.drawable.white_round_4_bg);
				textView.setTextColor(Color.parseColor("#353535"));
				textView.setText(bean.content);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping a chip replaces the opinion text rather than appending to it.
						ideaEt.setText(bean.content);
					}
				});
				yuFlow.addView(textView);
			}
		}
	}
}
/**
 * Builds the approval JSON split around the signature value and stores it in sharedPreferences.
 * "onePath" ends just after the opening quote of "签名", and "twoPath" starts with its closing
 * quote, so a signature string placed between them completes the document. isAgree is stored
 * alongside and decides "通过" or "退回".
 */
public void setDAtas(EditText yijian, String data2, List<HashMap<String, String>> 
     datas, String tipCode, List<HashMap<String, String>> list,SharedPreferences sharedPreferences,
     String formType2) {
	try {
			String shenpiResult = "";
			String yaosu = "";
			shenpiResult = isAgree?"通过":"退回";
			String formType = formType2;
			for (int j = 0; j < datas.size(); j++) {
				
				if("true".equals(datas.get(j).get("isChecked"))){
					// Each checked entry adds "name:是~~"; for example, A and B checked give
					// "A:是~~B:是~~".
					yaosu = yaosu + datas.get(j).get("name") + ":是~~";
				}
			}
			// Strips the final "~~", turning "A:是~~B:是~~" into "A:是~~B:是"; an empty string stays
			// empty.
			if(yaosu.length()>=2){
				yaosu = yaosu.substring(0, yaosu.length()-2);
			}
			String versionName = Utils.getVersion(mContext);
			// Double quotes in the opinion and element text are escaped and tabs dropped so the
			// hand-built JSON stays parseable. data2 is inserted as given, with null or the text
			// "null" becoming empty.
			String path = "{\"文档\":{\"版本\":\""+versionName+"\",\"工作流\":{\"数据主键\":\""+tipCode+"\",\"表单编码\":\""+formType+"\",\"流程处理\":{\"流程动作\":\"审批\",\"审批结果\":\""+shenpiResult+"\",\"审批意见\":\""+yijian.getText().toString().replace("\"","\\\"").replace("\t", "")+"\",\"审批要素\":\""+yaosu.replace("\"","\\\"").replace("\t", "")+"\",\"附加数据\":\""+(data2==null||"null".equals(data2)?"":data2)+"\",\"签名\":\"";
			
			// The signature data comes from the "data" key of the first map in list, or is empty
			// when list is empty.
			String path2 = "\",\"签名数据\":\""+(list.size()>0?list.get(0).get("data").replace("\"","\\\"").replace("\t", ""):"")+"\"},\"流转路径\":\"\"}}}";
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("isAgree", isAgree);
			// Carriage returns and newlines are removed from both halves before saving.
			editor.putString("onePath", path.replace("\r", "").replace("\n", ""));
			editor.putString("twoPath", path2.replace("\r", "").replace("\n", ""));
			editor.apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
}
/**
 * Reads the approval reply. Only when 文档.返回 is "0" and 工作流.流程处理.状态 is "0" does it set "FORM" to
 * true, show the pass or return message, mark isShenpi and finish. Any other status or return code
 * is shown to the user. A parse failure shows a timeout or the raw reply, unless the screen is
 * finishing, and the exception text is appended to the local log file.
 */
public void setResult(String response,SharedPreferences sharedPreferences) {
	JSONObject data2=null;
	try {
		data2=new JSONObject(response);
		JSONObject document = data2.optJSONObject("文档");
		String returnCode = document.optString("返回");
		if("0".equals(returnCode)){
			document=document.optJSONObject("工作流");
			document=document.optJSONObject("流程处理");
			String flowState=document.optString("状态");
			if("0".equals(flowState)){
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("FORM", true);
				editor.apply();
				if(isAgree){
					Utils.showMessage("审批成功", mContext);
				}else {
					Utils.showMessage("退回成功", mContext);
				}
				isShenpi = true;
				finish();
			}else{
				Utils.showMessage("状态:"+document.optString("状态"), mContext);
			}
		}else{
			// Here document is still the top-level 文档 object, so the shown value is its 返回 code.
			Utils.showMessage("审批失败:"+document.optString("返回"), mContext);
		}
	} catch (Exception e) {
		if(isFinishing()){
			return;
		}
		if(data2!=null&&"405".equals(data2.optString("状态"))){
		   Utils.showMessage("审批失败，网络连接超时", mContext);
		}else{
		   Utils.showMessage(""+response, mContext);
		}
		FileOuterClass.writeFile("审批接口:"+e.getMessage(),
				EntitySp.LOCALPATH);
	}
}


/**
 * On every resume after the first, reloads the phrases, but only once loadYu has created yuBeans.
 * The list is cleared first because onPostExecute appends to it.
 */
@Override
protected void onResume() {
    super.onResume();
    if(!isFirst){
    	if(yuBeans!=null){
        	yuBeans.clear();
        	GetYuAsyncTask yuAsyncTask = new GetYuAsyncTask();
    		yuAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
	
    isFirst = false;
}
public List<CommonYuBean> commonYuBeans;

/**
 * The what code of the Message that getCaPic sends, whose obj is a SignBean.
 */
public static final int SIGN_DATA = 10000;
/**
* 动态申请存储权限
*/
public void CheckStrogePermisson(){
	// Requests external storage write access with request code 1. Granting does nothing further.
	// Denial shows a message and opens the system Settings root, not this app's own settings page.
	PermissionUtils.requestPermissions(mContext, 1, new String[]{Manifest.permission. WRITE_EXTERNAL_STORAGE}, new PermissionUtils.OnPermissionListener() {

		@Override
		public void onPermissionGranted() {
			return;
		}

		@Override
		public void onPermissionDenied() {
            Utils.showMessage("请打开存储权限", mContext);
            startActivity(new Intent(Settings.ACTION_SETTINGS));
		}
	});
 }


/**
 * true hides stepTv and shows the three containers. false hides the three containers but leaves
 * stepTv as it was.
 */
public void showStepLayout(TextView stepTv,LinearLayout tips ,LinearLayout buts,
						   LinearLayout wspTV,boolean isVisiable) {
	if(isVisiable){
		stepTv.setVisibility(View.GONE);
		tips.setVisibility(View.VISIBLE);
		buts.setVisibility(View.VISIBLE);
		wspTV.setVisibility(View.VISIBLE);

	}else{
		tips.setVisibility(View.GONE);
		buts.setVisibility(View.GONE);
		wspTV.setVisibility(View.GONE);
	}
}
public void showDialogProgress() {
	/*
	 * 自定义加载对话框
	 */
	progressDialog = LoadingDialog.createLoadingDialog(this, "正在登录，请稍等...");
	// Each call creates a new loading dialog in the inherited progressDialog field, with a fixed
	// text.
	progressDialog.show();
}

public void dismissDialogProgress() {
	if (progressDialog != null && progressDialog.isShowing()) {
		progressDialog.dismiss();
	}
}
/**设置沉浸式状态栏*/
@Override
public void setStatusBarColor(Activity activity, int statusColor) {
	// From Lollipop on, it clears the translucent flags, lays content out behind the status bar
	// and turns on FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which setStatusBarColor needs to take
	// effect; layouts must therefore leave room for the bar themselves. On KitKat it only makes
	// the bar translucent and statusColor is not applied. Below KitKat nothing changes.
	Window window = activity.getWindow();
	// 注意要清除 FLAG_TRANSLUCENT_STATUS flag
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
				| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(statusColor);
	} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}
}

/**
 * Fetches the CA user id through the SDK when none is stored. An empty id shows the SDK's error
 * and stops. On code "0x00000000" it sends the id to the server, stores it as "msspId" and calls
 * signData again. Because the id is stored first, that second call takes the certificate-check
 * path instead of coming back here.
 */
public void feedbackUser(final Handler handler, final String plain_data) {
        //1反馈用户信息接口
        SignetCoreApi.useCoreFunc(new FindBackUserCallBack(BaseActivity.this, FindBackType.FINDBACK_USER) {

                @Override
                public void onFindBackResult(FindBackUserResult result) {
                        if(TextUtils.isEmpty(result.getMsspID())){
                                Utils.showMessage(result.getErrMsg(), mContext);
                                return;
                        }
                        Log.e("appdebug", result.getErrMsg()+result.getMsspID());
                        if("0x00000000".equals(result.getErrCode())){
                                postMsspId(result.getMsspID());
                                SharedPreferences sharedPreferences=getSharedPreferences(EntitySp.ENTITYNAME, MODE_PRIVATE);
                                sharedPreferences.edit().putString("msspId", result.getMsspID()).apply();
                                signData(handler,plain_data);
                        }else{
                                ToastUtil.showToast(mContext, result.getErrMsg());
                        }

                }

        });
}

/**
 * Saves the CA id as 外部标识1 on the current user record. The request is fire-and-forget: failure is
 * ignored and the reply is only logged. The session cookie carries the open id.
 */
public void postMsspId(String msspId) {

        HashMap<String, String> params = new HashMap<>();
        params.put("sid", System.currentTimeMillis()+"");
        params.put("json", "{\"文档\":{\"版本\":\"1.0\",\"保存\":{\"系统用户\":{\"主键\":\""+UserInfoSp.getUserId()+"\",\"外部标识1\":\""+msspId+"\"}}}}");
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()){
                builder.add(key,params.get(key));
        }
        FormBody  formbody = builder.build();
        // Called before each use of NetworkService.mOkHttpClient in this class.
        NetworkService.initClient(null);
        Request request = new Request.Builder().post(formbody).url(Constant.BASE_URL).addHeader("Cookie", "ASP.NET_SessionId="+UserInfoSp.getOpenId()).build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response responses) {
                        try {
                                String responseStr =  responses.body().string();
                                Log.i("appdebug", "===responseStr="+responseStr);

                        } catch (Exception e) {
                                e.printStackTrace();
                        }

                }

        });
}

/**
 * Fire-and-forget log upload to log.ashx with method name, text and user id; both callbacks ignore
 * the result.
 */
public void postLog(String method,String remark){
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", System.currentTimeMillis()+"");
        params.put("name", method);
        params.put("content", remark);
        params.put("iduser", UserInfoSp.getUserId());
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()){
                builder.add(key, params.get(key));
        }
        FormBody  formbody = builder.build();
        NetworkService.initClient(null);
        Request request = new Request.Builder().post(formbody).url(Constant.HOST+Constant.REFRESH+"/interface/log.ashx").addHeader("Cookie", "ASP.NET_SessionId="+UserInfoSp.getOpenId()).build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }
                @Override
                public void onResponse(Call call,  Response response) {

                }
        });
}

/**
 * Starts the signing chain. With no stored msspId it goes to feedbackUser. Otherwise it checks the
 * local certificate: state "0" goes straight to getCaTaskId. Any other state re-fetches the user
 * by the stored caName and caIDCard; a matching id continues to getCaTaskId, a different id goes
 * to refreshMsspId, and an error code shows a toast. The handler parameter only reaches
 * feedbackUser. Later steps post to the inherited handler field.
 */
public void signData(final Handler handler,final String plain_data) {
        final SharedPreferences sharedPreferences=getSharedPreferences(EntitySp.ENTITYNAME, MODE_PRIVATE);

        final String getMsspId = sharedPreferences.getString("msspId", "");
        Log.i("appdebug", "===getMsspId="+getMsspId+"=="+sharedPreferences.getString("activeCode", ""));
        if(!TextUtils.isEmpty(getMsspId)){
                postLog("检查本地证书是否可用","开始调用CA的检查本地证书接口");
                //2检查本地证书接口
                SignetCoreApi.useCoreFunc(new CheckStateCallBack(mContext,getMsspId) {
                        @Override
                        public void onCheckKeyStateResult(UserStateResult result) {
                                Log.i("appdebug", "getUserStateCode===getMsspId="+result.getUserStateCode());
                                postLog("检查本地证书是否可用","CA接口回调："+result.getUserStateCode()+":"+result.getErrMsg());
                                if("0".equals(result.getUserStateCode())){
                                        getCaTaskId(getMsspId,plain_data);

                                }else{
                                        postLog("用户信息下证","开始调用CA的用户信息下证：用户名:"+sharedPreferences.getString("caName", "")+"，身份证:"+sharedPreferences.getString("caIDCard", ""));
                                        SignetCoreApi.useCoreFunc(new FindBackUserCallBack(BaseActivity.this,sharedPreferences.getString("caName", ""),
                                                sharedPreferences.getString("caIDCard", ""),IdCardType.SF) {

                                                @Override
                                                public void onFindBackResult(FindBackUserResult findResult) {
                                                        postLog("用户信息下证","CA用户信息下证接口回调："+findResult.getErrCode()+":"+findResult.getErrMsg());
                                                        if("0x00000000".equals(findResult.getErrCode())){
                                                                if(getMsspId.equals(findResult.getMsspID())){
                                                                        getCaTaskId(getMsspId,plain_data);
                                                                }else{
                                                                        refreshMsspId(plain_data);
                                                                }
                                                        }else{
                                                                ToastUtil.showToast(mContext, findResult.getErrMsg());
                                                        }
                                                }

                                        });
                                }
                        }
                });
        }else{
                feedbackUser(handler,plain_data);
        }
}
/**
 * Asks ca.ashx with ifclear=1 for a fresh CA binding. On retCode "200" it stores the "message"
 * object through ClientUtils.setMsspId and continues getCaTaskId with its "CA用户" value on the
 * handler's thread. Any other reply, or a failure, only closes the loading dialog, so the chain
 * stops there.
 */
public void refreshMsspId(final String plain_data) {
        showLoadingProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", System.currentTimeMillis()+"");

        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()){
                builder.add(key, params.get(key));
        }
        FormBody  formbody = builder.build();
        NetworkService.initClient(null);
        Request request = new Request.Builder().post(formbody).url(Constant.HOST+Constant.REFRESH+"/interface/ca.ashx?ifclear=1").addHeader("Cookie", "ASP.NET_SessionId="+UserInfoSp.getOpenId()).build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                        if(isFinishing()){
                                return;
                        }
                        dismissLoadingProgress();
                }
                @Override
                public void onResponse(Call call,  Response response) {
                        if(isFinishing()){
                                // Closing the unread response releases its connection when the
                                // screen is already going away.
                                response.close();
                                return;
                        }
                        dismissLoadingProgress();
                        try {
                                String responseStr =  response.body().string();
                                JSONObject json = new JSONObject(responseStr);
                                Log.i("appdebug", "===getMsspId="+responseStr);
                                if("200".equals(json.optString("retCode"))){
                                        final JSONObject object = json.optJSONObject("message");
                                        ClientUtils.setMsspId(BaseActivity.this,object);
                                        handler.post(new Runnable() {

                                                @Override
                                                public void run() {
                                                        getCaTaskId(object.optString("CA用户"),plain_data);

                                                }
                                        });
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }
        });
}

/**
 * Posts plain_data to ca.ashx with type getQRcode. On retCode "200" it takes data.responseMessage
 * as the task id and, on the handler's thread, signs through the SDK. Success on either SDK path
 * continues to getCaPic. Any other reply shows the raw text. A network failure is ignored.
 */
public void getCaTaskId(final String getMsspId,final String plain_data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "getQRcode");
        params.put("plain", plain_data);

        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()){
                builder.add(key, params.get(key));
        }
        FormBody  formbody = builder.build();
        NetworkService.initClient(null);
        Request request = new Request.Builder().post(formbody).url(Constant.HOST+Constant.REFRESH+
                "/interface/ca.ashx?type=getQRcode").addHeader("Cookie", "ASP.NET_SessionId="+UserInfoSp.getOpenId()).build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {


                @Override
                public void onResponse(Call call, final Response responses) {
                        try {
                                if(isFinishing()){
                                        responses.close();
                                        return;
                                }
                                final String responseStr =  responses.body().string();
                                JSONObject json = new JSONObject(responseStr);
                                Log.i("appdebug", "===getCaTaskId="+responseStr);
                                if("200".equals(json.optString("retCode"))){
                                        JSONObject object = json.optJSONObject("data");
                                        final String taskId = object.optString("responseMessage");
                                        handler.post(new Runnable() {

                                                @Override
                                                public void run() {
                                                        //已保存PIN码时直接签章，否则由用户输入密码
                                                        if(!TextUtils.isEmpty(UserInfoSp.getCaPin(UserInfoSp.getUserId()))){
                                                                // The stored PIN is keyed by the current user id, so
                                                                // each user on the device has their own entry.
                                                                postLog("CA的PIN码签章接口（不需要输入密码）","开始调用CA的PIN码签章接口");
                                                                SignetCoreApi.useCoreFunc(new SignDataWithPinCallBack(mContext, getMsspId, taskId,
                                                                        UserInfoSp.getCaPin(UserInfoSp.getUserId())) {

                                                                        @Override
                                                                        public void onSignDataPinResult(SignDataPinResult result) {
                                                                                postLog("CA的PIN码签章接口（不需要输入密码）","CA的PIN码签章接口回调，"+result.getErrCode()+","+result.getErrMsg());
                                                                                if("0x00000000".equals(result.getErrCode())){
                                                                                        getCaPic(taskId);
                                                                                }else{
                                                                                        ToastUtil.showToast(mContext, result.getErrMsg());
                                                                                }

                                                                        }
                                                                });
                                                        }else{
                                                                postLog("CA的任务id签章接口（需要输入密码）","CA的任务id签章接口，taskId为："+taskId);
                                                                SignetCoreApi.useCoreFunc(new SignDataBackPinCallBack(mContext, getMsspId, taskId) {

                                                                        @Override
                                                                        public void onSignDataPinResult(SignDataPinResult result) {
                                                                                postLog("CA的任务id签章接口（需要输入密码）","CA的任务id签章接口，"+result.getErrCode()+","+result.getErrMsg());
                                                                                if("0x00000000".equals(result.getErrCode())){
                                                                                        // Saving the PIN returned by the prompt makes the
                                                                                        // next signing for this user take the no-prompt
                                                                                        // branch.
                                                                                        UserInfoSp.saveCaPin(UserInfoSp.getUserId(), result.getPin());
                                                                                        getCaPic(taskId);
                                                                                }else{
                                                                                        ToastUtil.showToast(mContext, result.getErrMsg());
                                                                                }

                                                                        }
                                                                });
                                                        }

                                                }
                                        });
                                }else{
                                        handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                        ToastUtil.showToast(mContext, responseStr);
                                                }
                                        });
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }

                @Override
                public void onFailure(Call call, IOException e) {

                }

        });
}

/**
 * Asks ca.ashx for the result of the signing task. While retCode is "200" and "pic" is empty, it
 * asks again every 1000 ms. Polling ends only when a picture arrives, retCode changes, or a
 * request fails or throws. A non-200 reply shows the raw text.
 */
public void getCaPic(final String taskId){
        postLog("调用平台接口getCheckResult","开始调用调用平台接口getCheckResult");
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "getCheckResult");
        params.put("idjob", taskId);
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()){
                builder.add(key, params.get(key));
        }
        FormBody  formbody = builder.build();
        NetworkService.initClient(null);
        Request request = new Request.Builder().post(formbody).url(Constant.HOST+Constant.REFRESH+
                "/interface/ca.ashx").addHeader("Cookie", "ASP.NET_SessionId="+UserInfoSp.getOpenId()).build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {



                @Override
                public void onResponse(Call call, Response responses) {
                        try {
                                final String responseStr =  responses.body().string();

                                JSONObject json = new JSONObject(responseStr);
                                Log.i("appdebug", "===getCheckResult="+responseStr);
                                postLog("调用平台接口getCheckResult","返回："+json.optString("retCode"));
                                if("200".equals(json.optString("retCode"))){
                                        // The retry is posted to the handler, so the next request
                                        // is started from that handler's looper thread.
                                        if(TextUtils.isEmpty(json.optString("pic"))){
                                                //签章结果未生成，一秒后重新查询
                                                handler.postDelayed(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                                getCaPic(taskId);
                                                        }
                                                }, 1000);
                                        }else{
                                                // Packs the base64 picture and the seal data into a
                                                // SignBean. Sending it through the handler delivers
                                                // it on the handler's looper, where the screen reads
                                                // what == SIGN_DATA.
                                                Message msg = new Message();
                                                SignBean signDatas = new SignBean();
                                                signDatas.imageBase64 = json.optString("pic");
                                                signDatas.signSealData = json.optString("signResult");
                                                msg.obj = signDatas;
                                                msg.what = SIGN_DATA;
                                                handler.sendMessage(msg);
                                        }
                                }else{
                                        handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                        ToastUtil.showToast(mContext, responseStr);
                                                }
                                        });
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }

                @Override
                public void onFailure(Call call, IOException e) {

                }

        });
}

public void openApp(String title){
	   try {
		   Utils.openApp(this, title);
	} catch (Exception e) {
		e.printStackTrace();
	}

}
/**
 * Returns false after showing a message when NetworkDetector reports no connection; callers use
 * the result to skip requests.
 */
public boolean showNetwork(Context context){
	if (!NetworkDetector.detect(context)) {
		Utils.showMessage("网络不可用，请检测网络连接状态！", context);
		return false;
	}
	return true;
}
/**
 * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of cls forward instead of stacking a
 * new one. isEnd finishes this screen after the start.
 */
@Override
public void accessNextPage(Class<?> cls, boolean isEnd ){
	Intent intent = new Intent(this,cls);
	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	startActivity(intent);
	if(isEnd){
		finish();
	}
}
/**
 * Static, so every screen shares one unit list and it outlives them. GetDanweiAsyncTask replaces
 * it only when the reply has rows, so an empty reply keeps the previous list.
 */
public static List<DanweiBean> danweiBeans = new ArrayList<>();
/**
 * Id of the selected unit, set by chooseDanwei and by both setDanweiTv overloads.
 */
public String danweiId = "";

/**
 * Optional callback run after the user picks a unit in chooseDanwei.
 */
private OnChooseDanweiLitener mOnItemClickLitener;
public interface OnChooseDanweiLitener
{
	void onChooseDanwei();
}
public void setOnItemClickLitener(OnChooseDanweiLitener mOnItemClickLitener)
{
	this.mOnItemClickLitener = mOnItemClickLitener;
}
/**
 * Ignores taps that ClickUtils treats as a fast double click. It then shows a picker built from
 * danweiBeans in list order; a pick sets the text and danweiId, then notifies the listener if one
 * is set. An empty list shows a message instead.
 */
public void chooseDanwei(final TextView danweiTv){
	if (ClickUtils.isFastDoubleClick()) {
		// 防止重复点击
		return;
	}
	if(danweiBeans!=null&&danweiBeans.size()!=0){
		List<HashMap<String, String>> dList = new ArrayList<>();
		for(int i=0;i<danweiBeans.size();i++){
			HashMap<String, String> hashMap = new HashMap<>();
			hashMap.put("text", danweiBeans.get(i).name);
			dList.add(hashMap);
		}
		final CommonListDialog giveUpDialog = new CommonListDialog(mContext,dList);
		giveUpDialog.setOnItemListener(new CommonListDialog.OnItemListener() {
			
			@Override
			public void OnSubmitClick(int index) {
				danweiTv.setText(danweiBeans.get(index).name);
				danweiId = danweiBeans.get(index).id;
				if(mOnItemClickLitener!=null){
					mOnItemClickLitener.onChooseDanwei();
				}
			}
		});
		giveUpDialog.show();
	}else{
		Utils.showMessage("暂未获取到单位列表", mContext);
	}
}
/**
 * After the unknown-sources permission screen returns, it retries installing the cached apk
 * whatever resultCode is, then passes the result on to super.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
	 if (requestCode == REQUEST_CODE_UNKNOWN_APK_INSTALL) {
		     installApk(new File(EntitySp.CACHE_PATH + "trueControl.apk"));
		 }
	 super.onActivityResult(requestCode, resultCode, data);
}
@Override
public void installApk(File file){
	if (!file.exists()) return;// 通过Intent安装APK文件
	if (!hasOwnSignature(file)) return;
	Intent i = new Intent(Intent.ACTION_VIEW);
	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
		Uri apkUri = FileProvider.getUriForFile(mContext,
				"com.ixnenor.truecontrol.fileprovider", file);//在AndroidManifest中的android:authorities值
		i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		i.setDataAndType(apkUri, "application/vnd.android.package-archive");
	} else {
		i.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
	}
	startActivity(i);
}
/**
 * Accepts the archive only if it parses, has the same package name as this app and carries exactly
 * the same set of signatures, compared as sets so their order does not matter. Any null or empty
 * signature array, or any exception, returns false. Example: a differently named package fails
 * even with identical signatures.
 */
private boolean hasOwnSignature(File file) {
	try {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
		if (own.signatures == null || own.signatures.length == 0) {
			return false;
		}
		return new HashSet<Signature>(Arrays.asList(archive.signatures))
				.equals(new HashSet<Signature>(Arrays.asList(own.signatures)));
	} catch (Exception e) {
		e.printStackTrace();
		return false;
	}
}
/**
 * Scans the cached dictionary rows for organId and routes each known code's value to its
 * UserInfoSp setter. Codes not listed are ignored. If a code repeats for the same organisation,
 * the later row overwrites the earlier one. SYS.SIGNATURE.TYPE is also written to the screen
 * preferences under EntitySp.SIGN_TYPE.
 */
@Override
public void chooseQianz(String organId){
	try {
		SharedPreferences sharedPreferences = getSharedPreferences(EntitySp.ENTITYNAME, MODE_PRIVATE);
		String DicItem = UserInfoSp.getSignmingList();
		if(!TextUtils.isEmpty(DicItem)){
			JSONObject object = new JSONObject(DicItem);
			JSONArray array = object.optJSONArray("rows");
			for(int i=0;i<array.length();i++){
				JSONObject data = array.optJSONObject(i);
				if(!organId.equals(data.optString("机构主键"))){
					continue;
				}
				String code = data.optString("编码");
				String value = data.optString("参数值");
				if("SYS.SIGNATURE.TYPE".equals(code)){
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString(EntitySp.SIGN_TYPE, value);
					editor.apply();
					// the base edition's screens (BaseDetailActivity) read it through UserInfoSp
					UserInfoSp.saveSignType(value);
				}else if("NK.REQUESTBASIS".equals(code)){
					UserInfoSp.saveApplyYijuModel(value);
				}else if("NK.PREPAIDRECEIPT.MODE".equals(code)){
					UserInfoSp.savePrepaidRceipt(value);
				}else if("NK.PREPAIDPAYMENTRECEIPT.MODE".equals(code)){
					UserInfoSp.savePrepaidPayment(value);
				}else if("NK.CR.PUBLICITYPERIOD".equals(code)){
					UserInfoSp.savePublicityPeriod(value);
				}else if("NK.CR.EQUIPMENTCATALOGUE.ENABLED".equals(code)){
					UserInfoSp.saveCaigouType(value);
				}else if("NK.MANAGEMODE.PROCUREMENT".equals(code)){
					UserInfoSp.saveCaigouManager(value);
				}else if("NK.CR.NOBUDGET.ENABLE".equals(code)){
					UserInfoSp.saveCaigouBudget(value);
				}else if("SYS.CR.SAMEDEPARTMENT".equals(code)){
					UserInfoSp.saveCaigouAndSign(value);
				}else if("INTERFACE.TICKET.MODE".equals(code)){
					UserInfoSp.saveTicketMode(value);
				}else if("CONTRACT.CONTEXTCOMPARE.ENABLE".equals(code)){
					UserInfoSp.saveTipCompareBtn(value);
				}else if("SYS.PROCUREMENTAGENT".equals(code)){
					UserInfoSp.saveProcurementAgent(value);
				}
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
}
@Override
public void initLeftImg(ImageView imageView){
	// Loads the logo from EntitySp.PATHFILE + "/" + EntitySp.LOGO through the shared ImageLoader
	// instance.
	ImageLoader.getInstance().displayImage(EntitySp.PATHFILE + "/" + EntitySp.LOGO, imageView);
}
/**
 * Shows the unit whose name equals danwei. The loop does not stop at a match, so with duplicate
 * names the last one wins. With no match or an empty danwei it falls back to the first unit. An
 * empty list leaves the TextView untouched.
 */
public void setDanweiTv(TextView danweiTv,String danwei){
	if(danweiBeans!=null&&danweiBeans.size()>0){
		boolean isResult = false; 
		for(int i=0;i<danweiBeans.size();i++){
			if(!TextUtils.isEmpty(danwei)&&danwei.equals(danweiBeans.get(i).name)){
				danweiTv.setText(danweiBeans.get(i).name);
				danweiId = danweiBeans.get(i).id;
				isResult = true;
			}
		}
		if(!isResult){
			danweiTv.setText(danweiBeans.get(0).name);
			danweiId = danweiBeans.get(0).id;
		}
			
	}
}
/**
 * Same selection rules as the other overload, but matches against the "jigouName" saved in this
 * screen's preferences.
 */
public void setDanweiTv(TextView danweiTv){
	if(danweiBeans!=null&&danweiBeans.size()>0){
		SharedPreferences sharedPreferences=getSharedPreferences(EntitySp.ENTITYNAME, MODE_PRIVATE);
		boolean isResult = false; 
		for(int i=0;i<danweiBeans.size();i++){
			if(danweiBeans.get(i).name.equals(sharedPreferences.getString("jigouName", ""))){
				danweiTv.setText(danweiBeans.get(i).name);
				danweiId = danweiBeans.get(i).id;
				isResult = true;
			}
		}
		if(!isResult){
			danweiTv.setText(danweiBeans.get(0).name);
			danweiId = danweiBeans.get(0).id;
		}
			
	}
}

/**
 * Empty override, so calls reaching this class leave the list height unchanged.
 */
@Override
public void setListViewHeightBasedOnChildren(ListView listView,Adapter adapter) {
}

/**
 * Builds related-receipt DTOs and filters them by the current form's tipCode. It returns null when
 * document is empty or anything throws. Example: tipCode CONTRACT_CHANGE_RECEIPT and id c1, with
 * rows {c1, change, 变更初始主键 b}, {advance, b}, {receipt, x} and {other}. changeTipId becomes b, and
 * the result keeps only the advance and other rows.
 */
public List<RelateReceiptDTO> parseRelate(String tipCode, JSONArray document,String id) {
	try {
		List<RelateReceiptDTO> list=null;
		String changeTipId = "";
		for(int i=0;i<document.length();i++){
			JSONObject object = document.optJSONObject(i);
			RelateReceiptDTO receipt=new RelateReceiptDTO();
			receipt.id=object.optString("主键");
			receipt.type=object.optString("标记");
            receipt.biaoshi=object.optString("标识");
            receipt.tipId=object.optString("单据编码");
            if(!TextUtils.isEmpty(object.optString("金额"))){
				receipt.money= Utils.parseMoney(",###,###.00", object.optString("金额"));
			}
			receipt.date=object.optString("日期");
			receipt.bianTipId=object.optString("变更初始主键");
			receipt.bianNumber=object.optString("变更序号");
			receipt.payDuan=object.optString("支付阶段");
			// The list is created before the CONTRACT_RECEIPT skip, so a non-empty input returns
			// an empty list rather than null even when every row is skipped.
			if(list==null){
			   list= new ArrayList<RelateReceiptDTO>();
			}
			if(tipCode.equals("CONTRACT_RECEIPT")){
				// For a contract receipt, rows of the four contract kinds are kept only if their
				// own key or their 变更初始主键 equals id.
				if(("CONTRACT_CHANGE_RECEIPT".equals(receipt.biaoshi)||
						"CONTRACT_ADVANCE_RECEIPT".equals(receipt.biaoshi)||
						"CONTRACT_RECEIPT".equals(receipt.biaoshi)||
						"CONTRACTPAYMENTRECEIPT_FORM".equals(receipt.biaoshi))&&
					    !id.equals(object.optString("变更初始主键"))
					    &&!id.equals(object.optString("主键"))
				    ){
					 continue;
				}
			}else if(tipCode.equals("CONTRACT_CHANGE_RECEIPT")){
				// Records the change root of the current row. If no row has this id, changeTipId
				// stays "" and the second pass keeps only rows whose bianTipId is "".
				if(id.equals(receipt.id)){
					changeTipId = receipt.bianTipId;
				}
			}else if(tipCode.equals("CONTRACT_ADVANCE_RECEIPT")){
				if(id.equals(receipt.id)){
					changeTipId = receipt.bianTipId;
				}
			}
			
		 list.add(receipt);
		}
		if(tipCode.equals("CONTRACT_CHANGE_RECEIPT")&&list!=null){
			// Drops advance, receipt and payment rows from other change chains, and every change
			// row, including the current one.
			for(int j=0;j<list.size();j++){
				RelateReceiptDTO receipt = list.get(j);
				if("CONTRACT_ADVANCE_RECEIPT".equals(receipt.biaoshi)||
				   "CONTRACT_RECEIPT".equals(receipt.biaoshi)||
				   "CONTRACTPAYMENTRECEIPT_FORM".equals(receipt.biaoshi)){
					if(!changeTipId.equals(receipt.bianTipId)){
						list.remove(j);
						j--;
					}
				}else if("CONTRACT_CHANGE_RECEIPT".equals(receipt.biaoshi)){
					   list.remove(j);
					   j--;
				}
			}
		}else if(tipCode.equals("CONTRACT_ADVANCE_RECEIPT")&&list!=null){
			// Mirror of the change-form pass: drops other kinds from other chains, and every
			// advance row.
			for(int j=0;j<list.size();j++){
				RelateReceiptDTO receipt = list.get(j);
				if("CONTRACT_CHANGE_RECEIPT".equals(receipt.biaoshi)||
					"CONTRACT_RECEIPT".equals(receipt.biaoshi)||
					   "CONTRACTPAYMENTRECEIPT_FORM".equals(receipt.biaoshi)){
					if(!changeTipId.equals(receipt.bianTipId)){
						list.remove(j);
						j--;
					}
				}else if("CONTRACT_ADVANCE_RECEIPT".equals(receipt.biaoshi)){
					 list.remove(j);
					 j--;
				}
			}
		}
		return list;
	} catch (Exception e) {
		e.printStackTrace();	
	}
	return null;
}
/**
 * Request code that onActivityResult checks before retrying installApk.
 */
public static final int REQUEST_CODE_UNKNOWN_APK_INSTALL = 0X83;

/**
 * A long toast with red text on a custom background, placed 100 px above the bottom edge.
 */
public void showMessage(String message){
	TextView textView = new TextView(this);
	textView.setBackgroundResource(R.drawable.about_mid_bg);
	textView.setTextColor(Color.parseColor("#ff0000"));
	textView.setPadding(10, 10, 10, 10);
	textView.setText(message);
	Toast toast = new Toast(this);
	toast.setDuration(Toast.LENGTH_LONG);
	toast.setGravity(Gravity.BOTTOM, 0, 100);
	toast.setView(textView);
	toast.show();
}
/**
 * Needs the screen's preferences passed in because InitData posts with their CHAT value.
 * onPostExecute returns silently on an empty reply, so a failed request shows nothing here.
 */
public class GetDanweiAsyncTask extends AsyncTask<String, Integer, String>{
	private SharedPreferences sharedPreferences;
	 public GetDanweiAsyncTask(SharedPreferences sharedPreferences) {
		this.sharedPreferences = sharedPreferences;
	}

	@Override
		protected String doInBackground(String... params) {
			return InitData();
		}

		@Override
		protected void onPostExecute(String result) {
			if(result==null||"".equals(result)){
				return;
			}
			JSONObject data2 = null;
			try {
				data2 = new JSONObject(result);
				JSONArray dom = data2.optJSONArray("rows");
				// Clears the shared list only when new rows arrived, then fills it in reply order.
				if(dom!=null&&dom.length()>0){
					danweiBeans.clear();
				    for(int i=0;i<dom.length();i++){
				    	JSONObject jObj = dom.optJSONObject(i);
				    	DanweiBean bean = new DanweiBean();
				    	bean.id = jObj.optString("主键");
				    	bean.name = jObj.optString("名称");
				    	danweiBeans.add(bean);
				    }
				}
				
			} catch (Exception e) {
				if(isFinishing()){
					return;
				}
				e.printStackTrace();
				if(data2!=null&&"405".equals(data2.optString("状态"))){
				   Utils.showMessage("网络连接超时", mContext);
				}else{
				   Utils.showMessage(result, mContext);
				}
			}
		}

		protected String InitData(){
			String result="";
			StringBuilder sb;
			try {
				sb = new StringBuilder();
				sb.append( "sid="+Utils.getTimer()+"");
				sb.append("&dto=SAP.MyOrganization");
				// Asks for up to 9999 rows, enough to get the whole list in one page.
				sb.append("&rows=9999");
				sb.append("&urlref=");
				String path =EntitySp.LISTPATH + sb.toString();
				result = NetworkService.getPostResult(path, sharedPreferences.getString(EntitySp.CHAT,""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

    /** Saves the user's signature image (ca.ashx) that an approval with 系统图片 sends. */
    public void getImageDatas() {
        // GET request whose query carries a fixed idca value and the current user id, sent with
        // the session cookie. An empty body leaves the stored image as it was. Otherwise the
        // "signimage" value is saved, or "" when the key is missing. Failures are ignored.
        NetworkService.initClient(null);
        Request loginRequest = new Request.Builder()
                .get()
                .url(Constant.HOST + UserInfoSp.getNetPath() + "/ca.ashx?idca=7EEEFF7A671897B836A4E76BD5FDAD90&iduser="
                        + UserInfoSp.getUserId())
                .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                .build();
        NetworkService.mOkHttpClient.newCall(loginRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (isFinishing()) {
                    response.close();
                    return;
                }
                try {
                    String jsonString = response.body().string();
                    Log.i("devlog", "-------userImage=" + jsonString);
                    if (TextUtils.isEmpty(jsonString)) {
                        return;
                    }
                    JSONObject JSONObject = new JSONObject(jsonString);
                    String imageUrl = JSONObject.optString("signimage");
                    UserInfoSp.saveQianImage(imageUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Stops a screen's load and closes the dialog it shows, when the screen goes. */
    protected static void stopLoad(AsyncTask<?, ?, ?> task, Dialog dialog) {
        // cancel(true) may interrupt doInBackground, and a cancelled AsyncTask skips
        // onPostExecute, so the task's result no longer reaches the departing screen. Either
        // argument may be null.
        if (task != null) {
            task.cancel(true);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The reply's body as text, read once on the calling (OkHttp) thread; null when it cannot be
     * read, after printing why.
     */
    protected static String readBody(Response response) {
        // ResponseBody.string() reads the body to the end and closes it, so it can be called only
        // once per response. Only IOException is caught here; anything else reaches the caller.
        try {
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
