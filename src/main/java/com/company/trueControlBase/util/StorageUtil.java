package com.company.trueControlBase.util;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders of the app's own pictures (camera shots, cropped photos). init is called by
 * BaseApplication.onCreate.
 */
public class StorageUtil {

    private static Context sContext;

    private StorageUtil() {
    }

    public static void init(Application application) {
        sContext = application.getApplicationContext();
    }

    /**
     * The app's picture folder on external storage (no permission needed), or inside the app's
     * files when external storage is unavailable; created if missing.
     */
    public static File getImageDir() {
        File dir = null;
        if (sContext != null) {
            dir = sContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = new File(sContext.getFilesDir(), "images");
            }
        } else {
            dir = new File(Environment.getExternalStorageDirectory(), "trueControl" + File.separator + "images");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
