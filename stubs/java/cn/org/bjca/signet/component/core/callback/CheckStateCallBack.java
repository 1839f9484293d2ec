// Stand-in for the BJCA Signet co-signing client (cn.org.bjca.signet.component.core, vendor aar, not served by any registry).
// Checks whether the user's certificate is on this device: state "0" for users found back here, "1" otherwise.
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.UserStateResult;

public abstract class CheckStateCallBack extends SignetBaseCallBack {
    private final String msspId;

    public CheckStateCallBack(Context context, String msspId) {
        super(context);
        this.msspId = msspId;
    }

    public abstract void onCheckKeyStateResult(UserStateResult result);

    @Override
    public void call() {
        final UserStateResult result = isLocalUser(msspId)
                ? new UserStateResult("0", "证书可用")
                : new UserStateResult("1", "本地无此用户证书");
        post(new Runnable() {
            @Override
            public void run() {
                onCheckKeyStateResult(result);
            }
        });
    }
}
