/*
 * Builds a form dialog for creating or editing an external-person record held in a
 * ZhuanjiaBean.ZhuanjiaEntity. onCreate fills the fields from the given entity, wires the
 * clickable views and starts getWaiList, which fetches the level list in the background and only
 * stores the raw JSON through UserInfoSp. Tapping the level field later parses that stored JSON
 * into a picker, and picking a row records its id, 标识 and 级别 values. Submit checks name and level,
 * copies every field into the entity (creating one with a random UUID if none was given) and hands
 * it to the listener, which must be set beforehand.
 */
package com.company.trueControlBase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.company.trueControlBase.bean.ZhuanjiaBean;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dialog.CommonListDialog;
import com.ixnenor.truecontrol.util.ClickUtils;
import com.ixnenor.truecontrol.util.NetworkService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 外部人员对话框
 */

public class EditWaiPersonDialog extends Dialog implements View.OnClickListener {

    private View contentView;
    private Context mContext;
    private OnItemListener onItemListener;
    /**
     * Null means a new record; otherwise this same object is overwritten on submit and passed back
     * to the listener.
     */
    private ZhuanjiaBean.ZhuanjiaEntity entity;

    private EditText codeTv,nameTv,yinlianTv,userTv,memoTv,phoneTv,danweiTv,addressTv,hangTv;
    private TextView jibieNameTv,sexTv;
    /**
     * Hidden level values, seeded from the entity and replaced whenever a level is picked; they
     * are copied into the entity on submit.
     */
    private String jibieId,jibieBiaoshi,jibieCode;

    /**
     * Only stores its arguments; views are looked up in onCreate, after the dialog is created.
     */
    public EditWaiPersonDialog(Context context, ZhuanjiaBean.ZhuanjiaEntity entity) {
        super(context, R.style.dialogNeed);
        mContext = context;
        this.entity=entity;
    }

    public void setOnItemListener(OnItemListener listener) {
        onItemListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(mContext).inflate(R.layout.edit_wai_person_dialog, null);
        setContentView(contentView);

        codeTv=findViewById(R.id.codeTv);
        nameTv=findViewById(R.id.nameTv);
        sexTv=findViewById(R.id.sexTv);
        phoneTv=findViewById(R.id.phoneTv);
        danweiTv=findViewById(R.id.danweiTv);
        addressTv=findViewById(R.id.addressTv);
        hangTv=findViewById(R.id.hangTv);
        userTv=findViewById(R.id.userTv);
        yinlianTv=findViewById(R.id.yinlianTv);
        memoTv=findViewById(R.id.memoTv);
        jibieNameTv=findViewById(R.id.jibieNameTv);
        // With no entity, every field stays blank and the three level values stay null until a
        // level is picked.
        if(entity!=null){
            jibieId=entity.jibieId;
            jibieBiaoshi=entity.cljb;
            jibieCode=entity.jibieCode;

            codeTv.setText(entity.code);
            nameTv.setText(entity.name);
            sexTv.setText(entity.sex);
            phoneTv.setText(entity.phone);
            danweiTv.setText(entity.work);
            addressTv.setText(entity.address);
            hangTv.setText(entity.yinhang);
            userTv.setText(entity.yinhangNum);
            yinlianTv.setText(entity.account);
            memoTv.setText(entity.memo);
            jibieNameTv.setText(entity.jibieName);
        }

        TextView cancelTv = (TextView) findViewById(R.id.cancelTv);
        TextView submitTv = (TextView) findViewById(R.id.submitTv);
        cancelTv.setOnClickListener(this);
        submitTv.setOnClickListener(this);
        sexTv.setOnClickListener(this);
        jibieNameTv.setOnClickListener(this);

        // The request runs each time the dialog is created and finishes later, so a level tap that
        // comes before the response is stored may show the 暂未获取到级别数据 toast.
        getWaiList();
    }

