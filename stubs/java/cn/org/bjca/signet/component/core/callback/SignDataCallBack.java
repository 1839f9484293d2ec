// Stand-in for the BJCA Signet co-signing client (cn.org.bjca.signet.component.core, vendor aar, not served by any registry).
// Signs the server task taskId as user msspId: succeeds for users found back on this device.
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.SignDataResult;

public abstract class SignDataCallBack extends SignetBaseCallBack {
    private final String msspId;
    private final String taskId;

    public SignDataCallBack(Context context, String msspId, String taskId) {
        super(context);
        this.msspId = msspId;
        this.taskId = taskId;
    }

    public abstract void onSignDataResult(SignDataResult result);

    @Override
    public void call() {
        final SignDataResult result = isLocalUser(msspId)
                ? new SignDataResult(SUCCESS, "签名成功", "")
                : new SignDataResult(ERR_USER, "本地无此用户证书", "");
        post(new Runnable() {
            @Override
            public void run() {
                onSignDataResult(result);
            }
        });
    }
}
