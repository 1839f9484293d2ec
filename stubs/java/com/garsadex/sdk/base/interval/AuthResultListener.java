// Stand-in for the garsadex mobile security SDK, not served by any registry: receives the results of SFMobileSecuritySDK authentication.
package com.garsadex.sdk.base.interval;

import com.garsadex.sdk.base.SFAuthType;
import com.garsadex.sdk.base.SFBaseMessage;

public interface AuthResultListener {
    void onAuthSuccess(SFBaseMessage message);

    void onAuthFailed(SFAuthType authType, SFBaseMessage message);

    void onAuthProgress(SFAuthType authType, SFBaseMessage message);
}
