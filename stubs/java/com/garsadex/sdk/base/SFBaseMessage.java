// Stand-in for the garsadex mobile security SDK, not served by any registry: an authentication result message.
package com.garsadex.sdk.base;

public class SFBaseMessage {
    public int mErrCode;
    public String mErrStr;

    public SFBaseMessage(int errCode, String errStr) {
        mErrCode = errCode;
        mErrStr = errStr;
    }
}
