// Stand-in for the BJCA Signet co-signing client (cn.org.bjca.signet.component.core, vendor aar, not served by any registry).
package cn.org.bjca.signet.component.core.bean.results;

public class SignDataResult {
    private final String errCode;
    private final String errMsg;
    private final String cert;

    public SignDataResult(String errCode, String errMsg, String cert) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.cert = cert;
    }

    /** "0x00000000" on success */
    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getCert() {
        return cert;
    }
}
