/*
 * Static helpers that turn JSON field descriptions of a form into Android detail rows, open or
 * re-download cached attachments, and format strings for display. parseItem takes one title entry
 * plus the field entries after it from a field array and inflates a row. It hands value text to
 * parsData and styling to parseColor, then returns the last array index it used. parseItem stores
 * the pnlOrganizeTypeTip title in a static field, and parsData later reads it as the label for the
 * pnlOrganizeType row, so the tip entry must be parsed first. downloadFile and the attachment
 * click handler in parsData share the same cache-folder lookup before falling back to
 * DownloadUtil.
 */
package com.ixnenor.truecontrol.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dialog.NotGouZichanDialog;
import com.ixnenor.truecontrol.dto.AttachDTO;
import com.ixnenor.truecontrol.version.MyVersionDialog;
import com.ixnenor.truecontrol.view.FlowLayout;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no instance members; the static pnlOrganizeTypeTip is the only state that persists between
 * calls.
 */
public class ClientUtils {

    /**
     * Copies five entries of the given JSON object into the EntitySp.ENTITYNAME preferences under
     * fixed keys. optString turns a missing entry into an empty string, so absent fields are saved
     * as "". apply() writes asynchronously, and any exception, such as a null caObj, is only
     * printed.
     */
    public static void setMsspId(Context mContext, JSONObject caObj) {
        try {
            SharedPreferences sp = mContext.getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            editor.putString("msspId", caObj.optString("CA用户"));
            editor.putString("activeCode", caObj.optString("授权码"));
            editor.putString("caIDCard", caObj.optString("身份证号码"));
            editor.putString("caName", caObj.optString("姓名"));
            editor.putString("caPhone", caObj.optString("手机号码"));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void downloadFile(Context mContext, String fileName, String filePath) {
        try {
            // mkdir creates only the last folder of the path, so this relies on the parent of
            // CACHE_PATH already existing.
            File tem = new File(EntitySp.CACHE_PATH);
            if (!tem.exists()) {
                tem.mkdir();
            }
            // listFiles returns null when the path is not a readable directory; the loop guard
            // then skips the cache check and goes straight to downloading.
            File[] files = tem.listFiles();
            // Names are compared case-insensitively, so "A.PDF" in the cache matches a request for
            // "a.pdf".
            for (int i = 0; files != null && i < files.length; i++) {
                //缓存命中
                if (files[i].getName().equalsIgnoreCase(fileName)) {
                    // The index is copied into a local that is never reassigned so the anonymous
                    // listener can read files[pos] after the loop has moved on.
                    int pos = i;
                    // On a cache hit the user chooses through the dialog: refreshPriorityUI
                    // downloads the file again, while cancelPriority opens the cached copy. The
                    // trailing 2 is passed through to MyVersionDialog unchanged.
                    MyVersionDialog dlg = new MyVersionDialog(mContext, R.style.dialogNeed, new MyVersionDialog.PriorityListener() {
                        @Override
                        public void refreshPriorityUI() {
                            //取消查看
                            DownloadUtil downLoadUtil = new DownloadUtil();
                            downLoadUtil.download(mContext, fileName, filePath);
                        }

                        @Override
                        public void cancelPriority() {
                            //查看附件
                            Utils.lookFile(mContext, files[pos]);
                        }
                    }, 2);

                    // The dialog is made non-cancelable below, so this listener is the only thing
                    // that closes it on Back. It consumes the key-down event only while the dialog
                    // is showing and lets every other key pass.
                    dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                                // 处理返回键
                                if (dlg != null && dlg.isShowing()) {
                                    dlg.dismiss();
                                    return true;
                                }
                            }
                            return false;
                        }
                    });

                    dlg.setCancelable(false);
                    dlg.show();
                    // Returning here stops the fresh download below from also starting once a
                    // cached copy has been found.
                    return;
                }
            }

