/*
 * Shows the image at the "path" extra in a crop view. On submit it crops it, saves the crop as a
 * timestamp-named JPEG in the app image directory on a worker thread, and returns the new file's
 * path as the "path" result.
 */
package com.company.trueControlBase.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.ClientUtils;
import com.company.trueControlBase.util.StorageUtil;
import com.ixnenor.truecontrol.R;

import java.io.File;

import me.pqpo.smartcropperlib.view.CropImageView;

public class CorpActivity extends BaseActivity {
    @Bind(R.id.iv_crop)
    CropImageView ivCrop;
    /**
     * Created with the activity on the main thread, so runnables posted from the worker run on the
     * UI thread.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.corp_activity);
        ButterKnife.bind(this);
        Handler tempHandler = new Handler();
        // Decoding is posted to run after onCreate returns, still on the main thread.
        tempHandler.post(new Runnable() {
                             @Override
                             public void run() {
                                 BitmapFactory.Options op = new BitmapFactory.Options();
                                 // RGB_565 takes 2 bytes per pixel instead of 4: a 4000x3000 photo
                                 // needs about 24 MB rather than 48 MB.
                                 op.inPreferredConfig = Bitmap.Config.RGB_565;
                                 op.inPurgeable = true;
                                 op.inInputShareable = true;
                                 op.inDither = true;
                                 ivCrop.setImageToCrop(BitmapFactory.decodeFile(getIntent().getStringExtra("path"), op));
                                 ivCrop.setFullImgCrop();
                             }
                         }
        );
    }




    @OnClick(R.id.submitTv)
    public void submitTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Cropping happens on the UI thread before the worker starts; only the file write is moved
        // off it.
        final Bitmap bitmap = ivCrop.crop();
        String absolutePath = StorageUtil.getImageDir().getAbsolutePath();
        final String  corpPath=absolutePath + File.separator + System.currentTimeMillis() + ".jpg";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The progress dialog is posted back to the UI thread because the worker cannot
                // touch views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingProgress("正在处理图片，请稍等...");
                    }
                });
                ClientUtils.onSaveBitmap(bitmap,corpPath );
                // Posted only after onSaveBitmap returns, so the returned path refers to a
                // finished write.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingProgress();
                        Intent intent = new Intent();
                        intent.putExtra("path", corpPath);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }).start();

    }

    @OnClick(R.id.cancelTv)
    public void onClickFore() {
            // Finishing without setResult gives the caller RESULT_CANCELED.
            finish();
    }
}
