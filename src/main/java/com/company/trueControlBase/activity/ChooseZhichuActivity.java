/*
 * Lets the user pick expense items from a two-level tree loaded from the server and returns the
 * picked ones to the caller. onCreate reads the prior selection, deptId and tipId from the intent,
 * wires the adapter and listeners, and starts loadFirstPageData, whose callback turns the rows
 * into tree nodes and re-checks entries whose ids were already selected. Checking an entry opens
 * ChooseFeiAndYearActivity with request code 100; a successful result stores its plan and budget
 * data on that entry and calls sendDatas at once. sendDatas, also reached by the confirm button,
 * packs the checked entries into a FeiyongBean extra and finishes with RESULT_OK.
 */
package com.company.trueControlBase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.company.trueControlBase.adapter.SuperTreeViewAdapter;
import com.company.trueControlBase.bean.FeiyongBean;
import com.company.trueControlBase.bean.PlanByExpensesItemBean;
import com.company.trueControlBase.bean.ZhichuBean;
import com.company.trueControlBase.retrofit.BaseEntityCallback;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择支出事项
 */
public class ChooseZhichuActivity extends BaseActivity {
    @Bind(R.id.send)
    TextView send;//确定
    @Bind(com.evtania.app.R.id.center)
    TextView center;//标题
    @Bind(R.id.searchKey)
    EditText searchKey;//搜索框
    @Bind(R.id.checkAllImg)
    ImageView checkAllImg;//全选
    @Bind(R.id.deleteTv)
    ImageView deleteTv;//清空输入框
    @Bind(R.id.expandablelistview)
    ExpandableListView expandablelistview;//可以展开的集合
    @Bind(R.id.empty)
    LinearLayout empty;//空布局

    /**
     * Earlier selection handed in under the "feiyongs" extra, and it may be null. Its entity ids
     * decide which loaded entries start checked, and their yusuanBeans and planBeans are copied
     * over.
     */
    private FeiyongBean feiyongs;
    /**
     * deptId and tipId are read from the intent only to be forwarded to ChooseFeiAndYearActivity.
     */
    private String deptId;
    private String tipId;

    private int page = 1;

    /**
     * Full, unfiltered top-level list from the last non-empty response, null until that arrives;
     * the search, send and check-all paths test for that. The same entity objects sit inside the
     * tree nodes, so flags set here show in the list after notifyDataSetChanged.
     */
    private List<FeiyongBean.FeiyongEntity> tipListBeans;

    private SuperTreeViewAdapter adapter;

    /**
     * Set true before the request starts and false when it answers or fails.
     */
    protected boolean isLoading;

    /**
     * Toggled by checkAllImg, it decides which icon and which checked value the next tap applies.
     */
    private boolean isCheckAll = false;//当前是否全选

