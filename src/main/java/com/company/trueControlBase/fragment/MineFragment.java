/*
 * Shows the signed-in user's profile page. initView finds the views, sets the title and header
 * buttons, and routes most clicks to onClick. onResume refreshes the avatar, phone and name from
 * UserInfoSp each time the page comes back into view. onClick opens the about page, logs out
 * through the host BaseActivity, or returns to the type chooser.
 */
package com.company.trueControlBase.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.trueControlBase.activity.AboutActivity;
import com.company.trueControlBase.activity.BaseActivity;
import com.company.trueControlBase.util.BusProvider;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.IntentUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.company.trueControlBase.view.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.ChooseTypeActivity;
import com.ixnenor.truecontrol.util.EntitySp;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements
        View.OnClickListener {
    private Context mContext;
    private TextView phoneTv;
    private TextView nameTv;
    private CircularImage headImg;
    private LinearLayout dataLayout;
    private LinearLayout aboutLayout;
    /**
     * Last avatar URL handed to ImageLoader. Because it starts empty, the first non-empty stored
     * avatar is always loaded.
     */
    private String avatar = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment, container, false);
        mContext = getActivity();
        BusProvider.register(this);
        initView(view);
        return view;
    }

    public void initView(View view) {
        phoneTv = (TextView) view.findViewById(R.id.phoneTv);
        nameTv = (TextView) view.findViewById(R.id.nameTv);
        headImg = (CircularImage) view.findViewById(R.id.headImg);
        dataLayout = (LinearLayout) view.findViewById(R.id.dataLayout);
        aboutLayout = (LinearLayout) view.findViewById(R.id.aboutLayout);
        ((TextView) view.findViewById(R.id.center)).setText("我的");
        ImageView foreImage = (ImageView) view.findViewById(R.id.foreImage);
        foreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens EntitySp.GUANWANG through the system view action, so Android picks the app
                // that handles it.
                Intent intent = new Intent("android.intent.action.VIEW",Uri.parse(EntitySp.GUANWANG));
                startActivity(intent);
            }
        });
        initLeftImg(foreImage);
        // 注销
        TextView lookTv = (TextView) view.findViewById(R.id.lookTv);
        lookTv.setText("注销");
        lookTv.setVisibility(View.VISIBLE);
        lookTv.setOnClickListener(this);
        TextView backTv = (TextView) view.findViewById(R.id.send);
        backTv.setText("返回");
        backTv.setOnClickListener(this);
        // The back button is made visible only when UserInfoSp reports the type chooser is in use;
        // otherwise it keeps the layout's visibility.
        if (UserInfoSp.getIsShowChooseType()) {
            backTv.setVisibility(View.VISIBLE);
        }
        TextView logoutTv = (TextView) view.findViewById(R.id.logoutTv);
        logoutTv.setOnClickListener(this);
        headImg.setOnClickListener(this);
        dataLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the image only when the stored URL is non-empty and differs from the one last
        // shown, so coming back to the page does not fetch the same avatar again.
        if (!avatar.equals(UserInfoSp.getAvatar())&&!TextUtils.isEmpty(UserInfoSp.getAvatar())) {
            avatar = UserInfoSp.getAvatar();
            ImageLoader.getInstance().displayImage(UserInfoSp.getAvatar(), headImg);
        }
        // Phone and name are set only when stored values exist, so empty values leave the earlier
        // text in place.
        if (!TextUtils.isEmpty(UserInfoSp.getPhone())) {
            phoneTv.setText(UserInfoSp.getPhone());
        }
        if (!TextUtils.isEmpty(UserInfoSp.getUserName())) {
            nameTv.setText(UserInfoSp.getUserName());
        }
    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are ignored before any navigation happens.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Only three ids act here; any other registered view reaches default and does nothing.
        switch (v.getId()) {
            case R.id.aboutLayout:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.lookTv:
                ((BaseActivity) getActivity()).logout();
                break;
            case R.id.send:
                // Starts the chooser and then finishes the host activity, so pressing back does
                // not return to this page.
                IntentUtil.startActivity(getActivity(), ChooseTypeActivity.class);
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
