/*
 * Renders a read-only approval screen for one form, whose form code is tipCode, and sends the
 * approver's decision back to the server. init binds the views, reads the intent extras and starts
 * three background fetches: the overview text, this form's layout template and the
 * special-template definitions. Later, initViews receives the record's header fields and its named
 * lists and stores them in baseJson and liejson. It then walks the template with parseMuban, which
 * dispatches each control by its "id" to a handler that inflates rows into yewuLayout (business
 * section) or caiwuLayout (finance section). parseStreamData fills the shared lists that
 * initCommonDatas binds to adapters: approval elements, workflow steps, next and return steps, and
 * signature data. submit checks form-specific preconditions, then gets a signature by one of
 * several routes; each route ends in submitDatas, which posts a hand-built JSON string and closes
 * the screen on success.
 */
package com.ixnenor.truecontrol.activity.portrait;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.bjca.wsecx.outter.encoder.Base64;

import com.company.trueControlBase.util.BusProvider;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.BaseActivity;
import com.ixnenor.truecontrol.activity.CommonYuTabPorActivity;
import com.company.trueControlBase.activity.SignActivity;
import com.ixnenor.truecontrol.adapter.FormPortAdapter;
import com.ixnenor.truecontrol.adapter.ShenPiPortAdapter;
import com.ixnenor.truecontrol.adapter.WeilaiAdapter;
import com.ixnenor.truecontrol.adapter.YaosuPortAdapter;
import com.ixnenor.truecontrol.dialog.ApplyTipCesuanPortDialog;
import com.ixnenor.truecontrol.dialog.CompareTxtDialog;
import com.ixnenor.truecontrol.dto.AttachDTO;
import com.ixnenor.truecontrol.dto.CommonDTO;
import com.ixnenor.truecontrol.dto.DetailDTO;
import com.ixnenor.truecontrol.dto.HaocaiMenuDTO;
import com.ixnenor.truecontrol.dto.RelateReceiptDTO;
import com.ixnenor.truecontrol.dto.SignBean;
import com.ixnenor.truecontrol.dto.TesuTipDTO;
import com.ixnenor.truecontrol.dto.YusuanDTO;
import com.ixnenor.truecontrol.util.ClickUtils;
import com.ixnenor.truecontrol.util.ClientUtils;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.FileOuterClass;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;
import com.ixnenor.truecontrol.view.FlowGroupView;
import com.ixnenor.truecontrol.view.FlowLayout;
import com.ixnenor.truecontrol.view.MyListView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Many template handlers further down have empty bodies in this class, so controls with those ids
 * add no rows at this level. All parse methods catch and print their own exceptions, so a
 * malformed template or list stops only the method that hit it.
 */
public class BasePortActivity extends BaseActivity {
	/**
	 * Static, so these values live as long as the process and are shared by every instance of this
	 * activity. submitDatas reads them to build the agent save block of the contract-fund form and
	 * the expert row of the procurement form.
	 */
	public static String chooseAddress = "";
	public static String chooseId = "";
	public static String chooseName = "";
	public static String choosePhone = "";
	/**
	 * Key of the expert row saved earlier. submitDatas sends a delete for it when it is non-empty
	 * and differs from chooseZhujian.
	 */
	public static String oldChooseId = "";
	/**
	 * Opened in init. submit reads the sign type and user name from it, onActivityResult reads
	 * "isAgree", and PostShouqianAsyncTask reads the session value passed to the POST helper.
	 */
	public SharedPreferences sp;
	/**
	 * The record's header fields, keyed by field name. A template control whose "data" names a
	 * field is looked up here. Set by initViews, which also stores cgtip under the key "cgtip".
	 */
	public JSONObject baseJson;
	
	@Bind(R.id.caiwuLayout)
	LinearLayout caiwuLayout;
	/**
	 * Not bound by ButterKnife. init finds these three views inside the detached
	 * relate_port_layout it inflates. parseMuban attaches relateTipLayout to yewuLayout only when
	 * it meets an lblLinkReceipt control.
	 */
	LinearLayout relateLayout;
	View relateTipLayout;
	TextView relateTipTv;
	
	@Bind(R.id.gaiLayout)
	LinearLayout gaiLayout;
	
	@Bind(R.id.shenpiLayout)
	LinearLayout shenpiLayout;
	@Bind(R.id.ideaEt)
	EditText ideaEt;
	@Bind(R.id.splistview)
	MyListView splistview;
	@Bind(R.id.tesuNameLayout)
	public LinearLayout tesuNameLayout;
	@Bind(R.id.tesuNameTv)
	public 	TextView tesuNameTv;
	@Bind(R.id.tesuTypeYes)
	public 	ImageView tesuTypeYes;
	@Bind(R.id.tesuTypeNo)
	public 	ImageView tesuTypeNo;
	@Bind(R.id.tesuTypeChooseTv)
	public 	TextView tesuTypeChooseTv;
	@Bind(R.id.zbTesuLayout)
	public 	LinearLayout zbTesuLayout;
		
	@Bind(R.id.last)
	TextView last;
	@Bind(R.id.notagree)
	ImageView notagree;
	
	@Bind(R.id.agree)
	ImageView agree;
	
	@Bind(R.id.oneBt)
	TextView oneBt;
	@Bind(R.id.twoBt)
	TextView twoBt;
	@Bind(R.id.threeBt)
	TextView threeBt;
	@Bind(R.id.foreBt)
	TextView foreBt;
	@Bind(R.id.userImage)
	ImageView userImage;
	@Bind(R.id.userImageTv)
	TextView userImageTv;
	@Bind(R.id.oneTv)
	LinearLayout oneTv;
	@Bind(R.id.twoTv)
	LinearLayout twoTv;
	@Bind(R.id.threeTv)
	LinearLayout threeTv;
	@Bind(R.id.foreTv)
	LinearLayout foreTv;
	@Bind(R.id.scroll)
	ScrollView scroll;
	@Bind(R.id.center)
	TextView center;
	@Bind(R.id.fore)
	ImageView first;
	@Bind(R.id.checkAll)
	ImageView checkAll;
	@Bind(R.id.listview)
	MyListView listview;
	@Bind(R.id.typeName)
	TextView typeName;
	@Bind(R.id.shenpiTips)
	TextView shenpiTips;
	@Bind(R.id.tesuTv)
	public TextView tesuTv;
	@Bind(R.id.tesuAddLayout)
	LinearLayout tesuAddLayout;
	@Bind(R.id.showOtherTv)
	TextView showOtherTv;
	@Bind(R.id.showAllTv)
	TextView showAllTv;
	
	@Bind(R.id.tipNameTv)
	TextView tipNameTv;
	@Bind(R.id.gaiyaoTv)
	TextView gaiyaoTv;

	@Bind(R.id.yuFlow)
	FlowGroupView yuFlow;
	
	/**
	 * The record's named lists: each key is "<name>.列表" and holds an object whose "数据" entry is an
	 * array of row objects. It is null until initViews runs; list handlers called before that
	 * throw, and the exception is caught and printed.
	 */
	public JSONObject liejson; 
	
	public List<RelateReceiptDTO> relates;
	public List<AttachDTO> attachs;

	/**
	 * The current step's approval elements. Each map holds "number", "name" and "isChecked", where
	 * "isChecked" is the string "true" or "false". parseStreamData fills it, checkAll and the
	 * adapter toggle it, and submit and submitDatas read it.
	 */
	public List<HashMap<String,String>> imps = new ArrayList<HashMap<String,String>>();
	/**
	 * Created only when the settlement array has rows, so it can stay null. Rows with a zero
	 * amount are never added.
	 */
	public List<HashMap<String,String>> jiesuans;//结算列表
	/**
	 * Element rows built by parseZhichuData in parseCommonData. gongyingshang removes each row as
	 * it renders it, so the list is empty once pnlStandard has run.
	 */
	public List<HashMap<String,String>> cesuans;
	/**
	 * Next steps from "返回步骤". The first entry's name and id become the default label and tipId,
	 * both at start-up and when agree is tapped.
	 */
	public List<HashMap<String,String>> typelist = new ArrayList<HashMap<String,String>>();
	/**
	 * Return steps from "退回步骤". notagree shows the first entry and uses its id as tipId.
	 */
	public List<HashMap<String,String>> backlist = new ArrayList<HashMap<String,String>>();
	/**
	 * Signature data rows from the "NK.SignatureData" query. Only the first entry's "data" is
	 * used: as the signing input in submit and as "签名数据" in submitDatas.
	 */
	public List<HashMap<String,String>> nks = new ArrayList<HashMap<String,String>>();
	/**
	 * Workflow path rows for ShenPiPortAdapter, with the keys id, title, person, imp (HTML), memo,
	 * image, shouImage, state, date and time. It stays null if "流转路径" is empty.
	 */
	public List<HashMap<String,String>> steps;
	public List<HashMap<String,String>> weilais;
	/**
	 * One YusuanDTO per "预算指标" row of jszbs, built at the end of parseCommonData. lstAllInfoShow
	 * draws one block per entry. setCommonTitleAndList compares its size with the row count to
	 * decide whether to show the pnlYusuanDes sentence.
	 */
	public List<YusuanDTO> dtos;
	/**
	 * Flat rows from the fee, index and budget-subject lists. They are told apart by the "text1"
	 * value (支出事项, 预算指标 or 经济分类) and joined on "text0" (the fee key) and "text" (the index key).
	 */
	public List<HashMap<String,String>> jszbs = new ArrayList<HashMap<String,String>>();
	public YaosuPortAdapter myAdapter;
	public boolean isAll=false;
	/**
	 * Required-attachment rows taken from "单据必传附件.列表". parseStreamData fills it only while it is
	 * null or empty, so a second stream does not add to it.
	 */
	public List<HashMap<String,String>> cps;
	public JSONObject searchJson;
	public DetailDTO detail;
	/**
	 * For the contract-fund form, submit refuses to go on while this is null or empty, unless the
	 * agent choice is 无需.
	 */
	public List<CommonDTO> fundXieyis;
	/**
	 * May stay null. submit and submitDatas check for null before they read it.
	 */
	public EditText tszbShuomingTv;
	/**
	 * Created only by addTesuShouqianView, which runs in the same branch that sets isShowShouquan.
	 * Every read is guarded by isShowShouquan and handSignChoice.
	 */
	private EditText tesuShouqianNoEv;
	public String ID;
	public String threadId;
	/**
	 * Signature value to send. Each signing route sets it before calling submitDatas; submitDatas
	 * escapes quotes and strips newlines from it.
	 */
	public String qzValue = "";
	public String tipName;
	public String mSuiji = "";
	public String mSuijiName = "";
	public String mSuijiPhone = "";
	public String mSuijiAddress = "";
	public String mSuijiId = "";
	/**
	 * Newline-joined supplier names, appended to in parseCommonData; nothing in this class clears
	 * it. parsePnlSupplier shows the supplier row only when this is non-empty.
	 */
	public String mGongType = "";
	/**
	 * Form code. It picks the template file ui_<tipCode>.js, the list-name prefix through
	 * ClientUtils.getTipNameByCode, and the form-specific branches of submit and submitDatas.
	 */
	public String tipCode = "";
	/**
	 * Rows of "单据计划.列表", kept by parseCommonData so that the lstYearlyPlan control can render them
	 * later.
	 */
	public JSONArray planArray = null;
	/**
	 * Set when position 15 of the step's edit flags is '1'. It turns on the hand-sign checks in
	 * submit and the changed opinion text in submitDatas.
	 */
	public boolean isShowShouquan=false;
	/**
	 * Set when position 2 of the edit flags is '1'. It turns on the agent-choice checks and the
	 * agent save block for the contract-fund form.
	 */
	public boolean isShowZhaobiao=false;
	/**
	 * Set by signCallBack. submitDatas sends it as "签名图片" in preference to qzValue whenever it is
	 * non-empty.
	 */
	public String imageBase64 = "";
	public String cgtip = "";
	int type = 0;
	/**
	 * Stays 0 until an option is tapped: 1 means yes, 2 means no. With 2, a signer name is
	 * required and saved before submission.
	 */
	private int handSignChoice=0;//是否为本人签字
	/**
	 * Empty means no choice has been made yet, and submit stops with a message in that state. The
	 * value 无需 turns off the agreement and explanation checks and leaves out the procurement save
	 * block.
	 */
	public String chooseType = "";
	public String chooseZhujian = "";
	@Bind(R.id.yewuLayout)
	LinearLayout yewuLayout;
	
	/**
	 * Template keys collected from the "附加模版主键" field of fee rows. When this list is non-empty,
	 * parsePnlTemplet renders these templates instead of the control's own specialid.
	 */
	public List<String> tesuMubanIds;

	/**
	 * Start-up entry for subclasses. ButterKnife.bind needs the content view to be set already.
	 * The three fetches at the end run in the background and do not update the UI here, except
	 * that getGaiyaoData posts its overview text; initViews later reads the template from
	 * mubanData or from the copy cached in preferences.
	 */
	public void init(String tipCode){
		ButterKnife.bind(this);
		this.tipCode = tipCode;
		sp = this.getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
		center.setText("审批中");
		foreTv.setVisibility(View.GONE);

		initLeftImg(first);
		last.setText("返回");
		
		// Expects the launching intent to carry the extras tipName, ID, threadId and isDo. ID and
		// threadId are later sent back in the workflow block of the submission.
		Bundle bundle = this.getIntent().getExtras();
		tipName = bundle.getString("tipName");
		ID = bundle.getString("ID");
		threadId = bundle.getString("threadId");
		boolean isDo = bundle.getBoolean("isDo");
		// Records that have already been handled are shown as read-only: the approval panel and
		// the fourth tab button are hidden.
		if(isDo){
			center.setText("已审批");
			shenpiLayout.setVisibility(View.GONE);
			foreBt.setVisibility(View.GONE);
		}else{
			// Clears the next-approver choice stored in UserInfoSp. Otherwise submitDatas could
			// replace this record's opinion with a sentence left over from another record.
			UserInfoSp.saveChooseNextName("");
			UserInfoSp.saveIsChooseNext(false);
		}
		
		
		// Inflated with no parent and kept detached. parseMuban adds it to yewuLayout only when
		// the template contains lblLinkReceipt.
		relateTipLayout = LayoutInflater.from(mContext).inflate(R.layout.relate_port_layout, null);
		relateTipTv = (TextView) relateTipLayout.findViewById(R.id.relateTipTv);
		relateLayout = (LinearLayout) relateTipLayout.findViewById(R.id.relateLayout);
		
		// Starts with the step sections collapsed; showOtherTv later calls the same method with
		// true.
		showStepLayout(showOtherTv,oneTv,twoTv,threeTv,false);
		getGaiyaoData();
		getMuban();
		getTesuTip();
		loadYu(yuFlow, ideaEt);
	}

