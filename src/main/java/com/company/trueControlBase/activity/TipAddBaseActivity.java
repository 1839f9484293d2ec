/*
 * Builds a form screen from a JSON template fetched per tipCode, and keeps references to the views
 * it creates so subclasses can read and fill them. getMuban stores the template text in mubanData
 * and in UserInfoSp, and parseMuban reads either copy: its "业务信息" section becomes rows in
 * oneContentLayout, each recorded in commitDataBeans, while its "财务信息" section only captures
 * sub-templates in fields. setYusuanAndYearly later draws budget and plan rows from those captured
 * sub-templates, so parseMuban must run first. Attachments go through setFujianData, which creates
 * the adapter and the shared bill list that onResult appends picked or cropped files to.
 */
package com.company.trueControlBase.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.company.trueControlBase.adapter.FujianAddAdapter;
import com.company.trueControlBase.bean.BillBean;
import com.company.trueControlBase.bean.CommitDataBean;
import com.company.trueControlBase.bean.FeiyongBean;
import com.company.trueControlBase.bean.FileBean;
import com.company.trueControlBase.bean.FujianBean;
import com.company.trueControlBase.bean.PlanByExpensesItemBean;
import com.company.trueControlBase.bean.TipAddBean;
import com.company.trueControlBase.dialog.CalendarBottomDialog;
import com.company.trueControlBase.dialog.MyCustomDialog;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.StorageUtil;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.company.trueControlBase.util.Utils;
import com.company.trueControlBase.view.MyListView;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dialog.ApplyTipCesuanPortDialog;
import com.ixnenor.truecontrol.util.ClickUtils;
import com.ixnenor.truecontrol.util.ClientUtils;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.view.FlowLayout;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base screen whose public view and JSON fields are filled while a template is parsed; the empty
 * public methods are the points where a subclass reacts to taps and to attachment changes.
 */
public class TipAddBaseActivity extends BaseActivity {
    /**
     * Filled by the generated view binder from R.id.fujianListView; setFujianData attaches the
     * adapter to it.
     */
    @Bind(R.id.fujianListView)
    MyListView fujianListView;
    /**
     * relateView, relateLayout and relateAddLayout are set only for the BAOXIAO_TYPE form when the
     * template has an lblLinkReceipt control.
     */
    public View relateView;
    public LinearLayout relateLayout,relateAddLayout;
    @Bind(R.id.oneContentLayout)
    public LinearLayout oneContentLayout;//oa流程内容所在布局文件
    /**
     * Each of these is set inside parseItem only when the template contains the matching control
     * id, so any of them can still be null after parsing.
     */
    public TextView deptTv,typeTv,relateTv,danweiTv,applyPerson;
    public EditText memoTv,moneyTv,bxpersonTv,changeMemoEv,applyPhone;
    /**
     * Holds the control array of the lstTravelInner item found by xunhuan inside a special
     * template; stays null when no such item exists.
     */
    public JSONArray travelInnerArray;
    /**
     * yusuanJson and yearlyPlanJson are captured by parseCaiwuDatas from the "财务信息" section and
     * are read by setYusuanAndYearly.
     */
    public JSONObject yearlyPlanJson,yusuanJson,liejson;
    /**
     * Same list object the adapter shows; setFujianData merges categories into it, and onResult
     * appends files to the category at choosePoi.
     */
    public List<BillBean.Bill> bill;
    public FujianAddAdapter adapter;
    /**
     * tipCode picks the template both for the download URL and for the key inside the template
     * JSON, code is the default shown for sltTipCode, and mubanData is the raw template text.
     */
    public String tipCode,tipName,code,uuid,mubanData;
    public JSONObject baseJson;//oa填写的基本数据json对象
    /**
     * Payment sub-templates captured by parseZhifu by control id; each stays null if its panel is
     * absent from the template.
     */
    public JSONObject pnlCivilServiceCardList,pnlTransferList,pnlChequeList,pnlPayCardList,pnlOutsidePersonList
            ,pnlExperterList,pnlBillList;
    /**
     * Check images of the preA, preB and preC options built under a preTip control.
     */
    public ImageView oneShenImg,twoShenImg,threeShenImg;
    /**
     * Index into bill of the category whose upload button was last tapped; onResult adds new files
     * to that category.
     */
    private int choosePoi = 0;
    /**
     * Set to true by parseCaiwuDatas when the "财务信息" section holds a pnlTemplet control; never set
     * back to false here.
     */
    public boolean hasTesu = false;
    /**
     * One entry per row built by parseItem, except rows whose label id is lblLinkReceiptTip; each
     * entry holds the data key and the view that shows its value.
     */
    public List<CommitDataBean> commitDataBeans = new ArrayList<>();
    public List<CommitDataBean> chailvDataBeans = null;
    /**
     * Rebuilt on each setYusuanAndYearly call: cleared first, then one entry per budget row that
     * has an lstCostMoney control.
     */
    public List<CommitDataBean> zhichuDatas = null;//支出事项

    /**
     * Does nothing until parseItem has built the sltMoney row; the value is formatted with the
     * pattern ",###,###.00" through Utils.parseMoney.
     */
    public void setMoneyTv(String money){
        if(moneyTv != null){
            moneyTv.setText(Utils.parseMoney(",###,###.00", money));
        }
    }

    /**
     * Returns "" when no money row exists, otherwise the field's current text after
     * Utils.removeDou.
     */
    public String getMoneyTv(){
        if(moneyTv == null){
            return "";
        }
        return Utils.removeDou(moneyTv.getText().toString());
    }

