package com.evtania.app.signserver;

import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.NtkoSignServerCredentials;

import java.util.List;
import java.util.Map;

/**
 * Logs the outcome of a sign-server login at debug level only. The headers argument is ignored.
 */
public class NtkoSignServerLoginCallbackImpl implements NtkoSignServerLoginCallback {
    private final String TAG = "示例科技";

    @Override
    public void onLoginFailed(Throwable e) {
        RhLogger.d("登录到电子印章服务器失败: " + e.getMessage());
    }

    @Override
    public void onLoginSucceed(NtkoSignServerCredentials credentials, Map<String, List<String>> headers) {
        RhLogger.d("已成功登录到电子印章服务器("
                + credentials.getServerId() + ", "
                + credentials.getServerName() + ", "
                + credentials.getServerUrl() + ")");
    }
}
