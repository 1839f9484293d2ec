/*
 * Shows a document for approval as a PDF, together with an approval form, and posts the user's
 * decision back to the server. onCreateView builds the views and reads the intent extras (through
 * createToolbarView), starts a simulated progress bar, then runs MyAsyncTask, which fills the
 * shared lists (approval elements, return steps, back steps, signature data, attachments, related
 * documents) and downloads the latest submitted PDF into the RhPDFReader. submit() checks the
 * form, uploads the newest local PDF file if there is one, and then postData() picks a signing
 * route from the stored signature type. Every route ends in SubmitAsyncTask, whose reply
 * setResult() parses. Network and SDK callbacks return to the UI thread through the one shared
 * handler, and the static selection fields let a separate person-picker screen pass its choice
 * back to onResume.
 */
package com.ixnenor.truecontrol.pdf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.bjca.signet.component.core.activity.SignetCoreApi;
import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.component.core.bean.results.UserStateResult;
import cn.org.bjca.signet.component.core.callback.CheckStateCallBack;
import cn.org.bjca.signet.component.core.callback.FindBackUserCallBack;
import cn.org.bjca.signet.component.core.callback.SignDataCallBack;
import cn.org.bjca.signet.component.core.enums.FindBackType;
import cn.org.bjca.signet.component.core.enums.IdCardType;
import cn.org.bjca.wsecx.outter.encoder.Base64;

import com.ant.liao.GifView;
import com.company.trueControlBase.util.BusProvider;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evtania.app.base.view.UICompatActivity;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.RhPDFReader;
import com.evtania.app.pdf.viewer.listener.OnDocumentClosedListener;
import com.evtania.app.pdf.viewer.listener.OnDocumentReadyListener;
import com.evtania.app.pdf.viewer.listener.OnDocumentSavedListener;
import com.evtania.app.pdf.viewer.listener.OnDocumentTitleSetListener;
import com.evtania.app.pdf.viewer.listener.RhPDFToolbarApi;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewType;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewTypeChanged;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.CommonYuTabPorActivity;
import com.company.trueControlBase.activity.SignActivity;
import com.ixnenor.truecontrol.activity.tree.ChoosePersonActivity;
import com.ixnenor.truecontrol.adapter.PdfFujianAdapter;
import com.ixnenor.truecontrol.adapter.PdfRelateAdapter;
import com.ixnenor.truecontrol.dialog.CommonListDialog;
import com.ixnenor.truecontrol.dialog.PdfYaosuAdapter;
import com.ixnenor.truecontrol.dto.AttachDTO;
import com.ixnenor.truecontrol.dto.CommonYuBean;
import com.ixnenor.truecontrol.dto.DetailDTO;
import com.ixnenor.truecontrol.dto.RelateReceiptDTO;
import com.ixnenor.truecontrol.dto.SignBean;
import com.ixnenor.truecontrol.loading.TextRoundProgress;
import com.ixnenor.truecontrol.util.ClickUtils;
import com.ixnenor.truecontrol.util.ClientUtils;
import com.ixnenor.truecontrol.util.DownloadUtil;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.FileOuterClass;
import com.ixnenor.truecontrol.util.LoadingDialog;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;
import com.ixnenor.truecontrol.view.FlowGroupView;
import com.ixnenor.truecontrol.view.MyListView;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the reader's toolbar API and its document callbacks. createDocView registers this
 * activity with the RhPDFReader, so the callbacks only arrive once a document has been downloaded
 * and handed to the reader.
 */
