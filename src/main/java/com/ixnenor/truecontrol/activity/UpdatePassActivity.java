/*
 * Runs the change-password screen. It checks the old, new and repeated passwords in a fixed order
 * and sends the old and new values as uppercased Utils.MD5 digests. The request is a URL-encoded
 * JSON GET with the stored session cookie. On a status of "0" it saves the new password locally
 * and closes. Three toggle buttons switch their fields between masked and plain text. Network
 * callbacks arrive off the UI thread, so the response is read there and handled through a
 * main-thread Handler.
 */
package com.ixnenor.truecontrol.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.NetUtil;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.company.trueControlBase.view.MyEditText;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class UpdatePassActivity extends BaseActivity {

    /**
     * These fields are filled by the generated binder when ButterKnife.bind runs, and are nulled
     * again on unbind.
     */
    @Bind(R.id.fore)
    ImageView first;

    @Bind(R.id.center)
    TextView center;

    @Bind(R.id.last)
    TextView last;

    @Bind(R.id.old_password)
    MyEditText old_password;

    @Bind(R.id.new_password)
    MyEditText new_password;

    @Bind(R.id.new_password_2)
    MyEditText new_password_2;

    /**
     * The Handler is created while the activity is being constructed on the main thread, so
     * Runnables posted to it run on the main thread.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_pass_activity);
        // bind must come after setContentView, because the views are looked up in the layout that
        // call inflates. The setText calls below depend on it.
        ButterKnife.bind(this);
        center.setText("修改密码");
        last.setText("返回");

        initLeftImg(first);
    }

    @OnClick(R.id.show_new_password)
    public void onClickShowNewPassword(View view) {
        // Each tap flips the toggle's selected state, and selected means plain text. Starting
        // unselected, the first tap reveals the text and the second masks it again.
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // Moving the selection to the end keeps the cursor after the last character once the
            // transformation method changes.
            new_password.setSelection(new_password.getText().toString().length());
        } else {
            new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            new_password.setSelection(new_password.getText().toString().length());
        }
    }

    @OnClick(R.id.show_new_password_2)
    public void onClickShowNew2Password(View view) {
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            new_password_2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            new_password_2.setSelection(new_password_2.getText().toString().length());
        } else {
            new_password_2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            new_password_2.setSelection(new_password_2.getText().toString().length());
        }
    }

    @OnClick(R.id.show_old_password)
    public void onClickShowOldPassword(View view) {
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            old_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            old_password.setSelection(old_password.getText().toString().length());
        } else {
            old_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            old_password.setSelection(old_password.getText().toString().length());
        }
    }

    @OnClick(R.id.fore)
    public void fore() {
        // Hands EntitySp.GUANWANG to any app that handles ACTION_VIEW for that URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(EntitySp.GUANWANG));
        startActivity(intent);
    }

    @OnClick(R.id.last)
    public void onClickFore() {
        finish();
    }

    @OnClick(R.id.okay)
    public void okay() {
        // The checks run in order, and the first failure shows a toast and returns. The user
        // therefore sees one message at a time and no request is sent.
        if (!NetUtil.isNetworkAvailable(UpdatePassActivity.this)) {
            ToastUtil.showToast(UpdatePassActivity.this,"网络不可用");
            return;
        }
        if (TextUtils.isEmpty(old_password.getText().toString())) {
            ToastUtil.showToast(UpdatePassActivity.this, "请输入原始密码");
            return;
        }
        // The old password is checked locally through UserInfoSp before any network call.
        if (!UserInfoSp.checkPassword(old_password.getText().toString())) {
            ToastUtil.showToast(UpdatePassActivity.this, "原始密码不正确");
            return;
        }
        if (TextUtils.isEmpty(new_password.getText().toString())) {
            ToastUtil.showToast(UpdatePassActivity.this, "请输入新密码");
            return;
        }
        // A seven-character password such as abcdefg is rejected, while an eight-character one is
        // accepted.
        if (new_password.getText().toString().length() < 8) {
            ToastUtil.showToast(UpdatePassActivity.this, "新密码长度不能小于8");
            return;
        }
        if (TextUtils.isEmpty(new_password_2.getText().toString())) {
            ToastUtil.showToast(UpdatePassActivity.this, "请再次输入新密码");
            return;
        }
        // The repeated entry must match the new password exactly, including case.
        if (!new_password_2.getText().toString().equals(new_password.getText().toString())) {
            ToastUtil.showToast(UpdatePassActivity.this, "两次输入的密码不相同");
            return;
        }
        // The loading indicator stays up until one of the callbacks dismisses it. That does not
        // happen if the activity is already finishing.
        showLoadingProgress("正在提交数据，请稍等...");
        // The body nests 文档 → 用户 → 密码 and holds 原密码 and 新密码 as uppercased digests, with 版本 set to
        // "1.0" beside 用户.
        String json = "{\"文档\":{\"用户\":{\"密码\":{\"原密码\":\"" + Utils.MD5(old_password.getText().toString()).toUpperCase() +
                "\",\"新密码\":\"" + Utils.MD5(new_password.getText().toString()).toUpperCase() + "\"}},\"版本\":\"1.0\"}}";
        try {
            // URL-encoding lets the quotes, braces and Chinese keys travel as one query value.
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run.
            json = URLEncoder.encode(json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        NetworkService.initClient(null);
        // The JSON travels in the json query parameter of a GET. The session is identified by
        // UserInfoSp.getOpenId sent as the ASP.NET_SessionId cookie.
        Request request = new Request.Builder().get().url(Constant.BASE_URL + "?json=" + json)
                .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId()).build();
        Call call = NetworkService.mOkHttpClient.newCall(request);
        // enqueue returns at once, and OkHttp calls back on its own worker thread rather than the
        // UI thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (UpdatePassActivity.this.isFinishing()) {
                    return;
                }
                dismissLoadingProgress();
                ToastUtil.showToast(mContext, "网络请求失败，密码未修改");
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (UpdatePassActivity.this.isFinishing()) {
                    // The body is never read on this path, so the response is closed here to
                    // release its connection.
                    response.close();
                    return;
                }
                dismissLoadingProgress();

                // The body is read on the worker thread before posting, keeping that I/O off the
                // main thread. A null result ends handling with no message.
                final String resultStr = readBody(response);
                if (resultStr == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i("appdev", "=responseStr===" + resultStr);
                            // A non-2xx status shows the failure toast whatever the body holds.
                            if (!response.isSuccessful()) {
                                ToastUtil.showToast(mContext, "密码修改失败");
                                return;
                            }
                            if (TextUtils.isEmpty(resultStr)) {
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(resultStr);

                            JSONObject document = jsonObject.optJSONObject("文档");
                            JSONObject 用户 = document.optJSONObject("用户");
                            JSONObject 密码 = 用户.optJSONObject("密码");
                            // Only the string status "0" counts as success. Any other 状态 value is
                            // shown to the user as the error text.
                            if ("0".equals(密码.optString("状态"))) {
                                ToastUtil.showToast(mContext, "密码修改成功");
                                // The new password is stored in plain form here, which the
                                // UserInfoSp.checkPassword check on the next change relies on.
                                UserInfoSp.savePassword(new_password.getText().toString());
                                finish();
                            } else {
                                ToastUtil.showToast(mContext, 密码.optString("状态"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(mContext, resultStr);
                        }
                    }
                });
            }
        });
    }
}
