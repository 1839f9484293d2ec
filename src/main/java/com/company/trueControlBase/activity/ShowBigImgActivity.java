/*
 * Opens one picture from an intent extra and shows it full screen, closing when the image or the
 * failure text is tapped. onCreate picks the source, and load reads the screen size and the stored
 * session value on the main thread. load then starts a worker thread that either decodes a local
 * file or downloads the bytes with fetch and decodes them. Both decode paths size the bitmap
 * through sampleSize. The result goes back through runOnUiThread, which either sets the bitmap and
 * hides the spinner or calls showFailure.
 */
package com.company.trueControlBase.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.EntitySp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows one picture full screen; a tap closes it. The picture comes from the extra "url" (a local
 * file path, as the attachment lists pass it) or "path" (a file uploaded online: a server path
 * such as "/uploadfile/x.jpg", or a whole http(s) address). A server path that is not a local file
 * is fetched from EntitySp.PATHFILE + path with the session cookie, as DownloadUtil does.
 * The picture is decoded at most at screen size.
 */
public class ShowBigImgActivity extends BaseActivity {
    private ImageView imageView;
    private View progress;
    private TextView tipTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_show_big_img_activity);
        imageView = (ImageView) findViewById(R.id.scr_big_img);
        progress = findViewById(R.id.scr_big_img_progress);
        tipTv = (TextView) findViewById(R.id.scr_big_img_tip);
        // One listener is shared by the image and the tip, so a tap closes the screen after a
        // failure too.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        imageView.setOnClickListener(close);
        tipTv.setOnClickListener(close);

        // "url" takes priority; "path" is read only when "url" is missing or empty.
        String source = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(source)) {
            source = getIntent().getStringExtra("path");
        }
        load(source);
    }

    private void load(final String source) {
        if (TextUtils.isEmpty(source)) {
            showFailure();
            return;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Each bound is clamped to at least 1. With a zero bound the condition in sampleSize would
        // hold for every sample, and its loop would never end.
        final int maxW = Math.max(dm.widthPixels, 1);
        final int maxH = Math.max(dm.heightPixels, 1);
        // Read on the main thread and handed to the worker as a final value, with the key names
        // from EntitySp.
        final String session = getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE)
                .getString(EntitySp.CHAT, "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    File file = new File(source);
                    // Only an existing regular file is decoded from disk. Anything else, including
                    // a path to a missing file, is treated as a server address.
                    if (file.isFile()) {
                        bitmap = decodeFile(file.getAbsolutePath(), maxW, maxH);
                    } else {
                        // A value starting with "http" is used unchanged. A server path such as
                        // "/uploadfile/x.jpg" is appended to EntitySp.PATHFILE.
                        String address = source.startsWith("http") ? source : EntitySp.PATHFILE + source;
                        byte[] data = fetch(address, session);
                        if (data != null) {
                            bitmap = decodeBytes(data, maxW, maxH);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, from I/O or decoding, leaves bitmap null, so the UI shows the
                    // failure text.
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the activity is already closing, its views are not touched.
                        if (isFinishing()) {
                            return;
                        }
                        if (result == null) {
                            showFailure();
                        } else {
                            progress.setVisibility(View.GONE);
                            imageView.setImageBitmap(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The spinner is hidden and a fixed failure text is shown; the image view stays empty.
     */
    private void showFailure() {
        progress.setVisibility(View.GONE);
        tipTv.setVisibility(View.VISIBLE);
        tipTv.setText("图片加载失败");
    }

    /**
     * Reads the whole body into memory. It returns null for any status other than 200 and throws
     * on connection or read errors. The connect timeout is 10 s and the read timeout is 30 s. The
     * session value is sent as the session cookie. disconnect in finally runs on every path,
     * including the null return.
     */
    private static byte[] fetch(String address, String session) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(address).openConnection();
        con.setConnectTimeout(10 * 1000);
        con.setReadTimeout(30 * 1000);
        con.setRequestMethod("GET");
        con.setRequestProperty("Cookie", "ASP.NET_SessionId=" + session);
        try {
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream is = con.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            is.close();
            return bos.toByteArray();
        } finally {
            con.disconnect();
        }
    }

    private static int sampleSize(int w, int h, int maxW, int maxH) {
        int sample = 1;
        // Doubles the sample while halving once more would still reach the screen bound in either
        // dimension. Example: 4000x3000 on a 1080x1920 screen: 2000>=1080 gives 2; then 1000<1080
        // and 750<1920, so the result is 2 and the decode is 2000x1500. An unreadable image
        // reports -1 sizes, and the result is 1.
        while (w / (sample * 2) >= maxW || h / (sample * 2) >= maxH) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap decodeFile(String path, int maxW, int maxH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight, without allocating pixels. The second
        // pass decodes with the computed sample and returns null if the data is not an image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxW, maxH);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static Bitmap decodeBytes(byte[] data, int maxW, int maxH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Same two passes as decodeFile, both reading the same byte array.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxW, maxH);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
