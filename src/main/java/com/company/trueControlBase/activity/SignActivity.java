/*
 * Collects a handwritten signature and returns its file path to the caller. onCreate binds the
 * views and resets the static GestureSignatureView.isTouchMove flag. last refuses to save until
 * that flag is true, then writes the image on a background thread. It posts the outcome through a
 * handler built on the main thread, where the path is stored in UserInfoSp, put in the result
 * intent under Constant.SIGN_PATH, and the activity finishes. clear wipes the canvas, and fore
 * finishes without setting a result.
 */
package com.company.trueControlBase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.company.trueControlBase.view.GestureSignatureView;
import com.evtania.app.R;

import java.io.File;
import java.io.IOException;

public class SignActivity extends BaseActivity {

    @Bind(R.id.center)
    TextView center;
    @Bind(com.ixnenor.truecontrol.R.id.gsv_signature)
    GestureSignatureView mMSignature;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * save thread run where views and finish may be touched.
     */
    Handler handler =new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixnenor.truecontrol.R.layout.base_sign_activity);
        ButterKnife.bind(this);
        center.setText("手写签名");
        // The flag is static and shared by every instance. It is reset here so that strokes drawn
        // in an earlier screen cannot let an empty canvas pass the check in last.
        GestureSignatureView.isTouchMove = false;
    }

    @OnClick(com.ixnenor.truecontrol.R.id.fore)
    public void onClickFore() {
        finish();
    }

    @OnClick(com.ixnenor.truecontrol.R.id.last)
    public void last() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // A fast second tap is dropped first; after that, a save with no recorded stroke only
        // shows a toast and never starts the thread.
        if (!GestureSignatureView.isTouchMove) {
            ToastUtil.showToast(mContext, "请您先手写签名再保存");
            return;
        }
        showLoadingProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = new File(Constant.signaturePath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The same fixed file name is used on every save, so a new signature
                    // overwrites the previous file at this path.
                    final String path =Constant.signaturePath+ File.separator+Constant.SIGNATURE;
                    mMSignature.save(path);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingProgress();
                            UserInfoSp.saveSignPath(path);
                            Intent intent = new Intent();
                            intent.putExtra(Constant.SIGN_PATH,path);
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingProgress();
                            ToastUtil.showToast(mContext, "签名保存失败");
                        }
                    });
                }
            }
        }).start();
    }

    @OnClick(com.ixnenor.truecontrol.R.id.clear)
    public void clear() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        mMSignature.clear();
    }
}
