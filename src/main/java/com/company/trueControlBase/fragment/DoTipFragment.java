/*
 * Form-creation screen with two grids of menu entries, one for request forms and one for expense
 * claims, both built from a form tree. initView sets up the title bar and both grid click
 * handlers, fills the grids from the tree cached in UserInfoSp if there is one, then calls
 * getDatas to fetch the tree again. getDatas parses the response on the OkHttp callback thread
 * into applyGrids and baoxiaoGrids and caches the raw body. It then posts message 101 to handler,
 * which pushes both lists into their adapters; failures post 100, which shows a toast. A top-level
 * row whose name contains 报销 adds its children to the claim grid, and every other row goes into
 * the request grid as it is.
 */
package com.company.trueControlBase.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.trueControlBase.activity.BaseActivity;
import com.company.trueControlBase.activity.ChooseForeTipActivity;
import com.company.trueControlBase.activity.FeeBaoxiaoAddActivity;
import com.company.trueControlBase.activity.OtherBaoxiaoActivity;
import com.company.trueControlBase.adapter.MenuGridAdapter;
import com.company.trueControlBase.bean.GridBean;
import com.company.trueControlBase.port.LoanTipAddPortActivity;
import com.company.trueControlBase.util.BusProvider;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.IntentUtil;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.company.trueControlBase.view.NoScrollGridView;
import com.google.gson.Gson;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.ChooseTypeActivity;
import com.ixnenor.truecontrol.activity.WebPortActivity;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoTipFragment extends BaseFragment implements View.OnClickListener {

    private NoScrollGridView baoxiaoGridview;
    private NoScrollGridView applyGridview;
    /**
     * The host activity, set each time the view is created.
     */
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dotip_fragment, container, false);
        mContext = getActivity();
        // Registers with the event bus on every onCreateView.
        BusProvider.register(this);
        initView(view);
        return view;
    }

    public void initView(View view ) {
        // This id comes from com.evtania.app.R, not from the app's own R class.
        TextView center = (TextView) view.findViewById(com.evtania.app.R.id.center);
        center.setText("制单");
        ImageView foreImage = (ImageView) view.findViewById(R.id.foreImage);
        foreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens EntitySp.GUANWANG through a generic VIEW intent.
                Intent intent=new Intent("android.intent.action.VIEW", Uri.parse(EntitySp.GUANWANG));
                startActivity(intent);
            }
        });
        initLeftImg(foreImage);
        TextView lookTv=(TextView) view.findViewById(R.id.lookTv);
        // The lookTv view serves as the logout button and is always made visible.
        lookTv.setText("注销");
        lookTv.setVisibility(View.VISIBLE);
        lookTv.setOnClickListener(this);
        TextView send=(TextView) view.findViewById(R.id.send);
        send.setText("返回");
        send.setOnClickListener(this);
        boolean isShowChooseType = UserInfoSp.getIsShowChooseType();
        // The back button becomes visible only when the stored flag is set; otherwise it keeps the
        // layout's visibility.
        if(isShowChooseType){
            send.setVisibility(View.VISIBLE);
        }
        applyGridview = (NoScrollGridView) view.findViewById(R.id.applyGridview);
        // A cache color hint of 0 keeps the grid background transparent while it scrolls.
        applyGridview.setCacheColorHint(0);
        // Adapters are created here, before the listeners and before any data is loaded into them.
        applyAdapter = new MenuGridAdapter(getActivity());
        applyGridview.setAdapter(applyAdapter);
        baoxiaoGridview = (NoScrollGridView) view.findViewById(R.id.baoxiaoGridview);
        baoxiaoGridview.setCacheColorHint(0);
        baoxiaoAdapter = new MenuGridAdapter(getActivity());
        baoxiaoGridview.setAdapter(baoxiaoAdapter);
        applyAdapter.setOnItemListener(new MenuGridAdapter.OnItemListener() {
            @Override
            public void OnItemClick(int position, GridBean bean) {
                if(null == bean){
                    return;
                }
                // The choice depends on bean.status. Three known statuses open their own screens,
                // and any other status shows a not-implemented toast.
                if("BASE_REQUEST_FORM".equals(bean.status)){
                    Intent intent = new Intent(mContext, WebPortActivity.class);
                    Bundle bundle = new Bundle();
                    // The URL is HOST, the net path and APPLY_TIP_ADD, followed by an sid of the
                    // current milliseconds, so each load gets a fresh query value.
                    bundle.putString("url", Constant.HOST+UserInfoSp.getNetPath()+Constant.APPLY_TIP_ADD+"&sid="+System.currentTimeMillis());
                    bundle.putString("title", bean.name);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }else if("BASE_PREPAIDRECEIPT_FORM".equals(bean.status)){
                    //借款申请单
                    Intent intent=new Intent(getActivity(), LoanTipAddPortActivity.class);
                    intent.putExtra("name",bean.name);
                    startActivity(intent);
                }else if("BASE_REQUEST_ADJUST_FORM".equals(bean.status)){
                    //事前申请单
                    Intent intent=new Intent(getActivity(), ChooseForeTipActivity.class);
                    intent.putExtra("name","事前申请单");
                    intent.putExtra("tipName",bean.name);
                    intent.putExtra("toTipChange",true);
                    startActivity(intent);
                }else{
                    ToastUtil.showToast(mContext,"暂未实现");
                }
            }
        });
        baoxiaoAdapter.setOnItemListener(new MenuGridAdapter.OnItemListener() {
            @Override
            public void OnItemClick(int position, GridBean bean) {
                if(null == bean){
                    return;
                }
                // The name is checked before the status. An entry named "其他费用" with status
                // "Travel" therefore still opens OtherBaoxiaoActivity.
                if(bean.name.contains("其他")){
                    Intent intent=new Intent(getActivity(),OtherBaoxiaoActivity.class);
                    intent.putExtra("name",bean.name);
                    intent.putExtra("status",bean.status);
                    // The entry's id goes to the next screen under the key zhichuId.
                    intent.putExtra("zhichuId",bean.id);
                    startActivity(intent);
                }else if("Travel".equals(bean.status)){
                    //出差申请单
                    Intent intent = new Intent(mContext, WebPortActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", Constant.HOST+UserInfoSp.getNetPath()+Constant.APPLY_TRAVEL_ADD+"&sid="+System.currentTimeMillis());
                    bundle.putString("title", bean.name);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                } else{
                    Intent intent=new Intent(getActivity(),FeeBaoxiaoAddActivity.class);
                    intent.putExtra("name",bean.name);
                    intent.putExtra("status",bean.status);
                    intent.putExtra("zhichuId",bean.id);
                    startActivity(intent);
                }
            }
        });
        // When a cached tree exists, the grids are filled from it before any network call.
        if(!TextUtils.isEmpty(UserInfoSp.getGridBean())){
            try {
                JSONObject jsonObject = new JSONObject(UserInfoSp.getGridBean());
                // A missing rows array gives null here, so the loop throws after both lists are
                // cleared and the catch leaves both adapters as they were.
                JSONArray rows = jsonObject.optJSONArray("rows");
                applyGrids.clear();
                baoxiaoGrids.clear();
                for (int i = 0; i < rows.length(); i++) {
                    // Each row is mapped on its own. A row that Gson maps to null is skipped, and
                    // a row without a name throws into the catch, which stops the parsing.
                    GridBean bean = new Gson().fromJson(rows.optString(i), GridBean.class);
                    // For example, a row named "差旅报销" with three children adds those three
                    // children to baoxiaoGrids, while a row named "费用申请" is added as a single
                    // entry to applyGrids.
                    if (bean == null || bean.name.contains("报销")) {
                        if (null != bean) {
                            baoxiaoGrids.addAll(bean.children);
                        }
                    } else {
                        applyGrids.add(bean);
                    }
                }
                // The claim list is passed with flag true and the request list with flag false, as
                // in handler.
                baoxiaoAdapter.setCategoryEntityList(baoxiaoGrids,true);
                applyAdapter.setCategoryEntityList(applyGrids,false);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Runs even when the cache has filled the grids, so the server's tree replaces the cached
        // one once it arrives.
        getDatas();
    }
    private MenuGridAdapter applyAdapter;
    private MenuGridAdapter baoxiaoAdapter;

    private List<GridBean> applyGrids=new ArrayList<>();
    private List<GridBean> baoxiaoGrids=new ArrayList<>();

    public void getDatas(){
        // The loading dialog appears only when nothing is cached, so with a cache the grids show
        // at once and update quietly later.
        if (TextUtils.isEmpty(UserInfoSp.getGridBean())) {
            showLoadingProgress(getActivity());
        }
        // The client is set up here, before mOkHttpClient is read below.
        NetworkService.initClient(null);
        Request request = new Request.Builder()
                .get()
                .url(Constant.BASE_URL + "?dto=SAP.WF.Forms&type=tree")
                .addHeader("Cookie", "ASP.NET_SessionId="+UserInfoSp.getOpenId())
                .build();
        Call call = NetworkService.mOkHttpClient.newCall(request);
        // OkHttp calls back on a background thread, which is why the adapter updates reach the UI
        // through handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // If the host is gone or finishing, the failure is dropped without a toast.
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }
                e.printStackTrace();
                dismissLoadingProgress();
                handler.sendEmptyMessage(100);
            }

            @Override
            public void onResponse(Call call, Response response){
                if(getActivity() == null || getActivity().isFinishing()){
                    // The body is never read in this branch, so the response is closed explicitly
                    // to release the connection.
                    response.close();
                    return;
                }
                dismissLoadingProgress();
                try {
                    // string() reads the whole body and closes it.
                    String responseStr = response.body().string();
                    Log.i("yanfei", "====responseStr=" + responseStr);
                    // An empty body returns without posting any message, so the grids and the
                    // cache stay as they were.
                    if(TextUtils.isEmpty(responseStr)){
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(responseStr);
                    JSONArray rows = jsonObject.optJSONArray("rows");
                    applyGrids.clear();
                    baoxiaoGrids.clear();
                    for (int i = 0; i < rows.length(); i++) {
                        GridBean bean = new Gson().fromJson(rows.optString(i), GridBean.class);
                        if (bean == null || bean.name.contains("报销")) {
                            if(null != bean){
                                baoxiaoGrids.addAll(bean.children);
                            }
                        }else{
                            applyGrids.add(bean);
                        }
                    }
                    // The raw body is cached once it has parsed, so it becomes the startup data
                    // for the next initView.
                    UserInfoSp.saveGridBean(responseStr);
                    handler.sendEmptyMessage(101);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A read or parse failure is shown as a failed request, not requested again.
                    handler.sendEmptyMessage(100);
                }
            }
        });
    }

    /**
     * Created with no explicit looper, so it uses the looper of the thread that builds the
     * fragment. Message 100 shows the network toast, 102 shows msg.obj as its text, and 101 pushes
     * both lists into their adapters.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==100){
                ToastUtil.showToast(getActivity(),"网络开小差了");
            }else if(msg.what==102){
                ToastUtil.showToast(getActivity(),(String)msg.obj);
            }else if(msg.what==101){
                baoxiaoAdapter.setCategoryEntityList(baoxiaoGrids,true);
                applyAdapter.setCategoryEntityList(applyGrids,false);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // A second tap that comes right after the first is ignored.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.lookTv:
                // The host activity must be a BaseActivity, or this cast throws.
                BaseActivity activity=(BaseActivity) getActivity();
                activity.logout();
                break;
            case R.id.send:
                // Opens the type chooser and finishes the host activity, so this screen is left
                // behind for good.
                IntentUtil.startActivity(getActivity(), ChooseTypeActivity.class);
                getActivity().finish();
                break;
        }
    }

}
