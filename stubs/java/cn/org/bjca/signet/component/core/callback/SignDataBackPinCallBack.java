// Stand-in for the BJCA Signet co-signing client (cn.org.bjca.signet.component.core, vendor aar, not served by any registry).
// Signs the server task taskId as user msspId: succeeds for users found back on this device.
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;

public abstract class SignDataBackPinCallBack extends SignetBaseCallBack {
    private final String msspId;
    private final String taskId;

    public SignDataBackPinCallBack(Context context, String msspId, String taskId) {
        super(context);
        this.msspId = msspId;
        this.taskId = taskId;
    }

    public abstract void onSignDataPinResult(SignDataPinResult result);

    @Override
    public void call() {
        final SignDataPinResult result = isLocalUser(msspId)
                ? new SignDataPinResult(SUCCESS, "签名成功", "")
                : new SignDataPinResult(ERR_USER, "本地无此用户证书", "");
        post(new Runnable() {
            @Override
            public void run() {
                onSignDataPinResult(result);
            }
        });
    }
}
