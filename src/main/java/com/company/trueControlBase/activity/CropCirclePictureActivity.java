/*
 * Lets the user crop the picture at the path passed in the launching intent to a circle, a square
 * or a blackboard frame, save the crop as a JPEG and return its file path. onCreate reads the
 * extras in initData, binds the views in initView, sets up the frame view and image view for the
 * crop type, then shows a preview of the picture. Tapping the select button runs
 * cropPictureAndSave, puts the saved path into the launching intent under PORTRAIT_PATH and
 * finishes with RESULT_OK. The other button finishes with the incoming mode value as the result
 * code. In both cases the launching intent is reused as the result, so the caller's own extras
 * come back with it.
 */
package com.company.trueControlBase.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.company.trueControlBase.util.BitmapUtils;
import com.company.trueControlBase.util.ImageUtils;
import com.company.trueControlBase.util.IntentUtil;
import com.company.trueControlBase.util.StorageUtil;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.view.CropImageView;
import com.company.trueControlBase.view.CropView;
import com.ixnenor.truecontrol.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 头像截图
 */
public class CropCirclePictureActivity extends Activity implements View.OnClickListener {
    private static final String TAG = CropCirclePictureActivity.class.getSimpleName();

    private CropImageView src_picture;
    private CropView frame_cropview;
    private TextView selected, cancel;
    private String path;
    /**
     * Passed back as the result code when the user taps the cancel button.
     */
    private int mode;
    /**
     * One of CROP_CIRCLE, CROP_SQUARE or CROP_CREATE_BLACK_BOARD; it defaults to CROP_CIRCLE when
     * the extra is absent.
     */
    private int crop_type;
    /**
     * Read only in square mode, where both views get it; it defaults to 450 when the extra is
     * absent.
     */
    private int squareHeight;

    /**
     * Byte limit for obtainBitmap: 600 * 1024 = 614400 bytes.
     */
    private static final int MAX_PHOTO_SIZE = 600 * 1024;

    public static final String PATH = "path";
    public static final String MODE = "mode";

    // 截取类型：圆形、方形或黑板
    public static final String CROP_TYPE = "crop_type";
    public static final String SQUARE_HEIGHT = "square_height";

    public static final String PORTRAIT_PATH = "portraitPath";

    public static final int CROP_CIRCLE = 0;
    public static final int CROP_SQUARE = 1;
    public static final int CROP_CREATE_BLACK_BOARD = 2;

    /**
     * Callers match this code in onActivityResult to find the PORTRAIT_PATH extra.
     */
    public static final int REQUEST_CODE_CROP = 302;


    /**
     * Starts the screen for a result under REQUEST_CODE_CROP; context is cast to Activity, so any
     * other Context throws ClassCastException.
     */
    @Deprecated
    public static void openActivity(Context context, int cropType) {
        Intent intent = new Intent(context, CropCirclePictureActivity.class);
        intent.putExtra(CROP_TYPE, cropType);

        IntentUtil.startActivityForResult((Activity) context, intent, REQUEST_CODE_CROP);
    }


    /**
     * Same as above, but also passes the square side that square mode gives to both views.
     */
    @Deprecated
    public static void openActivity(Context context, int cropType, int squareHeight) {
        Intent intent = new Intent(context, CropCirclePictureActivity.class);
        intent.putExtra(CROP_TYPE, cropType);
        intent.putExtra(SQUARE_HEIGHT, squareHeight);

        IntentUtil.startActivityForResult((Activity) context, intent, REQUEST_CODE_CROP);
    }


