// Stand-in for the garsadex mobile security SDK, not served by any registry: option keys for SFMobileSecuritySDK.setSDKOptions.
package com.garsadex.sdk.base;

public class SFSDKOptions {
    /** value: JSON such as {"timeOut":10,"readTimeOut":10} (seconds) */
    public static final String OPTIONS_KEY_AUTH_TIMEOUT = "options.key.auth.timeout";

    private SFSDKOptions() {
    }
}
