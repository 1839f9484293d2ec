/*
 * Shows the query page. initView sets the title, hides the fore header area, and sends clicks from
 * four layouts to onClick. onClick answers each of those clicks with the same not-available toast.
 */
package com.company.trueControlBase.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.trueControlBase.util.BusProvider;
import com.company.trueControlBase.util.ToastUtil;
import com.ixnenor.truecontrol.R;

/**
 * 查询
 */
public class TongjiFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Host activity, saved in onCreateView and used as the toast context.
     */
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tongji_fragment, container, false);
        mContext = getActivity();
        BusProvider.register(this);
        initView(view);
        return view;
    }

    public void initView(View view) {
        ((TextView) view.findViewById(R.id.center)).setText("查询");
        ((LinearLayout) view.findViewById(R.id.fore)).setVisibility(View.GONE);
        ((LinearLayout) view.findViewById(R.id.layout1)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.layout2)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.layout3)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.layout4)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All four cases show the same toast, so no navigation happens from this page; ids outside
        // these four do nothing.
        switch (v.getId()) {
            case R.id.layout1:
                ToastUtil.showToast(mContext, "未开通");
                break;
            case R.id.layout2:
                ToastUtil.showToast(mContext, "未开通");
                break;
            case R.id.layout3:
                ToastUtil.showToast(mContext, "未开通");
                break;
            case R.id.layout4:
                ToastUtil.showToast(mContext, "未开通");
                break;
            default:

                break;
        }
    }
}