    /**
     * The launching intent, kept so onClick can return it as the result with PORTRAIT_PATH added.
     */
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circlepicture_crop);

        // This must run before the crop_type checks and the preview below, which read the fields
        // it fills.
        initData();

        initView();

        // In square mode the frame and the image view get the same squareHeight and side margin,
        // so the drawn frame matches the area clipSquare cuts. Circle and blackboard pass -1 as
        // border height. Any other crop_type configures neither view.
        if(crop_type == CROP_SQUARE){
            frame_cropview.setCropType(CROP_SQUARE);
            frame_cropview.setSquareHeight(squareHeight);
            src_picture.setBorderHeight(squareHeight);
            frame_cropview.setSquareDistance(0);
            src_picture.setSquareBorderDistance(0);
        } else if (crop_type == CROP_CIRCLE) {
            frame_cropview.setCropType(CROP_CIRCLE);
            src_picture.setBorderHeight(-1);
        } else if (crop_type == CROP_CREATE_BLACK_BOARD) {
            frame_cropview.setCropType(CROP_CREATE_BLACK_BOARD);
            src_picture.setBorderHeight(-1);
        }

        // The preview only fills the view; the saved image is cut later from the view by clip or
        // clipSquare.
        src_picture.setImageBitmap(ImageUtils.getBitmap(path, 500, 500));

        selected.setText("使用照片");
        cancel.setText("重选");
    }

    private void initView(){
        src_picture = (CropImageView)findViewById(R.id.src_picture);
        frame_cropview = (CropView)findViewById(R.id.frame_cropview);
        selected = (TextView)findViewById(R.id.tv_selected);
        cancel = (TextView)findViewById(R.id.tv_cancel);
        selected.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    private void initData() {
        intent = getIntent();
        // The launching intent must carry extras, because getExtras returns null when it has none.
        Bundle extras = intent.getExtras();
        path = extras.getString(PATH);
        mode = extras.getInt(MODE);
        crop_type = extras.getInt(CROP_TYPE, CROP_CIRCLE);
        squareHeight = extras.getInt(SQUARE_HEIGHT, 450);
    }

    /**
     * Loads the file at path within MAX_PHOTO_SIZE; on a NullPointerException it shows a toast,
     * finishes the screen and returns null.
     */
    private Bitmap obtainBitmap() {
        Bitmap bitmap = null;

        try {
            bitmap = BitmapUtils.toCompressedBitmapBySizeLimits(path, -1, MAX_PHOTO_SIZE);
        } catch (NullPointerException e) {
            e.printStackTrace();
            ToastUtil.showToast(this,"选取图片失败");
            finish();
        }

        return bitmap;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_selected:
                // cropPictureAndSave returns an empty string both when the view is missing and
                // when saving throws, so this check covers both failures.
                String portraitPath = cropPictureAndSave();
                if (portraitPath.isEmpty()) {
                    ToastUtil.showToast(this, "保存图片失败");
                    break;
                }
                intent.putExtra(PORTRAIT_PATH, portraitPath);

                setResult(RESULT_OK, intent);

                finish();
                break;
            case R.id.tv_cancel:
                // If the caller sent no MODE extra, mode is 0, which equals RESULT_CANCELED.
                setResult(mode, intent);
                finish();
                break;
        }
    }

    /**
     * 截取圆形图片并直接返回byte[]
     *
     * @return JPEG格式的图片数据
     */
    private byte[] cropPicture2byte() {
        Bitmap b = src_picture.clip();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 100, the highest setting, written to memory only, not to disk.
        b.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        return stream.toByteArray();
    }

    /**
     * 截取圆形、方形图片并保存到图片目录下的IMG_时间戳.jpg文件
     *
     * @return 返回保存到磁盘图片路径
     */
    private String cropPictureAndSave() {
        if (src_picture == null) {
            // An empty string is what onClick treats as failure.
            return "";
        }

        String tempPath = "";
        Bitmap cropedBitmap = null;

        try {
            // The size is logged in whole KB through integer division, so a file of 1536 bytes
            // logs 1.
            long preSize = new File(path).length();
            Log.i(TAG, "压缩前文件length： " + (preSize / 1024));

            // Square mode uses clipSquare to match the square frame set up in onCreate; circle and
            // blackboard both use clip.
            if(crop_type == CROP_SQUARE){
                cropedBitmap = src_picture.clipSquare();
            } else {
                cropedBitmap = src_picture.clip();
            }

            // The scaled bitmap replaces the reference, so the finally block recycles only the
            // bitmap returned by comp.
            cropedBitmap = BitmapUtils.comp(cropedBitmap, 500f, 500f);

            // The file name is IMG_ plus a 14-digit timestamp, from year down to second.
            tempPath = StorageUtil.getImageDir().getAbsolutePath() + File.separator + getPhotoFileName();
            BitmapUtils.saveImage(cropedBitmap, tempPath); // 保存到磁盘

            long postSize = new File(tempPath).length();
            Log.i(TAG, "压缩后文件length： " + (postSize / 1024));

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a failed write, ends in an empty path.
            tempPath = "";
        } finally {
            // The bitmap is not used after it is written, so its memory is freed here whether or
            // not saving succeeded.
            if (cropedBitmap != null && !cropedBitmap.isRecycled()) {
                cropedBitmap.recycle();
            }
        }


        return tempPath;
    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return "IMG_" + dateFormat.format(date) + ".jpg";
    }
}
