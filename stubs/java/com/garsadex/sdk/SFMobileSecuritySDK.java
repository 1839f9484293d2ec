// Stand-in for the garsadex (Sangfor-type) mobile security / VPN SDK entry point com.garsadex.sdk.SFMobileSecuritySDK,
// not served by any registry. The VPN gateway is an outside sign-in service: this plain stand-in opens no tunnel.
// It records the SDK mode, options and the signed-in gateway/user, and reports password sign-in to the
// listener on the main thread (failure when gateway, user or password is empty, success otherwise).
// The app's own HTTP traffic then goes direct.
package com.garsadex.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garsadex.sdk.base.SFAuthType;
import com.garsadex.sdk.base.SFBaseMessage;
import com.garsadex.sdk.base.SFSDKMode;
import com.garsadex.sdk.base.interval.AuthResultListener;

import java.util.HashMap;
import java.util.Map;

public class SFMobileSecuritySDK {
    private static SFMobileSecuritySDK sInstance;

    private Context mContext;
    private SFSDKMode mMode;
    private int mFlags;
    private final Map<String, String> mOptions = new HashMap<String, String>();
    private AuthResultListener mAuthResultListener;
    private String mGateway;
    private String mUser;
    private boolean mOnline;

    private SFMobileSecuritySDK() {
    }

    public static synchronized SFMobileSecuritySDK getInstance() {
        if (sInstance == null) {
            sInstance = new SFMobileSecuritySDK();
        }
        return sInstance;
    }

    public synchronized void initSDK(Context context, SFSDKMode mode, int flags, Map<String, String> extras) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
        mMode = mode;
        mFlags = flags;
    }

    /** The context given to initSDK (application context), or null before it. */
    public synchronized Context getContext() {
        return mContext;
    }

    /** Sandbox data migration: the stand-in keeps no sandbox data, so there is never any to migrate. */
    public boolean isNeedMigrateData(Context context) {
        return false;
    }

    public synchronized void setSDKOptions(String key, String value) {
        mOptions.put(key, value);
    }

    public synchronized void setAuthResultListener(AuthResultListener listener) {
        mAuthResultListener = listener;
    }

    public void startPasswordAuth(String gateway, String user, String password) {
        final AuthResultListener listener;
        final boolean ok;
        synchronized (this) {
            listener = mAuthResultListener;
            ok = !TextUtils.isEmpty(gateway) && !TextUtils.isEmpty(user) && !TextUtils.isEmpty(password);
            mOnline = ok;
            mGateway = ok ? gateway : null;
            mUser = ok ? user : null;
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onAuthSuccess(new SFBaseMessage(0, ""));
                } else {
                    listener.onAuthFailed(SFAuthType.AUTH_TYPE_PASSWORD, new SFBaseMessage(1, "VPN地址、账号或密码为空"));
                }
            }
        });
    }

    public synchronized void logout() {
        mOnline = false;
        mGateway = null;
        mUser = null;
    }
}