public class RhPDFViewerActivity extends UICompatActivity
        implements RhPDFToolbarApi,
        RhPDFPageViewTypeChanged,
        OnDocumentReadyListener, OnDocumentSavedListener, OnDocumentClosedListener,
        OnDocumentTitleSetListener {

    @Bind(R.id.userImage)
    ImageView userImage;
    @Bind(R.id.shenpiTips)
    TextView shenpiTips;
    @Bind(R.id.yuFlow)
    FlowGroupView yuFlow;
    @Bind(R.id.userImageTv)
    TextView userImageTv;
    @Bind(R.id.checkAll)
    ImageView checkAll;
    @Bind(R.id.zbTesuLayout)
    LinearLayout zbTesuLayout;
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.tesuNameTv)
    TextView tesuNameTv;
    @Bind(R.id.relateListview)
    MyListView relateListview;
    @Bind(R.id.fujianListview)
    MyListView fujianListview;
    @Bind(R.id.ideaEt)
    EditText ideaEt;
    @Bind(R.id.tesuTypeNo)
    ImageView tesuTypeNo;
    @Bind(R.id.tesuNameLayout)
    LinearLayout tesuNameLayout;
    @Bind(R.id.tesuTypeYes)
    ImageView tesuTypeYes;
    @Bind(R.id.notagree)
    ImageView notagree;
    @Bind(R.id.agree)
    ImageView agree;
    @Bind(R.id.typeName)
    TextView typeName;
    @Bind(R.id.listview)
    MyListView listview;
    @Bind(R.id.tesuTv)
    TextView tesuTv;
    @Bind(R.id.showAllTv)
    TextView showAllTv;
    @Bind(R.id.tesuTypeChooseTv)
    TextView tesuTypeChooseTv;
    @Bind(R.id.tesuAddLayout)
    LinearLayout tesuAddLayout;

    /**
     * Container of the PDF tab. The tab handlers toggle it, and it is also made visible when the
     * download finishes or fails.
     */
    private CoordinatorLayout pdfRootLayout;
    /**
     * Message codes for the shared handler: getCaPic sends SIGN_DATA with a SignBean, and the
     * refresh() thread sends MSG_REFRESH_PROGRESS with the percentage in arg1.
     */
    public static final int SIGN_DATA = 10000;
    public static final int MSG_REFRESH_PROGRESS = 20000;
    /**
     * These selection fields are static, so they outlive this activity instance. Another screen
     * can set them while this one is paused, and onResume reads them. They are cleared by
     * onCreateView, tesuTypeNo() and PostDataAsyncTask.onPostExecute, and onResume consumes
     * isChooseCgdb.
     */
    public static String chooseId = "";
    public static String chooseName = "";
    public static String oldChooseId = "";
    public static boolean isChooseCgdb = false;
    /**
     * Read from the "isDo" extra with a default of true; when true, createToolbarView and
     * showToolbarButtons keep the annotation toolbar and the bottom PDF layout hidden.
     */
    private boolean isDo = false;
    /**
     * Rows keyed "number", "name" and "isChecked", built by MyAsyncTask from the current step's
     * element text. "isChecked" holds the strings "true" or "false", because both submit() and
     * SubmitAsyncTask compare strings, not booleans.
     */
    public List<HashMap<String, String>> imps = new ArrayList<>();//审批要素
    /**
     * Filled only when tipCode equals MOVE_USE_CODE. The rows use keys biaoshi, text1 to text10
     * and cao, and this class itself only tests whether the list is non-empty.
     */
    public List<HashMap<String, String>> jieyongMx;//借用物品明细

    /**
     * Name and id pairs from the workflow's "返回步骤" array. They are offered when the user agrees,
     * and the first one is preselected by initViews and agree().
     */
    private List<HashMap<String, String>> typelist = new ArrayList<>();//返回集合
    /**
     * Name and id pairs from "退回步骤", offered when the user rejects. notagree() preselects the
     * first entry.
     */
    private List<HashMap<String, String>> backlist = new ArrayList<>();//退回集合
    /**
     * Entries keyed "data" from the "NK.SignatureData" query. Only the first entry is used, both
     * as the plain data to sign and as the "签名数据" value in the submit JSON.
     */
    private List<HashMap<String, String>> nks = new ArrayList<>();//签名数据
    /**
     * Related documents other than this one. The list stays null when the reply has none.
     */
    public List<RelateReceiptDTO> relates;
    public List<AttachDTO> attachs;
    /**
     * Expert rows keyed text1 and text2. If the list is non-empty, initViews preselects the "选择"
     * option and shows the first name.
     */
    private List<HashMap<String, String>> historys;
    /**
     * Becomes true when position 15 of the current step's edit flags is '1'. It enables the
     * hand-sign checks in submit() and the alternative remark layout in SubmitAsyncTask.
     */
    public boolean isShowShouquan = false;//是否需要授权手签
    private int handSignChoice = 0;//是否本人手签 1:本人手签 ，2 授权他人
    /**
     * Defaults to true. It decides which step list is offered, whether "通过" or "退回" is sent, the
     * text of the progress dialog, and which common phrases are shown. onActivityResult can also
     * overwrite it from the "isAgree" preference.
     */
    private boolean isAgree = true;
    /**
     * The signature value sent as "签名". It is also the fallback for "签名图片" when imageBase64 is
     * empty. Each signing route in postData and onActivityResult sets it before SubmitAsyncTask
     * starts.
     */
    public String qzValue = "";//签字
    public DetailDTO detail = new DetailDTO();//单据详情
    public SharedPreferences sp;
    /**
     * threadId, tipId, tipCode and tipName come from intent extras read in createToolbarView.
     * onCreateView calls that method before it reads tipName and tipCode for the title.
     */
    public String threadId;//线程主键
    private String tipId;// 主键
    private String tipCode;// 票据类型
    private String tipName;// 类型名称
    /**
     * True only until the end of the first onResume. onCreateView already calls loadYu, so the
     * phrase reload in onResume is skipped on that first pass.
     */
    private boolean isFirst = true;
    /**
     * Key of the expert row already stored on the server. When it is non-empty it replaces tipId
     * as the document id in the save JSON. onResume clears it after a new pick, so tipId is used
     * again.
     */
    private String chooseZhujian = "";//采购专家主键
    /**
     * Set when the user changes the procurement choice in onResume or tesuTypeNo. onDestroy then
     * posts PostDataAsyncTask for PROCUREMENT documents that were not approved.
     */
    private boolean isSave = false;
    /**
     * Holds "选择" (an expert was chosen), "无需" (none needed) or "". The value "无需" leaves out the
     * whole "保存" section of the save JSON.
     */
    public String chooseType = "";//业务方式
    /**
     * Once showAllTv sets this to true, setYuFlow no longer stops at three phrase chips.
     */
    public boolean isShowAll = false;
    public boolean isAll = false;
    /**
     * While this is true, agree() shows a message and keeps the current choice. notagree() does
     * not check it.
     */
    public boolean isBack = false;
    /**
     * Shared by every UploadAsyncTask instance, so the retry limit counts failures across the
     * whole chain of retries, not within one task.
     */
    int repeat = 0;
    /**
     * The signature image returned by getCaPic. When it is non-empty, SubmitAsyncTask sends it as
     * "签名图片" instead of qzValue.
     */
    public String imageBase64 = "";//签字图片
    /**
     * Created on the UI thread together with the activity, so handleMessage and every Runnable
     * posted here run on the UI thread. OkHttp and SDK callbacks use this handler before touching
     * views or starting tasks.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == SIGN_DATA) {
                SignBean signBean = (SignBean) msg.obj;
                // An empty image leaves the previous bitmap in place, but qzValue and imageBase64
                // are still replaced, so the submit that follows always uses this message's
                // values.
                if (!TextUtils.isEmpty(signBean.imageBase64)) {
                    byte[] decodeData = Base64.decode(signBean.imageBase64);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodeData, 0, Base64.decode(signBean.imageBase64).length);
                    userImage.setImageBitmap(bitmap);
                }
                qzValue = signBean.signSealData;
                imageBase64 = signBean.imageBase64;
                // SubmitAsyncTask shows its dialog in the constructor, which is why it is built
                // here on the UI thread and not inside a network callback.
                new SubmitAsyncTask(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (msg.what == MSG_REFRESH_PROGRESS) {
                // 更新進度條
                roundProgress.setProgress(msg.arg1);
            }
        }
    };
    /**
     * Becomes true only when the "保存签名" action runs, and onCreateView resets it. submit() refuses
     * to continue while it is false.
     */
    private boolean hasSaveImg = false;

    /**
     * Static flags that createToolbarView reads once. Both default to false, so the search and
     * bookmark buttons stay hidden unless a caller sets the flags before this activity is created.
     */
    public static boolean SHOW_TOOLBAR_SEARCH_BUTTON;//显示查询按钮
    public static boolean SHOW_TOOLBAR_BOOKMARK_BUTTON;//显示书签按钮
    private Context mContext;
    private TextRoundProgress roundProgress;
    private View mRootView;
    private Toolbar mToolbar;
    /**
     * createToolbarView constructs the reader early. It has nothing to show until createDocView
     * passes it the intent that the download success handler builds.
     */
    private RhPDFReader mDocView;
    private AppCompatTextView saveToolbarButton;
    private AppCompatImageButton moreToolbarButton;
    private LinearLayout annotationToolbarView;
    private LinearLayout stampToolbarView;
    private LinearLayout noteToolbarView;
    private LinearLayout searchToolbarView;
    private LinearLayout starToolbarView;
    /**
     * Exists only after addTesuShouqianView has run. Every read is guarded by isShowShouquan or by
     * handSignChoice == 2, and both of those require the view.
     */
    private EditText tesuShouqianNoEv;
    /**
     * Replaced on every showLoadingProgress call, so dismissLoadingProgress closes only the dialog
     * created most recently.
     */
    protected Dialog progressDialog;

    /**
     * Set by setResult on success before finish(). onDestroy checks it so that an approved
     * procurement document is not saved a second time.
     */
    public boolean isShenpi = false;//是否已审批过了

    /**
     * Looks up the signature type configured for an organisation. It scans the cached signing list
     * for a row whose "机构主键" matches and whose "编码" is SYS.SIGNATURE.TYPE (case ignored), then
     * stores that row's "参数值" under SIGN_TYPE, where postData reads it. If no row matches, the
     * stored value is left as it was. Any parse error is only printed.
     */
    public void chooseQianz(String jigouId) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
            String result = UserInfoSp.getSignmingList();
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                // "rows" is read as a string and parsed again. If the key is missing, optString
                // gives "" and the JSONArray constructor throws, which the catch below absorbs.
                JSONArray rows = new JSONArray(jsonObject.optString("rows"));
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject object = rows.optJSONObject(i);
                    if (jigouId.equals(object.optString("机构主键"))) {
                        if ("SYS.SIGNATURE.TYPE".equalsIgnoreCase(object.optString("编码"))) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString(EntitySp.SIGN_TYPE, object.optString("参数值"));
                            editor.apply();
                            // Stops at the first matching row, so later rows for the same
                            // organisation are ignored.
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tesuTypeChooseTv)
    public void tesuTypeChooseTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // The picker gets the organisation and department of the loaded document. Its result comes
        // back through the static chooseName and isChooseCgdb fields, which onResume reads.
        Intent intent = new Intent(mContext, ChoosePersonActivity.class);
        intent.putExtra("jigouId", detail.jigouId);
        intent.putExtra("applyDeptId", detail.applyDeptId);
        startActivity(intent);
    }

    @OnClick(R.id.addChatTv)
    public void addChatTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Opens the common-phrase editor. When the user returns, onResume reloads the phrases
        // because isFirst is false by then.
        Intent intent = new Intent(mContext, CommonYuTabPorActivity.class);
        startActivity(intent);
    }

    //常用语
    private List<CommonYuBean> yuBeans;

    /**
     * Starts with a fresh list because GetYuAsyncTask only appends to yuBeans. That list must
     * exist before the task's onPostExecute runs.
     */
    public void loadYu() {
        yuBeans = new ArrayList<>();
        new GetYuAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the phrases on every resume after the first. The list is cleared first, so the
        // task's appended rows replace the old ones and do not duplicate them.
        if (!isFirst) {
            //刷新常用意见
            if (yuBeans != null) {
                yuBeans.clear();
                new GetYuAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        // Takes in a pick made on the person-picker screen. The name is shown, "选择" is marked,
        // chooseZhujian is cleared so the save uses tipId, and isSave makes onDestroy persist the
        // choice. The flag is reset so the same pick is not applied again.
        if (isChooseCgdb) {
            tesuNameTv.setText(chooseName);
            tesuTypeYes.setImageResource(R.drawable.login_rememberme);
            tesuTypeNo.setImageResource(R.drawable.login_un_rememberme);
            tesuNameLayout.setVisibility(View.VISIBLE);
            chooseType = "选择";
            chooseZhujian = "";
            isSave = true;
            isChooseCgdb = false;
        }
        isFirst = false;
    }

    //常用意见
    public void setYuFlow(boolean isShowAll) {
        if (yuBeans != null && yuBeans.size() > 0 && yuFlow != null) {
            yuFlow.removeAllViews();
            for (int i = 0; i < yuBeans.size(); i++) {
                // The cap counts chips already added, not loop positions. So with isShowAll false,
                // phrases filtered out earlier do not use up any of the three places.
                if (yuFlow.getChildCount() == 3 && !this.isShowAll) {
                    break;
                }
                final CommonYuBean bean = yuBeans.get(i);
                if (isAgree) {
                    if ("同意".equals(bean.type)) {
                        TextView textView = new TextView(mContext);
                        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(5, 15, 15, 5);
                        textView.setLayoutParams(params);
                        textView.setBackgroundResource(R.drawable.white_round_4_bg);
                        textView.setTextColor(Color.parseColor("#353535"));
                        textView.setText(bean.content);
                        textView.setSingleLine(true);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping a chip replaces the opinion text with the phrase. It
                                // does not append to it.
                                ideaEt.setText(bean.content);
                            }
                        });
                        yuFlow.addView(textView);
                    }
                } else {
                    if (!"同意".equals(bean.type)) {
                        TextView textView = new TextView(mContext);
                        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(5, 15, 15, 5);
                        textView.setLayoutParams(params);
                        textView.setBackgroundResource(R.drawable.white_round_4_bg);
                        textView.setTextColor(Color.parseColor("#353535"));
                        textView.setText(bean.content);
                        textView.setSingleLine(true);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ideaEt.setText(bean.content);
                            }
                        });
                        yuFlow.addView(textView);
                    }
                }
            }
        }
    }

    @OnClick(R.id.agree)
    public void agree() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Choosing agree resets the chosen step to the first entry of typelist, so a step picked
        // earlier from backlist is never sent with an approval.
        if (isBack) {
            Utils.showMessage(getResources().getString(R.string.toback), this);
            return;
        }
        yijianLayout.setVisibility(View.GONE);
        notagree.setImageResource(R.drawable.login_un_rememberme);
        agree.setImageResource(R.drawable.login_rememberme);
        isAgree = true;
        setYuFlow(true);
        if (typelist != null && typelist.size() > 0) {
            typeName.setText(typelist.get(0).get("name"));
            typeId = typelist.get(0).get("id");
        }
    }

    @OnClick(R.id.fore)
    public void fore() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(EntitySp.GUANWANG);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Mirrors agree() with backlist and the non-"同意" phrases. It has no isBack check.
     */
    @OnClick(R.id.notagree)
    public void notagree() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        yijianLayout.setVisibility(View.GONE);
        notagree.setImageResource(R.drawable.login_rememberme);
        agree.setImageResource(R.drawable.login_un_rememberme);
        isAgree = false;
        setYuFlow(true);
        if (backlist != null && backlist.size() > 0) {
            typeName.setText(backlist.get(0).get("name"));
            typeId = backlist.get(0).get("id");
        }
    }

    /**
     * Toggles every element together. The adapter was built over the same imps list, so notifying
     * it is enough to redraw the checkmarks.
     */
    @OnClick(R.id.checkAll)
    public void checkAll() {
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
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Records the "no expert needed" choice and clears the static selection. With "无需" the save
     * JSON drops its "保存" section but still deletes oldChooseId if that is set. isSave makes
     * onDestroy post it.
     */
    @OnClick(R.id.tesuTypeNo)
    public void tesuTypeNo() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        isSave = true;
        chooseType = "无需";
        chooseId = "";
        chooseName = "";
        tesuTypeYes.setImageResource(R.drawable.login_un_rememberme);
        tesuTypeNo.setImageResource(R.drawable.login_rememberme);
        tesuNameLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.typeName)
    public void typeName() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        chooseType(typeName, backlist, typelist);
    }

    /**
     * The parameters shadow the fields of the same names. Dialog rows are built in list order
     * under the key "text", so the position from the dialog indexes the same list. An empty list
     * shows "暂无数据" and opens no dialog.
     */
    public void chooseType(final TextView typeName, final List<HashMap<String, String>> backlist, final List<HashMap<String, String>> typelist) {
        if (!isAgree) {
            if (backlist.size() == 0) {
                ToastUtil.showToast(RhPDFViewerActivity.this, "暂无数据");
                return;
            }
            List<HashMap<String, String>> alert = new ArrayList<>();
            for (int i = 0; i < backlist.size(); i++) {
                HashMap<String, String> map = new HashMap<>();
                map.put("text", backlist.get(i).get("name"));
                alert.add(map);
            }
            CommonListDialog commonListDialog = new CommonListDialog(mContext, alert);
            commonListDialog.setOnItemListener(new CommonListDialog.OnItemListener() {
                @Override
                public void OnSubmitClick(int position) {
                    typeName.setText(backlist.get(position).get("name"));
                    typeId = backlist.get(position).get("id");
                }
            });
            commonListDialog.show();
        } else {
            if (typelist.size() == 0) {
                ToastUtil.showToast(RhPDFViewerActivity.this, "暂无数据");
                return;
            }
            List<HashMap<String, String>> alert = new ArrayList<>();
            for (int i = 0; i < typelist.size(); i++) {
                HashMap<String, String> map = new HashMap<>();
                map.put("text", typelist.get(i).get("name"));
                alert.add(map);
            }
            CommonListDialog commonListDialog = new CommonListDialog(mContext, alert);
            commonListDialog.setOnItemListener(new CommonListDialog.OnItemListener() {
                @Override
                public void OnSubmitClick(int position) {
                    typeName.setText(typelist.get(position).get("name"));
                    typeId = typelist.get(position).get("id");
                }
            });
            commonListDialog.show();
        }
    }

    @OnClick(R.id.cancel)
    public void cancel() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Leaving here still goes through onDestroy, which may post the procurement save when
        // isSave is set.
        finish();
    }

    @OnClick(R.id.showAllTv)
    public void showAllTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        isShowAll = true;
        showAllTv.setVisibility(View.GONE);
        setYuFlow(true);
    }

    /**
     * The checks run in a fixed order: a visible move-use tip blocks submitting; an unsaved
     * signature blocks it; when agreeing, the hand-sign choice and the approval elements are
     * checked. Then the newest local PDF, if any, is uploaded before postData. Each failed check
     * shows a message and returns before any request is made.
     */
    @OnClick(R.id.submit)
    public void submit() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // tipCode comes from the intent. It is compared by calling equals on it, so it has to be
        // present.
        if (tipCode.equals(EntitySp.MOVE_USE_CODE) && shenpiTips.getVisibility() == View.VISIBLE) {
            Utils.showMessage("该特殊操作需要在电脑端进行", this);
            return;
        }
        if (!hasSaveImg) {
            Utils.showMessage("未保存签名，请保存签名后再操作", this);
            return;
        }
        if (isAgree) {
            if (tipCode.equals("CONTRACT_RECEIPT") && isShowShouquan) {
                if (handSignChoice == 0) {
                    Utils.showMessage("需明确本次合同授权手签信息", this);
                    return;
                }
                if (handSignChoice == 2 && TextUtils.isEmpty(tesuShouqianNoEv.getText().toString())) {
                    Utils.showMessage("请填写授权手签人", this);
                    return;
                }
                // The signer save runs in parallel with the rest of submit, and its result is not
                // read.
                if (handSignChoice == 2) {
                    new PostShouqianAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
            // All approval elements must be checked. A single "false" entry stops the submit
            // before any upload.
            for (int i = 0; i < imps.size(); i++) {
                if ("false".equalsIgnoreCase(imps.get(i).get("isChecked"))) {
                    Utils.showMessage("审批要素必须全部勾选上", this);
                    return;
                }
            }
        } else {
            // When rejecting, the remark is replaced with a fixed text, and SubmitAsyncTask later
            // reads that text from ideaEt.
            ideaEt.setText("详见版式文件上的相关意见");
        }
        // listFiles returns null when the path is missing or is not a directory. The empty array
        // makes that case go straight to postData.
        File[] files = new File(EntitySp.PDF_PATH).listFiles();
        if (files == null) {
            files = new File[0];
        }
        // 按修改时间倒序，最新的文件在前
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File f1, File f2) {
                // The difference stays a long and is mapped to -1, 0 or 1. Casting it to int would
                // wrap for gaps above about 24.8 days; for example, 5,000,000,000 ms would turn
                // into a wrong sign.
                long diff = f1.lastModified() - f2.lastModified();
                if (diff > 0)
                    return -1;
                else if (diff == 0)
                    return 0;
                else
                    return 1;
            }
        });
        if (files.length == 0) {
            postData();
        } else {
            // Only the newest file is uploaded, with tipCode as its tag.
            upload(files[0].getName(), files[0].getAbsolutePath(), tipCode);
        }
    }

    public void upload(String fileName, String url, String name) {
        new UploadAsyncTask(fileName, url, name).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The constructor runs on the caller's thread and opens the progress dialog before the
     * background work starts.
     */
    class UploadAsyncTask extends AsyncTask<String, Integer, Boolean> {
        private String fileName;
        private String url;
        private String name;

        public UploadAsyncTask(String fileName, String url, String name) {
            this.fileName = fileName;
            this.name = name;
            this.url = url;
            showLoadingProgress("正在上传附件...", true);
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            // The form fields for the upload. "id" and "sid" both come from the current time in
            // milliseconds, and "code" is the document number that MyAsyncTask loaded.
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("filename", fileName);
            dataMap.put("session", UserInfoSp.getOpenId());
            dataMap.put("id", System.currentTimeMillis() + "");
            dataMap.put("sid", System.currentTimeMillis() + "");
            dataMap.put("act", "save");
            dataMap.put("tag", name);
            if (detail != null) {
                dataMap.put("code", detail.applyNumber);
            }
            dataMap.put("type", ".pdf");
            dataMap.put("paper", "1");
            // The utility returns a Boolean, and onPostExecute unboxes it.
            return com.company.trueControlBase.util.ClientUtils.uploadFile(url, dataMap);
        }

        @Override
        protected void onPostExecute(Boolean uploaded) {
            super.onPostExecute(uploaded);
            // After a successful upload the dialog is closed and signing continues on the UI
            // thread.
            if (uploaded) {
                dismissLoadingProgress();
                postData();
            } else {
                // Every failure closes the dialog. Failures at repeat 0, 1 and 2 each start a new
                // upload, which opens it again, so there are up to four attempts. After that
                // postData is never reached.
                dismissLoadingProgress();
                if (repeat < 3) {
                    ToastUtil.showToast(mContext, "上传失败，正在重试...");
                    upload(fileName, url, name);
                }
                repeat++;
            }
        }
    }

    /**
     * Picks the signing route from the SIGN_TYPE value that chooseQianz stored. Type 0 sends the
     * cached signature image. Type 4 shows the user name and sends an empty signature. Type 3
     * starts the signet SDK flow, which ends in a SIGN_DATA message. Type 1 opens SignActivity for
     * request 500. Any other value hands the first signature data to Utils.openApp, whose answer
     * arrives in onActivityResult.
     */
    private void postData() {
        try {
            // An unset preference is passed as "", and Utils.chooseSignType maps it to one of the
            // branches below.
            int type = Utils.chooseSignType(sp.getString(EntitySp.SIGN_TYPE, ""));
            if (type == 0) {
                String userImageData = UserInfoSp.getQianImage();
                if (!TextUtils.isEmpty(userImageData)) {
                    byte[] decodeData = Base64.decode(userImageData);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodeData, 0, Base64.decode(userImageData).length);
                    userImage.setImageBitmap(bitmap);
                } else {
                    userImage.setImageResource(R.drawable.icon_qian_default);
                }
                // In this branch the cached base64 image is itself the signature value, and it may
                // be empty.
                qzValue = userImageData;
                new SubmitAsyncTask(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (type == 4) {
                userImageTv.setText(sp.getString(EntitySp.USERNAME, ""));
                userImageTv.setVisibility(View.VISIBLE);
                userImage.setVisibility(View.GONE);
                qzValue = "";
                new SubmitAsyncTask(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (type == 3) {
                String data = "";
                if (nks.size() > 0) {
                    data = nks.get(0).get("data");
                }
                signData(handler, data);
            } else if (type == 1) {
                Intent intent = new Intent(mContext, SignActivity.class);
                startActivityForResult(intent, 500);
            } else {
                String data = "";
                if (nks.size() > 0) {
                    data = nks.get(0).get("data");
                }
                Utils.openApp(this, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Utils.REQUEST_SIGN_APP && data != null) {
            if (!data.getBooleanExtra("state", false)) {
                Toast.makeText(this, "签章失败", Toast.LENGTH_SHORT).show();
            } else {
                qzValue = data.getStringExtra("signdata");
                isAgree = sp.getBoolean("isAgree", true);
                new SubmitAsyncTask(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else if (requestCode == 500 && data != null) {
            // inSampleSize 2 halves each side of the decoded image, so an 800x400 signature
            // becomes 400x200 before it is base64 encoded into qzValue.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            Bitmap bp = BitmapFactory.decodeFile(data.getStringExtra(EntitySp.SIGN_PATH), options);
            userImage.setImageBitmap(bp);
            qzValue = Utils.bitmapToBase64(bp);
            new SubmitAsyncTask(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 北京CA
     *
     * @param handler
     */
    public void signData(final Handler handler, final String plain_data) {
        final SharedPreferences sp = getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
        final String msspId = sp.getString("msspId", "");
        Log.i("ca_sign", "===getMsspId=" + msspId);
        if (!TextUtils.isEmpty(msspId)) {
            SignetCoreApi.useCoreFunc(new CheckStateCallBack(mContext, msspId) {
                @Override
                public void onCheckKeyStateResult(UserStateResult result) {
                    Log.i("ca_sign", "getUserStateCode===getMsspId=" + result.getUserStateCode());
                    if ("0".equals(result.getUserStateCode())) {
                        getCaTaskId(msspId, plain_data);
                    } else {
                        SignetCoreApi.useCoreFunc(new FindBackUserCallBack(mContext, sp.getString("caName", ""), sp.getString("caIDCard", ""),
                                IdCardType.SF) {
                            @Override
                            public void onFindBackResult(FindBackUserResult result) {
                                if ("0x00000000".equals(result.getErrCode())) {
                                    // A recovered id different from the stored one means the
                                    // server copy is out of date, so refreshMsspId fetches a new
                                    // one before signing.
                                    if (msspId.equals(result.getMsspID())) {
                                        getCaTaskId(msspId, plain_data);
                                    } else {
                                        refreshMsspId(plain_data);
                                    }
                                } else {
                                    ToastUtil.showToast(mContext, result.getErrMsg());
                                }
                            }
                        });
                    }
                }
            });
        } else {
            feedbackUser(handler, plain_data);
        }
    }

    //刷新签名
    public void refreshMsspId(final String plain_data) {
        showLoadingProgress();
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", System.currentTimeMillis() + "");
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : map.keySet()) {
            builder.add(key, map.get(key));
        }
        FormBody body = builder.build();
        // Makes sure the shared OkHttp client exists before its static field is used.
        NetworkService.initClient(null);
        Request request = new Request.Builder()
                .post(body)
                .url(Constant.HOST + Constant.REFRESH + "/interface/ca.ashx?ifclear=1")
                .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                .build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (isFinishing()) return;
                dismissLoadingProgress();
                ToastUtil.showToast(mContext, "签名任务获取失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // OkHttp callbacks run off the UI thread, and they may arrive after the screen is
                // closing. In that case the response is closed to release its connection, and no
                // UI is touched.
                if (isFinishing()) {
                    response.close();
                    return;
                }
                dismissLoadingProgress();
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.i("ca_sign", "===getMsspId=" + result);
                    if ("200".equals(jsonObject.optString("retCode"))) {
                        final JSONObject json = jsonObject.optJSONObject("message");
                        ClientUtils.setMsspId(mContext, json);
                        // SDK calls and later UI work go through the handler so that they run on
                        // the UI thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                getCaTaskId(json.optString("CA用户"), plain_data);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取签名ID
    public void getCaTaskId(final String msspId, String plainData) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "getQRcode");
        map.put("plain", plainData);
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : map.keySet()) {
            builder.add(key, map.get(key));
        }
        FormBody body = builder.build();
        NetworkService.initClient(null);
        Request request = new Request.Builder()
                .post(body)
                .url(Constant.HOST + Constant.REFRESH + "/interface/ca.ashx?type=getQRcode")
                .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                .build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (isFinishing()) return;
                ToastUtil.showToast(mContext, "签名任务获取失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A network failure shows a short toast, and any retCode other than "200"
                    // shows the raw response text below.
                    if (isFinishing()) {
                        response.close();
                        return;
                    }
                    final String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.i("ca_sign", "===getCaTaskId=" + result);
                    if ("200".equals(jsonObject.optString("retCode"))) {
                        final JSONObject json = jsonObject.optJSONObject("data");
                        final String taskId = json.optString("responseMessage");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                SignetCoreApi.useCoreFunc(new SignDataCallBack(mContext, msspId, taskId) {
                                    @Override
                                    public void onSignDataResult(SignDataResult result) {
                                        Log.e("ca_sign", result.getErrMsg() + "--" + result.getCert() + "==" + result.getErrCode());
                                        if ("0x00000000".equals(result.getErrCode())) {
                                            getCaPic(taskId);
                                        } else {
                                            ToastUtil.showToast(mContext, result.getErrMsg());
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(mContext, result);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取签名图片
    public void getCaPic(final String taskId) {
        showLoadingProgress();
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "getCheckResult");
        map.put("idjob", taskId);
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : map.keySet()) {
            builder.add(key, map.get(key));
        }
        FormBody body = builder.build();
        NetworkService.initClient(null);
        Request request = new Request.Builder()
                .post(body)
                .url(Constant.HOST + Constant.REFRESH + "/interface/ca.ashx")
                .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                .build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (isFinishing()) return;
                dismissLoadingProgress();
                ToastUtil.showToast(mContext, "签名任务获取失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (isFinishing()) {
                        response.close();
                        return;
                    }
                    dismissLoadingProgress();
                    final String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.i("ca_sign", "===getCheckResult=" + result);
                    if ("200".equals(jsonObject.optString("retCode"))) {
                        if (!TextUtils.isEmpty(jsonObject.optString("pic"))) {
                            Message message = new Message();
                            SignBean signBean = new SignBean();
                            signBean.imageBase64 = jsonObject.optString("pic");
                            signBean.signSealData = jsonObject.optString("signResult");
                            message.obj = signBean;
                            message.what = SIGN_DATA;
                            // sendMessage from the OkHttp thread delivers the SignBean to
                            // handleMessage on the UI thread, which starts the submit.
                            handler.sendMessage(message);
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getCaPic(taskId);
                                }
                            }, 1000);
                        }
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(mContext, result);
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
     * 获取信息
     */
    public void feedbackUser(final Handler handler, final String plain_data) {
        SignetCoreApi.useCoreFunc(new FindBackUserCallBack(this, FindBackType.FINDBACK_USER) {
            @Override
            public void onFindBackResult(FindBackUserResult result) {
                if (TextUtils.isEmpty(result.getMsspID())) {
                    Utils.showMessage(result.getErrMsg(), mContext);
                    return;
                }
                if ("0x00000000".equals(result.getErrCode())) {
                    postMsspId(result.getMsspID());
                    SharedPreferences sp = getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("msspId", result.getMsspID());
                    editor.apply();
                    signData(handler, plain_data);
                } else {
                    ToastUtil.showToast(mContext, result.getErrMsg());
                }
                Log.e("ca_sign", result.getErrMsg() + result.getMsspID());
            }
        });
    }

    //保存msspId
    public void postMsspId(String msspId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", System.currentTimeMillis() + "");
        map.put("json", "{\"文档\":{\"版本\":\"1.0\",\"保存\":{\"系统用户\":{\"主键\":\"" + UserInfoSp.getUserId() + "\",\"外部标识1\":\"" + msspId + "\"}}}}");
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : map.keySet()) {
            builder.add(key, map.get(key));
        }
        FormBody body = builder.build();
        NetworkService.initClient(null);
        Request request = new Request.Builder()
                .post(body)
                .url(Constant.BASE_URL)
                .build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String result = response.body().string();
                    Log.i("ca_sign", "===responseStr=" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取返回结果
     *
     * @param response
     */
    public void setResult(String response, SharedPreferences sp) {
        JSONObject replyObj = null;
        try {
            replyObj = new JSONObject(response);
            // "文档" is read as a string and parsed again. getString throws if the key is missing,
            // which sends control to the catch branch.
            JSONObject document = new JSONObject(replyObj.getString("文档"));
            String retResult = document.optString("返回");
            if ("0".equals(retResult)) {
                JSONObject json = new JSONObject(document.optString("工作流"));
                JSONObject result = json.optJSONObject("流程处理");
                if ("0".equalsIgnoreCase(result.optString("状态"))) {
                    BusProvider.refreshListEvent(2);
                    if (isAgree) {
                        Utils.showMessage("审批成功", mContext);
                    } else {
                        Utils.showMessage("退回成功", mContext);
                    }
                    isShenpi = true;
                    finish();
                } else {
                    Utils.showMessage("状态:" + result.optString("状态"), mContext);
                }
            } else {
                Utils.showMessage("审批失败:" + document.optString("返回"), mContext);
            }
        } catch (Exception e) {
            // Parse failures show a timeout message when the reply's "状态" is "405", and otherwise
            // the raw reply. The exception text is also appended to the local log file.
            if (isFinishing()) return;
            if (replyObj != null && "405".equals(replyObj.optString("状态"))) {
                Utils.showMessage("审批失败，网络连接超时", mContext);
            } else {
                Utils.showMessage("" + response, mContext);
            }
            FileOuterClass.writeFile("审批接口:" + e.getMessage(), EntitySp.LOCALPATH);
        }
    }

    /**
     * Id of the chosen return or back step, sent as "附加数据". A null value or the text "null" is
     * sent as an empty string.
     */
    private String typeId;

    /**
     * Called at the end of MyAsyncTask's onPostExecute, once every list has been filled. It
     * preselects the first return step, attaches the three adapters, and shows any stored expert
     * choice. The scroll to the top is posted 500 ms later rather than run at once.
     */
    public void initViews() {
        if (typelist != null && typelist.size() > 0) {
            typeName.setText(typelist.get(0).get("name"));
            typeId = typelist.get(0).get("id");
        }
        // The adapter wraps the imps list itself, so checkAll's in-place updates appear after
        // notifyDataSetChanged.
        myAdapter = new PdfYaosuAdapter(this, imps);
        listview.setAdapter(myAdapter);
        listview.setCacheColorHint(0);//去除listview点击时黑块
        PdfRelateAdapter relateAdapter = new PdfRelateAdapter(this, relates);
        relateListview.setAdapter(relateAdapter);
        relateListview.setCacheColorHint(0);//去除listview点击时黑块
        //附件
        PdfFujianAdapter adapter = new PdfFujianAdapter(this, attachs);
        fujianListview.setAdapter(adapter);
        fujianListview.setCacheColorHint(0);//去除listview点击时黑块

        // A stored expert preselects "选择" but leaves isSave false, so onDestroy saves nothing
        // unless the user changes the choice.
        if (historys != null && historys.size() > 0) {
            chooseType = "选择";
            tesuTypeYes.setImageResource(R.drawable.login_rememberme);
            tesuTypeNo.setImageResource(R.drawable.login_un_rememberme);
            tesuNameLayout.setVisibility(View.VISIBLE);
            tesuNameTv.setText(historys.get(0).get("text1"));
        } else {
            tesuNameLayout.setVisibility(View.GONE);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        }, 500);
    }

    /**
     * Adds the self or delegate hand-sign choice. handSignChoice stays 0 until one option is tapped,
     * and submit() rejects 0.
     */
    private void addTesuShouqianView() {
        // Inflated without a parent and then added to tesuAddLayout. The two listeners keep the
        // radio-style images in step with handSignChoice.
        View shouqianView = LayoutInflater.from(this).inflate(R.layout.tesu_shouqian_layout, null);
        final ImageView tesuShouqianYes = (ImageView) shouqianView.findViewById(R.id.tesuShouqianYes);
        final ImageView tesuShouqianNo = (ImageView) shouqianView.findViewById(R.id.tesuShouqianNo);
        tesuShouqianNoEv = (EditText) shouqianView.findViewById(R.id.tesuShouqianNoEv);
        tesuAddLayout.addView(shouqianView);
        tesuAddLayout.setVisibility(View.VISIBLE);

        tesuShouqianYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handSignChoice = 1;
                tesuShouqianYes.setImageResource(R.drawable.login_rememberme);
                tesuShouqianNo.setImageResource(R.drawable.login_un_rememberme);
            }
        });
        tesuShouqianNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handSignChoice = 2;
                tesuShouqianNo.setImageResource(R.drawable.login_rememberme);
                tesuShouqianYes.setImageResource(R.drawable.login_un_rememberme);
            }
        });
    }

    /**
     * Drives a simulated progress bar from 0 to 99 on a background thread, slowing down as it
     * goes. Worked total: 50 steps of 20 ms, 20 of 50 ms, 20 of 100 ms and 10 of 300 ms, which is
     * about 7 seconds. It never sends 100; the download handlers hide the bar instead.
     */
    private void refresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                while (i <= 99) {
                    Message msg = new Message();
                    msg.what = MSG_REFRESH_PROGRESS;
                    msg.arg1 = i;
                    // Each value is delivered to handleMessage on the UI thread, which is the only
                    // place roundProgress is updated.
                    handler.sendMessage(msg);
                    ++i;
                    try {
                        if (i > 90) {
                            Thread.sleep(300);
                        } else if (i > 70) {
                            Thread.sleep(100);
                        } else if (i > 50) {
                            Thread.sleep(50);
                        } else {
                            Thread.sleep(20);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private LinearLayout fujianRootLayout;
    private LinearLayout tipRootLayout;
    private TextView tv1;
    private TextView tv2;
    private TextView tv02;
    PdfYaosuAdapter myAdapter;

    /**
     * The order matters here. The view is bound and the shared selection state reset first. sp and
     * mContext are set before any task or handler uses them. createToolbarView reads the intent
     * extras before the title uses tipName and tipCode. Only then do the detail and phrase loads
     * start.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.pdf_reader_viewer);
        ButterKnife.bind(this);
        hasSaveImg = false;
        // Clears the next-approver choice kept in UserInfoSp, because SubmitAsyncTask replaces the
        // remark whenever that flag is set.
        UserInfoSp.saveChooseNextName("");
        UserInfoSp.saveIsChooseNext(false);
        isChooseCgdb = false;
        chooseId = "";
        chooseName = "";
        sp = getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
        mContext = this;
        roundProgress = (TextRoundProgress) findViewById(R.id.roundProgress);
        refresh();
        yijianLayout = (LinearLayout) findViewById(R.id.yijianLayout);
        fujianRootLayout = (LinearLayout) findViewById(R.id.fujianRootLayout);
        mRootView = findViewById(R.id.pdf_reader_root_view);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        tipRootLayout = (LinearLayout) findViewById(R.id.tipRootLayout);
        pdfRootLayout = (CoordinatorLayout) findViewById(R.id.pdfRootLayout);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv02 = (TextView) findViewById(R.id.tv02);
        tv2 = (TextView) findViewById(R.id.tv2);
        // Three tabs: tv1 shows the PDF, tv02 the attachments, and tv2 the form. Each one
        // highlights itself, clears the other two, and shows only its own container.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv1.setBackgroundResource(R.drawable.top_item);
                tv2.setBackground(null);
                tv02.setBackground(null);
                pdfRootLayout.setVisibility(View.VISIBLE);
                tipRootLayout.setVisibility(View.GONE);
                fujianRootLayout.setVisibility(View.GONE);
            }
        });
        tv02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv02.setBackgroundResource(R.drawable.top_item);
                tv2.setBackground(null);
                tv1.setBackground(null);
                fujianRootLayout.setVisibility(View.VISIBLE);
                tipRootLayout.setVisibility(View.GONE);
                pdfRootLayout.setVisibility(View.GONE);
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv2.setBackgroundResource(R.drawable.top_item);
                tv1.setBackground(null);
                tv02.setBackground(null);
                pdfRootLayout.setVisibility(View.GONE);
                tipRootLayout.setVisibility(View.VISIBLE);
                fujianRootLayout.setVisibility(View.GONE);
            }
        });
        setSupportActionBar(mToolbar);
        ImageView foreView = (ImageView) findViewById(R.id.fore);
        // The logo is loaded from a file path under EntitySp.PATHFILE through Universal Image
        // Loader.
        ImageLoader.getInstance().displayImage(EntitySp.PATHFILE + "/" + EntitySp.LOGO, foreView);
        createToolbarView();
        // keep screen on when document view show.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        View last = findViewById(R.id.last);
        last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleTv = (TextView) findViewById(R.id.titleTv);
        // The title comes from tipName if present, then from the name mapped from tipCode, and
        // falls back to "审批中".
        if (!TextUtils.isEmpty(tipName)) {
            titleTv.setText(tipName);
        } else {
            String tip = Utils.getTipNameByType(tipCode);
            if (TextUtils.isEmpty(tip)) {
                titleTv.setText("审批中");
            } else {
                titleTv.setText(tip);
            }
        }
        new MyAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        loadYu();
        setStatusBarColor(this, 0);
    }

    /**
     * On Lollipop and later the window draws its own status bar in the given colour (0 is fully
     * transparent) and lays content out beneath it. On KitKat only the translucent status flag is
     * set.
     */
    public void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * handleIntent reads the current intent, so this must run after setIntent has stored the
     * document params and settings, which the download success handler does.
     */
    private void createDocView() {
        mDocView.handleIntent(getIntent());
        mDocView.setPageViewTypeChangeCallback(this);
        mDocView.setOnDocumentReadyListener(this);
        mDocView.setOnDocumentSavedListener(this);
        mDocView.setOnDocumentClosedListener(this);
        mDocView.setOnDocumentTitleSetListener(this);
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Finds the toolbar views and wires them. It also reads the intent extras and replaces the
     * document container's children with a new RhPDFReader. Only the annotation listener checks
     * mDocView for null; the others assume the reader made later in this method already exists
     * when they are clicked.
     */
    private void createToolbarView() {
        annotationToolbarView = (LinearLayout) findViewById(R.id.mosdk_annotation_view);
        stampToolbarView = (LinearLayout) findViewById(R.id.mosdk_stamp_view);
        noteToolbarView = (LinearLayout) findViewById(R.id.mosdk_note_view);
        searchToolbarView = (LinearLayout) findViewById(R.id.mosdk_search_view);
        starToolbarView = (LinearLayout) findViewById(R.id.mosdk_star_view);

        if (SHOW_TOOLBAR_SEARCH_BUTTON) {
            searchToolbarView.setVisibility(View.VISIBLE);
        } else {
            searchToolbarView.setVisibility(View.GONE);
        }

        if (SHOW_TOOLBAR_BOOKMARK_BUTTON) {
            starToolbarView.setVisibility(View.VISIBLE);
        } else {
            starToolbarView.setVisibility(View.GONE);
        }

        //use annotation action view to show signature menu
        final TextView annotationActionView = (TextView) findViewById(R.id.mosdk_annotation_action_view);
        //use stamp action view to show stamping menu
        final AppCompatImageButton stampActionView = (AppCompatImageButton) findViewById(R.id.mosdk_stamp_action_view);
        //use note action view to show note menu
        final AppCompatImageButton noteActionView = (AppCompatImageButton) findViewById(R.id.mosdk_note_action_view);
        moreToolbarButton = (AppCompatImageButton) findViewById(R.id.mosdk_more_action_view);
        saveToolbarButton = (AppCompatTextView) findViewById(R.id.mosdk_save_action_view);

        annotationActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDocView != null) {
                    mDocView.setPageViewType(RhPDFPageViewType.HAND_SIGNATURE);
                    highlightToolbarSignatureMenu();
                }
            }
        });

        stampActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDocView.setPageViewType(RhPDFPageViewType.STAMPING);
                highlightToolbarStampMenu();
            }
        });

        noteActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDocView.setPageViewType(RhPDFPageViewType.TEXT_NOTE);
                highlightToolbarNoteMenu();
            }
        });

        moreToolbarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDocView.showOptionsMenu();
            }
        });

        findViewById(R.id.mosdk_search_action_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDocView.startSearchActivity();
            }
        });

        findViewById(R.id.mosdk_star_action_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDocView.addBookmark();
            }
        });
        // Everything starts hidden. onDocumentReady later shows the buttons unless the page is
        // read-only.
        hideToolbarButtons();
        threadId = getIntent().getStringExtra("threadId");
        tipId = getIntent().getStringExtra("tipId");
        tipCode = getIntent().getStringExtra("tipCode");
        tipName = getIntent().getStringExtra("tipName");
        isDo = getIntent().getBooleanExtra("isDo", true);

        final FrameLayout docRootView = (FrameLayout) findViewById(R.id.mosdk_doc_view);
        docRootView.removeAllViews();
        mDocView = new RhPDFReader(this);
        docRootView.addView(mDocView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayout rootView = (LinearLayout) findViewById(R.id.bottomPdfLayout);
        // A true isDo (the default) hides the annotation toolbar and the bottom PDF layout.
        if (isDo) {
            annotationToolbarView.setVisibility(View.GONE);
            rootView.setVisibility(View.GONE);
        } else {
            annotationToolbarView.setVisibility(View.VISIBLE);
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The opinion layout. agree() and notagree() hide it.
     */
    private LinearLayout yijianLayout;

    @Override
    public void hideToolbarButtons() {
        visibilityGone(annotationToolbarView, stampToolbarView, noteToolbarView,
                moreToolbarButton, saveToolbarButton);
    }

    @Override
    public void showToolbarButtons() {
        //不显示保存按钮
        visibilityGone(saveToolbarButton);
        if (!isDo) {
            visibilityShow(annotationToolbarView);
        }
        resetToolbarMenuBgHighlight();
        if (mDocView != null) {
            PDFSettings settings = mDocView.getSettings();
            if (settings != null) {
                if (settings.isDisableTextNote()) {
                    noteToolbarView.setVisibility(View.GONE);
                } else {
                    noteToolbarView.setVisibility(View.VISIBLE);
                }
                if (null == settings.getSignServer()) {
                    stampToolbarView.setVisibility(View.GONE);
                } else {
                    stampToolbarView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public View getToolbarMoreButton() {
        return moreToolbarButton;
    }

    @Override
    public void presentActionButton(String text, final Runnable action) {
        saveToolbarButton.setText(text);
        saveToolbarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runOnUiThread(action);
            }
        });
        //根据上下文，让保存按钮可见
        visibilityShow(saveToolbarButton);
    }

    @SuppressWarnings("ConstantConditions")
    public void highlightToolbarSignatureMenu() {
        // runOnUiThread runs at once when already on the UI thread and queues in order otherwise,
        // so the reset always runs before the new highlight colour is applied.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetToolbarMenuBgHighlight();
                ((FrameLayout) annotationToolbarView.findViewById(R.id.mosdk_annotation_highlight_view)).setBackgroundColor(getPrimaryControlColorInt());
            }
        });
    }

    @SuppressWarnings("ConstantConditions")
    public void highlightToolbarStampMenu() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetToolbarMenuBgHighlight();
                ((FrameLayout) stampToolbarView.findViewById(R.id.mosdk_stamp_highlight_view)).setBackgroundColor(getPrimaryControlColorInt());
            }
        });
    }

    @SuppressWarnings("ConstantConditions")
    public void highlightToolbarNoteMenu() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetToolbarMenuBgHighlight();
                ((FrameLayout) noteToolbarView.findViewById(R.id.mosdk_note_highlight_view)).setBackgroundColor(getPrimaryControlColorInt());
            }
        });
    }

    /**
     * Clears the highlight of the annotation, stamp and note menus.
     */
    public void resetToolbarMenuBgHighlight() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((FrameLayout) annotationToolbarView.findViewById(R.id.mosdk_annotation_highlight_view)).setBackground(null);
                ((FrameLayout) stampToolbarView.findViewById(R.id.mosdk_stamp_highlight_view)).setBackground(null);
                ((FrameLayout) noteToolbarView.findViewById(R.id.mosdk_note_highlight_view)).setBackground(null);
            }
        });
    }

    @Override
    public void onDocumentReady() {
        // A read-only document keeps every toolbar button hidden.
        if (mDocView.getPageViewType() == RhPDFPageViewType.READ_ONLY) {
            hideToolbarButtons();
        } else {
            showToolbarButtons();
        }
    }

    @Override
    public void onDocumentClosed() {
        finish();
    }

    @Override
    public void onDocumentTitleSet(String documentTitle, boolean hasTitle) {
        // The action bar's home and title are turned off, leaving titleTv in the layout as the
        // visible title.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void onDocumentSaved(String filePath) {
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (mDocView.isDigitalSignatureInfoViewVisible()) {
                mDocView.hideDigitalSignatureInfoView();
            } else if (mDocView.isThumbnailsVisible()) {
                mDocView.hideThumbnails();
            } else if (mDocView.isOutlinesVisible()) {
                mDocView.hideOutlines();
            } else if (mDocView.isTextViewActivated()) {
                mDocView.setPageViewType(RhPDFPageViewType.VIEW);
            } else if (mDocView.isPreferenceViewVisible()) {
                mDocView.hidePreferenceView();
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayShowHomeEnabled(false);
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    actionBar.setDisplayShowTitleEnabled(false);
                }
            } else if (mDocView.isAttachmentInView()) {
                mDocView.closeAttachment();
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onPDFPageViewTypeChanged(RhPDFPageViewType pdfPageViewType) {
        if (pdfPageViewType == null) {
            return;
        }
        if (pdfPageViewType == RhPDFPageViewType.HAND_SIGNATURE) {
            hideToolbarButtons();
            presentActionButton("保存签名", new Runnable() {
                @Override
                public void run() {
                    hasSaveImg = true;
                    mDocView.saveInkSignature();
                }
            });
        } else if (pdfPageViewType == RhPDFPageViewType.VIEW) {
            showToolbarButtons();
        } else {
            hideToolbarButtons();
        }
    }

    @Override
    protected void setupDeviceAsPhone(Configuration newConfig) {
    }

    @Override
    protected void setupDeviceAsTablet(Configuration newConfig) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isShenpi) {
            if (isSave) {
                if (tipCode.equals("PROCUREMENT")) {
                    new PostDataAsyncTask(this).execute();
                }
            }
        }
        Utils.deleteFiles(EntitySp.CACHE_PATH);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(EntitySp.SHOWBUTTON, "");
        editor.apply();
        if (relates != null) {
            relates.clear();
            relates = null;
        }
        if (jieyongMx != null) {
            jieyongMx.clear();
            jieyongMx = null;
        }
        if (attachs != null) {
            attachs.clear();
            attachs = null;
        }
        imps.clear();
        imps = null;
        nks.clear();
        nks = null;
        backlist.clear();
        backlist = null;
        typelist.clear();
        typelist = null;
    }

    /**
     * Saves the procurement expert choice on its own, outside an approval. The reply is only
     * logged. onPostExecute clears the selection and static fields so the next document starts
     * empty.
     */
    class PostDataAsyncTask extends AsyncTask<String, Integer, String> {
        Context mContext;

        public PostDataAsyncTask(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            result = InitData();
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            chooseType = "";
            chooseId = "";
            isChooseCgdb = false;
            chooseName = "";
        }

        protected String InitData() {
            String result = "";
            try {
                //传进来的主键
                String id = tipId;
                if (!TextUtils.isEmpty(chooseZhujian)) {
                    id = chooseZhujian;
                }
                // A "删除" section for oldChooseId is added when that id is set, and a "保存" section
                // unless chooseType is "无需". For example, oldChooseId "E1" with "无需" sends only
                // the deletion of E1.
                String json = "{\"文档\":{\"版本\":\"" + Utils.getVersion(mContext) + "\"" +
                        (!TextUtils.isEmpty(oldChooseId) ? (",\"删除\":{\"采购确认申请单专家\":[{\"主键\":\"" + oldChooseId + "\"}]}") : "")
                        + ("无需".equals(chooseType) ? "" :
                        (",\"保存\":{\"采购确认申请单\":[{\"主键\":\"" + id + "\",\"业主方式\":\"" + chooseType + "\"}]," +
                                "\"采购确认申请单专家\":[{\"单据主键\":\"" + id + "\",\"编码\":\"\",\"标识\":\"A\",\"名称\":\"" + chooseName + "\"}]}")
                ) + "}}";
                Log.i("msg", json);
                List<org.apache.http.NameValuePair> params = new ArrayList<org.apache.http.NameValuePair>();
                params.add(new org.apache.http.message.BasicNameValuePair
                        ("json", Utils.removeSpecial(json)));
                // The request uses the CHAT preference as its session value.
                result = NetworkService.getPostParamResult(EntitySp.POSTPATH,
                        sp.getString(EntitySp.CHAT, ""), params);
                Log.i("msg", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    //提交审批
    class SubmitAsyncTask extends AsyncTask<String, Integer, String> {
        Context mContext;
        Dialog progressDialog;

        public SubmitAsyncTask(Context mContext) {
            this.mContext = mContext;
            if (isAgree) {
                progressDialog = LoadingDialog.createLoadingDialog(mContext, "正在签批，请稍等...");
                progressDialog.show();
            } else {
                progressDialog = LoadingDialog.createLoadingDialog(mContext, "正在退回，请稍等...");
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            result = InitData();
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty result means the request threw. Nothing is parsed then, the dialog is
            // closed and a failure message is shown.
            if (isFinishing()) return;
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            if (!TextUtils.isEmpty(result)) {
                setResult(result, sp);
            } else {
                Utils.showMessage("审批失败，请稍后再试", mContext);
            }
        }

        /**
         * Builds the workflow JSON by joining strings. User text passes through jsonText, and the
         * signature fields have their quotes escaped. Any exception leaves the result empty.
         */
        protected String InitData() {
            String result = "";
            try {
                String type = "退回";
                if (isAgree) {
                    type = "通过";
                }
                String yaosuText = "";
                for (int i = 0; i < imps.size(); i++) {
                    if ("true".equalsIgnoreCase(imps.get(i).get("isChecked"))) {
                        yaosuText += imps.get(i).get("name") + ":是~~";
                    }
                }
                // Drops the trailing "~~". For example, two checked elements A and B give
                // "A:是~~B:是~~", which becomes "A:是~~B:是".
                if (yaosuText.length() >= 2) {
                    yaosuText = yaosuText.substring(0, yaosuText.length() - 2);
                }
                String remark = jsonText(ideaEt.getText().toString());
                // When a next approver was chosen, the remark is replaced entirely by the fixed
                // sentence naming that approver.
                if (UserInfoSp.getIsChooseNext()) {
                    remark = jsonText("本单据后续环节需由" + ClientUtils.removeDou(UserInfoSp.getChooseNextName()) + "参与审核");
                }
                // The fragment starts by closing the "审批结果" string. With type "通过" and remark "ok"
                // it yields "审批结果":"通过","审批意见":"ok". With delegated hand-sign, the remark moves to
                // "其他意见" and "审批意见" carries the delegation sentence.
                String submitRemark = "\",\"审批意见\":\"" + remark;
                if (isShowShouquan && handSignChoice == 2) {
                    submitRemark = "\",\"其他意见\":\"" + remark + "\",\"审批意见\":\"本合同授权"
                            + jsonText(tesuShouqianNoEv.getText().toString()) + "进行手签";
                }

                //传进来的主键
                String id = tipId;
                if (!TextUtils.isEmpty(chooseZhujian)) {
                    id = chooseZhujian;
                }
                String expertJson = "";
                // 如果当前审批为总部，更新采购确认表
                if (tipCode.equals("PROCUREMENT") && zbTesuLayout.getVisibility() == View.VISIBLE) {
                    //在总部标记未删除，重新选择了专家，直接替换主键
                    if (TextUtils.isEmpty(oldChooseId) || !chooseZhujian.equals(oldChooseId)) {
                        expertJson = ((TextUtils.isEmpty(oldChooseId) ? "" : (",\"删除\":{\"采购确认申请单专家\":[{\"主键\":\"" + oldChooseId + "\"}]}")) +
                                ("无需".equals(chooseType) ? "" :
                                        (",\"保存\":{\"采购确认申请单\":[{\"主键\":\"" + id + "\",\"业主方式\":\"" + chooseType + "\"}],\"采购确认申请单专家\":[{\"单据主键\":\"" + id + "\",\"编码\":\"\",\"标识\":\"A\",\"名称\":\"" + chooseName + "\"}]}")
                                ));
                    }
                }
                // imageBase64 is sent as it is. The fallback qzValue has its quotes escaped and
                // its newlines removed.
                String imageBase64Value = "";
                if (!TextUtils.isEmpty(RhPDFViewerActivity.this.imageBase64))
                    imageBase64Value = RhPDFViewerActivity.this.imageBase64;
                else if (qzValue != null)
                    imageBase64Value = qzValue.replace("\"", "\\\"").replace("\n", "");
                String json = "{\"文档\":{\"版本\":\"" + Utils.getVersion(mContext) + "\"" +
                        expertJson +
                        ",\"工作流\":{" +
                        "\"数据主键\":\"" + tipId + "\"," +
                        "\"线程主键\":\"" + threadId + "\"," +
                        "\"表单编码\":\"" + tipCode + "\"," +
                        "\"流程处理\":{" +
                        "\"流程动作\":\"审批\"," +
                        "\"审批结果\":\"" + type + submitRemark + "\"," +
                        "\"审批要素\":\"" + yaosuText.replace("\"", "\\\"") + "\"," +
                        "\"附加数据\":\"" + (typeId == null || "null".equals(typeId) ? "" : typeId) + "\"," +
                        "\"签名图片\":\"" + imageBase64Value + "\"," +
                        "\"签名\":\"" + (qzValue == null ? "" : qzValue.replace("\"", "\\\"")) + "\"," +
                        "\"签名数据\":\"" + (nks.size() > 0 ? nks.get(0).get("data").replace("\"", "\\\"") : "") + "\"}," +
                        "\"流转路径\":\"\"}}}";
                List<org.apache.http.NameValuePair> params = new ArrayList<org.apache.http.NameValuePair>();
                params.add(new org.apache.http.message.BasicNameValuePair
                        ("json", Utils.removeSpecial(json)));
                result = NetworkService.getPostParamResult(EntitySp.POSTPATH,
                        sp.getString(EntitySp.CHAT, ""), params);
                Log.i("msg", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * 提交手签信息
     */
    class PostShouqianAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            result = InitData();
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
        }

        protected String InitData() {
            String result = "";
            try {
                String json = "{\"文档\":{\"保存\":{\"合同用印单\":[{\"主键\":\"" + tipId + "\",\"签字人\":\"" +
                        jsonText(tesuShouqianNoEv.getText().toString()) + "\"}]},\"版本\":\"1.0\"}}";
                List<org.apache.http.NameValuePair> params = new ArrayList<org.apache.http.NameValuePair>();
                params.add(new org.apache.http.message.BasicNameValuePair
                        ("json", Utils.removeSpecial(json)));
                result = NetworkService.getPostParamResult(EntitySp.POSTPATH,
                        UserInfoSp.getOpenId(), params);
                Log.i("msg", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    //获取单据详情
    class MyAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            result = InitData();
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty result does nothing at all, so the progress bar and the form are left as
            // they are.
            if (!TextUtils.isEmpty(result)) {
                if (isFinishing()) return;
                JSONObject replyObj = null;
                try {
                    replyObj = new JSONObject(result);
                    JSONObject document = replyObj.optJSONObject("文档");
                    JSONObject list = document.optJSONObject("列表");
                    JSONObject jsonObject = list.optJSONObject(Utils.getTipNameByType(tipCode) + ".列表");
                    JSONArray data = jsonObject.optJSONArray("数据");
                    // Each data row overwrites detail, so the last row wins, and chooseQianz runs
                    // once for every row.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.optJSONObject(i);
                        detail.applyNumber = object.optString("编码");
                        detail.applyZjbd = object.optString("内容2");
                        detail.applyBdsm = object.optString("联合体选项");
                        detail.applyNdyz = object.optString("拟定业主");
                        detail.applyDate = object.optString("编制日期");
                        detail.applyInfoNumber = object.optString("供应商数量");
                        detail.applyLastDate = object.optString("最晚签订时间");
                        detail.baoType = object.optString("子包标识");
                        detail.applyChoose = object.optString("联合体选项");
                        detail.applyShang = object.optString("联合体供应商");
                        detail.applyShangNumber = object.optString("联合体供应商数量");
                        detail.applyDept = object.optString("部门名称");
                        detail.applyDeptId = object.optString("部门主键");
                        detail.applyPerson = object.optString("编制人");
                        detail.applyPhone = object.optString("电话号码");
                        detail.jigouId = object.optString("机构主键");
                        detail.jigouName = object.optString("机构名称");
                        chooseQianz(detail.jigouId);
                        detail.applyPlan = object.optString("代理名称");
                        detail.project = object.optString("名称");
                        detail.state = object.optString("流程状态");
                    }
                    JSONObject attach = list.optJSONObject("附件.列表");
                    JSONArray attachArr = attach.optJSONArray("数据");
                    for (int i = 0; i < attachArr.length(); i++) {
                        JSONObject object = attachArr.optJSONObject(i);
                        AttachDTO attachDTO = new AttachDTO();
                        attachDTO.mineId = object.optString("主键");
                        attachDTO.id = object.optString("单据主键");
                        attachDTO.number = object.optString("编码");
                        attachDTO.name = object.optString("名称");
                        attachDTO.type = object.optString("标签");
                        attachDTO.fileName = object.optString("名称");
                        attachDTO.memo = object.optString("备注");
                        String userName = "用户";
                        // The uploader comes from "编制人" when the serialized row contains that key,
                        // and otherwise from "用户".
                        if (object.toString().contains("\"编制人\"")) {
                            userName = "编制人";
                        }
                        attachDTO.uploadUser = object.optString(userName);
                        attachDTO.uploadTime = object.optString("上传时间");
                        attachDTO.filePath = "/attachment.ashx?id=" + object.optString("主键");
                        if (attachs == null) {
                            attachs = new ArrayList<>();
                        }
                        attachs.add(attachDTO);
                    }

                    //采购确认单
                    JSONObject cgdb = list.optJSONObject(Utils.getTipNameByType(tipCode) + "专家.列表");
                    if (cgdb != null) {
                        JSONArray cgdbArr = cgdb.optJSONArray("数据");
                        // The last expert row sets the static selection and chooseZhujian.
                        // oldChooseId takes the same key, so the submit can later detect that the
                        // expert has been replaced.
                        for (int i = 0; i < cgdbArr.length(); i++) {
                            JSONObject object = cgdbArr.optJSONObject(i);
                            tesuNameTv.setText(object.optString("名称"));
                            chooseId = object.optString("编码");
                            chooseName = object.optString("名称");
                            chooseZhujian = object.optString("主键");//采购专家主键
                            oldChooseId = chooseZhujian;//旧主键
                            HashMap<String, String> map = new HashMap<>();
                            map.put("text1", object.optString("名称"));
                            map.put("text2", object.optString("标识"));
                            if (historys == null) {
                                historys = new ArrayList<>();
                            }
                            historys.add(map);
                        }
                    }

                    JSONObject query = document.optJSONObject("查询");
                    JSONObject relateList = query.optJSONObject("NK.关联单据");
                    JSONArray relateArr = relateList.optJSONArray("数据");
                    for (int i = 0; i < relateArr.length(); i++) {
                        JSONObject object = relateArr.optJSONObject(i);
                        // The query returns this document among its related ones, so rows with its
                        // own key are skipped.
                        if (tipId.equals(object.optString("主键"))) {
                            //过滤自己
                            continue;
                        }
                        RelateReceiptDTO dto = new RelateReceiptDTO();
                        dto.id = object.optString("主键");
                        dto.type = object.optString("标记");
                        dto.tipNumber = object.optString("编码");
                        if (!TextUtils.isEmpty(object.optString("金额"))) {
                            dto.money = Utils.parseMoney(",###,###.00", object.optString("金额"));
                        }
                        dto.date = object.optString("日期");
                        dto.tipId = object.optString("单据编码");
                        dto.biaoshi = object.optString("标识");
                        if (relates == null) {
                            relates = new ArrayList<>();
                        }
                        relates.add(dto);
                    }

                    // optString on an object value returns its text form, so a non-empty check is
                    // enough to know the query section exists.
                    if (!TextUtils.isEmpty(query.optString("NK.SignatureData"))) {
                        JSONObject signData = query.optJSONObject("NK.SignatureData");
                        JSONArray nkdata = signData.optJSONArray("数据");
                        for (int i = 0; i < nkdata.length(); i++) {
                            JSONObject onedata = nkdata.optJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("data", onedata.optString("data"));
                            nks.add(map);
                        }
                    }
                    if (tipCode.equals(EntitySp.MOVE_USE_CODE)) {
                        JSONObject jieyong = list.optJSONObject("资产调拨申请单明细.列表");
                        JSONArray jieyongArr = jieyong.optJSONArray("数据");
                        for (int i = 0; i < jieyongArr.length(); i++) {
                            JSONObject object = jieyongArr.optJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("biaoshi", object.optString("标识"));
                            map.put("text1", object.optString("名称"));
                            map.put("text2", object.optString("规格"));
                            map.put("text3", object.optString("部门名称"));
                            map.put("text4", object.optString("保管人"));
                            map.put("text5", Utils.checkNull(object.optString("存放地点")));
                            map.put("text6", Utils.checkNull(object.optString("物资标准")));
                            map.put("text7", Utils.checkNull(object.optString("部门资产分布")));
                            map.put("text8", Utils.checkNull(object.optString("回应")));
                            map.put("text9", Utils.checkNull(object.optString("卡片编号")));
                            map.put("text10", Utils.checkNull(object.optString("业务编号")));
                            map.put("cao", Utils.checkNull(object.optString("操作")));
                            if (jieyongMx == null) {
                                jieyongMx = new ArrayList<>();
                            }
                            jieyongMx.add(map);
                        }
                    }

                    JSONObject workflow = document.optJSONObject("工作流");
                    JSONObject current = workflow.optJSONObject("当前步骤");

                    //得到判断权限
                    String permission = current.optString("编辑标识");
                    // Each '1' in the edit flags turns on a feature by position. For example,
                    // "0000000010000001" enables position 8 (procurement representative) and
                    // position 15 (hand-sign). The branches are tested in order, so positions 15,
                    // 19 and 8 win even in a move-use document.
                    if (!TextUtils.isEmpty(permission) && permission.contains("1")) {
                        char[] editFlags = permission.toCharArray();
                        for (int i = 0; i < editFlags.length; i++) {
                            if (editFlags[i] == '1') {
                                //授权手签
                                if (i == 15) {
                                    isShowShouquan = true;
                                    addTesuShouqianView();
                                } else if (i == 19) {
                                    //指定下一环节处理人
                                    JSONArray renyuanArr = current.optJSONArray("审批人选择");
                                    if (renyuanArr != null && renyuanArr.length() > 0) {
                                        tesuAddLayout.setVisibility(View.VISIBLE);
                                        com.company.trueControlBase.util.ClientUtils.setNextShenpi(mContext, tesuAddLayout, current, detail.jigouId, tipCode, tipId);
                                    }
                                } else if (i == 8) {//采购部门
                                    tesuTv.setText("特殊操作(设置采购代表):");
                                    tesuTypeChooseTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                                    tesuTypeChooseTv.getPaint().setAntiAlias(true);//抗锯齿
                                    zbTesuLayout.setVisibility(View.VISIBLE);
                                } else if (tipCode.equals(EntitySp.MOVE_USE_CODE)) {
                                    boolean hasData = false;
                                    if (jieyongMx != null && jieyongMx.size() > 0) {
                                        hasData = true;
                                    }
                                    // Tip texts gather one per line. An empty text from
                                    // Utils.setShenpiTips is not appended.
                                    if (TextUtils.isEmpty(shenpiTips.getText().toString())) {
                                        shenpiTips.setText(Utils.setShenpiTips(i));
                                    } else {
                                        if (!TextUtils.isEmpty(Utils.setShenpiTips(i))) {
                                            shenpiTips.setText(shenpiTips.getText().toString() + "\n" + Utils.setShenpiTips(i));
                                        }
                                    }
                                    // For move-use documents the tips become visible only when
                                    // detail rows exist and applyContent is "领用".
                                    if (hasData && "领用".equals(detail.applyContent)) {//如果是有LIST数据和领用
                                        shenpiTips.setVisibility(View.VISIBLE);
                                    }
                                } else if (i == 6 || i == 11 || i == 38) {
                                    shenpiTips.setVisibility(View.GONE);
                                } else {
                                    if (TextUtils.isEmpty(shenpiTips.getText().toString())) {
                                        shenpiTips.setText(Utils.setShenpiTips(i));
                                    } else {
                                        if (!TextUtils.isEmpty(Utils.setShenpiTips(i))) {
                                            shenpiTips.setText(shenpiTips.getText().toString() + "\n" + Utils.setShenpiTips(i));
                                        }
                                    }
                                    //添加提示
                                    if (TextUtils.isEmpty(shenpiTips.getText().toString())) {
                                        shenpiTips.setVisibility(View.GONE);
                                    } else {
                                        shenpiTips.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }

                    //审批要素
                    if (!TextUtils.isEmpty(current.optString("审批要素"))) {
                        // String.split drops trailing empty parts, so both "A~~B" and "A~~B~~"
                        // give two elements, numbered 1 and 2.
                        if (current.getString("审批要素").contains("~~")) {
                            String yaosuText = current.getString("审批要素");
                            String[] yaosuArr = yaosuText.split("~~");
                            for (int i = 0; i < yaosuArr.length; i++) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("number", (i + 1) + "");
                                map.put("name", yaosuArr[i]);
                                map.put("isChecked", "false");
                                imps.add(map);
                            }
                        } else {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("number", "1");
                            map.put("name", current.getString("审批要素"));
                            map.put("isChecked", "false");
                            imps.add(map);
                        }
                    }
                    JSONArray returnSteps = workflow.optJSONArray("返回步骤");
                    for (int i = 0; i < returnSteps.length(); i++) {
                        JSONObject step = returnSteps.optJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("name", step.optString("名称"));
                        map.put("id", step.optString("主键"));
                        typelist.add(map);
                    }

                    JSONArray backSteps = workflow.optJSONArray("退回步骤");
                    for (int i = 0; i < backSteps.length(); i++) {
                        JSONObject step = backSteps.optJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("name", step.optString("名称"));
                        map.put("id", step.optString("主键"));
                        backlist.add(map);
                    }

                    // 取最后一个提交节点的版式文件
                    JSONArray flowPath = workflow.optJSONArray("流转路径");
                    // Walks the flow path from the end and downloads only the newest SUBMIT node's
                    // PDF. If no such node exists, no download starts and the progress bar stays
                    // visible.
                    for (int k = flowPath.length() - 1; k >= 0; k--) {
                        JSONObject node = flowPath.optJSONObject(k);
                        String type = node.optString("节点类型");
                        if ("SUBMIT".equals(type)) {
                            String id = node.optString("主键");
                            DownloadUtil downloadUtil = new DownloadUtil();
                            downloadUtil.setOnCallbackLitener(new DownloadUtil.OnCallbackLitener() {
                                @Override
                                public void onSuccess(final File infoFile) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            com.evtania.app.support.Params params = new com.evtania.app.support.Params();
                                            params.setSessionUser(UserInfoSp.getOpenId());
                                            params.setDocumentLocalAddress(infoFile.getAbsolutePath());
                                            PDFSettings settings = Utils.createNewPdfSettings();
                                            // set the params
                                            Intent intent = new Intent();
                                            Bundle pdfBundle = new Bundle();
                                            pdfBundle.putParcelable("DocumentParams", params);
                                            pdfBundle.putParcelable("DocumentSettings", settings);
                                            intent.putExtras(pdfBundle);
                                            // The reader takes its params and settings from the
                                            // activity's intent, so the intent is replaced before
                                            // createDocView calls handleIntent.
                                            setIntent(intent);
                                            //create doc view.
                                            createDocView();
                                            roundProgress.setVisibility(View.GONE);
                                            pdfRootLayout.setVisibility(View.VISIBLE);
                                            tipRootLayout.setVisibility(View.GONE);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            roundProgress.setVisibility(View.GONE);
                                            pdfRootLayout.setVisibility(View.VISIBLE);
                                            tipRootLayout.setVisibility(View.GONE);
                                            ToastUtil.showToast(mContext, "板式签批文件加载失败");
                                        }
                                    });
                                }
                            });
                            // The URL depends on detail.applyNumber, which the data loop above
                            // filled in, so this call has to come after that loop.
                            downloadUtil.downloadFile(mContext, Constant.HOST + UserInfoSp.getNetPath()
                                            + "/uploadfile/" + detail.applyNumber + "/" + id + ".pdf",
                                    id + ".pdf");
                            break;
                        }
                    }
                    // initViews needs the step lists, elements and histories that were filled
                    // above.
                    initViews();
                } catch (Exception e) {
                    if (isFinishing()) return;
                    e.printStackTrace();
                    if (replyObj != null && "405".equals(replyObj.optString("状态"))) {
                        Utils.showMessage("网络连接超时，请稍后再试！", mContext);
                    } else {
                        Utils.showMessage(result, mContext);
                    }
                }
            }
        }

        /**
         * Builds the detail query. The special strings close the main list's filter and open a
         * second list's filter, so the tipId appended after them closes that second one. With
         * tipId T1 on PROCUREMENT, the result holds "[主键]='T1'" and a 专家 list filtered by
         * "[单据主键]='T1'".
         */
        protected String InitData() {
            String result = "";
            try {
                String special = "";
                if (tipCode.equals("PROCUREMENT")) {
                    special = tipId + "'\"},\"" + Utils.getTipNameByType(tipCode) + "专家.列表\":{\"过滤字符串\":\"[单据主键]='";
                }
                String special2 = special;
                // For move-use documents the second list is the asset-transfer detail list instead
                // of the expert list.
                if (tipCode.equals(EntitySp.MOVE_USE_CODE)) {
                    special2 = tipId + "'\"},\"资产调拨申请单明细.列表\":{\"过滤字符串\":\"[单据主键]='";
                }

                String json = "{\"文档\":{\"版本\":\"1.0\",\"用户\":{\"状态\":{}},\"列表\":{\"" +
                        Utils.getTipNameByType(tipCode) + ".列表\":{\"过滤字符串\":\"[主键]='" +
                        special2 + tipId + "'\"},\"附件.列表\":{\"过滤字符串\":\"[单据主键]='" + tipId + "'\"}},\"" +
                        "查询\":{\"NK.关联单据\":{\"附加\":{\"单据主键\":\"" + tipId + "\",\"包含\":\"否\"}}," +
                        "\"我的制单部门\":{\"附加\":{\"idreceipt\":\"" + tipCode + "\"}}" +
                        ",\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"" + tipCode + "\"}}},\"工作流\":{\"数据主键\":\"" +
                        tipId + "\",\"线程主键\":\"" + threadId + "\",\"表单编码\":\"" + tipCode +
                        "\",\"当前步骤\":{},\"流转路径\":{},\"返回步骤\":{},\"退回步骤\":{}}}}";
                List<org.apache.http.NameValuePair> params = new ArrayList<org.apache.http.NameValuePair>();
                params.add(new org.apache.http.message.BasicNameValuePair
                        ("json", Utils.removeSpecial(json)));
                result = NetworkService.getPostParamResult(EntitySp.POSTPATH,
                        UserInfoSp.getOpenId(), params);
                Log.i("msg", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    //获取常用意见
    class GetYuAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            result = InitData();
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            JSONObject replyObj = null;
            try {
                replyObj = new JSONObject(result);
                JSONObject document = new JSONObject(replyObj.getString("文档"));
                JSONObject query = new JSONObject(document.optString("查询"));
                // Each nested level is read as a string and parsed again, so a missing key turns
                // into an empty string and then into a parse exception.
                JSONObject commonWords = new JSONObject(query.optString("SAP.CommonWords"));
                JSONArray data = commonWords.optJSONArray("数据");
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        CommonYuBean bean = new CommonYuBean();
                        JSONObject object = data.optJSONObject(i);
                        bean.id = object.optString("主键");
                        bean.code = object.optString("编码");
                        bean.type = object.optString("分类");
                        bean.type2 = object.optString("分类2");
                        bean.content = object.optString("内容");
                        yuBeans.add(bean);
                    }
                    setYuFlow(isShowAll);
                }
            } catch (Exception e) {
                if (isFinishing()) return;
                e.printStackTrace();
                if (replyObj != null && "405".equals(replyObj.optString("状态"))) {
                    Utils.showMessage("网络超时", mContext);
                } else {
                    Utils.showMessage(result, mContext);
                }
            }
        }

        protected String InitData() {
            String result = "";
            try {
                String json = "{\"文档\":{\"版本\":\"1.0\",\"查询\":{\"SAP.CommonWords\":{}}}}";
                String query = "xsid=";
                query += System.currentTimeMillis();
                query += "&Do=SAVE&json=";
                query += URLEncoder.encode(json, "utf-8");
                SharedPreferences sp = getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
                result = NetworkService.getPostResult(EntitySp.LISTPATH + query,
                        sp.getString(EntitySp.CHAT, ""));
                Log.i("msg", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Escapes text for embedding in a hand-built JSON string by quoting it with JSONObject.quote
     * and removing the outer quotes. For example, a"b becomes a\"b and a newline becomes \n; null
     * is treated as "".
     */
    private static String jsonText(String value) {
        String quoted = JSONObject.quote(value == null ? "" : value);
        return quoted.substring(1, quoted.length() - 1);
    }

    public void showLoadingProgress() {
        showLoadingProgress("");
    }

    /**
     * The cancelable value set here replaces the default true that showLoadingProgress(String)
     * sets.
     */
    public void showLoadingProgress(String text, boolean cancelable) {
        showLoadingProgress(text);
        progressDialog.setCancelable(cancelable);
    }

    /**
     * 显示正在加载的进度框
     */
    public void showLoadingProgress(String text) {
        // Returns early while finishing, so no dialog is created and progressDialog keeps its
        // previous value.
        if (isFinishing()) return;
        View view = LayoutInflater.from(this).inflate(R.layout.loading_dialog_view, null);// 得到加载view
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);// 加载布局
        GifView gifImageView = (GifView) view.findViewById(R.id.img);
        TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);// 提示文字
        //设置gif图片
        gifImageView.setGifImage(R.drawable.loadinggif);
        if (!TextUtils.isEmpty(text))
            tipTextView.setText(text);// 设置加载信息
        else {
            tipTextView.setText("请稍候...");
        }
        // Each call creates a new dialog and overwrites the field, so an earlier dialog that is
        // still showing can no longer be dismissed through it.
        progressDialog = new Dialog(this, R.style.loading_dialog);// 创建自定义样式dialog
        progressDialog.setCancelable(true);// 可以用“返回键”取消
        progressDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        progressDialog.show();
    }

    /**
     * Does nothing while finishing or when no dialog is showing. Any dismissal error is only
     * printed.
     */
    public void dismissLoadingProgress() {
        try {
            if (isFinishing()) return;
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
