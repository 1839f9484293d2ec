/*
 * Supplies shared helpers for the app's fragments: one loading dialog that subclasses show and
 * dismiss around their work, conversion of a JSON array of receipt rows into RowsDTO objects, two
 * comparators that order those rows, and navigation to a receipt's detail screen or to another
 * activity. mContext is taken from the host activity in onCreate, so openTipDetail depends on
 * onCreate having run first. The rows that getDatas builds feed openTipDetail, which reads the
 * ids, code and names that getDatas filled in.
 */
package com.ixnenor.truecontrol.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnenor.truecontrol.dto.RowsDTO;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.LoadingDialog;
import com.ixnenor.truecontrol.util.Utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseFragment extends Fragment {

    public Context mContext;
    /**
     * Holds only the most recently created loading dialog; each showLoadingProgress call replaces
     * the reference, so isShowing and dismissLoadingProgress act on the latest dialog only.
     */
    private Dialog progressDialog = null;
    public boolean isTipTypeSort = false;
    public boolean isTimeSort = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    public void initLeftImg(ImageView logoView) {
        ImageLoader.getInstance().displayImage(EntitySp.PATHFILE + "/" + EntitySp.LOGO, logoView);
    }

    public void showLoadingProgress() {
        progressDialog = LoadingDialog.createLoadingDialog(getActivity(), "正在加载数据，请稍等...");
        progressDialog.show();
    }

    public void showLoadingProgress(String msg) {
        progressDialog = LoadingDialog.createLoadingDialog(getActivity(), msg);
        progressDialog.show();
    }

    public boolean isShowing() {
        if (progressDialog != null) {
            return progressDialog.isShowing();
        }
        return false;
    }

    public void dismissLoadingProgress() {
        // Does nothing when no dialog was created or it is already closed, so callers may dismiss
        // without checking first.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 当前页任务详情界面跳转
     */
    public void openTipDetail(RowsDTO dto, boolean isDo) {
        // The child receipt name, when present, fills both the title and tipName; otherwise the
        // receipt type fills both. For example, a row with an empty receiptChildName and
        // receiptType X opens with title and tipName both set to X.
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(dto.receiptChildName)) {
            bundle.putString("title", dto.receiptChildName);
            bundle.putString("tipName", dto.receiptChildName);
        } else {
            bundle.putString("title", dto.receiptType);
            bundle.putString("tipName", dto.receiptType);
        }
        bundle.putString("threadId", dto.receiptThreadId);
        bundle.putString("ID", dto.receiptId);
        bundle.putString("jigouId", dto.jigouId);
        bundle.putBoolean("isDo", isDo);
        // Utils.jump receives the receipt code together with the bundle; the target screen is not
        // chosen in this method.
        Utils.jump(mContext, bundle, dto.receiptCode);
    }

    /**
     * Orders rows ascending by which, the rank that getDatas derives from the receipt code; for
     * example, which 2 sorts before which 5 because 2 - 5 is negative.
     */
    class TipNameComparator implements Comparator<RowsDTO> {

        @Override
        public int compare(RowsDTO lhs, RowsDTO rhs) {
            return lhs.which - rhs.which;
        }
    }

    /**
     * Orders rows ascending by stayHour, so rows with fewer hours come first; rows without a
     * stay-hours value hold 0 and therefore lead.
     */
    class TimeComparator implements Comparator<RowsDTO> {

        @Override
        public int compare(RowsDTO lhs, RowsDTO rhs) {
            return lhs.stayHour - rhs.stayHour;
        }
    }

    /**
     * 获取列表数据
     */
    public List<RowsDTO> getDatas(JSONArray array) {
        // Any exception while reading, including a non-numeric stay-hours value in
        // Integer.parseInt, discards every row and returns null instead of a partial list, so
        // callers must handle null.
        try {
            List<RowsDTO> dtos = new ArrayList<RowsDTO>();
            for (int k = 0; k < array.length(); k++) {
                RowsDTO dto = new RowsDTO();
                JSONObject object = array.optJSONObject(k);
                dto.receiptId = object.optString("id");
                dto.receiptThreadId = Utils.checkNull(object
                        .optString("线程主键"));
                dto.receiptCode = Utils.checkNull(object // 单据编码
                        .optString("单据编码"));
                dto.receiptChildCode = Utils.checkNull(object
                        .optString("子标识"));
                dto.receiptChildName = Utils.checkNull(object
                        .optString("子单据名称"));
                // Must run after receiptCode is set, because the rank is computed from it.
                dto.which = Utils.sortBtTipName(dto.receiptCode);

                dto.receiptType = Utils
                        .checkNull(object.optString("单据类型"));
                dto.receiptState = Utils.checkNull(object.optString("状态"));
                dto.receiptKey = Utils.checkNull(object.optString("主键"));
                dto.receiptNumber = Utils.checkNull(object.optString("编码"));
                dto.receiptDept = Utils.checkNull(object.optString("部门"));// 部门
                dto.receiptDeptKey = Utils.checkNull(object // 部门主键
                        .optString("部门主键"));
                dto.receiptName = Utils.checkNull(object.optString("名称"));
                dto.receiptPayMat = Utils.checkNull(object
                        .optString("支出事项"));
                dto.receiptPerson = Utils.checkNull(object
                        .optString("编制人"));
                dto.jigouId = Utils.checkNull(object.optString("机构主键"));

                // The preparer and the department fall back to alternative keys only when the
                // primary key gave an empty value.
                if (TextUtils.isEmpty(dto.receiptPerson)) {
                    dto.receiptPerson = Utils.checkNull(object
                            .optString("制单人"));
                }
                if (TextUtils.isEmpty(dto.receiptDept)) {
                    dto.receiptDept = Utils.checkNull(object // 部门
                            .optString("制单部门"));
                }
                dto.receiptMoney = Utils.checkNull(object
                        .optString("金额"));
                dto.receiptDate = Utils.checkNull(object
                        .optString("编制日期"));
                dto.receiptFlowState = Utils.checkNull(object
                        .optString("流程状态"));
                dto.receiptStepName = Utils.checkNull(object
                        .optString("步骤名称"));
                dto.receiptStopTime = Utils.checkNull(object
                        .optString("停留时间"));
                dto.receiptStopHour = Utils.checkNull(object
                        .optString("停留小时"));
                // An empty stay-hours value becomes 0 so that TimeComparator can still order the
                // row.
                if (!TextUtils.isEmpty(dto.receiptStopHour)) {
                    dto.stayHour = Integer.parseInt(dto.receiptStopHour);
                } else {
                    dto.stayHour = 0;
                }
                dtos.add(dto);
            }
            return dtos;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 跳转下一页，isFinish 为 true 时关闭当前页
     *
     * @param cls
     * @param isFinish
     */
    public void accessNextPage(Class<?> cls, boolean isFinish) {
        Intent intent = new Intent(getActivity(), cls);
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running instance of cls forward instead
        // of starting a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        if (isFinish) {
            // Finishing only after startActivity closes the host activity once the next page has
            // been requested.
            getActivity().finish();
        }
    }
}