    //外部人员级别列表
    public void getWaiList(){
        try {
            // Called before NetworkService.mOkHttpClient is used below.
            NetworkService.initClient(null);

            // The request body is a JSON document in the json query parameter; the reply is read
            // in onClick under 文档, 列表, 人员级别.列表, 数据.
            String netUrl=Constant.BASE_URL+
                    "?json={\"文档\":{\"列表\":{\"人员级别.列表\":{}},\"版本\":\"1.0\"}}";

            // The server session is selected through the ASP.NET_SessionId cookie, built from
            // UserInfoSp.getOpenId.
            Request request = new Request.Builder().get().url(netUrl)
                    .addHeader("Cookie","ASP.NET_SessionId="+UserInfoSp.getOpenId()).build();

            // OkHttp runs these callbacks on a background thread, so they only write to UserInfoSp
            // and touch no views.
            NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
                // A failure is dropped, leaving whatever level list was stored before.
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        final String result= response.body().string();
                        // An empty body leaves the stored list as it was.
                        if(TextUtils.isEmpty(result)) return;
                        UserInfoSp.saveWaiPersonList(result);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // A tap that follows another too quickly is ignored, for every button.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.cancelTv:
                dismiss();
                break;
            case R.id.sexTv:
                // The picker position indexes this list, so position 0 sets 男 and 1 sets 女.
                final List<String> sexNames = new ArrayList<>();
                sexNames.add("男");
                sexNames.add("女");
                List<HashMap<String, String>> sexList = new ArrayList<>();
                for (int i = 0; i < sexNames.size(); i++) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("text", sexNames.get(i));
                    sexList.add(map);
                }
                CommonListDialog sexDialog = new CommonListDialog(mContext, sexList);
                sexDialog.setOnItemListener(new CommonListDialog.OnItemListener() {
                    @Override
                    public void OnSubmitClick(int position) {
                        sexTv.setText(sexNames.get(position));
                    }
                });
                sexDialog.show();
                break;
            case R.id.jibieNameTv:
                if(TextUtils.isEmpty(UserInfoSp.getWaiPersonList())){
                    ToastUtil.showToast(mContext,"暂未获取到级别数据");
                    return;
                }
                try {
                    JSONObject jsonObject=new JSONObject(UserInfoSp.getWaiPersonList());
                    // If any key on this path is missing, a NullPointerException is thrown, caught
                    // below, and no picker opens.
                    final JSONArray array=jsonObject.optJSONObject("文档").optJSONObject("列表")
                            .optJSONObject("人员级别.列表").optJSONArray("数据");
                    final List<String> names=new ArrayList<>();
                    for(int i=0;i<array.length();i++){
                        names.add(array.optJSONObject(i).optString("名称"));
                    }
                    // Rows use the "text" key, the same shape as the sex picker.
                    List<HashMap<String, String>> list = new ArrayList<>();
                    for (int i = 0; i < names.size(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("text", names.get(i));
                        list.add(map);
                    }
                    CommonListDialog commonListDialog = new CommonListDialog(mContext, list);
                    commonListDialog.setOnItemListener(new CommonListDialog.OnItemListener() {
                        @Override
                        public void OnSubmitClick(int position) {
                            // names was built in array order, so position indexes both; picking
                            // position 1 shows the second name and takes 主键, 标识 and 级别 from the
                            // second array entry.
                            jibieNameTv.setText(names.get(position));
                            JSONObject object=array.optJSONObject(position);
                            jibieId=object.optString("主键");
                            jibieBiaoshi=object.optString("标识");
                            jibieCode=object.optString("级别");
                        }
                    });
                    commonListDialog.show();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.submitTv:
                // Only name and level are required; all other fields may be saved as empty
                // strings.
                if(TextUtils.isEmpty(nameTv.getText().toString())){
                    ToastUtil.showToast(mContext,"请填写姓名");
                    return;
                }
                if(TextUtils.isEmpty(jibieNameTv.getText().toString())){
                    ToastUtil.showToast(mContext,"请选择级别");
                    return;
                }
                // A new record gets a random UUID as its id; an edited record keeps its own.
                if(entity==null){
                    entity=new ZhuanjiaBean.ZhuanjiaEntity();
                    entity.id= UUID.randomUUID().toString();
                }
                // Level text is non-empty here, so a new record's values come from the picker,
                // while an edited record keeps those loaded in onCreate unless another level was
                // picked.
                entity.jibieId=jibieId;
                entity.jibieCode=jibieCode;
                entity.cljb=jibieBiaoshi;
                entity.yinhangNum=userTv.getText().toString();
                entity.account=yinlianTv.getText().toString();
                entity.memo=memoTv.getText().toString();
                entity.jibieName=jibieNameTv.getText().toString();
                entity.name=nameTv.getText().toString();
                entity.code=codeTv.getText().toString();
                entity.sex=sexTv.getText().toString();
                entity.phone=phoneTv.getText().toString();
                entity.work=danweiTv.getText().toString();
                entity.address=addressTv.getText().toString();
                entity.yinhang=hangTv.getText().toString();
                // The dialog stays open after this call; the listener receives the filled entity.
                onItemListener.OnSubmitClick(entity);
                break;
            default:
                break;
        }
    }

    /**
     * Receives the filled entity when submit passes validation.
     */
    public interface OnItemListener {
        void OnSubmitClick(ZhuanjiaBean.ZhuanjiaEntity entity);
    }
}