    /**
     * Tree last built from tipListBeans. The group listeners index it by group position, and
     * afterTextChanged restores it when the search box empties.
     */
    List<SuperTreeViewAdapter.TreeNode> superNodeTree;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_zhichu_activity);
        ButterKnife.bind(this);
        center.setText("选择支出事项");
        feiyongs = (FeiyongBean) getIntent().getSerializableExtra("feiyongs");
        deptId = getIntent().getStringExtra("deptId");
        tipId = getIntent().getStringExtra("tipId");
        send.setText("确定");
        send.setVisibility(View.VISIBLE);
        adapter = new SuperTreeViewAdapter(mContext, 0);
        expandablelistview.setAdapter(adapter);
        // A cache color hint of 0 is transparent, so scrolling does not paint a solid background
        // behind the rows.
        expandablelistview.setCacheColorHint(0);
        expandablelistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Records the open state on the group's entity, looked up by position in
                // superNodeTree.
                superNodeTree.get(groupPosition).parent.isOpen = true;
            }
        });
        adapter.setOnItemClickLitener(new SuperTreeViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(FeiyongBean.FeiyongEntity entity) {
                // A tap toggles the entry. Checking it leads to the plan/budget pick, and
                // unchecking throws away data an earlier pick attached.
                if (entity.isChecked) {
                    entity.isChecked = false;
                } else {
                    entity.isChecked = true;
                }
                if (entity.isChecked) {
                    adapter.notifyDataSetChanged();
                    // Kept so onActivityResult knows which entry the result belongs to; request
                    // code 100 is what it matches on.
                    clickedEntity = entity;
                    Intent intent = new Intent(mContext, ChooseFeiAndYearActivity.class);
                    intent.putExtra("entity", entity);
                    intent.putExtra("zhichuId", entity.id);
                    intent.putExtra("tipId", tipId);
                    intent.putExtra("deptId", deptId);
                    startActivityForResult(intent, 100);
                } else {
                    // Cleared so that a later re-check starts with no plan or budget data left
                    // from the earlier pick.
                    entity.planBeans = null;
                    entity.yusuanBeans = null;
                    entity.responseJson = "";
                    adapter.notifyDataSetChanged();


                }
            }
        });
        expandablelistview.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                superNodeTree.get(groupPosition).parent.isOpen = false;
                adapter.notifyDataSetChanged();
            }
        });
        // Marked as loading before the request; both callbacks reset it.
        isLoading = true;
        loadFirstPageData(page);
        searchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering waits until the first response has filled tipListBeans; before that,
                // typing only edits the box.
                if (tipListBeans != null) {
                    List<FeiyongBean.FeiyongEntity> matches = new ArrayList<>();
                    if (s.toString().length() > 0) {
                        deleteTv.setVisibility(View.VISIBLE);
                        for (int i = 0; i < tipListBeans.size(); i++) {
                            // Only top-level names are matched, as a case-sensitive substring, and
                            // a child is never matched on its own name. A matching parent keeps
                            // all its children, so typing "travel" keeps a parent named "Domestic
                            // travel" with every child under it.
                            if (tipListBeans.get(i).name.contains(s.toString())) {
                                matches.add(tipListBeans.get(i));
                            }
                        }

                        List<SuperTreeViewAdapter.TreeNode> treeNode = adapter.getTreeNode();

                        // The adapter's own node list is cleared and refilled in place with the
                        // matches before it is handed back through setDatas.
                        treeNode.clear();
                        for (int i = 0; i < matches.size(); i++) {
                            SuperTreeViewAdapter.TreeNode node = new SuperTreeViewAdapter.TreeNode();
                            node.parent = matches.get(i);
                            if (matches.get(i).children != null) {
                                node.childs.addAll(matches.get(i).children);
                            }
                            treeNode.add(node);
                        }

                        adapter.setDatas(treeNode);


                    } else {
                        deleteTv.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box brings back the full tree saved in superNodeTree. For that case,
                // onTextChanged only hides the clear icon.
                if (s.toString().length() == 0) {
                    if (tipListBeans != null) {
                        deleteTv.setVisibility(View.GONE);
                        adapter.setDatas(superNodeTree);
                    }
                }
            }
        });
    }

    /**
     * Entry whose plan/budget pick is in progress; it is set when an entry is checked and read
     * when request 100 returns.
     */
    @Nullable
    private FeiyongBean.FeiyongEntity clickedEntity;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled budget pick leaves the entity unchecked (it was checked before launch).
        if (resultCode != RESULT_OK && requestCode == 100 && clickedEntity != null) {
            clickedEntity.isChecked = false;
            adapter.notifyDataSetChanged();
        }
        // On success the returned JSON and both beans are stored on the entry. The screen then
        // finishes straight away through sendDatas, since the entry just checked is counted there.
        if (resultCode == RESULT_OK && requestCode == 100) {
            if (clickedEntity != null) {
                clickedEntity.responseJson = data.getStringExtra("responseJson");
                clickedEntity.planBeans = (PlanByExpensesItemBean) data.getSerializableExtra("planBeans");
                clickedEntity.yusuanBeans = (PlanByExpensesItemBean) data.getSerializableExtra("yusuanBeans");
                sendDatas();
            }
        }
    }

    public void loadFirstPageData(final int page) {
        try {
            showLoadingProgress();
            Map<String, String> fields = new HashMap<>();
            // sid carries the current time in milliseconds, so each request sends a different
            // value.
            fields.put("sid", "" + System.currentTimeMillis());
            fields.put("dto", "NK.ExpensesItem.BaseIsNull");
            fields.put("iddepartment", UserInfoSp.getDeptId());
            fields.put("type", "tree");
            fields.put("direct", "1");
            fields.put("idreceipt", Constant.BAOXIAO_TYPE);
            fields.put("idorganization", UserInfoSp.getJigouId());
            // The session goes as an "ASP.NET_SessionId=" cookie string built from the stored open
            // id, and the base path comes from UserInfoSp.
            mNewsApi.getZhichu(UserInfoSp.getNetPath(),
                    "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), fields).enqueue(new BaseEntityCallback<ZhichuBean>() {
                @Override
                public void onResponse(ZhichuBean result) {
                    // If the screen is closing, the callback stops before touching any view,
                    // including the progress dialog.
                    if (isFinishing()) {
                        return;
                    }
                    dismissLoadingProgress();
                    isLoading = false;
                    // A null result leaves the list and the empty layout as they were; rows being
                    // null does the same further down.
                    if (result == null) return;
                    try {
                        if (result.rows != null) {
                            if (result.rows.size() > 0) {
                                tipListBeans = result.rows;
                                //初始数据赋值
                                superNodeTree = adapter.getTreeNode();
                                for (int i = 0; i < tipListBeans.size(); i++) {
                                    SuperTreeViewAdapter.TreeNode node = new SuperTreeViewAdapter.TreeNode();
                                    node.parent = tipListBeans.get(i);
                                    // Earlier picks are matched by id, for parents and children
                                    // separately. A match marks the entry checked and copies its
                                    // budget and plan beans. For example, if feiyongs holds an
                                    // entity with id "12" and the second child of a row has id
                                    // "12", that child starts checked.
                                    if (feiyongs != null && feiyongs.feiyongEntities != null) {
                                        for (int j = 0; j < feiyongs.feiyongEntities.size(); j++) {
                                            FeiyongBean.FeiyongEntity feiyongEntity = feiyongs.feiyongEntities.get(j);
                                            if (feiyongEntity.id.equals(tipListBeans.get(i).id)) {
                                                tipListBeans.get(i).isChecked = true;
                                                tipListBeans.get(i).yusuanBeans = feiyongEntity.yusuanBeans;
                                                tipListBeans.get(i).planBeans = feiyongEntity.planBeans;
                                                // The first match ends the search for this entry.
                                                break;
                                            }
                                        }
                                    }
                                    if (tipListBeans.get(i).children != null) {
                                        for (int j = 0; j < tipListBeans.get(i).children.size(); j++) {
                                            if (feiyongs != null && feiyongs.feiyongEntities != null) {
                                                for (int k = 0; k < feiyongs.feiyongEntities.size(); k++) {
                                                    FeiyongBean.FeiyongEntity feiyongEntity = feiyongs.feiyongEntities.get(k);
                                                    if (feiyongEntity.id.equals(tipListBeans.get(i).children.get(j).id)) {
                                                        tipListBeans.get(i).children.get(j).isChecked = true;
                                                        tipListBeans.get(i).children.get(j).yusuanBeans = feiyongEntity.yusuanBeans;
                                                        tipListBeans.get(i).children.get(j).planBeans = feiyongEntity.planBeans;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        // Children are added after their flags are set, and they
                                        // are the same objects held under tipListBeans.
                                        node.childs.addAll(tipListBeans.get(i).children);
                                    }


                                    superNodeTree.add(node);
                                }
                                adapter.setDatas(superNodeTree);
                                empty.setVisibility(View.GONE);
                                expandablelistview.setVisibility(View.VISIBLE);
                            } else {
                                //空布局
                                empty.setVisibility(View.VISIBLE);
                                expandablelistview.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        empty.setVisibility(View.VISIBLE);
                        expandablelistview.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    // A failure only hides the progress and shows a timeout toast; any list
                    // already shown stays.
                    dismissLoadingProgress();
                    isLoading = false;
                    ToastUtil.showToast(mContext, "网络连接超时");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.send)
    public void send() {
        // Returns early when ClickUtils reports a fast repeat click.
        if (ClickUtils.isFastDoubleClick()) return;
        // Nothing has loaded yet, so there is nothing to send.
        if (tipListBeans == null) {
            ToastUtil.showToast(mContext, "暂无费用明细");
            return;
        }
        sendDatas();
    }

    /**
     * Expects tipListBeans to be non-null. send checks this, and the result path runs only after
     * an entry from the loaded list was checked.
     */
    public void sendDatas() {
        FeiyongBean bean = new FeiyongBean();
        bean.feiyongEntities = new ArrayList<>();
        for (int i = 0; i < tipListBeans.size(); i++) {
            // Fills an empty moId from moErrorId on every top-level entry, checked or not, before
            // anything is collected.
            if (TextUtils.isEmpty(tipListBeans.get(i).moId)) {
                tipListBeans.get(i).moId = tipListBeans.get(i).moErrorId;
            }
            // A checked parent is sent as one entry and its children are not looked at; otherwise
            // each checked child is sent on its own. For example, an unchecked parent P with C1
            // checked and C2 unchecked sends only C1.
            if (tipListBeans.get(i).isChecked) {
                bean.feiyongEntities.add(tipListBeans.get(i));
            } else {
                if (tipListBeans.get(i).children != null && tipListBeans.get(i).children.size() > 0) {
                    for (int j = 0; j < tipListBeans.get(i).children.size(); j++) {
                        if (tipListBeans.get(i).children.get(j).isChecked) {
                            bean.feiyongEntities.add(tipListBeans.get(i).children.get(j));
                        }
                    }
                }
            }

        }
        // With nothing selected the screen stays open and no result is set.
        if (bean.feiyongEntities.size() == 0) {
            ToastUtil.showToast(mContext, "暂未选中费用明细");
            return;
        }
        // The selection goes back to the caller under "bean" with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("bean", bean);
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.checkAllImg)
    public void checkAllImg() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Check-all flips only top-level entries; children keep whatever checked state they had.
        if (!isCheckAll) {
            isCheckAll = true;
            checkAllImg.setImageResource(R.mipmap.login_rememberme);
            if (tipListBeans != null) {
                for (int i = 0; i < tipListBeans.size(); i++) {
                    tipListBeans.get(i).isChecked = true;
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            isCheckAll = false;
            checkAllImg.setImageResource(R.mipmap.login_un_rememberme);
            if (tipListBeans != null) {
                for (int i = 0; i < tipListBeans.size(); i++) {
                    tipListBeans.get(i).isChecked = false;
                }
                adapter.notifyDataSetChanged();
            }

        }
        // Before data arrives, a tap changes only the flag and the icon.
        if (tipListBeans == null) {
            return;
        }
        // The tree is rebuilt from the full list. This also drops any search filter, while the
        // search text stays in the box.
        superNodeTree = adapter.getTreeNode();
        superNodeTree.clear();
        for (int i = 0; i < tipListBeans.size(); i++) {
            SuperTreeViewAdapter.TreeNode node = new SuperTreeViewAdapter.TreeNode();
            node.parent = tipListBeans.get(i);
            if (tipListBeans.get(i).children != null) {
                node.childs.addAll(tipListBeans.get(i).children);
            }
            superNodeTree.add(node);
        }
        adapter.setDatas(superNodeTree);
    }

    @OnClick(R.id.deleteTv)
    public void deleteTv() {
        // Setting empty text fires the watcher, whose afterTextChanged restores superNodeTree. The
        // rebuild below then refills the tree from tipListBeans.
        searchKey.setText("");
        deleteTv.setVisibility(View.GONE);
        superNodeTree = adapter.getTreeNode();
        superNodeTree.clear();
        for (int i = 0; i < tipListBeans.size(); i++) {
            SuperTreeViewAdapter.TreeNode node = new SuperTreeViewAdapter.TreeNode();
            node.parent = tipListBeans.get(i);
            if (tipListBeans.get(i).children != null) {
                node.childs.addAll(tipListBeans.get(i).children);
            }
            superNodeTree.add(node);
        }
        adapter.setDatas(superNodeTree);
    }

    //返回
    @OnClick(R.id.fore)
    public void onClickFore() {
        // Closes without calling setResult, so the caller receives RESULT_CANCELED.
        this.finish();
    }

}
