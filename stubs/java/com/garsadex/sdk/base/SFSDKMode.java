// Stand-in for the garsadex (Sangfor-type) mobile security SDK, not served by any registry: the SDK's working modes.
package com.garsadex.sdk.base;

public enum SFSDKMode {
    MODE_VPN, MODE_SANDBOX, MODE_VPN_SANDBOX
}