            //缓存未命中 开始下载
            DownloadUtil downLoadUtil = new DownloadUtil();
            // Reached only when no cached file name matched, including when the folder was empty
            // or unreadable.
            downLoadUtil.download(mContext, fileName, filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses how to fill valueTv for one field. A type "6" field comes first, then the "编制日期"
     * key, then data holding "&" or "-", then a set of field ids, and finally a plain lookup of
     * data as a key in dataObj. The sltProcurementPerson visibility check runs after every branch
     * except those that return early.
     */
    public static void parsData(View view, Context mContext, LinearLayout floatContainer, List<AttachDTO> attachList, JSONObject liejson, JSONObject fieldObj, JSONObject dataObj, TextView valueTv) {
        try {
            String data = fieldObj.optString("data");
            // For a type "6" field the value first shows dataObj's "备注". It becomes a blue,
            // underlined, clickable "名称" link only when an attachment's memo equals the row's
            // "主键".
            if ("6".equals(fieldObj.optString("type"))) {
                valueTv.setText(dataObj.optString("备注"));

                // The loop has no break. With several matching attachments, each match replaces
                // the click listener, so the last match wins.
                if (attachList != null) {
                    for (int i = 0; i < attachList.size(); i++) {
                        if (dataObj.optString("主键").equals(attachList.get(i).memo)) {
                            valueTv.setTextColor(Color.BLUE);
                            SpannableString spannableString = new SpannableString(dataObj.optString("名称"));
                            UnderlineSpan underlineSpan = new UnderlineSpan();
                            spannableString.setSpan(underlineSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            valueTv.setText(spannableString);

                            // The matching index is used both to reach the attachment and as a
                            // prefix of its cache file name.
                            int pos = i;
                            valueTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Every click re-creates the cache folder if needed and lists
                                    // it again, so files added or removed since the row was built
                                    // are picked up.
                                    mContext.getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
                                    //建立缓存文件夹
                                    File tem = new File(EntitySp.CACHE_PATH);
                                    if (!tem.exists()) {
                                        tem.mkdir();
                                    }
                                    // Prefixing the list index keeps attachments that share a name
                                    // apart in the cache. For example, index 2 with "a.pdf" gives
                                    // "2a.pdf", and that prefixed name is used for both the lookup
                                    // and the download.
                                    String fileName = pos + attachList.get(pos).fileName;

                                    File[] files = tem.listFiles();
                                    // This is the same hit-or-download flow as downloadFile, but
                                    // the remote path comes from the attachment entry.
                                    for (int i = 0; files != null && i < files.length; i++) {
                                        //缓存命中
                                        if (files[i].getName().equalsIgnoreCase(fileName)) {
                                            int filePos = i;
                                            MyVersionDialog dlg = new MyVersionDialog(mContext, R.style.dialogNeed, new MyVersionDialog.PriorityListener() {
                                                @Override
                                                public void refreshPriorityUI() {
                                                    //取消查看
                                                    DownloadUtil downLoadUtil = new DownloadUtil();
                                                    // Downloads under the prefixed cache name, so a
                                                    // later click finds this copy.
                                                    downLoadUtil.download(mContext, fileName, attachList.get(pos).filePath);
                                                }

                                                @Override
                                                public void cancelPriority() {
                                                    //查看附件
                                                    Utils.lookFile(mContext, files[filePos]);
                                                }
                                            }, 2);

                                            dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                                @Override
                                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                                                        // 处理返回键
                                                        if (dlg != null && dlg.isShowing()) {
                                                            dlg.dismiss();
                                                            return true;
                                                        }
                                                    }
                                                    return false;
                                                }
                                            });

                                            dlg.setCancelable(false);
                                            dlg.show();
                                            // Returning skips the download below once the user has
                                            // been offered the cached file.
                                            return;
                                        }
                                    }

                                    //缓存未命中 开始下载
                                    DownloadUtil downLoadUtil = new DownloadUtil();
                                    // Runs on a cache miss and writes the prefixed name into the
                                    // cache folder.
                                    downLoadUtil.download(mContext, fileName, attachList.get(pos).filePath);
                                }
                            });
                        }
                    }
                }

            } else if ("编制日期".equals(data)) {
                // Keeps only the text before the first space. A value such as "D T" shows "D", a
                // value with no space shows unchanged, and an empty value leaves the text as it
                // was.
                String time = dataObj.optString(data);
                if (!TextUtils.isEmpty(time)) {
                    int pos = time.indexOf(" ");
                    valueTv.setText(pos >= 0 ? time.substring(0, pos) : time);
                }

            } else if (data.contains("&")) {
                // Joins the values of every "&"-separated key with "-". For example, "A&B" with
                // values "x" and "y" gives "x-y-", and the trailing dash is removed below. A
                // missing key adds an empty part.
                String[] keys = data.split("&");
                String num = "";
                for (int i = 0; i < keys.length; i++) {
                    num += dataObj.optString(keys[i]) + "-";
                }
                // The check is for safety: the loop always adds at least one "-" when keys is not
                // empty.
                num = num.length() > 0 ? num.substring(0, num.length() - 1) : num;
                valueTv.setText(ClientUtils.removeHuan(num));

            } else if (data.contains("-")) {
                // Subtracts every later key's value from the first. For example, "A-B-C" with 10,
                // 3 and 2 gives 5. An empty or non-numeric value makes Double.parseDouble throw, and
                // the text is left unchanged.
                String[] keys = data.split("-");
                double num = 0;
                for (int i = 0; i < keys.length; i++) {
                    if (i == 0) {
                        num = Double.parseDouble(dataObj.optString(keys[i]));
                    } else {
                        num = num - Double.parseDouble(dataObj.optString(keys[i]));
                    }
                }

                // The double is turned into a string such as "5.0" before Utils.parseMoney formats
                // it with the thousands pattern.
                valueTv.setText(Utils.parseMoney(",###,###.00", num + ""));

            } else if ("lstAssetsMemo".equals(fieldObj.optString("id"))) {
                String sameNum = "";
                // "直接领取" rows show the card number plus an optional "财政领用编码" suffix, and the label
                // is set only when "卡片编号" is not empty. Any other response shows "操作" when
                // present.
                if ("直接领取".equals(dataObj.optString("回应"))) {
                    // For example, with "业务编号" = "B1" and "卡片编号" = "C9", the text becomes
                    // "资产卡片号/物资号:C9,财政领用编码:B1".
                    sameNum = !TextUtils.isEmpty(dataObj.optString("业务编号")) ? (",财政领用编码:" + dataObj.optString("业务编号")) : "";
                    if (!TextUtils.isEmpty(dataObj.optString("卡片编号"))) {
                        valueTv.setText("资产卡片号/物资号:" + dataObj.optString("卡片编号") + sameNum);
                    }
                } else {
                    if (!TextUtils.isEmpty(dataObj.optString("操作"))) {
                        valueTv.setText(dataObj.optString("操作"));
                    }
                }

            } else if ("pnlYearPayMoney".equals(fieldObj.optString("id"))) {
				// Finds this row's amount in the "单据采购目录指标.列表" data by matching "明细主键" against the
				// row's "主键".
				String ownKey = dataObj.optString("主键");
				JSONObject innerListObj = liejson.optJSONObject("单据采购目录指标.列表");
				JSONArray dataAry = innerListObj.optJSONArray("数据");

				// This return also skips the sltProcurementPerson check at the end of the method.
				if (dataAry == null || dataAry.length() == 0) { return; }

				for(int i=0; i<dataAry.length();i++){
					JSONObject item = dataAry.optJSONObject(i);
					// An empty own key never matches, so a row without "主键" keeps its previous
					// text. The break stops at the first match.
					if (!TextUtils.isEmpty(ownKey) && ownKey.equals(item.optString("明细主键"))) {
						valueTv.setText(ClientUtils.removeHuan(item.optString("金额")));
						break;
					}
				}
            } else if ("sltProcurementCatalogue".equals(fieldObj.optString("id")) || "sltProcurementType".equals(fieldObj.optString("id")) || "sltProcurementDesc".equals(fieldObj.optString("id"))) {
                // The value comes from the cached "采购模式.主表" content instead of the row. The whole
                // row is hidden when that lookup yields nothing.
                valueTv.setText(setCaigouType(liejson, fieldObj.optString("data")));
                if (TextUtils.isEmpty(valueTv.getText().toString())) {
                    view.setVisibility(View.GONE);
                }

            } else if ("subpackageName".equals(fieldObj.optString("id"))) {
                valueTv.setText(ClientUtils.removeHuan(dataObj.optString("子包名称")));
            } else if ("pnlPlanTotalMoney".equals(fieldObj.optString("id"))) {

                // These panel totals are read straight from dataObj under a key equal to the field
                // id, without removeHuan.
                valueTv.setText(dataObj.optString("pnlPlanTotalMoney"));
            } else if ("pnlPinTotalMoney".equals(fieldObj.optString("id"))) {

                valueTv.setText(dataObj.optString("pnlPinTotalMoney"));
            } else if ("pnlNowYearTotalMoney".equals(fieldObj.optString("id"))) {

                valueTv.setText(dataObj.optString("pnlNowYearTotalMoney"));
            } else if ("pnlOverYearTotalMoney".equals(fieldObj.optString("id"))) {

                valueTv.setText(dataObj.optString("pnlOverYearTotalMoney"));

            } else if ("lblProcurementTips".equals(fieldObj.optString("id"))) {
                //特殊处理
                valueTv.setText(Html.fromHtml(Utils.changeToRedHtml(dataObj.optString("cgtip"))));

            } else if ("pnlOrganizeType".equals(fieldObj.optString("id"))) {
                try {
                    // Builds a separate row in floatContainer with a checkbox-like item for every
                    // enum entry. Only the entry whose "主键" equals the row's "采购组织方式主键" gets the
                    // checked image.
                    JSONObject innerListObj = liejson.optJSONObject("枚举数据集.列表");
                    JSONArray dataAry = innerListObj.optJSONArray("数据");

                    // With no enum data, neither the label row nor the check list is added.
                    if (dataAry == null || dataAry.length() == 0) { return; }

                    View preLayout = LayoutInflater.from(mContext).inflate(R.layout.text_layout_item, null);
                    floatContainer.addView(preLayout);
                    TextView keyTv = preLayout.findViewById(R.id.keyTv);
                    // The label is the title text that parseItem stored when it met the
                    // pnlOrganizeTypeTip entry. It is "" if that entry has not been parsed yet.
                    keyTv.setText(pnlOrganizeTypeTip);

                    FlowLayout flowLayout = preLayout.findViewById(R.id.flowView);
                    for (int j = 0; j < dataAry.length(); j++) {
                        JSONObject tmpObj = dataAry.optJSONObject(j);
						// Items are inflated without a parent and then added to the flow layout,
						// which handles the wrapping.
						View layout = LayoutInflater.from(mContext).inflate(R.layout.checkbox_port_item, null);
						flowLayout.addView(layout);

						TextView textView = layout.findViewById(R.id.valueTv);
						textView.setText(tmpObj.optString("名称"));

						ImageView gouIv = layout.findViewById(R.id.img);
						//选择项
						String rightKey = tmpObj.optString("主键");
						String myKeys = dataObj.optString("采购组织方式主键");

						if (rightKey.equals(myKeys)) {
							gouIv.setImageResource(R.drawable.login_rememberme);
						}
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ("expenseName".equals(fieldObj.optString("id"))) {
				// Looks up the expense name in "结项申请单费用.列表" by "费用主键".
				JSONObject inner = liejson.optJSONObject("结项申请单费用.列表");

				if (inner != null) {
					JSONArray expenseAry = inner.optJSONArray("数据");
					if(expenseAry != null && expenseAry.length() > 0) {
						for (int j = 0; j < expenseAry.length(); j++) {
							JSONObject expenseObj = expenseAry.optJSONObject(j);
							String expenseKey = dataObj.optString("费用主键");

							// There is no break, so if several expense entries share the key, the
							// last one's name is shown.
							if (!TextUtils.isEmpty(expenseKey) && expenseKey.equals(expenseObj.optString("费用主键"))) {
								valueTv.setText(ClientUtils.removeHuan(expenseObj.optString("名称")));
							}
						}
					}
				}
            } else {
                // Spaces are removed from the key before the lookup. For example, data "A B" reads
                // dataObj["AB"].
                valueTv.setText(ClientUtils.removeHuan(dataObj.optString(data.replace(" ", ""))));
            }

            // This check follows the branch chain, so it hides the row based on whatever text the
            // chosen branch left behind.
            if ("sltProcurementPerson".equals(fieldObj.optString("id"))) {
                //采购人为空时，隐藏
				if (TextUtils.isEmpty(valueTv.getText().toString())) {
					view.setVisibility(View.GONE);
				}
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by parseItem and read by parsData. It persists across forms until another
     * pnlOrganizeTypeTip entry overwrites it.
     */
    public static String pnlOrganizeTypeTip = "";

    /**
     * Returns the given key from the first "数据缓存.列表" entry whose "标识" is "采购模式.主表". That entry's
     * "内容" string is parsed as JSON first. Missing data or a parse error gives "".
     */
    public static String setCaigouType(JSONObject liejson, String key) {
        String res = "";
        try {
            JSONObject cacheObj = liejson.optJSONObject("数据缓存.列表");

            if (cacheObj != null) {
                JSONArray cacheAry = cacheObj.optJSONArray("数据");

                // When "数据" is absent, cacheAry is null; the resulting exception is caught and ""
                // is returned.
                for (int i = 0; i < cacheAry.length(); i++) {
                    JSONObject tem = cacheAry.optJSONObject(i);
                    if ("采购模式.主表".equals(tem.optString("标识"))) {
                        // The content is stored as a JSON string inside the cache entry, so it
                        // must be parsed again before the key can be read.
                        JSONObject contObj = new JSONObject(tem.optString("内容"));
                        res = contObj.optString(key);
                        return res;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * The BAOXIAO_TYPE form follows the hidepayment flag, and every other form follows
     * hiderequest. Only "y" hides the view, and nothing here makes it visible again.
     */
    public static void setHiderequest(String tipCode, String hidePayment, String hideRequest, View keyView) {
        if (EntitySp.BAOXIAO_TYPE.equals(tipCode)) {
            if ("y".equals(hidePayment)) {
                keyView.setVisibility(View.GONE);
            }
        } else {
            if ("y".equals(hideRequest)) {
                keyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 解析单据详情中的一行，返回最后处理的字段下标
     */
    public static int parseItem(String tipCode, List<AttachDTO> attachList, JSONObject liejson, Context mContext, LinearLayout floatContainer, int j, JSONObject title, JSONArray ary, JSONObject dataObj) {
        // i holds the last index this call consumed. It stays at j when the title is the array's
        // last entry.
        int i = j;
        try {
            // The row is built and its visibility set before the field is examined, so the later
            // GONE checks can hide it.
            View preLayout = LayoutInflater.from(mContext).inflate(R.layout.tip_yewu_port_layout, null);
            setHiderequest(tipCode, title.optString("hidepayment"), title.optString("hiderequest"), preLayout);

            TextView keyTv = preLayout.findViewById(R.id.keyTv);
            TextView valueTv = preLayout.findViewById(R.id.valueTv);
            TextView danweiTv = preLayout.findViewById(R.id.danweiTv);

            //保存二次显示
            if ("pnlOrganizeTypeTip".equals(title.optString("id"))) {
                // The tip row itself is hidden and its text is kept in the static field for
                // parsData's pnlOrganizeType branch.
                preLayout.setVisibility(View.GONE);
                pnlOrganizeTypeTip = title.optString("text");
            }
            keyTv.setText(title.optString("text"));
            parseColor(keyTv, title);

            int length = ary.length();
            // Entry j is the title, and entry j+1, when present, is the value field for it.
            if (j + 1 < length) {
                i = j + 1;
                JSONObject fieldObj = ary.optJSONObject(i);
                // A subpackageName field is hidden when its data value counts as empty by
                // Utils.checkIsEmpty.
                if ("subpackageName".equals(fieldObj.optString("id")) && Utils.checkIsEmpty(dataObj.optString(fieldObj.optString("data")))) {
                    preLayout.setVisibility(View.GONE);
                }
                //属性没有值，说明是key-value的格式
                if (!TextUtils.isEmpty(fieldObj.optString("text")) && TextUtils.isEmpty(fieldObj.optString("data"))) {
                    // A field with text but no data is shown as fixed text rather than looked up
                    // in dataObj.
                    valueTv.setText(fieldObj.optString("text"));

                    // For type "6", the fixed text becomes an underlined blue link. Clicking it
                    // does anything only on NOT_GOU_CODE forms.
                    if ("6".equals(fieldObj.optString("type"))) {
                        valueTv.setTextColor(Color.BLUE);
                        SpannableString spannableString = new SpannableString(fieldObj.optString("text"));
                        UnderlineSpan underlineSpan = new UnderlineSpan();
                        spannableString.setSpan(underlineSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        valueTv.setText(spannableString);

                        valueTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // tipCode.equals is called on the captured code, so a null
                                    // code throws here and the handler only prints the error.
                                    if (tipCode.equals(EntitySp.NOT_GOU_CODE)) {
                                        JSONObject innerObj = liejson.optJSONObject("资产登记申请单明细.列表");
                                        JSONArray ary = innerObj.optJSONArray("数据");

                                        for (int j = 0; j < ary.length(); j++) {
                                            JSONObject itemObj = ary.optJSONObject(j);
                                            // The matching detail entry is copied into a map under
                                            // the keys NotGouZichanDialog is given. The dialog
                                            // opens for the first entry whose "主键" equals the
                                            // row's.
                                            if (dataObj.optString("主键").equals(itemObj.optString("主键"))) {

                                                HashMap<String, String> dataMap = new HashMap<>();
                                                dataMap.put("type", itemObj.optString("标签类型"));
                                                dataMap.put("money", itemObj.optString("金额"));
                                                dataMap.put("num", itemObj.optString("数量"));
                                                dataMap.put("pinType", itemObj.optString("品牌型号"));
                                                dataMap.put("jiliangDan", itemObj.optString("计量单位"));
                                                dataMap.put("startDate", itemObj.optString("取得日期"));
                                                dataMap.put("endDate", itemObj.optString("到期日期"));
                                                dataMap.put("kuName", itemObj.optString("库类别名称"));
                                                dataMap.put("yongtu", itemObj.optString("用途"));
                                                dataMap.put("quType", itemObj.optString("取得方式"));
                                                dataMap.put("useType", itemObj.optString("使用状况"));
                                                dataMap.put("useFang", itemObj.optString("使用方向"));
                                                dataMap.put("zheType", itemObj.optString("折旧状态"));
                                                dataMap.put("zheMoney", itemObj.optString("折旧金额"));
                                                dataMap.put("memo", itemObj.optString("备注"));

                                                dataMap.put("text1", itemObj.optString("分类名称"));
                                                dataMap.put("text2", itemObj.optString("卡片编号"));
                                                dataMap.put("text3", itemObj.optString("名称"));
                                                dataMap.put("text4", itemObj.optString("规格"));
                                                dataMap.put("text5", itemObj.optString("部门名称"));
                                                dataMap.put("text6", itemObj.optString("保管人"));
                                                dataMap.put("text7", itemObj.optString("存放地点"));

                                                NotGouZichanDialog dlg = new NotGouZichanDialog(mContext, dataMap);
                                                dlg.show();
                                                return;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                } else {
                    // A pnlManagerPerson row is hidden when its data value is empty, and parsData
                    // still fills it.
                    if ("pnlManagerPerson".equals(fieldObj.optString("id")) && TextUtils.isEmpty(dataObj.optString(fieldObj.optString("data")))) {
                        preLayout.setVisibility(View.GONE);
                    }

                    parsData(preLayout, mContext, floatContainer, attachList, liejson, fieldObj, dataObj, valueTv);

                    // A type "6" data field also consumes the next array entry, so the index moves
                    // past it.
                    if ("6".equals(fieldObj.optString("type"))) {
                        i++;
                    }
                }

                // Styling is applied after the text is set, so parseColor's thousands and "null"
                // handling see the final value.
                parseColor(valueTv, fieldObj);

                //是否换行
                if (!"1".equals(fieldObj.optString("crlf")) && (i + 1) < ary.length()) {
                    // Reached when the value field does not end the line (its crlf is not "1") and
                    // another entry follows. That entry is either a unit label or the key of a
                    // second pair on the same row.
                    i++;
                    JSONObject nextFieldObj = ary.optJSONObject(i);
                    //按钮另起一行
                    if ("1".equals(nextFieldObj.optString("crlf"))) {
                        // A following entry with crlf "1" is shown as the unit text. For example,
                        // with entries [title, value(crlf 0), unit(crlf 1)] and j = 0, the method
                        // returns 2.
                        danweiTv.setText(nextFieldObj.optString("text"));
                        parseColor(danweiTv, nextFieldObj);
                        floatContainer.addView(preLayout);

                        // The row is added here and the method returns, so the shared addView at
                        // the end is skipped and the row is not added twice.
                        return i;
                    }

                    // The second key/value pair on the row reuses the same local variables for the
                    // hidden keyTv1 and valueTv1 views, which are then made visible.
                    keyTv = preLayout.findViewById(R.id.keyTv1);
                    valueTv = preLayout.findViewById(R.id.valueTv1);
                    keyTv.setText(nextFieldObj.optString("text"));
                    parseColor(keyTv, nextFieldObj);
                    keyTv.setVisibility(View.VISIBLE);
                    valueTv.setVisibility(View.VISIBLE);

                    // The second pair's value is the entry after its key. With [title, value,
                    // key2, value2] and j = 0, the method returns 3.
                    if ((i + 1) < ary.length()) {
                        i++;
                        fieldObj = ary.optJSONObject(i);

                        //属性没有值，说明是key-value的格式
                        if (!TextUtils.isEmpty(fieldObj.optString("text")) && TextUtils.isEmpty(fieldObj.optString("data"))) {
                            valueTv.setText(fieldObj.optString("text"));
                        } else {
                            parsData(preLayout, mContext, floatContainer, attachList, liejson, fieldObj, dataObj, valueTv);

                            if ("6".equals(fieldObj.optString("type"))) {
                                i++;
                            }
                        }
                        parseColor(valueTv, fieldObj);
                    }
                }
            }

            // This is reached on every path that did not return early, including when the title
            // had no following field.
            floatContainer.addView(preLayout);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // If an exception interrupted the work, i reflects how far parsing got, and the row may
        // not have been added.
        return i;
    }

    /**
     * 标题不要编辑弹窗
     */
    public static boolean isTitle(JSONObject fieldObj, int pos) {
        // A type-2 text-only entry counts as a title only at position 0.
        return isOnlyText(fieldObj) && pos == 0;
    }

    public static boolean isOnlyData(JSONObject fieldObj) {
        // Checks for a field that ends its line (crlf "1") with type "4".
        return "1".equals(fieldObj.optString("crlf")) && "4".equals(fieldObj.optString("type"));
    }

    public static boolean isOnlyText(JSONObject fieldObj) {
        // Checks for a field that ends its line (crlf "1") with type "2".
        return "1".equals(fieldObj.optString("crlf")) && "2".equals(fieldObj.optString("type"));
    }

    public static String removeDou(String str) {
        // Only one trailing comma is removed. For example, "a,b,," becomes "a,b,". Null and empty
        // input are returned as given.
        String res = str;
        try {
            if (!TextUtils.isEmpty(res) && res.endsWith(",")) {
                return res.substring(0, res.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    //	<br>有时候在开头有时候在结尾，所以把它统一化
    public static String removeHuan(String str) {
        String res = str;
        try {
            // At most one newline is removed from each end. For example, "\nabc\n" gives "abc",
            // while "\n\nabc" gives "\nabc".
            if (!TextUtils.isEmpty(res) && res.startsWith("\n")) {
                res = res.substring(1);
            }
            if (!TextUtils.isEmpty(res) && res.endsWith("\n")) {
                return res.substring(0, res.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * 单据名称
     */
    public static String getTipNameByCode(String tipCode) {
        // Unknown codes give "". Three contract codes share the same name, and a null code throws
        // from equals.
        String res = "";
        if (tipCode.equals(EntitySp.DIRECTPAYMENTRECEIPT_FORM_CODE)) {
            res = "直接报销单";
        } else if (tipCode.equals(EntitySp.PREPAIDRECEIPT_FORM_CODE)) {
            res = "借款单";
        } else if (tipCode.equals(EntitySp.APPROVALPAYMENTRECEIPT_FORM_CODE)) {
            res = "呈批报销单";
        } else if (tipCode.equals(EntitySp.PREPAIDPAYMENTRECEIPT_FORM_CODE)) {
            res = "借款报销单";
        } else if (tipCode.equals(EntitySp.HAOCAI_GOU_CODE)) {
            res = "耗材申购单";
        } else if (tipCode.equals(EntitySp.BASE_PREPAIDRECEIPT_FORM_CODE)) {
            res = "基础版借款单";
        } else if (tipCode.equals(EntitySp.BASE_REQUEST_FORM_CODE)) {
            res = "基础版事前申请单";
        } else if (tipCode.equals(EntitySp.BAOXIAO_TYPE)) {
            res = "基础版报销单";
        } else if (tipCode.equals(EntitySp.MOVE_USE_CODE)) {
            res = "资产调拨申请单";
        } else if (tipCode.equals(EntitySp.CONTRACT_CHANGE_RECEIPT_CODE) || tipCode.equals(EntitySp.CONTRACT_SIGNED_RECEIPT_CODE) || tipCode.equals(EntitySp.CONTRACT_RECEIPT_CODE)) {
            res = "合同用印单";
        } else if (tipCode.equals(EntitySp.BASE_REQUEST_ADJUST_FORM_CODE)) {
            res = "基础版申请变更单";
        } else if (tipCode.equals(EntitySp.NOT_GOU_CODE)) {
            res = "资产登记申请单";
        } else if (tipCode.equals(EntitySp.PROCUREMENT_CODE)) {
            res = "采购确认申请单";
        } else if (tipCode.equals(EntitySp.CONTRACTPAYMENTRECEIPT_FORM_CODE)) {
            res = "合同报销单";
        } else if (tipCode.equals(EntitySp.CLOSINGRECEIPT_CODE)) {
            res = "结项申请单";
        } else if (tipCode.equals(EntitySp.PROCUREMENTRESULT_CODE)) {
            res = "采购结果申请单";
        } else if (tipCode.equals(EntitySp.CONTRACT_REQUEST_FORM_CODE)) {
            res = "合同资金申请单";
        } else if (tipCode.equals(EntitySp.CONTRACT_ADVANCE_RECEIPT_CODE)) {
            res = "合同预付款申请单";
        } else if (tipCode.equals(EntitySp.HAOCAI_PLAN_CODE)) {
            res = "耗材购置计划单";
        }

        return res;
    }

    public static String replaceBr(String str) {
        String res = str;
        // Null, empty or the literal "null" all become "无".
        if (!TextUtils.isEmpty(res) && !"null".equals(res)) {
            // Trailing 《br》 markers and newlines are removed one at a time by recursion, and the
            // remaining markers are then turned into newlines. For example, "a《br》b《br》\n" gives
            // "a\nb".
            if (res.endsWith("《br》")) {
                // The marker is four characters long. Once stripping leaves nothing, the recursive
                // call returns "无", so "《br》" alone gives "无".
                res = res.substring(0, res.length() - 4);
                res = replaceBr(res);
            } else if (res.endsWith("\n")) {
                res = res.substring(0, res.length() - 1);
                res = replaceBr(res);
            } else {
                res = res.replace("《br》", "\n");
            }
        } else {
            res = "无";
        }

        return res;
    }

    public static void parseColor(TextView keyTv, JSONObject fieldObj) {
        try {
            // Each style key is optional. An invalid color or font size throws and ends the method
            // early, so the steps after it are skipped.
            String colorStr = fieldObj.optString("color");
            if (!TextUtils.isEmpty(colorStr)) {
                keyTv.setTextColor(Color.parseColor(colorStr));
            }
            String bold = fieldObj.optString("bold");
            String italic = fieldObj.optString("italic");

            // Passing a null typeface with a style applies that style to the default font. When
            // neither flag is "1", the current typeface is kept.
            if ("1".equals(bold) && "1".equals(italic)) {
                keyTv.setTypeface(null, Typeface.BOLD_ITALIC);
            } else if ("1".equals(italic)) {
                keyTv.setTypeface(null, Typeface.ITALIC);
            } else if ("1".equals(bold)) {
                keyTv.setTypeface(null, Typeface.BOLD);
            }

            String fontSize = fieldObj.optString("font-size");
            if (!TextUtils.isEmpty(fontSize)) {
                // A value such as "14px" is read as 14 and applied in sp units, not pixels.
                fontSize = fontSize.replace("px", "");
                keyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(fontSize));
            }

            if ("1".equals(fieldObj.optString("thousands"))) {
                String money = keyTv.getText().toString();
                // Text that already has a comma is assumed to be formatted, which keeps a repeated
                // call from formatting it again.
                if (!money.contains(",")) {
                    keyTv.setText(Utils.parseMoney(",###,###.00", money));
                }
            }

            // A literal "null" from JSON is cleared. This runs after the thousands step, so any
            // text that step produced is checked as well.
            if ("null".equals(keyTv.getText().toString())) {
                keyTv.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 需要显示结算模块
     */
    public static boolean isShowJiesuan(String type, String modelName) {
        // Each settlement type code "1" to "7" matches exactly one panel name. Any other pair
        // returns false.
        if ("1".equals(type) && "pnlCivilServiceCard".equals(modelName)) {
            return true;
        } else if ("2".equals(type) && "pnlTransfer".equals(modelName)) {
            return true;
        } else if ("3".equals(type) && "pnlPayCard".equals(modelName)) {
            return true;
        } else if ("4".equals(type) && "pnlExperter".equals(modelName)) {
            return true;
        } else if ("5".equals(type) && "pnlOutsidePerson".equals(modelName)) {
            return true;
        } else if ("6".equals(type) && "pnlCheque".equals(modelName)) {
            return true;
        } else if ("7".equals(type) && "pnlBill".equals(modelName)) {
            return true;
        }
        return false;
    }

    public static void setNumberTv(TextView numberTv, int pos, int size) {
        // Shows a 1-based number, which is hidden when the list has only one item.
        numberTv.setText((pos + 1) + "");
        if (size > 1) {
            numberTv.setVisibility(View.VISIBLE);
        } else {
            numberTv.setVisibility(View.GONE);
        }
    }

    public static String setCardStar(String str) {
        String res = str;
        // Keeps the first and last four characters and stars the rest. For example, "1234567890"
        // gives "1234**7890", and input of eight characters or fewer is returned unchanged.
        if (!TextUtils.isEmpty(str) && str.length() > 8) {
            String front = str.substring(0, 4);
            String back = str.substring(str.length() - 4);
            String star = "";
            for (int i = 0; i < str.length() - 8; i++) {
                star += "*";
            }

            res = front + star + back;
        }

        return res;
    }

    public static float parseFloat(String money) {
        try {
            // Null, empty or non-numeric input gives 0, and the parse error is only printed.
            if (!TextUtils.isEmpty(money)) {
                return Float.parseFloat(money);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
