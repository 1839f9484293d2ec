package com.company.trueControlBase.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.company.trueControlBase.BaseApplication;

/**
 * App-wide SharedPreferences without a Context argument: every value lives in one file of the
 * application context. UserInfoSp reads and writes through it (also under the name
 * com.ixnenor.truecontrol.util.DefaultShared, a subclass of this one).
 */
public class DefaultShared {

    /** Name of the preference file holding every value stored here. */
    public static final String FILE_NAME = "trueControlBase";

    protected DefaultShared() {
    }

    /**
     * Looked up on every call (the framework caches the file per context), so a new Application
     * instance never reads through a stale one.
     */
    private static SharedPreferences getPreferences() {
        Context context = currentApplication();
        if (context == null) {
            context = BaseApplication.mApp;
        }
        if (context == null) {
            throw new IllegalStateException("DefaultShared used before the application was created");
        }
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The running Application, also before BaseApplication.onCreate has set mApp (e.g. a value
     * read from attachBaseContext).
     */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }
}
