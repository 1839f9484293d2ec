// Stand-in for the BJCA Signet co-signing client (cn.org.bjca.signet.component.core, vendor aar, not served by any registry).
// Plain stand-in behaviour: the users "found back" on this device (their msspIDs) are kept in a private
// SharedPreferences file; checking a user reports "0" only for those; signing succeeds for those and fails
// for others. No certificate, PIN or signature is made: results carry empty cert/pin values.
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public abstract class SignetBaseCallBack {
    public static final String SUCCESS = "0x00000000";
    public static final String ERR_USER = "0x81200001";
    public static final String ERR_PARAM = "0x81200002";
    private static final String PREFS = "bjca_signet_standin";
    private static final String KEY_USERS = "users";

    protected final Context context;

    protected SignetBaseCallBack(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Runs the function; called by SignetCoreApi.useCoreFunc. */
    public abstract void call();

    protected void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    protected boolean isLocalUser(String msspId) {
        return msspId != null && prefs().getStringSet(KEY_USERS, new HashSet<String>()).contains(msspId);
    }

    protected void addLocalUser(String msspId) {
        Set<String> users = new HashSet<String>(prefs().getStringSet(KEY_USERS, new HashSet<String>()));
        users.add(msspId);
        prefs().edit().putStringSet(KEY_USERS, users).apply();
    }
}