    /**
     * 解析oa流程基本数据
     * @param layout oa流程所在布局文件
     * @param I 对应child的位置
     * @param child oa流程需要填写的基本数据json对象
     * @param info 同级控件数组
     * @param values  oa流程填写的数据
     * @return 最后解析到的位置
     */
    public int parseItem(LinearLayout layout, int I, JSONObject child, JSONArray info,JSONObject values) {
        try {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.common_text_layout, null);
            TextView keyTv = itemView.findViewById(R.id.keyTv);//键
            final EditText valueEv = itemView.findViewById(R.id.valueEv);//值
            final TextView valueTv = itemView.findViewById(R.id.valueTv);//值
            final TextView unitTv = itemView.findViewById(R.id.danweiTv);//单位
            ImageView nextImg = itemView.findViewById(R.id.nextImg);
            View gayView = itemView.findViewById(R.id.gayView);
            LinearLayout valueLayout = itemView.findViewById(R.id.valueLayout);
            LinearLayout addLayout = itemView.findViewById(R.id.addLayout);
            keyTv.setText(child.optString("text"));
            // Both the full-width and the ASCII colon are stripped so the label can be reused in
            // the "请输入" and "请选择" hints.
            String title = child.optString("text").replace("：", "").replace(":", "");
            parseColor(keyTv, child);
            // One bean per row; its name is the data key of the value control, which is the last
            // control the loop reads.
            CommitDataBean commitDataBean = new CommitDataBean();
            for (int i = I + 1; i < info.length(); i++) {
                I = i;
                final JSONObject child2 = info.optJSONObject(i);
                commitDataBean.name = child2.optString("data");
                // A value control with empty text or a data key is treated as a field to fill; one
                // with text and no data key is shown as fixed text in the else branch.
                if (Utils.checkIsEmpty(child2.optString("text")) || !Utils.checkIsEmpty(child2.optString("data"))) {
                    final String dataKey = child2.optString("data");
                    // The id checks below only keep references and set up click behaviour; the
                    // type checks further down still decide whether the EditText or the TextView
                    // is shown.
                    if ("sltDepartment".equals(child2.optString("id"))){//申请部门
                        deptTv = valueTv;
                        deptTv.setHint("请选择申请部门");
                        deptTv.setTextColor(Color.parseColor("#2aacff"));
                        nextImg.setVisibility(View.VISIBLE);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deptClick();
                            }
                        });
                    }else if ("sltExpensesType".equals(child2.optString("id"))){//费用类型
                        typeTv = valueTv;
                        typeTv.setHint("请选择费用类型");
                        typeTv.setTextColor(Color.parseColor("#2aacff"));
                        nextImg.setVisibility(View.VISIBLE);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                              typeClick();
                            }
                        });
                    }else if ("sltCompany".equals(child2.optString("id"))){//单位
                        danweiTv = valueTv;
                        danweiTv.setText(UserInfoSp.getJigouName());
                    }else if ("sltApplyPerson".equals(child2.optString("id"))){//申请人
                        applyPerson = valueTv;
                    }else if ("sltApplyPhone".equals(child2.optString("id"))){//申请人电话
                        applyPhone = valueEv;
                        valueEv.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED);
                    }else if ("lblLinkReceipt".equals(child2.optString("id"))){//关联的票据
                        // tipCode must be set before parsing, since equals is called on it. For
                        // BAOXIAO_TYPE the value area is hidden and the add area shown instead;
                        // other forms get a tappable TextView that calls relateClick.
                        if(tipCode.equals(EntitySp.BAOXIAO_TYPE)){
                            relateLayout = valueLayout;
                            relateAddLayout = addLayout;
                            relateView = gayView;
                            relateLayout.setVisibility(View.GONE);
                            relateView.setVisibility(View.GONE);
                            addLayout.setVisibility(View.VISIBLE);
                            valueTv.setVisibility(View.GONE);
                        }else{
                            relateTv = valueTv;
                            relateTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    relateClick();
                                }
                            });
                        }
                    }else if ("sltMemo".equals(child2.optString("id"))){//备注
                        memoTv = valueEv;
                    }else if ("sltClaimant".equals(child2.optString("id"))){//报销人
                        // Picked from the people of the unit and department, which sets 报销人主键 too.
                        bxpersonTv = valueEv;
                        // The EditText is made non-focusable so a tap does not open the keyboard,
                        // and the same listener is set on the field as on the row because the
                        // field would otherwise take the tap itself.
                        valueEv.setFocusable(false);
                        nextImg.setVisibility(View.VISIBLE);
                        View.OnClickListener pickPerson = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getBaoxiaoPersonData(valueEv);
                            }
                        };
                        itemView.setOnClickListener(pickPerson);
                        valueEv.setOnClickListener(pickPerson);
                    }else if ("sltChangeMemo".equals(child2.optString("id"))){//转款备注
                        changeMemoEv = valueEv;
                    }else if ("sltMoney".equals(child2.optString("id"))){//金额
                        // The hidden row is still built, assigned to moneyTv and recorded in
                        // commitDataBeans, so setMoneyTv and getMoneyTv keep working on it.
                        if("y".equals(child2.optString("hidereceipt"))){//需要隐藏时不显示该项
                            itemView.setVisibility(View.GONE);
                        }
                        // Starts at "0"; a non-empty saved value read below replaces it.
                        valueEv.setText("0");
                        moneyTv = valueEv;
                        moneyTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                v.dispatchWindowFocusChanged(hasFocus);
                                // The amount is reformatted only when the field loses focus, so
                                // the user types raw digits and sees the formatted form
                                // afterwards.
                                if (!hasFocus) {  //失去焦点时
                                    moneyTv.setText(Utils.parseMoney(",###,###.00",moneyTv.getText().toString()));
                                }
                            }
                        });
                        valueEv.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    }


                    // Types "4" and "5" are typed input shown in the EditText, and "5" gets four
                    // lines; any other type shows its value in the TextView.
                    if("4".equals(child2.optString("type")) || "5".equals(child2.optString("type"))){
                        valueEv.setHint("请输入"+title);

                        if(!Utils.checkIsEmpty(dataKey) && values != null){
                            // Spaces are removed from the data key before the lookup, and the
                            // saved text is passed through ClientUtils.removeHuan; when the result
                            // is empty the field keeps its default.
                            String savedValue = values.optString(dataKey.replace(" ", ""));
                            savedValue = ClientUtils.removeHuan(savedValue);
                            if (!Utils.checkIsEmpty(savedValue)) {
                                valueEv.setText(savedValue);
                            }
                        }
                        valueEv.setVisibility(View.VISIBLE);
                        valueTv.setVisibility(View.GONE);
                        if("5".equals(child2.optString("type"))){
                            valueEv.setLines(4);
                        }else{
                            valueEv.setSingleLine(true);
                        }
                    }else {
                        // Type "11" is a date field: the bottom calendar writes the chosen date
                        // string straight into the TextView.
                        if("11".equals(child2.optString("type"))){
                            valueTv.setHint("请选择"+title);
                            nextImg.setVisibility(View.VISIBLE);
                            valueTv.setTextColor(Color.parseColor("#2aacff"));
                            valueTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CalendarBottomDialog dialog = new CalendarBottomDialog(mContext);//底部弹出日历
                                    dialog.setOnItemListener(new CalendarBottomDialog.OnItemListener() {
                                        @Override
                                        public void OnChooseDateClick(String d) {
                                            valueTv.setText(d);
                                        }
                                    });
                                    dialog.show();
                                }
                            });
                        }
                        if (!Utils.checkIsEmpty(dataKey) && values != null) {
                            String savedValue = values.optString(dataKey.replace(" ", ""));
                            savedValue = ClientUtils.removeHuan(savedValue);
                            if (!Utils.checkIsEmpty(savedValue)) {
                                valueTv.setText(savedValue);
                            }
                        }
                    }


                    // Both defaults run only after the saved value has been tried, so a saved code
                    // or date is kept; otherwise sltTipDate shows today's date as yyyy-MM-dd.
                    if ("sltTipCode".equals(child2.optString("id"))){//票号
                        if(Utils.checkIsEmpty(valueTv.getText().toString())){
                            valueTv.setText(code);
                        }
                    }else if ("sltTipDate".equals(child2.optString("id"))){//申请日期
                        if(Utils.checkIsEmpty(valueTv.getText().toString())){
                            valueTv.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                        }
                    }
                } else {
                    // Fixed text, with no data key, is copied into the value view as it stands.
                    valueTv.setText(child2.optString("text"));
                }
                // The value view is coloured from the value control, even when the EditText is the
                // view that is shown.
                parseColor(valueTv, child2);
                if ("1".equals(child2.optString("crlf"))) {//换行 显示"元"
                    break;
                }

                // The control after the value is always consumed, but its text is used as the unit
                // only when it carries crlf "1".
                if (i + 1 < info.length()) {
                    I = i + 1;
                    JSONObject unitItem = info.optJSONObject(i + 1);
                    if ("1".equals(unitItem.optString("crlf"))) {//显示"元"
                        unitTv.setText(unitItem.optString("text"));
                        parseColor(unitTv, unitItem);
                    }
                }
                break;
            }

            // Visible EditText rows record valueEv and all others record valueTv, so code that
            // reads commitDataBeans must check which of the two is set.
            if(!"lblLinkReceiptTip".equals(child.optString("id"))){//不是默认提示“关联的票据”
                if(valueEv.getVisibility() == View.VISIBLE){
                    commitDataBean.valueEv = valueEv;
                }else{
                    commitDataBean.valueTv = valueTv;
                }
                commitDataBeans.add(commitDataBean);
            }
            layout.addView(itemView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return I;
    }

    /**
     * Empty tap handlers for the department, expense type and linked receipt rows; they do nothing
     * unless a subclass overrides them.
     */
    public void deptClick(){}
    public void typeClick(){}
    public void relateClick(){}


    /**
     * 添加模板标题
     * @param layout 模板所在布局文件
     * @param item 标题文字内容
     */
    public void addTitleView(LinearLayout layout, JSONObject item){
        // The title row is added to the layout before its text and colour are set from item.
        try{
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.title_layout_port, null);
            layout.addView(itemView);
            TextView titleTv = itemView.findViewById(R.id.titleTv);
            titleTv.setText(item.optString("text"));
            parseColor(titleTv,item);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取特殊模板数据
     */
    public void getTesuTip(){
        // Downloads the shared special-template script with the session id in a cookie and saves
        // the raw body through UserInfoSp.saveTesuTip; parsePnlTemplet reads only that saved copy.
        NetworkService.initClient(null);
        Request request = new Request.Builder().get().url(Constant.HOST+Constant.REFRESH+"/component/ui_app/ui_templet.js")
                .addHeader("Cookie", "ASP.NET_SessionId="+ UserInfoSp.getOpenId())
                .build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request leaves whatever copy was saved before in place.
                if(isFinishing()){
                    return;
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Runs on OkHttp's background thread. No views are touched here, and nothing is
                // saved once the screen is finishing or when the reply is not a success.
                if(isFinishing() || !response.isSuccessful()){
                    // The body is closed when it will not be read, so the connection is released.
                    response.close();
                    return;
                }
                try{
                    UserInfoSp.saveTesuTip(response.body().string());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * 获取填写模板数据
     */
    public void getMuban(){
        // Downloads the template for the current tipCode on a background thread, so mubanData may
        // still be unset when this returns; parseMuban then falls back to the copy saved earlier
        // for the same tipCode.
        NetworkService.initClient(null);
        Request request = new Request.Builder().get().url(Constant.HOST+Constant.REFRESH+"/component/ui_app/ui_"+tipCode+".js")
                .addHeader("Cookie", "ASP.NET_SessionId="+ UserInfoSp.getOpenId())
                .build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(isFinishing()){
                    return;
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if(isFinishing() || !response.isSuccessful()){
                    response.close();
                    return;
                }
                try{
                    // mubanData is written from OkHttp's thread, and the text is also saved under
                    // tipCode for later runs.
                    mubanData = response.body().string();
                    UserInfoSp.saveTipMuban(tipCode,mubanData);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 解析模板json数据
     */
    public void parseMuban(){
        // Must run after tipCode is set; the first parse fills oneContentLayout and the finance
        // fields, and a second call would add every row again.
        try{
            // The in-memory text from getMuban is preferred; the saved copy is used only when it
            // is empty.
            if(Utils.checkIsEmpty(mubanData)){
                mubanData = UserInfoSp.getTipMuban(tipCode);
            }
            if(Utils.checkIsEmpty(mubanData)){
                ToastUtil.showToast(mContext,"暂未获取到模板数据");
                return;
            }
            // The template JSON is keyed by tipCode, and its "control" array holds the sections; a
            // missing key throws and the catch ends parsing.
            JSONObject mubanJson = new JSONObject(mubanData);
            JSONObject muban = mubanJson.optJSONObject(tipCode);
            JSONArray sections = muban.optJSONArray("control");//模板数据
            for (int j = 0; j < sections.length(); j++) {
                JSONObject mubanItem = sections.optJSONObject(j);
                // Only the "业务信息" section is turned into views here; "财务信息" is only recorded by
                // parseCaiwuDatas.
                if("业务信息".equals(mubanItem.optString("text"))){
                    JSONArray info = mubanItem.optJSONArray("control");
                    for (int i = 0; i < info.length(); i++) {
                        JSONObject child = info.optJSONObject(i);
                        // Attachment controls are not drawn here; attachments are shown through
                        // fujianListView.
                        if("lstAttachmentView".equals(child.optString("id"))){//附件不在此解析
                            continue;
                        }

                        if("pnlTravelSimple".equals(child.optString("id")) && "y".equals(child.optString("hidereceipt"))){
                            continue;
                        }
                        // parsePnlTemplet only captures travelInnerArray from the saved special
                        // template; the child still goes on to the type check below.
                        if("pnlTemplet".equals(child.optString("id"))){//特殊模板
                            parsePnlTemplet(child.optString("specialid"), oneContentLayout);
                        }


                        // Type "1" controls are groups whose "control" array holds label, value
                        // and unit controls in a flat order.
                        if("1".equals(child.optString("type"))){
                            JSONArray info3 =  child.optJSONArray("control");
                            if (info3 != null) {
                                for (int i2 = 0; i2 < info3.length(); i2++) {
                                    final JSONObject child2 = info3.optJSONObject(i2);
                                    // For the request and prepaid form codes the linked receipt
                                    // label and tip are skipped, so no relate views are made for
                                    // them.
                                    if(tipCode.equals(EntitySp.BASE_REQUEST_FORM_CODE) || tipCode.equals(EntitySp.BASE_PREPAIDRECEIPT_FORM_CODE)){
                                        if("lblLinkReceipt".equals(child2.optString("id")) || "lblLinkReceiptTip".equals(child2.optString("id"))){//关联的票据
                                            continue;
                                        }
                                    }
                                    if(ClientUtils.isOnlyText(child2)){//只有标题
                                        addTitleView(oneContentLayout, child2);
                                    }else if("preTip".equals(child2.optString("id"))){
                                        View itemView = LayoutInflater.from(mContext).inflate(R.layout.add_text_layout_item, null);
                                        oneContentLayout.addView(itemView);
                                        TextView keyTv = itemView.findViewById(R.id.keyTv);//键
                                        FlowLayout flowLayout = itemView.findViewById(R.id.flowView);
                                        keyTv.setText(child2.optString("text"));
                                        parseColor(keyTv, child2);
                                        for(int k=i2+1; k < info3.length(); k++){
                                            JSONObject child3 = info3.optJSONObject(k);
                                            String optionId = child3.optString("id");
                                            if("preA".equals(optionId) || "preB".equals(optionId) || "preC".equals(optionId)){
                                                View itemView2 = LayoutInflater.from(mContext).inflate(R.layout.add_checkbox_port_item, null);
                                                flowLayout.addView(itemView2);
                                                TextView valueTv = itemView2.findViewById(R.id.valueTv);//值
                                                ImageView imageView = itemView2.findViewById(R.id.img);
                                                if("preA".equals(optionId)){
                                                    oneShenImg = imageView;
                                                }else if("preB".equals(optionId)){
                                                    twoShenImg = imageView;
                                                }else if("preC".equals(optionId)){
                                                    threeShenImg = imageView;
                                                }
                                                itemView2.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if("preA".equals(optionId)){
                                                            oneShenLayout();
                                                        }else if("preB".equals(optionId)){
                                                            twoShenLayout();
                                                        }else if("preC".equals(optionId)){
                                                            threeShenLayout();
                                                        }
                                                    }
                                                });
                                                // Every option starts unselected; the saved baseJson
                                                // value then picks one.
                                                imageView.setImageResource(R.mipmap.icon_album_select_normal);

                                                if(baseJson!= null){
                                                    String savedValue = baseJson.optString(child3.optString("data"));
                                                    // Since && binds tighter than ||, each value pairs
                                                    // with its own option: "事前申请" selects preA, "备用金申请"
                                                    // selects preB, and an empty value or "无" selects
                                                    // preC.
                                                    if("事前申请".equals(savedValue) && "preA".equals(optionId) || "备用金申请".equals(savedValue) && "preB".equals(optionId)
                                                            || Utils.checkIsEmpty(savedValue) && "preC".equals(optionId) || "无".equals(savedValue) && "preC".equals(optionId)){
                                                        imageView.setImageResource(R.mipmap.icon_album_select_pressed);
                                                    }
                                                }
                                                valueTv.setText(child3.optString("text"));
                                                // Each option is removed from info3 and k stepped
                                                // back, so the next control is not skipped and the
                                                // outer loop never visits the options again as
                                                // ordinary rows.
                                                info3.remove(k);
                                                k--;
                                            }

                                        }
                                    }else{
                                        // parseItem returns the last index it consumed, and the
                                        // loop's increment moves on to the next label.
                                        i2 = parseItem(oneContentLayout, i2, child2, info3,baseJson);
                                    }
                                }
                            }
                        }
                    }
                }else if("财务信息".equals(mubanItem.optString("text"))){
                    // The section's controls go to parseCaiwuDatas, which records them without
                    // drawing anything.
                    parseCaiwuDatas(mubanItem.optJSONArray("control"));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 解析特殊模板
     * @param templet 特殊模板id
     */
    public void parsePnlTemplet(String templet, LinearLayout layout){
        // If nothing valid has been saved by getTesuTip, building the JSON throws and the catch
        // leaves the layout unchanged.
        try {
            String tesuData = UserInfoSp.getTesuTip();//获取特殊模板数据
            JSONObject tesuJson = new JSONObject(tesuData);//特殊模板数据json
            JSONObject templetJson = tesuJson.optJSONObject(templet);//特殊模板json对象
            if(templetJson == null){//没找到对应模板
                return;
            }
            xunhuan(templetJson.optJSONArray("control"),layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the control tree depth first and draws nothing; layout is only passed down. The
     * lstTravelInner item's controls are kept in travelInnerArray and not descended into, and a
     * later match replaces an earlier one.
     */
    public void xunhuan(JSONArray array,LinearLayout layout){
        if(array == null){
            return;
        }

        try{
            for (int j = 0; j < array.length(); j++) {
                JSONObject mubanItem = array.optJSONObject(j);
                if("lstTravelInner".equals(mubanItem.optString("id"))){//国内过夜差旅
                    travelInnerArray = mubanItem.optJSONArray("control");
                    continue;
                }
                JSONArray children = mubanItem.optJSONArray("control");
                if(children != null && children.length() > 0){
                    xunhuan(children,layout);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 解析预算 年度计划
     * @param yusuanAndYearly 解析预算 年度计划父布局
     * @param list 解析的数据
     */
    public void setYusuanAndYearly(LinearLayout yusuanAndYearly, List<FeiyongBean.FeiyongEntity> list) {
        // Clears the layout first, so each call redraws it from list. Budget rows need yusuanJson
        // and plan rows need yearlyPlanJson, both captured by parseMuban.
        try{
            yusuanAndYearly.removeAllViews();
            // With a null or empty list the layout is left empty, and zhichuDatas keeps its
            // previous contents.
            if(list == null || list.size() <= 0){
                return;
            }

            JSONArray yearlyPlanList = new JSONArray();//年度计划数据
            JSONArray yusuanList = new JSONArray();//预算数据
            // Flattens every plan and budget item of all entities into two arrays; an entity with
            // three budget items adds three rows to yusuanList.
            for(int i =0;i<list.size();i++){
                FeiyongBean.FeiyongEntity feiyongEntity = list.get(i);
                if(feiyongEntity.planBeans != null && feiyongEntity.planBeans.plans != null && feiyongEntity.planBeans.plans.size() > 0){
                    for(PlanByExpensesItemBean.PlanByExpensesItem plan:feiyongEntity.planBeans.plans){
                        JSONObject planObject = new JSONObject();
                        String kemuName = plan.jinjiKemuName;
                        // The name of the jinjiKemuName field is shown when set, otherwise
                        // kemuName.
                        if(Utils.checkIsEmpty(kemuName)){
                            kemuName = plan.kemuName;
                        }
                        planObject.put("科目名称", kemuName);
                        planObject.put("名称", plan.planName);
                        planObject.put("当前余额", plan.planExtraMoney);
                        planObject.put("备注", plan.memo);
                        yearlyPlanList.put(planObject);
                    }
                }


                if(feiyongEntity.yusuanBeans != null && feiyongEntity.yusuanBeans.plans != null && feiyongEntity.yusuanBeans.plans.size() > 0){
                    for(PlanByExpensesItemBean.PlanByExpensesItem yusuanItem:feiyongEntity.yusuanBeans.plans){
                        JSONObject yusuanObject = new JSONObject();
                        yusuanObject.put("feiId", yusuanItem.feiId);
                        yusuanObject.put("zhibiaoId", yusuanItem.zhibiaoId);
                        yusuanObject.put("zbExtraMoney", yusuanItem.zbExtraMoney);
                        yusuanObject.put("zbUseMoney", yusuanItem.zbUseMoney);
                        yusuanObject.put("useMoney", yusuanItem.useMoney);
                        yusuanObject.put("extraMoney", yusuanItem.extraMoney);
                        String kemuName = yusuanItem.jinjiKemuName;
                        if(Utils.checkIsEmpty(kemuName)){
                            kemuName = yusuanItem.kemuName;
                        }
                        yusuanObject.put("jinjiKemuName", kemuName);
                        yusuanObject.put("zbName", yusuanItem.zhibiaoName);

                        // The entity's own use and extra amounts are copied into each of its
                        // budget rows so the detail dialog can show them next to the item's
                        // amounts.
                        yusuanObject.put("zcUseMoney", feiyongEntity.useMoney);
                        yusuanObject.put("zcExtraMoney", feiyongEntity.extraMoney);


                        // These keys are the data keys that template value controls look up in
                        // lstAllInfoShow.
                        yusuanObject.put("预算指标", yusuanItem.zhibiaoName);
                        yusuanObject.put("科目名称", kemuName);
                        yusuanObject.put("费用名称", feiyongEntity.name);
                        yusuanObject.put("预算金额", yusuanItem.money);
                        yusuanList.put(yusuanObject);
                    }
                }
            }


            if(yusuanJson != null){
                if(zhichuDatas == null){
                    zhichuDatas = new ArrayList<>();
                }
                // Cleared before drawing, so calling this again does not leave the previous rows
                // in zhichuDatas.
                zhichuDatas.clear();

                JSONArray yusuanArray = yusuanJson.optJSONArray("control");
                for (int j = 0; j < yusuanArray.length(); j++) {
                    JSONObject mubanItem = yusuanArray.optJSONObject(j);
                    if(ClientUtils.isOnlyText(mubanItem)){//只有标题
                        addTitleView(yusuanAndYearly, mubanItem);
                    }else if("lstAllInfoShow".equals(mubanItem.optString("id"))){
                        lstAllInfoShow(yusuanAndYearly, mubanItem, yusuanList);
                    }
                }
            }




            // Plan rows are drawn after the budget rows, under the same parent.
            if(yearlyPlanJson != null){
                setCommonTitleAndList(yusuanAndYearly, yearlyPlanJson, yearlyPlanList);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 解析预算
     */
    public void lstAllInfoShow(LinearLayout layout, JSONObject mubanItem, JSONArray values) {
        // Draws one block per budget row, and each block gets a number only when there is more
        // than one row.
        try{
            if (values == null || values.length() == 0) {
                return;
            }

            for(int i=0;i<values.length();i++){
                JSONObject valueJson = values.optJSONObject(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.empty_line_layout,null);
                LinearLayout rowLayout = view.findViewById(R.id.layout);
                layout.addView(view);
                if (values.length() > 1) {//显示编号
                    addNumberView(rowLayout, i);
                }
                // Three lines for the detail dialog: indicator, economic class and expense, each
                // with its use and extra amounts from the row.
                final List<HashMap<String,String>> cards = new ArrayList<>();
                HashMap<String,String> dataHashMap = new HashMap<>();
                dataHashMap.put("text1", "预算指标");
                dataHashMap.put("text2", valueJson.optString("zbName"));
                dataHashMap.put("text3", valueJson.optString("zbUseMoney"));
                dataHashMap.put("text4", valueJson.optString("zbExtraMoney"));
                cards.add(dataHashMap);

                dataHashMap = new HashMap<>();
                dataHashMap.put("text1", "经济分类");
                dataHashMap.put("text2", valueJson.optString("jinjiKemuName"));
                dataHashMap.put("text3", valueJson.optString("useMoney"));
                dataHashMap.put("text4", valueJson.optString("extraMoney"));
                cards.add(dataHashMap);

                dataHashMap = new HashMap<>();
                dataHashMap.put("text1", "支出事项");
                dataHashMap.put("text2", valueJson.optString("费用名称"));
                dataHashMap.put("text3", valueJson.optString("zcUseMoney"));
                dataHashMap.put("text4", valueJson.optString("zcExtraMoney"));
                cards.add(dataHashMap);

                // The template's controls are read in label and value pairs. Example: [labelA,
                // valueA, labelB, lstCostMoney] is handled as pairs (0,1) and (2,3), because of
                // the extra increment at the end of each pass.
                JSONArray info = mubanItem.optJSONArray("control");
                CommitDataBean commitDataBean = new CommitDataBean();
                commitDataBean.zhibiaoId = valueJson.optString("zhibiaoId");
                commitDataBean.feiId = valueJson.optString("feiId");

                // With no template controls the method returns after the first block has been
                // added.
                if (info == null || info.length() == 0) {
                    return;
                } else {
                    for (int j = 0; j < info.length(); j ++) {
                        JSONObject labelItem = info.optJSONObject(j);
                        View itemView = LayoutInflater.from(mContext).inflate(R.layout.common_text_layout, null);
                        rowLayout.addView(itemView);
                        TextView keyTv = itemView.findViewById(R.id.keyTv);//键
                        TextView valueTv = itemView.findViewById(R.id.valueTv);//值
                        final String keyText = labelItem.optString("text");
                        keyTv.setText(keyText);
                        parseColor(keyTv, labelItem);
                        if(j + 1 < info.length()){
                            JSONObject valueItem = info.optJSONObject(j + 1);

                            // An lstCostMoney value is the amount to spend: it starts from the
                            // row's saved value or "0", is edited in MyCustomDialog, and its
                            // TextView is recorded in zhichuDatas with the row's zhibiaoId and
                            // feiId.
                            if("lstCostMoney".equals(valueItem.optString("id"))){//具体金额
                                if(zhichuDatas != null){
                                    commitDataBean.valueTv = valueTv;
                                    String savedValue = valueJson.optString(valueItem.optString("data"));
                                    if(Utils.checkIsEmpty(savedValue)){
                                        savedValue = "0";
                                    }
                                    valueTv.setText(savedValue);
                                    valueTv.setTextColor(Color.BLUE);
                                    valueTv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MyCustomDialog.Builder builder = new MyCustomDialog.Builder(mContext);
                                            builder.setView(valueTv,valueTv.getText().toString());
                                            builder.setTitle(com.company.trueControlBase.util.ClientUtils.removeDou(keyText));
                                            builder.setOnItemListener(new MyCustomDialog.Builder.OnItemListener() {
                                                @Override
                                                public void OnItemClick(String content) {
                                                    // v is the tapped value TextView, so the dialog
                                                    // result goes back into the view that opened it.
                                                    try{
                                                        ((TextView)v).setText(content);
                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            builder.create().show();
                                        }
                                    });
                                    zhichuDatas.add(commitDataBean);
                                }
                            }else {
                                valueTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Quick repeated taps are ignored, so a double tap does
                                        // not open two dialogs.
                                        if (ClickUtils.isFastDoubleClick()) {
                                            return;
                                        }
                                        ApplyTipCesuanPortDialog applyTipCesuanDialog = new ApplyTipCesuanPortDialog(mContext, cards);
                                    }
                                });
                                // The value is underlined across its whole length to mark it as
                                // tappable; blue is used only when the template gives no colour.
                                SpannableString spannableString = new SpannableString(valueJson.optString(valueItem.optString("data")));
                                spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                valueTv.setText(spannableString);
                                parseColor(valueTv, valueItem);
                                if(Utils.checkIsEmpty(valueItem.optString("color"))){
                                    valueTv.setTextColor(Color.BLUE);
                                }
                            }
                            // Skips the value control so the next pass starts at the next label; a
                            // label with no following control is shown without a value.
                            j ++;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 解析年度计划
     */
    public void setCommonTitleAndList(LinearLayout oltherLayout,JSONObject yusuanJson,JSONArray values){

        // For each value row a block is added and the template controls are walked for it;
        // ClientUtils.isTitle decides by row index whether a control is drawn as a title.
        try{
            if (values == null || values.length() == 0) {
                return;
            }

            for (int i = 0; i < values.length(); i++) {
                JSONObject json = values.optJSONObject(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.empty_line_layout,null);
                LinearLayout layout = view.findViewById(R.id.layout);
                oltherLayout.addView(view);
                JSONArray array = yusuanJson.optJSONArray("control");
                // A template without controls ends the method after the first block has been
                // added.
                if (array == null) {
                    return;
                }


                if (array.length() == 0) {
                    return;
                } else {
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject mubanItem = array.optJSONObject(j);
                        if(ClientUtils.isTitle(mubanItem,i)){ //是标题
                            addTitleView(layout, mubanItem);
                        }

                        // The number is added before the first control, and only when there is
                        // more than one row.
                        if (j == 0 && values.length() > 1) {//显示编号
                            addNumberView(layout, i);
                        }

                        if(!ClientUtils.isOnlyText(mubanItem)){
                            JSONArray children = mubanItem.optJSONArray("control");



                            // A nested group calls this method again with the group's child as
                            // template, which loops over all of values once more and adds its
                            // blocks inside the current block.
                            if(children != null && children.length() > 0){
                                for(int j2=0;j2<children.length();j2++){
                                    setCommonTitleAndList(layout, children.optJSONObject(j2), values);
                                }
                            }else{
                                // Leaf controls are drawn as label and value rows; the returned
                                // index is the last one consumed.
                                j = parseCaiwuItem(layout, j, mubanItem, array, json);
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 添加编号
     */
    public void addNumberView(LinearLayout layout,int i){
        // Shows a one-based number, so index 0 is shown as "1".
        try{
            View view = LayoutInflater.from(mContext).inflate(R.layout.base_number_layout_port, null);
            TextView numberTv = view.findViewById(R.id.numberTv);
            numberTv.setText((i + 1)+"");
            layout.addView(view);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 解析预算数据 财务填入
     * @param layout 父布局
     * @param I 对应是第几个child
     * @param child 需要填入的数据
     * @param info 同级控件数组
     * @param values  具体数据
     * @return int 最后解析到的位置
     */
    public int parseCaiwuItem(LinearLayout layout, int I, JSONObject child, JSONArray info,JSONObject values) {
        // Uses the same label, value and unit order as parseItem, but the row is only for display:
        // it is not recorded in commitDataBeans and has no special ids or input fields.
        try {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.common_text_layout, null);
            TextView keyTv = itemView.findViewById(R.id.keyTv);//键
            TextView valueTv = itemView.findViewById(R.id.valueTv);//值
            final TextView danweiTv = itemView.findViewById(R.id.danweiTv);//单位
            keyTv.setText(child.optString("text"));
            parseColor(keyTv, child);

            for (int i = I + 1; i < info.length(); i++) {
                I = i;
                final JSONObject child2 = info.optJSONObject(i);

                // Saved values come from values under the data key with spaces removed; fixed text
                // with no data key is shown as it stands.
                if (Utils.checkIsEmpty(child2.optString("text")) || !Utils.checkIsEmpty(child2.optString("data"))) {
                    String dataKey = child2.optString("data");
                    if (!Utils.checkIsEmpty(dataKey) && values != null) {
                        String savedValue = values.optString(dataKey.replace(" ", ""));
                        savedValue = ClientUtils.removeHuan(savedValue);
                        if (!Utils.checkIsEmpty(savedValue)) {
                            valueTv.setText(savedValue);
                        }
                    }
                }else{
                    valueTv.setText(child2.optString("text"));
                }

                parseColor(valueTv, child2);
                if ("1".equals(child2.optString("crlf"))) {//换行 显示"元"
                    break;
                }

                // As in parseItem, the control after the value is always consumed and shown as a
                // unit only when it carries crlf "1".
                if (i + 1 < info.length()) {
                    I = i + 1;
                    JSONObject unitItem = info.optJSONObject(i + 1);
                    if ("1".equals(unitItem.optString("crlf"))) {//显示"元"
                        danweiTv.setText(unitItem.optString("text"));
                        parseColor(danweiTv, unitItem);
                    }
                }
                break;
            }

            layout.addView(itemView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return I;
    }


    /**
     * Only records which finance parts exist; the stored JSON objects are drawn later by
     * setYusuanAndYearly or read by subclasses.
     */
    private void parseCaiwuDatas(JSONArray array){
        if(array == null){
            return;
        }

        try{
            for (int j = 0; j < array.length(); j++) {
                JSONObject mubanItem = array.optJSONObject(j);

                String itemId = mubanItem.optString("id");
                if("pnlTemplet".equals(itemId)){//特殊模板
                    hasTesu = true;
                }else if("lstYusuan".equals(itemId)){//支出事项与概算数据
                    yusuanJson = mubanItem;
                }else if("lstYearlyPlan".equals(itemId)){//年度计划
                    yearlyPlanJson = mubanItem;
                }else if("pnlSettlement".equals(itemId)){//支付
                    pnlSettlement(mubanItem);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void pnlSettlement(JSONObject values){
        // Children of type "2" are skipped, and every other child goes to parseZhifu.
        try{
            JSONArray info = values.optJSONArray("control");
            if (info != null) {
                for (int i = 0; i < info.length(); i++) {
                    JSONObject child = info.optJSONObject(i);
                    if("2".equals(child.optString("type"))){
                        continue;
                    }
                    parseZhifu(child);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void parseZhifu(JSONObject values){
        // Matches known panel ids to their fields, and otherwise searches the type "1" children of
        // the control at any depth; a later match with the same id replaces an earlier one.
        try{
            if("pnlCivilServiceCard".equals(values.optString("id"))){//公务卡
                pnlCivilServiceCardList = values;
            }else if("pnlTransfer".equals(values.optString("id"))){//转账
                pnlTransferList = values;
            }else if("pnlCheque".equals(values.optString("id"))){//支票信息
                pnlChequeList = values;
            }else if("pnlPayCard".equals(values.optString("id"))){
                pnlPayCardList = values;
            }else if("pnlOutsidePerson".equals(values.optString("id"))){
                pnlOutsidePersonList = values;
            }else if("pnlExperter".equals(values.optString("id"))){
                pnlExperterList = values;
            }else if("pnlBill".equals(values.optString("id"))){//发票
                pnlBillList = values;
            }else{
                JSONArray info = values.optJSONArray("control");
                if (info != null) {
                    for (int i = 0; i < info.length(); i++) {
                        JSONObject child = info.optJSONObject(i);
                        if("1".equals(child.optString("type"))){
                            parseZhifu(child);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 设置颜色
     */
    public void parseColor(TextView keyTv, JSONObject child) {
        // Colour comes from the control's JSON through ClientUtils.parseColor.
        ClientUtils.parseColor(keyTv,child);
        String str = Utils.removeDou(keyTv.getText().toString());
    }

    /**
     * 添加附件数据
     */
    public void setFujianData(List<BillBean.Bill> data) {
        // The first call keeps the given list itself as bill and makes the adapter; later calls
        // merge into bill instead.
        if (adapter == null) {
            bill = data;
            adapter = new FujianAddAdapter(this);
            fujianListView.setAdapter(adapter);
            fujianListView.setCacheColorHint(0);
            //上传附件
            adapter.setOnItemListener(new FujianAddAdapter.OnItemListener() {
                @Override
                public void OnUploadFileClick(int p) {
                    // Remembers which category's upload button was tapped so onResult knows where
                    // to add the chosen file.
                    choosePoi = p;
                    showFujianDialog();//选择添加附件类型
                }
            });
        } else {
            // Categories whose name is already in bill are removed from data, which changes the
            // caller's list, and the rest are appended. Example: bill [A, B] and data [B, C] leave
            // bill as [A, B, C].
            for(int i = 0;i<bill.size();i++){
                for(int j = 0;j<data.size();j++){
                    if(bill.get(i).name.equals(data.get(j).name)){
                        data.remove(j);
                        j--;
                    }
                }
            }
            bill.addAll(data);
        }
        // The adapter is given the merged list, then the setFujianTotalNum hook runs.
        adapter.setCategoryEntityList(bill);
        setFujianTotalNum();
    }

    /**
     * 设置附件头
     */
    public void setBillData(List<BillBean.Bill> data) {
        // Does nothing before setFujianData has made the adapter; it replaces what the adapter
        // shows but leaves bill unchanged, so onResult still adds to the old list.
        if (adapter == null) {
            return;
        }
        adapter.setCategoryEntityList(data);
    }

    /**
     * Empty hook called after attachments change; it does nothing unless a subclass overrides it.
     */
    public void setFujianTotalNum() {

    }

    /**
     * 申请oa流程数据 里面可能附带有附件
     * @param bean
     */
    public void applyAttachment(final TipAddBean bean){
        // Runs only when the server sent at least one attachment category; earlier uploaded files
        // are added to the category whose name equals their biaoqian, marked isUploaded, and the
        // categories then go through setFujianData.
        if(bean.data.tipAdd.attachment != null && bean.data.tipAdd.attachment.bills != null
                && bean.data.tipAdd.attachment.bills.size() > 0){
            if(bean.data.tipAdd.applyFujianBean != null && bean.data.tipAdd.applyFujianBean.fujianBeans != null){
                for(int i = 0;i<bean.data.tipAdd.attachment.bills.size();i++){//服务器返回的附件分类
                    BillBean.Bill bill = bean.data.tipAdd.attachment.bills.get(i);
                    if(bill.fujians == null){
                        bill.fujians = new ArrayList<>();
                    }
                    for(int j = 0;j<bean.data.tipAdd.applyFujianBean.fujianBeans.size();j++){//选择申请oa流程后返回自带的附件
                        if(bill.name.equals(bean.data.tipAdd.applyFujianBean.fujianBeans.get(j).biaoqian)){
                            if(bill.fujians == null){
                                bill.fujians = new ArrayList<>();
                            }
                            FujianBean fujianBean = bean.data.tipAdd.applyFujianBean.fujianBeans.get(j);
                            FileBean fileBean = new FileBean();
                            fileBean.isUploaded = true;
                            fileBean.name = fujianBean.name;
                            fileBean.id = fujianBean.id;
                            fileBean.biaoqian = fujianBean.biaoqian;
                            fileBean.tipCode = fujianBean.tipCode;
                            fileBean.fileName = fujianBean.fileName;
                            bill.fujians.add(fileBean);
                        }
                    }
                }
            }
            setFujianData(bean.data.tipAdd.attachment.bills);
        }
    }


    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, and nothing is done unless external storage is mounted.
        if (resultCode == Activity.RESULT_OK) {
            try{
                if (!android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) { //判断sdcard是否挂载
                    return;
                }

                if (requestCode == REQUEST_CODE_CAMERA) { //拍照
                    // A fresh corpPath is named from the current time in milliseconds, and the
                    // crop screen's reply comes back here with RESULT_CODE_CROP.
                    corpPath = StorageUtil.getImageDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
                    startActivityForResult(new Intent(mContext, CorpActivity.class).putExtra("path",path),RESULT_CODE_CROP);
                }else if (requestCode == REQUEST_CODE_ALBUM) { //图库照片
                    if(data != null){
                        Cursor cursor = null;
                        try {
                            Uri uri = data.getData();
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            // The gallery Uri is turned into a file path through the MediaStore
                            // DATA column; a null cursor shows a toast and the cursor is closed in
                            // the finally block.
                            cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                path = cursor.getString(columnIndex);
                                corpPath = StorageUtil.getImageDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
                                startActivityForResult(new Intent(mContext, CorpActivity.class).putExtra("path",path),RESULT_CODE_CROP);
                            } else {
                                ToastUtil.showToast(this, "该图片无法被选择");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null && !cursor.isClosed()) {
                                cursor.close();
                            }
                        }
                    }
                }else if (requestCode == RESULT_CODE_CROP) {//裁剪后的图片
                    if(data != null){
                        // The cropped file's name is the text after the last "/", so
                        // ".../img/a.jpg" gives "a.jpg". This needs bill from setFujianData and a
                        // fujians list at choosePoi.
                        corpPath = data.getStringExtra("path");
                        FileBean imgBean = new FileBean();
                        imgBean.path = corpPath;
                        imgBean.name = corpPath.substring(corpPath.lastIndexOf("/")+1);
                        bill.get(choosePoi).fujians.add(imgBean);
                        adapter.setCategoryEntityList(bill);
                        setFujianTotalNum();
                    }
                }else if (requestCode == REQUEST_CODE_FILE) {//选择的文件
                    if(data != null){
                        try{
                            // Each returned path becomes one file in the category at choosePoi,
                            // and the adapter is refreshed once after the loop.
                            List<String> fileList = data.getStringArrayListExtra("file_path_list");
                            for(int i = 0;i<fileList.size();i++){
                                FileBean imgBean = new FileBean();
                                imgBean.path = fileList.get(i);
                                imgBean.name = fileList.get(i).substring(fileList.get(i).lastIndexOf("/")+1);
                                bill.get(choosePoi).fujians.add(imgBean);
                            }
                            adapter.setCategoryEntityList(bill);
                            setFujianTotalNum();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }


    /**
     * Empty handlers for taps on the preA, preC and preB options; they do nothing unless a
     * subclass overrides them.
     */
    public void oneShenLayout(){

    }

    public void threeShenLayout(){

    }

    public void twoShenLayout(){

    }

    /** The position of deptId among the form's departments, -1 when it is not one of them. */
    protected static int indexOfDept(TipAddBean.TipListEntity tipListEntity, String deptId) {
        // Returns -1 when any link of searchBean, deptBean or deptBean2 is null. TextUtils.equals
        // also matches two nulls, so a null deptId finds a department with a null id. Example: ids
        // [a, b, c] with "b" give 1.
        if (tipListEntity.searchBean != null && tipListEntity.searchBean.deptBean != null && tipListEntity.searchBean.deptBean.deptBean2 != null) {
            for (int d = 0; d < tipListEntity.searchBean.deptBean.deptBean2.size(); d++) {
                if (TextUtils.equals(deptId, tipListEntity.searchBean.deptBean.deptBean2.get(d).id)) {
                    return d;
                }
            }
        }
        return -1;
    }
}
