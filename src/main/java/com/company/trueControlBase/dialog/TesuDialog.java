/*
 * Builds a form dialog pinned to the bottom of the screen at full width, with up to twelve label
 * and input rows, fills it from the beans it is given and writes the edited texts back on submit.
 * The constructor binds the views and calls setDatas. setDatas shows the labels from tesu, skips
 * the column labelled "操作" and hands each remaining list entity to setTableData with its row's
 * EditText. setTableData picks how the field behaves (read-only total, free text, option picker or
 * date picker) and pre-fills it from tesuDataBeans. Each data item it uses is recorded in the
 * shared doBeanIds string, so no item fills two fields. When tesuTagBean1 has a formula, watchers
 * recompute a result field from the other fields, and submit copies all twelve texts into
 * tesuLayoutBeen before notifying the listener.
 */
package com.company.trueControlBase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.trueControlBase.bean.TesuDataBean;
import com.company.trueControlBase.bean.TesuLayoutBean;
import com.company.trueControlBase.bean.TesuListBean;
import com.company.trueControlBase.bean.TesuTagBean;
import com.company.trueControlBase.util.Calculator;
import com.company.trueControlBase.util.ClientUtils;
import com.google.gson.Gson;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dialog.CommonListDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TesuDialog extends Dialog {

    private OnItemListener onItemListener;

    /**
     * Callback fired after submit has copied the twelve field texts into tesuLayoutBeen; it takes
     * no arguments, so the receiver reads the values from the bean it passed to the constructor.
     */
    public interface OnItemListener {
        void OnClick();
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    private Context mContext;
    private View contentView;
    private TextView tesuTv1;
    private EditText tesuEv1;
    private LinearLayout tesuLayout1;
    private TextView tesuTv2;
    private EditText tesuEv2;
    private LinearLayout tesuLayout2;
    private TextView tesuTv3;
    private EditText tesuEv3;
    private LinearLayout tesuLayout3;
    private TextView tesuTv4;
    private EditText tesuEv4;
    private LinearLayout tesuLayout4;
    private TextView tesuTv5;
    private EditText tesuEv5;
    private LinearLayout tesuLayout5;
    private TextView tesuTv6;
    private EditText tesuEv6;
    private LinearLayout tesuLayout6;
    private TextView tesuTv7;
    private EditText tesuEv7;
    private LinearLayout tesuLayout7;
    private TextView tesuTv8;
    private EditText tesuEv8;
    private LinearLayout tesuLayout8;
    private TextView tesuTv9;
    private EditText tesuEv9;
    private LinearLayout tesuLayout9;
    private TextView tesuTv10;
    private EditText tesuEv10;
    private LinearLayout tesuLayout10;
    private TextView tesuTv11;
    private EditText tesuEv11;
    private LinearLayout tesuLayout11;
    private TextView tesuTv12;
    private EditText tesuEv12;
    private LinearLayout tesuLayout12;
    private TextView submitTv;
    /**
     * Supplies the twelve column labels and is read once in setDatas, which dereferences it
     * without a null check.
     */
    private TesuLayoutBean tesu;
    /**
     * Only its formula is used here: a non-empty formula makes setDatas attach recompute watchers
     * to rows that have children.
     */
    private TesuTagBean tesuTagBean1;
    /**
     * Holds the saved field texts. setDatas restores the non-empty ones over the defaults and
     * submit overwrites all twelve; when it is null nothing is restored and submit only dismisses.
     */
    private TesuLayoutBean.TesuValue tesuLayoutBeen;
    /**
     * Set as the tag of every watched EditText, so its children, not the row's own entity, decide
     * which fields feed the formula and which field receives the result.
     */
    private TesuListBean.TesuListEntity cacheClickBean;
    /**
     * Source values for pre-filling fields; null or empty leaves the defaults set by setTableData
     * in place.
     */
    private List<TesuDataBean> tesuDataBeans;
    /**
     * Comma-terminated list of data items already used, each written as k followed directly by j,
     * e.g. "01," for item 1 of bean 0. It is public and changed during construction, so afterwards
     * it lists every item this dialog consumed.
     */
    public String doBeanIds = "";
    /**
     * One entity per row in display order; index i binds to row i+1 unless i is the "操作" column.
     */
    private List<TesuListBean.TesuListEntity> tesuListEntities;

    /**
     * Stores every bean before inflating, because setDatas at the end of the constructor reads all
     * of them.
     */
    public TesuDialog(TesuListBean.TesuListEntity cacheClickBeans, TesuTagBean tesuTagBean, Context context, String doBeanId, List<TesuListBean.TesuListEntity> tesuListEntitie, List<TesuDataBean> tesuDataBean, TesuLayoutBean.TesuValue tesuLayoutBean, TesuLayoutBean tesuLayouts) {
        super(context, R.style.showDialogStyle);
        this.mContext = context;
        this.tesuTagBean1 = tesuTagBean;
        this.tesu = tesuLayouts;
        this.cacheClickBean = cacheClickBeans;
        this.tesuLayoutBeen = tesuLayoutBean;
        this.doBeanIds = doBeanId;
        this.tesuDataBeans = tesuDataBean;
        this.tesuListEntities = tesuListEntitie;
        // Inflated with a null parent, so the root's own layout params are not applied; the width
        // comes from the window attributes set below.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.tesu_table_all_layout, null);
        setContentView(contentView);

        // findViewById on the dialog finds these views only because setContentView has already
        // run.
        tesuTv1 = (TextView) findViewById(R.id.tesuTv1);
        tesuEv1 = (EditText) findViewById(R.id.tesuEv1);
        tesuLayout1 = (LinearLayout) findViewById(R.id.tesuLayout1);
        tesuTv2 = (TextView) findViewById(R.id.tesuTv2);
        tesuEv2 = (EditText) findViewById(R.id.tesuEv2);
        tesuLayout2 = (LinearLayout) findViewById(R.id.tesuLayout2);
        tesuTv3 = (TextView) findViewById(R.id.tesuTv3);
        tesuEv3 = (EditText) findViewById(R.id.tesuEv3);
        tesuLayout3 = (LinearLayout) findViewById(R.id.tesuLayout3);
        tesuTv4 = (TextView) findViewById(R.id.tesuTv4);
        tesuEv4 = (EditText) findViewById(R.id.tesuEv4);
        tesuLayout4 = (LinearLayout) findViewById(R.id.tesuLayout4);
        tesuTv5 = (TextView) findViewById(R.id.tesuTv5);
        tesuEv5 = (EditText) findViewById(R.id.tesuEv5);
        tesuLayout5 = (LinearLayout) findViewById(R.id.tesuLayout5);
        tesuTv6 = (TextView) findViewById(R.id.tesuTv6);
        tesuEv6 = (EditText) findViewById(R.id.tesuEv6);
        tesuLayout6 = (LinearLayout) findViewById(R.id.tesuLayout6);
        tesuTv7 = (TextView) findViewById(R.id.tesuTv7);
        tesuEv7 = (EditText) findViewById(R.id.tesuEv7);
        tesuLayout7 = (LinearLayout) findViewById(R.id.tesuLayout7);
        tesuTv8 = (TextView) findViewById(R.id.tesuTv8);
        tesuEv8 = (EditText) findViewById(R.id.tesuEv8);
        tesuLayout8 = (LinearLayout) findViewById(R.id.tesuLayout8);
        tesuTv9 = (TextView) findViewById(R.id.tesuTv9);
        tesuEv9 = (EditText) findViewById(R.id.tesuEv9);
        tesuLayout9 = (LinearLayout) findViewById(R.id.tesuLayout9);
        tesuTv10 = (TextView) findViewById(R.id.tesuTv10);
        tesuEv10 = (EditText) findViewById(R.id.tesuEv10);
        tesuLayout10 = (LinearLayout) findViewById(R.id.tesuLayout10);
        tesuTv11 = (TextView) findViewById(R.id.tesuTv11);
        tesuEv11 = (EditText) findViewById(R.id.tesuEv11);
        tesuLayout11 = (LinearLayout) findViewById(R.id.tesuLayout11);
        tesuTv12 = (TextView) findViewById(R.id.tesuTv12);
        tesuEv12 = (EditText) findViewById(R.id.tesuEv12);
        tesuLayout12 = (LinearLayout) findViewById(R.id.tesuLayout12);
        submitTv = (TextView) findViewById(R.id.submitTv);

        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then saves. The copy and the listener call run only when
                // tesuLayoutBeen is non-null, so with a null bean the dialog just closes and the
                // listener is never told.
                dismiss();
                if (tesuLayoutBeen != null) {
                    // Copies every row, including hidden rows and the skipped "操作" row, so those
                    // entries get whatever text their EditText holds even if it was never shown.
                    tesuLayoutBeen.mTesu1 = tesuEv1.getText().toString();
                    tesuLayoutBeen.mTesu2 = tesuEv2.getText().toString();
                    tesuLayoutBeen.mTesu3 = tesuEv3.getText().toString();
                    tesuLayoutBeen.mTesu4 = tesuEv4.getText().toString();
                    tesuLayoutBeen.mTesu5 = tesuEv5.getText().toString();
                    tesuLayoutBeen.mTesu6 = tesuEv6.getText().toString();
                    tesuLayoutBeen.mTesu7 = tesuEv7.getText().toString();
                    tesuLayoutBeen.mTesu8 = tesuEv8.getText().toString();
                    tesuLayoutBeen.mTesu9 = tesuEv9.getText().toString();
                    tesuLayoutBeen.mTesu10 = tesuEv10.getText().toString();
                    tesuLayoutBeen.mTesu11 = tesuEv11.getText().toString();
                    tesuLayoutBeen.mTesu12 = tesuEv12.getText().toString();
                    if (onItemListener != null) {
                        onItemListener.OnClick();
                    }
                }
            }
        });
        Window win = getWindow();
        // Gravity BOTTOM with x and y at zero and the width set to the screen width makes the
        // dialog span the bottom edge.
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0;//设置对话框所在位置
        lp.y = 0;
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
        contentView.measure(0, 0);
        lp.alpha = 9f;//设置对话框的透明图，1为不透明。
        win.setAttributes(lp);
        // Runs last so every view reference and the submit listener are in place before rows are
        // filled.
        setDatas();
    }

    /**
     * Writes a column label, appending "(%)" when it contains "税率", e.g. "税率" becomes "税率(%)". It
     * expects a non-null s; setDatas only passes non-empty labels, and label 1 bypasses this
     * method and is set verbatim.
     */
    public void setSuiLv(TextView textView, String s) {
        if (s.contains("税率")) {
            textView.setText(s + "(%)");
        } else {
            textView.setText(s);
        }

    }

    /**
     * Works in two passes: first the labels of tesu are shown and the "操作" column is found, then
     * each list entity is bound to its row's EditText through setTableData, saved text is restored
     * and formula watchers are attached.
     */
    public void setDatas() {
        // Index of the column labelled "操作", or -1 if none; if several match, the last wins
        // because later checks overwrite it. That entity is skipped in the second pass, so its row
        // is neither filled nor made visible here.
        int position = -1;
        // Empty or null labels are left untouched, so their TextView keeps its state from the
        // layout.
        if (!TextUtils.isEmpty(tesu.mTesuTv1)) {
            tesuTv1.setText(tesu.mTesuTv1);
            tesuTv1.setVisibility(View.VISIBLE);
            if ("操作".equals(tesu.mTesuTv1)) {
                position = 0;
            }
        }
        if (!TextUtils.isEmpty(tesu.mTesuTv2)) {
            setSuiLv(tesuTv2, tesu.mTesuTv2);
            tesuTv2.setVisibility(View.VISIBLE);
            if ("操作".equals(tesu.mTesuTv2)) {
                position = 1;
            }
        }
        if (!TextUtils.isEmpty(tesu.mTesuTv3)) {
            setSuiLv(tesuTv3, tesu.mTesuTv3);
            tesuTv3.setVisibility(View.VISIBLE);
            if ("操作".equals(tesu.mTesuTv3)) {
                position = 2;
            }
        }
        if (!TextUtils.isEmpty(tesu.mTesuTv4)) {
            setSuiLv(tesuTv4, tesu.mTesuTv4);
            tesuTv4.setVisibility(View.VISIBLE);
            if ("操作".equals(tesu.mTesuTv4)) {
                position = 3;
            }
        }
        if (!TextUtils.isEmpty(tesu.mTesuTv5)) {
            setSuiLv(tesuTv5, tesu.mTesuTv5);
            tesuTv5.setVisibility(View.VISIBLE);
            if ("操作".equals(tesu.mTesuTv5)) {
                position = 4;
            }
        }
        if (!TextUtils.isEmpty(tesu.mTesuTv6)) {
            setSuiLv(tesuTv6, tesu.mTesuTv6);
            tesuTv6.setVisibility(View.VISIBLE);
            if ("操作".equals(tesu.mTesuTv6)) {
                position = 5;
            }
        }
        if (!TextUtils.isEmpty(tesu.mTesuTv7)) {
            setSuiLv(tesuTv7, tesu.mTesuTv7);
            tesuTv7.setVisibility(View.VISIBLE);
            if ("操作".equals(tesu.mTesuTv7)) {
                position = 6;
            }
        }
        if (!TextUtils.isEmpty(tesu.mTesuTv8)) {
            setSuiLv(tesuTv8, tesu.mTesuTv8);
            tesuTv8.setVisibility(View.VISIBLE);
            if ("操作".equals(tesu.mTesuTv8)) {
                position = 7;
            }
        }
        if (!TextUtils.isEmpty(tesu.mTesuTv9)) {
            setSuiLv(tesuTv9, tesu.mTesuTv9);
            tesuTv9.setVisibility(View.VISIBLE);
            if ("操作".equals(tesu.mTesuTv9)) {
                position = 8;
            }
        }
        if (!TextUtils.isEmpty(tesu.mTesuTv10)) {
            setSuiLv(tesuTv10, tesu.mTesuTv10);
            tesuTv10.setVisibility(View.VISIBLE);
            if ("操作".equals(tesu.mTesuTv10)) {
                position = 9;
            }
        }
        if (!TextUtils.isEmpty(tesu.mTesuTv11)) {
            setSuiLv(tesuTv11, tesu.mTesuTv11);
            tesuTv11.setVisibility(View.VISIBLE);
            if ("操作".equals(tesu.mTesuTv11)) {
                position = 10;
            }
        }
        if (!TextUtils.isEmpty(tesu.mTesuTv12)) {
            setSuiLv(tesuTv12, tesu.mTesuTv12);
            tesuTv12.setVisibility(View.VISIBLE);
            if ("操作".equals(tesu.mTesuTv12)) {
                position = 11;
            }
        }
        // Entity i goes to row i+1, and only indices 0 to 11 select a field. Example: with "操作" as
        // label 3 (position 2), entities 0, 1 and 3 fill rows 1, 2 and 4, and row 3 is left alone.
        for (int i = 0; i < tesuListEntities.size(); i++) {
            TesuListBean.TesuListEntity tesuListEntity = tesuListEntities.get(i);
            if (position != i) {
                EditText tesuEv = null;
                if (i == 0) {
                    tesuEv = tesuEv1;
                    tesuLayout1.setVisibility(View.VISIBLE);
                    // setTableData runs before the saved text is restored, so a non-empty value
                    // from an earlier submit replaces its default ("0", the first option or the
                    // pre-filled data value).
                    setTableData(tesuEv, tesuListEntity);
                    if (tesuLayoutBeen != null) {
                        if (!TextUtils.isEmpty(tesuLayoutBeen.mTesu1)) {
                            tesuEv1.setText(tesuLayoutBeen.mTesu1);

                        }
                    }
                } else if (i == 1) {
                    tesuEv = tesuEv2;
                    setTableData(tesuEv, tesuListEntity);
                    if (tesuLayoutBeen != null) {
                        if (!TextUtils.isEmpty(tesuLayoutBeen.mTesu2)) {
                            tesuEv2.setText(tesuLayoutBeen.mTesu2);

                        }
                    }
                    tesuLayout2.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    tesuEv = tesuEv3;
                    setTableData(tesuEv, tesuListEntity);
                    if (tesuLayoutBeen != null) {
                        if (!TextUtils.isEmpty(tesuLayoutBeen.mTesu3)) {
                            tesuEv3.setText(tesuLayoutBeen.mTesu3);

                        }
                    }
                    tesuLayout3.setVisibility(View.VISIBLE);

                } else if (i == 3) {
                    tesuEv = tesuEv4;
                    setTableData(tesuEv, tesuListEntity);
                    if (tesuLayoutBeen != null) {
                        if (!TextUtils.isEmpty(tesuLayoutBeen.mTesu4)) {
                            tesuEv4.setText(tesuLayoutBeen.mTesu4);


                        }
                    }
                    tesuLayout4.setVisibility(View.VISIBLE);

                } else if (i == 4) {
                    tesuEv = tesuEv5;
                    setTableData(tesuEv, tesuListEntity);
                    if (tesuLayoutBeen != null) {
                        if (!TextUtils.isEmpty(tesuLayoutBeen.mTesu5)) {
                            tesuEv5.setText(tesuLayoutBeen.mTesu5);


                        }
                    }
                    tesuLayout5.setVisibility(View.VISIBLE);

                } else if (i == 5) {
                    tesuEv = tesuEv6;
                    setTableData(tesuEv, tesuListEntity);
                    if (tesuLayoutBeen != null) {
                        if (!TextUtils.isEmpty(tesuLayoutBeen.mTesu6)) {
                            tesuEv6.setText(tesuLayoutBeen.mTesu6);


                        }
                    }
                    tesuLayout6.setVisibility(View.VISIBLE);

                } else if (i == 6) {
                    tesuEv = tesuEv7;
                    setTableData(tesuEv, tesuListEntity);
                    if (tesuLayoutBeen != null) {
                        if (!TextUtils.isEmpty(tesuLayoutBeen.mTesu7)) {
                            tesuEv7.setText(tesuLayoutBeen.mTesu7);


                        }
                    }
                    tesuLayout7.setVisibility(View.VISIBLE);

                } else if (i == 7) {
                    tesuEv = tesuEv8;
                    setTableData(tesuEv, tesuListEntity);
                    if (tesuLayoutBeen != null) {
                        if (!TextUtils.isEmpty(tesuLayoutBeen.mTesu8)) {
                            tesuEv8.setText(tesuLayoutBeen.mTesu8);


                        }
                    }
                    tesuLayout8.setVisibility(View.VISIBLE);

                } else if (i == 8) {
                    tesuEv = tesuEv9;
                    setTableData(tesuEv, tesuListEntity);
                    if (tesuLayoutBeen != null) {
                        if (!TextUtils.isEmpty(tesuLayoutBeen.mTesu9)) {
                            tesuEv9.setText(tesuLayoutBeen.mTesu9);


                        }
                    }
                    tesuLayout9.setVisibility(View.VISIBLE);

                } else if (i == 9) {
                    tesuEv = tesuEv10;
                    setTableData(tesuEv, tesuListEntity);
                    if (tesuLayoutBeen != null) {
                        if (!TextUtils.isEmpty(tesuLayoutBeen.mTesu10)) {
                            tesuEv10.setText(tesuLayoutBeen.mTesu10);


                        }
                    }
                    tesuLayout10.setVisibility(View.VISIBLE);

                } else if (i == 10) {
                    tesuEv = tesuEv11;
                    setTableData(tesuEv, tesuListEntity);
                    if (tesuLayoutBeen != null) {
                        if (!TextUtils.isEmpty(tesuLayoutBeen.mTesu11)) {
                            tesuEv11.setText(tesuLayoutBeen.mTesu11);


                        }
                    }
                    tesuLayout11.setVisibility(View.VISIBLE);

                } else if (i == 11) {
                    tesuEv = tesuEv12;
                    setTableData(tesuEv, tesuListEntity);
                    if (tesuLayoutBeen != null) {
                        if (!TextUtils.isEmpty(tesuLayoutBeen.mTesu12)) {
                            tesuEv12.setText(tesuLayoutBeen.mTesu12);


                        }
                    }
                    tesuLayout12.setVisibility(View.VISIBLE);

                }

                // Watchers go only on rows with children; rows without children are read-only
                // totals and never trigger a recompute. Every watched field is tagged with the
                // same cacheClickBean, so all watchers work on one set of fields.
                if (!TextUtils.isEmpty(tesuTagBean1.formula)) {
                    if (tesuListEntity.children.size() != 0) {
                        tesuEv.setTag(cacheClickBean);
                        // tesuEv is assigned after its declaration, so it is not effectively final
                        // and the anonymous watcher cannot capture it; this copy can be captured.
                        EditText tesuCacheEv = tesuEv;
                        // Recompute the formula's result field whenever this field changes
                        tesuEv.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                                try {
                                    // Empty text skips the recompute, so clearing a field leaves
                                    // the result showing its previous value.
                                    if (!TextUtils.isEmpty(charSequence.toString())) {
                                        // Starts from a fresh copy of the formula on each change,
                                        // so substitutions from an earlier keystroke never carry
                                        // into the next.
                                        String formula = tesuTagBean1.formula;
                                        TesuListBean.TesuListEntity tesuListEntityCache = (TesuListBean.TesuListEntity) tesuCacheEv.getTag();
                                        // For each child whose first grandchild names a token
                                        // found in the formula, the token is replaced by the text
                                        // in that child's EditText (stored there by setTableData),
                                        // or by "0" when that text is empty. String.replace swaps
                                        // every occurrence of the token.
                                        for (int j = 0; j < tesuListEntityCache.children.size(); j++) {
                                            if (tesuListEntityCache.children.get(j).children.size() > 0) {
                                                if (!TextUtils.isEmpty(tesuListEntityCache.children.get(j).children.get(0).data)) {
                                                    if (formula.contains(tesuListEntityCache.children.get(j).children.get(0).data)) {
                                                        String value = ((EditText) tesuListEntityCache.children.get(j).tesuEv).getText().toString();
                                                        if (TextUtils.isEmpty(value)) {
                                                            formula = formula.replace(tesuListEntityCache.children.get(j).children.get(0).data, "0");
                                                        } else {
                                                            formula = formula.replace(tesuListEntityCache.children.get(j).children.get(0).data, value);
                                                        }

                                                    }
                                                }
                                            }
                                        }

                                        // The substituted formula is split at "=": the left side
                                        // names the target child by its data and the right side is
                                        // the expression. Example: "C=A*B" with A holding "3" and
                                        // B empty becomes "C=3*0", and the child whose data is "C"
                                        // shows Calculator.conversion("3*0") passed through
                                        // ClientUtils.trimPoint.
                                        String[] sides = formula.split("=");
                                        for (int j = 0; j < tesuListEntityCache.children.size(); j++) {
                                            if (sides[0].equals(tesuListEntityCache.children.get(j).data)) {
                                                ((EditText) tesuListEntityCache.children.get(j).tesuEv).setText(ClientUtils.trimPoint("" + Calculator.conversion(sides[1])));
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception thrown while substituting or evaluating is
                                    // only printed, and the result field keeps its old text.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });
                    }
                }
            }
        }

    }

    /**
     * Sets up one row's EditText from its entity and pre-fills it. Storing the EditText on the
     * entity is how the formula watchers later read each field's text. An entity without children
     * becomes a read-only total; otherwise each child adjusts the input mode and may claim a data
     * value.
     */
    public void setTableData(EditText tesuEv, TesuListBean.TesuListEntity tesuListEntity) {
        tesuEv.setTextColor(Color.parseColor("#2aacff"));
        tesuListEntity.tesuEv = tesuEv;
        tesuEv.setBackgroundResource(R.drawable.edit_cornor_bg);
        // With no children, the field cannot take focus, shows "0" by default and takes the value
        // of the first unclaimed data item whose keyName is "金额" or "合计" or contains "总数合计".
        if (tesuListEntity.children == null || tesuListEntity.children.size() == 0) {
            tesuEv.setFocusable(false);
            tesuEv.setCursorVisible(false);
            tesuEv.setBackgroundColor(Color.WHITE);
            tesuEv.setText("0");
            tesuEv.setTextColor(Color.parseColor("#333333"));

            if (tesuDataBeans != null && tesuDataBeans.size() > 0) {
                // 赋值
                loop1:
                for (int k = 0; k < tesuDataBeans.size(); k++) {
                    for (int j = 0; j < tesuDataBeans.get(k).data.size(); j++) {
                        // The leading comma lets the first entry match too: with doBeanIds "01,",
                        // item k=0, j=1 checks whether ",01," contains ",01," and is skipped.
                        if (!("," + doBeanIds).contains("," + k + "" + j + ",")) {
                            if (!TextUtils.isEmpty(tesuDataBeans.get(k).data.get(j).keyName)) {
                                if (tesuDataBeans.get(k).data.get(j).keyName.equals("金额") || tesuDataBeans.get(k).data.get(j).keyName.equals("合计") || tesuDataBeans.get(k).data.get(j).keyName.contains("总数合计")) {

                                    // Claims the item before showing it, then leaves both loops,
                                    // so each total field takes at most one item and the next
                                    // total row moves on to a later matching item.
                                    doBeanIds = doBeanIds + k + "" + j + ",";
                                    tesuEv.setText(tesuDataBeans.get(k).data.get(j).value);
                                    break loop1;
                                }
                            }
                        }
                    }
                }


            }
        } else {
            // Every child configures the same EditText in turn, so the last child decides whether
            // it can take focus, and a later setOnClickListener replaces an earlier one.
            for (int j = 0; j < tesuListEntity.children.size(); j++) {
                if ("文本框".equals(tesuListEntity.children.get(j).type)) {
                    tesuEv.setFocusable(true);
                    tesuEv.setCursorVisible(true);
                } else if ("下拉选择".equals(tesuListEntity.children.get(j).type)) {
                    tesuEv.setFocusable(false);
                    tesuEv.setCursorVisible(false);
                    // content is Base64 of a JSON TesuTagBean whose selectoptions string lists
                    // choices separated by the full-width "；".
                    String jsonString = new String(Base64.decode(tesuListEntity.children.get(j).content, Base64.DEFAULT));
                    Gson gson = new Gson();
                    TesuTagBean tesuTagBean = gson.fromJson(jsonString, TesuTagBean.class);
                    if (!TextUtils.isEmpty(tesuTagBean.selectoptions)) {
                        // e.g. "A；B" yields two options and the field shows "A" until another is
                        // picked.
                        String[] selectoptions = tesuTagBean.selectoptions.split("；");
                        tesuEv.setText(selectoptions[0]);
                        tesuEv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Builds the rows CommonListDialog expects, one map per option
                                // under the key "text"; the picked index is mapped back to the
                                // option and written into the tapped field v.
                                List<HashMap<String, String>> datas = new ArrayList<>();
                                for (int j = 0; j < selectoptions.length; j++) {
                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    hashMap.put("text", selectoptions[j]);
                                    datas.add(hashMap);

                                }
                                CommonListDialog customDialog = new CommonListDialog(mContext, datas);
                                customDialog.setOnItemListener(new CommonListDialog.OnItemListener() {
                                    @Override
                                    public void OnSubmitClick(int position) {
                                        ((EditText) v).setText(selectoptions[position]);

                                    }
                                });
                                customDialog.show();
                            }
                        });
                    } else {
                        // Without selectoptions the field defaults to "低耗", the last of the three
                        // fixed choices offered on tap.
                        tesuEv.setText("低耗");
                        tesuEv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String[] selectoptions = new String[]{"资产", "低耐", "低耗"};
                                List<HashMap<String, String>> datas = new ArrayList<>();
                                for (int j = 0; j < selectoptions.length; j++) {
                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    hashMap.put("text", selectoptions[j]);
                                    datas.add(hashMap);

                                }
                                CommonListDialog customDialog = new CommonListDialog(mContext, datas);
                                customDialog.setOnItemListener(new CommonListDialog.OnItemListener() {
                                    @Override
                                    public void OnSubmitClick(int position) {
                                        ((EditText) v).setText(selectoptions[position]);

                                    }
                                });
                                customDialog.show();
                            }
                        });
                    }
                }
                // Decoded again for every child whatever its type, so any child whose JSON class
                // is "p-date" turns the field into a date picker, overriding focus settings made
                // above.
                String jsonString = new String(Base64.decode(tesuListEntity.children.get(j).content.getBytes(), Base64.DEFAULT));
                Gson gson = new Gson();
                TesuTagBean tesuTagBean = gson.fromJson(jsonString, TesuTagBean.class);
                if ("p-date".equals(tesuTagBean.mClass)) {
                    tesuEv.setFocusable(false);
                    tesuEv.setCursorVisible(false);
                    // Turning off focus in touch mode lets the first tap reach the click listener
                    // instead of only focusing the field.
                    tesuEv.setFocusableInTouchMode(false);
                    tesuEv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The date string chosen in CalendarBottomDialog is written into the
                            // tapped field unchanged.
                            CalendarBottomDialog dialog = new CalendarBottomDialog(mContext);
                            dialog.setOnItemListener(new CalendarBottomDialog.OnItemListener() {
                                @Override
                                public void OnChooseDateClick(String date) {
                                    ((EditText) v).setText(date);

                                }
                            });
                            dialog.show();
                        }
                    });
                }
                // 赋值
                if (tesuDataBeans != null && tesuDataBeans.size() > 0) {
                    // Claims the first unclaimed data item whose key equals the child's data, or
                    // whose non-empty keyName contains the non-empty child data, e.g. child data
                    // "X" matches an item with keyName "total X".
                    loop1:
                    for (int k = 0; k < tesuDataBeans.size(); k++) {
                        for (int m = 0; m < tesuDataBeans.get(k).data.size(); m++) {
                            if (("," + doBeanIds).contains("," + k + "" + m + ","))
                                continue;
                            if (tesuDataBeans.get(k).data.get(m).key.equals(tesuListEntity.children.get(j).data) || (!TextUtils.isEmpty(tesuDataBeans.get(k).data.get(m).keyName) && !TextUtils.isEmpty(tesuListEntity.children.get(j).data) && tesuDataBeans.get(k).data.get(m).keyName.contains(tesuListEntity.children.get(j).data))) {
                                // The item is claimed even when its value is empty; the field then
                                // keeps its earlier text and the item can no longer fill another
                                // field.
                                doBeanIds = doBeanIds + k + "" + m + ",";
                                if (!TextUtils.isEmpty(tesuDataBeans.get(k).data.get(m).value)) {
                                    tesuEv.setText(tesuDataBeans.get(k).data.get(m).value);
                                }
                                // Stops at the first match for this child; the next child of the
                                // same entity searches again and may overwrite the text with its
                                // own match.
                                break loop1;
                            }
                        }
                    }
                }
            }
        }
    }
}
