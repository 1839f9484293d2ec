/*
 * Shows one 耗材申购单 record in portrait layout, using the same request pattern as the direct-payment
 * screen. onCreate sets up the base activity, fills the title and calls getTipDetailData, which
 * posts one JSON query to Constant.BASE_URL and parses the reply in a Runnable posted to handler.
 * Besides the record, attachments and workflow, the reply's 耗材目录.列表 rows become HaocaiMenuDTO
 * entries in haocaiMenuDTOS. That list is shared with the pnltype override, which hands it to
 * pnlTypeData, and onDestroy empties and drops it.
 */
package com.ixnenor.truecontrol.activity.portrait;

import android.os.Bundle;
import android.text.TextUtils;

import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dto.HaocaiMenuDTO;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class HaocaiGouPortActivity extends BasePortActivity {


    /**
     * Created lazily by getTipDetailData from 耗材目录.列表, one entry per row; it stays null until a
     * row has been parsed and again after onDestroy.
     */
    public List<HaocaiMenuDTO> haocaiMenuDTOS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_tip_port_activity);
        init(EntitySp.HAOCAI_GOU_CODE);
        // An empty tipName, or the literal text "null", falls back to the fixed title below.
        if(!TextUtils.isEmpty(tipName)&&!"null".equals(tipName)){
            tipNameTv.setText(tipName);
        }else{
            tipNameTv.setText("耗材申购单");
        }
        getTipDetailData();
    }

    @Override
    public void pnltype(JSONObject data) {
        super.pnltype(data);
        // The base handling runs first; pnlTypeData then gets the current list, which is null if
        // no 耗材目录 row has been parsed yet.
        pnlTypeData(data,haocaiMenuDTOS);
    }

    public void getTipDetailData() {
        // 耗材目录.列表 has an empty 过滤字符串, so it is not tied to ID, and 工作流节点标识.列表 is sent with no
        // options. The version is the fixed 1.0, and the form code appears both as a 附加 code and
        // as 表单编码.
        String jsonData =  "{\"文档\":{\"用户\":{\"状态\":{}},\"列表\":{\"耗材申购单.列表\":{\"过滤字符串\":\"[主键]='"+ID+"'\"},\"单据必传附件.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"},\"附件.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"},\"文档模版运行时.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"},\"单据特殊单据.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"},\"工作流节点标识.列表\":{},\"耗材目录.列表\":{\"过滤字符串\":\"\"},\"耗材申购单明细.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"}},\"查询\":{\"NK.关联单据\":{\"附加\":{\"单据主键\":\""+ID+"\",\"包含\":\"否\"}},\"NK.SignatureData\":{\"附加\":{\"iddata\":\""+ID+"\"}},\"SAP.User.Tips\":{\"附加\":{\"code\":\""+EntitySp.HAOCAI_GOU_CODE+"\"}}},\"工作流\":{\"数据主键\":\""+ID+"\",\"线程主键\":\""+threadId+"\",\"表单编码\":\""+ EntitySp.HAOCAI_GOU_CODE+"\",\"当前步骤\":{},\"流转路径\":{},\"退回步骤\":{},\"返回步骤\":{}},\"版本\":\"1.0\"}}";
        showLoadingProgress();
        HashMap<String, String> param = new HashMap<>();
        // The millisecond timestamp makes sid differ per request; HashMap iteration decides the
        // order of the two form fields.
        param.put("sid", System.currentTimeMillis() + "");
        param.put("json", Utils.removeSpecial(jsonData));
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : param.keySet()) {
            builder.add(key, param.get(key));
        }
        final FormBody body = builder.build();
        NetworkService.initClient(null);
        final Request request = new Request.Builder().post(body).url(Constant.BASE_URL)
                .addHeader("Cookie", "ASP.NET_SessionId="+UserInfoSp.getOpenId())
                .build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure while finishing is ignored. Otherwise the progress indicator is
                // dismissed and the timeout message is shown, whatever the IOException was.
                if (isFinishing()) return;
                dismissLoadingProgress();
                Utils.showMessage("网络连接超时，请稍后再试！", mContext);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // A finishing activity closes the response unread and touches no view.
                if (isFinishing()) {
                    response.close();
                    return;
                }
                dismissLoadingProgress();
                // A null body result stops here without a message.
                final String json = readBody(response);
                if (json == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(TextUtils.isEmpty(json)) return;
                            JSONObject jsonInfo = new JSONObject(json);
                            // recv holds the 文档 object and doc its 列表 child; parseStreamData is
                            // given recv and initViews is given doc.
                            JSONObject recv = jsonInfo.optJSONObject("文档");
                            JSONObject doc = recv.optJSONObject("列表");
                            //业务数据
                            JSONArray arkfbg = doc.optJSONObject("耗材申购单.列表").optJSONArray("数据");
                            JSONObject txtkfbg=null;
                            // Only the first 耗材申购单 row is used; an empty array leaves detail as it
                            // was and passes null to initViews.
                            if (arkfbg.length() > 0) {
                                txtkfbg = arkfbg.optJSONObject(0);
                                detail = parseJichuData(txtkfbg);
                                chooseQianz(detail.jigouId);
                            }
                            //物品类型
                            JSONArray arHaocaiMenu = doc.optJSONObject("耗材目录.列表").optJSONArray("数据");
                            for (int i = 0; i < arHaocaiMenu.length(); i++) {
                                // The list is created on the first menu row, so with an empty 数据
                                // array it keeps its previous value.
                                if(haocaiMenuDTOS==null){
                                    haocaiMenuDTOS =new ArrayList<>();
                                }
                                JSONObject jsonObject = arHaocaiMenu.optJSONObject(i);
                                HaocaiMenuDTO haocai = new HaocaiMenuDTO();
                                // Each entry keeps only the 机构主键 and 名称 fields.
                                haocai.jigouId = jsonObject.optString("机构主键");
                                haocai.name = jsonObject.optString("名称");
                                haocaiMenuDTOS.add(haocai);
                            }
                            //附件
                            JSONArray arfujian = doc.optJSONObject("附件.列表").optJSONArray("数据");
                            // With 2 rows attachs becomes a new list of 2 entries; with none it
                            // keeps its earlier value and the loop is skipped.
                            if(arfujian.length()>0) {
                                attachs=new ArrayList<>();
                            }
                            for (int j = 0; j < arfujian.length(); j++) {
                                JSONObject fj = arfujian.optJSONObject(j);
                                attachs.add(parseFujianData(fj));
                            }
                            //流程
                            parseStreamData(recv);
                            initViews(txtkfbg,doc);
                        } catch (Exception e) {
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
        // Emptying and then dropping the list releases the HaocaiMenuDTO entries; the null check
        // covers a screen where no menu row was ever parsed.
        if(haocaiMenuDTOS!=null){
            haocaiMenuDTOS.clear();
            haocaiMenuDTOS=null;
        }
    }
}
