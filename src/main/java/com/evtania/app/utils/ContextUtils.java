/*
 * Keeps the process-wide application context behind a native handle and derives app-level services
 * from it. initApplicationContext accepts only an Application, releases any native context held
 * for a different one, creates a new handle, and then refreshes the cached shared preferences and
 * resource wrapper. getApplicationContext and the helpers built on it resolve the context through
 * that handle. Process name and isolation are read by reflection from framework classes.
 */
package com.evtania.app.utils;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.annotation.Keep;

import com.evtania.app.utils.res.AppCompatResource;
import com.evtania.app.utils.res.AppCompatResourceImpl;

@Keep
public class ContextUtils {
    /**
     * Static fields here are initialized on the first access to Holder; sSharedResources stays
     * null until initApplicationContext assigns it.
     */
    private static class Holder {
        private static SharedPreferences sSharedPreferences = fetchAppSharedPreferences();
        private static AppCompatResource sSharedResources;
    }

    @Keep
    private static class NativeContext {
        /**
         * Handle returned by initContextInternal; 0 until initContext runs, and passed to every
         * native call in place of a Context.
         */
        private static long mContextPtr;

        private static void destroyContext() {
            destroyContextInternal(mContextPtr);
        }

        private static Context getApplicationContext() {
            return getApplicationContextInternal(mContextPtr);
        }

        private static void initContext(Context context) {
            mContextPtr = initContextInternal(context);
        }

        private static native void destroyContextInternal(long contextPtr);

        private static native Context getApplicationContextInternal(long contextPtr);

        private static native long initContextInternal(Context context);

        public static long getContextPtr() {
            return mContextPtr;
        }
    }



    private static String sProcessName;

    public static void destroy() {
        NativeContext.destroyContext();
    }

    public static AppCompatResource getAppCompatResource() {
        return Holder.sSharedResources;
    }

    public static String getAppMetaData(String key) {
        try {
            Context context = ContextUtils.getApplicationContext();
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; the resulting exception is caught
            // like any other, so the method returns null.
            return ai.metaData.getString(key);
        } catch (Throwable e) {
            return null;
        }
    }

    public static SharedPreferences getAppSharedPreferences() {
        return Holder.sSharedPreferences;
    }

    public static AssetManager getApplicationAssets() {
        Context context = ContextUtils.getApplicationContext();

        while (true) {
            // Unwraps nested ContextWrappers down to the innermost base context before taking its
            // AssetManager.
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                break;
            }
        }
        return context.getAssets();
    }

    public static Context getApplicationContext() {
        return NativeContext.getApplicationContext();
    }

    public static long getApplicationContextPtr() {
        return NativeContext.getContextPtr();
    }

    public static String getProcessName() {
        // Cached after the first successful reflective lookup; a failure is rethrown unchecked and
        // leaves the cache empty.
        if (sProcessName != null) return sProcessName;

        try {
            Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread");
            Object activityThreadObj = activityThreadClazz.getMethod("currentActivityThread")
                    .invoke(null);
            sProcessName = (String) activityThreadClazz.getMethod("getProcessName")
                    .invoke(activityThreadObj);
            return sProcessName;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void initApplicationContext(Context context) {
        if (context == null) {
            throw new RuntimeException("Global context cannot be set to null.");
        }

        if (!(context instanceof Application)) {
            throw new RuntimeException("Global context can only be set to application context.");
        }

        Context applicationContext = ContextUtils.getApplicationContext();

        // A native context held for another Application is released first; passing the same
        // instance skips the release but still creates a new handle.
        if (applicationContext != null && applicationContext != context) {
            NativeContext.destroyContext();
        }
        NativeContext.initContext(context);
        // Must follow initContext: fetching preferences reads the context back through the new
        // handle, and this first touch of Holder may also run its initializer.
        Holder.sSharedPreferences = fetchAppSharedPreferences();
        Holder.sSharedResources = AppCompatResourceImpl.of(context);
    }

    public static boolean isIsolatedProcess() {
        boolean isIsolated;
        try {
            // isIsolated is static, hence invoke(null); reflection failures surface as
            // RuntimeException.
            isIsolated = (boolean) Process.class.getMethod("isIsolated").invoke(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return isIsolated;
    }

    private static SharedPreferences fetchAppSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplicationContext());
    }
}