	/**
	 * Fetches the texts of two records and shows them side by side. ids must be "left,right": the
	 * response object is read at both keys. With only one id, idss[1] throws inside the callback,
	 * the exception is caught, and no dialog appears.
	 */
	public void getDatas(final String ids) {
		try {
			showLoadingProgress();
			NetworkService.initClient(null);
			Request formBody1 = null;
			formBody1 = new Request.Builder().get()
					.url(Constant.HOST + Constant.REFRESH + "/html/receipt/word.ashx?act=text&sid=" + System.currentTimeMillis() + "&id=" + ids)
					.addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
					.build();

			// OkHttp runs these callbacks on a background thread, so the dialog is created through
			// handler.post. A failed request only dismisses the progress view.
			NetworkService.mOkHttpClient.newCall(formBody1).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					// 请求失败的处理
					dismissLoadingProgress();
				}

				@Override
				public void onResponse(Call call, Response response) {
					try {
						dismissLoadingProgress();
						// 获得返回结果
						String strResult = response.body().string();
						// An empty body ends the call with no dialog and no message.
						if (TextUtils.isEmpty(strResult)) {
							return;
						}
						// 把结果转成json对象
						JSONObject rs = new JSONObject(strResult);
						String[] idss = ids.split(",");
						String left = rs.optString(idss[0]);
						String right = rs.optString(idss[1]);

						// CompareTxtDialog is built on the main thread, as Android views require.
						handler.post(new Runnable() {
							@Override
							public void run() {
								new CompareTxtDialog(mContext, left, right).show();
							}
						});
					} catch (Exception e) {
						// 异常处理
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles the result of the signData route. The Base64 image, if present, is decoded (twice,
	 * once for the bytes and once for the length) and shown, then both signature fields are stored
	 * and the decision is submitted.
	 */
	@Override
	public void signCallBack(Message msg) {
		try {
			SignBean sn = (SignBean) msg.obj;
			if (!TextUtils.isEmpty(sn.imageBase64)) {
				userImage.setImageBitmap(BitmapFactory.decodeByteArray(Base64.decode(sn.imageBase64), 0, Base64.decode(sn.imageBase64).length));
			}
			// Assigned even when empty. In that case submitDatas falls back to qzValue for "签名图片".
			imageBase64 = sn.imageBase64;
			qzValue = sn.signSealData;
			submitDatas();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Renders one template control list once per data row. A numbered header appears when there is
	 * more than one row. array holds the rows; jsonObject carries the "control" list that is
	 * applied to every row.
	 */
	public void parseXingTip(LinearLayout layout,JSONArray array,JSONObject jsonObject){
		if(array==null){
			return;
		}
		try{
			for(int i=0; i<array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				// The same control list is read again for every row; only obj, the data source,
				// changes.
				JSONArray ary = jsonObject.optJSONArray("control");
				if(ary != null) {
					for (int j = 0; j < ary.length(); j++) {
						JSONObject rootObj = ary.optJSONObject(j);
						// Controls with neither "text" nor "data" draw nothing and are skipped.
						if (TextUtils.isEmpty(rootObj.optString("text")) && TextUtils.isEmpty(rootObj.optString("data"))) {
							continue;
						}
						// The first control whose text contains 小计 ends that row's rendering, so
						// the controls after it are never drawn for any row.
						if (rootObj.optString("text").contains("小计")) {
							break;
						}
						if (ClientUtils.isTitle(rootObj, i)) {
							addTitleView(layout, rootObj);
						}
						// The number goes before the first control, and only when there are
						// several rows. Three rows give the headers 1, 2 and 3.
						if (j == 0 && array.length() > 1) {
							addNumberView(layout, i);
						}
						if (ClientUtils.isOnlyText(rootObj)) {
							continue;
						}
						// parseItem may draw a key and its value from neighbouring controls and
						// returns the last index it used. The loop's j++ then moves past
						// everything it consumed.
						j=parseItem(layout, j, rootObj, ary, obj);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Dispatches each finance-section control by its "id" and draws into caiwuLayout. Ids that are
	 * not matched fall to the last branch, which looks for marker ids anywhere inside the control
	 * or recurses into nested controls. A null array does nothing.
	 */
	public void parseCaiwuDatas(JSONArray ary) {
		if (ary == null) {
			return;
		}
		try {
			for (int i = 0; i < ary.length(); i++) {
				JSONObject obj = ary.optJSONObject(i);
				String id = obj.optString("id");
				if ("lstAllInfoShow".equals(id)) {
					lstAllInfoShow(obj);

				} else if ("pnlProcumentMethodA".equals(id)) {
					// The procurement-organisation panels depend on the procurement manager
					// setting: "2" shows panel A and "1" shows panel B, each only when the record
					// has a "采购组织方式主键" value. Any other setting shows neither.
					if("2".equals(UserInfoSp.getCaigouManager()) && !Utils.checkIsEmpty(baseJson.optString("采购组织方式主键"))) {
						setCommonTitleAndItem(caiwuLayout, obj, baseJson);
					}else {
						continue;
					}
				} else if ("pnlProcumentMethodB".equals(id)) {
					if("1".equals(UserInfoSp.getCaigouManager()) && !Utils.checkIsEmpty(baseJson.optString("采购组织方式主键"))) {
						setCommonTitleAndItem(caiwuLayout, obj, baseJson);
					}else {
						continue;
					}
				} else if ("pnlExecutePlan".equals(id)) {
					pnlExecutePlan(obj);
				} else if ("lstHistory".equals(id)) {
					lstHistory(obj);
				} else if ("pnlCaigouDetail".equals(id)) {
					pnlCaigouDetail(obj);
				} else if ("pnlAgent".equals(id)) {
					if(!Utils.checkIsEmpty(baseJson.optString("代理方式"))){
						pnlAgent(obj);
					}
				} else if ("pnlPackageStatus".equals(id)) {
					// The package status and budget info checkbox sets show only under the
					// matching settings; in any other case they are dropped.
					if("2".equals(UserInfoSp.getCaigouManager())) {
						setCheckBoxData(caiwuLayout, obj);
					}
				} else if ("pnlBudgetInfo".equals(id)) {
					if("1".equals(UserInfoSp.getCaigouBudget())) {
						setCheckBoxData(caiwuLayout, obj);
					}
				}  else if ("doOrderTip".equals(id)) {
					// 不显示
				} else if ("pnlTermEnd".equals(id) || "pnlResultEnd".equals(id)) {
					pnlTermEnd(obj);
				} else if ("lstYearlyPlan".equals(id)) {
					setCommonTitleAndList(caiwuLayout, obj, planArray);
				} else if ("pnlGuaranteeOrigin".equals(id)) {
					pnlGuaranteeOrigin(obj);
				} else if ("pnlGuaranteeRadio".equals(id)) {
					pnlGuaranteeRadio(obj);
				} else if ("lstMatter".equals(id)) {
					lstMatter(obj);
				} else if ("pnlSupplier".equals(id)) {
					pnlSupplier(obj);
				} else if ("pnlSettlement".equals(id)) {
					pnlSettlement(obj);
				} else if ("lstTerm".equals(id)) {
					lstTerm(obj);
				} else if ("lstResult".equals(id)) {
					lstResult(obj);
				} else if ("lstParty".equals(id)) {
					lstParty(obj);
				} else if ("lstContext".equals(id)) {
					lstContext(obj);
				}else if ("lstQuota".equals(id)) {
					lstQuotaBalance(obj);
				} else if ("pnlStandard".equals(id)) {
					pnlStandard(obj);
				} else if ("pnlDiff".equals(id) || "packDiff".equals(id)) {
					// Of the two prepaid-difference controls, packDiff renders only in
					// multi-prepaid mode and pnlDiff only in single-prepaid mode, so at most one
					// of them appears. Both read the "<name>借款单.列表" rows.
					if ((UserInfoSp.getPrepaidPayment().equals(Constant.morePrepaidRceipt) && "packDiff".equals(id))
							|| (UserInfoSp.getPrepaidPayment().equals(Constant.onePrepaidRceipt) && "pnlDiff".equals(id))) {
						try {
							JSONObject listJson = liejson.optJSONObject(ClientUtils.getTipNameByCode(tipCode) + "借款单.列表");
							if (listJson != null) {
								JSONArray trJson = listJson.optJSONArray("数据");
								setCommonTitleAndList(caiwuLayout, obj, trJson);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if ("lstAsset".equals(id)) {
					lstAsset(obj);
				} else if ("contract1".equals(id)) {
					contract1(obj);
				} else if ("contract2".equals(id)) {
					if("敞口合同".equals(baseJson.optString("合同属性"))) {
						contract1(obj);
					}
				}else if ("Outmemo".equals(id)) {
					// 不显示
				} else if ("lstPaperPayment".equals(id)) {
					parseXuanxiang(obj);
				} else if ("pnlTemplet".equals(id)) {
					parsePnlTemplet(caiwuLayout, obj.optString("specialid"));
				} else {
					// Searches the serialized JSON of the whole subtree, so a marker id nested at
					// any depth selects jiekuan or rdoClose for this control.
					String rs = obj.toString();
					if (!TextUtils.isEmpty(rs) && rs.contains("rdoLoanNo")) {
						jiekuan(obj);
					} else if (!TextUtils.isEmpty(rs) && rs.contains("rdoClose")) {
						rdoClose(obj);
					} else if (ClientUtils.isOnlyText(obj)) {
						addTitleView(caiwuLayout, obj);
					} else if (ClientUtils.isOnlyData(obj)) {
						addDataView(caiwuLayout, obj, baseJson);
					} else {
						// Nested controls recurse into this same method, which always draws into
						// caiwuLayout. Leaf controls go through parseItem with baseJson as the
						// data source, and i jumps past any siblings it consumed.
						JSONArray aryObj = obj.optJSONArray("control");
						if (aryObj != null && aryObj.length() > 0) {
							parseCaiwuDatas(aryObj);
						}else{
							i=parseItem(caiwuLayout, i, obj, ary, baseJson);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws the lstExpensesItemBalance child from the fee list and any child without an id through
	 * setCommonTitle. Children with any other id are skipped. A missing "control" array throws and
	 * is caught.
	 */
	private void Outmemo(JSONObject obj) {
		try{
			JSONArray aryObj = obj.optJSONArray("control");
			for (int i = 0; i < aryObj.length(); i++) {
				JSONObject rootObj = aryObj.optJSONObject(i);
				if("lstExpensesItemBalance".equals(rootObj.optString("id"))){
					lstExpensesItemBalance(rootObj);
				}else if(Utils.checkIsEmpty(rootObj.optString("id"))){
					setCommonTitle(caiwuLayout,rootObj, i);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws a panel's children against baseJson. j is passed to ClientUtils.isTitle as the row
	 * position; callers pass 0 or the position of the panel in its parent.
	 */
	public void setCommonTitle(LinearLayout layout, JSONObject obj, int j) {
		try{
			JSONArray ary = obj.optJSONArray("control");
			if (ary != null && ary.length() > 0) {
				for (int k = 0; k < ary.length(); k++) {
					JSONObject rootObj = ary.optJSONObject(k);
					if (ClientUtils.isTitle(rootObj, j)) {
						addTitleView(layout, rootObj);
					} else {
						k=parseItem(layout, k, rootObj, ary, baseJson);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Draws the "close" and "not close" pair. A nested lstQuotaBalance list goes to
	 * lstQuotaBalance, and type "1" groups recurse. Before drawing any other control it checks the
	 * "<name>指标.列表" rows; if every row has a "报销余额" of 0, the method returns at once and skips the
	 * remaining controls.
	 */
	private void rdoClose(JSONObject obj) {
		try {
			JSONArray ary = obj.optJSONArray("control");
			if (ary == null || ary.length() == 0) {
				return;
			}
			for (int i = 0; i < ary.length(); i++) {
				JSONObject rootObj = ary.optJSONObject(i);
				if ("lstQuotaBalance".equals(rootObj.optString("id"))) {
					lstQuotaBalance(rootObj);
				} else if ("1".equals(rootObj.optString("type"))) {
					rdoClose(rootObj);
				} else {
					JSONObject listJson = liejson.optJSONObject(ClientUtils.getTipNameByCode(tipCode) + "指标.列表");
					if (listJson != null) {
						JSONArray trSJson = listJson.optJSONArray("数据");
						if (trSJson != null && trSJson.length() > 0) {
							boolean isMustClose = false;
							for (int j = 0; j < trSJson.length(); j++) {
								JSONObject trjson = trSJson.optJSONObject(j);
								// One non-zero balance is enough. For the balances "0" and "12.5",
								// isMustClose becomes true and the options are drawn. A blank or
								// non-numeric balance throws NumberFormatException, which the
								// outer catch handles, so the method stops there.
								if (Float.parseFloat(trjson.optString("报销余额")) != 0) {
									isMustClose = true;
								}
							}
							if (!isMustClose) {
								return;
							}
						}
					}
					if (ClientUtils.isOnlyText(rootObj)) {
						addTitleView(caiwuLayout, rootObj);
						continue;
					}
					String idss = rootObj.optString("id");
					if ("rdoClose".equals(idss)) {
						View view = LayoutInflater.from(mContext).inflate(R.layout.checkbox_port_item, null);
						caiwuLayout.addView(view);
						TextView valueTv = (TextView) view.findViewById(R.id.valueTv);
						valueTv.setText(rootObj.optString("text"));
						parseColor(valueTv,rootObj);
						ImageView img = (ImageView) view.findViewById(R.id.img);
						// An option is marked when the header field named by its "data" equals 是
						// for rdoClose, or 否 for rdoNotClose.
						if("是".equals(baseJson.optString(rootObj.optString("data")))){
							img.setImageResource(R.mipmap.login_rememberme);
						}
					} else if ("rdoNotClose".equals(idss)) {
						View view = LayoutInflater.from(mContext).inflate(R.layout.checkbox_port_item, null);
						caiwuLayout.addView(view);
						TextView valueTv = (TextView) view.findViewById(R.id.valueTv);
						valueTv.setText(rootObj.optString("text"));
						parseColor(valueTv,rootObj);
						ImageView img = (ImageView) view.findViewById(R.id.img);
						if("否".equals(baseJson.optString(rootObj.optString("data")))){
							img.setImageResource(R.mipmap.login_rememberme);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds two derived fields to every index row, changing the rows inside liejson, then draws
	 * them. The first is 结项后余额 = 当前余额 − 结项金额, turned into a string: 1000 and 250 give "750.0".
	 * optDouble returns NaN for a missing field, so the result is then "NaN".
	 */
	private void lstQuotaBalance(JSONObject obj) {
		try {
			JSONObject listJson = liejson.optJSONObject(ClientUtils.getTipNameByCode(tipCode) + "指标.列表");
			if (listJson != null) {
				JSONArray trJson = listJson.optJSONArray("数据");
				for (int i = 0; i < trJson.length(); i++) {
					JSONObject jsonObj = trJson.optJSONObject(i);
					try {
						jsonObj.put("结项后余额",(jsonObj.optDouble("当前余额")-jsonObj.optDouble("结项金额"))+"");
					}catch (Exception e){
						e.printStackTrace();
					}

					// Copies the fee name onto the row from the first row of 结项申请单费用.列表 with the
					// same "费用主键". Rows with no match keep no fee name.
					JSONObject feiyong = liejson.optJSONObject("结项申请单费用.列表");
					if (feiyong != null) {
						JSONArray feiJson = feiyong.optJSONArray("数据");
						for (int j = 0; j < feiJson.length(); j++) {
							JSONObject JSONFei = feiJson.optJSONObject(j);
							if (JSONFei.optString("费用主键").equals(jsonObj.optString("费用主键"))) {
								jsonObj.put("费用名称",JSONFei.optString("名称"));
								break;
							}
						}
					}
				}
				setCommonTitleAndList(caiwuLayout, obj, trJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws the "<name>费用.列表" rows with the control's template; nothing is drawn if the list is
	 * missing.
	 */
	private void lstExpensesItemBalance(JSONObject obj) {
		try {
			JSONObject listJson = liejson.optJSONObject(ClientUtils.getTipNameByCode(tipCode) + "费用.列表");
			if (listJson != null) {
				JSONArray trJson = listJson.optJSONArray("数据");
				setCommonTitleAndList(caiwuLayout, obj, trJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Repeats the control template once per data row, using that row as the data source. Two
	 * situations return early: an empty or null row array, and a template with no controls. A
	 * pnlYusuanDes control becomes a generated sentence that describes the budget lines behind the
	 * row.
	 */
	public void setCommonTitleAndList(LinearLayout layout, JSONObject obj, JSONArray trJson) {
		try {
			if(trJson==null || trJson.length()==0){
				return;
			}
			for (int ii = 0; ii < trJson.length(); ii++) {
				JSONObject jsonObj = trJson.optJSONObject(ii);
				JSONArray aryObj = obj.optJSONArray("control");
				if (aryObj == null || aryObj.length() == 0) {
					return;
				}
				for (int j = 0; j < aryObj.length(); j++) {
					JSONObject rootObj = aryObj.optJSONObject(j);
					if ("pnlYusuanDes".equals(rootObj.optString("id"))) {
						// The sentence is skipped when the budget entries and the rows have
						// different counts in one of two ways: one entry with several rows, or
						// several entries with one row. With dtos of size 1 and 3 rows, for
						// example, the sentence is not shown.
						if (dtos != null && ((dtos.size() == 1 && trJson.length() > 1) || (dtos.size() > 1 && trJson.length() == 1))) {
							continue;
						}
						try {
							String des = "本次采购明细列支的预算为";
							String zbZhuj = jsonObj.optString("主键");
							JSONObject jsonZbM = liejson.optJSONObject("单据采购目录指标.列表");
							JSONArray aryZbM = jsonZbM.optJSONArray("数据");
							// Counts how many procurement-catalogue index rows point to this row's
							// "主键". With more than one, a line break follows the opening words so
							// that each budget line starts on its own line.
							int ZbNdex = 0;
							for (int ss = 0; ss < aryZbM.length(); ss++) {
								JSONObject jsonZb = aryZbM.optJSONObject(ss);
								if (zbZhuj.equals(jsonZb.optString("明细主键"))) {
									ZbNdex++;
								}
							}
							if (ZbNdex > 1) {
								des = des + "\n";
							}
							JSONObject jsonZb = liejson.optJSONObject("合同资金申请单指标.列表");
							JSONArray aryZb = jsonZb.optJSONArray("数据");
							JSONObject jsonZn = liejson.optJSONObject("合同资金申请单费用.列表");
							JSONArray aryZn = jsonZn.optJSONArray("数据");
							// For each matching catalogue row, appends the index name and internal
							// name of the matching index row, then the first fee name with the
							// same "费用主键". It ends with the purchase total and the current-year
							// amount, both formatted as ",###,###.00", so 1234.5 becomes
							// "1,234.50".
							for (int xx = 0; xx < aryZbM.length(); xx++) {
								JSONObject jsonZbMM = aryZbM.optJSONObject(xx);
								if (zbZhuj.equals(jsonZbMM.optString("明细主键"))) {
									for (int ww = 0; ww < aryZb.length(); ww++) {
										JSONObject objCc = aryZb.optJSONObject(ww);
										if (jsonZbMM.optString("指标主键").equals(objCc.optString("指标主键"))) {
											des = des + objCc.optString("名称") + "-" + objCc.optString("内部指标名称");
											for (int zz = 0; zz < aryZn.length(); zz++) {
												JSONObject jsonZn2 = aryZn.optJSONObject(zz);
												if (objCc.optString("费用主键").equals(jsonZn2.optString("费用主键"))) {
													des = des + jsonZn2.optString("名称");
													break;
												}
											}
										}
									}
									des = des + "，采购总额" + Utils.parseMoney(",###,###.00", jsonZbMM.optString("采购金额")) + "元，当年支付金额"
											+ Utils.parseMoney(",###,###.00", jsonZbMM.optString("金额")) + "元" + "\n";
								}
							}
							
							View view = LayoutInflater.from(mContext).inflate(R.layout.title_layout_port, null);
							layout.addView(view);
							TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
							titleTv.setText(ClientUtils.removeHuan(des));
							// The default text colour is dark grey; parseColor may override it
							// from the control.
							titleTv.setTextColor(Color.parseColor("#1b1b1b"));
							parseColor(titleTv,rootObj);
						}catch (Exception e){
							e.printStackTrace();
						}
					} else {
						if (ClientUtils.isTitle(rootObj, ii)) {
							addTitleView(layout, rootObj);
						}
						if (j == 0 && trJson.length() > 1) {
							addNumberView(layout, ii);
						}
						if (ClientUtils.isOnlyText(rootObj)) {
							continue;
						}

						// In a nested group, only children that mention 申购数量 are drawn, and only
						// when isShowShenling allows it for the record's organisation. Every other
						// nested child is dropped.
						JSONArray aryObj1 = rootObj.optJSONArray("control");
						if (aryObj1 != null && aryObj1.length() > 0) {
							for (int k = 0; k < aryObj1.length(); k++) {
								JSONObject rootObj1 = aryObj1.optJSONObject(k);
								if ((rootObj1.optString("text").contains("申购数量")||rootObj1.optString("data").contains("申购数量")) && isShowShenling(detail.jigouId)) {
									k=parseItem(layout, k, rootObj1, aryObj1, jsonObj);
								}
							}
						} else {
							j=parseItem(layout, j, rootObj, aryObj, jsonObj);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws a panel's children against a single object, childJson, recursing into any child that
	 * has its own controls. Three ids get special handling: two hand off to basis1, which is empty
	 * here, and one renders only on a flag.
	 */
	public void setCommonTitleAndItem(LinearLayout layout, JSONObject obj, JSONObject childJson) {
		try{
			JSONArray ary = obj.optJSONArray("control");
			for (int i = 0; i < ary.length(); i++) {
				JSONObject rootObj = ary.optJSONObject(i);
				if("pnlProcurementTypeAtt".equals(rootObj.optString("id"))){
					basis1(layout, "采购方式");
					continue;
				}
				if("pnlProcurementChooseView".equals(rootObj.optString("id"))){
					// The procurement-type explanation panel is shown only when "采购类型说明选项" is 是.
					if(!"是".equals(childJson.optString("采购类型说明选项"))){
						continue;
					}
				}
				if("lstAgentAttachment".equals(rootObj.optString("id"))){
					basis1(layout, "委托协议");
					continue;
				}
				if (ClientUtils.isOnlyText(rootObj)) {
					addTitleView(layout, rootObj);
				} else {
					JSONArray aryChild = rootObj.optJSONArray("control");
					if(aryChild!=null && aryChild.length()>0) {
						setCommonTitleAndItem(layout, rootObj, childJson);
					}else {
						i=parseItem(layout, i, rootObj, ary, childJson);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the special-template JSON cached by getTesuTip and draws the chosen templates.
	 * tesuMubanIds takes priority over specialid. If nothing is cached yet, the method returns
	 * silently. A key that is missing from the cache throws and is caught, which also skips any
	 * later ids.
	 */
	private void parsePnlTemplet(LinearLayout layout,String specialid) {
		try {
			String jsonStr = UserInfoSp.getTesuTip();
			if(TextUtils.isEmpty(jsonStr)){
				return;
			}
			JSONObject jsonObject = new JSONObject(jsonStr);
			if(tesuMubanIds!=null && tesuMubanIds.size()>0){
				for(int i=0; i<tesuMubanIds.size(); i++) {
					JSONObject mubanJson = jsonObject.optJSONObject(tesuMubanIds.get(i));
					JSONArray ctlArray = mubanJson.optJSONArray("control");
					xunhuan(layout, ctlArray);
				}
			}else{
				if(Utils.checkIsEmpty(specialid)){
					return;
				}
				JSONObject mubanJson = jsonObject.optJSONObject(specialid);
				JSONArray ctlArray = mubanJson.optJSONArray("control");
				xunhuan(layout, ctlArray);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks a template tree recursively. The procurement and travel list ids draw their lists
	 * through lstProcurement or parseXingTip, lstLabor goes to parseLstLabor, and any other
	 * control is searched for nested controls.
	 */
	public void xunhuan(LinearLayout layout,JSONArray ctlArray) {
		if(ctlArray==null){
			return;
		}
		try{
			for(int j=0; j<ctlArray.length(); j++) {
				JSONObject jsonAry = ctlArray.optJSONObject(j);
				String idChange = jsonAry.optString("id");
				if("lstProcurement".equals(idChange) || "lstProcurementAssets".equals(idChange)){
					lstProcurement(jsonAry);
				}else if("lstTravelInner".equals(idChange)){
					JSONObject listJson = liejson.optJSONObject("差旅行程单.列表");
					if (listJson != null) {
						parseXingTip(layout, listJson.optJSONArray("数据"), jsonAry);
					}
				}
				else if("lstTravelPerson".equals(idChange)){
					JSONObject listJson = liejson.optJSONObject("差旅行程单人员.列表");
					if (listJson != null) {
						parseXingTip(layout, listJson.optJSONArray("数据"), jsonAry);
					}
				}
				else if("lstTravelStandard".equals(idChange)){
					//先去重之后再处理
					JSONObject listJson = liejson.optJSONObject("差旅行程单城市.列表");
					if (listJson != null) {
						JSONArray ary = listJson.optJSONArray("数据");
						if(ary==null){
							continue;
						}
						// Removes city rows whose "全称" was already seen, editing the array inside
						// liejson. The i-- step keeps the index on the row that moved into the
						// gap. For the names A, B, A the result is A, B.
						List<String> value = new ArrayList<String>();
						for(int i=0; i<ary.length(); i++) {
							JSONObject objJson = ary.optJSONObject(i);
							String name = objJson.optString("全称");
							if(value.contains(name)) {
								ary.remove(i);
								i--;
							}else {
								value.add(name);
							}
						}
						parseXingTip(layout, ary, jsonAry);
					}
				}else if("lstLabor".equals(idChange)){
					parseLstLabor(jsonAry);
				}else{
					JSONArray childAry = jsonAry.optJSONArray("control");
					if (childAry != null && childAry.length() > 0) {
						xunhuan(layout,childAry);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void lstAsset(JSONObject obj) {
		try {
			JSONObject listJson = liejson.optJSONObject("资产.列表");
			if (listJson != null) {
				JSONArray trJson = listJson.optJSONArray("数据");
				setCommonTitleAndList(caiwuLayout, obj, trJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Empty in this class, so contract1 and the open-contract contract2 control draw nothing here.
	 */
	public void contract1(JSONObject obj) {}
	
	/**
	 * Draws the settlement panel. Type "2" children become titles and the rest go through
	 * parseZhifu against the "单据结算明细.列表" rows. A settlement-method summary built from
	 * "<name>结算.列表" is appended after that.
	 */
	private void pnlSettlement(JSONObject obj) {
		try {
			JSONArray aryObj = obj.optJSONArray("control");
			if(aryObj!=null) {
				JSONObject fsJson = liejson.optJSONObject("单据结算明细.列表");
				JSONArray jesuanAry = fsJson.optJSONArray("数据");
				for (int i = 0; i < aryObj.length(); i++) {
					JSONObject rootObj = aryObj.optJSONObject(i);
					if ("2".equals(rootObj.optString("type"))) {
						addTitleView(caiwuLayout, rootObj);
						continue;
					}
					parseZhifu(rootObj, caiwuLayout, jesuanAry);
				}
			}
			View view = LayoutInflater.from(this).inflate(R.layout.jiesuan_type_layout, null);
			caiwuLayout.addView(view);
			JSONObject listJson = liejson.optJSONObject(ClientUtils.getTipNameByCode(tipCode)+"结算.列表");
			parseJiesuanData(view,listJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the settlement-method list and its total. Every row adds to the total, but rows with a
	 * zero amount are left out of the list while keeping their number. For the amounts 100, 0 and
	 * 50, the total is 150 and the list shows rows 1 and 3.
	 */
	public void parseJiesuanData(View view, JSONObject listJson) {
		try {
			MyListView listview = (MyListView) view.findViewById(R.id.jstypelistview);
			LinearLayout moneySmLayout = (LinearLayout)view.findViewById(R.id.moneySmLayout);
			TextView moneySmTv = (TextView) view.findViewById(R.id.moneySmTv);
			TextView jieTotalTv = (TextView) view.findViewById(R.id.jieTotalTv);
			JSONArray ary = listJson.optJSONArray("数据");
			if(ary.length()>0){
				jiesuans = new ArrayList<HashMap<String,String>>();
			}
			float totalF = 0;
			for (int i = 0; i < ary.length(); i++) {
				JSONObject obj = ary.optJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id",obj.optString("结算方式主键"));
				// A cash row with a positive amount shows the money note area with that row's "备注"
				// text.
				if("现金".equals(obj.optString("结算方式名称")) && Float.parseFloat(obj.optString("金额"))>0){
					moneySmLayout.setVisibility(View.VISIBLE);
					moneySmTv.setText(obj.optString("备注"));
				}
				// A blank or non-numeric amount throws here, before the zero check, and the outer
				// catch ends the whole method.
				totalF+=Float.parseFloat(obj.optString("金额"));
				map.put("text1",obj.optString("结算方式名称"));
				map.put("text2",obj.optString("金额"));
				map.put("number", (i + 1) + "");
				try{
					if(Float.parseFloat(obj.optString("金额"))==0){
						continue;
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				jiesuans.add(map);
			}
			// The float total goes through BigDecimal and Constant.MONEY_MATCH for display. Other
			// values are shown as they arrive.
			jieTotalTv.setText(""+Utils.parseMoney(Constant.MONEY_MATCH, new BigDecimal(totalF)));
			if (jiesuans != null && jiesuans.size() > 0) {
				SimpleAdapter mAdd = new SimpleAdapter(this, jiesuans, R.layout.jie_item, 
					new String[] { "text1", "text2" }, new int[] { R.id.text1, R.id.text2 });
				listview.setAdapter(mAdd);
				listview.setCacheColorHint(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Applies the control's template to each "单据采购目录.列表" row through parseXingTip.
	 */
	public void lstProcurement(JSONObject obj) {
		try {
			JSONObject listJson = liejson.optJSONObject("单据采购目录.列表");
			JSONArray trJson = listJson.optJSONArray("数据");
			parseXingTip(caiwuLayout, trJson, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws one payment-method panel. The seven known panel ids are filtered by payment way in
	 * jiesuanTypeData. Other groups show their non-group children only when some settlement row's
	 * "方式" matches a child id according to ClientUtils.isShowJiesuan. Type "1" children recurse
	 * whatever the outcome.
	 */
	public void parseZhifu(JSONObject rootObj,LinearLayout layout,JSONArray ary) {
		try {
			if ("pnlCivilServiceCard".equals(rootObj.optString("id"))//公务卡
					|| "pnlTransfer".equals(rootObj.optString("id"))//转账
					|| "pnlCheque".equals(rootObj.optString("id"))//支票
					|| "pnlPayCard".equals(rootObj.optString("id"))
					|| "pnlOutsidePerson".equals(rootObj.optString("id"))
					|| "pnlExperter".equals(rootObj.optString("id"))//专家
					|| "pnlBill".equals(rootObj.optString("id"))) {
				// For the contract-payment form with no "预付款单主键", controls with the id isHide are
				// removed from the template itself, so they stay gone for the rest of this screen.
				if (EntitySp.CONTRACTPAYMENTRECEIPT_FORM_CODE.equals(tipCode) && Utils.checkIsEmpty(baseJson.optString("预付款单主键"))) {
					JSONArray aryObj = rootObj.optJSONArray("control");
					if (aryObj != null) {
						for (int i = 0; i < aryObj.length(); i++) {
							if ("isHide".equals(aryObj.optJSONObject(i).optString("id"))) {
								aryObj.remove(i);
								i--;
							}
						}
					}
				}
				jiesuanTypeData(rootObj.optString("id"), layout, rootObj, ary);
			} else {
				JSONArray aryObj = rootObj.optJSONArray("control");
				if (aryObj != null) {
					boolean isShow = false;
					for (int i = 0; i < aryObj.length(); i++) {
						JSONObject rootObj1 = aryObj.optJSONObject(i);
						if(!Utils.checkIsEmpty(rootObj1.optString("id"))){
							for (int j = 0; j < ary.length(); j++) {
								JSONObject jesuanJson = ary.optJSONObject(j);
								if (ClientUtils.isShowJiesuan(jesuanJson.optString("方式"), rootObj1.optString("id"))) {
									isShow = true;
								}
							}
						}
					}
					for (int i = 0; i < aryObj.length(); i++) {
						JSONObject rootObj1 = aryObj.optJSONObject(i);
						if (!"1".equals(rootObj1.optString("type"))) {
							if (isShow) {
								if (ClientUtils.isOnlyText(rootObj1)) {
									addTitleView(layout, rootObj1);
								} else {
									i=parseItem(layout, i, rootObj1, aryObj, baseJson);
								}
							}
						} else {
							parseZhifu(rootObj1, layout,ary);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Delegates to ClientUtils.parseItem with this screen's form code, attachments, lists and
	 * context. It returns the index of the last control it consumed, and every caller assigns that
	 * to its loop variable.
	 */
	public int parseItem(LinearLayout layout,int j, JSONObject rootObj, JSONArray aryObj, JSONObject child) {
		return ClientUtils.parseItem(tipCode, attachs, liejson, mContext, layout, j, rootObj, aryObj, child);
	}
	public void jiekuan(JSONObject obj) {}
	
	/**
	 * Draws the reminder list held in weilais together with attachs. Nothing is added when weilais
	 * is null or empty. The three column headers come from the first type "94" entry found under
	 * type "90" and then "91".
	 */
	public void parseXuanxiang(JSONObject optJSONObject1) {
		try {
			if (weilais == null || weilais.size() == 0) {
				return;
			}
			View childView = LayoutInflater.from(mContext).inflate(R.layout.weilai_layout_port, null);
			TextView keyTv1 = (TextView) childView.findViewById(R.id.keyTv1);
			TextView keyTv2 = (TextView) childView.findViewById(R.id.keyTv2);
			TextView keyTv3 = (TextView) childView.findViewById(R.id.keyTv3);
			MyListView listviewWei = (MyListView) childView.findViewById(R.id.weilailistview);
			listviewWei.setAdapter(new WeilaiAdapter(this,weilais,attachs));
			listviewWei.setCacheColorHint(0);
			
			if("90".equals(optJSONObject1.optString("type"))) {
				JSONArray aryObj = optJSONObject1.optJSONArray("control");
				if(aryObj!=null) {
					for (int i = 0; i < aryObj.length(); i++) {
						JSONObject rootObj = aryObj.optJSONObject(i);
						if ("91".equals(rootObj.optString("type"))) {
							JSONArray aryShenpi = rootObj.optJSONArray("control");
							if (aryShenpi != null) {
								for (int k = 0; k < aryShenpi.length(); k++) {
									JSONObject dacongleShenpi = aryShenpi.optJSONObject(k);
									if ("94".equals(dacongleShenpi.optString("type"))) {
										JSONArray shenpiOne = dacongleShenpi.optJSONArray("control");
										if (shenpiOne != null) {
											for (int m = 0; m < shenpiOne.length(); m++) {
												JSONObject objjj = shenpiOne.optJSONObject(m);
												if (m==0) {
													keyTv1.setText(objjj.optString("text"));
												} else if (m==1) {
													keyTv2.setText(objjj.optString("text"));
												}else if (m==2) {
													keyTv3.setText(objjj.optString("text"));
												}
											}
										}
										// Only the first type "94" entry in each group supplies
										// headers; any later ones are ignored.
										break;
									}
								}
							}
						}
					}
				}
			}
			caiwuLayout.addView(childView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the three settlement column headers from the same 90, 91, 94 nesting under an
	 * lstSettlement control, and colours each from its control.
	 */
	public void parseSettlement(View childView, JSONArray ary) {
		try {
			TextView jiesuanTypeTvq = (TextView) childView.findViewById(R.id.jiesuanTypeTv);
			TextView jiesuanMoneyTvq = (TextView) childView.findViewById(R.id.jiesuanMoneyTv);
			TextView jiesuanShuomingTvq = (TextView) childView.findViewById(R.id.jiesuanShuomingTv);
			
			for (int i = 0; i < ary.length(); i++) {
				JSONObject rootObj = ary.optJSONObject(i);
				if ("lstSettlement".equals(rootObj.optString("id"))) {
					if ("90".equals(rootObj.optString("type"))) {
						JSONArray ary1 = rootObj.optJSONArray("control");
						if(ary1!=null) {
							for (int j = 0; j < ary1.length(); j++) {
								JSONObject optJSONObject2 = ary1.optJSONObject(j);
								if ("91".equals(optJSONObject2.optString("type"))) {
									JSONArray aryShenpi = optJSONObject2.optJSONArray("control");
									if (aryShenpi != null) {
										for (int k = 0; k < aryShenpi.length(); k++) {
											JSONObject dacongleShenpi = aryShenpi.optJSONObject(k);
											if ("94".equals(dacongleShenpi.optString("type"))) {
												JSONArray shenpiOne = dacongleShenpi.optJSONArray("control");
												if (shenpiOne != null) {
													for (int m = 0; m < shenpiOne.length(); m++) {
														JSONObject objjj = shenpiOne.optJSONObject(m);
														if (m == 0) {
															jiesuanTypeTvq.setText(objjj.optString("text"));
															parseColor(jiesuanTypeTvq, objjj);
														} else if (m == 1) {
															jiesuanMoneyTvq.setText(objjj.optString("text"));
															parseColor(jiesuanMoneyTvq, objjj);
														} else if (m == 2) {
															jiesuanShuomingTvq.setText(objjj.optString("text"));
															parseColor(jiesuanShuomingTvq, objjj);
														} 
													}
												}
												break;
											}
										}
									}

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
	 * Draws one line per "applyThing" group of element rows, building HTML text. Values with no
	 * financial standard ("mastValue" empty) are blue and followed by "，". Values with a standard
	 * are red when they exceed it and blue otherwise, then followed by the standard and <br/>.
	 */
	public void gongyingshang(LinearLayout layout) {
		try {
			if(cesuans==null){
				return;
			}
			// Each pass takes the head row, pulls every later row with the same applyThing into
			// the same line, and removes them all, so the loop ends when the list is empty.
			while (cesuans.size() > 0) {
				View childView = LayoutInflater.from(mContext).inflate(R.layout.cs_item, null);
				TextView titleTv = (TextView) childView.findViewById(R.id.title);
				TextView nameTv = (TextView) childView.findViewById(R.id.name);
				titleTv.setText(cesuans.get(0).get("applyThing") + "：");
				String name = cesuans.get(0).get("chooseName") + ("".equals(cesuans.get(0).get("chooseName")) ? "" : "：") + cesuans.get(0).get("name")
						+ "<font color=\"#0000ff\">" + cesuans.get(0).get("impValue") + "</font>，";
				if (cesuans.size() > 1) {
					boolean isFirstSet = false;
					boolean isHaveValue = true;
					for (int i = 1; i < cesuans.size(); i++) {
						if (cesuans.get(0).get("applyThing").equals(cesuans.get(i).get("applyThing"))) {
							if ("".equals(cesuans.get(i).get("mastValue"))) {
								// The "chooseName：" prefix is repeated only for a row with no
								// standard that directly follows a row with a standard; otherwise
								// just the name and value are added.
								if(isFirstSet || isHaveValue) {
									name += cesuans.get(i).get("name") + "<font color=\"#0000ff\">" + cesuans.get(i).get("impValue") + "</font>，";
								}else {
									name += cesuans.get(i).get("chooseName") + ("".equals(cesuans.get(i).get("chooseName")) ? "" : "：") + cesuans.get(i).get("name")
											+ "<font color=\"#0000ff\">" + cesuans.get(i).get("impValue") + "</font>，";
								}
								isFirstSet = true;
							} else {
								// Compares the two values as floats. Standard 200 with value 300
								// gives red 300 followed by "(财政标准200)".
								if (Float.parseFloat(cesuans.get(i).get("mastValue")) < Float.parseFloat(cesuans.get(i).get("impValue"))) {
									name += cesuans.get(i).get("name") + "<font color=\"#ff0000\">" + cesuans.get(i).get("impValue")
											+ "</font>(<font color=\"#ff0000\">财政标准" + cesuans.get(i).get("mastValue") + "</font>)<br/>";
								} else {
									name += cesuans.get(i).get("name") + "<font color=\"#0000ff\">" + cesuans.get(i).get("impValue")
											+ "</font>(<font color=\"#ff0000\">财政标准" + cesuans.get(i).get("mastValue") + "</font>)<br/>";
								}
								isFirstSet = false;
								isHaveValue = false;
							}
							cesuans.remove(i);
							i--;
						}
					}
				}
				cesuans.remove(0);
				// Removes the final separator: one character if the text ends with "，", otherwise
				// the five characters of "<br/>".
				nameTv.setText(Html.fromHtml(name.endsWith("，") ? name.substring(0, name.length() - 1) : name.substring(0, name.length() - 5)));
				layout.addView(childView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sorts the settlement rows by "方式" into seven buckets, then draws only the bucket for this
	 * panel: pnlCivilServiceCard 1, pnlTransfer 2, pnlPayCard 3, pnlExperter 4, pnlOutsidePerson
	 * 5, pnlCheque 6, pnlBill 7. An empty bucket stays null, so setCommonTitleAndList returns
	 * without drawing. Other "方式" values are ignored.
	 */
	public void jiesuanTypeData(String id, LinearLayout layout, JSONObject objPrototype,JSONArray ary){
		JSONArray way1 = null;
		JSONArray way2 = null;
		JSONArray way3 = null;
		JSONArray way4 = null;
		JSONArray way5 = null;
		JSONArray way6 = null;
		JSONArray way7 = null;
		try {
			for(int s = 0; s < ary.length(); s++){
				JSONObject object = ary.optJSONObject(s);
				String way = object.optString("方式");
				if("1".equals(way)){
					if(way1 == null){
						way1 = new JSONArray();
					}
					way1.put(object);
				}else if("2".equals(way)){
					if(way2 == null){
						way2 = new JSONArray();
					}
					way2.put(object);
				}else if("3".equals(way)){
					if(way3 == null){
						way3 = new JSONArray();
					}
					way3.put(object);
				}else if("4".equals(way)){
					if(way4 == null){
						way4 = new JSONArray();
					}
					way4.put(object);
				}else if("5".equals(way)){
					if(way5 == null){
						way5 = new JSONArray();
					}
					way5.put(object);
				}else if("6".equals(way)){
					if(way6 == null){
						way6 = new JSONArray();
					}
					way6.put(object);
				}else if("7".equals(way)){
					if(way7 == null){
						way7 = new JSONArray();
					}
					way7.put(object);
				}
			}
			if ("pnlCivilServiceCard".equals(id)) {//公务卡转账
				setCommonTitleAndList(layout, objPrototype, way1);
			} else if ("pnlTransfer".equals(id)) {
				setCommonTitleAndList(layout, objPrototype, way2);
			} else if ("pnlPayCard".equals(id)) {
				setCommonTitleAndList(layout, objPrototype, way3);
			} else if ("pnlExperter".equals(id)) {
				setCommonTitleAndList(layout, objPrototype, way4);
			} else if ("pnlOutsidePerson".equals(id)) {
				setCommonTitleAndList(layout, objPrototype, way5);
			} else if ("pnlCheque".equals(id)) {
				setCommonTitleAndList(layout, objPrototype, way6);
			} else if ("pnlBill".equals(id)) {
				setCommonTitleAndList(layout, objPrototype, way7);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches the special-template definitions and only caches them in UserInfoSp; parsePnlTemplet
	 * reads that cache later. A failure leaves any earlier cached copy in place.
	 */
	public void getTesuTip() {
		//1.创建OKHttpClient对象
		NetworkService.initClient(null);
		Request formBody1 = new Request.Builder()
		.get()//默认就是GET请求，可以不写
		.url(Constant.HOST + Constant.REFRESH + "/component/ui_app/ui_templet.js")
		.addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
		.build();
		NetworkService.mOkHttpClient.newCall(formBody1).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (isFinishing()) {
					return;
				}
			}

			@Override
			public void onResponse(Call call, Response response) {
				// The response is closed on an early return so OkHttp can release the connection.
				if (isFinishing() || !response.isSuccessful()) {
					response.close();
					return;
				}
				try {
					String result = response.body().string();
					UserInfoSp.saveTesuTip(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Written from the OkHttp callback thread. When it is still empty at render time, parseMuban
	 * falls back to the copy UserInfoSp cached for this tipCode.
	 */
	private String mubanData;
	/**
	 * Fetches this form's layout template, keeps it in mubanData and caches it per tipCode.
	 */
	public void getMuban() {
		//1.创建OKHttpClient对象
		NetworkService.initClient(null);
		//2.创建Request
		Request formBody1 = new Request.Builder()
				.get()//默认就是GET请求，可以不写
				.url(Constant.HOST + Constant.REFRESH + "/component/ui_app/ui_"+tipCode+".js")
				.addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
				.build();

		NetworkService.mOkHttpClient.newCall(formBody1).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (isFinishing()) {
					return;
				}
			}

			@Override
			public void onResponse(Call call, final Response response) {
				if (isFinishing() || !response.isSuccessful()) {
					response.close();
					return;
				}
				try {
					mubanData = response.body().string();
					UserInfoSp.saveTipMuban(tipCode,mubanData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Adds the standard panel. It first draws the element groups through gongyingshang, then
	 * parses the "单据特殊单据.列表" rows. Each row's "内容" is turned into markup: a "tag" element gives
	 * the title, and named elements give name and value pairs.
	 */
	public void pnlStandard(JSONObject obj) {
		try {
			View childView = LayoutInflater.from(this).inflate(R.layout.standard_layout_port, null);
			caiwuLayout.addView(childView);
			LinearLayout cesuanLayout = (LinearLayout) childView.findViewById(R.id.cesuanLayout);
			gongyingshang(cesuanLayout);
			//特殊单据
			LinearLayout tesuAllLayout = (LinearLayout) childView.findViewById(R.id.tesuAllLayout);
			JSONObject listJson = liejson.optJSONObject("单据特殊单据.列表");
			JSONArray ary = listJson.optJSONArray("数据");
			if(ary==null || ary.length()==0){
				return;
			}
			List<TesuTipDTO> list = new ArrayList<TesuTipDTO>();
			for (int i = 0; i < ary.length(); i++) {
				JSONObject jsonObj = ary.optJSONObject(i);
				TesuTipDTO dto = new TesuTipDTO();
				dto.names = new ArrayList<String>();
				dto.values = new ArrayList<String>();
				// The content uses 《 and 》 for angle brackets, so 《tag》X《/tag》 becomes
				// <tag>X</tag>. getBytes uses the platform default charset, which is UTF-8 on
				// Android, matching the parser input.
				String rsxml = jsonObj.optString("内容").replace("《", "<").replace("》", ">");
				ByteArrayInputStream inputStream = new ByteArrayInputStream(rsxml.getBytes());
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(inputStream, "UTF-8");
				int event = parser.getEventType();
				while ((event != XmlPullParser.END_DOCUMENT)) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("tag".equals(parser.getName())) {
							dto.title = parser.nextText();
						} else if ((parser.getName().contains("a") || parser.getName().contains("b") || parser.getName().contains("c") || parser.getName().contains("d")
								|| parser.getName().contains("e")) && !"d".equals(parser.getName())) {
							String itemName = parser.getAttributeValue(null, "name");
							if (!Utils.checkIsEmpty(itemName)) {
								dto.names.add(itemName);
								dto.values.add(parser.nextText());
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = parser.next();
				}
				list.add(dto);
				inputStream.close();
			} 
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					List<List<String>> sonList = new ArrayList<List<String>>(); 
					View view = LayoutInflater.from(mContext).inflate(R.layout.tesu_port_layout, null);
					tesuAllLayout.addView(view);
					TextView tesuTipTv = (TextView) view.findViewById(R.id.tesuTipTv);
					LinearLayout tesuTitleLayout = (LinearLayout) view.findViewById(R.id.tesuTitleLayout);
					tesuTipTv.setText(list.get(i).title);
					sonList.add(list.get(i).values);
					// Later rows with the same title are removed, so each title is drawn once,
					// with the pairs of its first row.
					for (int j = i + 1; j < list.size(); j++) {
						if (list.get(i).title.equals(list.get(j).title)) {
							sonList.add(list.get(j).values);
							list.remove(j);
							j--;
						}
					}
					for(int k=0; k<list.get(i).names.size(); k++) {
						View tv = LayoutInflater.from(mContext).inflate(R.layout.tip_yewu_port_layout, null);
						TextView keyTv = (TextView) tv.findViewById(R.id.keyTv);
						TextView valueTv = (TextView) tv.findViewById(R.id.valueTv);
						keyTv.setText(list.get(i).names.get(k)+"：");
						valueTv.setText(list.get(i).values.get(k));
						tesuTitleLayout.addView(tv);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws one supplier card per row of the given list's "数据" into caiwuLayout. Only the first
	 * card shows the title, and numbers appear only when there are several rows. The
	 * supplier-class row appears when the row has a class, and the supplier-names row appears also
	 * only when mGongType is non-empty.
	 */
	public void parsePnlSupplier(JSONObject rootObj,JSONObject ary) {	
		try {
			if(liejson==null){
				return;
			}
			JSONArray aryMaterial = ary.optJSONArray("数据");
			if(aryMaterial==null || aryMaterial.length()==0){
				return;
			}
			for (int j=0; j<aryMaterial.length(); j++) {
				JSONObject jsonChild = aryMaterial.optJSONObject(j);
				View optionView = LayoutInflater.from(this).inflate(R.layout.gongyingshang_layout_port, null);
				TextView titleTv = (TextView) optionView.findViewById(R.id.titleTv);
				
				if(j==0){
					titleTv.setVisibility(View.VISIBLE);
				}
				
				if (!Utils.checkIsEmpty(jsonChild.optString("定点供应商分类"))) {
					LinearLayout gongLayout1 = (LinearLayout) optionView.findViewById(R.id.gongLayout1);
					LinearLayout gongLayout2 = (LinearLayout) optionView.findViewById(R.id.gongLayout2);
					TextView keyTv0 = (TextView) optionView.findViewById(R.id.keyTv0);
					TextView keyTv00 = (TextView) optionView.findViewById(R.id.keyTv00);
	
					TextView valueTv0 = (TextView) optionView.findViewById(R.id.valueTv0);
					TextView valueTv00 = (TextView) optionView.findViewById(R.id.valueTv00);
					gongLayout1.setVisibility(View.VISIBLE);
					if (!Utils.checkIsEmpty(mGongType)) {
						gongLayout2.setVisibility(View.VISIBLE);
						keyTv00.setText("定点供应商：");
						valueTv00.setText(mGongType);
					}
					keyTv0.setText("定点供应商分类：");
					valueTv0.setText(jsonChild.optString("定点供应商分类"));
				}
				TextView numberTv = (TextView) optionView.findViewById(R.id.numberTv);
				numberTv.setText((j + 1) + "");
				
				if(aryMaterial.length()>1){
					numberTv.setVisibility(View.VISIBLE);
				}else{
					numberTv.setVisibility(View.GONE);
				}
				
				TextView keyTv = (TextView) optionView.findViewById(R.id.keyTv);
				TextView valueTv = (TextView) optionView.findViewById(R.id.valueTv);
				keyTv.setText("支出事项名称：");
				valueTv.setText(jsonChild.optString("名称"));

				TextView keyTv1 = (TextView) optionView.findViewById(R.id.keyTv1);
				TextView valueTv1 = (TextView) optionView.findViewById(R.id.valueTv1);
				keyTv1.setText("金额：");
				valueTv1.setText(Utils.parseMoney(",###,###.00", jsonChild.optString("金额")) + "元");

				TextView keyTv2 = (TextView) optionView.findViewById(R.id.keyTv2);
				TextView valueTv2 = (TextView) optionView.findViewById(R.id.valueTv2);
				keyTv2.setText("测算依据：");
				valueTv2.setText(jsonChild.optString("备注"));
				caiwuLayout.addView(optionView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * These handlers have empty bodies here, so their template ids add nothing to the screen in
	 * this class.
	 */
	public void pnlProcurementView(JSONObject obj) {}
	
	public void pnlCaigouDetail(JSONObject obj) {}
	
	public void basis1(LinearLayout layout,String title) {}
	
	public void pnlTypeView(JSONObject obj) {}
	
	public void pmlStandardA(JSONObject obj) {}
	public void pnlStandardB(JSONObject obj) {}
	public void pnlStandardC(JSONObject obj) {}
	public void pnlStandardD(JSONObject obj) {}
	public void pnlStandardE(JSONObject obj) {}
	public void pnlZhunru(JSONObject obj) {}
	public void pnlResultView(JSONObject obj) {}
	
	/**
	 * True when any row of "采购结果申请单子包.列表" has "确认结果" equal to 成功. A missing list throws, the
	 * exception is caught, and the result is false.
	 */
	public boolean getZbIsSuccess(){
		try {
			JSONObject listJson = liejson.optJSONObject("采购结果申请单子包.列表");
			JSONArray ary = listJson.optJSONArray("数据");
			if(ary==null || ary.length()==0){
				return false;
			}
			for (int i = 0; i < ary.length(); i++) {
				JSONObject jsonObject = ary.optJSONObject(i);
				if ("成功".equals(jsonObject.optString("确认结果"))) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public void boxSubPackage(JSONObject obj) {}
	public void setZhaobiao() {}
	public void lstContractAtt(JSONObject obj) {}
	public void zbSupplier(JSONObject obj) {}
	public void lstResultAttachment(JSONObject obj) {}
	/**
	 * Picks the attachments whose type is 评标报告 and passes them to setFujianData, which is empty in
	 * this class.
	 */
	public void lstDocumentAttBao(JSONObject obj) {
		if(attachs!=null && attachs.size()>0){
			List<AttachDTO>attachsList = new ArrayList<AttachDTO>();
			for(int i=0; i<attachs.size(); i++) {
				AttachDTO dto = attachs.get(i);
				if("评标报告".equals(dto.type)) {
					attachsList.add(dto);
				}
			}
			setFujianData(obj, attachsList);
		}
	}
	public void setFujianData(JSONObject rootObj, List<AttachDTO> list) {}
	public void lstResult(JSONObject obj) {}
	public void lstChildBao(JSONObject obj) {}
	public void lstTerm(JSONObject obj) {}
	public void lstHistory(JSONObject obj) {}
	public void pnlAgent(JSONObject obj) {}
	public void lstParty(JSONObject obj) {}
	public void lstContext(JSONObject obj) {}
	public void lstContextNotice(JSONObject obj) {}
	public void pnlPaymentHistory(JSONObject obj) {}
	public void lstContractInfo(JSONObject obj) {}
	public void lstContractTerm(JSONObject obj) {}
	public void lstAssetAllocation(JSONObject obj) {}
	public void pnlRequirement(JSONObject obj) {}
	public void parseLstLabor(JSONObject jsonAry) {}
	public void pnlExecutePlan(JSONObject obj) {}
	/**
	 * 附件基础属性
	 */
	public void parseJichuItem(JSONObject rootObj) {
		// Adds an attachment block to yewuLayout for each lstAttachment child. The caption is the
		// "text" of the sibling just before it and is hidden when that text is empty. A child at
		// position 0 keeps the layout's default caption.
		try{
			JSONArray aryObj = rootObj.optJSONArray("control");
			if(aryObj==null || aryObj.length()==0){
				return;
			}
			for(int i=0; i<aryObj.length(); i++) {
				JSONObject ctlObj = aryObj.optJSONObject(i);
				if("lstAttachment".equals(ctlObj.optString("id"))) {
					View view = LayoutInflater.from(mContext).inflate(R.layout.fujian_layout_port, null);
					yewuLayout.addView(view);
					TextView fujianTipTv = (TextView) view.findViewById(R.id.fujianTipTv);
					if(i>0) {
						String textStr = aryObj.optJSONObject(i-1).optString("text");
						if(Utils.checkIsEmpty(textStr)) {
							fujianTipTv.setVisibility(View.GONE);
						}else {
							fujianTipTv.setText(textStr);
						}
					}
					xunhuanFujian(view, ctlObj.optJSONArray("control"));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Goes down two levels to the first non-empty header row, fills up to four column headers,
	 * binds attachs and the required-attachment list, and returns. When no header mentions 序号, the
	 * first column is hidden and the headers move one column to the right.
	 */
	public void xunhuanFujian(View view,JSONArray aryObj) {
		try{
			for (int i = 0; i < aryObj.length(); i++) {
				JSONArray aryFujianOne = aryObj.optJSONObject(i).optJSONArray("control");
				for (int j = 0; j < aryFujianOne.length(); j++) {
					JSONArray aryFujianTwo = aryFujianOne.optJSONObject(j).optJSONArray("control");
					if(aryFujianTwo!=null && aryFujianTwo.length()>0){
						TextView text1Tv = (TextView) view.findViewById(R.id.text1Tv);
						TextView text2Tv = (TextView) view.findViewById(R.id.text2Tv);
						TextView text3Tv = (TextView) view.findViewById(R.id.text3Tv);
						TextView text4Tv = (TextView) view.findViewById(R.id.text4Tv);
						MyListView fujianlistview = (MyListView) view.findViewById(R.id.fujianlistview);
						
						if(!aryFujianTwo.toString().contains("序号")){
							text1Tv.setVisibility(View.GONE);
						}
						int n = 0;
						for (int k = 0; k < aryFujianTwo.length(); k++) {
							JSONObject rootObj1 = aryFujianTwo.optJSONObject(k);
							String textStr = rootObj1.optString("text");
							// Trace with the first column hidden: the first header sets the hidden
							// text1 and also text2, because n becomes 1 first. The next two
							// headers fill columns 3 and 4, and a fourth header is dropped. With
							// the first column visible, headers 1 to 4 fill columns 1 to 4.
							if (n == 0) {
								if(text1Tv.getVisibility() == View.GONE){
									n++;
								}
								text1Tv.setText(textStr);
							}
							if (n == 1) {
								text2Tv.setText(textStr);
							}
							if (n == 2) {
								text3Tv.setText(textStr);
							}
							if (n == 3) {
								text4Tv.setText(textStr);
							}
							n++;
						}
						// attachs is replaced with the value setFujianPortDatas returns. The
						// hidden state of the first column tells it how the columns are laid out.
						attachs = setFujianPortDatas(text1Tv.getVisibility(),attachs, cps, fujianlistview);
						return;
					}
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void pnlGuaranteeOrigin(JSONObject rootObj) {}
	public void pnlGuaranteeRadio(JSONObject rootObj) {}
	public void lstMatter(JSONObject rootObj) {}
	public void pnlSupplier(JSONObject obj) {}
	
	public void pnlTermEnd(JSONObject ary3) {}

	/**
	 * Walks an execution-plan template. The first type "94" row fills up to five header views, and
	 * later "94" rows turn column positions into data keys and load the adapter. A type "93" row
	 * yields the pnlExecuteMoneyView control as the return value. Other rows recurse, but their
	 * return values are discarded.
	 */
	public JSONObject parseExecutePlan(String executePlanid,int mode,JSONObject obj,TextView zbnumberTv,TextView zbNameTv,TextView zbMasterModeTv,TextView zbTypeTv,TextView zbTotalMoneyTv,FormPortAdapter myAdapter) {
		JSONObject jsonExecuteMoneyView = null;
		try {
			// Reset on every call, recursive calls included, so the first "94" row of each nested
			// control list is treated as the header.
			isFormTitle = true;
			JSONArray aryObj = obj.optJSONArray("control");
			if(aryObj==null){
				return jsonExecuteMoneyView;
			}
			for (int i = 0; i < aryObj.length(); i++) {
				JSONObject rootObj = aryObj.optJSONObject(i);
				if ("94".equals(rootObj.optString("type"))) {
					JSONArray aryTitle = rootObj.optJSONArray("control");
					if(aryTitle==null){
						continue;
					}
					if(isFormTitle){
						for (int j = 0; j < aryTitle.length(); j++) {
							JSONObject rootObjTitle = aryTitle.optJSONObject(j);
							if(j==0){
								zbnumberTv.setVisibility(View.VISIBLE);
								zbnumberTv.setText(rootObjTitle.optString("text"));
							}else if(j==1){
								zbNameTv.setVisibility(View.VISIBLE);
								zbNameTv.setText(rootObjTitle.optString("text"));
							}else if(j==2){
								zbMasterModeTv.setVisibility(View.VISIBLE);
								zbMasterModeTv.setText(rootObjTitle.optString("text"));
							}else if(j==3){
								zbTypeTv.setVisibility(View.VISIBLE);
								zbTypeTv.setText(rootObjTitle.optString("text"));
							}else if(j==4){
								zbTotalMoneyTv.setVisibility(View.VISIBLE);
								zbTotalMoneyTv.setText(rootObjTitle.optString("text"));
							}
						}
						isFormTitle = false;
					}else{
						Map<Integer, String> keyValue=new HashMap<Integer, String>();
						for (int j = 0; j < aryTitle.length(); j++) {
							JSONObject titlejsonObject = aryTitle.optJSONObject(j);
							keyValue.put(j, titlejsonObject.optString("data"));
						}
						// Mode 0 lists the annual plan rows, mode 1 lists text records; other
						// modes fill nothing.
						if(mode == 0){
							JSONObject listJson = liejson.optJSONObject("项目年度分解计划.列表");
							JSONArray ary = listJson.optJSONArray("数据");
							for (int j = 0; j < ary.length(); j++) {
								JSONObject jsonObject = ary.optJSONObject(j);
								// Rows for month 0 (or with no month) are removed from the list
								// held in liejson. A non-zero amount such as "1234.5" is rewritten
								// as "1,234.50", and a zero amount ("0", "0.0" or "0.00") is
								// blanked.
								if(jsonObject.optInt("月份") == 0){
									ary.remove(j);
									j--;
								}else{
									if(!"0".equals(jsonObject.optString("金额")) && !"0.0".equals(jsonObject.optString("金额")) && !"0.00".equals(jsonObject.optString("金额"))){
										jsonObject.put("金额", Utils.parseMoney(",###,###.00", new BigDecimal(jsonObject.optString("金额"))));
									}else{
										jsonObject.put("金额", "");
									}
								}
							}
							myAdapter.setList(ary,keyValue);
						}else if(mode == 1){
							JSONObject listJson = liejson.optJSONObject("单据文本.列表");
							JSONArray ary = listJson.optJSONArray("数据");
							JSONArray jsonAryNew = new JSONArray();
							// With no text records, falls back to required-attachment rows whose
							// "分类名称" equals executePlanid; otherwise keeps the text rows whose
							// "标识" equals it.
							if(ary==null || ary.length()==0){
								JSONObject jsonFujian = liejson.optJSONObject("单据必传附件.列表");
								ary = jsonFujian.optJSONArray("数据");
								if(ary!=null && ary.length()>0){
									for (int j = 0; j < ary.length(); j++) {
										JSONObject jsonObject = ary.optJSONObject(j);
										if(executePlanid.equals(jsonObject.optString("分类名称"))){
											jsonAryNew.put(jsonObject);
										}
									}
								}
							}else{
								for (int j = 0; j < ary.length(); j++) {
									JSONObject jsonObject = ary.optJSONObject(j);
									if(executePlanid.equals(jsonObject.optString("标识"))){
										jsonAryNew.put(jsonObject);
									}
								}
							}
							myAdapter.setList(jsonAryNew,keyValue);
							myAdapter.setOnItemClickLitener(new FormPortAdapter.OnItemClickLitener() {
								
								@Override
								public void onItemClick(int position, JSONObject obj) {
									// The downloaded file is named "备注" + "主键" + ".doc", from the
									// attachment endpoint with tag CONTEXT.
									Utils.gotoDownloadFile(mContext, obj.optString("备注") + obj.optString("主键") + ".doc", "/attachment.ashx?tag=CONTEXT&id=" + obj.optString("主键"));
								}
							});
						}
					}
				}else if ("93".equals(rootObj.optString("type"))) {
					JSONArray ary2 = rootObj.optJSONArray("control");
					if(ary2!=null) {
						for (int j = 0; j < ary2.length(); j++) {
							JSONObject jsonAryChild = ary2.optJSONObject(j);
							if("pnlExecuteMoneyView".equals(jsonAryChild.optString("id"))){
								jsonExecuteMoneyView = jsonAryChild;
							}
						}
					}
				} else {
					parseExecutePlan(executePlanid, mode, rootObj, zbnumberTv, zbNameTv, zbMasterModeTv, zbTypeTv, zbTotalMoneyTv,myAdapter);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonExecuteMoneyView;
	}
	
	/**
	 * Only type "2" controls are drawn; all others are skipped. A type "2" label directly followed
	 * by a pnltype control becomes a row of catalogue checkboxes for the record's organisation.
	 * The entry whose name equals "目录名称" is marked, and i is advanced past the pnltype control.
	 */
	public void pnlTypeData(JSONObject obj,List<HaocaiMenuDTO>haocaiMenuList){
		try {
			JSONArray aryObj = obj.optJSONArray("control");
			if(aryObj==null){
				return;
			}
			for (int i = 0; i < aryObj.length(); i++) {
				JSONObject rootObj = aryObj.optJSONObject(i);
				if ("2".equals(rootObj.optString("type")) && i+1<aryObj.length()) {
					if("pnltype".equals(aryObj.optJSONObject(i+1).optString("id"))){
						View view = LayoutInflater.from(mContext).inflate(R.layout.text_layout_item, null);
						yewuLayout.addView(view);
						TextView keyTv = (TextView) view.findViewById(R.id.keyTv);
						FlowLayout flowView = (FlowLayout) view.findViewById(R.id.flowView);
						keyTv.setText(rootObj.optString("text"));
						parseColor(keyTv,rootObj);
						if(haocaiMenuList!=null && haocaiMenuList.size()>0){
							for (int j = 0; j < haocaiMenuList.size(); j++) {
								HaocaiMenuDTO dto = haocaiMenuList.get(j);
								if(detail.jigouId.equals(dto.jigouId)){
									View childView = LayoutInflater.from(mContext).inflate(R.layout.checkbox_port_item, null);
									flowView.addView(childView);
									TextView valueTv = (TextView) childView.findViewById(R.id.valueTv);
									ImageView img = (ImageView) childView.findViewById(R.id.img);
									if(!Utils.checkIsEmpty(dto.name) && dto.name.equals(baseJson.optString("目录名称"))){
										img.setImageResource(R.drawable.login_rememberme);
									}
									valueTv.setText(dto.name);
								}
							}
						}
						i = i + 1;
						continue;
					} 
					i=parseItem(yewuLayout, i, rootObj, aryObj, baseJson);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Collects the budget data for one form. Fee rows, index rows and subject rows go into jszbs,
	 * and short index or subject lists are padded to the fee count. The rows are then grouped into
	 * one dtos entry per index row. Supplier names and element rows are gathered last.
	 */
	public void parseCommonData(String name, JSONObject rootJson, JSONObject dataJson) {
		try {
			JSONObject feiyongJson = rootJson.optJSONObject(name + "费用.列表");
			JSONArray feiyongAry = null;
			List<String> feiyongIds = new ArrayList<String>();
			if (feiyongJson != null) {
				feiyongAry = feiyongJson.optJSONArray("数据");
				for (int i = 0; i < feiyongAry.length(); i++) {
					JSONObject obj = feiyongAry.optJSONObject(i);
					HashMap<String,String> map = new HashMap<String,String>();
					feiyongIds.add(obj.optString("费用主键"));
					map.put("text0", obj.optString("费用主键"));
					map.put("text1", "支出事项");
					// Template keys are collected only when present and not the literal string
					// "null"; they redirect parsePnlTemplet.
					if (!TextUtils.isEmpty(obj.optString("附加模版主键")) && !"null".equals(obj.optString("附加模版主键"))) {
						if (tesuMubanIds == null) {
							tesuMubanIds = new ArrayList<String>();
						}
						tesuMubanIds.add(obj.optString("附加模版主键"));
					}
					map.put("text2", obj.optString("全称"));
					if (!TextUtils.isEmpty(obj.optString("已用金额"))) {
						map.put("text3", Utils.parseMoney(",###,###.00", obj.optString("已用金额")));
					}
					if (!TextUtils.isEmpty(obj.optString("当前余额"))) {
						map.put("text4", Utils.parseMoney(",###,###.00", obj.optString("当前余额")));
					}
					if (!TextUtils.isEmpty(obj.optString("金额"))) {
						map.put("text5", Utils.parseMoney(",###,###.00", obj.optString("金额")));
					}
					jszbs.add(map);
				}
			}
			JSONObject zhibiaoJson = rootJson.optJSONObject(name + "指标.列表");
			if (zhibiaoJson != null) {
				JSONArray zhibiaoAry = zhibiaoJson.optJSONArray("数据");
				for (int i = 0; i < zhibiaoAry.length(); i++) {
					JSONObject obj = zhibiaoAry.optJSONObject(i);
					jszbs.add(parseZhibiaoData(obj));
				}
				try {
					// 指标少于费用时补齐空指标
					if (zhibiaoAry.length() < feiyongAry.length()) {
						for (int i = 0; i < feiyongAry.length() - zhibiaoAry.length(); i++) {
							HashMap<String,String> map = new HashMap<String,String>();
							map.put("text", "" + i);
							map.put("text0", feiyongIds.get(i));
							map.put("text1", "预算指标");
							map.put("text2", "");
							map.put("text3", "0.00");
							map.put("text4", "0.00");
							map.put("text5", "0.00");
							jszbs.add(0, map);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			JSONObject planJson = rootJson.optJSONObject("单据计划.列表");
			if (planJson != null) {
				// Kept in planArray so the lstYearlyPlan control can draw these rows later.
				planArray = planJson.optJSONArray("数据");
				if (planArray != null && planArray.length() > 0) {
					List<HashMap<String,String>> planList = new ArrayList<HashMap<String,String>>();
					for (int i = 0; i < planArray.length(); i++) {
						JSONObject obj = planArray.optJSONObject(i);
						HashMap<String,String> map = new HashMap<String,String>();
						map.put("text1", (i + 1) + "");
						map.put("text2", obj.optString("科目名称"));
						map.put("text3", obj.optString("名称"));
						if (!TextUtils.isEmpty(obj.optString("当前余额"))) {
							map.put("text4", Utils.parseMoney(",###,###.00", obj.optString("当前余额")));
						}
						map.put("text5", obj.optString("备注"));
						planList.add(map);
					}
				}
			}
			JSONObject kemuJson = rootJson.optJSONObject("单据预算科目.列表");
			if (kemuJson != null) {
				JSONArray kemuAry = kemuJson.optJSONArray("数据");
				if (kemuAry != null && kemuAry.length() > 0) {
					for (int i = 0; i < kemuAry.length(); i++) {
						JSONObject obj = kemuAry.optJSONObject(i);
						HashMap<String,String> map = new HashMap<String,String>();
						map.put("moneyName", obj.optString("资金来源名称"));
						map.put("text", obj.optString("指标主键"));
						map.put("text0", obj.optString("费用主键"));
						map.put("text1", "经济分类");
						map.put("text2", obj.optString("名称"));
						if (!TextUtils.isEmpty(obj.optString("已用金额"))) {
							map.put("text3", Utils.parseMoney(",###,###.00", obj.optString("已用金额")));
						}
						if (!TextUtils.isEmpty(obj.optString("当前余额"))) {
							map.put("text4", Utils.parseMoney(",###,###.00", obj.optString("当前余额")));
						}
						if (!TextUtils.isEmpty(obj.optString("金额"))) {
							map.put("text5", Utils.parseMoney(",###,###.00", obj.optString("金额")));
						}
						jszbs.add(map);
					}
				}
				try {
					// 科目少于费用时补齐空科目
					if (kemuAry.length() < feiyongAry.length()) {
						for (int i = 0; i < feiyongAry.length() - kemuAry.length(); i++) {
							HashMap<String,String> map = new HashMap<String,String>();
							map.put("text", "" + i);
							map.put("text0", feiyongIds.get(i));
							map.put("text1", "经济分类");
							map.put("text2", "");
							map.put("text3", "0.00");
							map.put("text4", "0.00");
							map.put("text5", "0.00");
							jszbs.add(0, map);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Each 预算指标 row becomes a YusuanDTO. Fee rows with the same "text0" supply the fee
			// name (text3) and the first fee amount (text4). Subject rows matching both "text0"
			// and "text" supply the subject name (text2) and the fund source (moneyName). All
			// matched rows plus the index row go into its jszbs.
			for (HashMap<String,String> map : jszbs) {
				if ("预算指标".equals(map.get("text1"))) {
					YusuanDTO dto = new YusuanDTO();
					for (HashMap<String,String> childMap : jszbs) {
						if ("支出事项".equals(childMap.get("text1")) && map.get("text0").equals(childMap.get("text0"))) {
							dto.text3 = childMap.get("text2");
							if (TextUtils.isEmpty(dto.text4)) {
								dto.text4 = childMap.get("text5");
							}
							dto.jszbs.add(childMap);
						}
						if ("经济分类".equals(childMap.get("text1")) && map.get("text0").equals(childMap.get("text0"))
								&& map.get("text").equals(childMap.get("text"))) {
							dto.text2 = childMap.get("text2");
							dto.moneyName = childMap.get("moneyName");
							dto.jszbs.add(childMap);
						}
					}
					dto.text1 = map.get("text2");
					dto.jszbs.add(map);
					if (dtos == null) {
						dtos = new ArrayList<YusuanDTO>();
					}
					dtos.add(dto);
				}
			}
			JSONObject gongJson = rootJson.optJSONObject("单据供应商.列表");
			if (gongJson != null) {
				JSONArray gongAry = gongJson.optJSONArray("数据");
				for (int i = 0; i < gongAry.length(); i++) {
					JSONObject obj = gongAry.optJSONObject(i);
					// Names are joined with newlines and no newline follows the last one; the
					// result is added to whatever mGongType already held.
					if (i == gongAry.length() - 1) {
						mGongType = mGongType + obj.optString("名称");
					} else {
						mGongType = mGongType + obj.optString("名称") + "\n";
					}
				}
			}
			JSONObject yaosuJson = rootJson.optJSONObject("支出事项要素.列表");
			if (yaosuJson != null) {
				JSONArray yaosuAry = yaosuJson.optJSONArray("数据");
				for (int i = 0; i < yaosuAry.length(); i++) {
					JSONObject obj = yaosuAry.optJSONObject(i);
					if (cesuans == null) {
						cesuans = new ArrayList<HashMap<String,String>>();
					}
					cesuans.add(parseZhichuData(obj));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Entry point once the record data has arrived. Handlers reached from parseMuban read dtos,
	 * cesuans, tesuMubanIds, weilais and attachs, so those render only if parseCommonData and
	 * parseStreamData have already filled them. initCommonDatas then binds the lists, and the
	 * fourth section is revealed.
	 */
	public void initViews(JSONObject baseJson,JSONObject rootJson) {
		try {
			this.liejson = rootJson;
			this.baseJson = baseJson;
			this.baseJson.put("cgtip", cgtip);
			parseMuban();
			initCommonDatas();
			foreTv.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true when the control has been handled and the caller should move on. A pnltype
	 * marker anywhere in the subtree goes to pnltype. Without any of the checkbox marker ids in
	 * the subtree, it returns false. A marker on a direct child draws the set through
	 * parseHetongSign; a marker only deeper down returns false.
	 */
	public boolean setCheckBoxData(LinearLayout layout,JSONObject obj){
		try {
			String rs = obj.toString();
			if(!Utils.checkIsEmpty(rs) && rs.contains("pnltype")) {
				pnltype(obj);
				return true;
			}
			if(Utils.checkIsEmpty(rs) || (!rs.contains("c1") && !rs.contains("cTypeA") && !rs.contains("rdoSuccess") && !rs.contains("rdoExperterNo") && !rs.contains("preA")
					 && !rs.contains("BudgetA") && !rs.contains("pnlPackageYes"))){
				return false;
			}
			JSONArray aryObj = obj.optJSONArray("control");
			boolean isHs = false;
			if(aryObj!=null && aryObj.length()>0){
				for (int i = 0; i < aryObj.length(); i++) {
					JSONObject rootObj = aryObj.optJSONObject(i);
					String idructor = rootObj.optString("id");
					if("pnlPackageYes".equals(idructor) || "BudgetA".equals(idructor) || "preA".equals(idructor) || "c1".equals(idructor)
						 || "cTypeA".equals(idructor) || "rdoSuccess".equals(idructor) || "rdoExperterNo".equals(idructor)){
						isHs = true;
						break;
					}
				}
			}
			if(isHs){
				// For the success and failure pair, a non-empty subpackage list means the set
				// counts as handled but is not drawn.
				if(rs.contains("rdoSuccess")){
					JSONObject fundJson = liejson.optJSONObject("采购结果申请单子包.列表");
					if(fundJson!=null){
						JSONArray fundAry = fundJson.optJSONArray("数据");
						if(fundAry!=null && fundAry.length()>0){
							return true;
						}
					}
				}
				parseHetongSign(layout, obj);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Parses the template for tipCode and draws its two top-level sections: 业务信息 into yewuLayout
	 * and 财务信息 through parseCaiwuDatas. If no template has been fetched or cached, a toast is
	 * shown and nothing is drawn.
	 */
	public void parseMuban() {
		try {
			if(TextUtils.isEmpty(mubanData)){
				mubanData = UserInfoSp.getTipMuban(tipCode);
				if(TextUtils.isEmpty(mubanData)){
					ToastUtil.showToast(mContext, "暂未获取到模板数据");
					return;
				}
			}
			JSONObject JSONObjectx = new JSONObject(mubanData);
			// If the template has no key equal to tipCode, this throws, the exception is caught,
			// and nothing is drawn.
			JSONArray ryObj = JSONObjectx.optJSONObject(tipCode).optJSONArray("control");
			for (int j = 0; j < ryObj.length(); j++) {
				JSONObject rootObj = ryObj.optJSONObject(j);
				if("业务信息".equals(rootObj.optString("text"))){
					JSONArray aryChild = rootObj.optJSONArray("control");
					for (int i = 0; i < aryChild.length(); i++) {
						JSONObject rootObj1 = aryChild.optJSONObject(i);
						if("lstAssets".equals(rootObj1.optString("id"))){
							// For the asset-transfer form, the asset list is shown only when the
							// application content is 领用.
							if(tipCode.equals(EntitySp.MOVE_USE_CODE)){
								if("领用".equals(baseJson.optString("内容"))){
									lstAssets(rootObj1);
								}
							}else {
								lstAssets(rootObj1);
							}
						}else if("pnlTemplet".equals(rootObj1.optString("id"))) {
							parsePnlTemplet(yewuLayout, rootObj1.optString("specialid"));
						}else if("pnlStockPerson".equals(rootObj1.optString("id"))) {
							pnlStockPerson(rootObj1);
						}else if("pnlTravelSimple".equals(rootObj1.optString("id")) && TextUtils.isEmpty(baseJson.optString("出差人员"))) {
							continue;
						}else if("pnlPublicity".equals(rootObj1.optString("id"))) {
							if("1".equals(UserInfoSp.getPublicityPeriod())) {
								setCommonTitleAndItem(yewuLayout, rootObj1, baseJson);
							}else {
								continue;
							}
						}else if("pnlProcurementView".equals(rootObj1.optString("id"))) {
							pnlProcurementView(rootObj1);
						}else if("pmlStandardA".equals(rootObj1.optString("id"))) {
							pmlStandardA(rootObj1);
						}else if("pnlStandardB".equals(rootObj1.optString("id"))) {
							pnlStandardB(rootObj1);
						}else if("pnlStandardC".equals(rootObj1.optString("id"))) {
							pnlStandardC(rootObj1);
						}else if("pnlStandardD".equals(rootObj1.optString("id"))) {
							pnlStandardD(rootObj1);
						}else if("pnlStandardE".equals(rootObj1.optString("id"))) {
							pnlStandardE(rootObj1);
						}else if("pnlStandardE".equals(rootObj1.optString("id"))) {
							pnlStandardE(rootObj1);
						}else if("pnlZhunru".equals(rootObj1.optString("id"))) {
							pnlZhunru(rootObj1);
						}else if("pnlResultView".equals(rootObj1.optString("id"))) {
							pnlResultView(rootObj1);
						}else if("lstConsumables".equals(rootObj1.optString("id"))) {//耗材明细
							lstConsumables(rootObj1);
						}else if("lstAssetAllocation".equals(rootObj1.optString("id"))) {
							lstAssetAllocation(rootObj1);
						}else if("pnlRequirement".equals(rootObj1.optString("id"))) {
							pnlRequirement(rootObj1);
						}else if("lstContractInfo".equals(rootObj1.optString("id"))) {
							lstContractInfo(rootObj1);
						}else if("lstContractTerm".equals(rootObj1.optString("id"))) {
							lstContractTerm(rootObj1);
						}else if("pnlPaymentHistory".equals(rootObj1.optString("id"))) {
							pnlPaymentHistory(rootObj1);
						}else if("pnlAllPersonView".equals(rootObj1.optString("id"))) {
							if("2".equals(UserInfoSp.getCaigouManager())) {
								setCommonTitleAndItem(yewuLayout, rootObj1, baseJson);
							}else {
								continue;
							}
						}else if("pnlManagerView".equals(rootObj1.optString("id"))) {
							if("1".equals(UserInfoSp.getCaigouManager())) {
								setCommonTitleAndItem(yewuLayout, rootObj1, baseJson);
							}else {
								continue;
							}
						}else if(setCheckBoxData(yewuLayout, rootObj1)) {
							continue;
						}else if("directMode".equals(rootObj1.optString("id")) && UserInfoSp.getApplyYijuModel().equals(Constant.selectMode)) {
							continue;
						}else if("selectMode".equals(rootObj1.optString("id")) && UserInfoSp.getApplyYijuModel().equals(Constant.directMode)) {
							continue;
						}else if("selectMode".equals(rootObj1.optString("id")) && UserInfoSp.getApplyYijuModel().equals(Constant.selectMode)) {
							selectModeData(rootObj1);//直接依据选项页面
						}else if("1".equals(rootObj1.optString("type"))){
							JSONArray aryAttachs = rootObj1.optJSONArray("control");
							if(aryAttachs!=null) {
								for (int k = 0; k < aryAttachs.length(); k++) {
									JSONObject attObj = aryAttachs.optJSONObject(k);
									if ("4".equals(attObj.optString("type"))) {
										continue;
									}
									String headName = attObj.optString("text");
									// The related-records block takes its caption from the sibling
									// just before lblLinkReceipt and is attached to yewuLayout at
									// this point.
									if("lblLinkReceipt".equals(attObj.optString("id")) && k>0){
										yewuLayout.addView(relateTipLayout);
										JSONObject fuJson = aryAttachs.optJSONObject(k - 1);
										relateTipTv.setText(fuJson.optString("text"));
										parseColor(relateTipTv, fuJson);
									}
									// A control followed by one whose id is "A" is the label of an
									// option row. All the siblings after it become checkboxes, and
									// the one matching "内容" is marked: A 领用, B 借用, C 归还, D 维修, E
									// 还库, F 调拨. 借用 also adds the return-date view, and the break
									// then ends this group.
									if((k+1)<aryAttachs.length() && "A".equals(aryAttachs.optJSONObject(k+1).optString("id"))){
										View view = LayoutInflater.from(mContext).inflate(R.layout.text_layout_item, null);
										yewuLayout.addView(view);
										TextView keyTv = (TextView) view.findViewById(R.id.keyTv);
										FlowLayout flowView = (FlowLayout) view.findViewById(R.id.flowView);
										keyTv.setText(attObj.optString("text"));
										parseColor(keyTv,attObj);
										for(int m=k+1; m<aryAttachs.length(); m++) {
											JSONObject jJsonObject = aryAttachs.optJSONObject(m);
											View childView = LayoutInflater.from(mContext).inflate(R.layout.checkbox_port_item, null);
											flowView.addView(childView);
											TextView valueTv = (TextView) childView.findViewById(R.id.valueTv);
											valueTv.setText(jJsonObject.optString("text"));
											ImageView img = (ImageView) childView.findViewById(R.id.img);
											if("领用".equals(baseJson.optString("内容")) && "A".equals(jJsonObject.optString("id"))) {
												img.setImageResource(R.drawable.login_rememberme);
											}else if("借用".equals(baseJson.optString("内容")) && "B".equals(jJsonObject.optString("id"))) {
												img.setImageResource(R.drawable.login_rememberme);
												View view1 = LayoutInflater.from(mContext).inflate(R.layout.jieyong_layout, null);
												yewuLayout.addView(view1);
												TextView returnDateTv = (TextView) view1.findViewById(R.id.returnDateTv);
												TextView isWaiTv = (TextView) view1.findViewById(R.id.isWaiTv);
												isWaiTv.setText(baseJson.optString("外带标识"));
												returnDateTv.setText(baseJson.optString("归还日期"));
											}else if("归还".equals(baseJson.optString("内容")) && "C".equals(jJsonObject.optString("id"))) {
												img.setImageResource(R.drawable.login_rememberme);
											}else if("维修".equals(baseJson.optString("内容")) && "D".equals(jJsonObject.optString("id"))) {
												img.setImageResource(R.drawable.login_rememberme);
											}else if("还库".equals(baseJson.optString("内容")) && "E".equals(jJsonObject.optString("id"))) {
												img.setImageResource(R.drawable.login_rememberme);
											}else if("调拨".equals(baseJson.optString("内容")) && "F".equals(jJsonObject.optString("id"))) {
												img.setImageResource(R.drawable.login_rememberme);
											}
										}
										break;
									}
									if("lstAttachment".equals(attObj.optString("id"))) {
										View view = LayoutInflater.from(mContext).inflate(R.layout.fujian_layout_port, null);
										yewuLayout.addView(view);
										TextView fujianTipTv = (TextView) view.findViewById(R.id.fujianTipTv);
										fujianTipTv.setVisibility(View.GONE);
										xunhuanFujian(view, attObj.optJSONArray("control"));
									}else if("lstProcurement".equals(attObj.optString("id"))) {
										try {
											JSONArray ary = liejson.optJSONObject("单据采购目录.列表").optJSONArray("数据");
											setCommonTitleAndList(yewuLayout, attObj, ary);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}else if("pnlTypeView".equals(attObj.optString("id"))) {
										if(UserInfoSp.getCaigouType().equals("1")) {
											pnlTypeView(attObj);
										}
									}else if("boxSubPackage".equals(attObj.optString("id"))){
										boxSubPackage(attObj);
									}else if("lstContractAtt".equals(attObj.optString("id"))){
										lstContractAtt(attObj);
									}else if("zbSupplier".equals(attObj.optString("id"))){
										zbSupplier(attObj);
									}else if("lstProcurementTermAtt".equals(attObj.optString("id"))){
										basis1(yewuLayout,"采购依据");
									}else if("lstResult".equals(attObj.optString("id"))){
										lstResult(attObj);
									}else if("lstDocumentAtt".equals(attObj.optString("id"))){
										lstDocumentAttBao(attObj);
									}else if("lstResultAttachment".equals(attObj.optString("id"))){
										// The result attachments are shown only when some
										// subpackage succeeded, and only when the tender method is
										// not 自行采购.
										if(getZbIsSuccess()) {
											if("自行采购".equals(baseJson.optString("招标方式"))) {
												
											}else {
												lstResultAttachment(attObj);
											}
										}
									}else if("lstZbNotice".equals(attObj.optString("id"))){
										// The tender notice is shown only after success and only
										// for 自行采购.
										if(getZbIsSuccess()) {
											if("自行采购".equals(baseJson.optString("招标方式"))) {
												lstResultAttachment(attObj);
											}
										}
									}else if("lstContextAttachment".equals(attObj.optString("id"))){
										if(getZbIsSuccess()) {
											if("自行采购".equals(baseJson.optString("招标方式")) && !Utils.checkIsEmpty(baseJson.optString("招标方式"))) {
												
											}else {
												JSONArray jsonConAry = attObj.optJSONArray("control");
												if(jsonConAry!=null && jsonConAry.length()>0){
													for(int q=0; q<jsonConAry.length(); q++) {
														JSONObject jsonObjConChild = jsonConAry.optJSONObject(q);
														if (ClientUtils.isOnlyText(jsonObjConChild)) {
															addTitleView(yewuLayout, jsonObjConChild);
														} else {
															q=parseItem(yewuLayout, q, jsonObjConChild, jsonConAry, baseJson);
														}
													}
												}
											}
										}
									}else if("lstContextNotice".equals(attObj.optString("id"))){
										if(getZbIsSuccess()) {
											if("自行采购".equals(baseJson.optString("招标方式"))) {
												lstContextNotice(attObj);
											}
										}
									}else if("lstContextFailure".equals(attObj.optString("id")) || "lstZbFailure".equals(attObj.optString("id"))){
										// The failure panels are shown only when no subpackage row
										// succeeded.
										if(!getZbIsSuccess()) {//采购失败
											setCommonTitle(yewuLayout, attObj, 0);
										}
									}else {
										// With a contract key present, the member panel shows and
										// the representative panels are skipped. Without one, the
										// member panel is skipped and the representative panels go
										// on. pnlRepresentChange is not drawn here and falls
										// through to the checks below.
										if("pnlMember".equals(attObj.optString("id")) || "pnlRepresent".equals(attObj.optString("id"))|| "pnlRepresentChange".equals(attObj.optString("id"))){
											if(!Utils.checkIsEmpty(baseJson.optString("合同申请单主键"))) {
												if("pnlRepresent".equals(attObj.optString("id")) || "pnlRepresentChange".equals(attObj.optString("id"))) {
													continue;
												}
											}else if("pnlMember".equals(attObj.optString("id"))) {
												continue;
											}
											if("pnlMember".equals(attObj.optString("id")) || "pnlRepresent".equals(attObj.optString("id"))) {
												setCommonTitleAndItem(yewuLayout, attObj, baseJson);
											}
										}
										// The remaining controls are handled in this order:
										// checkbox sets; controls without text through
										// parseJichuItem; a control just before lblLinkReceipt is
										// skipped, since its text becomes the related-records
										// caption; nested groups; plain titles; and leaf items.
										if(setCheckBoxData(yewuLayout, attObj)) {
											continue;
										}else if(Utils.checkIsEmpty(headName)){
											parseJichuItem(attObj);
										}else if((k+1)<aryAttachs.length() && "lblLinkReceipt".equals(aryAttachs.optJSONObject(k+1).optString("id"))){
											continue;
										}else {
											JSONArray attsAry = attObj.optJSONArray("control");
											if(attsAry!=null && attsAry.length()>0){
												setCommonTitle(yewuLayout,attObj, 0);
											}else if (ClientUtils.isOnlyText(attObj)) {
												addTitleView(yewuLayout, attObj);
											} else {
												k=parseItem(yewuLayout, k, attObj, aryAttachs, baseJson);
											}
										}
									}
								}
							}
						}
					}
				}else if("财务信息".equals(rootObj.optString("text"))){
					parseCaiwuDatas(rootObj.optJSONArray("control"));
				}
			}
			// With no finance rows drawn, the finance section and its tab button are hidden.
			if (caiwuLayout.getChildCount() == 0) {
				twoTv.setVisibility(View.GONE);
				twoBt.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pnlStockPerson(JSONObject rootObj) {
	}

	public void selectModeData(JSONObject obj){}
	
	public void pnltype(JSONObject obj){}
	
	/**
	 * Draws checkbox option rows. A type "2" label followed by a marker option gets a row of
	 * checkboxes; other labels go to parseItem. Every option control is removed from aryObj as it
	 * is drawn, so the outer loop sees a shorter array afterwards.
	 */
	private void parseHetongSign(LinearLayout layout, JSONObject rootObj) {
		try {
			JSONArray aryObj = rootObj.optJSONArray("control");
			if (aryObj != null) {
				for (int i = 0; i < aryObj.length(); i++) {
					JSONObject rootObj1 = aryObj.optJSONObject(i);
					if (ClientUtils.isOnlyText(rootObj1)) {
						addTitleView(layout, rootObj1);
					}  else if ("2".equals(rootObj1.optString("type"))) {
						if((i+1)<aryObj.length()){
							JSONObject jsonObject = aryObj.optJSONObject(i+1);
							String idru = jsonObject.optString("id");
							if("pnlPackageYes".equals(idru) || "BudgetA".equals(idru) || "preA".equals(idru) || "c1".equals(idru)
									 || "cTypeA".equals(idru) || "rdoSuccess".equals(idru) || "rdoExperterNo".equals(idru)){
								
							}else{
								i=parseItem(layout, i, rootObj1, aryObj, baseJson);
								continue;
							}
							View rowView = LayoutInflater.from(mContext).inflate(R.layout.text_layout_item, null);
							layout.addView(rowView);
							TextView keyTv = (TextView) rowView.findViewById(R.id.keyTv);
							FlowLayout flowView = (FlowLayout) rowView.findViewById(R.id.flowView);
							keyTv.setText(rootObj1.optString("text"));
							parseColor(keyTv,rootObj1);
							// Starts at the label itself, which is not an option and goes to the
							// last branch, then runs to the end of the array. Every later control
							// is therefore handled under this label.
							for(int j=i; j<aryObj.length(); j++){
								JSONObject optSJsonObject = aryObj.optJSONObject(j);
								String id = optSJsonObject.optString("id");
								if("pnlPackageYes".equals(id) || "pnlPackageNo".equals(id) || "BudgetA".equals(id) || "BudgetB".equals(id) 
									|| "c1".equals(id) || "c2".equals(id) || "preA".equals(id) || "preB".equals(id) || "preC".equals(id)
									|| "cTypeA".equals(id) || "cTypeB".equals(id) || "cTypeC".equals(id) 
									|| "rdoSuccess".equals(id) || "rdoFailed".equals(id)|| "rdoExperterNo".equals(id)|| "rdoExperterYes".equals(id)) {
									View childView = LayoutInflater.from(mContext).inflate(R.layout.checkbox_port_item, null);
									flowView.addView(childView);
									TextView valueTv = (TextView) childView.findViewById(R.id.valueTv);
									ImageView img = (ImageView) childView.findViewById(R.id.img);
									// An option is marked when its text equals the header field
									// named by its "data". Otherwise fixed values apply: 是/否 for
									// the expert and package options, 成功/失败 for result, 事前申请,
									// 备用金申请 or an empty value for preA, preB and preC, and 有/无 for
									// budget.
									if(optSJsonObject.optString("text").equals(baseJson.optString(optSJsonObject.optString("data")))){
										img.setImageResource(R.drawable.login_rememberme);
									}else if("是".equals(baseJson.optString(optSJsonObject.optString("data"))) && "rdoExperterYes".equals(id)
											|| "否".equals(baseJson.optString(optSJsonObject.optString("data"))) && "rdoExperterNo".equals(id)) {
										img.setImageResource(R.drawable.login_rememberme);
									}else if("成功".equals(baseJson.optString(optSJsonObject.optString("data"))) && "rdoSuccess".equals(id)
											|| "失败".equals(baseJson.optString(optSJsonObject.optString("data"))) && "rdoFailed".equals(id)) {
										img.setImageResource(R.drawable.login_rememberme);
									}else if("事前申请".equals(baseJson.optString(optSJsonObject.optString("data"))) && "preA".equals(id)
											|| "备用金申请".equals(baseJson.optString(optSJsonObject.optString("data"))) && "preB".equals(id)
											|| Utils.checkIsEmpty(baseJson.optString(optSJsonObject.optString("data"))) && "preC".equals(id)) {
										img.setImageResource(R.drawable.login_rememberme);
									}else if("有".equals(baseJson.optString(optSJsonObject.optString("data"))) && "BudgetA".equals(id)
											|| "无".equals(baseJson.optString(optSJsonObject.optString("data"))) && "BudgetB".equals(id)) {
										img.setImageResource(R.drawable.login_rememberme);
									}else if("是".equals(baseJson.optString(optSJsonObject.optString("data"))) && "pnlPackageYes".equals(id)
											|| "否".equals(baseJson.optString(optSJsonObject.optString("data"))) && "pnlPackageNo".equals(id)) {
										img.setImageResource(R.drawable.login_rememberme);
									}

									valueTv.setText(optSJsonObject.optString("text"));

									// After removal the next control slides into position j, and
									// the j-- makes the loop visit it.
									aryObj.remove(j);
									j--;
									// When the budget answer is 无 and the control right after
									// BudgetB is A1, A1 is drawn as a panel against baseJson; j++
									// then steps past A1 so it is not handled a second time.
									if("BudgetB".equals(id) && j+1<aryObj.length()) {
										JSONObject optJSONObject1 = aryObj.optJSONObject(j+1);
										String id1 = optJSONObject1.optString("id");
										if("无".equals(baseJson.optString(optSJsonObject.optString("data"))) && "A1".equals(id1)){
											setCommonTitleAndItem(layout, optJSONObject1, baseJson);
										}
										j++;
									}
								}else if("rdoExperterDes".equals(id)) {
									// The expert-change description is drawn only when "专家变动" is
									// 是.
									if("是".equals(baseJson.optString("专家变动"))) {
										JSONArray desAry = optSJsonObject.optJSONArray("control");
										if(desAry!=null && desAry.length()>0){
											for(int k=0; k<desAry.length(); k++){
												k=parseItem(layout, k, desAry.optJSONObject(k), desAry, baseJson);
											}
										}
									}
								}else {
									JSONArray childAry = optSJsonObject.optJSONArray("control");
									if(childAry!=null && childAry.length()>0){
										for(int k=0; k<childAry.length(); k++){
											k=parseItem(layout, k, childAry.optJSONObject(k), childAry, baseJson);
										}
									}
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
	 * Draws the "<name>明细.列表" rows into yewuLayout, one block per row.
	 */
	public void lstAssets(JSONObject obj) {
		try{
			JSONObject listJson = liejson.optJSONObject(ClientUtils.getTipNameByCode(tipCode)+"明细.列表");
			if(listJson!=null){
				JSONArray trJson = listJson.optJSONArray("数据");
				setCommonTitleAndList(yewuLayout,obj,trJson);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws the "<name>耗材.列表" rows into caiwuLayout, even though parseMuban calls it from the
	 * business section.
	 */
	public void lstConsumables(JSONObject obj) {
		try{
			JSONObject listJson = liejson.optJSONObject(ClientUtils.getTipNameByCode(tipCode)+"耗材.列表");
			if(listJson!=null){
				JSONArray trJson = listJson.optJSONArray("数据");
				setCommonTitleAndList(caiwuLayout,obj,trJson);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds a row header showing the 1-based position, so i = 0 shows "1".
	 */
	public void addNumberView(LinearLayout layout, int i) {
		try{
			View view = LayoutInflater.from(mContext).inflate(R.layout.number_layout_port, null);
			TextView numberTv = (TextView) view.findViewById(R.id.numberTv);
			numberTv.setText((i + 1) + "");
			layout.addView(view);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the value of the header field named by the control's "data", passed through
	 * removeHuan, rather than the control's text.
	 */
	public void addDataView(LinearLayout layout, JSONObject rootObj, JSONObject baseJson){
		try{
			View view = LayoutInflater.from(mContext).inflate(R.layout.title_layout_port, null);
			layout.addView(view);
			TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
			titleTv.setText(ClientUtils.removeHuan(baseJson.optString(rootObj.optString("data"))));
			parseColor(titleTv,rootObj);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void addTitleView(LinearLayout layout, JSONObject rootObj){
		try{
			View view = LayoutInflater.from(mContext).inflate(R.layout.title_layout_port, null);
			layout.addView(view);
			TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
			titleTv.setText(rootObj.optString("text"));
			parseColor(titleTv,rootObj);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void parseColor(TextView v,JSONObject rootObj) {
		ClientUtils.parseColor(v,rootObj);
	}
	
	/**
	 * Header flag for parseExecutePlan: true until the first type "94" row has filled the header
	 * views.
	 */
	boolean isFormTitle=true;
	
	/**
	 * Draws a key and value block for each budget entry. Every non-title control is a key, and the
	 * control after it holds the styling for the value. Values are taken in order: moneyName,
	 * text1, text2, text3, then text4 for any further pair. titleNum restarts at 0 for each entry.
	 */
	public void lstAllInfoShow(JSONObject obj) {
		try{
			if(dtos==null || dtos.size()==0){
				return;
			}
			JSONArray aryJson = obj.optJSONArray("control");
			for (int i = 0; i < dtos.size(); i++) {
				YusuanDTO yusuanDTO = dtos.get(i);
				
				int titleNum = 0;
				for (int j = 0; j < aryJson.length(); j++) {
					JSONObject rootObj = aryJson.optJSONObject(j);
					if (ClientUtils.isTitle(rootObj, i)) {
						addTitleView(caiwuLayout, rootObj);
					}
					if (j == 0 && dtos.size() > 1) {
						addNumberView(caiwuLayout, i);
					}
					if (ClientUtils.isOnlyText(rootObj)) {
						continue;
					}

					View view3 = LayoutInflater.from(mContext).inflate(R.layout.tip_yewu_port_layout, null);
					caiwuLayout.addView(view3);
					TextView keyTv1 = (TextView) view3.findViewById(R.id.keyTv);
					TextView valueTv1 = (TextView) view3.findViewById(R.id.valueTv);
					keyTv1.setText(rootObj.optString("text"));
					parseColor(keyTv1,rootObj);
					// When the key is the last control there is no value control, so the key is
					// drawn alone.
					if((j + 1)<aryJson.length()){
						j++;
					}else{
						continue;
					}
					JSONObject json = aryJson.optJSONObject(j);
					String text = "";
					if(titleNum == 0){
						text = dtos.get(i).moneyName;
					}else if(titleNum == 1){
						text = dtos.get(i).text1;
					}else if(titleNum == 2){
						text = dtos.get(i).text2;
					}else if(titleNum == 3){
						text = dtos.get(i).text3;
					}else{
						text = dtos.get(i).text4;
					}
					titleNum++;
					if(Utils.checkIsEmpty(text)){
						// An empty value becomes one space, so the underlined clickable value
						// still has a character to tap.
						text = " ";
					}
					SpannableString sp = new SpannableString(text);
					sp.setSpan(new UnderlineSpan(), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
					valueTv1.setText(sp);
					parseColor(valueTv1,json);
					String color = json.optString("color");
					if(TextUtils.isEmpty(color)){
						// Blue is the default only when the value control gives no "color".
						valueTv1.setTextColor(Color.BLUE);
					}
					valueTv1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// 快速单击判断
							if (ClickUtils.isFastDoubleClick()) {
								return;
							}
							// Each value opens the detail dialog for its own entry; a fast double
							// tap is ignored.
							showTipCesuanDialog(yusuanDTO);
						}
					});
					
				}
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Passes the entry's grouped fee, index and subject rows to ApplyTipCesuanPortDialog.
	 */
	public void showTipCesuanDialog(YusuanDTO yusuanDTO){
		new ApplyTipCesuanPortDialog(mContext,yusuanDTO.jszbs);
	}
	
	
	/**
	 * Binds what parseStreamData collected. The first next step becomes the default, the related
	 * records are drawn, the approval elements get their adapter, and the workflow steps get
	 * theirs. Each step is skipped when its list is empty.
	 */
	public void initCommonDatas(){
		if(typelist!=null && typelist.size()>0){
			typeName.setText(typelist.get(0).get("name"));
			tipId = typelist.get(0).get("id");
		}
		if(relates!=null && relates.size()>0){
			setRelateView(ID,relates, relateLayout);
		}
		if(imps!=null && imps.size()>0){
			myAdapter = new YaosuPortAdapter(this, imps);
			listview.setAdapter(myAdapter);
			listview.setCacheColorHint(0);
		}
		if(steps!=null && steps.size()>0){
			ShenPiPortAdapter shenpiadapter = new ShenPiPortAdapter(this, steps,detail.jigouId);
			splistview.setAdapter(shenpiadapter);
			splistview.setCacheColorHint(0);
			// The step list is sized to fit all its rows via setListViewHeightBasedOnChildren.
			setListViewHeightBasedOnChildren(splistview,shenpiadapter);
		}
	}
	
	/**
	 * The four tab buttons share one pattern: highlight the tapped button, reset the other three
	 * to dark text with no background, and scroll so the top of the matching section is at the
	 * top.
	 */
	@OnClick(R.id.oneBt)
	public void oneBt() {
		// 快速单击判断
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		twoBt.setBackground(null);
		oneBt.setBackgroundResource(R.drawable.top_item);
		threeBt.setBackground(null);
		foreBt.setBackground(null);
		twoBt.setTextColor(Color.parseColor("#1b1b1b"));
		threeBt.setTextColor(Color.parseColor("#1b1b1b"));
		foreBt.setTextColor(Color.parseColor("#1b1b1b"));
		oneBt.setTextColor(Color.WHITE);
		scroll.smoothScrollTo(0, oneTv.getTop());
	}

	@OnClick(R.id.last)
	public void last() {
		// 快速单击判断
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		finish();
	}

	@OnClick(R.id.twoBt)
	public void twoBt() {
		// 快速单击判断
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		oneBt.setBackground(null);
		twoBt.setBackgroundResource(R.drawable.top_item);
		threeBt.setBackground(null);
		foreBt.setBackground(null);
		oneBt.setTextColor(Color.parseColor("#1b1b1b"));
		threeBt.setTextColor(Color.parseColor("#1b1b1b"));
		foreBt.setTextColor(Color.parseColor("#1b1b1b"));
		twoBt.setTextColor(Color.WHITE);
		scroll.smoothScrollTo(0, twoTv.getTop());
	}

	@OnClick(R.id.threeBt)
	public void threeBt() {
		// 快速单击判断
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		oneBt.setBackground(null);
		threeBt.setBackgroundResource(R.drawable.top_item);
		twoBt.setBackground(null);
		foreBt.setBackground(null);
		twoBt.setTextColor(Color.parseColor("#1b1b1b"));
		oneBt.setTextColor(Color.parseColor("#1b1b1b"));
		foreBt.setTextColor(Color.parseColor("#1b1b1b"));
		threeBt.setTextColor(Color.WHITE);
		scroll.smoothScrollTo(0, threeTv.getTop());

	}

	@OnClick(R.id.foreBt)
	public void foreBt() {
		// 快速单击判断
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		oneBt.setBackground(null);
		foreBt.setBackgroundResource(R.drawable.top_item);
		threeBt.setBackground(null);
		twoBt.setBackground(null);
		twoBt.setTextColor(Color.parseColor("#1b1b1b"));
		threeBt.setTextColor(Color.parseColor("#1b1b1b"));
		oneBt.setTextColor(Color.parseColor("#1b1b1b"));
		foreBt.setTextColor(Color.WHITE);
		scroll.smoothScrollTo(0, foreTv.getTop());
	}

	/**
	 * Marks approval. Sets the shared isAgree flag, refreshes the phrase area and resets the
	 * target step to the first next step, so tipId changes with the decision.
	 */
	@OnClick(R.id.agree)
	public void agree() {
		// 快速单击判断
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		notagree.setImageResource(R.drawable.login_un_rememberme);
		agree.setImageResource(R.drawable.login_rememberme);
		isAgree = true;
		setYuFlow(true);
		if(typelist!=null && typelist.size()>0){
			typeName.setText(typelist.get(0).get("name"));
			tipId = typelist.get(0).get("id");
		}
	}

	/**
	 * Marks return. The target step becomes the first return step, and submit will then require a
	 * written opinion.
	 */
	@OnClick(R.id.notagree)
	public void notagree() {
		// 快速单击判断
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		notagree.setImageResource(R.drawable.login_rememberme);
		agree.setImageResource(R.drawable.login_un_rememberme);
		isAgree = false;
		setYuFlow(true);
		if(backlist!=null && backlist.size()>0){
			typeName.setText(backlist.get(0).get("name"));
			tipId = backlist.get(0).get("id");
		}
	}

	/**
	 * Toggles every element's "isChecked" string at once; when approving, submit requires every
	 * element to be "true".
	 */
	@OnClick(R.id.checkAll)
	public void checkAll() {
		// 快速单击判断
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		if (!isAll) {
			for (int i = 0; i < imps.size(); i++) {
				imps.get(i).put("isChecked", "true");
			}
			isAll = true;
			checkAll.setImageResource(R.drawable.login_rememberme);
		} else {
			for (int i = 0; i < imps.size(); i++) {
				imps.get(i).put("isChecked", "false");
			}
			isAll = false;
			checkAll.setImageResource(R.drawable.login_un_rememberme);
		}
		if(myAdapter!=null){
			myAdapter.notifyDataSetChanged();
		}
	}
	
	@OnClick(R.id.typeName)
	public void typeName() {
		// 快速单击判断
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		chooseType(typeName,backlist,typelist);
	}

	@OnClick(R.id.cancel)
	public void cancel() {
		// 快速单击判断
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		finish();
	}

	/**
	 * Checks the form-specific rules, then the decision rules, then signs and submits. Every
	 * failed check shows a message and returns before any network call.
	 */
	@OnClick(R.id.submit)
	public void submit() {
		// 快速单击判断
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		if(tipCode.equals(EntitySp.PROCUREMENT_CODE)){
			if(zbTesuLayout.getVisibility()==View.VISIBLE) {
				if(TextUtils.isEmpty(chooseType)) {
					Utils.showMessage("请您先做完特殊操作", this);
					return;
				}
			}
		}else if(tipCode.equals(EntitySp.CONTRACT_REQUEST_FORM_CODE)){//合同资金申请单
			if(isShowZhaobiao) {
				if(TextUtils.isEmpty(chooseType)) {
					Utils.showMessage("请选择招标代理", this);
					return;
				}
				if(!"无需".equals(chooseType)) {
					if(fundXieyis==null || fundXieyis.size()==0) {
						Utils.showMessage("请上传委托协议", this);
						return;
					}
					if(tszbShuomingTv!=null && TextUtils.isEmpty(tszbShuomingTv.getText().toString().trim())) {
						Utils.showMessage("请填写代理选取说明", this);
						return;
					}
				}
			}else {
				if(shenpiTips.getVisibility()==View.VISIBLE && !TextUtils.isEmpty(shenpiTips.getText().toString()) 
					&& (shenpiTips.getText().toString().contains("采购模式") || shenpiTips.getText().toString().contains("补充预算指标"))) {
					Utils.showMessage("该单据必须在电脑端操作", this);
					return;
				}
			}
		}else if(tipCode.equals(EntitySp.CONTRACT_RECEIPT_CODE)){//合同用印单
			if(isShowShouquan){
				if(handSignChoice==0){
					Utils.showMessage("需明确本次合同授权手签信息", this);
					return;
				}else if(handSignChoice==2 && TextUtils.isEmpty(tesuShouqianNoEv.getText().toString())){
					Utils.showMessage("请填写授权手签人", this);
					return;
				}
				// The signer save runs on the thread pool and is not awaited, so the approval
				// below is sent without waiting for it.
				if(handSignChoice==2){//先保存授权手签人
					new PostShouqianAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
				}
			}
		}
		
		// Approval needs every element checked; a return needs a non-empty opinion.
		if (isAgree) {
			for (int i = 0; i < imps.size(); i++) {
				if ("false".equals(imps.get(i).get("isChecked"))) {
					Utils.showMessage("审批要素必须全部勾选上", this);
					return;
				}
			}
		} else {
			if (TextUtils.isEmpty(ideaEt.getText().toString())) {
				Utils.showMessage("在退回之前，请填写您的宝贵意见", this);
				return;
			}
		}
		// The sign type picks the route. 0 sends the stored image, 4 shows the user name and sends
		// no image, 3 and 5 use signData with the first signature data, 1 opens SignActivity and
		// continues in onActivityResult under request 500, and any other type saves the form state
		// with setDAtas and opens the external signer.
		int type = Utils.chooseSignType(sp.getString(EntitySp.SIGN_TYPE, ""));
		if (type == 0) {
			String imageBase64 = UserInfoSp.getQianImage();
			if (!TextUtils.isEmpty(imageBase64)){
				userImage.setImageBitmap(BitmapFactory.decodeByteArray(Base64.decode(imageBase64), 0, Base64.decode(imageBase64).length));
			} else {
				userImage.setImageResource(R.drawable.icon_qian_default);
			}
			qzValue = imageBase64;
			submitDatas();
		} else if (type == 4) {
			userImageTv.setText(sp.getString(EntitySp.USERNAME, ""));
			userImageTv.setVisibility(View.VISIBLE);
			userImage.setVisibility(View.GONE);
			qzValue = "";
			submitDatas();
		} else if (type == 3 || type == 5) {
			String qm = "";
			if (nks.size() > 0) {
				qm = nks.get(0).get("data");
			}
			signData(handler, qm);
		} else if (type == 1) {
			startActivityForResult(new Intent(mContext, SignActivity.class), 500);
		} else {
			String qm = "";
			if (nks.size() > 0) {
				qm = nks.get(0).get("data");
			}
			setDAtas(ideaEt, tipId, imps, ID, nks, sp,tipCode);
			openApp(qm);
		}
	}
	
	/**
	 * Expands the step sections, hides the finance tab if that section is empty, and scrolls to
	 * the top 100 ms later.
	 */
	@OnClick(R.id.showOtherTv)
	public void showOtherTv() {
		// 快速单击判断
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		showStepLayout(showOtherTv,oneTv,twoTv,threeTv,true);
		if (caiwuLayout.getChildCount() == 0) {
			twoTv.setVisibility(View.GONE);
			twoBt.setVisibility(View.GONE);
		}
		handler.postDelayed(new Runnable() {
			public void run() {
				scroll.smoothScrollTo(0, 0);
			}
		}, 100);
	}
	
	/**
	 * Shows all phrases: sets isShowAll, hides this link and redraws the phrase area.
	 */
	@OnClick(R.id.showAllTv)
	public void showAllTv() {
		// 快速单击判断
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		isShowAll = true;
		showAllTv.setVisibility(View.GONE);
		setYuFlow(true);
	}
	
	@OnClick(R.id.addChatTv)
	public void addChatTv() {
		// 快速单击判断
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		startActivity(new Intent(mContext,CommonYuTabPorActivity.class));
	}
	
	/**
	 * Builds the approval document as one string and POSTs it as the form fields "json" and "sid".
	 * Free-text parts have their double quotes escaped before being inserted.
	 */
	public void submitDatas() {
		String result = "";
		if (isAgree) {
			result = "通过";
		} else {
			result = "退回";
		}
		String shenpiYao = "";
		// Only checked elements are sent, each as "name:是" joined by "~~". Checked A and B give
		// "A:是~~B:是" once the trailing "~~" is cut off.
		for (int i = 0; i < imps.size(); i++) {
			if("true".equals(imps.get(i).get("isChecked"))){
				shenpiYao += imps.get(i).get("name")+":是~~";
			}
		}
		if(shenpiYao.length()>=2){
			shenpiYao = shenpiYao.substring(0, shenpiYao.length()-2);
		}
		String submitJson = "";
		if(EntitySp.PROCUREMENT_CODE.equals(tipCode)){
			if(zbTesuLayout.getVisibility()==View.VISIBLE){
				String idStr = ID;
				if(!TextUtils.isEmpty(chooseZhujian)) {
					idStr = chooseZhujian;
				}
				// The procurement block is added only when no old choice exists or the chosen key
				// differs from it. It optionally deletes the old expert row and, unless the choice
				// is 无需, saves the mode and the expert name. It starts with a quote because it
				// follows the version value.
				if(TextUtils.isEmpty(oldChooseId) || !chooseZhujian.equals(oldChooseId)){
					submitJson = "\"" + (!TextUtils.isEmpty(oldChooseId) ? ",\"删除\":{\"采购确认申请单专家\":[{\"主键\":\""+oldChooseId+"\"}]}" : "")
							+ ("无需".equals(chooseType) ? "" : ",\"保存\":{\"采购确认申请单\":[{\"主键\":\""+idStr+"\",\"业主方式\":\""+chooseType+"\"}],"
								+ "\"采购确认申请单专家\":[{\"单据主键\":\""+idStr+"\",\"编码\":\"\",\"标识\":\"A\",\"名称\":\""+chooseName+"\"}]}")
					+"";
				}
			}
		}else if(EntitySp.CONTRACT_REQUEST_FORM_CODE.equals(tipCode)){
			if(isShowZhaobiao) {
				String tszbShuoming ="";
				if(tszbShuomingTv!=null) {
					tszbShuoming = tszbShuomingTv.getText().toString().replace("\"", "\\\"");
				}
				// Saves the agent data on the contract-fund record. The address field holds
				// phone/address, and the description is mSuiji for 抽取 or the typed explanation
				// otherwise.
				submitJson = "\",\"保存\":{\"合同资金申请单\":[{\"主键\":\""+ID+"\",\"代理总数\":\""+baseJson.optString("代理总数")+"\","
						+ "\"代理数量\":\""+baseJson.optString("代理数量")+"\",\"代理方式\":\""+chooseType+"\","
						+ "\"代理主键\":\""+chooseId+"\",\"代理名称\":\""+chooseName+"\",\"代理地址\":\""+choosePhone+"/"+chooseAddress+"\","
						+ "\"代理描述\":\""+("抽取".equals(chooseType)?mSuiji:tszbShuoming)+"\"}]}"
				+"";
			}
		}
		String sign = "";
		// "签名图片" prefers imageBase64 and otherwise falls back to qzValue, with quotes escaped and
		// newlines removed.
		if(!TextUtils.isEmpty(imageBase64)){
			sign = imageBase64;
		}else if(qzValue!=null){
			sign = qzValue.replace("\"", "\\\"").replace("\n", "");
		}
		String idea = ideaEt.getText().toString().replace("\"", "\\\"");
		// When a next approver was chosen, the typed opinion is replaced by a fixed sentence
		// naming the chosen approvers.
		if(UserInfoSp.getIsChooseNext()){
			idea = "本单据后续环节需由"+ClientUtils.removeDou(UserInfoSp.getChooseNextName())+"参与审核";
		}
		String opinion = "\",\"审批意见\":\""+idea;
		// For a hand-signed contract with another signer, the typed opinion moves to "其他意见" and
		// "审批意见" records the named signer.
		if(EntitySp.CONTRACT_RECEIPT_CODE.equals(tipCode) && isShowShouquan){
			if(handSignChoice==2){
				opinion = "\",\"其他意见\":\""+idea+"\",\"审批意见\":\"本合同授权"+tesuShouqianNoEv.getText().toString().replace("\"", "\\\"")+"进行手签";
			}
		}
		// Shape: 文档 holds 版本 plus any extra block, then 工作流 with the record, thread and form keys
		// and 流程处理. When there is no extra block, the lone quote closes the version value.
		String json = "{\"文档\":{\"版本\":\""+Utils.getVersion(mContext)+(TextUtils.isEmpty(submitJson) ? "\"" : submitJson)+",\"工作流\":{\"数据主键\":\""
				+ ID + "\",\"线程主键\":\""+threadId+"\",\"表单编码\":\""+tipCode+"\",\"流程处理\":{\"流程动作\":\"审批\",\"审批结果\":\"" + result + opinion + "\",\"审批要素\":\""+shenpiYao.replace("\"", "\\\"")
				+ "\",\"附加数据\":\""+(tipId == null || "null".equals(tipId) ? "" : tipId)+"\",\"签名图片\":\""
				+ sign + "\""
				+ ",\"签名\":\"" + (qzValue == null ? "" : qzValue.replace("\"", "\\\"").replace("\n", "")) + "\""
				+ ",\"签名数据\":\"" + (nks.size() > 0 ? nks.get(0).get("data").replace("\"", "\\\"") : "") + "\"},\"流转路径\":\"\"}}}";
		if(isAgree){
			showLoadingProgress("正在签批，请稍等...");
		}else{
			showLoadingProgress("正在退回，请稍等...");
		}
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", System.currentTimeMillis() + "");
		map.put("json", Utils.removeSpecial(json));

		FormBody.Builder builder = new FormBody.Builder();
		// 创建请求的请求体
		Set<String> key = map.keySet();
		for (String k : key) {
			builder.add(k, map.get(k));
		}
		FormBody body = builder.build();
		NetworkService.initClient(null);
		//2.创建Request
		Request formBody1 = new Request.Builder()
				.post(body)
				.url(Constant.BASE_URL)
				.addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
				.build();

		// Success needs both "返回" and "状态" to equal "0". It refreshes the pending list, reports
		// the result, sets isShenpi and closes the screen. An unparsable reply is shown to the
		// user and written to the local log file.
		NetworkService.mOkHttpClient.newCall(formBody1).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (isFinishing()) {
					return;
				}
				dismissLoadingProgress();
				Utils.showMessage("审批失败，请检查网络后重试", mContext);
			}

			@Override
			public void onResponse(Call call, final Response response) {
				if (isFinishing()) {
					response.close();
					return;
				}
				dismissLoadingProgress();
				final String rsxml = readBody(response);
				// A null body from readBody ends the call with no message; the progress view has
				// already been dismissed.
				if (rsxml == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							if (TextUtils.isEmpty(rsxml)) {
								return;
							}
							JSONObject resultJson = new JSONObject(rsxml);
							JSONObject rsJson = resultJson.optJSONObject("文档");
							if ("0".equals(rsJson.optString("返回"))) {
								JSONObject jsonLiu = rsJson.optJSONObject("工作流");
								JSONObject flowJson = jsonLiu.optJSONObject("流程处理");
								if ("0".equals(flowJson.optString("状态"))) {
									// 重新加载待办列表
									BusProvider.refreshListEvent(2);
									if(isAgree) {
										Utils.showMessage("审批成功", mContext);
									}else {
										Utils.showMessage("退回成功", mContext);
									}
									isShenpi = true;
									finish();
								} else {
									Utils.showMessage("状态:" + flowJson.optString("状态"), mContext);
								}
							} else {
								Utils.showMessage("审批失败:" + rsJson.optString("返回"), mContext);
							}
						} catch (Exception e) {
							if (isFinishing()) {
								return;
							}
							e.printStackTrace();
							Utils.showMessage("审批失败:" + rsxml, mContext);
							FileOuterClass.writeFile("审批接口失败:" + e.getMessage() + "\n" + rsxml, EntitySp.LOCALPATH);
						}
					}
				});
			}
		});
	}
	
	/**
	 * Fetches the record overview and shows it as HTML. When several rows carry overview text, the
	 * last one wins.
	 */
	public void getGaiyaoData() {
		NetworkService.initClient(null);
		Request formBody1 = new Request.Builder()
				.get()
				.url(Constant.BASE_URL + "?dto=NK.Overview&id=" + ID)
				.addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
				.build();

		NetworkService.mOkHttpClient.newCall(formBody1).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (isFinishing()) {
					return;
				}
			}

			@Override
			public void onResponse(Call call, final Response response) {
				if (isFinishing()) {
					response.close();
					return;
				}
				final String result = readBody(response);
				if (result == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							if (TextUtils.isEmpty(result)) {
								return;
							}
							JSONArray rows = new JSONObject(result).optJSONArray("rows");
							if (rows != null) {
								for (int i = 0; i < rows.length(); i++) {
									String gaiyao = rows.optJSONObject(i).optString("单据概览信息设计");
									if (!TextUtils.isEmpty(gaiyao) && !"null".equals(gaiyao)) {
										gaiyaoTv.setText(Html.fromHtml(Utils.changeToHtml(gaiyao)));
										gaiLayout.setVisibility(View.VISIBLE);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}
	
	/**
	 * Fills the shared lists from one stream response: required attachments, reminders, edit-flag
	 * features, approval elements, workflow path, next and return steps, signature data and
	 * related records. Any part that is missing throws and stops the parts after it.
	 */
	public void parseStreamData(JSONObject jsonObject) {
		try {
			JSONObject listJson = jsonObject.optJSONObject("列表");
			jsonObject.optJSONObject("查询");
			if(cps==null || cps.size()==0){
				JSONObject cpsJson = listJson.optJSONObject("单据必传附件.列表");
				if(cpsJson!=null){
					JSONArray cpsAry = cpsJson.optJSONArray("数据");
					if(cpsAry!=null){
						if (cpsAry.length() > 0) {
							cps = new ArrayList<HashMap<String,String>>();
						}
						for (int i = 0; i < cpsAry.length(); i++) {
							JSONObject cpsObj = cpsAry.optJSONObject(i);
							HashMap<String,String> attsMap = new HashMap<String, String>();
							attsMap.put("choose", cpsObj.optString("提交选项"));
							attsMap.put("memo", cpsObj.optString("备注"));
							attsMap.put("name", cpsObj.optString("名称"));
							attsMap.put("type", cpsObj.optString("分类名称"));
							cps.add(attsMap);
						}
					}
				}
			}
			
			JSONObject weilai = listJson.optJSONObject("对象扩展分段提醒运行时.列表");
			if (weilai != null) {
				JSONArray array = weilai.optJSONArray("数据");
				// The reminder list is created only when rows exist. Only rows whose "标识2" is 报销
				// are kept, and they are numbered 1, 2, 3 in the order kept.
				if (array.length() > 0) {
					weilais = new ArrayList<HashMap<String,String>>();
				}
				int m = 0;
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					if(!"报销".equals(obj.optString("标识2"))){
						continue;
					}
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("text1", (m + 1) + "");
					map.put("text2", obj.optString("名称"));
					map.put("text3", obj.optString("提交选项"));
					map.put("text4", obj.optString("备注"));
					weilais.add(map);
					m++;
				}
			}

			JSONObject gzl = jsonObject.optJSONObject("工作流");
			JSONObject datJson  = gzl.optJSONObject("当前步骤");
			String bianji = datJson.optString("编辑标识");
			// "编辑标识" is read one character per feature. A '1' at position 8 shows the procurement
			// representative choice, at 2 turns on agent selection, at 15 adds the hand-sign
			// choice, and at 19 shows the next-approver picker when choices exist. A '1' at any
			// other position adds that position's tip text.
			if(!TextUtils.isEmpty(bianji) && bianji.contains("1")) {
				char[] chars = bianji.toCharArray();
				for(int i=0; i<chars.length; i++) {
					if(chars[i]=='1') {
						if(i==8) {
							tesuTv.setText("特殊操作(设置采购代表):");
							tesuTypeChooseTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
							tesuTypeChooseTv.getPaint().setAntiAlias(true);//抗锯齿
							zbTesuLayout.setVisibility(View.VISIBLE);
						}else if(i==2){
							isShowZhaobiao = true;
							setZhaobiao();
						}else if(i==15){
							isShowShouquan = true;
							addTesuShouqianView();
						}else if(i==19){
							JSONArray approverChoices = datJson.optJSONArray("审批人选择");
							if(approverChoices!=null && approverChoices.length()>0){
								tesuAddLayout.setVisibility(View.VISIBLE);
								com.company.trueControlBase.util.ClientUtils.setNextShenpi(mContext,tesuAddLayout,datJson,detail.jigouId,tipCode,ID);
							}
						}else{
							// For the asset-transfer form, the tip text still builds up, but it is
							// shown only when asset rows exist and the application content is 领用.
							if(tipCode.equals(EntitySp.MOVE_USE_CODE)){
								JSONArray aryAsset = listJson.optJSONObject("资产调拨申请单明细.列表").optJSONArray("数据");
								boolean isHaveAsset = false;
								if(aryAsset!=null && aryAsset.length()>0){
									isHaveAsset = true;
								}
								if (TextUtils.isEmpty(shenpiTips.getText().toString())) {
									shenpiTips.setText(Utils.setShenpiTips(i));
								} else if(!TextUtils.isEmpty(Utils.setShenpiTips(i))){
									shenpiTips.setText(shenpiTips.getText().toString()+"\n"+Utils.setShenpiTips(i));
								}
								if(isHaveAsset && "领用".equals(detail.applyContent)){
									shenpiTips.setVisibility(View.VISIBLE);
								}
							}else{
								if (TextUtils.isEmpty(shenpiTips.getText().toString())) {
									shenpiTips.setText(Utils.setShenpiTips(i));
								} else if(!TextUtils.isEmpty(Utils.setShenpiTips(i))){
									shenpiTips.setText(shenpiTips.getText().toString()+"\n"+Utils.setShenpiTips(i));
								}
								shenpiTips.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
			
			if (!TextUtils.isEmpty(datJson.optString("审批要素"))) {
				// Elements are split on "~~" and all start unchecked; a value without "~~" becomes
				// a single element.
				if (datJson.optString("审批要素").contains("~~")) {
					String[] imp = datJson.optString("审批要素").split("~~");
					for (int i = 0; i < imp.length; i++) {
						HashMap<String,String> map = new HashMap<String,String>();
						map.put("number", (i + 1) + "");
						map.put("name", imp[i]);
						map.put("isChecked", "false");
						imps.add(map);
					}
				}else{
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("number", "1");
					map.put("name", datJson.optString("审批要素"));
					map.put("isChecked", "false");
					imps.add(map);
				}
			}
			JSONArray ary1 = gzl.optJSONArray("流转路径");
			for (int i = 0; i < ary1.length(); i++) {
				JSONObject obj = ary1.optJSONObject(i);
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("id", obj.optString("主键"));
				map.put("title", obj.optString("节点名称"));
				map.put("person", Utils.checkNull(obj.optString("用户")));
				String yaos = obj.optString("审批要素");
				String yaosuHtml = "";
				// Each "name:value" part becomes HTML. A value of 是 adds a green tick before the
				// name, and every part after the first starts on a new line. "A:是~~B:否" gives a
				// tick and A, then B on the next line.
				if(yaos!=null && yaos.length()>2){
					String st[] = yaos.split("~~");
					for(int j=0; j<st.length; j++){
						if(j==0){
							if("是".equals(st[j].substring(st[j].indexOf(":")+1, st[j].length()))) {
								yaosuHtml+="<strong><font size=\"5\" color=\"#37ca9c\">    √          </font></strong>"+st[j].substring(0, st[j].indexOf(":"));
							}else {
								yaosuHtml+= st[j].substring(0, st[j].indexOf(":"));
							}
						}else {
							if("是".equals(st[j].substring(st[j].indexOf(":")+1, st[j].length()))) {
								yaosuHtml+="<br><strong><font size=\"5\" color=\"#37ca9c\">    √          </font></strong>"+st[j].substring(0, st[j].indexOf(":")) + "</br>";
							}else {
								yaosuHtml+="<br>"+st[j].substring(0, st[j].indexOf(":")) + "</br>";
							}
						}
					}
				}

				map.put("imp", yaosuHtml);
				
				map.put("memo", obj.optString("备注"));
				map.put("image", obj.optString("签名图片"));
				map.put("shouImage", obj.optString("签名"));
				// The state is taken from "状态2" when it is non-empty, otherwise from "状态".
				String zhuangtai = obj.optString(TextUtils.isEmpty(obj.optString("状态2")) ? "状态" : "状态2");
				map.put("state", zhuangtai);
				String date = obj.optString("日期");
				// A missing date, or the literal "null", is shown as empty.
				if(TextUtils.isEmpty(date) || "null".equals(date)){
					date = "";
				}
				map.put("date", date);
				String time = obj.optString("处理时间");
				map.put("time", Utils.checkNullFor(time));
				if (steps == null) {
					steps = new ArrayList<HashMap<String,String>>();
				}
				steps.add(map);
			}
			
			JSONArray typery = gzl.optJSONArray("返回步骤");
			for (int i = 0; i < typery.length(); i++) {
				JSONObject tyobj = typery.optJSONObject(i);
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("name", tyobj.optString("名称"));
				map.put("id", tyobj.optString("主键"));
				typelist.add(map);
			}

			JSONArray backry = gzl.optJSONArray("退回步骤");
			for (int i = 0; i < backry.length(); i++) {
				JSONObject tyobj = backry.optJSONObject(i);
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("name", tyobj.optString("名称"));
				map.put("id", tyobj.optString("主键"));
				backlist.add(map);
			}

			JSONObject chaxunJson = jsonObject.optJSONObject("查询");
			JSONObject nk = chaxunJson.optJSONObject("NK.SignatureData");
			if (nk != null) {
				JSONArray nkAry = nk.optJSONArray("数据");
				for (int i = 0; i < nkAry.length(); i++) {
					JSONObject nkObj = nkAry.optJSONObject(i);
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("data", nkObj.optString("data"));
					nks.add(map);
				}
			}

			JSONObject relate = chaxunJson.optJSONObject("NK.关联单据");
			if (relate != null) {
				JSONArray rya = relate.optJSONArray("数据");
				// Converted by parseRelate; initCommonDatas draws the result only when it is
				// non-empty.
				relates = parseRelate(tipCode,rya,ID);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds the hand-sign choice to the special area. Yes sets handSignChoice to 1; no sets it to 2
	 * and makes submit require the signer name typed here.
	 */
	private void addTesuShouqianView() {
		View view = LayoutInflater.from(this).inflate(R.layout.tesu_shouqian_layout, null);
		ImageView tesuShouqianYes = (ImageView) view.findViewById(R.id.tesuShouqianYes);
		ImageView tesuShouqianNo = (ImageView) view.findViewById(R.id.tesuShouqianNo);
		tesuShouqianNoEv = (EditText) view.findViewById(R.id.tesuShouqianNoEv);
		tesuAddLayout.addView(view);
		tesuAddLayout.setVisibility(View.VISIBLE);
		
		tesuShouqianYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handSignChoice=1;
				tesuShouqianYes.setImageResource(R.drawable.login_rememberme);//本人
				tesuShouqianNo.setImageResource(R.drawable.login_un_rememberme);
			}
		});
		tesuShouqianNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handSignChoice=2;
				tesuShouqianNo.setImageResource(R.drawable.login_rememberme);
				tesuShouqianYes.setImageResource(R.drawable.login_un_rememberme);
			}
		});
	}
	
	/**
	 * The external-signer route reads "state" and "signdata", restores the decision from the saved
	 * "isAgree" (default true) and submits. Request 500 decodes the drawn signature from its file
	 * path at half width and height (inSampleSize 2), shows it, and sends it as Base64 in qzValue.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Utils.REQUEST_SIGN_APP && data != null) {
			boolean state = data.getBooleanExtra("state", false);
			if (!state) {
				Utils.showMessage("签章失败", mContext);
			} else {
				qzValue = data.getStringExtra("signdata");
				isAgree = sp.getBoolean("isAgree", true);
				submitDatas();
			}
		} else if(requestCode==500 && data!=null){
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(data.getStringExtra(EntitySp.SIGN_PATH),opts);
			userImage.setImageBitmap(bm);
			qzValue = Utils.bitmapToBase64(bm);
			submitDatas();
		}
	}

	/**
	 * Saves the named hand signer on the contract-seal record before the approval is sent. The
	 * result is only logged, and onPostExecute does nothing.
	 */
	class PostShouqianAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return InitData();
		}

		protected String InitData() {
			String result = "";
			try {
				// The signer name has its double quotes escaped; the document is sent with version
				// "1.0".
				String json = "{\"文档\":{\"保存\":{\"合同用印单\":[{\"主键\":\""+ID+"\",\"签字人\":\""+tesuShouqianNoEv.getText().toString().replace("\"", "\\\"")+"\"}]},\"版本\":\"1.0\"}}";
				List<BasicNameValuePair> listData = new ArrayList<BasicNameValuePair>();
				listData.add(new BasicNameValuePair("json", Utils.removeSpecial(json)));
				result = NetworkService.getPostParamResult(EntitySp.POSTPATH,sp.getString(EntitySp.CHAT, ""), listData);  
				Log.i("msg",result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;  
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}
	
	/**
	 * Deletes the cached files and clears the shared lists. The loop over these lists runs only
	 * once because the screen is closing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			Utils.deleteFiles(EntitySp.CACHE_PATH);
			if (relates != null) {
				relates.clear();
				relates = null;
			}
			if (attachs != null) {
				attachs.clear();
				attachs = null;
			}
			if (cps != null) {
				cps.clear();
				cps = null;
			}
			if (weilais != null) {
				weilais.clear();
				weilais = null;
			}
			imps.clear();
			imps = null;
			if (steps != null) {
				steps.clear();
				steps = null;
			}
			if (cesuans != null) {
				cesuans.clear();
				cesuans = null;
			}
			nks.clear();
			nks = null;
			backlist.clear();
			backlist = null;
			typelist.clear();
			typelist = null;
			if(jiesuans!=null){
				jiesuans.clear();
				jiesuans = null;
			}
			if(dtos!=null){
				dtos.clear();
				dtos = null;
			}
			if(jszbs!=null){
				jszbs.clear();
				jszbs = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Opens the address held in EntitySp.GUANWANG with the standard VIEW action.
	 */
	@OnClick(R.id.fore)
	public void onClickFore() {
		startActivity(new Intent("android.intent.action.VIEW", Uri.parse(EntitySp.GUANWANG)));
	}
	
}
